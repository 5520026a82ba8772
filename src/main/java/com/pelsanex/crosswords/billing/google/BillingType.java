/*
 * Lists the three billing kinds a catalog entry can carry.
 */
package com.pelsanex.crosswords.billing.google;

public enum BillingType {
	MANAGED, UNMANAGED, SUBSCRIPTION
}
