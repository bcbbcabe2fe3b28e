/*
 * SQLite store for the recent list. addRecentFile writes a row, getAllRecentFile reads the rows
 * newest first, and deleteFile drops one by path. Each call opens the database and closes it
 * before returning, so no connection is held between calls.
 */
package com.brivotra.alldocumentmanager.pdfviewer_document_manager.databse_document_manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivotra.alldocumentmanager.pdfviewer_document_manager.model_document_manager.GSFile;

import java.util.ArrayList;

/**
 * The recent-file list: one row a path, the latest opened first.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String TABLE_RECENT = "recent";

    public DatabaseHandler(Context context) {
        super(context, "document_manager.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path UNIQUE keeps one row per file. The AUTOINCREMENT id grows with every insert and
        // never reuses a value, so it alone records the order.
        db.execSQL("CREATE TABLE " + TABLE_RECENT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, "
                + "title TEXT, display_name TEXT, size INTEGER, date_added INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A schema change discards every recent entry and starts empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT);
        onCreate(db);
    }

    /**
     * Records a file as opened now; a path already listed moves to the top.
     */
    public void addRecentFile(GSFile file) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("path", file.getPath());
        values.put("title", file.getTitle());
        values.put("display_name", file.getDisplay_name());
        values.put("size", file.getSize());
        values.put("date_added", file.getDate_added());
        // Deleting before inserting gives a reopened path a new, larger id. Opening novel, then
        // plan, then novel again leaves plan with id 2 and novel with id 3, so novel is first.
        // date_added is whatever the caller passes, not the time of opening.
        db.delete(TABLE_RECENT, "path = ?", new String[]{file.getPath()});
        db.insert(TABLE_RECENT, null, values);
        db.close();
    }

    public ArrayList<GSFile> getAllRecentFile() {
        ArrayList<GSFile> files = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_RECENT, new String[]{"title", "display_name", "path", "size", "date_added"},
                null, null, null, null, "id DESC");
        while (cursor.moveToNext()) {
            files.add(new GSFile(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getLong(3), cursor.getLong(4)));
        }
        cursor.close();
        db.close();
        return files;
    }

    public void deleteFile(GSFile file) {
        SQLiteDatabase db = getWritableDatabase();
        // A path with no row deletes nothing and raises no error.
        db.delete(TABLE_RECENT, "path = ?", new String[]{file.getPath()});
        db.close();
    }
}
