package io.pelrevio;

import android.widget.Adapter;
import android.widget.GridView;

import io.pelrevio.models.Game;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, not one of the tests: serves stubs/feed on 127.0.0.1, launches
 * SplashActivity in the App application and prints what the grid then shows.
 * Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Rule
    public final FeedServer feed = new FeedServer();

    @Test
    public void start() throws Exception {
        Adapter grid = ((GridView) Launch.grid().findViewById(R.id.game_grid)).getAdapter();
        System.out.println("The grid shows " + grid.getCount() + " games:");
        for (int i = 0; i < grid.getCount(); i++) {
            Game game = (Game) grid.getItem(i);
            System.out.println("  " + game.name + "  " + game.link);
        }
    }
}
