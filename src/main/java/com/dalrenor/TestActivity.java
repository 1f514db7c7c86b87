/*
 * Shows a splash view over a WebView, loads a fixed site through WebViewManager, and hides the
 * splash when the manager reports ready or after four seconds, whichever comes first. Permission
 * results are passed on to PermissionHelper.
 */
package com.dalrenor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.selvenor.BaseActivity;

public class TestActivity extends BaseActivity {
    private RelativeLayout splashView;

    private boolean isLoaded = false;
    private boolean isCreated = false;
    private boolean showSplash = false;

    /**
     * Message code 100 applies the showSplash flag to the splash view's visibility; other codes
     * are ignored.
     */
    private Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (showSplash) {
                    splashView.setVisibility(View.VISIBLE);
                } else {
                    splashView.setVisibility(View.GONE);
                }
            }
        }
    };

    private Runnable splashRunnable = new Runnable() {
        @Override
        public void run() {
            if (showSplash) {
                splashView.setVisibility(View.VISIBLE);
            } else {
                splashView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        splashView = findViewById(R.id.splash);
        // Fallback timer that hides the splash after 4000 ms even if the ready callback never
        // fires.
        splashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashView.setVisibility(View.GONE);
            }
        }, 4000);

        setupWebView();
    }

    private void setupWebView() {
        WebView webView = findViewById(R.id.webview);
        WebViewManager.getInstance().init(this, webView);
        // The ready listener is set before loadUrl, so it is already in place when loading starts.
        WebViewManager.getInstance().setListener(new WebViewManager.ReadyListener() {
            @Override
            public void onReady() {
                splashView.setVisibility(View.GONE);
            }
        });

        webView.loadUrl("https://www.dalrenor.com");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
    }
}
