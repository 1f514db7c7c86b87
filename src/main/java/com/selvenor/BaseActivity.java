/*
 * Base screen that ties ads to the activity's life. onCreate sets the layout, initializes
 * AdDisplayManager and asks it for a banner in R.id.banner, then resume, pause and destroy are
 * forwarded to the same manager.
 */
package com.selvenor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        AdDisplayManager.getInstance().init(this);
        AdDisplayManager.getInstance().showBanner(this, findViewById(R.id.banner), 0x110);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdDisplayManager.getInstance().resumeAds(this);
    }

    @Override
    protected void onPause() {
        AdDisplayManager.getInstance().pauseAds(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AdDisplayManager.getInstance().destroyAds(this);
        super.onDestroy();
    }
}
