/*
 * Holds one parsed ad and decides whether it carries enough data to be shown and clicked.
 * parserAdContent reads a JSON ad object into a new instance through its setters. It hands the
 * adnotification sub-object to FtHttpHelper and FtadClickViewHelper, and copies the Integration
 * sub-object into the effect fields. isViewContentCorrect and isClickContentCorrect then test a
 * filled instance against the rule for its view type or click type, matched against the string
 * constants declared here. The parser never fills the Bitmap fields, so any check that needs a
 * picture passes only after a caller has set one.
 */
package com.brarelix.sdk.ad.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brarelix.sdk.ad.click.FtadClickViewHelper;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.net.FtHttpHelper;

import org.json.JSONObject;

/**
 * 广告投放形式
 */
public class FtadContent {

    /**
     * Log tag passed to every FtLog.d call in parserAdContent.
     */
    private static final String tag = FtadContent.class.getSimpleName();
    /**
     * Constant true, so every call to parserAdContent logs each non-empty string field it read.
     */
    private static final boolean debug = true;

    /**
     * 在应用内展示URL链接
     */
    public static final String VIEW_TEXTLINK = "1";
    /**
     * 在应用内展示文字LOGO
     */
    public static final String VIEW_BANNER_LOGO = "2";
    /**
     * 在应用内展示图片
     */
    public static final String VIEW_BANNER_PIC = "3";
    /**
     * 在应用内展示全屏幕图片
     */
    public static final String VIEW_FULLSCREEN_PIC = "4";
    /**
     * 在应用内展示全屏幕H5 动画
     */
    public static final String VIEW_FULLSCREEN_HTML5 = "5";
    /**
     * 在应用内弹出下载窗口（文字LOGO）
     */
    public static final String VIEW_DOORCURTAIN_LOGO = "6.2";
    /**
     * 在应用内弹出下载窗口（图片）
     */
    public static final String VIEW_DOORCURTAIN_BANNER = "6.3";
    /**
     * 在应用内展示漂浮窗口
     */
    public static final String VIEW_WINDOWCURTAIN = "7";
    /**
     * 在应用内展示Html5动画+图片的Banner
     */
    public static final String VIEW_HTML5BANNER = "8";
    /**
     * 在应用内展示Html5+文字LOGO的Banner
     */
    public static final String VIEW_HTML5BANNER_LOGO = "8.2";
    /**
     * 在应用内展示Html5+图片的Banner
     */
    public static final String VIEW_HTML5BANNER_PIC = "8.3";
    /**
     * 通过状态栏 参数1；标题 参数2: 内容
     */
    public static final String VIEW_PUSH = "9";
    
    /**
     * 在应用内弹出网页
     */
    public static final String VIEW_WEB = "14";
    
    /**
     * 在应用内暂停游戏
     */
    public static final String VIEW_FULLSCREEN_GAME = "13";

    /**
     * 展示落地页
     */
    public static final String EVENT_WEB = "1";
    /**
     * 直接下载
     */
    public static final String EVENT_DOWN = "2";
    /**
     * 展示大图
     */
    public static final String EVENT_SHOWBIG = "3";
    /**
     * 拨打电话
     */
    public static final String EVENT_PHONE = "4";
    /**
     * 拨打电话+文本登录网页
     */
    public static final String EVENT_BUTTON_PHONE = "4.1";
    /**
     * 拨打电话+显示大图登录网页
     */
    public static final String EVENT_BIGPIC_PHONE = "4.2";
    /**
     * 在应用内播放视频
     */
    public static final String EVENT_VIDEO = "9";

    /**
     * aoid 流水号
     */
    private String aoid;
    /**
     * adtitle 标题
     */
    private String adTitle;
    /**
     * adviewtype 展示类型 
     * VIEW_TEXTLINK VIEW_BANNER_LOGO VIEW_BANNER_PIC
     * VIEW_FULLSCREEN_PIC VIEW_FULLSCREEN_HTML5 VIEW_DOORCURTAIN_LOGO
     * VIEW_DOORCURTAIN_BANNER VIEW_WINDOWCURTAIN VIEW_HTML5BANNER VIEW_HTML5BANNER_LOGO
     * VIEW_HTML5BANNER_PIC VIEW_PUSH VIEW_WEB VIEW_FULLSCREEN_GAME
     */
    private String adViewType;
    /**
     * adviewurl1
     */
    private String adViewUrl1;
    /**
     * adviewurl2
     */
    private String adViewUrl2;
    /**
     * adviewurl3
     */
    private String adViewUrl3;
    /**
     * adviewparam1
     */
    private String adViewParam1;
    /**
     * adviewparam2
     */
    private String adViewParam2;
    /**
     * adviewparam3
     */
    private String adViewParam3;
    /**
     * adviewparam4
     */
    private String adViewParam4;
    /**
     * adviewparam5
     */
    private String adViewParam5;
    /**
     * adviewpic1
     */
    private Bitmap adViewPic1;
    /**
     * adviewpic2
     */
    private Bitmap adViewPic2;
    /**
     * adviewstaturl1 展示统计接口
     */
    private String adViewStatUrl1;
    /**
     * adclicktype 点击类型
     * EVENT_WEB  EVENT_DOWN  EVENT_SHOWBIG  EVENT_PHONE  EVENT_BUTTON_PHONE
     * EVENT_BIGPIC_PHONE EVENT_VIDEO  
     */
    private String adClickType;
    /**
     * adclickurl1
     */
    private String adClickUrl1;
    /**
     * adclickurl2
     */
    private String adClickUrl2;
    /**
     * adclickurl3
     */
    private String adClickUrl3;
    /**
     * adclickurl4
     */
    private String adClickUrl4;
    /**
     * adclickslogan
     */
    private String adClickSlogan;
    /**
     * adclickpic2 图片
     */
    private Bitmap adClickPic2;
    /**
     * adclickstaturl1 点击统计接口
     */
    private String adClickStatUrl1;

    /**
     * Only the title is set here; every other field stays null until its setter runs, and the
     * validators treat null text or a null Bitmap as missing.
     */
    public FtadContent(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAoid() {
        return aoid;
    }

    public void setAoid(String aoid) {
        this.aoid = aoid;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdViewType() {
        return adViewType;
    }

    public void setAdViewType(String adViewType) {
        this.adViewType = adViewType;
    }

    public String getAdViewUrl1() {
        return adViewUrl1;
    }

    public void setAdViewUrl1(String adViewUrl1) {
        this.adViewUrl1 = adViewUrl1;
    }

    public String getAdViewUrl2() {
        return adViewUrl2;
    }

    public void setAdViewUrl2(String adViewUrl2) {
        this.adViewUrl2 = adViewUrl2;
    }

    public String getAdViewParam1() {
        return adViewParam1;
    }

    public void setAdViewParam1(String adViewParam1) {
        this.adViewParam1 = adViewParam1;
    }

    public String getAdViewParam2() {
        return adViewParam2;
    }

    public void setAdViewParam2(String adViewParam2) {
        this.adViewParam2 = adViewParam2;
    }

    public String getAdClickType() {
        return adClickType;
    }

    public void setAdClickType(String adClickType) {
        this.adClickType = adClickType;
    }

    public String getAdClickUrl1() {
        return adClickUrl1;
    }

    public void setAdClickUrl1(String adClickUrl1) {
        this.adClickUrl1 = adClickUrl1;
    }

    public String getAdClickUrl2() {
        return adClickUrl2;
    }

    public void setAdClickUrl2(String adClickUrl2) {
        this.adClickUrl2 = adClickUrl2;
    }

    public String getAdClickUrl3() {
        return adClickUrl3;
    }

    public void setAdClickUrl3(String adClickUrl3) {
        this.adClickUrl3 = adClickUrl3;
    }

    public String getAdClickUrl4() {
        return adClickUrl4;
    }

    public void setAdClickUrl4(String adClickUrl4) {
        this.adClickUrl4 = adClickUrl4;
    }

    public String getAdClickSlogan() {
        return adClickSlogan;
    }

    public void setAdClickSlogan(String adClickSlogan) {
        this.adClickSlogan = adClickSlogan;
    }

    public String getAdViewUrl3() {
        return adViewUrl3;
    }

    public void setAdViewUrl3(String adViewUrl3) {
        this.adViewUrl3 = adViewUrl3;
    }

    public String getAdViewParam3() {
        return adViewParam3;
    }

    public void setAdViewParam3(String adViewParam3) {
        this.adViewParam3 = adViewParam3;
    }

    public String getAdViewParam4() {
        return adViewParam4;
    }

    public void setAdViewParam4(String adViewParam4) {
        this.adViewParam4 = adViewParam4;
    }

    public String getAdViewParam5() {
        return adViewParam5;
    }

    public void setAdViewParam5(String adViewParam5) {
        this.adViewParam5 = adViewParam5;
    }

    public Bitmap getAdViewPic1() {
        return adViewPic1;
    }

    public void setAdViewPic1(Bitmap adViewPic1) {
        this.adViewPic1 = adViewPic1;
    }

    public Bitmap getAdViewPic2() {
        return adViewPic2;
    }

    public void setAdViewPic2(Bitmap adViewPic2) {
        this.adViewPic2 = adViewPic2;
    }

    public Bitmap getAdClickPic2() {
        return adClickPic2;
    }

    public void setAdClickPic2(Bitmap adClickPic2) {
        this.adClickPic2 = adClickPic2;
    }

    public String getAdViewStatUrl1() {
        return adViewStatUrl1;
    }

    public void setAdViewStatUrl1(String adViewStatUrl1) {
        this.adViewStatUrl1 = adViewStatUrl1;
    }

    public String getAdClickStatUrl1() {
        return adClickStatUrl1;
    }

    public void setAdClickStatUrl1(String adClickStatUrl1) {
        this.adClickStatUrl1 = adClickStatUrl1;
    }

    /** 特效参数 ClickIntegration */
    private String adClickIntegration;
    /** 特效参数 UserInterface */
    private String adUserInterface;
    /** 特效参数 ViewIntegration，未设置时为 "0" */
    private String adViewIntegration;
    /** 特效参数 IntervalTime */
    private String adIntervalTime;
    /** 特效参数 StartTime */
    private String adStartTime;

    public String getAdClickIntegration() {
        return adClickIntegration;
    }

    public void setAdClickIntegration(String adClickIntegration) {
        this.adClickIntegration = adClickIntegration;
    }

    public String getAdUserInterface() {
        return adUserInterface;
    }

    public void setAdUserInterface(String adUserInterface) {
        this.adUserInterface = adUserInterface;
    }

    public String getAdViewIntegration() {
        // Falls back to "0" only when the field is null, which happens when parserAdContent found
        // no Integration object. If Integration exists but has no ViewIntegration key, optString
        // stores an empty string, and that empty string is returned as is.
        return adViewIntegration==null?"0":adViewIntegration;
    }

    public void setAdViewIntegration(String adViewIntegration) {
        this.adViewIntegration = adViewIntegration;
    }

    public String getAdIntervalTime() {
        return adIntervalTime;
    }

    public void setAdIntervalTime(String adIntervalTime) {
        this.adIntervalTime = adIntervalTime;
    }

    public String getAdStartTime() {
        return adStartTime;
    }

    public void setAdStartTime(String adStartTime) {
        this.adStartTime = adStartTime;
    }

    /**
     * 检测点击参数是否正确
     * 
     * @return 参数是否正确
     */
    public static final boolean isClickContentCorrect(FtadContent adContent) {
        // Starts false, so a null content, an empty click type, or a type that matches none of the
        // seven EVENT_ constants all return false. Types are compared by exact string equality, so
        // "4.1" and "4" are separate cases, and a value such as "04" falls through to false.
        boolean result = false;
        if (adContent != null) {
            String clickType = adContent.getAdClickType();
            if (!TextUtils.isEmpty(clickType)) {
                if (clickType.equals(EVENT_WEB)) { // 展示落地页
                    // Every click type needs a landing URL in adClickUrl1, or in adClickUrl4 as a
                    // second choice, judged by FtUtil.isStringBeHttpUrl. The branches differ only
                    // in what they require beyond that.
                    if (FtUtil.isStringBeHttpUrl(adContent.getAdClickUrl1())
                            || FtUtil.isStringBeHttpUrl(adContent
                                    .getAdClickUrl4())) {
                        result = true;
                    }
                } else if (clickType.equals(EVENT_DOWN)) { // 直接下载
                    // A download also needs adClickUrl3 or adClickStatUrl1 to pass the same URL
                    // check. For example, a landing URL in adClickUrl4 plus a URL in
                    // adClickStatUrl1 with an empty adClickUrl3 still returns true.
                    if ((FtUtil.isStringBeHttpUrl(adContent.getAdClickUrl1()) ||
                            FtUtil.isStringBeHttpUrl(adContent.getAdClickUrl4()))
                            && (FtUtil.isStringBeHttpUrl(adContent.getAdClickUrl3()) || FtUtil
                                    .isStringBeHttpUrl(adContent
                                            .getAdClickStatUrl1()))) {
                        result = true;
                    }
                } else if (clickType.equals(EVENT_SHOWBIG)) { // 展示大图
                    // Besides the landing URL, this needs the adClickPic2 bitmap, which only
                    // setAdClickPic2 provides.
                    if ((FtUtil.isStringBeHttpUrl(adContent.getAdClickUrl1()) || FtUtil
                            .isStringBeHttpUrl(adContent.getAdClickUrl4())) && 
                            adContent.getAdClickPic2()!=null) {
                        result = true;
                    }
                } else if (clickType.equals(EVENT_PHONE)) { // 拨打电话
                    // The phone type needs adClickUrl3 to be non-empty, but does not require it to
                    // look like a URL, so any text there passes.
                    if ((FtUtil.isStringBeHttpUrl(adContent.getAdClickUrl1()) || FtUtil
                            .isStringBeHttpUrl(adContent.getAdClickUrl4()))
                            && !TextUtils.isEmpty(adContent.getAdClickUrl3())) {
                        result = true;
                    }
                } else if (clickType.equals(EVENT_BUTTON_PHONE)) { // 拨打电话+文本登录网页
                    // Same requirements as EVENT_PHONE: a landing URL plus non-empty adClickUrl3.
                    if ((FtUtil.isStringBeHttpUrl(adContent.getAdClickUrl1()) || FtUtil
                            .isStringBeHttpUrl(adContent.getAdClickUrl4()))
                            && !TextUtils.isEmpty(adContent.getAdClickUrl3())) {
                        result = true;
                    }
                } else if (clickType.equals(EVENT_BIGPIC_PHONE)) {// 拨打电话+显示大图登录网页
                    // The phone requirements plus a non-null adClickPic2, so it passes only after
                    // a caller has attached the picture.
                    if ((FtUtil.isStringBeHttpUrl(adContent.getAdClickUrl1()) || FtUtil
                            .isStringBeHttpUrl(adContent.getAdClickUrl4()))
                            && !TextUtils.isEmpty(adContent.getAdClickUrl3()) &&
                            adContent.getAdClickPic2()!=null) {
                        result = true;
                    }
                } else if (clickType.equals(EVENT_VIDEO)) {// 播放视频
                    // Video is stricter than phone: adClickUrl3 must pass the URL check, not
                    // merely be non-empty. Example: type "9", adClickUrl1 empty, adClickUrl4 and
                    // adClickUrl3 both valid URLs, so the result is true.
                    if ((FtUtil.isStringBeHttpUrl(adContent.getAdClickUrl1()) || FtUtil
                            .isStringBeHttpUrl(adContent.getAdClickUrl4()))
                            && FtUtil
                                    .isStringBeHttpUrl(adContent
                                            .getAdClickUrl3())) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 检测展示参数是否正确
     * 
     * @return 参数是否正确
     */
    public static final boolean isViewContentCorrect(FtadContent adContent) {
        // Starts false, so null content, an empty view type, or a type without a branch below
        // returns false. VIEW_TEXTLINK ("1") has no branch, so content of that type is never
        // reported correct here.
        boolean result = false;
        if (adContent != null) {
            String viewType = adContent.getAdViewType();
            if (!TextUtils.isEmpty(viewType)) {
                // The text-logo banner needs only the adViewParam1 text.
                if (viewType.equals(VIEW_BANNER_LOGO)) { // 在应用内展示文字LOGO
                    if (!TextUtils.isEmpty(adContent.getAdViewParam1())) {
                        result = true;
                    }
                } else if (viewType.equals(VIEW_BANNER_PIC)) { // 在应用内展示图片
                    // The picture banner needs only adViewPic1, which the parser never sets, so a
                    // caller must attach the bitmap first.
                    if (adContent.getAdViewPic1() != null) {
                        result = true;
                    }
                } else if (viewType.equals(VIEW_FULLSCREEN_PIC)) { // 在应用内展示全屏幕图片
                    // The full-screen picture needs the bitmap, both adViewParam1 and
                    // adViewParam2, and a URL in adClickUrl1. Unlike the click check, adClickUrl4
                    // is not accepted here as a second choice.
                    if (adContent.getAdViewPic1() != null
                            && !TextUtils.isEmpty(adContent.getAdViewParam1())
                            && !TextUtils.isEmpty(adContent.getAdViewParam2())
                            && FtUtil.isStringBeHttpUrl(adContent.getAdClickUrl1())
                            ) {
                        result = true;
                    }
                } else if (viewType.equals(VIEW_FULLSCREEN_HTML5)) {// 在应用内展示全屏幕H5
                                                                    // 动画
                    if (FtUtil.isStringBeHttpUrl(adContent.getAdViewUrl3()) &&
                            FtUtil.isStringBeHttpUrl(adContent.getAdClickUrl1())) {
                        // Reached only when adViewUrl3 and adClickUrl1 both pass the URL check.
                        result = true;
                    }
                } else if (viewType.equals(VIEW_DOORCURTAIN_LOGO)) { // 在应用内弹出下载窗口
                    // The text-logo download window needs adViewParam1 text plus a URL in
                    // adViewUrl3.
                    if (!TextUtils.isEmpty(adContent.getAdViewParam1())
                            && FtUtil.isStringBeHttpUrl(adContent
                                    .getAdViewUrl3())) {
                        result = true;
                    }
                } else if (viewType.equals(VIEW_DOORCURTAIN_BANNER)) {// 在应用内弹出下载窗口
                    // The picture download window needs adViewPic1 plus a URL in adViewUrl3. These
                    // are the same requirements as the VIEW_HTML5BANNER and VIEW_HTML5BANNER_PIC
                    // branches.
                    if (adContent.getAdViewPic1() != null
                            && FtUtil.isStringBeHttpUrl(adContent
                                    .getAdViewUrl3())) {
                        result = true;
                    }
                } else if (viewType.equals(VIEW_WINDOWCURTAIN)) {// 在应用内展示漂浮窗口
                    // The floating window needs only a URL in adViewUrl3.
                    if (FtUtil.isStringBeHttpUrl(adContent.getAdViewUrl3())) {
                        result = true;
                    }
                } else if (viewType.equals(VIEW_HTML5BANNER)) {// 在应用内展示Html5动画+图片的Banner
                    // Needs a bitmap in adViewPic1 and a URL in adViewUrl3.
                    if (adContent.getAdViewPic1() != null
                            && FtUtil.isStringBeHttpUrl(adContent
                                    .getAdViewUrl3())) {
                        result = true;
                    }
                } else if (viewType.equals(VIEW_HTML5BANNER_LOGO)) {// 在应用内展示Html5+文字LOGO的Banner
                    // Needs adViewParam1 text and a URL in adViewUrl3, the same pair as
                    // VIEW_DOORCURTAIN_LOGO.
                    if (!TextUtils.isEmpty(adContent.getAdViewParam1())
                            && FtUtil.isStringBeHttpUrl(adContent
                                    .getAdViewUrl3())) {
                        result = true;
                    }
                } else if (viewType.equals(VIEW_HTML5BANNER_PIC)) {// 在应用内展示Html5+图片的Banner
                    // Needs adViewPic1 and a URL in adViewUrl3.
                    if (adContent.getAdViewPic1() != null
                            && FtUtil.isStringBeHttpUrl(adContent
                                    .getAdViewUrl3())) {
                        result = true;
                    }
                } else if (viewType.equals(VIEW_PUSH)) {// 通过状态栏
                    // A status-bar push needs both adViewParam1 and adViewParam2; the constant's
                    // doc names them as title and content. No URL or picture is checked.
                    if (!TextUtils.isEmpty(adContent.getAdViewParam1())
                            && !TextUtils.isEmpty(adContent.getAdViewParam2())) {
                        result = true;
                    }
                } else if (viewType.equals(VIEW_WEB)) { // 展示落地页（adviewurl3）
                    // The web view needs only a URL in adViewUrl3.
                    if (FtUtil.isStringBeHttpUrl(adContent.getAdViewUrl3())) {
                        result = true;
                    }
                }else if (viewType.equals(VIEW_FULLSCREEN_GAME)) { // 暂停游戏
                    // The game-pause view needs only adViewPic1.
                    if (adContent.getAdViewPic1() != null) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 解析广告内容
     * 
     * @param adJsonData 广告内容的JSON数据
     * @return 解析出的广告内容，数据为空时返回 null
     */
    public static final FtadContent parserAdContent(JSONObject adJsonData) {
        // A null JSON argument returns null. Any non-null object yields an instance, even one with
        // no recognised keys, so callers should still run the validators on the result.
        FtadContent adContent = null;
        if (adJsonData != null) {
            // optString never returns null: an absent key gives an empty string. All text fields
            // copied below are therefore non-null, and TextUtils.isEmpty in the validators treats
            // a missing key as absent.
            String aoid = adJsonData.optString("aoid");
            String adTitle = adJsonData.optString("adtitle");

            String adViewType = adJsonData.optString("adviewtype");
            String adViewUrl1 = adJsonData.optString("adviewurl1");
            String adViewUrl2 = adJsonData.optString("adviewurl2");
            String adViewUrl3 = adJsonData.optString("adviewurl3");
            String adViewStatUrl1 = adJsonData.optString("adviewstaturl1");
            String adViewParam1 = adJsonData.optString("adviewparam1");
            String adViewParam2 = adJsonData.optString("adviewparam2");
            String adViewParam3 = adJsonData.optString("adviewparam3");
            String adViewParam4 = adJsonData.optString("adviewparam4");
            String adViewParam5 = adJsonData.optString("adviewparam5");
            String adClickType = adJsonData.optString("adclicktype");
            String adClickUrl1 = adJsonData.optString("adclickurl1");
            String adClickUrl2 = adJsonData.optString("adclickurl2");
            String adClickUrl3 = adJsonData.optString("adclickurl3");
            String adClickUrl4 = adJsonData.optString("adclickurl4");
            String adClickSlogan = adJsonData.optString("adclickslogan");
            String adClickStatUrl1 = adJsonData.optString("adclickstaturl1");

            // 解析特效
            JSONObject clickJsonData = adJsonData.optJSONObject("Integration");
            JSONObject jsonObjectNot = adJsonData
                    .optJSONObject("adnotification");

            // 解析展示通知和点击通知
            FtHttpHelper.parserAdViewNotification(jsonObjectNot);
            FtadClickViewHelper.parserAdClickNotification(jsonObjectNot);

            // The title goes through the constructor; every other field goes through setters
            // afterwards.
            adContent = new FtadContent(adTitle);
            // 解析特效
            if (clickJsonData != null) {
                String clickIntegration = clickJsonData
                        .optString("ClickIntegration");
                String userInterface = clickJsonData
                        .optString("UserInterface");
                String viewIntegration = clickJsonData
                        .optString("ViewIntegration");
                String intervaltime = clickJsonData
                        .optString("IntervalTime");
                String starttime = clickJsonData
                        .optString("StartTime");
                
                adContent.setAdClickIntegration(clickIntegration);
                adContent.setAdUserInterface(userInterface);
                adContent.setAdViewIntegration(viewIntegration);
                adContent.setAdIntervalTime(intervaltime);
                adContent.setAdStartTime(starttime);
            }

            // The remaining text fields are copied unchanged. The Bitmap fields and the lower-case
            // adviewurl1/adclickurl1 fields are left unset.
            adContent.setAoid(aoid);
            adContent.setAdViewType(adViewType);
            adContent.setAdViewUrl1(adViewUrl1);
            adContent.setAdViewUrl2(adViewUrl2);
            adContent.setAdViewUrl3(adViewUrl3);
            adContent.setAdViewParam1(adViewParam1);
            adContent.setAdViewParam2(adViewParam2);
            adContent.setAdViewParam3(adViewParam3);
            adContent.setAdViewParam4(adViewParam4);
            adContent.setAdViewParam5(adViewParam5);
            adContent.setAdViewStatUrl1(adViewStatUrl1);

            adContent.setAdClickType(adClickType);
            adContent.setAdClickUrl1(adClickUrl1);
            adContent.setAdClickUrl2(adClickUrl2);
            adContent.setAdClickUrl3(adClickUrl3);
            adContent.setAdClickUrl4(adClickUrl4);
            adContent.setAdClickSlogan(adClickSlogan);
            adContent.setAdClickStatUrl1(adClickStatUrl1);

            // Logs each non-empty view and click field, one call per field. The title and the
            // effect fields are not logged.
            if (debug) {
                if (!TextUtils.isEmpty(aoid)) {
                    FtLog.d(tag, "aoid:", aoid, ";");
                }
                if (!TextUtils.isEmpty(adViewType)) {
                    FtLog.d(tag, "adViewType:", adViewType);
                }
                if (!TextUtils.isEmpty(adViewUrl1)) {
                    FtLog.d(tag, "adViewUrl1:", adViewUrl1);
                }
                if (!TextUtils.isEmpty(adViewUrl2)) {
                    FtLog.d(tag, "adViewUrl2:", adViewUrl2);
                }
                if (!TextUtils.isEmpty(adViewUrl3)) {
                    FtLog.d(tag, "adViewUrl3:", adViewUrl3);
                }
                if (!TextUtils.isEmpty(adViewParam1)) {
                    FtLog.d(tag, "adViewParam1:", adViewParam1);
                }
                if (!TextUtils.isEmpty(adViewParam2)) {
                    FtLog.d(tag, "adViewParam2:", adViewParam2);
                }
                if (!TextUtils.isEmpty(adViewParam3)) {
                    FtLog.d(tag, "adViewParam3:", adViewParam3);
                }
                if (!TextUtils.isEmpty(adViewParam4)) {
                    FtLog.d(tag, "adViewParam4:", adViewParam4);
                }
                if (!TextUtils.isEmpty(adViewParam5)) {
                    FtLog.d(tag, "adViewParam5:", adViewParam5);
                }
                if (!TextUtils.isEmpty(adViewStatUrl1)) {
                    FtLog.d(tag, "adViewStatUrl1:", adViewStatUrl1);
                }

                if (!TextUtils.isEmpty(adClickType)) {
                    FtLog.d(tag, "adClickType:", adClickType);
                }
                if (!TextUtils.isEmpty(adClickUrl1)) {
                    FtLog.d(tag, "adClickUrl1:", adClickUrl1);
                }
                if (!TextUtils.isEmpty(adClickUrl2)) {
                    FtLog.d(tag, "adClickUrl2:", adClickUrl2);
                }
                if (!TextUtils.isEmpty(adClickUrl3)) {
                    FtLog.d(tag, "adClickUrl3:", adClickUrl3);
                }
                if (!TextUtils.isEmpty(adClickUrl4)) {
                    FtLog.d(tag, "adClickUrl4:", adClickUrl4);
                }
                if (!TextUtils.isEmpty(adClickSlogan)) {
                    FtLog.d(tag, "adClickSlogan:", adClickSlogan);
                }
                if (!TextUtils.isEmpty(adClickStatUrl1)) {
                    FtLog.d(tag, "adClickStatUrl1:", adClickStatUrl1);
                }
            }
        }
        // Null only when adJsonData was null; otherwise this is the fully populated instance.
        return adContent;
    }
    /**
     * These are separate from adClickUrl1 and adViewUrl1 above. parserAdContent writes only the
     * camel-case fields, so these hold a value only after their own setters run.
     */
    private String adclickurl1;
    private String adviewurl1;

    public String getAdviewurl1() {
        return adviewurl1;
    }

    public void setAdviewurl1(String adviewurl1) {
        this.adviewurl1 = adviewurl1;
    }

    public String getAdclickurl1() {
        return adclickurl1;
    }

    public void setAdclickurl1(String adclickurl1) {
        this.adclickurl1 = adclickurl1;
    }
}
