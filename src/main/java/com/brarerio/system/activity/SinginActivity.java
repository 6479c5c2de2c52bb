/*
 * Daily sign-in screen for a logged-in user. onCreate binds seven date labels and two rows of
 * background cells, shows the cached streak count and cached signed-in flag, and builds the
 * success popup. Tapping the button posts a sign-in with the stored token unless the user is a
 * tourist. On success it shows the popup, greys the button, stores the flag and calls
 * getSinginDetal. That method, also run on every resume for logged-in users, fetches the streak,
 * the week's first day and the signed dates. It then labels the week, highlights signed days and
 * sets the button and flag by whether today is among those dates.
 */
package com.brarerio.system.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.listener.ShowConfictDialog;
import com.brarerio.system.utils.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinginActivity extends BaseLingActivity {


    Button button;
    /**
     * A second inflation of the screen layout, separate from the content view set in onCreate,
     * used only as the anchor when the popup is shown.
     */
    View parentView;
    /**
     * Inflated once in onCreate and reused for every showing of the popup.
     */
    View popView;
    private ImageView popImageView;
    private PopupWindowClass mPop;
    private TextView tv_d1, tv_d2, tv_d3, tv_d4, tv_d5, tv_d6, tv_d7;
    private TextView tv_p11, tv_p12, tv_p21, tv_p22, tv_p31, tv_p32, tv_p41, tv_p42, tv_p52, tv_p51, tv_p61, tv_p62, tv_p72;
    /**
     * Seven date labels in order; index n shows the day n days after firstDayOfWeek, and the same
     * index selects that day's cells in tv_bac1 and tv_bac2.
     */
    private ArrayList<TextView> tv_day = new ArrayList<>();
    /**
     * Holds only six cells, for the first six days, so index 6 must never be read from this list.
     */
    private ArrayList<TextView> tv_bac1 = new ArrayList<>();
    /**
     * Holds seven cells, one per day, so every day index from 0 to 6 is valid here.
     */
    private ArrayList<TextView> tv_bac2 = new ArrayList<>();
    private TextView tv_sigin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singin);
        button = (Button) findViewById(R.id.btn_singin);
        parentView = getLayoutInflater().inflate(R.layout.activity_singin, null);
        popView = getLayoutInflater().inflate(R.layout.singin_popsuccess, null);
        popImageView = (ImageView) popView.findViewById(R.id.popImage);


        ImageView img_return = (ImageView) findViewById(R.id.img_return);
        tv_d1 = (TextView) findViewById(R.id.tv_d1);
        tv_d2 = (TextView) findViewById(R.id.tv_d2);
        tv_d3 = (TextView) findViewById(R.id.tv_d3);
        tv_d4 = (TextView) findViewById(R.id.tv_d4);
        tv_d5 = (TextView) findViewById(R.id.tv_d5);
        tv_d6 = (TextView) findViewById(R.id.tv_d6);
        tv_d7 = (TextView) findViewById(R.id.tv_d7);
        tv_day.add(tv_d1);
        tv_day.add(tv_d2);
        tv_day.add(tv_d3);
        tv_day.add(tv_d4);
        tv_day.add(tv_d5);
        tv_day.add(tv_d6);
        tv_day.add(tv_d7);
        tv_p11 = (TextView) findViewById(R.id.tv_p11);
        tv_p21 = (TextView) findViewById(R.id.tv_p21);
        tv_p31 = (TextView) findViewById(R.id.tv_p31);
        tv_p41 = (TextView) findViewById(R.id.tv_p41);
        tv_p51 = (TextView) findViewById(R.id.tv_p51);
        tv_p61 = (TextView) findViewById(R.id.tv_p61);
        tv_bac1.add(tv_p11);
        tv_bac1.add(tv_p21);
        tv_bac1.add(tv_p31);
        tv_bac1.add(tv_p41);
        tv_bac1.add(tv_p51);
        tv_bac1.add(tv_p61);
        tv_p72 = (TextView) findViewById(R.id.tv_p72);
        tv_p12 = (TextView) findViewById(R.id.tv_p12);
        tv_p22 = (TextView) findViewById(R.id.tv_p22);
        tv_p32 = (TextView) findViewById(R.id.tv_p32);
        tv_p42 = (TextView) findViewById(R.id.tv_p42);
        tv_p52 = (TextView) findViewById(R.id.tv_p52);
        tv_p62 = (TextView) findViewById(R.id.tv_p62);
        tv_bac2.add(tv_p12);
        tv_bac2.add(tv_p22);
        tv_bac2.add(tv_p32);
        tv_bac2.add(tv_p42);
        tv_bac2.add(tv_p52);
        tv_bac2.add(tv_p62);
        tv_bac2.add(tv_p72);
        tv_sigin = (TextView) findViewById(R.id.tv_singin);
        // The count comes from the login preferences with default "0", so before any server reply
        // the label reads, for example, "第 5 天" for a stored "5".
        String num = "第 " + HealthyApplication.getInstance().mShared_login.getString("isSinginNumber", "0") + " 天";
        // A stored count of exactly "6" selects the sigin_ten image; any other value, including
        // the default, selects singin_success. Both branches otherwise build the same popup.
        if (HealthyApplication.getInstance().mShared_login.getString("isSinginNumber", "0").equals("6")) {
            popImageView.setImageResource(R.mipmap.sigin_ten);
            mPop = new PopupWindowClass(this, popView);
            mPop.setPopupWindow2();
            mPop.popupWindow.setAnimationStyle(R.style.popupwindow_anim_style_top);
            // text_cancel has to be assigned in both branches before its click listener is set
            // further down, or that call would dereference null.
            mPop.text_cancel = (TextView) popView.findViewById(R.id.tv_finish);

        } else {
            popImageView.setImageResource(R.mipmap.singin_success);
            mPop = new PopupWindowClass(this, popView);
            mPop.setPopupWindow2();
            mPop.popupWindow.setAnimationStyle(R.style.popupwindow_anim_style_top);
            mPop.text_cancel = (TextView) popView.findViewById(R.id.tv_finish);
        }
        Spannable spannable = new SpannableString(num);
        // Range 2 to 3 styles only the character at index 2, the first character of the count. In
        // "第 5 天" that is "5", but in "第 12 天" only the "1" becomes bold, larger and red.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(1.5f), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_singinRed)), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_sigin.setText(spannable);

        // Initial button state comes from the cached flag; the server check in getSinginDetal then
        // sets it from today's sign-in.
        if (HealthyApplication.getInstance().mShared_login.getBoolean("isSingin", false)) {
            button.setEnabled(false);
            button.setBackgroundColor(getResources().getColor(R.color.color_grey));
        } else {
            button.setEnabled(true);
            button.setBackgroundColor(getResources().getColor(R.color.colorTitlebar));
        }

        img_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Dismisses the popup without changing the button or the stored flag.
        mPop.text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.popupWindow.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isTourist is read with default true, so a missing flag counts as not logged in.
                // The token comes from mShared while the sign-in flag and count live in
                // mShared_login.
                if (HealthyApplication.getInstance().mShared.getBoolean("isTourist", true)) {
                    ToastLing.showTime(SinginActivity.this, "您还未登录", 13);
                    return;
                } else {
                    // Posts the stored token, or an empty string if none is stored, to the sign-in
                    // endpoint. Unlike getSinginDetal, this callback does not call
                    // super.onResponse.
                    OkHttpUtils
                            .post()
                            .url(Constant.SINGIN)
                            .addHeader("accept", "application/json")
                            .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                            .build()
                            .execute(new MyStringCallback(SinginActivity.this) {
                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String code = jsonObject.getString("code");
                                        String desc = jsonObject.getString("desc");
                                        // Only code "0" counts as success; any other code shows
                                        // the server's desc text in a toast and leaves the button
                                        // as it was.
                                        if (code.equals("0")) {
                                            mPop.setAlpha2();
                                            mPop.popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                                            button.setEnabled(false);
                                            button.setBackgroundColor(getResources().getColor(R.color.color_grey));
                                            // The flag is committed before getSinginDetal runs.
                                            // That method may still reset it to false if the
                                            // server's signDate list has no entry for today.
                                            HealthyApplication.getInstance().editor_login.putBoolean("isSingin", true).commit();
                                            getSinginDetal();
                                        } else {
                                            ToastLing.showTime(SinginActivity.this, desc, 13);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Paints a day as signed (red cell, light-red thumb) or unsigned (light-white cell, white
     * thumb). Either view may be null and is then skipped, which is how the seventh day is handled
     * since it has no tv_bac1 cell.
     */
    public void setBackground(TextView tv, TextView tv2, boolean singed) {
        if (!singed) {
            if (tv2 != null)
                tv2.setBackgroundResource(R.drawable.thumb_white);
            if (tv != null)
                tv.setBackgroundResource(R.color.colorlightWhite);
        } else {
            if (tv2 != null)
                tv2.setBackgroundResource(R.drawable.thumb_lightred);
            if (tv != null)
                tv.setBackgroundResource(R.color.color_singinRed);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tourists get no server query, so they keep the cached count and button state set in
        // onCreate.
        if (!HealthyApplication.getInstance().mShared.getBoolean("isTourist", true)) {
            getSinginDetal();
        }
    }

    private void getSinginDetal() {
        OkHttpUtils
                .post()
                .url(Constant.QUERRY_SERVICETIMES)
                .tag(this)
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .build()
                .execute(new MyStringCallback(SinginActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // A 403 reply opens the conflict dialog, but only when the
                            // application's isShow() returns false. Any code other than 403 or 0
                            // leaves the screen unchanged.
                            if (code.equals("403")) {
                                if (!HealthyApplication.getInstance().isShow()) {
                                    ShowConfictDialog.showConflictDialog(SinginActivity.this);
                                }
                            } else if (code.equals("0")) {
                                JSONObject js = jsonObject.getJSONObject("data");
                                // The server's seriesnum replaces the cached count shown in
                                // onCreate and gets the same one-character styling. This reply
                                // does not write the count back to the preferences.
                                String singiNumber = js.getString("seriesnum");
                                String num = "第 " + singiNumber + " 天";
                                Spannable spannable = new SpannableString(num);
                                spannable.setSpan(new StyleSpan(Typeface.BOLD), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(new RelativeSizeSpan(1.5f), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_singinRed)), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_sigin.setText(spannable);
                                // Each label gets firstDayOfWeek plus i whole days. 86400000 * i
                                // is int arithmetic, and for i = 6 it is 518,400,000, well under
                                // the int limit, before it is widened to long.
                                long firstDayOfWeek = js.getLong("firstDayOfWeek");
                                for (int i = 0; i < tv_day.size(); i++) {
                                    tv_day.get(i).setText(TimeUtils.setMonDay(firstDayOfWeek + 86400000 * i));

                                }
                                // Each signed timestamp is formatted as a month-day string and
                                // compared with both today's date and each label's text. A day is
                                // highlighted only when its text matches exactly.
                                JSONArray singiDayArray = js.getJSONArray("signDate");
                                boolean signedToday = false;
                                for (int i = 0; i < singiDayArray.length(); i++) {
                                    long tie = singiDayArray.getLong(i);
                                    for (int n = 0; n < tv_day.size(); n++) {
                                        // This comparison does not depend on n, so a signed date
                                        // that falls on today gives the same result on every pass
                                        // of the inner loop.
                                        if (TimeUtils.setMonDay(tie).equals(TimeUtils.setMonDay(System.currentTimeMillis()))) {
                                            signedToday = true;
                                            button.setEnabled(false);
                                            button.setBackgroundColor(getResources().getColor(R.color.color_grey));
                                        }
                                        if (TimeUtils.setMonDay(tie).equals(tv_day.get(n).getText())) {
                                            // Days 0 to 5 paint both rows. Day 6 passes null for
                                            // the first row, because tv_bac1 has no seventh cell.
                                            if (n<6){
                                                setBackground(tv_bac1.get(n), tv_bac2.get(n), true);
                                            }else {
                                                setBackground(null, tv_bac2.get(n), true);
                                            }
                                        }
                                    }
                                }
                                // isSingin holds for the day it was stored on: a new day without a
                                // sign-in opens the button again.
                                if (!signedToday) {
                                    button.setEnabled(true);
                                    button.setBackgroundColor(getResources().getColor(R.color.colorTitlebar));
                                    HealthyApplication.getInstance().editor_login.putBoolean("isSingin", false).commit();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
}
