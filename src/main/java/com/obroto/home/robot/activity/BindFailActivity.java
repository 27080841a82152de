/*
 * Shows the failed-binding screen: initData shows the caller's "errorCode" extra, initView swaps
 * in X1000 troubleshooting text, and retry reopens SelectActivity_x. The views, weakHandler and
 * url are package-visible so VideoUrlResponse can store a matched video URL and turn
 * tv_configure_video into a link.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadanex.cleanrobot.utils.WeakHandler;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.utils.Utils;

public class BindFailActivity extends BaseActivity {

    @BindView(R.id.tv_configure_video)
    TextView tv_configure_video;

    @BindView(R.id.tip_error_code)
    TextView tip_error_code;

    WeakHandler weakHandler = new WeakHandler();

    String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_fail;
    }

    @Override
    protected boolean canGoBack() {
        return false;
    }


    @OnClick({R.id.bt_retry, R.id.tv_configure_video})
    public void onclick(View view) {
        // Only bt_retry has a case; taps on tv_configure_video reach here but do nothing, the link
        // being opened by its span.
        switch (view.getId()) {
            case R.id.bt_retry:
                startActivity(new Intent(BindFailActivity.this, SelectActivity_x.class));
                removeActivity();
                break;
        }
    }


    @Override
    public void initView() {
        if (Utils.isX1000()){
            TextView tip_troubles = (TextView) findViewById(R.id.tip_troubles);
            tip_troubles.setText(getString(R.string.tip_troubles_x1000));
        }
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            String errorCode = intent.getStringExtra("errorCode");
            // A missing, empty or "0" code keeps the layout's text; "1204" would replace it.
            if (!TextUtils.isEmpty(errorCode) && !"0".equals(errorCode)) {
                tip_error_code.setText(errorCode);
            }
        }
    }

}
