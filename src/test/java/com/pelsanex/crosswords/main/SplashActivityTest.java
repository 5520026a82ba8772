/*
 * Runs the launcher activity as Android would and follows it to the home screen. Setup starts the
 * index download, which is run against the test server and must store seven crosswords. The intro
 * video is then loaded, its completion is signalled, and the splash finishes after starting
 * PlayActivity. That PlayActivity is built from the same intent to check that it sets up.
 */
package com.pelsanex.crosswords.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.TestSupport;
import com.pelsanex.crosswords.constants.Constants;
import com.pelsanex.crosswords.database.DatabaseHelper;
import com.pelsanex.crosswords.database.DbAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/** The start: the launcher activity as Android runs it, ending on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@After
	public void tearDown() {
		TestSupport.releaseDatabase();
	}

	@Test
	public void launchDownloadsTheIndexPlaysTheIntroAndOpensTheHomeScreen() throws Exception {
		TestSupport.startServer();
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();

		// runStartedService returns the intent it ran; the splash asks for "get_crossword_index".
		Intent service = TestSupport.runStartedService();
		assertEquals("get_crossword_index", service.getStringExtra("command"));
		assertEquals(Constants.BROADCAST_CROSSWORD_DOWNLOAD_FINISHED,
				((KogiCrosswordsApp) TestSupport.app()).getStringParameter(Parameters.CROSSWORDS_DOWNLOAD_STATUS, null));
		// The first stored package holds seven crosswords, the same count the service test
		// expects.
		assertEquals(7, DbAdapter.getCrosswordPackagesOnDb(OpenHelperManager.getHelper(splash, DatabaseHelper.class))
				.get(0).getCrosswords().size());

		final ShadowVideoView video = shadowOf((VideoView) splash.findViewById(R.id.videoViewIntro));
		// The video URI is set after setup, so the looper is idled until it appears.
		TestSupport.idleUntil(() -> video.getVideoURIString() != null);
		// The URI ends with "/" and the raw resource id of the intro video.
		assertTrue(video.getVideoURIString().endsWith("/" + R.raw.intro_video));
		// The completion listener is called directly to mark the end of playback, which starts
		// PlayActivity and finishes the splash.
		video.getOnCompletionListener().onCompletion(null);

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The intent the splash sent is used to build PlayActivity, so the screen is set up with
		// exactly what it would receive.
		Robolectric.buildActivity(PlayActivity.class, next).setup();
	}
}
