/*
 * Opens system package-manager screens: the uninstall dialog for a package name, the installer for
 * an APK file, and an app's launch activity, plus an installed check. Install and uninstall hand
 * off to system activities that show their own UI, and any launch failure is only logged, never
 * reported to the caller.
 */
package com.brarelix.sdk.tool.sys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.log.FtLogHelper;

import java.io.File;

public class FtPkg 
{
	private static final String tag = FtPkg.class.getSimpleName();
	
	public static final void uninstallPkg(Context context, String packageStr)
	{
		if (context!=null && !TextUtils.isEmpty(packageStr)) 
		{
       	 	// ACTION_DELETE expects a "package:" URI, e.g. "package:com.example.app".
       	 	Uri packageURI = Uri.parse(FtUtil.string("package:", packageStr));  
	       	Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
	       	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       	try 
	       	{
				context.startActivity(intent);
			} 
	       	catch (Exception e) 
			{
	       		FtLogHelper.w(tag, e);
			}  
		} 
	}
	
	public static final void installPkg(Context context, File pkgFile)
	{
		if (context!=null && pkgFile!=null) 
		{
       	 	Uri mPackageURI = Uri.fromFile(pkgFile); 
       	 	Intent intent = new Intent(Intent.ACTION_VIEW);
		    // The APK MIME type is what routes this intent to the package installer.
		    intent.setDataAndType(mPackageURI, "application/vnd.android.package-archive");
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       	try 
	       	{
				context.startActivity(intent);
			} 
	       	catch (Exception e) 
			{
	       		FtLogHelper.w(tag, e);
			}  
		} 
	}
	
	public static final void installPkg(Context context, String packageFileStr)
	{
		if (context!=null && !TextUtils.isEmpty(packageFileStr)) 
		{
			// The file is not checked for existence before the installer is started.
			installPkg(context, new File(packageFileStr));
		} 
	}
	public static boolean isAppInstalled(Context context, String uri) {     
	     boolean installed =false;    
	     if (context!=null && !TextUtils.isEmpty(uri)) {
	       try {     
	         // Flags 0 asks for the basic package info; NameNotFoundException means the package is
	         // not installed.
	         context.getPackageManager().getPackageInfo(uri, 0);     
	         installed =true;     
	       } catch(PackageManager.NameNotFoundException e) 
	       {     
	       }    
	     }
	    return installed;     
	}
	
	public static final boolean openApp(Context context, String packageName)
	{
		boolean ret = false;
		if(context!=null && !TextUtils.isEmpty(packageName))
		{
			try 
			{  
				// Returns null when the package has no launcher activity, which leaves ret false.
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				if(intent != null)
				{
					context.startActivity(intent);
					ret = true;
				}
            } 
			catch (Exception e) 
			{  
            }  
		}
		return ret;
	}
}
