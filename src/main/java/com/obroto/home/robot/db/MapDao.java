/*
 * Keeps saved maps in one SQLite table at schema version 1, with one row per stored map under an
 * autoincrement id. Reads return the newest row for a map id. insertWords adds a row and copies
 * the new row id back into the Map. updatWords later finds the row by that id, so updates depend
 * on a prior read or insert.
 */
package com.obroto.home.robot.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The phone's store of saved maps (SQLite), so a map need not be fetched from the robot again while
 * it has not changed.
 */
public class MapDao extends SQLiteOpenHelper {

    private static final String TABLE = "saved_map";

    public MapDao(Context context) {
        super(context, "robot_maps.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, map_id INTEGER, "
                + "map_entity TEXT, device_name TEXT, time_stamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored map with this id (any robot's), or null. */
    public Map getMapByMapId(int mapId) {
        // Several rows may share a map_id because insert never replaces, so ordering by id
        // descending with limit 1 returns the latest row. Try-with-resources closes the cursor on
        // every path, including the early null return.
        try (Cursor c = getReadableDatabase().query(TABLE, null, "map_id = ?",
                new String[]{String.valueOf(mapId)}, null, null, "id DESC", "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            Map map = new Map(c.getInt(c.getColumnIndexOrThrow("map_id")), c.getString(c.getColumnIndexOrThrow("map_entity")),
                    c.getString(c.getColumnIndexOrThrow("device_name")), c.getInt(c.getColumnIndexOrThrow("time_stamp")));
            map.setId(c.getLong(c.getColumnIndexOrThrow("id")));
            return map;
        }
    }

    private static ContentValues values(Map map) {
        ContentValues v = new ContentValues();
        v.put("map_id", map.getMapId());
        v.put("map_entity", map.getMapEntity());
        v.put("device_name", map.getDeviceName());
        v.put("time_stamp", map.getTimeStamp());
        return v;
    }

    public void insertWords(Map map) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; either value is stored
        // as the Map's id for a later updatWords.
        map.setId(getWritableDatabase().insert(TABLE, null, values(map)));
    }

    public void updatWords(Map map) {
        // Matches on the row id, not on map_id. The Map must come from getMapByMapId or
        // insertWords: a Map never given an id holds 0, and no autoincrement row has id 0.
        getWritableDatabase().update(TABLE, values(map), "id = ?", new String[]{String.valueOf(map.getId())});
    }

    public void deleteAllWords() {
        // Removes the maps of every robot, not just one device's.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
