/*
 * Shows a web page whose URL and title come from intent extras, with a progress bar and an error
 * overlay. initWebView builds the WebView in code, puts it at index 0 of the container, and sets
 * up storage, caching, JavaScript and zoom. Its client callbacks then drive the progress bar and
 * the loadFailed flag. A failure, either a reported error or a page title containing "error", adds
 * the overlay above the WebView. A finished page removes the overlay only while no failure is
 * flagged, and the retry button clears the flag and reloads.
 */
package com.cjj.facepass.feature.leftdrawer;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.base.FPBaseActivity;
import com.dalbeto.debug.LogUtils;

public class FPWebActivity extends FPBaseActivity {

    ProgressBar progressBar;

    FrameLayout container;

    TextView titleView;

    private WebView webView;
    private View errorView;
    /**
     * Set by either failure callback and cleared only by retry, so onPageFinished after a failed
     * load keeps the overlay shown.
     */
    private boolean loadFailed = false;

    public static void start(Context context, String title, String url) {
        // Targets the subclass, which binds the views and calls initWebView.
        Intent intent = new Intent(context, FPWebActivity_.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * False when the context is null or there is no active network; otherwise it returns the
     * active network's availability.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    void exit() {
        finish();
    }

    void initWebView() {
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        titleView.setText(title);
        progressBar.setMax(100);

        webView = new WebView(this);
        // Index 0 keeps the WebView beneath the error overlay, which is added at index 1.
        container.addView(webView, 0);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        String dbPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        LogUtils.log("dbPath ====== " + dbPath);
        webView.getSettings().setDatabasePath(dbPath);
        webView.getSettings().setAppCacheEnabled(false);
        String cachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        LogUtils.log("appCaceDir ====== " + cachePath);
        webView.getSettings().setAppCachePath(cachePath);
        webView.getSettings().setAllowFileAccess(true);
        if (isNetworkAvailable(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // Offline, cached content is used even when stale, falling back to the network.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= 11) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once progress reaches 100 and shown again for any lower value.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The match ignores case, so a title such as "404 Error" also counts as a failure.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    showErrorView();
                    loadFailed = true;
                }
                LogUtils.log("onReceivedTitle " + title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.log("onPageFinished");
                if (!loadFailed) {
                    removeErrorView();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showErrorView();
                LogUtils.log("onReceivedError");
                loadFailed = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens inside this WebView instead of leaving for another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    protected void showErrorView() {
        createErrorView();
        // The overlay is added only when the container holds just the WebView, so repeated errors
        // do not stack copies.
        if (container.getChildCount() == 1) {
            container.addView(errorView, 1);
        }
    }

    protected void removeErrorView() {
        // Removes every child above index 0, leaving only the WebView.
        while (container.getChildCount() > 1) {
            container.removeViewAt(container.getChildCount() - 1);
        }
    }

    protected void createErrorView() {
        // Inflated once and reused for later errors.
        if (errorView == null) {
            errorView = View.inflate(this, R.layout.facepass_web_errorview, null);
            RelativeLayout retryBtn = (RelativeLayout) errorView.findViewById(R.id.online_error_btn_retry);
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadFailed = false;
                    webView.reload();
                }
            });
            // Setting a click listener, even a null one, makes the overlay clickable, so taps on
            // it are consumed instead of reaching the WebView below.
            errorView.setOnClickListener(null);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }
}
