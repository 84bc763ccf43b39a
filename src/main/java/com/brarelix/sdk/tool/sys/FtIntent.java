/*
 * Builds and starts intents that open a URL in a browser or a number in the phone app. The
 * get*Intent methods return null for a null context or url, and startActivity turns a null intent
 * or any launch exception into false. Contexts that are not an Activity get
 * FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity from outside one.
 */
package com.brarelix.sdk.tool.sys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brarelix.sdk.tool.FtUtil;

public class FtIntent 
{
	public final static Intent getCallBrowserIntent(Context context, String url)
	{
		Intent intent = null;
		if(url != null && context != null)
		{
			if(!url.startsWith("http://") && !url.startsWith("https://"))
				url = FtUtil.string("http://", url);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if(!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
	
	public final static boolean callBrowser(Context context, String url)
	{
		Intent intent = getCallBrowserIntent(context, url);
		return startActivity(context, intent);
	}
	
	public final static Intent getCallPhoneIntent(Context context, String url)
	{
		Intent intent = null;
		if(url != null && context != null)
		{
			String action = Intent.ACTION_DIAL;
			// With CALL_PHONE the number is called directly; without it ACTION_DIAL only opens the
			// dialer pre-filled.
			if(FtUtil.isPermissonGranted(context, "android.permission.CALL_PHONE"))
				action = Intent.ACTION_CALL;
			if(!url.startsWith("tel://") && !url.startsWith("tel:"))
				url = FtUtil.string("tel://", url);
			Uri uri = Uri.parse(url);
			intent = new Intent(action, uri);
			if(!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
	
	public final static boolean callPhone(Context context, String url)
	{
		Intent intent = getCallPhoneIntent(context, url);
		return startActivity(context, intent);
	}
	
	private final static boolean startActivity(Context context, Intent intent)
	{
		boolean ret = false;
		if(context != null && intent != null)
		{
			try 
			{
				context.startActivity(intent);
				ret = true;
			} 
			catch (Exception e) 
			{
			}
		}	
		return ret;
	}
}
