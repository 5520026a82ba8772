/*
 * Drives MainActivity end to end against the test server. Building the activity starts the
 * download service, and TestSupport.runStartedService runs it. The test then reads the broadcasts
 * sent, the stored status parameter and the database. The first test checks the success path: the
 * broadcast order, the seven stored crosswords, and the menu fragment replacing the progress
 * dialog. The second stops the server to check the failure path and restarts it in finally, so the
 * server runs again for the tests after it.
 */
package com.pelsanex.crosswords.games.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.TestSupport;
import com.pelsanex.crosswords.constants.Constants;
import com.pelsanex.crosswords.database.DatabaseHelper;
import com.pelsanex.crosswords.database.DbAdapter;
import com.pelsanex.crosswords.games.MainActivity;
import com.pelsanex.crosswords.games.MenuFragment;
import com.pelsanex.crosswords.main.KogiCrosswordsApp;
import com.pelsanex.crosswords.main.Parameters;
import com.pelsanex.crosswords.model.Crossword;
import com.pelsanex.crosswords.model.CrosswordPackage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The download as an open MainActivity starts it: the service, its broadcasts, the receiver and the menu. */
@RunWith(RobolectricTestRunner.class)
public class GetCrosswordsServiceTest {

	@After
	public void tearDown() {
		// Runs after each test so the ORMLite helper obtained by stored() is let go before the
		// next test opens the database.
		TestSupport.releaseDatabase();
	}

	/**
	 * Reads the packages back from the database through an ORMLite helper for the application
	 * context, so the checks see what the service stored.
	 */
	private static List<CrosswordPackage> stored() throws Exception {
		return DbAdapter.getCrosswordPackagesOnDb(OpenHelperManager.getHelper(TestSupport.app(), DatabaseHelper.class));
	}

	@Test
	public void downloadStoresTheSevenNewestPastCrosswordsAndShowsTheMenu() throws Exception {
		TestSupport.startServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.getDialog().isShowing());
		TestSupport.runStartedService();

		List<String> actions = new ArrayList<String>();
		// Status-update broadcasts are dropped by action so only the lifecycle actions are
		// counted: STARTED first, ONGOING second to last and FINISHED last.
		for (Intent sent : shadowOf(TestSupport.app()).getBroadcastIntents()) {
			if (!Parameters.CROSSWORDS_DOWNLOAD_STATUS.toString().equals(sent.getAction())) {
				actions.add(sent.getAction());
			}
		}
		assertEquals(9, actions.size());
		assertEquals(Constants.BROADCAST_CROSSWORD_DOWNLOAD_STARTED, actions.get(0));
		assertEquals(Constants.BROADCAST_CROSSWORD_DOWNLOAD_ONGOING, actions.get(7));
		assertEquals(Constants.BROADCAST_CROSSWORD_DOWNLOAD_FINISHED, actions.get(8));
		// The status parameter keeps the last lifecycle action, so FINISHED here shows the run
		// ended normally and not in error.
		assertEquals(Constants.BROADCAST_CROSSWORD_DOWNLOAD_FINISHED, ((KogiCrosswordsApp) TestSupport.app())
				.getStringParameter(Parameters.CROSSWORDS_DOWNLOAD_STATUS, null));

		// 109 lies in the future and is skipped without using up one of the seven; 101 is the eighth.
		List<Long> ids = new ArrayList<Long>();
		// Only the first stored package is read, and each of its crosswords must have six clues.
		for (Crossword c : stored().get(0).getCrosswords()) {
			ids.add(c.getCrossword_id());
			assertEquals(6, c.getClues().size());
		}
		// Sorting makes the check independent of the order the database returns the rows in.
		java.util.Collections.sort(ids);
		assertEquals("[102, 103, 104, 105, 106, 107, 108]", ids.toString());

		// Idling lets the queued UI work run before the dialog and the fragment in
		// frameLayoutContainer are checked.
		TestSupport.idle();
		assertFalse(main.getDialog().isShowing());
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContainer);
		assertTrue(shown instanceof MenuFragment);
	}

	@Test
	public void withTheServerUnreachableNothingIsStoredAndTheErrorDialogsOkLeaves() throws Exception {
		// The server is stopped before the activity is built, so the service's first request
		// already fails.
		TestSupport.stopServer();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			TestSupport.runStartedService();
			assertTrue(stored().isEmpty());

			// The failure shows an alert dialog with the download-error title; tapping OK and
			// idling must finish MainActivity.
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(error.isShowing());
			assertEquals(main.getString(R.string.downloading_games_error_title), shadowOf(error).getTitle());
			error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.idle();
			assertTrue(main.isFinishing());
		} finally {
			TestSupport.startServer();
		}
	}
}
