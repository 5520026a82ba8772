/*
 * Stand-in for a Facebook sign-in session (com.facebook.Session). No sign-in server exists here:
 * a session is local and opens at once.
 */
package com.facebook;

public class Session {

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;

	public static Session getActiveSession() {
		return activeSession;
	}

	static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	SessionState getState() {
		return state;
	}

	void open() {
		state = SessionState.OPENED;
	}
}
