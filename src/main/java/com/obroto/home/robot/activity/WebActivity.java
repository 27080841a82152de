package com.obroto.home.robot.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;

/**
 * A web page inside the app: the title comes from the "web_title" extra and the page from
 * "web_url" (ActivityMall, the warranty screen). Links open in the same view; Back goes back in the
 * page history before it leaves the screen.
 */
public class WebActivity extends BackBaseActivity {

    public static final String KEY_TITLE = "web_title";
    public static final String KEY_URL = "web_url";

    TextView tv_title;
    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
