/*
 * Stand-in for the Play in-app billing helper's result (IabResult): a response code, 0 meaning
 * success, and a message.
 */
package com.pelsanex.crosswords.billing.google.util;

public class IabResult {

	private final int response;
	private final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
