/*
 * Gates Android logging behind five static switches, one per level, that any caller can flip at
 * runtime through the public setters. The package-private helpers check their switch and, when it
 * is on, forward to android.util.Log. The level helpers prefix the caller's tag with the current
 * thread name, while both exception printers use the fixed class tag and log at error level.
 */
package com.vellavik.android.ads;

import android.util.Log;

public class LogUtil {
	private static boolean log_error = true;
	private static boolean log_warning = true;
	private static boolean log_debug = true;
	private static boolean log_info = true;
	/**
	 * Off by default, unlike the other four switches, so o() stays silent until
	 * setLogOtherStatus(true) is called.
	 */
	private static boolean log_other = false;
	private static String tag = "LogUtil";
	
	/**
	 * 
	 * 设置是否打开ERROR日志
	 * @param input
	 */
	public final static void setLogErrorStatus( boolean input ) {
		LogUtil.log_error = input;
	}
	
	/**
	 * 
	 * 设置是否打开Warning日志
	 * @param input
	 */
	public final static void setLogWarningStatus( boolean input ) {
		LogUtil.log_warning = input;
	}
	
	/**
	 * 
	 * 设置是否打开DEBUG日志
	 * @param input
	 */
	public final static void setLogDebugStatus( boolean input ) {
		LogUtil.log_debug = input;
	}
	
	/**
	 * 
	 * 设置是否打开INFO日志
	 * @param input
	 */
	public final static void setLogInfoStatus( boolean input ) {
		LogUtil.log_info = input;
	}
	
	/**
	 * 
	 * 设置是否其他日志
	 * @param input
	 */
	public final static void setLogOtherStatus( boolean input ) {
		LogUtil.log_other = input;
	}
	
	/**
	 * Logs at info level but is gated by log_other, so it can be silenced apart from i(). On the
	 * main thread, tag "Ad" becomes the log tag "main Ad".
	 */
	final static void o( String tag, String msg ) {
		if( LogUtil.log_other ) Log.i(Thread.currentThread().getName()+" "+tag, msg);
	}
	
	final static void d( String tag, String msg ) {
		if( LogUtil.log_debug ) Log.d(Thread.currentThread().getName()+" "+tag, msg);
	}
	
	final static void i( String tag, String msg ) {
		if( LogUtil.log_info ) Log.i(Thread.currentThread().getName()+" "+tag, msg);
	}
	
	final static void w( String tag, String msg ) {
		if( LogUtil.log_warning ) Log.w(Thread.currentThread().getName()+" "+tag, msg);
	}
	
	final static void e( String tag, String msg ) {
		if( LogUtil.log_error ) Log.e(Thread.currentThread().getName()+" "+tag, msg);
	}

	/**
	 * Gated by the warning switch, not the error one, although it logs at error level; a null
	 * exception logs nothing.
	 */
	final static void printException(Exception ex ) {
		if ( LogUtil.log_warning && ex != null	) {
			Log.e(LogUtil.tag, ex.getMessage(),ex);
		}
	}
	
	final static void printError(Exception ex ) {
		if ( LogUtil.log_error && ex != null	) {
			Log.e(LogUtil.tag, ex.getMessage(),ex);
		}
	}
}
