/*
 * Map screen for another model on RealTimeBaseMapActivity, using a MapX8Presenter. It sets the
 * robot and stand images from the presenter's robot bean and hides the help and extension views.
 * Status callbacks toggle inherited panels: recharge updates show the recharge panel, and
 * operation-view changes hide it while the along-edge and point panels follow the operation type.
 * setCurrentBottom maps the current status to the shared USE_MODE field. Room, clean-plan and
 * loop-count callbacks are empty, and enterPlanningMode sends a random-mode or planning-mode
 * command.
 */
package com.obroto.home.robot.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.presenter.BaseMapPresenter;
import com.obroto.home.robot.presenter.MapX8Presenter;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.view.MapViewX9;

import java.util.List;

/**
 * @desc: 机器人Map页面,继承BaseMapActivity基类.
 */

public class MapActivity_X8_ extends RealTimeBaseMapActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void attachPresenter() {
        // mPresenter is assigned and attached before the base implementation runs; initView below
        // reads its robot bean.
        mPresenter = new MapX8Presenter();
        mPresenter.attachView(this);
        super.attachPresenter();
    }

    @Override
    public void initView() {
        super.initView();
        // Drawables come from names held in the robot bean, and one face image serves the
        // recharge, point and along-edge robot images.
        iv_recharge_stand.setImageResource(UiUtil.getDrawable(mPresenter.getRobotBean().getRechargeStand()));
        int faceResource = UiUtil.getDrawable(mPresenter.getRobotBean().getFaceImg());
        iv_recharge_model.setImageResource(faceResource);
        iv_point_robot.setImageResource(faceResource);
        iv_along_robot.setImageResource(faceResource);
        //不需要帮助
        findViewById(R.id.iv_operation_help).setVisibility(View.GONE);
        // GONE removes these views from the layout as well as hiding them.
        findViewById(R.id.iv_extension).setVisibility(View.GONE);
        findViewById(R.id.tv_appoint).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.image_control_back)).setBackgroundResource(R.drawable.may_max_bg);
    }

    @Override
    public MapViewX9 getX9MapView() {
        return null;
    }

    @Override
    public void setRequestMapData(boolean isRequest) {

    }

    @Override
    public void showCleanPlan(boolean show) {

    }

    @Override
    public void showRemoteView() {
        showBottomView();
    }

    @Override
    public void updateStartStatue(boolean ctrlState, String statue) {
        if (ctrlState && mPresenter.getCurStatus() == 8) {
            tv_control_x9.setVisibility(View.VISIBLE);
        } else {
            tv_control_x9.setVisibility(View.VISIBLE);
        }
        tv_start.setText(statue);
        iv_map_start.setSelected(ctrlState);
        image_center.setSelected(ctrlState);
    }

    @Override
    public void updateRecharge(boolean isStart) {
        // If the recharge panel is already visible and isStart is true, nothing changes. Otherwise
        // the remote-control panel is hidden and the recharge panel is shown with its button
        // selection set from isStart.
        if (layout_recharge.getVisibility() == View.VISIBLE && isStart) {
            return;
        }
        layout_remote_control.setVisibility(View.GONE);

        tv_bottom_recharge.setSelected(isStart);
        tv_bottom_recharge.setSelected(isStart);
        layout_recharge.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateStatue(String statue) {
        // Only the text changes, and its colour is left as it is; an empty string keeps the
        // previous text.
        if (!statue.isEmpty()) {
            tv_status.setText(statue);
        }
    }


    @Override
    public void updateAlong(boolean isStart) {
        // isStart is not used; the remote-control panel is only hidden.
        layout_remote_control.setVisibility(View.GONE);
    }

    @Override
    public void updatePoint(boolean isStart) {
        layout_remote_control.setVisibility(View.GONE);
    }


    @Override
    public boolean needShowGuide() {
        return false;
    }

    @Override
    public void updateOperationViewStatue(int type) {
        // After the base update, the along panel shows only for type 4 and the point panel only
        // for types 5 or 13, and the recharge panel is hidden in every case.
        super.updateOperationViewStatue(type);
        //沿边
        layout_along.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        layout_point.setVisibility((type == 5 || type == 13) ? View.VISIBLE : View.GONE);
        layout_recharge.setVisibility(View.GONE);
    }

    @Override
    public void setCurrentBottom() {
        // Statuses 10, 5 and 4 give USE_MODE 2, and all others give 1.
        if (mPresenter.getCurStatus() == 10 || mPresenter.getCurStatus() == 5 || mPresenter.getCurStatus() == 4) {
            USE_MODE = 2;
        } else {
            USE_MODE = 1;
        }
    }

    @Override
    public void drawRooms(List<PartitionBean> list) {

    }

    @Override
    public void setLoopCleanCount(int loloCleanCount) {
    }

    @Override
    public void enterPlanningMode() {
        // The presenter's isRandomMode flag picks the random-mode or planning-mode payload for the
        // working device's IoT id, which is then sent through setPropertiesWithParams.
        mPresenter.setPropertiesWithParams(mPresenter.isRandomMode() ?
                AliSkills.get().enterRandomMode(IlifeAli.getInstance().getWorkingDevice().getIotId())
                : AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
    }
}
