package com.bravalia.namegame;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL over HTTP and parses its body as a JSON object.
 */
public class JSONParser {

	/**
	 * Returns the body at url as a JSONObject; a body that is not a JSON object throws
	 * JSONException, and a failed fetch gives an empty object.
	 */
	public JSONObject getJSONFromUrl(String url) throws JSONException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The stream is closed by try-with-resources, also when a read fails.
		try (InputStream in = new URL(url).openConnection().getInputStream()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
		} catch (IOException e) {
			Log.e("JSON Parser", "Error fetching " + url + ": " + e.getMessage());
		}
		// An empty body, from a failed connection or an empty response, parses as "{}". Bytes read
		// before a mid-stream failure are kept and parsed.
		return new JSONObject(body.size() == 0 ? "{}" : new String(body.toByteArray(), StandardCharsets.UTF_8));
	}
}
