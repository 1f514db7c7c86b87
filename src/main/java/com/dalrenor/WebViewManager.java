/*
 * Connects one WebView to the app. init turns on JavaScript, exposes this object to page script
 * under the name "android", reports each finished page load to the ReadyListener, and answers
 * blob: downloads by running a BlobJsBuilder script inside the page. canvasToImage carries data
 * back from script: it writes the decoded PNG to the Pictures directory, records the file's path
 * for getFilePath, and shows EndDialog on the UI thread. The activity, listener and path all live
 * on one shared instance, so init must run before canvasToImage.
 */
package com.dalrenor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Environment;
import android.util.Base64;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WebViewManager {
    /**
     * Created on the first getInstance call and reused after that, so every caller shares the
     * activity, listener and path below.
     */
    private static WebViewManager instance;

    public static WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }

    public interface ReadyListener {
        void onReady();
    }

    private Activity activity;
    private ReadyListener listener;
    /**
     * Absolute path of the last PNG written; it stays null until a write succeeds and is never
     * cleared.
     */
    private String filePath;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void init(Activity activity, final WebView webView) {
        this.activity = activity;

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The field is read each time a page finishes rather than captured here, so a
                // listener set after init still hears the next load.
                if (listener != null) {
                    listener.onReady();
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only blob: URLs are handled and any other download is ignored; a blob URL exists
                // only inside the page, so the script fetches it there instead of the app
                // downloading it.
                if (url.startsWith("blob:")) {
                    webView.evaluateJavascript(BlobJsBuilder.buildBlobScript(url), null);
                }
            }
        });
    }

    public void setListener(ReadyListener listener) {
        this.listener = listener;
    }

    public String getFilePath() {
        return filePath;
    }

    // called by the page's script, with the drawing as a base64 PNG
    @JavascriptInterface
    public void canvasToImage(String base64) {
        // When the check fails nothing is written and filePath keeps its previous value.
        if (PermissionHelper.checkStoragePermission(activity)) {
            File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // The name is "drawing_" plus the current time in milliseconds, which keeps files from
            // separate calls apart.
            File file = new File(dir, "drawing_" + System.currentTimeMillis() + ".png");

            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(base64, Base64.DEFAULT));
            } catch (IOException e) {
                e.printStackTrace();
                // On a failed write the method leaves before filePath is set or the dialog
                // appears.
                return;
            }
            filePath = file.getAbsolutePath();

            // JavaScript interface methods run on a WebView thread, not the main thread, so
            // showing the dialog is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EndDialog.getInstance().show(activity);
                }
            });
        }
    }
}
