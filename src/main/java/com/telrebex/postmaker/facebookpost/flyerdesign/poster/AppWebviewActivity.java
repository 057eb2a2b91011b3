/*
 * Builds a full-screen WebView in code, with no layout file, and loads the base URL from the
 * string resource.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

/**
 * Opened by SplashActivity instead of the poster screen when the backend's app_status is not 1:
 * the backend's site in a WebView.
 */
public class AppWebviewActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        // Default WebView settings apply: JavaScript stays off, and with no WebViewClient set,
        // links tapped in the page are handed to another app such as the browser.
        webView.loadUrl(new PreferenceHelper(this).getBaseUrl(this));
    }
}
