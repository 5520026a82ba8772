/*
 * Exercises the purchase screen with the TestBilling double, which a test configures before
 * building the activity and tearDown resets. Results are read only from side effects: the
 * EXTRA_CROSSWORD_PACKAGE_ENABLED parameter, Tracker log lines, started services and activities,
 * the notification and the toast. The tests cover an unpaid purchase, a failed billing setup, a
 * paid purchase, and purchases rejected for their product id or developer payload.
 */
package com.pelsanex.crosswords.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.Tracker;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.TestSupport;
import com.pelsanex.crosswords.billing.google.util.IabHelper;
import com.pelsanex.crosswords.billing.google.util.TestBilling;
import com.pelsanex.crosswords.games.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Buying the extra package, and the checks a purchase must pass. */
@RunWith(RobolectricTestRunner.class)
public class BuyInfoActivityTest {

	@After
	public void tearDown() {
		TestBilling.reset();
	}

	private static boolean enabled() {
		// Defaults to false, so a parameter that was never written counts as not bought.
		return ((KogiCrosswordsApp) TestSupport.app()).getBooleanParameter(Parameters.EXTRA_CROSSWORD_PACKAGE_ENABLED, false);
	}

	/**
	 * A Tracker event counts as sent when any log line under the Tracker class's tag contains
	 * "action=" followed by the action text.
	 */
	private static boolean tracked(String action) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Tracker.class.getName())) {
			if (item.msg.contains("action=" + action)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds and fully sets up the screen, then taps Buy. The outcome depends on what TestBilling
	 * was told to answer beforehand.
	 */
	private static BuyInfoActivity buy() {
		BuyInfoActivity buy = Robolectric.buildActivity(BuyInfoActivity.class).setup().get();
		buy.findViewById(R.id.bBuy).performClick();
		return buy;
	}

	@Test
	public void unpaidPurchaseEndsCancelled() {
		// With no paid answer set, the flow ends cancelled: the package stays disabled, and no
		// service or activity is started.
		BuyInfoActivity buy = buy();
		assertFalse(enabled());
		assertTrue(tracked("Transaction canceled"));
		assertNull(shadowOf(TestSupport.app()).getNextStartedService());
		assertNull(shadowOf(buy).getNextStartedActivity());
	}

	@Test
	public void failedSetupShowsBillingUnavailable() {
		// The failure is set before the activity is built so that its billing setup sees it.
		// Idling lets the billing-unavailable dialog appear.
		TestBilling.failSetup();
		BuyInfoActivity buy = Robolectric.buildActivity(BuyInfoActivity.class).setup().get();
		TestSupport.idle();
		assertEquals(buy.getString(R.string.menu_purchase_crosswords_dialog_title_billing_unavailable),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void paidPurchaseEnablesThePackageDownloadsItAndOpensTheMenu() {
		TestBilling.answerPaid();
		BuyInfoActivity buy = buy();
		assertTrue(enabled());
		assertTrue(tracked("Transaction successful"));
		// The paid purchase starts the service with command "get_extra_crossword_index" to
		// download the extra package's index.
		assertEquals("get_extra_crossword_index", shadowOf(TestSupport.app()).getNextStartedService().getStringExtra("command"));
		String success = buy.getString(R.string.menu_purchase_crosswords_dialog_message_success);
		// The success text appears twice: in the notification with id 1 and in the toast.
		// MainActivity is then opened.
		Notification notification = shadowOf((NotificationManager) buy.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(success, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(success, ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void purchasesOfAnotherProductOrWithAnotherPayloadAreIgnored() {
		TestBilling.answerPaid();
		BuyInfoActivity buy = Robolectric.buildActivity(BuyInfoActivity.class).setup().get();
		// Flows are launched directly on the helper so the product id and payload can be chosen.
		IabHelper helper = buy.getIaHelper();
		// One flow uses a foreign product with an empty payload, the other the right product with
		// payload "other". Neither may enable the package.
		helper.launchPurchaseFlow(buy, "other_pack", BaseBillingActivity.RC_REQUEST, buy.getPurchaseFinishedListener(), "");
		helper.launchPurchaseFlow(buy, "crossword_pack001", BaseBillingActivity.RC_REQUEST, buy.getPurchaseFinishedListener(), "other");
		// The owned purchase with the other payload is not consumed when the purchases change either.
		buy.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		TestSupport.idle();
		assertFalse(enabled());
		assertNull(shadowOf(TestSupport.app()).getNextStartedService());
		assertNull(shadowOf(buy).getNextStartedActivity());

		// An owned purchase with the app's payload is consumed once the purchases change.
		buy = Robolectric.buildActivity(BuyInfoActivity.class).setup().get();
		// A new screen with a listener that does nothing. Enabling can then come only from the
		// PURCHASES_UPDATED handling, which consumes the owned purchase with the empty payload.
		buy.getIaHelper().launchPurchaseFlow(buy, "crossword_pack001", BaseBillingActivity.RC_REQUEST, (result, purchase) -> { }, "");
		buy.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		TestSupport.idle();
		assertTrue(enabled());
		assertEquals("get_extra_crossword_index", shadowOf(TestSupport.app()).getNextStartedService().getStringExtra("command"));
	}
}
