/*
 * Stand-in for the Aliyun IoT SDK's long connection that pushes the robots' reports to the app (SDK
 * not available here). It hands on what LivingCloud's devices report: topic "/thing/properties", data
 * {"iotId": ..., "items": {identifier: {"value": ..., "time": ...}}}, for the robots of the signed-in
 * account. Listeners are told on the thread the robot reported on.
 */
package com.aliyun.iot.aep.sdk.connect;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownStreamChannel {

    public static final String TOPIC_PROPERTIES = "/thing/properties";

    public interface Listener {
        void onPush(String topic, String data);
    }

    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final LivingCloud.PropertyListener FROM_CLOUD = DownStreamChannel::fromCloud;
    private static LivingCloud cloud;

    public static synchronized void register(Listener listener) {
        if (cloud != LivingCloud.get()) {
            cloud = LivingCloud.get();
            cloud.addPropertyListener(FROM_CLOUD);
        }
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void unregister(Listener listener) {
        LISTENERS.remove(listener);
    }

    private static void fromCloud(String iotId, JSONObject reported) {
        LivingCloud.Account account = LivingCloud.get().accountOf(LoginBusiness.getSessionToken());
        if (account == null || !account.devices.contains(iotId)) {
            return;
        }
        JSONObject items = new JSONObject();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Object> e : reported.entrySet()) {
            JSONObject v = new JSONObject();
            v.put("value", e.getValue());
            v.put("time", now);
            items.put(e.getKey(), v);
        }
        JSONObject data = new JSONObject();
        data.put("iotId", iotId);
        data.put("items", items);
        String text = data.toJSONString();
        for (Listener listener : LISTENERS) {
            listener.onPush(TOPIC_PROPERTIES, text);
        }
    }
}
