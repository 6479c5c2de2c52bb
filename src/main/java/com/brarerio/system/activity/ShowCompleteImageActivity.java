/*
 * Shows one image full screen in a PhotoView and closes the screen when the image is tapped.
 * initView picks the source from the starting intent: a URL goes through the application's
 * displayImage helper with a fallback image, a local path goes to Glide, and with neither the
 * bundled login icon is shown. setListener wires the tap only after initView has bound the view,
 * so onCreate must keep that order.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;

/**
 * info:展示完整图片界面
 */
public class ShowCompleteImageActivity extends AppCompatActivity {

    public static final int RESULT_CODE_SHOW_COMPLETE_IMAGE_RETURN = 50;
    private LinearLayout show_complete_img_ll;
    private PhotoView complete_img_iv;
    private int rqWidth, rqHeight;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_complete_image);
        initView();
        setListener();
    }

    public void initView() {
        show_complete_img_ll = (LinearLayout) findViewById(R.id.show_complete_img_ll);
        complete_img_iv = (PhotoView) findViewById(R.id.complete_img_iv);
        complete_img_iv.enable();


        // Extras are read by these exact keys. A URL wins when both a URL and a path are sent, and
        // the login icon appears when neither is sent.
        String imgUrl = getIntent().getStringExtra("currrentImgUrl");
        String imgPath = getIntent().getStringExtra("currrentImgPath");
        if (imgUrl != null) {
            HealthyApplication.getInstance().displayImage(imgUrl, complete_img_iv, R.mipmap.pictures_no);
        } else if (imgPath != null) {
            // Glide is given the application context, so this request follows the application's
            // lifecycle rather than this activity's.
            Glide.with(getApplicationContext()).load(imgPath).into(complete_img_iv);
        }else {
            Glide.with(getApplicationContext()).load(R.mipmap.login_icon).into(complete_img_iv);
        }
    }

    public void setListener() {
        // Any tap on the image ends the screen without setting a result.
        complete_img_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the VM for a garbage collection each time the screen stops; the VM treats the call
        // only as a hint.
        System.gc();
    }

}
