/*
 * Runs the home screen. initViews loads an AdMob banner, and when the extra crossword package
 * parameter is true it detaches that banner and greys out and disables the buy button.
 * initListeners wires four buttons, each sending an analytics event before starting the game,
 * credits, buy-info or rate screen. onResume finishes the activity when its intent carries a true
 * "close" extra. Otherwise it removes the banner again if the package is enabled. Either way it
 * reports a screen view. A Flurry session spans onStart to onStop.
 */
package com.pelsanex.crosswords.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelsanex.base.KogiActivity;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.constants.Constants;
import com.pelsanex.crosswords.games.MainActivity;

public class PlayActivity extends KogiActivity {

	private AdView adBanner;
	private Button bPlay;
	private Button bCredits;
	private Button bPlayActivityBuy;
	private Button bPlayActivityRate;

	/** Default tracker to send analytical messages to Google Analytics. */
	private Tracker mTracker;

	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
		FlurryAgent.onPageView();
		super.onStart();
		Log.e("TAG", "Play activity");
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_play);

	}

	@Override
	protected void initVars() {
		// Get tracker.
		mTracker = ((KogiCrosswordsApp) getApplication()).getDefaultTracker();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// findViewById returns null when the layout has no such view, so every later use of
		// adBanner is guarded.
		this.adBanner = (AdView) this.findViewById(R.id.adBanner);

		if (this.adBanner != null) {
			this.adBanner.setBackgroundColor(Color.TRANSPARENT);
		}

		// Create an ad request.
		final AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("B61E676FE5C10A19933412BC46554328").build();
		// Start loading the ad.
		if (this.adBanner != null) {
			this.adBanner.loadAd(adRequest);
		}
		// Detaching the banner from its parent keeps it out of the layout; the null parent check
		// covers a banner that was already removed.
		if (this.getBooleanParameter(Parameters.EXTRA_CROSSWORD_PACKAGE_ENABLED, false) && this.adBanner != null) {
			// AdMob banner needs to be removed.
			ViewGroup v = (ViewGroup) this.adBanner.getParent();
			if (v != null) {
				v.removeView(this.adBanner);
			}
		}
		this.bPlay = (Button) this.findViewById(R.id.imageViewPlay);
		this.bCredits = (Button) this.findViewById(R.id.imageViewCredits);
		this.bPlayActivityBuy = (Button) this.findViewById(R.id.bPlayActivityBuy);
		this.bPlayActivityRate = (Button) this.findViewById(R.id.bPlayActivityRate);

		// The buy button gets the blocked background and grey text and is disabled, so its click
		// listener below does not fire.
		if (this.getBooleanParameter(Parameters.EXTRA_CROSSWORD_PACKAGE_ENABLED, false)) {
			this.bPlayActivityBuy.setBackgroundResource(R.drawable.play_button_blocked);
			this.bPlayActivityBuy.setTextColor(this.getResources().getColor(R.color.grayout));
			this.bPlayActivityBuy.setEnabled(false);
		}
	}

	@Override
	protected void initListeners() {
		// The buttons are looked up in initViews, which must run before this or these calls throw
		// NullPointerException.
		this.bPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory(getString(R.string.ga_screen_home))
						.setAction(getString(R.string.ga_event_home_play))
						.build());
				FlurryAgent.logEvent(Constants.FLURRY_PLAY_EVENT);
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
			}
		});
		this.bCredits.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory(getString(R.string.ga_screen_home))
						.setAction(getString(R.string.ga_event_home_credits))
						.build());
				FlurryAgent.logEvent(Constants.FLURRY_CREDITS_EVENT);
				startActivity(new Intent(getApplicationContext(), CreditsActivity.class));

			}
		});
		this.bPlayActivityBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory(getString(R.string.ga_screen_home))
						.setAction(getString(R.string.ga_event_home_buy))
						.build());
				startActivity(new Intent(getApplicationContext(), BuyInfoActivity.class));
			}
		});
		this.bPlayActivityRate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory(getString(R.string.ga_screen_home))
						.setAction(getString(R.string.ga_event_home_rate))
						.build());
				startActivity(new Intent(PlayActivity.this, RateActivity.class));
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
		super.onResume();
		// getExtras() returns null when the intent has no extras, hence the check before reading
		// "close"; a missing key reads as false.
		if ((this.getIntent().getExtras() != null) && this.getIntent().getExtras().getBoolean("close", false)) {
			this.finish();
		} else if (this.getBooleanParameter(Parameters.EXTRA_CROSSWORD_PACKAGE_ENABLED, false) && this.adBanner != null) {
			ViewGroup v = (ViewGroup) this.adBanner.getParent();
			if (v != null) {
				v.removeView(this.adBanner);
			}
		}
		// Set screen name.
		mTracker.setScreenName(getString(R.string.ga_screen_home));
		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

}
