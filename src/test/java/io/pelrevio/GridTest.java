/*
 * Robolectric tests of the game grid, reached through SplashActivity with the feed served by
 * FeedServer. They cover taps on games, the rate and exit dialogs, the share and link buttons,
 * house ads and the AdMob interstitial. Several tests change static switches in Common, and
 * restoreSettings resets them after every test so each test starts from the same values. After
 * each click, Launch.started waits for the intent of the next activity, and the test asserts on
 * that intent.
 */
package io.pelrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import io.pelrevio.activities.MainActivity;
import io.pelrevio.activities.PlayActivity;
import io.pelrevio.ads.AdmobManager;
import io.pelrevio.utils.Common;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GridTest {
    @Rule
    public final FeedServer feed = new FeedServer();

    @After
    public void restoreSettings() {
        // These are the values the other tests expect. Any test that changes another static in
        // Common needs its reset added here as well.
        Common.NEW_APP_GRID_ON = false;
        Common.ADMOB_GRID_ON = false;
        Common.CUSTOM_ADS_INTERVAL = 40;
        Common.MORE_GAMES_URL = "";
        Common.PRIVACY_URL = "";
    }

    /**
     * Returns the intent the click starts, waiting up to Launch.waitFor's ten-second limit.
     */
    private static Intent click(MainActivity main, int id) throws InterruptedException {
        main.findViewById(id).performClick();
        return Launch.started(main);
    }

    private static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void tapOpensStorePageBrowserOrPlayScreen() throws Exception {
        MainActivity main = Launch.grid();
        GridView grid = main.findViewById(R.id.game_grid);

        // The game at position 2 opens its store page through a market link.
        grid.performItemClick(null, 2, 2);
        assertEquals("market://details?id=io.pelrevio.gardenmatch", Launch.started(main).getDataString());

        // Position 3 opens game.html in a browser and leaves the grid running.
        grid.performItemClick(null, 3, 3);
        Intent browser = Launch.started(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(FeedServer.BASE + "game.html", browser.getDataString());
        assertFalse(main.isFinishing());

        // Position 0 stores its link and orientation 1 as the current game, starts PlayActivity
        // and finishes the grid.
        grid.performItemClick(null, 0, 0);
        assertEquals(PlayActivity.class.getName(), Launch.started(main).getComponent().getClassName());
        assertEquals(FeedServer.BASE + "game.html", Common.getCurrentGame(main, "GameLink"));
        assertEquals(1, Common.getCurrentGameOrientation(main));
        assertTrue(main.isFinishing());

        // With the cached list empty the grid is filled from the stored feed, and a tap plays its game.
        ((App) main.getApplication()).setGames(new ArrayList<>());
        // MainActivity is started without SplashActivity, so the grid comes from the stored feed.
        // Its game at position 1 plays with orientation 0.
        main = Launch.start(MainActivity.class, null).get();
        ((GridView) main.findViewById(R.id.game_grid)).performItemClick(null, 1, 1);
        assertEquals(PlayActivity.class.getName(), Launch.started(main).getComponent().getClassName());
        assertEquals(0, Common.getCurrentGameOrientation(main));
    }

    @Test
    public void rateDialogEveryFifthVisitUntilRated() throws Exception {
        Launch.grid();
        // No rate dialog appears on the first launch.
        assertNull(ShadowDialog.getLatestDialog());

        Context app = RuntimeEnvironment.getApplication();
        // commit() writes the count synchronously, so the next launch reads VISITS as 5 and shows
        // the rate dialog.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("VISITS", 5).commit();
        MainActivity main = Launch.grid();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        clickIn(rate, R.id.btn_rate);
        assertEquals("market://details?id=io.pelrevio", Launch.started(main).getDataString());
        assertFalse(rate.isShowing());
        // Tapping rate opens the app's store page, closes the dialog and records the app as rated.
        assertTrue(Common.getRatedState(main));

        // VISITS again moves by five, as it did for the launch that showed the dialog, so the
        // dialog's absence comes only from the rated state.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("VISITS", 10).commit();
        // Forgets the rate dialog from before, so the null check sees only the dialogs of this
        // launch.
        ShadowDialog.reset();
        Launch.grid();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateIconOpensStore() throws Exception {
        MainActivity main = Launch.grid();

        assertEquals("market://details?id=io.pelrevio", click(main, R.id.share_rate).getDataString());
        assertTrue(Common.getRatedState(main));
    }

    @Test
    public void shareIconsOpenShareChooser() throws Exception {
        MainActivity main = Launch.grid();

        // All three share icons open the same kind of chooser: a SEND intent whose text ends with
        // the app's store URL.
        for (int id : new int[] {R.id.share_gplus, R.id.share_facebook, R.id.share_twitter}) {
            Intent chooser = click(main, id);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + Common.GOOGLE_APP_URL));
        }
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        MainActivity main = Launch.grid();

        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        clickIn(exit, R.id.btn_close);
        assertFalse(exit.isShowing());
        // Close only dismisses the exit dialog and keeps the grid.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        // Exit dismisses the dialog and finishes the grid.
        clickIn(exit, R.id.btn_exit);
        assertFalse(exit.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void moreGamesAndPrivacyButtons() throws Exception {
        MainActivity main = Launch.grid();

        // btn_more_apps opens a market link, whose id is empty here.
        assertEquals("market://details?id=", click(main, R.id.btn_more_apps).getDataString());

        Common.MORE_GAMES_URL = FeedServer.BASE + "game.html";
        Common.PRIVACY_URL = FeedServer.BASE + "privacy.html";
        assertEquals(Common.MORE_GAMES_URL, click(main, R.id.share_more).getDataString());
        assertEquals(Common.PRIVACY_URL, click(main, R.id.btn_privacy).getDataString());
    }

    @Test
    public void houseAdsTakeTurnsAfterFirstRun() throws Exception {
        // With house ads on and an interval of 0, each launch after the first shows a house ad.
        Common.NEW_APP_GRID_ON = true;
        Common.CUSTOM_ADS_INTERVAL = 0;

        Launch.grid();
        assertNull(ShadowDialog.getLatestDialog());

        // The two house ads take turns: the first launch after the first run links to the store
        // page, and the next one to game.html.
        for (String link : new String[] {"market://details?id=io.pelrevio.gardenmatch", FeedServer.BASE + "game.html"}) {
            MainActivity main = Launch.grid();
            Dialog ad = ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, ad.findViewById(R.id.btn_close).getVisibility());
            clickIn(ad, R.id.ad);
            assertEquals(link, Launch.started(main).getDataString());
            assertFalse(ad.isShowing());
        }
    }

    @Test
    public void interstitialBeforeGridAfterFirstRun() throws Exception {
        Common.ADMOB_GRID_ON = true;
        AdmobManager ads = ((App) RuntimeEnvironment.getApplication()).getAdmobManager();
        // The timer is reset before each launch, so the two launches differ only in being first or
        // later.
        ads.resetTimer();

        assertNotNull(((GridView) Launch.grid().findViewById(R.id.game_grid)).getAdapter());
        // On the first run the grid is built without showing the interstitial, so the ad stays
        // available.
        assertTrue(ads.adAvailable());
        ads.resetTimer();

        // The stand-in's interstitial closes as soon as it is shown, and the grid is built then.
        assertNotNull(((GridView) Launch.grid().findViewById(R.id.game_grid)).getAdapter());
        // On the second launch the interstitial was shown, so the ad is no longer available.
        assertFalse(ads.adAvailable());
    }
}
