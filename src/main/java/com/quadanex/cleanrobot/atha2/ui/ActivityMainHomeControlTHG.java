/*
 * Drives the home screen for another robot model, sending user input to the inherited
 * devicePresenter, whose calls all end in Max, and to modeController, and applying their callbacks
 * to the inherited layouts. Menu picks, button clicks and confirmations go into the presenter, and
 * callbacks such as onProgressMax, onNotifyMax, onNetChange and onUpgradePacketMax change which
 * layouts are visible. Editing follows the same cycle as the other home screen: the edit layout is
 * shown, onSaveResult saves or cancels, and a data or code callback brings the control layout
 * back. onActivityResult refreshes the panel only for request code 2.
 */
package com.quadanex.cleanrobot.atha2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.ui.base.BaseHomeActivityTHG;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.ui.home.ActivityConnectHelp;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.ui.home.ActivityError;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.cleanrobot.bean.DeviceUpgradeInfo;

import app.dialog.RobotDialogBuilder;

import org.greenrobot.eventbus.EventBus;

public class ActivityMainHomeControlTHG extends BaseHomeActivityTHG {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The upgrade check runs only when deviceInfo is present, and posting it to a view runs it
        // on the UI thread after onCreate returns.
        if (deviceInfo != null) {
            errorNextImage.post(() -> checkUpgrade());
        }
    }

    private void checkUpgrade() {
        Robot.getMasterRequest().robotUpgrade(this, deviceInfo);
    }

    /**
     * This menu has ten positions, 0 to 9, where the other home screen has eight; plan list and
     * history sit at 8 and 9 here, and other positions do nothing.
     */
    @Override
    public void onModeSelected(int position, ModeInfo info) {
        if (position == 0) {
            devicePresenter.setPanelValueMax(610);
        }
        if (position == 1) {
            devicePresenter.onPanelCreateMax();
        }
        if (position == 2) {
            devicePresenter.stopAllMax();
        }
        if (position == 3) {
            devicePresenter.syncPanelMax();
        }
        if (position == 4) {
            devicePresenter.onPanelStartMax();
        }
        if (position == 5) {
            devicePresenter.dismissPanelMax(this);
        }
        if (position == 6) {
            devicePresenter.resetStateMax();
        }
        if (position == 7) {
            devicePresenter.finishPanelMax();
        }
        if (position == 8) {
            startPlanListActivity();
        }
        if (position == 9) {
            startHistoryActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 2 reloads the panel; the plan list below is started
        // without a request code, so its return does not reach this branch.
        if (requestCode == 2) {
            // 编辑规划返回
            devicePresenter.refreshPanelMax();
        }
    }

    /**
     * Opens the manual control screen with view extra 4, as the other home screen does when it is
     * told the device stopped.
     */
    @Override
    public void onStoppedMax() {
        Intent intent = new Intent(mContext, ActivityManualControl.class);
        intent.putExtra(ActivityManualControl.CONTROL_VIEW_EXTRA, 4);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            this.onBackPressed();
        }else if (id == R.id.home_setting_image) {
            EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击进入设置"));
            // The click is logged even when a panel state of 1 stops the settings screen from
            // opening.
            if (devicePresenter.getPanelStateMax() == 1) {
                return;
            }
            startActivity(new Intent(mContext, ActivityDeviceSetting.class));
        }else if (id == R.id.home_power_mode_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击风力按钮"));
            modeController.showPowerDialog();
        }else if (id == R.id.home_more_layout) {
            modeController.showMoreDialog();
        }else if (id == R.id.home_charge_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击回充"));
            devicePresenter.setPanelModeMax(0);
        }else if (id == R.id.home_clean_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击清扫按钮"));
            // Here the clean button opens a dialog instead of starting cleaning directly.
            devicePresenter.showDialogMax();
        }else if (id == R.id.home_plan_layout) {
            devicePresenter.applyStatusMax(DeviceStatus.INTO_MAP_MANEGE, this);
        } else if (id == R.id.home_wall_image) {

        } else if (id == R.id.home_area_image) {

        }else if (id == R.id.home_area_edit_image) {
            devicePresenter.dismissPanelMax(this);
        }else if (id == R.id.home_spot_image) {
        }else if (id == R.id.home_save_layout) {
            // 保存编辑
            devicePresenter.clearPanelMax();
        }else if (id == R.id.home_add_layout) {
            devicePresenter.enablePanelMax();
        }else if (id == R.id.home_warn_button) {
            // When the button shows the connect text set by onNetChange, it opens connection help
            // and skips the device-status handling.
            if (TextUtils.equals(warnButton.getText().toString(), getString(R.string.home_warn_connect))) {
                startActivity(new Intent(this, ActivityConnectHelp.class));
                return;
            }
            DeviceStatus status = devicePresenter.getDeviceStatusMax();
            // Back-to-charge repeats the charge command and a globally broken device asks for
            // confirmation first. Every other status calls resetPanelMax right away, the same call
            // stopTask makes after confirmation.
            switch (status) {
                case ROBOT_WORK_MODE_DEVICE_BACK_CHARGE:
                    devicePresenter.setPanelModeMax(0);
                    break;
                case ROBOT_WORK_MODE_GLOBAL_BROKEN:
                    // 确认是否结束当前任务
                    new RobotDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_warn_sure_stop_task))
                            .setPositiveButton(getString(R.string.ok), v1 -> stopTask(v1)).setNegativeButton(getString(R.string.cancel),null).show();
                    break;
                default:
                    devicePresenter.resetPanelMax();
                    break;
            }
        }else if (id == R.id.home_map_location_image) {
            devicePresenter.hidePanelMax();
        }else if (id == R.id.home_error_layout) {
            // Defaults to -1 when the error layout has no tag; a tag that is not an Integer throws
            // at the cast.
            Object tag = errorLayout.getTag();
            int faultCode = -1;
            if (tag != null) {
                faultCode = (int) tag;
            }
            Intent intent = new Intent(mContext, ActivityError.class);
            intent.putExtra("faultCode", faultCode);
            startActivity(intent);
        }
    }

    /**
     * 点击停止任务
     */
    private void stopTask(View v) {
        devicePresenter.resetPanelMax();
    }

    @Override
    public void onPowerDialogVisible(boolean showing) {
        if (showing) {
            powerModeImage.setImageResource(R.drawable.home_adjust_select);
        } else {
            powerModeImage.setImageResource(R.drawable.home_adjust);
        }
    }

    @Override
    public void onLevelChanged(int type, int level) {
        devicePresenter.setPanelRangeMax(type, level);
    }

    @Override
    public void onDataReceivedMax(int type) {
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCodeReceivedMax(int type) {
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
    }

    @Override
    public void setRoomVisibleMax(int type, boolean visible) {
        // Controls the area edit layout, matching setRoomSelected on the other home screen rather
        // than its setRoomVisible.
        if (visible) {
            areaEditLayout.setVisibility(View.VISIBLE);
        } else {
            areaEditLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the area edit layout and draws with mode 2, while onNotifyMax draws walls with 3; both
     * pass 9 as the middle argument.
     */
    @Override
    public void onProgressMax(int drawType) {
        wallLayout.setVisibility(View.GONE);
        areaEditLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        addImage.setImageResource(R.drawable.home_wall_add);
        titleText.setText(getString(R.string.home_title_area_edit));
        super.drawRegionMax(drawType, 9, 2);
    }

    @Override
    public void onNotifyMax(int drawType) {
        areaEditLayout.setVisibility(View.GONE);
        wallLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        addImage.setImageResource(R.drawable.home_wall_add);
        titleText.setText(getString(R.string.home_title_wall_edit));
        super.drawRegionMax(drawType, 9, 3);
    }

    @Override
    public void onSaveResult(boolean save, DeviceStatus status) {
        // Cancelling in AREA_MODE runs both AREA_MODE blocks in order: flag 4 off, panel value 2,
        // then flag -1 off, so -1 is the last flag sent. WALL_MODE only clears flag -1, and other
        // statuses do nothing.
        if (save) {
            // 保存
            devicePresenter.clearPanelMax();
        } else {
            // 取消编辑
            if (status == DeviceStatus.AREA_MODE) {
                devicePresenter.setFlagMax(4, false);
                devicePresenter.setPanelValueMax(2);
            }
            if (status == DeviceStatus.AREA_MODE) {
                devicePresenter.setFlagMax(-1, false);
            }
            if (status == DeviceStatus.WALL_MODE) {
                devicePresenter.setFlagMax(-1, false);
            }
        }
    }

    @Override
    public void onNetChange(int netChange) {
        // 0 shows the network warning. Any other value hides the banner only when warnTipText
        // still holds the network message, so other warnings stay visible.
        if (netChange == 0) {
            warnLayout.setVisibility(View.VISIBLE);
            warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            warnImage.setImageResource(R.drawable.icon_warn);
            warnImage.setVisibility(View.VISIBLE);
            warnTipText.setText(getString(R.string.fault_check_net_available));
            warnButton.setVisibility(View.VISIBLE);
            warnButton.setText(getString(R.string.home_warn_connect));
            warnButton.requestFocus();
        } else {
            if (warnLayout.getVisibility() == View.VISIBLE && TextUtils.equals(getString(R.string.fault_check_net_available), warnTipText.getText().toString())) {
                warnLayout.setVisibility(View.GONE);
                warnButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUpgradePacketMax(DeviceUpgradeInfo info) {
        // A dialog appears only when the new-version value is 1, and it is forced only when the
        // force value is also 1.
        int newPacket = info.getNewVersion();
        if (newPacket == 1) {
            //有新版本
            boolean force = false;
            if (info.getForceUpgrade() == 1) {
                //强制升级
                force = true;
            }
            modeController.showFirmwareUpgradeDialog(this, force);
        }
    }

    /**
     * Uses startActivity instead of startActivityForResult, so closing the plan list does not
     * trigger the request-code 2 refresh in onActivityResult.
     */
    protected void startPlanListActivity() {
        startActivity(new Intent(mContext, ActivityPlanList.class));
    }
}
