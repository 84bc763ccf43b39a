/*
 * An AlertDialog with its own layout, shaped by a DialogSet: an optional title and message, OK and
 * Cancel buttons each shown on request, and an optional progress bar. Button clicks go to the
 * set's listener as BUTTON_POSITIVE or BUTTON_NEGATIVE, and any click, including one on the
 * content root, then dismisses the dialog.
 */
package com.galdeza.shockwave.music.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.DialogSet;

class SimpleDialog extends AlertDialog implements View.OnClickListener{
	
	private static final int VISIBILITY_GONE = View.GONE;
	private static final int VISIBILITY_VISIBLE = View.VISIBLE;
	
	private TextView dialog_title,dialog_msg;
	
	private Button dialog_btn_ok,dialog_btn_cancel;
	
	private String title,msg;
	
	private DialogSet set;
	
	public SimpleDialog(Context context,DialogSet dialog_set) {
		super(context);
		set = dialog_set;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_simple, null, false);
		setContentView(view);
		// A click on the root falls to the default branch, so it only dismisses.
		view.setOnClickListener(this);
		init();
		setCancelable(true);
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.dialog_btn_ok:
				// The set's listener must be non-null whenever a button is shown.
				set.getListener().onClick(this, DialogInterface.BUTTON_POSITIVE);
				break;
			case R.id.dialog_btn_cancel:
				set.getListener().onClick(this, DialogInterface.BUTTON_NEGATIVE);
				break;
		default:
			break;
		}
		// Runs after the listener, so the listener sees the dialog still open.
		dismiss();
	}
	
	private void init(){
		// The button row shows if either button is requested. The progress bar shows only for a
		// loading set.
		findViewById(R.id.dialog_btn_layout).setVisibility(set.isSubmit()||set.isCancel()?VISIBILITY_VISIBLE:VISIBILITY_GONE);
		findViewById(R.id.dialog_progress_bar).setVisibility(set.isLoad()?VISIBILITY_VISIBLE:VISIBILITY_GONE);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_msg = (TextView) findViewById(R.id.dialog_msg);
		dialog_btn_ok = (Button) findViewById(R.id.dialog_btn_ok);
		dialog_btn_cancel = (Button) findViewById(R.id.dialog_btn_cancel);
		dialog_btn_cancel.setVisibility(set.isCancel()?VISIBILITY_VISIBLE:VISIBILITY_GONE);
		dialog_btn_ok.setVisibility(set.isSubmit()?VISIBILITY_VISIBLE:VISIBILITY_GONE);
		dialog_btn_ok.setOnClickListener(this);
		dialog_btn_cancel.setOnClickListener(this);
		title = set.getTitle();
		msg = set.getMsg();
		// A null or empty title or message leaves that view as the layout defines it.
		if(title!=null&&title.length()>0){
			dialog_title.setVisibility(VISIBILITY_VISIBLE);
			dialog_title.setText(title);
		}
		if(msg!=null&&msg.length()>0){
			dialog_msg.setText(msg);
		}
	}
}
