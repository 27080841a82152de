package com.quadanex.cleanrobot.ui.login;

import android.view.View;
import android.webkit.WebView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

/**
 * The user agreement and privacy policy, shown in a web view from the app's own text.
 */
public class ActivityProtocol extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_protocol);
        setTitleName(R.string.login_protocol);
        WebView webView = findViewById(R.id.protocol_web_view);
        webView.loadDataWithBaseURL(null, getString(R.string.protocol_content), "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {
    }
}
