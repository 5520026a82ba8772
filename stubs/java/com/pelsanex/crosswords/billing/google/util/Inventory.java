/*
 * Stand-in for the Play in-app billing helper's inventory (Inventory): the purchases owned, by
 * product.
 */
package com.pelsanex.crosswords.billing.google.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	Inventory() {
	}

	/** Returns the owned purchase of the product, or null when it is not owned. */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
