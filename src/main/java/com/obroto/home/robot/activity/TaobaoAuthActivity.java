package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.utils.SpUtils;

/**
 * App authorization (from the personal page): links the signed-in account with a Taobao account
 * for the Tmall Genie speaker, or unlinks it. Taobao's sign-in is not part of the app: linking is
 * kept per account on the phone, and the linked row shows while it holds.
 */
public class TaobaoAuthActivity extends BackBaseActivity {

    TextView tv_title;
    LinearLayout ll_btaobao;
    TextView tv_bind_unbind;

    @Override
    public int getLayoutId() {
        return R.layout.activity_taobao_auth;
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.personal_app_authorization);
        show();
    }

    private String key() {
        LoginBusiness.UserInfo info = LoginBusiness.getUserInfo();
        return "taobao_linked_" + (info == null ? "" : info.userId);
    }

    private boolean linked() {
        return SpUtils.getBoolean(this, key());
    }

    private void show() {
        boolean linked = linked();
        ll_btaobao.setVisibility(linked ? View.VISIBLE : View.GONE);
        tv_bind_unbind.setText(linked ? R.string.taobao_unbind : R.string.taobao_bind);
    }

    public void onClick(View v) {
        if (!linked()) {
            SpUtils.saveBoolean(this, key(), true);
            show();
            return;
        }
        new UniversalDialog().setDialogType(1)
                .setTitle(getString(R.string.main_aty_tips))
                .setHintTip(getString(R.string.taobao_unbind_tip))
                .setOnRightButtonClck(() -> {
                    SpUtils.saveBoolean(this, key(), false);
                    show();
                })
                .show(getSupportFragmentManager(), "unbind_taobao");
    }
}
