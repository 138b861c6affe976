package com.meltezo.trends.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltezo.trends.persistence.dao.CommentDao;
import com.meltezo.trends.persistence.dao.TrendDao;
import com.meltezo.trends.persistence.dao.TrendImageDao;

/**
 * The local trends database: trends, their pictures and their comments. Nothing in the app writes
 * trends, so the database is created with a few rows; pictures are in assets/trends.
 */
public class TrendDatabase extends SQLiteOpenHelper {

    private static final String NAME = "trends.db";
    private static final int VERSION = 1;
    /**
     * Prefixed to each seed file name, so readers get a URL they can load directly.
     */
    private static final String ASSET = "file:///android_asset/trends/";

    private static TrendDatabase instance;

    private final TrendDao trendDao = new TrendDao(this);
    private final TrendImageDao trendImageDao = new TrendImageDao(this);
    private final CommentDao commentDao = new CommentDao(this);

    private TrendDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance. The application
     * context keeps the singleton from holding on to an Activity.
     */
    public static synchronized TrendDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new TrendDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public TrendDao getTrendDao() {
        return trendDao;
    }

    public TrendImageDao getTrendImageDao() {
        return trendImageDao;
    }

    public CommentDao getCommentDao() {
        return commentDao;
    }

    /**
     * SQLiteOpenHelper runs this only when the database file does not exist yet. Editing the seed
     * rows therefore has no effect on a device that already has trends.db.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE trend (id INTEGER PRIMARY KEY AUTOINCREMENT, portrait TEXT,"
                + " user_name TEXT, content TEXT)");
        db.execSQL("CREATE TABLE trend_image (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " trend_id INTEGER NOT NULL REFERENCES trend(id), url TEXT)");
        db.execSQL("CREATE TABLE comment (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " trend_id INTEGER NOT NULL REFERENCES trend(id), user_name TEXT, content TEXT, portrait TEXT)");

        // Each insertTrend returns the new row id, which links that trend's pictures and comments.
        // On a fresh table the three trends get ids 1, 2 and 3.
        long first = insertTrend(db, "avatar_1.png", "猪猪小能手", "今天又领到了金币，养猪真开心！坚持每天走路、签到，积少成多～");
        // Pictures are inserted in display order, since TrendImageDao sorts them by id.
        insertImage(db, first, "image_1.png");
        insertImage(db, first, "image_2.png");
        insertImage(db, first, "image_3.png");
        insertComment(db, first, "金币达人", "一起加油！", "avatar_2.png");
        insertComment(db, first, "小花猪", "我也领到了", "avatar_3.png");

        long second = insertTrend(db, "avatar_2.png", "金币达人", "刮刮卡连中三次，运气爆棚。分享一个小经验：每天早上先签到，"
                + "再看视频领双倍奖励，晚上记得收取离线收益，这样一天下来金币能多不少。");
        insertImage(db, second, "image_2.png");

        long third = insertTrend(db, "avatar_3.png", "小花猪", "第一次走满6000步，达标啦！");
        insertComment(db, third, "猪猪小能手", "厉害了", "avatar_1.png");
    }

    private long insertTrend(SQLiteDatabase db, String portrait, String userName, String content) {
        ContentValues values = new ContentValues();
        values.put("portrait", ASSET + portrait);
        values.put("user_name", userName);
        values.put("content", content);
        // The row id returned here is the trend_id the other inserts use. SQLiteDatabase.insert
        // returns -1 when the insert fails.
        return db.insert("trend", null, values);
    }

    private void insertImage(SQLiteDatabase db, long trendId, String image) {
        ContentValues values = new ContentValues();
        values.put("trend_id", trendId);
        values.put("url", ASSET + image);
        db.insert("trend_image", null, values);
    }

    private void insertComment(SQLiteDatabase db, long trendId, String userName, String content, String portrait) {
        ContentValues values = new ContentValues();
        values.put("trend_id", trendId);
        values.put("user_name", userName);
        values.put("content", content);
        // Comment portraits get the same asset prefix as trend portraits, so both are read the
        // same way.
        values.put("portrait", ASSET + portrait);
        db.insert("comment", null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
