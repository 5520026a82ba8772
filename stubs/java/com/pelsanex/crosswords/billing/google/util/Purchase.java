/*
 * Stand-in for the Play in-app billing helper's purchase (Purchase): the product bought and the
 * developer payload it was bought with.
 */
package com.pelsanex.crosswords.billing.google.util;

public class Purchase {

	private final String sku;
	private final String developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
