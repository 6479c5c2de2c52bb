/*
 * Signs the chat client out if the application reports a login, then shows a non-cancelable notice
 * on the given activity asking the user to log in again. Right away it finishes every other
 * activity in the application's activitieList. The application's show flag is set to true once the
 * dialog is up. The OK button wipes the application's mShared preferences, opens LoginActivity,
 * finishes the host activity and sets the flag back to false.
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
import com.hyphenate.chat.EMClient;

public class ShowConfictDialog {

    
	/**
	 * 显示帐号在别处登录dialog
	 */
    public static  void showConflictDialog(final AppCompatActivity mActivity){

    	if(HealthyApplication.instance.isLogined){
			EMClient.getInstance().logout(true);
			HealthyApplication.getInstance().editor.putBoolean("isHXOnline", false).commit();
		}

    	// A constant false, so the builder below is always created.
    	final boolean isConflict = false;
    	try{
			AlertDialog.Builder conflictBuilder = null;
    		if(isConflict==false)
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
    		conflictBuilder.setCustomTitle(titleLayout);

    		LinearLayout contentLayout = new LinearLayout(mActivity);
    		TextView contentTv=new TextView(mActivity);
    		contentTv.setText("网络断开，请重新登陆");
    		contentTv.setTextSize(18);
    		contentLayout.addView(contentTv, pm);
    		contentLayout.setGravity(Gravity.CENTER);
    		contentLayout.setPadding(20, 20, 20, 20);
    		conflictBuilder.setView(contentLayout);
    		conflictBuilder
    		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    			@Override
				public void onClick(DialogInterface dialog, int which) {
					// clear() removes every entry in mShared, not only login values.
					HealthyApplication.getInstance().mShared.edit().clear().commit();
    				dialog.dismiss();
    				mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
    				mActivity.finish();
					HealthyApplication.getInstance().setShow(false);
    			}
    		});
    		conflictBuilder.setCancelable(false);
    		conflictBuilder.create().show();
    		// Set only after show() returns, so an exception while showing leaves the flag and the
    		// other activities untouched.
    		HealthyApplication.getInstance().setShow(true);
    		// Runs right after showing, without waiting for OK; the host activity is kept because
    		// its window holds the dialog.
    		if(HealthyApplication.getInstance().activitieList.size()>0){
    			for(AppCompatActivity activity:HealthyApplication.getInstance().activitieList){
    				if(activity!= mActivity){
						activity.finish();
					}
    			}
    		}
    	}catch (Exception e){
    		// Any failure is printed and nothing is retried.
    		e.printStackTrace();
    	}
    }
}
