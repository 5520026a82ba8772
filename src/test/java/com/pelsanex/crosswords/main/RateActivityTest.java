/*
 * Checks the rate button. By default the market: URI for the app's package is opened with
 * ACTION_VIEW. Once only a browser resolves the web store URL and unresolved intents fail, the
 * button opens the web store address built from market_rate_secondary_path plus the package name.
 */
package com.pelsanex.crosswords.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rate button opens the store app, or the web store when no app handles market:. */
@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {

	@Test
	public void rateOpensTheMarketOrElseTheWebStore() {
		RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
		// The market URI carries the app's package name as the details id.
		String market = "market://details?id=com.pelsanex.crosswords";
		String web = rate.getString(R.string.market_rate_secondary_path) + "com.pelsanex.crosswords";
		rate.findViewById(R.id.bRate).performClick();
		Intent store = shadowOf(rate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(market, store.getDataString());

		// Now only a browser handles the web store: market: has no handler.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.Main";
		browser.activityInfo.applicationInfo = new ApplicationInfo();
		browser.activityInfo.applicationInfo.packageName = "browser";
		shadowOf(rate.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		// With checkActivities(true), startActivity throws for an intent no activity resolves. The
		// market: intent now fails, and the screen must fall back to the web URL.
		shadowOf(TestSupport.app()).checkActivities(true);
		rate.findViewById(R.id.bRate).performClick();
		assertEquals(web, shadowOf(rate).getNextStartedActivity().getDataString());
	}
}
