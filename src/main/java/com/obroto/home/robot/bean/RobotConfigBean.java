/*
 * Holds the parsed list of supported robot models and finds one by product key or by model name
 * with a linear scan. Each RobotBean has only getters, so its values come from the parsed config
 * alone. Two getters derive a value when the config leaves it out: the history map type is derived
 * from the live map type, and the settings model line falls back to the robot type.
 */
package com.obroto.home.robot.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app knows about each robot model it supports (the assets file robot_config.json): its
 * product key on the cloud, its model names, which map screen drives it ({@code mapType}), the
 * pictures and texts of its set-up guide and which settings it offers.
 */
public class RobotConfigBean {

    /**
     * Starts as an empty list, so a lookup on a config that lists no robots finds nothing instead
     * of failing.
     */
    private List<RobotBean> robots = new ArrayList<>();

    public List<RobotBean> getRobots() {
        return robots;
    }

    /** The model with this product key, or null. */
    public RobotBean getRobotBeanByPk(String productKey) {
        // A null key returns null at once, before equals would be called on it.
        if (productKey == null) {
            return null;
        }
        // Scans in file order and returns the first match, so if two models share a product key
        // only the earlier one is ever found; matching is case-sensitive.
        for (RobotBean bean : robots) {
            if (productKey.equals(bean.productKey)) {
                return bean;
            }
        }
        return null;
    }

    /** The model with this robot type (model name), or null. */
    public RobotBean getRobotBeanByRt(String robotType) {
        if (robotType == null) {
            return null;
        }
        // Same scan by model name: first match wins and case must match exactly.
        for (RobotBean bean : robots) {
            if (robotType.equals(bean.robotType)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * No setters, so each field keeps the value parsed from the config, or the Java default when
     * the key is absent.
     */
    public static class RobotBean {
        private String productKey;
        private String robotType;
        private String factoryType;
        private String faceImg;
        private String rechargeStand;
        private String openPowerImg;
        private String readyWifiImg;
        private String readyWifiImg1;
        private String prepareWifiTip;
        private String prepareWifiTip1;
        private String readyForWifiTip;
        /**
         * Chooses the live map screen; getHistoryMapType also derives the records map from it when
         * historyMapType is not set.
         */
        private int mapType;
        /**
         * 0, the default when the key is absent, means unset; getHistoryMapType then derives a
         * value from mapType.
         */
        private int historyMapType;
        private String settingRobot;
        private int waterLevelType;
        private int waterTank;
        /**
         * Every boolean flag from here on is false unless the config sets it to true.
         */
        private boolean isHaveMap;
        private boolean isHaveMapData;
        private boolean isLongPressControl;
        private boolean isOnlyRandomMode;
        private boolean isSupportPause;
        private boolean alongToPoint;
        private boolean newScheduleUi;
        private boolean newScheduleVersion;
        private boolean newSettingVoiceUi;
        private boolean newSuctionUi;
        private boolean planningToAlong;
        private boolean pointAlongToRecharge;
        private boolean pointToAlong;
        private boolean scheduleInDark;
        private boolean settingBrush;
        private boolean settingCarpet;
        private boolean settingMode;
        private boolean settingRecord;
        private boolean settingUpdate;
        private boolean settingVoice;
        private boolean showCarpetInVir;
        private boolean needDivide100;
        private boolean waitForOpenPower;

        /**
         * Compared with equals by getRobotBeanByPk, so it must match the cloud key exactly.
         */
        public String getProductKey() {
            return productKey;
        }

        /**
         * Also read by getHistoryMapType to single out A8s, and used by getSettingRobot when no
         * settingRobot is given.
         */
        public String getRobotType() {
            return robotType;
        }

        public String getFactoryType() {
            return factoryType;
        }

        public String getFaceImg() {
            return faceImg;
        }

        /** The drawable of the robot's charging stand (the robots without a map show it). */
        public String getRechargeStand() {
            return rechargeStand;
        }

        public String getOpenPowerImg() {
            return openPowerImg;
        }

        public String getReadyWifiImg() {
            return readyWifiImg;
        }

        public String getReadyWifiImg1() {
            return readyWifiImg1;
        }

        public String getPrepareWifiTip() {
            return prepareWifiTip;
        }

        public String getPrepareWifiTip1() {
            return prepareWifiTip1;
        }

        public String getReadyForWifiTip() {
            return readyForWifiTip;
        }

        /**
         * The raw configured value, 0 when absent; getHistoryMapType maps only 1 to 4 and gives 0
         * for anything else.
         */
        public int getMapType() {
            return mapType;
        }

        public int getWaterLevelType() {
            return waterLevelType;
        }

        public int getWaterTank() {
            return waterTank;
        }

        public boolean isIsHaveMap() {
            return isHaveMap;
        }

        public boolean isIsHaveMapData() {
            return isHaveMapData;
        }

        public boolean isIsLongPressControl() {
            return isLongPressControl;
        }

        public boolean isIsOnlyRandomMode() {
            return isOnlyRandomMode;
        }

        public boolean isIsSupportPause() {
            return isSupportPause;
        }

        public boolean isAlongToPoint() {
            return alongToPoint;
        }

        public boolean isNewScheduleUi() {
            return newScheduleUi;
        }

        public boolean isNewScheduleVersion() {
            return newScheduleVersion;
        }

        public boolean isNewSettingVoiceUi() {
            return newSettingVoiceUi;
        }

        public boolean isNewSuctionUi() {
            return newSuctionUi;
        }

        public boolean isPlanningToAlong() {
            return planningToAlong;
        }

        public boolean isPointAlongToRecharge() {
            return pointAlongToRecharge;
        }

        public boolean isPointToAlong() {
            return pointToAlong;
        }

        public boolean isScheduleInDark() {
            return scheduleInDark;
        }

        public boolean isSettingBrush() {
            return settingBrush;
        }

        public boolean isSettingCarpet() {
            return settingCarpet;
        }

        public boolean isSettingMode() {
            return settingMode;
        }

        public boolean isSettingRecord() {
            return settingRecord;
        }

        public boolean isSettingUpdate() {
            return settingUpdate;
        }

        public boolean isSettingVoice() {
            return settingVoice;
        }

        public boolean isShowCarpetInVir() {
            return showCarpetInVir;
        }

        public boolean isNeedDivide100() {
            return needDivide100;
        }

        public boolean isWaitForOpenPower() {
            return waitForOpenPower;
        }

        /**
         * How the robot's cleaning records draw their map: 1 X8, 2 X7, 3 X9, 4 X660 (A8s) or X801,
         * 5 W450. Unless the config says otherwise it follows the live map's type.
         */
        public int getHistoryMapType() {
            // Any nonzero value from the config is returned unchanged, whatever mapType says.
            if (historyMapType != 0) {
                return historyMapType;
            }
            switch (mapType) {
                case 1:
                    // Calling equals on the literal keeps a missing robotType from throwing; for
                    // example mapType 1 with robotType "A8s" and no historyMapType gives 4, and
                    // any other mapType 1 robot gives 1.
                    return "A8s".equals(robotType) ? 4 : 1;
                case 2:
                    return 4;
                case 3:
                    return 3;
                case 4:
                    return 5;
                default:
                    // An unknown mapType gives 0, the same value as an unset history map type.
                    return 0;
            }
        }

        /** The model line of the robot information page (the robot type unless the config names it). */
        public String getSettingRobot() {
            // Only null falls back to robotType; an empty settingRobot from the config is returned
            // as it is.
            return settingRobot != null ? settingRobot : robotType;
        }
    }
}
