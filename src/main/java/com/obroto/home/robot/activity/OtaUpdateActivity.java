/*
 * On open, shows a loading row and asks IlifeAli for the robot's firmware versions. showVersions
 * fills in the panel and offers the update only when the target is strictly newer. The button's
 * onClick asks the cloud to install the update. showState and showUpdating switch between the
 * loading, version and progress rows. Progress is shown only as 0 while waiting, then 100 on
 * success.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.OTAInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.utils.ToastUtils;

/**
 * The working robot's firmware update (from the settings): while the cloud is asked, a loading
 * row; then the version the robot runs and the newest one. When a newer one exists the reminder
 * shows and the button installs it, with its progress; a robot already updating shows the progress
 * at once.
 */
public class OtaUpdateActivity extends BackBaseActivity {

    TextView title;
    TextView tv_current;
    TextView tv_target;
    Button btn_update;
    LinearLayout ll_version;
    LinearLayout ll_loading;
    LinearLayout ll_updating;
    LinearLayout ll_pre_ensure;
    ProgressBar pb_upgrade;
    TextView tv_upgrade_progress;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ota_update;
    }

    @Override
    public void initView() {
        title.setText(R.string.setting_aty_update);
        // The maximum is 100, so the progress value is a percentage.
        pb_upgrade.setMax(100);
        showState(ll_loading);
        IlifeAli.getInstance().queryRobotOtaVer(new OnAliResponse<OTAInfoBean>() {
            @Override
            public void onSuccess(OTAInfoBean info) {
                showVersions(info);
                // Any nonzero update state means the robot is already updating; the bar shows 0,
                // since no real progress comes with the reply.
                if (info.getUpdateState() != 0) {
                    showUpdating(0);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // On failure the version panel shows with empty texts and the button disabled.
                showState(ll_version);
                btn_update.setEnabled(false);
                ToastUtils.showErrorToast(OtaUpdateActivity.this, code);
            }
        });
    }

    private void showState(LinearLayout shown) {
        // The version panel shows for every state except loading. For example,
        // showState(ll_updating) gives loading GONE, version VISIBLE and updating VISIBLE.
        ll_loading.setVisibility(shown == ll_loading ? View.VISIBLE : View.GONE);
        ll_version.setVisibility(shown == ll_loading ? View.GONE : View.VISIBLE);
        ll_updating.setVisibility(shown == ll_updating ? View.VISIBLE : View.GONE);
    }

    private void showVersions(OTAInfoBean info) {
        showState(ll_version);
        String current = String.valueOf(info.getCurrentVer());
        tv_current.setText(current);
        // The target must be strictly greater. With current 105 and target 105, the target text
        // reads as newest and neither the reminder nor the button shows.
        boolean newer = info.getTargetVer() > info.getCurrentVer();
        tv_target.setText(newer ? String.valueOf(info.getTargetVer()) : getString(R.string.ota_newest_version, current));
        ll_pre_ensure.setVisibility(newer ? View.VISIBLE : View.GONE);
        btn_update.setVisibility(newer ? View.VISIBLE : View.GONE);
        btn_update.setEnabled(newer);
    }

    private void showUpdating(int progress) {
        showState(ll_updating);
        ll_pre_ensure.setVisibility(View.GONE);
        btn_update.setVisibility(View.GONE);
        pb_upgrade.setProgress(progress);
        // The label shows the same number with a percent sign, such as "0%".
        tv_upgrade_progress.setText(progress + "%");
    }

    public void onClick(View view) {
        showUpdating(0);
        IlifeAli.getInstance().queryOTAInstallPkg(new OnAliResponse<OTAInfoBean>() {
            @Override
            public void onSuccess(OTAInfoBean info) {
                showUpdating(100);
                ToastUtils.showToast(OtaUpdateActivity.this, getString(R.string.ota_update_success));
                // showVersions switches back to the version panel, which hides the progress row
                // just set to 100, and shows the versions from the reply.
                showVersions(info);
            }

            @Override
            public void onFailed(int code, String message) {
                showState(ll_version);
                // After a failed install the button shows again for another try.
                btn_update.setVisibility(View.VISIBLE);
                ToastUtils.showToast(OtaUpdateActivity.this, getString(R.string.ota_update_fail));
            }
        });
    }
}
