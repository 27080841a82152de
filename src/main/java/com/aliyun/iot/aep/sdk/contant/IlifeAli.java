package com.aliyun.iot.aep.sdk.contant;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.alibaba.sdk.android.openaccount.ui.OpenAccountUIService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk._interface.OnAliBindDeviceResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliResponseSingle;
import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.bean.BatteryStateInfo;
import com.aliyun.iot.aep.sdk.bean.ChargerPointBean;
import com.aliyun.iot.aep.sdk.bean.CleanAreaDataBean;
import com.aliyun.iot.aep.sdk.bean.CleanPartitionDataBean;
import com.aliyun.iot.aep.sdk.bean.CleanSettingsManager;
import com.aliyun.iot.aep.sdk.bean.CleanSettings_1;
import com.aliyun.iot.aep.sdk.bean.CleanSettings_2;
import com.aliyun.iot.aep.sdk.bean.ContinueCleanStatus;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.bean.FeedbackRecordBean;
import com.aliyun.iot.aep.sdk.bean.HistoryRecordBean;
import com.aliyun.iot.aep.sdk.bean.NormalCleanSettings;
import com.aliyun.iot.aep.sdk.bean.OTAInfoBean;
import com.aliyun.iot.aep.sdk.bean.PointToGoBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBeanX802;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBean;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBeanX9;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapRoadData;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapRoadDataX802;
import com.aliyun.iot.aep.sdk.bean.RealTimeObjectInfo;
import com.aliyun.iot.aep.sdk.bean.RecordDetailBean;
import com.aliyun.iot.aep.sdk.bean.SaveMapBean;
import com.aliyun.iot.aep.sdk.bean.ScheduleBean;
import com.aliyun.iot.aep.sdk.bean.SoundLocate;
import com.aliyun.iot.aep.sdk.bean.WiFiInfoBean;
import com.aliyun.iot.aep.sdk.connect.DownStreamChannel;
import com.aliyun.iot.aep.sdk.delegate.GetHistoryMapDelegateX802;
import com.aliyun.iot.aep.sdk.delegate.GetHistoryMapDelegateX9;
import com.aliyun.iot.aep.sdk.delegate.GetHistoryRoadDelegateX802;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.page.AliEmailLoginActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's access to the Aliyun IoT cloud: sign-in, the account's robots, the robot in use (the
 * working device) and its TSL properties, services, events, history, firmware, feedback and voice
 * assistant. Every answer is delivered on the main thread. Failures carry the cloud's code, or
 * {@link #ERROR_TIMEOUT} when the cloud could not be reached.
 * <p>
 * After {@link #registerDownStream()} each property the working robot reports is posted on
 * LiveEventBus under its identifier (numbers as Integer, texts as String, structs as their beans;
 * see {@link #postProperty(String, Object)}) and kept in the working device's PropertyBean.
 */
public class IlifeAli {

    /** The code a call fails with when the cloud did not answer in time. */
    public static final int ERROR_TIMEOUT = -2;

    /** The code adding a robot fails with when the robot did not join the home network. */
    public static final int ERROR_ROBOT_NOT_JOINED = 1101;

    private static IlifeAli instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ilife-ali");
        t.setDaemon(true);
        return t;
    });

    private List<DeviceInfoBean> mAcUserDevices = new ArrayList<>();
    private DeviceInfoBean workingDevice = new DeviceInfoBean();
    private String iotId;
    private String bindingProductKey;
    private String robotType;
    private final IoTAPIClient client = new IoTAPIClient();
    private DownStreamChannel.Listener downStream;

    public static synchronized IlifeAli getInstance() {
        if (instance == null) {
            instance = new IlifeAli();
        }
        return instance;
    }

    private void onMain(Runnable r) {
        main.post(r);
    }

    // ------------------------------------------------------------------ account

    public boolean isLogin() {
        return LoginBusiness.isLogin();
    }

    /** Opens the sign-in pages; the answer is true once the user is signed in. */
    public void login(OnAliResponse<Boolean> callback) {
        Context context = MyApplication.getInstance().getCurrentActivityContext();
        OpenAccountSDK.getService(OpenAccountUIService.class).showLogin(context, AliEmailLoginActivity.class, new LoginCallback() {
            @Override
            public void onSuccess(OpenAccountSession session) {
                onMain(() -> callback.onSuccess(true));
            }

            @Override
            public void onFailure(int code, String message) {
                onMain(() -> callback.onFailed(code, message));
            }
        });
    }

    /** Signs out and forgets the account's robots. */
    public void logOut(OnAliResponse<String> callback) {
        worker.execute(() -> {
            LoginBusiness.logout();
            onMain(() -> {
                mAcUserDevices.clear();
                workingDevice = new DeviceInfoBean();
                iotId = null;
                callback.onSuccess("");
            });
        });
    }

    // ------------------------------------------------------------------ robots

    public List<DeviceInfoBean> getmAcUserDevices() {
        return mAcUserDevices;
    }

    /** Takes over the list's content; the list object the screens hold stays the same. */
    public void setmAcUserDevices(List<DeviceInfoBean> devices) {
        if (devices == mAcUserDevices) {
            return;
        }
        List<DeviceInfoBean> copy = new ArrayList<>(devices);
        mAcUserDevices.clear();
        mAcUserDevices.addAll(copy);
    }

    public DeviceInfoBean getWorkingDevice() {
        return workingDevice;
    }

    public void setWorkingDevice(DeviceInfoBean device) {
        this.workingDevice = device;
        this.iotId = device.getIotId();
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getBindingProductKey() {
        return bindingProductKey;
    }

    public void setBindingProductKey(String productKey) {
        this.bindingProductKey = productKey;
    }

    public String getRobotType() {
        return robotType;
    }

    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }

    /** The device list screen is gone: stop listening to the robots. */
    public void destroy() {
        reset();
    }

    // ------------------------------------------------------------------ calls to the cloud

    /** Sends one API request; the answer (200 or not) or the failure comes back on the main thread. */
    private void call(String path, Map<String, Object> params, Consumer<IoTResponse> onAnswer, FailHandler onFail) {
        IoTRequest request = new IoTRequestBuilder().setPath(path).setApiVersion("1.0.0")
                .setAuthType("iotAuth").setParams(params).build();
        client.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                onMain(() -> onFail.onFailed(ERROR_TIMEOUT, e.getMessage()));
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                onMain(() -> {
                    if (response.getCode() == 200) {
                        onAnswer.accept(response);
                    } else {
                        onFail.onFailed(response.getCode(), response.getMessage());
                    }
                });
            }
        });
    }

    private interface FailHandler {
        void onFailed(int code, String message);
    }

    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> p = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            p.put((String) keyValues[i], keyValues[i + 1]);
        }
        return p;
    }

    private Map<String, Object> device(Object... keyValues) {
        Map<String, Object> p = params(keyValues);
        p.put("iotId", iotId);
        return p;
    }

    private static JSONObject data(IoTResponse response) {
        Object data = response.getData();
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        return data == null ? new JSONObject() : JSON.parseObject(data.toString());
    }

    // ------------------------------------------------------------------ the account's robots

    /** The robots bound to the account, as device beans (online status, owned or shared). */
    public void getDeviceList(OnAliResponse<List<DeviceInfoBean>> callback) {
        call("/uc/listBindingByAccount", params("pageNo", 1, "pageSize", 50), response -> {
            List<DeviceInfoBean> list = new ArrayList<>();
            JSONArray array = data(response).getJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    DeviceInfoBean bean = new DeviceInfoBean();
                    bean.setIotId(o.getString("iotId"));
                    bean.setProductKey(o.getString("productKey"));
                    bean.setDeviceName(o.getString("deviceName"));
                    bean.setNickName(o.getString("nickName"));
                    bean.setStatus(o.getIntValue("status"));
                    bean.setOwned(o.getIntValue("owned"));
                    list.add(bean);
                }
            }
            callback.onSuccess(list);
        }, callback::onFailed);
    }

    public void unBindDevice(String iotId, OnAliResponse<Boolean> callback) {
        call("/uc/unbindAccountAndDev", params("iotId", iotId), response -> callback.onSuccess(true), callback::onFailed);
    }

    /** Renames the working robot. */
    public void setDeviceNickName(String nickName, OnAliResponse<Boolean> callback) {
        call("/uc/setDeviceNickName", device("nickName", nickName), response -> {
            workingDevice.setNickName(nickName);
            callback.onSuccess(true);
        }, callback::onFailed);
    }

    /**
     * Adds a robot of the product being bound over its access point: the phone joins the robot's
     * Wi-Fi, hands it the home network, rejoins the home network, and the robot that registered with
     * the cloud is bound to the account. The answer is the new robot's iot id.
     */
    public void bindDeviceByAp(String ssid, String password, OnAliBindDeviceResponse<String> callback) {
        String productKey = bindingProductKey;
        if (TextUtils.isEmpty(productKey) || TextUtils.isEmpty(ssid)) {
            onMain(() -> callback.onFailed(460, "no product or network to bind with"));
            return;
        }
        onMain(() -> {
            callback.connectToWifi(OnAliBindDeviceResponse.CONNECT_ROBOT_AP, "Robot-" + productKey);
            callback.onProgress(20);
        });
        worker.execute(() -> {
            // the robot, given the home network over its access point, joins it and announces itself
            String deviceName = com.aliyun.iot.aep.sdk.standin.LivingCloud.get().provision(productKey, ssid, password);
            if (deviceName == null) {
                onMain(() -> callback.onFailed(ERROR_ROBOT_NOT_JOINED, "the robot did not join " + ssid));
                return;
            }
            onMain(() -> {
                callback.onProgress(60);
                callback.connectToWifi(OnAliBindDeviceResponse.CONNECT_HOME_WIFI, ssid);
            });
            call("/awss/enrollee/user/bind", params("productKey", productKey, "deviceName", deviceName), response -> {
                String newIotId = String.valueOf(response.getData());
                callback.onProgress(100);
                callback.onSuccess(newIotId);
            }, callback::onFailed);
        });
    }

    // ------------------------------------------------------------------ virtual users

    /** A robot of the robot module kept on the account: "sn&deviceId&nickname" ("" frees the slot). */
    private static String virtualValue(String sn, String deviceId, String alias) {
        return TextUtils.isEmpty(sn) ? "" : sn + "&" + deviceId + "&" + alias;
    }

    public void createVirtualUser(OnAliResponse<String> callback, String sn, String deviceId, String alias, String extra) {
        call("/user/virtual/create", params("attrKey", "robot", "attrValue", virtualValue(sn, deviceId, alias)),
                response -> callback.onSuccess(String.valueOf(response.getData())), callback::onFailed);
    }

    public void updateVirtualUser(OnAliResponse<String> callback, String userId, String sn, String deviceId, String alias, String extra) {
        call("/user/virtual/update", params("userId", userId, "attrKey", "robot", "attrValue", virtualValue(sn, deviceId, alias)),
                response -> callback.onSuccess(String.valueOf(response.getData())), callback::onFailed);
    }

    /** The account's virtual users, as the JSON {"data": [{"userId", "attrList": [...]}]}. */
    public void getVirtualUserList(OnAliResponse<String> callback) {
        call("/user/virtual/list", params(), response -> callback.onSuccess(data(response).toJSONString()), callback::onFailed);
    }

    /** Changes the signed-in user's nickname; the answer says whether it was stored. */
    public void resetNickName(String nickName, OnAliResponseSingle<Boolean> callback) {
        worker.execute(() -> {
            boolean ok = LoginBusiness.updateNick(nickName);
            onMain(() -> callback.onResponse(ok));
        });
    }

    // ------------------------------------------------------------------ properties

    /** The working robot's properties. */
    public void getProperties(OnAliResponse<PropertyBean> callback) {
        call("/thing/properties/get", device(), response -> callback.onSuccess(PropertyBean.fromProperties(data(response))),
                callback::onFailed);
    }

    /**
     * The working robot's properties as {"items": {identifier: value}} in the response's data, on the
     * main thread as the other answers (its caller shows them on the screen).
     */
    public void getProperties(IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder().setPath("/thing/properties/get").setApiVersion("1.0.0")
                .setAuthType("iotAuth").setParams(device()).build();
        client.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                onMain(() -> callback.onFailure(ioTRequest, e));
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                JSONObject items = new JSONObject(new LinkedHashMap<>());
                JSONObject data = response.getCode() == 200 && response.getData() != null ? JSON.parseObject(response.getData().toString()) : null;
                if (data != null) {
                    for (String identifier : data.keySet()) {
                        Object entry = data.get(identifier);
                        items.put(identifier, entry instanceof JSONObject ? ((JSONObject) entry).get("value") : entry);
                    }
                }
                JSONObject answer = new JSONObject();
                answer.put("items", items);
                onMain(() -> callback.onResponse(ioTRequest, new IoTResponse(response.getCode(), response.getMessage(), answer.toJSONString())));
            }
        });
    }

    /** The working robot's properties as the cloud answers them: {identifier: {"value", "time"}}; "" on failure. */
    public void getProperties(OnAliResponseSingle<String> callback) {
        call("/thing/properties/get", device(), response -> callback.onResponse(data(response).toJSONString()),
                (code, message) -> callback.onResponse(""));
    }

    /** Writes properties of the working robot, identifier to value; the answer says whether they were taken. */
    public void setProperties(JSONObject items, OnAliResponseSingle<Boolean> callback) {
        call("/thing/properties/set", device("items", new JSONObject(new LinkedHashMap<>(items))),
                response -> callback.onResponse(true), (code, message) -> callback.onResponse(false));
    }

    /** Writes properties given as {"iotId", "items"} (as AliSkills builds them). */
    public void setProperties(HashMap<String, Object> params, OnAliSetPropertyResponse callback) {
        Map<String, Object> items = itemsOf(params);
        String identifier = items.isEmpty() ? "" : items.keySet().iterator().next();
        Object value = items.isEmpty() ? null : items.get(identifier);
        call("/thing/properties/set", params("iotId", params.containsKey("iotId") ? params.get("iotId") : iotId, "items", items),
                response -> {
                    if (callback != null) {
                        callback.onSuccess(identifier, value instanceof Number ? ((Number) value).intValue() : 0,
                                response.getCode(), (int) (System.currentTimeMillis() / 1000));
                    }
                }, (code, message) -> {
                    if (callback != null) {
                        callback.onFailed(identifier, code, (int) (System.currentTimeMillis() / 1000), message);
                    }
                });
    }

    /** Writes properties given as {"iotId", "items"}; the answer is the written items. */
    public void setProperties(HashMap<String, Object> params, OnAliResponse<Object> callback) {
        Map<String, Object> items = itemsOf(params);
        call("/thing/properties/set", params("iotId", params.containsKey("iotId") ? params.get("iotId") : iotId, "items", items),
                response -> callback.onSuccess(items), callback::onFailed);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> itemsOf(Map<String, Object> params) {
        Object items = params.get("items");
        if (items instanceof Map) {
            return new LinkedHashMap<>((Map<String, Object>) items);
        }
        if (items instanceof String) {
            return JSON.parseObject((String) items);
        }
        return new LinkedHashMap<>();
    }

    private void setProperty(String identifier, Object value, OnAliSetPropertyResponse callback) {
        HashMap<String, Object> p = new HashMap<>();
        Map<String, Object> items = new LinkedHashMap<>();
        items.put(identifier, value);
        p.put("iotId", iotId);
        p.put("items", items);
        setProperties(p, callback);
    }

    /*
     * The robot operations of the settings screens answer the way those screens read them:
     * onSuccess(apiPath, operation, value, result) with result 200 when done, and
     * onFailed(apiPath, operation, code, message). The operations: water 2, suction (max mode) 3,
     * find 5, factory reset 6, voice 9.
     */
    public static final int OP_WATER = 2;
    public static final int OP_MAX_MODE = 3;
    public static final int OP_FIND = 5;
    public static final int OP_RESET = 6;
    public static final int OP_VOICE = 9;

    private void operation(String identifier, Object value, int operation, int shownValue, OnAliSetPropertyResponse callback) {
        setProperty(identifier, value, asOperation("/thing/properties/set", operation, shownValue, callback));
    }

    private static OnAliSetPropertyResponse asOperation(String apiPath, int operation, int value, OnAliSetPropertyResponse callback) {
        if (callback == null) {
            return null;
        }
        return new OnAliSetPropertyResponse() {
            @Override
            public void onSuccess(String identifier, int ignored, int code, int time) {
                callback.onSuccess(apiPath, operation, value, code);
            }

            @Override
            public void onFailed(String identifier, int code, int time, String message) {
                callback.onFailed(apiPath, operation, code, message);
            }
        };
    }

    private void setProperty(String identifier, Object value, IoTCallback callback) {
        Map<String, Object> items = new LinkedHashMap<>();
        items.put(identifier, value);
        IoTRequest request = new IoTRequestBuilder().setPath("/thing/properties/set").setApiVersion("1.0.0")
                .setAuthType("iotAuth").setParams(device("items", items)).build();
        client.send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                onMain(() -> callback.onFailure(ioTRequest, e));
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                onMain(() -> callback.onResponse(ioTRequest, response));
            }
        });
    }

    /** The mop's water level (0 off, 1 low, 2 middle, 3 high). */
    public void waterControl(int level, OnAliSetPropertyResponse callback) {
        operation("WaterTankContrl", level, OP_WATER, level, callback);
    }

    public void setMaxMode(int mode, OnAliSetPropertyResponse callback) {
        operation("MaxMode", mode, OP_MAX_MODE, mode, callback);
    }

    /** Voice prompts on (no-disturb off) or off; the quiet hours stay as they are. */
    public void setVoiceOpen(boolean open, OnAliSetPropertyResponse callback) {
        JSONObject value = new JSONObject();
        value.put("Switch", open ? 0 : 1);
        value.put("Time", workingDevice.getDeviceInfo().getDisturbTime());
        operation("BeepNoDisturb", value, OP_VOICE, open ? 0 : 1, callback);
    }

    /** What the robot should remind the app of (a bit set, see "AppRemind"). */
    public void setAppRemind(int remind) {
        setProperty("AppRemind", remind, (OnAliSetPropertyResponse) null);
    }

    /** Selects a saved map: the selected id and the saved ids (SaveMapId encoding). */
    public void setSelectMapId(long mapId, String saveMapId, OnAliResponseSingle<Boolean> callback) {
        JSONObject value = new JSONObject();
        value.put("SelectedMapId", (int) mapId);
        value.put("SaveMapId", saveMapId);
        JSONObject items = new JSONObject();
        items.put("SaveMap", value);
        setProperties(items, callback);
    }

    public void setCleanSettings_1(CleanSettings_1 settings, IoTCallback callback) {
        setProperty("CleanSettings_1", JSON.toJSON(settings), callback);
    }

    public void setCleanSettings_2(CleanSettings_2 settings, IoTCallback callback) {
        setProperty("CleanSettings_2", JSON.toJSON(settings), callback);
    }

    public void setCleanSettingsManager(CleanSettingsManager settings, IoTCallback callback) {
        setProperty("CleanSettingsManager", JSON.toJSON(settings), callback);
    }

    public void setNormalCleanSettings(NormalCleanSettings settings, IoTCallback callback) {
        setProperty("NormalCleanSettings", JSON.toJSON(settings), callback);
    }

    /** Sets the robot's clock: date yyyymmdd, time hhmmss, offset from UTC in minutes. */
    public void TimeCalibration(int date, int time, int timeGap) {
        JSONObject value = new JSONObject();
        value.put("Date", date);
        value.put("Time", time);
        value.put("TimeZone", timeGap);
        setProperty("TimeCalibration", value, (OnAliSetPropertyResponse) null);
    }

    /** Tells the robot the phone's offset from UTC (minutes). */
    public void setTimeZone() {
        setProperty("TimeZone", TimeUtil.getTimeGap(), (OnAliSetPropertyResponse) null);
    }

    /** Asks the robot to report its map and path often (1) while a map screen shows. */
    public void setDeviceDataUpSpeed() {
        setProperty("UploadDataControl", 1, (OnAliSetPropertyResponse) null);
    }

    /** The map screen is gone: the robot may report at its usual pace again. */
    public void setDeviceDataClose() {
        setProperty("UploadDataControl", 0, (OnAliSetPropertyResponse) null);
    }

    /** Wakes a sleeping robot. */
    public void interruptSleep(OnAliSetPropertyResponse callback) {
        setProperty("WorkMode", AliSkills.MODE_WAIT, callback);
    }

    /** The robot resets itself to factory settings. */
    public void resetDeviceToFactory(OnAliSetPropertyResponse callback) {
        operation("ResetFactory", 1, OP_RESET, 0, callback);
    }

    // ------------------------------------------------------------------ schedules

    /**
     * A schedule of the robots with fixed daily slots: the row at position (0 to 6) of the list,
     * Sunday (slot 7) first, then Monday to Saturday (slots 1 to 6), on or off at the time.
     * New-version robots keep one "Schedule" + slot struct per slot; older ones only
     * {ScheduleEnable, ScheduleHour, ScheduleMinutes}, the names getScheduleInfo reads back. The
     * answer is the slot as written.
     */
    public void setSchedule(boolean newVersion, int position, int open, int hour, int minute, OnAliResponse<ScheduleBean> callback) {
        int slot = position == 0 ? 7 : position;
        ScheduleBean bean = new ScheduleBean();
        bean.setKeyIndex(slot);
        bean.setEnable(open);
        bean.setHour(hour);
        bean.setMinutes(minute);
        bean.setWeek(1 << (slot - 1));
        JSONObject value = (JSONObject) JSON.toJSON(bean);
        if (!newVersion) {
            value = new JSONObject();
            value.put("ScheduleEnable", open);
            value.put("ScheduleHour", hour);
            value.put("ScheduleMinutes", minute);
        }
        JSONObject items = new JSONObject();
        items.put("Schedule" + slot, value);
        call("/thing/properties/set", device("items", items), response -> callback.onSuccess(bean), callback::onFailed);
    }

    /** The schedules the robot holds (slots 1 to 7 that are not empty unless allSlots). */
    public void getScheduleInfo(boolean onlySet, OnAliResponse<List<ScheduleBean>> callback) {
        call("/thing/properties/get", device(), response -> {
            JSONObject data = data(response);
            List<ScheduleBean> list = new ArrayList<>();
            for (int i = 1; i <= 7; i++) {
                JSONObject entry = data.getJSONObject("Schedule" + i);
                ScheduleBean bean;
                if (entry == null) {
                    if (onlySet) {
                        continue;
                    }
                    bean = new ScheduleBean();
                } else {
                    bean = PropertyBean.bean(entry.get("value"), ScheduleBean.class);
                }
                bean.setKeyIndex(i);
                if (onlySet && bean.getWeek() == 0) {
                    continue;
                }
                list.add(bean);
            }
            callback.onSuccess(list);
        }, callback::onFailed);
    }

    // ------------------------------------------------------------------ services

    private void invoke(String identifier, Map<String, Object> args, OnAliSetPropertyResponse callback) {
        call("/thing/service/invoke", device("identifier", identifier, "args", args == null ? new JSONObject() : args),
                response -> {
                    if (callback != null) {
                        callback.onSuccess(identifier, 0, response.getCode(), (int) (System.currentTimeMillis() / 1000));
                    }
                }, (code, message) -> {
                    if (callback != null) {
                        callback.onFailed(identifier, code, (int) (System.currentTimeMillis() / 1000), message);
                    }
                });
    }

    /** The robot plays a sound so it can be found. */
    public void findDevice(OnAliSetPropertyResponse callback) {
        invoke("FindRobot", null, asOperation("/thing/properties/set", OP_FIND, 0, callback));
    }

    /** The same, for so many seconds. */
    public void findDevice(OnAliSetPropertyResponse callback, int seconds) {
        invoke("FindRobot", params("Duration", seconds), asOperation("/thing/properties/set", OP_FIND, 0, callback));
    }

    /** Resets the robot's settings and data on the cloud. */
    public void cloudResetFactory(OnAliSetPropertyResponse callback) {
        call("/living/device/reset", device(), response -> {
            if (callback != null) {
                callback.onSuccess("/living/device/reset", 0, response.getCode(), response.getCode());
            }
        }, (code, message) -> {
            if (callback != null) {
                callback.onFailed("/living/device/reset", 0, code, message);
            }
        });
    }

    /** Whether the working robot is online (200) or not; answered on the network thread. */
    public void ping(IoTCallback callback) {
        IoTRequest request = new IoTRequestBuilder().setPath("/thing/service/invoke").setApiVersion("1.0.0")
                .setAuthType("iotAuth").setParams(device("identifier", "Ping", "args", new JSONObject())).build();
        client.send(request, callback);
    }

    // ------------------------------------------------------------------ the robot's reports

    /** Posts what the working robot reports on LiveEventBus and keeps it in its PropertyBean. */
    public void registerDownStream() {
        if (downStream != null) {
            return;
        }
        downStream = (topic, data) -> {
            if (!DownStreamChannel.TOPIC_PROPERTIES.equals(topic)) {
                return;
            }
            JSONObject push = JSON.parseObject(data);
            if (!push.getString("iotId").equals(iotId)) {
                return;
            }
            JSONObject items = push.getJSONObject("items");
            onMain(() -> {
                for (String identifier : items.keySet()) {
                    Object value = items.getJSONObject(identifier).get("value");
                    workingDevice.getDeviceInfo().update(identifier, value);
                    postProperty(identifier, value);
                }
            });
        };
        DownStreamChannel.register(downStream);
    }

    /**
     * One reported property on LiveEventBus, under its identifier, in the type its observers take.
     * Returns false for an identifier no screen listens to.
     */
    public static boolean postProperty(String identifier, Object value) {
        Object posted;
        switch (identifier) {
            case "VirtualWallData":
            case "ForbiddenAreaData":
            case "CleanLoop":
            case "MapRoomInfo1":
            case "MapRoomInfo2":
            case "MapRoomInfo3":
                posted = String.valueOf(value);
                break;
            case "RealMapRoadData":
            case "RealTimeMap":
            case "CleanAreaDataW450":
                posted = value instanceof String ? value : JSON.toJSONString(value);
                break;
            case "SelectedMapId":
            case "RealTimeRoadStart":
            case "RealTimeMapStart":
                posted = toNumber(value).longValue();
                break;
            case "MaxMode":
            case "LongConnection":
                posted = toNumber(value).intValue() != 0;
                break;
            case "BeepNoDisturb":
                posted = PropertyBean.bean(value, JSONObject.class).getIntValue("Switch") == 1;
                break;
            case "ChargerPoint":
                posted = PropertyBean.bean(value, ChargerPointBean.class);
                break;
            case "SaveMap":
                posted = PropertyBean.bean(value, SaveMapBean.class);
                break;
            case "RealMapData":
                // read by field, as the history delegates read the same packets (chunk 1's key is
                // "MapData", the field's name; fastjson would take it for getMapData's byte list)
                posted = new com.google.gson.Gson().fromJson(value instanceof String ? (String) value : JSON.toJSONString(value), RealTimeMapBeanX9.class);
                break;
            case "PointToGo":
                posted = PropertyBean.bean(value, PointToGoBean.class);
                break;
            case "ContinueCleanStatus":
                posted = PropertyBean.bean(value, ContinueCleanStatus.class);
                break;
            case "WiFiInfo":
                posted = PropertyBean.bean(value, WiFiInfoBean.class);
                break;
            case "CleanSettings_1":
                posted = PropertyBean.bean(value, CleanSettings_1.class);
                break;
            case "CleanSettings_2":
                posted = PropertyBean.bean(value, CleanSettings_2.class);
                break;
            case "CleanSettingsManager":
                posted = PropertyBean.bean(value, CleanSettingsManager.class);
                break;
            case "NormalCleanSettings":
                posted = PropertyBean.bean(value, NormalCleanSettings.class);
                break;
            case "CleanPartitionData":
                posted = PropertyBean.bean(value, CleanPartitionDataBean.class);
                break;
            case "CleanAreaData":
                posted = PropertyBean.bean(value, CleanAreaDataBean.class);
                break;
            case "RealTimeObjectInfo":
                posted = PropertyBean.bean(value, RealTimeObjectInfo.class);
                break;
            case "SoundLocate":
            case "BatteryStateInfo": {
                JSONObject wrapped = new JSONObject();
                wrapped.put("time", System.currentTimeMillis());
                wrapped.put("value", PropertyBean.bean(value, JSONObject.class));
                posted = wrapped.toJavaObject("SoundLocate".equals(identifier) ? SoundLocate.class : BatteryStateInfo.class);
                break;
            }
            case "SaveMapDataInfo1":
            case "SaveMapDataInfo2":
            case "SaveMapDataInfo3":
                posted = PropertyBean.bean(value, JSONObject.class).getIntValue("MapId");
                break;
            default:
                if (identifier.startsWith("SaveMapDataInfoX9_") || identifier.startsWith("SaveMapDataX9_")) {
                    LiveEventBus.get("SaveMapDataInfoX9_", String.class).post(identifier);
                    return true;
                }
                if (identifier.matches("Schedule[1-7]")) {
                    ScheduleBean schedule = PropertyBean.bean(value, ScheduleBean.class);
                    schedule.setKeyIndex(identifier.charAt(identifier.length() - 1) - '0');
                    LiveEventBus.get("Schedule", ScheduleBean.class).post(schedule);
                    return true;
                }
                if (value instanceof Number || value instanceof Boolean) {
                    posted = toNumber(value).intValue();
                } else {
                    return false;
                }
        }
        LiveEventBus.get(identifier).post(posted);
        return true;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The robot's latest error, 0 when it reports none or the cloud cannot tell (the map presenters
     * keep it in an int).
     */
    public void getErrorEvent(OnAliResponseSingle<Integer> callback) {
        call("/thing/event/timeline/get", device("identifier", "Error", "start", 0L, "end", System.currentTimeMillis(), "ordered", true), response -> {
            JSONArray items = data(response).getJSONArray("items");
            Integer code = 0;
            if (items != null && !items.isEmpty()) {
                code = items.getJSONObject(items.size() - 1).getJSONObject("eventBody").getIntValue("ErrorCode");
            }
            if (callback != null) {
                callback.onResponse(code);
            }
        }, (c, message) -> {
            if (callback != null) {
                callback.onResponse(0);
            }
        });
    }

    // ------------------------------------------------------------------ maps and history

    /**
     * The packs of one saved-map property (each pack {"MapId", "PackId", "PackNum", "UpdateTime",
     * "Data"}): the Base64 data of the newest complete set, in pack order. mapIdOrStart is the map's id
     * when one of the property's packs carries it, else the time (ms) the packs are read from.
     */
    private void getPacks(long mapIdOrStart, String identifier, OnAliResponse<String[]> callback) {
        if (TextUtils.isEmpty(identifier)) {
            onMain(() -> callback.onFailed(404, "no such map"));
            return;
        }
        call("/thing/property/timeline/get", device("identifier", identifier, "start", 0L,
                "end", System.currentTimeMillis() + 60000, "pageSize", 200, "ordered", true), response -> {
            JSONArray items = data(response).getJSONArray("items");
            List<JSONObject> packs = new ArrayList<>();
            boolean byMapId = false;
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    JSONObject pack = PropertyBean.bean(items.getJSONObject(i).get("data"), JSONObject.class);
                    if (pack.getLongValue("MapId") == mapIdOrStart) {
                        byMapId = true;
                    }
                    pack.put("_time", items.getJSONObject(i).getLongValue("timestamp"));
                    packs.add(pack);
                }
            }
            int newest = 0;
            List<JSONObject> chosen = new ArrayList<>();
            for (JSONObject pack : packs) {
                boolean matches = byMapId ? pack.getLongValue("MapId") == mapIdOrStart : pack.getLongValue("_time") >= mapIdOrStart;
                if (matches) {
                    chosen.add(pack);
                    newest = Math.max(newest, pack.getIntValue("UpdateTime"));
                }
            }
            Map<Integer, String> byPack = new java.util.TreeMap<>();
            for (JSONObject pack : chosen) {
                if (pack.getIntValue("UpdateTime") == newest) {
                    byPack.put(pack.getIntValue("PackId"), pack.getString("Data"));
                }
            }
            callback.onSuccess(byPack.values().toArray(new String[0]));
        }, callback::onFailed);
    }

    public void getSaveMapData(long mapIdOrStart, String identifier, OnAliResponse<String[]> callback) {
        getPacks(mapIdOrStart, identifier, callback);
    }

    public void getSaveMapDataX9(long mapIdOrStart, String identifier, OnAliResponse<String[]> callback) {
        getPacks(mapIdOrStart, identifier, callback);
    }

    public void getSaveMapDataInfo(long mapIdOrStart, String identifier, OnAliResponse<String[]> callback) {
        getPacks(mapIdOrStart, identifier, callback);
    }

    public void getSaveMapDataInfo(boolean v2, long mapId, String identifier, OnAliResponse<String[]> callback) {
        getPacks(mapId, identifier, callback);
    }

    public void getSaveMapDataInfo(long mapId, String identifier, boolean v2, OnAliResponse<String[]> callback) {
        getPacks(mapId, identifier, callback);
    }

    public void getSaveMapDataInfoX9(long mapIdOrStart, String identifier, OnAliResponse<String[]> callback) {
        getPacks(mapIdOrStart, identifier, callback);
    }

    private <T> OnAliResponse<T> onMainThread(OnAliResponse<T> callback) {
        return new OnAliResponse<T>() {
            @Override
            public void onSuccess(T data) {
                onMain(() -> callback.onSuccess(data));
            }

            @Override
            public void onFailed(int code, String message) {
                onMain(() -> callback.onFailed(code, message));
            }
        };
    }

    /** The real-time map blocks 1 to 9 reported between start and end (ms), by block. */
    public void getCleaningHistoryX9(long start, long end, OnAliResponse<Map<Integer, RealTimeMapBeanX9[]>> callback) {
        GetHistoryMapDelegateX9 delegate = new GetHistoryMapDelegateX9(client, iotId, start, end, onMainThread(callback));
        for (int block = 1; block <= 9; block++) {
            delegate.getRealHistoryMap(block);
        }
    }

    /** The real-time map blocks 1 to 25 of the X802 reported between start and end (ms), by block. */
    public void getCleaningHistoryX802(long start, long end, OnAliResponse<Map<Integer, RealTimeMapBeanX802[]>> callback) {
        GetHistoryMapDelegateX802 delegate = new GetHistoryMapDelegateX802(client, iotId, start, end, onMainThread(callback));
        for (int block = 1; block <= 25; block++) {
            delegate.getRealHistoryMap(block);
        }
    }

    public void getCleaningHistoryRoadX802(long start, long end, OnAliResponse<List<RealTimeMapRoadDataX802>> callback) {
        new GetHistoryRoadDelegateX802(client, iotId, start, end, onMainThread(callback)).getRealHistoryMap();
    }

    /** The path reports between start and end (ms), oldest first. */
    public void getCleaningHistoryRoadX9(long start, long end, OnAliResponse<List<RealTimeMapRoadData>> callback) {
        call("/thing/property/timeline/get", device("identifier", "RealMapRoadData", "start", start, "end", end,
                "pageSize", 200, "ordered", true), response -> {
            JSONArray items = data(response).getJSONArray("items");
            List<RealTimeMapRoadData> list = new ArrayList<>();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    list.add(PropertyBean.bean(items.getJSONObject(i).get("data"), RealTimeMapRoadData.class));
                }
            }
            callback.onSuccess(list);
        }, callback::onFailed);
    }

    /** The live-map reports of the robots before the X9 ("RealTimeMap") between start and end (ms), oldest first. */
    public void getRealTimeMapHistory(long start, long end, OnAliResponse<List<RealTimeMapBean>> callback) {
        call("/thing/property/timeline/get", device("identifier", "RealTimeMap", "start", start, "end", end,
                "pageSize", 200, "ordered", true), response -> {
            JSONArray items = data(response).getJSONArray("items");
            List<RealTimeMapBean> list = new ArrayList<>();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    list.add(PropertyBean.bean(items.getJSONObject(i).get("data"), RealTimeMapBean.class));
                }
            }
            callback.onSuccess(list);
        }, callback::onFailed);
    }

    /**
     * The finished cleans ("CleanRecord") between start and end (ms), newest first, a page at a time;
     * records already in existBeans (by start time) are left out. The last record of a short page is
     * marked loadAll: there is nothing older.
     */
    public void getHistoryRecords(long start, long end, HashMap<Integer, HistoryRecordBean> existBeans,
                                  OnAliResponse<List<HistoryRecordBean>> callback) {
        int pageSize = 20;
        call("/thing/property/timeline/get", device("identifier", "CleanRecord", "start", start, "end", end,
                "pageSize", pageSize), response -> {
            JSONArray items = data(response).getJSONArray("items");
            List<HistoryRecordBean> list = new ArrayList<>();
            int count = items == null ? 0 : items.size();
            for (int i = 0; i < count; i++) {
                JSONObject item = items.getJSONObject(i);
                HistoryRecordBean bean = PropertyBean.bean(item.get("data"), HistoryRecordBean.class);
                bean.setTimeStamp(item.getLongValue("timestamp"));
                int key = bean.getStartTime();
                if (existBeans != null) {
                    if (existBeans.containsKey(key)) {
                        continue;
                    }
                    existBeans.put(key, bean);
                }
                list.add(bean);
            }
            if (count < pageSize && !list.isEmpty()) {
                list.get(list.size() - 1).setLoadAll(true);
            }
            callback.onSuccess(list);
        }, callback::onFailed);
    }

    // ------------------------------------------------------------------ firmware

    private static OTAInfoBean ota(IoTResponse response) {
        return data(response).toJavaObject(OTAInfoBean.class);
    }

    /** The firmware the robot runs and the newest it may update to. */
    public void queryRobotOtaVer(OnAliResponse<OTAInfoBean> callback) {
        call("/thing/ota/info/queryByUser", device(), response -> callback.onSuccess(ota(response)), callback::onFailed);
    }

    /** Installs the newest firmware on the robot; the answer is the firmware state after it. */
    public void queryOTAInstallPkg(OnAliResponse<OTAInfoBean> callback) {
        call("/thing/ota/install", device(), response -> callback.onSuccess(ota(response)), callback::onFailed);
    }

    // ------------------------------------------------------------------ feedback

    /** Sends a feedback; the answer is the new topic's id, or -1 when it was not taken. */
    public void commitFeedback(String contact, String content, int type, String deviceName, String appVersion,
                               String iotId, String productKey, OnAliResponseSingle<Integer> callback) {
        call("/feedback/add", params("contact", contact, "content", content, "type", type, "deviceName", deviceName,
                "appVersion", appVersion, "iotId", iotId, "productKey", productKey, "mobileSystem", "Android",
                "mobileModel", android.os.Build.MODEL), response -> callback.onResponse(Integer.parseInt(String.valueOf(response.getData()))),
                (code, message) -> callback.onResponse(-1));
    }

    public void queryFeedBackList(OnAliResponse<List<FeedbackRecordBean>> callback) {
        call("/feedback/query", params(), response -> {
            Object data = response.getData();
            List<FeedbackRecordBean> list = data == null ? new ArrayList<>()
                    : JSON.parseArray(JSON.toJSONString(data), FeedbackRecordBean.class);
            Collections.reverse(list);
            callback.onSuccess(list);
        }, callback::onFailed);
    }

    public void getRecordById(int topicId, OnAliResponse<List<RecordDetailBean>> callback) {
        call("/feedback/get", params("id", topicId), response -> callback.onSuccess(
                JSON.parseArray(JSON.toJSONString(response.getData()), RecordDetailBean.class)), callback::onFailed);
    }

    public void addFeedbackReply(String content, int topicId, String mobileSystem, String mobileModel, String appVersion,
                                 OnAliResponse<Boolean> callback) {
        call("/feedback/reply/add", params("topicId", topicId, "content", content, "type", 1, "mobileSystem", mobileSystem,
                "mobileModel", mobileModel, "appVersion", appVersion), response -> callback.onSuccess(true), callback::onFailed);
    }

    /** Marks the topic's replies as read. */
    public void updateReplyStatus(int topicId, OnAliResponse<Boolean> callback) {
        call("/feedback/status/update", params("id", topicId, "replyStatus", 0), response -> callback.onSuccess(true),
                callback::onFailed);
    }

    /** Whether support replied to a feedback the user has not read yet. */
    public void getRedDotStatus(OnAliResponse<Boolean> callback) {
        queryFeedBackList(new OnAliResponse<List<FeedbackRecordBean>>() {
            @Override
            public void onSuccess(List<FeedbackRecordBean> data) {
                boolean unread = false;
                for (FeedbackRecordBean bean : data) {
                    unread |= bean.getReplyStatus() == 1;
                }
                callback.onSuccess(unread);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onFailed(code, message);
            }
        });
    }

    // ------------------------------------------------------------------ voice assistant

    /** The voice assistant's link settings (JSON: clientId, redirectUri, skillId). */
    public void getAlexaConfigs(OnAliResponse<String> callback) {
        call("/alexa/config/get", params(), response -> callback.onSuccess(data(response).toJSONString()), callback::onFailed);
    }

    /** Whether the account is linked to the voice assistant (JSON: linked). */
    public void getAlexaAppStatus(OnAliResponse<String> callback) {
        call("/alexa/status/get", params(), response -> callback.onSuccess(data(response).toJSONString()), callback::onFailed);
    }

    /** Links the account with the authorization code the assistant's app returned. */
    public void launchAlexa(String authCode, String redirectUri, String state, OnAliResponse<String> callback) {
        call("/alexa/launch", params("authCode", authCode, "redirectUri", redirectUri, "state", state),
                response -> callback.onSuccess(String.valueOf(response.getData())), callback::onFailed);
    }

    public void disableAlexaApp(OnAliResponse<String> callback) {
        call("/alexa/disable", params(), response -> callback.onSuccess(String.valueOf(response.getData())), callback::onFailed);
    }

    /** Leaves the working robot's screens: its reports are no longer posted. */
    public void reset() {
        if (downStream != null) {
            DownStreamChannel.unregister(downStream);
            downStream = null;
        }
    }
}
