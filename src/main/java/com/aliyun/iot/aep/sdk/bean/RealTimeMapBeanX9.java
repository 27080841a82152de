package com.aliyun.iot.aep.sdk.bean;

import java.util.List;

/**
 * One real-time map packet of the X9 robots ("RealMapData"): the same packet as the X802's.
 */
public class RealTimeMapBeanX9 extends RealTimeMapBeanX802 {

    /** The packet's bytes (all its chunks, decoded). */
    public List<Byte> getMapData() {
        return getAllBytes();
    }
}
