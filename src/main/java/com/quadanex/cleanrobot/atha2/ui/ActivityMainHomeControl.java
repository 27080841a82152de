/*
 * Drives the home screen for one robot model by forwarding user input to the inherited
 * cleanController and modePresenter, and by turning their callbacks back into changes to the
 * inherited layouts. Clicks, menu picks and dialog confirmations go one way into the controller,
 * and callbacks such as onProgress, onNotify, onNetChange and onUpgradePacket come the other way
 * and switch which layout is visible. The editing flow shares state across several methods:
 * onProgress or onNotify shows the edit layout, onSaveResult either saves or resets the edit, and
 * onDataReceived or onCodeReceived brings the control layout back. onRoomPlan opens the plan
 * editor with request code 2, and onActivityResult refreshes the panel when that request code
 * returns.
 */
package com.quadanex.cleanrobot.atha2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.atha2.model.DeviceStatus;
import com.quadanex.cleanrobot.atha2.model.bean.GlobalMapData;
import com.quadanex.cleanrobot.atha2.ui.base.BaseHomeActivity;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityConnectHelp;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceSetting;
import com.quadanex.cleanrobot.ui.home.ActivityError;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.cleanrobot.bean.DeviceUpgradeInfo;
import com.mivevo.a2.bean.CleanPlanInfo;

import app.dialog.RobotDialogBuilder;

import org.greenrobot.eventbus.EventBus;

public class ActivityMainHomeControl extends BaseHomeActivity {

    /**
     * Each position from 0 to 7 runs exactly one action; the checks are separate ifs, but
     * positions differ so at most one runs, and any other position does nothing.
     */
    @Override
    public void onModeItemClick(int position, ModeInfo info) {
        if (position == 0) {
            cleanController.setPanelValue(610);
        }
        if (position == 1) {
            cleanController.onReset();
        }
        if (position == 2) {
            cleanController.syncPanel();
        }
        if (position == 3) {
            cleanController.dismissPanel(this);
        }
        if (position == 4) {
            cleanController.onPanelStop(this);
        }
        if (position == 5) {
            boolean enable = info.isEnable();
            // enable is the item's current state, so a disabled item asks whether to turn
            // twice-cleaning on and an enabled one asks whether to turn it off.
            String message = !enable ? getString(R.string.home_dialog_enable_clean_twice)
                    : getString(R.string.home_dialog_disable_clean_twice);
            new RobotDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(message)
                    .setPositiveButton(getString(R.string.ok), v1 -> setCleanTwice(enable, v1)).setNegativeButton(getString(R.string.cancel),null).show();
        }
        if (position == 6) {
            startPlanListActivity();
        }
        if (position == 7) {
            startHistoryActivity();
        }
    }

    /**
     * 切换二次清扫
     */
    private void setCleanTwice(boolean enable, View v) {
        // Sends the opposite of the current state on range type 3, the same channel onLevelChanged
        // uses: enable true sends 0 and then also stops cleaning, while enable false sends 1 and
        // leaves cleaning running.
        cleanController.setPanelRange(3, !enable ? 1 : 0);
        if (enable) {
            cleanController.stopCleaning();
        }
    }

    @Override
    public void onStopped() {
        // Opens the manual control screen with view extra 4 once the controller reports that the
        // device has stopped.
        Intent intent = new Intent(mContext, ActivityManualControl.class);
        intent.putExtra(ActivityManualControl.CONTROL_VIEW_EXTRA, 4);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The upgrade check runs only when the base class has a deviceInfo; posting it to a view
        // queues it on the UI thread, so it runs after onCreate returns instead of inside it.
        if (deviceInfo != null) {
            errorNextImage.post(() -> checkUpgrade());
        }
    }

    private void checkUpgrade() {
        Robot.getMasterRequest().robotUpgrade(this, deviceInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one onRoomPlan uses to open the plan editor, so only a return from
        // that editor reloads the panel.
        if (requestCode == 2) {
            // 编辑规划返回
            cleanController.refreshPanel();
        }
    }

    @Override
    public void onSaveResult(boolean save, DeviceStatus status) {
        // Saving commits the edit; cancelling undoes it only for AREA_MODE and WALL_MODE, and any
        // other status is ignored. Both cancel paths clear the flag, reset their own region type
        // with -1, and then refresh the statuses, in that order.
        if (save) {
            // 保存
            cleanController.saveEdit();
        } else {
            // 取消编辑
            if (status == DeviceStatus.AREA_MODE) {
                cleanController.setFlag(-1, false);
                cleanController.resetArea(-1);
                cleanController.updateStatuses();
            }
            if (status == DeviceStatus.WALL_MODE) {
                cleanController.setFlag(-1,  false);
                cleanController.resetWall(-1);
                cleanController.updateStatuses();
            }
        }
    }

    @Override
    public void setMapEditable(boolean editable) {
        // true maps to device index 1 and false to 0.
        if (editable) {
            cleanController.setDeviceIndex(1);
        } else {
            cleanController.setDeviceIndex(0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            this.onBackPressed();
        }else if (id == R.id.home_setting_image) {
            EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击进入设置"));
            // The click is logged before this check, so it is logged even when a panel state of 1
            // keeps the settings screen from opening.
            if (cleanController.getPanelState() == 1) {
                return;
            }
            startActivity(new Intent(mContext, ActivityDeviceSetting.class));
        }else if (id == R.id.home_power_mode_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击风力按钮"));
            modePresenter.showPowerDialog();
        }else if (id == R.id.home_more_layout) {
            modePresenter.showMoreDialog();
        }else if (id == R.id.home_charge_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击回充"));
            // Panel mode 0 is the same call the warn button makes when the device is returning to
            // charge.
            cleanController.setPanelMode(0);
        }else if (id == R.id.home_clean_layout) {
            EventBus.getDefault().post(new LogMessage("run_log_message","$$$$点击清扫按钮"));
            cleanController.startCleaning();
        }else if (id == R.id.home_plan_layout) {
            cleanController.applyStatus(DeviceStatus.INTO_MAP_MANEGE, this);
        }else if (id == R.id.home_wall_image) {
            cleanController.enablePanel();
        }else if (id == R.id.home_area_image) {
            cleanController.showDialog();
        }else if (id == R.id.home_area_edit_image) {
            cleanController.onPanelStop(this);
        }else if (id == R.id.home_spot_image) {
        }else if (id == R.id.home_save_layout) {
            // 保存编辑
            cleanController.saveEdit();
        }else if (id == R.id.home_add_layout) {
            cleanController.addEditRegion();
        }else if (id == R.id.home_warn_button) {
            // The button text tells which warning is showing: onNetChange sets it to the connect
            // string when the network is down, and in that case the connection help screen opens
            // and the device-status handling below is skipped.
            if (TextUtils.equals(warnButton.getText().toString(), getString(R.string.home_warn_connect))) {
                startActivity(new Intent(this, ActivityConnectHelp.class));
                return;
            }
            DeviceStatus status = cleanController.getDeviceStatus();
            // Back-to-charge repeats the charge command, a globally broken device first asks the
            // user to confirm ending the task, and every other status stops cleaning at once.
            switch (status) {
                case ROBOT_WORK_MODE_DEVICE_BACK_CHARGE:
                    cleanController.setPanelMode(0);
                    break;
                case ROBOT_WORK_MODE_GLOBAL_BROKEN:
                    // 确认是否结束当前任务
                    new RobotDialogBuilder(this).create().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_warn_sure_stop_task))
                            .setPositiveButton(getString(R.string.ok), v1 -> stopTask(v1)).setNegativeButton(getString(R.string.cancel),null).show();
                    break;
                default:
                    cleanController.stopCleaning();
                    break;
            }
        }else if (id == R.id.home_map_location_image) {
            cleanController.locateRobot();
        }else if (id == R.id.home_error_layout) {
            // Without a tag the error screen gets -1. A tag that is not an Integer would throw
            // ClassCastException at this unboxing cast.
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
        cleanController.stopCleaning();
    }

    @Override
    public void onNetChange(int netChange) {
        // 0 shows the network warning with a connect button. Any other value hides the banner only
        // when it is currently showing the network text, so other warnings sharing the banner stay
        // visible.
        if (netChange == 0) {
            warnLayout.setVisibility(View.VISIBLE);
            warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
            warnImage.setImageResource(R.drawable.icon_warn);
            warnImage.setVisibility(View.VISIBLE);
            warnText.setText(getString(R.string.fault_check_net_available));
            warnButton.setVisibility(View.VISIBLE);
            warnButton.setText(getString(R.string.home_warn_connect));
            warnButton.requestFocus();
        } else {
            if (warnLayout.getVisibility() == View.VISIBLE && TextUtils.equals(getString(R.string.fault_check_net_available), warnText.getText().toString())) {
                warnLayout.setVisibility(View.GONE);
                warnButton.setVisibility(View.GONE);
            }
        }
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
        cleanController.setPanelRange(type, level);
    }

    @Override
    public void onDataReceived(int type) {
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCodeReceived(int type) {
        controlLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
    }

    @Override
    public void setRoomEnabled(int type, boolean visible) {
        // The wall controls are hidden while the edit layout is visible, the clean mode is 13 and
        // the panel is in edit mode; otherwise they follow the visible argument.
        int modeType = cleanController.getPanelPresenter().getCleanMode();
        boolean state = cleanController.getPanelPresenter().isEdit();
        if (visible) {
            if (editLayout.getVisibility() == View.VISIBLE && modeType == 13 && state) {
                wallLayout.setVisibility(View.GONE);
            } else {
                wallLayout.setVisibility(View.VISIBLE);
            }
        } else {
            wallLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRoomSelected(int type, boolean visible) {
        if (visible) {
            areaEditLayout.setVisibility(View.VISIBLE);
        } else {
            areaEditLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRoomVisible(int type, boolean visible) {
        if (visible) {
            roomLayout.setVisibility(View.VISIBLE);
        } else {
            roomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes straight to setRoomVisible, so a flag callback only shows or hides the room layout.
     */
    @Override
    public void onFlagReceived(int type, boolean visible) {
        setRoomVisible(type, visible);
    }

    @Override
    public void setMapLocked(boolean drawWall) {
        if (drawWall) {
            mapManager.showConfirmDialog();
        } else {
            mapManager.dismissConfirmDialog();
        }
    }

    /**
     * Sets up the area editing screen; it differs from onNotify only in its title and in the last
     * drawRegion argument, 2 here against 3 for walls, with 9 passed in both.
     */
    @Override
    public void onProgress(int drawType) {
        wallLayout.setVisibility(View.GONE);
        areaEditLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        addImage.setImageResource(R.drawable.home_wall_add);
        titleText.setText(getString(R.string.home_title_area_edit));
        super.drawRegion(drawType, 9, 2);
    }

    @Override
    public void onNotify(int drawType) {
        areaEditLayout.setVisibility(View.GONE);
        wallLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        addImage.setImageResource(R.drawable.home_wall_add);
        titleText.setText(getString(R.string.home_title_wall_edit));
        super.drawRegion(drawType, 9, 3);
    }

    @Override
    public void onAreaSelected(int drawType, int x, int y) {
        cleanController.updateProgress(drawType, x, y);
    }

    // 打开清扫规划页面
    @Override
    public void onRoomPlan(String mapName, CleanPlanInfo.RoomCleanPlan plan, byte[] mapData) {
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        // The timeout tip is armed with 10000 and onLoaded is called right after, before the
        // editor activity is launched.
        showTimeoutTip(10000);
        // 把获取到的地图数据给编辑页面用
        SerializUtil.serializ(new GlobalMapData(mapData), getApplicationContext(), "globalMapEdit");
        onLoaded();
        startActivityForResult(intent, 2);
    }

    @Override
    public void onUpgradePacket(DeviceUpgradeInfo info) {
        // Only a new-version value of 1 shows a dialog, and a force value of 1 makes it a forced
        // upgrade; for example newVersion 1 with forceUpgrade 0 shows an optional upgrade.
        int newPacket = info.getNewVersion();
        if (newPacket == 1) {
            //有新版本
            boolean force = false;
            if (info.getForceUpgrade() == 1) {
                //强制升级
                force = true;
            }
            modePresenter.showUpgradeDialog(this, force);
        }
    }
}
