/*
 * Specialises the shared X9 map screen. It installs a MapX901Presenter and sets up a visibility
 * helper whose explore request sends the explore-and-planning command. It answers presenter
 * callbacks by showing popups and dialogs, setting bottom-control state and deciding whether the
 * map view draws the road. Saved maps are parsed on an IO thread and drawn on the main thread.
 * Every device command here is built by AliSkills for the working device's IoT id and sent through
 * mPresenter.setPropertiesWithParams.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.SaveMapBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.presenter.BaseMapPresenter;
import com.obroto.home.robot.presenter.MapX901Presenter;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.Utils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MapActivity_X901 extends BaseMapX9Activity {

    /**
     * Created in onCreate and used only by setRequestMapData, so that method needs onCreate to
     * have run first.
     */
    private HomeX9MapVisibleHelper mapVisibleHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper receives the current values of mMapView, tvTips and fa_tip_waite_map, so
        // those fields must already be assigned by the time super.onCreate returns.
        mapVisibleHelper = new HomeX9MapVisibleHelper(this, mMapView, tvTips, fa_tip_waite_map) {
            @Override
            public void enterExploreAndPlanningMode() {
                mPresenter.setPropertiesWithParams(AliSkills.get().enterExploreAndPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
            }
        };
    }

    @Override
    public void attachPresenter() {
        // The presenter is created and attached before the base call, so anything the base
        // attachPresenter does finds this presenter already in place.
        mPresenter = new MapX901Presenter();
        mPresenter.attachView(this);
        super.attachPresenter();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void showRemoteView() {
        showBottomView();
    }

    /**
     * The popup is created lazily on the first showNewMapDialog call and reused afterwards; width
     * is kept so later calls can centre it.
     */
    private PopupWindow newMapPop;
    private int width;
    private int height;

    @Override
    public void showNewMapDialog() {
        // Only the first call inflates the layout and wires the click listener; later calls reuse
        // the same window.
        if (newMapPop == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_new_map, null);
            width = Utils.dip2px(this, 244);
            height = Utils.dip2px(this, 32);
            // The popup is not focusable (last argument false), is 244dp wide, and takes its
            // height from its content.
            newMapPop = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            view.findViewById(R.id.tv_check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the next activity opens, so it is gone when the
                    // user returns.
                    newMapPop.dismiss();
                    startActivity(new Intent(MapActivity_X901.this, TelleZoActivity.class));
                }
            });
        }
        // This guard keeps a repeated callback from showing the popup a second time.
        if (!newMapPop.isShowing()) {
            // The x offset centres the popup under rl_top, for example a 1080 px bar with a 732 px
            // popup gives (1080 - 732) / 2 = 174; y drops it 112dp lower.
            newMapPop.showAsDropDown(rl_top, (rl_top.getWidth() - width) / 2, Utils.dip2px(this, 112));
        }
    }

    @Override
    public void showNoSaveMapDialog() {
        new UniversalDialog().setDialogType(1)
                .setTitle(getString(R.string.main_aty_tips))
                .setHintTip(getString(R.string.map_aty_recreate_map))
                .setLeftText(getString(R.string.personal_aty_cancel))
                .setRightText(getString(R.string.dialog_del_confirm))
                .setOnLeftButtonClck(() -> {
                    // Both buttons delete the selected map; only the right one also tries to start
                    // a new exploration.
                    mPresenter.deleteSelectedMap();
                })
                .setOnRightButtonClck(() -> {
                    mPresenter.deleteSelectedMap();
                    // The explore command is sent only for status codes 9 and 16; any other status
                    // shows the toast asking the user to place the robot on its charging dock.
                    if (mPresenter.getCurStatus() == 9 || mPresenter.getCurStatus() == 16) {
                        mPresenter.setPropertiesWithParams(AliSkills.get().enterExploreAndPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                    } else {
                        ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.toast_ensure_robot_on_charging_dock));
                    }
                }).show(getSupportFragmentManager(), "no_save_map");
    }

    @Override
    public void setRequestMapData(boolean want) {
        mapVisibleHelper.requestMapData(want);
    }

    @Override
    public void hideNewMapDialog() {
        // Does nothing if the popup was never created or is already hidden.
        if (newMapPop != null && newMapPop.isShowing()) {
            newMapPop.dismiss();
        }
    }

    @Override
    public void updateStartStatue(boolean isWork, String workMode) {
        if (isWork && mPresenter.getCurStatus() == 8) {
            tv_control_x9.setVisibility(View.VISIBLE);
        } else {
            tv_control_x9.setVisibility(View.VISIBLE);
        }
        // The label text and selected states follow the arguments no matter which visibility
        // branch ran.
        tv_start.setText(workMode);
        iv_map_start.setSelected(isWork);
        image_center.setSelected(isWork);
    }

    @Override
    public void updateRecharge(boolean needRecharge) {
        // The remote-control layout is hidden whatever needRecharge is.
        layout_remote_control.setVisibility(View.GONE);
    }

    @Override
    public void setCurrentBottom() {
        // Status 10 selects bottom mode 2; every other status selects mode 1.
        if (mPresenter.getCurStatus() == 10) {
            USE_MODE = 2;
        } else {
            USE_MODE = 1;
        }
    }

    @Override
    public void drawMap(List<Coordinate> list, List<Coordinate> optionList, List<Coordinate> planningList) {
        // The road is always drawn while working or at status 12; otherwise it depends on whether
        // the device reports V2.
        if (mPresenter.isWork(mPresenter.getCurStatus()) || mPresenter.getCurStatus() == 12) {
            mMapView.setNeedDrawRoad(true);
        } else {
            // When not working, only V2 devices draw the road
            if (!mPresenter.getMDevicePropertyBean().isV2()) {
                mMapView.setNeedDrawRoad(false);
            } else {
                mMapView.setNeedDrawRoad(true);
            }
        }
        // The road flag is set before the base drawMap runs, so that drawing uses it.
        super.drawMap(list, optionList, planningList);
    }

    @Override
    public void drawSavedMap(SaveMapBean bean) {
        // Parsing runs on an IO thread and the result is delivered on the main thread. Because of
        // mMapView.post, the whole chain starts only once the view's queued UI work has been
        // reached.
        mMapView.post(() -> Single.<MapDataBean>create(emitter -> {
                    MapDataBean mapDataBeanV2 = DataUtils.parseSaveMapDataX9(bean.getMapData());
                    emitter.onSuccess(mapDataBeanV2);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<MapDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(MapDataBean mapDataBeanV2) {
                        // If the parse result is null, the map view is left unchanged.
                        if (mapDataBeanV2 == null){
                            return;
                        }
                        mMapView.setMiniMap(true);
                        // Bounds are applied before the coordinates are drawn, so the points are
                        // laid out in the saved map's extent.
                        mMapView.updateSlam(mapDataBeanV2.getMinX(), mapDataBeanV2.getMaxX(), mapDataBeanV2.getMinY(), mapDataBeanV2.getMaxY());
                        mMapView.drawMap(mapDataBeanV2.getCoordinates(), bean.getMapId());
                        SaveMapDataInfoBean dataInfoBean = DataUtils.parseSaveMapInfo(bean.getMapDataInfo(), true);
                        // If the info cannot be parsed, only the grid is drawn, without the charge
                        // port or gates.
                        if (dataInfoBean != null) {
                            mMapView.drawChargePort(dataInfoBean.getChargePoint(), true, dataInfoBean.getChangeDirection());
                            mMapView.getmGateHelper().drawGate(dataInfoBean.getGates());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    @Override
    public void enterPlanningMode() {
        // When the presenter reports that the previous clean can be continued, the user chooses:
        // left starts a fresh planning clean, right continues. Otherwise planning mode is entered
        // straight away.
        if (mPresenter.needContinueClean()) {
            new UniversalDialog().setTitle(getString(R.string.choose_your_action))
                    .setHintTip(getString(R.string.continue_clean_title))
                    .exchangeBtnBg(true)
                    .setLeftText(getString(R.string.new_clean))
                    .setRightText(getString(R.string.continue_clean_btn))
                    .setOnLeftButtonClck(() -> {
                        mPresenter.setPropertiesWithParams(AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                    })
                    .setOnRightButtonClck(() -> {
                        mPresenter.setPropertiesWithParams(AliSkills.get().enterContinueMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                    })
                    .show(getSupportFragmentManager(), "choose_continue");
        } else {
            mPresenter.setPropertiesWithParams(AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        }
    }

    @Override
    public boolean needShowGuide() {
        // The guide is always requested for this device screen.
        return true;
    }

}
