/*
 * Stand-in for the Aliyun IoT API client (SDK not available here). It sends each request to the
 * in-process LivingCloud with the signed-in session and answers on a worker thread, as the network
 * client does.
 */
package com.aliyun.iot.aep.sdk.apiclient;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IoTAPIClient {

    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "iot-api");
        t.setDaemon(true);
        return t;
    });

    public void send(IoTRequest request, IoTCallback callback) {
        NETWORK.execute(() -> {
            JSONObject answer;
            try {
                answer = LivingCloud.get().call(request.getPath(), request.getParams(), LoginBusiness.getSessionToken());
            } catch (RuntimeException e) {
                if (callback != null) {
                    callback.onFailure(request, e);
                }
                return;
            }
            if (callback != null) {
                callback.onResponse(request, new IoTResponse(answer.getIntValue("code"),
                        answer.getString("message"), answer.get("data")));
            }
        });
    }
}
