/*
 * Lists downloads under a title bar and keeps the list current from broadcasts sent by
 * DownloadService. The receiver is registered in onResume and unregistered in onPause, so updates
 * arrive only while the activity is in the foreground. Each DOWNLOAD_UPDATA item is handed to the
 * DownloadFragment in the main area.
 */
package com.galdeza.shockwave.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.galdeza.shockwave.music.data.Download;
import com.galdeza.shockwave.music.fragment.DownloadFragment;
import com.galdeza.shockwave.music.service.DownloadService;
import com.umeng.analytics.MobclickAgent;

public class DownloadActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		initFragment(R.id.fragment_layout_top,getTopFragment("我的下载"));
		initFragment(R.id.fragment_layout_main,DownloadFragment.newInstance());
	}
	
	
	private BroadcastReceiver activity_broadcastreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			DownloadService.ReceiverStatus status = (DownloadService.ReceiverStatus) arg1.getSerializableExtra("status");
			// Broadcasts without a status are ignored, and statuses other than DOWNLOAD_UPDATA
			// only raise a short toast.
			if(status != null) {
				switch(status) {
					case DOWNLOAD_UPDATA:
						download_update((Download) arg1.getSerializableExtra("item"));
						break;
					default:
						Toast.makeText(arg0, "收到 未知  消息", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}
	};
	
	protected void download_update(Download d) {
		// The fragment is looked up on each update rather than held, so an update is dropped if
		// the main area holds any other fragment.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_layout_main);
		if(fragment instanceof DownloadFragment) {
			((DownloadFragment)fragment).updata(d);
		}
	}

	@Override
	public void onResume() {
		IntentFilter filter = new IntentFilter(DownloadService.receiver_update);
		// Must stay paired with the unregister in onPause, because unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		registerReceiver(activity_broadcastreceiver, filter);
		
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		unregisterReceiver(activity_broadcastreceiver);
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
