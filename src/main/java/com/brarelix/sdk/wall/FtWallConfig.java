/*
 * Holds the app wall SDK version and publisher ID as static state. FtWallRequest sends this ID for
 * every wall type except the offer wall, and empty IDs are ignored.
 */
package com.brarelix.sdk.wall;

import android.text.TextUtils;

public class FtWallConfig {
    public final static String ftWallSdkVersion = "1.2.1";
    /** 应用发布者ID */
    public static String publisherId;

    /**
     * 设置应用发布者ID，空值将被忽略
     * 
     * @param id
     *            为应用的发布者的ID
     */
    public static void setPublisherId(String id) {
        if (!TextUtils.isEmpty(id)) {
            FtWallConfig.publisherId = id;
        }
    }
}
