/*
 * Maintenance record for consumable parts exchanged as JSON, with one int per part, a work time,
 * and a SupportParts bitmask. The isSupport methods each test one bit of that mask through
 * DataUtils.getBiInInt and are excluded from serialization, so toJSONObject wraps only the data
 * fields under a Maintenance key.
 */
package com.aliyun.iot.aep.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.obroto.home.robot.utils.DataUtils;

/*
 * 维护信息
 */
public class MaintenanceBean {


    /*滤网*/
    @JSONField(name = "Filter")
    public int Filter;
    /*主刷*/
    @JSONField(name = "MainBrush")
    public int MainBrush;
    /*边刷*/
    @JSONField(name = "SideBrush")
    public int SideBrush;
    /*拖布*/
    @JSONField(name = "Mop")
    public int Mop;
    /*传感器*/
    @JSONField(name = "Sensors")
    public int Sensors;
    /*摄像头*/
    @JSONField(name = "Camera")
    public int Camera;
    /*工作时间*/
    @JSONField(name = "WorkTime")
    public int WorkTime;
    /*机器支持的部件特性*/
    @JSONField(name = "SupportParts")
    public int SupportParts;

    @JSONField(serialize = false)
    public boolean isSupportSideBrush() {
        // Index 1 is checked for side brush, and main brush, filter and sensor use 2, 3 and 5; Mop
        // and Camera have no support check here.
        return DataUtils.getBiInInt(SupportParts, 1) == 1;
    }

    @JSONField(serialize = false)
    public boolean isSupportMainBrush() {
        return DataUtils.getBiInInt(SupportParts, 2) == 1;
    }

    @JSONField(serialize = false)
    public boolean isSupportFilter() {
        return DataUtils.getBiInInt(SupportParts, 3) == 1;
    }


    @JSONField(serialize = false)
    public boolean isSupportSensor() {
        return DataUtils.getBiInInt(SupportParts, 5) == 1;
    }


    @JSONField(serialize = false)
    public JSONObject toJSONObject(){
        String jsonString = JSON.toJSONString(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Maintenance", JSON.parseObject(jsonString));
        return jsonObject;
    }

}
