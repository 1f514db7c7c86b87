/*
 * Callback used when a banner ad has finished loading.
 */
package com.selvenor;

public interface AdReadyListener {
    void onReady();
}
