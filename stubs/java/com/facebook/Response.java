/*
 * Stand-in for a Facebook request's response (com.facebook.Response): its error, or null when the
 * request succeeded.
 */
package com.facebook;

public class Response {

	private final Exception error;

	Response(Exception error) {
		this.error = error;
	}

	public Exception getError() {
		return error;
	}
}
