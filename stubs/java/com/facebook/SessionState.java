/*
 * Stand-in for the Facebook SDK's session states (com.facebook.SessionState).
 */
package com.facebook;

public enum SessionState {
	CREATED,
	OPENED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
