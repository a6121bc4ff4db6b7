package io.pelrevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import io.pelrevio.activities.MainActivity;
import io.pelrevio.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the launcher does: SplashActivity, then each activity that the one before starts.
 */
public class Launch {

    /** Runs the main looper, frames included, until done says so, for ten seconds at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** The intent of the activity that activity starts next. */
    public static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // The share arrow restarts its animation for ever: with frames paused setup() returns, and
        // waitFor then runs them for a bounded time.
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** SplashActivity loads the feed and opens the grid. */
    public static MainActivity grid() throws InterruptedException {
        return start(MainActivity.class, started(start(SplashActivity.class, null).get())).get();
    }
}
