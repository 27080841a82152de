/*
 * Robot map screen for one model, built on RealTimeBaseMapActivity with a MapX660Presenter
 * attached in attachPresenter. Status callbacks from the presenter toggle the visibility,
 * selection and text of widgets inherited from the base class. setCurrentBottom writes the shared
 * USE_MODE field, and updateStatue reads it to choose the status text colour. Several map
 * callbacks are left empty: X9 map view, rooms, clean plan and loop count. enterPlanningMode sends
 * a random-mode or planning-mode command for the working device through the presenter.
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
import com.obroto.home.robot.presenter.MapX660Presenter;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.view.MapViewX9;

import java.util.List;

/**
 * @desc: 机器人Map页面,继承BaseMapActivity基类.
 */

public class MapActivity_X660 extends RealTimeBaseMapActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void attachPresenter() {
        // mPresenter is assigned and attached before the base implementation runs, so it is
        // already set when that runs; initView below also reads its robot bean.
        mPresenter = new MapX660Presenter();
        mPresenter.attachView(this);
        super.attachPresenter();
    }

    @Override
    public void initView() {
        super.initView();
        // Drawables are resolved from names held in the robot bean through UiUtil.getDrawable, and
        // the same face image is reused for the recharge, point and along-edge robot images.
        iv_recharge_stand.setImageResource(UiUtil.getDrawable(mPresenter.getRobotBean().getRechargeStand()));
        int faceResource = UiUtil.getDrawable(mPresenter.getRobotBean().getFaceImg());
        iv_recharge_model.setImageResource(faceResource);
        iv_point_robot.setImageResource(faceResource);
        iv_along_robot.setImageResource(faceResource);
        //x660不需要帮助
        findViewById(R.id.iv_operation_help).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_extension).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_appoint).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.image_control_back)).setEnabled(false);
    }

    @Override
    public MapViewX9 getX9MapView() {
        // This model supplies no X9 map view, so null is returned.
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
        // The start image and the centre image share ctrlState as their selected state, so their
        // selector drawables switch together.
        iv_map_start.setSelected(ctrlState);
        image_center.setSelected(ctrlState);
    }

    @Override
    public void updateRecharge(boolean isStart) {
        // If the recharge panel is already visible and isStart is true, the call is ignored.
        // Otherwise the remote-control panel is hidden, and the recharge panel is shown with its
        // button selected according to isStart.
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
        //部分状态需要深色的字体
        if (USE_MODE == 2 || mPresenter.getCurStatus() == 8 ||
                mPresenter.getCurStatus() == 5 || mPresenter.getCurStatus() == 13 ||
                mPresenter.getCurStatus() == 4) {
            // Dark text is used when USE_MODE is 2, which setCurrentBottom sets, or when the
            // current status is 4, 5, 8 or 13; otherwise the text is white.
            tv_status.setTextColor(getResources().getColor(R.color.color_33));
        } else {
            tv_status.setTextColor(getResources().getColor(R.color.white));
        }
        // An empty string keeps the previous label text, but the colour above is still updated; a
        // null statue would throw here.
        if (!statue.isEmpty()) {
            tv_status.setText(statue);
        }
    }


    /**
     * Along-edge and point updates ignore isStart and only hide the remote-control panel.
     */
    @Override
    public void updateAlong(boolean isStart) {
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
        // The base class updates first. This override then shows the along panel only for type 4
        // and the point panel only for types 5 or 13, and it always hides the recharge panel.
        super.updateOperationViewStatue(type);
        //沿边
        layout_along.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        layout_point.setVisibility((type == 5 || type == 13) ? View.VISIBLE : View.GONE);
        layout_recharge.setVisibility(View.GONE);
    }

    @Override
    public void setCurrentBottom() {
        // Statuses 10, 5 and 4 select USE_MODE 2 and every other status selects 1. For example,
        // status 5 gives 2, which also makes updateStatue use dark text.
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
        // The presenter's isRandomMode flag chooses between the random-mode and planning-mode
        // skill payloads. Both are built for the working device's IoT id and sent through
        // setPropertiesWithParams.
        mPresenter.setPropertiesWithParams(mPresenter.isRandomMode() ?
                AliSkills.get().enterRandomMode(IlifeAli.getInstance().getWorkingDevice().getIotId())
                : AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
    }
}
