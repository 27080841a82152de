/*
 * Area-cleaning request exchanged as JSON: an encoded area string, an on/off switch, and a loop
 * count that packs cleaned and requested passes into one int. A null or empty area string is
 * replaced by the MY_EMPTY constant when it is read, and isValid treats that constant as meaning
 * no area. toJSONObject wraps the serialized fields under a CleanAreaData key.
 */
package com.aliyun.iot.aep.sdk.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.Objects;

/*
 * 指定区域清扫
 */
public class CleanAreaDataBean {

    /**
     * Sentinel that stands for no area selected; it is compared by string equality, so any other
     * text, even a malformed one, counts as valid.
     */
    public static final String MY_EMPTY = "AAAAAAAAAAAAAAAAAAAAAA==";

    /*按区域指定清扫的区域数据*/
    @JSONField(name = "AreaData")
    public String AreaData;
    /*设置开关*/
    @JSONField(name = "Enable")
    public int Enable;
    /*高4位代表已清扫次数，低4位表示设置清扫将次数*/
    @JSONField(name = "CleanLoop")
    public int CleanLoop;

    @JSONField(serialize = false)
    public boolean isValid() {
        return !Objects.equals(getAreaData(), MY_EMPTY);
    }

    public String getAreaData() {
        // Writes the sentinel back into the field rather than only returning it, so after the
        // first read AreaData is never null or empty.
        if (AreaData == null || TextUtils.isEmpty(AreaData)) {
            AreaData = MY_EMPTY;
        }
        return AreaData;
    }

    public void setAreaData(String areaData) {
        AreaData = areaData;
    }

    public int getEnable() {
        return Enable;
    }

    public void setEnable(int enable) {
        Enable = enable;
    }

    @JSONField(serialize = false)
    public boolean isEnabled(){
        // Any nonzero Enable value counts as enabled, not only 1.
        return getEnable() != 0;
    }

    public void setCleanLoop(int cleanLoop) {
        CleanLoop = cleanLoop;
    }

    @JSONField(serialize = false)
    public int getCleanedTimes() {
        // Shifts the high nibble of the low byte down; for example, CleanLoop 0x23 gives 2 cleaned
        // passes here and 3 requested passes from getSettingTimes.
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
        jsonObject.put("CleanAreaData", JSON.parseObject(jsonString));
        return jsonObject;
    }


}
