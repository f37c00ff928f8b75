/*
 * Stand-in for the Facebook SDK's session states. The sign-in service can't be had here; see
 * README.md.
 */
package com.facebook;

public enum SessionState {
	/**
	 * Fewer states than the Facebook SDK, which also has opening and failed-login states.
	 */
	CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
