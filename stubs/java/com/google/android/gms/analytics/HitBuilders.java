/*
 * Stand-in for Google Analytics hit builders (com.google.android.gms.analytics.HitBuilders): each
 * builder collects a hit's fields and build() returns them as a map for Tracker.send.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields are keyed by plain names such as hitType, unlike Google Analytics, whose builders use
 * parameter keys such as &t.
 */
public class HitBuilders {

	static final String FIELD_HIT_TYPE = "hitType";
	static final String FIELD_CATEGORY = "category";
	static final String FIELD_ACTION = "action";
	static final String FIELD_SCREEN_NAME = "screenName";
	static final String FIELD_TRACKING_ID = "trackingId";

	public static class EventBuilder {

		private final Map<String, String> fields = new HashMap<String, String>();

		public EventBuilder() {
			fields.put(FIELD_HIT_TYPE, "event");
		}

		public EventBuilder setCategory(String category) {
			fields.put(FIELD_CATEGORY, category);
			return this;
		}

		public EventBuilder setAction(String action) {
			fields.put(FIELD_ACTION, action);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(fields);
		}
	}

	public static class ScreenViewBuilder {

		public Map<String, String> build() {
			Map<String, String> fields = new HashMap<String, String>();
			fields.put(FIELD_HIT_TYPE, "screenview");
			return fields;
		}
	}
}
