package com.galdeza.shockwave.music.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.galdeza.shockwave.music.model.DialogSet;

/**
 * Confirmation dialog (message, OK and Cancel) kept by the fragment manager. The listener hears
 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public class SimpleDialogFragment extends DialogFragment {

	private DialogSet set;

	public static void show(FragmentActivity activity, String msg, DialogInterface.OnClickListener listener) {
		SimpleDialogFragment fragment = new SimpleDialogFragment();
		fragment.set = new DialogSet("", msg, true, true, false, listener);
		fragment.show(activity.getSupportFragmentManager(), SimpleDialogFragment.class.getSimpleName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-created by the system after the process died: the listener is gone, so the question is dropped.
		if (set == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new SimpleDialog(getActivity(), set);
	}
}
