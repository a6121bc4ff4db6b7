/*
 * Holds app-wide settings as public static fields and offers static helpers over one
 * SharedPreferences file named after the package. The preference helpers work in read and write
 * pairs that share keys: first-run and rated flags, a visit counter, the current game's fields,
 * game and house-ad lists stored as JSON and decoded with Gson, and a rotating house-ad index. The
 * other helpers open Play Store or web links through ACTION_VIEW intents, and one checks for an
 * active network connection. Every write uses apply(), which queues the disk write and updates the
 * in-memory values before returning.
 */
package io.pelrevio.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.pelrevio.R;
import io.pelrevio.models.Game;
import io.pelrevio.models.HouseAd;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The static fields are mutable globals that the rest of the app reads directly; for example,
 * GameWebview checks ADMOB_INGAME_ON before showing an in-game interstitial, and gotoAppStore
 * falls back to GOOGLE_APP_URL.
 */
public class Common {

    public static int VIEWS_COUNT = 5;
    public static String PRIVACY_URL = "";
    public static String MORE_GAMES_URL = "";
    public static String GAMES_URL = "https://data.example/apps/feed/data.json";
    public static String GOOGLE_APP_URL = "http://play.google.com/store/apps/details?id=io.pelrevio";

    public static String LOADING_IMG = "";

    public static Game LAST_PLAYED = null;

    public static boolean AUTO_SIZE = false;
    public static boolean AUTO_SIZED = false;
    public static boolean IF_FULLSCREEN = false;
    public static boolean IF_SETTINGS = false;
    public static boolean IF_ONBACK = false;
    public static int CUSTOM_ADS_INTERVAL = 40;

    public static String NEW_APP_IMAGE_URL = "";
    public static String NEW_APP_URL = "";

    public static String GAME_URL = "";

    public static Boolean NEW_APP_GRID_ON = false;
    public static Boolean NEW_APP_GAMES_ON = false;
    public static Boolean NEW_APP_CAN_CLOSE = true;
    public static Boolean ADMOB_GRID_ON = false;
    public static Boolean ADMOB_GAMES_ON = false;
    public static Boolean ADMOB_INGAME_ON = false;
    public static Boolean SHOW_FLOATING_BTN = false;
    public static String FLOATING_IMG = "";

    public static String ADMOB_INTERSTITIAL_ID = "";
    public static int INTERSTITIAL_ADS_INTERVAL = 40;

    public static String FACEBOOK_INVITE_APP_URL = "";
    public static String FACEBOOK_INVITE_IMAGE_URL = "";

    /**
     * Returns true until updateFirstRun stores false, because a missing key defaults to true;
     * restartFirstRun sets it back to true.
     */
    public static boolean getFirstRun(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean("isFirstRun", true);
    }

    public static void restartFirstRun(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("isFirstRun", true);
        editor.apply();
    }

    public static void updateFirstRun(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("isFirstRun", false);
        editor.apply();
    }

    /**
     * Defaults to 1 when nothing is stored, which is the same base addVisit starts from, so the
     * first addVisit stores 2.
     */
    public static int getVisitCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getInt("VISITS", 1);
    }

    public static boolean getRatedState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean("RATED", false);
    }

    public static void updateRatedState(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("RATED", true);
        editor.apply();
    }

    public static void addVisit(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        int new_count = prefs.getInt("VISITS", 1) + 1;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt("VISITS", new_count);
        editor.apply();
    }

    /**
     * Returns false both when there is no active network and when one exists but is not connected;
     * reading it requires the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void gotoAppStore(Activity activity) {
        try {
            // The market: scheme is handled by the Play Store app; if no activity accepts it, the
            // catch opens GOOGLE_APP_URL in a browser instead.
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName()));
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(goToMarket);
        } catch (android.content.ActivityNotFoundException anfe) {
            // This fallback is not inside a try, so an ActivityNotFoundException here propagates
            // to the caller.
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.GOOGLE_APP_URL));
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(goToMarket);
        }
    }

    public static void gotoUrl(Activity activity, String url) {
        try {
            Intent goToURL = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            goToURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(goToURL);
        } catch (android.content.ActivityNotFoundException anfe) {
            // A URL that no activity can open shows the url_error string as a short toast instead
            // of throwing.
            Toast.makeText(activity, activity.getResources().getString(R.string.url_error), Toast.LENGTH_SHORT).show();
        }
    }

    public static void gotoAdUrl(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        catch (android.content.ActivityNotFoundException anfe)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Stores name, image and link as strings and orientation as an int; getCurrentGame reads the
     * strings back by these key names, and getCurrentGameOrientation reads the int.
     */
    public static void setCurrentGame(Context context, Game g) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString("GameName", g.name);
        editor.putString("GameImage", g.image);
        editor.putString("GameLink", g.link);
        editor.putInt("GameOrientation", g.orientation);
        editor.apply();
    }

    public static String getCurrentGame(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // An unset or unknown key yields an empty string rather than null.
        return prefs.getString(key, "");
    }

    public static int getCurrentGameOrientation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Returns 0 when no game has been stored yet.
        return prefs.getInt("GameOrientation", 0);
    }

    public static List<Game> getGamesList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        Gson gson = new Gson();
        String json = prefs.getString("All_GAMES", "[]");
        // The TypeToken captures the generic ArrayList<Game> type that Gson needs, because a plain
        // class literal loses the element type; an unset key decodes from [] to an empty list.
        Type type = new TypeToken<ArrayList<Game>>(){}.getType();
        List<Game> list = gson.fromJson(json, type);

        return list;
    }

    public static List<HouseAd> getHouseAdsList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        Gson gson = new Gson();
        String json = prefs.getString("HOUSE_ADS", "[]");
        Type type = new TypeToken<ArrayList<HouseAd>>(){}.getType();
        // Decoded the same way as getGamesList, but from the HOUSE_ADS key.
        List<HouseAd> list = gson.fromJson(json, type);

        return list;
    }

    public static void resetHouseAdsID(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt("HOUSE_AD_ID", 0);
        editor.apply();
    }

    /**
     * Hands out indexes in round-robin order: it returns the stored index, wrapping it to 0 once
     * it reaches max, and stores index + 1 for the next call. With max 3, successive calls return
     * 0, 1, 2, 0; with max 0 or less, every call returns 0. resetHouseAdsID restarts the cycle at
     * 0.
     */
    public static int getHouseAdsID(Context context, int max) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        int index = prefs.getInt("HOUSE_AD_ID", 0);

        // Because the wrap happens on read, a stored value above a smaller max also restarts the
        // cycle, e.g. a stored 5 with max 3 returns 0.
        if (index >= max){
            index = 0;
        }

        int next = index + 1;

        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt("HOUSE_AD_ID", next);
        editor.apply();

        return index;
    }
}
