/*
 * Map screen for a further model on RealTimeBaseMapActivity, attached to a MapX802Presenter. It
 * draws the cleaning road on every redraw and collapses the bottom sheet whenever the operation
 * view changes. The recharge panel is shown only for type 8 outside the initial status. A popup,
 * built on first use, announces a new map, hides the status label while it is shown and opens
 * SelectSaveMapActivity_x802 from its check button; its dismiss listener restores the label.
 * enterPlanningMode sends a random-mode or planning-mode command for the working device.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.presenter.BaseMapPresenter;
import com.obroto.home.robot.presenter.MapX802Presenter;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.MapViewX9;

import java.util.List;

/**
 * @desc: 机器人Map页面,继承BaseMapActivity基类.
 */

public class MapActivity_X802 extends RealTimeBaseMapActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void attachPresenter() {
        mPresenter = new MapX802Presenter();
        mPresenter.attachView(this);
        super.attachPresenter();
    }

    @Override
    public void initView() {
        super.initView();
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
    public boolean needShowGuide() {
        return true;
    }

    @Override
    public void updateOperationViewStatue(int type) {
        super.updateOperationViewStatue(type);
        //沿边
        layout_along.setVisibility(type == 4 ? View.VISIBLE : View.GONE);

        // The recharge panel is visible only when getInitStatus() is false and type is 8. For
        // example, type 8 with the initial status true stays GONE.
        layout_recharge.setVisibility(mPresenter.getInitStatus() || type != 8 ? View.GONE : View.VISIBLE);
        // 4: collapsed
        mBottomSheetBehavior.setState(4);
    }

    @Override
    public void updateRecharge(boolean isStart) {
        // Each call hides the remote-control panel and mirrors isStart in the recharge button's
        // selected state.
        layout_remote_control.setVisibility(View.GONE);
        tv_bottom_recharge.setSelected(isStart);
        tv_bottom_recharge.setSelected(isStart);
    }



    @Override
    public void setCurrentBottom() {
        if (mPresenter.getCurStatus() == 10) {
            USE_MODE = 2;
        } else {
            USE_MODE = 1;
        }
    }


    @Override
    public void drawMap(List<Coordinate> closeLines, List<Coordinate> road, List<Coordinate> visitedArea) {
        // Road drawing is enabled on every redraw, whatever the status, before the base class
        // draws.
        mMapView.setNeedDrawRoad(true);
        super.drawMap(closeLines, road, visitedArea);
    }

    @Override
    public void drawRooms(List<PartitionBean> list) {
    }

    @Override
    public void setLoopCleanCount(int loloCleanCount) {
    }

    /**
     * The popup is created once, on the first showNewMapDialog call, and then reused. width and
     * height hold its size in pixels, and width is used again to centre it.
     */
    private PopupWindow newMapPop;
    private int width;
    private int height;

    @Override
    public void showNewMapDialog() {
        if(null == newMapPop){
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_new_map, null);
            // The popup size is 244 by 32 dp, converted to pixels.
            width = Utils.dip2px(this, 244);
            height = Utils.dip2px(this, 32);
            // The last argument makes the popup non-focusable.
            newMapPop = new PopupWindow(view, width, height, false);
            view.findViewById(R.id.tv_check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first fires the dismiss listener, which makes tv_status visible
                    // again, and then the save-map selection screen starts.
                    newMapPop.dismiss();
                    startActivity(new Intent(MapActivity_X802.this, SelectSaveMapActivity_x802.class));
                }
            });
            newMapPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // This restores the status label hidden when the popup was shown, on both the
                    // check-button path and the hideNewMapDialog path.
                    tv_status.setVisibility(View.VISIBLE);
                }
            });
        }
        // The popup is shown only if it is not already showing, centred horizontally under rl_top.
        // For example, rl_top 1080 px wide and a 732 px popup give an x offset of (1080 - 732) / 2
        // = 174, with a y offset of 100 dp.
        if(!newMapPop.isShowing()){
            newMapPop.showAsDropDown(rl_top, (rl_top.getWidth() - width) / 2, Utils.dip2px(this,100));
            tv_status.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideNewMapDialog() {
        // Nothing happens if the popup was never created or is already hidden; dismissing fires
        // the listener that restores tv_status.
        if(null != newMapPop && newMapPop.isShowing()){
            newMapPop.dismiss();
        }
    }

    @Override
    public void enterPlanningMode() {
        // Both branches end by sending the command chosen by isRandomMode for the working device's
        // IoT id; in status 12 it is sent directly.
        if (mPresenter.getCurStatus() == 12) {
            mPresenter.setPropertiesWithParams(mPresenter.isRandomMode() ?
                    AliSkills.get().enterRandomMode(IlifeAli.getInstance().getWorkingDevice().getIotId())
                    : AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        } else {
            long mapId = mPresenter.getMDevicePropertyBean().getSelectedMapId();
            if (mapId != 0) {
                List<Integer> list = DataUtils.decodeSaveMapId(mPresenter.getMDevicePropertyBean().getSaveMapId());
                for (Integer integer : list) {
                    if (integer == mapId) {
                        break;
                    }
                }
            }

            mPresenter.setPropertiesWithParams(mPresenter.isRandomMode() ?
                    AliSkills.get().enterRandomMode(IlifeAli.getInstance().getWorkingDevice().getIotId())
                    : AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        }
    }
}
