/*
 * Adds an ad offer id and end time, read from the init bundle, to the base APK install service
 * task. After the base handles an open attempt, both values and the package name go to
 * FtadOptimizerManager, and tasks are sent through FtadTaskProcesser.
 */
package com.brarelix.sdk.ad.click;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.ad.manager.FtadOptimizerManager;
import com.brarelix.sdk.ad.task.FtadTaskProcesser;
import com.brarelix.sdk.base.sys.FtServiceTask;
import com.brarelix.sdk.base.sys.FtServiceTaskApkInstall;
import com.brarelix.sdk.base.task.FtTask;

public class FtServiceTaskAdApkInstall extends FtServiceTaskApkInstall {

	/**
	 * ad apk install task need two keys
	 */
	public static final String aoidKey = "aoidkey";
	public static final String endtimeKey = "endtimekey";

	private String aoid;
	private String endtime;
	
	@Override
	public void init(Context c, Bundle bundle) {
		super.init(c, bundle);
		if(bundle!=null){
			aoid = bundle.getString(aoidKey);
			endtime = bundle.getString(endtimeKey);
		}
	}
	
	@Override
	public void openFailed(String pkgName) {
		super.openFailed(pkgName);
		// This runs on failure just as on success. aoid and endtime are null if init got no
		// bundle.
		FtadOptimizerManager.tryToSaveAoidByPkgName(context, aoid,pkgName,endtime);
	}
	
	@Override
	public void openSuccess(String pkgName) {
		super.openSuccess(pkgName);
	    FtadOptimizerManager.tryToSaveAoidByPkgName(context, aoid,pkgName,endtime);
	}
	
	@Override
	protected void sendTask(FtTask task) {
		FtadTaskProcesser.tryToProcessTask(context, task);
	}
	
	@Override
	public boolean equalsTask(FtServiceTask e) {
		// Only another ad install task can match, so a plain FtServiceTaskApkInstall is rejected
		// before the base comparison.
		if(e==null || e instanceof FtServiceTaskAdApkInstall == false){
			return false;
		}
		return super.equalsTask(e);
	}
}
