/*
 * Reads the picture URLs for one trend from trend_image, in insertion order, into an array sized
 * to the result.
 */
package com.meltezo.trends.persistence.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltezo.trends.persistence.TrendImage;

/**
 * Reads the trend_image table.
 */
public class TrendImageDao {

    private SQLiteOpenHelper helper;

    public TrendImageDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * The trend's pictures in the order they were added; none gives an empty array.
     */
    public TrendImage[] findImagesByTrendId(int trendId) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT url FROM trend_image WHERE trend_id = ? ORDER BY id", new String[]{String.valueOf(trendId)});
        try {
            TrendImage[] images = new TrendImage[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                // Each URL is stored with the asset prefix TrendDatabase added, so it can be
                // loaded as it is.
                images[i] = new TrendImage(cursor.getString(0));
            }
            return images;
        } finally {
            // The cursor is released in finally on every path.
            cursor.close();
        }
    }
}
