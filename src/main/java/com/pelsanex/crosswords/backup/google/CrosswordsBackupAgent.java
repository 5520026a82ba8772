/*
 * Backs up the app's shared preferences with the Android backup service, registering one
 * preferences helper keyed by the preferences file name when the agent is created.
 */
package com.pelsanex.crosswords.backup.google;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import com.pelsanex.crosswords.main.KogiCrosswordsApp;

public class CrosswordsBackupAgent extends BackupAgentHelper {

	@Override
	public void onCreate() {
		String preferencesName = KogiCrosswordsApp.getPreferencesName();
		SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, preferencesName);
		addHelper(preferencesName, helper);
	}
}
