/*
 * A drop-down menu for the chat screen with three clickable rows. The invite row shows mPopup
 * centred, and the complaint row re-enables mPopup2's confirm text and shows mPopup2 centred. The
 * exit row asks ChatActivity to show its own popup. Each row also closes the menu through
 * ChatActivity.activityInstance.menuPopupWindow, so that static field must hold this window for
 * the taps to dismiss it. showPopupWindow toggles the window, opening it below an anchor view when
 * hidden and dismissing it when shown.
 */
package com.brarerio.system.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brarerio.system.R;
import com.brarerio.system.beans.PopupWindowClass;
import com.brarerio.system.infos.Order;

public class MenuPopupWindow extends PopupWindow {

    private Context context;

    private View conentView;
    private Order chat_order;
    /**
     * mPopup is opened by the invite row and mPopup2 by the complaint row; both must already have
     * their popupWindow built.
     */
    private PopupWindowClass mPopup, mPopup2;

    public MenuPopupWindow(final AppCompatActivity context, Order chat_order, PopupWindowClass mPopup, PopupWindowClass mPopup2) {
        this.chat_order = chat_order;
        this.mPopup = mPopup;
        this.mPopup2 = mPopup2;
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.menu_popup_dialog, null);

        context.getWindowManager().getDefaultDisplay().getHeight();
        // The menu width is a third of the display width plus 38 pixels; on a 1080-pixel-wide
        // screen that is 360 + 38 = 398.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽

        this.setWidth(w / 3 + 38);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // Together with focusable and the background drawable set below, taps outside the menu
        // close it.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.animationPreview);
        LinearLayout ll_chat_invite = (LinearLayout) conentView.findViewById(R.id.ll_chat_invite);// 邀请防假
        LinearLayout ll_chat_exit = (LinearLayout) conentView.findViewById(R.id.ll_chat_exit);//退出房间
        LinearLayout ll_chat_complaint = (LinearLayout) conentView.findViewById(R.id.ll_chat_complaint);//投诉防假
        ll_chat_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the menu is dismissed before mPopup is dimmed and shown, so the two popups
                // are never open together.
                ChatActivity.activityInstance.menuPopupWindow .dismiss();
                MenuPopupWindow.this.mPopup.setAlpha();
                // The anchor is a newly inflated copy of the chat layout; Gravity.CENTER with zero
                // offsets centres mPopup's window.
                MenuPopupWindow.this.mPopup.popupWindow.showAtLocation(context
                                .getLayoutInflater().inflate(R.layout.activity_chat,
                                        null), Gravity.CENTER,
                        0, 0);
            }
        });
        ll_chat_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, the exit row asks the activity for its popup first and
                // dismisses the menu afterwards.
                ChatActivity.activityInstance.showPop();
                ChatActivity.activityInstance.menuPopupWindow .dismiss();
            }
        });
        ll_chat_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MenuPopupWindow.this.mPopup2.setAlpha();
                // text_sure is enabled on every opening, so each complaint dialog starts with its
                // confirm text enabled.
                MenuPopupWindow.this.mPopup2.text_sure.setEnabled(true);
                MenuPopupWindow.this.mPopup2.popupWindow.showAtLocation(context
                                .getLayoutInflater().inflate(R.layout.activity_chat,
                                        null), Gravity.CENTER,
                        0, 0);
                ChatActivity.activityInstance.menuPopupWindow .dismiss();
            }
        });

    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Calling this twice in a row opens and then closes the menu.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, 2000, 0);
        } else {
            this.dismiss();
        }
    }
}
