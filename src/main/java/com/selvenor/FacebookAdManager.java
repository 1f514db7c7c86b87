/*
 * Creates and loads one Facebook Audience Network banner per call. The placement id comes from the
 * stored remote value key_facebook_banner_id, or from the manifest value bd_fb_banner when that is
 * empty. A successful load notifies the AdReadyListener and records an event; a failure only
 * records an event. Only the latest banner is held, and destroy releases it.
 */
package com.selvenor;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.AdListener;
import com.facebook.ads.AudienceNetworkAds;

public class FacebookAdManager {
    /**
     * Copied from DebugFlags.DEBUG; when it is false, every Log.e call in this class is skipped.
     */
    private static final boolean debugEnabled = DebugFlags.DEBUG;

    public static FacebookAdManager instance;

    public static FacebookAdManager getInstance() {
        if (instance == null) {
            instance = new FacebookAdManager();
        }
        return instance;
    }

    private AdReadyListener adReadyListener;
    /**
     * The most recently created banner; destroy releases it and sets the field back to null, so a
     * second destroy does nothing.
     */
    private com.facebook.ads.AdView adView;

    public void init(Activity activity) {
        AudienceNetworkAds.initialize(activity);
    }

    public com.facebook.ads.AdView createBannerAd(final Activity activity) {
        String banner_id = NetworkUtils.getValue(activity, "key_facebook_banner_id");
        if (TextUtils.isEmpty(banner_id)) {
            banner_id = ConfigUtils.getConfigValue(activity, "bd_fb_banner");
        }
        if (debugEnabled) Log.e("FacebookAdManager", "facebook_banner_id = " + banner_id);

        adView = new com.facebook.ads.AdView(activity, banner_id);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.AdView ad) {
                // The listener field is read when the load answers, not when the banner is
                // created, so a listener set in between is still called.
                if (adReadyListener != null) {
                    adReadyListener.onReady();
                }

                com.a.a.b.a(activity, "facebook_banner_onAdLoaded");
                if (debugEnabled) Log.e("FacebookAdManager", "facebook_banner onAdLoaded");
            }

            @Override
            public void onError(com.facebook.ads.AdView ad, int errorCode) {
                com.a.a.b.a(activity, "facebook_banner_onError");
                if (debugEnabled) Log.e("FacebookAdManager", "facebook_banner onError errorCode = " + errorCode);
            }
        });
        adView.loadAd();

        return adView;
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public void setAdReadyListener(AdReadyListener listener) {
        adReadyListener = listener;
    }
}
