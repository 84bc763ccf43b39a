/*
 * Turns a wall response string into a list of ad entries plus server-sent tasks and settings.
 * parserFtWallListByJson reads the top-level "ftad" object and, as a side effect, records the
 * session ID and user ID in FtConfig. It then hands ftad to parserList, which fills in the click
 * result, tasks, fetch interval, point total and entries. Title and offer name have setters, but
 * the parser leaves them unset.
 */
package com.brarelix.sdk.wall.data;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.task.FtTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FtWallList {
    private static final String tag = FtWallList.class.getSimpleName();
    /** 版本信息 **/
    private String version;
    /** 推荐应用标题 **/
    private String title;
    /** 用户积分总量 **/
    private String userOffer;
    /** 积分名称 **/
    private String offerName;
    /** 应用列表拉取间隔 **/
    private int interval = 2;
    /** App广告列表 **/
    private ArrayList<FtWallContent> list = new ArrayList<FtWallContent>();
    /** 点击广告的结果状态 **/
    private int clickResult;
    /**
     * Stays null unless the reply has a "tasks" object with a "task" array; in that case it may be
     * an empty list.
     */
    private ArrayList<FtTask> tasks;

    /**
     * Returns null for a null or non-JSON string. A reply without "ftad" still returns a list,
     * with every field at its default.
     */
    public static final FtWallList parserFtWallListByJson(Context context, String result) {
        FtWallList wallList = null;
        if (result == null) {
            return wallList;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            FtLog.w(tag, e);
            return wallList;
        }
        wallList = new FtWallList();
        JSONObject ftad = json.optJSONObject("ftad");
        if (ftad != null) {
            wallList.setVersion(ftad.optString("version"));
            // The session ID is taken from the first reply that supplies it; later replies never
            // replace a non-empty one.
            if (TextUtils.isEmpty(FtConfig.sessionId)) {
                FtConfig.sessionId = ftad.optString("sessionid");
            }
            String uid = ftad.optString("ftaduserid");
            // The user ID is saved on every reply that has an ftad object, whether or not the key
            // is present.
            FtConfig.saveFtadUserId(context, uid);
            parserList(wallList, ftad);
        }
        return wallList;
    }

    /**
     * Can be called directly with an ftad object. Both arguments must be non-null, since both are
     * used right away.
     */
    public static final FtWallList parserList(FtWallList wallList, JSONObject ftad) {
        // A missing adclickresult leaves 0.
        wallList.setClickResult(ftad.optInt("adclickresult"));
        JSONObject tasks = ftad.optJSONObject("tasks");
        if (tasks != null) {
            JSONArray arrTask = tasks.optJSONArray("task");
            ArrayList<FtTask> ftTasks = null;
            if (arrTask != null) {
                ftTasks = new ArrayList<FtTask>();
                for (int i = 0; i < arrTask.length(); i++) {
                    JSONObject task = arrTask.optJSONObject(i);
                    if (task != null) {
                        // Only string values count here. A number or a missing key becomes null,
                        // and the task is skipped.
                        String taskType = task.opt("tasktype") instanceof String ? (String) task.opt("tasktype") : null;
                        String taskUrl = task.opt("taskurl") instanceof String ? (String) task.opt("taskurl") : null;
                        if (taskType != null && taskUrl != null) {
                            // Each task keeps only its type and URL; the other two constructor
                            // arguments are fixed at null and 0.
                            FtTask ft = new FtTask(taskType, taskUrl, null, 0);
                            ftTasks.add(ft);
                        }
                    }
                }
                // Replaces any earlier task list, even with an empty one when no array element
                // qualified.
                wallList.setTasks(ftTasks);
            }
        }

        JSONObject adcontents = ftad.optJSONObject("adcontents");
        if (adcontents != null) {
            // Overwrites the default interval of 2 with 0 when adcontents lacks an interval key,
            // because optInt falls back to 0.
            wallList.setInterval(adcontents.optInt("interval"));
            // The point total is kept as text and is not parsed as a number.
            wallList.setUserOffer(adcontents.optString("sumintegral"));
            JSONArray jsonAdContent = adcontents.optJSONArray("adcontent");
            if (jsonAdContent != null) {
                ArrayList<FtWallContent> tempList = new ArrayList<FtWallContent>();
                for (int i = 0; i < jsonAdContent.length(); i++) {
                    JSONObject jsonContent = jsonAdContent.optJSONObject(i);
                    // A non-object array element comes back null from optJSONObject, the parser
                    // then returns null, and the element is dropped.
                    FtWallContent ctl = FtWallContent.parserFtWallContentByJson(jsonContent);
                    if (ctl != null) {
                        tempList.add(ctl);
                    }
                }
                // The list is replaced only when an adcontent array exists; otherwise the empty
                // initial list stays.
                wallList.setList(tempList);
            }
        }
        return wallList;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserOffer() {
        return userOffer;
    }

    public void setUserOffer(String userOffer) {
        this.userOffer = userOffer;
    }

    public String getOfferName() {
        return offerName;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    /**
     * Returns the live list, not a copy, so changes by the caller affect this object.
     */
    public ArrayList<FtWallContent> getList() {
        return list;
    }

    public void setList(ArrayList<FtWallContent> list) {
        this.list = list;
    }

    public int getClickResult() {
        return clickResult;
    }

    public void setClickResult(int clickResult) {
        this.clickResult = clickResult;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public ArrayList<FtTask> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<FtTask> tasks) {
        this.tasks = tasks;
    }

}
