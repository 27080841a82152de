/*
 * Real-time map screen built on RealTimeBaseMapActivity that plugs in a MapX8Presenter and
 * switches device data updates on while the screen is resumed and off when it pauses. Most
 * callbacks from the base contract are left empty, so planning, guides, rooms, recharge and remote
 * views do nothing on this screen.
 */
package com.obroto.home.robot.activity;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.presenter.MapX8Presenter;
import com.obroto.home.robot.view.MapViewX9;

import java.util.List;

public class ActivityRealTimeMap extends RealTimeBaseMapActivity {

    @Override
    public void attachPresenter() {
        // The presenter is created and attached before the base attachPresenter runs, so the base
        // class sees a ready mPresenter.
        mPresenter = new MapX8Presenter();
        mPresenter.attachView(this);
        super.attachPresenter();
    }

    @Override
    public void setCurrentBottom() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with setDeviceDataClose in onPause, so faster data updates run only while this
        // screen is in the foreground.
        IlifeAli.getInstance().setDeviceDataUpSpeed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IlifeAli.getInstance().setDeviceDataClose();
    }

    @Override
    public void updateStartStatue(boolean b, String batteryLevel) {

    }

    @Override
    public void setLoopCleanCount(int count) {

    }

    @Override
    public void setRequestMapData(boolean requestMapData) {

    }

    @Override
    public void enterPlanningMode() {

    }

    @Override
    public void showCleanPlan(boolean cleanPlan) {

    }

    @Override
    public boolean needShowGuide() {
        return false;
    }

    @Override
    public void showRemoteView() {

    }

    @Override
    public void updateRecharge(boolean isStartRecharge) {

    }

    @Override
    public void drawRooms(List<PartitionBean> roomLists) {

    }

    @Override
    public MapViewX9 getX9MapView() {
        // This screen has no X9 map view and reports null.
        return null;
    }
}
