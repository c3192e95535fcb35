/*
 * Keeps news items in the SQLite table tbl_news, inside the database file and version that
 * DBTopics defines, and creates that table in its constructor because onCreate and onUpgrade are
 * empty. checkNews takes each incoming item and sends it to addNews or updateNews, matching on
 * newsid; both store the item's media list as a JSON array of image names. getNews and
 * getLastUpdateTime filter by the language id from M.getLangId and by a yes/no flag column picked
 * by comparing the category name with string resources. Read tracking runs updateRead, then
 * getReadNewsIds, then updateReadSend, and deleteNews trims the table once it holds more than 600
 * rows.
 */
package com.mirivio.mininews;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirivio.mininews.model.M;
import com.mirivio.mininews.model.NewsPojo;
import com.mirivio.mininews.model.News_medium;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DBNews extends SQLiteOpenHelper {


    //Database.............................................
    public static final String TBL_NEWS = "tbl_news";

    /**
     * Local row key assigned by SQLite; items are matched by KEY_nid, the item id held as TEXT,
     * which has no unique constraint.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_nid = "newsid";
    public static final String KEY_title = "title";
    public static final String KEY_desc = "short_desc";
    public static final String KEY_footer_title = "footer_title";
    public static final String KEY_footer_subtitle = "footer_subtitle";
    public static final String KEY_media_type = "media_type";
    public static final String KEY_media_url = "media_url";
    public static final String KEY_mediajson = "mediajson";
    public static final String KEY_pagelink = "pagelink";
    public static final String KEY_source = "source";
    public static final String KEY_langid = "langid";
    public static final String KEY_catid = "catid";
    public static final String KEY_isread = "isread";
    public static final String KEY_isbookmark = "isbookmark";
    public static final String KEY_isTrending = "istrending";
    public static final String KEY_isMyFeed = "ismyfeed";
    public static final String KEY_isTopStories = "istopseries";
    /**
     * Set to 'yes' only by updateReadSend, so getReadNewsIds returns only rows that are read and
     * have not yet passed through updateReadSend.
     */
    public static final String KEY_read_send = "isSend";
    /**
     * Holds the item's own creation time as text; getNews orders by it as text, so newest-first
     * only holds if the stored format sorts the same way as time.
     */
    public static final String KEY_createtime = "create_time";
    public static final String KEY_updatetime = "update_time";
    /**
     * Neither addNews nor updateNews writes this column, so SQLite fills it with the UTC insert
     * time; deleteNews measures row age by it.
     */
    public static final String KEY_created_at = "created_at";

    String TAG="DBNews";
    Context context;

    /**
     * onCreate is empty and the database name and version are shared with DBTopics, so the table
     * is created here on every construction; IF NOT EXISTS makes repeat runs harmless but never
     * alters an existing table's columns.
     */
    public DBNews(Context context) {
        super(context, DBTopics.DATABASE_NAME, null, DBTopics.DATABASE_VERSION);
        this.context = context;
        String sql = "CREATE TABLE IF NOT EXISTS " + TBL_NEWS
                + "(" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_nid + " TEXT, " + KEY_title + " TEXT, " + KEY_desc + " TEXT,"
                + KEY_footer_title + " TEXT," + KEY_footer_subtitle + " TEXT," + KEY_media_type + " TEXT,"
                + KEY_media_url + " TEXT,"
                + KEY_mediajson + " TEXT,"
                + KEY_pagelink + " TEXT,"
                + KEY_source + " TEXT,"
                + KEY_langid + " TEXT,"
                + KEY_catid + " TEXT,"
                + KEY_isread + " TEXT DEFAULT 'no',"
                + KEY_isbookmark + " TEXT DEFAULT 'no',"
                + KEY_isTrending + " TEXT DEFAULT 'no',"
                + KEY_isMyFeed + " TEXT DEFAULT 'no',"
                + KEY_isTopStories + " TEXT DEFAULT 'no',"
                + KEY_read_send + " TEXT DEFAULT 'no',"
                + KEY_createtime + " TEXT,"
                + KEY_updatetime + " TEXT,"
                + KEY_created_at + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);

    }


    /**
     * Left empty; each helper's constructor creates its own table instead.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Empty, so raising DATABASE_VERSION runs no migration and an older tbl_news keeps its old
     * columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts one row without checking for an existing newsid; checkNews decides between this and
     * updateNews. A flag argument that is null or blank is not written, so the column keeps its
     * default 'no'. For example, isTrend "yes", isTop "" and isFeed null give istrending 'yes' and
     * the other two 'no'. A SQLiteException is swallowed.
     */
    public void addNews(NewsPojo r, String isTrend, String isTop, String isFeed) {
        try {
            JSONArray array=null;
            // Only image names are kept, e.g. two media entries become the text ["a.jpg","b.jpg"];
            // a null or empty list leaves mediajson null, which getNews reads as having no media.
            if(r.getNews_media()!=null && r.getNews_media().size()>0){
                array=new JSONArray();
                for(News_medium m:r.getNews_media()){
                    array.put(m.getImage_name());
                }
            }


            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_nid, r.getId());
            values.put(KEY_title, r.getMain_title());
            values.put(KEY_desc, r.getShort_description());
            values.put(KEY_footer_title, r.getRedirect_title1());
            values.put(KEY_footer_subtitle, r.getRedirect_title2());
            values.put(KEY_media_type, r.getMedia_type());
            values.put(KEY_media_url, r.getMedia_url());

            if(array!=null && array.length()>0){
                // Concatenating with "" calls JSONArray.toString(), giving compact JSON text that
                // getNews parses back.
                values.put(KEY_mediajson, array+"");
            }

            values.put(KEY_pagelink, r.getRedirect_link());
            values.put(KEY_source, r.getSource_name());
            values.put(KEY_langid, r.getLanguage_id());
            values.put(KEY_catid, r.getCategory_id());

            values.put(KEY_createtime, r.getCreated_at());
            values.put(KEY_updatetime, r.getUpdated_at());

            if(isTrend!=null && isTrend.trim().length()>0){
                values.put(KEY_isTrending, isTrend);
            }
            if(isTop!=null && isTop.trim().length()>0){
                values.put(KEY_isTopStories, isTop);
            }
            if(isFeed!=null && isFeed.trim().length()>0){
                values.put(KEY_isMyFeed, isFeed);
            }

            db.insert(TBL_NEWS, null, values);

            db.close(); // Closing database connection
        }catch (SQLiteException e){

        }

    }

    /**
     * Overwrites the content columns of every row whose newsid matches, but never touches isread,
     * isbookmark or isSend, so read and bookmark state survive a refresh. Blank flags are skipped,
     * so a flag already 'yes' is not reset, and an empty media list keeps the stored mediajson. If
     * no row matches, nothing is written and nothing is inserted.
     */
    public void updateNews(NewsPojo r,String isTrend, String isTop, String isFeed) {
        try {

            JSONArray array=null;
            if(r.getNews_media()!=null && r.getNews_media().size()>0){
                array=new JSONArray();
                for(News_medium m:r.getNews_media()){
                    array.put(m.getImage_name());
                }
            }
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_title, r.getMain_title());
            values.put(KEY_desc, r.getShort_description());
            values.put(KEY_footer_title, r.getRedirect_title1());
            values.put(KEY_footer_subtitle, r.getRedirect_title2());
            values.put(KEY_media_type, r.getMedia_type());
            values.put(KEY_media_url, r.getMedia_url());
            if(array!=null && array.length()>0){
                values.put(KEY_mediajson, array+"");
            }
            values.put(KEY_pagelink, r.getRedirect_link());
            values.put(KEY_source, r.getSource_name());
            values.put(KEY_langid, r.getLanguage_id());
            values.put(KEY_catid, r.getCategory_id());
            values.put(KEY_createtime, r.getCreated_at());
            values.put(KEY_updatetime, r.getUpdated_at());

            if(isTrend!=null && isTrend.trim().length()>0){
                values.put(KEY_isTrending, isTrend);
            }
            if(isTop!=null && isTop.trim().length()>0){
                values.put(KEY_isTopStories, isTop);
            }
            if(isFeed!=null && isFeed.trim().length()>0){
                values.put(KEY_isMyFeed, isFeed);
            }

            db.update(TBL_NEWS, values, KEY_nid + "=?", new String[]{String.valueOf(r.getId())});

            db.close(); // Closing database connection
        }catch (SQLiteException e){

        }
    }

    /**
     * Sets isread to 'yes' for every row with this newsid, which removes it from the unread
     * category in getNews and makes getReadNewsIds return it. There is no try/catch, so a
     * SQLiteException reaches the caller.
     */
    public void updateRead(String newsId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_isread, "yes");

        db.update(TBL_NEWS, values, KEY_nid + "=?", new String[]{String.valueOf(newsId)});
        db.close(); // Closing database connection
    }

    /**
     * Stores bm as given. checkBookmark counts only the exact text "yes" as bookmarked, while
     * deleteNews removes only rows whose value is exactly 'no'.
     */
    public void updateBookmark(String newsId, String bm) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_isbookmark, bm);

        db.update(TBL_NEWS, values, KEY_nid + "=?", new String[]{String.valueOf(newsId)});
        db.close(); // Closing database connection
    }

    /**
     * newsIds is pasted straight into the IN list, so it must be comma-separated ids like the
     * string from getReadNewsIds: "12,15" gives newsid IN (12,15). A null argument becomes the
     * text "null", and IN (null) matches no rows.
     */
    public void updateReadSend(String newsIds) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_read_send, "yes");

        db.update(TBL_NEWS, values, KEY_nid + " IN (" + newsIds + ")", null);
        db.close(); // Closing database connection
    }




    /**
     * Counts rows of all languages by loading them into a cursor; returns 0 if the query fails.
     */
    public int getNewsCount() {
        int ct = 0;
        try {
            String countQuery = "SELECT  * FROM " + TBL_NEWS;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(countQuery, null);
            ct = cursor.getCount();
            cursor.close();
            db.close();
        }catch (SQLiteException e){

        }

        return ct;

    }

    /**
     * Inserts or updates by newsid: no matching row gives addNews, otherwise updateNews rewrites
     * every matching row. Both open and close the database themselves while this method's cursor
     * is still open.
     */
    public void checkNews(NewsPojo r,String isTrend, String isTop, String isFeed) {
        String countQuery = "SELECT  * FROM " + TBL_NEWS + " where " + KEY_nid + "=?";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(r.getId())});

            int ct = cursor.getCount();

            if (ct == 0) {
                addNews(r,isTrend,isTop,isFeed);
            } else {
                updateNews(r,isTrend,isTop,isFeed);
            }
            cursor.close();
            db.close();
        }catch (SQLiteException e){

        }

    }



    /**
     * Reads isbookmark from the first row with this newsid. It returns true only for "yes", and
     * false when there is no such row or the query throws.
     */
    public Boolean checkBookmark(String newsId) {
        String countQuery = "SELECT  * FROM " + TBL_NEWS + " where " + KEY_nid + "=?";
        Boolean bm=false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(newsId)});
            int ct = cursor.getCount();

            if (ct == 0) {
                bm=false;
            } else {
                cursor.moveToFirst();
                String s = cursor.getString(cursor.getColumnIndexOrThrow(KEY_isbookmark));
                if (s.equals("yes")) {
                    bm=true;
                } else {
                    bm=false;
                }
            }
            cursor.close();
            db.close();
        }catch (SQLiteException e){

        }
        return bm;

    }



    /**
     * Without a matching special category name, the result is every item in the current language,
     * newest create_time first; catName is not checked against catid. A recognized name adds one
     * condition: bookmarked, unread, trending, top stories or my feed. catName must not be null.
     */
    public List<NewsPojo> getNews(String catName) {
        List<NewsPojo> cats = new ArrayList<NewsPojo>();
        String[] langArgs = new String[]{String.valueOf(M.getLangId(context))};
        String countQuery = "SELECT  * FROM " + TBL_NEWS + " where " + KEY_langid + "=? order by " + KEY_createtime + " desc";
        if (catName.equals(context.getString(R.string.cat_bookmarks))) {
            countQuery = "SELECT  * FROM " + TBL_NEWS + " where " + KEY_langid + "=? and " + KEY_isbookmark + "='yes' order by " + KEY_createtime + " desc";
        } else if (catName.equals(context.getString(R.string.cat_unread))) {
            countQuery = "SELECT  * FROM " + TBL_NEWS + " where " + KEY_langid + "=? and " + KEY_isread + "='no' order by " + KEY_createtime + " desc";
        } else if (catName.equals(context.getString(R.string.cat_trending))) {
            countQuery = "SELECT  * FROM " + TBL_NEWS + " where " + KEY_langid + "=? and " + KEY_isTrending + "='yes' order by " + KEY_createtime + " desc";
        } else if (catName.equals(context.getString(R.string.cat_top_stories))) {
            countQuery = "SELECT  * FROM " + TBL_NEWS + " where " + KEY_langid + "=? and " + KEY_isTopStories + "='yes' order by " + KEY_createtime + " desc";
        } else if (catName.equals(context.getString(R.string.cat_my_feed))) {
            countQuery = "SELECT  * FROM " + TBL_NEWS + " where " + KEY_langid + "=? and " + KEY_isMyFeed + "='yes' order by " + KEY_createtime + " desc";
        }
        // A SQLiteException or malformed mediajson stops the loop, and the method returns the
        // items built so far.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(countQuery, langArgs);

            if (cursor.moveToFirst()) {
                do {

                    NewsPojo r = new NewsPojo();
                    r.setId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_nid)));
                    r.setCategory_id(cursor.getString(cursor.getColumnIndexOrThrow(KEY_catid)));
                    r.setCreated_at(cursor.getString(cursor.getColumnIndexOrThrow(KEY_createtime)));
                    r.setUpdated_at(cursor.getString(cursor.getColumnIndexOrThrow(KEY_updatetime)));
                    r.setLanguage_id(cursor.getString(cursor.getColumnIndexOrThrow(KEY_langid)));
                    r.setMain_title(cursor.getString(cursor.getColumnIndexOrThrow(KEY_title)));
                    r.setMedia_type(cursor.getString(cursor.getColumnIndexOrThrow(KEY_media_type)));
                    r.setUpdated_at(cursor.getString(cursor.getColumnIndexOrThrow(KEY_updatetime)));
                    r.setSource_name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_source)));
                    r.setShort_description(cursor.getString(cursor.getColumnIndexOrThrow(KEY_desc)));
                    r.setRedirect_title2(cursor.getString(cursor.getColumnIndexOrThrow(KEY_footer_subtitle)));
                    r.setRedirect_title1(cursor.getString(cursor.getColumnIndexOrThrow(KEY_footer_title)));
                    r.setRedirect_link(cursor.getString(cursor.getColumnIndexOrThrow(KEY_pagelink)));
                    r.setMedia_url(cursor.getString(cursor.getColumnIndexOrThrow(KEY_media_url)));
                    // Rebuilds the media list as News_medium objects that carry only an image
                    // name, reversing the flattening done in addNews and updateNews.
                    String medJson=cursor.getString(cursor.getColumnIndexOrThrow(KEY_mediajson));
                    if(medJson!=null && medJson.trim().length()>0){
                        JSONArray array=new JSONArray(medJson);
                        List<News_medium> medList=new ArrayList<>();
                        int i=0;
                        while(i<array.length()){
                            News_medium n=  new News_medium();
                            n.setImage_name(array.getString(i));
                            medList.add(n);
                            i++;
                        }
                        r.setNews_media(medList);
                    }

                    cats.add(r);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch (SQLiteException | JSONException e){

        }
        return cats;
    }

    /**
     * Returns the greatest stored update_time, compared as text, for the current language,
     * narrowed to trending, top stories or my feed when catName names one of them. Any other name,
     * including bookmarks and unread, uses the language-wide query. Returns null when no row
     * matches or the query fails.
     */
    public String getLastUpdateTime(String catName) {
        String ut = null;
        String[] langArgs = new String[]{String.valueOf(M.getLangId(context))};
        String countQuery = "SELECT  " + KEY_updatetime + " FROM " + TBL_NEWS + " where " + KEY_langid + "=? order by " + KEY_updatetime + " desc limit 1";
        if (catName.equals(context.getString(R.string.cat_trending))) {
            countQuery = "SELECT  " + KEY_updatetime + " FROM " + TBL_NEWS + " where " + KEY_langid + "=? and " + KEY_isTrending + "='yes' order by " + KEY_updatetime + " desc limit 1";
        } else if (catName.equals(context.getString(R.string.cat_top_stories))) {
            countQuery = "SELECT  " + KEY_updatetime + " FROM " + TBL_NEWS + " where " + KEY_langid + "=? and " + KEY_isTopStories + "='yes' order by " + KEY_updatetime + " desc limit 1";
        } else if (catName.equals(context.getString(R.string.cat_my_feed))) {
            countQuery = "SELECT  " + KEY_updatetime + " FROM " + TBL_NEWS + " where " + KEY_langid + "=? and " + KEY_isMyFeed + "='yes' order by " + KEY_updatetime + " desc limit 1";
        }
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(countQuery, langArgs);

            if (cursor.moveToFirst()) {
                ut= cursor.getString(0);
            }
            cursor.close();
            db.close();
        }catch (SQLiteException e){

        }

        return ut;
    }

    /**
     * Joins the newsids of rows that are read but not yet marked isSend, across all languages. For
     * example, rows 12, 15 and 20 give "12,15,20"; no rows gives null, not an empty string.
     */
    public String getReadNewsIds() {
        String countQuery = "SELECT  * FROM " + TBL_NEWS + " where " + KEY_isread + "='yes' and " + KEY_read_send + "='no'";
        String ids = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(countQuery, null);

            if (cursor.moveToFirst()) {
                do {

                    if (ids == null) {
                        ids = cursor.getString(cursor.getColumnIndexOrThrow(KEY_nid));
                    } else {
                        ids = ids + "," + cursor.getString(cursor.getColumnIndexOrThrow(KEY_nid));
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch (SQLiteException e){

        }
        return ids;
    }


    /**
     * Does nothing at 600 rows or fewer. Above that it deletes, in one pass, either the
     * non-bookmarked rows of other languages or the old non-bookmarked rows, never both. For
     * example, with 650 rows of which 100 are unbookmarked in another language, only those 100 go,
     * however old the rest are. There is no try/catch here.
     */
    public void deleteNews() {

        if (getNewsCount() > 600) {
            String[] langArgs = new String[]{String.valueOf(M.getLangId(context))};
            String countQuery = "SELECT  * FROM " + TBL_NEWS + " where " + KEY_langid + "!=? and " + KEY_isbookmark + "='no'";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(countQuery, langArgs);

            int ct = cursor.getCount();
            cursor.close();

            // Deletes other-language rows when the query found any; otherwise it drops rows whose
            // created_at date is at least 7 days ago.
            if (ct > 0) {

                db.execSQL("DELETE FROM " + TBL_NEWS + " WHERE " + KEY_langid + "!=? and " + KEY_isbookmark + "='no'", langArgs);


            } else {

                // created_at is the device insert time in UTC and date('now') is also UTC, so this
                // removes rows stored on or before the calendar day seven days back, whatever
                // their publication time.
                db.execSQL("DELETE FROM " + TBL_NEWS + " WHERE date(" + KEY_created_at + ") <= date('now','-7 day') and " + KEY_isbookmark + "='no'");
            }
            db.close();
        }
    }

    /**
     * Removes every row with this newsid, bookmarked or not.
     */
    public void deleteNewsById(String newsId){

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TBL_NEWS + " WHERE " + KEY_nid + "=?", new Object[]{String.valueOf(newsId)});
    }


}
