/*
 * Callback fired when an interstitial ad finishes loading and can be shown.
 */
package com.selvenor;

public interface InterstitialLoadedListener {
    void onInterstitialLoaded();
}
