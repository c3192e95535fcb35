/*
 * Keeps the category list in the table tbl_category and defines the database name and version that
 * both this helper and DBNews pass to SQLiteOpenHelper, so both tables live in one file. The
 * constructor creates the table. addTopic adds rows tagged with a language id, getTopics returns
 * the rows for the language from M.getLangId, getTopicName looks up a name by cat_id in any
 * language, and deleteAll clears the table.
 */
package com.mirivio.mininews;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirivio.mininews.model.M;
import com.mirivio.mininews.model.TopicPojo;

import java.util.ArrayList;
import java.util.List;

public class DBTopics extends SQLiteOpenHelper {

    /**
     * Shared with DBNews; since both onUpgrade methods are empty, changing it runs no migration.
     */
    public static final int DATABASE_VERSION = 1;

    // Database Name
    public static final String DATABASE_NAME = "DBFortinInShort";

    //Table
    public static final String TBL_CAT = "tbl_category";

    //Columns
    public static final String KEY_ID = "id";
    public static final String KEY_cat_id = "cat_id";
    public static final String KEY_cat_name = "cat_name";
    public static final String KEY_cat_img = "cat_img";

    public static final String KEY_lang_id = "lang_id";


    String TAG="DBTopics";

    Context context;

    /**
     * onCreate is empty, so the table is created here with IF NOT EXISTS each time a helper is
     * constructed.
     */
    public DBTopics(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        String sql = "CREATE TABLE IF NOT EXISTS " + TBL_CAT + "(" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_cat_id + " TEXT, " + KEY_cat_name + " TEXT,"+KEY_lang_id+" TEXT,"+KEY_cat_img+" TEXT)";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Inserts without checking cat_id, so adding the same topic twice leaves two rows that
     * getTopics returns twice; calling deleteAll first avoids that.
     */
    public void addTopic(TopicPojo r,String langId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_cat_id, r.getId());
            values.put(KEY_cat_name, r.getName());
            values.put(KEY_cat_img, r.getImg());
            values.put(KEY_lang_id,langId);
            db.insert(TBL_CAT, null, values);

            db.close();
        }catch (SQLiteException e){

        }
    }


    /**
     * Counts rows of every language; returns 0 if the database cannot be opened or the query
     * fails.
     */
    public int getTopicCount() {
        int ct = 0;
        try {
            String countQuery = "SELECT  * FROM " + TBL_CAT;
            SQLiteDatabase db = this.getWritableDatabase();
            if (db != null && db.isOpen()) {
                Cursor cursor = db.rawQuery(countQuery, null);
                ct = cursor.getCount();
                cursor.close();
                db.close();
            }
        }catch (SQLiteException e){

        }
        return ct;
    }

    /**
     * Returns only the current language's topics, in the order SQLite returns them since the query
     * has no ORDER BY; the list is empty on error.
     */
    public List<TopicPojo> getTopics() {
        List<TopicPojo> cats = new ArrayList<TopicPojo>();
        String countQuery = "SELECT  * FROM " + TBL_CAT + " where "+KEY_lang_id+"=?";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(M.getLangId(context))});

            if (cursor.moveToFirst()) {
                do {

                    TopicPojo r = new TopicPojo();
                    r.setId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_cat_id)));
                    r.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_cat_name)));
                    r.setImg(cursor.getString(cursor.getColumnIndexOrThrow(KEY_cat_img)));

                    cats.add(r);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch (SQLiteException e){

        }
        return cats;
    }

    /**
     * Matches cat_id across all languages; if several rows match, the last row read wins, and ""
     * is returned when none match.
     */
    public String getTopicName(String topicId) {
        String countQuery = "SELECT  * FROM " + TBL_CAT + " where "+KEY_cat_id+"=?";
        String topicName="";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(topicId)});

            if (cursor.moveToFirst()) {
                do {

                    topicName = cursor.getString(cursor.getColumnIndexOrThrow(KEY_cat_name));

                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch (SQLiteException e){

        }
        return topicName;
    }


    /**
     * Clears topics for every language, not just the current one, and a SQLiteException is not
     * caught.
     */
    public void deleteAll() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TBL_CAT, null, null);
        db.close();
    }
}
