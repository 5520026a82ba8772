package com.pelsanex.crosswords.billing.google.util;

/**
 * Test code alone sets the billing stand-in's answers: paid, or a failed setup. Call reset() after
 * each test that sets them.
 */
public final class TestBilling {

	private TestBilling() {
	}

	public static void answerPaid() {
		IabHelper.purchasePaid = true;
	}

	public static void failSetup() {
		IabHelper.setupFails = true;
	}

	public static void reset() {
		IabHelper.purchasePaid = false;
		IabHelper.setupFails = false;
	}
}
