/*
 * General cleaning settings whose DefaultSetting field is a Base64 string encoding a byte array of
 * per-setting values. Reads decode that string, pad it to at least ten bytes, and then pick single
 * bytes: getSuctionNumber, getWaterLevel, getBrushSpeed, getMainBrushSpeed and getWheelSpeed read
 * indices 1, 2, 3, 5 and 6. setDefaultByte encodes bytes back without line breaks. The derived
 * accessors are excluded from serialization, and toJSONObject wraps the rest under a
 * NormalCleanSettings key.
 */
package com.aliyun.iot.aep.sdk.bean;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.nio.ByteBuffer;

/*
 * 通用清扫指令
 */
public class NormalCleanSettings {

    @JSONField(name = "DefaultSetting")
    private String defaultSetting;
    @JSONField(name = "UpdateTime")
    private int updateTime;
    @JSONField(name = "SettingParameters")
    private int settingParameters;
    @JSONField(name = "MapId")
    private int mapId;

    public String getDefaultSetting() {
        return defaultSetting;
    }

    public void setDefaultSetting(String defaultSetting) {
        this.defaultSetting = defaultSetting;
    }


    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public int getSettingParameters() {
        return settingParameters;
    }

    public void setSettingParameters(int settingParameters) {
        this.settingParameters = settingParameters;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    /**
     * @return Base64 解码后的默认设置
     * @deprecated
     */
    @JSONField(serialize = false)
    @Deprecated
    public byte[] getDefaultByte() {
        // A null field is decoded as the empty string, giving an empty array; malformed Base64
        // makes Base64.decode throw IllegalArgumentException.
        return Base64.decode(defaultSetting == null ? "" : defaultSetting, Base64.NO_WRAP);
    }

    @JSONField(serialize = false)
    public void setDefaultByte(byte[] bytes) {
        // NO_WRAP keeps the encoded text on one line, matching the flag used when decoding.
        setDefaultSetting(Base64.encodeToString(bytes, Base64.NO_WRAP));
    }


    /*不足10字节时补零到10字节*/
    @JSONField(serialize = false)
    public byte[] getDefaultBytesSafety() {
        byte[] bytes = getDefaultByte();
        if (bytes == null) {
            return new byte[10];
        } else {
            // Shorter arrays are copied into a zero-filled ten-byte buffer; for example, 3 decoded
            // bytes become those 3 followed by 7 zeros, so indices up to 9 are always readable.
            // Arrays of ten or more bytes are returned as decoded, without truncation.
            if (bytes.length < 10) {
                ByteBuffer allocate = ByteBuffer.allocate(10);
                allocate.put(bytes);
                return allocate.array();
            }
        }
        return bytes;
    }

    @JSONField(serialize = false)
    public int getSuctionNumber() {
        // Java bytes are signed, so a stored value above 127 comes back negative; for example,
        // 0xFF returns -1.
        return getDefaultBytesSafety()[1];
    }


    @JSONField(serialize = false)
    public int getWaterLevel() {
        return getDefaultBytesSafety()[2];
    }

    @JSONField(serialize = false)
    public int getBrushSpeed() {
        return getDefaultBytesSafety()[3];
    }

    @JSONField(serialize = false)
    public int getMainBrushSpeed() {
        return getDefaultBytesSafety()[5];
    }

    @JSONField(serialize = false)
    public int getWheelSpeed() {
        return getDefaultBytesSafety()[6];
    }

    @JSONField(serialize = false)
    public JSONObject toJSONObject() {
        String jsonString = JSON.toJSONString(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("NormalCleanSettings", JSON.parseObject(jsonString));
        return jsonObject;
    }

}
