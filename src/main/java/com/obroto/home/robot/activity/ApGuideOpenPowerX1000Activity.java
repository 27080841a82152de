/*
 * Shows a power-on step for the robot being bound. The next button stays unselected and
 * unclickable until the user checks the confirmation toggle, and then opens
 * ApGuideReadyRobotX1000Wifi. The power-on picture comes from the robot config entry matching the
 * product key currently being bound.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.aliyun.iot.aep.sdk.page.ToggleRadioButton;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.utils.UiUtil;

public class ApGuideOpenPowerX1000Activity extends BackBaseActivity {

    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.bt_next)
    Button bt_next;
    @BindView(R.id.rb_next_tip)
    ToggleRadioButton rb_next_tip;
    @BindView(R.id.iv_open_power)
    ImageView iv_open_power;
    @BindView(R.id.text_tip1)
    TextView text_tip1;

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.guide_ap_prepare);
        text_tip1.setText(R.string.ap_guide_aty_tip1_x1000);
        // Starts disabled; only the toggle listener below enables it, and unchecking disables it
        // again.
        bt_next.setSelected(false);
        bt_next.setClickable(false);
        rb_next_tip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                bt_next.setSelected(true);
                bt_next.setClickable(true);
            }else {
                bt_next.setSelected(false);
                bt_next.setClickable(false);
            }
        });

        // The product key of the ongoing binding selects the robot entry whose open-power image
        // name UiUtil turns into a drawable id.
        String bindingProductKey = IlifeAli.getInstance().getBindingProductKey();
        int radioImg = UiUtil.getDrawable(MyApplication.getInstance().
                readRobotConfig().getRobotBeanByPk(bindingProductKey).getOpenPowerImg());
        // An id of 0 means no drawable was resolved, so the layout's own background is kept.
        if(radioImg!=0){
            iv_open_power.setBackground(getResources().getDrawable(radioImg));
        }
    }

    @OnClick({R.id.bt_next})
    public void onViewClick(){
        // Called through the binding's debounced listener, which passes no view.
        startActivity(new Intent(this, ApGuideReadyRobotX1000Wifi.class));

    }

    @Override
    public int getLayoutId() {
        // This layout must hold every id that the binding requires.
        return R.layout.activity_open_power;
    }
}
