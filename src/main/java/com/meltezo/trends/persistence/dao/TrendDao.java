/*
 * Loads the whole trend table into an array ordered by id. Each Trend keeps its id, which is the
 * key the picture and comment DAOs take.
 */
package com.meltezo.trends.persistence.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltezo.trends.persistence.Trend;

/**
 * Reads the trend table.
 */
public class TrendDao {

    private SQLiteOpenHelper helper;

    public TrendDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Every trend, oldest first.
     */
    public Trend[] loadAll() {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT id, portrait, user_name, content FROM trend ORDER BY id", null);
        try {
            Trend[] trends = new Trend[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                // The column indexes follow the SELECT order: id, portrait, user_name, content.
                trends[i] = new Trend(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
            }
            return trends;
        } finally {
            // The cursor is closed in finally, even when reading a row fails.
            cursor.close();
        }
    }
}
