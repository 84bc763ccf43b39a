/*
 * Asks where a new profile picture should come from and forwards the choice to the hosting
 * UserActivity. The choices come from icon_from_list, and the cancel button has no listener, so it
 * only closes the dialog.
 */
package com.galdeza.shockwave.music.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.UserActivity;

/**
 * 头像来源 对话框
 */
public class UserIconDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
	public static UserIconDialogFragment newInstance() {
		UserIconDialogFragment dialog = new UserIconDialogFragment();
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.string_icon_from)
				.setItems(R.array.icon_from_list, this).setNegativeButton("取消", null).create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Item 0 calls fromPicture and item 1 calls fromCamera. Any other index, or a host that is
		// not a UserActivity, is ignored.
		FragmentActivity activity = getActivity();
		if (activity instanceof UserActivity) {
			switch (which) {
				case 0:
					((UserActivity) activity).fromPicture();
					break;
				case 1:
					((UserActivity) activity).fromCamera();
					break;
			}
		}
	}
}
