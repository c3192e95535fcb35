/*
 * Marks news 2 and 4 read after MainActivity has started, then sends the "updateStatus" broadcast
 * the activity listens for and counts the user_news_read requests that follow. With a user the
 * server knows, the ids are delivered and the local read list is cleared, so a second broadcast
 * sends nothing; with an unknown user id the request still goes out but the ids stay stored.
 */
package com.mirivio.mininews;

import android.content.Intent;

import com.mirivio.mininews.model.M;
import com.mirivio.mininews.webservices.APIService;
import com.mirivio.mininews.webservices.DataAPI;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** MainActivity's "updateStatus" receiver reports the read news to the server once. */
public class ReadSyncTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        start(MainActivity.class);
        Start.settle(server);
        new DBNews(context).updateRead("2");
        new DBNews(context).updateRead("4");
    }

    private long updateStatus() throws Exception {
        context.sendBroadcast(new Intent("updateStatus"));
        Start.settle(server);
        // The count covers the whole test so far, not only this broadcast, so repeated calls
        // return running totals.
        return server.requests().stream().filter(r -> r.startsWith("user_news_read.php")).count();
    }

    @Test
    public void readIdsAreSentOnceForARegisteredUser() throws Exception {
        // Registering a device through the API directly gives a user id the server knows.
        String userId = APIService.createService(context, DataAPI.class)
                .updateFCM("device-1", "token-1", "android", "1").execute().body().getUser_arr().getId();
        M.setUserId(userId, context);

        assertEquals(1, updateStatus());
        assertEquals(Arrays.asList("2", "4"), server.reads(userId));
        assertNull(new DBNews(context).getReadNewsIds());
        // Still 1: with no read ids left, the second broadcast sends no request.
        assertEquals(1, updateStatus());
    }

    @Test
    public void readIdsStayUnsentWhenTheServerDoesNotKnowTheUser() throws Exception {
        M.setUserId("99", context);
        assertEquals(1, updateStatus());
        // Both ids remain stored when the server does not know the user.
        assertEquals("2,4", new DBNews(context).getReadNewsIds());
    }
}
