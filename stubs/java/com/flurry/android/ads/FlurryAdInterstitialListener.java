/*
 * Stand-in for Flurry's interstitial ad listener (com.flurry.android.ads.FlurryAdInterstitialListener).
 */
package com.flurry.android.ads;

public interface FlurryAdInterstitialListener {

	void onFetched(FlurryAdInterstitial adInterstitial);

	void onError(FlurryAdInterstitial adInterstitial, FlurryAdErrorType adErrorType, int errorCode);
}
