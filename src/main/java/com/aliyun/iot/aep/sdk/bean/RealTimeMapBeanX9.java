package com.aliyun.iot.aep.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * One real-time map packet of the X9 robots ("RealMapData"): the same packet as the X802's.
 */
public class RealTimeMapBeanX9 extends RealTimeMapBeanX802 {

    /** The packet's bytes (all its chunks, decoded). */
    @JSONField(serialize = false)
    public List<Byte> getMapData() {
        return getAllBytes();
    }

    /** The reported "MapData" is the first chunk's Base64 text. */
    public void setMapData(String mapData) {
        setMapData1(mapData);
    }
}
