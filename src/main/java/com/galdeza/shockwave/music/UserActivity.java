package com.galdeza.shockwave.music;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.galdeza.shockwave.music.fragment.UserAccountFragment;
import com.galdeza.shockwave.music.fragment.UserSigninFragment;
import com.galdeza.shockwave.music.model.ErrorMessage;
import com.galdeza.shockwave.music.sns.weibo.SinaLogin;
import com.galdeza.shockwave.music.util.HttpRequester;

import java.io.IOException;
import java.io.InputStream;

/**
 * Host of the account pages: sign-in (when nobody is signed in) or the account page. Started for
 * a result with "is_home_request", it returns RESULT_OK once someone has signed in.
 */
public class UserActivity extends BaseFragmentActivity {
	private static final String TAG = UserActivity.class.getSimpleName();
	private static final int REQUEST_PICTURE = 1;
	private static final int REQUEST_CAMERA = 2;
	/** Longest side of an avatar picked from the gallery. */
	private static final int ICON_SIZE = 320;
	private boolean is_home_request = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		is_home_request = getIntent().getBooleanExtra("is_home_request", false);
		initFragment(R.id.fragment_layout_top, getTopFragment("登录"));
		if (ShockwaveApp.appUser.isOnLine()) {
			toAccount();
		} else {
			initFragment(R.id.fragment_layout_main, new UserSigninFragment());
		}
	}

	@Override
	public void toAccount() {
		super.toAccount();
		if (is_home_request) {
			setResult(RESULT_OK);
			finish();
		}
	}

	public void toSharSina() {
		new SinaLogin(this, 0).loginBySina(this);
	}

	public void toSharTencent() {
		showToast(R.string.string_tencent_unsupported);
	}

	public void fromPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICTURE);
	}

	public void fromCamera() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICTURE && requestCode != REQUEST_CAMERA) {
			// Weibo sign-in answers here.
			if (SinaLogin.mSsoHandler != null) {
				SinaLogin.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			return;
		}
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap icon = null;
		if (requestCode == REQUEST_PICTURE && data.getData() != null) {
			icon = readPicture(data.getData());
		} else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
			icon = (Bitmap) data.getExtras().get("data");
		}
		if (icon != null) {
			new UploadIconTask().execute(icon);
		}
	}

	private Bitmap readPicture(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > ICON_SIZE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			Log.e(TAG, "can't read picture " + uri, e);
			return null;
		}
	}

	/**
	 * Uploads the new avatar; the account page shows it once the server took it.
	 */
	private class UploadIconTask extends AsyncTask<Bitmap, Void, ErrorMessage> {
		private Bitmap icon;

		@Override
		protected ErrorMessage doInBackground(Bitmap... params) {
			icon = params[0];
			return HttpRequester.uploadFile(icon);
		}

		@Override
		protected void onPostExecute(ErrorMessage result) {
			if (result != null && "0".equals(result.getErrorCode())) {
				Fragment fragment = getFragmentById(R.id.fragment_layout_main);
				if (fragment instanceof UserAccountFragment) {
					((UserAccountFragment) fragment).setUserIcon(icon);
				}
				showToast(R.string.string_save_successful);
			} else {
				showToast(result != null ? result.getErrorMessage() : "上传头像失败");
			}
		}
	}
}
