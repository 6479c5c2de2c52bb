/*
 * Runs a password-reset flow in which the phone number can come from the cached account data
 * instead of being typed. onCreate parses that cached JSON with fastjson. When it yields an
 * object, onCreate fills in the phone field and locks it. onClickofForget then handles going back,
 * requesting a verification code with a 60-second lockout, and submitting code plus new password
 * after local checks. A successful reset closes the other activities in the application's list and
 * opens login. The countdown field links the request callback to onDestroy, which cancels the
 * timer.
 */
package com.brarerio.system.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.utils.CheckRegularUtils;
import com.brarerio.system.utils.CustomTextUtils;
import com.brarerio.system.utils.KeyBoardUtils;
import com.brarerio.system.utils.NetWorkUtils;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.brarerio.system.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class ForgetPaswordActivity2 extends BaseLingActivity{
	
	private EditText etv_phone,etv_code,etv_password,etv_password2;
	private TextView tv_getCode;
	private boolean isvisibled=false;
	private LinearLayout hide_keyboard;
	private String phone,code,password;
	/**
	 * Null until a code request succeeds, so onDestroy must null-check before cancelling.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pasword);
		etv_code=(EditText) findViewById(R.id.etv_code);
		etv_password=(EditText) findViewById(R.id.etv_password);
		etv_password2 = (EditText) findViewById(R.id.etv_password2);
		etv_phone=(EditText) findViewById(R.id.etv_phone);
		tv_getCode=(TextView) findViewById(R.id.tv_getCode);
		hide_keyboard = (LinearLayout) findViewById(R.id.linear_keyboard);
		hide_keyboard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//隐藏键盘
				KeyBoardUtils.hideKeyboard(ForgetPaswordActivity2.this);
			}
		});
		
		// Reads the cached account JSON from shared preferences. When it parses to an object, the
		// phone field is filled and disabled, so both requests use the stored number.
		String str = HealthyApplication.getInstance().mShared.getString("allInfo", "");
		JSONObject jsonObject = JSON.parseObject(str);
		if(jsonObject!=null){
			String phoneNum = "";
			phoneNum = CustomTextUtils.formateEmpty(jsonObject.getString("phone"));
			etv_phone.setText(phoneNum);
			etv_phone.setEnabled(false);
		}
		
	}
	
	/**
	 * One handler for the back image, the code request and the submit button, chosen by view id;
	 * unknown ids do nothing.
	 */
	public void onClickofForget(View view){
		switch (view.getId()) {
		case R.id.img_return:
			finish();
			break;
		case R.id.tv_getCode:
			// Only the code request checks connectivity first; submit posts directly.
			if(!NetWorkUtils.isNetWorkConnected(this)){
				ToastLing.showfail(this);
				return;
			}			
			phone=etv_phone.getText().toString().trim();	
			if(!CheckRegularUtils.isMobile(phone)){
				ToastLing.showTime(this, "你输入的手机号有误，请重新输入!", 15);
				return;
			}
			
			OkHttpUtils.post().url(Constant.GET_VERIFICATION_CHANGE_PASSWORD).tag(this)
			.addParams("phone", phone)
			.build().execute(new MyStringCallback(this){
				@Override
				public void onResponse(String response, int id) {
					
					try {
						// Fully qualified because the imported JSONObject is fastjson's. Parsing
						// the response uses org.json, whose getString throws on a missing key; the
						// exception is only printed.
						org.json.JSONObject object =new org.json.JSONObject(response);
						String success = object.getString("state");
						String desc = object.getString("info");
						// A state of "ok" starts the lockout, while anything else shows the
						// server's info message and leaves the text clickable.
						if (success.equals("ok")) {
							// 当计时开始时出现倒计时的效果,60秒倒计时,1秒触发一次
							countDownTimer = new CountDownTimer(60 * 1000, 1000) {
								public void onTick(long millisUntilFinished) {

									tv_getCode
											.setText(millisUntilFinished / 1000
													+ "秒后重试");
								}

								public void onFinish() {
									tv_getCode.setClickable(true);
									tv_getCode.setText("获取验证码");
								}
							}.start();
							// Set after start so repeated taps cannot fire another request during
							// the countdown.
							tv_getCode.setClickable(false);
						} else {
							ToastLing.showTime(ForgetPaswordActivity2.this, desc,
									10);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			});
			break;
			case R.id.bt_registe:
			  phone=etv_phone.getText().toString().trim();		
			  code=etv_code.getText().toString().trim();
			  password=etv_password.getText().toString().trim();
			  String password2 = etv_password2.getText().toString().trim();
			// The phone is re-checked even when prefilled, since a cached number that fails
			// isMobile must still block submission.
			if(!CheckRegularUtils.isMobile(phone)){
				ToastLing.showTime(this, "你输入的手机号有误，请重新输入!", 15);
				return;
			}
			if (TextUtils.isEmpty(code)) {
				ToastLing.showTime(this, "你输入的验证码有误，请重新输入!", 15);
				return;
			}
			
			// The mismatch check precedes the length check, so two different short passwords get
			// the mismatch message.
			if(!password2.equals(password)){
				ToastLing.showTime(this, "两次密码不一致！", 15);
				return;
			}
			// Both bounds apply to the trimmed text: 6 characters passes and 17 fails.
			if (TextUtils.isEmpty(password) || password.length() < 6|| password.length() > 16) {
				ToastLing.showTime(this, "密码长度为6-16位！", 15);
				return;
			}
			
			if(checkPassword(password)){
				ToastLing.showTime(this, "密码不能有中文！", 15);
				return;
			}
			// Kept final so the response and error callbacks both dismiss this dialog.
			final ProgressDialogUtils progressDialogUtils=new ProgressDialogUtils(this);
			progressDialogUtils.showDialog("提交中...");
			OkHttpUtils.post().url(Constant.CHANGE_PASSWORD)
			.addParams("phone", phone).addParams("newPassword", password)
					.addParams("code", code).build()
			.execute(new MyStringCallback(this){
				@Override
				public void onResponse(String response, int id) {
					super.onResponse(response, id);
					progressDialogUtils.dismissDialog();
					
						try {
							org.json.JSONObject object =new org.json.JSONObject(response);
							String success = object.getString("state");
							String desc = object.getString("info");
							if (success.equals("ok")) {
								ToastUtils.showToast(ForgetPaswordActivity2.this,"修改成功");
								// Every activity in the shared list except this one is finished;
								// this one finishes after starting login, leaving login as the
								// screen shown.
								for(AppCompatActivity activity : HealthyApplication.getInstance().activitieList){  
				            		if(!activity.equals(ForgetPaswordActivity2.this)){
				            			activity.finish();  
				            		}
					            }  
								startActivity(LoginActivity.class);
								finish();
							} else {
								ToastLing.showTime(ForgetPaswordActivity2.this, desc,
										13);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					
				}
				@Override
				public void onError(Call call, Exception e, int id) {
					super.onError(call, e, id);
					progressDialogUtils.dismissDialog();
				}
		 });	
			break;
		default:
			
			break;			
	}
		
}
	@Override
	protected void onDestroy() {
		// Stops ticks from updating tv_getCode after the activity is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * True if any character lies in U+4E00 to U+9FA5; submission is refused in that case.
	 */
	public boolean checkPassword(String str){
		return str.matches(".*[\\u4e00-\\u9fa5].*");
	}
}
