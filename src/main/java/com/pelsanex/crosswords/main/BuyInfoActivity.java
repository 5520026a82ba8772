/*
 * Screen that offers the extra crossword package. Its buy button logs Flurry and Google Analytics
 * events, then starts the Play purchase flow through the billing helper inherited from
 * BaseBillingActivity, whose purchase listener handles the outcome. A Flurry session starts in
 * onStart, and the screen view is reported to Analytics on each resume.
 */
package com.pelsanex.crosswords.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.constants.Constants;

public class BuyInfoActivity extends BaseBillingActivity {
	
	private Button bBuy;
	/**
	 * Separate from the base class's private tracker, although both hold the application's default
	 * tracker.
	 */
	private Tracker mTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_info_activity);
	}		
	
	@Override
	protected void initVars() {
		// Calling super first starts the billing setup that buyCrosswordPack later relies on.
		super.initVars();
		mTracker = ((KogiCrosswordsApp)getApplication()).getDefaultTracker();
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		bBuy = (Button) findViewById(R.id.bBuy);
	}
	
	@Override
	protected void initListeners() {		
		bBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				FlurryAgent.logEvent(Constants.FLURRY_BUY_EVENT);
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory(getString(R.string.ga_screen_buy))
				.setAction(getString(R.string.ga_event_buy_buy))
				.build());
				
				buyCrosswordPack();
			}
		});
	}
	
	@Override
	protected void initData() {}
		
	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
		FlurryAgent.onPageView();
		super.onStart();
	}		

	private void buyCrosswordPack() {		
		// The empty developer payload is what verifyDeveloperPayload requires. The result returns
		// through onActivityResult under RC_REQUEST.
		getIaHelper().launchPurchaseFlow(this, Constants.EXTRA_CROSSWORD_PACKAGE_ID, BaseBillingActivity.RC_REQUEST, 
				this.getPurchaseFinishedListener(), "");
	}		

	@Override
	protected void onResume() {
		super.onResume();
		mTracker.setScreenName(getString(R.string.ga_screen_buy));
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

}
