/*
 * Stand-in for a Flurry interstitial ad (com.flurry.android.ads.FlurryAdInterstitial). No ad
 * network is reachable here: fetchAd reports that no ad came through the listener's onError, so
 * the caller's own error path runs.
 */
package com.flurry.android.ads;

import android.content.Context;
import android.util.Log;

public class FlurryAdInterstitial {

	private static final String TAG = FlurryAdInterstitial.class.getName();

	/** Error code passed to onError: no ad network can be reached. */
	static final int ERROR_NO_AD_NETWORK = 1;

	private final String adSpace;
	private FlurryAdInterstitialListener listener;

	public FlurryAdInterstitial(Context context, String adSpace) {
		this.adSpace = adSpace;
	}

	public void setListener(FlurryAdInterstitialListener listener) {
		this.listener = listener;
	}

	public void fetchAd() {
		Log.d(TAG, "no ad network for ad space " + adSpace);
		if (listener != null) {
			listener.onError(this, FlurryAdErrorType.FETCH, ERROR_NO_AD_NETWORK);
		}
	}

	public void displayAd() {
		// Nothing is ever fetched, so there is nothing to show.
		if (listener != null) {
			listener.onError(this, FlurryAdErrorType.RENDER, ERROR_NO_AD_NETWORK);
		}
	}

	public void destroy() {
		listener = null;
	}
}
