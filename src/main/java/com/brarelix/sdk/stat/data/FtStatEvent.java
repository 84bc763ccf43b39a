/*
 * Holds one statistics event and converts it from a database row or to JSON. The constructor is
 * private, so events come from createByCursor or from one factory per kind, and each logs the new
 * event as JSON. A type, two string labels and two int counters carry all the data, and what each
 * slot means depends on the type. toJsonObject encodes one event, and listToJson joins many into
 * the JSON array that gets posted.
 */
package com.brarelix.sdk.stat.data;

import android.content.Context;
import android.database.Cursor;

import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.stat.cache.FtStatCache;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FtStatEvent {
	private static final String tag = FtStatEvent.class.getSimpleName();

	private FtStatEventType type;
	private String eventId;
	private String label1;
	private String label2;
	private int num1;
	private int num2;

	/**
	 * Each column is looked up by name, so a missing column leaves its field at null or 0. A type
	 * string that matches no enum name leaves type null. A null cursor returns null.
	 */
	public static final FtStatEvent createByCursor(Cursor cursor){
		FtStatEvent result = null;
		if(cursor != null){
			result = new FtStatEvent();
			
			int index = cursor.getColumnIndex("type");
			if(index != -1){
				String type = cursor.getString(index);
				if(type != null){
					if(type.equals(FtStatEventType.TYPE_ACTIVITY.name())){
						result.type = FtStatEventType.TYPE_ACTIVITY;
					}else if(type.equals(FtStatEventType.TYPE_ERROR.name())){
						result.type = FtStatEventType.TYPE_ERROR;
					}else if(type.equals(FtStatEventType.TYPE_USER.name())){
						result.type = FtStatEventType.TYPE_USER;
					}else if(type.equals(FtStatEventType.TYPE_START.name())){
						result.type = FtStatEventType.TYPE_START;
					}else if(type.equals(FtStatEventType.TYPE_ACTIVITY_JUMP.name())){
						result.type = FtStatEventType.TYPE_ACTIVITY_JUMP;
					}
				}
			}
			
			index = cursor.getColumnIndex("event");
			if(index != -1)
				result.eventId = cursor.getString(index);
			
			index = cursor.getColumnIndex("label1");
			if(index != -1){
                result.label1 = cursor.getString(index);
            }
			
			index = cursor.getColumnIndex("label2");
			if(index != -1){
                result.label2 = cursor.getString(index);
            }
			
			index = cursor.getColumnIndex("num1");
			if(index != -1){
                result.num1 = cursor.getInt(index);
            }
			
			index = cursor.getColumnIndex("num2");
			if(index != -1){
                result.num2 = cursor.getInt(index);
            }
			
			FtLog.v(tag, "create by cursor:",result.toJsonString());
		}
		return result;
	}
	
	public static final FtStatEvent createStartEvent(Context context){
		FtStatEvent result = new FtStatEvent();
		result.type = FtStatEventType.TYPE_START;
		// num1 becomes 1 on every start after the first, as judged by the cache flag. On the first
		// start it stays 0, which the JSON then sends as an empty string.
		if(!FtStatCache.isFirstStart(context))
			result.num1 = 1;
		FtLog.v(tag, "create by start:",result.toJsonString());
		return result;
	}
	
	public static final FtStatEvent createErrorEvent(String errorContent){
		FtStatEvent result = new FtStatEvent();
		result.type = FtStatEventType.TYPE_ERROR;
		result.label1 = errorContent;
		FtLog.v(tag, "create by error:",result.toJsonString());
		return result;
	}
	
	/**
	 * label1 holds the activity name, num1 the stay time passed in, and num2 a count of one visit.
	 */
	public static final FtStatEvent createActivityEvent(String activityName, int stayTime){
		FtStatEvent result = new FtStatEvent();
		result.type = FtStatEventType.TYPE_ACTIVITY;
		result.label1 = activityName;
		result.num1   = stayTime;
		result.num2	  = 1;
		FtLog.v(tag, "create by activity:",result.toJsonString());
		return result;
	}
	
	/**
	 * label1 is the activity left and label2 the one entered.
	 */
	public static final FtStatEvent createActivityJumpEvent(String activityName1,String activityName2){
		FtStatEvent result = new FtStatEvent();
		result.type = FtStatEventType.TYPE_ACTIVITY_JUMP;
		result.label1 = activityName1;
		result.label2 = activityName2;
		FtLog.v(tag, "create by jump:",result.toJsonString());
		return result;
	}
	
	public static final FtStatEvent creatUserEvent(String eventId, String label,int num){
		FtStatEvent result = new FtStatEvent();
		result.type = FtStatEventType.TYPE_USER;
		result.eventId = eventId;
		result.label1 = label;
		result.num1 = num;
		FtLog.v(tag, "create by user:",result.toJsonString());
		return result;
	}
	
	
	
	public FtStatEventType getType(){
		return type;
	}
	
	public String getTypeString(){
		return type.name();
	}

	public String getEventId(){
		return eventId;
	}
	
	public String getLabel1(){
		return label1;
	}
	
	public String getLabel2(){
		return label2;
	}
	
	public int getNum1() {
		return num1;
	}

	public int getNum2() {
		return num2;
	}
	
	
	
	/**
	 * Private, so events are built only through the static factories.
	 */
	private FtStatEvent(){
		
	}
	
	private JSONObject toJsonObject(){
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            // The type codes are start 1, error 2, activity 3, jump 4 and user 5. A null type
            // writes no type key.
            if(type == FtStatEventType.TYPE_START)
                jo.put("type", "1");
            else if(type == FtStatEventType.TYPE_ERROR)
                jo.put("type", "2");
            else if(type == FtStatEventType.TYPE_ACTIVITY)
                jo.put("type", "3");
            else if(type == FtStatEventType.TYPE_ACTIVITY_JUMP)
                jo.put("type", "4");
            else if(type == FtStatEventType.TYPE_USER)
                jo.put("type", "5");
            // put with a null value removes the key, so unset event or label fields are left out
            // of the JSON.
            jo.put("event", eventId);
            jo.put("label1", label1);
            jo.put("label2", label2);
            // Zero counters become empty strings, e.g. num1 0 gives "num1":"" while 3 gives "3". A
            // real zero therefore reads the same as an unset counter.
            jo.put("num1", num1 == 0 ? "" : String.valueOf(num1));
            jo.put("num2", num2 == 0 ? "" : String.valueOf(num2));
        } catch (JSONException e) {
            e.printStackTrace();
            jo = null;
        }
        return jo;
	}
	
	public String toJsonString(){
		JSONObject jo = toJsonObject();
		return jo == null ? null : jo.toString();
	}
	
	/**
	 * Null events and events whose JSON fails are skipped, and an empty list yields "[]". The list
	 * itself is iterated directly and must not be null.
	 */
	public static final String listToJson(LinkedList<FtStatEvent> list){
	    JSONObject jo = null;
	    JSONArray ja = new JSONArray();
	    for(FtStatEvent event : list){
	        if(event != null){
	            jo = event.toJsonObject();
	            if(jo != null)
	                ja.put(jo);
	        }
	    }
	    String temp = ja.toString();
		return temp;
	}
	
	
	
	
}
