/*
 * Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent). No analytics service
 * is reachable here, so sessions, page views and events are only written to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = FlurryAgent.class.getName();

	private static int openSessions = 0;

	private FlurryAgent() {
	}

	public static void init(Context context, String apiKey) {
		Log.d(TAG, "init with key " + apiKey);
	}

	public static void onStartSession(Context context, String apiKey) {
		openSessions++;
		Log.d(TAG, "session started by " + context.getClass().getSimpleName() + " (" + openSessions + " open)");
	}

	public static void onEndSession(Context context) {
		if (openSessions > 0) {
			openSessions--;
		}
		Log.d(TAG, "session ended by " + context.getClass().getSimpleName() + " (" + openSessions + " open)");
	}

	public static void onPageView() {
		Log.d(TAG, "page view");
	}

	public static void logEvent(String eventId) {
		Log.d(TAG, "event: " + eventId);
	}
}
