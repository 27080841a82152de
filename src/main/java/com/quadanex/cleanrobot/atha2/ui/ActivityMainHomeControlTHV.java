/*
 * Drives the robot's home control screen by turning button clicks and mode-list picks into calls
 * on the inherited mapPresenter and modeSelector, or into launches of other screens, and by
 * switching which layouts are visible when callbacks arrive. Screen state lives in the base-class
 * views: onProgressLegacy and onNotifyLegacy swap the control layout for the edit layout, and
 * onDataReceivedLegacy and onCodeReceivedLegacy swap it back. The warn button's label, set by
 * onNetChange, later decides in onClick whether a tap opens connection help or acts on the current
 * device status. A firmware upgrade request is queued at creation when deviceInfo is set.
 */
package com.quadanex.cleanrobot.atha2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.ui.base.BaseHomeActivityTHV;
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

public class ActivityMainHomeControlTHV extends BaseHomeActivityTHV {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without deviceInfo nothing is queued. Posting to errorNextImage defers the request until
        // the UI thread's queue reaches it, which is after onCreate returns.
        if (deviceInfo != null) {
            errorNextImage.post(this::requestRobotUpgrade);
        }
    }

    private void requestRobotUpgrade() {
        Robot.getMasterRequest().robotUpgrade(this, deviceInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 refreshes the panel; results with any other code are left to the
        // base class call above.
        if (requestCode == 2) {
            mapPresenter.refreshPanelLegacy();
        }
    }

    protected void startPlanListActivity() {
        startActivity(new Intent(mContext, ActivityPlanList.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.home_power_mode_layout:
                // The click is logged on the EventBus before the dialog opens; the clean, charge
                // and settings branches log the same way.
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击风力按钮"));
                modeSelector.showPowerDialog();
                break;
            case R.id.home_more_layout:
                modeSelector.showMoreDialog();
                break;
            case R.id.home_clean_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击清扫按钮"));
                mapPresenter.showDialogLegacy();
                break;
            case R.id.home_charge_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击回充"));
                mapPresenter.setPanelModeLegacy(0);
                break;
            case R.id.home_wall_image:
            case R.id.home_area_image:
                break;
            case R.id.home_area_edit_image:
                mapPresenter.onPanelStopLegacy(this);
                break;
            case R.id.home_spot_image:
                break;
            case R.id.home_save_layout:
                mapPresenter.clearPanelLegacy();
                break;
            case R.id.home_add_layout:
                mapPresenter.enablePanelLegacy();
                break;
            case R.id.home_plan_layout:
                mapPresenter.applyStatusLegacy(DeviceStatus.INTO_MAP_MANEGE, this);
                break;
            case R.id.home_setting_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入设置"));
                // The click is logged before this check, so a tap while the panel state is 1 still
                // leaves a log entry but opens no settings screen.
                if (mapPresenter.getPanelStateLegacy() == 1) return;
                Intent intent = new Intent(mContext, ActivityDeviceSetting.class);
                startActivity(intent);
                break;
            case R.id.home_warn_button:
                // The label equals home_warn_connect only after onNetChange has shown the
                // no-network warning. In that case the tap opens connection help and skips the
                // status handling below.
                if (TextUtils.equals(warnButton.getText().toString(), getString(R.string.home_warn_connect))){
                    Intent intentHelp = new Intent(this, ActivityConnectHelp.class);
                    startActivity(intentHelp);
                    return;
                }
                // Switching on a null enum throws NullPointerException, so this call must return a
                // non-null status.
                DeviceStatus workMode = mapPresenter.getDeviceStatusLegacy();
                switch (workMode) {
                    case ROBOT_WORK_MODE_GLOBAL_BROKEN:
                        // Global broken mode asks for confirmation first. Only OK reaches
                        // onStopTaskConfirmed, which makes the same reset call as the default
                        // branch; Cancel does nothing.
                        new RobotDialogBuilder(this)
                                .create().setTitle(getString(R.string.note))
                                .setMessage(getString(R.string.home_warn_sure_stop_task))
                                .setPositiveButton(getString(R.string.ok), this::onStopTaskConfirmed)
                                .setNegativeButton(getString(R.string.cancel), null).show();
                        break;
                    case ROBOT_WORK_MODE_DEVICE_BACK_CHARGE:
                        mapPresenter.setPanelModeLegacy(0);
                        break;
                    default:
                        mapPresenter.resetPanelLegacy();
                        break;
                }
                break;
            case R.id.home_map_location_image:
                mapPresenter.hidePanelLegacy();
                break;
            case R.id.home_error_layout:
                // -1 is sent when no tag was set. A set tag must be an Integer, or the unboxing
                // cast throws ClassCastException.
                int errorCode = -1;
                if (errorLayout.getTag() != null) errorCode = (int) errorLayout.getTag();
                Intent errorIntent = new Intent(mContext, ActivityError.class);
                errorIntent.putExtra("faultCode", errorCode);
                startActivity(errorIntent);
                break;
        }
    }

    private void onStopTaskConfirmed(View v) {
        mapPresenter.resetPanelLegacy();
    }

    @Override
    public void onPowerDialogVisible(boolean isShow) {
        if (isShow) {
            powerModeImage.setImageResource(R.drawable.home_adjust_select);
        } else {
            powerModeImage.setImageResource(R.drawable.home_adjust);
        }
    }

    // sweepMode is the index of the selected entry in the mode list
    @Override
    public void onModeSelected(int sweepMode, ModeInfo modeInfo) {
        // Each branch is independent, so one call runs for an index from 0 to 8, and any other
        // index is ignored.
        if (sweepMode == 0) mapPresenter.setPanelValueLegacy(610);
        if (sweepMode == 1) mapPresenter.onPanelCreateLegacy();
        if (sweepMode == 2) mapPresenter.syncPanelLegacy();
        if (sweepMode == 3) mapPresenter.dismissPanelLegacy(this);
        if (sweepMode == 4) mapPresenter.onPanelStopLegacy(this);
        if (sweepMode == 5) mapPresenter.finishPanelLegacy();
        if (sweepMode == 6) mapPresenter.resetStateLegacy();
        if (sweepMode == 7) startPlanListActivity();
        if (sweepMode == 8) startHistoryActivity();
    }

    @Override
    public void onLevelChanged(int cleanLevel, int mopLevel) {
        // Both levels are passed to the presenter unchanged, with no range check here.
        mapPresenter.setPanelRangeLegacy(cleanLevel, mopLevel);
    }

    @Override
    public void onSaveResult(boolean result, DeviceStatus status) {
        // On failure in area mode, three calls run in order: setFlagLegacy(4, false), then
        // setPanelValueLegacy(2), then setFlagLegacy(-1, false) from the second check. Wall mode
        // makes only the flag -1 call, and any other status does nothing.
        if (result) {
            mapPresenter.clearPanelLegacy();
        } else {
            if (status == DeviceStatus.AREA_MODE) {
                mapPresenter.setFlagLegacy(4, false);
                mapPresenter.setPanelValueLegacy(2);
            }
            if (status == DeviceStatus.AREA_MODE) {
                mapPresenter.setFlagLegacy(-1, false);
            }
            if (status == DeviceStatus.WALL_MODE) {
                mapPresenter.setFlagLegacy(-1, false);
            }
        }
    }

    @Override
    public void onUpgradePacketLegacy(DeviceUpgradeInfo upgradeInfo) {
        // Only newVersion 1 shows a dialog, and forceUpgrade 1 makes it forced. For example,
        // newVersion 1 with forceUpgrade 0 gives an optional prompt, while any other newVersion
        // shows nothing.
        if (upgradeInfo.getNewVersion() == 1) {
            boolean force = upgradeInfo.getForceUpgrade() == 1;
            modeSelector.showFirmwareUpgradeDialog(this, force);
        }
    }

    @Override
    public void onStoppedLegacy() {
        Intent intent = new Intent(mContext, ActivityManualControl.class);
        // Each call opens a new manual control screen with CONTROL_VIEW_EXTRA set to 4.
        intent.putExtra(ActivityManualControl.CONTROL_VIEW_EXTRA, 4);
        startActivity(intent);
    }

    @Override
    public void onDataReceivedLegacy(int code) {
        // The code argument is ignored. This undoes the edit view set up by onProgressLegacy and
        // onNotifyLegacy, exactly as onCodeReceivedLegacy does.
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
    }

    @Override
    public void setRoomVisibleLegacy(int visible, boolean isShow) {
        // Only isShow decides visibility; the visible argument is not read.
        if (isShow) {
            areaEditLayout.setVisibility(View.VISIBLE);
        } else {
            areaEditLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCodeReceivedLegacy(int code) {
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
    }

    @Override
    public void onNetChange(int netStatus) {
        // Status 0 fills the warn bar with the no-network message and sets the button label that
        // onClick checks. Any other status may clear the bar.
        if (netStatus == 0) {
            warnLayout.setVisibility(View.VISIBLE);
            warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            warnImage.setImageResource(R.drawable.icon_warn);
            warnImage.setVisibility(View.VISIBLE);
            warnTipText.setText(getString(R.string.fault_check_net_available));
            warnButton.setVisibility(View.VISIBLE);
            warnButton.setText(getString(R.string.home_warn_connect));
            warnButton.requestFocus();
        } else {
            // The bar is hidden only while it shows the network message, so a warning with any
            // other tip text stays visible.
            if (warnLayout.getVisibility() == View.VISIBLE
                    && TextUtils.equals(getString(R.string.fault_check_net_available), warnTipText.getText().toString())) {
                warnLayout.setVisibility(View.GONE);
                warnButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onProgressLegacy(int progress) {
        // Hides the wall, area-edit and control layouts and shows the edit layout. The steps match
        // onNotifyLegacy except for the area-edit title and the last drawRegionLegacy argument,
        // which is 2 here.
        wallLayout.setVisibility(View.GONE);
        areaEditLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        addImage.setImageResource(R.drawable.home_wall_add);
        titleText.setText(getString(R.string.home_title_area_edit));
        super.drawRegionLegacy(progress, 9, 2);
    }

    @Override
    public void onNotifyLegacy(int progress) {
        // Ends in the same layout state as onProgressLegacy, but with the wall-edit title and 3 as
        // the last drawRegionLegacy argument.
        areaEditLayout.setVisibility(View.GONE);
        wallLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        addImage.setImageResource(R.drawable.home_wall_add);
        titleText.setText(getString(R.string.home_title_wall_edit));
        super.drawRegionLegacy(progress, 9, 3);
    }
}
