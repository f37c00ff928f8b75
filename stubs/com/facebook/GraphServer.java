/*
 * The Graph stand-in: a small HTTP server over a data folder, answering what the app asks of
 * graph.facebook.com. Whoever starts it points the JVM's http.proxyHost and http.proxyPort at it.
 * The folder holds me.json, friends.json ({"data":[{"id":"..","name":".."}]}), pictures/ID.png,
 * and gets photos/N.png with photos/N.txt for each photo posted. See README.md.
 */
package com.facebook;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers Graph-style HTTP requests on a loopback port from files in one folder: /me, /me/friends
 * and /ID/picture send stored files, a POST to /me/photos saves the image and its message query
 * value under a nanoTime id, and anything else or a missing file gets 404. Unlike the Graph API,
 * it asks for no access token.
 */
public class GraphServer implements HttpHandler {
	private static final Pattern PICTURE = Pattern.compile("/(\\w+)/picture");

	private final File folder;
	private final HttpServer server;

	public GraphServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		Matcher picture = PICTURE.matcher(path);
		try {
			if (method.equals("GET") && path.equals("/me")) {
				answer(exchange, "application/json", new File(folder, "me.json"));
			} else if (method.equals("GET") && path.equals("/me/friends")) {
				answer(exchange, "application/json", new File(folder, "friends.json"));
			} else if (method.equals("GET") && picture.matches()) {
				answer(exchange, "image/png", new File(folder, "pictures/" + picture.group(1) + ".png"));
			} else if (method.equals("POST") && path.equals("/me/photos")) {
				savePhoto(exchange);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
		} finally {
			exchange.close();
		}
	}

	private void answer(HttpExchange exchange, String type, File file) throws IOException {
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, file.length());
		try (OutputStream out = exchange.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
	}

	private void savePhoto(HttpExchange exchange) throws IOException {
		File photos = new File(folder, "photos");
		photos.mkdirs();
		String id = String.valueOf(System.nanoTime());
		try (InputStream in = exchange.getRequestBody()) {
			Files.copy(in, new File(photos, id + ".png").toPath());
		}
		String message = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("message=")) {
				message = URLDecoder.decode(pair.substring(8), "UTF-8");
			}
		}
		Files.write(new File(photos, id + ".txt").toPath(), message.getBytes(StandardCharsets.UTF_8));
		byte[] body = ("{\"id\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
