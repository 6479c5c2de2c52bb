/*
 * Collects a recipient's name, phone and address plus a province, city and district choice for
 * redeeming the product given by the intent's "id" extra, posts them, and closes the screen on
 * success. Three popup lists form a cascade: a province pick refills the city lists through
 * updateCity, which calls updateCounntry to refill the district lists, and each pick writes the
 * first entry further down the chain into the text views and code. The lists are split between
 * this activity (dataCity, dataCountry) and the static lists of AreaUtils that the popup adapters
 * are bound to, so every refill clears and rebuilds both in the same order. On resume the area
 * data is loaded and saved details are fetched until one load succeeds, prefilling the form and
 * the matching city and district lists.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.area.CityArea;
import com.brarerio.system.area.CountryArea;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.AreaUtils;
import com.brarerio.system.utils.NetWorkUtils;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeSureActivity extends BaseLingActivity {

    /**
     * Only the current text of these views matters downstream: the submit check and the request
     * read it, not any list index.
     */
    private TextView tv_province, tv_gift_name,
            tv_score_uses, tv_city, tv_country;
    private EditText edt_address, etv_phone, edt_name;
    /**
     * Product id from the launching intent; sent as productId on submit and as id when loading
     * saved details.
     */
    private String shopId;
    /**
     * Province picker; mPop2 and mPop3 below are the city and district pickers, each with its own
     * inflated layout.
     */
    private PopupWindowClass mPop;
    private PopupWindowClass mPop2;
    private PopupWindowClass mPop3;
    /**
     * Created lazily in select on first open and bound directly to the AreaUtils name lists, so
     * later opens only call notifyDataSetChanged; those lists must therefore be cleared and
     * refilled in place, never replaced.
     */
    ArrayAdapter<String> adapter;
    ArrayAdapter<String> adapter2;
    ArrayAdapter<String> adapter3;
    /**
     * A separately inflated copy of the screen's layout, used only as the anchor view passed to
     * showAtLocation.
     */
    View parentView;
    /**
     * CityArea entries of the selected province, kept in the same order as AreaUtils.cityName so a
     * city popup position indexes both.
     */
    private ArrayList<CityArea> dataCity = new ArrayList<>();
    /**
     * CountryArea entries of the selected city, index-aligned with AreaUtils.distrctName and
     * distrctCode.
     */
    private ArrayList<CountryArea> dataCountry = new ArrayList<>();
    /**
     * Value of the district currently picked; each of the three pickers overwrites it.
     */
    private String code;
    /**
     * Becomes true only after a saved-details response with code "0", which stops onResume from
     * fetching again and overwriting the user's edits.
     */
    private boolean dataLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_sure);
        shopId = getIntent().getStringExtra("id");
        parentView = getLayoutInflater().inflate(
                R.layout.activity_exchange_sure, null);
        View popView = getLayoutInflater().inflate(R.layout.pop_list, null);
        View popView2 = getLayoutInflater().inflate(R.layout.pop_list2, null);
        View popView3 = getLayoutInflater().inflate(R.layout.pop_list3, null);
        mPop = new PopupWindowClass(this, popView);
        mPop2 = new PopupWindowClass(this, popView2);
        mPop3 = new PopupWindowClass(this, popView3);
        mPop.setPopupWindowallMatch();
        mPop2.setPopupWindowallMatch();
        mPop3.setPopupWindowallMatch();
        // Each popup layout names its list differently (listView, listView2, listView3), so each
        // lookup must use the id of the layout inflated for that popup.
        mPop.mListView = (ListView) popView.findViewById(R.id.listView);
        mPop2.mListView = (ListView) popView2.findViewById(R.id.listView2);
        mPop3.mListView = (ListView) popView3.findViewById(R.id.listView3);

        tv_gift_name = (TextView) findViewById(R.id.tv_giftname);
        tv_score_uses = (TextView) findViewById(R.id.tv_uses);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_country = (TextView) findViewById(R.id.tv_country);
        etv_phone = (EditText) findViewById(R.id.edt_phone);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_address = (EditText) findViewById(R.id.edt_address);
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Picking province i refills the cities and, through updateCounntry(0), the districts of
        // the first city, then shows entry 0 of both so the three fields agree; for example
        // position 2 shows pData[2]'s first city and that city's first district. Reading index 0
        // expects the province to have at least one city and that city at least one district.
        mPop.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                updateCity(i);
                // provinceName and AreaUtils.pData are used as parallel lists: the same position i
                // feeds updateCity and this lookup.
                tv_province.setText(AreaUtils.provinceName.get(i));
                tv_city.setText(dataCity.get(0).getCityName());
                tv_country.setText(dataCountry.get(0).getcName());
                code = dataCountry.get(0).getcValue();
                mPop.popupWindow.dismiss();
            }
        });
        // A city pick rebuilds only the district lists and resets the district field and code to
        // the first district of that city.
        mPop2.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateCounntry(position);
                tv_city.setText(AreaUtils.cityName.get(position));
                tv_country.setText(dataCountry.get(0).getcName());
                code = dataCountry.get(0).getcValue();
                mPop2.popupWindow.dismiss();
            }
        });
        // A district pick changes no lists; it only copies the chosen entry's name and value.
        mPop3.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dataCountry != null) {
                    tv_country.setText(dataCountry.get(position).getcName());
                    code = dataCountry.get(position).getcValue();
                    mPop3.popupWindow.dismiss();
                }
            }
        });

        // Submission checks connectivity first, then that all six fields are non-empty (a toast
        // asks to complete the form otherwise), and only then shows a progress dialog and posts.
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetWorkUtils.isNetWorkConnected(ExchangeSureActivity.this)) {
                    ToastLing.showTime(ExchangeSureActivity.this, "当前网络不可用", 15);
                } else if (TextUtils.isEmpty(edt_name.getText())
                        || TextUtils.isEmpty(etv_phone.getText())
                        || TextUtils.isEmpty(edt_address.getText())
                        || TextUtils.isEmpty(tv_province.getText())
                        || TextUtils.isEmpty(tv_country.getText())
                        || TextUtils.isEmpty(tv_city.getText())) {
                    ToastLing.showTime(ExchangeSureActivity.this, "请完善信息", 15);
                } else {
                    // Final so the callback can dismiss it; every branch below, including the
                    // parse failure, dismisses it.
                    final ProgressDialogUtils progressDialogUtils = new ProgressDialogUtils(ExchangeSureActivity.this);
                    progressDialogUtils.showDialog("兑换中...");
                    OkHttpUtils.post()
                            .url(Constant.REGISTER_URL)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .addParams("customerId", HealthyApplication.getInstance().mShared.getString("id", ""))
                            .addParams("productId", shopId)
                            .addParams("name", edt_name.getText().toString().trim())
                            .addParams("phone", etv_phone.getText().toString().trim())
                            .addParams("province", tv_province.getText().toString())
                            .addParams("city", tv_city.getText().toString())
                            .addParams("area", tv_country.getText().toString())
                            .addParams("address", edt_address.getText().toString().trim())
                            .build().execute(new MyStringCallback(ExchangeSureActivity.this){
                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                // Code "403" is handled as a session conflict; the conflict dialog
                                // appears only when the application's isShow() returns false, so
                                // repeated 403s do not stack dialogs.
                                if (code.equals("403")) {
                                    progressDialogUtils.dismissDialog();
                                    if (!HealthyApplication.getInstance().isShow()) {
                                        ShowConfictDialog.showConflictDialog(ExchangeSureActivity.this);
                                    }
                                } else if (code.equals("0")) {
                                    ToastLing.showTime(ExchangeSureActivity.this, jsonObject.getString("desc"), 15);
                                    progressDialogUtils.dismissDialog();
                                    finish();
                                } else {
                                    progressDialogUtils.dismissDialog();
                                    ToastLing.showTime(ExchangeSureActivity.this, jsonObject.getString("desc"), 15);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialogUtils.dismissDialog();
                                ToastLing.showTime(ExchangeSureActivity.this, "兑换失败", 15);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Rebuilds the city lists for the province at position, keeping dataCity, cityName and
     * cityCode index-aligned, then resets the districts to the first city; in-place clearing keeps
     * adapter2, which holds AreaUtils.cityName, pointing at current data.
     */
    private void updateCity(int position) {
        dataCity.clear();
        AreaUtils.cityCode.clear();
        AreaUtils.cityName.clear();
        for (int i = 0; i < AreaUtils.pData.get(position).getcityList().size(); i++) {
            dataCity.add(AreaUtils.pData.get(position).getcityList().get(i));
            AreaUtils.cityName.add(AreaUtils.pData.get(position).getcityList().get(i).getCityName());
            AreaUtils.cityCode.add(AreaUtils.pData.get(position).getcityList().get(i).getCityValue());
        }
        updateCounntry(0);
    }

    /**
     * Replaces the district lists with those of dataCity[position]; because the index is into
     * dataCity, updateCity must already have filled it for the intended province.
     */
    private void updateCounntry(int position) {
        dataCountry.clear();
        AreaUtils.distrctCode.clear();
        AreaUtils.distrctName.clear();
        ArrayList<CountryArea> cityAreas = dataCity.get(position).getCountryList();
        for (int i = 0; i < cityAreas.size(); i++) {
            AreaUtils.distrctName.add(cityAreas.get(i).getcName());
            AreaUtils.distrctCode.add(cityAreas.get(i).getcValue());
            dataCountry.add(cityAreas.get(i));
        }
    }

    /**
     * Opens the picker matching the clicked view's id. The city and district pickers refuse to
     * open while their name list is empty and ask for the province or city first; the province
     * picker always opens.
     */
    public void select(View view) {
        switch (view.getId()) {
            case R.id.tv_city:
                if (AreaUtils.cityName.size() == 0) {
                    ToastLing.showTime(this, "请先选择省份", 13);
                } else {
                    // The first open builds an adapter over AreaUtils.cityName; later opens only
                    // refresh it, since updateCity mutates that same list.
                    if (adapter2 == null) {
                        adapter2 = new ArrayAdapter<String>(this, R.layout.item_list_text, R.id.tv_serchInfo, AreaUtils.cityName);
                        mPop2.mListView.setAdapter(adapter2);
                    } else {
                        adapter2.notifyDataSetChanged();
                    }
                    mPop2.setAlpha();
                    mPop2.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.tv_province:
                // Same lazy pattern over AreaUtils.provinceName.
                if (adapter == null) {
                    adapter = new ArrayAdapter<String>(this, R.layout.item_list_text, R.id.tv_serchInfo, AreaUtils.provinceName);
                    mPop.mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                mPop.setAlpha();
                mPop.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_country:
                if (AreaUtils.distrctName.size() == 0) {
                    ToastLing.showTime(this, "请先选择城市", 13);
                } else {
                    // Same lazy pattern over AreaUtils.distrctName, which updateCounntry and
                    // getData refill in place.
                    if (adapter3 == null) {
                        adapter3 = new ArrayAdapter<String>(this, R.layout.item_list_text, R.id.tv_serchInfo, AreaUtils.distrctName);
                        mPop3.mListView.setAdapter(adapter3);
                    } else {
                        adapter3.notifyDataSetChanged();
                    }
                    mPop3.setAlpha();
                    mPop3.popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Area data is loaded first because getData matches saved names against provinceName and
        // pData. Saved details are fetched until one load succeeds, so later resumes keep the
        // user's edits.
        AreaUtils.getJsonData(this);
        if (!dataLoaded) {
            getData();
        }
    }

    /**
     * Fetches the saved details for this product. On code "0" it shows the product name and cost,
     * prefills every field that has a value, and rebuilds the city and district lists to match the
     * saved province and city so the pickers open on the right entries; other codes and parse
     * errors change nothing on screen.
     */
    private void getData() {
        OkHttpUtils.post()
                .url(Constant.REGISTER_URL)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("id", shopId)
                .addParams("customerId", HealthyApplication.getInstance().mShared.getString("id", ""))
                .build().execute(new MyStringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("code").equals("0")) {
                        dataLoaded = true;
                        JSONObject object1 = jsonObject.getJSONObject("data");
                        String area = object1.getString("area");
                        String city = object1.getString("city");
                        String address = object1.getString("address");
                        String province = object1.getString("province");
                        String phone = object1.getString("phone");
                        String name = object1.getString("name");
                        JSONObject product = object1.getJSONObject("integralProduct");
                        String productName = product.getString("name");
                        String scores = product.getString("needXin");
                        // The labels are 5 and 3 characters long, which is where the spans below
                        // split: in text1, characters 0 to 5 take color_smallTitle and the product
                        // name after them takes colorTitlebar; text2 splits the same way at 3.
                        String text1 = "礼品名称：" + productName;
                        String text2 = "消耗：" + scores + "爱心";
                        Spannable span = new SpannableString(text1);
                        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_smallTitle)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTitlebar)), 5, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Spannable span2 = new SpannableString(text2);
                        span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_smallTitle)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTitlebar)), 3, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_gift_name.setText(span);
                        tv_score_uses.setText(span2);
                        // org.json's getString returns the text "null" for a JSON null, so each
                        // field is skipped when empty or "null" and the view keeps what it had.
                        if (!TextUtils.isEmpty(phone)&&!phone.equals("null")) {
                            etv_phone.setText(phone);
                        }
                        if (!TextUtils.isEmpty(name)&&!name.equals("null")) {
                            edt_name.setText(name);
                        }
                        if (!TextUtils.isEmpty(province)&&!province.equals("null")) {
                            tv_province.setText(province);
                            // Finds the saved province by name in provinceName and rebuilds
                            // dataCity and cityName from pData at that index so the city picker
                            // opens on that province.
                            for (int i = 0; i < AreaUtils.provinceName.size(); i++) {
                                if (province.equals(AreaUtils.provinceName.get(i))) {
                                    dataCity.clear();
                                    AreaUtils.cityCode.clear();
                                    AreaUtils.cityName.clear();
                                    ArrayList<CityArea> cityList = AreaUtils.pData.get(i).getcityList();
                                    for (int j = 0; j < cityList.size(); j++) {
                                        dataCity.add(cityList.get(j));
                                        AreaUtils.cityName.add(cityList.get(j).getCityName());
                                    }
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(city)&&!city.equals("null")) {
                            tv_city.setText(city);
                            // Searches the cityName list just rebuilt above, so this block depends
                            // on the province block running first; the matching index is also
                            // valid in dataCity because both were filled in the same loop.
                            for (int i = 0; i < AreaUtils.cityName.size(); i++) {
                                if (city.equals(AreaUtils.cityName.get(i))) {
                                    dataCountry.clear();
                                    AreaUtils.distrctCode.clear();
                                    AreaUtils.distrctName.clear();
                                    ArrayList<CountryArea> cityAreas = dataCity.get(i).getCountryList();
                                    for (int j = 0; j < cityAreas.size(); j++) {
                                        AreaUtils.distrctName.add(cityAreas.get(j).getcName());
                                        AreaUtils.distrctCode.add(cityAreas.get(j).getcValue());
                                        dataCountry.add(cityAreas.get(j));
                                    }
                                }
                            }
                        }
                        // The district is restored only as displayed text; its list was rebuilt by
                        // the city block.
                        if (!TextUtils.isEmpty(area)&&!area.equals("null")) {
                            tv_country.setText(area);
                        }
                        if (!TextUtils.isEmpty(address)&&!address.equals("null")) {
                            edt_address.setText(address);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
