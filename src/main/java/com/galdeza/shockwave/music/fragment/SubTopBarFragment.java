package com.galdeza.shockwave.music.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.R;

/**
 * Title bar of a screen: back button, title (argument "topic") and an extra button. Back goes to the
 * listener set here, else back a page (BaseFragmentActivity) or closes the screen. The extra button shows
 * when the host activity is an OnExtraImgBtnOnClickListener and reports to it.
 */
public class SubTopBarFragment extends Fragment implements View.OnClickListener {

	public interface OnBackImgBtnOnclickListener {
		void OnBackImgBtnOnClick();
	}

	public interface OnExtraImgBtnOnClickListener {
		void OnExtraImgBtnOnClick();
	}

	private OnBackImgBtnOnclickListener mBackListener;
	private String mTopic;
	private TextView mTopicView;

	public void setOnBackImgBtnClickListener(OnBackImgBtnOnclickListener listener) {
		mBackListener = listener;
	}

	public void updateTopic(String topic) {
		mTopic = topic;
		if (mTopicView != null) {
			mTopicView.setText(topic);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_subtopbar, container, false);
		if (mTopic == null && getArguments() != null) {
			mTopic = getArguments().getString("topic");
		}
		mTopicView = (TextView) v.findViewById(R.id.fragment_subtopbar_topic);
		mTopicView.setText(mTopic);
		v.findViewById(R.id.img_btn_back).setOnClickListener(this);
		View extra = v.findViewById(R.id.img_btn_extra);
		extra.setOnClickListener(this);
		extra.setVisibility(getActivity() instanceof OnExtraImgBtnOnClickListener ? View.VISIBLE : View.GONE);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mTopicView = null;
	}

	@Override
	public void onClick(View v) {
		FragmentActivity activity = getActivity();
		if (v.getId() == R.id.img_btn_extra) {
			if (activity instanceof OnExtraImgBtnOnClickListener) {
				((OnExtraImgBtnOnClickListener) activity).OnExtraImgBtnOnClick();
			}
		} else if (mBackListener != null) {
			mBackListener.OnBackImgBtnOnClick();
		} else if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).goBack();
		} else if (activity != null) {
			activity.finish();
		}
	}
}
