/*
 * Manages home-screen shortcuts through the launcher's broadcast and content-provider interfaces.
 * Creating and deleting send INSTALL_SHORTCUT or UNINSTALL_SHORTCUT broadcasts carrying a name, a
 * target intent and, for creation, an icon; true only means the broadcast was sent because the
 * launcher permission was granted, not that the launcher acted on it. hasShortcut looks up the
 * favorites table of two launcher settings providers by title.
 */
package com.brarelix.sdk.tool.sys;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;

import com.brarelix.sdk.tool.FtUtil;

public class FtDesktop 
{
	private static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String ACTION_DELETE_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	
	public final static boolean hasShortcut(Context context, String name)
	{
		boolean ret = false;
		// Checks the first provider, then the second; a row in either counts as found.
		if(hasShrotcutBy(context, "com.android.launcher.settings", name))
			ret = true;
		else if(hasShrotcutBy(context, "com.android.launcher2.settings", name))
			ret = true;
		return ret;
	}
		
	private static final boolean hasShrotcutBy(Context context, String providerName, String name)
	{
		boolean ret = false;
		// Without READ_SETTINGS this returns false, the same answer as no shortcut.
		if(FtUtil.isPermissonGranted(context, "com.android.launcher.permission.READ_SETTINGS"))
		{
			ContentResolver cr = context.getContentResolver();
			// Matches by title only, so any shortcut with the same label counts, whatever it
			// launches.
			Cursor cursor = cr.query(Uri.parse("content://" +providerName+ "/favorites?notify=true"),  
	                null, "title=?", new String[] { name }, null);  
			if(cursor != null)
			{
				// The cursor is closed on both branches, whether or not a row was found.
				if(cursor.moveToFirst())
				{
					ret = true;
					cursor.close();
				}
				else
					cursor.close();
			}
		}
		return ret;
	}
	
	public final static boolean createShortcut(Context context, String name, Intent actionIntent, int iconId)
	{
		boolean ret = false;
		if(FtUtil.isPermissonGranted(context, "com.android.launcher.permission.INSTALL_SHORTCUT") && context != null)
		{
			Intent addShortcutIntent = new Intent(ACTION_ADD_SHORTCUT);
			// Asks the launcher not to add a second shortcut with the same name.
			addShortcutIntent.putExtra("duplicate", false);
			// The icon travels as a resource reference that the launcher resolves against this
			// package, unlike the Bitmap overload which sends the image itself.
			Parcelable icon = Intent.ShortcutIconResource.fromContext(context,iconId);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actionIntent);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
			context.sendBroadcast(addShortcutIntent);	
			ret = true;
		}
		return ret;
	}
	
	public final static boolean createShortcut(Context context, String name, Intent actionIntent, Bitmap bitmap)
	{
		boolean ret = false;
		if(FtUtil.isPermissonGranted(context, "com.android.launcher.permission.INSTALL_SHORTCUT") && context != null)
		{
			Intent addShortcutIntent = new Intent(ACTION_ADD_SHORTCUT);
			addShortcutIntent.putExtra("duplicate", false);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actionIntent);
			addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
			context.sendBroadcast(addShortcutIntent);	
			ret = true;
		}
		return ret;
	}
	
	public final static boolean deleteShortcut(Context context, String name, Intent actionIntent)
	{
		boolean ret = false;
		if(context != null && FtUtil.isPermissonGranted(context, "com.android.launcher.permission.UNINSTALL_SHORTCUT"))
		{
			Intent delShortcutIntent = new Intent(ACTION_DELETE_SHORTCUT);
			// The launcher matches on name and intent, so both should equal the values used at
			// creation.
			delShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			delShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, actionIntent);
			context.sendBroadcast(delShortcutIntent);
			ret = true;
		}
		return ret;
	}
}
