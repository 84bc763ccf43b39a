/*
 * Shows the signed-in user's profile and lets the user edit nickname, gender and location, change
 * the avatar, and bind or unbind a phone. onCreateView wires the widgets and then starts
 * UserBasicInfotTask, whose result is copied into ShockwaveApp.appUser and the database before
 * change_user renders it. The top extra button toggles isEdit, and leaving edit mode uploads the
 * fields through UserUploadTask, which shows and hides a progress dialog through handler messages
 * 1 and 0. change_user stores true or false as the phone button's tag, and that tag later decides
 * between the unbind dialog and the bind screen.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.data.LocalUser;
import com.galdeza.shockwave.music.data.UserService;
import com.galdeza.shockwave.music.model.ErrorMessage;
import com.galdeza.shockwave.music.model.WebUser;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.widget.AsyncImageView;

import java.util.Arrays;

/**
 * 用户账户页面
 */
public class UserAccountFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag used when the fetched profile is logged.
     */
    private String Tag = "UserAccountFragment";
	private Button account_mail_phone_btn;
	private TextView account_mail_edit_phone;
	private TextView account_alert;
	/**编辑*/
	private boolean isEdit = false;
	/**iD & 手机号 & 头像*/
	private TextView edit_id,edit_phone,photo_edit;
	/**昵称 & 地址*/
	private EditText edit_name,edit_address;
	/**昵称提示 & 地址提示*/
	private TextView edit_name_text,edit_address_text;
	/**账户头像*/
	private AsyncImageView account_photo;
	/**手机绑定*/
	private Button account_more_phone_btn;
	/**性别*/
	private Spinner edit_sex;
	/**性别列表*/
	private String[] gender ={"m","f","n"};
	
	/**
	 * Set only at the end of init; changeTop re-renders only when it is true, because change_user
	 * dereferences the view fields that init assigns.
	 */
	private boolean is_init=false;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_user_account,
				container, false);
		init(v);
		// Started after init so that onPostExecute finds every widget already assigned.
		new UserBasicInfotTask().execute();
		return v;
	}
	private void init(View v){
		initTopView();
		
		account_photo = (AsyncImageView) v.findViewById(R.id.account_photo);
		account_photo.setOnClickListener(this);
		
		photo_edit = (TextView) v.findViewById(R.id.account_photo_edit);
		edit_id = (TextView) v.findViewById(R.id.account_msg_edit_id);
		edit_name = (EditText) v.findViewById(R.id.account_msg_edit_name);
		edit_address = (EditText) v.findViewById(R.id.account_msg_edit_address);
		edit_name_text = (TextView) v.findViewById(R.id.account_msg_edit_name_text);
		edit_address_text = (TextView) v.findViewById(R.id.account_msg_edit_address_text);
		edit_phone = (TextView) v.findViewById(R.id.account_more_edit_phone);
		edit_sex = (Spinner) v.findViewById(R.id.account_msg_edit_sex);
		// Each selection produces a new selected view, so its text colour is reapplied here: while
		// editing it copies edit_address's colours, otherwise edit_name_text's, so a read-only
		// gender looks like the other plain labels.
		edit_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				((TextView) ((Spinner)edit_sex).getSelectedView()).setTextColor( isEdit ? edit_address.getTextColors() : edit_name_text.getTextColors() );
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		account_more_phone_btn = (Button) v.findViewById(R.id.account_more_phone_btn);
		account_more_phone_btn.setOnClickListener(this);
		
		account_mail_phone_btn = (Button) v.findViewById(R.id.account_mail_phone_btn);
		account_mail_phone_btn.setOnClickListener(this);
		account_mail_edit_phone = (TextView) v.findViewById(R.id.account_mail_edit_phone);
		
		account_alert = (TextView) v.findViewById(R.id.account_alert);
		v.findViewById(R.id.account_btn_logout).setOnClickListener(this);
		is_init=true;
	}
	/**
	 * Shows a bitmap directly; the next change_user call replaces it by loading the avatar URL
	 * again.
	 */
	public void setUserIcon(final Bitmap bitmap){
		account_photo.setImageBitmap(bitmap);
	}
	/**
	 * Sets the title and the extra button's label to match isEdit, then re-renders from
	 * ShockwaveApp.appUser once init has run.
	 */
	public void changeTop(){
		top_btn_more.setVisibility(View.VISIBLE);
		fragment_subtopbar_topic.setText("我的账户");
		top_btn_more.setBackgroundResource(R.drawable.top_extra_selector_bg);
		top_btn_more.setOnClickListener(this);
		top_btn_more.setText(getString( isEdit ? R.string.string_done :
				R.string.string_edit));
		top_btn_back.setOnClickListener(this);
		if(is_init){
			change_user(ShockwaveApp.appUser);
		}
	}
	@Override
	public void onClick(View v) {
		closeSoftKeyboard();
		Context obj = v.getContext();
		// Every branch below casts to BaseFragmentActivity, so other contexts are ignored.
		if(obj==null||!(obj instanceof BaseFragmentActivity)){
			return;
		}
		switch (v.getId()) {
		case R.id.account_photo:{
			// The avatar picker dialog opens only in edit mode; taps outside edit mode do nothing.
			if(isEdit){
				DialogFragment newFragment = UserIconDialogFragment.newInstance();
                newFragment.show(((FragmentActivity) v.getContext()).getSupportFragmentManager(),
                        "dialog");
			}
			break;
		}
		case R.id.account_btn_logout:
		    ((BaseFragmentActivity)obj).toSignin();
			break;	
		case R.id.img_btn_back:{	
			((BaseFragmentActivity)obj).goBack();			
			break;
		}
		case R.id.img_btn_extra:{//提交编辑
			// Entering edit mode shows the EditTexts and hides the labels; leaving it copies the
			// typed text into the labels and then submits.
			isEdit = !isEdit;
			edit_name.setEnabled(isEdit);
			edit_address.setEnabled(isEdit);
			((TextView) ((Spinner)edit_sex).getSelectedView()).setTextColor( isEdit ? edit_address.getTextColors() : edit_name_text.getTextColors() );
			edit_name.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
			edit_address.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
			edit_name_text.setVisibility(isEdit ? View.GONE : View.VISIBLE);
			edit_address_text.setVisibility(isEdit ? View.GONE : View.VISIBLE);
			edit_name_text.setText(edit_name.getText().toString());
			edit_address_text.setText(edit_address.getText().toString());
			photo_edit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
			edit_sex.setClickable(isEdit);
			top_btn_more.setText( getString( isEdit ? R.string.string_done : R.string.string_edit ) );
			if(!isEdit){//发送数据
				String nickName=edit_name.getText().toString();
				String location=edit_address.getText().toString();
				// With an empty nickname nothing is uploaded and the fields revert to appUser;
				// isEdit has already flipped back to false.
				if(nickName.equals("")){
					SystemTools.show_msg(getActivity(), "请填写昵称信息");
					change_user(ShockwaveApp.appUser);
					break;
				}
				// The gender code comes from the spinner position, e.g. position 1 gives "f"; the
				// mobile argument is "", and params are ordered nickname, gender, location,
				// mobile.
				new UserUploadTask().execute(nickName, gender[edit_sex.getSelectedItemPosition()], location, "");				
			}
			break;
		}
		case R.id.account_more_phone_btn:{
			// The tag is null until change_user has run at least once, so the tap is ignored.
			if(v.getTag()==null){
				return;
			}
			// A true tag means an 11-character mobile is shown: confirm an unbind; otherwise open
			// the bind screen.
			if(v.getTag().equals(true)){
				SimpleDialogFragment.show((FragmentActivity)obj, getString(R.string.string_unbind_mobile),click);
			}else{	
				((BaseFragmentActivity)obj).toBind();					
			}
			break;
		}	
		case R.id.account_mail_phone_btn:
			((BaseFragmentActivity)obj).toBindMail();					
			break;
		}
	}
	
	/**
	 * -1 is the value of DialogInterface.BUTTON_POSITIVE, so only the positive button starts the
	 * unbind.
	 */
	DialogInterface.OnClickListener click=new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which){
			case -1:new UnbindMobileTask().execute();break;
			default:break;
			}
			
		}
		
	};
	
	private class UnbindMobileTask extends MirageTask {
		protected Object doInBackground(Object... params) {
			// If the request throws, the result stays null and onPostExecute returns at the
			// instanceof check.
			ErrorMessage result = null;
			try {
				result = HttpRequester.unbindMobile();
			} catch (Exception e) {
				onError(e);
			}
			return result;
		}
		
		protected void onPostExecute(Object result) {
			if (!(result instanceof ErrorMessage)) {
				return;
			}
			// Error code "0" means success; any other code shows the server's message and leaves
			// the binding as it is.
			if (!"0".equals(((ErrorMessage) result).getErrorCode())) {
				SystemTools.show_msg(getActivity(), ((ErrorMessage) result).getErrorMessage());
				return;
			}
			// Clears the mobile in memory and persists it, then puts the button into the same
			// unbound state that change_user uses for a missing phone.
			ShockwaveApp.appUser.setMobile("");
			UserService s = new UserService(getActivity());
			s.saveCurrentUser2DB();
			
			edit_phone.setText( "" );
			account_more_phone_btn.setBackgroundResource( R.drawable.account_bangd);
			account_more_phone_btn.setTag( false );
		}

		
	}
	private String firstName="";
	/**更新用户信息*/
	private class UserUploadTask extends AsyncTask<String, Void, ErrorMessage> {
		protected void onPreExecute() {
			super.onPreExecute();
			// Message 1 shows the progress dialog; onPostExecute sends 0 to dismiss it.
			handler.sendEmptyMessage(1);
		};

		protected ErrorMessage doInBackground(String... params) {
			String nickName = params[0];
			String gender = params[1];
			String location = params[2];
			String mobile = params[3];
			// update_basic_info takes mobile before location, so the last two params are swapped
			// here.
			return HttpRequester
					.update_basic_info(nickName, gender, mobile, location);
		}

		protected void onPostExecute(ErrorMessage result) {
			Log.e("请求更新结果返回状态",""+result);
			// On success the profile is fetched again so that the screen and database show what
			// the server stored; on failure the fields revert to appUser.
			if (result.getErrorCode().equals("0")) {
				new UserBasicInfotTask().execute();
				SystemTools.show_msg(edit_name.getContext(),
						R.string.string_save_successful);
			}else{
				SystemTools.show_msg(edit_name.getContext(),result.getErrorMessage());
				change_user(ShockwaveApp.appUser);
			}
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Maps message 0 to dismissing and 1 to showing the progress dialog.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissProgressDialog();
				break;
			case 1:
				showLoadingProgressDialog();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**用户基本信息*/
	private class UserBasicInfotTask extends AsyncTask<Void, Void, WebUser> {

		protected WebUser doInBackground(Void... params) {
			WebUser result = null;
			try {
				// Any exception is swallowed and null is returned, which onPostExecute skips.
				result = HttpRequester.getUserBasicInfo(ShockwaveApp.appUser
						.getUid());
				
			} catch (Exception e) {
				
			}
			
			return result;
		}

		protected void onPostExecute(WebUser result) {
			if(result!=null){
				Log.e(Tag,"获取用户信息"+result.toString());
				// The fetched user is saved into appUser and the database before it is rendered.
				ShockwaveApp.copyDataFromWebuserAndSaveToDb(result, getActivity());
				change_user(result);
			}
		}
	}
	/**
	 * Renders a LocalUser, used to revert after a failed or empty edit; an unknown gender such as
	 * "x" gives index -1, so the spinner falls back to position 2, "n".
	 */
	private void change_user(LocalUser user){
		account_photo.setUrl(user.getAvatar());
		edit_id.setText( user.getUname() );
		edit_name.setText( user.getNickname() );
		edit_address.setText( user.getLocation() );
		edit_name_text.setText( user.getNickname() );
		edit_address_text.setText( user.getLocation() );
		int index=Arrays.asList(gender ).indexOf(user.getGender());
		((Spinner)edit_sex).setSelection(  index==-1 ? 2 : index );
		
		String phone = user.getMobile();
		// Keeps appUser's mobile in step with what is displayed.
		ShockwaveApp.appUser.setMobile( phone );
		// The warning is hidden when the phone has exactly 11 characters or the email is verified;
		// a null or empty phone with an unverified email shows it.
		account_alert.setVisibility(((phone!=null&&11==phone.length()) || user.isEmailVerify())?View.GONE:View.VISIBLE);
		
		
		if( phone!=null && 11==phone.length() ){
			edit_phone.setText( phone );
			account_more_phone_btn.setBackgroundResource( R.drawable.account_bangdoff);
			account_more_phone_btn.setTag( true );
		}else{
			edit_phone.setText( "" );
			account_more_phone_btn.setBackgroundResource( R.drawable.account_bangd);
			account_more_phone_btn.setTag( false );
		}
		account_mail_edit_phone.setText( user.getEmail() );
		account_mail_phone_btn.setVisibility(user.isEmailVerify()?View.GONE:View.VISIBLE);
	}
	/**
	 * Same rendering steps as the LocalUser overload, applied to the freshly fetched WebUser.
	 */
	private void change_user(WebUser user){
		account_photo.setUrl(user.getAvatar());
		edit_id.setText( user.getUname() );
		edit_name.setText( user.getNickname() );
		edit_address.setText( user.getLocation() );
		edit_name_text.setText( user.getNickname() );
		edit_address_text.setText( user.getLocation() );
		int index=Arrays.asList(gender ).indexOf(user.getGender());
		((Spinner)edit_sex).setSelection(  index==-1 ? 2 : index );
		
		String phone = user.getMobile();
		ShockwaveApp.appUser.setMobile( phone );
		account_alert.setVisibility(((phone!=null&&11==phone.length()) || user.isEmailVerify())?View.GONE:View.VISIBLE);
		
		
		if( phone!=null && 11==phone.length() ){
			edit_phone.setText( phone );
			account_more_phone_btn.setBackgroundResource( R.drawable.account_bangdoff);
			account_more_phone_btn.setTag( true );
		}else{
			edit_phone.setText( "" );
			account_more_phone_btn.setBackgroundResource( R.drawable.account_bangd);
			account_more_phone_btn.setTag( false );
		}
		account_mail_edit_phone.setText( user.getEmail() );
		account_mail_phone_btn.setVisibility(user.isEmailVerify()?View.GONE:View.VISIBLE);
	}
	
}
