package com.obroto.home.robot.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;

/**
 * A PDF document (the warranty terms): the document at the "web_url" extra is opened in the web
 * view, which cannot show a PDF and offers it as a download; the download is handed to the phone's
 * PDF viewer and the screen closes. The title comes from "web_title".
 */
public class WebPdfActivity extends BackBaseActivity {

    TextView tv_title;
    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        String title = getIntent().getStringExtra(WebActivity.KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener((pdfUrl, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent view = new Intent(Intent.ACTION_VIEW);
            view.setDataAndType(Uri.parse(pdfUrl), "application/pdf");
            try {
                startActivity(view);
                removeActivity();
            } catch (ActivityNotFoundException e) {
                Log.e("WebPdfActivity", "no app opens " + pdfUrl, e);
            }
        });
        String url = getIntent().getStringExtra(WebActivity.KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
