/*
 * Parses the server's ad-list response into tasks and ad contents, and records session and user
 * identifiers from it as a side effect. parserAdList decodes the string, takes the "ftad" object,
 * reads the version and updates FtConfig. It then hands that object to parserAdList2, which fills
 * in the click result, the task list and the content list. Bad JSON or a missing "ftad" object
 * gives null. Any list whose array is absent stays null on the returned instance.
 */
package com.brarelix.sdk.ad.data;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.task.FtTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FtadList {
    private static final String tag = FtadList.class.getSimpleName();
    /**
     * Lower bound for interval; setInterval raises any smaller value to it.
     */
    private static final int minInterval = 5;
    private int interval=minInterval;
    private String version="2.0";
    private int clickResult=1;
    private ArrayList<FtTask> tasks;
    private ArrayList<FtadContent> adContents;

    /**
     * Package-private: outside this package, instances are obtained through parserAdList.
     */
    FtadList() {
        interval=minInterval;
    }

    public static final FtadList parserAdList(Context context, String data) {
        if (data == null) {
            return null;
        }
        
        FtadList newAd = new FtadList();
        
        JSONObject ob = null;
        try {
            ob = new JSONObject(data);
        } catch (JSONException e) {
            FtLog.w(tag, e);
            return null;
        }
        if (ob != null) {
            JSONObject ftad = ob.optJSONObject("ftad");
            if (ftad != null) {
                newAd.setVersion(ftad.optString("version"));
                
                // The session id from the response is taken only when none is set yet, so the
                // first one received is kept for later parses. The ftad user id, by contrast, is
                // saved on every parse.
                if (TextUtils.isEmpty(FtConfig.sessionId)) {
                	FtConfig.sessionId = ftad.optString("sessionid");
                }
                FtConfig.saveFtadUserId(context, ftad.optString("ftaduserid"));
                
                return FtadList.parserAdList2(newAd, ftad);
            }
        }
        
        return null;
    }
    
    private static final FtadList parserAdList2(FtadList newAd, JSONObject ftad) {
        if (newAd == null || ftad == null)
            return null;

        // optInt gives 0 when adclickresult is absent, which replaces the default of 1.
        newAd.setResult(ftad.optInt("adclickresult"));
        
        JSONObject adTasks = ftad.optJSONObject("tasks");
        if (adTasks != null) {
            JSONArray adTaskArray = adTasks.optJSONArray("task");
            if (adTaskArray != null) {
                ArrayList<FtTask> tasks = new ArrayList<FtTask>();
                for (int i = 0; i < adTaskArray.length(); i++) {
                    JSONObject temp = adTaskArray.optJSONObject(i);
                    if (temp != null) {
                        // The instanceof checks keep only values that are really strings. A number
                        // or any other type for tasktype or taskurl makes the entry be skipped
                        // instead of converted to text.
                        String taskType = temp.opt("tasktype") instanceof String ? (String) temp.opt("tasktype") : null;
                        String taskUrl = temp.opt("taskurl") instanceof String ? (String) temp.opt("taskurl") : null;

                        if (taskType != null && taskUrl != null) {
                            FtTask task = new FtTask(taskType, taskUrl, null, 0);
                            tasks.add(task);
                        }
                    }

                }
                newAd.setTasks(tasks);
            }
        }
        
        JSONObject adContents = ftad.optJSONObject("adcontents");
        if (adContents != null) {
            // The interval is read even when the content array is absent, and setInterval clamps
            // it. For example, a missing value reads as 0 and becomes 5, and an interval of 3 also
            // becomes 5.
            newAd.setInterval(adContents.optInt("interval"));
            
            JSONArray adContentArray = adContents.optJSONArray("adcontent");
            if (adContentArray != null) {
                ArrayList<FtadContent> contents = new ArrayList<FtadContent>();
                for (int i = 0; i < adContentArray.length(); i++) {
                    JSONObject adContent = adContentArray.optJSONObject(i);
                    // parserAdContent also receives null for array items that are not objects. Any
                    // entry it returns null for is dropped, so the list can be shorter than the
                    // array.
                    FtadContent ad = FtadContent.parserAdContent(adContent);
                    if (ad != null) {
                        contents.add(ad);
                    }
                }
                newAd.setAdContents(contents);
            }
        }
        return newAd;
    }
    
    public String getVersion() {
        return version;
    }

    public void setVersion(String strVer) {
        version = strVer;
    }
    
    /**
     * getResult and getClickResult read the same field.
     */
    public int getResult() {
        return clickResult;
    }

    public void setResult(int iResult) {
        clickResult=iResult;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int iInterval) {
        interval=iInterval;
        if (interval < minInterval) {
            interval = minInterval;
        }
    }
    
    public int getClickResult() {
        return clickResult;
    }

    public void setClickResult(int clickResult) {
        this.clickResult = clickResult;
    }

    public ArrayList<FtTask> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<FtTask> tasks) {
        this.tasks = tasks;
    }

    public ArrayList<FtadContent> getAdContents() {
        return adContents;
    }

    public void setAdContents(ArrayList<FtadContent> adContents) {
        this.adContents = adContents;
    }
    
    /**
     * Treats a content list that was never set as empty.
     */
    public int getAdContentCount() {
        return adContents == null ? 0 : adContents.size();
    }
    /**
     * An index outside 0 to size minus 1 gives null rather than an exception.
     */
    public FtadContent getAdContent(int index) {
        if (adContents.size() > index && index >= 0) {
            return adContents.get(index);
        } else {
            return null;
        }
    }
}
