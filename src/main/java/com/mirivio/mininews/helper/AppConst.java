/*
 * Holds app-wide constants and a few shared static values: the backend base address and the paths
 * built from it, share and feedback texts, paging and ad counts, and helpers that load the app's
 * fonts from assets.
 */
package com.mirivio.mininews.helper;

import android.content.Context;
import android.graphics.Typeface;

import com.mirivio.mininews.model.NewsPojo;

import java.util.List;

public class AppConst {

    // The system property "mininews.server" points the whole backend elsewhere, e.g. at this machine.
    public static final String Server_url = System.getProperty("mininews.server", "http://shortnews.example/miniadmin/");
    /**
     * Each path is the base plus a suffix, so the base must end in "/"; a base of "B/" gives
     * "B/webservice/", "B/uploads/news/" and "B/uploads/category/". They are fixed when the class
     * is initialised, so the system property must be set before AppConst is first used.
     */
    public static final String MAIN = Server_url + "webservice/";
    public static final String news_url = Server_url + "uploads/news/";
    public static final String topic_url = Server_url + "uploads/category/";
    public static final String TAG = "MiniNews";

    public static String appurl = "https://play.google.com/store/apps/details?id=";
    public static String share = "Save time. Download MiniNews, India's short news app, to read news in 60 words! " + appurl;
    public static String feedback_email = "feedback@shortnews.example";

    /**
     * Shared static list, null until some code assigns it.
     */
    public static List<NewsPojo> newsPojoList = null;

    public static int per_page_data = 5;
    public static int AD_SHOW = 5;

    public static String ANDROID_YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
    public static String fcm_id = "YOUR_FCM_SENDER_ID";

    /**
     * Each call builds a new Typeface from the asset file; bold, extrabold and semibold read
     * OxygenMedium, while light and regular read OxygenRegular.
     */
    public static Typeface font_bold(Context context){
        return Typeface.createFromAsset(context.getAssets(), "font/OxygenMedium.ttf");
    }

    public static Typeface font_extrabold(Context context){
        return Typeface.createFromAsset(context.getAssets(), "font/OxygenMedium.ttf");
    }

    public static Typeface font_light(Context context){
        return Typeface.createFromAsset(context.getAssets(), "font/OxygenRegular.ttf");
    }

    public static Typeface font_regular(Context context){
        return Typeface.createFromAsset(context.getAssets(), "font/OxygenRegular.ttf");
    }

    public static Typeface font_semibold(Context context){
        return Typeface.createFromAsset(context.getAssets(), "font/OxygenMedium.ttf");
    }
}
