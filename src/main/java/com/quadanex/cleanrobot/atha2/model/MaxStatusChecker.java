/*
 * Applies the mode and pending checks to status objects of type DeviceCurrentStatusMax, using the
 * same WeakHandler pattern. A satisfied check reports through ValueCallback and clears queued
 * messages (what 9 or 5), and an unsatisfied one queues another delayed message of that kind.
 * isMaxModeReady stands apart from these and also reads the map's edit-area count.
 */
package com.quadanex.cleanrobot.atha2.model;

import android.os.Message;

import app.util2.RobotMapApi;
import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatusMax;
import com.quadanex.cleanrobot.utils.WeakHandler;

class MaxStatusChecker {

    /**
     * True only for work mode 31 or 35 while mapManager.getEditAreaCount(false) is zero or less.
     * mapManager is touched only for area-group modes, so for other modes a null mapManager causes
     * no error.
     */
    boolean isMaxModeReady(DeviceCurrentStatusMax status, RobotMapApi mapManager) {
        if (status == null) {
            return false;
        }

        boolean isReady = false;
        int workMode = status.getWorkMode();
        if (WorkModeTable.inArray(WorkModeTable.autoModes, workMode)) {
            boolean inComputedMode = WorkModeTable.autoModes[1] == workMode || WorkModeTable.autoModes[4] == workMode;
            boolean hasNonEditAreaList = mapManager.getEditAreaCount(false) <= 0;

            if (inComputedMode && hasNonEditAreaList) {
                isReady = true;
            }
        }

        return isReady;
    }

    /**
     * Succeeds when pendingMode is in pendingModes {4, 37, 27, 9, 31, 24, 62, 51} and active is
     * true. For example, 62 with active false queues another what-9 message.
     */
    void updateMaxPendingMessage(WeakHandler handler, int pendingMode, int currentMode,
                                 boolean active, int duration, ValueCallback callback) {
        if (currentMode == 9) {
            if (WorkModeTable.inArray(WorkModeTable.pendingModes, pendingMode) && active) {
                if (callback != null) {
                    callback.onValueChanged(pendingMode);
                }
                if (handler.hasMessages(9)) {
                    handler.removeMessages(9);
                }
            } else {
                Message msg = new Message();
                msg.what = 9;
                handler.sendMessageDelayed(msg, duration);
            }
        } else {
            if (handler.hasMessages(9)) {
                handler.removeMessages(9);
            }
        }
    }

    /**
     * Follows the same rule as updateModeMessage in CleaningStatusChecker, but keyed on
     * currentMode 5 and message what 5.
     */
    void updateMaxModeMessage(WeakHandler handler, int targetMode, int currentMode,
                              boolean active, int duration, ValueCallback callback) {
        if (currentMode == 5) {
            if (WorkModeTable.autoModes[1] == targetMode || (WorkModeTable.autoModes[4] == targetMode && active)) {
                if (callback != null) {
                    callback.onValueChanged(targetMode);
                }
                if (handler.hasMessages(5)) {
                    handler.removeMessages(5);
                }
            } else {
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessageDelayed(msg, duration);
            }
        } else {
            if (handler.hasMessages(5)) {
                handler.removeMessages(5);
            }
        }
    }

    public interface ValueCallback {
        void onValueChanged(int mode);
    }
}
