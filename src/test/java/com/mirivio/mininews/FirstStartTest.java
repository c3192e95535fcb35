/*
 * Launches the app through its launcher intent under Robolectric and follows SplashScreen's
 * first-run guide, a VerticalViewPager inside a dialog: swiping up to the language page, choosing
 * Hindi and continuing into MainActivity, whose requests and lists are then checked in Hindi.
 * shownPage() finds the page on screen from its position and translation, and swipeUp() sends raw
 * touch events and then draws one frame so the pager's scroll completes. The second test checks
 * that once the first-run flag is off the splash opens MainActivity without building the dialog.
 */
package com.mirivio.mininews;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.mirivio.mininews.model.M;
import com.mirivio.mininews.ui.VerticalViewPager;

import org.junit.Test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the first-run guide with its language choice, and later starts. */
public class FirstStartTest extends AppTest {

    /** The page the pager shows: the one its page transformer has moved onto the pager. */
    private static View shownPage(VerticalViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page is on screen when its left edge plus X translation equals the pager's
            // horizontal scroll and it has no Y translation; if none matches, e.g. mid-move, the
            // result is null.
            if (page.getLeft() + page.getTranslationX() == pager.getScrollX() && page.getTranslationY() == 0) {
                return page;
            }
        }
        return null;
    }

    private static void swipeUp(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        // Down at 80% of the height, six moves of 10% each 10 ms apart, then up at 20%: a quick
        // upward drag of 60% that the pager takes as a move to the next page.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * view.getHeight() * 0.1f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x, y - view.getHeight() * 0.6f, 0));
        // The second of running lets the pager's settling begin before the frame below is drawn.
        run(1000);
        // A frame: the host here draws no window, and the pager's scroll moves on when it is drawn.
        view.getRootView().draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartGuidesToHindiAndOpensMainActivityInHindi() throws Exception {
        // Firebase is already initialised by the time the test starts, before any activity exists.
        assertFalse(FirebaseApp.getApps(context).isEmpty());
        SplashScreen splash = (SplashScreen) start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        // The guide lives in the splash's dialog fragment, so its pager is found through that
        // dialog, not the activity.
        VerticalViewPager pager = splash.customDailog.getDialog().findViewById(R.id.vp_guide);
        View page = shownPage(pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, page.findViewById(R.id.llg1).getVisibility());
        assertEquals("Less is more", text(page, R.id.txt1));

        swipeUp(pager);
        page = shownPage(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, page.findViewById(R.id.llg2).getVisibility());

        page.findViewById(R.id.tvhindi).performClick();
        shadowOf(getMainLooper()).idle();
        // Tapping Hindi stores language id "2" at once and relabels the continue button on the
        // same page.
        assertEquals("2", M.getLangId(context));
        assertEquals("जारी रखें", text(page, R.id.tvcountine));
        // Every page the pager holds is relabelled, not only the one on screen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertEquals("कम में ज़्यादा", text(pager.getChildAt(i), R.id.txt1));
        }

        page.findViewById(R.id.tvcountine).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(M.isFirstTime(context));
        assertTrue(splash.isFinishing());
        // Continuing clears the first-run flag, finishes the splash and removes the dialog
        // fragment, then MainActivity is the next activity started.
        assertFalse(splash.customDailog.isAdded());
        MainActivity main = (MainActivity) start(shadowOf(splash).getNextStartedActivity()).get();
        Start.settle(server);
        assertNotNull(MobileAds.getInitializationStatus());
        // MainActivity's first requests carry language_id=2, and the first feed page is asked for
        // without a last_date_time.
        assertTrue(server.requests().contains("my_feed.php?language_id=2&page_no=1"));
        assertTrue(server.requests().contains("get_category_list.php?language_id=2"));
        RecyclerView feed = main.findViewById(R.id.rvdata);
        assertEquals(3, feed.getAdapter().getItemCount());
        // The first card's title is in Hindi, so the feed shows the language-2 answer.
        assertEquals("नया सस्ता फोन लॉन्च", text(feed.getChildAt(0), R.id.tvtitle));
        RecyclerView topics = main.findViewById(R.id.rvtopics);
        assertEquals(3, topics.getAdapter().getItemCount());
        assertEquals("व्यापार", text(topics.getChildAt(0), R.id.tv));
    }

    @Test
    public void laterStartGoesStraightToMainActivity() throws Exception {
        M.setFirstTime(false, context);
        SplashScreen splash = (SplashScreen) start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).get();
        // With the first-run flag cleared the splash never creates customDailog, finishes and
        // starts MainActivity directly.
        assertNull(splash.customDailog);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
