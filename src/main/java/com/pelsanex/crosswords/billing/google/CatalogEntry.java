package com.pelsanex.crosswords.billing.google;

public class CatalogEntry {
	public String sku;
	public int nameId;
	/**
	 * Holds the product's BillingType, not a true or false flag.
	 */
	public BillingType managed;

	public CatalogEntry(String sku, int nameId, BillingType managed) {
		this.sku = sku;
		this.nameId = nameId;
		this.managed = managed;
	}
}
