/*
 * Drives GamePlay and NextGame under Robolectric, one run per screen, reaching each through the
 * real menu and earlier wins rather than building it directly. startHost serves the test's
 * temporary folder as the Graph server and clears the session. reach then writes the friend list,
 * logs in, loads, and plays until the wanted screen and level show. The fields controller, game,
 * db and names are set by reach and read by the helpers, so no helper works before reach has run.
 * Private state of the screen is read by reflection through field.
 */
package com.bravalia.namegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.GraphServer;
import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * The game screens, each step run on GamePlay and on NextGame, reached as the app reaches them:
 * friends loaded from the Graph stand-in, Play on the menu, Play next on the win screen.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BoardTest {
	/**
	 * Base view id of the answer slots: slot i has id SLOTS + i, so with a five-letter guess the
	 * slots run from SLOTS to SLOTS + 4 and SLOTS + 5 finds no view.
	 */
	private static final int SLOTS = 2014;
	/**
	 * Base view id of the 18 letter options, OPTIONS + 0 to OPTIONS + 17.
	 */
	private static final int OPTIONS = 1993;

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> screens() {
		return Arrays.asList(new Object[][] { { "GamePlay" }, { "NextGame" } });
	}

	/**
	 * A fresh folder per test, served by Host.start and filled by Host.friends, so friend lists,
	 * pictures and posted photos do not carry over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final String screenName;
	/**
	 * reach compares the shown activity's class to this, and field reads fields declared on it.
	 */
	private Class<? extends Activity> screen;
	private GraphServer graph;
	/**
	 * Controller of the activity currently shown; next replaces it on each screen change, and
	 * recreate acts on the latest one.
	 */
	private ActivityController<? extends Activity> controller;
	private Activity game;
	private DBHelper db;
	/**
	 * Friend names written to the Graph folder; later tests append to it and rewrite the folder to
	 * offer friends not yet stored.
	 */
	private List<String> names;

	public BoardTest(String screenName) {
		this.screenName = screenName;
	}

	@Before
	public void startHost() throws Exception {
		screen = Class.forName("com.bravalia.namegame." + screenName).asSubclass(Activity.class);
		// Host.start also points the JVM's http proxy at the server and sets the active session to
		// null, so every test starts logged out.
		graph = Host.start(folder.getRoot());
	}

	@After
	public void stopHost() {
		graph.stop();
	}

	/**
	 * Loads friends through the menu, plays, and wins levels until the screen under test shows with
	 * the coins given; with last, until it shows the last stored level.
	 */
	private void reach(int friends, int coins, boolean last) throws Exception {
		// Two friends give Friend Numa and Friend Numb; the letter is 'a' + i, so only the first
		// 26 names end in a to z.
		names = new ArrayList<String>();
		for (int i = 0; i < friends; i++) {
			names.add("Friend Num" + (char) ('a' + i));
		}
		Host.friends(folder.getRoot(), names.toArray(new String[0]));
		controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
		FullscreenActivity menu = (FullscreenActivity) controller.get();
		// Returns once the download dialog has closed, so the games are stored before db reads
		// them.
		Host.logInAndLoad(menu);
		db = new DBHelper(menu);
		// Coins are set before Play and again after each win, since a win adds 10, so the screen
		// under test opens with the coins asked for.
		db.updateCoins(stats().getID(), coins);
		menu.findViewById(R.id.play_btn).performClick();
		game = next(menu);
		// Plays on while the shown class is not the screen under test or, with last, while the
		// level is below the friend count. Play opens GamePlay at level 1 and Play next switches
		// screens, so NextGame shows at level 2 after one win, and with last and three friends
		// GamePlay shows again at level 3.
		while (game.getClass() != screen || (last && stats().getLevel() < friends)) {
			solve();
			db.updateCoins(stats().getID(), coins);
			game.findViewById(R.id.playNextBtn).performClick();
			game = next(game);
		}
	}

	/**
	 * Builds the activity that from started, as the app's host would, and ends from if it finished.
	 */
	private Activity next(Activity from) {
		// If the activity started nothing, intent is null and the class lookup below fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A finishing activity's controller is paused, stopped and destroyed before it is
		// replaced; one that is not finishing is left as it stands.
		if (from.isFinishing()) {
			controller.pause().stop().destroy();
		}
		try {
			controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// Focus is given before the board is read, here and after recreate.
		controller.windowFocusChanged(true);
		return controller.get();
	}

	/**
	 * Read fresh on each call, so values the screen has just written are seen.
	 */
	private Statistics stats() {
		return db.SelectStatisticsStatement();
	}

	/**
	 * The game row whose ID equals the current level, so level 2 plays the second stored game.
	 */
	private String guess() {
		return db.getGameDataByID(stats().getLevel()).getGuessName();
	}

	private Button slot(int i) {
		return game.findViewById(SLOTS + i);
	}

	private Button option(int i) {
		return game.findViewById(OPTIONS + i);
	}

	/**
	 * Placed options are disabled, so for a guess such as ANNA the second N tap skips the option
	 * already used and takes another N; with none left the test fails.
	 */
	private void tapOptionWith(char letter) {
		for (int i = 0; i < 18; i++) {
			if (option(i).isEnabled() && option(i).getText().toString().equals(String.valueOf(letter))) {
				option(i).performClick();
				return;
			}
		}
		throw new AssertionError("no option " + letter);
	}

	/**
	 * Each tapped option fills the leftmost free slot, so tapping the letters in order spells the
	 * guess before check.
	 */
	private void solve() {
		for (char letter : guess().toCharArray()) {
			tapOptionWith(letter);
		}
		game.findViewById(R.id.check).performClick();
	}

	/**
	 * getDeclaredField sees only fields declared on the screen class itself; the cast is
	 * unchecked, so a wrong T fails where the value is used.
	 */
	@SuppressWarnings("unchecked")
	private <T> T field(String name) throws Exception {
		Field field = screen.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(game);
	}

	/**
	 * Idling the main looper lets the dismissal run before the dialog is checked as closed.
	 */
	private void answer(int viewId, int button) {
		game.findViewById(viewId).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirm.isShowing());
	}

	private String text(int viewId) {
		return ((TextView) game.findViewById(viewId)).getText().toString();
	}

	@Test
	public void boardShowsLevelCoinsMaskedNamePicturesSlotsAndOptions() throws Exception {
		reach(2, 30, false);
		int level = stats().getLevel();
		GameData data = db.getGameDataByID(level);

		// The first coin text has a space before ¢, while hint purchases rewrite it with none.
		assertEquals("LEVEL " + level, text(R.id.level));
		assertEquals(stats().getCoins() + " ¢", text(R.id.coin));
		assertEquals(data.getGameName(), text(R.id.fullname));
		// Each image's bitmap is as wide as its view.
		for (int id : new int[] { R.id.profilePicture, R.id.fbCover, R.id.back, R.id.overlay, R.id.removeLetters,
				R.id.revealLetter }) {
			ImageView image = game.findViewById(id);
			Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
			assertEquals(image.getWidth(), shown.getWidth());
		}
		assertNotNull(((ImageView) game.findViewById(R.id.view_profile_picture)).getDrawable());

		String guess = data.getGuessName();
		// No view at SLOTS + length: there is no slot past the guess's length.
		assertNull(slot(guess.length()));
		List<String> letters = new ArrayList<String>();
		for (int i = 0; i < 18; i++) {
			letters.add(option(i).getText().toString());
		}
		assertNull(option(18));
		// map goes from option view id to the answer letter that option carries.
		Map<Integer, String> map = field("map");
		List<String> answers = new ArrayList<String>(map.values());
		// split("") gives one string per character, so JOHN gives [J, O, H, N]; sorting both lists
		// compares the letters with duplicates counted.
		List<String> hidden = new ArrayList<String>(Arrays.asList(guess.split("")));
		Collections.sort(answers);
		Collections.sort(hidden);
		assertEquals(hidden, answers);
		for (Map.Entry<Integer, String> answer : map.entrySet()) {
			assertEquals(answer.getValue(), ((Button) game.findViewById(answer.getKey())).getText().toString());
		}
		assertEquals(9, ((android.widget.LinearLayout) game.findViewById(R.id.inputLayout01)).getChildCount());
	}

	@Test
	public void screenRecreatedFromSavedStateBuildsItsBoardAgain() throws Exception {
		reach(2, 30, false);
		int level = stats().getLevel();

		// recreate saves state and builds a new instance from it, so game must be fetched again
		// from the controller.
		controller.recreate();
		controller.windowFocusChanged(true);
		game = controller.get();

		assertEquals("LEVEL " + level, text(R.id.level));
		// A slot at the guess's last index shows the board itself was built again, not only the
		// texts.
		assertNotNull(slot(guess().length() - 1));
	}

	@Test
	public void optionFillsLeftmostFreeSlotAndSlotTapGivesItBack() throws Exception {
		reach(2, 30, false);

		option(0).performClick();
		option(1).performClick();
		assertEquals(option(0).getText(), slot(0).getText());
		assertEquals(option(1).getText(), slot(1).getText());
		assertFalse(option(0).isEnabled());

		// Tapping a filled slot empties it, enables its option again and clears that option's tag.
		slot(0).performClick();
		assertEquals("", slot(0).getText().toString());
		assertTrue(option(0).isEnabled());
		assertEquals("", option(0).getTag().toString());

		// The next option goes to slot 0, the leftmost free one, while slot 1 keeps its letter.
		option(2).performClick();
		assertEquals(option(2).getText(), slot(0).getText());
		assertEquals(option(1).getText(), slot(1).getText());
	}

	@Test
	public void checkSaysIncorrectUntilRightThenShowsWinAndStoresProgress() throws Exception {
		reach(2, 30, false);
		int level = stats().getLevel();
		int coins = stats().getCoins();
		String guess = guess();

		// All letters but the last leave one slot empty, so check rejects with a toast and the
		// wrong sound.
		for (char letter : guess.substring(0, guess.length() - 1).toCharArray()) {
			tapOptionWith(letter);
		}
		game.findViewById(R.id.check).performClick();
		assertEquals("Incorrect", ShadowToast.getTextOfLatestToast());
		assertTrue(((MediaPlayer) field("mpWrong")).isPlaying());

		tapOptionWith(guess.charAt(guess.length() - 1));
		game.findViewById(R.id.check).performClick();
		assertEquals("LVL " + (level + 1), text(R.id.levelWin));
		assertNotNull(game.findViewById(R.id.ribbon).getAnimation());
		assertTrue(((MediaPlayer) field("mpCorrect")).isPlaying());
		// A win adds 10 coins and one level, and the finished level's stored pictures are cleared
		// to null.
		assertEquals(coins + 10, stats().getCoins());
		assertEquals(level + 1, stats().getLevel());
		assertNull(db.getGameDataByID(level).getProfilePic());
		assertNull(db.getGameDataByID(level).getFbCover());
	}

	@Test
	public void hintsTakeTheirCoinsAndNeedEnough() throws Exception {
		// Remove-letters costs 5 and reveal 10: No keeps 14, Yes gives 9, reveal at 9 is refused,
		// the next remove gives 4 and the one after is refused at 4.
		reach(2, 14, false);
		answer(R.id.removeLetters, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(14, stats().getCoins());

		answer(R.id.removeLetters, DialogInterface.BUTTON_POSITIVE);
		assertEquals(9, stats().getCoins());
		assertEquals("9¢", text(R.id.coin));
		// A removed option is neither in randomLetters nor in map, and its text turns green.
		List<Integer> decoys = field("randomLetters");
		int removed = 0;
		for (int i = 0; i < 18; i++) {
			if (!option(i).isEnabled()) {
				removed++;
				assertFalse(decoys.contains(OPTIONS + i));
				assertFalse(((Map<Integer, String>) field("map")).containsKey(OPTIONS + i));
				assertEquals(game.getResources().getColor(R.color.green), option(i).getCurrentTextColor());
			}
		}
		assertEquals(1, removed);

		answer(R.id.revealLetter, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Not Enough Coins", ShadowToast.getTextOfLatestToast());
		answer(R.id.removeLetters, DialogInterface.BUTTON_POSITIVE);
		answer(R.id.removeLetters, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Not Enough Coins", ShadowToast.getTextOfLatestToast());
		assertEquals(4, stats().getCoins());
	}

	@Test
	public void revealFillsASlotLocksItAndGivesBackTheLettersItDisplaced() throws Exception {
		reach(2, 30, false);
		int coins = stats().getCoins();
		String guess = guess();
		int length = guess.length();
		// pair goes from slot view id to the id of the option carrying that slot's answer; copied
		// so the test keeps the mapping as it stood before the reveal.
		Map<Integer, Integer> pair = new java.util.HashMap<Integer, Integer>(this.<Map<Integer, Integer>>field("pair"));
		// Slot k gets the answer of slot k + 1, so every answer letter sits one slot to the left.
		for (int k = 0; k < length; k++) {
			// The modulo wraps the last slot to the answer of slot 0: with four letters, slots 0
			// to 3 hold the answers of slots 1, 2, 3 and 0.
			game.findViewById(pair.get(SLOTS + (k + 1) % length)).performClick();
		}

		answer(R.id.revealLetter, DialogInterface.BUTTON_POSITIVE);

		int revealed = 0;
		// Filled slots stay enabled and only the revealed one is locked, so the first disabled
		// slot is the revealed one.
		while (slot(revealed).isEnabled()) {
			revealed++;
		}
		assertEquals(String.valueOf(guess.charAt(revealed)), slot(revealed).getText().toString());
		assertEquals(R.drawable.input_hint, shadowOf(slot(revealed).getBackground()).getCreatedFromResId());
		// The option carrying that answer is used up too: disabled and given the letters hint
		// background.
		Button answerOption = game.findViewById(pair.get(SLOTS + revealed));
		assertFalse(answerOption.isEnabled());
		assertEquals(R.drawable.letters_hint, shadowOf(answerOption.getBackground()).getCreatedFromResId());
		// The slot to the revealed one's left, wrapping, held the revealed answer, which the
		// reveal took; with four letters and slot 0 revealed, slot 3 is now empty.
		assertEquals("", slot((revealed + length - 1) % length).getText().toString());
		// Reveal costs 10: 30 coins become 20.
		assertEquals(coins - 10, stats().getCoins());
		assertEquals((coins - 10) + "¢", text(R.id.coin));

		// The letter the revealed slot held is free again, and every open slot takes a tap.
		assertTrue(((Button) game.findViewById(pair.get(SLOTS + (revealed + 1) % length))).isEnabled());
		// Tapping each slot frees every open one; the locked slot keeps its letter, since the
		// guess is then completed without typing it.
		for (int k = 0; k < length; k++) {
			slot(k).performClick();
		}
		for (int k = 0; k < length; k++) {
			if (k != revealed) {
				tapOptionWith(guess.charAt(k));
			}
		}
		int level = stats().getLevel();
		game.findViewById(R.id.check).performClick();
		assertEquals(level + 1, stats().getLevel());
	}

	@Test
	public void hintsAreNotAllowedOnceAllLettersAreRevealed() throws Exception {
		// 1000 coins cover one reveal per letter, after which every slot is revealed.
		reach(2, 1000, false);
		for (int i = 0; i < guess().length(); i++) {
			answer(R.id.revealLetter, DialogInterface.BUTTON_POSITIVE);
		}
		int coins = stats().getCoins();

		answer(R.id.revealLetter, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Not Allowed", ShadowToast.getTextOfLatestToast());
		answer(R.id.removeLetters, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Not Allowed", ShadowToast.getTextOfLatestToast());
		// Refused hints charge nothing.
		assertEquals(coins, stats().getCoins());
	}

	@Test
	public void hintsAreNotAllowedOnceAllDecoysAreRemoved() throws Exception {
		reach(2, 1000, false);
		// The options beyond the answer letters are decoys; a five-letter guess leaves 13, so 13
		// removes clear them all.
		for (int i = guess().length(); i < 18; i++) {
			answer(R.id.removeLetters, DialogInterface.BUTTON_POSITIVE);
		}

		answer(R.id.removeLetters, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Not Allowed", ShadowToast.getTextOfLatestToast());
		// With no decoy left, reveal is refused as well.
		answer(R.id.revealLetter, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Not Allowed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pictureOpensTheBigViewAndBackReturns() throws Exception {
		reach(2, 30, false);
		View hidden = game.findViewById(R.id.hiddenLayout);
		View visible = game.findViewById(R.id.visibleLayout);

		// The picture tap shows the big view and hides the board.
		game.findViewById(R.id.profilePicture).performClick();
		assertEquals(View.VISIBLE, hidden.getVisibility());
		assertEquals(View.INVISIBLE, visible.getVisibility());
		game.findViewById(R.id.back).performClick();
		assertEquals(View.INVISIBLE, hidden.getVisibility());
		assertEquals(View.VISIBLE, visible.getVisibility());
		assertFalse(game.isFinishing());

		game.findViewById(R.id.profilePicture).performClick();
		// Device back also returns to the board while the big view shows, without finishing.
		game.onBackPressed();
		assertEquals(View.VISIBLE, visible.getVisibility());
		assertFalse(game.isFinishing());
	}

	@Test
	public void backImageOpensTheMenuAndDeviceBackOnlyFinishes() throws Exception {
		reach(2, 30, false);
		// On the board the back image finishes the screen and starts the menu.
		game.findViewById(R.id.back).performClick();
		assertTrue(game.isFinishing());
		assertEquals(FullscreenActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		// A screen built directly, with no intent and no reach; game is replaced but controller is
		// not.
		game = Robolectric.buildActivity(screen).setup().get();
		game.onBackPressed();
		assertTrue(game.isFinishing());
		Intent started = shadowOf(game).getNextStartedActivity();
		// GamePlay's device back only finishes; NextGame's also starts the menu.
		if (screen == GamePlay.class) {
			assertNull(started);
		} else {
			assertEquals(FullscreenActivity.class.getName(), started.getComponent().getClassName());
		}
	}

	/**
	 * The dialog is returned still open, for the caller to cancel or submit.
	 */
	private Dialog share(String message) {
		game.findViewById(R.id.fbshare).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(((ImageView) dialog.findViewById(R.id.screenshot_viewer)).getDrawable());
		((EditText) dialog.findViewById(R.id.message)).setText(message);
		return dialog;
	}

	@Test
	public void shareCancelsOrPostsTheScreenshotWithTheMessage() throws Exception {
		reach(2, 30, false);
		Dialog dialog = share("");
		dialog.findViewById(R.id.cancelBtn).performClick();
		assertFalse(dialog.isShowing());

		dialog = share("Guess who");
		dialog.findViewById(R.id.submitBtn).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.spinnerLayout).getVisibility());
		// dialog is reassigned below, so the lambda captures this effectively final copy.
		Dialog posting = dialog;
		Host.await(() -> !posting.isShowing());
		assertEquals("Posted successfully on your wall.", ShadowToast.getTextOfLatestToast());
		// Each post leaves a .txt and a .png of the same name in the photos directory.
		File[] photos = new File(folder.getRoot(), "photos").listFiles((dir, name) -> name.endsWith(".txt"));
		assertEquals(1, photos.length);
		String posted = new String(Files.readAllBytes(photos[0].toPath()));
		// The posted text is the message, a space, two line breaks, then the app's name and a
		// link.
		assertTrue(posted, posted.startsWith("Guess who \n\nName Game: http://"));
		byte[] png = Files.readAllBytes(new File(photos[0].getPath().replace(".txt", ".png")).toPath());
		assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));

		// With the server stopped the upload fails, and the dialog still closes, with a failure
		// toast.
		graph.stop();
		dialog = share("Again");
		dialog.findViewById(R.id.submitBtn).performClick();
		Dialog failing = dialog;
		Host.await(() -> !failing.isShowing());
		assertEquals("Failed to upload on your wall.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void winScreenGoesBackToMenuOrPlaysNextOnTheOtherScreen() throws Exception {
		// Three friends leave a level to play after this one.
		reach(3, 30, false);
		int level = stats().getLevel();
		solve();
		Activity won = game;
		won.findViewById(R.id.back_to_menu).performClick();
		assertTrue(won.isFinishing());
		assertEquals(FullscreenActivity.class.getName(),
				shadowOf(won).getNextStartedActivity().getComponent().getClassName());

		// Play next is clicked on the same, already finishing, activity; next tears it down and
		// builds the other screen class one level up.
		won.findViewById(R.id.playNextBtn).performClick();
		game = next(won);
		assertNotEquals(screen, game.getClass());
		assertEquals("LEVEL " + (level + 1), text(R.id.level));
	}

	@Test
	public void playNextWithNoFriendLeftAsksAndNoLeavesAsTheScreenRules() throws Exception {
		// With last, reach stops at the final stored level: GamePlay shows at levels 1 and 3,
		// NextGame at 2, hence three friends for one and two for the other.
		reach(screenName.equals("GamePlay") ? 3 : 2, 30, true);
		solve();
		answer(R.id.playNextBtn, DialogInterface.BUTTON_NEGATIVE);

		assertTrue(game.isFinishing());
		Intent started = shadowOf(game).getNextStartedActivity();
		// On No, GamePlay starts the menu and NextGame starts nothing.
		if (screen == GamePlay.class) {
			assertEquals(FullscreenActivity.class.getName(), started.getComponent().getClassName());
		} else {
			assertNull(started);
		}
	}

	/**
	 * Opens and cancels the share dialog, posts two screenshots (the first asking for
	 * publish_actions, the second posted at once), then wins the last stored level while the Graph
	 * stand-in gains one more friend; returns the last share dialog.
	 */
	private Dialog winLastLevelWithANewFriendToLoad() throws Exception {
		reach(screenName.equals("GamePlay") ? 3 : 2, 30, true);
		Dialog shared = share("");
		shared.findViewById(R.id.cancelBtn).performClick();
		for (String message : new String[] { "First", "Second" }) {
			Dialog posting = share(message);
			posting.findViewById(R.id.submitBtn).performClick();
			// Each iteration's posting is a fresh effectively final variable, so the lambda waits
			// on that iteration's dialog.
			Host.await(() -> !posting.isShowing());
			shared = posting;
		}
		solve();
		// Rewriting the folder after the win makes the Graph server list a friend not yet stored.
		names.add("Maria Garcia");
		Host.friends(folder.getRoot(), names.toArray(new String[0]));
		return shared;
	}

	@Test
	public void playNextWithNoFriendLeftYesLoadsMoreWithTheDownloadDialog() throws Exception {
		Dialog shared = winLastLevelWithANewFriendToLoad();
		// The new rows get IDs above this count.
		int stored = db.countGameData();
		// Before the new friend, one whose picture can't be had; after it, one with no name.
		names.add(names.size() - 1, "John Smith");
		names.add(null);
		Host.friends(folder.getRoot(), names.toArray(new String[0]));
		// Ids are index + 1: with three friends the names are a, b, c, John Smith, the new name
		// and null, so John Smith's picture is 4.png, names.size() - 2.
		new File(folder.getRoot(), "pictures/" + (names.size() - 2) + ".png").delete();

		// Yes loads the new friends from the win screen under its own download dialog, DIALOG2.
		answer(R.id.playNextBtn, DialogInterface.BUTTON_POSITIVE);

		Dialog download = field("DIALOG2");
		assertTrue(download.isShowing());
		// Only the new name gives a row; the friend without a picture and the one without a name
		// are skipped.
		Host.await(() -> db.countGameData() == stored + 1 && !download.isShowing());
		assertEquals("MARIA GARCIA", db.getGameDataByID(stored + 1).getFullname());
		assertFalse(shared.isShowing());
	}

	@Test
	public void playNextWithNoFriendLeftYesWhileLoggedOutLogsInThenLoads() throws Exception {
		winLastLevelWithANewFriendToLoad();
		// Closing the session makes Yes log in before it loads.
		Session.getActiveSession().close();

		answer(R.id.playNextBtn, DialogInterface.BUTTON_POSITIVE);

		assertTrue(Session.getActiveSession().isOpened());
		Dialog download = field("DIALOG2");
		// Ends once there is one row per name: three friends plus the new one give four rows.
		Host.await(() -> db.countGameData() == names.size() && !download.isShowing());
		// The login starts no post of its own: the latest toast is still the second share's.
		assertEquals("Posted successfully on your wall.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareWhileLoggedOutLogsInThenPosts() throws Exception {
		reach(2, 30, false);
		// Logged out, submit logs in first and then posts.
		Session.getActiveSession().close();

		Dialog dialog = share("Hello");
		dialog.findViewById(R.id.submitBtn).performClick();

		assertTrue(Session.getActiveSession().isOpened());
		Host.await(() -> !dialog.isShowing());
		assertEquals("Posted successfully on your wall.", ShadowToast.getTextOfLatestToast());
		// One post's .txt and .png are the only files in photos.
		assertEquals(2, new File(folder.getRoot(), "photos").list().length);
	}

	@Test
	public void helpersGiveWhatTheirCommentsState() throws Exception {
		// create only: these helpers need no layout or focus.
		game = Robolectric.buildActivity(screen).create().get();
		// getMethod finds only public methods, so each helper must be public on the screen class.
		Method removeCents = screen.getMethod("removeCentsSymbol", String.class);
		// The cent sign is removed where present; text without it, or empty, comes back unchanged.
		assertEquals("25", removeCents.invoke(game, "25¢"));
		assertEquals("25", removeCents.invoke(game, "25"));
		assertEquals("", removeCents.invoke(game, ""));

		Stack<Integer> stack = new Stack<Integer>();
		stack.addAll(Arrays.asList(3, 1, 2, 1));
		// sort orders the stack ascending in place and keeps duplicates: 3, 1, 2, 1 becomes 1, 1,
		// 2, 3.
		screen.getMethod("sort", Stack.class).invoke(game, stack);
		assertEquals(Arrays.asList(1, 1, 2, 3), stack);

		String letter = (String) screen.getMethod("randomLetter").invoke(game);
		assertTrue(letter, letter.matches("[A-Z]"));

		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF1E88E5);
		// Invoked with a null target, so getBitmapAsByteArray is static; its PNG bytes decode back
		// to the same pixels.
		byte[] png = (byte[]) screen.getMethod("getBitmapAsByteArray", Bitmap.class).invoke(null, bitmap);
		assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).sameAs(bitmap));

		// The device's media store takes the image's bytes.
		shadowOf(game.getContentResolver()).registerOutputStream(
				android.net.Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new java.io.ByteArrayOutputStream());
		// The returned URI lies under the external images collection.
		Object uri = screen.getMethod("getImageUri", android.content.Context.class, Bitmap.class).invoke(game, game, bitmap);
		assertTrue(uri.toString(), uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
	}
}
