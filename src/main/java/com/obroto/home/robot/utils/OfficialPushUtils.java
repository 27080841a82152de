package com.obroto.home.robot.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.obroto.home.robot.callback.OkHttpClientCallback;

/**
 * The newsletter ("official push") subscription of an account's e-mail address.
 *
 * <p>Requests go to {@link OkHttpUtils#subscribeUrl} as {"email", "subscribe", "action"}; the
 * service answers {"code"}: 1 subscribed, 2 unsubscribed, 3 stored, 4 the address is not on the
 * list. The code is handed to the callback on the main thread as
 * {@code call(code, "subscribe", action)}; a request that fails gives code -1.
 */
public class OfficialPushUtils {

    public static final String TAG_SUBSCRIBE = "subscribe";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * @param action what the caller asked (1 subscribe on sign-up, 2 ask whether to subscribe,
     *               3 store after sign-up, 4 store after the user agreed); echoed to the callback
     */
    public static void insetEmail(String email, boolean subscribe, OkHttpClientCallback callback, int action) {
        JSONObject body = new JSONObject();
        body.put("email", email);
        body.put("subscribe", subscribe);
        body.put("action", action);
        OkHttpUtils.postJson(OkHttpUtils.subscribeUrl, body.toJSONString(), new OnAliResponse<String>() {
            @Override
            public void onSuccess(String data) {
                int code;
                try {
                    code = JSONObject.parseObject(data).getIntValue("code");
                } catch (RuntimeException e) {
                    code = -1;
                }
                int answer = code;
                MAIN.post(() -> callback.call(answer, TAG_SUBSCRIBE, action));
            }

            @Override
            public void onFailed(int code, String message) {
                MAIN.post(() -> callback.call(-1, TAG_SUBSCRIBE, action));
            }
        });
    }
}
