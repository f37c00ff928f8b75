/*
 * Stand-in for the Facebook SDK's Graph API response; see README.md.
 */
package com.facebook;

import org.json.JSONObject;

public class Response {
	final JSONObject body;
	private final FacebookRequestError error;

	Response(JSONObject body, FacebookRequestError error) {
		this.body = body;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
