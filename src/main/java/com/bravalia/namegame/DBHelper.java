/*
 * Stores game progress and a list of name-guessing entries in a local SQLite database with two
 * tables, Statistics and GameData. Callers insert rows, read them back as Statistics or GameData
 * objects, and update single Statistics columns by row ID. Progress checks tie the two tables
 * together: isPlayable compares the GameData row count with the stored lastLoaded value, and
 * optimize and removeCurrent overwrite the image columns of GameData rows chosen by ID. Every
 * method gets its connection through getWritableDatabase, and Statistics reads use only the first
 * row the query returns.
 */
package com.bravalia.namegame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * Reads use column indexes rather than names, so the indexes follow the column order in onCreate;
 * reordering the CREATE statements would shift every getString, getInt and getBlob index below.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "NameGameDB";
    /**
     * SQLiteOpenHelper runs onCreate only when the database file does not yet exist; raising this
     * number on an installed copy runs onUpgrade instead, so a changed schema would not reach
     * existing tables.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String GAME_KEY_ID = "ID";
    private static final String STAT_KEY_ID = "ID";

    // GameData table and columns
    private static final String GAME_TABLE_NAME = "GameData";
    private static final String FULLNAME = "fullname";
    private static final String GAME_NAME = "game_name";
    private static final String GUESS_NAME = "guess_name";
    private static final String PROFILE_PICTURE = "profile_picture";
    private static final String FB_COVER = "fb_cover";

    // Statistics table and columns
    private static final String STAT_TABLE_NAME = "Statistics";
    private static final String LEVEL = "Level";
    private static final String COINS = "Coins";
    private static final String LAST_LOADED = "lastLoaded";

    /**
     * Constructing the helper does not open or create the file; that happens on the first
     * getWritableDatabase call, so this log line is written even when the database already exists.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d("DATABASE CREATED", "Successfully Created a Database" );
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT the first Statistics row inserted gets ID 1; the update methods below
        // find rows by this ID.
        String Create_TBLValues = "CREATE TABLE " + STAT_TABLE_NAME + " ("
                + STAT_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + LEVEL + " INTEGER, "
                + COINS + " INTEGER, "
                + LAST_LOADED + " INTEGER )";
        db.execSQL(Create_TBLValues);

        // GameData IDs also start at 1 and rise in insertion order, which optimize and
        // removeCurrent rely on when they compare IDs with a level number.
        Create_TBLValues = "CREATE TABLE " + GAME_TABLE_NAME + " ("
                + GAME_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + FULLNAME + " TEXT, "
                + GAME_NAME + " TEXT, "
                + GUESS_NAME + " TEXT, "
                + PROFILE_PICTURE + " BLOB, "
                + FB_COVER + " BLOB )";
        db.execSQL(Create_TBLValues);
    }

    // No schema migrations; upgrades leave the tables as they are
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //Inserting a single row in the table
    public void insertStatisticsStatement(Statistics values) {
        // The new row's ID comes from AUTOINCREMENT, so only level, coins and lastLoaded are taken
        // from the passed Statistics, not its ID.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cvVal = new ContentValues();
        cvVal.put(LEVEL, values.getLevel());
        cvVal.put(COINS, values.getCoins());
        cvVal.put(LAST_LOADED, values.getLastLoaded());
        db.insert(STAT_TABLE_NAME, null, cvVal);
        db.close();
    }

    /**
     * Returns null when the table is empty; with several rows only the first one is read. Column 0
     * is read as text and parsed, which works because the ID is an integer.
     */
    public Statistics SelectStatisticsStatement() {
        String query = "SELECT * FROM " + STAT_TABLE_NAME ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor record = db.rawQuery(query, null);
        Statistics singleValue = null;

        if (record.moveToFirst()) {
            singleValue = new Statistics();
            singleValue.setID(Integer.parseInt(record.getString(0)));
            singleValue.setLevel(record.getInt(1));
            singleValue.setCoins(record.getInt(2));
            singleValue.setLastLoaded(record.getInt(3));
        }
        record.close();
        return singleValue;
    }

    /**
     * Returns true exactly when moveToFirst finds no row, the same case in which
     * SelectStatisticsStatement returns null.
     */
    public Boolean isEmptyStatistics(){
        String query = "SELECT * FROM " + STAT_TABLE_NAME ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor record = db.rawQuery(query, null);
        boolean found = record.moveToFirst();
        record.close();
        if (found) {
            return false;
        }
        else
            return true;
    }

    //Inserting a Single Row in the Table
    public void insertGameStatement(GameData values) {
        // The row's ID depends only on insertion order; both images are stored as BLOB columns.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cvVal = new ContentValues();
        cvVal.put(FULLNAME, values.getFullname());
        cvVal.put(GAME_NAME, values.getGameName());
        cvVal.put(GUESS_NAME, values.getGuessName());
        cvVal.put(PROFILE_PICTURE, values.getProfilePic());
        cvVal.put(FB_COVER, values.getFbCover());
        db.insert(GAME_TABLE_NAME, null, cvVal);
        db.close();
    }

    // Selecting Multiple Rows in the Table
    public List<GameData> selectAllGameStatement() {
        // Returns an empty list, not null, when the table has no rows; entries keep the order the
        // query returns.
        List<GameData> values = new LinkedList<GameData>();
        String query = "SELECT * FROM " + GAME_TABLE_NAME ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor record = db.rawQuery(query, null);
        GameData singleValue = null;

        if (record.moveToFirst()) {
            do {
                singleValue = new GameData();
                singleValue.setID(Integer.parseInt(record.getString(0)));
                singleValue.setFullname(record.getString(1));
                singleValue.setGameName(record.getString(2));
                singleValue.setGuessName(record.getString(3));
                singleValue.setProfilePic(record.getBlob(4));
                singleValue.setFbCover(record.getBlob(5));
                values.add(singleValue);
            } while (record.moveToNext());
        }
        record.close();
        return values;
    }

    /**
     * Same row test as isEmptyStatistics, applied to GameData.
     */
    public Boolean isEmptyGame(){
        String query = "SELECT * FROM " + GAME_TABLE_NAME ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor record = db.rawQuery(query, null);
        boolean found = record.moveToFirst();
        record.close();
        if (found) {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * The argument is appended after a space, so it must be a complete SQL clause such as a WHERE
     * condition. The result is false when at least one row matches and true when none does; "WHERE
     * fullname = 'x'" with a matching row gives false.
     */
    public Boolean isExistGame(String query1){
        String query = "SELECT * FROM " + GAME_TABLE_NAME +" "+query1;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor record = db.rawQuery(query, null);
        boolean found = record.moveToFirst();
        record.close();
        if (found) {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * A Statistics row must exist: SelectStatisticsStatement returns null on an empty table, and
     * calling getLastLoaded on it would throw a NullPointerException. The test means count >
     * lastLoaded: with 5 GameData rows, lastLoaded 4 gives 0 and true, while lastLoaded 5 gives -1
     * and false.
     */
    public Boolean isPlayable()
    {
        int countGameData = countGameData();
        int level = SelectStatisticsStatement().getLastLoaded();
        if(countGameData - level - 1 >= 0)
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    //count rows of GAMEDATA
    public int countGameData() {
        // COUNT(*) always yields exactly one row, so moveToFirst needs no check, and an empty
        // table gives 0.
        String query = "SELECT COUNT(*) FROM " + GAME_TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor record = db.rawQuery(query, null);
        record.moveToFirst();
        int count = record.getInt(0);
        record.close();
        return count;
    }

    // To Update Level
    public void updateStatisticsLevel(int ID, int level) {
        // The ID is concatenated into the WHERE clause; if no row has that ID, the update changes
        // nothing.
        String strFilter = STAT_KEY_ID+"="+ID;
        ContentValues args = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();
        args.put(LEVEL, level);
        db.update(STAT_TABLE_NAME, args, strFilter, null);
    }
    // To Update lastLoaded
    public void updateLastLoaded(int ID, int lastLoaded) {
        // Only lastLoaded changes; level and coins keep their values.
        String strFilter = STAT_KEY_ID+"="+ID;
        ContentValues args = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();
        args.put(LAST_LOADED, lastLoaded);
        db.update(STAT_TABLE_NAME, args, strFilter, null);
    }
    // To Update Coins
    public void updateCoins(int ID, int newCoins) {
        // Overwrites the stored coin total with the given value instead of adding to it.
        String strFilter = STAT_KEY_ID+"="+ID;
        ContentValues args = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();
        args.put(COINS, newCoins);
        db.update(STAT_TABLE_NAME, args, strFilter, null);
    }

    /**
     * Returns null when no row has the given ID.
     */
    public GameData getGameDataByID(int id){
        GameData singleValue = null;
        String query = "SELECT * FROM "+GAME_TABLE_NAME+
                       " WHERE "+GAME_KEY_ID+ " = "+id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor record = db.rawQuery(query, null);

        if (record.moveToFirst()) {
            singleValue = new GameData();
            singleValue.setID(Integer.parseInt(record.getString(0)));
            singleValue.setFullname(record.getString(1));
            singleValue.setGameName(record.getString(2));
            singleValue.setGuessName(record.getString(3));
            singleValue.setProfilePic(record.getBlob(4));
            singleValue.setFbCover(record.getBlob(5));
        }
        record.close();

        return singleValue;
    }

    /**
     * Looks only at the first GameData row. The method returns true when the table is empty or
     * that row has neither image, and false when it still holds either one.
     */
    public boolean isOptimizeDB(){
        boolean isForDelete = false;
        String query = "SELECT * FROM " + GAME_TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor record = db.rawQuery(query, null);
        GameData singleValue = null;

        if (record.moveToFirst()) {
            singleValue = new GameData();
            singleValue.setID(Integer.parseInt(record.getString(0)));
            singleValue.setFullname(record.getString(1));
            singleValue.setGameName(record.getString(2));
            singleValue.setGuessName(record.getString(3));
            singleValue.setProfilePic(record.getBlob(4));
            singleValue.setFbCover(record.getBlob(5));
        }
        record.close();

        if(singleValue!=null&&(singleValue.getProfilePic()!=null||singleValue.getFbCover()!=null))
        {
            isForDelete = false;
            Log.i("DBASE","Error false");
        }
        else
        {
            isForDelete = true;
            Log.i("DBASE","Error true");
        }

        return isForDelete;

    }

    public void optimize()
    {
        // Needs a Statistics row, as isPlayable does. The filter ID < level selects every entry
        // before the current level: with level 4, rows 1, 2 and 3 get both image columns set from
        // a GameData built with null pictures, while their text columns stay.
        Statistics stat = SelectStatisticsStatement();
        GameData gd = new GameData("","","",null,null);
        String strFilter = GAME_KEY_ID+"<"+stat.getLevel();
        ContentValues args = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();
        args.put(PROFILE_PICTURE, gd.getProfilePic());
        args.put(FB_COVER, gd.getFbCover());
        db.update(GAME_TABLE_NAME, args, strFilter, null);
    }

    public void removeCurrent(int LEVEL) {
        // Same overwrite as optimize but for the single row whose ID equals the argument. Inside
        // this method the parameter LEVEL hides the column-name constant of the same name.
        GameData gd = new GameData("", "", "", null, null);
        String strFilter = GAME_KEY_ID+"="+LEVEL;
        ContentValues args = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();
        args.put(PROFILE_PICTURE, gd.getProfilePic());
        args.put(FB_COVER, gd.getFbCover());
        db.update(GAME_TABLE_NAME, args, strFilter, null);
    }
}
