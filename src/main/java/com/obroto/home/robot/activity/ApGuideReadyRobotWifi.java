/*
 * Uses the same Next gating as the power-on step: the button works only while the tip is checked.
 * The picture and two tip texts come from the config of the product being bound.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.page.ToggleRadioButton;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.utils.UiUtil;

/**
 * Puts the robot in Wi-Fi set-up mode: the picture and tips of the model being added; the user ticks
 * that the robot is ready before Next opens ConnectHomeWifiActivity.
 */
public class ApGuideReadyRobotWifi extends BackBaseActivity {

    TextView tv_title;
    Button bt_next;
    ToggleRadioButton rb_next_tip;
    ImageView iv_pic_start;
    TextView text_tip2;
    TextView tv_guide_tip4;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ready_robot_x1000_wifi;
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.guide_ap_prepare);
        bt_next.setSelected(false);
        bt_next.setClickable(false);
        rb_next_tip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            bt_next.setSelected(isChecked);
            bt_next.setClickable(isChecked);
        });
        RobotConfigBean.RobotBean robot = MyApplication.getInstance().readRobotConfig()
                .getRobotBeanByPk(IlifeAli.getInstance().getBindingProductKey());
        // The texts are replaced only when the picture resolves. With no robot or an unknown
        // picture, the layout's own picture and texts all stay, so a model never shows a mix of
        // the two.
        if (robot != null && UiUtil.getDrawable(robot.getReadyWifiImg()) != 0) {
            iv_pic_start.setBackgroundResource(UiUtil.getDrawable(robot.getReadyWifiImg()));
            text_tip2.setText(UiUtil.getString(robot.getPrepareWifiTip()));
            tv_guide_tip4.setText(UiUtil.getString(robot.getReadyForWifiTip()));
        }
    }

    public void onViewClick() {
        startActivity(new Intent(this, ConnectHomeWifiActivity.class));
    }
}
