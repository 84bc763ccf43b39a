/*
 * Holds one ad's data in plain fields with getters and setters and no logic of its own: title,
 * view type, two image URLs with their bytes and parameters, click type, click targets and slogan,
 * notification address lists and extra bitmaps. The two constructors fill separate groups. One
 * sets only the title. The other sets the content type, content bytes, description and click URL,
 * which are read by both the getM_ accessors and the shorter getType, getContent, getDec and
 * getClickUrl.
 */
package com.vellavik.android.ads;

import java.util.ArrayList;

public class AdContent{
    private String adTitle;//广告标题
    private String adViewType;//广告展示方式
    private String adViewUrl1;//广告图片一的url地址
    private byte[] adViewData1;//广告图片一的数据
    private String adViewUrl2;//广告图片二的url地址
    private byte[] adViewData2;//广告图片二的数据
    private String adViewParam1;//广告图片一的参数
    private String adViewParam2;//广告图片二的参数
    private String adClickType;//广告点击方式
    private String adClickUrl1;//广告点击参数一
    private String adClickUrl2;//广告点击参数二
    private byte[] adClickUrl2Data;//广告点击参数二对应的数据
    private String adClickUrl3;//广告点击参数三
    private String adClickSlogan;
    /**
     * Address lists for view and click notifications; the setters store the list reference they
     * are given.
     */
    private ArrayList<String> m_view_notification;
    private ArrayList<String> m_click_notification;
    /**
     * Click event type and its two values, set and read only through their accessors.
     */
    private String  clickEventType;
    private String  clickEventValue1;
    private String  clickEventValue2;
    /**
     * Four byte arrays for extra and content bitmaps, each with its own getter and setter.
     */
    private byte[] add_bitmap1;
    private String  infoToShow;
    private byte[]  content_bitmap1;
    private byte[]  content_bitmap2;
    private byte[]  add_bitmap2;

    /**
     * Every other field stays null, including the four m_ content fields.
     */
    public AdContent(String adTitle) {
        this.adTitle = adTitle;
    }

    /**
     * Fills only the four m_ fields; the title and all other fields stay null.
     */
    public AdContent(String  strType,byte [] content,String strDec,String strClickUrl)
    {
        m_strContentType = strType;
        m_content = content;
        m_strContentDec = strDec;
        m_strClickUrl = strClickUrl;
    }

    public String getM_strContentType() {
        return m_strContentType;
    }

    public void setM_strContentType(String type) {
        m_strContentType = type;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up here.
     */
    public byte[] getM_content() {
        return m_content;
    }

    /**
     * Stores the caller's array reference, so later changes to that array are shared.
     */
    public void setM_content(byte[] content) {
        this.m_content = content;
    }



    public String getM_strContentDec() {
        return m_strContentDec;
    }

    public void setM_strContentDec(String strContentDec) {
        m_strContentDec = strContentDec;
    }

    public String getM_strClickUrl() {
        return m_strClickUrl;
    }

    public void setM_strClickUrl(String strClickUrl) {
        m_strClickUrl = strClickUrl;
    }

    /**
     * Declared after the constructors that use them; the getM_/setM_ pairs and the short getters
     * all work on these four fields.
     */
    private String m_strContentType ;//内容类型
    private byte[] m_content;//内容数据
    private String m_strContentDec;
    private String m_strClickUrl;
    /**
     * Same value as getM_strContentType under a shorter name; getContent, getDec and getClickUrl
     * likewise mirror their getM_ counterparts.
     */
    public String getType()
    {return m_strContentType;}
    public byte[] getContent()
    {return m_content;}
    public String getDec(){return m_strContentDec;}
    public String getClickUrl(){return m_strClickUrl;}



    public String getClickEventType() {
        return clickEventType;
    }

    public void setClickEventType(String clickEventType) {
        this.clickEventType = clickEventType;
    }

    public String getClickEventValue1() {
        return clickEventValue1;
    }

    public void setClickEventValue1(String clickEventValue1) {
        this.clickEventValue1 = clickEventValue1;
    }

    public String getClickEventValue2() {
        return clickEventValue2;
    }

    public void setClickEventValue2(String clickEventValue2) {
        this.clickEventValue2 = clickEventValue2;
    }

    /**
     * Returns the stored array reference, not a copy.
     */
    public byte [] getAdd_bitmap1() {
        return add_bitmap1;
    }

    public void setAdd_bitmap1(byte [] bitmap) {
        this.add_bitmap1 = bitmap;
    }

    public String getInfoToShow() {
        return infoToShow;
    }

    public void setInfoToShow(String strInfoToShow) {
        this.infoToShow = strInfoToShow;
    }


    public byte[] getContent_bitmap1() {
        return content_bitmap1;
    }

    public void setContent_bitmap1(byte[] bitmap) {
        this.content_bitmap1 = bitmap;
    }

    public byte[] getContent_bitmap2() {
        return content_bitmap2;
    }

    public void setContent_bitmap2(byte[] bitmap) {
        this.content_bitmap2 = bitmap;
    }

    public byte[] getAdd_bitmap2() {
        return add_bitmap2;
    }

    public void setAdd_bitmap2(byte[] bitmap) {
        this.add_bitmap2 = bitmap;
    }
    /**
     * Keeps the given list itself, so the caller's later changes to it are visible through
     * getViewNotificationAddr.
     */
    public void setViewNotificationAddr(ArrayList<String> notification_addr)
    {
        m_view_notification = notification_addr;
    }
    public void setClickNotificationAddr(ArrayList<String> notification_addr)
    {
        m_click_notification = notification_addr;
    }
    /**
     * Null until a list has been set.
     */
    public ArrayList<String> getViewNotificationAddr()
    {
        return  m_view_notification;
    }
    public ArrayList<String> getClickNotificationAddr()
    {
        return  m_click_notification;
    }

    /**
     * Set by the single-argument constructor; the four-argument constructor leaves it null.
     */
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

    /**
     * Bytes for the first image, kept apart from adViewUrl1 and filled only through this class's
     * setter.
     */
    public byte[] getAdViewData1() {
        return adViewData1;
    }

    public void setAdViewData1(byte[] adViewData1) {
        this.adViewData1 = adViewData1;
    }

    public String getAdViewUrl2() {
        return adViewUrl2;
    }

    public void setAdViewUrl2(String adViewUrl2) {
        this.adViewUrl2 = adViewUrl2;
    }

    public byte[] getAdViewData2() {
        return adViewData2;
    }

    public void setAdViewData2(byte[] adViewData2) {
        this.adViewData2 = adViewData2;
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

    /**
     * Bytes tied to the second click parameter, stored separately from adClickUrl2 itself.
     */
    public byte[] getAdClickUrl2Data() {
        return adClickUrl2Data;
    }

    public void setAdClickUrl2Data(byte[] adClickUrl2Data) {
        this.adClickUrl2Data = adClickUrl2Data;
    }

    public String getAdClickUrl3() {
        return adClickUrl3;
    }

    public void setAdClickUrl3(String adClickUrl3) {
        this.adClickUrl3 = adClickUrl3;
    }

    public String getAdClickSlogan() {
        return adClickSlogan;
    }

    public void setAdClickSlogan(String adClickSlogan) {
        this.adClickSlogan = adClickSlogan;
    }
}
