/*
 * Gathers device and app identifiers, caches them in preferences, and fills the shared address
 * table from the service's metadata, then sends visit, video and operation events (types 97, 98
 * and 99) through GaldezaHttpTool. Static fields on GaldezaAnalisticTool carry the shared state:
 * serverAddrs, the token APP_TOKED, VISIT_ID, and CHECK_TIME, the server-minus-local clock offset
 * in milliseconds. Each reply goes to onSendSuccess, onSendError or onConnectError, which delete,
 * count or store the event's row. A retry goes back through the intent queue, never a direct call,
 * so every database and network step runs on the single worker thread.
 */
package com.vellavik.analistic.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;
import android.util.SparseArray;

import com.vellavik.analistic.GaldezaAnalisticTool;
import com.vellavik.analistic.dao.GaldezaAnalisticDBHelper;
import com.vellavik.analistic.dao.GaldezaBaseEvent;
import com.vellavik.analistic.dao.GaldezaOperEvent;
import com.vellavik.analistic.dao.GaldezaVideoEvent;
import com.vellavik.analistic.dao.GaldezaVisitEvent;
import com.vellavik.analistic.tools.GaldezaDeviceTool;
import com.vellavik.analistic.tools.GaldezaHttpTool;
import com.vellavik.analistic.tools.DeviceMacFactory;
import com.vellavik.analistic.tools.EncodeUtils;
import com.vellavik.analistic.tools.Mylog;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An IntentService, so intents are handled one at a time on a single worker thread. INTENT_BUILD
 * builds and sends a new event, and events that fail are stored in the database. INTENT_START,
 * and INTENT_BUILD once it has fetched the config, replay the stored events. A failed send queues
 * INTENT_PAUSE, which waits until an idle time has passed and then queues INTENT_START.
 */
public class GaldezaAnalisticTranslateService extends IntentService {

	private static final String TAG = "GaldezaAnalisticTranslateService";
	private static final String SP_NAME = "track_instance";
	/**
	 * Shared database helper, fetched again on every onCreate; events that fail are kept in its
	 * three tables until a send succeeds.
	 */
	private static GaldezaAnalisticDBHelper helper;
	private GaldezaIdleHandler idleHandler;
	/**
	 * Time before which the idle handler will not restart sending; it stays null until
	 * pauseSendingTask first runs.
	 */
	Date idleTime = null;
	/**
	 * Identifiers read from preferences in onCreate and sent with the config, visit-id and event
	 * requests.
	 */
	String android_id, mac, imei, appId, appVersion, ua;
	SharedPreferences sp;
	/**
	 * While waiting for idleTime, this fires a PAUSE intent every minute so the worker's queue
	 * gets a message, goes idle again and gives the idle handler another check.
	 */
	Timer idleTimer;

	public GaldezaAnalisticTranslateService(String name) {
		super(name);
	}

	public GaldezaAnalisticTranslateService() {
		super("GaldezaAnalisticTranslateService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// sp must be assigned before initAppCfg, because every obtain method reads and writes it.
		helper = GaldezaAnalisticDBHelper.getHelper(this);
		sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);
		initAppCfg();
		// serverAddrs must be filled here before any handler looks up a URL by key.
		initAddress();

	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops it from starting the service again after it is destroyed.
		if (idleTimer != null) {
			idleTimer.cancel();
			idleTimer = null;
		}
		super.onDestroy();
	}

	private void initAppCfg() {
		// The device id comes first because obtainMacAddress falls back to android_id when no MAC
		// is found.
		obtainDeviceId();
		obtainMacAddress();
		obtainAppId();
		obtainAppVersion();
		obtainUa();
		obtainImei();

	}

	private void obtainAppId() {
		SharedPreferences.Editor edit = sp.edit();
		PackageManager manager = getPackageManager();
		// The cached value wins; the package metadata is read only when nothing is stored yet.
		appId = sp.getString("app_id", null);
		if (appId == null) {
			try {
				ApplicationInfo applicationInfo = manager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				// The application's channel metadata entry is used as the app id and cached for
				// later runs.
				appId = applicationInfo.metaData.get("UMENG_CHANNEL").toString();
				edit.putString("app_id", appId);
				edit.commit();
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, "obtainAppId error : " + e.getMessage());
			}
		}
	}

	private void obtainAppVersion() {
		SharedPreferences.Editor edit = sp.edit();
		PackageManager manager = getPackageManager();
		// On a lookup failure appVersion stays null and nothing is stored, so the next onCreate
		// tries again.
		appVersion = sp.getString("app_version", null);
		if (appVersion == null) {
			try {
				appVersion = manager.getPackageInfo(getPackageName(), 0).versionName;
				edit.putString("app_version", appVersion);
				edit.commit();
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, "obtainAppVersion error:" + e.getMessage());
			}
		}
	}

	private void obtainUa() {
		SharedPreferences.Editor edit = sp.edit();
		ua = sp.getString("ua", null);
		if (ua == null) {
			// Built once from the Android id, IMEI, system web user agent and Wi-Fi IP, then
			// cached, so a later IP change does not show up in ua.
			ua = "ANDROID_ID/" + GaldezaDeviceTool.getAndroidId(this) + " " + "IMEI/" + GaldezaDeviceTool.getDeviceImei(this)
					+ " " + GaldezaDeviceTool.getSystemWebUa(this) + " IP/" + GaldezaDeviceTool.getWifiIpAddress(this);
			edit.putString("ua", ua);
			edit.commit();
		}
	}

	private void obtainImei() {

		SharedPreferences.Editor edit = sp.edit();
		// Read from the cache when present; the device is asked only when nothing is stored.
		imei = sp.getString("client_imei", null);
		if (imei == null) {
			imei = GaldezaDeviceTool.getDeviceImei(this);
			edit.putString("client_imei", imei);
			edit.commit();
		}

	}

	private String obtainMacAddress() {
		SharedPreferences.Editor edit = sp.edit();
		mac = sp.getString("cli_mac", null);
		if (mac == null) {
			mac = DeviceMacFactory.getMacAddress(this);
			// With no MAC the device id stands in, so mac is null only if android_id is null too.
			if (mac == null)
				mac = android_id;
			edit.putString("cli_mac", mac);
			edit.commit();
		}
		return mac;
	}

	private String obtainDeviceId() {
		SharedPreferences.Editor edit = sp.edit();
		// The first value found is reused for every later visit id and request.
		android_id = sp.getString("device_id", null);
		if (android_id == null) {
			android_id = DeviceMacFactory.getAndroidId(this);
			edit.putString("device_id", android_id);
			edit.commit();
			Mylog.i(TAG, "create an android_id: " + android_id);
		}
		return android_id;
	}

	private void initAddress() {
		try {
			ComponentName cn = new ComponentName(this, getClass());
			// The metadata comes from this service's own manifest entry, looked up through its
			// component name.
			ServiceInfo serviceInfo = getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);

			// The debug_for_analysis flag picks debug or production endpoints for the whole
			// process.
			GaldezaAnalisticTool.debugMod = serviceInfo.metaData.getBoolean("debug_for_analysis");

			// The map is cleared and reused, so a restart never keeps entries from the other mode.
			if (GaldezaAnalisticTool.serverAddrs != null)
				GaldezaAnalisticTool.serverAddrs.clear();
			else
				GaldezaAnalisticTool.serverAddrs = new SparseArray<String>();

			if (!GaldezaAnalisticTool.debugMod) {

				// Keys 97, 98 and 99 equal the event types, so buildEvent and the visit builders
				// can look up a URL with getType(); 112 is the config request, 118 the visit-id
				// request and 116 a time string parsed in initVisitId.
				GaldezaAnalisticTool.serverAddrs.put(97, GaldezaAnalisticTool.interface_a);
				GaldezaAnalisticTool.serverAddrs.put(98, GaldezaAnalisticTool.interface_b);
				GaldezaAnalisticTool.serverAddrs.put(99, GaldezaAnalisticTool.interface_c);
				GaldezaAnalisticTool.serverAddrs.put(112, GaldezaAnalisticTool.interface_p);
				GaldezaAnalisticTool.serverAddrs.put(118, GaldezaAnalisticTool.interface_v);
				GaldezaAnalisticTool.serverAddrs.put(116, GaldezaAnalisticTool.interface_t);

			} else {

				GaldezaAnalisticTool.serverAddrs.put(97, GaldezaAnalisticTool.interface_a_debug);
				GaldezaAnalisticTool.serverAddrs.put(98, GaldezaAnalisticTool.interface_b_debug);
				GaldezaAnalisticTool.serverAddrs.put(99, GaldezaAnalisticTool.interface_c_debug);
				GaldezaAnalisticTool.serverAddrs.put(112,
						GaldezaAnalisticTool.interface_p_debug);
				GaldezaAnalisticTool.serverAddrs.put(118, GaldezaAnalisticTool.interface_v_debug);
				GaldezaAnalisticTool.serverAddrs.put(116,
						GaldezaAnalisticTool.interface_t_debug);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "initAddress error : " + e.getMessage());
		}
	}

	private void getServerConfigAndVisitId() {
		// Config goes first because initVisitId's fallback relies on the CHECK_TIME it may set.
		getServerParamConfig();
		initVisitId();
	}

	private void initVisitId() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		params.put("app_version", appVersion);
		params.put("cli_mac", mac);
		params.put("device_id", android_id);
		params.put("ua", ua);
		// The request sends the same identifiers that were cached in onCreate.
		String encodeUrl = EncodeUtils.encodeUrl(params);
		String result = GaldezaHttpTool.get(GaldezaAnalisticTool.serverAddrs.get(118) + "?"
				+ encodeUrl);

		Mylog.i("interface", "v---> " + GaldezaAnalisticTool.serverAddrs.get(118));
		Mylog.i("interface", "v---> " + encodeUrl);
		Mylog.i("interface", "v---> " + result);
		String visitId = null;
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				String succ = json.getString("suc_label");
				// A visit id counts only when suc_label is the string "1"; a missing key throws
				// and is caught below, leaving visitId null.
				if (succ != null && succ.equals("1")) {

					String vid = json.getString("visit_id");
					visitId = vid;
					GaldezaAnalisticTool.VISIT_ID = visitId;
				}
			} catch (JSONException e) {
				Log.e("galdeza analistic", e.getMessage());
			}
		}

		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		// With no server visit id, one is built as android_id followed by a yyyyMMddHHmmss stamp
		// on server time where possible.
		if (visitId == null || visitId.length() == 0) {
			String checkTime = GaldezaAnalisticTool.CHECK_TIME;
			String formate = null;
			if (checkTime != null) {
				Date now = new Date();
				// The known offset shifts local time: a local clock at 10:00:00 with CHECK_TIME
				// "5000" gives a stamp whose time part reads 100005.
				formate = sf.format(new Date(now.getTime() + Long.valueOf(checkTime)));
			} else {
				// With no offset yet, the server time itself becomes the stamp, and the offset is
				// learned from it for later calls.
				formate = GaldezaHttpTool.get(GaldezaAnalisticTool.serverAddrs.get(116));
				if (formate != null) {
					try {
						Date now = new Date();
						Date ser_now = sf.parse(formate);
						// Stored as a string of signed milliseconds; buildEvent later parses it
						// with Long.parseLong.
						GaldezaAnalisticTool.CHECK_TIME = (ser_now.getTime() - now.getTime()) + "";
					} catch (Exception e) {
						Log.e(TAG, "parse date false," + e.getMessage());
					}
				} else {
					Date now = new Date();
					// With neither the offset nor the server time available, unshifted local time
					// is used.
					formate = sf.format(now);
				}
			}
			visitId = android_id + formate;
		}
		// Set on every path, so VISIT_ID is never left null after this call.
		GaldezaAnalisticTool.VISIT_ID = visitId;
	}

	private void getServerParamConfig() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		params.put("app_version", appVersion);
		String data = EncodeUtils.encodeUrl(params);

		String resp = GaldezaHttpTool.getString(GaldezaAnalisticTool.serverAddrs.get(112)
				+ "?" + data);
		// now is taken after the response arrives, so the offset computed from it also absorbs the
		// request's delay.
		Date now = new Date();

		Mylog.i("interface", "p -> url:" + GaldezaAnalisticTool.serverAddrs.get(112));
		Mylog.i("interface", "p -> data:" + data);
		Mylog.i("interface", "p -> responce:" + resp);

		if (resp != null) {
			try {
				JSONObject json = new JSONObject(resp);
				int succ = json.getInt("suc_label");
				if (succ == 1) {
					// The token is stored before the rest is parsed, so a later parse failure
					// leaves a token set while CHECK_TIME stays unchanged.
					GaldezaAnalisticTool.APP_TOKED = json.getString("app_token");
					JSONArray paras = json.getJSONArray("para");
					for (int i = 0; i < paras.length(); i++) {
						JSONObject pa = paras.getJSONObject(i);
						String value = pa.getString("para_value");
						// Parameter values are kept by position in the response array, not by
						// name.
						GaldezaAnalisticTool.cfgParam[i] = value;
					}

					String serverTimer = json.getString("server_time");
					SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
					Date parse = sf.parse(serverTimer);
					// The offset is server time minus local time: server 120000 against local
					// 115958 gives CHECK_TIME "2000".
					GaldezaAnalisticTool.CHECK_TIME = (parse.getTime() - now.getTime()) + "";
				}
			} catch (Exception e) {
				Mylog.e(TAG, e);
				Log.e("galdeza analistic", "getServerParamConfig ：" + e.getMessage());
			}
		}
	}

	/**
	 * Nothing is sent directly; each stored row becomes a queued SEND intent, handled after the
	 * current intent on the same worker, and rows stay in the tables until a success deletes them.
	 */
	private void loadCache() {
		try {

			List<GaldezaVisitEvent> visitEvents = helper.getVisitDao().queryForAll();
			List<GaldezaVideoEvent> videoEvents = helper.getVideoDao().queryForAll();
			List<GaldezaOperEvent> operEvents = helper.getOperDao().queryForAll();

			for (GaldezaVisitEvent galdezaVisitEvent : visitEvents) {

				sendPendingEvent(galdezaVisitEvent, GaldezaAnalisticTool.INTENT_SEND);
			}

			for (GaldezaVideoEvent galdezaVideoEvent : videoEvents) {
				sendPendingEvent(galdezaVideoEvent, GaldezaAnalisticTool.INTENT_SEND);
			}

			for (GaldezaOperEvent galdezaOperEvent : operEvents) {
				sendPendingEvent(galdezaOperEvent, GaldezaAnalisticTool.INTENT_SEND);
			}
		} catch (SQLException e) {
			Mylog.e(TAG, e);
			Log.e("galdeza analistic", "loadCache error :" + e.getMessage());
		}
	}

	private void sendPendingEvent(GaldezaBaseEvent event, int intentType) {
		// The intent targets this service, so it joins the same queue; event is null for PAUSE and
		// START.
		Intent intent = new Intent(this, getClass());
		intent.putExtra("event", event);
		intent.putExtra("type", intentType);
		startService(intent);
	}

	private GaldezaBaseEvent buildEvent(Intent intent) {
		GaldezaBaseEvent baseEvent = (GaldezaBaseEvent) intent.getParcelableExtra("event");
		int eventType = baseEvent.getType();

		// The URL is looked up by type, so this needs initAddress to have filled serverAddrs.
		baseEvent.setUrl(GaldezaAnalisticTool.serverAddrs.get(eventType));

		// CHECK_TIME must hold a number here, since Long.parseLong rejects null.
		long l = Long.parseLong(GaldezaAnalisticTool.CHECK_TIME);
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

		switch (eventType) {
		case 97:

			// Visit and operation events are stamped with the current time shifted to server time.
			Date now1 = new Date(System.currentTimeMillis() + l);
			String visitTime = sf.format(now1);
			GaldezaVisitEvent galdezaVisitEvent = (GaldezaVisitEvent) baseEvent;
			galdezaVisitEvent.setVisitId(GaldezaAnalisticTool.VISIT_ID);
			galdezaVisitEvent.setClientImei(imei);
			galdezaVisitEvent.setAppId(appId);
			galdezaVisitEvent.setAppVersion(appVersion);
			galdezaVisitEvent.setVisitTime(visitTime);
			return galdezaVisitEvent;
		case 99:

			Date now2 = new Date(System.currentTimeMillis() + l);
			String operTime = sf.format(now2);
			GaldezaOperEvent galdezaOperEvent = (GaldezaOperEvent) baseEvent;
			galdezaOperEvent.setVisitId(GaldezaAnalisticTool.VISIT_ID);
			galdezaOperEvent.setOperTime(operTime);

			return galdezaOperEvent;

		case 98:
			GaldezaVideoEvent galdezaVideoEvent = (GaldezaVideoEvent) baseEvent;
			// A video event keeps its own start time, which is shifted by the offset instead of
			// being replaced by now.
			String time = galdezaVideoEvent.getStartTime();

			Date parse = null;
			try {
				parse = sf.parse(time);
			} catch (ParseException e) {
				Mylog.e(TAG, e);
				parse = new Date();
			}
			// A start time of 100000 with CHECK_TIME "-60000" becomes 095900; an unparsable start
			// time is replaced by local now before shifting.
			now2 = new Date(parse.getTime() + l);
			operTime = sf.format(now2);

			galdezaVideoEvent.setStartTime(operTime);
			galdezaVideoEvent.setVisitId(GaldezaAnalisticTool.VISIT_ID);
			return galdezaVideoEvent;
		default:
			// Any other type yields null, which the send loop skips.
			return null;
		}

	}

	private GaldezaBaseEvent buildVisitEvent(String startTime) {
		Log.d("cg", "start time:" + startTime);
		String visitTime = startTime;
		// With no offset known, the raw start time becomes the visit time unchanged.
		if (GaldezaAnalisticTool.CHECK_TIME != null) {
			SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
			long check_time = Long.parseLong(GaldezaAnalisticTool.CHECK_TIME);

			Date parse = new Date();
			try {
				parse = sf.parse(startTime);
			} catch (Exception e) {
				Log.d(TAG, "parse time error, " + e.getMessage());
			}
			// format receives a millisecond count, which SimpleDateFormat accepts as a Number.
			visitTime = sf.format(parse.getTime() + check_time);
		}

		android_id = obtainDeviceId();
		mac = obtainMacAddress();
		String identifier = null;
		if (mac == null) {
			identifier = android_id;
		} else {
			identifier = mac;
		}
		// The visit id is the MAC, or the device id, followed by the unshifted start time, and it
		// replaces any id set by initVisitId.
		GaldezaAnalisticTool.VISIT_ID = identifier + startTime;

		GaldezaVisitEvent comEvt = new GaldezaVisitEvent();
		// User fields come from a separate preferences file and default to 0 when they were never
		// set.
		SharedPreferences sp = getSharedPreferences("analistic_user", MODE_PRIVATE);
		comEvt.setOperLable(2);
		comEvt.setUserId(sp.getInt("userId", 0));
		comEvt.setRegUserLable(sp.getInt("regUserLable", 0));
		comEvt.setUrl(GaldezaAnalisticTool.serverAddrs.get(97));
		comEvt.setVisitId(GaldezaAnalisticTool.VISIT_ID);
		comEvt.setClientImei(imei);
		comEvt.setAppId(appId);
		comEvt.setAppVersion(appVersion);
		comEvt.setVisitTime(visitTime);
		return comEvt;
	}

	private GaldezaBaseEvent buildVisitEvent() {
		// Like buildEvent, this expects CHECK_TIME to be set, and it reuses the existing VISIT_ID.
		long l = Long.parseLong(GaldezaAnalisticTool.CHECK_TIME);
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		Date now1 = new Date(System.currentTimeMillis() + l);
		String visitTime = sf.format(now1);

		GaldezaVisitEvent comEvt = new GaldezaVisitEvent();
		SharedPreferences sp = getSharedPreferences("analistic_user", MODE_PRIVATE);
		comEvt.setOperLable(2);
		comEvt.setUserId(sp.getInt("userId", 0));
		comEvt.setRegUserLable(sp.getInt("regUserLable", 0));
		comEvt.setUrl(GaldezaAnalisticTool.serverAddrs.get(97));
		comEvt.setVisitId(GaldezaAnalisticTool.VISIT_ID);
		comEvt.setClientImei(imei);
		comEvt.setAppId(appId);
		comEvt.setAppVersion(appVersion);
		comEvt.setVisitTime(visitTime);

		return comEvt;
	}

	protected static void handleFalseEvent(Object intent) {
	}

	public synchronized void pauseSendingTask() {

		// The loop rejects 0, so the wait is a whole number of minutes from 1 to 9; next 4 puts
		// idleTime 240000 ms ahead.
		Random random = new Random();
		int next = 0;
		while (next == 0) {
			next = random.nextInt(10);
		}
		idleTime = (new Date(System.currentTimeMillis() + next * 60 * 1000));
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// An intent with no type is handled as PAUSE.
		int handleType = intent.getIntExtra("type", GaldezaAnalisticTool.INTENT_PAUSE);
		if (handleType == GaldezaAnalisticTool.INTENT_PAUSE) {

			// Only one idle handler is installed at a time on this worker thread's queue.
			if (this.idleHandler == null) {
				MessageQueue myQueue = Looper.myQueue();
				this.idleHandler = new GaldezaIdleHandler();
				myQueue.addIdleHandler(this.idleHandler);
			}
		} else if (handleType == GaldezaAnalisticTool.INTENT_START) {
			// A START ends the minute timer, because the idle wait it served is over.
			if (idleTimer != null) {
				idleTimer.cancel();
				idleTimer = null;
			}
			// Config is fetched only while no token is held; once a token is set, the config
			// request is not repeated on START.
			if (GaldezaAnalisticTool.APP_TOKED == null) {
				getServerConfigAndVisitId();
			}
			if (GaldezaAnalisticTool.APP_TOKED != null) {
				loadCache();
			} else {
				// Without a token, stored rows are not replayed and another idle wait begins.
				sendPendingEvent(null, GaldezaAnalisticTool.INTENT_PAUSE);
			}
		} else {
			List<GaldezaBaseEvent> needHandleEvents = new ArrayList<GaldezaBaseEvent>();
			GaldezaBaseEvent needHandleEvent = null;

			Log.d("cg", "token " + GaldezaAnalisticTool.APP_TOKED + "--visit_id" + GaldezaAnalisticTool.VISIT_ID);
			if (handleType == GaldezaAnalisticTool.INTENT_BUILD) {
				boolean clearCache = intent.getBooleanExtra("clearCache", false);
				// A missing token or visit id, or a clearCache request, forces a config and
				// visit-id refresh before the event is built.
				if (GaldezaAnalisticTool.APP_TOKED == null || GaldezaAnalisticTool.VISIT_ID == null || clearCache) {
					// 如果没有获取到token和visit_id
					getServerConfigAndVisitId();
					GaldezaBaseEvent baseEvent = (GaldezaBaseEvent) intent.getParcelableExtra("event");
					GaldezaBaseEvent addVisitEvent = null;
					// Video and operation events get a new visit event placed ahead of them in the
					// send list.
					switch (baseEvent.getType()) {
					case 98:
						String startTime = ((GaldezaVideoEvent) baseEvent).getStartTime();
						addVisitEvent = buildVisitEvent(startTime);
						needHandleEvents.add(addVisitEvent);
						break;
					case 99:
						// The oper time is stamped only by buildEvent below, so the visit starts now.
						startTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
						addVisitEvent = buildVisitEvent(startTime);
						needHandleEvents.add(addVisitEvent);

					default:
						break;
					}
					// If the config request still gave no token, the event is built and stored for
					// a later replay, and another wait is queued.
					if (GaldezaAnalisticTool.APP_TOKED == null) {
						sendPendingEvent(null, GaldezaAnalisticTool.INTENT_PAUSE);
						baseEvent = buildEvent(intent);
						try {
							createOrUpdateEvent(baseEvent);
						} catch (SQLException e) {
							Mylog.e(TAG, "handler sql error : " + e.getMessage());
						}
						return;
					}
					// Stored rows are queued as SEND intents now, but the new events are sent
					// synchronously below, so they go out before those replays.
					loadCache();
					needHandleEvent = buildEvent(intent);
				} else {
					needHandleEvent = buildEvent(intent);
				}
			} else if (handleType == GaldezaAnalisticTool.INTENT_SEND) {
				needHandleEvent = (GaldezaBaseEvent) intent.getParcelableExtra("event");
				// The parcel keeps only some fields and the row id; the stored row holds the whole event.
				try {
					// If the row was deleted since it was queued, queryForId gives null and the
					// loop skips it.
					needHandleEvent = getEventDao(needHandleEvent.getType()).queryForId(needHandleEvent.getId());
				} catch (SQLException e) {
					Mylog.e(TAG, e);
				}
			}
			// The built or loaded event follows any added visit event, so the visit is sent first.
			needHandleEvents.add(needHandleEvent);
			// Each send blocks the worker until its reply handler returns.
			for (GaldezaBaseEvent needHandleEvent2 : needHandleEvents) {
				if (needHandleEvent2 != null) {
					switch (needHandleEvent2.getType()) {
					case 97:
						new GaldezaVisitTask((GaldezaVisitEvent) needHandleEvent2, GaldezaAnalisticTool.APP_TOKED).executeTask();
						break;
					case 99:
						new GaldezaMutualTask((GaldezaOperEvent) needHandleEvent2, GaldezaAnalisticTool.APP_TOKED).executeTask();
						break;
					case 98:
						new GaldezaVideoTask((GaldezaVideoEvent) needHandleEvent2, GaldezaAnalisticTool.APP_TOKED).executeTask();
						break;
					default:
						break;
					}
				}
			}
		}

	}

	private void onSendSuccess(GaldezaBaseEvent handledEvent) {
		try {
			int eventId = handledEvent.getId();
			String data = handledEvent.getResult();
			// An empty body only moves idleTime; the event is neither stored nor followed by a
			// pause intent.
			if (data == null || data.length() <= 0) {
				pauseSendingTask();
				return;
			}

			Dao<? extends GaldezaBaseEvent, Integer> eventDao = getEventDao(handledEvent.getType());
			if (!data.contains("{") || !data.contains("}")) {
				pauseSendingTask();
				return;
			}
			// Trimming to the outer braces lets JSON be read from a wrapped body:
			// cb({"suc_label":1}) becomes {"suc_label":1}.
			data = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
			JSONObject jsonObject = new JSONObject(data);
			int succLabel = jsonObject.getInt("suc_label");
			if (succLabel == 1) {

				// An id of 0 means there is no stored row to delete.
				if (eventId == 0) {
					return;
				}
				deletePersistentEvent(eventDao, eventId);
			} else {
				// A rejected event counts its failures: with an attempt limit of 3, the fourth
				// rejection deletes the row instead of storing it again.
				int falseTimes = handledEvent.getFalseTimes();
				++falseTimes;
				if (falseTimes > GaldezaAnalisticTool.getAttemptUploadTimes()) {
					eventDao.deleteById(eventId);
				} else {
					handledEvent.setFalseTimes(falseTimes);
					createOrUpdateEvent(handledEvent);
					sendPendingEvent(null, GaldezaAnalisticTool.INTENT_PAUSE);
				}
			}
			return;
		} catch (Exception e) {
			Mylog.e(TAG, e);
			Log.e("galdeza analistic", " " + e.getMessage(), e);
		}
		// Reached only when an exception was caught above.
		pauseSendingTask();
	}

	private void onSendError(GaldezaBaseEvent handledEvent) {
		// A non-200 status stores the event as it is, without adding to its failure count, and
		// starts an idle wait.
		pauseSendingTask();
		sendPendingEvent(null, GaldezaAnalisticTool.INTENT_PAUSE);
		try {
			createOrUpdateEvent(handledEvent);
		} catch (SQLException e) {
			Mylog.e(TAG, e);
			Log.e("galdeza analistic", " " + e.getMessage(), e);
		}

	}

	private void onConnectError(GaldezaBaseEvent handledEvent) {
		try {
			// Used when there is no result or a negative status line; the event is stored before
			// the wait starts.
			createOrUpdateEvent(handledEvent);
		} catch (SQLException e) {
			Mylog.e(TAG, e);
			Log.e("galdeza analistic", " " + e.getMessage(), e);
		}
		pauseSendingTask();
		sendPendingEvent(null, GaldezaAnalisticTool.INTENT_PAUSE);
	}

	// Table that stores events of the given type
	private Dao<? extends GaldezaBaseEvent, Integer> getEventDao(int eventType) throws SQLException {
		// Type 97 and any unknown type map to the visit table.
		switch (eventType) {
		case 98:
			return helper.getVideoDao();
		case 99:
			return helper.getOperDao();
		default:
			return helper.getVisitDao();
		}
	}

	private void deletePersistentEvent(Dao<? extends GaldezaBaseEvent, Integer> dao, int eventId) throws SQLException {
		dao.deleteById(eventId);
	}

	private void createOrUpdateEvent(GaldezaBaseEvent handledEvent) throws SQLException {
		// Events of an unknown type are not stored anywhere.
		switch (handledEvent.getType()) {
		case 97:
			GaldezaVisitEvent visitEvent = (GaldezaVisitEvent) handledEvent;
			helper.getVisitDao().createOrUpdate(visitEvent);
			break;
		case 99:
			GaldezaOperEvent operEvent = (GaldezaOperEvent) handledEvent;
			helper.getOperDao().createOrUpdate(operEvent);
			break;
		case 98:
			GaldezaVideoEvent videoEvent = (GaldezaVideoEvent) handledEvent;
			helper.getVideoDao().createOrUpdate(videoEvent);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the worker thread's queue whenever it goes idle; returning false removes it,
	 * returning true keeps it for the next idle moment.
	 */
	private class GaldezaIdleHandler implements MessageQueue.IdleHandler {

		@Override
		public boolean queueIdle() {
			boolean result = true;
			Date date = new Date();
			if (idleTime == null) {
				// With no time set yet, one is picked now, so the first check waits 1 to 9
				// minutes.
				pauseSendingTask();
			}
			int compareTo = date.compareTo(idleTime);
			if (compareTo >= 0) {
				result = false;
				// Cleared so that a later PAUSE can install a fresh handler.
				idleHandler = null;
				sendPendingEvent(null, GaldezaAnalisticTool.INTENT_START);
			} else if (idleTimer == null) {
				// Only one timer exists at a time; START or onDestroy cancels it.
				idleTimer = new Timer();
				idleTimer.scheduleAtFixedRate(new TimerTask() {
					
					@Override
					public void run() {
						sendPendingEvent(null, GaldezaAnalisticTool.INTENT_PAUSE);
					}
				}, 60000, 60000);
			}
			return result;
		}

	}

	private class GaldezaVisitTask {
		public static final String TAG = "GaldezaVisitTask";
		private GaldezaVisitEvent visitEvent;

		public GaldezaVisitTask(GaldezaVisitEvent visitEvent, String mToken) {
			this.visitEvent = visitEvent;
		}

		public void executeTask() {
			// The event is signed with the current shared token, not the token passed in.
			this.visitEvent.addSign(GaldezaAnalisticTool.APP_TOKED);
			// The event's string form is what gets requested.
			GaldezaHttpTool.ResultHolder result = GaldezaHttpTool.getData(this.visitEvent.toString());
			
			Mylog.i("interface", visitEvent.getType() + "--->" + visitEvent.toString());
			Mylog.i("interface", visitEvent.getType() + "--->" + (result == null ? "null" : result.response));
			// A null result or a negative status line counts as a connection failure; any other
			// status other than 200 counts as a send error.
			if (result != null && result.stateLine >= 0) {
				if (result.stateLine == 200) {
					this.visitEvent.setResult(result.response);
					onSendSuccess(this.visitEvent);
				} else {
					onSendError(this.visitEvent);
				}
			} else {
				onConnectError(this.visitEvent);
			}
		}
	}

	private class GaldezaVideoTask {

		private GaldezaVideoEvent videoEvent;

		public GaldezaVideoTask(GaldezaVideoEvent videoEvent, String mToken) {
			this.videoEvent = videoEvent;
		}

		public void executeTask() {
			// Same flow as the visit task, for video events.
			this.videoEvent.addSign(GaldezaAnalisticTool.APP_TOKED);
			GaldezaHttpTool.ResultHolder result = GaldezaHttpTool.getData(this.videoEvent.toString());

			Mylog.i("interface", videoEvent.getType() + "--->" + videoEvent.toString());
			Mylog.i("interface", videoEvent.getType() + "--->" + (result == null ? null : result.response));
			// Status 200 goes to the body check, another non-negative status to onSendError, and
			// anything else to onConnectError.
			if (result != null && result.stateLine >= 0) {
				if (result.stateLine == 200) {
					this.videoEvent.setResult(result.response);
					onSendSuccess(this.videoEvent);
				} else {
					onSendError(this.videoEvent);
				}
			} else {
				onConnectError(this.videoEvent);
			}
		}
	}

	private class GaldezaMutualTask {

		private GaldezaOperEvent operEvent;

		public GaldezaMutualTask(GaldezaOperEvent operEvent, String mToken) {
			this.operEvent = operEvent;
		}

		public void executeTask() {
			// Same flow as the visit task, for operation events.
			this.operEvent.addSign(GaldezaAnalisticTool.APP_TOKED);
			GaldezaHttpTool.ResultHolder result = GaldezaHttpTool.getData(this.operEvent.toString());

			Mylog.i("interface", operEvent.getType() + "--->" + operEvent.toString());
			Mylog.i("interface", operEvent.getType() + "--->" + (result == null ? null : result.response));
			// The status decides the handler just as in the other two tasks.
			if (result != null && result.stateLine >= 0) {
				if (result.stateLine == 200) {
					this.operEvent.setResult(result.response);
					onSendSuccess(this.operEvent);
				} else {
					onSendError(this.operEvent);
				}
			} else {
				onConnectError(this.operEvent);
			}
		}
	}

}
