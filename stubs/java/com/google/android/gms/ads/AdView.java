/*
 * Stand-in for the Google Play services banner (com.google.android.gms.ads.AdView), a View that
 * layouts can hold. No ad network is reachable here: loadAd logs the request and the banner stays
 * empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private static final String TAG = AdView.class.getName();

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.d(TAG, "no ad network for " + request + ", the banner stays empty");
	}
}
