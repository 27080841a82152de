/*
 * Process-wide SQLite helper for "robot.db", which holds the connect_info table of log rows whose
 * upload failed. Creation and upgrades both go through migrate, which creates the table only when
 * starting below version 1. A downgrade drops every table named in RobotProvider.TABLE_NAMES and
 * rebuilds through onCreate.
 */
package com.quadanex.cleanrobot.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadanex.cleanrobot.utils.LogUtils;

public class RobotDbHelper  extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 2;
    private static RobotDbHelper instance;
    private RobotDbHelper(Context context) {
        // The literal 2 equals DATABASE_VERSION, so SQLiteOpenHelper calls onUpgrade or
        // onDowngrade when the file on disk holds a different version.
        super(context, "robot.db", null, 2);
    }

    /**
     * Created under the class lock, so concurrent callers share one helper and its connection; the
     * context from the first call is the one kept.
     */
    static synchronized RobotDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RobotDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        migrate(sqLiteDatabase, 0, 2);
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        dropTables(sqLiteDatabase);
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        migrate(sqLiteDatabase, oldVersion, newVersion);
    }

    private void migrate(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String tag = "RobotHelper";
        // Version mismatches are only logged; the table step below still runs.
        if (newVersion != DATABASE_VERSION) {
            LogUtils.i(tag, "Illegal update : Got " + newVersion + ", expected " + DATABASE_VERSION);
        } else if (oldVersion > newVersion){
            LogUtils.i(tag,"Illegal update : can't downgrade from " + oldVersion + " to " + newVersion);
        }
        // Only a fresh database (oldVersion 0, from onCreate) gets the table, so an upgrade from 1
        // to 2 changes nothing. On an exception, the stack trace is printed and the transaction
        // ends without being marked successful, so it rolls back.
        if (oldVersion < 1) {
            sqLiteDatabase.beginTransaction();
            try {
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS connect_info (uid TEXT,mfrs_id TEXT,devsn TEXT,robot_id TEXT,timesec TEXT,username TEXT,errstr TEXT,app_version TEXT,sys_version TEXT,model TEXT);");
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }
    }

    public void dropTables(SQLiteDatabase db) {
        for (int i = 0; i < RobotProvider.TABLE_NAMES.length; i++) {
            db.execSQL("DROP TABLE IF EXISTS " + RobotProvider.TABLE_NAMES[i]);
        }
    }
}
