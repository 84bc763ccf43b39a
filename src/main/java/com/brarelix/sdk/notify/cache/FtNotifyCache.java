/*
 * Tracks how many notifications were received today, plus the last fetch and last receive
 * timestamps, through FtSprCache. The count is paired with a stored day string. Reads give 0
 * unless that day equals today, and a new receive either adds one or restarts at 1 on a new day.
 * saveLastReceiveTime records the receive first and writes its timestamp only if that succeeded.
 * Every method is static synchronized, so the read-then-write steps lock on the class and do not
 * interleave between threads.
 */
package com.brarelix.sdk.notify.cache;

import android.content.Context;

import com.brarelix.sdk.base.cache.FtSprCache;
import com.brarelix.sdk.tool.FtUtil;

public class FtNotifyCache
{
	private static final String todaySendDateSPConfigName = "todatsenddate";
	private static final String todaySendNumSPConfigName = "todaysendnum";
	private static final String lastGetTimeSPConfigName = "lastgettime";
	private static final String lastReceiveTimeSPConfigName = "lastreceivetime";

	public static final synchronized int getTodayReceiveNum(Context context)
	{
		String datString = FtSprCache
				.getSprString(context, todaySendDateSPConfigName, null);
		// A null day means nothing has been recorded yet, so the count is 0.
		if (datString != null)
		{
			String nowDate = FtUtil.getNowDateStringDay();
			if (nowDate != null && datString.equals(nowDate))
			{
				return FtSprCache.getSprInt(context, todaySendNumSPConfigName,
						0);
			}
		}
		return 0;
	}

	/**
	 * Returns false for a null context or when today's day string is null, and nothing is stored
	 * in either case.
	 */
	private static final synchronized boolean todayReceiveOne(Context context)
	{
		if (context != null)
		{
			String datString = FtSprCache.getSprString(context,
					todaySendDateSPConfigName, null);
			if (datString == null)
			{
				String nowDate = FtUtil.getNowDateStringDay();
				if (nowDate != null)
				{
					boolean ret = true;
					// The && short-circuits, so if saving the day fails the count is not written
					// and false is returned.
					ret = ret
							&& FtSprCache.saveSprString(context, todaySendDateSPConfigName,nowDate);
					ret = ret
							&& FtSprCache.saveSprInt(context, todaySendNumSPConfigName, 1);
					return ret;
				}
			}
			else
			{
				String nowDate = FtUtil.getNowDateStringDay();
				if (nowDate != null)
				{
					boolean ret = true;
					// For example, a stored day equal to today with count 3 saves 4; a stored
					// earlier day is replaced by today and the count restarts at 1.
					if (datString.equals(nowDate))
					{
						int num = FtSprCache.getSprInt(context, todaySendNumSPConfigName, 0);
						ret = ret
								&& FtSprCache.saveSprInt(context, todaySendNumSPConfigName, (num + 1));
					}
					else
					{
						ret = ret
								&& FtSprCache.saveSprString(context, todaySendDateSPConfigName, nowDate);
						ret = ret
								&& FtSprCache.saveSprInt(context, todaySendNumSPConfigName, 1);
					}
					return ret;
				}
			}
		}
		return false;

	}

	public static final synchronized long getLastGetTime(Context context)
	{
		// Returns 0 when no fetch time has been saved.
		return FtSprCache.getSprLong(context,lastGetTimeSPConfigName, 0);
	}

	public static final synchronized boolean saveLastGetTime(Context context)
	{
		return FtSprCache.saveSprLong(context, lastGetTimeSPConfigName,
				System.currentTimeMillis());
	}

	public static final synchronized long getLastReceiveTime(Context context)
	{
		return FtSprCache.getSprLong(context, lastReceiveTimeSPConfigName, 0);
	}

	public static final synchronized boolean saveLastReceiveTime(Context context)
	{
		boolean ret = todayReceiveOne(context);
		// The timestamp is written only if the receive count was updated; otherwise false comes
		// back and the previous time stays.
		return ret
				&& FtSprCache.saveSprLong(context, lastReceiveTimeSPConfigName,
						System.currentTimeMillis());
	}
}
