package com.obroto.home.robot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.session.SessionManagerService;
import com.alibaba.sdk.android.openaccount.util.OpenAccountUtils;
import com.alibaba.sdk.android.openaccount.util.safe.RSAKey;
import com.alibaba.sdk.android.openaccount.util.safe.Rsa;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.standin.LivingCloud;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the O tests share: a fresh cloud, a signed-in user, waiting for the cloud's answers. */
public final class OCoreTestKit {

    private OCoreTestKit() {
    }

    /** A fresh cloud and nobody signed in. */
    public static void freshCloud() {
        LivingCloud.reset();
        OpenAccountSDK.getService(SessionManagerService.class).clearSession();
    }

    /** Runs the main looper until the condition holds (answers come from worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** An account that exists, signed in (the session the sign-in page would store). */
    public static LivingCloud.Account signedIn(String email, String password) throws Exception {
        LivingCloud.Account account = LivingCloud.get().createAccount(email, password);
        Map<String, Object> params = new HashMap<>();
        params.put("loginId", email);
        params.put("password", Rsa.encrypt(password, RSAKey.getRsaPubkey()));
        JSONObject answer = LivingCloud.get().account("loginRequest", params, null);
        org.json.JSONObject data = new org.json.JSONObject(answer.getJSONObject("data").toJSONString());
        OpenAccountSDK.getService(SessionManagerService.class).updateSession(
                OpenAccountUtils.createSessionDataFromLoginSuccessResult(OpenAccountUtils.parseLoginSuccessResult(data)));
        return account;
    }
}
