package io.pelrevio.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebViewInterface {
    Context mContext;
    GameWebview mgw;

    WebViewInterface(Context c, GameWebview gw) {
        mContext = c;
        mgw = gw;
    }

    /**
     * Called from page script as android.submitHighscore. Both arguments are ignored; only an
     * interstitial is requested.
     */
    @JavascriptInterface
    public void submitHighscore(String highscore, String gamename) {
        mgw.showInterstitialAd();
    }
}
