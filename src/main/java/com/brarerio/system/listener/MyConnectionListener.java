/*
 * Reacts to chat-connection events from EMClient on behalf of one activity, handling each
 * disconnect code on that activity's UI thread. A login conflict signs the chat client out,
 * records "isHXOnline" as false in the application's preferences and shows a blocking dialog. The
 * dialog's OK button opens LoginActivity and finishes the activities in the application's
 * activitieList other than LoginActivity.instance. The application singleton's isLogined flag
 * decides whether a logout happens at all.
 */
package com.brarerio.system.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarerio.system.activity.LoginActivity;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.ToastLing;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.NetUtils;

public class MyConnectionListener implements EMConnectionListener{
	
	/**
	 * Activity that hosts the dialogs and toasts, starts LoginActivity and runs the disconnect
	 * handling on its UI thread.
	 */
	private AppCompatActivity mActivity;

	public MyConnectionListener(AppCompatActivity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void onConnected() {
					
	}

	@Override
	public void onDisconnected(final int error) {
		// Dialogs and toasts may only be shown from the UI thread, so all handling is posted
		// there.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (error == 207) {
					// account removed: nothing to do
				}else if (error == 206) {
					// logged in on another device
					if(HealthyApplication.getInstance().isLogined){
						EMClient.getInstance().logout(true);
						HealthyApplication.getInstance().editor.putBoolean("isHXOnline", false).commit();
					}
					showConflictDialog();
				}else {
					// For any other code, the only reaction is a notice when the device has no
					// network; with a network present nothing happens.
					if (!NetUtils.hasNetwork(mActivity)){
						ToastLing.showTime(mActivity,"网络不可用", 12);
					}
				}
			}
		});
	}
	/**
	 * Cached between calls and reused unless null; the OK handler sets it back to null so the next
	 * conflict starts from a fresh builder.
	 */
	private AlertDialog.Builder conflictBuilder;


	/**
	 * 显示帐号在别处登录dialog
	 */
	public void showConflictDialog() {

		// Repeats the logout guarded by isLogined, so the method also signs the client out when
		// called directly rather than through onDisconnected.
		if(HealthyApplication.instance.isLogined){
			EMClient.getInstance().logout(true);
			HealthyApplication.getInstance().editor.putBoolean("isHXOnline", false).commit();
		}
		// A finishing activity's window can no longer host a dialog, so nothing is shown then.
		if(!mActivity.isFinishing()){
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(mActivity);

				LinearLayout titleLayout = new LinearLayout(mActivity);
				TextView titleTv = new TextView(mActivity);
				titleTv.setText("提示");
				titleTv.setTextSize(16);
				LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				titleLayout.setPadding(20, 20, 20, 20);
				titleLayout.addView(titleTv, pm);
				titleLayout.setGravity(Gravity.CENTER);
				// Title and content views are rebuilt on every call and set again, replacing those
				// left on a reused builder.
				conflictBuilder.setCustomTitle(titleLayout);

				LinearLayout contentLayout = new LinearLayout(mActivity);
				TextView contentTv = new TextView(mActivity);
				contentTv.setText("您的帐号已在别处登录");
				contentTv.setTextSize(18);
				contentLayout.addView(contentTv, pm);
				contentLayout.setGravity(Gravity.CENTER);
				contentLayout.setPadding(20, 20, 20, 20);
				conflictBuilder.setView(contentLayout);
				conflictBuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								conflictBuilder = null;
								mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
								//结束所有页面
								if(HealthyApplication.getInstance().activitieList.size()>0){
									// The loop variable hides the field of the same name, so each
									// pass finishes the list element; only the entry identical to
									// LoginActivity.instance is skipped.
									for(AppCompatActivity mActivity:HealthyApplication.getInstance().activitieList){
										if(mActivity != LoginActivity.instance){
											mActivity.finish();
										}
									}
								}
							}
						});
				// Not cancelable, so the OK button is the only way to close the dialog.
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
			} catch (Exception e) {
				// Any failure while building or showing is printed, and the dialog is then not
				// shown.
				e.printStackTrace();
			}
		}
	}
}
