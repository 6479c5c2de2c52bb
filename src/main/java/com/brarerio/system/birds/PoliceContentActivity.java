/*
 * Displays a policy's HTML content, passed in as a PolicyInfo extra, and gates the apply button on
 * the user's membership. Inline images in the HTML first come back from DetailImageGetter as empty
 * UrlDrawables and are filled in when Glide delivers each bitmap. Each onResume fetches
 * user.myRank and stores vip_flag and rank_expire_date, which the submit click reads. Until that
 * response arrives the fields keep their defaults, so a VIP-only policy is refused.
 */
package com.brarerio.system.birds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.activity.BaseLingActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.infos.PolicyInfo;
import com.brarerio.system.utils.TimeUtils;
import com.brarerio.system.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoliceContentActivity extends BaseLingActivity {

    private TextView content;
    Button submitBtn;
    /**
     * Membership state from user.myRank; "0" and an empty date are the values before any response.
     */
    String vip_flag = "0",rank_expire_date = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_content);
        content = (TextView) findViewById(R.id.content);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        // The PolicyInfo passed by the caller; it is read in the click listener below and when the
        // HTML is rendered.
        PolicyInfo info = (PolicyInfo) getIntent().getSerializableExtra("policyInfo");
        // userType "1" loses the submit button entirely (GONE).
        if (HealthyApplication.getInstance().mShared.getString("userType","").equals("1")) {
            submitBtn.setVisibility(View.GONE);
        }
        // Stores the policy id on the base class's mIntent.
        mIntent.putExtra("id",info.getId());
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.isVip()) {
                    // A vip_flag of "0" short-circuits, so the expiry date is parsed only after a
                    // non-zero flag has been loaded; otherwise the converted expiry is compared
                    // with the current time in milliseconds.
                    if (vip_flag.equals("0")||System.currentTimeMillis() > Long.parseLong(TimeUtils.setTimestamp(rank_expire_date))){
                        ToastUtils.showToast(PoliceContentActivity.this,"您还不是会员");
                        return;
                    }else {
                        startActivity(PolicyApplyActivity.class);
                    }
                } else {
                    startActivity(PolicyApplyActivity.class);
                }

            }
        });
        findViewById(R.id.img_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        DetailImageGetter imageGetter = new DetailImageGetter(this, content);
        Html.ImageGetter html_imgGetter = imageGetter;
        // From API 24 the overload with flags is used, passing 0; older devices use the
        // two-argument form. Appending "" makes a null content render as the text null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            content.setText(Html.fromHtml(info.getContent()+"", 0, html_imgGetter, null));
        } else {
            content.setText(Html.fromHtml(info.getContent()+"", html_imgGetter, null));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-fetched on every resume, so the flags reflect the server each time this screen
        // returns to the front.
        OkHttpUtils
                .get()
                .addHeader("accept", "application/json")
                .addParams("token", HealthyApplication.getInstance().mShared.getString("token", ""))
                .addParams("m", "user.myRank")
                .url(Constant.CommonUrl)
                .build()
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            String success = jsonObject.getString("state");
                            // getString throws when "info" is missing, which skips the rest and
                            // leaves the flags as they were.
                            jsonObject.getString("info");
                            if (success.equals("ok")) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                JSONArray array = object.getJSONArray("list");
                                // If the list has several entries the last one's values are kept;
                                // an empty list leaves the defaults.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject2 = (JSONObject) array.get(i);
                                    vip_flag = jsonObject2.getString("vip_flag");
                                    rank_expire_date = jsonObject2.getString("rank_expire_date");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Html.ImageGetter that answers each img tag at once with a placeholder and loads the real
     * image asynchronously with Glide.
     */
    class DetailImageGetter implements Html.ImageGetter {
        private Context context;
        private TextView textView;

        DetailImageGetter(Context mContext, TextView mTextView) {
            context = mContext;
            textView = mTextView;
        }

        @Override
        public Drawable getDrawable(String imgUrl) {
            // Returned empty with zero bounds, so it takes no space until its bitmap arrives.
            final UrlDrawable drawable = new UrlDrawable();
            // SOURCE caches the downloaded original on disk.
            Glide.with(context).load(imgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    drawable.setBitmap(resource);
                    // Bounds match the bitmap's pixel size, e.g. 640 by 480.
                    drawable.setBounds(0, 0, resource.getWidth(), resource.getHeight());
                    textView.invalidate();
                    // invalidate alone redraws with the old span size; resetting the text makes
                    // the TextView lay out again with the new bounds.
                    textView.setText(textView.getText());
                }
            });
            return drawable;
        }

        /**
         * BitmapDrawable that draws a bitmap supplied after construction.
         */
        private class UrlDrawable extends BitmapDrawable {
            private Bitmap bitmap;

            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                // Before setBitmap runs, only super.draw executes; afterwards the stored bitmap is
                // painted at the top-left with the drawable's paint.
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0, 0, getPaint());
                }
            }

            // Public, since the platform's BitmapDrawable declares a public (hidden) setBitmap of
            // the same signature.
            public void setBitmap(Bitmap bitmap) {
                this.bitmap = bitmap;
            }
        }
    }
}
