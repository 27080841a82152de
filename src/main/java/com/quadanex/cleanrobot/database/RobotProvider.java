/*
 * ContentProvider over robot.db for the authority "com.quadanex.ilife". It maps the path
 * "connect_info" to the table of the same name, using the matcher code as an index into
 * TABLE_NAMES. The database is opened in onCreate, and getDatabase opens it on demand if the field
 * is still null. Query, insert, update and delete go straight to SQLiteDatabase with the resolved
 * table, and insert notifies observers of each new row's URI.
 */
package com.quadanex.cleanrobot.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PathPermission;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.quadanex.cleanrobot.utils.LogUtils;

public class RobotProvider extends ContentProvider {

    public static final String[] TABLE_NAMES = new String[]{"connect_info"};
    /**
     * -1 is the no-match code, which codeIsTable rejects.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);
    public static final Uri CONTENT_URI = Uri.parse("content://com.quadanex.ilife/connect_info/");
    private SQLiteDatabase database;
    private RobotDbHelper dbHelper;

    public RobotProvider() {
    }

    /**
     * All arguments are ignored; the provider behaves as if built with the no-argument
     * constructor.
     */
    public RobotProvider(Context context, String readPermission, String writePermission, PathPermission[] pathPermissions) {
    }

    /**
     * The helper is the RobotDbHelper singleton, so this shares the one connection it manages.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null) {
            dbHelper = RobotDbHelper.getInstance(getContext());
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    static {
        // Code 0 is the index of "connect_info" in TABLE_NAMES. Any new table must be registered
        // with a code equal to its index there.
        uriMatcher.addURI("com.quadanex.ilife", "connect_info", 0);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        int ret = 0;
        getDatabase().beginTransaction();
        try {
            for (int i = 0; i < valuesArray.length; i++) {
                if (valuesArray[i] != null) {
                    Uri tmp = insert(uri, valuesArray[i]);
                    if (tmp != null) {
                        ret++;
                    }
                }
            }
            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            ret = 0;
            e.printStackTrace();
        } finally {
            try {
                getDatabase().endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getDatabase().delete(getTableName(uri), selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = getDatabase().insert(getTableName(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure. Only a positive row id produces a row URI
        // and a change notification; otherwise null is returned.
        if (rowId > 0) {
            Uri rowUri = ContentUris.withAppendedId(uri, rowId);
            Context context = getContext();
            if (context != null) {
                context.getContentResolver().notifyChange(rowUri, null);
            }
            return rowUri;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        LogUtils.i("RobotProvider","onCreate");
        dbHelper = RobotDbHelper.getInstance(getContext());
        database = dbHelper.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        uriMatcher.match(uri);
        String tableName = getTableName(uri);
        return getDatabase().query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public void shutdown() {
        if (dbHelper != null) {
            // Closing the helper closes the database it opened.
            dbHelper.close();
            dbHelper = null;
        }
        super.shutdown();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getDatabase().update(getTableName(uri), values, selection, selectionArgs);
    }

    private String getTableName(Uri uri) {
        int code = uriMatcher.match(uri);
        if (codeIsTable(code)) {
            return TABLE_NAMES[code];
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    private boolean codeIsTable(int code) {
        return code > -1 && code < TABLE_NAMES.length;
    }
}
