/*
 * Stores one visit record in the user_visit table and builds its signed request URL. Unlike the
 * operation and video events, addSign both stores msgSig and returns the finished URL from
 * toString, so one call gives the signed request. toString also logs the encoded query through
 * Mylog. The parcel keeps only the numeric fields and the row id, so visitId and the device, app
 * and time strings are lost when the object crosses it.
 */
package com.vellavik.analistic.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellavik.analistic.tools.EncodeUtils;
import com.vellavik.analistic.tools.MD5Util;
import com.vellavik.analistic.tools.Mylog;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "user_visit")
public class GaldezaVisitEvent extends GaldezaBaseEvent implements Parcelable{
	
	@DatabaseField
	String dataVersion = "1.0";
	@DatabaseField
	String visitId;
	@DatabaseField
	String clientImei;
	@DatabaseField
	String appId;
	@DatabaseField
	String appVersion;
	@DatabaseField
	String visitTime;
	/**
	 * Primitive int, so an unset user is stored and sent as 0, whereas the Integer regUserLable
	 * can be null and goes out as "null".
	 */
	@DatabaseField
	int userId;
	@DatabaseField
	Integer regUserLable;
	@DatabaseField
	int operLable;
	
	@Override
	public int getType() {
		return 97;
	}
	
	/**
	 * Not annotated, so it is never stored; a row loaded from user_visit needs addSign before
	 * toString yields a signed URL.
	 */
	String msgSig;
	
	public String getVisitId() {
		return visitId;
	}

	@Override
	public String toString(){
		Map<String,String> params = new HashMap<String, String>();
		
		params.put("data_version", dataVersion);
		params.put("visit_id", visitId);
		params.put("client_imei", clientImei);
		params.put("app_id", appId);
		params.put("app_version", appVersion);
		params.put("visit_time", visitTime);
		params.put("user_id", userId+"");
		// The query keys use the spelling "label" while the fields say "Lable"; the keys are
		// literal strings, so renaming a field does not change them.
		params.put("reg_user_label", regUserLable+"");
		params.put("oper_label", operLable+"");
		params.put("msg_sig", msgSig);
		
		String queryString = EncodeUtils.encodeUrl(params);
		
		Mylog.d("interface -- a", queryString);

		
		return url + "?" + queryString;
	}

	@Override
	public String addSign(String appToken) {
		StringBuilder sb = new StringBuilder();
		// The input is the token, then nine fields in the same order as the query keys, then the
		// token again; appending a null String or Integer writes "null".
		sb.append(appToken);
		sb.append(dataVersion);
		sb.append(visitId);
		sb.append(clientImei);
		sb.append(appId);
		sb.append(appVersion);
		sb.append(visitTime);
		sb.append(userId);
		sb.append(regUserLable);
		sb.append(operLable);
		sb.append(appToken);
		
		msgSig = MD5Util.getMD5String(sb.toString());
		
		
		
		// toString reads the msgSig set just above, so the returned URL already carries msg_sig.
		return toString();
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}

	public void setClientImei(String clientImei) {
		this.clientImei = clientImei;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setRegUserLable(Integer regUserLable) {
		this.regUserLable = regUserLable;
	}

	public void setOperLable(int operLable) {
		this.operLable = operLable;
	}

	/**
	 * Only operLable, userId, regUserLable and the row id cross the parcel, in the order writeToParcel writes
	 * them. The other fields come back unset, with dataVersion at "1.0".
	 */
	public static final Parcelable.Creator<GaldezaVisitEvent> CREATOR = new Creator<GaldezaVisitEvent>() {

		@Override
		public GaldezaVisitEvent[] newArray(int size) {
			return new GaldezaVisitEvent[size];
		}

		@Override
		public GaldezaVisitEvent createFromParcel(Parcel source) {
			GaldezaVisitEvent visit = new GaldezaVisitEvent();
			visit.setOperLable(source.readInt());
			visit.setUserId(source.readInt());
			visit.setRegUserLable((Integer)source.readValue(Integer.class.getClassLoader()));
			visit.id = source.readInt();
			return visit;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// operLable and userId are written as raw ints, while regUserLable uses writeValue so that
		// null survives the round trip.
		dest.writeInt(operLable);
		dest.writeInt(userId);
		dest.writeValue(regUserLable);
		dest.writeInt(id);
	}
}
