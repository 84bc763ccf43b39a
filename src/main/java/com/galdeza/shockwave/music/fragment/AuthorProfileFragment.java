package com.galdeza.shockwave.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.WebUser;
import com.galdeza.shockwave.music.model.live.ChatroomAuthor;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.widget.AsyncImageView;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 主播资料: the profile of the chat room's host (argument "Author"), read from the server; 举报 reports the
 * host of the room it came from (argument "pid", the programme).
 */
public class AuthorProfileFragment extends BaseFragment implements View.OnClickListener {
	private AsyncImageView account_photo;
	private TextView account_uname, account_level, tv_location, account_gift_rec;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_author_profile, container, false);
		initTopView();
		account_photo = (AsyncImageView) v.findViewById(R.id.account_photo);
		account_uname = (TextView) v.findViewById(R.id.account_uname);
		account_level = (TextView) v.findViewById(R.id.tv_account_level);
		tv_location = (TextView) v.findViewById(R.id.tv_location);
		account_gift_rec = (TextView) v.findViewById(R.id.account_gift_rec);
		ChatroomAuthor author = (ChatroomAuthor) getArguments().getSerializable("Author");
		if (author != null) {
			new AuthorInfoTask().execute(author.getUid());
		}
		return v;
	}

	@Override
	protected void changeTop() {
		top_btn_more.setVisibility(View.VISIBLE);
		top_btn_more.setBackgroundResource(R.drawable.top_extra_selector_bg);
		top_btn_more.setText("举报");
		top_btn_more.setOnClickListener(this);
		fragment_subtopbar_topic.setText("主播资料");
		top_btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_btn_extra) {
			String jid = ((ChatroomAuthor) getArguments().getSerializable("Author")).getJid();
			((BaseFragmentActivity) v.getContext()).addFragment(BaseFragmentActivity.view_main,
					ChatroomReportFragment.newInstance(v.getContext(), getArguments().getInt("pid"), StringUtils.parseBareAddress(jid), jid));
		} else if (v.getContext() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) v.getContext()).goBack();
		}
	}

	@Override
	protected void init_view_data(MirageTask task, Object data) {
		if (data instanceof WebUser && ((WebUser) data).getErrorCode().equals("0")) {
			WebUser user = (WebUser) data;
			account_photo.setUrl(user.getAvatar());
			account_uname.setText(user.getNickname());
			account_level.setText("用户等级:" + user.getLevel() + "级 " + user.getLevelName());
			tv_location.setText(user.getLocation());
			account_gift_rec.setText("收到的礼物:" + user.getGift_rec());
		}
	}

	private class AuthorInfoTask extends MirageTask {
		private AuthorInfoTask() {
			super(AuthorProfileFragment.this);
		}

		@Override
		protected Object doInBackground(Object... params) {
			WebUser user = null;
			try {
				user = HttpRequester.getUserBasicInfo((Integer) params[0]);
			} catch (Exception e) {
				onError(e);
			}
			return user;
		}
	}
}
