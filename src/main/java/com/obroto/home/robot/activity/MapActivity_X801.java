/*
 * Map screen for another robot model on RealTimeBaseMapActivity, driven by a MapX801Presenter
 * attached in attachPresenter. Before each redraw it decides whether the map shows the cleaning
 * road and line colours, based on whether the robot is working and which saved map is selected. It
 * then hands the data to the base drawMap. A dialog deletes the selected map; on confirm it
 * requests planning mode only from statuses 9 or 16 and otherwise shows a toast. Room drawing,
 * loop count and several map callbacks are empty.
 */
package com.obroto.home.robot.activity;

import android.os.Bundle;
import android.view.View;

import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.presenter.BaseMapPresenter;
import com.obroto.home.robot.presenter.MapX801Presenter;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.MapViewX9;

import java.util.List;

/**
 * @desc: 机器人Map页面,继承BaseMapActivity基类.
 */

public class MapActivity_X801 extends RealTimeBaseMapActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void attachPresenter() {
        mPresenter = new MapX801Presenter();
        mPresenter.attachView(this);
        super.attachPresenter();
    }

    @Override
    public void initView() {
        super.initView();
        // Line colouring is on from the start, and drawMap later switches it according to the
        // robot's state.
        mMapView.setNeedDrawLineColor(true);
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
        // There is no early return here: each call hides the remote-control panel and sets the
        // recharge button's selection, without changing the recharge panel's visibility.
        layout_remote_control.setVisibility(View.GONE);
        tv_bottom_recharge.setSelected(isStart);
        tv_bottom_recharge.setSelected(isStart);
    }

    @Override
    public boolean needShowGuide() {
        return true;
    }

    @Override
    public void setCurrentBottom() {
        // Only status 10 selects USE_MODE 2; every other status gives 1.
        if (mPresenter.getCurStatus() == 10) {
            USE_MODE = 2;
        } else {
            USE_MODE = 1;
        }
    }

    @Override
    public void drawMap(List<Coordinate> coordinates, List<Coordinate> smallCoordinates, List<Coordinate> noGoZone) {
        // This branch covers a status that isWork rejects and that is not 12. In that case the
        // road is hidden and line colour is drawn only when the selected map id is 0; for example,
        // selected map 3 draws with neither. In working states or status 12, both are enabled.
        if (!(mPresenter.isWork(mPresenter.getCurStatus()) || mPresenter.getCurStatus() == 12)) {
            if (mPresenter.getMDevicePropertyBean().getSelectedMapId() == 0) {
                mMapView.setNeedDrawLineColor(true);
            } else {
                mMapView.setNeedDrawLineColor(false);
            }
            mMapView.setNeedDrawRoad(false);
        } else {
            mMapView.setNeedDrawRoad(true);
            mMapView.setNeedDrawLineColor(true);
        }
        // The flags are set before delegating, so they apply to this redraw.
        super.drawMap(coordinates, smallCoordinates, noGoZone);
    }

    @Override
    public void enterPlanningMode() {
        mPresenter.setPropertiesWithParams(mPresenter.isRandomMode() ?
                AliSkills.get().enterRandomMode(IlifeAli.getInstance().getWorkingDevice().getIotId())
                : AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
    }

    @Override
    public void showNoSaveMapDialog() {
        // Both buttons delete the selected map, and only the right button then tries to enter
        // planning mode.
        UniversalDialog dialog = new UniversalDialog().setDialogType(1).setTitle(getString(R.string.main_aty_tips)).
                setHintTip(getString(R.string.map_aty_recreate_map)).setLeftText(getString(R.string.personal_aty_cancel))
                .setRightText(getString(R.string.dialog_del_confirm))
                .setOnLeftButtonClck(() -> mPresenter.deleteSelectedMap())
                .setOnRightButtonClck(() -> {
                    mPresenter.deleteSelectedMap();
                    // Planning mode is requested only for status 9 or 16. Otherwise a toast is
                    // shown and no command is sent, although the map has already been deleted.
                    if (mPresenter.getCurStatus() == 9 || mPresenter.getCurStatus() == 16)
                        mPresenter.setPropertiesWithParams(AliSkills.get()
                                .enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                    else
                        ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.toast_ensure_robot_on_charging_dock));
                });
        // Each call builds a new dialog and adds it under the tag no_save_map in the support
        // fragment manager.
        dialog.show(getSupportFragmentManager(), "no_save_map");
    }

    @Override
    public void setLoopCleanCount(int loloCleanCount) {
    }

    @Override
    public void drawRooms(List<PartitionBean> list) {
    }
}
