/*
 * Holds one catalog item: its sku string, int name id and billing type, as public mutable fields.
 */
package com.pelsanex.crosswords.billing.google;

public class CatalogEntry {
	public String sku;
	public int nameId;
	public BillingType billingType;

	public CatalogEntry(String sku, int nameId, BillingType billingType) {
		this.sku = sku;
		this.nameId = nameId;
		this.billingType = billingType;
	}
}
