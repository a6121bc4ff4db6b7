/*
 * Robolectric tests of the launch path. SplashActivity stores the feed served by FeedServer, arms
 * the notification alarm and opens the grid. Other tests check that the grid loads each game's
 * picture, that a bad feed keeps the stored games, and that a grid with no games goes back to the
 * splash screen.
 */
package io.pelrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.GridView;
import android.widget.ImageView;

import io.pelrevio.activities.MainActivity;
import io.pelrevio.activities.SplashActivity;
import io.pelrevio.models.Game;
import io.pelrevio.notifications.NotificationService;
import io.pelrevio.utils.Common;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public final FeedServer feed = new FeedServer();

    /**
     * Reduces games to their names, so lists can be compared in order.
     */
    private static List<String> names(List<Game> games) {
        List<String> names = new ArrayList<String>();
        for (Game game : games) {
            names.add(game.name);
        }
        return names;
    }

    @Test
    public void launchStoresFeedArmsNotificationsAndOpensGrid() throws Exception {
        MainActivity main = Launch.grid();
        App app = (App) main.getApplication();

        // App's list and the list Common reads from storage both follow the feed's order. This
        // shows the download was stored and then read back.
        List<String> feed = List.of("Lava Jump", "Sky Blocks", "Garden Match", "Orange Run");
        assertEquals(feed, names(app.getGames()));
        assertEquals(feed, names(Common.getGamesList(main)));
        assertEquals(2, app.getHouseAds().size());
        assertEquals(4, ((GridView) main.findViewById(R.id.game_grid)).getAdapter().getCount());

        // SplashActivity turned the switch on, and the next alarm targets NotificationService.
        assertTrue(main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE).getBoolean("autoNotifications", false));
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        assertEquals(NotificationService.class.getName(),
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void gridShowsEachGamePicture() throws Exception {
        GridView grid = Launch.grid().findViewById(R.id.game_grid);
        // The test waits for all four cells to be laid out before drawing, because Ion starts
        // loading a cell's picture only when that cell is drawn.
        Launch.waitFor(() -> grid.getChildCount() == 4);

        // Ion loads a picture when its cell is drawn.
        grid.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 4; i++) {
            ImageView cell = (ImageView) grid.getChildAt(i);
            // Each cell gets its own wait, each with the full time limit.
            Launch.waitFor(() -> cell.getDrawable().getIntrinsicWidth() == 96);
        }
    }

    @Test
    public void failingFeedKeepsStoredGames() throws Exception {
        Launch.grid();
        // game.html is not JSON, so FeedTask fails to parse it, and the four games stored by the
        // first launch stay.
        Common.GAMES_URL = FeedServer.BASE + "game.html";

        MainActivity main = Launch.grid();

        assertEquals(4, ((App) main.getApplication()).getGames().size());
        assertEquals(4, Common.getGamesList(main).size());
    }

    @Test
    public void gridWithoutGamesReturnsToSplash() throws Exception {
        // In a fresh App the games list is null, so MainActivity starts SplashActivity and
        // finishes itself.
        MainActivity main = Launch.start(MainActivity.class, null).get();

        assertEquals(SplashActivity.class.getName(), Launch.started(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
