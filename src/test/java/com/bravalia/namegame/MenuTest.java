package com.bravalia.namegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;

import com.facebook.GraphServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu: first start, About.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private GraphServer graph;

	@Before
	public void startHost() throws Exception {
		graph = Host.start(folder.getRoot());
	}

	@After
	public void stopHost() {
		graph.stop();
	}

	@Test
	public void firstStartStoresStatisticsShowsMenuAndPlaysMusic() {
		ActivityController<FullscreenActivity> menu = Robolectric.buildActivity(FullscreenActivity.class).setup();
		FullscreenActivity activity = menu.get();

		Statistics stat = new DBHelper(activity).SelectStatisticsStatement();
		assertEquals(1, stat.getLevel());
		assertEquals(30, stat.getCoins());
		assertEquals(1, stat.getLastLoaded());
		assertEquals("Play", ((Button) activity.findViewById(R.id.play_btn)).getText().toString());
		assertEquals("Load Facebook friends", ((Button) activity.findViewById(R.id.authButton2)).getText().toString());
		assertEquals("About", ((Button) activity.findViewById(R.id.aboutBtn)).getText().toString());

		assertTrue(FullscreenActivity.mp.isPlaying());
		menu.pause().stop();
		assertFalse(FullscreenActivity.mp.isPlaying());
		menu.restart().start().resume();
		assertTrue(FullscreenActivity.mp.isPlaying());
	}

	@Test
	public void aboutOpensFullScreenDialogThatCloses() {
		FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();

		activity.findViewById(R.id.aboutBtn).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals(android.view.WindowManager.LayoutParams.MATCH_PARENT, about.getWindow().getAttributes().width);

		about.findViewById(R.id.closeDialog).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(about.isShowing());
	}
}
