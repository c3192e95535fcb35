/*
 * Gathers static helpers for a blocking progress dialog, toasts, locale switching and a set of
 * settings kept in one private SharedPreferences file. Each getter or setter fetches that file
 * again from the passed Context into a shared static field, so no set-up call is needed. Setters
 * use commit, which writes synchronously and returns whether the write succeeded. Getters fall
 * back to defaults, so a fresh install reads language id "1", prefix "en", notifications on and
 * first run true.
 */
package com.mirivio.mininews.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.Toast;

import com.mirivio.mininews.R;

import java.util.Locale;

public class M {

    /**
     * Only the dialog from the latest showLoadingDialog call is kept, and hideLoadingDialog closes
     * that one.
     */
    public static ProgressDialog pDialog;
    private static String pref_name = "NewsJaaga";
    private static SharedPreferences mSharedPreferences;

    public static void showLoadingDialog(Context context) {

        // The context is cast to Activity, so callers must pass an Activity; a finishing one gets
        // no dialog and pDialog keeps its previous value.
        if (!((Activity) context).isFinishing()) {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(context.getString(R.string.please_wait));
            pDialog.setIndeterminate(true);
            // Not cancelable, so the dialog stays until hideLoadingDialog dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

    }

    public static void hideLoadingDialog() {
        // Does nothing when no dialog was created or it is already closed.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * showToast and T differ only in duration: long here, short in T.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void T(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The stored user id is null until first set; MyFirebaseMessagingService writes it after a
     * successful token update.
     */
    public static boolean setUserId(String id, Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("user_id", id);
        return editor.commit();
    }

    public static String getUserId(Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("user_id", null);
    }

    public static boolean setLangId(String id, Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("langid", id);
        return editor.commit();
    }

    /**
     * The default "1" is what MyFirebaseMessagingService compares with the language_id of incoming
     * news when nothing was stored.
     */
    public static String getLangId(Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("langid", "1");
    }

    public static boolean setLang(String lang, Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("lang_prefix", lang);
        return editor.commit();
    }

    /**
     * The prefix changeLang builds its Locale from, "en" by default.
     */
    public static String getLang(Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("lang_prefix", "en");
    }

    public static boolean setCategory(int p, Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Setter and getter must share the key string "categroy"; a stored value is found only
        // under it, and 0 is returned otherwise.
        editor.putInt("categroy", p);
        return editor.commit();
    }

    public static int getCategory(Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return mSharedPreferences.getInt("categroy", 0);
    }

    /**
     * The language string itself is the key, so each language keeps its own time in the same file
     * as the other settings; getUpdateTime returns null for a language never set.
     */
    public static boolean setUpdateTime(String language, String time, Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(language, time);
        return editor.commit();
    }

    public static String getUpdateTime(String lang, Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(lang, null);
    }

    public static boolean setNotify(Boolean status, Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("push_notify", status);
        return editor.commit();
    }

    public static boolean isNotify(Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        // True by default, so notifications stay on until the user turns them off.
        return mSharedPreferences.getBoolean("push_notify", true);
    }

    public static boolean setAutoPlay(String status, Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("auto_play", status);
        return editor.commit();
    }

    public static String getAutoPlay(Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        // Stored as text, "on" by default.
        return mSharedPreferences.getString("auto_play", "on");
    }

    public static boolean setFirstTime(Boolean status, Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("firsttime", status);
        return editor.commit();
    }

    public static boolean isFirstTime(Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("firsttime", true);
    }

    /**
     * Sets both the JVM default Locale and this Context's resource configuration, so strings read
     * afterwards through these resources follow the stored prefix, e.g. "hi" selects resources for
     * that language.
     */
    public static void changeLang(Context context) {

        Locale myLocale = new Locale(getLang(context));
        Locale.setDefault(myLocale);

        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Two separate hint flags, each true until set false.
     */
    public static boolean isSwipeHint2(Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("hint2", true);
    }

    public static boolean setSwipeHint2(Boolean status, Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("hint2", status);
        return editor.commit();
    }

    public static boolean isSwipeHint1(Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("hint1", true);
    }

    public static boolean setSwipeHint1(Boolean status, Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("hint1", status);
        return editor.commit();
    }

    /**
     * A saved position, 0 when none is stored.
     */
    public static int getCurrentPos(Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        return mSharedPreferences.getInt("currentpos", 0);
    }

    public static boolean setCurrentPos(int pos, Context context) {
        mSharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("currentpos", pos);
        return editor.commit();
    }

}
