/*
 * Holds compile-time switches for log output, all derived from the single level constant below.
 */
package com.galdeza.shockwave.music.util;

public class Config {
	
	 /** LogCat Config 日志开关 */
    private static final int GD_LOG_LEVEL_NONE = 0;
    private static final int GD_LOG_LEVEL_ERROR = 1;
    private static final int GD_LOG_LEVEL_WARNING = 2;
    private static final int GD_LOG_LEVEL_INFO = 3;
 
    
    /**
     * With the level at NONE (0) all three flags are false; setting it to WARNING (2) would enable
     * error and warning logs but not info.
     */
    private static final int GD_LOG_LEVEL = GD_LOG_LEVEL_NONE;
    private Config(){}
 
    /** App Global Config */
    
    public static final boolean GD_ERROR_LOGS_ENABLED = GD_LOG_LEVEL >= GD_LOG_LEVEL_ERROR;
    public static final boolean GD_WARNING_LOGS_ENABLED = GD_LOG_LEVEL >= GD_LOG_LEVEL_WARNING;
    public static final boolean GD_INFO_LOGS_ENABLED = GD_LOG_LEVEL >= GD_LOG_LEVEL_INFO;
}
