/*
 * Stand-in for the Facebook SDK's login button (com.facebook.LoginButton), a Button that layouts
 * can hold. No sign-in server exists here: a tap opens a local session and reports its user to
 * the UserInfoChangedCallback.
 */
package com.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class LoginButton extends Button {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private UserInfoChangedCallback userInfoChangedCallback;

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logIn();
			}
		});
	}

	/** A local session needs no application id. */
	public void setApplicationId(String applicationId) {
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback userInfoChangedCallback) {
		this.userInfoChangedCallback = userInfoChangedCallback;
	}

	private void logIn() {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			session = new Session();
			Session.setActiveSession(session);
			session.open();
		}
		Request.executeBatchAsync(Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (userInfoChangedCallback != null) {
					userInfoChangedCallback.onUserInfoFetched(user);
				}
			}
		}));
	}
}
