/*
 * Receives page-load progress in percent and a load-finished notice from GameWebview.
 */
package io.pelrevio.utils;

public interface WebViewCallbacks {
    void onPageProgressChanged(int progress);
    void onPageFinished();
}
