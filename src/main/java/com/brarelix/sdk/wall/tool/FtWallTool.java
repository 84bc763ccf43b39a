/*
 * Static checks and helpers used by the wall SDK. checkEnvironment confirms, in a fixed order,
 * that the host app has the ftnotification layout, a registered FtActivity and FtService, and the
 * INTERNET and ACCESS_NETWORK_STATE permissions, logging only the first missing item. checkConfig
 * checks the publisher id in the config class that matches the wall type. getApkNameFromUrl
 * derives a local APK file name from a download URL.
 */
package com.brarelix.sdk.wall.tool;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.wall.FtOfferConfig;
import com.brarelix.sdk.wall.FtWallConfig;

/**
 * 广告墙工具
 */
public class FtWallTool {

  /** 日志Tag */
  private static final String tag = FtWallTool.class.getSimpleName();

  /** apk文件名前缀标志 */
  private static final String apkNamePrefix = "ftad";

  /**
   * 检查发布环境是否合规
   */
  public static final boolean checkEnvironment(Context context)
  {
    boolean result = false;
    if(context != null)
    {
      // getIdentifier returns 0 when no layout of that name exists in the package given by
      // FtConfig.getPkgName.
      if(context.getResources().getIdentifier("ftnotification","layout", FtConfig.getPkgName(context)) == 0)
      {
        FtLog.e(tag,"miss layout file ftnotification");
      }else if(FtActivity.isFtActivityReg(context) == false)
      {
        FtLog.e(tag,"miss activity registered FtActivity");
      }else if(FtService.isFtServiceReg(context) == false)
      {
        FtLog.e(tag,"miss service registered FtService");
      }else if(FtUtil.isPermissonGranted(context,"android.permission.INTERNET") == false)
      {
        FtLog.e(tag,"miss permission registered INTERNET");
      }else if(FtUtil.isPermissonGranted(context,"android.permission.ACCESS_NETWORK_STATE") == false)
      {
        FtLog.e(tag,"miss permission registered ACCESS_NETWORK_STATE");
      }else{
        result = true;
      }
    }
    return result;
  }

  /**
   * 检查配置是否合规
   */
  public static final boolean checkConfig(Context context,int walltype)
  {
    boolean result = false;
    // Type 10 reads FtOfferConfig; every other type, such as 12, reads FtWallConfig.
    if(walltype == 10)
    {
      if(TextUtils.isEmpty(FtOfferConfig.publisherId))
      {
        FtLog.e(tag,"publisherid error,can not be empty");
      }else{
        result = true;
      }
    }else{
      if(TextUtils.isEmpty(FtWallConfig.publisherId))
      {
        FtLog.e(tag,"publisherid error,can not be empty");
      }else{
        result = true;
      }
    }
    return result;
  }

  /**
   * 根据下载地址url获取相应的apk名字
   *
   * @param url 下载地址url
   * @return apk名
   */
  public static final String getApkNameFromUrl(String url)
  {
    FtLog.v(tag,"getApkName");
    String result = null;
    if(FtUtil.isStringBeHttpUrl(url) == true)
    {
      String split [] = url.split("/");
      if(split != null && split.length != 0)
      {
        result = apkNamePrefix+split[split.length-1];
        result = result.toLowerCase();
        // The prefix has no dot, so the dot must come from the
        // segment. A query string after .apk fails the suffix test and yields null.
        if(result.indexOf('.') == -1 || result.endsWith("apk") == false)
        {
          result = null;
        }
      }
    }
    return result;
  }
}
