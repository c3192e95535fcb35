/*
 * Feeds RemoteMessages to a MyFirebaseMessagingService built through Robolectric's lifecycle and
 * checks what each kind causes: a registration request on a new token, a notification for news in
 * the current language when notifications are on, deletion of stored news, and a topic refresh.
 * message() turns alternating keys and values into the message's data bundle, and actions() lists
 * the actions of every broadcast sent so far, which tests search with contains() rather than by
 * index. count() tallies server requests by path prefix.
 */
package com.mirivio.mininews;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.mirivio.mininews.helper.MyFirebaseMessagingService;
import com.mirivio.mininews.model.M;
import com.mirivio.mininews.model.NewsPojo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and a new token, through the service as Android creates it. */
public class PushTest extends AppTest {

    MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new service that has gone through onCreate, as the system would create
        // it.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    static RemoteMessage message(String... kv) {
        Bundle b = new Bundle();
        // Keys and values are read in pairs, e.g. message("type", "category") gives one entry; an
        // odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return new RemoteMessage(b);
    }

    List<String> actions() {
        List<String> a = new ArrayList<>();
        for (Intent i : shadowOf(context).getBroadcastIntents()) {
            a.add(i.getAction());
        }
        return a;
    }

    @Test
    public void newTokenRegistersDevice() throws Exception {
        // Fixing ANDROID_ID makes the device id in the registration request known in advance.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-9");
        service.onNewToken("tok-9");
        Start.settle(server);
        String id = server.userId("dev-9");
        assertNotNull(id);
        // Registration is the first request of the test, and its query opens with the device id
        // and then the token.
        assertTrue(server.requests().toString(), server.requests().get(0).startsWith("add_user.php?device_id=dev-9&fcm_id=tok-9&"));
        assertEquals(id, M.getUserId(context));
        // After registering, the service broadcasts "updateStatus", the action ReadSyncTest shows
        // MainActivity answering by reporting read news.
        assertTrue(actions().contains("updateStatus"));
    }

    /** The title shown by the notification's custom content view. */
    String shownTitle(Notification n) {
        FrameLayout parent = new FrameLayout(context);
        // The custom content view is inflated into a throwaway parent so its title TextView can be
        // read.
        return ((TextView) n.contentView.apply(context, parent).findViewById(R.id.title)).getText().toString();
    }

    static RemoteMessage news(String tag, String languageId) {
        return message("type", "news", "tag", tag, "send_notification", "yes", "language_id", languageId, "news_title", "Rates held", "news_image", "n1.jpg");
    }

    @Test
    public void newsMessageNotifiesForCurrentLanguageWhenOn() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both the "new" and "update" tags must post exactly one notification; cancelAll before
        // each pass keeps the counts apart.
        for (String tag : new String[]{"new", "update"}) {
            nm.cancelAll();
            service.onMessageReceived(news(tag, "1"));
            List<Notification> all = shadowOf(nm).getAllNotifications();
            assertEquals(tag, 1, all.size());
            assertEquals("Rates held", shownTitle(all.get(0)));
            ImageView picture = all.get(0).bigContentView.apply(context, new FrameLayout(context)).findViewById(R.id.image_app);
            // The expanded view's picture must match the image served at news/n1.jpg.
            assertEquals(colour("news/n1.jpg"), colour(picture));
            // It opens MainActivity when tapped, not before.
            assertEquals(MainActivity.class.getName(), shadowOf(all.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
            // The content intent targets MainActivity, but nothing is started until the
            // notification is tapped.
            assertNull(shadowOf(context).getNextStartedActivity());
        }
        nm.cancelAll();
        // Language "2" differs from the current language "1", so nothing is posted; after that,
        // turning notifications off suppresses even language "1".
        service.onMessageReceived(news("new", "2"));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        M.setNotify(false, context);
        service.onMessageReceived(news("new", "1"));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void deleteMessageRemovesNewsWhateverTheSwitch() {
        DBNews db = new DBNews(context);
        for (boolean notify : new boolean[]{true, false}) {
            M.setNotify(notify, context);
            NewsPojo item = new NewsPojo();
            item.setId("42");
            item.setMain_title("Gone soon");
            item.setLanguage_id("1");
            // Each pass stores news 42 again so there is exactly one row to delete.
            db.checkNews(item, "", "", "yes");
            assertEquals(1, db.getNewsCount());
            // Marked by gcm.n.e with a body of "delete", the message removes news 42 both with
            // notifications on and off.
            service.onMessageReceived(message("type", "news", "gcm.n.e", "1", "gcm.n.body", "delete", "news_id", "42"));
            assertEquals("notify " + notify, 0, db.getNewsCount());
        }
    }

    @Test
    public void categoryMessageRefreshesTopics() throws Exception {
        start(MainActivity.class);
        Start.settle(server);
        // Counting first excludes the category request MainActivity made while starting.
        int before = count("get_category_list.php");
        service.onMessageReceived(message("type", "category"));
        assertTrue(actions().contains("refreshTopics"));
        Start.settle(server);
        // Exactly one more request: the "refreshTopics" broadcast leads to one topic reload.
        assertEquals(before + 1, count("get_category_list.php"));
    }

    int count(String path) {
        int n = 0;
        for (String r : server.requests()) {
            // Prefix matching counts a request whatever its query string.
            if (r.startsWith(path)) {
                n++;
            }
        }
        return n;
    }
}
