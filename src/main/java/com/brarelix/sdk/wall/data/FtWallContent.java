/*
 * One ad entry on a wall, built from a JSON object by parserFtWallContentByJson; apart from that
 * it is a plain holder of getters and setters. Display fields come from the "adview…" keys and
 * click fields from the "adclick…" keys. The click type decides whether the entry counts as an
 * installable file. The parser leaves the bitmap and the installed and downloading flags at their
 * defaults for other code to set. FtWallContentComparator sorts entries on the installed flag.
 */
package com.brarelix.sdk.wall.data;

import android.graphics.Bitmap;

import com.brarelix.sdk.base.log.FtLog;

import org.json.JSONObject;

public class FtWallContent {
    /**
     * These codes are strings, so they are matched with equals against the adclicktype value
     * rather than with ==.
     */
    public static final String EVENT_WEB = "1";
    public static final String EVENT_DOWN = "2";

    private static final String tag = FtWallContent.class.getSimpleName();
    /** 广告ID **/
    private String aoid;
    /** 广告图标URL **/
    private String adViewUrl1;
    /** 广告图标Bitmap **/
    private Bitmap adViewBitmap1;
    private String adViewParam1;
    private String adViewParam2;
    private String adViewParam3;
    /** 广告展现上报地址 **/
    private String viewStatUrl1;
    /** 点击类型 1：web，2：down **/
    private String adClickType;
    /** 点击地址 **/
    private String adClickUrl1;
    private String adClickParam1;
    private String adClickParam2;
    private String adClickParam3;
    /**
     * Three separate click report URLs, each read from its own adclickstaturlN key.
     */
    private String adClickStatUrl1;
    private String adClickStatUrl2;
    private String adClickStatUrl3;
    /** 本地安装此应用标识 **/
    private boolean isApkInstalled;
    /** 是否安装文件 **/
    private boolean isApk = true;
    /** 是否正在下载 **/
    private boolean downloading = false;

    /**
     * Returns null only for a null object. Any non-null object yields an entry, even one with none
     * of the expected keys, because optString never throws and fills missing keys with an empty
     * string.
     */
    public static final FtWallContent parserFtWallContentByJson(JSONObject json) {
        FtWallContent ctl = null;
        if (json != null) {
            ctl = new FtWallContent();

            ctl.setAoid(json.optString("aoid"));

            ctl.setAdViewUrl1(json.optString("adviewurl1"));
            ctl.setAdViewParam1(json.optString("adviewparam1"));
            ctl.setAdViewParam2(json.optString("adviewparam2"));
            ctl.setAdViewParam3(json.optString("adviewparam3"));
            ctl.setViewStatUrl1(json.optString("adviewstaturl1"));

            ctl.setAdClickType(json.optString("adclicktype"));
            // 判断广告类型
            if (EVENT_WEB.equals(ctl.getAdClickType())) {
                // Only the web type clears isApk. The field starts true, so "2", an absent type or
                // any unknown type all stay marked as installable files.
                ctl.setApk(false);
            }
            ctl.setAdClickUrl1(json.optString("adclickurl1"));
            ctl.setAdClickParam1(json.optString("adclickparam1"));
            ctl.setAdClickParam2(json.optString("adclickparam2"));
            ctl.setAdClickParam3(json.optString("adclickparam3"));
            ctl.setAdClickStatUrl1(json.optString("adclickstaturl1"));
            ctl.setAdClickStatUrl2(json.optString("adclickstaturl2"));
            ctl.setAdClickStatUrl3(json.optString("adclickstaturl3"));
            // Every parsed field is logged at verbose level, once for each entry parsed.
            FtLog.v(tag, "aoid:", ctl.getAoid());

            FtLog.v(tag, "adviewurl1:", ctl.getAdViewUrl1());
            FtLog.v(tag, "adviewparam1:", ctl.getAdViewParam1());
            FtLog.v(tag, "adviewparam2:", ctl.getAdViewParam2());
            FtLog.v(tag, "adviewparam3:", ctl.getAdViewParam3());
            FtLog.v(tag, "adviewstaturl1:", ctl.getViewStatUrl1());

            FtLog.v(tag, "adclicktype:", ctl.getAdClickType());
            FtLog.v(tag, "adclickurl1:", ctl.getAdClickUrl1());
            FtLog.v(tag, "adclickparam1:", ctl.getAdClickParam1());
            FtLog.v(tag, "adclickparam2:", ctl.getAdClickParam2());
            FtLog.v(tag, "adclickparam3:", ctl.getAdClickParam3());
            FtLog.v(tag, "adclickstaturl1", ctl.getAdClickStatUrl1());
            FtLog.v(tag, "adclickstaturl2", ctl.getAdClickStatUrl2());
            FtLog.v(tag, "adclickstaturl3", ctl.getAdClickStatUrl3());
        }
        return ctl;
    }

    public String getAoid() {
        return aoid;
    }

    public void setAoid(String aoid) {
        this.aoid = aoid;
    }

    public String getAdViewUrl1() {
        return adViewUrl1;
    }

    public void setAdViewUrl1(String adViewUrl1) {
        this.adViewUrl1 = adViewUrl1;
    }

    public Bitmap getAdViewBitmap1() {
        return adViewBitmap1;
    }

    /**
     * The parser never sets the bitmap, so it stays null until a caller supplies one.
     */
    public void setAdViewBitmap1(Bitmap adViewBitmap1) {
        this.adViewBitmap1 = adViewBitmap1;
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

    public String getAdViewParam3() {
        return adViewParam3;
    }

    public void setAdViewParam3(String adViewParam3) {
        this.adViewParam3 = adViewParam3;
    }

    public String getAdClickParam3() {
        return adClickParam3;
    }

    public void setAdClickParam3(String adClickParam3) {
        this.adClickParam3 = adClickParam3;
    }

    public String getAdClickUrl1() {
        return adClickUrl1;
    }

    public void setAdClickUrl1(String adClickUrl1) {
        this.adClickUrl1 = adClickUrl1;
    }

    public String getAdClickParam1() {
        return adClickParam1;
    }

    public void setAdClickParam1(String adClickParam1) {
        this.adClickParam1 = adClickParam1;
    }

    public String getAdClickParam2() {
        return adClickParam2;
    }

    public void setAdClickParam2(String adClickParam2) {
        this.adClickParam2 = adClickParam2;
    }

    /**
     * Defaults to false and is not read from JSON; FtWallContentComparator orders entries by this
     * flag.
     */
    public boolean isApkInstalled() {
        return isApkInstalled;
    }

    public void setApkInstalled(boolean isApkInstalled) {
        this.isApkInstalled = isApkInstalled;
    }

    public String getViewStatUrl1() {
        return viewStatUrl1;
    }

    public void setViewStatUrl1(String viewStatUrl1) {
        this.viewStatUrl1 = viewStatUrl1;
    }

    public String getAdClickStatUrl1() {
        return adClickStatUrl1;
    }

    public void setAdClickStatUrl1(String adClickStatUrl1) {
        this.adClickStatUrl1 = adClickStatUrl1;
    }

    public String getAdClickType() {
        return adClickType;
    }

    public void setAdClickType(String adClickType) {
        this.adClickType = adClickType;
    }

    public boolean isApk() {
        return isApk;
    }

    /**
     * The parser sets this to false for web click types; it otherwise keeps its initial true.
     */
    public void setApk(boolean isApk) {
        this.isApk = isApk;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Starts false and changes only through this setter.
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public String getAdClickStatUrl2() {
        return adClickStatUrl2;
    }

    public void setAdClickStatUrl2(String adClickStatUrl2) {
        this.adClickStatUrl2 = adClickStatUrl2;
    }

    public String getAdClickStatUrl3() {
        return adClickStatUrl3;
    }

    public void setAdClickStatUrl3(String adClickStatUrl3) {
        this.adClickStatUrl3 = adClickStatUrl3;
    }
}
