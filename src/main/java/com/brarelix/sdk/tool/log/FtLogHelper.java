/*
 * Configurable wrapper around android.util.Log in which each level has a static on/off switch. The
 * tag is optionally prefixed with the current thread name, varargs messages are concatenated
 * through FtUtil.string, and long messages are broken into lines of lineCharNum characters. The
 * Throwable overloads log the exception's localized message at their level through the varargs
 * overloads, then print its stack trace. All settings are static and shared by every caller in the
 * process.
 */
package com.brarelix.sdk.tool.log;

import android.text.TextUtils;
import android.util.Log;

import com.brarelix.sdk.tool.FtUtil;

/**
 * 功能：调试日志工具
 */
public class FtLogHelper {
	
	private static boolean showThreadName = true;//是否显示线程信息
	/**
	 * Line width used by spliteMessage. setLineCharNum refuses values below 100, so the width
	 * never drops under this default.
	 */
	private static int lineCharNum = 100;//一行日志最多打印的字符数
	private static boolean log_error = true;
	private static boolean log_warning = true;
	private static boolean log_debug = true;
	private static boolean log_info = true;
	private static boolean log_verbose = true;
	private static boolean log_method = true;
	
	/**
	 * 设置是否显示线程信息
	 * @param b 是否显示
	 */
	public static final void setIsShowThreadName(boolean b) {
		showThreadName = b;
	}
	
	/**
	 * 判断是否显示线程信息
	 * @return 是否显示
	 */
	public static final boolean isShowThreadName() {
		return showThreadName;
	}
	
	/**
	 * 设置一行日志打印多少个字符
	 * @param num 设置的字符数，有效值范围[100,+] 
	 */
	public static final void setLineCharNum(int num) {
		// Values under 100 are ignored silently, leaving the previous width in place.
		if(num >= 100) {
			lineCharNum = num;
		}
	}
	
	/**
	 * 获取一行日志打印多少个字符
	 * @return 设置的字符数 
	 */
	public static final int getLineCharNum() {
		return lineCharNum;
	}
	
	/**
	 * 设置打印日志错误级别保护开关
	 * @param b true为打印，false为不打印
	 */
	public static final void setLogErrorStatus(boolean b) {
		log_error = b;
	}
	
	/**
	 * 设置打印日志警告级别保护开关
	 * @param b true为打印，false为不打印
	 */
	public static final void setLogWarningStatus(boolean b) {
		log_warning = b;
	}
	
	/**
	 * 设置打印日志调试级别保护开关
	 * @param b true为打印，false为不打印
	 */
	public static final void setLogDebugStatus(boolean b) {
		log_debug = b;
	}
	
	/**
	 * 设置打印日志信息级别保护开关
	 * @param b true为打印，false为不打印
	 */
	public static final void setLogInfoStatus(boolean b) {
		log_info = b;
	}
	
	/**
	 * 设置打印日志冗长级别保护开关
	 * @param b true为打印，false为不打印
	 */
	public static final void setLogVerboseStatus(boolean b) {
		log_verbose = b;
	}
	
	/**
	 * 设置打印函数信息级别保护开关
	 * @param b true为打印，false为不打印
	 */
	public static final void setLogMethodStatus(boolean b) {
		log_method = b;
	}
	
	/**
	 * 打印函数
	 * @param tag 标识
	 * @param msgs 消息体
	 */
	public static final void m(String tag, Object... msgs) {
		// m logs through Log.v like v does, but it has its own switch, so method tracing can be
		// turned off independently of verbose output.
		if(log_method) {
			Log.v(getTag(tag), spliteMessage(argsToString(msgs)));
		}
	}
	
	public static final void v(String tag, Object... msgs) {
		if(log_verbose) {
			Log.v(getTag(tag), spliteMessage(argsToString(msgs)));
		}
	}

	public static final void d(String tag, Object... msgs) {
		if(log_debug) {
			Log.d(getTag(tag), spliteMessage(argsToString(msgs)));
		}
	}

	public static final void i(String tag, Object... msgs) {
		if(log_info) {
			Log.i(getTag(tag), spliteMessage(argsToString(msgs)));
		}
	}

	public static final void w(String tag, Object... msgs) {
		if(log_warning) {
			Log.w(getTag(tag), spliteMessage(argsToString(msgs)));
		}
	}

	public static final void e(String tag, Object... msgs) {
		if(log_error) {
			Log.e(getTag(tag), spliteMessage(argsToString(msgs)));
		}
	}
	
	public static final void v(String tag, Throwable t) {
		// A null Throwable is ignored. A call such as w(tag, e) with an exception resolves to
		// these overloads rather than the varargs ones, because the fixed-arity match is chosen
		// first.
		if(log_verbose && t != null) {
			v(tag, t.getLocalizedMessage());
			t.printStackTrace();
		}
	}
	
	public static final void d(String tag, Throwable t) {
		if(log_debug && t != null) {
			d(tag, t.getLocalizedMessage());
			t.printStackTrace();
		}
	}

	public static final void i(String tag, Throwable t) {
		if(log_info && t != null) {
			i(tag, t.getLocalizedMessage());
			t.printStackTrace();
		}
	}

	public static final void w(String tag, Throwable t) {
		if(log_warning && t != null) {
			w(tag, t.getLocalizedMessage());
			t.printStackTrace();
		}
	}

	public static final void e(String tag, Throwable t) {
		if(log_error && t != null) {
			e(tag, t.getLocalizedMessage());
			t.printStackTrace();
		}
	}
	
	/**
	 * 获取该条日志的标识
	 * @param tag 标识
	 * @return 结果
	 */
	private static final String getTag(String tag) {
		if(TextUtils.isEmpty(tag)) {
			// With no tag and thread names off, the tag is an empty string. With a tag and thread
			// names on, thread "main" and tag "Net" give "main Net".
			tag = showThreadName ? Thread.currentThread().getName() : "";
		} else {
			if(showThreadName) {
				tag = FtUtil.string(Thread.currentThread().getName(), " ", tag);
			}
		}
		
		return tag;
	}
	
	/**
	 * 将一组对象连接起来成一个字符串
	 * @param msgs 对象组
	 * @return 拼接起来的字符串
	 */
	private static final String argsToString(Object... msgs) {
		return FtUtil.string(msgs);
	}
	
	/**
	 * 把超过一行最大字符数的日志按行插入换行符进行分行
	 * @param msg 消息体
	 * @return 结果
	 */
	private static final String spliteMessage(String msg) {
		// Messages at or under lineCharNum pass unchanged. A 250-character message with width 100
		// gets a newline before characters 100 and 200, giving lines of 100, 100 and 50.
		if(!TextUtils.isEmpty(msg) && msg.length() > lineCharNum) {
			StringBuffer sb = new StringBuffer();
			char[] chars = msg.toCharArray();
			int i = 0;
			for(char c : chars) {
				if(i != 0 && i%lineCharNum == 0) {
					sb.append('\n');
				}
				sb.append(c);
				i++;
			}
			msg = sb.toString();
		}

		// A null message becomes an empty string before it reaches Log.
		if(msg == null) {
			msg = "";
		}
		
		return msg;
	}
}
