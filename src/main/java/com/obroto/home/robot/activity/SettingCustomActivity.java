/*
 * Shows the custom cleaning settings of the working robot. initView fills in the suction,
 * side-brush and roll-brush values from the device's cached info. It hides the side-brush row for
 * models whose config says that setting is off. It then keeps the three numbers current by
 * observing LiveEventBus keys tied to this activity's lifecycle. Tapping a row opens the matching
 * editor, and an intent extra tells the brush editor which brush it edits.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.RobotConfigBean;
import com.quadanex.cleanrobot.utils.LogUtils;

public class SettingCustomActivity extends BackBaseActivity {

    /**
     * Intent extra key that onClick sets to true for the side-brush row and false for the
     * roll-brush row.
     */
    public static final String IS_SIDE_BRUSH = "IS_SIDE_BRUSH";

    @BindView(R.id.tv_max_number)
    TextView tv_max_number;
    @BindView(R.id.tv_brush_speed_number)
    TextView tv_brush_speed_number;
    @BindView(R.id.tv_roll_brush_speed_number)
    TextView tv_roll_brush_speed_number;

    @BindView(R.id.tv_top_title)
    TextView tv_title;

    @BindView(R.id.rl_set_brush_speed)
    RelativeLayout rl_set_brush_speed;


    @Override
    public void initView() {
        tv_title.setText(R.string.room_name_other);
        DeviceInfoBean deviceInfoBean = IlifeAli.getInstance().getWorkingDevice();
        // The working device's product key selects this model's entry in the robot config. That
        // entry's isSettingBrush flag decides whether the side-brush row is shown.
        RobotConfigBean.RobotBean robotBean = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey());
        rl_set_brush_speed.setVisibility(robotBean.isSettingBrush() ? View.VISIBLE : View.GONE);
        tv_max_number.setText(String.valueOf(deviceInfoBean.getDeviceInfo().getSuctionNumber()));
        tv_brush_speed_number.setText(String.valueOf(deviceInfoBean.getDeviceInfo().getBrushSpeed()));
        tv_roll_brush_speed_number.setText(String.valueOf(deviceInfoBean.getDeviceInfo().getRollBrushSpeed()));
        // Each observer is bound to this activity's lifecycle. Values published on SideBrushPower,
        // FanPower and MainBrushPower replace the initial numbers set just above.
        LiveEventBus
                .get("SideBrushPower", Integer.class)
                .observe(this, integer -> {
                    LogUtils.d("LiveBus", "收到Live Bus 信息");
                    tv_brush_speed_number.setText(String.valueOf(integer));
                });
        LiveEventBus
                .get("FanPower", Integer.class)
                .observe(this, integer -> {
                    LogUtils.d("LiveBus", "收到Live Bus 信息");
                    tv_max_number.setText(String.valueOf(integer));
                });
        LiveEventBus
                .get("MainBrushPower", Integer.class)
                .observe(this, integer -> {
                    LogUtils.d("LiveBus", "收到Live Bus 信息");
                    tv_roll_brush_speed_number.setText(String.valueOf(integer));
                });
    }

    @OnClick({R.id.rl_roll_brush_speed,
            R.id.rl_set_brush_speed,
            R.id.rl_set_max})
    public void onClick(View v) {
        // Both brush rows open the same SettingBrushSpeedActivity and differ only in the
        // IS_SIDE_BRUSH extra. Ids not listed here fall through without action.
        switch (v.getId()) {
            case R.id.rl_set_brush_speed:
                Intent side = new Intent(context, SettingBrushSpeedActivity.class);
                side.putExtra(IS_SIDE_BRUSH, true);
                startActivity(side);
                break;
            case R.id.rl_roll_brush_speed:
                Intent center = new Intent(context, SettingBrushSpeedActivity.class);
                center.putExtra(IS_SIDE_BRUSH, false);
                startActivity(center);
                break;
            case R.id.rl_set_max:
                startActivity(new Intent(context, SettingSuctionActivity.class));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_custom;
    }
}
