// Stand-in of the game server: the server's clock, set on each tick of its loop.
package com.bdsk.util;

import java.util.Date;

public class TimeUtil {
	/** 循环的当前 tick；未设置时为系统时间 */
	private static volatile long curTime;

	public static void setCurTime(long time) {
		curTime = time;
	}

	public static long getSysCurTimeMillis() {
		return curTime == 0 ? System.currentTimeMillis() : curTime;
	}

	public static Date getCurrentDate() {
		return new Date(getSysCurTimeMillis());
	}
}
