/*
 * Runs Sina Weibo single-sign-on through the Weibo SDK and links the result to the app's user. The
 * first constructor plus loginBySina start authorization; AuthDialogListener saves the returned
 * token to Constant.accessToken and AccessTokenKeeper and copies it onto ShockwaveApp.appUser. An
 * online user is then only saved locally; otherwise the Weibo profile is fetched and sent to
 * HttpRequester.logInByThird, whose result fills appUser or clears its Sina fields. The second
 * constructor only posts one empty message to the given handler from a new thread.
 */
package com.galdeza.shockwave.music.sns.weibo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.UserActivity;
import com.galdeza.shockwave.music.data.UserService;
import com.galdeza.shockwave.music.model.WebUser;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaLogin {

	private Context mContext;
	private Weibo mWeibo;
	/**
	 * Static, so it is shared by all instances and replaced on each loginBySina call.
	 */
	public static SsoHandler mSsoHandler;
	String sinatoken, sinaexpires_in, sinauid;
	
	/**
	 * Profile values filled from the UsersAPI.show response before the server login; empty until
	 * then.
	 */
	String sinasex = "", sinanickName = "", sinalocation = "", sinaheader="";

	private Handler RefreshHandler;
	/**
	 * Posts one empty Message to RefreshHandler; any exception, such as a null handler, is
	 * swallowed.
	 */
	private Runnable Refresh = new Runnable() {

		public void run() {
			try {
				Message msg = new Message();
				RefreshHandler.sendMessage(msg);
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Caller code; 0 means mContext is a UserActivity and the listener calls its toAccount after a
	 * successful login.
	 */
	private int wherelogin;
	public SinaLogin(Context _mContext,int where) {
		mContext = _mContext;
		initloginBySina();
		wherelogin=where;
	}
	public SinaLogin(Handler mHandler){
		RefreshHandler=mHandler;
		new Thread(Refresh).start();
	}

	/**
	 * Only probes whether the SDK's SsoHandler class can be loaded and logs when it cannot;
	 * nothing is stored.
	 */
	public void initloginBySina() {
		try {
			Class.forName("com.weibo.sdk.android.sso.SsoHandler");
		} catch (ClassNotFoundException e) {
			Log.i("ShareActivity", "com.weibo.sdk.android.sso.SsoHandler not found");
		}

	}

	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException; the
	 * listener still uses the constructor's mContext for toasts and storage.
	 */
	public void loginBySina(Context context) {
		mWeibo = Weibo.getInstance(Constant.CONSUMER_KEY,
				Constant.redirectUri);

		mSsoHandler = new SsoHandler((Activity) context, mWeibo);

		AuthDialogListener authDialog = new AuthDialogListener();
		mSsoHandler.authorize(authDialog);
	}

	class AuthDialogListener implements WeiboAuthListener {

		public void onComplete(Bundle values) {
			sinatoken = values.getString("access_token");
			sinaexpires_in = values.getString("expires_in");
			sinauid = values.getString("uid");
			Constant.accessToken=new Oauth2AccessToken(sinatoken,sinaexpires_in);
			 AccessTokenKeeper.keepAccessToken(mContext, Constant.accessToken);
			 
			 if(Constant.accessToken.isSessionValid()){
				 ShockwaveApp.appUser.setSina_token(sinatoken);
				 ShockwaveApp.appUser.setSina_token_secret(sinaexpires_in);
				 ShockwaveApp.appUser.setSina_username(sinauid);
			 }
			 // An already online user only gets the Sina fields and is persisted; no server login
			 // is made.
			 if(ShockwaveApp.appUser.isOnLine()){
				 if(wherelogin==0){
					 ((UserActivity)mContext).toAccount();
				 }
					UserService local_user = new UserService(mContext);
					local_user.saveCurrentUser2DB();
					Toast.makeText(mContext, "sina 账户登录成功！", Toast.LENGTH_SHORT).show();
				}else{
				 if(Constant.accessToken.isSessionValid()){
					Log.e("Constant.accessToken.isSessionValid()", String.valueOf(Constant.accessToken.isSessionValid()));
			        UsersAPI mUsersAPI=new UsersAPI(Constant.accessToken);
			        // A missing or non-numeric uid makes Long.parseLong throw
			        // NumberFormatException before any request.
			        mUsersAPI.show(Long.parseLong(sinauid),new RequestListener(){
			        	public void onComplete(String response) {
			        		try {
								JSONObject json=new JSONObject(response);
								// Any missing key throws JSONException, caught below, so no server
								// login is attempted.
								sinasex=json.getString("gender");
								sinanickName=json.getString("screen_name");
								sinalocation=json.getString("location");
								sinaheader=json.getString("avatar_large");
								
								WebUser new_user = new WebUser();
								try {
									new_user = HttpRequester.logInByThird("1", sinauid, sinanickName, sinasex,
										sinalocation);
								} catch (Exception e) {
									Log.e("shockwave", "Sina  logInByThird Exception"
												+ e.getMessage(), e);
								}finally{
									// retry once when the first login attempt returned no user
									if (new_user.getUid() == 0) {
										try {
											new_user = HttpRequester.logInByThird("1", sinauid, sinanickName, sinasex,
													sinalocation);
										} catch (Exception e1) {
										}
									}
								}

								// Success needs error code "0"; any other code takes the else
								// branch.
								if (new_user != null
										&& new_user.getErrorCode().equals("0")) {
									if(wherelogin==0){
										 ((UserActivity)mContext).toAccount();
									}
									ShockwaveApp.appUser.copyDataFromWebuser(new_user);
								} else {
									// Undo the Sina fields set at the top of onComplete so a
									// failed server login leaves no partial Sina link.
									ShockwaveApp.appUser.setSina_token("");
									ShockwaveApp.appUser.setSina_token_secret("");
									ShockwaveApp.appUser.setSina_username("");
								}
								
							} catch (JSONException e) {
								Log.e(SinaLogin.class.getSimpleName(), e.getMessage(),e);
							}
			        	}
						public void onError(WeiboException arg0) {
							Toast.makeText(mContext, arg0.getMessage(), Toast.LENGTH_SHORT).show();
						}
						public void onIOException(IOException arg0) {
							Toast.makeText(mContext, arg0.getMessage(), Toast.LENGTH_SHORT).show();
						}
			        });
				}
			 }
		}

		/**
		 * Authorization failure, cancellation and SDK exceptions each only show a toast; no token
		 * is stored.
		 */
		public void onError(WeiboDialogError e) {
			Toast.makeText(mContext,
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		public void onCancel() {
			Toast.makeText(mContext, "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		public void onWeiboException(WeiboException e) {
			Toast.makeText(mContext,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}
}
