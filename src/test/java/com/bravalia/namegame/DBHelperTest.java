/*
 * Checks DBHelper's rules against the Robolectric app's database. Each test starts from one
 * statistics row at level 2, with 30 coins and lastLoaded 1, plus games that storeGames adds with
 * IDs from 1.
 */
package com.bravalia.namegame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the menu and the game screens rest on: which friend is new, when a game is playable,
 * and which pictures are cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	private DBHelper db;

	@Before
	public void storeStatistics() {
		db = new DBHelper(RuntimeEnvironment.getApplication());
		db.insertStatisticsStatement(new Statistics(2, 30, 1));
	}

	private void storeGames(int count) {
		for (int i = 0; i < count; i++) {
			// Every game has non-null pictures, so clearing shows as null.
			db.insertGameStatement(new GameData("NAME " + i, "???? " + i, "NAME", new byte[] { 1 }, new byte[] { 2 }));
		}
	}

	@Test
	public void isExistGameIsTrueOnlyForANameNotStored() {
		storeGames(1);
		// isExistGame takes a raw WHERE clause and gives true only when no stored row matches it.
		assertFalse(db.isExistGame(" WHERE FULLNAME = 'NAME 0'"));
		assertTrue(db.isExistGame(" WHERE FULLNAME = 'NAME 1'"));
	}

	@Test
	public void isPlayableNeedsTwoGamesMoreThanLastLoaded() {
		storeGames(1);
		// With lastLoaded 1, one stored game is not playable and two are.
		assertFalse(db.isPlayable());
		storeGames(1);
		assertTrue(db.isPlayable());
	}

	@Test
	public void optimizeClearsPicturesBelowTheLevelAndRemoveCurrentOnlyThatGame() {
		storeGames(3);
		// At level 2, optimize clears only game 1 and marks the database optimized;
		// removeCurrent(3) then clears game 3 alone.
		assertFalse(db.isOptimizeDB());

		db.optimize();
		assertNull(db.getGameDataByID(1).getProfilePic());
		assertNull(db.getGameDataByID(1).getFbCover());
		assertNotNull(db.getGameDataByID(2).getProfilePic());
		assertTrue(db.isOptimizeDB());

		db.removeCurrent(3);
		assertNotNull(db.getGameDataByID(2).getFbCover());
		assertNull(db.getGameDataByID(3).getProfilePic());
		assertNull(db.getGameDataByID(3).getFbCover());
	}
}
