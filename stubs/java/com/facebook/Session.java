/*
 * Stand-in for a Facebook sign-in session (com.facebook.Session). No sign-in server exists here:
 * a session is local, opened at once for the application id and permissions it was asked for.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class Session {

	private static Session activeSession;

	private final String applicationId;
	private final List<String> permissions;
	private SessionState state = SessionState.CREATED;

	Session(String applicationId, List<String> permissions) {
		this.applicationId = applicationId;
		this.permissions = new ArrayList<String>(permissions);
	}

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

	@Override
	public String toString() {
		return "Session{" + applicationId + ", " + permissions + ", " + state + "}";
	}
}
