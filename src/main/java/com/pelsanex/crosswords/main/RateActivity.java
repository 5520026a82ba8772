/*
 * Shows a rate prompt whose button logs a Flurry event and an analytics event. It then opens a
 * view intent for a URI made by appending the package name to market_rate_primary_path, and falls
 * back to market_rate_secondary_path when no activity can handle the first URI. The tracker from
 * initVars and the button from initViews are both needed before initListeners runs.
 */
package com.pelsanex.crosswords.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelsanex.base.KogiActivity;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.constants.Constants;

public class RateActivity extends KogiActivity {
	
	private Button bRate;
	/** Default tracker to send analytical messages to Google Analytics. */
	private Tracker mTracker;

	@Override
	protected void initVars() {
		// Get tracker.
		mTracker = ((KogiCrosswordsApp) getApplication()).getDefaultTracker();
	}

	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
		FlurryAgent.onPageView();
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_activity);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		this.bRate = (Button) this.findViewById(R.id.bRate);
	}

	@Override
	protected void initListeners() {
		this.bRate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent(Constants.FLURRY_RATE);
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory(getString(R.string.ga_screen_rate))
						.setAction(getString(R.string.ga_event_rate_rate))
						.build());
				final String appPackageName = getPackageName();
				try {
					// The package name is appended directly, so each path string must end exactly
					// where the package id belongs.
					RateActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RateActivity.this.getString(R.string.market_rate_primary_path) + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					RateActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RateActivity.this.getString(R.string.market_rate_secondary_path) + appPackageName)));
				}
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set screen name.
		mTracker.setScreenName(getString(R.string.ga_screen_rate));
		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
