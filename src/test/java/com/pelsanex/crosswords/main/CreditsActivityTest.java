package com.pelsanex.crosswords.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.flurry.android.ads.FlurryAdInterstitial;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.billing.google.util.TestBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The credits screen, its site link and the interstitial shown only without the extra package. */
@RunWith(RobolectricTestRunner.class)
public class CreditsActivityTest {

	@After
	public void tearDown() {
		TestBilling.reset();
	}

	private static boolean adFetched() {
		// An ad fetch counts when a log line under FlurryAdInterstitial's tag names the
		// placeholder ad space.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FlurryAdInterstitial.class.getName())) {
			if (item.msg.contains("placeholder-flurry-ad-space")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void siteOpensTheBrowserAndTheInterstitialGoesWithThePaidPackage() {
		CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
		credits.findViewById(R.id.textViewDevelopmentUrl).performClick();
		Intent browser = shadowOf(credits).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://" + credits.getString(R.string.credits_development_url), browser.getDataString());

		// The field is read by its name, so renaming mFlurryAdInterstitial breaks this test.
		FlurryAdInterstitial ad = ReflectionHelpers.getField(credits, "mFlurryAdInterstitial");
		assertTrue(adFetched());
		assertNull((Object) ReflectionHelpers.getField(ad, "listener"));

		TestBilling.answerPaid();
		BuyInfoActivity buy = Robolectric.buildActivity(BuyInfoActivity.class).setup().get();
		((Button) buy.findViewById(R.id.bBuy)).performClick();
		// The log is cleared so adFetched reflects only the second credits screen, built after the
		// purchase.
		ShadowLog.clear();
		credits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
		// With the package bought, the screen creates no interstitial and fetches no ad.
		assertNull((Object) ReflectionHelpers.getField(credits, "mFlurryAdInterstitial"));
		assertFalse(adFetched());
	}
}
