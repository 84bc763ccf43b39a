/*
 * Turns a click on an ad into the matching follow-up action, chosen by the content's click type:
 * an APK download handed to a background service, a web page, a full-screen image, a phone call
 * prompt or a video. Both processAdContentClickEvent overloads check their input and then pass to
 * one private show method, and every show method returns whether it started an action. Each image,
 * browser and video action goes to a dedicated activity when FtActivity reports one registered for
 * the context, and otherwise to a jump view shown in the caller's window.
 * parserAdClickNotification fills a static list of tracking URLs that every later browser click
 * requests in the background.
 */
package com.brarelix.sdk.ad.click;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.data.FtadContent;
import com.brarelix.sdk.ad.view.FtadView;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class FtadClickViewHelper {
	/**
	 * Tracking URLs shared by all callers; null until parserAdClickNotification first sees a
	 * non-empty "adclicknotification" array.
	 */
	private static List<String> adclicknotificationList = null;
	/**
	 * Rebuilds the tracking list from the "clickurl" field of each object in the
	 * "adclicknotification" array, keeping array order.
	 */
	public static void parserAdClickNotification(JSONObject adNotification) {
		if (adNotification != null) {
			JSONArray adclicknotification = adNotification
					.optJSONArray("adclicknotification");
			int adclicknotificationLen = adclicknotification != null ? adclicknotification.length() : 0;
			// A null input, a missing array or an empty array leaves the previous list in place
			// rather than clearing it.
			if (adclicknotification != null && adclicknotificationLen > 0) {
				adclicknotificationList = new ArrayList<String>();
				for (int i = 0; i < adclicknotificationLen; i++) {
					String clickurl = adclicknotification.optJSONObject(i).optString("clickurl");
					adclicknotificationList.add(clickurl);
				}
			}
		}
	}
	/**
	 * Returns false unless the view has a context, the publisher id is non-empty and
	 * FtadContent.isClickContentCorrect accepts the content; otherwise returns what the chosen
	 * show method returns.
	 */
	public static final boolean processAdContentClickEvent(View view,
			String pid, FtadContent adcontent,
			FtJumpView.FtJumpViewStatusListener listener) {
		if (view != null && view.getContext() != null
				&& !TextUtils.isEmpty(pid) && adcontent != null
				&& FtadContent.isClickContentCorrect(adcontent)) {
			// Click types map as "1" browser, "2" download, "3" image, "4" phone, "4.1" phone with
			// slogan, "4.2" phone with image, "9" video; any other type falls through to false.
			if (adcontent.getAdClickType().equals("2"))
				return showClickDown(view, pid, adcontent, listener);
			else if (adcontent.getAdClickType().equals("1"))
				return showClickBrowser(view, pid, adcontent, listener);
			else if (adcontent.getAdClickType().equals("3"))
				return showClickImage(view, pid, adcontent, listener);
			else if (adcontent.getAdClickType().equals("4"))
				return showClickPhone(view, pid, adcontent, listener);
			else if (adcontent.getAdClickType().equals("4.1"))
				return showClickPhoneButton(view, pid, adcontent, listener);
			else if (adcontent.getAdClickType().equals("4.2"))
				return showClickPhoneImage(view, pid, adcontent, listener);
			else if (adcontent.getAdClickType().equals("9"))
				return showClickVideo(view, pid, adcontent, listener);
		}
		return false;
	}

	/**
	 * Takes the publisher id from the caller's ad manager and falls back to FtadConfig.strPID when
	 * that is missing or empty; the view itself then acts as the caller.
	 */
	public static final boolean processAdContentClickEvent(FtadView caller,
			FtadContent adcontent, FtJumpView.FtJumpViewStatusListener listener) {
		if (caller != null) {
			String pid = "";
			if (caller.getAdManager() != null)
				pid = caller.getAdManager().getPublisherId();
			if (TextUtils.isEmpty(pid))
				pid = new String(FtadConfig.strPID);
			if (!TextUtils.isEmpty(pid))
				return processAdContentClickEvent(caller, pid, adcontent, listener);
		}
		return false;
	}

	/**
	 * Packs the download details into a Bundle for FtServiceTaskAdApkInstall; the click URL 3 is
	 * the download address and view param 4 the package name to check for an existing install.
	 */
	private final static boolean showClickDown(View caller, String pid,
			FtadContent adcontent, FtJumpView.FtJumpViewStatusListener listener) {
		if (caller == null || caller.getContext() == null || adcontent == null)
			return false;
		Bundle data = new Bundle();
		data.putString("downloadclickstat", adcontent.getAdClickStatUrl1());
		data.putString("downloadpkgname", adcontent.getAdViewParam4());
		data.putString("downloadtitle", null);
		data.putString("downloadurl", adcontent.getAdClickUrl3());
		data.putInt("downloadnotiid", -1);
		data.putBoolean("checkpkginstall", true);
		data.putString("downloadclickpublisherid", pid);
		data.putString("downloadclickreport", adcontent.getAdClickUrl1());
		data.putString("aoidkey", adcontent.getAoid());
		data.putString("endtimekey", adcontent.getAdViewParam5());
		// Returns true once the intent is sent, without waiting for the download to start or
		// finish.
		FtService.sendIntentToFtService(caller.getContext(), data,
				FtServiceTaskAdApkInstall.class);
		return true;
	}

	/**
	 * Starts the tracking requests first, then opens the click URL 1 either in the browser
	 * activity or in an FtadClickWebView over the caller.
	 */
	private final static boolean showClickBrowser(View caller, String pid,
			FtadContent adcontent, FtJumpView.FtJumpViewStatusListener listener) {
		if (caller == null || caller.getContext() == null || adcontent == null)
			return false;
		// Fire the click tracking urls in the background
		if (adclicknotificationList != null && adclicknotificationList.size() > 0) {
	         // The requests run on their own thread so the click is handled without waiting on the
	         // network, and they repeat on every browser click.
	         Thread thread = new Thread(new Runnable() {
	            @Override
	            public void run() {
                    // One client serves all the URLs in list order.
                    HttpClient client = new DefaultHttpClient();
                    for(String urlStr:adclicknotificationList){
	                    try {
	                    	HttpGet get = new HttpGet(urlStr);
	                    	HttpResponse response = client.execute(get);
	                    	// Reading out the entity frees the connection so the same client can
	                    	// send the next request.
	                    	if (response.getEntity() != null)
	                    		response.getEntity().consumeContent();
						} catch (Exception e) {
							// A failing URL is only logged; the loop carries on with the rest.
							Log.e("ad track", e.getMessage(), e);
						}
                    }
                    // Closes the client's connections after the last URL.
                    client.getConnectionManager().shutdown();
	            }
	         });
	         thread.start();
		}
		// The activity route gets the same URL plus the click statistic URL, and its result is
		// what sendIntentToFtActivity returns.
		if (FtActivity.isFtActivityReg(caller.getContext())) {
			Bundle data = new Bundle();
			data.putString("adclickurl1", adcontent.getAdClickUrl1());
			data.putString("adclickstaturl", adcontent.getAdClickStatUrl1());
			data.putString("publisherid", pid);
			return FtActivity.sendIntentToFtActivity(caller.getContext(), data,
					FtActivityAdapterAdClickBrowser.class,
					0);
		} else {
			FtadClickWebView view = new FtadClickWebView(caller.getContext());
			view.setPublisherId(pid);
			view.setUrl(adcontent.getAdClickUrl1());
			view.setFtJumpViewStatusListener(listener);
			view.setCaller(caller);
			view.notifyToShow();
			return true;
		}
	}

	/**
	 * Shows the click picture 2 scaled to fit the screen, with the click URL 1 passed as the
	 * report URL.
	 */
	private final static boolean showClickImage(View caller, String pid,
			FtadContent adcontent, FtJumpView.FtJumpViewStatusListener listener) {
		if (caller == null || caller.getContext() == null || adcontent == null)
			return false;
		// The target box is 90 percent of each screen side, cut to an int: a 1080 x 1920 screen
		// gives 972 x 1728.
		Bitmap image = FtBitmap.scaleBitmapToFitRect(
				adcontent.getAdClickPic2(),
				(int) (FtDevice.getScreenWidth(caller.getContext()) * 0.9),
				(int) (FtDevice.getScreenHeight(caller.getContext()) * 0.9),
				false);
		if (image != null) {
			if (FtActivity.isFtActivityReg(caller.getContext())) {
				Bundle data = new Bundle();
				data.putString("adclickurl1", adcontent.getAdClickUrl1());
				data.putString("publisherid", pid);
				// The bitmap goes to the adapter through its static field because the Bundle
				// carries only strings.
				FtActivityAdapterAdClickImage.image = image;
				return FtActivity.sendIntentToFtActivity(caller.getContext(),
						data, FtActivityAdapterAdClickImage.class,
						0);
			} else {
				FtadClickImageView view = new FtadClickImageView(
						caller.getContext());
				view.setPublisherId(pid);
				view.setReportUrl(adcontent.getAdClickUrl1());
				view.setBitmap(image);
				view.setFtJumpViewStatusListener(listener);
				view.setCaller(caller);
				view.notifyToShow();
				return true;
			}
		}
		// A null result from the scaling means no view or activity is opened.
		return false;
	}

	/**
	 * Click type "4" always uses an in-window FtadClickPhoneButtonView, with no activity route,
	 * and the click URL 3 serves as the phone number.
	 */
	private final static boolean showClickPhone(View caller, String pid,
			FtadContent adcontent, FtJumpView.FtJumpViewStatusListener listener) {
		if (caller == null || caller.getContext() == null || adcontent == null)
			return false;
		FtadClickPhoneButtonView view = new FtadClickPhoneButtonView(
				caller.getContext());
		view.setPublisherId(pid);
		view.setReportUrl(adcontent.getAdClickUrl1());
		view.setPhoneNumber(adcontent.getAdClickUrl3());
		view.setFtJumpViewStatusListener(listener);
		view.setCaller(caller);
		view.notifyToShow();
		return true;
	}

	/**
	 * Same as type "4" but also sets the content's click slogan on the view.
	 */
	private final static boolean showClickPhoneButton(View caller, String pid,
			FtadContent adcontent, FtJumpView.FtJumpViewStatusListener listener) {
		if (caller == null || caller.getContext() == null || adcontent == null)
			return false;
		FtadClickPhoneButtonView view = new FtadClickPhoneButtonView(
				caller.getContext());
		view.setPublisherId(pid);
		view.setReportUrl(adcontent.getAdClickUrl1());
		view.setSlogan(adcontent.getAdClickSlogan());
		view.setPhoneNumber(adcontent.getAdClickUrl3());
		view.setFtJumpViewStatusListener(listener);
		view.setCaller(caller);
		view.notifyToShow();
		return true;
	}

	/**
	 * Combines the image scaling of showClickImage with the phone number from the click URL 3.
	 */
	private final static boolean showClickPhoneImage(View caller, String pid,
			FtadContent adcontent, FtJumpView.FtJumpViewStatusListener listener) {
		if (caller == null || caller.getContext() == null || adcontent == null)
			return false;
		Bitmap image = FtBitmap.scaleBitmapToFitRect(
				adcontent.getAdClickPic2(),
				(int) (FtDevice.getScreenWidth(caller.getContext()) * 0.9),
				(int) (FtDevice.getScreenHeight(caller.getContext()) * 0.9),
				false);
		if (image != null) {
			if (FtActivity.isFtActivityReg(caller.getContext())) {
				Bundle data = new Bundle();
				data.putString("adclickurl1", adcontent.getAdClickUrl1());
				data.putString("adclickurl3", adcontent.getAdClickUrl3());
				data.putString("publisherid", pid);
				FtActivityAdapterAdClickPhoneImage.image = image;
				return FtActivity.sendIntentToFtActivity(caller.getContext(),
						data, FtActivityAdapterAdClickPhoneImage.class,
						0);
			} else {
				FtadClickPhoneImageView view = new FtadClickPhoneImageView(
						caller.getContext());
				view.setPublisherId(pid);
				view.setReportUrl(adcontent.getAdClickUrl1());
				view.setPhoneNumber(adcontent.getAdClickUrl3());
				view.setBitmap(image);
				view.setFtJumpViewStatusListener(listener);
				view.setCaller(caller);
				view.notifyToShow();
				return true;
			}
		}
		return false;
	}

	/**
	 * Plays the click URL 3 as the video, reporting to the click URL 1, through the video activity
	 * or an in-window FtadClickVideoView.
	 */
	private final static boolean showClickVideo(View caller, String pid,
			FtadContent adcontent, FtJumpView.FtJumpViewStatusListener listener) {
		if (caller == null || caller.getContext() == null || adcontent == null)
			return false;
		if (FtActivity.isFtActivityReg(caller.getContext())) {
			Bundle data = new Bundle();
			data.putString("adclickurl1", adcontent.getAdClickUrl1());
			data.putString("adclickurl3", adcontent.getAdClickUrl3());
			data.putString("publisherid", pid);
			return FtActivity.sendIntentToFtActivity(caller.getContext(), data,
					FtActivityAdapterAdClickVideo.class,
					0);
		} else {
			FtadClickVideoView view = new FtadClickVideoView(caller.getContext());
			view.setPublisherId(pid);
			view.setReportUrl(adcontent.getAdClickUrl1());
			view.setVideoUrl(adcontent.getAdClickUrl3());
			view.setFtJumpViewStatusListener(listener);
			view.setCaller(caller);
			view.notifyToShow();
			return true;
		}
	}

}
