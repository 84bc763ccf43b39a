/*
 * Lets the user write a report about a chat room author and send it to the server. newInstance
 * stores programId, roomjid and authorjid in the fragment arguments, and onCreate reads them back.
 * onCreateView inflates the form and wires the editor to a live character counter. The top bar's
 * send button runs InsertReportTask, which posts the report through HttpRequester.reportHost off
 * the main thread; on success the fragment shows a notice and leaves through the hosting
 * BaseFragmentActivity.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.ErrorMessage;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SystemTools;

public class ChatroomReportFragment extends BaseFragment implements View.OnClickListener {
	
	private int programId;
	private String roomjid;
	private String authorjid;
	private Context mContext;
	private EditText review_send_edittext;
	private TextView review_rating_textsize;
	protected final String system_user_rating="system_user_rating";
	protected final String user_rating_id="user_rating_id_";
	
	public ChatroomReportFragment() {
		super();
	}

	/**
	 * The two getArguments() calls after putSerializable need that call to have created the
	 * arguments bundle; otherwise they would throw. The context is kept only in a field and is not
	 * part of the arguments.
	 */
	public static ChatroomReportFragment newInstance(Context context, int programId,String roomjid,String authorjid) {
		final ChatroomReportFragment f = new ChatroomReportFragment();
		f.putSerializable("programId", programId);
		f.getArguments().putSerializable("roomjid", roomjid);
		f.getArguments().putSerializable("authorjid", authorjid);
		f.mContext = context;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the arguments are missing, the defaults are programId 0 and empty jids, so a report
		// would then be sent with those values.
		programId = getArguments() != null ? getArguments().getInt("programId") : 0;
		roomjid = getArguments() != null ? getArguments().getString("roomjid") : "";
		authorjid = getArguments() != null ? getArguments().getString("authorjid") : "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_chatroom_report, container, false);
		init(view);
		return view;
	}

	@Override
	protected void changeTop() {
		// The shared top bar is reused: its extra button becomes the send button, and both buttons
		// route to this fragment's onClick.
		top_btn_more.setBackgroundResource(R.drawable.top_extra_selector_bg);
		top_btn_more.setVisibility(View.VISIBLE);
		fragment_subtopbar_topic.setText("举报内容");
		top_btn_more.setText("发送");
		top_btn_more.setOnClickListener(this);
		top_btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		final Context activity = v.getContext();
		switch (v.getId()) {
			case R.id.img_btn_extra:
				
				// Surrounding whitespace is trimmed before the empty check, so input of only
				// spaces gets the not_write_comment prompt and is not sent.
				String reportContext=review_send_edittext.getText().toString().trim();
				if (reportContext.length()==0) {
					SystemTools.show_msg(v.getContext(), R.string.not_write_comment);
				}else{
					// The trimmed text is passed to the task as its only parameter, which
					// doInBackground reads as params[0].
					new InsertReportTask().execute(reportContext);
				}
				break;
			case R.id.img_btn_back:
				((BaseFragmentActivity) activity).goBack();
				break;
		}
	}
	
		private void init(final View v) {
			initTopView();
			review_send_edittext = (EditText) v.findViewById(R.id.review_send_edittext);
			review_rating_textsize=(TextView) v.findViewById(R.id.review_rating_textsize);
			review_send_edittext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Tapping the field opens the soft keyboard explicitly, using a helper
					// inherited from BaseFragment.
					OpenSoftKeyboard(review_send_edittext);
				}
			});
			review_send_edittext.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(review_rating_textsize!=null){
						// Shows the raw length, including spaces, against 140; for example, 12
						// typed characters display "12/140".
						review_rating_textsize.setText(review_send_edittext.getText().length() + "/140");
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		
		private class InsertReportTask extends AsyncTask<String, Void, ErrorMessage> {
			protected ErrorMessage doInBackground(String... params) {
				// programId is turned into a string by concatenation, so 57 is sent as "57".
				return HttpRequester.reportHost(programId+"", roomjid,authorjid,params[0]);
			}
			
			@Override
			protected void onPostExecute(ErrorMessage result) {
				// An error code of "0" means success; any other code shows the server's own
				// message and keeps the form open so the user can retry.
				if(!result.getErrorCode().equals("0")){
					SystemTools.show_msg(review_send_edittext.getContext(), result.getErrorMessage());
				}else{
					SystemTools.show_msg(review_send_edittext.getContext(), R.string.add_report_success);
					((BaseFragmentActivity) review_send_edittext.getContext()).goBack();
				}
			}
		}

}
