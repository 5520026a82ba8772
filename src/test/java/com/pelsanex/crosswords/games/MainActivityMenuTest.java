/*
 * Tests MainActivity's menu and where it gets its crosswords, using Robolectric. TestSupport's
 * server and download fill the database. openMenu builds the activity, asserts that no service was
 * started and waits for MenuFragment, and the tests then read the menu's list adapter or the
 * services the app started. The last two tests work through the app's parameters and broadcasts. A
 * download-started broadcast makes a new activity show its waiting dialog instead of starting a
 * download, and the stored latest-crossword date plus the network state decide whether resuming
 * starts a refresh.
 */
package com.pelsanex.crosswords.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.TestSupport;
import com.pelsanex.crosswords.constants.Constants;
import com.pelsanex.crosswords.database.DatabaseHelper;
import com.pelsanex.crosswords.database.DbAdapter;
import com.pelsanex.crosswords.games.ws.GetCrosswordsService;
import com.pelsanex.crosswords.main.KogiCrosswordsApp;
import com.pelsanex.crosswords.main.Parameters;
import com.pelsanex.crosswords.model.Crossword;
import com.pelsanex.crosswords.util.CrosswordUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The crossword menu, MainActivity's choice of where its crosswords come from, and the daily refresh. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {

	@After
	public void tearDown() {
		TestSupport.releaseDatabase();
	}

	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContainer);
	}

	/** After a finished download MainActivity reads the menu from the database and starts no download. */
	private static ActivityController<MainActivity> openMenu() throws Exception {
		// setup runs create through resume, so the service check below sees anything started on
		// launch.
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(shadowOf(TestSupport.app()).getNextStartedService());
		TestSupport.idleUntil(() -> shown(controller.get()) instanceof MenuFragment);
		return controller;
	}

	@Test
	public void menuListsNewestFirstLabelsTodaysGreysAFinishedOneAndOpensOnlyUnfinishedOnes() throws Exception {
		TestSupport.startServer();
		TestSupport.download("get_crossword_index");
		DatabaseHelper helper = OpenHelperManager.getHelper(TestSupport.app(), DatabaseHelper.class);
		// Crossword 105 is marked finished and 108 is dated today, straight in the database,
		// before the activity reads it.
		Crossword done = helper.getCrosswordDao().queryForId(105L);
		done.setFinished(true);
		DbAdapter.updateCrossword(helper, done);
		Crossword newest = helper.getCrosswordDao().queryForId(108L);
		newest.setCrossword_date(CrosswordUtils.CROSSWORD_DATE_FORMAT.format(new Date()));
		DbAdapter.updateCrossword(helper, newest);

		MainActivity main = openMenu().get();
		ListView list = (ListView) main.findViewById(R.id.listViewCrosswords);
		ListAdapter adapter = list.getAdapter();
		// Seven crosswords, ids 108 down to 102, newest first.
		assertEquals(7, adapter.getCount());
		for (int i = 0; i < 7; i++) {
			assertEquals(108 - i, ((Crossword) adapter.getItem(i)).getCrossword_id());
		}
		// The first row, dated today, shows the today label instead of its own name.
		assertEquals(main.getString(R.string.todays_crossword_text), ((TextView) adapter.getView(0, null, list)).getText().toString());
		// Position 3 is id 105, the finished one, and position 2 is id 106.
		TextView finished = (TextView) adapter.getView(3, null, list);
		TextView open = (TextView) adapter.getView(2, null, list);
		assertEquals(main.getResources().getColor(android.R.color.darker_gray), finished.getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.menu_crossword_item_text_color), open.getCurrentTextColor());

		// A finished crossword does not open, so the menu stays.
		shadowOf(list).performItemClick(3);
		TestSupport.idle();
		assertTrue(shown(main) instanceof MenuFragment);
		shadowOf(list).performItemClick(2);
		TestSupport.idle();
		assertTrue(shown(main) instanceof GridFragment);
	}

	@Test
	public void withNoFinishedDownloadMainActivityStartsTheIndexDownloadOrWaitsForTheRunningOne() {
		KogiCrosswordsApp app = (KogiCrosswordsApp) TestSupport.app();
		// Nothing has been downloaded, so setup starts GetCrosswordsService with the index
		// command.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GetCrosswordsService.class.getName(), service.getComponent().getClassName());
		assertEquals("get_crossword_index", service.getStringExtra("command"));

		// After the started broadcast, a second activity starts no service and only shows its
		// waiting dialog.
		app.sendBroadcast(new Intent(Constants.BROADCAST_CROSSWORD_DOWNLOAD_STARTED));
		TestSupport.idle();
		MainActivity waiting = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(waiting.getDialog().isShowing());
	}

	@Test
	public void resumingTheMenuRefreshesOnlyOnlineWithTheLatestCrosswordBeforeToday() throws Exception {
		TestSupport.startServer();
		TestSupport.download("get_crossword_index");
		ActivityController<MainActivity> controller = openMenu();
		MainActivity main = controller.get();
		KogiCrosswordsApp app = (KogiCrosswordsApp) TestSupport.app();
		// The download stored the newest crossword's date; trim allows for whitespace around the
		// stored value.
		assertEquals("2026-12-08", app.getStringParameter(Parameters.LATEST_CROSSWORD_DATE, null).trim());

		// With an older stored date and a network, resuming starts the index download again and
		// shows the dialog.
		controller.pause().resume();
		Intent refresh = shadowOf(app).getNextStartedService();
		assertEquals("get_crossword_index", refresh.getStringExtra("command"));
		assertTrue(main.getDialog().isShowing());

		// With today's date stored there is nothing newer, so no service starts.
		app.setParameter(Parameters.LATEST_CROSSWORD_DATE, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		controller.pause().resume();
		assertNull(shadowOf(app).getNextStartedService());

		app.setParameter(Parameters.LATEST_CROSSWORD_DATE, "2026-12-08");
		// With no active network the refresh is skipped, even for an old date.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		controller.pause().resume();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
