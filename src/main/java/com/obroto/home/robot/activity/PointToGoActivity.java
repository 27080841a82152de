/*
 * Lets the user pick a point on the robot's map, send the working device there, and stop the run.
 * SettingPointToGoMapHelper draws the map and reports point-to-go updates to loadView. loadView
 * turns each update into a PointToGoEnum, which drives the status text and the control button. The
 * button's tag records whether a run is active, so a tap either sends Enable=1 with the chosen
 * point or sends the wait-mode command. ptgStopEnum remembers whether the stop came from the
 * leave-screen dialog; if so, the next invalid state closes the activity.
 */
package com.obroto.home.robot.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.bean.PointToGoBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.bean.PointToGoEnum;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.utils.SettingPointToGoMapHelper;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.MapViewX9;

import java.util.HashMap;

public class PointToGoActivity extends BaseActivity {
    @BindView(R.id.mapView)
    MapViewX9 mapView;
    private SettingPointToGoMapHelper pointToGoMapHelper;
    @BindView(R.id.tvControl)
    AppCompatTextView tvControl;
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.tvStatus)
    AppCompatTextView tvStatus;



    /**
     * Set as soon as a stop is requested, before the device answers. loadView reads it once the
     * state turns invalid.
     */
    private PTGStopEnum ptgStopEnum = PTGStopEnum.none;

    @Override
    public int getLayoutId() {
        return R.layout.activity_point_to_go;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.setting_point_to_go);
        // Only point-to-go updates are used. Map-drawn and property updates are ignored here.
        pointToGoMapHelper = new SettingPointToGoMapHelper(this, mapView) {
            @Override
            protected void onPointToGoBeanUpdated(PointToGoBean pointToGoBean) {
                loadView(pointToGoBean);
            }

            @Override
            protected void onDrawMapOver() {

            }

            @Override
            protected void onPropertyBeanUpdated(PropertyBean propertyBean) {

            }
        };
        // The helper must exist before updateUIOfControl runs, because that method calls
        // setEnabledClick on it.
        pointToGoMapHelper.init();

        // Starts in the idle state; the device's cached state loaded just below can switch this to
        // working.
        updateUIOfControl(false);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBeforeFinish();
            }
        });
        tvControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Boolean written by updateUIOfControl. If it is not a Boolean, the
                // tap does nothing.
                Object objIsWorking = tvControl.getTag();
                if (objIsWorking instanceof Boolean) {
                    if ((Boolean) objIsWorking) {
                        pointToGoStop(false);
                    } else {
                        pointToGoStart();
                    }
                }
            }
        });
        // Uses the state cached on the working device, so a run that is already in progress shows
        // up as soon as the screen opens.
        loadView(IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().getPointToGoBean());

    }

    /**
     * A valid state moves the robot marker to the bean's point. An invalid state after a stop
     * closes the screen only for stopAndFinish. For example, after the user picks finish in the
     * dialog, ptgStopEnum becomes stopAndFinish, and the next update that maps to invalid calls
     * finish().
     */
    private void loadView(PointToGoBean pointToGoBean) {
        PointToGoEnum pointToGoEnum = PointToGoEnum.toPointToGoEnum(pointToGoBean);
        updateByPointToGoEnum(pointToGoEnum);
        if (pointToGoEnum != PointToGoEnum.invalid) {
            pointToGoMapHelper.setPointOfRobot(pointToGoBean.getPoint());
        } else if (ptgStopEnum != PTGStopEnum.none) {
            if (ptgStopEnum == PTGStopEnum.stopAndFinish) {
                finish();
            }
        }
    }

    /**
     * 更新状态信息,控制按钮UI
     *
     * @param pointToGoEnum
     */
    private void updateByPointToGoEnum(PointToGoEnum pointToGoEnum) {
        tvStatus.setText(getString(pointToGoEnum.getDescRes()));
        updateUIOfControl(pointToGoEnum != PointToGoEnum.invalid);
    }

    /**
     * true shows the finish label and stop icon and disables map taps, so the target cannot be
     * moved during a run. false restores start. The flag is stored as the tag that the control
     * button's click handler reads.
     */
    private void updateUIOfControl(boolean isWorking) {
        int intStringRes = isWorking ? R.string.finsh_cur_task : R.string.point_to_go_start;
        int intDrawable = isWorking ? R.drawable.ic_point_to_go_stop : R.drawable.ic_point_to_go_start;
        tvControl.setText(intStringRes);
        tvControl.setCompoundDrawablesWithIntrinsicBounds(0, intDrawable, 0, 0);
        tvControl.setTag(isWorking);


        pointToGoMapHelper.setEnabledClick(!isWorking);
    }


    /**
     * Reads the helper's latest property bean rather than the bean last passed to loadView. A
     * running task triggers the warning dialog; otherwise the screen closes directly.
     */
    private void checkBeforeFinish() {
        PointToGoEnum pointToGoEnum = PointToGoEnum.toPointToGoEnum(pointToGoMapHelper.getPropertyBean().getPointToGoBean());
        if (pointToGoEnum != PointToGoEnum.invalid) {
            showFinishWarning();
        } else {
            finish();
        }
    }

    /**
     * Confirming stops the task with isFinish true, so the screen closes only once the device
     * reports the invalid state.
     */
    private void showFinishWarning() {

        new UniversalDialog()
            .setTitle(getString(R.string.choose_your_action))
            .setHintTip(getString(R.string.warning_return_to_finish))
            .setLeftText(Utils.getString(R.string.cancel_))
            .setRightText(Utils.getString(R.string.finsh_cur_task))
            .exchangeBtnBg(true)
            .setOnRightButtonClck(() -> pointToGoStop(true))
            .show(getSupportFragmentManager(), "choose_action");
    }


    /**
     * A point must have been tapped first. On success the old path is cleared, the UI switches to
     * working, and the bean is posted on the "PointToGo" event channel. A failed or null result
     * leaves the UI idle.
     */
    private void pointToGoStart() {
        if (!pointToGoMapHelper.isClickedPoint()) {
            ToastUtils.showToast(this, getString(R.string.ptg_tips_for_no_location));
            return;
        }
        Point point = pointToGoMapHelper.getPointOfRobot();
        PointToGoBean pointToGoBean = new PointToGoBean();
        pointToGoBean.Enable = 1;
        pointToGoBean.setPoint(point);
        //开始点到
        IlifeAli.getInstance().setProperties(pointToGoBean.toJSONObject(), success -> {
            if (success != null && success) {
                pointToGoMapHelper.cleanRoadPath();
                updateUIOfControl(true);
                LiveEventBus.get("PointToGo", PointToGoBean.class).post(pointToGoBean);
            }
        });


    }

    /**
     * Success only resets the button to idle. Closing the screen is left to loadView. onFailed
     * shows the message from its last string argument.
     */
    private void pointToGoStop(boolean isFinish) {
        ptgStopEnum = isFinish ? PTGStopEnum.stopAndFinish : PTGStopEnum.stopJust;
        HashMap<String, Object> params = AliSkills.get().enterWaitMode(IlifeAli.getInstance().getWorkingDevice().getIotId());
        IlifeAli.getInstance().setProperties(params, new OnAliSetPropertyResponse() {
            @Override
            public void onSuccess(String s, int i, int i1, int i2) {
                updateUIOfControl(false);

            }

            @Override
            public void onFailed(String s, int i, int i1, String s1) {
                ToastUtils.showToast(PointToGoActivity.this, s1);

            }
        });
    }


    @Override
    public void onBackPressed() {

        checkBeforeFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper is forwarded resume and, in onDestroy, deInit before super.onDestroy.
        pointToGoMapHelper.onResume();
    }

    @Override
    protected void onDestroy() {
        pointToGoMapHelper.deInit();
        super.onDestroy();
    }

    @Override
    public void initData() {

    }

    private enum PTGStopEnum {
        /**
         * none仅代表一个初始状态,
         * stopJust代表执行暂停接口返回成功,
         * stopAndFinish代表执行结束按钮后接口返回成功
         */
        none, stopJust, stopAndFinish
    }
}
