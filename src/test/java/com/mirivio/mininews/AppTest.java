/*
 * Base class for the Robolectric app tests. Before each test it starts the host through Start.host
 * and clears the static news lists; after each test it tears down every activity it started and
 * stops the server.
 */
package com.mirivio.mininews;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mirivio.mininews.helper.AppConst;
import com.mirivio.mininews.stub.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The tests' shared part: the host with the stand-in server, fresh statics, and the activities they start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Application context = RuntimeEnvironment.getApplication();
    NewsServer server;
    /**
     * Every controller made through start, kept so that stopHost can destroy them.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        server = Start.host();
        AppConst.newsPojoList = null;
        // Both lists are static, so without this reset a test would see news left over from the
        // test before it.
        SearchList.newslist = null;
    }

    @After
    public void stopHost() {
        for (ActivityController<?> c : controllers) {
            // A test may already have destroyed an activity, as CardTest does before restarting
            // MainActivity, so destroyed ones are skipped.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        // The class comes from the intent's component, so an intent taken from
        // getNextStartedActivity can be started as is.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c;
    }

    <T extends Activity> ActivityController<T> start(Class<T> type) throws Exception {
        return start(new Intent(context, type));
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due in
     * that time.
     */
    static void run(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The colour of the picture an ImageView shows. */
    static int colour(ImageView view) {
        // Reads pixel (0,0) of the shown bitmap; the cast fails while the view holds no
        // BitmapDrawable yet, so let the picture load first.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** The colour of a picture in the stand-in server's uploads/, such as "news/n1.jpg". */
    static int colour(String upload) {
        return BitmapFactory.decodeStream(NewsServer.class.getResourceAsStream("uploads/" + upload)).getPixel(0, 0);
    }
}
