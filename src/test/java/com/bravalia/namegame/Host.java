package com.bravalia.namegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.facebook.GraphServer;
import com.facebook.Session;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * What the device and the network give the app: the Graph stand-in on loopback behind the JVM's
 * http proxy setting, audio for every sound, a signed package, and no Facebook session yet.
 */
final class Host {
	private Host() {
	}

	static GraphServer start(File graphFolder) throws IOException {
		GraphServer graph = new GraphServer(graphFolder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(graph.getPort()));
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("30820122300d06092a864886f70d01010105000382010f00") };
		Session.setActiveSession(null);
		return graph;
	}
}
