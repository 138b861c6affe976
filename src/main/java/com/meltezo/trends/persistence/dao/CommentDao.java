/*
 * Reads one trend's comments from the comment table into an array sized to the query result. The
 * trendId matches Trend.id as TrendDao loads it.
 */
package com.meltezo.trends.persistence.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltezo.trends.persistence.Comment;

/**
 * Reads the comment table.
 */
public class CommentDao {

    private SQLiteOpenHelper helper;

    public CommentDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * The trend's comments in the order they were written; none gives an empty array.
     */
    public Comment[] findCommentsByTrendId(int trendId) {
        // The id is passed as a bound ? argument rather than written into the SQL text.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT user_name, content, portrait FROM comment WHERE trend_id = ? ORDER BY id",
                new String[]{String.valueOf(trendId)});
        try {
            // The cursor's row count sizes the array exactly. The cursor starts before the first
            // row, so moveToNext visits each row once.
            Comment[] comments = new Comment[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                // The column indexes follow the SELECT order: user_name, content, portrait.
                comments[i] = new Comment(cursor.getString(0), cursor.getString(1), cursor.getString(2));
            }
            return comments;
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
    }
}
