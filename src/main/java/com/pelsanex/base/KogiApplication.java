package com.pelsanex.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Base application. It keeps the app's parameters in the SharedPreferences file named TAG, each
 * under its enum key's name, and lets subclasses set themselves up in initParameters().
 */
public abstract class KogiApplication extends Application {

	/** Name of the SharedPreferences file holding the parameters. */
	public static final String TAG = KogiApplication.class.getName();

	@Override
	public void onCreate() {
		super.onCreate();
		initParameters();
	}

	/**
	 * Called once from onCreate.
	 */
	protected abstract void initParameters();

	private SharedPreferences getParameters() {
		return getSharedPreferences(TAG, Context.MODE_PRIVATE);
	}

	public String getStringParameter(Enum<?> key, String defaultValue) {
		return getParameters().getString(key.name(), defaultValue);
	}

	public boolean getBooleanParameter(Enum<?> key, boolean defaultValue) {
		return getParameters().getBoolean(key.name(), defaultValue);
	}

	/**
	 * Written at once (commit), so a backup requested right after sees the new value.
	 */
	public void setParameter(Enum<?> key, String value) {
		getParameters().edit().putString(key.name(), value).commit();
	}

	public void setParameter(Enum<?> key, boolean value) {
		getParameters().edit().putBoolean(key.name(), value).commit();
	}

	/**
	 * True when the active network is connected.
	 */
	public boolean isConnectedToInternet() {
		final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
