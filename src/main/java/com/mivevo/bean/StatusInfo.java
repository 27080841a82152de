/*
 * Reads a robot status snapshot from a ByteBuffer as eleven consecutive ints, 44 bytes in all.
 * They cover the header id, history-map flag, working mode, battery, charge state, fault type and
 * code, clean preference, repeat clean, clean time and clean size. Only hasHistoryMap has a
 * getter; the other fields are package-private and otherwise appear only in toString.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;

public class StatusInfo {

    int mapHeadId;
    int hasHistoryMap;
    int workingMode;
    int batteryPercent;
    int chargeState;
    int faultType;
    int faultCode;
    int cleanPreference;
    int repeatClean;
    int cleanTime;
    int cleanSize;

    /**
     * The read order alone decides which int lands in which field, so it must match the incoming
     * layout. If fewer than 44 bytes remain, ByteBuffer throws BufferUnderflowException.
     */
    public StatusInfo(ByteBuffer datas) {
        mapHeadId =datas.getInt();
        hasHistoryMap =datas.getInt();
        workingMode  = datas.getInt();
        batteryPercent =datas.getInt();
        chargeState = datas.getInt();
        faultType = datas.getInt();
        faultCode = datas.getInt();
        cleanPreference = datas.getInt();
        repeatClean = datas.getInt();
        cleanTime = datas.getInt();
        cleanSize = datas.getInt();
    }

    public int getHasHistoryMap() {
        return hasHistoryMap;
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
