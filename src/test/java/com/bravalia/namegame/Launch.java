package com.bravalia.namegame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.GraphServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: does the host's part and no more. Runs the Graph stand-in on loopback over the
 * sample folder, gives the device's audio, starts the launcher activity, saves its window as
 * target/launch.png and prints the texts of its buttons. Run it with mvn -B test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// Serves the sample folder itself, not a temporary copy.
		GraphServer graph = Host.start(new File("stubs/graph"));
		Application app = RuntimeEnvironment.getApplication();
		// The activity started is the one the manifest names as the launcher, as a device would
		// start it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();

		View window = activity.getWindow().getDecorView();
		// Sized from the laid-out decor view. A zero width or height makes createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/launch.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		printButtons(window);
		System.out.println("Screenshot: target/launch.png");
		graph.stop();
	}

	private static void printButtons(View view) {
		// Only visible buttons are printed. A Button is not a ViewGroup, so its children are never
		// searched.
		if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
			System.out.println("[" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
