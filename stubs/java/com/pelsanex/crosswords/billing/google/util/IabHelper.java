/*
 * Stand-in for the Play in-app billing helper (IabHelper). No store exists here, so it answers
 * unpaid: setup succeeds, the inventory holds no purchase and a purchase flow finishes as
 * cancelled by the user. Each call answers at once, on the caller's thread.
 *
 * Only test code (in this package, under src/test) may set setupFails or purchasePaid; the app
 * never does.
 */
package com.pelsanex.crosswords.billing.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

	private static final String TAG = IabHelper.class.getName();

	/** Set by tests only: setup answers that billing is unavailable. */
	static boolean setupFails = false;
	/**
	 * Set by tests only: a purchase flow answers paid, with a purchase of the requested product
	 * carrying the given developer payload, which can then be consumed.
	 */
	static boolean purchasePaid = false;

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** Purchases made through this helper and not yet consumed. */
	private final List<Purchase> ownedPurchases = new ArrayList<Purchase>();

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		IabResult result = setupFails
				? new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device")
				: new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful");
		Log.d(TAG, result.toString());
		listener.onIabSetupFinished(result);
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (Purchase purchase : ownedPurchases) {
			inventory.addPurchase(purchase);
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful"), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (purchasePaid) {
			Purchase purchase = new Purchase(sku, extraData);
			ownedPurchases.add(purchase);
			Log.d(TAG, "purchase of " + sku + " paid");
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else {
			Log.d(TAG, "purchase of " + sku + " cancelled: no store here");
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled"), null);
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		IabResult result = ownedPurchases.remove(purchase)
				? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
				: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
		listener.onConsumeFinished(purchase, result);
	}

	/**
	 * A purchase flow here answers at once without starting a store screen, so no activity result
	 * belongs to the helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		ownedPurchases.clear();
	}
}
