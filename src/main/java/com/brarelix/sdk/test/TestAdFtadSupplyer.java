/*
 * Builds a JSON string shaped like an "ftad" ad response for testing, from the ad types named in a
 * request. createTestFtad wraps a fixed envelope around at most one ad-content object: it picks
 * one requested view type at random and a click type from the clock, then passes them to
 * createAdContent. createAdContent fills fields per view type and delegates click fields to
 * addClickContent. The static counter randomNum is shared by every call and cycles through 0–5. It
 * decides which optional fields appear and which variant types 6 and 8 get, so successive calls
 * differ.
 */
package com.brarelix.sdk.test;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.ad.data.FtadRequest;
import com.brarelix.sdk.base.log.FtLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成用于测试的Ftad字符串
 */
public class TestAdFtadSupplyer {

    // 自有测试ftad中，广告内容中的各种url
    private static final String logoUrl = "http://www.ads.example/events/20110704/img/huazhuang.png";
    private static final String bigBkgUrl = "http://www.ads.example/events/20110704/img/bigbkg.jpg";
    private static final String bkgUrl = "http://www.ads.example/events/20110704/img/bkg.jpg";
    private static final String bannerUrl = "http://www.ads.example/common/originalityimages/11424215701820110704104658066.jpg";
    /**
     * Used as adclickurl3 for click types 4, 4.1 and 4.2.
     */
    private static final String phoneNumber = "tel://13800138000";
    /**
     * Download target written as adclickurl3 for click type 2.
     */
    private static final String downUrl = "http://www.ads.example/resource/tools/20110517/sample_android_150_028.apk";
    private static final String reportUrl = "http://www.baidu.com";
    /**
     * Video target written as adclickurl3 for click type 9.
     */
    private static final String videoUrl = "http://www.ads.example/events/20110704/video/resource/sample.mp4";
    /**
     * Fixed page for view type 14, the only view type that does not use getHtml5Url, bannerUrl or
     * bkgUrl.
     */
    private static final String webUrl = "http://is.gd/5Zhhj9";

    /**
     * Log tag passed to FtLog.d when an ad is generated.
     */
    private static final String tag = TestAdFtadSupplyer.class.getSimpleName();

    /** 最多循环数 */
    private static final int maxRandomNum = 6;
    /** 循环计数，累加到maxRandomNum后清零 */
    private static int randomNum = 0;
    /** 用于随机选择广告类型 */
    private static final Random random = new Random();

    /**
     * 生成html5 url
     * 
     * @return
     */
    private static final String getHtml5Url() {
        String html5Url = null;
        // The remainder of the current millisecond time by 15 picks the case; for example
        // 1,234,567 % 15 = 7 selects case 7. Calls within the same millisecond get the same URL.
        switch ((int)(System.currentTimeMillis() % 15)) {
            // 目前有15个故取15为随机数
        case 0:
            html5Url = "http://gravity-demo.example/92/Google_Gravity_HTML5";
            break;
        case 1:
            html5Url = "http://canvas-games.example/demos/canvascycle/";
            break;
        case 2:
            html5Url = "http://tree-demo.example/canvas/tree.html";
            break;
        case 3:
            html5Url = "http://experiments-demo.example/experiments/html5/magnetic/02/";
            break;
        case 4:
            html5Url = "http://vis-demo.example/other/vis/";
            break;
        case 5:
            html5Url = "http://www.cubes-demo.example/2010/11/24/html5-canvas-ribbon-ios4-2-device-orientation/";
            break;
        case 6:
            html5Url = "http://water-demo.example/webgl-water/";
            break;
        case 7:
            html5Url = "http://jellyfish-demo.example/";
            break;
        case 8:
            html5Url = "http://voxel-demo.example/";
            break;
        case 9:
            html5Url = "http://www.html5rocks.com/en/tutorials/canvas/texteffects/Text-Effects.html";
            break;
        case 10:
            html5Url = "http://www.logo-demo.example/dev/html5logo/";
            break;
        case 11:
            html5Url = "http://experiments-demo.example/experiments/html5/sketch/#786af119";
            break;
        case 12:
            html5Url = "http://www.subway-demo.example/";
            break;
        case 13:
            html5Url = "http://www.cubes-demo.example/doodles/processingjs/gmail/26/";
            break;
        case 14:
            html5Url = "http://pilot-demo.example/wpilot/";
            break;
        }
        // Each remainder 0–14 has a case above, so the result is one of the fifteen URLs.
        return html5Url;
    }

    /**
     * 测试Ftad，参数类型指定
     * 
     * @param context
     * @param ftadRequest
     * @return
     */
    public static final String createTestFtad(Context context, FtadRequest ftadRequest) {
        // A null request returns null, the same result as a JSON failure below, so callers cannot
        // tell the two apart.
        if (null == ftadRequest) {
            return null;
        }
        String adtype = ftadRequest.getAdType();
        // The return value is not used here.
        ftadRequest.getRequestParams(context);
        /**
         * <pre>
         * {
         *     "ftad":{
         *         "version":"2.0",
         *         "adclickresult":5,
         *         "tasks":{
         *             "task":[]
         *         },
         *         "adcontents":{
         *             "interval":5,
         *             "adcontent":[]
         *         }
         *     }
         * }
         * </pre>
         */
        try {
            // Outer wrapper whose only key is "ftad".
            JSONObject ftadObj = new JSONObject();
            /** ftad 根 */
            JSONObject ftad = new JSONObject();
            {
                ftad.put("version", "2.0");
                // Fixed values in every generated response, whatever the request.
                ftad.put("adclickresult", 5);
                /** ftad/tasks */
                JSONObject tasks = new JSONObject();
                /** ftad/tasks/task */
                JSONArray task = new JSONArray();
                // The task array is always left empty.
                tasks.put("task", task);
                ftad.put("tasks", tasks);
                /**
                 * <p class="per-field">
                 * adcontents：数据区
                 */
                JSONObject adcontents = new JSONObject();
                {
                    // 广告循环播放的间隔时间
                    adcontents.put("interval", 5);

                    /**
                     * adcontent：广告内容数组，从请求的广告类型中随机选一种生成
                     */
                    JSONArray adcontent = new JSONArray();
                    {
                        // When adtype is null or empty, adcontent stays an empty array and
                        // randomNum is not advanced.
                        if (!TextUtils.isEmpty(adtype)) {
                            // Matching is by substring, so an adtype containing "12" sets has2.
                            // Occurrences of "14" are removed before looking for "4", so type 14
                            // alone does not set has4.
                            boolean has2 = (adtype.indexOf("2") != -1);
                            boolean has3 = (adtype.indexOf("3") != -1);
                            boolean has4 = (adtype.replace("14", "").indexOf("4") != -1);
                            boolean has5 = (adtype.indexOf("5") != -1);
                            boolean has6 = (adtype.indexOf("6") != -1);
                            boolean has7 = (adtype.indexOf("7") != -1);
                            boolean has8 = (adtype.indexOf("8") != -1);
                            boolean has9 = (adtype.indexOf("9") != -1);
                            boolean has14 = (adtype.indexOf("14") != -1);
                            // The list order is fixed (2, 3, 4, 5, 6, 7, 8, 9, 14) whatever order
                            // adtype uses, and each type appears at most once; for example "3,124"
                            // yields ["2","3","4"].
                            ArrayList<String> arr = new ArrayList<String>();
                            if (has2) {
                                arr.add("2");
                            }
                            if (has3) {
                                arr.add("3");
                            }
                            if (has4) {
                                arr.add("4");
                            }
                            if (has5) {
                                arr.add("5");
                            }
                            if (has6) {
                                arr.add("6");
                            }
                            if (has7) {
                                arr.add("7");
                            }
                            if (has8) {
                                arr.add("8");
                            }
                            if (has9) {
                                arr.add("9");
                            }
                            if (has14) {
                                arr.add("14");
                            }
                            // An adtype with no recognised digit, such as "1", leaves adcontent
                            // empty, but the counter below still advances.
                            if (arr.size() > 0) {
                                // The magnitude of a remainder by size is below size, so ran is in
                                // 0..size-1; for example nextInt -7 with size 3 gives -7 % 3 = -1,
                                // so ran is 1.
                                int ran = Math.abs(random.nextInt()%arr.size());
                                if (ran >= 0 && ran < arr.size()) {
                                    String s = arr.get(ran);
                                    // ms % 5 + 1 lies in 1..5; a time of 1,000,004 ms gives 5,
                                    // which becomes click type 9. This path therefore produces
                                    // only 1, 2, 3, 4 and 9, never 4.1 or 4.2.
                                    int temp = (int)(System.currentTimeMillis() % 5) + 1;
                                    // 点击类型取1-4，5时换为9
                                    String click = String.valueOf(temp == 5 ? 9 : temp);
                                    FtLog.d(tag, s,  " ", click);
                                    // createAdContent reads randomNum before the increment below,
                                    // so the first call after a reset sees 0.
                                    adcontent.put(createAdContent(s, click));
                                }
                            }
                            // The counter advances once per call with a non-empty adtype, even
                            // when no ad was added.
                            randomNum ++; // 累加计数
                            // Reaching 6 resets to 0, so after the increment the values run 1, 2,
                            // 3, 4, 5, 0, 1, …
                            if (randomNum % maxRandomNum == 0) {
                                // 清零循环
                                randomNum = 0;
                            }
                        }
                    }
                    adcontents.put("adcontent", adcontent);
                }
                ftad.put("adcontents", adcontents);
            }
            ftadObj.put("ftad", ftad);
            // Serialised without indentation; the only way this method returns a non-null string.
            return ftadObj.toString();
        } catch (JSONException e) {
            // Any JSON failure is printed and falls through to the null return.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按展示类型和点击类型生成一条广告内容
     * 
     * @param adviewType　展示类型
     * @param adclickType　点击交互类型
     * @return {@link JSONObject} AD内容
     * @throws JSONException
     */
    public static final JSONObject createAdContent(String adviewType, String adclickType)
            throws JSONException {
        JSONObject adContent = new JSONObject();
        // A null view type, or any value not matched below, returns an empty object.
        if (adviewType != null) {
            if (adviewType.equals("2")) {
                adContent.put("adtitle", "viewlogo");
                adContent.put("adviewtype", "2");
                adContent.put("adviewparam1", "主标题主标题主标题主标题主标题主标题" + adclickType);
                // 1/3的随机出现
                if (randomNum % 3 == 0) {
                    adContent.put("adviewparam3", "#ff0000");
                    adContent.put("adviewparam2", "副标题副标题副标题副标题");
                    adContent.put("adviewurl1", bkgUrl);
                }
                // 1/2的随机出现
                if (randomNum % 2 == 0) {
                    adContent.put("adviewurl2", logoUrl);
                }
                // Type 2 appends the click type to the main title and also adds the click fields.
                addClickContent(adContent, adclickType);
            } else if (adviewType.equals("3")) {
                adContent.put("adtitle", "viewbanner");
                adContent.put("adviewtype", "3");
                adContent.put("adviewurl1", bannerUrl);
                addClickContent(adContent, adclickType);
            } else if (adviewType.equals("4")) {
                adContent.put("adtitle", "viewfullscreenpic");
                adContent.put("adviewtype", "4");
                adContent.put("adviewurl1", bigBkgUrl);
                adContent.put("adviewparam2", "6");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // One day is 86,400,000 ms, which fits in an int before it is added to the long
                // time, so the date is tomorrow in the default time zone.
                String date = formatter.format(new Date(System.currentTimeMillis() + 1000 * 3600
                        * 24));
                adContent.put("adviewparam1", date);
                adContent.put("adclickurl1", reportUrl);
            } else if (adviewType.equals("5")) {
                adContent.put("adtitle", "viewfullscreenpic");
                adContent.put("adviewtype", "5");
                // The HTML5 page is chosen by the clock, not by the counter.
                adContent.put("adviewurl3", getHtml5Url());
                adContent.put("adclickurl1", reportUrl);
            } else if (adviewType.equals("6")) {
                // An even randomNum (0, 2, 4) gives variant 6.2 with titles; an odd one gives
                // banner variant 6.3.
                if (randomNum % 2 == 0) {
                    adContent.put("adtitle", "viewdoorcurtainlogo");
                    adContent.put("adviewtype", "6.2");
                    // The click type appears only in the title text, since type 6 adds no click
                    // fields.
                    adContent.put("adviewparam1", "主标题主标题主标题主标题主标题主标题" + adclickType);
                    
                    // One clock reading drives both checks below. For example, 1,000,002 is
                    // divisible by 3 and even, so subtitle and logo both appear.
                    long temp = System.currentTimeMillis();
                    // 1/3的随机出现
                    if (temp % 3 == 0) {
                        adContent.put("adviewparam3", "#ff0000");
                        adContent.put("adviewparam2", "副标题副标题副标题副标题");
                        adContent.put("adviewurl1", bkgUrl);
                    }
                    // 1/2的随机出现
                    if (temp % 2 == 0) {
                        adContent.put("adviewurl2", logoUrl);
                    }
                    adContent.put("adviewurl3", getHtml5Url());
                } else {
                    adContent.put("adtitle", "viewdoorcurtainbanner");
                    adContent.put("adviewtype", "6.3");
                    adContent.put("adviewurl1", bannerUrl);
                    adContent.put("adviewurl3", getHtml5Url());
                }
            } else if (adviewType.equals("7")) {
                adContent.put("adtitle", "viewwindowcurtain");
                adContent.put("adviewtype", "7");
                adContent.put("adviewurl3", getHtml5Url());
            } else if (adviewType.equals("8")) {
                // Same split as type 6 by the parity of randomNum, but both variants 8.2 and 8.3
                // also get click fields.
                if (randomNum % 2 == 0) {
                    adContent.put("adtitle", "viewdoorcurtainlogo");
                    adContent.put("adviewtype", "8.2");
                    adContent.put("adviewparam1", "主标题主标题主标题主标题主标题主标题" + adclickType);
                    // As in type 6, one millisecond value decides both optional groups.
                    long temp = System.currentTimeMillis();
                    // 1/3的随机出现
                    if (temp % 3 == 0) {
                        adContent.put("adviewparam3", "#ff0000");
                        adContent.put("adviewparam2", "副标题副标题副标题副标题");
                        adContent.put("adviewurl1", bkgUrl);
                    }
                    // 1/2的随机出现
                    if (temp % 2 == 0) {
                        adContent.put("adviewurl2", logoUrl);
                    }
                    adContent.put("adviewurl3", getHtml5Url());
                    addClickContent(adContent, adclickType);
                } else {
                    adContent.put("adtitle", "viewhtml5bannerpic");
                    adContent.put("adviewtype", "8.3");
                    adContent.put("adviewurl1", bannerUrl);
                    adContent.put("adviewurl3", getHtml5Url());
                    addClickContent(adContent, adclickType);
                }
            } else if (adviewType.equals("9")) {
                adContent.put("adtitle", "viewpush");
                adContent.put("adviewtype", "9");
                // Push text and button label are fixed; only the click fields vary with
                // adclickType.
                adContent.put("adviewparam1", "测试push提示内容");
                adContent.put("adviewparam2", "打开");
                addClickContent(adContent, adclickType);
            } else if (adviewType.equals("14")) {
                adContent.put("adtitle", "viewweb");
                adContent.put("adviewtype", "14");
                adContent.put("adviewurl3", webUrl);
            }
        }
        return adContent;
    }

    /**
     * Each branch writes adclicktype plus target URLs, and every branch sets adclickurl1 to
     * reportUrl. A null or unmatched click type leaves adContent unchanged.
     */
    private static final void addClickContent(JSONObject adContent, String adclickType)
            throws JSONException {
        if (adclickType != null) {
            // 添加点击行为
            if (adclickType.equals("1")) {
                adContent.put("adclicktype", "1");
                adContent.put("adclickurl1", reportUrl);
            } else if (adclickType.equals("2")) {
                adContent.put("adclicktype", "2");
                adContent.put("adclickurl3", downUrl);
                adContent.put("adclickurl1", reportUrl);
            } else if (adclickType.equals("3")) {
                adContent.put("adclicktype", "3");
                adContent.put("adclickurl1", reportUrl);
                adContent.put("adclickurl2", bigBkgUrl);
            } else if (adclickType.equals("4")) {
                adContent.put("adclicktype", "4");
                adContent.put("adclickurl1", reportUrl);
                adContent.put("adclickurl3", phoneNumber);
            } else if (adclickType.equals("4.1")) {
                adContent.put("adclicktype", "4.1");
                adContent.put("adclickurl1", reportUrl);
                adContent.put("adclickslogan", "拨打电话？");
                adContent.put("adclickurl3", phoneNumber);
            } else if (adclickType.equals("4.2")) {
                adContent.put("adclicktype", "4.2");
                adContent.put("adclickurl1", reportUrl);
                adContent.put("adclickurl2", bigBkgUrl);
                adContent.put("adclickurl3", phoneNumber);
            } else if (adclickType.equals("9")) {
                adContent.put("adclicktype", "9");
                adContent.put("adclickurl3", videoUrl);
                adContent.put("adclickurl1", reportUrl);
            }
        }
    }

}
