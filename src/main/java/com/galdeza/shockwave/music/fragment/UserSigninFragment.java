/*
 * Sign-in screen whose buttons lead to login, registration, two third-party sign-in routes on
 * UserActivity, and a password-recovery page in WebViewActivity. Login runs in UserLoginTask, an
 * AsyncTask that shows an inline progress group while running and hides it when done. A result
 * with error code "0" is copied into the app user and database, the typed password is set on the
 * app user, and the UserActivity moves to its account view. Any other code shows the result's
 * message.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.UserActivity;
import com.galdeza.shockwave.music.WebViewActivity;
import com.galdeza.shockwave.music.model.WebUser;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SystemTools;

public class UserSigninFragment extends BaseFragment implements View.OnClickListener {
	private EditText signin_edit_id;
	private EditText signin_edit_pwd;
	/**
	 * Written by UserLoginTask.doInBackground and read in onPostExecute to put the typed password
	 * on the app user.
	 */
	private String userName;
	private String pwd;
	private LinearLayout group_progressbar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_user_signin, container,false);
		init(view);
		return view;
	}

	private void init(View view) {
		initTopView();
		signin_edit_id = (EditText) view
				.findViewById(R.id.signin_edit_id);
		signin_edit_pwd = (EditText) view
				.findViewById(R.id.signin_edit_pwd);
		view.findViewById(R.id.signin_btn_login)
				.setOnClickListener(this);
		view.findViewById(R.id.signin_btn_regist)
				.setOnClickListener(this);
		view.findViewById(R.id.signin_btn_sina)
				.setOnClickListener(this);
		view.findViewById(R.id.signin_btn_tencent)
				.setOnClickListener(this);
		view.findViewById(R.id.signin_forgot_password).setOnClickListener(this);
		group_progressbar=(LinearLayout) view.findViewById(R.id.group_progressbar);
		
	}
	@Override
	public void changeTop(){
		top_btn_more.setVisibility(View.GONE);
		fragment_subtopbar_topic.setText("登录");
		top_btn_back.setOnClickListener(this);
	}
	private void submit(UserActivity activity) {
		String id=signin_edit_id.getText().toString();
		String pwd=signin_edit_pwd.getText().toString();
			// Only the id is checked for emptiness; the password is sent as typed.
			if (chickStrings(id)) {
				new UserLoginTask().execute(id,pwd);
			}
			else{
				SystemTools.show_msg(activity, R.string.string_username_null);
			}
	}
	@Override
	public void onClick(View v) {
		closeSoftKeyboard();
		Context activity = v.getContext();
		// Clicks are handled only when the view's context is a UserActivity; otherwise nothing
		// happens beyond closing the keyboard.
		if (activity != null && activity instanceof UserActivity) {
			UserActivity act=(UserActivity)activity;
			switch (v.getId()) {
				case R.id.img_btn_back:
					((UserActivity)activity).goBack();
					break;
					
				case R.id.signin_btn_regist:
					act.toRegist();
					break;

				case R.id.signin_btn_sina:
					act.toSharSina();
					break;
				
				case R.id.signin_btn_tencent:
					act.toSharTencent();
					break;

				case R.id.signin_btn_login:
					submit(act);
					break;

				case R.id.signin_forgot_password:
					Intent intent = new Intent(v.getContext(), WebViewActivity.class);
					intent.setData(Uri.parse("http://musicsite.example/user/pass.action"));
					intent.putExtra("topic", "密码找回");
					v.getContext().startActivity(intent);
					break;

				default:
					break;
			}
		}
	}
	private class UserLoginTask extends AsyncTask<String, Void, WebUser>{
		@Override
		protected void onPreExecute() {
			group_progressbar.setVisibility(View.VISIBLE);
		}
		@Override
		protected WebUser doInBackground(String... arg0) {
			userName=arg0[0].toString();
			pwd=arg0[1].toString();
			try {
				return HttpRequester.logIn(userName,pwd);
			} catch (Exception e) {
				// Any exception becomes a WebUser with error code "-1" and a fixed message, so
				// onPostExecute reports it the same way as a server refusal.
				WebUser error=new WebUser();
				error.setErrorCode("-1");
				error.setErrorMessage("登录请求失败，请重新登录!");
				return error;
			} 
		}
		@Override
		protected void onPostExecute(WebUser result) {
			group_progressbar.setVisibility(View.GONE);
			// Any code other than "0" counts as a failure and shows the result's own message.
			if (!result.getErrorCode().equals("0")) {
				SystemTools.show_msg(signin_edit_id.getContext(),result.getErrorMessage());
			}
			else{
                Context context = signin_edit_id.getContext();
				Log.d("TAG","用户数据:"+result.toString());
				ShockwaveApp.copyDataFromWebuserAndSaveToDb(result,context);
                // The password comes from the pwd field captured in doInBackground and is set
                // after the result's data has been copied.
                ShockwaveApp.appUser.setPassword(pwd);
				SystemTools.show_msg(context, R.string.string_signin_successful);
				if(context instanceof UserActivity){
					((UserActivity)context).toAccount();
				}
				
			}
		}
	}
}
