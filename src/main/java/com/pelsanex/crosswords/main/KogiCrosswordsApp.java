package com.pelsanex.crosswords.main;

import android.app.backup.BackupManager;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelsanex.base.KogiApplication;
import com.pelsanex.crosswords.R;

public class KogiCrosswordsApp extends KogiApplication {

	/**
	 * The preferences file name is the inherited TAG.
	 */
	public static String getPreferencesName() {
		return TAG;
	}

	/** Default tracker to send analytical messages to Google Analytics. */
	private Tracker mTracker;

	/** Backup manager notified when app data changes. */
	private BackupManager mBackupManager;

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.pelsanex.base.KogiApplication#initParameters()
	 */
	@Override
	protected void initParameters() {
		// Uses the same Flurry key that every activity passes to onStartSession.
		FlurryAgent.init(this, getResources().getString(R.string.flurry_api_key));
	}

	private BackupManager getBackupManager() {
		// Created on first use and then reused for every data change notification.
		if (mBackupManager == null) {
			mBackupManager = new BackupManager(this);
		}
		return mBackupManager;
	}

	public void notifyAppDataChanged() {
		getBackupManager().dataChanged();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs right after super.attachBaseContext, before anything else in the app loads classes
		// that may sit in secondary dex files.
		MultiDex.install(this);
	}

	/**
	 * Gets the default {@link Tracker} for this {@link Application}.
	 * 
	 * @return tracker
	 */
	synchronized public Tracker getDefaultTracker() {
		// Synchronized, so concurrent first calls create only one tracker. Later calls return the
		// same instance.
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker(getString(R.string.ga_tracking_id));
		}
		return mTracker;
	}
}
