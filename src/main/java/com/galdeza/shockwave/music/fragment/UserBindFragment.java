/*
 * Binds a phone number to the account with a six-digit code generated on the device.
 * loadVerificationCode checks for 11 characters, allows one request per 60 seconds using the send
 * time kept in shared preferences, then sends the phone and code through LoadVerificationCodeTask.
 * submitVerificationCode compares the typed code with the one generated and, on a match,
 * SubmitVerificationCodeTask uploads the phone. init_view_data handles both results by the task's
 * class, and the fields chack_code, phone and new_time carry state from the load step to the
 * submit step.
 */
package com.galdeza.shockwave.music.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.UserActivity;
import com.galdeza.shockwave.music.data.UserService;
import com.galdeza.shockwave.music.model.ErrorMessage;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SharedPreferencesHelper;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 用户手机绑定页面
 */
public class UserBindFragment extends BaseFragment implements View.OnClickListener{
	private EditText bind_edit_phone,bind_edit_code;
	private TextView bind_alert_2,bind_alert_1;
	/**
	 * Captured when a code is requested, so the submit binds the number the code was sent to
	 * rather than the field's current text.
	 */
	private String chack_code,new_time,phone;
	private static final String CHECK_CODE_TIME = "Account_check_code_time";
	private SharedPreferencesHelper sph;
	private UserService user_service;
	public static String fileName="shockwave_verification_code";
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_user_bind,
				container, false);
		sph = new SharedPreferencesHelper(getActivity());
		user_service=new UserService(getActivity());
		init(v);
		return v;
	}
	private void init(View v){
		initTopView();
		bind_edit_phone = (EditText) v.findViewById(R.id.bind_edit_phone);
		bind_edit_code = (EditText) v.findViewById(R.id.bind_edit_code);
		
		bind_alert_2 = (TextView) v.findViewById(R.id.bind_alert_2);
		bind_alert_1 = (TextView) v.findViewById(R.id.bind_alert_1);
		
		v.findViewById(R.id.bind_btn_phone).setOnClickListener(this); 
		v.findViewById(R.id.bind_btn_code).setOnClickListener(this); 
	}
	@Override
	public void changeTop() {
		top_btn_more.setVisibility(View.GONE);
		fragment_subtopbar_topic.setText("绑定手机号");
		top_btn_back.setOnClickListener(this);
	}
	//验证码发出后记录时间；提交成功后保存手机号
	@Override
	protected void init_view_data(MirageTask task, Object data) {
		if(task instanceof LoadVerificationCodeTask){
			Log.e(tag,"  "+ data+" : "+ ((ErrorMessage)data).getErrorCode() +"  :  "+ ((ErrorMessage)data).getErrorMessage());
			if(!"0".equals(String.valueOf(((ErrorMessage)data).getErrorCode()))){
				bind_alert_1.setText("*验证码发送失败，请重新获取.");
				return;
			}
			// The send time is stored only after the server reports success, so a failed send does
			// not start the 60-second wait.
			sph.setValue(CHECK_CODE_TIME,new_time);
			bind_alert_1.setText("*验证码已发出，您将收到验证短信，请查收");
		}else if(task instanceof SubmitVerificationCodeTask){
			if(!"0".equals(String.valueOf(((ErrorMessage)data).getErrorCode()))){
				bind_alert_2.setText("*绑定失败，请稍后重试.");
				return;
			}
			// Saved locally only after the server accepts the number, then the screen closes.
			ShockwaveApp.appUser.setMobile(phone);
			user_service.saveCurrentUser2DB();
			((UserActivity)(bind_edit_phone.getContext())).goBack();
		}
	}
	@Override
	public void onClick(View v) {
		closeSoftKeyboard();
		FragmentActivity obj = (FragmentActivity)v.getContext();
		// All branches rely on UserActivity, so other contexts return early.
		if(obj==null||!(obj instanceof UserActivity)){
			return;
		}
		switch(v.getId()) {
		case R.id.img_btn_back:{//返回
			((UserActivity)obj).goBack();
			break;
		}
		case R.id.bind_btn_phone: //获取验证码
			loadVerificationCode();
			break;
		case R.id.bind_btn_code: //提交验证码
			submitVerificationCode();
			break;
		}
	}
	private void submitVerificationCode(){
		String text=bind_edit_code.getText().toString();
		// chack_code is null until a code has been requested in this fragment instance.
		if( chack_code==null || !chack_code.equals(text)){
			bind_alert_2.setText("*验证码有误，请重新输入，或重新获取验证码.");
		}else{
			closeSoftKeyboard();
			new SubmitVerificationCodeTask().execute();
		}
	}
	
	//获取验证码 存最后一次的时候
	private void loadVerificationCode(){
		String input=bind_edit_phone.getText().toString();
		if(11!=input.length()){
			bind_alert_1.setText("请输入正确的手机号");
		}else{
			closeSoftKeyboard();
			long time = UserService.getCurrentTime();
			String last_time = sph.getValue(CHECK_CODE_TIME);
			// A missing or blank stored time counts as 0, so the first request always goes
			// through.
			long _last_time = ( last_time==null || last_time.trim().length()==0 ) ?
					0 : Long.parseLong(last_time);
			// Example: last send 1,000,000 ms, now 1,045,000 ms gives 45 seconds, so no request;
			// at 1,060,000 ms it gives 60 and a new code is sent.
			if( ( time-_last_time )/1000 < 60 ){
				bind_alert_1.setText("*验证码已发出，您将收到验证短信，请查收.");
			}else{
				//间隔超过1分钟 重新请求服务器
				chack_code=getRandom();
				phone=input;
				new_time=String.valueOf(time);
				new LoadVerificationCodeTask().execute();
			}	
		}
	}
	private class LoadVerificationCodeTask extends MirageTask {
		public LoadVerificationCodeTask() {
			super(UserBindFragment.this);
		}

		protected Object doInBackground(Object... params) {
			ErrorMessage result = null;
			try {
				result = HttpRequester.uploadPhone(phone, chack_code);
			} catch (Exception e) {
				onError(e);
			}
			return result;
		}
	}
	private class SubmitVerificationCodeTask extends MirageTask {
		public SubmitVerificationCodeTask() {
			super(UserBindFragment.this);
		}

		protected Object doInBackground(Object... params) {
			ErrorMessage result = null;
			try {
				// Only the mobile is filled; nickname, gender and location are passed as empty
				// strings.
				result = HttpRequester.update_basic_info("", "", 
						phone, "");
			} catch (Exception e) {
				onError(e);
			}
			return result;
		}
		
	}
	/**
	 * Draws digits 0–9 and discards zeros until six characters remain, so every digit is 1–9;
	 * draws 3, 0, 7 give "37" so far.
	 */
	public String getRandom(){
		String code="";
		Random rand = new SecureRandom();
		while( code.length()<6 ){
			int m = rand.nextInt(10);
			if(m!=0){
				code+=String.valueOf(m);
			}
		}
		return code;
	}
}
