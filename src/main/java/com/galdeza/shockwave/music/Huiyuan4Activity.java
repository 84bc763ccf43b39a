/*
 * Takes an entry's name and ids from the launching intent, shows the name as the top bar title,
 * and offers two downloads. The first button asks VibrateRingManagerInterface for a URL using
 * zlId, and the second asks FullSongManagerInterface using qqId. A returned URL is enqueued with
 * the system DownloadManager into the public "/download/" directory, with the name plus a suffix
 * plus ".mp3" as the file name. down and down2 set the shared downFailed flag, which each callback
 * checks right after the call to decide whether to announce the download.
 */
package com.galdeza.shockwave.music;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.galdeza.shockwave.music.fragment.SubTopBarFragment;

import java.io.File;

public class Huiyuan4Activity extends FragmentActivity {
	private SubTopBarFragment subTopBarFragment;
	String name;
	String zlId;
	String qqId;
	String clId;
	TextView extraImgBtn = null;
	/**
	 * Written on every down or down2 call and read right after it by the same callback, so it
	 * reflects only the latest enqueue attempt.
	 */
	private boolean downFailed;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("my_log","Yi2Activity:");
		setContentView(R.layout.activity_yi2);
		
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		zlId = intent.getStringExtra("zlId");
		qqId = intent.getStringExtra("qqId");
		clId = intent.getStringExtra("clId");

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("topic", name);
		subTopBarFragment = new SubTopBarFragment();
		subTopBarFragment.setArguments(bundle);
		ft.add(R.id.content_fragment_top, subTopBarFragment);
		ft.commit();
		Button btn1=(Button) findViewById(R.id.yidong_btn1);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				VibrateRingManagerInterface.queryVibrateRingDownloadUrl(
						Huiyuan4Activity.this,  zlId,  new CMMusicCallback<OrderResult>() {
							@Override
							public void operationResult(OrderResult res) {
								if (res != null) {
									if (res.getDownUrl() != null) {
										// down2 runs synchronously, so downFailed is already set
										// when the next line checks it; for the name "abc" the
										// file becomes "abc振铃下载.mp3" in the download directory.
										down2(res.getDownUrl(),name+"振铃下载");
										if (!downFailed) {
											showToast("在/download目录下查看振铃下载");
											Toast.makeText(Huiyuan4Activity.this, "开始下载", Toast.LENGTH_SHORT).show();
										}
									} else {
										// Without a URL the server message is shown instead; a
										// null res shows nothing at all.
										showToast(res.getResMsg());
									}
								}
							}
						});
				}
		});
		Button btn3=(Button) findViewById(R.id.yidong_btn3);
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {				
				FullSongManagerInterface.getFullSongDownloadUrl(Huiyuan4Activity.this, qqId, new CMMusicCallback<OrderResult>() {
					@Override
					public void operationResult(OrderResult res) {
						if (res != null) {
							if (res.getDownUrl() != null) {
								// Same flow as the first button, but it uses down and the
								// full-song suffix in the file name.
								down(res.getDownUrl(),name+"全曲下载");
								if (!downFailed) {
									showToast("在/download目录下查看全曲下载");
									Toast.makeText(Huiyuan4Activity.this, "开始下载", Toast.LENGTH_SHORT).show();
								}
							} else {
								showToast(res.getResMsg());
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * Guesses the MIME type from the URL's extension; if no activity can handle the ACTION_VIEW
	 * intent, startActivity throws and the message below is shown.
	 */
	void play(String pf) {
		boolean c = false;
		try {
			String extension = MimeTypeMap.getFileExtensionFromUrl(pf);
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
			mediaIntent.setDataAndType(Uri.parse(pf), mimeType);
			startActivity(mediaIntent);
		} catch (Exception e) {
			c = true;
		}
		if (c)
			showToast("未找到播放工具");
	}

	//Android includes download manager to download large files in background.
	void down(String pf,String desc) {
		pf(pf);
		boolean c = false;
		try {
			DownloadManager downloadmanager = (DownloadManager) 
			getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(pf);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// Both mobile and Wi-Fi connections are allowed, so the download starts on whichever
			// is available.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
			request.setTitle("下载");
			request.setDescription(desc);
			request.setShowRunningNotification(true);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setVisibleInDownloadsUi(true);
			// desc serves as both the notification description and the file name, so the two
			// always match.
			request.setDestinationInExternalPublicDir("/download/", desc + ".mp3");
			downloadmanager.enqueue(request);
		}catch (Exception e) {
			e.printStackTrace();
			c = true;
		}
		// The flag is reset on success as well, clearing an earlier failure.
		downFailed = c;
		if (c)
			showToast("未找到下载工具");
	}
	//Android includes download manager to download large files in background.
		void down2(String pf,String desc) {
			// Same request as down; the only differences are that exceptions are not printed and
			// the notification settings are applied in a different order.
			pf(pf);
			boolean c = false;
			try {
				DownloadManager downloadmanager = (DownloadManager) 
				getSystemService(Context.DOWNLOAD_SERVICE);
				Uri uri = Uri.parse(pf);
				DownloadManager.Request request = new DownloadManager.Request(uri);
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
				request.setTitle("下载");
				request.setDescription(desc);
				request.setShowRunningNotification(true);
				request.setVisibleInDownloadsUi(true);
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);	
				request.setDestinationInExternalPublicDir("/download/", desc + ".mp3");
				downloadmanager.enqueue(request);
	           
			}catch (Exception e) {
				c = true;
			}
			downFailed = c;
			if (c)
				showToast("未找到下载工具");
		}
	
	/**
	 * Uses an alert dialog with a single confirm button rather than a Toast, so the message stays
	 * until it is dismissed.
	 */
	public void showToast(String ss){
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("温馨提示").setMessage(ss)
	    .setPositiveButton("确定", null).show();
	}


	/**
	 * A null URL is logged with an empty value instead of the text "null".
	 */
	void pf(String pf) {
		if (pf == null) {
			Log.e("my_log", "pf:");
		}else {
			Log.e("my_log", "pf:" + pf);
		}
	}	
	/**
	 * Returns the external storage root path when the storage state is MEDIA_MOUNTED.
	 */
	public String getSDPath(){
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
		if(sdCardExist)
		{   
		//获取根目录
		   sdDir = Environment.getExternalStorageDirectory();
		}   
		return sdDir.toString(); 
		
	}


}
