/*
 * Drives the X1000 map screen on top of BaseMapX1000Activity, with MapX1000Presenter supplying
 * device status and map data. The presenter is attached before the base attach step, and the other
 * overrides read its current status code to pick visibility, bottom mode and whether the cleaning
 * road is drawn. A seek bar writes a sound direction property to the device when dragging ends. A
 * lazily built popup offers the newly built map. enterPlanningMode sends a planning or random-mode
 * command directly when a saved map is selected, and otherwise first asks the user through a
 * dialog.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.fragment.UniversalDialog;
import com.obroto.home.robot.presenter.BaseMapPresenterX1000;
import com.obroto.home.robot.presenter.MapX1000Presenter;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.Utils;

import java.util.List;

public class MapActivity_X1000 extends BaseMapX1000Activity  {

    private PopupWindow newMapPop;

    /**
     * Popup size in pixels, computed once when the popup is built and reused at each show to
     * center it under rl_top.
     */
    private int width;

    private int height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void attachPresenter() {
        // The presenter is created and given this view before super.attachPresenter, so the base
        // step runs with mPresenter already set.
        mPresenter = new MapX1000Presenter();
        mPresenter.attachView(this);
        super.attachPresenter();
    }

    @Override
    public void initView() {
        super.initView();
        sk_angle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; nothing is sent to the device until the finger
                // is lifted.
                tv_angle.setText(progress + "°");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends one property write per drag instead of one per progress step. For example,
                // releasing at 90 sends {"SoundLocate":{"SoundDir":90}}.
                JSONObject params = new JSONObject();
                JSONObject paramDetail = new JSONObject();
                paramDetail.put("SoundDir", seekBar.getProgress());
                params.put("SoundLocate", paramDetail);
                showLoadingDialog();
                // The loading dialog is hidden once the callback reports; a failed write also
                // shows the failure toast.
                IlifeAli.getInstance().setProperties(params, success -> {
                    hideLoadingDialog();
                    if (!success) {
                        // Only a failed write shows a message; a successful one just closes the
                        // loading dialog.
                        ToastUtils.showSettingSuccess(false);
                    }
                });
            }
        });
    }


    @Override
    public void showRemoteView() {
        showBottomView();
    }

    @Override
    public void showNewMapDialog() {
        // The popup and its listeners are built only on the first call and reused afterwards.
        if (newMapPop == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_new_map, null);
            width = Utils.dip2px(this, 244);
            height = Utils.dip2px(this, 32);
            // Passing false as the focusable argument keeps key and touch focus with the activity
            // while the popup is open.
            newMapPop = new PopupWindow(view, width, height, false);
            view.findViewById(R.id.tv_check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When getAppRemind() is 0 the popup closes and the map selection screen
                    // opens; any other value only shows the loading dialog.
                    if (mPresenter.getAppRemind() == 0) {
                        newMapPop.dismiss();
                        Intent intent = new Intent(MapActivity_X1000.this, SelectSaveMapActivity_x9.class);
                        startActivity(intent);
                    } else {
                        showLoadingDialog();
                    }
                }
            });
            newMapPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores tv_status, which is hidden while the popup is shown.
                    tv_status.setVisibility(View.VISIBLE);
                }
            });
        }
        // Guards against showing the same popup twice. The x offset centers it: with rl_top 1080
        // px wide and width 732 px (244 dp at density 3), the offset is (1080 - 732) / 2 = 174.
        if (!newMapPop.isShowing()) {
            newMapPop.showAsDropDown(rl_top, (rl_top.getWidth() - width) / 2, Utils.dip2px(this, 100));
            tv_status.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideNewMapDialog() {
        if (newMapPop != null && newMapPop.isShowing()) {
            newMapPop.dismiss();
        }
    }


    @Override
    public void updateStartStatue(boolean started, String name) {
        if (started && mPresenter.getCurStatus() == 8) {
            tv_control_x9.setVisibility(View.VISIBLE);
        } else {
            tv_control_x9.setVisibility(View.VISIBLE);
        }
        tv_start.setText(name);
        iv_map_start.setSelected(started);
        image_center.setSelected(started);
    }

    @Override
    public void updateRecharge(boolean started) {
        // The remote control layout is hidden on every recharge update, whether started is true or
        // false.
        layout_remote_control.setVisibility(View.GONE);
        tv_bottom_recharge.setSelected(started);
    }

    @Override
    public void setCurrentBottom() {
        int status = mPresenter.getCurStatus();
        // Status codes 10 and 27 select bottom mode 2; every other status selects mode 1.
        if (status == 10 || status == 27) {
            USE_MODE = 2;
        } else {
            USE_MODE = 1;
        }
    }

    @Override
    public void drawMap(List<Coordinate> coordinateList, List<Coordinate> consPoltList, List<Coordinate> barrierPoltList) {
        // The map view and the renderer get the same flag, so both draw or both skip the road,
        // before the base class draws the lists.
        if (mPresenter.isWork(mPresenter.getCurStatus()) || mPresenter.getCurStatus() == 12) {
            mMapView.setNeedDrawRoad(true);
            renderer.setNeedDrawRoad(true);
        } else {
            mMapView.setNeedDrawRoad(false);
            renderer.setNeedDrawRoad(false);
        }
        super.drawMap(coordinateList, consPoltList, barrierPoltList);
    }

    @Override
    public void enterPlanningMode() {
        // Status 12 skips the saved-map check and sends the random or planning command at once.
        if (mPresenter.getCurStatus() == 12) {
            mPresenter.setPropertiesWithParams(mPresenter.isRandomMode() ? AliSkills.get().enterRandomMode(IlifeAli.getInstance().getWorkingDevice().getIotId()) : AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
            return;
        }

        long selectedMapId = mPresenter.getMDevicePropertyBean().getSelectedMapId();
        // true when the selected map is among the saved maps
        boolean flag = false;
        // A selected id of 0 counts as no selection, so the loop is skipped and flag stays false.
        if (selectedMapId != 0) {
            for (Integer id : DataUtils.decodeSaveMapId(mPresenter.getMDevicePropertyBean().getSaveMapId())) {
                // id is unboxed and widened to long, so this compares the numeric values, not
                // object references.
                if (id == selectedMapId) {
                    flag = true;
                    break;
                }
            }
        }

        // With no saved map selected, the dialog's left button starts planning mode. The right
        // button starts explore-and-planning only in status 9 or 16, and otherwise shows the toast
        // asking to put the robot on its charging dock.
        if (selectedMapId == 0 || !flag) {
            UniversalDialog universalDialog = new UniversalDialog();
            universalDialog.setTitle(Utils.getString(R.string.dialog_explore_title))
                    .setHintTip(Utils.getString(R.string.dialog_explore_hint)).exchangeBtnBg(true).setLeftText(Utils.getString(R.string.guide_start))
                    .setRightText(Utils.getString(R.string.dialog_explore_right)).setOnLeftButtonClck(() -> {
                mPresenter.setPropertiesWithParams(AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
            })
                    .setOnRightButtonClck(() -> {
                        if (mPresenter.getCurStatus() == 9 || mPresenter.getCurStatus() == 16) {
                            mPresenter.setPropertiesWithParams(AliSkills.get().enterExploreAndPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
                        } else {
                            ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.toast_ensure_robot_on_charging_dock));
                        }
                    })
                    .show(getSupportFragmentManager(), "choose_action");
        } else {
            mPresenter.setPropertiesWithParams(mPresenter.isRandomMode() ? AliSkills.get().enterRandomMode(IlifeAli.getInstance().getWorkingDevice().getIotId()) : AliSkills.get().enterPlanningMode(IlifeAli.getInstance().getWorkingDevice().getIotId()));
        }
    }

    @Override
    public void updateControl(boolean control) {
        // The control flag sets the selection state of tv_p2p, the image of image_control_back and
        // whether the angle row is visible.
        tv_p2p.setSelected(control);
        if (control) {
            image_control_back.setImageResource(R.drawable.map_aty_back_bg);
            ll_angle.setVisibility(View.VISIBLE);
        } else {
            image_control_back.setImageResource(R.drawable.btn_control_max_bottom_default);
            ll_angle.setVisibility(View.GONE);
        }

    }

    @Override
    public void showFailed(int errorCode, String errorMessage) {
        // A null or empty message shows nothing, and errorCode is never displayed.
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showToast(errorMessage);
        }
    }


    @Override
    public boolean needShowGuide() {
        return true;
    }
}
