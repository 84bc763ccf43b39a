/*
 * Program entity with ORMLite-mapped fields, an error result inherited from ErrorMessage, and a
 * flag for live or on-demand play. The mp4 address can be derived from the m3u8 address: the
 * constructors and getMp4 do this by replacing text, and getM3u8 turns null into "".
 * getProgramService wraps the program for the data layer.
 */
package com.galdeza.shockwave.music.model;

import android.content.Context;

import com.galdeza.shockwave.music.data.ProgramService;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 节目实体
 */
public class Program extends ErrorMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Column name used for the id field, so queries can refer to the same constant.
	 */
	public final static String ID = "id";
	
	@DatabaseField(columnName = ID)
	protected int id;				//节目ID
	
	@DatabaseField
	protected String title;			//节目名称
	
	@DatabaseField
	protected int cid;				//频道ID
	
	@DatabaseField
	protected String cname;			//频道名称
	
	@DatabaseField
	protected String length;		//节目时长
	
	@DatabaseField
	protected String pubdate;		//节目发布时间
	
	@DatabaseField
	protected String image;			//节目图片
	
	@DatabaseField
	protected String description;	//节目描述信息
	
	@DatabaseField
	protected String viewed;		//节目播放次数
	
	@DatabaseField
	protected String rating;		//节目评级
	
	@DatabaseField
	protected String m3u8 ;			//节目播放m3u8地址
	
	@DatabaseField
	protected String mp4 ;			//节目播放mp4地址
	
	@DatabaseField
	protected int point;
	
	@DatabaseField
	protected boolean live = false;	//false: 点播， true：直播
	
	@DatabaseField
	protected int hdType = 0;		//0:sd是普清, 1:hd是高清
	
	@DatabaseField
	private boolean input_close = false;	// 直播中的关闭标识
	
	public Program(){
	}
	
	/**
	 * The id is unboxed into an int field, so a null id throws NullPointerException.
	 */
	public Program (Integer id, String title, String length, String pubdate, String img, String des, 
			String viewed, String rating, String m3u8, int point, boolean live, int hdType) {
		
		// A null m3u8 becomes "", so the replace call below cannot fail.
		if (m3u8 == null) {
			m3u8 = "";
		}
				
		this.id = id;
		this.title = title;
		this.length = length;
		this.pubdate = pubdate;
		this.image = img;
		this.description = des;
		this.viewed = viewed;
		this.rating = rating;
		this.m3u8 = m3u8;
		// String.replace changes every occurrence, not only the extension: "m3u8/v.m3u8" becomes
		// "mp4/v.mp4".
		this.mp4 = m3u8.replace("m3u8", "mp4");
		this.point = point;
		this.live = live;
		this.hdType = hdType;
	}
	
	public Program (Integer id, String title, String length, String pubdate, String img, String des, 
			String viewed, String rating, String m3u8, int point, boolean live, int hdType, boolean hdlive) {
		this(id, title, length, pubdate, img, des,viewed, rating, m3u8, point, live, hdType);
		// Stores the inverse of hdlive: true for hdlive leaves input_close false.
		this.input_close = !hdlive;
	}
	
	/**
	 * Unboxes into a primitive, so passing null throws NullPointerException.
	 */
	public void setLive (Boolean live) {
		this.live = live;
	}
	
	public Boolean getLive () {
		return this.live;
	}
	
	public int getHdType() {
		return hdType;
	}

	public void setHdType(int hdType) {
		this.hdType = hdType;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getCid() {
		return cid;
	}

	public void setCid(Integer cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String img) {
		this.image = img;
	}

	public String getViewed() {
		return viewed;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String des) {
		this.description = des;
	}

	public void setViewed(String viewed) {
		this.viewed = viewed;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getM3u8() {
		// Null is replaced by "" and kept in the field, so later reads also return "".
		if (m3u8 == null) {
			m3u8 = "";
		}
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}
	
	public void setMp4 (String mp4) {
		this.mp4 = mp4;
	}
	
	/**
	 * 获取节目mp4地址
	 * @return mp4地址， 如果为空， 则通过m3u8生成
	 */
	public String getMp4 () {
		// The mp4 address is built from m3u8 only when it is null or empty. The result is cached,
		// so later m3u8 changes do not update it; "a/b.m3u8" gives "a/b.mp4".
		if (mp4 == null || mp4.length() <= 0) {
			mp4 = getM3u8().replace("m3u8", "mp4");
		}
		
		return mp4;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}
	
	/**
	 * Each call builds a new ProgramService bound to this program.
	 */
	public ProgramService getProgramService (final Context context) {
		return new ProgramService (context, this);
	}

	public boolean isInput_close() {
		return input_close;
	}

	public void setInput_close(boolean input_close) {
		this.input_close = input_close;
	}
	
}
