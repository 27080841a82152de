package com.obroto.home.robot.activity;

import android.widget.TextView;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;

/**
 * The user agreement and privacy policy of the brands that do not use ProtocolActivity's paged
 * view (opened from the registration pages): both texts on one scrolling page.
 */
public class ZacoProtocolActivity extends BackBaseActivity {

    TextView tv_title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_zaco_protocol;
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.user_agreement);
        ((TextView) findViewById(R.id.tv_agreement)).setText(R.string.protocol_user_agreement_text);
        ((TextView) findViewById(R.id.tv_privacy)).setText(R.string.protocol_privacy_policy_text);
    }
}
