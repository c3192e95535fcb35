/*
 * Opens SettingActivity against the test's server and checks each row: the notification switch and
 * auto-play choice are stored through M and shown again on a new instance, the language choice
 * recreates the screen in Hindi and makes MainActivity reload its feed in that language, and
 * share, feedback, rate, terms and privacy start the expected intents or pages. choose() taps a
 * row, then an option in the dialog it opened, and asserts the dialog closed.
 */
package com.mirivio.mininews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirivio.mininews.helper.AppConst;
import com.mirivio.mininews.model.M;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every row of SettingActivity, against the stand-in server. */
public class SettingsTest extends AppTest {

    private SettingActivity settings() throws Exception {
        return start(SettingActivity.class).get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Taps a row that opens a dialog, then the dialog's option. */
    private static void choose(Activity activity, int row, int option) {
        activity.findViewById(row).performClick();
        // The dialog is taken from the latest one Robolectric saw, so the row must open it
        // synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        // Idling the main looper lets the option's handling run before the dialog is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notificationsAndAutoPlayAreStoredAndShown() throws Exception {
        SettingActivity settings = settings();
        SwitchCompat sw = settings.findViewById(R.id.sw);
        // Notifications start on; one tap stores them off.
        assertTrue(sw.isChecked());
        sw.performClick();
        assertFalse(M.isNotify(context));

        assertEquals("On", text(settings.findViewById(R.id.tvplay)));
        // The three arrays line up by index: option id, stored value and label shown.
        int[] options = {R.id.tvoff, R.id.tvon, R.id.tvwifi};
        String[] stored = {"off", "on", "onlywifi"};
        String[] shown = {"Off", "On", "Only on Wi-Fi"};
        for (int i = 0; i < options.length; i++) {
            choose(settings, R.id.tvplay, options[i]);
            assertEquals(stored[i], M.getAutoPlay(context));
            assertEquals(shown[i], text(settings.findViewById(R.id.tvplay)));
        }

        // A new instance shows the stored values, so they were saved through M, not only in the
        // views.
        SettingActivity again = settings();
        assertFalse(((SwitchCompat) again.findViewById(R.id.sw)).isChecked());
        assertEquals("Only on Wi-Fi", text(again.findViewById(R.id.tvplay)));
    }

    @Test
    public void languageChoiceRecreatesSettingsAndReloadsTheFeedInHindi() throws Exception {
        ActivityController<MainActivity> main = start(MainActivity.class);
        Start.settle(server);
        main.get().findViewById(R.id.ivsetting).performClick();
        // MainActivity is paused before SettingActivity starts and stopped after, the order the
        // system follows when one activity covers another.
        main.pause();
        ActivityController<SettingActivity> settings = start(shadowOf(main.get()).getNextStartedActivity());
        main.stop();
        SettingActivity before = settings.get();
        assertEquals("English", text(before.findViewById(R.id.tvlang)));

        choose(before, R.id.tvlang, R.id.tvhindi);
        assertEquals("2", M.getLangId(context));
        assertEquals("hi", M.getLang(context));
        // Choosing Hindi recreates SettingActivity, so the controller now holds a new instance.
        assertNotSame(before, settings.get());
        assertEquals("हिंदी", text(settings.get().findViewById(R.id.tvlang)));
        // The auto-play label is also shown in Hindi after the recreation.
        assertEquals("चालू", text(settings.get().findViewById(R.id.tvplay)));

        settings.get().onBackPressed();
        settings.pause().stop().destroy();
        // Restarting and resuming MainActivity makes it fetch the feed again, now with
        // language_id=2.
        main.restart().resume();
        Start.settle(server);
        assertTrue(server.requests().contains("my_feed.php?language_id=2&page_no=1"));
        RecyclerView feed = main.get().findViewById(R.id.rvdata);
        assertEquals("नया सस्ता फोन लॉन्च", text(feed.getChildAt(0).findViewById(R.id.tvtitle)));
    }

    @Test
    public void shareFeedbackAndRateStartTheirIntents() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.tvshare).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text ends with the app's store details path for its package name.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.mirivio.mininews"));

        settings.findViewById(R.id.tvfeedback).performClick();
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Feedback is addressed to AppConst.feedback_email with a fixed subject, wrapped in a
        // chooser like share.
        assertArrayEquals(new String[]{AppConst.feedback_email}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("MiniNews feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        settings.findViewById(R.id.tvrate).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.mirivio.mininews", rate.getDataString());
    }

    @Test
    public void termsAndPrivacyOpenThePageTheServerGivesForTheirTag() throws Exception {
        SettingActivity settings = settings();
        int[] rows = {R.id.tvterms, R.id.tvprivacy};
        String[] titles = {"Terms & Conditions", "Privacy Policy"};
        String[] pages = {"terms.html", "privacy.html"};
        // Each row opens TermsActivity, whose toolbar title and loaded page depend on the row's
        // tag; the page URL is the server's base URL plus the page name.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            TermsActivity terms = (TermsActivity) start(shadowOf(settings).getNextStartedActivity()).get();
            Start.settle(server);
            assertEquals(titles[i], ((Toolbar) terms.findViewById(R.id.toolbar)).getTitle().toString());
            assertEquals(server.baseUrl() + pages[i], shadowOf((WebView) terms.findViewById(R.id.wv)).getLastLoadedUrl());
        }
    }
}
