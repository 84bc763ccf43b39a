/*
 * Lets the signed-in user bind an email address to the account. The field starts with the current
 * email. A click validates the text, asks for confirmation in a SimpleDialogFragment, and only the
 * dialog's positive button starts SendVerificationMailTask with the address kept in mail.
 * init_view_data handles that task's ErrorMessage: on code "0" it stores the address on
 * ShockwaveApp.appUser and saves it through UserService, otherwise it shows the server's message.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.UserActivity;
import com.galdeza.shockwave.music.data.UserService;
import com.galdeza.shockwave.music.model.ErrorMessage;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SystemTools;

public class UserBindMailFragment extends BaseFragment implements View.OnClickListener {
	private EditText bind_edit_mail;
	private Button bind_btn_mail;
	private View bind_alert;
	/**
	 * Address read at click time; the dialog listener and the success branch both use it, so it
	 * must be set before the task starts.
	 */
	private String mail;
	private UserService user_service;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_user_bind_mail, container,false);
		user_service=new UserService(getActivity());
		init(view);
		return view;
	}

	private void init(View v) {
		initTopView();
		bind_edit_mail = (EditText) v.findViewById(R.id.bind_edit_mail);
		bind_btn_mail = (Button) v.findViewById(R.id.bind_btn_mail);
		bind_btn_mail.setOnClickListener(this);
		bind_alert = v.findViewById(R.id.bind_alert);
		// Prefills the field with the email already held by the app user.
		bind_edit_mail.setText(ShockwaveApp.appUser.getEmail());
	}
	@Override
	public void changeTop(){
		top_btn_more.setVisibility(View.GONE);
		fragment_subtopbar_topic.setText("我的账户");
		top_btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		closeSoftKeyboard();
		FragmentActivity activity = (FragmentActivity) v.getContext();
		if (activity != null && activity instanceof UserActivity) {
			switch (v.getId()) {
				case R.id.img_btn_back:
					((UserActivity)activity).goBack();
					break;
				case R.id.bind_btn_mail:
					mail=bind_edit_mail.getText().toString();
					// Checks run in order: empty text first, then format. Only an address that
					// passes both reaches the confirmation dialog.
					if (chickStrings(mail)) {
						if (chickMail(mail)) {
							SimpleDialogFragment.show((FragmentActivity) v.getContext(),
									"如果您进行邮箱绑定，将用此邮箱登录，原登录账号失效。", click);
						}
						else {
							SystemTools.show_msg(v.getContext(),R.string.string_usermail_error);
						}
					}
					else{
						SystemTools.show_msg(v.getContext(),
								R.string.string_usermail_null);
					}
					break;

				default:
					break;
			}
		}
	}
	/**
	 * Any button other than the positive one does nothing, so no request is sent.
	 */
	DialogInterface.OnClickListener click=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				new SendVerificationMailTask().execute(mail);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void init_view_data(MirageTask task, Object data) {
		if(task instanceof SendVerificationMailTask){
			if(((ErrorMessage)data).getErrorCode().equals("0")){
				// Showing the alert and hiding the button leaves no way to submit again from this
				// screen.
				bind_alert.setVisibility(View.VISIBLE);
				bind_btn_mail.setVisibility(View.GONE);
				ShockwaveApp.appUser.setEmail(mail);
				user_service.saveCurrentUser2DB();
			}
			else{
				// On a non-zero code, the server's own message is shown, prefixed with a space.
				SystemTools.show_msg(bind_edit_mail.getContext()," "+((ErrorMessage)data).getErrorMessage());
			}
		}
	}
	/**
	 * 邮箱绑定
	 */
	private class SendVerificationMailTask extends MirageTask{
		public SendVerificationMailTask(){
			super(UserBindMailFragment.this);
		}
		@Override
		protected Object doInBackground(Object... str) {
			// Stays null when the request throws; the exception is passed to onError instead.
			ErrorMessage error=null;
			try {
				error=HttpRequester.uploadMail(str[0].toString());
			} catch (Exception e) {
				onError(e);
			}
			return error;
		}
	}
}
