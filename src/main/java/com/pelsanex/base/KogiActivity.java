package com.pelsanex.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Base activity. Once the subclass's onCreate has set its layout, the hooks run once, in this
 * order: initVars, initViews, initListeners, initData, initUI and updateUI. This happens in
 * onPostCreate, so before onResume.
 */
public abstract class KogiActivity extends FragmentActivity {

	protected static final String TAG = KogiActivity.class.getName();

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initVars();
		initViews(savedInstanceState);
		initListeners();
		initData();
		initUI();
		updateUI();
	}

	protected abstract void initVars();

	protected abstract void initViews(Bundle savedInstanceState);

	protected abstract void initListeners();

	protected abstract void initData();

	protected void initUI() {
	}

	protected void updateUI() {
	}

	private KogiApplication getKogiApplication() {
		return (KogiApplication) getApplication();
	}

	public boolean getBooleanParameter(Enum<?> key, boolean defaultValue) {
		return getKogiApplication().getBooleanParameter(key, defaultValue);
	}

	public String getStringParameter(Enum<?> key, String defaultValue) {
		return getKogiApplication().getStringParameter(key, defaultValue);
	}

	public void setParameter(Enum<?> key, boolean value) {
		getKogiApplication().setParameter(key, value);
	}

	public void setParameter(Enum<?> key, String value) {
		getKogiApplication().setParameter(key, value);
	}

	/**
	 * Replaces the container's fragment and adds the step to the back stack, so Back returns to
	 * the previous fragment.
	 */
	public void navigateTo(Fragment fragment, int containerId) {
		getSupportFragmentManager().beginTransaction()
				.replace(containerId, fragment)
				.addToBackStack(null)
				.commit();
	}

	/**
	 * Empties the back stack, then replaces the container's fragment without adding the step, so
	 * Back leaves the activity.
	 */
	public void navigateClearingStackTo(Fragment fragment, int containerId) {
		final FragmentManager fm = getSupportFragmentManager();
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fm.beginTransaction()
				.replace(containerId, fragment)
				.commit();
	}
}
