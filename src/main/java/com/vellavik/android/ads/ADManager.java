package com.vellavik.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the ads of one ADView: every freshInterval seconds a worker asks the server (AdRequest), reads the
 * answer, hands the server's tasks to ADTaskManager and loads the ads' images; then, on the main thread, the
 * ads become ADControls in the view's pool and the bar switches to the next one. Also fetches the full-screen
 * ad that ADView shows next. The host's state handler gets MSG_RECEIVED or MSG_FAIL after each request.
 *
 * Answer of the server: {"ftad":{"tasks":{"task":[{"tasktype","taskurl"}]}, "adcontents":{"adcontent":[{"adtitle",
 * "adviewtype", "adviewurl1", "adviewurl2", "adviewparam1", "adviewparam2", "adclicktype", "adclickurl1",
 * "adclickurl2", "adclickurl3", "adclickslogan", "adnotification":{"adviewnotification":[{"viewurl"}],
 * "adclicknotification":[{"clickurl"}]}}]}}}. A full-screen ad is an adcontent of view type 4: its image is
 * adviewurl1, its report address adclickurl1 and its seconds on screen adviewparam2.
 */
class ADManager {

	static final int MSG_RECEIVED = 1;
	/** As ADConnection.getAdBrarelix marks a failed request. */
	static final int MSG_FAIL = 5;
	private static final int DEFAULT_INTERVAL = 15;
	private static final String tag = ADManager.class.getSimpleName();

	private final ADView adView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Handler stateHandler;
	private Timer timer;
	private int freshInterval = DEFAULT_INTERVAL;
	private volatile String m_errorMsg;
	private volatile boolean closed;
	private boolean hasCloseButton;

	ADManager(ADView adView) {
		this.adView = adView;
	}

	/** Seconds between two requests; a running schedule goes on at the new pace. */
	synchronized void setDownloadInterval(int seconds) {
		if (seconds <= 0) {
			return;
		}
		freshInterval = seconds;
		if (timer != null) {
			stop();
			schedule(seconds * 1000L);
		}
	}

	int getFreshInterval() {
		return freshInterval;
	}

	String getM_errorMsg() {
		return m_errorMsg;
	}

	void setStateHander(Handler stateHandler) {
		this.stateHandler = stateHandler;
	}

	/** Asks at once, then every freshInterval seconds; nothing after close(). */
	synchronized void restart() {
		if (closed) {
			return;
		}
		stop();
		schedule(0);
	}

	synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** No more ads in this view. */
	synchronized void close() {
		closed = true;
		stop();
		adView.removeAllADs();
	}

	/** Fetches the next full-screen ad into ADConfig when one is wanted (ADConfig.isShowFullScreen). */
	void showFullScreenAd() {
		if (!ADConfig.isShowFullScreen) {
			return;
		}
		ADConfig.isShowFullScreen = false;
		new Thread() {
			@Override
			public void run() {
				List<AdContent> ads = request(AdRequest.TYPES_FULLSCREEN, new Message());
				if (ads == null) {
					return;
				}
				for (AdContent ad : ads) {
					if (ADControl.VIEW_FULLSCREEN.equals(ad.getAdViewType()) && ad.getAdViewUrl1() != null) {
						try {
							// Loaded now into the image cache, where ADView finds it when it shows the ad.
							ADConnection.downloadBitmap(adView.getContext(), ad.getAdViewUrl1());
							JSONObject info = new JSONObject();
							info.put("url", ad.getAdViewUrl1());
							info.put("reporturl", ad.getAdClickUrl1() == null ? "" : ad.getAdClickUrl1());
							info.put("showtime", ad.getAdViewParam2() == null ? "" : ad.getAdViewParam2());
							ADConfig.setFullScreenAdInfo(info);
							return;
						} catch (Exception e) {
							LogUtil.printException(e);
						}
					}
				}
			}
		}.start();
	}

	private void schedule(long delay) {
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				fetch();
			}
		}, delay, freshInterval * 1000L);
	}

	/** One round, on the timer's thread. */
	private void fetch() {
		Message msg = new Message();
		msg.what = MSG_RECEIVED;
		final List<AdContent> ads = request(AdRequest.TYPES_BAR, msg);
		if (ads == null || ads.isEmpty()) {
			msg.what = MSG_FAIL;
			m_errorMsg = (ads == null) ? "ad request failed" : "no ads";
			LogUtil.w(tag, m_errorMsg);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					adView.onFail();
				}
			});
		} else {
			m_errorMsg = null;
			for (AdContent ad : ads) {
				loadImages(ad);
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					show(ads);
				}
			});
		}
		Handler h = stateHandler;
		if (h != null) {
			h.sendEmptyMessage(msg.what);
		}
	}

	/** Sends the request and reads the answer; null when it failed (msg.what is then MSG_FAIL). */
	private List<AdContent> request(String adTypes, Message msg) {
		Context context = adView.getContext();
		String body = ADConnection.getAdBrarelix(context, new AdRequest(adTypes, context.getPackageName()), msg);
		if (body == null) {
			return null;
		}
		try {
			return parse(new JSONObject(body).getJSONObject("ftad"));
		} catch (JSONException e) {
			LogUtil.printError(e);
			msg.what = MSG_FAIL;
			return null;
		}
	}

	private static List<AdContent> parse(JSONObject ftad) throws JSONException {
		JSONObject tasks = ftad.optJSONObject("tasks");
		JSONArray taskList = (tasks == null) ? null : tasks.optJSONArray("task");
		for (int i = 0; taskList != null && i < taskList.length(); i++) {
			JSONObject task = taskList.getJSONObject(i);
			ADTaskManager.addTask(task.optString("tasktype", null), task.optString("taskurl", null));
		}
		List<AdContent> ads = new ArrayList<AdContent>();
		JSONObject contents = ftad.optJSONObject("adcontents");
		JSONArray list = (contents == null) ? null : contents.optJSONArray("adcontent");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			AdContent ad = new AdContent(o.optString("adtitle", ""));
			ad.setAdViewType(o.optString("adviewtype", null));
			ad.setAdViewUrl1(o.optString("adviewurl1", null));
			ad.setAdViewUrl2(o.optString("adviewurl2", null));
			ad.setAdViewParam1(o.optString("adviewparam1", null));
			ad.setAdViewParam2(o.optString("adviewparam2", null));
			ad.setAdClickType(o.optString("adclicktype", null));
			ad.setAdClickUrl1(o.optString("adclickurl1", null));
			ad.setAdClickUrl2(o.optString("adclickurl2", null));
			ad.setAdClickUrl3(o.optString("adclickurl3", null));
			ad.setAdClickSlogan(o.optString("adclickslogan", null));
			JSONObject notification = o.optJSONObject("adnotification");
			ad.setViewNotificationAddr(urls(notification, "adviewnotification", "viewurl"));
			ad.setClickNotificationAddr(urls(notification, "adclicknotification", "clickurl"));
			ads.add(ad);
		}
		return ads;
	}

	private static ArrayList<String> urls(JSONObject notification, String listName, String key) {
		ArrayList<String> urls = new ArrayList<String>();
		JSONArray list = (notification == null) ? null : notification.optJSONArray(listName);
		for (int i = 0; list != null && i < list.length(); i++) {
			String url = list.optJSONObject(i) == null ? null : list.optJSONObject(i).optString(key, null);
			if (url != null) {
				urls.add(url);
			}
		}
		return urls;
	}

	/** The logo's icon (adviewurl2) and the big picture of a click (adclickurl2). */
	private void loadImages(AdContent ad) {
		Context context = adView.getContext();
		try {
			if (ADControl.VIEW_LOGO.equals(ad.getAdViewType())) {
				ad.setAdViewData2(ADConnection.downloadBitmap(context, ad.getAdViewUrl2()));
			}
			if (ad.getAdClickUrl2() != null) {
				ad.setAdClickUrl2Data(ADConnection.downloadBitmap(context, ad.getAdClickUrl2()));
			}
		} catch (IOException e) {
			LogUtil.printException(e);
		}
	}

	/** On the main thread: the ads join the pool and the bar shows the next one. */
	private void show(List<AdContent> ads) {
		if (closed) {
			return;
		}
		Context context = adView.getContext();
		ADControl[] controls = new ADControl[ads.size()];
		for (int i = 0; i < controls.length; i++) {
			controls[i] = new ADControl(context, ads.get(i));
		}
		adView.addAdView(controls);
		adView.onReceiveAd();
		if (!hasCloseButton) {
			hasCloseButton = true;
			ImageView close = ADTool.createCloseButton2(context);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					adView.close();
				}
			});
			adView.setCloseButton(close);
		}
		adView.flushView();
	}
}
