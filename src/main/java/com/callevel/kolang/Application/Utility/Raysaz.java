/*
 * Sets up process-wide state before any activity runs: the static context, two fonts from assets,
 * the private "MyPrefs" preferences and the ORMLite database helper, then hands the context to
 * AppInitializer. Other classes reach these through the static fields and helpers, which are
 * usable only after onCreate has run.
 */
package com.callevel.kolang.Application.Utility;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import androidx.multidex.MultiDex;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import database.DatabaseHelper;

import push.PushState;

import startup.AppInitializer;

public class Raysaz extends Application {

    /**
     * Holds the application context, so it can be kept statically without holding on to an
     * activity.
     */
    public static Context context;
    public static DatabaseHelper databaseHelper;
    static SharedPreferences.Editor prefsEditor;
    static SharedPreferences prefs;
    public static Typeface fontRegular;
    public static Typeface fontBold;

    public static String getSetting(String name, String defaultValue) {
        return prefs.getString(name, defaultValue);
    }

    /**
     * commit writes to disk on the calling thread before returning; its result is ignored.
     */
    public static void saveSetting(String name, String value) {
        prefsEditor = prefs.edit();
        prefsEditor.putString(name, value);
        prefsEditor.commit();
    }

    public static void showNotification(String title, String message, String image, String event, String eventTitle, String eventId, String messageId) {
        new PushState(context, title, message, image, event, eventTitle, eventId, messageId).execute();
    }

    public static void clearMemory() {
        System.gc();
        Runtime.getRuntime().freeMemory();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded from the start.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        fontRegular = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile_Bold.ttf");
        // Must be set here before getSetting or saveSetting is called, since both read prefs
        // directly.
        prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        AppInitializer.init(context);
    }
}
