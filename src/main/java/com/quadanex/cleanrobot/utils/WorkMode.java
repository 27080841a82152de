package com.quadanex.cleanrobot.utils;

import com.quadanex.cleanrobot.atha2.model.WorkModeTable;

/**
 * What a robot's raw work-mode code means, grouped the way the home screens show it
 * (refreshWorkMode): idle codes offer "start", cleaning codes offer "pause", paused codes offer
 * "continue", returning codes light the dock button; codes of WorkModeTable's error group are
 * faults.
 */
public enum WorkMode {
    DEFAULT,
    IDLE,
    CLEANING,
    PAUSE,
    RECHARGING,
    BROKEN;

    private static final int[] IDLE_CODES = {0, 2, 14, 35};
    private static final int[] CLEANING_CODES = {1, 6, 7, 25, 30, 36};
    private static final int[] PAUSE_CODES = {4, 11, 20, 27, 28, 31, 33};
    private static final int[] RECHARGING_CODES = {5, 10, 12, 21, 26, 32};

    public static WorkMode valueOf(int code) {
        if (WorkModeTable.inArray(IDLE_CODES, code)) {
            return IDLE;
        }
        if (WorkModeTable.inArray(CLEANING_CODES, code)) {
            return CLEANING;
        }
        if (WorkModeTable.inArray(PAUSE_CODES, code)) {
            return PAUSE;
        }
        if (WorkModeTable.inArray(RECHARGING_CODES, code)) {
            return RECHARGING;
        }
        if (WorkModeTable.inArray(WorkModeTable.errorModes, code)) {
            return BROKEN;
        }
        return DEFAULT;
    }

    public boolean isIdle() {
        return this == IDLE;
    }

    public boolean isCleaning() {
        return this == CLEANING;
    }

    public boolean isPause() {
        return this == PAUSE;
    }

    public boolean isRecharging() {
        return this == RECHARGING;
    }

    public boolean isBroken() {
        return this == BROKEN;
    }

    /** Whether an earlier raw work-mode code was an idle one. */
    public boolean lastWorkIsIdle(int lastCode) {
        return valueOf(lastCode).isIdle();
    }

    /** Whether an earlier raw work-mode code was a returning one. */
    public boolean lastWorkIsRecharging(int lastCode) {
        return valueOf(lastCode).isRecharging();
    }
}
