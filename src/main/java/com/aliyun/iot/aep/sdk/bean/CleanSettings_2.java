/*
 * Fastjson bean for one settings record, holding an update time, a map id, an integer parameter
 * field and a customize-setting string, each bound to its capitalized JSON key. Accessors pass
 * values through unchanged; absent int keys stay 0 and an absent string stays null. Its fields and
 * keys match CleanSettings_1 one for one.
 */
package com.aliyun.iot.aep.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CleanSettings_2 {

    @JSONField(name = "UpdateTime")
    private int updateTime;
    @JSONField(name = "CustomizeSetting")
    private String customizeSetting;
    @JSONField(name = "SettingParameters")
    private int settingParameters;
    @JSONField(name = "MapId")
    private int mapId;

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public String getCustomizeSetting() {
        return customizeSetting;
    }

    public void setCustomizeSetting(String customizeSetting) {
        this.customizeSetting = customizeSetting;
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
}
