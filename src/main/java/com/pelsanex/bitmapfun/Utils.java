package com.pelsanex.bitmapfun;

import android.os.Build;

public class Utils {

	/**
	 * Before Froyo, HttpURLConnection had a bug where closing a readable InputStream could poison
	 * the connection pool, so keep-alive is turned off there.
	 */
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
}
