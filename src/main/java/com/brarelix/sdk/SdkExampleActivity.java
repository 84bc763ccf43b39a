package com.brarelix.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarelix.sdk.ad.FtadSdk;
import com.brarelix.sdk.ad.view.FtadBannerView;
import com.brarelix.sdk.notify.FtNotifySdk;
import com.brarelix.sdk.stat.FtStatSdk;
import com.brarelix.sdk.wall.FtOfferSdk;
import com.brarelix.sdk.wall.FtWallSdk;

/**
 * Example host of the SDK: sets it up with its publisher ids, shows a banner ad, opens the app wall and the offer
 * wall from buttons, reports a statistics event, asks for a push and times its own stay.
 */
public class SdkExampleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BrarelixSdk.initSdkConfig(this, false);
		FtadSdk.setPublisherId("example-ads");
		FtNotifySdk.setPublisherId("example-push");
		FtWallSdk.setPublisherId("example-wall");
		FtOfferSdk.setPublisherId("example-offer");
		FtStatSdk.setPublisherId("example-stat");
		FtStatSdk.init(this);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("Ad SDK example");
		root.addView(title);
		FtadBannerView banner = new FtadBannerView(this);
		banner.setAdIdentify("example-banner");
		root.addView(banner);
		root.addView(button("App wall", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FtWallSdk.showAppWall(SdkExampleActivity.this);
			}
		}));
		root.addView(button("Offer wall", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FtOfferSdk.showOfferWall(SdkExampleActivity.this);
			}
		}));
		root.addView(button("Send event", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FtStatSdk.onEvent(SdkExampleActivity.this, "example_tap", "send_event");
			}
		}));
		setContentView(root);
		FtNotifySdk.startShowNotify(this, false);
	}

	private Button button(String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	@Override
	protected void onResume() {
		super.onResume();
		FtStatSdk.onResume(this);
	}

	@Override
	protected void onPause() {
		FtStatSdk.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		BrarelixSdk.releaseSdkConfig(this);
		super.onDestroy();
	}
}
