/*
 * Stand-in for Crosswalk's XWalkView: the Crosswalk engine is not rebuilt. A FrameLayout that hands on
 * to an android.webkit.WebView child; the WebView's page-finished and progress events reach the resource
 * client.
 */
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {
    private final WebView webView;

    public XWalkView(Context context, Activity activity) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView);
    }

    public void load(String url, String content) {
        if (content == null) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }

    /**
     * Here the object goes to an Android WebView, which, for apps targeting API 17 or later,
     * exposes only methods marked with android.webkit.JavascriptInterface, so methods marked only
     * with org.xwalk.core.JavascriptInterface are not callable from the page, unlike Crosswalk,
     * which looks for its own annotation.
     */
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void setResourceClient(final XWalkResourceClient client) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                client.onLoadFinished(XWalkView.this, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(XWalkView.this, newProgress);
            }
        });
    }

    public void pauseTimers() {
        webView.pauseTimers();
    }

    public void resumeTimers() {
        webView.resumeTimers();
    }

    public void onHide() {
        webView.onPause();
    }

    public void onShow() {
        webView.onResume();
    }

    public void onDestroy() {
        webView.destroy();
    }
}
