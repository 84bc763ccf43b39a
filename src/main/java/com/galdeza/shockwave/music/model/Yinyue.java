/*
 * Music resource record that holds seven string fields: resource ID, name, singer, and the linked
 * ring-tone, QQ and colour-ring IDs, plus the billing or playback type. There is no logic beyond
 * storing values, and toString prints them all for logging or debugging.
 */
package com.galdeza.shockwave.music.model;

/**
 * 音乐类
 */
public class Yinyue {
	
    private String id; 		//资源ID
    private String name; 	//节目名称
    private String singer; 	//节目歌手
    private String zlId; 	//关联的振铃ID
    private String qqId; 	//关联的QQID
    private String billType; 	//播放方式
    private String clId; 	//彩铃ID

    /**
     * All seven parameters are Strings taken by position, so swapping two arguments compiles
     * without error and silently stores values in the wrong fields. Follow the order id, name,
     * singer, zlId, qqId, billType, clId exactly. No argument is checked, so null values are
     * stored as given.
     */
    public Yinyue (String id,String name,String singer,String zlId,String qqId,String billType,String clId){
        this.id = id;
        this.name = name;
        this.singer = singer;
        this.zlId = zlId;
        this.qqId = qqId;
        this.billType = billType;
        this.clId = clId;
    }
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getSinger() {
        return singer;
    }
    public void setSinger(String singer) {
        this.singer = singer;
    }
    public String getZlId() {
        return zlId;
    }
    public void setZlId(String zlId) {
        this.zlId = zlId;
    }
    public String getQqId() {
        return qqId;
    }
    public void setQqId(String qqId) {
        this.qqId = qqId;
    }
    public String getBillType() {
        return billType;
    }
    public void setBillType(String billType) {
        this.billType = billType;
    }
    public String getClId() {
        return clId;
    }
    public void setClId(String clId) {
        this.clId = clId;
    }
    @Override
    public String toString() {
        // Prints every field in declaration order, and a null field shows as "null".
        return "Yinyue [id=" + id + ", name=" + name + ", singer=" + singer
                + ", zlId=" + zlId + ", qqId=" + qqId + ", billType="
                + billType + ", clId=" + clId + "]";
    }
}
