package com.pelsanex.crosswords;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelsanex.crosswords.games.ws.GetCrosswordsService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.concurrent.Callable;

import stubserver.CrosswordServer;

/**
 * Steps the tests share: the stand-in crossword server on the port the resources name, the started
 * download service run as the system would, and ORMLite's static helper released between tests.
 */
public final class TestSupport {

	private static CrosswordServer server;

	private TestSupport() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the crossword server once for the whole run. */
	public static void startServer() throws Exception {
		if (server == null) {
			server = CrosswordServer.start(new URL(app().getString(R.string.crossword_index)).getPort());
		}
	}

	/** Stops the crossword server, so a download finds it unreachable; startServer() starts it again. */
	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Runs the next started service intent (GetCrosswordsService) and delivers its broadcasts. */
	public static Intent runStartedService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		run(intent);
		return intent;
	}

	/** Runs the download service with a command, as MainActivity or the splash would start it. */
	public static void download(String command) {
		run(new Intent(app(), GetCrosswordsService.class).putExtra("command", command));
	}

	private static void run(Intent intent) {
		Robolectric.buildIntentService(GetCrosswordsService.class, intent).create().handleIntent();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (AsyncTasks run on background threads). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			Thread.sleep(10);
			idle();
		}
	}

	/** Releases the helper that ORMLite keeps statically, so no rows leak into the next test. */
	public static void releaseDatabase() {
		OpenHelperManager.releaseHelper();
		OpenHelperManager.setHelper(null);
	}
}
