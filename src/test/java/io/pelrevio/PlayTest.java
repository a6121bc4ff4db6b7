/*
 * Robolectric tests of the play screen, opened by tapping the first game in the grid. One test
 * checks that the page loads with the game's orientation, that progress and page-finished events
 * drive the bar and the view's visibility, and that back returns to the grid. Another test submits
 * a high score through the page's JavaScript interface and checks that the interstitial took its
 * turn.
 */
package io.pelrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import io.pelrevio.activities.MainActivity;
import io.pelrevio.activities.PlayActivity;
import io.pelrevio.ads.AdmobManager;
import io.pelrevio.utils.Common;
import io.pelrevio.utils.XwalkViewInterface;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xwalk.core.XWalkView;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    @Rule
    public final FeedServer feed = new FeedServer();

    @After
    public void restoreSettings() {
        Common.ADMOB_INGAME_ON = false;
    }

    /** Taps the first game in the grid and opens the play screen it starts. */
    private static PlayActivity play() throws InterruptedException {
        // The game at position 0 is the one that stores game.html with orientation 1.
        MainActivity main = Launch.grid();
        ((GridView) main.findViewById(R.id.game_grid)).performItemClick(null, 0, 0);
        return Launch.start(PlayActivity.class, Launch.started(main)).get();
    }

    private static XWalkView game(PlayActivity play) {
        RelativeLayout holder = play.findViewById(R.id.game_holder);
        // The game view is taken as the last child of the holder.
        return (XWalkView) holder.getChildAt(holder.getChildCount() - 1);
    }

    @Test
    public void playLoadsGamePageAndBackReturnsToGrid() throws Exception {
        PlayActivity play = play();
        XWalkView game = game(play);
        // The WebView that loads the page is the first child of the XWalkView.
        WebView page = (WebView) game.getChildAt(0);
        ProgressBar progress = play.findViewById(R.id.progress);

        assertEquals(FeedServer.BASE + "game.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(1, play.getRequestedOrientation());
        // The game view stays hidden until its page has finished.
        assertEquals(View.GONE, game.getVisibility());

        // The WebView's clients are called directly, as a loading page would call them, to drive
        // PlayActivity's callbacks.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(40, progress.getProgress());
        shadowOf(page).getWebViewClient().onPageFinished(page, FeedServer.BASE + "game.html");
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, game.getVisibility());

        // Back starts MainActivity and finishes the play screen.
        play.onBackPressed();
        assertEquals(MainActivity.class.getName(), Launch.started(play).getComponent().getClassName());
        assertTrue(play.isFinishing());
    }

    @Test
    public void submittedHighscoreShowsInterstitial() throws Exception {
        Common.ADMOB_INGAME_ON = true;
        PlayActivity play = play();
        AdmobManager ads = ((App) play.getApplication()).getAdmobManager();
        ads.resetTimer();

        WebView page = (WebView) game(play).getChildAt(0);
        ((XwalkViewInterface) shadowOf(page).getJavascriptInterface("android")).submitHighscore("120", "Lava Jump");
        // One pass of the looper lets the interstitial show.
        Launch.waitFor(() -> true);

        // The stand-in's interstitial closes as soon as it is shown; showing it took the ad's turn.
        assertFalse(ads.adAvailable());
    }
}
