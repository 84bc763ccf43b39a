/*
 * Shows the comments on one program in a list and opens CommentEditFragment from the top bar or
 * the bottom bar. LoadCommentListTask fetches the comments through HttpRequester.getCommentsById,
 * and the result arrives in init_view_data, which fills CommentListAdapter. While loading, the
 * empty view shows a waiting text, which changes to an "empty list" text after the result arrives.
 * Rows reuse their views through a CommentListItemCache kept as the view's tag.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.adapter.SimpleAdapter;
import com.galdeza.shockwave.music.model.Comment;
import com.galdeza.shockwave.music.model.CommentList;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.widget.AsyncImageView;
import com.galdeza.shockwave.music.wxapi.MyWeixinDialogItem;

import java.util.ArrayList;

/** 评论列表 */
public class CommentListFragment extends BaseFragment implements View.OnClickListener {
	
	private int programId;
	private ListView listview;
	private TextView empty;
	private RelativeLayout mBottomLayout;
	ArrayList<MyWeixinDialogItem> mItems = new ArrayList<MyWeixinDialogItem>();
	private CommentListAdapter adapter;

	public CommentListFragment() {
		super();
	}

	public static CommentListFragment newInstance(int programId) {
		final CommentListFragment f = new CommentListFragment();
		f.putSerializable("programId", programId);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the fragment was created without arguments.
		programId = getArguments() != null ? getArguments().getInt("programId") : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.myfragment_list, container, false);
		init(view);
		// The fetch starts once the adapter and empty view exist, so the result always has a list
		// to fill.
		new LoadCommentListTask().execute();
		return view;
	}
	
	private void init(final View v) {
		initTopView();
		listview = (ListView) v.findViewById(android.R.id.list);
		empty = (TextView) v.findViewById(android.R.id.empty);
		// Text shown until the first result arrives; init_view_data then replaces it.
		empty.setText("正在为您加载信息，请稍等……");
		
		mBottomLayout = (RelativeLayout) v.findViewById(R.id.addcomment_layout_bottom);
		mBottomLayout.setOnClickListener(this);
		
		listview.setAdapter(adapter = new CommentListAdapter());
		// The list shows this TextView whenever the adapter has no items, both before and after
		// loading.
		listview.setEmptyView(empty);
	}
	
	@Override
	protected void changeTop() {
		// Also starts a fetch whenever the top bar is configured, separate from the one in
		// onCreateView.
		new LoadCommentListTask().execute();
		top_btn_more.setVisibility(View.VISIBLE);
		fragment_subtopbar_topic.setText("评论列表");
		top_btn_more.setText("评论");
		top_btn_more.setOnClickListener(this);
		top_btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		final Context activity = v.getContext();
		if (activity != null)
			switch (v.getId()) {
			case R.id.img_btn_extra:
				((BaseFragmentActivity) activity).addFragment(R.id.fragment_layout_main, CommentEditFragment.newInstance(programId));
				break;
			case R.id.img_btn_back:
				((BaseFragmentActivity) activity).goBack();
				break;
			case R.id.addcomment_layout_bottom:
				((BaseFragmentActivity) activity).addFragment(R.id.fragment_layout_main, CommentEditFragment.newInstance(programId));
				break;
		}
	}

	@Override
	protected void init_view_data(MirageTask task, Object result) {
		if (task instanceof LoadCommentListTask){
			// The result is cast to CommentList, so the task must return that type.
			adapter.refreshItems(((CommentList)result).getComments());
			// Changed only after a load, so an empty list then reads as "no comments" instead of
			// "loading".
			empty.setText("评论列表为空");
		}
	}
	
	private class LoadCommentListTask extends MirageTask {
		private LoadCommentListTask() {
			super(CommentListFragment.this);
		}

		protected CommentList doInBackground(Object... params) {
			CommentList comments = null;
			try {
				comments = HttpRequester.getCommentsById(programId, null);
			} catch (Exception e) {
				// On an exception the task reports it through onError and returns null instead of
				// a list.
				onError(e); //注意异步错误的处理
			}
			return comments;
		}
	}
	
	/* adapter */
	public class CommentListAdapter extends SimpleAdapter{

		@Override
		public View getView(int location, View convertView, ViewGroup parent) {
			// The row's data comes from the adapter's items by position.
			final Comment item = (Comment) getItem(location);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_comment_list_item, parent, false);
				// The holder is created and tagged only when a row view is inflated. Recycled
				// views reuse it, so the findViewById lookups run once per view.
				convertView.setTag(new CommentListItemCache(convertView));
			}
			((CommentListItemCache) convertView.getTag()).init(item);
			return convertView;
		}
		
	}
	
	private static final class CommentListItemCache{
		private TextView review_name,review_date,review_msg;
		private AsyncImageView review_icon;
		
		private CommentListItemCache(final View view){
			review_icon = (AsyncImageView) view.findViewById(R.id.review_icon);
			review_name = (TextView) view.findViewById(R.id.review_name);
			review_date = (TextView) view.findViewById(R.id.review_date);
			review_msg = (TextView) view.findViewById(R.id.review_msg);
		}
		
		private void init(final Comment item){
			// A null item leaves the row unchanged, so a recycled view keeps the last comment it
			// showed.
			if (item!=null) {
				// The avatar URL goes to AsyncImageView, which handles loading the image.
				review_icon.setUrl(item.getAvatar());
				review_name.setText(item.getUsername());
				review_date.setText(item.getCreated_at());
				review_msg.setText(item.getText());
			}
		}
	} 

}
