/*
 * Turns activity lifecycle calls, crashes, app starts and custom events into statistics events,
 * stores each one in the cache, and uploads cached batches according to the configured report
 * type. A single shared instance holds the application context, a stack of activity names used to
 * detect jumps, and a stack of resume entries used to time each visit. Every event goes through
 * processFtStatEvent, which saves it and then uploads in the real-time modes, while start-driven
 * and daily modes upload from reportAtInit. Each upload runs on a new thread, and a lock keeps at
 * most one running.
 */
package com.brarelix.sdk.stat.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.base.cache.FtSprCache;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.stat.FtStatConfig;
import com.brarelix.sdk.stat.cache.FtStatCache;
import com.brarelix.sdk.stat.data.FtActivityEvent;
import com.brarelix.sdk.stat.data.FtActivityStateType;
import com.brarelix.sdk.stat.data.FtStatEvent;
import com.brarelix.sdk.stat.data.FtStatEventType;
import com.brarelix.sdk.stat.data.FtStatReportType;
import com.brarelix.sdk.stat.data.FtStatRequest;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.device.FtNetInfo;
import com.brarelix.sdk.tool.net.FtHttp;

import java.util.LinkedList;
import java.util.Stack;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class FtStatSendManager {
	private static final String tag = FtStatSendManager.class.getSimpleName();

	private final FtCrashHandler crashHandler = FtCrashHandler.getInstance();
	private final Lock reportLock = new ReentrantLock();
	private static final String onlineConfigUrl = "http://mp3.baidu.com";
	
	private Context					  myContext;
	/**
	 * Names of visited activities. Once seeded it never drops below one entry, because pop happens
	 * only when two or more are present.
	 */
	private Stack<String>			  activityTree;
	/**
	 * Resume entries waiting for their matching pause; the top entry is the activity expected to
	 * pause next.
	 */
	private Stack<FtActivityEvent> 	  activityState;
    private static FtStatSendManager  manager;
	private FtStatRequest req;

	/**
	 * The next getManager call builds a new instance with empty stacks.
	 */
	public static final void release(){
	    manager = null;
	}
	
	public static final synchronized FtStatSendManager getManager(Context context){
		if(manager == null) 
			manager = new FtStatSendManager(context);
		return manager;
	}
	
	/**
	 * Keeps the application context rather than the one passed in, so an activity given here is
	 * not held.
	 */
	private FtStatSendManager(Context context){
		this.myContext     = context.getApplicationContext();
		this.activityState = new Stack<FtActivityEvent>();
		this.activityTree  = new Stack<String>();
		this.req = new FtStatRequest();  //请求
	}
	
	/**
	 * Only initializes the crash handler; no event is recorded here.
	 */
	public void parserAppErrorAndWantToSend(Context context){
		crashHandler.init(context);
	}
	
	/**
	 * A null message records nothing.
	 */
	public void wantToSendCrashData(Context context,String crashMsg){
		if(crashMsg!=null)
			processFtStatEvent(FtStatEvent.createErrorEvent(crashMsg));
	}
	
	public void wantToSendResumeEvent(Activity context){
	    if(context != null){
            if(activityTree != null){
                // Example: with [A], resuming B sends a jump from A to B and leaves [A, B];
                // resuming A again sends nothing.
                if(activityTree.size() == 0)
                    activityTree.add(context.getClass().getName());
                else if(activityTree.size() == 1){
                    if(!context.getClass().getName().equals(activityTree.peek())){
                        processFtStatEvent(FtStatEvent.createActivityJumpEvent(activityTree.peek(), context.getClass().getName()));
                        activityTree.add(context.getClass().getName());
                    }
                }else{
                    // returning to the activity below the top one counts as a back jump
                    String last2Name = activityTree.get(activityTree.size() - 2);
                    if(!TextUtils.isEmpty(last2Name)){
                        if(last2Name.equals(context.getClass().getName())){
                            processFtStatEvent(FtStatEvent.createActivityJumpEvent(activityTree.pop(), context.getClass().getName()));
                        }else if(!context.getClass().getName().equals(activityTree.peek())){
                            processFtStatEvent(FtStatEvent.createActivityJumpEvent(activityTree.peek(), context.getClass().getName()));
                            activityTree.add(context.getClass().getName());
                        }
                    }
                }
            }
		    if(activityState != null){
		        if(activityState.size() == 0)
		            activityState.push(new FtActivityEvent(context.getClass().getName(),FtActivityStateType.TYPE_RESUME));
		        else{
                    FtActivityEvent pause_activity = activityState.peek();
                    if(!TextUtils.isEmpty(pause_activity.getActivityName())){
                        // An entry for this same activity is still on top, so its pause was
                        // missed, and another resume entry is pushed over it.
                        if(pause_activity.getActivityName().equals(context.getClass().getName())){
                            FtLog.e(tag, "you activity after ", pause_activity.getActivityName(), "lost to register onResume and onPause event");
                            activityState.push(new FtActivityEvent(context.getClass().getName(),FtActivityStateType.TYPE_RESUME));
                        }else{
                            // Another activity is still resumed, so this resume is only logged and
                            // not tracked. Its later pause will then log a mismatch instead of
                            // being timed.
                            if(pause_activity.getState() == FtActivityStateType.TYPE_RESUME)
                                FtLog.e(tag, "you activity ", pause_activity.getActivityName(), "lost to register onPause event");
                            else
                                activityState.push(new FtActivityEvent(context.getClass().getName(),FtActivityStateType.TYPE_RESUME));
                        }
                    }
		        }
		    }
		}
	}
	
	/**
	 * Only the top entry can be closed, and only when it names this activity and is in resume
	 * state. Every other case just logs.
	 */
	public void wantToSendPauseEvent(Activity context){
	    if(context != null)
	        if(activityState != null){
	            if(activityState.size() == 0)
                    FtLog.e(tag, "you activity ", context.getClass().getName(), "lost to register onResume event");
	            else{
	                FtActivityEvent resume_activity = activityState.peek();
	                if(!TextUtils.isEmpty(resume_activity.getActivityName())){
	                    if(resume_activity.getActivityName().equals(context.getClass().getName())){
	                        if(resume_activity.getState() == FtActivityStateType.TYPE_RESUME){
	                            resume_activity = activityState.pop();
	                            // Stay time is the current millisecond clock minus the entry's
	                            // getTime value, e.g. 4500 - 1000 = 3500, narrowed to int.
	                            int staytime = (int) (System.currentTimeMillis() - resume_activity.getTime());
	                            processFtStatEvent(FtStatEvent.createActivityEvent(context.getClass().getName(), staytime));
	                        }else
                                FtLog.e(tag, "you activity ", context.getClass().getName(), "lost to register onResume event");
	                    }else
                        FtLog.e(tag, "you activity ", resume_activity.getActivityName(), "lost to register onResume event");
	                }
	            }
	        }
	}
	
	
	public void wantToSendEvent(Context context,String eventId,String label,int num){
		processFtStatEvent(FtStatEvent.creatUserEvent(eventId, label,num));
	}
	
	/**
	 * The event is cached before any upload starts, so a report triggered here includes it. In
	 * online-config mode, the type fetched online decides.
	 */
	private void processFtStatEvent(FtStatEvent data) {
		FtStatCache.saveFtStatEvent(myContext, data);
	    if(FtStatConfig.getReportType() == FtStatReportType.REPORT_USER_ONLINE_CONFIG)
            reportByType(FtStatConfig.getOnlineType());
	    else
	        reportByType(FtStatConfig.getReportType());
	}
	
	/**
	 * Only the real-time modes upload here. Start and daily modes fall through and leave the event
	 * cached for reportAtInit.
	 */
	private void reportByType(FtStatReportType type) {
		if(type == FtStatReportType.REPORT_REAL_TIME)
			report();
		else if(type == FtStatReportType.REPORT_REAL_TIME_WIFI_3G)
		{
			if(FtNetInfo.getNetTypeName(myContext).toLowerCase().equals("wifi"))
				report();
			else if(FtNetInfo.getNetTypeName(myContext).toLowerCase().equals("mobile"))
			{
				// On mobile, the subtypes gprs, edge and unknown skip the upload, and any other
				// subtype uploads.
				if(FtNetInfo.getMobileTypeName(myContext).toLowerCase().equals("gprs") || FtNetInfo.getMobileTypeName(myContext).toLowerCase().equals("edge")
						|| FtNetInfo.getMobileTypeName(myContext).toLowerCase().equals("unknown"))
					return;
				report();
			}
		}
		else if(type == FtStatReportType.REPORT_REAL_TIME_WIFI)
		{
			if(FtNetInfo.getNetTypeName(myContext).toLowerCase().equals("wifi"))
				report();
		}
	}

	private void report(){
        // Each call starts a thread. tryLock makes a thread that finds another report running
        // return at once instead of waiting, and the events it would have sent stay cached for a
        // later report.
        new Thread(){
            public void run() {
                if (reportLock.tryLock()) {
                    FtLog.v(tag, "start report");
                    try {
                        LinkedList<FtStatEvent> list = FtStatCache.readToSend(myContext);
                        // The first-start flag is cleared only after a batch holding a start event
                        // is accepted. If the first upload fails, later start events are still
                        // marked as first.
                        boolean hasStart = false;
                        if (list != null) {
                            for (FtStatEvent data : list) {
                                if (data != null && data.getType() == FtStatEventType.TYPE_START) {
                                    hasStart = true;
                                    break;
                                }
                            }
                        }
                        String post = FtStatEvent.listToJson(list);
                        int httpRc = 0;
                        ByteArrayBuffer httpBody = new ByteArrayBuffer(0);
                        httpRc = FtHttp.postString(myContext, httpBody, req.getRequestUrl(), FtUtil.string
                                (req.getRequestParams(myContext), "&eventtype=0", "&eventcontent=", post));
                        // Acceptance needs HTTP 200 and a JSON body whose state is "0". A non-200
                        // code, a non-JSON body or any other state returns the batch through
                        // failToSend.
                        if(httpRc != 200){
                             FtStatCache.failToSend(myContext);
                        }else{
                            String temp = FtUtil.byteToString(httpBody.toByteArray());
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject(temp);
                            } catch (Exception e) {}
                            if(jo == null)
                                FtStatCache.failToSend(myContext);
                            else{
                                String code = jo.optString("state");
                                if(code != null && "0".equals(code)){
                                    FtStatCache.successToSend(myContext);
                                    if (hasStart && FtStatCache.isFirstStart(myContext))
                                        FtStatCache.setNotFirstStart(myContext);
                                }else
                                    FtStatCache.failToSend(myContext);
                            }
                        }
                    } catch (Exception e) {
                        // An exception here is only logged; the finally block still releases the
                        // lock.
                        FtLog.w(tag, e);
                    } finally {
                        reportLock.unlock();
                        // The last report time is saved after every attempt, whether or not it
                        // succeeded.
                        FtStatConfig.saveLastReportTime(myContext);
                    }
                }else
                    FtLog.v(tag, "had thread report");
            }
        }.start();
	}
	
	/**
	 * The start event is cached first, so the every-start upload already includes it. In online-config mode the
	 * online type decides.
	 * REPORT_EVERY_DAY uploads only when isTodayNotReport returns true.
	 */
	public void reportAtInit() {
		processFtStatEvent(FtStatEvent.createStartEvent(myContext));
		// Resolves the effective mode the same way processFtStatEvent does.
		FtStatReportType type = FtStatConfig.getReportType() == FtStatReportType.REPORT_USER_ONLINE_CONFIG ? FtStatConfig.getOnlineType() : FtStatConfig.getReportType();
		
		if(type == FtStatReportType.REPORT_EVERY_START)
			report();
		else if(type == FtStatReportType.REPORT_EVERY_START_ONLY_WIFI)
		{
			if(FtNetInfo.getNetTypeName(myContext).toLowerCase().equals("wifi"))
				report();
		}
		else if(type == FtStatReportType.REPORT_EVERY_DAY)
		{
			if(FtStatConfig.isTodayNotReport(myContext))
				report();
		}
	}

	/**
	 * The cached value is applied at once, so a mode is set before the network replies. The
	 * background fetch then applies the reply and caches it for the next launch.
	 */
	public void getReportTypeOnlineConfig() {
	    if(myContext != null){
	        String temp = FtSprCache.getSprString(myContext, "ftstatreporttypeonlineconfig", null);
	        FtStatConfig.setOnlineConfigReportType(temp);
	    }
		new Thread(){
            public void run() {
                String temp = FtHttp.getString(myContext, onlineConfigUrl);
                FtStatConfig.setOnlineConfigReportType(temp);
                FtSprCache.saveSprString(myContext, "ftstatreporttypeonlineconfig", temp);
            }
		}.start();
	}
}
