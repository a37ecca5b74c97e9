/*
 * Keeps chat contacts' nicknames in SQLite table "users" in database gczs_users.db, with username
 * as primary key and nick as text. saveContact upserts a row through the instance's helper. The
 * static getUserInfo reads through a helper obtained from AppContext, so it needs no UserDao
 * instance. Both paths share the one DbOpenHelper held per application context, so they use the
 * same database.
 */
package com.cyrivex.gczs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrivex.gczs.app.AppContext;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * Chat contacts' nicknames, kept in SQLite by login name.
 */
public class UserDao {
    public static final String TABLE_NAME = "users";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_NICK = "nick";

    private DbOpenHelper dbHelper;

    public UserDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * The stored contact, or a new one (nick not set) when the login name is unknown.
     */
    public static EaseUser getUserInfo(String loginName) {
        EaseUser user = new EaseUser(loginName);
        // A null login name skips the query, since SQLite bind arguments may not be null, and
        // returns a user with no nick.
        if (loginName == null) {
            return user;
        }
        SQLiteDatabase db = DbOpenHelper.getInstance(AppContext.getInstance()).getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_NAME_NICK}, COLUMN_NAME_ID + " = ?",
                new String[]{loginName}, null, null, null);
        // The primary key allows at most one match; with no row, moveToFirst is false and the nick
        // stays unset.
        if (cursor.moveToFirst()) {
            user.setNick(cursor.getString(0));
        }
        // Only the cursor is closed; the database stays open with the shared helper.
        cursor.close();
        return user;
    }

    /**
     * 保存一个联系人
     */
    public void saveContact(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, user.getUsername());
        values.put(COLUMN_NAME_NICK, user.getNick());
        // CONFLICT_REPLACE makes saving an existing username replace its row; for example, saving
        // ("u1","A") and then ("u1","B") leaves one row with nick "B".
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    static class DbOpenHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 1;
        private static DbOpenHelper instance;
        private Context context;

        private DbOpenHelper(Context context) {
            super(context, "gczs_users.db", null, DATABASE_VERSION);
            this.context = context;
        }

        /** One helper for the running application (a new one when the application is new). */
        static synchronized DbOpenHelper getInstance(Context context) {
            // Keyed on the application context: a helper built for a different Application object
            // is replaced, and activity contexts are never kept.
            Context app = context.getApplicationContext();
            if (instance == null || instance.context != app) {
                instance = new DbOpenHelper(app);
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                    + COLUMN_NAME_NICK + " TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
