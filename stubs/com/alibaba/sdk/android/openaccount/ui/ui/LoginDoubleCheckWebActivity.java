/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): the page that shows the service's slider
 * check in a web view (url, title extras). */
package com.alibaba.sdk.android.openaccount.ui.ui;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class LoginDoubleCheckWebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
