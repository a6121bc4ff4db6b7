/*
 * Entry screen. It sets the notification switch, arms the daily notification alarm and, when the
 * network is up, downloads the feed on a background task before opening the grid. Whether or not
 * the download ran or worked, openGrid reads the games and house ads back from what Common has
 * stored, puts them in App and starts MainActivity. The grid therefore shows the last feed that
 * was stored successfully. FeedTask calls openGrid from onPostExecute, on the main thread, after
 * doInBackground returns.
 */
package io.pelrevio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.pelrevio.App;
import io.pelrevio.R;
import io.pelrevio.notifications.NotificationAlarm;
import io.pelrevio.utils.Common;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // NotificationService shows nothing until autoNotifications is true, and nothing else stores it.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // The value is written only when it is missing, so a false that is already stored is kept.
        if (!prefs.contains("autoNotifications")) {
            prefs.edit().putBoolean("autoNotifications", true).apply();
        }
        new NotificationAlarm().set(this);

        if (Common.isNetworkAvailable(this)) {
            new FeedTask().execute(Common.GAMES_URL);
        } else {
            openGrid();
        }
    }

    /**
     * This reads from storage, not from the download, so the offline path and a failed download
     * lead to the same result: whatever feed Common last stored.
     */
    private void openGrid() {
        App app = (App) getApplication();
        app.setGames(Common.getGamesList(this));
        app.setHouseAds(Common.getHouseAdsList(this));

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Stores the feed's games and house ads as JSON text under the keys Common reads them from. When
     * the download or the JSON fails, what was stored before stays.
     */
    private class FeedTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            try {
                InputStream in = new URL(urls[0]).openStream();
                // The "\\A" delimiter matches only at the start of the input, so next() returns
                // the whole body as one token. An empty body makes next() throw, and the catch
                // then keeps the old feed.
                String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                in.close();

                JsonObject feed = JsonParser.parseString(json).getAsJsonObject();
                // Both arrays are read before anything is written. If the feed lacks either key,
                // getAsJsonArray returns null and toString throws, so both stored lists stay as
                // they were.
                String games = feed.getAsJsonArray("games").toString();
                String houseAds = feed.getAsJsonArray("houseAds").toString();

                SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
                editor.putString("All_GAMES", games);
                editor.putString("HOUSE_ADS", houseAds);
                // apply() updates the in-memory preferences at once, so openGrid's reads in
                // onPostExecute already see the new strings.
                editor.apply();
            } catch (Exception e) {
                // keeps the games stored before
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // This runs whether doInBackground stored the feed or caught an exception.
            openGrid();
        }
    }
}
