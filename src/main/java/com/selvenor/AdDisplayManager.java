/*
 * Coordinates AdMob and Facebook banners in one container and runs a repeating connectivity check
 * that shows a blocking dialog. init sets up both SDKs once, remembers the activity and restarts
 * the check. showBanner asks each network for a banner and registers callbacks that race to fill
 * the container: loadedFlags records which networks have loaded, and bannerState decides whether a
 * later arrival may replace an earlier one. destroyAds tears down the banners, clears the
 * callbacks and stops the check for the activity that started it.
 */
package com.selvenor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

public class AdDisplayManager {
    public static AdDisplayManager instance;

    public static AdDisplayManager getInstance() {
        if (instance == null) {
            instance = new AdDisplayManager();
        }
        return instance;
    }

    private boolean initialized = false;
    private FrameLayout container;
    private AdView admobBanner;
    private com.facebook.ads.AdView facebookAdView;

    // 0x000 - unavailable
    // 0x010 - facebook banner
    // 0x100 - admob banner

    private int bannerState = 0x110;
    /**
     * Uses the same bit scheme as bannerState; the default 0x110 sets both network bits.
     */
    private int interState = 0x110;

    /**
     * Bits of the networks whose banner has loaded since the last showBanner call.
     */
    private int loadedFlags = 0x000;


    public void init(Activity activity) {
        if (!initialized) {
            AdMobUtils.getInstance().initialize(activity);
            AdMobUtils.getInstance().initInterstitial(activity);

            FacebookAdManager.getInstance().init(activity);

            initialized = true;
        }
        currentActivity = activity;
        // Removing before posting keeps repeated init calls from stacking several check loops on
        // the handler.
        handler.removeCallbacks(networkCheckTask);
        handler.post(networkCheckTask);
    }

    public void showBanner(Activity activity, FrameLayout container, int showbannerState) {
        if (NetworkUtils.isAdEnabled(activity)) {
            if (!initialized) {
                init(activity);
            }
            this.container = container;
            this.bannerState = showbannerState;
            // Resetting to 0x000 starts a fresh race, so loads from an earlier request don't count
            // and the first network to report is shown unconditionally.
            this.loadedFlags = 0x000;

            // Each listener is set before its banner is created, so a quick load still finds a
            // callback.
            AdMobUtils.getInstance().setAdReadyListener(admobCallback);
            admobBanner = AdMobUtils.getInstance().createBannerAd(activity);

            FacebookAdManager.getInstance().setAdReadyListener(facebookCallback);
            facebookAdView = FacebookAdManager.getInstance().createBannerAd(activity);
        }
    }

    public void setInterState(int showinterState) {
        this.interState = showinterState;
    }

    private final Handler handler = new Handler();

    // Repeats the network check every minute while it keeps reporting no connection
    private Runnable networkCheckTask = new Runnable() {
        @Override
        public void run() {
            // Once a check finds a connection the loop ends, and only another init call restarts
            // it.
            if(checkNetworkDialog(currentActivity)) {
                handler.postDelayed(this, 60000);
            }
        }
    };

    /**
     * The dialog is not cancelable, so OK is the only way it closes, and that is the only place
     * this flag is set back to true; until then no second dialog is built.
     */
    private boolean showNetworkDialog = true;

    private Activity currentActivity;

    private boolean checkNetworkDialog(Activity activity) {
        currentActivity = activity;
        if (NetworkUtils.isNetworkCheckEnabled(activity) && !WifiUtils.isConnected(activity)) {
            if (showNetworkDialog) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setCancelable(false);
                builder.setTitle("4G | WIFI");
                builder.setMessage(activity.getResources().getString(R.string.please_connect_net));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showNetworkDialog = true;
                        try {
                            // If no activity handles the data-roaming settings screen,
                            // startActivity throws and the general wireless settings screen is
                            // opened instead.
                            Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            activity.startActivity(intent);
                        }
                    }
                });

                builder.show();
                showNetworkDialog = false;
            }
            // Returns true while offline even when no new dialog is shown, which keeps the repeat
            // loop alive.
            return true;
        }
        return false;
    }

    public void resumeAds(Activity activity) {
        AdMobUtils.getInstance().resumeRewardedVideo(activity);
    }

    public void pauseAds(Activity activity) {
        AdMobUtils.getInstance().pauseRewardedVideo(activity);
    }

    public void destroyAds(Activity activity) {
        AdMobUtils.getInstance().destroyRewardedVideo(activity);
        FacebookAdManager.getInstance().destroy();
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        container = null;
        admobBanner = null;
        facebookAdView = null;

        AdMobUtils.getInstance().setAdReadyListener(null);
        FacebookAdManager.getInstance().setAdReadyListener(null);
        // The loop is stopped only for the activity last passed to init, so destroying another
        // activity leaves it running.
        if (activity == currentActivity) {
            handler.removeCallbacks(networkCheckTask);
        }
    }

    private AdReadyListener admobCallback = new AdReadyListener() {
        @Override
        public void onReady() {
            if (container != null && admobBanner != null) {
                loadedFlags = loadedFlags | 0x100;
                // If Facebook hasn't loaded, AdMob takes the container; otherwise AdMob replaces
                // the Facebook banner only when bannerState lacks bit 0x010. Example: with
                // bannerState 0x100 and Facebook already shown, AdMob swaps in; with 0x110
                // Facebook stays.
                if ((loadedFlags & 0x010) == 0) {
                    setBannerView(container, admobBanner);
                } else if ((bannerState & 0x010) == 0) {
                    if (facebookAdView != null) {
                        container.removeView(facebookAdView);
                    }
                    setBannerView(container, admobBanner);
                }

                // Both ready listeners are cleared once AdMob has been handled, which ends this
                // request's race; the Facebook callback doesn't clear them.
                AdMobUtils.getInstance().setAdReadyListener(null);
                FacebookAdManager.getInstance().setAdReadyListener(null);
            }
        }
    };

    private AdReadyListener facebookCallback = new AdReadyListener() {
        @Override
        public void onReady() {
            if (container != null && facebookAdView != null) {
                loadedFlags = loadedFlags | 0x010;
                // Mirrors the AdMob rule: Facebook replaces a shown AdMob banner only when
                // bannerState lacks bit 0x100.
                if ((loadedFlags & 0x100) == 0) {
                    setBannerView(container, facebookAdView);
                } else if ((bannerState & 0x100) == 0) {
                    if (admobBanner != null) {
                        container.removeView(admobBanner);
                    }
                    setBannerView(container, facebookAdView);
                }
            }
        }
    };

    public void setBannerView(FrameLayout layout, View view) {
        if (layout != null && view != null) {
            // A view can have only one parent, so the banner is detached from any previous one
            // before it is added; emptying the layout keeps it to one banner.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);

            layout.removeAllViews();
            layout.addView(view);
        }
    }
}
