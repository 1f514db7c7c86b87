/*
 * Checks the ad and dialog helpers under Robolectric: ad start-up and lifecycle order, which
 * banner stays when both networks load, banners for a later container, the ad and network-check
 * switches, interstitial and rewarded-video loading, the offline dialog, and the app-store
 * dialog's links and callbacks. The ad SDK classes on this classpath log each call under the "Ads"
 * tag and answer loads on the main looper after the call returns. Tests therefore read those logs
 * and idle the looper before checking results.
 */
package com.selvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrenor.TestActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    /**
     * Application context whose default SharedPreferences hold the remote values; tests write keys
     * there before building an activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Records callback names in arrival order, so a test can check both the count and the
     * sequence.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void reset() {
        // Shared instances would otherwise carry listeners, ad views and dialogs from one test
        // into the next.
        AdDisplayManager.instance = null;
        AdMobUtils.instance = null;
        FacebookAdManager.instance = null;
        WebViewDailogUtils.instance = null;
    }

    /**
     * Joins every message logged under the tag, one per line, so tests can apply contains or
     * endsWith to the whole sequence.
     */
    private static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.append(item.msg).append('\n');
        return all.toString();
    }

    /**
     * Reads a private field by reflection; used to reach the manager's ready callbacks and the
     * interstitial listener.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void adsStartWithTheActivityAndFollowItsLife() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        String ads = logs("Ads");
        // setup runs onCreate, so every SDK start-up and first load must already be in the log.
        assertTrue(ads.contains("MobileAds.initialize ca-app-pub-3940256099942544~3347511713"));
        assertTrue(ads.contains("InterstitialAd.loadAd ca-app-pub-3940256099942544/1033173712"));
        assertTrue(ads.contains("AudienceNetworkAds.initialize"));
        assertTrue(ads.contains("AdView.loadAd ca-app-pub-3940256099942544/6300978111"));
        assertTrue(ads.contains("facebook.ads.AdView.loadAd IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID"));
        FrameLayout banner = controller.get().findViewById(R.id.banner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertNull(ShadowDialog.getLatestDialog());

        AdMobUtils.getInstance().initRewardedVideo(controller.get());
        // The expected tail ties each step to the ads: both pauses and the resume reach the
        // rewarded video, stop adds nothing, and destroy releases the video, then the Facebook
        // banner, then the AdMob banner.
        controller.pause().resume().pause().stop().destroy();
        assertTrue(logs("Ads").endsWith("RewardedVideoAd.pause\nRewardedVideoAd.resume\nRewardedVideoAd.pause\n"
                + "RewardedVideoAd.destroy\nfacebook.ads.AdView.destroy\nAdView.destroy\n"));
    }

    /**
     * Fires the Facebook ready callback first and AdMob's second, then returns the one view the
     * container holds at the end.
     */
    private View bannerAfterFacebookThenAdmob(int bannerState) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        AdDisplayManager manager = new AdDisplayManager();
        manager.init(activity);
        manager.showBanner(activity, container, bannerState);
        ((AdReadyListener) field(manager, "facebookCallback")).onReady();
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
        ((AdReadyListener) field(manager, "admobCallback")).onReady();
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    @Test
    public void laterBannerReplacesTheFirstOnlyWhenItsFlagIsOff() throws Exception {
        // With 0x110 the Facebook banner that arrived first stays; with 0x100 the later AdMob
        // banner replaces it.
        assertTrue(bannerAfterFacebookThenAdmob(0x110) instanceof com.facebook.ads.AdView);
        assertTrue(bannerAfterFacebookThenAdmob(0x100) instanceof AdView);
    }

    @Test
    public void anotherScreenGetsItsBannerAfterBothHaveLoaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout first = new FrameLayout(activity), second = new FrameLayout(activity);
        AdDisplayManager manager = new AdDisplayManager();
        manager.init(activity);
        manager.showBanner(activity, first, 0x110);
        ((AdReadyListener) field(manager, "facebookCallback")).onReady();
        ((AdReadyListener) field(manager, "admobCallback")).onReady();
        // Once both networks have reported ready, a new container asked for a banner must hold an
        // AdMob view after the looper runs.
        manager.showBanner(activity, second, 0x110);
        ShadowLooper.idleMainLooper();
        assertTrue(second.getChildAt(0) instanceof AdView);
    }

    @Test
    public void noBannerIsRequestedWithAdsOff() {
        // key_ad_enabled set to false must prevent any banner load and leave the container empty.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_ad_enabled", false).commit();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertFalse(logs("Ads").contains("AdView.loadAd"));
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.banner)).getChildCount());
    }

    @Test
    public void interstitialUsesTheRemoteIdTellsItsListenerAndReloadsWhenClosed() throws Exception {
        // The stored key_admob_inter_id must be the id used, as the load log shows.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_admob_inter_id", "remote-inter").commit();
        AdMobUtils.getInstance().setInterstitialListener(new InterstitialLoadedListener() {
            @Override
            public void onInterstitialLoaded() {
                events.add("loaded");
            }
        });
        Robolectric.buildActivity(TestActivity.class).setup();
        assertTrue(logs("Ads").contains("InterstitialAd.loadAd remote-inter"));
        // One load gives one listener call; closing the ad must start another load, whose answer
        // raises the count to 2.
        assertEquals(1, events.size());

        ((AdListener) field(AdMobUtils.getInstance(), "interstitialAdListener")).onAdClosed();
        ShadowLooper.idleMainLooper();
        assertEquals(2, events.size());
    }

    @Test
    public void rewardedVideoLoadsThePackagedVideoId() {
        // No video id is stored, so the id expected in the log is the packaged one, and the
        // analytics event shows the load answered.
        AdMobUtils.getInstance().initRewardedVideo(Robolectric.buildActivity(Activity.class).setup().get());
        ShadowLooper.idleMainLooper();
        assertTrue(logs("Ads").contains("RewardedVideoAd.loadAd ca-app-pub-3940256099942544/5224354917"));
        assertTrue(logs("Analytics").contains("admob_video_onAdLoaded"));
    }

    @Test
    public void offlineStartAsksOnceToConnectAndOpensTheSettings() {
        // A null active network makes WifiUtils.isConnected return false at start-up.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so only its button closes it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("4G | WIFI", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        assertEquals(activity.getString(R.string.please_connect_net),
                ((TextView) dialog.findViewById(android.R.id.message)).getText());

        // Sixty seconds of looper time must not show the dialog again while it is open.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button must open the data roaming settings screen.
        assertEquals("android.settings.DATA_ROAMING_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        controller.pause().stop().destroy();
        // After destroy, more looper time must still show no second dialog.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noNetworkDialogWhenTheCheckIsOff() {
        // key_network_check set to false must skip the dialog even with no network.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_network_check", false).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(TestActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void appStoreDialogShowsThePageAndOpensTheChosenLinks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewDailogUtils.getInstance().setListener(new DialogStateListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onDismiss() {
                events.add("dismiss");
            }
        });
        // show loads the app-store page in a WebView, which is the first child of
        // R.id.webview_layout.
        WebViewDailogUtils.getInstance().show(activity);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        FrameLayout page = dialog.findViewById(R.id.webview_layout);
        ShadowWebView web = shadowOf((WebView) page.getChildAt(0));
        assertEquals("https://www.dalrenor.com/appstore", web.getLastLoadedUrl());

        // The helper exposes itself to the page as gw_globle_action; backContent receives the link
        // the page script chose.
        WebViewDailogUtils store = (WebViewDailogUtils) web.getJavascriptInterface("gw_globle_action");
        store.backContent("https://www.dalrenor.com/app1");
        assertEquals(Uri.parse("https://www.dalrenor.com/app1"), shadowOf(activity).getNextStartedActivity().getData());
        WebView view = (WebView) page.getChildAt(0);
        // A link on the same site is loaded inside the dialog and reported as handled; another
        // host leaves the loaded URL unchanged and is opened with a view intent.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.dalrenor.com/app3"));
        assertEquals("https://www.dalrenor.com/app3", web.getLastLoadedUrl());
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/page");
        assertEquals("https://www.dalrenor.com/app3", web.getLastLoadedUrl());
        assertEquals(Uri.parse("https://elsewhere.example/page"), shadowOf(activity).getNextStartedActivity().getData());

        // With checkActivities on, startActivity fails for intents nothing resolves, so only the
        // browser registered for the https link can receive it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dalrenor.com/app2"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web2, browser);
        // For a link of the form first;;second, the market link has no handler here, so the https
        // part after ";;" must be the one opened.
        store.backContent("market://details?id=app2;;https://www.dalrenor.com/app2");
        assertEquals(web2.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // Each backContent call records one appstore_click event carrying the raw link as
        // app_link.
        assertTrue(logs("Analytics").endsWith("appstore_click {app_link=https://www.dalrenor.com/app1}\n"
                + "appstore_click {app_link=market://details?id=app2;;https://www.dalrenor.com/app2}\n"));

        dialog.dismiss();
        // Idling lets any posted dismiss callback run before checking that show and dismiss each
        // arrived once, in that order.
        ShadowLooper.idleMainLooper();
        assertEquals("[show, dismiss]", events.toString());
    }
}
