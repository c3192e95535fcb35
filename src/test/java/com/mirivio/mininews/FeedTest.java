/*
 * Drives MainActivity under Robolectric against the test's server and checks what the feed,
 * category list and topic list show, which requests were sent and what DBNews holds afterwards.
 * Each screen test first calls start(), which creates the activity and settles the server so its
 * first requests are answered before any assertion. The helpers shown(), empty() and row() read
 * the feed adapter, the empty-state layout and a bound row of a list. The last test uses DBNews
 * alone, filling it through add() and checking which rows deleteNews() prunes.
 */
package com.mirivio.mininews;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivio.mininews.adapter.NewsListAdapter;
import com.mirivio.mininews.helper.AppConst;
import com.mirivio.mininews.model.M;
import com.mirivio.mininews.model.NewsPojo;
import com.mirivio.mininews.model.TopicPojo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen against the stand-in server, and the pruning of old news. */
public class FeedTest extends AppTest {

    /**
     * Set by start(); every helper below looks views up in it, so start() must run before any of
     * them.
     */
    private MainActivity activity;

    private void start() throws Exception {
        activity = start(MainActivity.class).get();
        // Settling here lets the requests the activity made on creation finish before a test reads
        // the screen or the request log.
        Start.settle(server);
    }

    /**
     * The generic return lets a caller pick the view type, as in this.<RecyclerView>view(...),
     * without a cast; a wrong type parameter fails with ClassCastException at the call site.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** The ids of the feed's cards, in order. */
    private String shown() {
        // Joining the ids with commas gives one string that a single assertEquals compares in
        // order, e.g. "5,4,3,2,1".
        List<String> ids = new ArrayList<>();
        for (NewsPojo n : ((NewsListAdapter) this.<RecyclerView>view(R.id.rvdata).getAdapter()).getFeeds()) {
            ids.add(n.getId());
        }
        return String.join(",", ids);
    }

    private String empty() {
        ViewGroup llnodata = view(R.id.llnodata);
        // Fails first if the empty-state layout is not visible, so a caller only gets a message
        // when the list really is empty.
        assertEquals(View.VISIBLE, llnodata.getVisibility());
        // The message is taken from the layout's first child, which must be a TextView.
        return ((TextView) llnodata.getChildAt(0)).getText().toString();
    }

    private View row(int rvId, int position) {
        RecyclerView rv = view(rvId);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is scrolled there and given a short run first.
        rv.scrollToPosition(position);
        run(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void feedShowsEachItemOnceFetchesNextPageSyncsAndMarksTheSettledCardRead() throws Exception {
        start();
        // Page 1 (1-5) once, newest first; then page 2 asked from page 1's newest update time.
        assertEquals("5,4,3,2,1", shown());
        // Identity, not equality: the adapter must hold the shared AppConst.newsPojoList itself,
        // so changes to either are seen by both.
        assertSame(AppConst.newsPojoList, ((NewsListAdapter) this.<RecyclerView>view(R.id.rvdata).getAdapter()).getFeeds());
        assertTrue(server.requests().contains("my_feed.php?language_id=1&page_no=1&last_date_time=2024-05-01 12:00:00"));
        // Seven stored rows against five shown: page 2's two items were fetched and saved but are
        // not on screen until sync is tapped.
        assertEquals(7, new DBNews(activity).getNews(activity.getString(R.string.cat_my_feed)).size());
        TextView tvsync = view(R.id.tvsync);
        assertEquals(View.VISIBLE, tvsync.getVisibility());

        // Tapping sync puts the stored items on screen, so all seven show newest first.
        tvsync.performClick();
        Start.settle(server);
        assertEquals("7,6,5,4,3,2,1", shown());
        // Nothing has been marked read yet, and getReadNewsIds gives null then, not an empty
        // string.
        assertNull(new DBNews(activity).getReadNewsIds());

        RecyclerView rvdata = view(R.id.rvdata);
        // Positions 0 to 6 hold ids 7 down to 1, so the card at position 3 is id "4"; run(2000)
        // lets the scroll finish, and once the list is idle that card is stored as read.
        rvdata.smoothScrollToPosition(3);
        run(2000);
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, rvdata.getScrollState());
        assertEquals("4", new DBNews(activity).getReadNewsIds());
    }

    @Test
    public void emptyUnreadViewAndBackTwiceToLeave() throws Exception {
        // Storing category 5 before start makes the activity open on it; that list sends no
        // request (see the category test), so on a fresh database it shows its empty message.
        M.setCategory(5, context);
        start();
        assertEquals(activity.getString(R.string.empty_unread), empty());

        // The first back press only warns with a toast and leaves the activity running; the second
        // finishes it.
        activity.onBackPressed();
        assertEquals("Press back again to close this app", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachCategoryTapStoresItAndShowsItsList() throws Exception {
        start();
        String[] names = activity.getResources().getStringArray(R.array.category_list);
        // position, the feed asked for (null: local only), the cards shown (null: not checked)
        String[][] cases = {{"1", "all_news.php", null}, {"2", "top_stories.php", "8,5,2"}, {"3", "trending.php", "9,6,3"},
                {"4", null, null}, {"5", null, "10,9,8,7,6,5,4,3,2,1"}};
        for (String[] c : cases) {
            int pos = Integer.parseInt(c[0]);
            // Counting the log beforehand lets the check below look only at the requests this tap
            // caused.
            int before = server.requests().size();
            row(R.id.rvcat, pos).performClick();
            Start.settle(server);
            assertEquals(pos, M.getCategory(activity));
            // The heading must be the category_list entry at the tapped position, e.g. names[2]
            // for position 2.
            assertEquals(names[pos], this.<TextView>view(R.id.tvheading).getText().toString());
            List<String> sent = server.requests().subList(before, server.requests().size());
            if (c[1] == null) {
                assertTrue(sent.toString(), sent.isEmpty());
            } else {
                assertTrue(sent.toString(), sent.get(0).startsWith(c[1] + "?language_id=1"));
            }
            if (c[2] != null) {
                assertEquals(c[2], shown());
            } else if (pos == 4) {
                assertEquals(activity.getString(R.string.empty_bookmark), empty());
            }
        }
    }

    @Test
    public void topicsAreCachedAndATopicTapShowsItsNewsOnce() throws Exception {
        start();
        List<String> names = new ArrayList<>();
        for (TopicPojo t : new DBTopics(activity).getTopics()) {
            names.add(t.getName());
        }
        // The topics were stored in DBTopics as well as shown, which is what lets them be read
        // back here.
        assertEquals("[Business, Sports, Technology]", names.toString());
        assertEquals(3, this.<RecyclerView>view(R.id.rvtopics).getAdapter().getItemCount());
        // The icon's colour must match the image served at category/business.png, showing that the
        // row loaded its topic's picture.
        assertEquals(colour("category/business.png"), colour((ImageView) row(R.id.rvtopics, 0).findViewById(R.id.iv)));

        row(R.id.rvtopics, 0).findViewById(R.id.iv).performClick();
        Start.settle(server);
        assertEquals("Business", this.<TextView>view(R.id.tvheading).getText().toString());
        // Both pages of the topic were fetched, and the shown ids come out ascending with none
        // repeated.
        assertEquals("1,2,5,7,8,10", shown());
        List<String> topic = new ArrayList<>();
        for (String r : server.requests()) {
            if (r.startsWith("news_by_category.php")) {
                topic.add(r);
            }
        }
        assertEquals("[news_by_category.php?language_id=1&category_id=1&page_no=1, "
                + "news_by_category.php?language_id=1&category_id=1&page_no=2]", topic.toString());
    }

    @Test
    public void swipeToPageTwoLoadsTheVisibleCardsLinkAndBackReturns() throws Exception {
        start();
        // Page 2 of the pager is the detail page, which loads the link of the card in view, here
        // id 5, the first card.
        activity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://news.example/en/5", shadowOf((WebView) view(R.id.wv)).getLastLoadedUrl());

        view(R.id.ivback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());

        // Half-way between two cards none is whole on screen: the detail page keeps its link.
        RecyclerView rvdata = view(R.id.rvdata);
        // Scrolling by half the list's height leaves no card wholly on screen.
        rvdata.scrollBy(0, rvdata.getHeight() / 2);
        activity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://news.example/en/5", shadowOf((WebView) view(R.id.wv)).getLastLoadedUrl());
    }

    @Test
    public void deleteNewsPrunesPast600RowsAndKeepsBookmarks() {
        DBNews db = new DBNews(context);
        // Ids 1 to 300 are in language "2" and ids 301 to 600 in "1"; at exactly 600 rows
        // deleteNews removes nothing.
        add(db, 1, 300, "2");
        add(db, 301, 600, "1");
        db.updateBookmark("1", "yes");
        db.deleteNews();
        assertEquals(600, db.getNewsCount());

        // Past 600: the other language's unbookmarked rows go.
        add(db, 601, 601, "1");
        db.deleteNews();
        // With 601 rows, ids 2 to 300 of language "2" go and bookmarked id 1 stays: 601 - 299 =
        // 302.
        assertEquals(302, db.getNewsCount());
        assertTrue(db.checkBookmark("1"));

        // All left in this language: unbookmarked rows 7 days old go.
        add(db, 602, 901, "1");
        SQLiteDatabase sql = db.getWritableDatabase();
        // The CAST makes the id comparison numeric whatever type the column stores the string ids
        // as; ids 1 and 301 to 400 are thus aged eight days.
        sql.execSQL("UPDATE " + DBNews.TBL_NEWS + " SET " + DBNews.KEY_created_at + "=datetime('now','-8 day') WHERE CAST("
                + DBNews.KEY_nid + " AS INTEGER)<=?", new Object[]{400});
        db.updateBookmark("301", "yes");
        db.deleteNews();
        // 302 + 300 added = 602; of the aged rows, 1 and 301 are bookmarked, so 99 go: 602 - 99 =
        // 503.
        assertEquals(503, db.getNewsCount());
        assertTrue(db.checkBookmark("1") && db.checkBookmark("301"));
    }

    private static void add(DBNews db, int from, int to, String lang) {
        for (int i = from; i <= to; i++) {
            NewsPojo n = new NewsPojo();
            n.setId(String.valueOf(i));
            n.setLanguage_id(lang);
            db.addNews(n, null, null, null);
        }
    }
}
