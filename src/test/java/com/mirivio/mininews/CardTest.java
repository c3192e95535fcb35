/*
 * Exercises the feed's cards in a running MainActivity: each test reaches a card through card(),
 * taps its views and checks the started activity, the bookmark database, visibility or the
 * pictures loaded from the test server. One activity serves a whole test until main is cleared.
 */
package com.mirivio.mininews;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirivio.mininews.helper.AppConst;
import com.mirivio.mininews.model.M;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed's card actions, on the cards that MainActivity shows from the stand-in server. */
public class CardTest extends AppTest {
    /**
     * Null until card() first runs; setting it back to null forces a fresh start.
     */
    ActivityController<MainActivity> main;
    NewsFragment news;

    /** Opens the feed and scrolls it to the card of the given news id. */
    View card(String id) throws Exception {
        if (main == null) {
            main = start(MainActivity.class);
            // Waits for the feed request and its answer, so AppConst.newsPojoList is filled before
            // pos reads it.
            Start.settle(server);
            for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsFragment) news = (NewsFragment) f;
            }
        }
        int pos = pos(id);
        ((LinearLayoutManager) news.rvdata.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
        run(100);
        return news.rvdata.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int pos(String id) {
        int pos = 0;
        while (!AppConst.newsPojoList.get(pos).getId().equals(id)) pos++;
        return pos;
    }

    Intent started() {
        // Robolectric hands out each started intent once, so a second call returns the next one or
        // null.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void tapTogglesActionBarAndFeedHeader() throws Exception {
        View card = card("1");
        View action = card.findViewById(R.id.llaction);
        run(5000); // the header hides itself after four seconds
        assertEquals(View.INVISIBLE, news.llheader.getVisibility());
        assertEquals(View.GONE, action.getVisibility());

        // The first tap brings back the action bar and the header; the second hides both again,
        // this time as INVISIBLE.
        card.findViewById(R.id.lldata).performClick();
        run(500);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(View.VISIBLE, news.llheader.getVisibility());

        card.findViewById(R.id.lldata).performClick();
        run(500);
        assertEquals(View.INVISIBLE, action.getVisibility());
        assertEquals(View.INVISIBLE, news.llheader.getVisibility());
    }

    @Test
    public void bookmarkByIconOrTitleAndTheBookmarksListFollows() throws Exception {
        DBNews db = new DBNews(context);
        View bookmark = card("5").findViewById(R.id.tvbookmark);
        bookmark.performClick();
        assertTrue(db.checkBookmark("5"));
        // The tag reads no once bookmarked and yes again once removed, so it tracks the bookmark
        // state.
        assertEquals("no", bookmark.getTag());
        card("4").findViewById(R.id.tvtitle).performClick();
        assertTrue(db.checkBookmark("4"));

        // a later start in the bookmarks list: a card unbookmarked there leaves the list
        main.pause().stop().destroy();
        // With main cleared, card() starts a new MainActivity, which reads the category stored on
        // the next line.
        main = null;
        M.setCategory(4, context);
        View card = card("5");
        bookmark = card.findViewById(R.id.tvbookmark);
        assertEquals(2, news.rvdata.getAdapter().getItemCount());
        card.findViewById(R.id.tvtitle).performClick();
        assertFalse(db.checkBookmark("5"));
        assertEquals("yes", bookmark.getTag());
        // The list shrinks only after the main looper runs, not at the moment of the tap.
        run(100);
        assertEquals(1, news.rvdata.getAdapter().getItemCount());
    }

    @Test
    public void shareSendsAScreenshotThroughTheFileProvider() throws Exception {
        card("1").findViewById(R.id.tvshare).performClick();
        // The screenshot goes out through a chooser whose wrapped intent carries the picture as a
        // content URI rather than a file path.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.mininews.app.fileprovider", uri.getAuthority());
        assertTrue(new File(context.getCacheDir(), "images/image.png").length() > 0);
    }

    @Test
    public void footerOpensDetailThatLoadsTheLink() throws Exception {
        card("5").findViewById(R.id.llfooter).performClick();
        Intent intent = started();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://news.example/en/5", intent.getStringExtra("url"));

        // Starting the captured intent shows that the detail screen loads exactly the url it was
        // given.
        NewsDetailActivity detail = (NewsDetailActivity) start(intent).get();
        assertEquals("http://news.example/en/5", shadowOf((WebView) detail.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    @Test
    public void picturesFromTheServerAndGalleryPagesWithItsDots() throws Exception {
        ImageView picture = card("1").findViewById(R.id.iv);
        // Picasso fetches from the test server off the main thread, so settle runs until the
        // picture is delivered.
        Start.settle(server);
        assertEquals(colour("news/n1.jpg"), colour(picture));
        View card = card("2");
        assertEquals(View.VISIBLE, card.findViewById(R.id.flgallery).getVisibility());
        ViewPager vp = card.findViewById(R.id.vp);
        LinearLayout dots = card.findViewById(R.id.llindicators);
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(selected(dots, 0));
        vp.setCurrentItem(1);
        assertFalse(selected(dots, 0));
        assertTrue(selected(dots, 1));
        assertFalse(selected(dots, 2));
        // With page 1 current and ViewPager keeping one page on each side by default, pages 0, 1
        // and 2 all exist as children.
        Start.settle(server);
        Set<Integer> shown = new HashSet<>();
        for (int i = 0; i < vp.getChildCount(); i++) {
            shown.add(colour((ImageView) vp.getChildAt(i)));
        }
        assertEquals(new HashSet<>(Arrays.asList(colour("news/n2a.jpg"), colour("news/n2b.jpg"), colour("news/n2c.jpg"))), shown);
        // Set equality alone would pass if two uploads shared a colour; the size check proves the
        // three pictures differ, so each page shows its own.
        assertEquals(3, shown.size());
    }

    boolean selected(LinearLayout dots, int i) {
        GradientDrawable dot = (GradientDrawable) ((ImageView) dots.getChildAt(i)).getDrawable();
        // A dot counts as selected only when its fill is R.color.blue.
        return dot.getColor().getDefaultColor() == context.getResources().getColor(R.color.blue);
    }

    @Test
    public void youtubeOpensTheVideoOnTapOrOnAttachWithAutoPlay() throws Exception {
        M.setAutoPlay("off", context);
        View card = card("3");
        View iv = card.findViewById(R.id.iv);
        assertEquals(View.VISIBLE, iv.getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ivplay).getVisibility());
        assertNull(started());
        iv.performClick();
        assertVideo(started());
        // The video card's row, bound again to a card with one picture: a tap on it plays nothing.
        news.rvdata.getAdapter().onBindViewHolder(news.rvdata.getChildViewHolder(card), pos("1"));
        iv.performClick();
        // A null here shows that the rebind removed the video tap from the reused views.
        assertNull(started());

        M.setAutoPlay("on", context);
        card("1");
        // Card 3 is reached again after card 1, so its row is shown anew with autoplay on and the
        // video starts without a tap.
        card("3");
        assertVideo(started());
    }

    static void assertVideo(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=Qz7mLx2Rb9K", intent.getDataString());
    }
}
