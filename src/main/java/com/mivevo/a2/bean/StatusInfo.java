/*
 * Decodes a robot status record made of eleven consecutive ints. No getters are exposed, so the
 * decoded values are reachable only through toString.
 */
package com.mivevo.a2.bean;

import java.nio.ByteBuffer;

/**
 * 机器人状态
 */
public class StatusInfo {
    int mapHeadId;
    int hasHistoryMap;
    int workingMode;
    int batteryPercent;//机器人当前电量
    int chargeState;
    int faultType;
    int faultCode;
    int cleanPreference;
    int repeatClean;
    int cleanTime;
    int cleanSize;

    /**
     * Reads 44 bytes (11 ints × 4 bytes) from the current position, in whatever byte order the
     * caller set on the buffer. The order of these reads defines the record layout: if two lines
     * were swapped, the values would be silently exchanged with no error.
     */
    public StatusInfo(ByteBuffer byteBuffer){
        mapHeadId  = byteBuffer.getInt();
        hasHistoryMap  = byteBuffer.getInt();
        workingMode = byteBuffer.getInt();
        batteryPercent = byteBuffer.getInt();
        chargeState = byteBuffer.getInt();
        faultType = byteBuffer.getInt();
        faultCode = byteBuffer.getInt();
        cleanPreference = byteBuffer.getInt();
        repeatClean = byteBuffer.getInt();
        cleanTime = byteBuffer.getInt();
        cleanSize = byteBuffer.getInt();
    }

    @Override
    public String toString() {
        return "StatusInfo{" +
                "mMapHeadId=" + mapHeadId +
                ", mHasHistoryMap=" + hasHistoryMap +
                ", mWorkingMode=" + workingMode +
                ", mBatteryPercent=" + batteryPercent +
                ", mChargeState=" + chargeState +
                ", mFaultType=" + faultType +
                ", mFaultCode=" + faultCode +
                ", mCleanPreference=" + cleanPreference +
                ", mRepeatClean=" + repeatClean +
                ", mCleanTime=" + cleanTime +
                ", mCleanSize=" + cleanSize +
                '}';
    }
}
