/*
 * Drives a password-reset screen: the user asks the server for a verification code for a phone
 * number, then submits that code with a new password. onClickofForget is the single click handler
 * and dispatches on the view id. A code request that the server accepts starts a 60-second
 * countdown, which locks the request text. The submit path validates the input locally before
 * posting. On a successful reset, every other activity in the application's shared list is
 * finished and the login screen opens. The countdown timer field is shared between the request
 * callback and onDestroy, which cancels it.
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

import com.brarerio.system.Constant;
import com.brarerio.system.R;
import com.brarerio.system.application.HealthyApplication;
import com.brarerio.system.beans.MyStringCallback;
import com.brarerio.system.beans.ToastLing;
import com.brarerio.system.utils.CheckRegularUtils;
import com.brarerio.system.utils.KeyBoardUtils;
import com.brarerio.system.utils.NetWorkUtils;
import com.brarerio.system.utils.ProgressDialogUtils;
import com.brarerio.system.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONObject;

public class ForgetPaswordActivity extends BaseLingActivity{
	
	private EditText etv_phone,etv_code,etv_password,etv_password2;
	private TextView tv_getCode;
	private boolean isvisibled=false;
	private LinearLayout hide_keyboard;
	/**
	 * Refreshed from the input fields on each click before they are sent, so a request never uses
	 * text from an earlier click.
	 */
	private String phone,code,password;
	/**
	 * Created only after the server accepts a code request and null until then, which is why
	 * onDestroy checks it.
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
				KeyBoardUtils.hideKeyboard(ForgetPaswordActivity.this);
			}
		});
		
	}
	
	/**
	 * Shared handler for the back image, the get-code text and the submit button; any other id
	 * falls to default and does nothing.
	 */
	public void onClickofForget(View view){
		switch (view.getId()) {
		case R.id.img_return:
			finish();
			break;
		case R.id.tv_getCode:
			// The connectivity check applies only to the code request; the submit path posts
			// without one.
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
						JSONObject object =new JSONObject(response);
						String success = object.getString("state");
						String desc = object.getString("info");
						// Only a state of "ok" starts the countdown, and any other state shows the
						// server's info text. If either key is missing, getString throws and the
						// exception is only printed, so the request text stays clickable.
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
							// Blocking clicks right after start prevents a second request until
							// onFinish re-enables it.
							tv_getCode.setClickable(false);
						} else {
							ToastLing.showTime(ForgetPaswordActivity.this, desc,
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
			// Checks run in this order: phone, code, matching passwords, length, Chinese
			// characters. The first failure returns, so the passwords "abc" and "abd" report a
			// mismatch rather than the length rule.
			if(!CheckRegularUtils.isMobile(phone)){
				ToastLing.showTime(this, "你输入的手机号有误，请重新输入!", 15);
				return;
			}
			if (TextUtils.isEmpty(code)) {
				ToastLing.showTime(this, "你输入的验证码有误，请重新输入!", 15);
				return;
			}
			
			if(!password2.equals(password)){
				ToastLing.showTime(this, "两次密码不一致！", 15);
				return;
			}
			// Length is measured after trim, so "  abc12  " counts as 5 characters and is
			// rejected.
			if (TextUtils.isEmpty(password) || password.length() < 6|| password.length() > 16) {
				ToastLing.showTime(this, "密码长度为6-16位！", 15);
				return;
			}
			
			if(checkPassword(password)){
				ToastLing.showTime(this, "密码不能有中文！", 15);
				return;
			}
			// Declared final so both the success and the error callbacks can dismiss the same
			// dialog.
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
							JSONObject object =new JSONObject(response);
							String success = object.getString("state");
							String desc = object.getString("info");
							if (success.equals("ok")) {
								ToastUtils.showToast(ForgetPaswordActivity.this,"修改成功");
								// Finishes every activity in the application's list except this
								// one before login opens; this activity finishes last, after the
								// login start.
								for(AppCompatActivity activity : HealthyApplication.getInstance().activitieList){  
				            		if(!activity.equals(ForgetPaswordActivity.this)){
				            			activity.finish();  
				            		}
					            }  
								startActivity(LoginActivity.class);
								finish();
							} else {
								ToastLing.showTime(ForgetPaswordActivity.this, desc,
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
		// Cancelling stops pending ticks from writing to tv_getCode once the activity is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Returns true when the string holds at least one character in U+4E00 to U+9FA5, the common
	 * CJK ideograph range; a true result blocks submission.
	 */
	public boolean checkPassword(String str){
		return str.matches(".*[\\u4e00-\\u9fa5].*");
	}
}
