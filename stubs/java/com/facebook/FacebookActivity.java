/*
 * Stand-in for the Facebook SDK's activity base (com.facebook.FacebookActivity), a KogiActivity
 * that keeps a Facebook session. No sign-in server exists here: opening a session for publish
 * opens a local session at once and reports it through onSessionStateChange.
 */
package com.facebook;

import com.pelsanex.base.KogiActivity;

import java.util.List;

public abstract class FacebookActivity extends KogiActivity {

	private Session session;

	protected Session getSession() {
		return session;
	}

	protected void openSessionForPublish(String applicationId, List<String> permissions) {
		session = new Session();
		Session.setActiveSession(session);
		session.open();
		onSessionStateChange(session.getState(), null);
	}

	/** Called with the session's new state each time it changes. */
	protected void onSessionStateChange(SessionState state, Exception exception) {
	}

	/** Shows a dialog with a title, a message and the action its OK button takes. */
	public abstract void showDialog(String title, String message, int exitAction);
}
