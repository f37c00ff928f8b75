package com.bravalia.namegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.facebook.GraphServer;
import com.facebook.Session;

import org.robolectric.RuntimeEnvironment;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/**
 * What the device and the network give the app: the Graph stand-in on loopback behind the JVM's
 * http proxy setting, audio for every sound, a signed package, and no Facebook session yet.
 */
final class Host {
	private Host() {
	}

	static GraphServer start(File graphFolder) throws IOException {
		GraphServer graph = new GraphServer(graphFolder);
		// Plain http connections from the app go through this proxy to the loopback server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(graph.getPort()));
		// Every sound reports 1000 ms and no preparation delay, so MediaPlayer can prepare and
		// play.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Application app = RuntimeEnvironment.getApplication();
		// Gives the package a signature, so code reading the package signatures finds one.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("30820122300d06092a864886f70d01010105000382010f00") };
		// No session is carried over from an earlier test.
		Session.setActiveSession(null);
		return graph;
	}

	/**
	 * Writes a Graph folder whose friends have these names, ids 1, 2, ..., each with a picture.
	 */
	static void friends(File folder, String... names) throws Exception {
		JSONArray data = new JSONArray();
		new File(folder, "pictures").mkdirs();
		for (int i = 0; i < names.length; i++) {
			// Ids start at 1, so the friend at index i has pictures/(i + 1).png.
			String id = String.valueOf(i + 1);
			data.put(new JSONObject().put("id", id).put("name", names[i]));
			// Every friend gets the same picture.
			Files.copy(new File("stubs/graph/pictures/1001.png").toPath(),
					new File(folder, "pictures/" + id + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.write(new File(folder, "friends.json").toPath(), new JSONObject().put("data", data).toString().getBytes());
		Files.copy(new File("stubs/graph/me.json").toPath(), new File(folder, "me.json").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Taps "Load Facebook friends" on the menu and waits until its download dialog has closed.
	 */
	static void logInAndLoad(FullscreenActivity menu) throws InterruptedException {
		menu.findViewById(R.id.authButton2).performClick();
		await(() -> !menu.DIALOG.isShowing());
	}

	/**
	 * Runs the main looper until done holds, as the device would while worker threads go on.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Gives up after 30 seconds instead of hanging the run.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// A short sleep lets worker threads go on between looper runs.
			Thread.sleep(5);
		}
	}
}
