/*
 * Base activity that wires Google Play in-app billing for the extra crossword package. initVars
 * starts IabHelper setup; when setup succeeds, it registers a receiver for purchase updates and
 * queries the inventory. An owned, verified extra-package purchase is consumed, and a successful
 * consumption starts GetCrosswordsService with the extra-index command and sets the enabled flag.
 * Subclasses launch the purchase flow through getIaHelper and getPurchaseFinishedListener. The
 * purchase callback also consumes the item, records analytics and notifies the user. onDestroy
 * unregisters the receiver and disposes the helper, and the callbacks detect the disposal through
 * the null field.
 */
package com.pelsanex.crosswords.main;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelsanex.base.KogiActivity;
import com.pelsanex.crosswords.R;
import com.pelsanex.crosswords.billing.google.util.IabBroadcastReceiver;
import com.pelsanex.crosswords.billing.google.util.IabHelper;
import com.pelsanex.crosswords.billing.google.util.IabResult;
import com.pelsanex.crosswords.billing.google.util.Inventory;
import com.pelsanex.crosswords.billing.google.util.Purchase;
import com.pelsanex.crosswords.constants.Constants;
import com.pelsanex.crosswords.games.MainActivity;
import com.pelsanex.crosswords.games.dialogs.GenericDialogFragment;
import com.pelsanex.crosswords.games.ws.GetCrosswordsService;

public class BaseBillingActivity extends KogiActivity implements IabBroadcastReceiver.IabBroadcastListener {

	private IabHelper mHelper;
	private final String BASE64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * Request code passed to launchPurchaseFlow, so the purchase result arriving in
	 * onActivityResult can be routed to IabHelper.
	 */
	public static final int RC_REQUEST = 10001;
	private Tracker mTracker;
	private IabBroadcastReceiver mBroadcastReceiver;
	/**
	 * In-memory copy of the persisted EXTRA_CROSSWORD_PACKAGE_ENABLED parameter; it is loaded in
	 * initVars and set to true together with the parameter.
	 */
	private boolean mExtraCrosswordPackagesEnabled;
	
	@Override
	protected void initVars() {
		mTracker = ((KogiCrosswordsApp)getApplication()).getDefaultTracker();
		mExtraCrosswordPackagesEnabled = getBooleanParameter(Parameters.EXTRA_CROSSWORD_PACKAGE_ENABLED, false);
		
		mHelper = new IabHelper(this, BASE64_ENCODED_PUBLIC_KEY);
		// Setup is asynchronous. The receiver and the inventory query are created only in the
		// success branch, so a failed setup leaves mBroadcastReceiver null and onDestroy skips
		// unregistering it.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {			
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {					
					showDialog(getString(R.string.menu_purchase_crosswords_dialog_title_billing_unavailable),
							getString(R.string.menu_purchase_crosswords_dialog_message_billing_unavailable), 3);					
				} else {
					if (mHelper == null) return; // If the object is already disposed						 

					mBroadcastReceiver = new IabBroadcastReceiver(BaseBillingActivity.this);
					IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
					registerReceiver(mBroadcastReceiver, broadcastFilter);

					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});
	}
	
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (mHelper == null || result.isFailure()) return; // If the object is already disposed
				
			// Any still-owned extra-package purchase is consumed here, and the consume callback
			// then starts the extra download.
			Purchase crosswordsPurchase = inventory.getPurchase(Constants.EXTRA_CROSSWORD_PACKAGE_ID);			
			if (crosswordsPurchase != null && verifyDeveloperPayload(crosswordsPurchase)) {
				mHelper.consumeAsync(inventory.getPurchase(Constants.EXTRA_CROSSWORD_PACKAGE_ID), mConsumeFinishedListener);
			}
		}
	};

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Pass on the activity result to the helper for handling
		if (getIaHelper() != null && !getIaHelper().handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		super.onDestroy();

		// very important:
		if (mBroadcastReceiver != null) {
			// The null check matters because registration happens only after successful setup, and
			// unregistering a receiver that was never registered throws IllegalArgumentException.
			unregisterReceiver(mBroadcastReceiver);
		}
		
		// very important:
		if (mHelper != null) {
			mHelper.dispose();
			// The listeners check this null field, so callbacks that arrive after destruction
			// return early.
			mHelper = null;
		}
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {		
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (getIaHelper() == null) return;	// If the object is already disposed												
			// A failed purchase, including one the user cancels, is only recorded as a
			// canceled-transaction analytics event.
			if (result.isFailure()) {							
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory(getString(R.string.ga_event_buy_buy))
				.setAction(getString(R.string.ga_event_buy_transaction_canceled))
				.build());
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				// TODO: Notify the user
				return;
			}
			// Only the extra crossword package SKU is handled; purchases of other SKUs are left
			// untouched.
			if (!purchase.getSku().equals(Constants.EXTRA_CROSSWORD_PACKAGE_ID)) return;

			// give user access to premium content and update the UI
			getIaHelper().consumeAsync(purchase, getConsumeFinishedListener());

			mTracker.send(new HitBuilders.EventBuilder()
			.setCategory(getString(R.string.ga_event_buy_buy))
			.setAction(getString(R.string.ga_event_buy_transaction_successful))
			.build());

			showCrosswordPurchaseSuccessNotification();
			Toast.makeText(BaseBillingActivity.this, R.string.menu_purchase_crosswords_dialog_message_success, Toast.LENGTH_LONG).show();
			// The flag is persisted at once, before consumption finishes; the consume callback
			// sets it again and starts the download.
			setParameter(Parameters.EXTRA_CROSSWORD_PACKAGE_ENABLED, mExtraCrosswordPackagesEnabled = true);
			((KogiCrosswordsApp)getApplicationContext()).notifyAppDataChanged();
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
		}
	};	

	// Callback for when a consumption is finished
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {		
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// The extra download starts only after a successful consumption.
			if (mHelper == null || !result.isSuccess()) return; // If the object is already disposed						
			downloadExtraPackages();
			setParameter(Parameters.EXTRA_CROSSWORD_PACKAGE_ENABLED, mExtraCrosswordPackagesEnabled = true);
		}
	};

	
	/**
	 * IabBroadcastReceiver calls this when Play reports changed purchases; re-querying runs the
	 * same consume path as at startup.
	 */
	@Override
	public void receivedBroadcast() {
		// Received a broadcast notification that the inventory of items has changed
		mHelper.queryInventoryAsync(mGotInventoryListener);					
	}
	
	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		// Accepts only an empty payload, which matches the empty string that BuyInfoActivity
		// passes to launchPurchaseFlow. A purchase with any other payload is neither consumed nor
		// unlocked.
		String payload = p.getDeveloperPayload();
		return payload.equals("");
	}
	
	public void showDialog(String title, String message, int exitAction) {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.
		DialogFragment newFragment = GenericDialogFragment.newInstance(title, message, exitAction);
		newFragment.show(getSupportFragmentManager(), "dialog");
	}
	
	public void showCrosswordPurchaseSuccessNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setAutoCancel(true);
		builder.setOngoing(false);
		builder.setSmallIcon(R.drawable.ic_notification);
		builder.setContentTitle(getString(R.string.app_name));
		builder.setContentText(getString(R.string.menu_purchase_crosswords_dialog_message_success));
		TaskStackBuilder tsb = TaskStackBuilder.create(this);
		// Back stack for the notification: MainActivity sits on top of a restarted task rooted at
		// PlayActivity, so pressing back from MainActivity leads to PlayActivity.
		Intent[] intents = {
				Intent.makeRestartActivityTask(new ComponentName(this, PlayActivity.class)),				
				new Intent(this, MainActivity.class),				
		};
		for (Intent intent : intents) tsb.addNextIntent(intent);
		builder.setContentIntent(tsb.getPendingIntent(0, Intent.FLAG_ACTIVITY_NEW_TASK));
		// Because the notification id is fixed, a later purchase replaces this notification
		// instead of adding another.
		nm.notify(Constants.PURCHASE_NOTIFICATION_ID, builder.build());
	}
	
	/**
	 * Runs the extra-index download in GetCrosswordsService; its progress comes back only as
	 * broadcasts.
	 */
	public void downloadExtraPackages() {
		Intent getCrosswordsIntent = new Intent(getApplicationContext(), GetCrosswordsService.class);
		getCrosswordsIntent.putExtra("command", Constants.COMMAND_GET_EXTRA_CROSSWORD_INDEX);
		startService(getCrosswordsIntent);		
	}

	/**
	 * Null before initVars and after onDestroy; onActivityResult and the purchase listener check
	 * for that.
	 */
	public IabHelper getIaHelper() {
		return mHelper;
	}
	
	public IabHelper.OnConsumeFinishedListener getConsumeFinishedListener() {
		return mConsumeFinishedListener;
	}
	
	public IabHelper.OnIabPurchaseFinishedListener getPurchaseFinishedListener() {
		return mPurchaseFinishedListener;
	}
}
