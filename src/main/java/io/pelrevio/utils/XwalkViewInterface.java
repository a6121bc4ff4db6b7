/*
 * Crosswalk twin of WebViewInterface, marked with Crosswalk's own JavascriptInterface annotation
 * so XWalkView exposes submitHighscore to pages.
 */
package io.pelrevio.utils;

import android.content.Context;

import org.xwalk.core.JavascriptInterface;

public class XwalkViewInterface {
    Context mContext;
    GameWebview mGameWebview;

    XwalkViewInterface(Context context, GameWebview gameWebview) {
        mContext = context;
        mGameWebview = gameWebview;
    }

    @JavascriptInterface
    public void submitHighscore(String highscore, String gamename) {
        mGameWebview.showInterstitialAd();
    }
}
