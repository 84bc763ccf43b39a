/*
 * Shows the user center screen: a profile header that switches between the signed-in user's
 * details and a sign-in button, followed by rows that each open another screen or start an action.
 * onCreateView sends the clicks of every row and of the header to onClick, which tells them apart
 * by view id. onStart reads the shared ShockwaveApp.appUser each time the fragment starts, so the
 * header follows logins made on other screens. The version check and the music search task share
 * one lazily created progress dialog through showProgressDialog and dismissProgressDialog, and the
 * destoryed flag stops any dismissal after onDestroy has run.
 */
package com.galdeza.shockwave.music.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.galdeza.shockwave.music.CailingActivity;
import com.galdeza.shockwave.music.DownloadActivity;
import com.galdeza.shockwave.music.FavAndHisActivity;
import com.galdeza.shockwave.music.HuiyuanActivity;
import com.galdeza.shockwave.music.JpushConfigActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.RecommendActivity;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.UserActivity;
import com.galdeza.shockwave.music.WebViewActivity;
import com.galdeza.shockwave.music.data.LocalProgram;
import com.galdeza.shockwave.music.data.LocalUser;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.widget.AsyncImageView;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.net.URLEncoder;

/**
 *********************************************************************
 * @文件描述：用户页面碎片
 * @文件名称：CenterFragment.java
 * @文件类型：Android类
 *********************************************************************
 */
public class CenterFragment extends Fragment implements View.OnClickListener {
	/**
	 *AsyncImageView:异步加载图片
	 */
	private AsyncImageView img_user_avatar;
	/**
	 *ImageView:头像下的专区图标
	 */
	private ImageView img_isAuthor;
	/**
	 *登录注册按钮
	 */
	private ImageButton login_and_regist;
	/**
	 * Holds the signed-in user's details and is shown only while appUser is online;
	 * initUserProfileUI fills its child views.
	 */
	private RelativeLayout userinfo_layout;
	/**
	 * Set in onDestroy after the dialog has been closed; from then on dismissProgressDialog does
	 * nothing, so a late update callback leaves the dialog alone.
	 */
	public boolean destoryed = false;
	Bundle savedInstanceState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Dismiss before setting the flag; otherwise the guard in dismissProgressDialog would skip
		// the call and leave the dialog open.
		dismissProgressDialog();
		destoryed = true;
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_usercenter, container,
				false);

		// Each row sends its click to this fragment's onClick, which dispatches on the view id.
		v.findViewById(R.id.row_of_history).setOnClickListener(this);
		v.findViewById(R.id.row_of_favorite).setOnClickListener(this);
		v.findViewById(R.id.row_of_download).setOnClickListener(this);
		v.findViewById(R.id.row_of_setting).setOnClickListener(this);
		v.findViewById(R.id.row_of_feedback).setOnClickListener(this);
		v.findViewById(R.id.row_of_recommend).setOnClickListener(this);
		v.findViewById(R.id.row_of_checkversion).setOnClickListener(this);
		v.findViewById(R.id.row_of_apps).setOnClickListener(this);
		v.findViewById(R.id.row_of_yinyue).setOnClickListener(this);
		v.findViewById(R.id.row_of_cailing).setOnClickListener(this);
		v.findViewById(R.id.row_of_aboutus).setOnClickListener(this);

		img_user_avatar = (AsyncImageView) v
				.findViewById(R.id.account_photo);
		img_isAuthor = (ImageView) v.findViewById(R.id.img_isAuthor);
		login_and_regist = (ImageButton) v
				.findViewById(R.id.login_and_regist);
		login_and_regist.setOnClickListener(this);
		userinfo_layout = (RelativeLayout) v
				.findViewById(R.id.userinfo_layout);
		userinfo_layout.setOnClickListener(this);

		return v;
	}

	/**
	 * Runs on every start, not just once, so returning from the sign-in screen refreshes the
	 * header from the shared appUser.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// 显示用户信息界面
		if (ShockwaveApp.appUser.isOnLine()) {
			initUserProfileUI(ShockwaveApp.appUser);
			userinfo_layout.setVisibility(View.VISIBLE);
			login_and_regist.setVisibility(View.GONE);

		} else {
			// 显示登录注册界面
			img_user_avatar.setImageResource(R.drawable.avatar);
			// Signed out: the avatar goes back to the default drawable and only the sign-in button
			// stays visible.
			userinfo_layout.setVisibility(View.GONE);
			login_and_regist.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @param 根据用户信息
	 * @return void
	 * @function 初始化用户UI
	 */
	private void initUserProfileUI(LocalUser user) {
		// Does nothing until the layout has been found in onCreateView.
		if (userinfo_layout != null) {
			if (img_user_avatar != null) {
				img_user_avatar.setUrl(user.getAvatar());
			}
			// Any type above 0 shows the badge under the avatar; 0 or a negative type hides it.
			if (user.getType() > 0) {
				this.img_isAuthor.setVisibility(View.VISIBLE);
			} else {
				this.img_isAuthor.setVisibility(View.GONE);
			}
			((TextView) userinfo_layout.findViewById(R.id.account_uname))
					.setText(user.getNickname());
			((TextView) userinfo_layout
					.findViewById(R.id.tv_account_level)).setText("用户等级:"
					+ user.getLevel() + "级");
			((TextView) userinfo_layout.findViewById(R.id.tv_location))
					.setText(user.getLocation());

			// The level line above reads, for example, "用户等级:3级" for level 3; the gender icon and
			// the level-name label are looked up again on each call.
			ImageView img_gender = ((ImageView) userinfo_layout
					.findViewById(R.id.img_gender));
			TextView tv_level_name = ((TextView) userinfo_layout
					.findViewById(R.id.tv_level_name));
			// Only the exact value "f" picks the female icon and level background; every other
			// gender value falls to the male branch.
			if (user.getGender().equals("f")) {
				tv_level_name.setBackgroundResource(R.drawable.yongh_wud);
				img_gender.setImageResource(R.drawable.ic_sex_female);
			} else {
				tv_level_name.setBackgroundResource(R.drawable.yongh_wud2);
				img_gender.setImageResource(R.drawable.ic_sex_male);
			}
			tv_level_name.setText(user.getLevelName());

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.drawable.imgbtn_uc_profile:
		// The profile header and the sign-in button both open UserActivity; only the sign-in path
		// adds the "value" extra.
		case R.id.userinfo_layout:
			this.startActivity(new Intent(v.getContext(), UserActivity.class));
			break;

		case R.id.login_and_regist:
			Intent loginIntent = new Intent(v.getContext(), UserActivity.class);
			loginIntent.putExtra("value", "美女购物");
			this.startActivity(loginIntent);
			break;

		case R.id.row_of_history:
			// History and favorites share FavAndHisActivity and are told apart by the LocalType
			// passed as "topic".
			this.startActivity(new Intent(v.getContext(),
					FavAndHisActivity.class).putExtra("topic",
					LocalProgram.LocalType.HISTORY));
			break;

		case R.id.row_of_favorite:
			this.startActivity(new Intent(v.getContext(),
					FavAndHisActivity.class).putExtra("topic",
					LocalProgram.LocalType.FAVORITE));
			break;

		case R.id.row_of_download:
			this.startActivity(new Intent(v.getContext(),
					DownloadActivity.class));
			break;

		case R.id.row_of_setting:
			this.startActivity(new Intent(v.getContext(),
					JpushConfigActivity.class));
			break;

		case R.id.row_of_feedback:
			// Feedback opens the Umeng feedback screen instead of an activity of this app.
			FeedbackAgent agent = new FeedbackAgent(v.getContext());
			agent.startFeedbackActivity();
			break;

		case R.id.row_of_recommend:
			// Marks the launch with fromUserCenter set to true.
			this.startActivity(new Intent(v.getContext(),
					RecommendActivity.class).putExtra("fromUserCenter", true));
			break;

		case R.id.row_of_checkversion:
			this.initVersion();
			break;

		case R.id.row_of_apps:
			// Opens a web page in WebViewActivity, passing the address as the intent data and a
			// label as "topic".
			Intent appIntent = new Intent(v.getContext(), WebViewActivity.class);
			appIntent.setData(Uri
					.parse("http://www.musicapp.example/push/app.action?plat=a"));
			appIntent.putExtra("topic", "精彩应用");
			this.startActivity(appIntent);
			break;
		case R.id.row_of_yinyue:
			startActivity(new Intent(v.getContext(), HuiyuanActivity.class));
			break;
		case R.id.row_of_cailing:
			startActivity(new Intent(v.getContext(), CailingActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 *设置:友盟检测版本更新
	 */
	void initVersion() {
		// The dialog goes up first; the listener dismisses it whatever status comes back.
		showProgressDialog("正在为您检测新版本......");
		// Checks on any network, not only Wi-Fi, and turns off the library's own popup so that
		// updateListener decides what the user sees.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(updateListener); // 注册一个监听器, 获得调用友盟自动更新功能的回调.
		// update is called last, after the listener is registered, so the result reaches it.
		UmengUpdateAgent.update(getActivity());
	}

	/**
	 * 版本更新监听
	 */
	UmengUpdateListener updateListener = new UmengUpdateListener() {
		@Override
		public void onUpdateReturned(int updateStatus,
				UpdateResponse updateInfo) {
			// Dismissed before the switch, so a status outside 0 to 3 still clears the dialog but
			// shows no message.
			dismissProgressDialog();
			switch (updateStatus) {
			case 0: // has update
				UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
				break;
			case 1: // has no update
				showMsg("当前是最新版本");
				break;
			case 2: // none wifi
				showMsg("没有wifi连接， 只在wifi下更新");
				break;
			case 3: // time out
				showMsg("连接超时，请稍候重试！");
				break;
			}
		}
	};

	/**用于加载对话框*/
	ProgressDialog mProgressDialog;

	/**
	 * @param msg
	 * @return void
	 * @function 显示加载对话框
	 */
	void showProgressDialog(String msg) {
		// Created lazily and then reused; dismissProgressDialog sets it to null, so the next call
		// builds a fresh dialog bound to the current activity.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setIndeterminate(true);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	/**
	 * @return void
	 * @function 关闭对话框
	 */
	void dismissProgressDialog() {
		// No effect when there is no dialog or after onDestroy has run.
		if (mProgressDialog != null && !destoryed) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * @param msg
	 * @return void
	 * @function 显示提示消息
	 */
	void showMsg(String msg) {
		SystemTools.show_msg(getActivity(), msg);
	}

	/**
	 *@category：异步查询音乐集合AsyncTask
	 */
	private class myAsyncSearchMusic extends
			AsyncTask<String, Void, MusicListRsp> {

		@Override
		protected void onPreExecute() {
			// Uses the same dialog as the version check; if it is already up, only its message
			// changes.
			showProgressDialog("正在加载信息，请稍等...");
		}

		protected MusicListRsp doInBackground(String... params) {
			MusicListRsp mMusicListRsp = null;
			try {
				// The keyword is URL-encoded before the query; the other arguments are fixed
				// values.
				mMusicListRsp = MusicQueryInterface.getMusicsByKey(getActivity(),
						URLEncoder.encode(params[0]), "2", 1, 8);
			} catch (Exception e) {
				// Any failure is logged and leaves the result null, which onPostExecute reports as
				// a network error.
				Log.e("my_log", "myAsyncDataGet err");
				Log.e("my_log", e.getMessage(), e);
			}
			return mMusicListRsp;
		}

		protected void onPostExecute(MusicListRsp result) {
			dismissProgressDialog();
			if (result != null) {
				// A response without a music list is shown to the user as its toString text.
				if (result.getMusics() == null) {
					showMsg(result.toString());
				} else {
					// Stores the list in the static ShockwaveApp.musicLs before starting
					// HuiyuanActivity, so the data is in place when that screen opens.
					ShockwaveApp.musicLs = result;
					Intent intent = new Intent(getActivity(),
							HuiyuanActivity.class);
					startActivity(intent);
				}
			} else {
				showMsg("网络连接错误");
			}
		}
	}

}
