package com.galdeza.shockwave.music.model;

import com.galdeza.shockwave.music.util.SystemTools;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 频道实体
 */
@DatabaseTable(tableName = "channel_cache")
public class Channel implements Serializable {
	
	private static final long serialVersionUID = -5819192901536120707L;
	
	@DatabaseField(generatedId = true)
	private int _id;				//自定义索引
	
	@DatabaseField
	Integer cid;					//频道ID
	
	@DatabaseField
	Integer cip = -1;				//频道排序号  缺省为-1
	
	@DatabaseField
	String title;					//频道名称
	
	@DatabaseField
	String image;					//频道图片
	
	List<Channel> child;			//子频道
	
	@DatabaseField
	String logo;					//频道log

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getCid() {
		return cid;
	}

	public void setCid(Integer cid) {
		this.cid = cid;
	}

	/**
	 * Parses the text with Integer.valueOf, so non-numeric or null input throws
	 * NumberFormatException.
	 */
	public void setId(String id) {
		this.cid = Integer.valueOf(id);
	}

	/**
	 * Throws NullPointerException when cid was never set.
	 */
	public String getId() {
		return this.cid.toString();
	}

	public String getTitle() {
		// The title is stored as given and converted by SystemTools.ToDBC only when read.
		return SystemTools.ToDBC(title);
		
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<Channel> getChild() {
		// When no child list exists, a fresh empty list is returned and not kept, so items added
		// to it are lost; use addChild instead.
		return child == null ? new ArrayList<Channel>() : this.child;
	}

	public void setChild(List<Channel> child) {
		this.child = child;
	}
	
	/**
	 * Creates the list on first use, so the getter keeps returning the same list from then on.
	 */
	public void addChild (Channel item) {
		if (child == null) {
			this.child = new ArrayList<Channel>();
		}
		
		this.child.add(item);
	}
	
	public void addChilds (Collection<Channel> channels) {
		if (child == null) {
			this.child = new ArrayList<Channel>();
		}
		
		this.child.addAll(channels);
	}
	
	public Channel () {
		
	}
	
	public Channel (int id, String name) {
		this.cid = id;
		this.title = name;
	}

	public Integer getCip() {
		return cip;
	}

	public void setCip(Integer cip) {
		this.cip = cip;
	}
}
