/*
 * Lets the user post a text comment on a program and rate the program once. The rating is kept
 * locally in SharedPreferences under "user_rating_id_" plus programId, and -1 means not rated yet;
 * init reads it to choose between an editable bar and a locked bar with a click overlay. Changing
 * the rating opens a confirmation dialog whose positive button runs InsertGradeTask, and the
 * publish button runs InsertReviewTask. Both tasks send message 1 to show a loading dialog, and
 * init_view_data handles their results and sends message 0 to close it.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.model.ErrorMessage;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SystemTools;

public class CommentEditFragment extends BaseFragment implements View.OnClickListener {
	
	private int programId;
	private RatingBar review_rating;
	private EditText review_send_edittext;
	private View review_rating_click;
	private TextView review_rating_textsize;
	/**
	 * SharedPreferences file name and key prefix for the locally stored per-program rating.
	 */
	protected final String system_user_rating="system_user_rating";
	protected final String user_rating_id="user_rating_id_";
	
	
	public CommentEditFragment() {
		super();
	}

	public static CommentEditFragment newInstance(int programId) {
		final CommentEditFragment f = new CommentEditFragment();
		f.putSerializable("programId", programId);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		programId = getArguments() != null ? getArguments().getInt("programId") : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_comment_edit, container, false);
		init(view);
		// Applies the keyboard state for the field's initial focus once the view is built.
		onFocusChange(review_send_edittext.isFocused());
		return view;
	}

	@Override
	protected void changeTop() {
		top_btn_more.setVisibility(View.VISIBLE);
		fragment_subtopbar_topic.setText("发表评论");
		top_btn_more.setText("发表");
		top_btn_more.setOnClickListener(this);
		top_btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		final Context activity = v.getContext();
		if (activity != null)
			switch (v.getId()) {
				case R.id.img_btn_extra:
					// Each action hides the keyboard first, so it does not stay open over the
					// toast or after leaving.
					closeSoftKeyboard(review_send_edittext,review_rating_textsize);
					// Whitespace-only text counts as empty here, but InsertReviewTask sends the
					// untrimmed text.
					if (review_send_edittext.getText().toString().trim().length()==0) {
						SystemTools.show_msg(v.getContext(), R.string.not_write_comment);
					}else{
						new InsertReviewTask().execute();
					}
					break;
				case R.id.img_btn_back:
					closeSoftKeyboard(review_send_edittext,review_rating_textsize);
					((BaseFragmentActivity) activity).goBack();
					break;
				case R.id.review_rating_click:
					closeSoftKeyboard(review_send_edittext,review_rating_textsize);
					// Reached only through the overlay, which is visible once the program has a
					// stored rating.
					SystemTools.show_msg(review_send_edittext.getContext(), "一个视频只能打分一次");
					break;
			}
	}
	
	@Override
	protected void init_view_data(MirageTask task, Object result) {
		if (task instanceof InsertGradeTask){
			// After the grade request, the rating is saved locally and the bar is locked, so later
			// visits open in read-only mode.
			putProgramRatingScore(review_rating.getContext(), review_rating.getRating());
			review_rating.setIsIndicator(true);
			review_rating.setOnRatingBarChangeListener(null);
			review_rating_click.setVisibility(View.VISIBLE);
			review_rating_click.setOnClickListener(this);
			SystemTools.show_msg(review_rating.getContext(), R.string.add_score_success);
		}else if(task instanceof InsertReviewTask){
			SystemTools.show_msg(review_rating.getContext(), R.string.add_comment_success);
			((BaseFragmentActivity) review_rating.getContext()).goBack();
		}
		// Runs after both result branches and closes the loading dialog that onPreExecute opened.
		handler.sendEmptyMessage(0);
	}
		private void init(final View v) {
			initTopView();
			review_rating = (RatingBar) v.findViewById(R.id.review_rating);
			review_rating_textsize = (TextView) v.findViewById(R.id.review_rating_textsize);
			review_send_edittext = (EditText) v.findViewById(R.id.review_send_edittext);
			review_rating_click = v.findViewById(R.id.review_rating_click);
			// getProgramRatingScore returns -1 when no rating is stored. Any other value,
			// including 0, counts as already rated.
			final float score = getProgramRatingScore(v.getContext());
			final boolean isIndicator = score != -1;
			review_rating.setIsIndicator(isIndicator);
			if (!isIndicator) {
				// When unrated, the bar starts at 0 and only then listens for changes. The overlay
				// is hidden so touches reach the bar.
				review_rating.setRating(0);
				review_rating.setOnRatingBarChangeListener(rating_bar_change_listener);
				review_rating_click.setVisibility(View.GONE);
				review_rating_click.setOnClickListener(null);
			}else{
				review_rating.setRating(score);
				review_rating.setOnRatingBarChangeListener(null);
				// When rated, the overlay sits over the locked bar and catches taps for the "only
				// once" message.
				review_rating_click.setVisibility(View.VISIBLE);
				review_rating_click.setOnClickListener(this);
			}
			review_send_edittext.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
						review_rating_textsize.setText(review_send_edittext.getText().length() + "/140");
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		
		private void onFocusChange(final boolean hasFocus) {
			final boolean isFocus = hasFocus;
			// The 100 ms delay lets the view attach before the keyboard is shown or hidden; hiding
			// needs the field's window token.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					final InputMethodManager imm = (InputMethodManager) review_send_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (isFocus) {
						// With focus, the soft input is toggled on; HIDE_NOT_ALWAYS lets the
						// system hide it again when it was shown this way.
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						imm.hideSoftInputFromWindow(review_send_edittext.getWindowToken(), 0);
					}
				}
			}, 100);
		}

		private class InsertReviewTask extends MirageTask {
			private InsertReviewTask() {
				super(CommentEditFragment.this);
			}

			protected void onPreExecute() {
				handler.sendEmptyMessage(1);
				super.onPreExecute();
			}
			
			protected ErrorMessage doInBackground(Object... params) {
				ErrorMessage errorMessages=null;
				try {
					errorMessages = HttpRequester.insertReview(programId+"", ShockwaveApp.appUser.getUid()+"",
							review_send_edittext.getText()
							.toString());
				} catch (Exception e) {
					// On an exception the task calls onError and returns null, so no ErrorMessage
					// is produced.
					onError(e);
				}
				return errorMessages;
			}
		}
		
		private class InsertGradeTask extends MirageTask {
			private InsertGradeTask() {
				super(CommentEditFragment.this);
			}

			protected void onPreExecute() {
				handler.sendEmptyMessage(1);
				super.onPreExecute();
			}

			protected ErrorMessage doInBackground(Object... params) {
				ErrorMessage errorMessages=null;
				try {
					// The current rating is sent as a string, so 3.5 stars becomes "3.5". The user
					// id comes from the global ShockwaveApp.appUser.
					errorMessages = HttpRequester.insertGrade(programId+"", ShockwaveApp.appUser.getUid()+"", review_rating.getRating()+"");
				} catch (Exception e) {
					onError(e);
				}
				return errorMessages;
			}
		}
		
		private RatingBar.OnRatingBarChangeListener rating_bar_change_listener = new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean fromUser) {
				// This fires on every rating change and asks for confirmation, showing the chosen
				// value (for example 4.0). Nothing is sent until the user confirms.
				SimpleDialogFragment.show((FragmentActivity) ratingBar.getContext(), "谢谢您的支持，您的打分为" + rating + "分", rating_listener);
			}
		};
		
		private DialogInterface.OnClickListener rating_listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int btn) {
				switch (btn) {
					case DialogInterface.BUTTON_POSITIVE:
						// A programId of 0, the default when arguments are missing, blocks sending
						// the grade.
						if (programId!=0) {
							new InsertGradeTask().execute();
						}
						break;
					default:
						break;
				}
			}
		};
		
		protected Float getProgramRatingScore(final Context context) {
			// Reads the stored rating for this program, or -1 if none has been saved.
			return context.getSharedPreferences(system_user_rating, Context.MODE_PRIVATE).getFloat(user_rating_id + programId, -1);
		}

		/**
		 * 储存用户评分
		 * @param context
		 */
		protected void putProgramRatingScore(final Context context,final float score) {
			// commit() writes synchronously, so the value is stored before the bar is locked.
			context.getSharedPreferences(system_user_rating, Context.MODE_PRIVATE).edit().putFloat(user_rating_id + programId, score).commit();
		}
		
		/**
		 * Created without a looper argument, so it runs messages on the looper of the thread that
		 * builds the fragment. Message 0 closes the progress dialog and 1 opens it.
		 */
		protected final Handler handler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
					case 0:
						dismissProgressDialog();
						break;
					case 1:
						showLoadingProgressDialog();
						break;
				}
				super.handleMessage(msg);
			}
		}; 

}
