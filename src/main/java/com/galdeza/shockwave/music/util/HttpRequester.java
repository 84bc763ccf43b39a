/*
 * Wraps the app's server calls as static, blocking methods. Each one builds a URL on a fixed host
 * from query text or form fields and sends it. Most send it with a new Spring RestTemplate that
 * has a Gson converter appended, then usually map the JSON reply onto a model class; the avatar
 * upload uses an Apache HttpClient instead. No client or connection is kept between calls. The
 * shared inputs are static values on ShockwaveApp: appUser for the current uid and the device
 * fields sent to the ad host, so appUser must be set before any method that reads it. Some methods
 * catch every exception and return a placeholder, while the rest let exceptions reach the caller.
 * Every method does network I/O on the calling thread, so callers must run them off Android's main
 * thread.
 */
package com.galdeza.shockwave.music.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.client.ad.RelatedAdOrNot;
import com.galdeza.shockwave.music.client.ad.ShowAdPage;
import com.galdeza.shockwave.music.client.ad.ShowFloatAdPage;
import com.galdeza.shockwave.music.client.ad.ShowVideoAdPage;
import com.galdeza.shockwave.music.model.Advertisement;
import com.galdeza.shockwave.music.model.B3DetailList;
import com.galdeza.shockwave.music.model.Channel;
import com.galdeza.shockwave.music.model.ChannelCount;
import com.galdeza.shockwave.music.model.CommentList;
import com.galdeza.shockwave.music.model.CustomHome;
import com.galdeza.shockwave.music.model.ErrorMessage;
import com.galdeza.shockwave.music.model.GiftPage;
import com.galdeza.shockwave.music.model.GiftRecord;
import com.galdeza.shockwave.music.model.HomeItemSent;
import com.galdeza.shockwave.music.model.ProgramInfo;
import com.galdeza.shockwave.music.model.ProgramList;
import com.galdeza.shockwave.music.model.RechargePage;
import com.galdeza.shockwave.music.model.ShowPage;
import com.galdeza.shockwave.music.model.WebUser;
import com.galdeza.shockwave.music.model.live.Channels;
import com.galdeza.shockwave.music.model.live.ILiveProgramDetailPage;
import com.galdeza.shockwave.music.model.live.LiveProgramDetailPage;
import com.galdeza.shockwave.music.model.live.LiveProgramHomepage;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class HttpRequester {
	private static final String TAG = HttpRequester.class.getSimpleName();
	/**
	 * Host and path for most JSON actions; each endpoint is appended as "/name.action".
	 */
	private static final String BaseUrl = "http://mobile.musicapp.example/AppMobile/json";
	/** Sign-in and registration carry the password, so they go over TLS. */
	private static final String SecureBaseUrl = "https://mobile.musicapp.example/AppMobile/json";
	/**
	 * Host for the live-room and gift actions (presentGift, reportHost, readUserGifts,
	 * readAllGifts, readRechargePage), which send plat=x&dev=a instead of SUFFIX.
	 */
	private static final String OPENUrl = "http://open.musicapp.example/TVPLive";
	/**
	 * Ad host queried through shopreq, where the reqType letter picks the ad kind: s, f or v in
	 * the three ad methods below.
	 */
	private static final String AdUrl = "http://www.adserver.example/adinf";
	/**
	 * Query fragment added to most BaseUrl GET requests. String.format with no arguments returns
	 * the text unchanged, so this is simply plat=a; form posts send the same value as a plat field
	 * instead.
	 */
	private static String SUFFIX = String.format("plat=a");
	
	/**
	 * Fetches the ordered custom-home channels. The JSON array is mapped to CustomHome[] and
	 * wrapped by Arrays.asList, which gives a fixed-size list, so callers can't add or remove
	 * entries. On any failure, including an unreadable body, it logs the error and returns a new,
	 * empty and mutable ArrayList instead of throwing.
	 */
	public static List<CustomHome> getCustomHomeList() {
		String requestStr = "";
		List<CustomHome> customHome = null;
		
		requestStr = String.format("%s/readTopChannels.action?ver=4.0&%s",
				BaseUrl, SUFFIX);
		
		try {
			RestTemplate template = new RestTemplate();
			template.getMessageConverters().add(new GsonHttpMessageConverter());
			CustomHome[] customHomesArr = template.getForObject(requestStr, CustomHome[].class);

			customHome = Arrays.asList(customHomesArr);
		} catch (Exception e) {
			Log.e(TAG, "can't get custom home list data!" + e.getMessage(), e);
			customHome = new ArrayList<CustomHome>();
		}
		return customHome;
	}
	/**
	 * @method 根据cid获取直播房间内容
	 * @return LiveProgramHomepage
	 */
	public static LiveProgramHomepage getLiveProgramHomepage(Integer cid) {
		// Reads the live home data for channel cid; a null cid is formatted as the text "null" in
		// the query. Any exception is logged and replaced by a default-constructed
		// LiveProgramHomepage, so the caller never receives an exception from here.
		String requestStr = "";
		LiveProgramHomepage liveProgramHomepage;
		requestStr = String.format("%s/readLiveData.action?%s&cid=%s&ver=1",
				BaseUrl, SUFFIX, cid);
		try {
			RestTemplate template = new RestTemplate(true);
			template.getMessageConverters().add(new GsonHttpMessageConverter());
			liveProgramHomepage = template.getForObject(requestStr, LiveProgramHomepage.class);
		} catch (Exception e) {
			Log.e(TAG, "can't get live home page info data!" + e.getMessage());
			liveProgramHomepage = new LiveProgramHomepage();
		}
		return liveProgramHomepage;
	}
	/**
	 * @method 根据pid获取直播节目详情
	 * @return LiveProgramDetailPage
	 */
	public static LiveProgramDetailPage getLiveProgramDetailById(Integer pid) {
		// Same pattern as getLiveProgramHomepage against readLiveProgramById with the id sent as
		// pid; on failure it returns a new LiveProgramDetailPage and sets nothing on it.
		String requestStr = "";
		LiveProgramDetailPage liveProgramDetailPage;
		requestStr = String.format("%s/readLiveProgramById.action?%s&pid=%s",
				BaseUrl, SUFFIX, pid);
		try {
			RestTemplate template = new RestTemplate(true);
			template.getMessageConverters().add(new GsonHttpMessageConverter());
			liveProgramDetailPage = template.getForObject(requestStr, LiveProgramDetailPage.class);
		} catch (Exception e) {
			Log.e(TAG, "can't get live home page info data!" + e.getMessage());
			liveProgramDetailPage = new LiveProgramDetailPage();
		}
		return liveProgramDetailPage;
	}
	
/**
 * Fetches a program through readHDProgramById. Unlike the plain detail call, the failure
 * placeholder gets error code "-1", so a failed request shows up in the error code rather than as
 * an exception.
 */
public static ILiveProgramDetailPage getILiveProgramDetailById(Integer pid) {
		String requestStr = "";
		ILiveProgramDetailPage liveProgramDetailPage;
		requestStr = String.format("%s/readHDProgramById.action?%s&pid=%s",
				BaseUrl, SUFFIX, pid);
		try {
			RestTemplate template = new RestTemplate(true);
			template.getMessageConverters().add(new GsonHttpMessageConverter());
			liveProgramDetailPage = template.getForObject(requestStr, ILiveProgramDetailPage.class);
		} catch (Exception e) {
			Log.e(TAG, "can't get live home page info data!" + e.getMessage());
			liveProgramDetailPage = new ILiveProgramDetailPage();
			liveProgramDetailPage.setErrorCode("-1");
		}
		return liveProgramDetailPage;
	}
	
	/**
	 * 直播大厅
	 * @param pid
	 * @return
	 */
	public static ILiveProgramDetailPage getILiveRoomDetailById(Integer pid) {
		// Reads a live room from the open host with the argument sent as rid, using the
		// ILiveProgramDetailPage model and the same "-1" placeholder on failure. The URL is
		// written out in full rather than built from OPENUrl, so a change to OPENUrl does not
		// reach it.
		String requestStr = "";
		ILiveProgramDetailPage roomDetailPage;
		requestStr = String.format("http://open.musicapp.example/TVPLive/readRoomById.action?plat=x&dev=a&rid=%s", pid);
		try {
			RestTemplate template = new RestTemplate(true);
			template.getMessageConverters().add(new GsonHttpMessageConverter());
			roomDetailPage = template.getForObject(requestStr, ILiveProgramDetailPage.class);
		} catch (Exception e) {
			Log.e(TAG, "can't get live home page info data!" + e.getMessage());
			roomDetailPage = new ILiveProgramDetailPage();
			roomDetailPage.setErrorCode("-1");
		}
		return roomDetailPage;
	}
	

	/**
	 * GETs the html5 sent action for cid on the www host; on failure it logs and returns an empty
	 * HomeItemSent.
	 */
	public static HomeItemSent getSentById(String cid) {
		String requestStr = "";
		HomeItemSent homeItemSent;
		requestStr = String.format("http://www.musicapp.example/html5/sent.action?cid=%s", cid);
		try {
			RestTemplate template = new RestTemplate(true);
			template.getMessageConverters().add(new GsonHttpMessageConverter());
			homeItemSent = template.getForObject(requestStr, HomeItemSent.class);
		} catch (Exception e) {
			Log.e(TAG, "can't get live home page info data!" + e.getMessage());
			homeItemSent = new HomeItemSent();
		}
		return homeItemSent;
	}

	/**
	 * 赠送礼物 
	 * @param roomid
	 * @param fromUid
	 * @param toUid
	 * @return
	 */
	public static ErrorMessage sendGift(int roomid,int fromUid,int toUid, int giftQuantity, int giftId) {
		
		// The query is built by concatenation, so String.format gets no arguments and returns it
		// as is. Example: roomid 12, fromUid 3, toUid 4, giftQuantity 1 and giftId 7 give
		// .../TVPLive/presentGift.action?roomId=12&fromUid=3&toUid=4&giftQuantity=1&giftId=7&plat=x&dev=a.
		String requestStr = String.format(OPENUrl + "/" + "presentGift.action"+"?roomId="+roomid+"&fromUid="+fromUid+"&toUid="+toUid+"&giftQuantity="+giftQuantity+"&giftId="+giftId+"&plat=x&dev=a");
		Log.d(TAG, requestStr);
		ErrorMessage resultMsg;
		try {
			RestTemplate template = new RestTemplate(true);
			template.getMessageConverters().add(new GsonHttpMessageConverter());
			resultMsg = template.getForObject(requestStr, ErrorMessage.class);
		} catch (Exception e) {
			// Any failure gives an ErrorMessage with code "-1" and a failure text, so callers
			// check the code rather than catch an exception.
			resultMsg = new ErrorMessage("-1", "发送礼物失败");
		}
		
		return resultMsg;
	  }
	/**
	 * 提交举报信息
	 * @return
	 */
	public static ErrorMessage reportHost(String pid, String roomjid, String authorjid,String msg) {
		// Posts a report as form fields to the open host. uid and uname come from
		// ShockwaveApp.appUser, and the room and author ids go out under the names roomid and
		// authorid.
		String requestStr = String.format(OPENUrl + "/" + "reportHost.action");
		ErrorMessage msgObj;
		// The try starts before appUser is read, so a missing user ends in the "-1" ErrorMessage
		// rather than an exception, just like a network or parse error.
		try {
			RestTemplate template = new RestTemplate(true);
			template.getMessageConverters().add(new GsonHttpMessageConverter());
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("uid", String.valueOf(ShockwaveApp.appUser.getUid()));
			params.add("uname", ShockwaveApp.appUser.getUname());
			params.add("pid", pid);
			params.add("roomid",roomjid);
			params.add("authorid", authorjid);
			params.add("messageBody", msg);
			params.add("plat", "x");
			params.add("dev", "a");
			// postForObject writes the MultiValueMap as a form body; LinkedMultiValueMap keeps the
			// fields in the order they were added.
			msgObj = template.postForObject(requestStr, params,ErrorMessage.class);
		} catch (Exception e) {
			msgObj = new ErrorMessage("-1", "提交举报信息失败");
		}
		return msgObj;
	  }
	/**
	 * @param 调取　正在直播中的频道列表
	 * @return Channels
	 */
	public static Channels getLiveChannelList() {
		// Lists the channels that are live now; a failure is logged and replaced by an empty
		// Channels object.
		String requestStr = "";
		Channels channels;
		requestStr = String.format("%s/readLiveChannels.action?%s",
				BaseUrl, SUFFIX);
		Log.e("_____获取节目详细页数据","____________"+requestStr);
		try {
			RestTemplate template = new RestTemplate(true);
			template.getMessageConverters().add(new GsonHttpMessageConverter());
			channels = template.getForObject(requestStr, Channels.class);
		} catch (Exception e) {
			Log.e(TAG, "can't get live home page info data!" + e.getMessage());
			channels = new Channels();
		}
		return channels;
	}
	/**
	 * @param 调取　搜索页关键词
	 * @return string
	 */
	public static String LoadSearchPageInfo() {
		// Asks the template for a String rather than a model, so the keyword data comes back
		// undecoded. Any exception is dropped without logging, and the initial empty string is
		// returned.
		String requestStr = "";
		String Searchcontent="";
		requestStr = String.format("%s/readKeyWords.action?%s",
				BaseUrl, SUFFIX);
		try {
			RestTemplate template = new RestTemplate(true);
			template.getMessageConverters().add(new GsonHttpMessageConverter());
			Searchcontent = template.getForObject(requestStr, String.class);
		} catch (Exception e) {
			
		}
		return Searchcontent;
	}
	/**
	 * 获取频道列表
	 * @return
	 * @throws HttpClientErrorException
	 * @throws HttpMessageNotReadableException
	 * @throws ResourceAccessException
	 */
	public static List<Channel> getChannelList()
			throws HttpClientErrorException, HttpMessageNotReadableException,
			ResourceAccessException {
		// Unlike the catching methods, this one lets HttpClientErrorException,
		// HttpMessageNotReadableException, ResourceAccessException and any other runtime failure
		// reach the caller. The result is a fixed-size list backed by the decoded array.
		String requestStr = String.format("%s/read33Channels.action?%s",
				BaseUrl, SUFFIX);
		RestTemplate template = new RestTemplate();
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		Channel[] channels = template.getForObject(requestStr, Channel[].class);
		return Arrays.asList(channels);
	}
	/**
	 * Builds readProgramById with SUFFIX and pid; for id 42 the URL ends in
	 * readProgramById.action?plat=a&pid=42. Errors propagate to the caller.
	 */
	public static ProgramInfo getProgramInfo(Integer id)
			throws HttpClientErrorException, HttpMessageNotReadableException,
			ResourceAccessException {
		String requestStr = String.format(
				"%s/readProgramById.action?%s&pid=%s", BaseUrl, SUFFIX, id);
		Log.e("获取节目详细页数据",requestStr);
		RestTemplate template = new RestTemplate();
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		ProgramInfo rt = template.getForObject(requestStr, ProgramInfo.class);
		return rt;
	}

	/**
	 * Pages through searchPrograms by order without a channel filter; order "1" and page 2 give
	 * ?plat=a&order=1&page=2. getProgramsByCID adds cid to the same action, and
	 * searchProgramsByKeywordWithFilter posts to it with a keyword.
	 */
	public static ProgramList getRankingList(String order, Integer page)
			throws HttpClientErrorException, HttpMessageNotReadableException,
			ResourceAccessException {
		String requestStr = String.format(
				"%s/searchPrograms.action?%s&order=%s&page=%s", BaseUrl,
				SUFFIX, order, page);
		RestTemplate template = new RestTemplate();
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.getForObject(requestStr, ProgramList.class);
	}

	/**
	 * 根据CID搜索直播间列表
	 * 
	 * @param cid
	 * @param order
	 * @param page
	 * @return
	 * @throws HttpClientErrorException
	 * @throws HttpMessageNotReadableException
	 * @throws ResourceAccessException
	 */
	public static ProgramList getProgramsByCID(Integer cid, String order,
			Integer page) throws HttpClientErrorException,
			HttpMessageNotReadableException, ResourceAccessException {
		// Same searchPrograms GET as getRankingList, with cid placed before order and page; a null
		// argument is formatted as the literal text "null".
		String requestStr = String.format(
				"%s/searchPrograms.action?%s&cid=%s&order=%s&page=%s", BaseUrl,
				SUFFIX, cid, order, page);
		RestTemplate template = new RestTemplate();
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		Log.e("fenleiye",requestStr);
		return template.getForObject(requestStr, ProgramList.class);
	}

	/**
	 * 根据PID获取相关节目列表
	 */
	public static ShowPage getRelatedProgramsByID(Integer pid)
			throws HttpClientErrorException, HttpMessageNotReadableException,
			ResourceAccessException {
		// Fetches the programs related to pid as a ShowPage; errors propagate.
		String requestStr = String.format(
				"%s/relatedProgramById.action?%s&pid=%s", BaseUrl, SUFFIX, pid);
		RestTemplate template = new RestTemplate();
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.getForObject(requestStr, ShowPage.class);
	}

	/**
	 * 获取频道、节目前的广告
	 * 
	 * @param pid
	 * @return
	 * @throws HttpClientErrorException
	 * @throws HttpMessageNotReadableException
	 * @throws ResourceAccessException
	 */
	public static RelatedAdOrNot isRelatedProgramsOrAds(Integer pid)
			throws HttpClientErrorException, HttpMessageNotReadableException,
			ResourceAccessException {
		// Queries the relate action for pid and decodes the reply as RelatedAdOrNot; errors
		// propagate.
		String requestStr = String.format("%s/relate.action?%s&pid=%s",
				BaseUrl, SUFFIX, pid);
		RestTemplate template = new RestTemplate();
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.getForObject(requestStr, RelatedAdOrNot.class);
	}

	/**
	 * 获取启动广告
	 * 
	 * @param pid
	 * @return
	 * @throws HttpClientErrorException
	 * @throws HttpMessageNotReadableException
	 * @throws ResourceAccessException
	 */
	public static ShowAdPage getRelatedAdById(Integer pid)
			throws HttpClientErrorException, HttpMessageNotReadableException,
			ResourceAccessException {
		// Requests the startup ad (reqType=s) from the ad host, sending ShockwaveApp.DeviceIMEI as
		// device and DeviceModel as device_terminal. These statics are read at call time, and a
		// null one appears as "null" in the query. The three ad methods share this URL and differ
		// only in reqType, result class and error handling.
		String requestStr = String.format(
				"%s/shopreq?pid=%s&reqType=s&device=%s&device_terminal=%s",
				AdUrl, pid,
				ShockwaveApp.DeviceIMEI, ShockwaveApp.DeviceModel);
		Log.d(TAG, requestStr);
		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.getForObject(requestStr, ShowAdPage.class);
	}

	/**
	 * 获取悬浮广告
	 * 
	 * @param pid
	 * @return
	 */
	public static ShowFloatAdPage getFloatAdById(Integer pid) {
		// Requests the floating ad (reqType=f). Only the fetch is guarded: a failure returns a
		// ShowFloatAdPage with error code "500" and the exception message, while the startup and
		// video ad calls throw instead.
		String requestStr = String.format(
				"%s/shopreq?pid=%s&reqType=f&device=%s&device_terminal=%s",
				AdUrl, pid,
				ShockwaveApp.DeviceIMEI, ShockwaveApp.DeviceModel);
		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		ShowFloatAdPage sfap;
		try {
			sfap = template.getForObject(requestStr, ShowFloatAdPage.class);
		} catch (Exception e) {
			sfap = new ShowFloatAdPage();
			sfap.setErrorCode("500");
			sfap.setErrorMessage(e.getMessage());
		}
		return sfap;
	}

	/**
	 * 获取视频前贴广告
	 * 
	 * @param pid
	 * @return
	 * @throws HttpClientErrorException
	 * @throws HttpMessageNotReadableException
	 * @throws ResourceAccessException
	 */
	public static ShowVideoAdPage getVideoAdById(Integer pid)
			throws HttpClientErrorException, HttpMessageNotReadableException,
			ResourceAccessException {
		// Requests the pre-roll video ad (reqType=v); errors propagate to the caller.
		String requestStr = String.format(
				"%s/shopreq?pid=%s&reqType=v&device=%s&device_terminal=%s",
				AdUrl, pid,
				ShockwaveApp.DeviceIMEI, ShockwaveApp.DeviceModel);
		Log.e("requestStr",requestStr);
		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.getForObject(requestStr, ShowVideoAdPage.class);
	}

	/**
	 * 根据节目 ID获取评论列表
	 * 
	 * @param pid
	 * @return
	 * @throws HttpClientErrorException
	 * @throws HttpMessageNotReadableException
	 * @throws ResourceAccessException
	 */
	public static CommentList getCommentsById(Integer pid, Integer uid)
			throws HttpClientErrorException, HttpMessageNotReadableException,
			ResourceAccessException {
		String requestStr = "";
		// uid takes precedence: when both are given only uid is sent, so pid 5 with uid 9 produces
		// readCommentsById.action?plat=a&uid=9 and the pid is ignored.
		if (uid != null) {
			requestStr = String.format(
					"%s/readCommentsById.action?%s&uid=%s", BaseUrl, SUFFIX,
					uid);
		} else if (pid != null) {
			requestStr = String.format(
					"%s/readCommentsById.action?%s&pid=%s", BaseUrl, SUFFIX,
					pid);
		}

		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.getForObject(requestStr, CommentList.class);
	}

	/** 发表评论 */
	public static ErrorMessage insertReview(String pid, String uid, String comment) {
		// Posts the comment as form fields plat, pid, uid and comment, so the text travels in the
		// body rather than the URL; errors propagate.
		String requestStr = String.format(BaseUrl + "/" + "insertReview.action");
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		
		params.add("plat", "a");
		params.add("pid", pid);
		params.add("uid", uid);
		params.add("comment", comment);
		Log.e("comment test", " request url:" + requestStr
				+ ", params " + params.toString());

		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.postForObject(requestStr, params, ErrorMessage.class);
	}

	/** 发表评分 */
	public static ErrorMessage insertGrade(String pid, String uid, String rating) {
		// Posts a rating with the same field layout as insertReview, with rating in place of
		// comment; errors propagate.
		String requestStr = String.format(BaseUrl + "/" + "insertGrade.action");
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		
		params.add("plat", "a");
		params.add("pid", pid);
		params.add("uid", uid);
		params.add("rating", rating);

		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.postForObject(requestStr, params, ErrorMessage.class);
	}

	/**
	 * Sign-in posts uname and pwd as form fields to SecureBaseUrl. The decoded WebUser is returned
	 * as is, and any HTTP, parse or network error propagates.
	 */
	public static WebUser logIn(String uname, String pwd)
			throws HttpClientErrorException, HttpMessageNotReadableException,
			ResourceAccessException, IOException {

		String requestStr = String.format(SecureBaseUrl + "/" + "loginIn.action");
		MultiValueMap<String, String> parameters = new LinkedMultiValueMap<String, String>();
		
		parameters.add("plat", "a");
		parameters.add("uname", uname);
		parameters.add("pwd", pwd);

		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.postForObject(requestStr, parameters, WebUser.class);
	}

	/**
	 * 第三方登陆
	 * 
	 * @param weibo
	 * @param uid
	 * @param nickname
	 * @param gender
	 * @param location
	 * @return
	 * @throws HttpClientErrorException
	 * @throws HttpMessageNotReadableException
	 * @throws ResourceAccessException
	 * @throws IOException
	 * @throws EOFException
	 */
	public static WebUser logInByThird(String weibo, String uid,
			String nickname, String gender, String location)
			throws HttpClientErrorException, HttpMessageNotReadableException,
			ResourceAccessException, IOException, EOFException {

		// Third-party sign-in posts the provider value (weibo), that provider's uid and the
		// profile fields. No password field is included, and it goes to BaseUrl rather than
		// SecureBaseUrl.
		String requestStr = String.format(BaseUrl + "/"
				+ "thirdPartyLoginIn.action");
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		
		params.add("plat", "a");
		params.add("weibo", weibo);
		params.add("uid", uid);
		params.add("nickname", nickname);
		params.add("gender", gender);
		params.add("location", location);

		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.postForObject(requestStr, params, WebUser.class);
	}

	/**
	 * Reads a user's record by uid through a GET with SUFFIX; errors propagate.
	 */
	public static WebUser getUserBasicInfo(int uid)
			throws HttpClientErrorException, HttpMessageNotReadableException,
			ResourceAccessException {

		String requestStr = String.format(BaseUrl + "/"
				+ "readUserById.action?%s&uid=%s", SUFFIX, uid);

		RestTemplate template = new RestTemplate();
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.getForObject(requestStr, WebUser.class);
	}

	/** 注册新用户 */
	public static WebUser register(String uname, String pwd, String email)
			throws IOException {
		// Field names differ from the arguments: uname goes out as nick and email as uname,
		// alongside pwd and ver=4.0. Like logIn, this posts to SecureBaseUrl.
		String requestStr = String.format(SecureBaseUrl + "/"
				+ "registerUser.action");
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		
		params.add("plat", "a");
		params.add("nick", uname);
		params.add("pwd", pwd);
		params.add("uname", email);
		params.add("ver", "4.0");

		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.postForObject(requestStr, params, WebUser.class);
	}

	/**
	 * 更新用户基本信息
	 * 
	 * @param nickname
	 * @param gender
	 * @param mobile
	 * @param location
	 * @return
	 */
	public static ErrorMessage update_basic_info(String nickname, String gender,
			String mobile, String location) {
		// Updates the signed-in user's profile. uid is read from ShockwaveApp.appUser while params
		// are built, before the try, so a null appUser throws here instead of giving the "-1"
		// result.
		String requestStr = String.format(BaseUrl + "/"
				+ "updateUserById.action");
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		
		params.add("plat", "a");
		params.add("uid", Integer.toString(ShockwaveApp.appUser.getUid()));
		params.add("nickname", nickname);
		params.add("gender", gender);
		params.add("mobile", mobile);
		params.add("location", location);

		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		ErrorMessage errorMsg;
		// Only the post is guarded; any failure there becomes an ErrorMessage with code "-1".
		try {
			errorMsg = template.postForObject(requestStr, params,
					ErrorMessage.class);
		} catch (Exception e) {
			errorMsg = new ErrorMessage("-1", "提交用户基本信息失败");
		}
		return errorMsg;
	}

	/**
	 * 上传头像
	 * 
	 * @param bm
	 * @return
	 */
	public static ErrorMessage uploadFile(Bitmap bm) {
		// Uploads a bitmap as the avatar through a plain Apache HttpClient multipart POST instead
		// of RestTemplate.
		String requestStr = String.format(BaseUrl + "/"
				+ "avatarUpdate.action");
		// Preset failure result. It is returned unchanged unless a 200 reply is parsed, so a
		// non-200 status, a null response or any exception (a null bitmap included) all yield code
		// "-1".
		ErrorMessage errorMessage = new ErrorMessage("-1", "上传头像失败");
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(requestStr);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			String str = SystemTools.getSystemDateTime();
			// Compresses to JPEG at quality 30 of 100 in memory, which keeps the upload small. The
			// part's file name embeds the date-time read just above, in the form
			// avatar<datetime>.jpg.
			bm.compress(Bitmap.CompressFormat.JPEG, 30, bos);
			byte[] data = bos.toByteArray();
			ByteArrayBody bab = new ByteArrayBody(data, "avatar" + str + ".jpg");

			// Browser-compatible multipart with three parts: the image under avatar, plus plat and
			// uid text parts, with uid taken from appUser inside the try.
			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			mpEntity.addPart("avatar", bab);
			mpEntity.addPart("plat", new StringBody("a"));
			mpEntity.addPart("uid", new StringBody(Integer
					.toString(ShockwaveApp.appUser.getUid())));
			httpPost.setEntity(mpEntity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response != null) {
				if (response.getStatusLine().getStatusCode() == 200) {
					// The body is decoded with a plain Gson instance, and the parsed ErrorMessage
					// replaces the preset failure value.
					String resp = EntityUtils.toString(response.getEntity());
					Gson gson = new Gson();
					errorMessage = gson.fromJson(resp, ErrorMessage.class);
					Log.e("HttpClientHelper",
							response.getStatusLine().getStatusCode() + "");
					Log.e("HttpClientHelper", errorMessage + "");
				}
			}
		} catch (Exception e) {
			Log.e("HttpClientHelper", e.getMessage(), e);
		}
		// 客户端和HTTP服务器脱离连接，释放连接管理器
		httpClient.getConnectionManager().shutdown();
		return errorMessage;
	}

	/**
	 * 上传手机
	 * 
	 * @param mobile
	 * @param token
	 * @return
	 */
	public static ErrorMessage uploadPhone(String mobile, String token) {
		// Binds a mobile number for the signed-in user, sending mobile and token with appUser's
		// uid; errors propagate.
		String requestStr = String.format(BaseUrl + "/"
				+ "bindMobile.action");
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		
		params.add("plat", "a");
		params.add("uid", Integer.toString(ShockwaveApp.appUser.getUid()));
		params.add("mobile", mobile);
		params.add("token", token);

		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.postForObject(requestStr, params, ErrorMessage.class);
	}

	/**
	 * 上传邮箱
	 * 
	 * @param email
	 * @return
	 */
	public static ErrorMessage uploadMail(String email) {
		// Submits an email for the signed-in user through verifyEmail, with appUser's uid; errors
		// propagate.
		String requestStr = String.format(BaseUrl + "/"
				+ "verifyEmail.action");
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		
		params.add("plat", "a");
		params.add("uid", Integer.toString(ShockwaveApp.appUser.getUid()));
		params.add("email", email);

		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.postForObject(requestStr, params, ErrorMessage.class);
	}

	/**
	 * 解绑手机号码
	 * 
	 * @return
	 */
	public static ErrorMessage unbindMobile() {
		// Unbinds the mobile number for appUser's uid; only plat and uid are sent, and errors
		// propagate.
		String requestStr = String.format(BaseUrl + "/"
				+ "unBindMobile.action");
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
	
		params.add("plat", "a");
		params.add("uid", Integer.toString(ShockwaveApp.appUser.getUid()));

		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.postForObject(requestStr, params, ErrorMessage.class);
	}

	/**
	 * 搜索联想提示
	 * 
	 * @param keyword
	 * @return
	 * @throws HttpClientErrorException
	 * @throws HttpMessageNotReadableException
	 * @throws ResourceAccessException
	 */
	public static List<String> searchSuggest(String keyword)
			throws HttpClientErrorException, HttpMessageNotReadableException,
			ResourceAccessException {
		// Posts the keyword with plat=ahd, unlike the plat=a used by the other BaseUrl calls, and
		// wraps the decoded String[] in a fixed-size list.
		String requestStr = String.format(BaseUrl + "/"
				+ "searchSuggest.action");
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("plat", "ahd");
		params.add("keyword", keyword);

		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return Arrays.asList(template.postForObject(requestStr, params,
				String[].class));
	}

	/**
	 * 获取搜索结果对应频道数量
	 * 
	 * @param keyword
	 * @return
	 */
	public static ChannelCount getChannelsCount(String keyword) {
		// Posts the keyword with plat=ahd and a fixed order=1, decoding the reply as ChannelCount;
		// errors propagate.
		String requestStr = String.format(BaseUrl + "/"
				+ "channelCount.action");
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		
		params.add("plat", "ahd");
		params.add("keyword", keyword);
		params.add("order", "1");

		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.postForObject(requestStr, params, ChannelCount.class);
	}

	/**
	 * 根据关键字、频道信息搜索
	 */
	public static ProgramList searchProgramsByKeywordWithFilter(
			String keyword, Integer page, String cid)
			throws HttpClientErrorException, HttpMessageNotReadableException,
			ResourceAccessException {
		// Posts keyword, page and cid to searchPrograms with plat=ahd. page is converted with
		// toString, so a null page throws NullPointerException before any request is made.
		String requestStr = String.format(BaseUrl + "/"
				+ "searchPrograms.action");
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		
		params.add("plat", "ahd");
		params.add("keyword", keyword);
		params.add("page", page.toString());
		params.add("cid", cid);

		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.postForObject(requestStr, params, ProgramList.class);
	}

	/*
	 * 获取广告
	 */
	public static List<Advertisement> getAd(String position)
			throws HttpClientErrorException, HttpMessageNotReadableException,
			ResourceAccessException {
		// Fetches ads for a position with appUser's uid in the query; the array reply becomes a
		// fixed-size list, and errors propagate.
		String requestStr = String.format(
				"%s/readAdsByKey.action?%s&uid=%s&position=%s", BaseUrl,
				SUFFIX, ShockwaveApp.appUser.getUid(), position);

		RestTemplate template = new RestTemplate();
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		Advertisement[] ads = template.getForObject(requestStr,
				Advertisement[].class);
		return Arrays.asList(ads);
	}
	
	/**
	 * 插入用户反馈此内容相关信息
	 */
	public static void insertFeedbackRecord(Integer type, Integer id){
		// Sends a feedback record as a GET with uid, type and id. The reply is read and discarded,
		// and request errors are only logged, but the URL, and so appUser, is read before the try.
		String requestStr = String.format(
				"%s/insertFeedbackRecord.action?%s&uid=%s&type=%s&id=%s", BaseUrl,
				SUFFIX, ShockwaveApp.appUser.getUid(), type, id);
		try {
			RestTemplate template = new RestTemplate();
			template.getMessageConverters().add(new GsonHttpMessageConverter());
			template.getForObject(requestStr, ErrorMessage.class);			
		} catch (Exception e) {
			Log.d("Shockwave", "用户反馈信息错误：" + requestStr + e.getMessage());
		}
	}

	/**
	 * 获取当前热点内详细条B3列表
	 */
	public static B3DetailList getHotspotList(int hotspotID, int page)
			throws HttpClientErrorException, HttpMessageNotReadableException,
			ResourceAccessException {
		// Builds the query by concatenation: hotspotID 7, page 1 and uid 3 give
		// readMicroLive.action?plat=a&lid=7&page=1&uid=3.
		String requestStr = BaseUrl + "/readMicroLive.action?" + SUFFIX
				+ "&lid=" + hotspotID + "&page=" + page + "&uid="
				+ ShockwaveApp.appUser.getUid();
		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.getForObject(requestStr, B3DetailList.class);
	}

	/**
	 * 根据cid和type获取B3列表
	 */
	public static B3DetailList getB3ListByCidAndType(int cID, String type,
			int page) throws HttpClientErrorException,
			HttpMessageNotReadableException, ResourceAccessException {
		// Same concatenated layout as getHotspotList, on readMicroLives with cid and type in place
		// of lid.
		String requestStr = BaseUrl + "/readMicroLives.action?" + SUFFIX
				+ "&cid=" + cID + "&type=" + type + "&page=" + page + "&uid="
				+ ShockwaveApp.appUser.getUid();
		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.getForObject(requestStr, B3DetailList.class);
	}

	/**
	 * Reports the home channel order together with the MAC address as a GET. The reply is
	 * discarded and failures are only logged, so callers get no result either way.
	 */
	public static void insertCustomHomeRecord(String index_order, String macAddr) {
		String requestStr = BaseUrl + "/countChannel.action?" + SUFFIX + "&mac="
				+ macAddr + "&index_order=" + index_order;		
		try {
			RestTemplate template = new RestTemplate(true);
			template.getMessageConverters().add(new GsonHttpMessageConverter());
			template.getForObject(requestStr, ErrorMessage.class);
		} catch (Exception e) {
			Log.e(TAG, "Error to insert record to customhome");
		}
		
	}

	/**
	 * Reads the signed-in user's gift records for tranCode from the open host, asking only for
	 * page 1 with pageSize 100; errors propagate.
	 */
	public static List<GiftRecord> readGiftLog(int tranCode) {
		String requestStr= OPENUrl + "/readUserGifts.action?plat=x&dev=a&uid="+ShockwaveApp.appUser.getUid()+"&tranCode="+tranCode+"&page=1&pageSize=100";
		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return Arrays.asList(template.getForObject(requestStr,GiftRecord[].class));
	}

	/**
	 * Reads the full gift list as GiftPage[] from the open host with no uid, returned as a
	 * fixed-size list; errors propagate.
	 */
	public static List<GiftPage> readGiftPages() {
		String requestStr = OPENUrl + "/readAllGifts.action?plat=x&dev=a";
		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return Arrays.asList(template.getForObject(requestStr,GiftPage[].class));
	}

	/**
	 * Reads the recharge page for the uid argument rather than appUser, so the caller chooses
	 * which user is queried.
	 */
	public static RechargePage readRechargePage(Integer uid)  throws HttpClientErrorException, HttpMessageNotReadableException,
	ResourceAccessException {
		String requestStr = OPENUrl + "/readRechargePage.action?plat=x&dev=a&uid="+uid;
		RestTemplate template = new RestTemplate(true);
		template.getMessageConverters().add(new GsonHttpMessageConverter());
		return template.getForObject(requestStr,RechargePage.class);
	}
}
