package com.brarelix.sdk.base.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brarelix.sdk.tool.sys.FtPkg;

import java.util.ArrayList;

/**
 * Registered while an APK the SDK downloaded is being installed: when a watched package is added, opens it and
 * tells the listener whether that worked.
 */
public class FtApkInstalledBroadcast extends BroadcastReceiver {

	public interface FtApkInstallStartListener {
		void openFailed(String pkgName);

		void openSuccess(String pkgName);
	}

	private final ArrayList<String> pkgNames = new ArrayList<String>();
	private FtApkInstallStartListener listener;

	public static final IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		return filter;
	}

	public void addPkgName(String pkgName) {
		pkgNames.add(pkgName);
	}

	public void setFtApkInstallStartListener(FtApkInstallStartListener l) {
		listener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String pkgName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
		if (pkgName != null && pkgNames.contains(pkgName)) {
			boolean opened = FtPkg.openApp(context, pkgName);
			if (listener != null) {
				if (opened) {
					listener.openSuccess(pkgName);
				} else {
					listener.openFailed(pkgName);
				}
			}
		}
	}
}
