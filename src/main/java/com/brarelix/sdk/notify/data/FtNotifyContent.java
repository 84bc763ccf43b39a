/*
 * Holds one push notification. The view fields say how it is shown, the click fields say what a
 * tap does, and the stat URLs are carried along with them. parserNotifyContent fills an instance
 * from a JSON object and may also change FtNotifyTool.perDayMaxPushNum. createByJson builds fixed
 * sample content, chosen by the clock or by the static viewtype and clicktype. The
 * isFtNotify*Correct checks decide whether an instance has the fields its view type and click type
 * require.
 */
package com.brarelix.sdk.notify.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.notify.manager.FtNotifyTool;
import com.brarelix.sdk.tool.FtUtil;

import org.json.JSONObject;

public class FtNotifyContent
{
	private static final String tag = FtNotifyContent.class.getSimpleName();

	/**
	 * Codes compared with adViewType: icon, picture and shortcut.
	 */
	public static final String VIEW_ICON = "2";
	public static final String VIEW_PIC = "3";
	public static final String VIEW_SHORTCUT = "10";

	/**
	 * Codes compared with adClickType: open a web link or download. They share values with the
	 * view codes but are checked against a different field.
	 */
	public static final String EVENT_WEB = "1";
	public static final String EVENT_DOWN = "2";

	/**
	 * Static, so they are shared by all instances; -1 means unset. createByJson uses a fixed
	 * sample only when both are set.
	 */
	public static int viewtype = -1;
	public static int clicktype = -1;

	private String aoid;

	// -------------------view content param---------------------------
	// view type，2:图标推送，3：图片推送，10：推送快捷方式
	private String adViewType;
	// view url1 链接 url
	private String adViewUrl1;
	// view bitmap 链接 对应的bitmap
	private Bitmap adViewBitmap1;
	// view param1 文字
	private String adViewParam1;
	// view param2 文字
	private String adViewParam2;

	// -----------------------click action param------------------------
	// click event type,1:链接webiview打开，2：链接至外部下载
	private String adClickType;
	// click url1 url of click action
	private String adClickUrl1;
	// click url2 big picture url
	private String adClickUrl2;

	// ---------------------------track param---------------------------
	// view track url
	private String adViewStatUrl1;
	// ---------------------------parameters ---------------------------
	private String adClickParam1;
	/**
	 * Params 1 to 4 must all be non-empty for the download click type; the web type does not check
	 * them.
	 */
	private String adClickParam2;
	private String adClickParam3;
	private String adClickParam4;
	/**
	 * Copied from JSON but not checked by either validation method.
	 */
	private String adClickStatUrl1;

	/**
	 * Content passes only if both its view part and its click part pass.
	 */
	public static final boolean isFtNotifyContentCorrect(FtNotifyContent data)
	{
		if (isFtNotifyViewContentCorrect(data)
				&& isFtNotifyClickContentCorrect(data))
			return true;
		return false;
	}

	/**
	 * Icon needs an http URL and both texts, picture needs only the URL, and shortcut needs the
	 * URL plus the first text. Any other type, or a null or empty one, fails.
	 */
	public static final boolean isFtNotifyViewContentCorrect(FtNotifyContent data)
	{
		if (data == null)
			return false;
		if (TextUtils.isEmpty(data.getAdViewType()))
			return false;
		if (data.getAdViewType().equals(FtNotifyContent.VIEW_ICON))
		{
			if (FtUtil.isStringBeHttpUrl(data.getAdViewUrl1())
					&& !TextUtils.isEmpty(data.getAdViewParam1())
					&& !TextUtils.isEmpty(data.getAdViewParam2()))
				return true;
		}
		else if (data.getAdViewType().equals(FtNotifyContent.VIEW_PIC))
		{
			if (FtUtil.isStringBeHttpUrl(data.getAdViewUrl1()))
				return true;
		}
		else if (data.getAdViewType().equals(FtNotifyContent.VIEW_SHORTCUT))
		{
			if (FtUtil.isStringBeHttpUrl(data.getAdViewUrl1())
					&& !TextUtils.isEmpty(data.getAdViewParam1()))
				return true;
		}
		return false;
	}

	/**
	 * Download needs two http URLs and all four params, web needs only the first click URL, and
	 * any other type fails.
	 */
	public static final boolean isFtNotifyClickContentCorrect(FtNotifyContent data)
	{
		if (data == null)
			return false;
		if (TextUtils.isEmpty(data.getAdClickType()))
			return false;
		if (data.getAdClickType().equals(FtNotifyContent.EVENT_DOWN))
		{
			if (FtUtil.isStringBeHttpUrl(data.getAdClickUrl1())
					&& FtUtil.isStringBeHttpUrl(data.getAdClickUrl2())
					&& !TextUtils.isEmpty(data.getAdClickParam1())
					&& !TextUtils.isEmpty(data.getAdClickParam2())
					&& !TextUtils.isEmpty(data.getAdClickParam3())
					&& !TextUtils.isEmpty(data.getAdClickParam4()))
				return true;
		}
		else if (data.getAdClickType().equals(FtNotifyContent.EVENT_WEB))
		{
			if (FtUtil.isStringBeHttpUrl(data.getAdClickUrl1()))
				return true;
		}
		return false;
	}

	/**
	 * Returns null only for a null object. org.json's optString gives an empty string for a
	 * missing key, so the parsed fields are empty rather than null and fail the isEmpty checks.
	 */
	public static final FtNotifyContent parserNotifyContent(JSONObject obj)
	{
		if (obj == null)
		{
			return null;
		}
		String aoid = null;
		String adViewType = null;
		String adViewParam1 = null;
		String adViewParam2 = null;
		String adViewUrl1 = null;
		String adViewStatUrl1 = null;
		String adClickType = null;
		String adClickUrl1 = null;
		String adClickUrl2 = null;
		String adClickParam1 = null;
		String adClickParam2 = null;
		String adClickParam3 = null;
		String adClickParam4 = null;
		String adClickStatUrl1 = null;

		if (obj != null)
		{
			// Runs before the other fields are read and changes a shared static even if the
			// content later fails validation.
			String value = obj.optString("pushtime");
			if (!TextUtils.isEmpty(value))
			{
				int num = 2;
				try
				{
					// For example, "5" gives 5; "12" and "0" fall outside 1 to 9 and leave the
					// limit unchanged; a non-numeric value keeps the default 2, so the limit is
					// set to 2.
					num = Integer.parseInt(value);
				}
				catch (NumberFormatException e)
				{
				}
				if (num > 0 && num < 10)
				{
					FtNotifyTool.perDayMaxPushNum = num;
				}
			}
			aoid = obj.optString("aoid");

			adViewType = obj.optString("adviewtype");
			adViewUrl1 = obj.optString("adviewurl1");
			adViewParam1 = obj.optString("adviewparam1");
			adViewParam2 = obj.optString("adviewparam2");
			adViewStatUrl1 = obj.optString("adviewstaturl1");

			adClickType = obj.optString("adclicktype");
			adClickUrl1 = obj.optString("adclickurl1");
			adClickUrl2 = obj.optString("adclickurl2");
			adClickParam1 = obj.optString("adclickparam1");
			adClickParam2 = obj.optString("adclickparam2");
			adClickParam3 = obj.optString("adclickparam3");
			adClickParam4 = obj.optString("adclickparam4");
			adClickStatUrl1 = obj.optString("adclickstaturl1");
		}

		// The bitmap is not filled here and stays null.
		FtNotifyContent data = new FtNotifyContent();
		data.setAoid(aoid);

		data.setAdViewType(adViewType);
		data.setAdViewUrl1(adViewUrl1);
		data.setAdViewParam1(adViewParam1);
		data.setAdViewParam2(adViewParam2);
		data.setAdViewStatUrl1(adViewStatUrl1);

		data.setAdClickType(adClickType);
		data.setAdClickUrl1(adClickUrl1);
		data.setAdClickUrl2(adClickUrl2);
		data.setAdClickParam1(adClickParam1);
		data.setAdClickParam2(adClickParam2);
		data.setAdClickParam3(adClickParam3);
		data.setAdClickParam4(adClickParam4);
		data.setAdClickStatUrl1(adClickStatUrl1);
		FtLog.v(tag, "aoid:", data.aoid);
		FtLog.v(tag, "adViewType:", data.adViewType);
		FtLog.v(tag, "adViewParam1:", data.adViewParam1);
		FtLog.v(tag, "adViewParam2", data.adViewParam2);
		FtLog.v(tag, "adViewUrl1:", data.adViewUrl1);
		FtLog.v(tag, "adViewStatUrl1:", data.adViewStatUrl1);

		FtLog.v(tag, "adClickType:", data.adClickType);
		FtLog.v(tag, "adClickUrl1:", data.adClickUrl1);
		FtLog.v(tag, "adClickUrl2:", data.adClickUrl2);
		FtLog.v(tag, "adClickParam1:", data.adClickParam1);
		FtLog.v(tag, "adClickParam2:", data.adClickParam2);
		FtLog.v(tag, "adClickParam3:", data.adClickParam3);
		FtLog.v(tag, "adClickParam4:", data.adClickParam4);
		FtLog.v(tag, "adClickStatUrl1:", data.adClickStatUrl1);
		return data;
	}

	/**
	 * Ignores its argument's content and returns sample data from fixed strings. aoid and the
	 * bitmap stay null.
	 */
	public static final FtNotifyContent createByJson(String string)
	{
		String bannerUrl = "http://ads.example/common/originalityimages/11424215701820110704104658066.jpg";
		String logoUrl = "http://ads.example/events/20110704/img/logo.png";
		String testUrl1 = "http://www.baidu.com";
		String testUrl2 = "http://mp3.baidu.com";
		String downloadUrl1 = "http://ads.example/resource/tools/20110517/sample_android_150_028.apk";
		String bigBkgUrl = "http://ads.example/events/20110704/img/bigbkg.jpg";

		FtNotifyContent data = new FtNotifyContent();
		// Gives 0 to 4 from the clock. Without an override, 0 is icon with download, 1 icon with
		// web, 2 picture with download, 3 picture with web and 4 shortcut with web.
		int random = (int) (System.currentTimeMillis() % 5);
		FtLog.d("random", random);
		// viewtype 1, 2 and 3 pick icon, picture and shortcut; clicktype 1 picks download and 2
		// picks web. For example, viewtype 3 with clicktype 1 gives 5, the only way to reach
		// shortcut with download. Other values keep the clock choice.
		if (viewtype != -1 && clicktype != -1)
		{
			switch (viewtype)
			{
				case 1:
					switch (clicktype)
					{
						case 1:
							random = 0;
							break;
						case 2:
							random = 1;
							break;
					}
					break;
				case 2:
					switch (clicktype)
					{
						case 1:
							random = 2;
							break;
						case 2:
							random = 3;
							break;
					}
					break;
				case 3:
					switch (clicktype)
					{
						case 1:
							random = 5;
							break;
						case 2:
							random = 4;
							break;
					}
					break;
			}
		}
		// Fills the view part; each pair of cases shares one view type.
		switch (random)
		{
			case 0:
			case 1:
				data.adViewType = FtNotifyContent.VIEW_ICON;
				data.adViewUrl1 = logoUrl;
				data.adViewParam1 = "标题标题";
				data.adViewParam2 = "内容内额内内内内额内呢内内内内";
				data.adViewStatUrl1 = testUrl2;
				break;
			case 2:
			case 3:
				data.adViewType = FtNotifyContent.VIEW_PIC;// banner图片
				data.adViewUrl1 = bannerUrl;
				data.adViewStatUrl1 = testUrl2;
				break;
			case 4:
			case 5:
				data.adViewType = FtNotifyContent.VIEW_SHORTCUT;
				data.adViewUrl1 = logoUrl;
				data.adViewParam1 = "testtitle";
				data.adViewStatUrl1 = testUrl2;
				break;
		}
		// Fills the click part independently of the view part, so the grouping here differs from
		// the switch above.
		switch (random)
		{
			case 0:
			case 2:
			case 5:
				data.adClickType = FtNotifyContent.EVENT_DOWN;
				data.adClickUrl1 = downloadUrl1;
				data.adClickUrl2 = bigBkgUrl;
				data.adClickParam1 = "示例应用";
				data.adClickParam2 = "大小：2.48M";
				data.adClickParam3 = "享优惠、攒积分、购特价、玩分享,精彩纷呈的移动生活一触即发"
						+ "享优惠、攒积分、购特价、玩分享,精彩纷呈的移动生活一触即发"
						+ "享优惠、攒积分、购特价、玩分享,精彩纷呈的移动生活一触即发"
						+ "享优惠、攒积分、购特价、玩分享,精彩纷呈的移动生活一触即发"
						+ "享优惠、攒积分、购特价、玩分享,精彩纷呈的移动生活一触即发"
						+ "享优惠、攒积分、购特价、玩分享,精彩纷呈的移动生活一触即发"
						+ "享优惠、攒积分、购特价、玩分享,精彩纷呈的移动生活一触即发"
						+ "享优惠、攒积分、购特价、玩分享,精彩纷呈的移动生活一触即发"
						+ "享优惠、攒积分、购特价、玩分享,精彩纷呈的移动生活一触即发";
				data.adClickParam4 = "sample.app";
				data.adClickStatUrl1 = testUrl2;
				break;
			case 1:
			case 3:
			case 4:
				data.adClickType = FtNotifyContent.EVENT_WEB;// 1
				data.adClickUrl1 = testUrl1;
				data.adClickStatUrl1 = testUrl2;
				break;
		}
		FtLog.v(tag, "adViewType:", data.adViewType);
		FtLog.v(tag, "adViewParam1:", data.adViewParam1);
		FtLog.v(tag, "adViewParam2", data.adViewParam2);
		FtLog.v(tag, "adViewUrl1:", data.adViewUrl1);
		FtLog.v(tag, "adViewStatUrl1:", data.adViewStatUrl1);

		FtLog.v(tag, "adClickType:", data.adClickType);
		FtLog.v(tag, "adClickUrl1:", data.adClickUrl1);
		FtLog.v(tag, "adClickUrl2:", data.adClickUrl2);
		FtLog.v(tag, "adClickParam1:", data.adClickParam1);
		FtLog.v(tag, "adClickParam2:", data.adClickParam2);
		FtLog.v(tag, "adClickParam3:", data.adClickParam3);
		FtLog.v(tag, "adClickParam4:", data.adClickParam4);
		FtLog.v(tag, "adClickStatUrl1:", data.adClickStatUrl1);
		return data;
	}

	public String getAoid()
	{
		return aoid;
	}

	public void setAoid(String aoid)
	{
		this.aoid = aoid;
	}

	public String getAdViewType()
	{
		return adViewType;
	}

	public void setAdViewType(String adViewType)
	{
		this.adViewType = adViewType;
	}

	public String getAdViewUrl1()
	{
		return adViewUrl1;
	}

	public void setAdViewUrl1(String adViewUrl1)
	{
		this.adViewUrl1 = adViewUrl1;
	}

	/**
	 * Neither factory method sets this; it stays null unless set through the setter.
	 */
	public Bitmap getAdViewBitmap1()
	{
		return adViewBitmap1;
	}

	public void setAdViewBitmap1(Bitmap adViewBitmap1)
	{
		this.adViewBitmap1 = adViewBitmap1;
	}

	public String getAdViewParam1()
	{
		return adViewParam1;
	}

	public void setAdViewParam1(String adViewParam1)
	{
		this.adViewParam1 = adViewParam1;
	}

	public String getAdViewParam2()
	{
		return adViewParam2;
	}

	public void setAdViewParam2(String adViewParam2)
	{
		this.adViewParam2 = adViewParam2;
	}

	public String getAdClickType()
	{
		return adClickType;
	}

	public void setAdClickType(String adClickType)
	{
		this.adClickType = adClickType;
	}

	public String getAdClickUrl1()
	{
		return adClickUrl1;
	}

	public void setAdClickUrl1(String adClickUrl1)
	{
		this.adClickUrl1 = adClickUrl1;
	}

	public String getAdClickUrl2()
	{
		return adClickUrl2;
	}

	public void setAdClickUrl2(String adClickUrl2)
	{
		this.adClickUrl2 = adClickUrl2;
	}

	public String getAdViewStatUrl1()
	{
		return adViewStatUrl1;
	}

	public void setAdViewStatUrl1(String adViewStatUrl1)
	{
		this.adViewStatUrl1 = adViewStatUrl1;
	}

	public String getAdClickParam1()
	{
		return adClickParam1;
	}

	public void setAdClickParam1(String adClickParam1)
	{
		this.adClickParam1 = adClickParam1;
	}

	public String getAdClickParam2()
	{
		return adClickParam2;
	}

	public void setAdClickParam2(String adClickParam2)
	{
		this.adClickParam2 = adClickParam2;
	}

	public String getAdClickParam3()
	{
		return adClickParam3;
	}

	public void setAdClickParam3(String adClickParam3)
	{
		this.adClickParam3 = adClickParam3;
	}

	public String getAdClickParam4()
	{
		return adClickParam4;
	}

	public void setAdClickParam4(String adClickParam4)
	{
		this.adClickParam4 = adClickParam4;
	}

	public String getAdClickStatUrl1()
	{
		return adClickStatUrl1;
	}

	public void setAdClickStatUrl1(String adClickStatUrl1)
	{
		this.adClickStatUrl1 = adClickStatUrl1;
	}
}
