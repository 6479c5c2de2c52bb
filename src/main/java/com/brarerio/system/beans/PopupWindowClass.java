/*
 * Wraps one PopupWindow around a supplied content view and dims the host activity's window while
 * it is shown. The constructor builds a focusable, outside-dismissable popup at four fifths of the
 * screen width; the public setPopupWindow* methods replace popupWindow with a differently sized
 * one, so a caller must pick the variant before showing it. setAlpha or setAlpha2 lowers the
 * activity window's alpha, and every dismiss listener calls setAlphatoNormal to restore it.
 */
package com.brarerio.system.beans;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brarerio.system.R;

public class PopupWindowClass {
    public PopupWindow popupWindow;
    public TextView file_tv;
    public TextView camera_tv;
    public TextView cancle_tv;
    public RadioButton rb_situation_one;
    public RadioButton rb_situation_two;
    public RadioButton rb_situation_three;
    public RadioButton rb_solved_one;
    public RadioButton rb_solved_two;
    public EditText content_edit;
    public TextView text_sure;
    public ListView mListView;
    public RadioGroup rg_situation;
    public RadioGroup rg_is_solved;
    public RadioButton mRadioButton;
    public TextView text_cancel;
    public ImageView img_cancle;
    public ImageView img_sure;
    public ListView mListView2;
    public TextView text_title;
    public TextView myTitle;
    /**
     * Content view passed to every popup built here; each builder wraps this same view, so only
     * the latest popupWindow should be shown.
     */
    private View popView;
    private AppCompatActivity appCompatActivity;

    public PopupWindowClass(AppCompatActivity appCompatActivity, View view) {
        this.appCompatActivity = appCompatActivity;
        this.popView = view;
        setPopupWindow();
        // Replaces the listener set inside setPopupWindow, since a PopupWindow keeps a single
        // dismiss listener; for the constructor-built popup the alpha is therefore restored at
        // once rather than after 200 ms.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                setAlphatoNormal();
            }
        });
    }

    private void setPopupWindow() {
        DisplayMetrics metrics = new DisplayMetrics();
        appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // On a 1080-pixel-wide screen this gives 864 pixels; the height follows the content.
        int width = metrics.widthPixels * 4 / 5;
        popupWindow = new PopupWindow(popView,
                width, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);// 这个属性设置为true，点击其他地方能够消失。
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置此参数获得焦点，否则无法点击
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Restores the alpha 200 ms after dismissal; the Handler is created inside
                // onDismiss and so posts to that thread's Looper.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAlphatoNormal();
                    }
                }, 200
                );

            }
        });
    }

    /**
     * Replaces popupWindow with a full-width popup whose height wraps its content, keeping the
     * same outside-touch, focus and animation settings.
     */
    public void setPopupWindow2() {
        DisplayMetrics metrics = new DisplayMetrics();
        appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        popupWindow = new PopupWindow(popView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);// 这个属性设置为true，点击其他地方能够消失。
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlphatoNormal();
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    public void setPopupWindow3() {
        DisplayMetrics metrics = new DisplayMetrics();
        appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Height is a fixed 400 pixels, not scaled by density, so its physical size differs
        // between screens.
        popupWindow = new PopupWindow(popView,
                WindowManager.LayoutParams.MATCH_PARENT, 400);
        popupWindow.setOutsideTouchable(true);// 这个属性设置为true，点击其他地方能够消失。
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlphatoNormal();
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    public void setPopupWindowHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels * 4 / 5;
        // On a 1080×1920 screen this is 864 by 1280 pixels; this variant and
        // setPopupWindowallMatch use the _trans animation style.
        int height = metrics.heightPixels * 2 / 3;
        popupWindow = new PopupWindow(popView, width, height);
        popupWindow.setOutsideTouchable(true);// 这个属性设置为true，点击其他地方能够消失。
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style_trans);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                setAlphatoNormal();
            }
        });
    }

    public void setPopupWindowallMatch() {
        DisplayMetrics metrics = new DisplayMetrics();
        appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Covers the whole reported display size.
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        popupWindow = new PopupWindow(popView, width, height);
        popupWindow.setOutsideTouchable(true);// 这个属性设置为true，点击其他地方能够消失。
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupwindow_anim_style_trans);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlphatoNormal();
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });
    }

    /**
     * Leaves the activity window 60% opaque (setAlpha2 uses 40%); the dim stays until
     * setAlphatoNormal runs.
     */
    public void setAlpha() {
        WindowManager.LayoutParams layoutParams = appCompatActivity.getWindow().getAttributes();
        layoutParams.alpha = 0.6f;
        appCompatActivity.getWindow().setAttributes(layoutParams);
    }

    public void setAlpha2() {
        WindowManager.LayoutParams layoutParams = appCompatActivity.getWindow().getAttributes();
        layoutParams.alpha = 0.4f;
        appCompatActivity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Restores full opacity and also dismisses the popup, so one call both closes it and undims
     * the activity; every dismiss listener in this class calls it.
     */
    public void setAlphatoNormal() {
        WindowManager.LayoutParams layoutParams = appCompatActivity.getWindow().getAttributes();
        layoutParams.alpha = 1f;
        appCompatActivity.getWindow().setAttributes(layoutParams);
        popupWindow.dismiss();
    }

}
