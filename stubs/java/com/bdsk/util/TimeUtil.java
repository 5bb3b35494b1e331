// Stand-in of the game server: the clock.
package com.bdsk.util;

import java.util.Date;

public class TimeUtil {
	public static long getSysCurTimeMillis() {
		return System.currentTimeMillis();
	}

	public static Date getCurrentDate() {
		return new Date();
	}
}
