/*
 * Checks the home screen. Each of four buttons must start its own activity, and the ad banner is
 * present while nothing is bought. After a paid purchase through BuyInfoActivity, a newly built
 * home screen has no banner view and a disabled Buy button. tearDown resets billing and releases
 * the database.
 */
package com.pelsanex.crosswords.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.TestSupport;
import com.pelsanex.crosswords.billing.google.util.TestBilling;
import com.pelsanex.crosswords.games.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen: each button opens its screen; once the extra package is bought, no banner and no Buy. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

	@After
	public void tearDown() {
		TestBilling.reset();
		TestSupport.releaseDatabase();
	}

	@Test
	public void buttonsOpenTheirScreensAndABoughtPackageRemovesBannerAndBuy() {
		Application app = TestSupport.app();
		PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
		// The two arrays are parallel: the i-th button must start the i-th activity.
		// getNextStartedActivity takes one intent off the queue per tap, so the order must match.
		int[] buttons = { R.id.imageViewPlay, R.id.imageViewCredits, R.id.bPlayActivityBuy, R.id.bPlayActivityRate };
		Class<?>[] screens = { MainActivity.class, CreditsActivity.class, BuyInfoActivity.class, RateActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			play.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		assertNotNull(play.findViewById(R.id.adBanner));

		TestBilling.answerPaid();
		BuyInfoActivity buy = Robolectric.buildActivity(BuyInfoActivity.class).setup().get();
		buy.findViewById(R.id.bBuy).performClick();
		// Idling lets the purchase's queued work finish before the state is read again.
		TestSupport.idle();

		// A new PlayActivity is built for the bought state, and banner and Buy are checked on that
		// instance.
		PlayActivity bought = Robolectric.buildActivity(PlayActivity.class).setup().get();
		assertNull(bought.findViewById(R.id.adBanner));
		assertFalse(bought.findViewById(R.id.bPlayActivityBuy).isEnabled());
	}
}
