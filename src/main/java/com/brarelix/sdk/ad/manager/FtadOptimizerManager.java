package com.brarelix.sdk.ad.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brarelix.sdk.ad.data.FtadOptimizer;
import com.brarelix.sdk.base.cache.FtSprCache;
import com.brarelix.sdk.base.log.FtLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps aoid/endtime records as one JSON array string in FtSprCache under "optimizerconfig". Every
 * read parses that string again.
 */
public class FtadOptimizerManager {
    private static final String tag = FtadOptimizerManager.class.getSimpleName();

    // 优化列表保存名
    private static final String FSC = "optimizerconfig";

    // 应用ID 字段名
    public static final String FSC_AOID = "aoid";

    // 结束时间 字段名
    public static final String FSC_ENDTIME = "endtime";

    private static final boolean debug = true;

    /**
     * 尝试根据包名保存优化广告ID
     * 
     * @param context上下文
     * @param aoid广告最优ID
     * @param pkgName最优应用的包名
     * @param endTime有效截至日期
     * @return boolean 当指定的包名应用已安装 并切参数有效时 则保存广告最优ID
     */
    public static boolean tryToSaveAoidByPkgName(Context context, String aoid,
            String pkgName, String endTime) {
        // Returns false on a null context or any empty argument, before touching storage.
        if (context == null || TextUtils.isEmpty(aoid)
                || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(endTime)) {
            return false;
        }

        // Expired records are pruned first, so the add below reads the pruned list.
        clearOutOptimizerInfo(context);

        FtLog.m(tag, aoid, pkgName, endTime);

        try {
            // Throws NameNotFoundException when the package is not installed, and then nothing is
            // saved.
            context.getPackageManager().getPackageInfo(pkgName, 0);

            FtadOptimizer insert = new FtadOptimizer();

            insert.setAoid(aoid);
            insert.setEndTime(endTime);

            return addOptimizerInfo(context, insert);
        } catch (PackageManager.NameNotFoundException e) {
            // 应用未安装，不保存
        }

        return false;
    }

    /**
     * 获取广告联盟后台需要上报的最优应用ID
     * 
     * @param context上下文
     * @return String 最优应用ID，各个ID以逗号分隔，当无最优应用时返回空字符串
     */
    public static String getOptimizerStringParams(Context context) {

        // Returns the aoids left after pruning, joined by commas: records "a" and "b" give "a,b".
        // Returns "" when none are stored.
        clearOutOptimizerInfo(context);

        ArrayList<FtadOptimizer> olds = getAllOptimizers(context);

        if (olds != null && olds.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (FtadOptimizer op : olds) {
                if (op != null && op.getAoid() != null) {
                    sb.append(op.getAoid());
                    sb.append(",");
                }
            }

            if (sb.lastIndexOf(",") == sb.length() - 1) {
                sb.deleteCharAt(sb.length() - 1);
            }

            return sb.toString();
        }

        return "";
    }

    /**
     * 获取sp中存放的应用信息
     * 
     * @param context上下文
     * @return String sp中存放的应用信息
     */
    private static final String getOptimizerConfig(Context context) {
        // Defaults to "" when nothing is stored.
        String fsc = FtSprCache.getSprString(context, FSC, "");

        if (debug) {
            FtLog.d(tag, "getOptimizerConfig:", fsc);
        }

        return fsc;
    }

    /**
     * 获取存放应用信息的json数组
     * 
     * @param context上下文
     * @return JSONArray存放应用信息的json数组
     */
    private static final JSONArray getOptimizerJsonArray(Context context) {
        String tmp = getOptimizerConfig(context);
        JSONArray array = null;
        if (tmp != null) {
            try {
                // Any unparsable string, including the empty default, is logged and leaves the
                // result null.
                array = new JSONArray(tmp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * 获取已保存的优化应用信息列表
     * 
     * @param context上下文
     * @return ArrayList<FtadOptimizer>当无应用信息时返回null
     */
    private static final ArrayList<FtadOptimizer> getAllOptimizers(
            Context context) {
        JSONArray array = getOptimizerJsonArray(context);

        ArrayList<FtadOptimizer> starts = null;

        // Returns null when nothing is stored or the array is empty. Entries that are not objects,
        // or that initByJson rejects, are dropped.
        if (array == null || array.length() == 0)
            return null;

        if (starts == null)
            starts = new ArrayList<FtadOptimizer>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject temp = array.optJSONObject(i);
            if (temp != null) {
                FtadOptimizer insert = FtadOptimizer.initByJson(temp);
                if (insert != null)
                    starts.add(insert);
            }
        }
        return starts;
    }

    /**
     * 保存列表中的应用信息到sp中
     * 
     * @param context上下文
     * @param starts待保存的应用信息列表
     * @return boolean 是否保存成功
     */
    private static final boolean saveOptimizers(Context context,
            ArrayList<FtadOptimizer> starts) {
        if (starts == null) {
            return false;
        }

        // Null entries are skipped. Saving an empty list writes "[]".
        JSONArray lists = new JSONArray();

        for (int i = 0; i < starts.size(); i++) {
            FtadOptimizer start = starts.get(i);
            if (start != null) {
                lists.put(start.toJSONObject());
            }
        }

        return saveOptimizers(context, lists);
    }

    /**
     * 保存json数组格式的应用信息到sp中
     * 
     * @param context上下文
     * @param input待保存的json数组
     * @return boolean 是否保存成功
     */
    private static final boolean saveOptimizers(Context context, JSONArray input) {
        if (input != null) {

            if (debug) {
                FtLog.d(tag, "saveOptimizers:", input.toString());
            }

            return FtSprCache.saveSprString(context, FSC, input.toString());
        }
        return false;
    }

    /**
     * 清除已过期的应用信息
     * 
     * @param context上下文
     * @return ArrayList<FtadOptimizer>清除后的应用信息列表，若应用列表为空或null则返回null
     */
    private static final ArrayList<FtadOptimizer> clearOutOptimizerInfo(
            Context context) {

        // Storage is rewritten with the kept records even when none expired.
        ArrayList<FtadOptimizer> olds = getAllOptimizers(context);

        if (olds != null && olds.size() > 0) {
            ArrayList<FtadOptimizer> list = new ArrayList<FtadOptimizer>();
            for (int i = 0; i < olds.size(); i++) {
                FtadOptimizer temp = olds.get(i);
                String endtime = temp.getEndTime();
                // 注意format的格式要与日期String的格式相匹配
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date dateend = sdf.parse(endtime);
                    Date datenow = new Date();
                    FtLog.d(tag, "now:", datenow.toGMTString(), "   end:",
                            dateend.toGMTString());
                    if (datenow.after(dateend)) {
                        if (debug) {
                            FtLog.d(tag, "delete");
                        }
                    } else {
                        if (debug) {
                            FtLog.d(tag, "not delete");
                        }
                        list.add(temp);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            saveOptimizers(context, list);

            return list;
        }
        return null;
    }

    /**
     * 获取当前已保存的应用数目
     * 
     * @param context上下文
     * @return int 已保存的应用数目
     */
    public static final int getOptimizerNum(Context context) {
        // Counts the stored entries as they are, without pruning expired or unreadable ones.
        final JSONArray array = getOptimizerJsonArray(context);
        return array != null ? array.length() : 0;
    }

    /**
     * 增加一个优化应用的信息
     * 
     * @param context上下文
     * @param content待增加的优化应用的信息
     * @return boolean 是否保存成功
     */
    public static final boolean addOptimizerInfo(Context context,
            FtadOptimizer content) {

        if (content == null) {
            return false;
        }
        FtLog.d(tag, "addOptimizerInfo");

        ArrayList<FtadOptimizer> starts = getAllOptimizers(context);

        if (starts != null && starts.size() > 0) {
            boolean hasIn = false;

            for (int i = 0; i < starts.size(); i++) {
                FtadOptimizer temp = starts.get(i);
                String name = temp.getAoid();
                String title = content.getAoid();
                if (name != null && title != null) {
                    if (name.equals(title)) {
                        temp.setAoid(content.getAoid());
                        temp.setEndTime(content.getEndTime());
                        hasIn = true;
                        return saveOptimizers(context, starts);
                    }
                }
            }

            if (!hasIn) {
                starts.add(content);
                return saveOptimizers(context, starts);
            }

        } else {
            if (starts == null) {
                starts = new ArrayList<FtadOptimizer>();
            }
            starts.add(content);
            return saveOptimizers(context, starts);

        }
        return false;
    }
}
