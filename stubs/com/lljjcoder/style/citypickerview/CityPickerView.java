// Stand-in for the lljjcoder city picker library: province, city and district chosen from the app's assets/area.json in three successive list dialogs.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's wheel popup, this stub reads the app's own assets/area.json and steps
 * through up to three list dialogs. Picking an area with no children ends the choice early, with
 * null for the levels below. A cancel at any level calls onCancel. If the file cannot be read or
 * parsed, only a log entry is written and the listener is never called.
 */
public class CityPickerView {

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private ProvinceBean province;
    private CityBean city;

    /** context must be an Activity, since the picker shows dialogs. */
    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        try {
            List<JSONObject> provinces = new ArrayList<>();
            JSONArray all = new JSONArray(readAreas());
            for (int i = 0; i < all.length(); i++) {
                String code = all.getJSONObject(i).getString("value");
                if (config.isShowGAT() || !(code.startsWith("71") || code.startsWith("81") || code.startsWith("82"))) {
                    provinces.add(all.getJSONObject(i));
                }
            }
            choose("选择省份", provinces, 0);
        } catch (IOException | JSONException e) {
            Log.e("CityPickerView", "cannot read area.json", e);
        }
    }

    /** Shows one level; level 0 is provinces, 1 cities and 2 districts. */
    private void choose(String title, final List<JSONObject> areas, final int level) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).optString("text");
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names, (dialog, which) -> picked(areas.get(which), level))
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .show();
    }

    private void picked(JSONObject area, int level) {
        String id = area.optString("value");
        String name = area.optString("text");
        if (level == 0) {
            province = new ProvinceBean(id, name);
            city = null;
        } else if (level == 1) {
            city = new CityBean(id, name);
        }
        JSONArray children = area.optJSONArray("children");
        if (level == 2 || children == null || children.length() == 0) {
            listener.onSelected(province, city, level == 2 ? new DistrictBean(id, name) : null);
            return;
        }
        List<JSONObject> next = new ArrayList<>();
        for (int i = 0; i < children.length(); i++) {
            next.add(children.optJSONObject(i));
        }
        choose(level == 0 ? "选择城市" : "选择区县", next, level + 1);
    }

    private String readAreas() throws IOException {
        try (InputStream in = context.getAssets().open("area.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
