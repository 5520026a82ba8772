/*
 * Shows the credits screen and, only when the extra crossword package parameter is false, an
 * interstitial ad that onStart fetches, the listener displays once fetched and onStop destroys.
 * initVars must run before initListeners, since the link's click handler uses the text view and
 * tracker it stores. Tapping the link sends an analytics event and opens the development URL. A
 * Flurry session spans onStart to onStop, and onResume reports a screen view.
 */
package com.pelsanex.crosswords.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelsanex.base.KogiActivity;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.constants.Constants;

public class CreditsActivity extends KogiActivity {

	/** Default tracker to send analytical messages to Google Analytics. */
	private Tracker mTracker;

	private TextView textViewDevelopmentUrl;
	/**
	 * Stays null while the extra crossword package is enabled, and onStart and onStop check for
	 * null, so those users get no ad.
	 */
	private FlurryAdInterstitial mFlurryAdInterstitial = null;

	/** Listener used to handle Flurry Intersticial Ad callbacks. */
	FlurryAdInterstitialListener interstitialAdListener = new FlurryAdInterstitialListener() {

		@Override
		public void onFetched(FlurryAdInterstitial adInterstitial) {
			// Displaying from onFetched shows the ad as soon as the fetch started in onStart
			// completes.
			adInterstitial.displayAd();
		}

		@Override
		public void onError(FlurryAdInterstitial adInterstitial, FlurryAdErrorType adErrorType, int errorCode) {
			adInterstitial.destroy();
		}

		public void onRendered(FlurryAdInterstitial adInterstitial) {
		}

		public void onDisplay(FlurryAdInterstitial adInterstitial) {
		}

		public void onClose(FlurryAdInterstitial adInterstitial) {
		}

		public void onAppExit(FlurryAdInterstitial adInterstitial) {
		}

		public void onClicked(FlurryAdInterstitial adInterstitial) {
		}

		public void onVideoCompleted(FlurryAdInterstitial adInterstitial) {
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
		FlurryAgent.onPageView();
		if (mFlurryAdInterstitial != null) {
			mFlurryAdInterstitial.fetchAd();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		if (mFlurryAdInterstitial != null) {
			mFlurryAdInterstitial.destroy();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_credits);

		// Flurry Ad initialization.
		if (!this.getBooleanParameter(Parameters.EXTRA_CROSSWORD_PACKAGE_ENABLED, false)) {
			mFlurryAdInterstitial = new FlurryAdInterstitial(this, getString(R.string.flurry_ad_space));
			mFlurryAdInterstitial.setListener(interstitialAdListener);
		}

	}

	@Override
	protected void initVars() {
		this.textViewDevelopmentUrl = (TextView) this.findViewById(R.id.textViewDevelopmentUrl);
		// Get tracker.
		mTracker = ((KogiCrosswordsApp) getApplication()).getDefaultTracker();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
	protected void initListeners() {
		// textViewDevelopmentUrl and mTracker are set in initVars; if this ran first, these calls
		// would throw NullPointerException.
		this.textViewDevelopmentUrl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory(getString(R.string.ga_screen_credits))
						.setAction(getString(R.string.ga_event_credits_web_link))
						.build());
				final Intent i = new Intent(Intent.ACTION_VIEW);
				// The URL is Constants.HTTP_SCHEMA followed by the credits_development_url string,
				// so that resource supplies everything after the scheme.
				i.setData(Uri.parse(Constants.HTTP_SCHEMA.concat(getString(R.string.credits_development_url))));
				startActivity(i);
			}
		});

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initUI() {
	}

	@Override
	protected void updateUI() {
	}

	@Override
	protected void onResume() {
		// The screen name is set before the hit is built, so the screen view is recorded under the
		// credits screen.
		super.onResume();
		// Set screen name.
		mTracker.setScreenName(getString(R.string.ga_screen_credits));
		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
