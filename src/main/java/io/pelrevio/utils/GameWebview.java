/*
 * Hosts a game page in a Crosswalk XWalkView and falls back to the platform WebView when Crosswalk
 * cannot be created, so callers see one API over whichever view was built. The constructor creates
 * and attaches the view, loadUrl configures and loads it, and the host then forwards pause, resume
 * and destroy. Both engines keep the view hidden until the page finishes loading, then report
 * completion through WebViewCallbacks; only Crosswalk also reports progress. Page scripts reach
 * native code through a JavaScript object named android, whose submitHighscore calls
 * showInterstitialAd.
 */
package io.pelrevio.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import io.pelrevio.App;
import io.pelrevio.ads.AdmobManager;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class GameWebview {
    Activity mActivity;
    /**
     * After the constructor, exactly one of mWebView and mXWalkView is non-null, and every method
     * branches on which one that is.
     */
    WebView mWebView;
    XWalkView mXWalkView;

    public GameWebview(Activity activity, RelativeLayout holder) {
        mActivity = activity;

        // Try Crosswalk up to three times, then fall back to the system WebView
        int error =0;
        for (int i=0; i<3; i++) {
            try {
                mXWalkView = new XWalkView(mActivity, mActivity);
                // Setting i to 3 ends the loop after the first successful construction; catching
                // Throwable means errors loading the Crosswalk runtime, not just exceptions, also
                // lead to a retry.
                i = 3;
            } catch (Throwable e) {
                error++;
                // Only the third failure creates the WebView, so two failures followed by a
                // success leave mWebView null.
                if (error == 3)
                    mWebView = new WebView(activity);
            }
        }

        View view = mXWalkView;

        if (mXWalkView == null) {
            // Reuses the WebView created after the third failure instead of creating a second one.
            if (mWebView == null)
                mWebView = new WebView(activity);

            view = mWebView;
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The chosen view fills the holder; it is attached here, although loadUrl later hides it
        // until the page has loaded.
        holder.addView(view, lp);
    }

    public void loadUrl(String url, int orientation, WebViewCallbacks webViewCallbacks) {

        if (mXWalkView != null) {
            initializeXWalkView(url, webViewCallbacks);
        }
        else if (mWebView != null) {
            initializeWebView(url, webViewCallbacks);
        }
    }

    private void initializeXWalkView(String url, WebViewCallbacks webViewCallbacks) {
        mXWalkView.setVisibility(View.GONE);
        mXWalkView.setVerticalScrollBarEnabled(false);
        mXWalkView.setResourceClient(new GameXWalkResourceClient(mXWalkView, webViewCallbacks));
        // Registering the bridge before load makes it available to the page being loaded, under
        // the name android that page scripts call.
        mXWalkView.addJavascriptInterface(new XwalkViewInterface(mActivity, GameWebview.this), "android");
        mXWalkView.load(url, null);
        // resumeTimers and onShow put the view in the running state, matching what onResume does.
        mXWalkView.resumeTimers();
        mXWalkView.onShow();
    }

    public void initializeWebView(String url, WebViewCallbacks webViewCallbacks) {
        mWebView.setVisibility(View.GONE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewCallbacks.onPageFinished();

                view.setVisibility(View.VISIBLE);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {});
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // Points database storage at the app-private databases directory.
        mWebView.getSettings().setDatabasePath(mWebView.getContext().getDir("databases",
                Context.MODE_PRIVATE).getPath());
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Registers the same android bridge as the Crosswalk path, using the android.webkit
        // version of the interface class.
        mWebView.addJavascriptInterface(new WebViewInterface(mActivity, GameWebview.this), "android");
        mWebView.loadUrl(url);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

    /**
     * Crosswalk counterpart of the WebViewClient above; only this class forwards progress, so
     * onPageProgressChanged is never called on the WebView path.
     */
    class GameXWalkResourceClient extends XWalkResourceClient {
        final WebViewCallbacks webViewCallbacks;
        public GameXWalkResourceClient(XWalkView view, WebViewCallbacks webViewCallbacks) {
            super(view);
            this.webViewCallbacks = webViewCallbacks;
        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {
            webViewCallbacks.onPageFinished();

            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressChanged(XWalkView view, int progressInPercent) {

            webViewCallbacks.onPageProgressChanged(progressInPercent);
        }
    }

    /**
     * Crosswalk needs both its JavaScript timers paused and onHide called; both views are checked,
     * but only one of them exists.
     */
    public void onPause() {

        if (mXWalkView != null) {
            mXWalkView.pauseTimers();
            mXWalkView.onHide();
        }

        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    public void onResume() {
        if (mXWalkView != null) {
            mXWalkView.resumeTimers();
            mXWalkView.onShow();
        }

        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void onDestroy() {
        if (mXWalkView != null) {
            // Loading about:blank first stops the game page's scripts before the view is torn
            // down.
            mXWalkView.load("about:blank", null);
            mXWalkView.onDestroy();
        }

        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
        }
    }

    /**
     * Work is posted to the UI thread because this is reached from the JavaScript bridge, which
     * may call it from a background thread.
     */
    public void showInterstitialAd() {

        if (Common.ADMOB_INGAME_ON) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AdmobManager adManager = ((App) mActivity.getApplication()).getAdmobManager();

                    // Nothing is shown when there is no ad manager or it reports no ad available.
                    if (adManager == null || !adManager.adAvailable()) {
                        return;
                    }

                    final InterstitialAd ad = adManager.getAd();
                    if (ad.isLoaded()) {
                        // The listener requests a new interstitial after this one closes or fails,
                        // so a later high score can show another.
                        ad.setAdListener(new AdListener() {

                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onAdClosed() {
                                adManager.requestNewInterstitial();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                adManager.requestNewInterstitial();
                            }

                        });
                        ad.show();
                    } else {
                        // When the ad has not finished loading, resetTimer is called instead of
                        // showing it.
                        adManager.resetTimer();
                    }
                }
            });
        }
    }
}
