/*
 * Shows the page named by the "url" extra in a WebView under a CommentTitleView that shows the
 * "title" extra. The title's back button goes through onBackPressed, so back first steps through
 * the page history and only then leaves the screen. A chrome client drives the progress bar while
 * pages load, and onDestroy stops and destroys the WebView.
 */
package com.landatro.xxwadg.webview.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.libs.dependence.view.CommentTitleView;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.base.BaseActivity;

/**
 * A web page under a title bar. Extras (Strings): "title" and "url".
 */
public class WebActivity extends BaseActivity {
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_web);
        CommentTitleView titleView = findViewById(R.id.title_view);
        String title = getIntent().getStringExtra("title");
        // A missing title extra becomes an empty string, so the bar never gets null.
        titleView.setTitle(title == null ? "" : title);
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onBackClick(View v) {
                // Routed through onBackPressed rather than finish so the title's back button also
                // walks the web history first.
                onBackPressed();
            }
        });
        progressBar = findViewById(R.id.web_progress);
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A default WebViewClient makes link navigation load inside this WebView rather than being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden once progress reaches 100 and shown again for any lower value, so each
                // new navigation brings the bar back.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The null check is needed because onDestroy sets the field to null.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Loading is stopped before destroy, and the field is cleared so later calls such as
        // onBackPressed see no WebView.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
