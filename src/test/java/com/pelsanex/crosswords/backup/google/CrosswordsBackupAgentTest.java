package com.pelsanex.crosswords.backup.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Intent;

import com.pelsanex.crosswords.TestSupport;
import com.pelsanex.crosswords.constants.Constants;
import com.pelsanex.crosswords.main.KogiCrosswordsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Backup: a parameter change (here the download receiver's) reaches the BackupManager, and the
 * agent's only helper backs up the preferences file that holds the parameters. Robolectric runs no
 * native backup code, so the helper's file group is read from the agent.
 */
@RunWith(RobolectricTestRunner.class)
public class CrosswordsBackupAgentTest {

	@Test
	public void aParameterChangeIsNotifiedAndTheAgentBacksUpTheParametersFile() throws Exception {
		TestSupport.app().sendBroadcast(new Intent(Constants.BROADCAST_CROSSWORD_DOWNLOAD_FINISHED));
		TestSupport.idle();
		assertTrue(shadowOf(new BackupManager(TestSupport.app())).isDataChanged());

		CrosswordsBackupAgent agent = Robolectric.setupBackupAgent(CrosswordsBackupAgent.class);
		Map<String, Object> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
		SharedPreferencesBackupHelper helper = (SharedPreferencesBackupHelper) helpers.values().iterator().next();
		String[] groups = ReflectionHelpers.getField(helper, "mPrefGroups");
		assertArrayEquals(new String[] { KogiCrosswordsApp.getPreferencesName() }, groups);
		String saved = new String(Files.readAllBytes(agent.getSharedPreferencesPath(groups[0]).toPath()),
				StandardCharsets.UTF_8);
		assertTrue(saved.contains("CROSSWORDS_DOWNLOAD_STATUS"));
	}
}
