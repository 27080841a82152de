/*
 * Extends the cumulative cleaning totals with TotalModeNums text. It serializes the inherited
 * TotalNums, TotalArea and TotalTime together with that field under a "StatisticalData" key
 * instead of the parent's "TotalCleanedInfo". Because toJSONObject overrides the parent's, a
 * caller holding a TotalCleanedInfoBean reference to this object gets the "StatisticalData"
 * wrapper.
 */
package com.aliyun.iot.aep.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class StatisticalDataBean extends TotalCleanedInfoBean {

    /***
     * public class StatisticalData {
     * uint16 TotalNums;
     * uint16 TotalArea;//累计清扫面积
     * uint16 TotalTime;//累计清扫时间
     * uint16 TotalModeNums[8];//各模式总次数
     * }
     */

    @JSONField(name = "TotalModeNums")
    public String TotalModeNums;

    @Override
    @JSONField(serialize = false)
    public JSONObject toJSONObject() {
        String jsonString = JSON.toJSONString(this);
        JSONObject data = new JSONObject();
        // Inherited fields are included because serialization uses the runtime object, so all four
        // values sit under this key.
        data.put("StatisticalData", JSON.parseObject(jsonString));
        return data;
    }
}
