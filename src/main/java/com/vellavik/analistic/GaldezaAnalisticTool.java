/*
 * Turns app-visit, detail-page, player and user-operation callbacks into event objects and hands
 * each one to the service through an Intent. The single instance keeps the current user id and
 * label, and mirrors them into a private preferences file. A small player state machine (prepared,
 * playing, stopped) adds up watched milliseconds for one program across pauses and resumes. Start,
 * complete and pause calls move that machine forward. Each event is sent through sendPendingEvent.
 */
package com.vellavik.analistic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.vellavik.analistic.dao.GaldezaBaseEvent;
import com.vellavik.analistic.dao.GaldezaOperEvent;
import com.vellavik.analistic.dao.GaldezaVideoEvent;
import com.vellavik.analistic.dao.GaldezaVisitEvent;
import com.vellavik.analistic.service.GaldezaAnalisticTranslateService;
import com.vellavik.analistic.tools.Mylog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Singleton that turns app and player callbacks into events and hands each one to
 * GaldezaAnalisticTranslateService. initAnalisticTool must run before any track method, because the
 * context and preferences stay null until then.
 */
public class GaldezaAnalisticTool {

	public static final String P_APP_ID = "app_id";

	public static final String P_CHECK_TIME = "check_time";

	public static final String P_APP_TOKED = "app_token";
	public static final String P_DEVICE_ID = "device_id";
	public static final String P_APP_VERSION = "app_version";
	public static final String P_CLI_MAC = "cli_mac";
	public static final String P_UA = "ua";
	public static final String P_CLIENT_IMEI = "client_imei";
	public static final String P_VISIT_ID = "visit_id";
	public static final String SP_NAME = "analistic_user";

	public static String VISIT_ID;

	public static SparseArray<String> serverAddrs;

	public static String interface_a = "http://stat.analytics.example/uploadInterfaceA";
	public static String interface_b = "http://stat.analytics.example/uploadInterfaceB";
	public static String interface_c = "http://stat.analytics.example/uploadInterfaceC";
	public static String interface_p = "http://stat.analytics.example/getParams";
	public static String interface_v = "http://stat.analytics.example/getVisitId";
	public static String interface_t = "http://stat.analytics.example/getServerTime";

	public static String interface_a_debug = "http://dev.stat.analytics.example/uploadInterfaceA";
	public static String interface_b_debug = "http://dev.stat.analytics.example/uploadInterfaceB";
	public static String interface_c_debug = "http://dev.stat.analytics.example/uploadInterfaceC";
	public static String interface_p_debug = "http://dev.stat.analytics.example/getParams";
	public static String interface_v_debug = "http://dev.stat.analytics.example/getVisitId";
	public static String interface_t_debug = "http://dev.stat.analytics.example/getServerTime";
	
	public static final String ADD_EVENT = "add_track_event";

	public static String APP_TOKED = null;
	public static String CHECK_TIME = "0";
	/**
	 * 数组的三个值如下:
	 * 0 = live_interval-----直播时间
	 * 1 = upload_interval----上传的时间间隔
	 * 2 = attempt_upload_times------尝试上传次数
	 * */
	public static boolean debugMod = false;
	/**
	 * Read by getLiveInterval (index 0) and getAttemptUploadTimes (index 2), both through
	 * Integer.parseInt. Index 0 stays null until assigned, so getLiveInterval throws
	 * NumberFormatException before then, while index 2 defaults to 3.
	 */
	public static String[] cfgParam = new String[] { null, null, "3" };
	/**
	 * 进入应用，播放视频，完播，播放行为设状态量为0
	 * */
	private static final int STATE_PREPARED = 0;
	/**
	 * 播放视频设定状态量为1
	 * */
	private static final int STATE_PLAYING = 1;
	/**
	 * 暂停或者停止播放，设置状态量为2.
	 * */
	private static final int STATE_STOPED = 2;

	/**
	 * Codes for the "type" extra; this class only ever sends INTENT_BUILD.
	 */
	public static final Integer INTENT_BUILD=0;
	public static final Integer INTENT_SEND=1;
	public static final Integer INTENT_PAUSE=2;
	public static final Integer INTENT_START=3;
	/***
	 * 保存下标当前媒体塑造状态量
	 */
	private int mediaState = STATE_PREPARED;

	private Context mContext;

	private static GaldezaAnalisticTool tool;

	/**
	 * Set by trackLaunchApp and trackUserLogin and zeroed by trackUserLogout, then copied onto
	 * every visit event. The label stays null until one of those runs, so an earlier visit event
	 * carries a null label.
	 */
	private Integer toolUserLabel;
	private int toolUserId;
	// 维护播放器一系列行为的变量
	private SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * localProgramTime marks the first start of the current program and is reused as the start
	 * time of its complete and pause events. localStartTime marks the start of the current playing
	 * stretch only, so paused time is never added to currentPlayInterval.
	 */
	private Date localProgramTime;
	private long localStartTime;
	private long localEndTime;
	private long currentPlayInterval;
	private Integer currentProgramId;

	private SharedPreferences sp;

	private GaldezaAnalisticTool() {
	};

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static GaldezaAnalisticTool getInstance() {
		if (tool == null) {
			tool = new GaldezaAnalisticTool();
		}
		return tool;
	}

	private static String TAG="GaldezaAnalisticTool";

	public GaldezaAnalisticTool initAnalisticTool(Context mContext) {
		// The application context is stored instead of the passed one, so the long-lived singleton
		// does not hold on to an Activity.
		this.mContext = mContext.getApplicationContext();
		sp = this.mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// Returns the static instance, which is this object whenever it was obtained through
		// getInstance.
		return tool;
	}

	/**
	 * 进入应用
	 */
	public void trackLaunchApp(int uId, Integer uLable) {

		this.toolUserId = uId;
		this.toolUserLabel = uLable;

		GaldezaVisitEvent mEvent = new GaldezaVisitEvent();
		mEvent.setOperLable(1);
		mEvent.setUserId(toolUserId);
		mEvent.setRegUserLable(toolUserLabel);

		// The only caller that passes clearCache true.
		sendPendingEvent(mEvent, true);

		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.putInt("userId", uId);
		// putInt unboxes uLable, so a null label throws NullPointerException here, after the event
		// has already been sent.
		mEditor.putInt("regUserLable", uLable);
		mEditor.commit();
	}

	/**
	 * 退出应用
	 */
	public void trackQuitApp() {

		GaldezaVisitEvent mEvent = new GaldezaVisitEvent();
		mEvent.setOperLable(3);
		mEvent.setUserId(toolUserId);
		mEvent.setRegUserLable(toolUserLabel);
		sendPendingEvent(mEvent);

		SharedPreferences.Editor mEditor = sp.edit();
		// Removes every key, user id and label included; the in-memory toolUserId and
		// toolUserLabel keep their values.
		mEditor.clear();
		mEditor.commit();
	}

	/**
	 * 从后台返回应用
	 */
	public void trackReturnAppFromBackground() {

		GaldezaVisitEvent mEvent = new GaldezaVisitEvent();
		mEvent.setOperLable(2);
		mEvent.setUserId(toolUserId);
		mEvent.setRegUserLable(toolUserLabel);
		sendPendingEvent(mEvent);
	}

	/**
	 * 未完全离开应用，还没点击任何频道，进入后台超过指定时长
	 */
	public void trackQuitAppWithoutOperate() {

		GaldezaVisitEvent mEvent = new GaldezaVisitEvent();
		mEvent.setOperLable(0);
		mEvent.setUserId(toolUserId);
		mEvent.setRegUserLable(toolUserLabel);
		sendPendingEvent(mEvent);

		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.clear();
		mEditor.commit();
	}

	/**
	 * 用户主动登录上取后，才知道其登录用户Id，需要通知到统计工具类，维护如下信息
	 * 
	 * @param uId
	 *            登录用户Id
	 * @param uLable
	 *            用户身份标签 登录用户为1 游客为0
	 */
	public void trackUserLogin(int uId, Integer uLable) {

		// Sends no event; later visit events carry the new values.
		this.toolUserId = uId;
		this.toolUserLabel = uLable;

		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.putInt("userId", uId);
		mEditor.putInt("regUserLable", uLable);
		mEditor.commit();
	}

	/**
	 * 用户主动登出后，需要更新相关配置信息
	 */
	public void trackUserLogout() {

		this.toolUserId = 0;
		// 0 is the guest label given in the trackUserLogin Javadoc.
		this.toolUserLabel = 0;

		SharedPreferences.Editor mEditor = sp.edit();
		mEditor.putInt("userId", toolUserId);
		mEditor.putInt("regUserLable", toolUserLabel);
		mEditor.commit();
	}

	/**
	 * 进入详情页
	 * 
	 * @param pId
	 *            节目Id
	 */
	public void trackEnterDetailPage(Integer pId) {

		GaldezaVideoEvent mEvent = new GaldezaVideoEvent();
		mEvent.setProgramId(pId);
		// sf gives fourteen digits, year down to second, with no separators.
		mEvent.setStartTime(sf.format(new Date()));
		mEvent.setViewType(1);
		sendPendingEvent(mEvent);
	}

	/**
	 * 未完全离开详情页，也未点击播放任何视频，进入后台时需要埋点
	 * 
	 * @param pId
	 *            节目Id
	 */
	public void trackQuitDetailPageWithoutPlay(int pId) {
		
		GaldezaVideoEvent mEvent = new GaldezaVideoEvent();
		mEvent.setProgramId(pId);
		mEvent.setStartTime(sf.format(new Date()));
		mEvent.setViewType(2);
		sendPendingEvent(mEvent);
	}

	/**
	 * 详细页开始播放
	 * 
	 * @param pId
	 *            节目Id
	 */
	public void trackStartPlayVideo(Integer pId) {

		switch (mediaState) {
		case STATE_PREPARED:
		case STATE_STOPED:
			// 1.计数播放器播放当前媒体的时长
			currentProgramId = pId;
			// A fresh start, including one after a stop, begins a new total. Resuming goes through
			// trackResumePlayVideo instead and keeps adding.
			currentPlayInterval = 0;
			// 2.维护播放器的相关变量
			localProgramTime = new Date();
			localStartTime = localProgramTime.getTime();

			GaldezaVideoEvent mEvent = new GaldezaVideoEvent();
			mEvent.setProgramId(currentProgramId);
			mEvent.setStartTime(sf.format(localProgramTime));
			mEvent.setPlayType(0);// 开始播放事件，无离开行为
			// 3.重置媒体播放器状态量
			mediaState = STATE_PLAYING;
			// 4.发布事件,到服务
			sendPendingEvent(mEvent);

			break;

		case STATE_PLAYING:
			// 1.如果在播放一个视频后，切换到另一个视频进行播放
			if (pId == null ? currentProgramId != null : !pId.equals(currentProgramId)) {
				// 1.1发布复位播放器事件，未播放完成
				trackPauseOrStopWithoutComplete();
				// 1.2复位媒体播放器状态量
				mediaState = STATE_STOPED;
				// 1.3开始播放下一个视频
				trackStartPlayVideo(pId);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 播放完成率，复位播放状态
	 * 
	 */
	public void trackCompletePlayVideo() {

		switch (mediaState) {
		// Nothing is sent before any start or after a completion.
		case STATE_PREPARED:
			break;
		case STATE_PLAYING:
			// 1.计数播放器播放当前媒体的时长
			localEndTime = new Date().getTime();
			// Example: play 40 s, pause, resume, play 25 s more. The total is 40000 after the
			// pause and 65000 here, sent as 65. Integer division drops the remainder, so 65999 ms
			// also gives 65.
			currentPlayInterval = currentPlayInterval
					+ (localEndTime - localStartTime);

			GaldezaVideoEvent mEvent = new GaldezaVideoEvent();
			mEvent.setProgramId(currentProgramId);
			mEvent.setStartTime(sf.format(localProgramTime));
			mEvent.setPlayType(4);
			mEvent.setPlayInterval((int) (currentPlayInterval / 1000));

			// 2.将状态量复位到完播状态
			mediaState = STATE_PREPARED;
			// 3.发布事件
			sendPendingEvent(mEvent);

			
			break;

		case STATE_STOPED:// 如果暂停后再点击快进或快退等操作，视为非法操作，不做任何动作
			break;

		default:
			break;
		}
	}

	/**
	 * 恢复播放
	 * 
	 */
	public void trackResumePlayVideo() {

		switch (mediaState) {
		case STATE_PLAYING:
			break;
		// Only from the stopped state: this restarts the stretch clock without touching
		// currentPlayInterval or localProgramTime. From STATE_PREPARED nothing happens; playback
		// must begin with trackStartPlayVideo.
		case STATE_STOPED:
			localStartTime = new Date().getTime();
			mediaState = STATE_PLAYING;
			break;
		default:
			break;
		}
	}

	/**
	 * 播放器在播放完毕之前，发生了暂停事件，或者用户点击了退出播放器导致退出详情页，这个时候发出事件
	 * 
	 */
	public void trackPauseOrStopWithoutComplete() {

		// Acts only while playing, so repeated pauses, or a pause after completion, send nothing.
		switch (mediaState) {
		case STATE_PLAYING:
			// 1.计数播放器播放当前媒体的时长
			localEndTime = new Date().getTime();
			currentPlayInterval = currentPlayInterval
					+ (localEndTime - localStartTime);
			localStartTime = localEndTime;

			GaldezaVideoEvent mEvent = new GaldezaVideoEvent();
			mEvent.setProgramId(currentProgramId);
			mEvent.setStartTime(sf.format(localProgramTime));
			// Sends the running total for this program in whole seconds, not just the last
			// stretch.
			mEvent.setPlayInterval((int) (currentPlayInterval / 1000));
			mEvent.setBounceType(1);

			// 2.将状态量复位到非播放状态
			mediaState = STATE_STOPED;
			// 3.发布事件
			sendPendingEvent(mEvent);
			break;
		default:
			break;
		}

	}

	/**
	 * 用户操作事件，目前定义为评论，收藏，分享事件
	 * 
	 * @param pId
	 *            当前操作的节目
	 * @param type
	 *            操作类型
	 * @param oString
	 *            操作值
	 */
	public void trackUserOperate(Integer pId, GaldezaOperType type, String oString) {

		GaldezaOperEvent mEvent = new GaldezaOperEvent();
		mEvent.setProgramId(pId);
		// A null type throws NullPointerException here, before anything is sent.
		mEvent.setOperType(type.getValue());
		mEvent.setOperComment(oString);
		sendPendingEvent(mEvent);
	}

	/**
	 * 返回尝试上传次数
	 * */
	public static int getAttemptUploadTimes() {
		// A non-numeric string throws NumberFormatException.
		return Integer.parseInt(cfgParam[2]);
	}

	/**
	 * 返回直播的轮询间隔
	 * */
	public static int getLiveInterval() {
		return Integer.parseInt(cfgParam[0]);
	}

	/**
	 * Packs the event together with the clearCache flag and type INTENT_BUILD into an Intent for
	 * GaldezaAnalisticTranslateService. Each tracked action triggers its own startService call.
	 * The Intent is built on mContext, so initAnalisticTool must have run first.
	 */
	private void sendPendingEvent(GaldezaBaseEvent mEvent, boolean clearCache) {

		Intent mIntent = new Intent(mContext,
				GaldezaAnalisticTranslateService.class);
		mIntent.putExtra("event", mEvent);
		mIntent.putExtra("clearCache",clearCache);
		mIntent.putExtra("type",INTENT_BUILD);
		Mylog.d(TAG, mEvent);
		mContext.startService(mIntent);
	}

	/**
	 * Every track method except trackLaunchApp sends through this overload, with clearCache false.
	 */
	private void sendPendingEvent(GaldezaBaseEvent mEvent) {
		sendPendingEvent(mEvent, false);
	}
}
