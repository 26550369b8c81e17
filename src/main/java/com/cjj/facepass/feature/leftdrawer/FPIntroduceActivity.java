/*
 * Shows a web page named by the url and title extras in a WebView, with a progress bar and an
 * error overlay that offers retry. The subclass binds the views and calls setupWebView.
 * setupWebView creates the WebView at index 0 of flContainer, sets storage, cache and zoom
 * options, and loads the URL. The client callbacks share loadFailed with the retry handler. A load
 * error or an error-like title sets it and shows the overlay. onPageFinished hides the overlay
 * only while it is false, and retry clears it and reloads.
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

public class FPIntroduceActivity extends FPBaseActivity {
    ProgressBar progressBar;
    FrameLayout flContainer;

    TextView tvTitle;

    private WebView webView;
    private View errorView;
    private boolean loadFailed = false;

    /**
     * Launches the bound subclass rather than this class, so the views and setupWebView are wired
     * in.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, FPIntroduceActivity_.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Returns false for a null context or when there is no active network. Otherwise the active
     * network's isAvailable result decides.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo == null) {
                return false;
            } else {
                return networkinfo.isAvailable();
            }
        }
        return false;
    }

    void goBack() {
        this.finish();
    }

    void setupWebView() {
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        progressBar.setMax(100);
        webView = new WebView(this);
        // Index 0 keeps the WebView beneath the error view, which showErrorView adds at index 1.
        flContainer.addView(webView, 0);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        String dbPath = getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        LogUtils.log("dbPath ====== " + dbPath);
        webView.getSettings().setDatabasePath(dbPath);
        webView.getSettings().setAppCacheEnabled(true);
        String appCaceDir = getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        LogUtils.log("appCaceDir ====== " + appCaceDir);
        webView.getSettings().setAppCachePath(appCaceDir);
        webView.getSettings().setAllowFileAccess(true);
        // When online, pages use the normal cache rules. When offline, cached copies are used even
        // if stale, and the network is tried only when no copy exists.
        if (isNetworkAvailable(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(
                    WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again when a new load reports
                // less.
                progressBar.setVisibility((newProgress >= 100) ? View.GONE
                        : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    // Any title containing error in any letter case, such as Error 404, counts as
                    // a failed load even without an onReceivedError call.
                    if (title.toLowerCase().contains("error")) {
                        showErrorView();
                        loadFailed = true;
                    }
                }
                LogUtils.log("onReceivedTitle " + title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.log("onPageFinished");
                // This guard keeps the overlay visible after a failed page finishes loading.
                if (!loadFailed) {
                    hideErrorView();
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                showErrorView();

                LogUtils.log("onReceivedError");
                loadFailed = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

        webView.loadUrl(url);

    }

    protected void showErrorView() {
        createErrorView();
        // A child count of 1 means only the WebView is present. So the overlay is added just once,
        // even when several errors arrive.
        if (flContainer.getChildCount() == 1) {
            flContainer.addView(errorView, 1);
        }
    }

    protected void hideErrorView() {
        // Removes every child above index 0, leaving only the WebView.
        while (flContainer.getChildCount() > 1) {
            flContainer.removeViewAt(flContainer.getChildCount() - 1);
        }
    }

    protected void createErrorView() {
        // The overlay is inflated once and reused for every later error.
        if (errorView == null) {
            errorView = View.inflate(this, R.layout.facepass_web_errorview,
                    null);
            // 监听点击事件，点击时刷新WebView，实现出错重试功能
            RelativeLayout retryContainer = (RelativeLayout) errorView
                    .findViewById(R.id.online_error_btn_retry);
            retryContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is cleared before the reload so that the next onPageFinished can
                    // hide the overlay.
                    loadFailed = false;
                    webView.reload();
                }
            });
            // 为了整个界面截断点击事件，防止点击到下面的webview
            errorView.setOnClickListener(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }

}
