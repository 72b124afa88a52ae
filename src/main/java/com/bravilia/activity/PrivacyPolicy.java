package com.bravilia.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.bravilia.R;
import com.bravilia.controller.AppController;

/**
 * Shows the privacy policy page named by the driver record loaded on Home.
 */
public class PrivacyPolicy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);
        AppController controller = (AppController) getApplicationContext();
        WebView webview = findViewById(R.id.webview);
        webview.loadUrl(controller.getmRide().privacyPolicyURL);
    }
}
