/*
 * Holds the cumulative cleaning count, area and time as ints and wraps them under a
 * "TotalCleanedInfo" key. StatisticalDataBean extends it and replaces that key with its own.
 */
package com.aliyun.iot.aep.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class TotalCleanedInfoBean {
    /***
     * 累计清扫信息
     * public class TotalCleanedInfo {
     * uint16 TotalNums;
     * uint16 TotalArea;//累计清扫面积
     * uint16 TotalTime;//累计清扫时间
     * }
     */
    @JSONField(name = "TotalNums")
    public int TotalNums;
    @JSONField(name = "TotalArea")
    public int TotalArea;
    @JSONField(name = "TotalTime")
    public int TotalTime;

    @JSONField(serialize = false)
    public JSONObject toJSONObject() {
        String jsonString = JSON.toJSONString(this);
        JSONObject data = new JSONObject();
        // Parses the serialized string back into a JSONObject, so the nested value is a map keyed
        // by the JSONField names.
        data.put("TotalCleanedInfo", JSON.parseObject(jsonString));
        return data;
    }
}
