package io.pelrevio;

import android.app.Application;

import io.pelrevio.ads.AdManager;
import io.pelrevio.ads.AdmobManager;
import io.pelrevio.models.Game;
import io.pelrevio.models.HouseAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the screens share: the ad managers, made when first asked for, and the feed's games and
 * house ads as SplashActivity set them.
 */
public class App extends Application {

    private AdManager adManager;
    private AdmobManager admobManager;
    private List<Game> games;
    private List<HouseAd> houseAds = new ArrayList<HouseAd>();
    private Game game;

    public AdManager getAdManager() {
        if (adManager == null) {
            adManager = new AdManager();
        }
        return adManager;
    }

    public AdmobManager getAdmobManager() {
        if (admobManager == null) {
            admobManager = new AdmobManager(this);
        }
        return admobManager;
    }

    /**
     * Null until SplashActivity has set the games.
     */
    public List<Game> getGames() {
        return games;
    }

    public void setGames(List<Game> games) {
        this.games = games;
    }

    public List<HouseAd> getHouseAds() {
        return houseAds;
    }

    public void setHouseAds(List<HouseAd> houseAds) {
        this.houseAds = houseAds;
    }

    public void setGame(Game game) {
        this.game = game;
    }
}
