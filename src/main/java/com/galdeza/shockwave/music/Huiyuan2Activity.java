/*
 * Offers two downloads for one song, a ring download and a full-song download. onCreate reads the
 * song name and two content ids from the intent, shows the name under a SubTopBarFragment title
 * bar, and wires one button to each CPManagerInterface query. When a query's OrderResult carries a
 * download URL, down hands it to the system DownloadManager and the user is told where the file
 * goes. Without a URL, the result message is shown instead.
 */
package com.galdeza.shockwave.music;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.galdeza.shockwave.music.fragment.SubTopBarFragment;
import com.galdeza.shockwave.music.util.SystemTools;

public class Huiyuan2Activity extends FragmentActivity{

	
	MusicInfo music;
	
	String serviceId="YOUR_SERVICE_ID";
	String zhenlin_id;
	String quanqu_id;
	String song_name;
	
	TextView song_tv;
	ProgressDialog mProgressDialog;
	
	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hy2);
		
		song_tv = (TextView)findViewById(R.id.song_tv);
		
		Intent it2 = this.getIntent();
		// Any of these three extras may be null; a null name shows an empty title, and string
		// concatenation turns it into "null" in the file names.
		song_name = it2.getStringExtra("name");
		zhenlin_id = it2.getStringExtra("zlId");
		quanqu_id = it2.getStringExtra("qqId");
		
		song_tv.setText(song_name);
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
		Bundle args = new Bundle();
		args.putString("topic", song_name);
		subTopBarFragment = new SubTopBarFragment();
		subTopBarFragment.setArguments(args);
		mFragmentTransaction.add(R.id.content_fragment_top, subTopBarFragment);
		mFragmentTransaction.commit();
		Button btn1 = (Button)findViewById(R.id.hy_btn1);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Queries with zhenlin_id. The callback runs once the SDK answers, and only a
				// non-null download URL starts a download.
				CPManagerInterface.queryCPVibrateRingDownloadUrl(Huiyuan2Activity.this, serviceId,
						zhenlin_id, null, new CMMusicCallback<OrderResult>()
				{

					public void operationResult(OrderResult paramAnonymousResult)
					{
						if(paramAnonymousResult.getDownUrl() != null){
							down(paramAnonymousResult.getDownUrl(),song_name+"振铃下载");
							showToast("在/download目录下查看振铃下载");
							Toast.makeText(Huiyuan2Activity.this, "开始下载", Toast.LENGTH_SHORT).show();
						}else{
							showMsg(paramAnonymousResult.getResMsg());
						}
					}
				});
			}
		});
		Button btn2 = (Button)findViewById(R.id.hy_btn2);
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Same flow as the first button, but with quanqu_id and the full-song query.
				CPManagerInterface.queryCPFullSongDownloadUrl(Huiyuan2Activity.this, serviceId, quanqu_id, null,
						new CMMusicCallback<OrderResult>()
				{
					public void operationResult(OrderResult paramAnonymousResult)
					{
						if(paramAnonymousResult.getDownUrl() != null){
							down(paramAnonymousResult.getDownUrl(),song_name+"全曲下载");
							showToast("在/download目录下查看全曲下载");
							Toast.makeText(Huiyuan2Activity.this, "开始下载", Toast.LENGTH_SHORT).show();
						}else{
							showMsg(paramAnonymousResult.getResMsg());
						}
					}
				});
			}
		});
	}
	

	
	
	
	/**
	 * Creates the indeterminate dialog once and reuses it for later messages until
	 * dismissProgressDialog drops it.
	 */
	void showProgressDialog(String message)
	{
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(Huiyuan2Activity.this);
			mProgressDialog.setIndeterminate(true);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	void dismissProgressDialog()
	{
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			// Cleared so that the next showProgressDialog builds a fresh dialog.
			mProgressDialog = null;
		}
	}
	void showMsg(String msg)
	{
		SystemTools.show_msg(this, msg);
	}
	/**
	 * Any exception while building or enqueuing the request is caught and reported as no download
	 * tool being found. Examples are a URL that is not HTTP or HTTPS, a null download service, or
	 * external storage that cannot be written.
	 */
	void down(String url,String name){
		pf(url);
		boolean isMar = false;
		try{
			DownloadManager dm = (DownloadManager)getSystemService("download");
			
			Uri uri = Uri.parse(url);
			DownloadManager.Request mRequest = new DownloadManager.Request(uri);
			// Allows both Wi-Fi and mobile data, and keeps the notification shown while the
			// download runs and after it completes.
			mRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			mRequest.setTitle("下载");
			mRequest.setDescription(name);
			mRequest.setShowRunningNotification(true);
			mRequest.setVisibleInDownloadsUi(true); 
			mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); 
			// Saves the file as name plus ".mp3" in the public /download/ folder.
			mRequest.setDestinationInExternalPublicDir("/download/",name+".mp3");
			 
			dm.enqueue(mRequest);
		}catch(Exception e){
			isMar = true;
		}
		if(isMar)
			showToast("未找到下载工具");
	}
	/**
	 * Despite the name, shows a modal AlertDialog whose single button only closes it.
	 */
	public void showToast(String msg)
	{
		AlertDialog.Builder localBuilder1 = new AlertDialog.Builder(this);
		localBuilder1.setTitle("温馨提示").setMessage(msg).setPositiveButton("确定", null).show();
	}
	void pf(String url)
	{
		// Logs at error level under the tag my_log; a null URL logs only the prefix.
		if (url != null)
			Log.e("my_log", "pf:"+url);
		else
			Log.e("my_log", "pf:");
	}
	

	/**
	 * Set in onCreate when the title bar fragment is added.
	 */
	private SubTopBarFragment subTopBarFragment;
}
