/*
 * Tests a robot's reported work mode, fault code and charge status against the mode groups in
 * WorkModeTable, and keeps two delayed-message checks on a WeakHandler. updateModeMessage and
 * updateChargeMessage either report a reached mode through ModeCallback and clear pending messages
 * (what 4 or 13), or queue one more delayed message of that kind. updateChargeMessage reuses
 * isReturnEligible as its test. No state is held between calls.
 */
package com.quadanex.cleanrobot.atha2.model;

import android.os.Message;

import app.util2.RobotMapApi;
import com.quadanex.cleanrobot.atha2.model.bean.DeviceCurrentStatus;
import com.quadanex.cleanrobot.utils.WeakHandler;

class CleaningStatusChecker {

    /**
     * True only for modes that are in knownModes and also in the spot, edge or zigzag group. With
     * the current tables that leaves 0, 29 and 40, so mode 1 (a spot mode that is not known) gives
     * false.
     */
    boolean isActivelyCleaning(DeviceCurrentStatus status) {
        if (status == null) {
            return false;
        }

        int workMode = status.getWorkMode();
        boolean isSpotCleaning = WorkModeTable.inArray(WorkModeTable.spotModes, workMode);
        boolean isEdgeCleaning = WorkModeTable.inArray(WorkModeTable.edgeModes, workMode);
        boolean isZigzagCleaning = WorkModeTable.inArray(WorkModeTable.zigzagModes, workMode);

        return WorkModeTable.isKnownMode(workMode) && (isSpotCleaning || isZigzagCleaning || isEdgeCleaning);
    }

    boolean canStartCleaning(DeviceCurrentStatus status, RobotMapApi mapApi) {
        if (status == null) {
            return false;
        }
        int workMode = status.getWorkMode();
        int cleanMode = mapApi.getCleanMode();
        boolean charging = status.getChargeStatus() == 1;
        boolean inAreaCleaning = WorkModeTable.inArray(WorkModeTable.autoModes, workMode);
        boolean inDocking = WorkModeTable.inArray(WorkModeTable.dockingModes, workMode);
        boolean lowPower = status.getFaultCode() == 2108;
        boolean lostPower = status.getFaultCode() == 2110;
        boolean remoteControl = WorkModeTable.inArray(WorkModeTable.randomModes, workMode);
        boolean modeKnown = WorkModeTable.isKnownMode(workMode);

        // Runs before the area test, so of the area modes {30, 31, 32, 33, 35} only 30, 31 and 33
        // can pass: 35 is a known mode and 32 is in dockingModes.
        if (modeKnown) {
            return false;
        }

        if (inAreaCleaning && !inDocking && !lowPower && !lostPower && !charging) {
            return true;
        }

        return false;
    }

    boolean isReturnEligible(DeviceCurrentStatus status, RobotMapApi mapApi) {
        if (status == null) {
            return false;
        }

        int workMode = status.getWorkMode();
        // mapApi is dereferenced whenever status is non-null, so it must not be null.
        int cleanMode = mapApi.getCleanMode();
        boolean charging = status.getChargeStatus() == 1;

        boolean inSpotCleaning = WorkModeTable.inArray(WorkModeTable.spotModes, workMode);
        boolean inEdgeCleaning = WorkModeTable.inArray(WorkModeTable.edgeModes, workMode);
        boolean inZigzagCleaning = WorkModeTable.inArray(WorkModeTable.zigzagModes, workMode);
        boolean inRandomCleaning = WorkModeTable.inArray(WorkModeTable.randomModes, workMode);
        boolean inAreaCleaning = WorkModeTable.inArray(WorkModeTable.autoModes, workMode);

        boolean cleaning = inSpotCleaning || inEdgeCleaning || inZigzagCleaning || inRandomCleaning || inAreaCleaning;
        boolean inDocking = WorkModeTable.inArray(WorkModeTable.dockingModes, workMode);

        boolean simpleMode = WorkModeTable.inArray(WorkModeTable.subsetModes, cleanMode);

        boolean lowPower = status.getFaultCode() == 2108;
        boolean lostPower = status.getFaultCode() == 2110;
        boolean remoteControl = WorkModeTable.inArray(WorkModeTable.randomModes, workMode);
        boolean knownMode = WorkModeTable.isKnownMode(workMode);

        // Example: work mode 50 with clean mode 16, fault 0 and charge 0 passes through
        // simpleMode. Work mode 10 fails even though it is a spot mode, because 10 is also in
        // dockingModes.
        if ((cleaning || simpleMode) && !inDocking && !lowPower && !lostPower && !charging) {
            return true;
        }

        return false;
    }

    /**
     * Acts only while currentMode is 4. Target 31, or target 35 while cleaning is true, fires the
     * callback and clears queued what-4 messages. Any other target queues another one after
     * duration ms, without checking whether one is already queued.
     */
    void updateModeMessage(WeakHandler handler, int targetMode, int currentMode, boolean cleaning,
                           int duration, ModeCallback callback) {
        if (currentMode == 4) {
            if (WorkModeTable.autoModes[1] == targetMode || (WorkModeTable.autoModes[4] == targetMode && cleaning)) {
                if (callback != null) {
                    callback.onModeChanged(targetMode);
                }
                if (handler.hasMessages(4)) {
                    handler.removeMessages(4);
                }
            } else {
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessageDelayed(msg, duration);
            }
        } else {
            if (handler.hasMessages(4)) {
                handler.removeMessages(4);
            }
        }
    }

    /**
     * A null status makes isReturnEligible false, so the re-queue branch runs and getWorkMode is
     * never called on null.
     */
    void updateChargeMessage(WeakHandler handler, DeviceCurrentStatus status, RobotMapApi mapApi,
                             boolean active, int duration, ModeCallback callback) {
        int cleanMode = mapApi.getCleanMode();
        if (cleanMode == 13) {
            if (isReturnEligible(status, mapApi) && active) {
                if (callback != null) {
                    callback.onModeChanged(status.getWorkMode());
                }
                if (handler.hasMessages(13)) {
                    handler.removeMessages(13);
                }
            } else {
                Message msg = new Message();
                msg.what = 13;
                handler.sendMessageDelayed(msg, duration);
            }
        } else {
            if (handler.hasMessages(13)) {
                handler.removeMessages(13);
            }
        }
    }

    /**
     * Example: mode 26 (dockingModes[2]) with key 16 gives true, while the same mode with key 11
     * gives false.
     */
    boolean isCompatibleMode(int mode, int key) {
        boolean inTargetList = mode == WorkModeTable.startModes[1]
                || mode == WorkModeTable.startModes[2]
                || mode == WorkModeTable.dockingModes[0]
                || mode == WorkModeTable.dockingModes[1]
                || mode == WorkModeTable.dockingModes[2]
                || WorkModeTable.inArray(WorkModeTable.randomModes, mode)
                || WorkModeTable.inArray(WorkModeTable.autoModes, mode);

        return inTargetList && (key == 10 || key == 16 || key == 17);
    }

    /**
     * The callback argument may be null, in which case only the message queue is updated.
     */
    public interface ModeCallback {
        void onModeChanged(int mode);
    }
}
