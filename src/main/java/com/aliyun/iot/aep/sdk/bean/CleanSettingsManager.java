/*
 * Plain fastjson bean holding four integers, CurrentSetting, SaveSettings, UpdateTime and MapId,
 * each mapped to its capitalized JSON key through a JSONField name. It has no logic: setters store
 * values unchanged, and any key absent from the input leaves its int at 0.
 */
package com.aliyun.iot.aep.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CleanSettingsManager {

    @JSONField(name = "CurrentSetting")
    private int currentSetting;
    @JSONField(name = "SaveSettings")
    private int saveSettings;
    @JSONField(name = "UpdateTime")
    private int updateTime;
    @JSONField(name = "MapId")
    private int mapId;

    public int getCurrentSetting() {
        return currentSetting;
    }

    public void setCurrentSetting(int currentSetting) {
        this.currentSetting = currentSetting;
    }

    public int getSaveSettings() {
        return saveSettings;
    }

    public void setSaveSettings(int saveSettings) {
        this.saveSettings = saveSettings;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }
}
