/*
 * Next starts disabled, and it follows the tip radio button each time that button changes. The
 * picture comes from the robot config of the product being bound, found by its product key.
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
 * Power-on step of adding a robot: the user switches the robot on and ticks that it is on before
 * Next opens ApGuideReadyRobotWifi.
 */
public class ApGuideOpenPowerActivity extends BackBaseActivity {

    TextView tv_title;
    Button bt_next;
    ToggleRadioButton rb_next_tip;
    ImageView iv_open_power;
    TextView text_tip1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_power;
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.guide_ap_prepare);
        bt_next.setSelected(false);
        bt_next.setClickable(false);
        // Selected and clickable follow the check state together, so the button both looks enabled
        // and works only while the tip is ticked.
        rb_next_tip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            bt_next.setSelected(isChecked);
            bt_next.setClickable(isChecked);
        });
        RobotConfigBean.RobotBean robot = MyApplication.getInstance().readRobotConfig()
                .getRobotBeanByPk(IlifeAli.getInstance().getBindingProductKey());
        // With no matching robot, or a drawable name that does not resolve, the image id is 0 and
        // the layout's own background stays.
        int image = robot == null ? 0 : UiUtil.getDrawable(robot.getOpenPowerImg());
        if (image != 0) {
            iv_open_power.setBackgroundResource(image);
        }
    }

    public void onViewClick() {
        startActivity(new Intent(this, ApGuideReadyRobotWifi.class));
    }
}
