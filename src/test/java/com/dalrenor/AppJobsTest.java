/*
 * Checks the drawing screen under Robolectric. The splash stays until the page loads or four
 * seconds pass. A base64 drawing is saved through WebViewManager and opened from EndDialog. A
 * missing storage permission triggers a request instead of a write, and permission answers are
 * logged. Each test builds a fresh TestActivity after clearing the shared instances.
 */
package com.dalrenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private TestActivity activity;
    private ShadowWebView web;

    @Before
    public void start() throws Exception {
        // These two classes keep instance private, so reflection nulls it; otherwise state such as
        // filePath or a dialog bound to an old activity would carry over between tests.
        for (Class<?> singleton : new Class<?>[]{EndDialog.class, WebViewManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        com.selvenor.AdDisplayManager.instance = null;
        com.selvenor.AdMobUtils.instance = null;
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The shadow records loaded URLs, evaluated scripts, and the registered client, listeners
        // and JavaScript interfaces.
        web = shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    @Test
    public void startShowsSplashUntilThePageHasLoaded() {
        View splash = activity.findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals("https://www.dalrenor.com", web.getLastLoadedUrl());

        // Invokes the registered client's callback the way the WebView would when the page
        // finishes, which must hide the splash.
        web.getWebViewClient().onPageFinished((WebView) activity.findViewById(R.id.webview), web.getLastLoadedUrl());
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void splashHidesAfterFourSecondsWithoutThePage() {
        // With no page load, four seconds of main-looper time must be enough for the splash to
        // hide on its own.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
    }

    @Test
    public void blobDownloadSavesTheDrawingAndOpensIt() throws Exception {
        // With the permission granted, canvasToImage goes on to write the file.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        web.getDownloadListener().onDownloadStart("blob:https://www.dalrenor.com/d1", "", "", "", 0);
        // Only the script's text is checked; the test then calls canvasToImage itself with a real
        // 4x4 PNG, so the written bytes can be compared exactly.
        assertTrue(web.getLastEvaluatedJavascript().contains("xhr.open('GET', 'blob:https://www.dalrenor.com/d1')"));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        ((WebViewManager) web.getJavascriptInterface("android"))
                .canvasToImage(Base64.getEncoder().encodeToString(png.toByteArray()));
        File saved = new File(WebViewManager.getInstance().getFilePath());
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(saved.toPath()));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.open).performClick();
        assertFalse(dialog.isShowing());
        // The open button must start a view intent for the file provider's content URI ending in
        // the saved file's name, with type image/png and read permission granted.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.ggww.autodraw.fileprovider/pictures/" + saved.getName(), view.getData().toString());
        assertEquals("image/png", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void drawingWithoutPermissionAsksForItAndWritesNothing() {
        ((WebViewManager) web.getJavascriptInterface("android")).canvasToImage("iVBORw0KGgo=");
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(WebViewManager.getInstance().getFilePath());
        String[] pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).list();
        assertTrue(pictures == null || pictures.length == 0);
    }

    @Test
    public void permissionAnswerReachesPermissionHelper() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A granted answer and then a denied answer for request code 1 must each log a line under
        // CheckPermissionsUtils, in that order.
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CheckPermissionsUtils");
        assertTrue(logs.get(0).msg.endsWith("granted by user."));
        assertTrue(logs.get(1).msg.endsWith("denied by user."));
    }
}
