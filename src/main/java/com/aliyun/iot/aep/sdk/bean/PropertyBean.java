/*
 * Keeps one robot's reported properties in two insertion-ordered maps: items holds the raw values
 * and times holds when each was reported (ms). Known identifiers are also mirrored into typed
 * fields and struct beans. Values reach items only through update: fromProperties and the fastjson
 * Reader call it for each entry of a read answer, and callers use the public update for a single
 * pushed value. Most getters return the cached copies, while the level and switch getters read
 * items fresh through getInt. The saved-map helpers search the three slot properties by MapId, and
 * the capability checks test bits of the cached hardware version.
 */
package com.aliyun.iot.aep.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.obroto.home.robot.utils.DataUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The properties of a robot as last read from the cloud (its TSL properties by identifier). Numbers
 * are kept as they come; structs are read into their beans. {@link #update(String, Object)} takes one
 * property as the robot reports it, so a read and a pushed change fill the bean the same way.
 * <p>
 * Saved maps: "SaveMap" holds the selected map id and the ids of up to three saved maps; the
 * "SaveMapData1..3" / "SaveMapDataInfo1..3" properties hold each saved map's packs and room info
 * ({"MapId", "PackId", "PackNum", "UpdateTime", ...}). Version-2 robots (hardware bit 1) keep their
 * packs in the "...X9" flavour of those names.
 */
@JSONType(deserializer = PropertyBean.Reader.class)
public class PropertyBean {

    /** fastjson reads a PropertyBean from {identifier: value} (the cloud's items) through update(). */
    public static class Reader implements ObjectDeserializer {
        @Override
        @SuppressWarnings("unchecked")
        public <T> T deserialze(DefaultJSONParser parser, java.lang.reflect.Type type, Object fieldName) {
            // Parses the next JSON object from the stream and passes it to fromProperties. Both
            // the read-answer shape and a flat {identifier: value} object are therefore accepted.
            // The requested type and field name are not used.
            return (T) fromProperties(parser.parseObject());
        }

        @Override
        public int getFastMatchToken() {
            // Tells fastjson that this reader expects an opening brace as its first token.
            return JSONToken.LBRACE;
        }
    }

    /** Every property, identifier to value, as last reported. */
    private final Map<String, Object> items = new LinkedHashMap<>();
    /** When each property was last reported (ms). */
    private final Map<String, Long> times = new LinkedHashMap<>();

    /**
     * Typed copies of single properties, refreshed by update. They stay at Java defaults (0,
     * false, null) until their identifier is reported.
     */
    private int workMode;
    private int battery;
    private int appRemind;
    private int hardWareVer;
    private int softwareVer;
    private boolean maxMode;
    private boolean initStatus;
    private boolean disturb;
    private int disturbTime;
    private int virtualWallEn;
    private String virtualWall;
    private String forbiddenArea;
    private String mapRoomInfo1;
    private String mapRoomInfo2;
    private String mapRoomInfo3;
    private String cleanArea450;
    private String cleanLoop;
    /**
     * The three timelines start at 0L rather than null, so their getters return 0 before any
     * report.
     */
    private Long realTimeMapTimeLine = 0L;
    private Long realTimeRoadStartTime = 0L;
    private Long historyMapTimeLine = 0L;
    /**
     * Struct beans are null until their property is first reported.
     */
    private ChargerPointBean chargerPointBean;
    private CleanAreaDataBean cleanAreaDataBean;
    private CleanPartitionDataBean cleanPartitionDataBean;
    private CleanSettingsManager cleanSettingsManager;
    private CleanSettings_1 cleanSettings_1;
    private CleanSettings_2 cleanSettings_2;
    private NormalCleanSettings normalCleanSettings;
    private ContinueCleanStatus continueCleanStatus;
    private PointToGoBean pointToGoBean;
    /**
     * Starts as an empty bean rather than null, so getSaveMapBean returns an object even before
     * any "SaveMap" report.
     */
    private SaveMapBean saveMapBean = new SaveMapBean();
    private WiFiInfoBean wiFiInfoBean;
    private BatteryStateInfo batteryStateInfo;
    private SoundLocate soundLocate;
    private RealTimeObjectInfo realTimeObjectInfo;
    private StatisticalDataBean statisticalDataBean;
    private TotalCleanedInfoBean totalCleanedInfoBean;

    /** A bean of the answer of a properties read: identifier to {"value", "time"}. */
    public static PropertyBean fromProperties(JSONObject data) {
        PropertyBean bean = new PropertyBean();
        // A null object gives an empty bean with every field at its default.
        if (data != null) {
            for (String identifier : data.keySet()) {
                Object entry = data.get(identifier);
                // An entry counts as the read-answer shape only when it is an object with a
                // "value" key. For example, {"WorkMode": {"value": 5, "time": 1000}} sets workMode
                // to 5, stamped 1000. Anything else, such as {"WorkMode": 5}, is taken as the
                // value itself and stamped with the current clock.
                if (entry instanceof JSONObject && ((JSONObject) entry).containsKey("value")) {
                    JSONObject e = (JSONObject) entry;
                    // A missing "time" comes back from getLong as null and is stored in times as
                    // null.
                    bean.update(identifier, e.get("value"), e.getLong("time"));
                } else {
                    bean.update(identifier, entry);
                }
            }
        }
        return bean;
    }

    /** Takes one property as the robot reports it. */
    public void update(String identifier, Object value) {
        // Stamps the value with the phone's current clock in ms, not with a time from the robot.
        update(identifier, value, System.currentTimeMillis());
    }

    private void update(String identifier, Object value, Long time) {
        // The raw value and its time are recorded first, so get and getInt can see every
        // identifier, including those the switch ignores. Only after that is the typed copy
        // refreshed.
        items.put(identifier, value);
        times.put(identifier, time);
        switch (identifier) {
            case "WorkMode":
                workMode = toInt(value);
                break;
            case "BatteryState":
                battery = toInt(value);
                break;
            case "AppRemind":
                appRemind = toInt(value);
                break;
            case "HardWareVer":
                hardWareVer = toInt(value);
                break;
            case "SoftwareVer":
                softwareVer = toInt(value);
                break;
            case "MaxMode":
                // Any nonzero value counts as on, while InitStatus is true only for exactly 1. For
                // example, 2 gives maxMode true but initStatus false.
                maxMode = toInt(value) != 0;
                break;
            case "InitStatus":
                initStatus = toInt(value) == 1;
                break;
            case "BeepNoDisturb": {
                // struct accepts a JSONObject, a Map or JSON text; any other value reads as an
                // empty object, so Switch and Time fall back to 0 through getIntValue.
                JSONObject o = struct(value);
                disturb = o.getIntValue("Switch") == 1;
                disturbTime = o.getIntValue("Time");
                break;
            }
            case "VirtualWallEN":
                virtualWallEn = toInt(value);
                break;
            case "VirtualWallData":
                // String.valueOf turns a null value into the text "null", so the field never
                // becomes null. The same holds for the other text properties below.
                virtualWall = String.valueOf(value);
                break;
            case "ForbiddenAreaData":
                forbiddenArea = String.valueOf(value);
                break;
            case "MapRoomInfo1":
                mapRoomInfo1 = String.valueOf(value);
                break;
            case "MapRoomInfo2":
                mapRoomInfo2 = String.valueOf(value);
                break;
            case "MapRoomInfo3":
                mapRoomInfo3 = String.valueOf(value);
                break;
            case "CleanAreaDataW450":
                // Unlike the other text properties, a non-String value such as a parsed object is
                // written back as JSON text rather than through toString. A null value also gives
                // "null".
                cleanArea450 = value instanceof String ? (String) value : JSON.toJSONString(value);
                break;
            case "CleanLoop":
                cleanLoop = String.valueOf(value);
                break;
            case "RealTimeMapStart":
                // toLong gives 0 for null or non-numeric text such as "abc". Text such as " 42 "
                // is trimmed and read as 42.
                realTimeMapTimeLine = toLong(value);
                break;
            case "RealTimeRoadStart":
                realTimeRoadStartTime = toLong(value);
                break;
            case "HistoryMapStart":
                historyMapTimeLine = toLong(value);
                break;
            case "ChargerPoint":
                // bean goes through struct, so a struct delivered as an object, a map or JSON text
                // is read the same way. Any other value gives a bean read from an empty object.
                chargerPointBean = bean(value, ChargerPointBean.class);
                break;
            case "CleanAreaData":
                cleanAreaDataBean = bean(value, CleanAreaDataBean.class);
                break;
            case "CleanPartitionData":
                cleanPartitionDataBean = bean(value, CleanPartitionDataBean.class);
                break;
            case "CleanSettingsManager":
                cleanSettingsManager = bean(value, CleanSettingsManager.class);
                break;
            case "CleanSettings_1":
                cleanSettings_1 = bean(value, CleanSettings_1.class);
                break;
            case "CleanSettings_2":
                cleanSettings_2 = bean(value, CleanSettings_2.class);
                break;
            case "NormalCleanSettings":
                normalCleanSettings = bean(value, NormalCleanSettings.class);
                break;
            case "ContinueCleanStatus":
                continueCleanStatus = bean(value, ContinueCleanStatus.class);
                break;
            case "PointToGo":
                pointToGoBean = bean(value, PointToGoBean.class);
                break;
            case "SaveMap":
                saveMapBean = bean(value, SaveMapBean.class);
                break;
            case "WiFiInfo":
                wiFiInfoBean = bean(value, WiFiInfoBean.class);
                break;
            case "BatteryStateInfo": {
                // Wrapped as {"time", "value"} before conversion, using the time just stored for
                // this identifier, so the bean receives both the struct and its report time.
                JSONObject o = new JSONObject();
                o.put("time", times.get(identifier));
                o.put("value", struct(value));
                batteryStateInfo = o.toJavaObject(BatteryStateInfo.class);
                break;
            }
            case "SoundLocate": {
                // Wrapped under "value" only, with no time, unlike BatteryStateInfo.
                JSONObject o = new JSONObject();
                o.put("value", struct(value));
                soundLocate = o.toJavaObject(SoundLocate.class);
                break;
            }
            case "RealTimeObjectInfo":
                realTimeObjectInfo = bean(value, RealTimeObjectInfo.class);
                break;
            case "StatisticalData":
                statisticalDataBean = bean(value, StatisticalDataBean.class);
                break;
            case "TotalCleanedInfo":
                totalCleanedInfoBean = bean(value, TotalCleanedInfoBean.class);
                break;
            default:
                // Unknown identifiers are kept only in items and times, where get and getInt can
                // still reach them.
                break;
        }
    }

    /** The raw value of a property, or null. */
    public Object get(String identifier) {
        return items.get(identifier);
    }

    /** The int value of a property, or 0. */
    public int getInt(String identifier) {
        // Uses the same conversion as the typed fields. For example, true gives 1, while a missing
        // or non-numeric value gives 0.
        return toInt(items.get(identifier));
    }

    static int toInt(Object o) {
        // A Number is narrowed by intValue, so 3.9 gives 3 and a long beyond the int range wraps.
        // A Boolean maps to 1 or 0. Any other value is parsed from trimmed text, and text that
        // fails to parse, such as "3.5" or "", gives 0.
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        if (o instanceof Boolean) {
            return (Boolean) o ? 1 : 0;
        }
        try {
            return o == null ? 0 : Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long toLong(Object o) {
        // Unlike toInt, a Boolean gets no special case: its text "true" fails to parse and gives
        // 0.
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return o == null ? 0 : Long.parseLong(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JSONObject struct(Object value) {
        // A JSONObject is returned itself, not copied, so changes to the result reach the stored
        // item. Any other Map is copied into a new object. Text that starts with "{" after
        // trimming is parsed, and malformed text of that kind makes fastjson throw. Anything else,
        // null included, gives a new empty object.
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            // The copy is shallow: nested values are shared with the original map.
            return new JSONObject(new LinkedHashMap<>(castMap(value)));
        }
        if (value instanceof String && ((String) value).trim().startsWith("{")) {
            return JSON.parseObject((String) value);
        }
        return new JSONObject();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }

    /** A struct property read into its bean. */
    public static <T> T bean(Object value, Class<T> type) {
        return struct(value).toJavaObject(type);
    }

    // ------------------------------------------------------------------ saved maps

    /** The saved-map slot (1 to 3) whose packs belong to this map id, or 0. */
    private int slotOf(boolean v2, int mapId, String base) {
        // Scans slots 1, 2 and 3 in order and returns the first whose stored struct has the wanted
        // MapId, so when two slots carry the same id the lower one wins. For example, with v2
        // true, base "SaveMapData" and mapId 7, it reads "SaveMapDataX9_1" first; if only slot 2
        // holds MapId 7, the result is 2.
        for (int i = 1; i <= 3; i++) {
            Object o = items.get(base + (v2 ? "X9_" : "") + i);
            // The mapId != 0 test means a map id of 0 never matches, even though a slot with no
            // MapId reads as 0.
            if (o != null && struct(o).getIntValue("MapId") == mapId && mapId != 0) {
                return i;
            }
        }
        return 0;
    }

    /** The property that holds the packs of the selected map, or "". */
    public String getSaveMapDataKey(boolean v2) {
        // With no SaveMap bean the id is 0, which slotOf never matches, so the result is "".
        return getSaveMapDataKey(v2, saveMapBean == null ? 0 : saveMapBean.getSelectedMapId());
    }

    /** The property that holds the packs of this map, or "" when no slot holds it. */
    public String getSaveMapDataKey(boolean v2, int mapId) {
        int slot = slotOf(v2, mapId, "SaveMapData");
        // For example, slot 2 gives "SaveMapData2", or "SaveMapDataX9_2" when v2 is true.
        return slot == 0 ? "" : "SaveMapData" + (v2 ? "X9_" : "") + slot;
    }

    /** The property that holds the room info of the selected map, or "". */
    public String getSaveMapDataInfoKey(boolean v2) {
        return getSaveMapDataInfoKey(v2, saveMapBean == null ? 0 : saveMapBean.getSelectedMapId());
    }

    /** The property that holds the room info of this map, or "" when no slot holds it. */
    public String getSaveMapDataInfoKey(boolean v2, int mapId) {
        // Room-info slots are matched on their own MapId, so a map's packs and its room info may
        // sit in different slot numbers.
        int slot = slotOf(v2, mapId, "SaveMapDataInfo");
        return slot == 0 ? "" : "SaveMapDataInfo" + (v2 ? "X9_" : "") + slot;
    }

    /** The pack header of saved-map slot index (1 to 3) of a version-2 robot. */
    public PackInfoBean getSaveMapDataX9ByIndex(int index) {
        // Always reads the X9 names, whatever the robot's version. An index outside 1 to 3, or a
        // slot not yet reported, gives an empty header with all fields 0.
        Object o = items.get("SaveMapDataX9_" + index);
        return o == null ? new PackInfoBean() : bean(o, PackInfoBean.class);
    }

    /** The latest update time (s) of a saved map's packs and room info. */
    public int getNewestUpdateTime(boolean v2, int mapId) {
        // Takes the larger UpdateTime of the map's pack slot and its room-info slot, each found
        // separately. For example, packs at 100 and info at 120 give 120, and a map found in
        // neither gives 0.
        int newest = 0;
        for (String base : new String[]{"SaveMapData", "SaveMapDataInfo"}) {
            int slot = slotOf(v2, mapId, base);
            if (slot != 0) {
                newest = Math.max(newest, struct(items.get(base + (v2 ? "X9_" : "") + slot)).getIntValue("UpdateTime"));
            }
        }
        return newest;
    }

    /** When the map being built now was last reported (s). */
    public int getNewSaveMapTimeStamp() {
        // Uses the time "RealMapData" was stored here by update, not a time inside the value.
        // Integer division drops the milliseconds, so 1234567 ms gives 1234 s, and an unreported
        // property gives 0.
        Long t = times.get("RealMapData");
        return t == null ? 0 : (int) (t / 1000);
    }

    public String getSaveMapId() {
        // Reads the bean's field directly; the result is null when there is no bean.
        return saveMapBean == null ? null : saveMapBean.SaveMapId;
    }

    public long getSelectedMapId() {
        return saveMapBean == null ? 0 : saveMapBean.getSelectedMapId();
    }

    public void setSelectedMapId(long selectedMapId) {
        // Creates an empty bean when none exists, then narrows the id to int, so ids beyond the
        // int range wrap. Only the cached bean changes, not the raw "SaveMap" item, and the next
        // "SaveMap" report replaces it.
        if (saveMapBean == null) {
            saveMapBean = new SaveMapBean();
        }
        saveMapBean.setSelectedMapId((int) selectedMapId);
    }

    // ------------------------------------------------------------------ what the robot supports

    /** Robots of the second generation (hardware bit 1) keep custom clean settings per room. */
    public boolean isV2() {
        // All four capability checks read the cached hardWareVer, so they reflect only the last
        // "HardWareVer" report. They differ only in the bit index they pass.
        return DataUtils.getBiInInt(hardWareVer, 1) == 1;
    }

    /** X1000 robots with the newer statistics (hardware bit 2). */
    public boolean isX1000NewOption() {
        return DataUtils.getBiInInt(hardWareVer, 2) == 1;
    }

    /** X1000 robots that offer the deep-clean efficiency (hardware bit 3). */
    public boolean isX1000SupportDeepClean() {
        return DataUtils.getBiInInt(hardWareVer, 3) == 1;
    }

    /** X1000 robots that also take commands over the LAN (hardware bit 4): they keep up to 30 walls. */
    public boolean isX1000SupportLan() {
        return DataUtils.getBiInInt(hardWareVer, 4) == 1;
    }

    /** The robot reports the normal (whole-house) clean settings. */
    public boolean isSupportNormalCleanSettings() {
        // True once "NormalCleanSettings" has been reported at all, even with a null or empty
        // value, since only the key is checked.
        return items.containsKey("NormalCleanSettings");
    }

    // ------------------------------------------------------------------ plain properties

    public int getWorkMode() {
        return workMode;
    }

    /**
     * Setters of typed fields change only the cached copy. items keeps the last reported value,
     * and the next report of the same identifier overwrites what was set.
     */
    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getAppRemind() {
        return appRemind;
    }

    public void setAppRemind(int appRemind) {
        this.appRemind = appRemind;
    }

    public int getHardWareVer() {
        return hardWareVer;
    }

    public int getSoftwareVer() {
        return softwareVer;
    }

    public boolean isMaxMode() {
        return maxMode;
    }

    public void setMaxMode(boolean maxMode) {
        this.maxMode = maxMode;
    }

    public boolean isInitStatus() {
        return initStatus;
    }

    public void setInitStatus(boolean initStatus) {
        this.initStatus = initStatus;
    }

    /** Beeps are off for the night ("BeepNoDisturb" switch on). */
    public boolean isDisturb() {
        return disturb;
    }

    public void setDisturb(boolean disturb) {
        this.disturb = disturb;
    }

    /** The quiet hours: start and end hour and minute, one byte each ("BeepNoDisturb" time). */
    public int getDisturbTime() {
        // Stays 0 until a "BeepNoDisturb" struct with a Time field is reported.
        return disturbTime;
    }

    public int getVirtualWallEn() {
        return virtualWallEn;
    }

    public void setVirtualWallEn(int virtualWallEn) {
        this.virtualWallEn = virtualWallEn;
    }

    public String getVirtualWall() {
        return virtualWall;
    }

    public void setVirtualWall(String virtualWall) {
        this.virtualWall = virtualWall;
    }

    public String getForbiddenArea() {
        return forbiddenArea;
    }

    public void setForbiddenArea(String forbiddenArea) {
        this.forbiddenArea = forbiddenArea;
    }

    /**
     * These have no setters, so they change only through update.
     */
    public String getMapRoomInfo1() {
        return mapRoomInfo1;
    }

    public String getMapRoomInfo2() {
        return mapRoomInfo2;
    }

    public String getMapRoomInfo3() {
        return mapRoomInfo3;
    }

    public String getCleanArea450() {
        return cleanArea450;
    }

    public void setCleanArea450(String cleanArea450) {
        this.cleanArea450 = cleanArea450;
    }

    public String getCleanLoop() {
        return cleanLoop;
    }

    public Long getRealTimeMapTimeLine() {
        return realTimeMapTimeLine;
    }

    public void setRealTimeMapTimeLine(Long time) {
        this.realTimeMapTimeLine = time;
    }

    public Long getRealTimeRoadStartTime() {
        return realTimeRoadStartTime;
    }

    public void setRealTimeRoadStartTime(Long time) {
        this.realTimeRoadStartTime = time;
    }

    public Long getHistoryMapTimeLine() {
        return historyMapTimeLine;
    }

    /** The suction level ("FanPower"). */
    public int getSuctionNumber() {
        // Read fresh from items on every call, with no cached field, so no setter affects it. A
        // missing or non-numeric value gives 0, as do the getInt-based getters below.
        return getInt("FanPower");
    }

    /** The mop's water level ("WaterTankContrl"). */
    public int getWaterLevel() {
        return getInt("WaterTankContrl");
    }

    /** The side brush speed ("SideBrushPower"). */
    public int getBrushSpeed() {
        return getInt("SideBrushPower");
    }

    /** The main brush speed ("MainBrushPower"). */
    public int getRollBrushSpeed() {
        return getInt("MainBrushPower");
    }

    public int getCarpetControl() {
        return getInt("CarpetControl");
    }

    public int getContinueCleanSwitch() {
        return getInt("ContinueCleanSwitch");
    }

    public int getCleanType() {
        return getInt("CleanType");
    }

    public int getCleaningEfficiency() {
        return getInt("CleaningEfficiency");
    }

    public int getFunctionSwitch() {
        return getInt("FunctionSwitch");
    }

    public int getPowerMode() {
        return getInt("PowerMode");
    }

    /** The voice language ("BeepType"). */
    public int getLanguageCode() {
        return getInt("BeepType");
    }

    public int getVoiceVolume() {
        return getInt("BeepVolume");
    }

    // ------------------------------------------------------------------ struct properties

    public ChargerPointBean getChargerPointBean() {
        // Null until a "ChargerPoint" report. The other struct getters below likewise return null
        // before their first report, except getSaveMapBean.
        return chargerPointBean;
    }

    public CleanAreaDataBean getCleanAreaDataBean() {
        return cleanAreaDataBean;
    }

    public void setCleanAreaDataBean(CleanAreaDataBean bean) {
        this.cleanAreaDataBean = bean;
    }

    public CleanPartitionDataBean getCleanPartitionDataBean() {
        return cleanPartitionDataBean;
    }

    public void setCleanPartitionDataBean(CleanPartitionDataBean bean) {
        this.cleanPartitionDataBean = bean;
    }

    public CleanSettingsManager getCleanSettingsManager() {
        return cleanSettingsManager;
    }

    public void setCleanSettingsManager(CleanSettingsManager bean) {
        this.cleanSettingsManager = bean;
    }

    public CleanSettings_1 getCleanSettings_1() {
        return cleanSettings_1;
    }

    public void setCleanSettings_1(CleanSettings_1 bean) {
        this.cleanSettings_1 = bean;
    }

    public CleanSettings_2 getCleanSettings_2() {
        return cleanSettings_2;
    }

    public void setCleanSettings_2(CleanSettings_2 bean) {
        this.cleanSettings_2 = bean;
    }

    public NormalCleanSettings getNormalCleanSettings() {
        return normalCleanSettings;
    }

    public void setNormalCleanSettings(NormalCleanSettings bean) {
        this.normalCleanSettings = bean;
    }

    public ContinueCleanStatus getContinueCleanStatus() {
        return continueCleanStatus;
    }

    public void setContinueCleanStatus(ContinueCleanStatus bean) {
        this.continueCleanStatus = bean;
    }

    public PointToGoBean getPointToGoBean() {
        return pointToGoBean;
    }

    public void setPointToGoBean(PointToGoBean bean) {
        this.pointToGoBean = bean;
    }

    /**
     * Non-null at first, but setSaveMapBean accepts null, which the saved-map helpers treat as
     * selected map 0.
     */
    public SaveMapBean getSaveMapBean() {
        return saveMapBean;
    }

    public void setSaveMapBean(SaveMapBean bean) {
        this.saveMapBean = bean;
    }

    public WiFiInfoBean getWiFiInfoBean() {
        return wiFiInfoBean;
    }

    /**
     * Built from the wrapped {time, value} object, so it carries the report time as well.
     */
    public BatteryStateInfo getBatteryStateInfo() {
        return batteryStateInfo;
    }

    public void setBatteryStateInfo(BatteryStateInfo bean) {
        this.batteryStateInfo = bean;
    }

    public SoundLocate getSoundLocate() {
        return soundLocate;
    }

    /**
     * Read-only: only update replaces these beans.
     */
    public RealTimeObjectInfo getRealTimeObjectInfo() {
        return realTimeObjectInfo;
    }

    public StatisticalDataBean getStatisticalDataBean() {
        return statisticalDataBean;
    }

    public TotalCleanedInfoBean getTotalCleanedInfoBean() {
        return totalCleanedInfoBean;
    }
}
