/*
 * Stores one user-operation record in the oper_event table and turns it into a signed request URL.
 * Callers fill the fields through the setters, call addSign with the app token to compute msgSig,
 * then call toString to get the inherited url plus an encoded query string. toString sends msg_sig
 * as it currently stands, so addSign must run before it. The parcel carries only some of the
 * fields between components.
 */
package com.vellavik.analistic.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellavik.analistic.tools.EncodeUtils;
import com.vellavik.analistic.tools.MD5Util;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "oper_event")
public class GaldezaOperEvent extends GaldezaBaseEvent implements Parcelable {
	
	@DatabaseField
	String dataVersion = "1.0";
	@DatabaseField
	String visitId;
	@DatabaseField
	Integer programId;
	@DatabaseField
	String operTime;
	/**
	 * Primitive int, so an unset value is stored and sent as 0.
	 */
	@DatabaseField
	int operType;
	@DatabaseField
	String operComment;
	

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}
	
	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public void setProgramId(Integer programId) {
		this.programId = programId;
	}
	
	



	public void setOperTime(String operTime) {
		this.operTime = operTime;
	}


	public String getOperTime() {
		return operTime;
	}

	/** 操作类型 */
	public void setOperType(int operType) {
		this.operType = operType;
	}

	public void setOperComment(String operComment) {
		this.operComment = operComment;
	}

	/**
	 * The parcel carries only programId, operTime, operType, operComment and the row id, read in the same
	 * order writeToParcel writes them. Changing one order without the other misreads the fields.
	 */
	public static final Parcelable.Creator<GaldezaOperEvent> CREATOR = new Creator<GaldezaOperEvent>() {

		@Override
		public GaldezaOperEvent[] newArray(int size) {
			return new GaldezaOperEvent[size];
		}

		@Override
		public GaldezaOperEvent createFromParcel(Parcel source) {
			GaldezaOperEvent oper = new GaldezaOperEvent();
			oper.setProgramId((Integer)source.readValue(Integer.class.getClassLoader()));
			oper.setOperTime(source.readString());
			oper.setOperType(source.readInt());
			oper.setOperComment(source.readString());
			oper.id = source.readInt();
			return oper;
		}
	};
	
	/**
	 * Not annotated as a database field, so a row read back from the table has no signature until
	 * addSign runs again.
	 */
	String msgSig;
	@Override
	public int getType() {
		return 99;
	}
	
	@Override
	public String toString(){
		Map<String,String> params = new HashMap<String, String>();
		
		params.put("data_version", dataVersion);
		params.put("visit_id", visitId);
		// Concatenation turns a null programId into the text "null", not an empty value.
		params.put("program_id", programId+"");
		params.put("oper_time", operTime);
		params.put("oper_type", operType+"");
		params.put("oper_comment", operComment);
		params.put("msg_sig", msgSig);
		
		String queryString = EncodeUtils.encodeUrl(params);
		
		// url comes from GaldezaBaseEvent; msg_sig is null unless addSign ran first.
		return url + "?" + queryString;
	}

	@Override
	public String addSign(String appToken) {

		// The input is the token, the six fields in this fixed order, then the token again;
		// reordering them changes every msgSig.
		StringBuilder sb = new StringBuilder();
		sb.append(appToken);
		sb.append(dataVersion);
		sb.append(visitId);
		sb.append(programId+"");
		sb.append(operTime);
		sb.append(operType);
		sb.append(operComment);
		sb.append(appToken);
		
		msgSig = MD5Util.getMD5String(sb.toString());
		
		// Returns null, so the signed URL comes only from a later toString call.
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(programId);
		dest.writeString(operTime);
		dest.writeInt(operType);
		dest.writeString(operComment);
		dest.writeInt(id);
	}

}
