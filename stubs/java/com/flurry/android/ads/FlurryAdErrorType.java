/*
 * Stand-in for Flurry's ad error kinds (com.flurry.android.ads.FlurryAdErrorType), reported to
 * FlurryAdInterstitialListener.onError.
 */
package com.flurry.android.ads;

public enum FlurryAdErrorType {
	/** No ad could be fetched. */
	FETCH,
	/** An ad was to be shown that had not been fetched. */
	RENDER
}
