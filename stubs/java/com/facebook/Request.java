/*
 * Stand-in for Facebook requests (com.facebook.Request). No server exists here: a request is
 * answered locally when executed. On an open session, the "me" request answers with the session's
 * user and a status update is written to the log and answered without error; without an open
 * session both answer with an error.
 */
package com.facebook;

import android.util.Log;

public class Request {

	private static final String TAG = Request.class.getName();

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String statusMessage;
	private final Callback callback;
	private final GraphUserCallback graphUserCallback;

	private Request(Session session, String statusMessage, Callback callback, GraphUserCallback graphUserCallback) {
		this.session = session;
		this.statusMessage = statusMessage;
		this.callback = callback;
		this.graphUserCallback = graphUserCallback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, null, null, callback);
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		return new Request(session, message, callback, null);
	}

	/** Runs each request in turn and hands its answer to its callback. */
	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			request.execute();
		}
	}

	private void execute() {
		Exception error = null;
		if (session == null || !session.isOpened()) {
			error = new Exception("The Facebook session is not open");
		}
		if (graphUserCallback != null) {
			graphUserCallback.onCompleted(error == null ? new GraphUser() : null, new Response(error));
		} else {
			if (error == null) {
				Log.i(TAG, "status update posted: " + statusMessage);
			}
			if (callback != null) {
				callback.onCompleted(new Response(error));
			}
		}
	}
}
