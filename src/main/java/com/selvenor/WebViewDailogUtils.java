/*
 * Shows an app-store page in a WebView inside an alert dialog and lets that page open links
 * through a JavaScript bridge. show inflates the layout, loads the URL from NetworkUtils, tells
 * the state listener on show and on cancel or dismiss, and destroys the WebView on dismiss.
 * createWebView keeps navigation on the store's own host inside the view and hands other hosts to
 * ConfigUtils.openLink. backContent, called from page script, splits a link string and opens it
 * the same way.
 */
package com.selvenor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.HashMap;

public class WebViewDailogUtils {
    public static WebViewDailogUtils instance;

    public static WebViewDailogUtils getInstance() {
        if (instance == null) {
            instance = new WebViewDailogUtils();
        }
        return instance;
    }

    private DialogStateListener listener;
    private ProgressBar progressBar;
    /**
     * Set from the latest show call; backContent uses it to open links and report clicks, so a
     * bridge call before any show sees null.
     */
    private Context context;

    public void show(Activity activity) {
        this.context = activity;

        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.appstore_dialog, null);
        progressBar = dialogLayout.findViewById(R.id.progressbar);
        FrameLayout webviewLayout = dialogLayout.findViewById(R.id.webview_layout);

        String url = NetworkUtils.getAppStoreUrl(activity);
        final View webView = createWebView(activity, url);
        webviewLayout.addView(webView);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(dialogLayout);
        // A cancel also leads to a dismiss, so after a cancel listener.onDismiss runs from both
        // hooks.
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((WebView) webView).destroy();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialogBuilder.show();

        // onShow fires right after the dialog appears, before the page has finished loading.
        if (listener != null) {
            listener.onShow();
        }

        com.a.a.b.a(activity, "appstore_show");
    }

    public void setListener(DialogStateListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public View createWebView(final Context context, final String URL){
        WebView webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);//cho phép mở nhiều cửa sổ
        // With file access off, the page can't read local files through file URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Page script reaches backContent under the name gw_globle_action; only methods marked
        // @JavascriptInterface can be called.
        webView.addJavascriptInterface(WebViewDailogUtils.this, "gw_globle_action");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // only the app-store's own pages get the gw_globle_action bridge; others open outside
                String host = Uri.parse(url).getHost();
                // Hosts are compared exactly, so a subdomain counts as outside, and a URL with a
                // null host also goes to openLink. Returning true in both branches means the
                // WebView never navigates by itself.
                if (host != null && host.equals(Uri.parse(URL).getHost())) {
                    view.loadUrl(url);
                } else {
                    ConfigUtils.openLink(context, url, null);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner after any page finishes, including later in-view navigations.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(URL);
        return webView;
    }

    @JavascriptInterface
    public void backContent(String content) {
        // Expects "link;;second": "a;;b" opens a with b, extra pieces are ignored, and "a;;"
        // splits to one piece, so the whole string, ";;" included, is opened.
        String[] links = content.split(";;");
        if (links.length <= 1) {
            ConfigUtils.openLink(context, content, null);
        } else {
            ConfigUtils.openLink(context, links[0], links[1]);
        }
        // Logs the full raw string, not just the first piece.
        logAppStoreClick(content);
    }

    private void logAppStoreClick(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_link", content);
        com.a.a.b.a(context, "appstore_click", params);
    }
}
