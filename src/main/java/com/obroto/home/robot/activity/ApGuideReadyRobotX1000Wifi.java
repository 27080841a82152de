/*
 * Shows the preparation step before home Wi-Fi setup for the robot whose product key is currently
 * being bound. It looks up that robot's entry in the app's robot config and uses it twice. In
 * onCreate, the entry can show a loading dialog. In initView, it supplies two images, two tips and
 * the check button's label. The next button stays inert until the check button is checked, and a
 * tap then opens ConnectHomeWifiActivity.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.obroto.home.robot.bean.RobotConfigBean;
import com.obroto.home.robot.fragment.LoadingDialogFragment;
import com.obroto.home.robot.utils.UiUtil;

public class ApGuideReadyRobotX1000Wifi extends BackBaseActivity {

    @BindView(R.id.text_tip2)
    TextView text_tip2;
    @BindView(R.id.text_tip3)
    TextView text_tip3;
    @BindView(R.id.tv_guide_tip4)
    TextView tv_guide_tip4;
    @BindView(R.id.iv_pic_start1)
    ImageView iv_pic_start1;
    @BindView(R.id.iv_pic_start)
    ImageView iv_pic_start;
    @BindView(R.id.rb_next_tip)
    ToggleRadioButton rb_next_tip;
    @BindView(R.id.bt_next)
    Button bt_next;
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    /**
     * Created lazily and reused if onCreate finds it already set.
     */
    private LoadingDialogFragment loadingDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the dialog only when the bound product's config entry has isWaitForOpenPower set.
        if (MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getBindingProductKey()).isWaitForOpenPower()) {
            if (loadingDialogFragment==null){
                loadingDialogFragment = new LoadingDialogFragment();
            }
            // showNow commits at once, so the dialog is attached before onCreate returns.
            loadingDialogFragment.showNow(getSupportFragmentManager(),"loading");
        }
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.guide_ap_prepare);
        // Next starts with its selected look off and not clickable, so onViewClick cannot fire
        // until the tip is checked.
        bt_next.setSelected(false);
        bt_next.setClickable(false);
        // Both flags follow the check state, for example checking and then unchecking returns the
        // button to its starting state.
        rb_next_tip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                bt_next.setSelected(true);
                bt_next.setClickable(true);
            } else {
                bt_next.setSelected(false);
                bt_next.setClickable(false);
            }
        });

        String PK = IlifeAli.getInstance().getBindingProductKey();
        RobotConfigBean.RobotBean robotBeanByPK = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(PK);
        // UiUtil turns each name from the config entry into an int resource id, drawables here and
        // strings below.
        int drawable = UiUtil.getDrawable(robotBeanByPK.getReadyWifiImg());
        int drawable1 = UiUtil.getDrawable(robotBeanByPK.getReadyWifiImg1());
        int str_tip2 = UiUtil.getString(robotBeanByPK.getPrepareWifiTip());
        int str_tip3 = UiUtil.getString(robotBeanByPK.getPrepareWifiTip1());
        int str_tip4 = UiUtil.getString(robotBeanByPK.getReadyForWifiTip());

        // Only the first image id gates this block. If it is 0, all texts and images keep the
        // layout's defaults. If it is nonzero, drawable1 and the three string ids are applied
        // without checks of their own.
        if (drawable != 0) {
            text_tip2.setText(str_tip2);
            text_tip3.setText(str_tip3);
            // The check button's label comes from readyForWifiTip, not from tv_guide_tip4.
            rb_next_tip.setText(str_tip4);
            iv_pic_start.setBackground(getResources().getDrawable(drawable));
            iv_pic_start1.setBackground(getResources().getDrawable(drawable1));
        }
    }

    @OnClick(R.id.bt_next)
    public void onViewClick() {
        // This screen is not finished, so going back from the Wi-Fi step returns here.
        Intent intent = new Intent(ApGuideReadyRobotX1000Wifi.this, ConnectHomeWifiActivity.class);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ready_robot_x1000_wifi;
    }

}
