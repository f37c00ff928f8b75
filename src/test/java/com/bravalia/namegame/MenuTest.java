/*
 * Drives the menu activity under Robolectric against the local Graph server, which serves whatever
 * Host.friends last wrote into the test's temporary folder. Each test builds the menu fresh and
 * acts through its buttons and dialogs. Outcomes are checked in the stored rows through a
 * DBHelper, in the session, and in the button labels. Loads run while the download dialog shows,
 * so tests wait with Host.await until it closes or rows appear.
 */
package com.bravalia.namegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Button;

import com.facebook.GraphServer;
import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The menu: first start, About, logging in and loading friends, logging out, Play, the cover
 * lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private GraphServer graph;

	@Before
	public void startHost() throws Exception {
		// Also clears the active session, so each test starts logged out.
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
		// A first start with nothing stored writes level 1, 30 coins and lastLoaded 1.
		assertEquals(1, stat.getLevel());
		assertEquals(30, stat.getCoins());
		assertEquals(1, stat.getLastLoaded());
		assertEquals("Play", ((Button) activity.findViewById(R.id.play_btn)).getText().toString());
		assertEquals("Load Facebook friends", ((Button) activity.findViewById(R.id.authButton2)).getText().toString());
		assertEquals("About", ((Button) activity.findViewById(R.id.aboutBtn)).getText().toString());

		// mp is static, so the music is checked on the class: it plays while resumed, pauses on
		// stop and plays again on restart.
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
		// The About dialog fills the window's width.
		assertEquals(android.view.WindowManager.LayoutParams.MATCH_PARENT, about.getWindow().getAttributes().width);

		about.findViewById(R.id.closeDialog).performClick();
		// Idling the main looper lets the dismissal run before it is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(about.isShowing());
	}

	@Test
	public void startClearsPicturesOfGamesBelowTheLevel() {
		DBHelper db = new DBHelper(org.robolectric.RuntimeEnvironment.getApplication());
		// Level 3 and games with IDs 1 to 3 are stored before the menu first starts; start clears
		// games 1 and 2, below the level, and keeps game 3.
		db.insertStatisticsStatement(new Statistics(3, 30, 1));
		for (int i = 0; i < 3; i++) {
			db.insertGameStatement(new GameData("A B" + i, "", "", new byte[] { 1 }, new byte[] { 2 }));
		}

		Robolectric.buildActivity(FullscreenActivity.class).setup();

		List<GameData> games = db.selectAllGameStatement();
		assertNull(games.get(0).getProfilePic());
		assertNull(games.get(1).getFbCover());
		assertNotNull(games.get(2).getProfilePic());
	}

	@Test
	public void loginLoadsFriendsAsMaskedGamesThenShowsLogout() throws Exception {
		// Thirty names: two equal, and one with a hyphen and an apostrophe.
		List<String> names = new ArrayList<String>(List.of("Anne-Marie O'Neil", "Al Bo", "John Smith", "John Smith"));
		for (char c = 'a'; c <= 'z'; c++) {
			names.add("Friend Num" + c);
		}
		Host.friends(folder.getRoot(), names.toArray(new String[0]));
		FullscreenActivity menu = Robolectric.buildActivity(FullscreenActivity.class).setup().get();

		menu.findViewById(R.id.authButton2).performClick();

		assertTrue(Session.getActiveSession().isOpened());
		assertTrue(menu.DIALOG.isShowing());
		// Checked right after the click, while loading still runs: the dialog counts against 20
		// files and the bar's maximum matches.
		assertTrue(menu.downlaodText.getText().toString().matches("DOWNLOADING \\d+ out of 20 FILES"));
		assertEquals(20, menu.pbar.getMax());
		assertNotNull(menu.DIALOG.findViewById(R.id.myAdView));
		Host.await(() -> !menu.DIALOG.isShowing());
		assertEquals("Logout", ((Button) menu.findViewById(R.id.authButton2)).getText().toString());

		List<GameData> games = new DBHelper(menu).selectAllGameStatement();
		// Not every name is stored: the count lies between 19 and 27.
		assertTrue(games.size() + " stored", games.size() >= 19 && games.size() < 28);
		GameData first = games.get(0);
		// The hyphen and apostrophe are dropped and the name uppercased. One word is masked with
		// one ? per letter and a trailing space, and that word is the guess: ????????? ONEIL with
		// ANNEMARIE, or ANNEMARIE ????? with ONEIL.
		assertEquals("ANNEMARIE ONEIL", first.getFullname());
		assertTrue(first.getGameName(), first.getGameName().equals("????????? ONEIL ")
				? first.getGuessName().equals("ANNEMARIE")
				: first.getGameName().equals("ANNEMARIE ????? ") && first.getGuessName().equals("ONEIL"));
		// Index 1 is JOHN SMITH and index 2 FRIEND NUMA, so neither Al Bo nor the second John
		// Smith is stored between them.
		assertEquals("JOHN SMITH", games.get(1).getFullname());
		assertEquals("FRIEND NUMA", games.get(2).getFullname());
		Bitmap picture = BitmapFactory.decodeByteArray(first.getProfilePic(), 0, first.getProfilePic().length);
		byte[] png = Files.readAllBytes(new File("stubs/graph/pictures/1001.png").toPath());
		Bitmap served = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The stored picture has the served PNG's pixels, and the stored cover is the app's
		// default cover drawable.
		assertTrue(picture.sameAs(served));
		Bitmap cover = BitmapFactory.decodeByteArray(first.getFbCover(), 0, first.getFbCover().length);
		assertTrue(cover.sameAs(BitmapFactory.decodeResource(menu.getResources(), R.drawable.cover_default)));
	}

	@Test
	public void downloadDialogClosesWhenNothingLoadsAndAfterFriendsThatFail() throws Exception {
		// The first friend's picture can't be had, and the third has no name.
		Host.friends(folder.getRoot(), "John Smith", "Maria Garcia", null);
		new File(folder.getRoot(), "pictures/1.png").delete();
		FullscreenActivity menu = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
		DBHelper db = new DBHelper(menu);
		int id = db.SelectStatisticsStatement().getID();
		// At level 5, with no game stored, the load stores nothing, yet the dialog still closes.
		db.updateStatisticsLevel(id, 5);

		Host.logInAndLoad(menu);
		assertEquals(0, db.countGameData());

		// The button reads Logout, so this click logs out; with the level back at 1, the next load
		// logs in again and stores only the friend with both a name and a picture.
		menu.findViewById(R.id.authButton2).performClick();
		db.updateStatisticsLevel(id, 1);
		Host.logInAndLoad(menu);
		List<GameData> games = db.selectAllGameStatement();
		assertEquals(1, games.size());
		assertEquals("MARIA GARCIA", games.get(0).getFullname());
	}

	@Test
	public void logoutClosesTheSession() throws Exception {
		// An empty friend list still completes a load, so the label turns to Logout.
		Host.friends(folder.getRoot());
		FullscreenActivity menu = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
		Button login = menu.findViewById(R.id.authButton2);
		Host.logInAndLoad(menu);
		assertEquals("Logout", login.getText().toString());

		login.performClick();

		assertTrue(Session.getActiveSession().isClosed());
		assertEquals("Load Facebook friends", login.getText().toString());
	}

	@Test
	public void playWithNothingStoredAsksAndYesLogsInAndLoads() throws Exception {
		Host.friends(folder.getRoot(), "John Smith", "Maria Garcia");
		FullscreenActivity menu = Robolectric.buildActivity(FullscreenActivity.class).setup().get();

		menu.findViewById(R.id.play_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		// With no game stored Play asks; No closes the question and leaves the session closed.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(confirm.isShowing());
		assertFalse(Session.getActiveSession().isOpened());

		menu.findViewById(R.id.play_btn).performClick();
		// Yes logs in and loads both friends, ending with the Logout label.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DBHelper db = new DBHelper(menu);
		Host.await(() -> db.countGameData() == 2 && !menu.DIALOG.isShowing());
		assertEquals("Logout", ((Button) menu.findViewById(R.id.authButton2)).getText().toString());
	}

	@Test
	public void playYesWhileLoggedInLoadsAtOnce() throws Exception {
		Host.friends(folder.getRoot());
		FullscreenActivity menu = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
		Host.logInAndLoad(menu);
		// The list is rewritten after the first, empty load, so Play finds nothing stored and Yes
		// loads the two new friends within the open session.
		Host.friends(folder.getRoot(), "John Smith", "Maria Garcia");

		menu.findViewById(R.id.play_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		DBHelper db = new DBHelper(menu);
		Host.await(() -> db.countGameData() == 2);
		Host.await(() -> !menu.DIALOG.isShowing());
	}

	@Test
	public void playWithGameForTheLevelOpensGamePlay() throws Exception {
		Host.friends(folder.getRoot(), "John Smith", "Maria Garcia");
		FullscreenActivity menu = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
		Host.logInAndLoad(menu);

		// With two games stored at level 1, Play finishes the menu and starts GamePlay.
		menu.findViewById(R.id.play_btn).performClick();

		assertTrue(menu.isFinishing());
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(GamePlay.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void playWithoutGameForTheLevelLowersLastLoadedAndAsks() {
		FullscreenActivity menu = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
		DBHelper db = new DBHelper(menu);
		for (int i = 0; i < 3; i++) {
			db.insertGameStatement(new GameData("A B" + i, "", "", null, null));
		}
		// Three games without pictures, and the level set to 5, past them.
		db.updateStatisticsLevel(db.SelectStatisticsStatement().getID(), 5);

		menu.findViewById(R.id.play_btn).performClick();

		// Play finds no game for level 5, lowers lastLoaded from 1 to 0 and asks, leaving the menu
		// open.
		assertEquals(0, db.SelectStatisticsStatement().getLastLoaded());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void coverLookupReadsCoverSourceOnEachScreen() throws Exception {
		Files.write(new File(folder.getRoot(), "me.json").toPath(),
				"{\"cover\": {\"source\": \"http://graph.facebook.com/cover.png\"}}".getBytes());
		Files.write(new File(folder.getRoot(), "friends.json").toPath(), "{\"data\": []}".getBytes());
		// Both URLs go to the server's port directly: /me serves me.json with a cover source, and
		// /me/friends serves friends.json without one.
		String withCover = "http://127.0.0.1:" + graph.getPort() + "/me";
		String without = "http://127.0.0.1:" + graph.getPort() + "/me/friends";

		// create only; getFBCover needs no layout.
		FullscreenActivity menu = Robolectric.buildActivity(FullscreenActivity.class).create().get();
		GamePlay game = Robolectric.buildActivity(GamePlay.class).create().get();
		NextGame next = Robolectric.buildActivity(NextGame.class).create().get();

		// Each screen returns the source string as written in the JSON, and null when the object
		// has no cover.
		assertEquals("http://graph.facebook.com/cover.png", menu.getFBCover(withCover).toString());
		assertEquals("http://graph.facebook.com/cover.png", game.getFBCover(withCover).toString());
		assertEquals("http://graph.facebook.com/cover.png", next.getFBCover(withCover).toString());
		assertNull(menu.getFBCover(without));
		assertNull(game.getFBCover(without));
		assertNull(next.getFBCover(without));
	}
}
