/*
 * Wraps the Google Mobile Ads SDK for app init, banner, interstitial and rewarded-video ads. Most
 * ad unit ids come first from NetworkUtils by key and, when that is empty, from ConfigUtils, and
 * each load request is built with the same two test devices. Banner loads are reported through
 * adReadyListener and interstitial loads through interstitialListener. Closing an interstitial or
 * rewarded video loads the next one right away, and each ad event name is passed to com.a.a.b.a
 * and logged when debugging is on.
 */
package com.selvenor;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobUtils {
    /**
     * A compile-time copy of DebugFlags.DEBUG; when it is false, none of the Log.e calls run.
     */
    private static final boolean debugEnabled = DebugFlags.DEBUG;

    public static AdMobUtils instance;

    public static AdMobUtils getInstance() {
        if (instance == null) {
            instance = new AdMobUtils();
        }
        return instance;
    }

    public InterstitialAd interstitialAd;
    private AdReadyListener adReadyListener;
    private InterstitialLoadedListener interstitialListener;

    /**
     * The activity from the latest initInterstitial or initRewardedVideo call, shared by both ad
     * types for reloads and event reports; a later call overwrites the earlier value.
     */
    private Activity activity;
    private RewardedVideoAd rewardedVideoAd;

    public void initialize(Activity activity) {
        // A non-empty remote value wins; the local config key is only a fallback, and whatever
        // results is passed to MobileAds.initialize.
        String admob_init_id = NetworkUtils.getValue(activity, "key_admob_init_id");
        if (TextUtils.isEmpty(admob_init_id)) {
            admob_init_id = ConfigUtils.getConfigValue(activity, "bd_ad_init");
        }
        if (debugEnabled) Log.e("AdMobUtils", "admob_init_id = " + admob_init_id);

        MobileAds.initialize(activity, admob_init_id);
    }

    public AdView createBannerAd(Activity activity) {
        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);

        String banner_id = NetworkUtils.getValue(activity, "key_admob_banner_id");
        if (TextUtils.isEmpty(banner_id)) {
            banner_id = ConfigUtils.getConfigValue(activity, "bd_ad_banner");
        }
        if (debugEnabled) Log.e("AdMobUtils", "admob_banner_id = " + banner_id);

        adView.setAdUnitId(banner_id);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("463FA445992F48291C4ABDE0E7F5E30A")
                .build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The field is read when the ad arrives, so whichever listener is set then gets
                // the call; after AdDisplayManager clears it, nothing is notified.
                if (adReadyListener != null) {
                    adReadyListener.onReady();
                }

                com.a.a.b.a(activity, "admob_banner_onAdLoaded");
                if (debugEnabled) Log.e("AdMobUtils", "admob_banner onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                com.a.a.b.a(activity, "admob_banner_onAdFailedToLoad");
                if (debugEnabled) Log.e("AdMobUtils", "admob_banner onAdFailedToLoad errorCode = " + errorCode);
            }

            @Override
            public void onAdOpened() {
                com.a.a.b.a(activity, "admob_banner_onAdOpened");
                if (debugEnabled) Log.e("AdMobUtils", "admob_banner onAdOpened");
            }

            @Override
            public void onAdClosed() {
                com.a.a.b.a(activity, "admob_banner_onAdClosed");
                if (debugEnabled) Log.e("AdMobUtils", "admob_banner onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                com.a.a.b.a(activity, "admob_banner_onAdLeftApplication");
                if (debugEnabled) Log.e("AdMobUtils", "admob_banner onAdLeftApplication");
            }
        });

        return adView;
    }

    public void initInterstitial(Activity activity) {
        // Stored so that loadInterstitialAd can rebuild the ad if it is null, and so event reports
        // have a context.
        this.activity = activity;
        interstitialAd = new InterstitialAd(activity);

        String inter_id = NetworkUtils.getValue(activity, "key_admob_inter_id");
        if (TextUtils.isEmpty(inter_id)) {
            inter_id = ConfigUtils.getConfigValue(activity, "bd_ad_inter");
        }
        if (debugEnabled) Log.e("AdMobUtils", "admob_inter_id = " + inter_id);

        interstitialAd.setAdUnitId(inter_id);
        interstitialAd.setAdListener(interstitialAdListener);

        // Loads at once so an interstitial is ready before it is needed; readiness is announced
        // through interstitialListener.
        loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        // A null ad means initInterstitial hasn't run; it is run with the stored activity and
        // calls back here to load.
        if (interstitialAd == null) {
            initInterstitial(activity);
        } else {
            AdRequest adRequest =  new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("463FA445992F48291C4ABDE0E7F5E30A")
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private final AdListener interstitialAdListener = new AdListener() {
        // called when an inter ad is loaded
        @Override
        public void onAdLoaded() {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialLoaded();
            }

            com.a.a.b.a(activity, "admob_inters_onAdLoaded");
            if (debugEnabled) Log.e("AdMobUtils", "admobe_inter onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            com.a.a.b.a(activity, "admob_inters_onAdFailedToLoad");
            if (debugEnabled) Log.e("AdMobUtils", "admobe_inter onAdFailedToLoad: errorCode = " + errorCode);
        }

        @Override
        public void onAdOpened() {
            com.a.a.b.a(activity, "admob_inters_onAdOpened");
            if (debugEnabled) Log.e("AdMobUtils", "admobe_inter onAdOpened");
        }

        @Override
        public void onAdClosed() {
            com.a.a.b.a(activity, "admob_inters_onAdClosed");

            // An interstitial is shown once per load, so reloading on close keeps one ready for
            // the next display.
            loadInterstitialAd();

            if (debugEnabled) Log.e("AdMobUtils", "admobe_inter onAdClosed");
        }

        @Override
        public void onAdLeftApplication() {
            com.a.a.b.a(activity, "admob_inters_onAdLeftApplication");
            if (debugEnabled) Log.e("AdMobUtils", "admobe_inter onAdLeftApplication");
        }
    };

    public void initRewardedVideo(Activity activity) {
        this.activity = activity;
        // The listener is attached before the first load, so the first load's events are caught.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(rewardedAdListener);

        loadRewardedVideo();
    }

    private void loadRewardedVideo() {
        if (rewardedVideoAd == null) {
            initRewardedVideo(activity);
        } else {
            AdRequest adRequest =  new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("463FA445992F48291C4ABDE0E7F5E30A")
                    .build();

            // Unlike the other ad types, the rewarded id comes only from ConfigUtils, and an empty
            // value skips the load, so no rewarded ad is requested.
            String bd_ad_video = ConfigUtils.getConfigValue(activity, "bd_ad_video");
            if (!TextUtils.isEmpty(bd_ad_video)) {
                rewardedVideoAd.loadAd(bd_ad_video, adRequest);
            }
        }
    }

    private RewardedVideoAdListener rewardedAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            com.a.a.b.a(activity, "admob_video_onAdLoaded");
            if (debugEnabled) Log.e("AdMobUtils", "admobe_video onRewardedVideoAdLoaded");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            com.a.a.b.a(activity, "admob_video_onRewardedVideoAdOpened");
            if (debugEnabled) Log.e("AdMobUtils", "admobe_video onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoStarted() {
            com.a.a.b.a(activity, "admob_video_onRewardedVideoStarted");
            if (debugEnabled) Log.e("AdMobUtils", "admobe_video onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Reloads as soon as a video closes so that the next one is ready.
            loadRewardedVideo();

            com.a.a.b.a(activity, "admob_video_onRewardedVideoAdClosed");
            if (debugEnabled) Log.e("AdMobUtils", "admobe_video onRewardedVideoAdClosed");
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            com.a.a.b.a(activity, "admob_video_onRewarded");
            if (debugEnabled) Log.e("AdMobUtils", "admobe_video onRewarded");
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            com.a.a.b.a(activity, "admob_video_onRewardedVideoAdLeftApplication");
            if (debugEnabled) Log.e("AdMobUtils", "admobe_video onRewardedVideoAdLeftApplication");
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            com.a.a.b.a(activity, "admob_video_onRewardedVideoAdFailedToLoad");
            if (debugEnabled) Log.e("AdMobUtils", "admobe_video onRewardedVideoAdFailedToLoad = " + errorCode);
        }
    };

    /**
     * This method, pauseRewardedVideo and destroyRewardedVideo do nothing until initRewardedVideo
     * has created the ad.
     */
    public void resumeRewardedVideo(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(activity);
        }
    }

    public void pauseRewardedVideo(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(activity);
        }
    }

    public void destroyRewardedVideo(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(activity);
        }
    }

    /**
     * All banners made by this instance read this one field, so the latest listener serves every
     * banner.
     */
    public void setAdReadyListener(AdReadyListener listener) {
        adReadyListener = listener;
    }

    public void setInterstitialListener(InterstitialLoadedListener listener) {
        interstitialListener = listener;
    }
}
