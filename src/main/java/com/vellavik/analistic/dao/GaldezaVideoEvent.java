/*
 * Stores one video-play record in the play_video table and builds its signed request URL. addSign
 * hashes the token-wrapped fields into msgSig. toString then puts that signature beside the same
 * fields in an encoded query string appended to the inherited url, so addSign must run before
 * toString. A zero viewType counts as absent in both the signature and the query, which keeps the
 * two consistent. dataVersion, visitId and shortcartType are not in the parcel, so a copy read
 * from a parcel has them back at "1.0", null and 0.
 */
package com.vellavik.analistic.dao;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.vellavik.analistic.tools.EncodeUtils;
import com.vellavik.analistic.tools.MD5Util;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "play_video")
public class GaldezaVideoEvent extends GaldezaBaseEvent implements Parcelable{

	@DatabaseField
	String dataVersion = "1.0";
	@DatabaseField
	String visitId;
	@DatabaseField
	Integer programId;
	@DatabaseField
	String startTime;
	/**
	 * Integer wrapper, so null is possible; toString and addSign both write a null value as the
	 * text "null".
	 */
	@DatabaseField
	Integer playType;
	@DatabaseField
	int playInterval;
	@DatabaseField
	Integer bounceType;
	@DatabaseField
	int viewType;
	/**
	 * Sent under the query key shortcut_label and signed; it stays 0 when never set.
	 */
	@DatabaseField
	int  shortcartType = 0; 
	
	
	
	
	@Override
	public int getType() {
		return 98;
	}
	
	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}
	
	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public void setProgramId(Integer programId) {
		this.programId = programId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setPlayInterval(int playInterval) {
		this.playInterval = playInterval;
	}

	public void setPlayType(Integer playType) {
		this.playType = playType;
	}

	public void setBounceType(Integer bounceType) {
		this.bounceType = bounceType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	
	public void setShortcartType(int shortcartType) {
		this.shortcartType = shortcartType;
	}

	/**
	 * The parcel order is programId, startTime, viewType, playType, playInterval, bounceType, id, the
	 * same order writeToParcel writes them. The Integer fields use readValue/writeValue so null is
	 * kept.
	 */
	public static final Parcelable.Creator<GaldezaVideoEvent> CREATOR = new Creator<GaldezaVideoEvent>() {

		@Override
		public GaldezaVideoEvent[] newArray(int size) {
			return new GaldezaVideoEvent[size];
		}

		@Override
		public GaldezaVideoEvent createFromParcel(Parcel source) {
			GaldezaVideoEvent video = new GaldezaVideoEvent();
			video.setProgramId((Integer)source.readValue(Integer.class.getClassLoader()));
			video.setStartTime(source.readString());
			video.setViewType(source.readInt());
			video.setPlayType((Integer)source.readValue(Integer.class.getClassLoader()));
			video.setPlayInterval(source.readInt());
			video.setBounceType((Integer)source.readValue(Integer.class.getClassLoader()));
			video.id = source.readInt();
			return video;
		}
	};
	
	String msgSig;
	@Override
	public String toString(){
		Map<String,String> params = new HashMap<String, String>();
		
		params.put("data_version", dataVersion);
		params.put("visit_id", visitId);
		params.put("program_id", programId+"");
		params.put("start_time", startTime);
		params.put("play_interval", playInterval+"");
		params.put("play_type", playType+"");
		params.put("bounce_type", bounceType+"");
		// Example: viewType 3 gives view_type=3, while 0 gives view_type with an empty value.
		if(viewType != 0){
			params.put("view_type", viewType+"");
		} else {
			params.put("view_type", "");
		}
		params.put("shortcut_label",shortcartType+"");
		params.put("msg_sig", msgSig);
		
		String queryString = EncodeUtils.encodeUrl(params);
		
		return url + "?" + queryString;
	}

	@Override
	public String addSign(String appToken) {
		StringBuilder sb = new StringBuilder();
		sb.append(appToken+"");
		sb.append(dataVersion+"");
		sb.append(visitId+"");
		// StringBuilder writes a null programId or startTime as "null", the same text that
		// programId+"" produces in toString.
		sb.append(programId);
		sb.append(startTime);
		sb.append(playInterval+"");
		sb.append(playType+"");
		sb.append(bounceType+"");
		// Applies the same zero-means-empty rule as toString, so the hashed text matches the
		// view_type value that is sent.
		sb.append(viewType==0 ? "" : viewType);
		sb.append(shortcartType+"");		
		sb.append(appToken+"");

		msgSig = MD5Util.getMD5String(sb.toString());
		
		// The computed signature is also written to the log under the tag "interface".
		Log.i("interface", msgSig);
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue tags the nullable Integers so readValue can return null, while the plain ints
		// are written raw.
		dest.writeValue(programId);
		dest.writeString(startTime);
		dest.writeInt(viewType);
		dest.writeValue(playType);
		dest.writeInt(playInterval);
		dest.writeValue(bounceType);
		dest.writeInt(id);
	}
}
