/*
 * Stand-in for the Facebook SDK's Graph API requests. Each request goes over HTTP to
 * http://graph.facebook.com, which the JVM's http proxy setting points at the Graph stand-in
 * (GraphServer); results reach the callbacks on the main thread. See README.md.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one Graph request on a new thread: parameters go into the query string, an image is POSTed
 * as PNG, and the callback is posted to the main looper with the parsed JSON body, or with an
 * error for a status of 400 or more or any exception. Unlike the SDK, the Session passed in is
 * ignored, so no access token is sent.
 */
public class Request {
	static final String GRAPH_URL = "http://graph.facebook.com";

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final String path;
	private final Bitmap image;
	private final Callback callback;
	private final Bundle parameters = new Bundle();

	private Request(String path, Bitmap image, Callback callback) {
		this.path = path;
		this.image = image;
		this.callback = callback;
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		return new Request("/me/photos", image, callback);
	}

	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		new Request("/me", null, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted(response.getError() == null ? new GraphUser(response.body) : null, response);
			}
		}).executeAsync();
	}

	public static void executeMyFriendsRequestAsync(Session session, final GraphUserListCallback callback) {
		new Request("/me/friends", null, new Callback() {
			public void onCompleted(Response response) {
				List<GraphUser> users = new ArrayList<GraphUser>();
				JSONArray data = response.getError() == null ? response.body.optJSONArray("data") : null;
				for (int i = 0; data != null && i < data.length(); i++) {
					users.add(new GraphUser(data.optJSONObject(i)));
				}
				callback.onCompleted(users, response);
			}
		}).executeAsync();
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void executeAsync() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Response response = execute();
				main.post(new Runnable() {
					public void run() {
						callback.onCompleted(response);
					}
				});
			}
		}.start();
	}

	/**
	 * GET for a read; with an image, a POST of the image as PNG, the parameters in the query.
	 */
	private Response execute() {
		try {
			StringBuilder query = new StringBuilder();
			for (String key : parameters.keySet()) {
				query.append(query.length() == 0 ? "?" : "&").append(key).append('=')
						.append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(GRAPH_URL + path + query).openConnection();
			if (image != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "image/png");
				try (OutputStream out = connection.getOutputStream()) {
					image.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
			int status = connection.getResponseCode();
			if (status >= 400) {
				return new Response(null, new FacebookRequestError("HTTP " + status + " for " + path));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				in.transferTo(body);
			}
			return new Response(new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8)), null);
		} catch (Exception e) {
			return new Response(null, new FacebookRequestError(String.valueOf(e.getMessage())));
		}
	}
}
