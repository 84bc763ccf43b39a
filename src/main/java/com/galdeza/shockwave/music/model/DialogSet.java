package com.galdeza.shockwave.music.model;

import android.content.DialogInterface;

/**
 * What a simple dialog shows: title, message, which buttons (submit, cancel), whether a progress
 * bar spins, and who hears the buttons.
 */
public class DialogSet {

	private String title;
	private String msg;
	private boolean submit;
	private boolean cancel;
	private boolean load;
	private DialogInterface.OnClickListener listener;

	public DialogSet(String title, String msg, boolean submit, boolean cancel, boolean load,
			DialogInterface.OnClickListener listener) {
		this.title = title;
		this.msg = msg;
		this.submit = submit;
		this.cancel = cancel;
		this.load = load;
		this.listener = listener;
	}

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSubmit() {
		return submit;
	}

	public boolean isCancel() {
		return cancel;
	}

	public boolean isLoad() {
		return load;
	}

	public DialogInterface.OnClickListener getListener() {
		return listener;
	}
}
