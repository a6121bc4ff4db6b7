/*
 * Background service that posts a notification for a randomly picked game from NotificationData
 * when the autoNotifications preference is on. Each start takes a partial wake lock and runs
 * PollTask off the main thread. The task downloads the game's image for a big-picture notification
 * and falls back to a plain one if the download throws IOException. It then stops the service,
 * whose onDestroy releases the lock. Both kinds of notification open SplashActivity.
 */
package io.pelrevio.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import io.pelrevio.R;
import io.pelrevio.activities.SplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

public class NotificationService extends Service {

    private String TAG = "NotificationService";
    /**
     * Set to the service itself in handleIntent before PollTask runs, because the task reads the
     * preferences and the package name through it.
     */
    private Context context;
    private PowerManager.WakeLock mWakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The partial wake lock keeps the CPU running while the poll task fetches the image. A later
     * start keeps the one already held. onDestroy releases it after stopSelf.
     */
    private void handleIntent(Intent intent) {
        PowerManager pm = (PowerManager)
                getSystemService(Context.POWER_SERVICE);
        if (this.mWakeLock == null) {
            this.mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            this.mWakeLock.acquire();
        }

        this.context = this;
        // Each start launches a new task. doInBackground runs on a worker thread, so the network
        // fetch stays off the main thread.
        new PollTask().execute();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Older start entry point, which shares handleIntent with onStartCommand.
        handleIntent(intent);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service until another explicit start.
        return START_NOT_STICKY;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mWakeLock.release();
    }

    /**
     * Returns a uniform int in the inclusive range min to max. For min 0 and max 4, nextInt(5)
     * yields 0 to 4 and adding 0 keeps that range. max must be at least min, or nextInt gets a
     * non-positive bound and throws.
     */
    public static int randInt(int min, int max) {

        // NOTE: Usually this should be a field rather than a method
        // variable so that it is not re-seeded every call.
        Random rand = new Random();

        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    private class PollTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Reads the app's private preferences file, named after the package. The flag defaults
            // to false, so nothing is posted until true has been stored.
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            Boolean autoNotifications = preferences.getBoolean("autoNotifications", false);

            if (autoNotifications){
                // The same index is used in both arrays, so GAMES_IMAGES must be at least as long
                // as GAMES_NAMES. An empty GAMES_NAMES makes randInt throw.
                int gameID = randInt(0, NotificationData.GAMES_NAMES.length-1);
                String gameName = NotificationData.GAMES_NAMES[gameID];
                String gameImage = NotificationData.GAMES_IMAGES[gameID];

                String title = gameName;
                // Used both as the content text and as the big-picture summary text.
                String message = "Tap to play.";

                try {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    // Blocking download: the URL's content is cast to an InputStream and decoded
                    // into a Bitmap. A failed connection throws IOException and falls through to
                    // the plain notification below.
                    InputStream in = (InputStream)new URL(gameImage).getContent();
                    Bitmap thumb = BitmapFactory.decodeStream(in);
                    in.close();

                    bigPictureStyle.bigPicture(thumb);

                    bigPictureStyle.setSummaryText(message);

                    showBigPictureStyleNotification(title, message, bigPictureStyle);
                }
                catch (IOException e) {
                    //show notification without image
                    showNotification(title, message);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the task finishes. stopSelf ends the service, which
            // triggers onDestroy and so releases the wake lock.
            stopSelf();
        }
    }

    /**
     * Posts the notification with the downloaded image in big-picture style. Tapping it opens
     * SplashActivity and auto-cancels the notification.
     */
    private void showBigPictureStyleNotification(String ttl, String msg, NotificationCompat.BigPictureStyle bps) {
        // here we build the intent
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP closes any activities above an existing SplashActivity instead of stacking a
        // new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT allows the pending intent to be sent once. showNotification builds an
        // identical intent with the same request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // here we build the notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher)
                .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setContentIntent(pendingIntent)
                .setContentTitle(ttl).setContentText(msg).setStyle(bps);

        // The id passed to notify is fixed at 0, as in showNotification, so each new post replaces
        // the previous notification instead of adding another.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //here we show the notification on screen
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Fallback used when the image download fails: same intent, flags and id 0 as the big-picture
     * version, but with no style.
     */
    private void showNotification(String ttl, String msg){
        // here we build the intent
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // here we build the notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher)
                .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setContentIntent(pendingIntent)
                .setContentTitle(ttl).setContentText(msg);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //here we show the notification on screen
        notificationManager.notify(0, notificationBuilder.build());
    }

}
