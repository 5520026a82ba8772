/*
 * Tests the extra-package flow with Robolectric, against TestSupport's server and the TestBilling
 * stub. buyPaid sets a paid answer, clicks Buy in BuyInfoActivity and returns the MainActivity
 * intent that this starts; built from that intent, MainActivity runs the extra index download and
 * shows the premium menu. The second test follows the menu's buy button through three stages:
 * buying, checking purchases, then opening the stored extras. tearDown resets TestBilling and
 * releases the database after each test.
 */
package com.pelsanex.crosswords.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.TestSupport;
import com.pelsanex.crosswords.billing.google.util.TestBilling;
import com.pelsanex.crosswords.main.BuyInfoActivity;
import com.pelsanex.crosswords.model.CrosswordPackage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/** The extra packages, bought, downloaded and opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class PremiumPackagesMenuFragmentTest {

	@Before
	public void setUp() throws Exception {
		// Every test needs the server, both for the crossword downloads and for the extra index.
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		TestBilling.reset();
		TestSupport.releaseDatabase();
	}

	private static Fragment current(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContainer);
	}

	/** Buys the package as the player does; returns the MainActivity intent the purchase starts. */
	private static Intent buyPaid() {
		// Sets the stub's answer to paid before Buy is clicked.
		TestBilling.answerPaid();
		BuyInfoActivity buy = Robolectric.buildActivity(BuyInfoActivity.class).setup().get();
		buy.findViewById(R.id.bBuy).performClick();
		// The activity that Buy starts is MainActivity; the first test passes this intent to
		// buildActivity.
		return shadowOf(buy).getNextStartedActivity();
	}

	private static MainActivity menu() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.idleUntil(() -> current(main) instanceof MenuFragment);
		return main;
	}

	@Test
	public void boughtPackageIsDownloadedListedAndOpened() throws Exception {
		// Built from the purchase intent, MainActivity starts the extra index download, which
		// TestSupport runs here.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, buyPaid()).setup().get();
		assertEquals("get_extra_crossword_index", TestSupport.runStartedService().getStringExtra("command"));

		PremiumPackagesMenuFragment premium = (PremiumPackagesMenuFragment) current(main);
		// Unchecked cast: the fragment's argument is the serializable package list.
		ArrayList<CrosswordPackage> packages = (ArrayList<CrosswordPackage>) premium.getArguments().getSerializable("crossword_packages");
		assertEquals(1, packages.size());
		assertEquals("Bonus pack", packages.get(0).getPackage_name());
		ListView list = (ListView) main.findViewById(R.id.listViewCrosswords);
		// every extra crossword, the future-dated one too
		assertEquals(4, list.getAdapter().getCount());
		// Newest first: Bonus 4 is at the top and Bonus 1 at position 3.
		assertEquals("Bonus 4", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertEquals("Bonus 1", ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		TestSupport.idle();
		assertTrue(current(main) instanceof GridFragment);
	}

	@Test
	public void menuButtonBuysUntilThePackageIsEnabledThenOpensTheStoredExtras() throws Exception {
		TestSupport.download("get_crossword_index");
		MainActivity main = menu();
		Button button = (Button) main.findViewById(R.id.bMenuBuy10);
		// Before the purchase, the button offers to buy.
		assertEquals(main.getString(R.string.buy_packages_10), button.getText().toString());
		button.performClick();
		assertEquals(BuyInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The intent from this purchase is not used. A plain MainActivity is built instead, so its
		// button shows the check-purchased text.
		buyPaid();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.idleUntil(() -> current(controller.get()) instanceof MenuFragment);
		main = controller.get();
		button = (Button) main.findViewById(R.id.bMenuBuy10);
		assertEquals(main.getString(R.string.menu_check_purchased_crosswords), button.getText().toString());
		// The extras have not been downloaded yet, so this click ends in a dialog with the
		// download error title.
		button.performClick();
		TestSupport.idleUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("dialog") != null);
		assertEquals(main.getString(R.string.downloading_games_error_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Closed while the stored extras load: the late result finds no activity and is dropped.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		button.performClick();
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The activity is taken down right after the second click, and the idle must then run
		// without it.
		controller.pause().stop().destroy();
		TestSupport.idle();

		// Once the started service has run, a fresh menu's button opens the premium list with all
		// four extras.
		TestSupport.runStartedService();
		final MainActivity main2 = menu();
		main2.findViewById(R.id.bMenuBuy10).performClick();
		TestSupport.idleUntil(() -> current(main2) instanceof PremiumPackagesMenuFragment);
		assertEquals(4, ((ListView) main2.findViewById(R.id.listViewCrosswords)).getAdapter().getCount());
	}
}
