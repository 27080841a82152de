package com.aliyun.iot.aep.sdk.bean;

/**
 * One real-time map packet of the X9 robots ("RealMapData"): the same packet as the X802's.
 */
public class RealTimeMapBeanX9 extends RealTimeMapBeanX802 {

    /** The first chunk (the whole map data when the packet is not split). */
    public String getMapData() {
        return getMapData1();
    }
}
