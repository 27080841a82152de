/*
 * Room-cleaning request made of a bitmask of selected rooms, a switch, and a packed loop count,
 * wrapped under a CleanPartitionData key by toJSONObject. The annotated derived getters are kept
 * out of the serialized JSON.
 */
package com.aliyun.iot.aep.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

/*
 * 房间清扫指定数据
 */
public class CleanPartitionDataBean {

    /*每位标识已命名区域是否被清扫选中 0表示未清扫，1表示选中清扫*/
    @JSONField(name = "PartitionData")
    public int PartitionData;

    /*设置开关*/
    @JSONField(name = "Enable")
    public int Enable;

    /*高4位代表已清扫次数，低4位表示设置清扫将次数*/
    @JSONField(name = "CleanLoop")
    public int CleanLoop;

    @JSONField(serialize = false)
    public int getCheckedRoom() {
        return PartitionData;
    }

    @JSONField(serialize = false)
    public int getCleanedTimes() {
        // Bits 4 to 7 of CleanLoop; for example, 0x12 gives 1 here and 2 from getSettingTimes, and
        // higher bits are ignored.
        return CleanLoop >> 4 & 0x0F;
    }


    @JSONField(serialize = false)
    public int getSettingTimes() {
        return CleanLoop & 0x0F;
    }

    @JSONField(serialize = false)
    public JSONObject toJSONObject() {
        String jsonString = JSON.toJSONString(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("CleanPartitionData", JSON.parseObject(jsonString));
        return jsonObject;
    }
}
