/*
 * Stand-in for the device's telephony carriers provider (authority "telephony"), kept in an
 * in-memory SQLite database: content://telephony/carriers[/<id>] holds the APN rows and
 * content://telephony/carriers/preferapn the id of the preferred APN, answered with that APN's row.
 */
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each call is routed by the URI's last path segment: preferapn, the whole carriers table, or
 * otherwise a row id bound ahead of the caller's own arguments.
 */
public class TelephonyProvider extends ContentProvider {
    private static final String PREFER_APN = "preferapn";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                        + " numeric TEXT, mcc TEXT, mnc TEXT, apn TEXT, user TEXT, server TEXT,"
                        + " password TEXT, proxy TEXT, port TEXT, mmsproxy TEXT, mmsport TEXT, mmsc TEXT,"
                        + " authtype INTEGER, type TEXT, current INTEGER, protocol TEXT,"
                        + " roaming_protocol TEXT)");
                db.execSQL("CREATE TABLE preferapn (apn_id INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String last = uri.getLastPathSegment();
        if (PREFER_APN.equals(last)) {
            return helper.getReadableDatabase().query("carriers", projection,
                    and("_id = (SELECT apn_id FROM preferapn)", selection), selectionArgs, null, null, sortOrder);
        }
        if ("carriers".equals(last))
            return helper.getReadableDatabase().query("carriers", projection, selection, selectionArgs, null, null, sortOrder);
        return helper.getReadableDatabase().query("carriers", projection, and("_id = ?", selection),
                withId(last, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (PREFER_APN.equals(uri.getLastPathSegment())) {
            db.delete(PREFER_APN, null, null);
            db.insert(PREFER_APN, null, values);
            return uri;
        }
        long id = db.insert("carriers", null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String last = uri.getLastPathSegment();
        if (PREFER_APN.equals(last))
            return db.delete(PREFER_APN, null, null);
        if ("carriers".equals(last))
            return db.delete("carriers", selection, selectionArgs);
        return db.delete("carriers", and("_id = ?", selection), withId(last, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update always throws in this stub, whereas the device's telephony provider accepts
        // updates to carrier rows.
        throw new UnsupportedOperationException("update is not used");
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives no MIME type for any URI, unlike the device provider, which returns
        // carrier row or directory types.
        return null;
    }

    /** The id from the path, then the selection's own arguments. */
    private static String[] withId(String id, String[] selectionArgs) {
        List<String> args = new ArrayList<String>();
        args.add(id);
        if (selectionArgs != null)
            args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[0]);
    }

    private static String and(String condition, String selection) {
        return selection == null ? condition : condition + " AND (" + selection + ")";
    }
}
