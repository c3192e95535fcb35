/*
 * Types queries into SearchActivity and checks the results list, its paging on scroll and the
 * hiding of results when the text changes; then opens SearchList from a result and checks its
 * heading, its self-hiding header, its detail page and its EventBus cleanup. shown() reads result
 * ids from the NewsAdapter, and online() sets the connection state of every network so a scroll
 * can happen offline. Each test starts from a new SearchActivity created in setUp.
 */
package com.mirivio.mininews;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirivio.mininews.adapter.NewsAdapter;
import com.mirivio.mininews.model.NewsPojo;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SearchActivity's results, their pages, and SearchList with its detail page. */
public class SearchTest extends AppTest {
    ActivityController<SearchActivity> search;

    @Before
    public void setUp() throws Exception {
        search = start(SearchActivity.class);
    }

    List<String> shown() {
        List<String> ids = new ArrayList<>();
        // Ids come from the adapter's list, so an item counts even when its row is not on screen.
        for (NewsPojo n : ((NewsAdapter) search.get().recyclerView.getAdapter()).getNews()) ids.add(n.getId());
        return ids;
    }

    @Test
    public void queryListsResultsAndScrollingAddsThePage() throws Exception {
        SearchActivity activity = search.get();
        activity.etsearch.setText("week");
        Start.settle(server);
        run(100);
        NestedScrollView nsv = activity.nsv;
        assertEquals(View.VISIBLE, nsv.getVisibility());
        assertEquals(Arrays.asList("1", "2", "5", "7", "8"), shown());
        // The first page is requested with page_no=1 and the typed text.
        assertTrue(server.requests().contains("search_news.php?language_id=1&page_no=1&search_text=week"));

        // A scroll to the bottom while offline loads nothing, and the next one still asks for page 2.
        int bottom = nsv.getChildAt(0).getMeasuredHeight() - nsv.getMeasuredHeight();
        online(false);
        nsv.scrollTo(0, bottom);
        online(true);
        // Stepping back one pixel and returning lets the scroll listener see a new arrival at the
        // bottom now that the device is online.
        nsv.scrollTo(0, bottom - 1);
        nsv.scrollTo(0, bottom);
        Start.settle(server);
        assertTrue(server.requests().contains("search_news.php?language_id=1&page_no=2&search_text=week"));
        // Page 2 adds only id 9 after the first five, in order.
        assertEquals(Arrays.asList("1", "2", "5", "7", "8", "9"), shown());

        activity.etsearch.setText("wee");
        // Changing the text hides the results at once, before any new answer arrives.
        assertEquals(View.GONE, nsv.getVisibility());

        // The answer for text the user has since changed is stale.
        activity.etsearch.setText("bank");
        // "bank" is sent and then replaced; its answer, settled after the change, must leave the
        // results hidden.
        activity.etsearch.setText("ban");
        Start.settle(server);
        assertEquals(View.GONE, nsv.getVisibility());
    }

    void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) search.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network reported by ConnectivityManager gets the same state, so the app sees one
        // consistent answer.
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(state);
        }
    }

    @Test
    public void resultOpensSearchListWhoseDetailLoadsTheLink() throws Exception {
        search.get().etsearch.setText("week");
        Start.settle(server);
        run(100);
        search.get().recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(search.get()).getNextStartedActivity();
        assertEquals(SearchList.class.getName(), intent.getComponent().getClassName());
        // The started intent carries the tapped position and the query, which SearchList uses for
        // its heading.
        assertEquals(1, intent.getIntExtra("pos", -1));
        assertEquals("week", intent.getStringExtra("searchkey"));

        SearchList activity = (SearchList) start(intent).get();
        run(100);
        assertEquals("week", ((TextView) activity.findViewById(R.id.tvheading)).getText().toString());
        View header = activity.findViewById(R.id.llheader);
        run(5000); // the header hides itself after four seconds; a search card's tap shows it
        assertEquals(View.INVISIBLE, header.getVisibility());
        RecyclerView cards = activity.findViewById(R.id.rvsearch);
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lldata).performClick();
        run(500);
        assertEquals(View.VISIBLE, header.getVisibility());

        // Page 1 of SearchList's pager is the detail page, which loads the link of the card at
        // position 1, id 2.
        activity.viewPager.setCurrentItem(1);
        run(100);
        WebView wv = activity.findViewById(R.id.wv);
        assertEquals("http://news.example/en/2", shadowOf(wv).getLastLoadedUrl());
        activity.findViewById(R.id.ivback).performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());

        SearchNewsFragment fragment = (SearchNewsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // controllers.get(1) is SearchList's controller, the second activity started; destroying
        // it must leave its fragment unregistered from EventBus.
        controllers.get(1).pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(fragment));
    }
}
