/*
 * Final step of adding a robot. The model picture and the model name come from the config of the
 * product just bound, and the name is used as the field's hint. Done either sets the nickname and
 * then returns to the list, or returns straight away.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.utils.AppUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;

/**
 * The robot was added: the user may name it; Done goes back to the robot list.
 */
public class BindSucActivity extends BaseActivity {

    Button bt_done;
    EditText et_devName;
    ImageView iv_bind_device;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_suc;
    }

    @Override
    public void initView() {
        RobotConfigBean.RobotBean robot = MyApplication.getInstance().readRobotConfig()
                .getRobotBeanByPk(IlifeAli.getInstance().getBindingProductKey());
        if (robot != null) {
            et_devName.setHint(robot.getRobotType());
            int image = UiUtil.getDrawable(robot.getFaceImg());
            if (image != 0) {
                iv_bind_device.setImageResource(image);
            }
        }
    }

    @Override
    protected boolean canGoBack() {
        return false;
    }

    public void onClick(View view) {
        String name = et_devName.getText().toString().trim();
        // An empty or blank name sends no request, so the device keeps the name it already has.
        if (TextUtils.isEmpty(name)) {
            backToList();
            return;
        }
        showLoadingDialog();
        IlifeAli.getInstance().setDeviceNickName(name, new OnAliResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                hideLoadingDialog();
                backToList();
            }

            @Override
            public void onFailed(int code, String message) {
                hideLoadingDialog();
                // On failure the screen stays open with the typed name kept, so the user can retry
                // or clear it.
                ToastUtils.showToast(BindSucActivity.this, getString(R.string.setting_nick_name_failed));
            }
        });
    }

    private void backToList() {
        // CLEAR_TOP with SINGLE_TOP returns to an existing list activity and drops the screens
        // above it instead of stacking a new one; this screen is then removed as well.
        startActivity(new Intent(this, AppUtils.getDeviceActivity())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        removeActivity();
    }
}
