/*
 * Stand-in for the Facebook SDK's login button. A click opens the active session with the
 * button's permissions when it is not open and closes it when it is; the button's own callback
 * hears the session while the button is shown in a window. See README.md.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

	public interface OnErrorListener {
		void onError(FacebookException error);
	}

	private List<String> permissions = new ArrayList<String>();
	private Session.StatusCallback sessionStatusCallback;
	private OnErrorListener onErrorListener;

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleSession();
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
		this.permissions = permissions;
	}

	public void setPublishPermissions(List<String> permissions) {
		this.permissions = permissions;
	}

	public void setSessionStatusCallback(Session.StatusCallback callback) {
		this.sessionStatusCallback = callback;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		this.onErrorListener = listener;
	}

	private void toggleSession() {
		Session session = Session.getActiveSession();
		if (session == null) {
			if (onErrorListener != null) {
				onErrorListener.onError(new FacebookException("No active session"));
			}
		} else if (session.isOpened()) {
			// Closes at once; the Facebook SDK button asks the user to confirm logout first.
			session.close();
		} else {
			if (isAttachedToWindow()) {
				session.addCallback(sessionStatusCallback);
			}
			session.open(permissions);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(sessionStatusCallback);
		}
	}
}
