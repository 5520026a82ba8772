/*
 * Stand-in for a Google Analytics tracker (com.google.android.gms.analytics.Tracker). No analytics
 * service is reachable here: each hit, with the tracker's current screen name and tracking id
 * added, is written to the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private static final String TAG = Tracker.class.getName();

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put(HitBuilders.FIELD_TRACKING_ID, trackingId);
		if (screenName != null) {
			hit.put(HitBuilders.FIELD_SCREEN_NAME, screenName);
		}
		Log.d(TAG, "hit " + hit);
	}
}
