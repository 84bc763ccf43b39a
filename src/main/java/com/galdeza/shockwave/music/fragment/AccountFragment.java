package com.galdeza.shockwave.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.MyGiftHistoryActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.TopupActivity;
import com.galdeza.shockwave.music.data.LocalUser;
import com.galdeza.shockwave.music.widget.AsyncImageView;

/**
 * 我的账户: the signed-in user's summary with links to the profile, the gift history, top-up and
 * logout.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {
	private AsyncImageView account_photo;
	private TextView account_uname, account_level, account_coin, account_gift_rec, account_gift_send;

	public AccountFragment() {
		super();
	}

	public static AccountFragment newInstance() {
		return new AccountFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_account, container, false);
		initTopView();
		account_photo = (AsyncImageView) v.findViewById(R.id.account_photo);
		account_uname = (TextView) v.findViewById(R.id.account_uname);
		account_level = (TextView) v.findViewById(R.id.tv_account_level);
		account_coin = (TextView) v.findViewById(R.id.account_coin);
		account_gift_rec = (TextView) v.findViewById(R.id.account_gift_rec);
		account_gift_send = (TextView) v.findViewById(R.id.account_gift_send);
		account_gift_rec.setOnClickListener(this);
		account_gift_send.setOnClickListener(this);
		v.findViewById(R.id.account_profile).setOnClickListener(this);
		v.findViewById(R.id.account_topup).setOnClickListener(this);
		v.findViewById(R.id.account_btn_logout).setOnClickListener(this);
		return v;
	}

	@Override
	protected void changeTop() {
		top_btn_more.setVisibility(View.GONE);
		fragment_subtopbar_topic.setText("我的账户");
		top_btn_back.setOnClickListener(this);
		// Shown again on every return, so edits on the profile page appear here.
		LocalUser user = ShockwaveApp.appUser;
		account_photo.setUrl(user.getAvatar());
		account_uname.setText(user.getNickname());
		account_level.setText("用户等级:" + user.getLevel() + "级 " + user.getLevelName());
		account_coin.setText("中国币:" + user.getChina_coin());
		account_gift_rec.setText("收到的礼物:" + user.getGift_rec());
		account_gift_send.setText("送出的礼物:" + user.getGift_sent());
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		if (!(context instanceof BaseFragmentActivity)) {
			return;
		}
		BaseFragmentActivity activity = (BaseFragmentActivity) context;
		switch (v.getId()) {
			case R.id.img_btn_back:
				activity.goBack();
				break;
			case R.id.account_profile:
				activity.toProfile();
				break;
			case R.id.account_gift_rec:
				startActivity(new Intent(context, MyGiftHistoryActivity.class).putExtra("type", "rec"));
				break;
			case R.id.account_gift_send:
				startActivity(new Intent(context, MyGiftHistoryActivity.class).putExtra("type", "send"));
				break;
			case R.id.account_topup:
				startActivity(new Intent(context, TopupActivity.class));
				break;
			case R.id.account_btn_logout:
				activity.toSignin();
				break;
			default:
				break;
		}
	}
}
