/* Stand-in for Alibaba OpenAccount (its sign-in SDK is not served on Maven Central): sends a named request to the sign-in service (here the in-process LivingCloud). */
package com.alibaba.sdk.android.openaccount.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.model.Result;
import com.alibaba.sdk.android.openaccount.model.SessionData;
import com.alibaba.sdk.android.openaccount.session.SessionManagerService;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RpcUtils {

    /** Runs the request (call it off the main thread) and returns its result; the data as a JSON object. */
    public static Result<JSONObject> invokeWithRiskControlInfo(String request, Map<String, Object> params, String target) {
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            plain.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
        }
        SessionData session = OpenAccountSDK.getService(SessionManagerService.class).getSessionData();
        com.alibaba.fastjson.JSONObject answer = LivingCloud.get().account(request, plain, session == null ? null : session.sid);
        Object data = answer.get("data");
        JSONObject json = null;
        if (data != null) {
            try {
                json = new JSONObject(data instanceof String ? JSON.toJSONString(java.util.Collections.singletonMap("value", data)) : JSON.toJSONString(data));
            } catch (JSONException e) {
                return Result.result(LivingCloud.BAD_REQUEST, e.getMessage());
            }
        }
        return Result.result(answer.getIntValue("code"), answer.getString("message"), json);
    }
}
