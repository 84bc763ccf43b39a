package com.brarelix.sdk.ad.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.data.FtadContent;
import com.brarelix.sdk.ad.data.FtadList;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.ad.task.FtadTaskManager;
import com.brarelix.sdk.ad.view.FtadInsertView;
import com.brarelix.sdk.ad.view.FtadNeeder;
import com.brarelix.sdk.base.FtSdk;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.task.FtTaskProcesser;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.device.FtLocation;
import com.brarelix.sdk.tool.device.FtNetInfo;
import com.brarelix.sdk.tool.net.FtHttp;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告管理器
 */
public class FtadManager {

	private static final String tag = FtadManager.class.getSimpleName();

	/**
	 * In seconds. It is also the floor used by setDownloadInterval and the throttle used by
	 * getAdOnce.
	 */
	private static final int minDownloadInterval = 15; // 广告最小拉取间隔时间

	/**
	 * In milliseconds: 5 * 60 * 1000 = 300000, five minutes.
	 */
	private static final long minGpsGetInterval = 5 * 60 * 1000; // 获取GPS间隔时间

	private Context myContext = null; // 上下文

	private LinkedList<FtadNeeder> needers = null; // 广告监听器队列

	private FtadRequest request = null; // 广告请求对象

	/**
	 * In seconds. 0 means start() does a single fetch instead of scheduling a repeating timer.
	 */
	private int downloadInterval = minDownloadInterval; // 广告拉取间隔时间

	private long lastGetAdTime = 0; // 上一次拉取的时间

	private long lastGpsGetTime = 0; // 上一次获取GPS的时间

	/**
	 * Stays true until restart schedules the timer. start() only restarts while stopped, so
	 * repeated calls don't reschedule.
	 */
	private boolean stop = true; // 是否处于暂停状态

	private Timer DownloadTimer = new Timer(); // 拉取广告定时器

	public FtadManager(Context context) {
		this.myContext = context.getApplicationContext();

		FtLog.v(tag, "construct");

		request = new FtadRequest(FtadConfig.strPID);

		request.setFsadflag(FtadConfig.hasShowStartFullScreen ? "0" : "1");
	}

	public void setPublisherId(String newid) {
		if (!TextUtils.isEmpty(newid)) {
			request.setPublisherID(newid);
		}
	}

	public String getPublisherId() {
		return request != null ? request.getPublisherID() : "";
	}

	/**
	 * Builds the comma-separated type list from needers that can currently receive ads, plus the
	 * start-screen and insert flags. Subtypes 6.2/6.3 become 6 and 8/8.2/8.3 become 8, and
	 * duplicates collapse. Output order is fixed as 2,3,4,5,6,7,8,9,14,13 whatever the needer
	 * order. An empty result makes DownloadAdThread skip the request.
	 */
	private void resetAdType() {
		boolean need2 = false, need3 = false, need4 = false, need5 = false, need6 = false, need7 = false, need8 = false, need9 = false, need13 = false, need14 = false;

		if (needers != null) {
			for (int i = 0; i < needers.size(); i++) {
				FtadNeeder needer = needers.get(i);
				if (needer != null && needer.canReceiveAd()) {
					String[] types = needer.getCanReceiveAdType();
					if (types != null) {
						for (int j = 0; j < types.length; j++) {
							String type = types[j];
							if (type != null) {
								if (type.equals("2")) {
									need2 = true;
								} else if (type.equals("3")) {
									need3 = true;
								} else if (type.equals("6.3")
										|| type.equals("6.2")) {
									need6 = true;
								} else if (type.equals("8")
										|| type.equals("8.2")
										|| type.equals("8.3")) {
									need8 = true;
								} else if (type.equals("9")) {
									need9 = true;
								} else if (type.equals("14")) {
									need14 = true;
								} else if (type.equals("7")) {
									need7 = true;
								}else if (type.equals("13")) {
									need13 = true;
								}
							}
						}
					}
				}
			}
		}

		if (FtadConfig.needStartAd && !FtadConfig.hasReceiveStartFullScreen) {
			if (FtadStartManager.getFullScreenAdNum(myContext) < 5) {// 全屏广告小于5个时才需要拉取全屏广告
				need4 = true;
			}
		}

		if (FtadConfig.needInsertAd && FtadInsertView.canReceiveAd()) {
			need5 = true;
		}

		if (need14) {
			// 特定网络类型下不拉取类型14的广告
			if (FtNetInfo.getNetType(myContext) == 0) {
				if (FtNetInfo.getMobileType(myContext) == 2
						|| FtNetInfo.getMobileType(myContext) == 1
						|| FtNetInfo.getMobileType(myContext) == 0) {
					need14 = false;
				}
			}
		}

		StringBuffer sb = new StringBuffer();

		boolean first = true;

		if (need2) {
			insertAdType(sb, first, "2");
			first = false;
		}

		if (need3) {
			insertAdType(sb, first, "3");
			first = false;
		}

		if (need4) {
			insertAdType(sb, first, "4");
			first = false;
		}

		if (need5) {
			insertAdType(sb, first, "5");
			first = false;
		}

		if (need6) {
			insertAdType(sb, first, "6");
			first = false;
		}

		if (need7) {
			insertAdType(sb, first, "7");
			first = false;
		}

		if (need8) {
			insertAdType(sb, first, "8");
			first = false;
		}

		if (need9) {
			insertAdType(sb, first, "9");
			first = false;
		}

		if (need14) {
			insertAdType(sb, first, "14");
			first = false;
		}
		// Type 13 is appended last, so first is not updated afterwards.
		if (need13) {
			insertAdType(sb, first, "13");
		}

		request.setAdType(sb.toString());

		FtLog.d(tag, "adtype:", sb.toString());
	}

	/**
	 * Adds a comma before every entry but the first, so "2" then "5" gives "2,5".
	 */
	private void insertAdType(StringBuffer sb, boolean first, String input) {
		if (sb != null && input != null) {
			if (!first) {
				sb.append(",");
			}
			sb.append(input);
		}
	}

	/*
	 * 从fractalist服务器获取广告内容
	 * 
	 * @return String 获取到的广告内容
	 */
	private static String getAdBrarelix(Context context,
			FtadRequest m_request) {
		String respond_content = null;
		if (context != null) { // context有效
			String baseUrl = m_request.getRequestUrl();
			String params = m_request.getRequestParams(context).toString();
			Log.e("test url", "request url:" + baseUrl + "requestparams"
					+ params);
			if (FtUtil.isStringBeHttpUrl(baseUrl)
					&& !TextUtils.isEmpty(params)) { // 如果baseUrl为http消息并且参数不为空
				respond_content = FtHttp
						.getPostString(context, baseUrl, params);
			}
		}
		return respond_content;
	}

	/**
	 * Type "4" with both params goes to the full-screen list, and the received flag is set once
	 * the list accepts one. Type "5", and type "4" missing a param, go to the insert list. Any
	 * other type goes to every needer listing that exact string, once per matching entry.
	 */
	private void sendAdContentToTarget(FtadList ftad) {
		if (ftad != null && ftad.getAdContentCount() > 0) {
			for (int j = 0; j < ftad.getAdContentCount(); j++) {
				FtadContent temp = ftad.getAdContent(j);
				if (temp != null && !TextUtils.isEmpty(temp.getAdViewType())) {
					String type = temp.getAdViewType();
					if (type.equals("4")
							&& !TextUtils.isEmpty(temp.getAdViewParam1())
							&& !TextUtils.isEmpty(temp.getAdViewParam2())) { // 如果广告信息为开机屏
						boolean ret = FtadStartManager.addFullScreenAdInfo(
								this.myContext, temp); // 尝试添加全屏广告到全屏广告列表中

						if ((!FtadConfig.hasReceiveStartFullScreen) && ret) {
							FtadConfig.hasReceiveStartFullScreen = true;
						}
					} else if (!type.equals("4") && !type.equals("5")) {
						if (needers != null) { // 向各个广告监听器分发广告
							for (int i = 0; i < needers.size(); i++) {
								FtadNeeder needer = needers.get(i);
								if (needer != null) {
									String[] types = needer.getCanReceiveAdType();
									if (types != null) {
										for (int k = 0; k < types.length; k++) {
											String temp_type = types[k];
											if (temp_type != null
													&& temp_type.equals(type)) {
												needer.receiveAdContent(temp);
											}
										}
									}
								}
							}
						}
					} else {
						FtadInsertView.addAdInsert(temp); // 尝试添加插屏广告到插屏广告列表中
					}
				}

			}
		}
	}

	/**
	 * Sent to every needer, including those that cannot currently receive ads.
	 */
	private void notifyAllNeedersError(FtadReceiveState error_state) {
		FtLog.d(tag, "no adcontents data to prepare");
		if (needers != null) { // 向各广告监听器发送广告获取失败的消息
			for (int i = 0; i < needers.size(); i++) {
				FtadNeeder needer = needers.get(i);
				if (needer != null) {
					needer.receiveAdContentFailed(error_state);
				}
			}
		}
	}

	/**
	 * 广告拉取线程
	 */
	private class DownloadAdThread extends Thread{

		@Override
		public void run() {
			FtLog.d(tag, "AdThread start");
			// Set again at thread start so the interval checks in getAdOnce and restart measure
			// from the actual run.
			lastGetAdTime = System.currentTimeMillis();

			resetAdType(); // 初始化广告拉取类型

			// Leftover tasks are taken before the request and are still processed when no ad type
			// is needed or the request fails.
			ArrayList<FtTask> tasks = FtadTaskManager
					.getAndClearAllTasks(myContext); // 获取上次遗留没有处理的任务集合

			FtadList ftad = null; // 广告内容对象

			if (!TextUtils.isEmpty(request.getAdType())) { // 如果是有广告请求类型

				// Checks run in order and the first failure wins. Only success reaches
				// sendAdContentToTarget.
				FtadReceiveState error_state = FtadReceiveState.success;

				if (!FtUtil
						.isPermissonGranted(myContext, "android.permission.INTERNET")) {
					error_state = FtadReceiveState.no_internet_permission;
				} else if (!FtUtil
						.isPermissonGranted(myContext, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
					error_state = FtadReceiveState.no_network_state_permission;
				} else if (!FtNetInfo.isNetworkAvailable(myContext)) {
					error_state = FtadReceiveState.net_not_aviliable;
				} else if (TextUtils.isEmpty(request.getPublisherID())) { // 如果publisherid为空
					error_state = FtadReceiveState.not_set_publisherid;
				} else {

					long start = System.currentTimeMillis();
					String respond_content = getAdBrarelix(myContext,
							request);
					long end = System.currentTimeMillis();
					FtLog.d(tag, "get ad list cast time:",
							(end - start));

					FtLog.d(tag, respond_content);

					// A null response is reported as no fill, not as a network error.
					if (respond_content == null) {
						error_state = FtadReceiveState.no_ad_fill;
					} else {

						start = System.currentTimeMillis();
						ftad = FtadList.parserAdList(myContext,
								respond_content);
						end = System.currentTimeMillis();
						FtLog.d(tag, "parser ad list cast time:",
								(end - start));

						if (ftad == null) {
							error_state = FtadReceiveState.ad_content_error;
						} else {
							if (ftad.getAdContentCount() > 0) {
								start = System.currentTimeMillis();
								FtadContentPrepare content_prepare = new FtadContentPrepare(
										ftad.getAdContents());
								content_prepare.startPrepareData(myContext);
								end = System.currentTimeMillis();
								FtLog.d(tag,
										"prepare adcontents data cast time:",
										(end - start));
							} else {
								error_state = FtadReceiveState.no_ad_fill;
							}
						}
					}
				}

				if (error_state == FtadReceiveState.success) {
					sendAdContentToTarget(ftad);
				} else {
					notifyAllNeedersError(error_state);
				}
			}

			// Tasks from the new ad list run after the leftover ones.
			if (ftad != null && ftad.getTasks() != null
					&& ftad.getTasks().size() > 0) {
				if (tasks == null)
					tasks = new ArrayList<FtTask>();
				tasks.addAll(ftad.getTasks());
			}

			if (tasks != null && tasks.size() > 0) {
				FtLog.d(tag, tasks.size(), " tasks will be processed");
				for (int i = 0; i < tasks.size(); i++) { // 处理任务
					FtTask task = tasks.get(i);
					FtTaskProcesser.processTask(myContext, task, request
							.getRequestParams(myContext).toString());
				}
				// The whole merged list is saved after processing.
				FtadTaskManager.saveTasks(myContext, tasks);
			} else {
				FtLog.d(tag, "no task to process");
			}

			if (FtSdk.isLocation()) { // 如果允许获取gps信息
				// lastGpsGetTime starts at 0, so the first run always fetches GPS when location is
				// allowed.
				if (System.currentTimeMillis() - lastGpsGetTime > minGpsGetInterval) { // 如果时间间隔超出
																						// 避免每次拉取都获取gps信息
					lastGpsGetTime = System.currentTimeMillis();
					FtLocation.getGpsInfo(myContext); // 获取gps信息
				}
			}
		}

	}

	private class DownloadTimerTask extends TimerTask{

		@Override
		public void run() {
			// Each tick starts a new thread. A fetch longer than the interval can overlap the next
			// one, and both share this manager's fields.
			DownloadAdThread mythread = new DownloadAdThread();
			mythread.start();
		}

	}

	/**
	 * Any nonzero value below 15, negatives included, becomes 15. 0 is kept and selects
	 * single-fetch mode.
	 */
	public void setDownloadInterval(int newInterval) {
		if (newInterval != 0 && newInterval < minDownloadInterval) {
			downloadInterval = minDownloadInterval;
		} else {
			downloadInterval = newInterval;
		}
	}

	/**
	 * 拉取一次广告
	 */
	private void getAdOnce() {
		FtLog.v(tag, "getAdOnce");
		// Uses the fixed 15000 ms minimum, not downloadInterval. lastGetAdTime is also set here,
		// so a second call within 15 s is ignored even before the thread runs.
		if (System.currentTimeMillis() - lastGetAdTime >= minDownloadInterval * 1000) { // 如果现在的时间与上次获取时间间隔已经大于系统允许的最小值
			try {
				DownloadTimer = new Timer();
				DownloadTimer.schedule(new DownloadTimerTask(), 0);
				lastGetAdTime = System.currentTimeMillis();
			} catch (Exception ex) {
				FtLog.w(tag, ex);
			}
		}

	}

	/**
	 * 是否停止了广告定时拉取
	 * 
	 * @return 是否处于停止状态
	 */
	public boolean isStop() {
		return stop;
	}

	/**
	 * 启动广告定时拉取
	 */
	public void start() {
		FtLog.v(tag, "start");
		// With interval 0, each start call fetches at most once and stop stays true.
		if (downloadInterval == 0) {
			getAdOnce();
		} else {
			if (stop) {
				restart();
			}
		}
	}

	/**
	 * 重新启动广告定时拉取器
	 */
	private void restart() {
		FtLog.v(tag, "restart");
		try {
			// Runs at once if the interval has passed. Otherwise it waits out the remainder: with
			// a 60 s interval and the last fetch 20 s ago, the first run comes after 40000 ms,
			// then every 60000 ms.
			if (System.currentTimeMillis() - lastGetAdTime >= downloadInterval * 1000) { // 如果上次拉取时间已经超出拉取间隔时间
				cancelDownloadTimer();
				DownloadTimer = new Timer();
				// downloadInterval * 1000 is int arithmetic and overflows above 2147483 seconds.
				DownloadTimer.schedule(new DownloadTimerTask(), 0,
						downloadInterval * 1000);
				stop = false;
			} else {
				cancelDownloadTimer();
				DownloadTimer = new Timer();
				DownloadTimer.schedule(new DownloadTimerTask(),
						downloadInterval * 1000
								- (System.currentTimeMillis() - lastGetAdTime),
						downloadInterval * 1000);
				stop = false;
			}
		} catch (Exception ex) {
			FtLog.w(tag, ex);
		}

	}

	/**
	 * 停止拉取广告
	 */
	public void stop() {
		FtLog.v(tag, "stop");
		try {
			cancelDownloadTimer();
			stop = true;
		} catch (Exception ex) {
			FtLog.w(tag, ex);
		}
	}

	/**
	 * 关闭广告拉取器
	 */
	public void close() {
		// Does the same as stop().
		FtLog.v(tag, "close");
		try {
			cancelDownloadTimer();
			stop = true;
		} catch (Exception ex) {
			FtLog.w(tag, ex);
		}
	}

	/**
	 * 取消定时器避免泄露
	 */
	private void cancelDownloadTimer() {
		// A cancelled java.util.Timer cannot schedule again, which is why every schedule creates a
		// new Timer.
		if (DownloadTimer != null) { // 尝试取消时间拉取器
			DownloadTimer.cancel();
			DownloadTimer.purge();
			DownloadTimer = null;
		}
	}

	public int getFtadNeederNum() {
		return needers != null ? needers.size() : 0;
	}

	/**
	 * 增加需要拉取广告的人
	 * 
	 * @param needer 广告监听器
	 */
	public void addFtadNeeder(FtadNeeder needer) {
		// The needer gets a back-reference to this manager. Adding the same needer twice lists it
		// twice.
		if (needer != null) {
			if (needers == null) {
				needers = new LinkedList<FtadNeeder>();
			}
			needers.add(needer);

			needer.setAdManager(this);
		}
	}

	/**
	 * 取消该广告人
	 * 
	 * @param needer 广告监听器
	 */
	public void removeFtadNeeder(FtadNeeder needer) {
		if (needers != null && needer != null) {
			// Removes only the first occurrence.
			needers.remove(needer);
		}
	}

}
