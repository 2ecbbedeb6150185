/*
 * Keeps notifications in one SQLite table. Each insert gets an increasing id and starts unread
 * through the column default. Reads return models without the id or read flag, so deleting a
 * notification finds its row by matching content. Read state is only changed in bulk and counted.
 * Each method opens the database through SQLiteOpenHelper's readable or writable getter.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.model.NotificationModel;

import java.util.ArrayList;

/**
 * Stores received notifications with a read flag.
 */
public class NotificationDBHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "notifications.db";
    /**
     * Raising this number makes onUpgrade run, which drops the table along with every stored
     * notification.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NOTIFICATIONS = "notifications";
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_ACTIVITY = "activity";
    private static final String KEY_ACTION_ID = "action_id";
    private static final String KEY_READ = "is_read";

    public NotificationDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, so id order is insertion order. That order drives the
        // newest-first listing and the choice of row in deleteContact. is_read defaults to 0, so
        // new rows count as unread.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATIONS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TITLE + " TEXT, " + KEY_MESSAGE + " TEXT, " + KEY_ACTIVITY + " TEXT, "
                + KEY_ACTION_ID + " TEXT, " + KEY_READ + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
        onCreate(db);
    }

    public void addNotification(NotificationModel notification) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, notification.getTitle());
        values.put(KEY_MESSAGE, notification.getMessage());
        values.put(KEY_ACTIVITY, notification.getActivity());
        values.put(KEY_ACTION_ID, notification.getActionId());
        // is_read is not put, so the column default of 0 applies and the row starts unread.
        getWritableDatabase().insert(TABLE_NOTIFICATIONS, null, values);
    }

    /** All stored notifications, newest first. */
    public ArrayList<NotificationModel> getAllNotifications() {
        ArrayList<NotificationModel> notifications = new ArrayList<>();
        // The column order here must match the getString indexes 0 to 3 below.
        Cursor cursor = getReadableDatabase().query(TABLE_NOTIFICATIONS,
                new String[]{KEY_TITLE, KEY_MESSAGE, KEY_ACTIVITY, KEY_ACTION_ID}, null, null, null, null, KEY_ID + " DESC");
        while (cursor.moveToNext()) {
            NotificationModel notification = new NotificationModel();
            notification.setTitle(cursor.getString(0));
            notification.setMessage(cursor.getString(1));
            notification.setActivity(cursor.getString(2));
            notification.setActionId(cursor.getString(3));
            notifications.add(notification);
        }
        // The cursor is closed after the loop.
        cursor.close();
        return notifications;
    }

    /** Deletes the newest stored row with the same title, message, activity and action id. */
    public void deleteContact(NotificationModel notification) {
        // Null columns and null model fields both become an empty string, so null and "" compare
        // equal on both sides. MAX picks a single id, so only one of several identical rows is
        // removed. Example: identical rows with ids 3 and 7 lose only row 7. With no match the
        // subquery yields NULL, the comparison is never true, and nothing is deleted.
        getWritableDatabase().delete(TABLE_NOTIFICATIONS, KEY_ID + " = (SELECT MAX(" + KEY_ID + ") FROM " + TABLE_NOTIFICATIONS
                        + " WHERE IFNULL(" + KEY_TITLE + ",'') = ? AND IFNULL(" + KEY_MESSAGE + ",'') = ? AND IFNULL("
                        + KEY_ACTIVITY + ",'') = ? AND IFNULL(" + KEY_ACTION_ID + ",'') = ?)",
                new String[]{orEmpty(notification.getTitle()), orEmpty(notification.getMessage()),
                        orEmpty(notification.getActivity()), orEmpty(notification.getActionId())});
    }

    public int getUnreadCount() {
        // The text argument "0" is converted to an integer by the INTEGER column's affinity before
        // comparing, so it matches rows whose is_read is 0.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NOTIFICATIONS, KEY_READ + " = ?", new String[]{"0"});
    }

    public void markAllRead() {
        ContentValues values = new ContentValues();
        values.put(KEY_READ, 1);
        // Only rows still unread are updated; rows already read are left untouched.
        getWritableDatabase().update(TABLE_NOTIFICATIONS, values, KEY_READ + " = ?", new String[]{"0"});
    }

    private static String orEmpty(String value) {
        // Maps a null model field to an empty string so it can be bound as a selection argument
        // matching IFNULL(column, '').
        return value == null ? "" : value;
    }
}
