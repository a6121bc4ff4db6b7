/*
 * Robolectric tests of the daily notification. They cover a boot broadcast arming one alarm,
 * NotificationService posting a game only after autoNotifications is true, its wake locks released
 * after it stops, and its picture loaded from FeedServer. pictures() replaces the static
 * NotificationData.GAMES_IMAGES, and restoreSettings puts the saved array back after each test.
 */
package io.pelrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import io.pelrevio.activities.SplashActivity;
import io.pelrevio.notifications.NotificationData;
import io.pelrevio.notifications.NotificationService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The original array is kept, so tests that replace it leave no trace for later tests.
     */
    private final String[] images = NotificationData.GAMES_IMAGES;
    @Rule
    public final FeedServer feed = new FeedServer();

    @After
    public void restoreSettings() {
        NotificationData.GAMES_IMAGES = images;
    }

    /** Points every game's picture at picture on the stub server. */
    private static void pictures(String picture) {
        // There is one URL for each game name, so whichever game the service picks has a picture
        // URL.
        NotificationData.GAMES_IMAGES = new String[NotificationData.GAMES_NAMES.length];
        Arrays.fill(NotificationData.GAMES_IMAGES, FeedServer.BASE + picture);
    }

    /** Starts the service as the alarm does and returns what it posted once it stopped. */
    private List<Notification> runService() throws InterruptedException {
        // Flags 0 and start id 1 start the service the way its alarm does.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        // The service stops itself when it has finished. Reading the notifications earlier could
        // miss the one it posts.
        Launch.waitFor(() -> shadowOf(service).isStoppedBySelf());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void bootArmsOneDailyAlarmForService() throws Exception {
        // Two boot broadcasts still leave a single alarm, so arming the alarm again replaces the
        // earlier one instead of adding a second.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // One pass of the looper delivers the broadcasts before the alarms are read.
        Launch.waitFor(() -> true);

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).interval);
        assertTrue(shadowOf(alarms.get(0).operation).isServiceIntent());
        assertEquals(NotificationService.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void serviceNotifiesGameOnlyOnceEnabled() throws Exception {
        // missing.png is not under stubs/feed, so the server answers 404.
        pictures("missing.png");
        // The switch was never stored in this test, so nothing is posted.
        assertTrue(runService().isEmpty());

        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("autoNotifications", true).commit();
        List<Notification> posted = runService();

        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertTrue(Arrays.asList(NotificationData.GAMES_NAMES).contains(notification.extras.getString(Notification.EXTRA_TITLE)));
        // The picture failed to load, and the game is posted without one.
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void secondStartKeepsNoWakeLockAfterStop() throws Exception {
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        // The first wake lock is taken before the second start, which would make a newer lock the
        // latest.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // A second start, with start id 2, arrives while the first start is still running.
        service.startCommand(0, 2);
        Launch.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        // Once the service has stopped and been destroyed, neither start's wake lock is still
        // held.
        assertFalse(first.isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void serviceShowsGamePictureWhenItLoads() throws Exception {
        // game1.png exists under stubs/feed, so the picture loads this time.
        pictures("game1.png");
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("autoNotifications", true).commit();

        assertNotNull(runService().get(0).extras.get(Notification.EXTRA_PICTURE));
    }
}
