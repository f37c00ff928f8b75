package com.bravalia.namegame;

/**
 * The player's progress row: the current level, the coins left, and lastLoaded, the count that
 * DBHelper.isPlayable weighs against the stored games.
 */
public class Statistics {
	/**
	 * Defaults to 0 and is set only through setID.
	 */
	private int ID;
	private int level;
	private int coins;
	private int lastLoaded;

	/**
	 * ID stays 0 here and is set only through setID.
	 */
	public Statistics(int level, int coins, int lastLoaded) {
		super();
		this.level = level;
		this.coins = coins;
		this.lastLoaded = lastLoaded;
	}

	/**
	 * Every field starts at 0 until a setter fills it.
	 */
	public Statistics() {
		super();
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public int getLastLoaded() {
		return lastLoaded;
	}

	public void setLastLoaded(int lastLoaded) {
		this.lastLoaded = lastLoaded;
	}

}
