package com.obroto.home.robot.utils;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.google.gson.Gson;
import com.obroto.home.robot.bean.BannerInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's plain HTTP calls outside the IoT cloud: the device list's banner and the newsletter
 * service. Answers arrive on OkHttp's network thread.
 *
 * <p>The banner list is a JSON document {"formatVer", "banner": [{"priority" (1..n, the display
 * slot), "activityStartTimeUtc0", "activityEndTimeUtc0" ("yyyy-MM-dd HH:mm:ss", UTC),
 * "displayDelayMs", "displayResource" (image URL), "clickAction" (URL or "null"),
 * "activityArea" (country codes or "ALL")}]}.
 */
public class OkHttpUtils {

    /** Where the banner list is served. */
    public static String bannerUrl = "https://app.vendor.example/banner/banner.json";

    /** The newsletter service (see {@link OfficialPushUtils}). */
    public static String subscribeUrl = "https://app.vendor.example/newsletter/subscribe";

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /** Fetches the banner list; a failed request or a document that does not parse fails. */
    public static void getBannerInfo(OnAliResponse<BannerInfo> callback) {
        CLIENT.newCall(new Request.Builder().url(bannerUrl).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(-1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    callback.onFailed(response.code(), body);
                    return;
                }
                BannerInfo info;
                try {
                    info = new Gson().fromJson(body, BannerInfo.class);
                } catch (RuntimeException e) {
                    callback.onFailed(-1, String.valueOf(e.getMessage()));
                    return;
                }
                if (info == null || info.getBanner() == null) {
                    callback.onFailed(-1, "no banner");
                } else {
                    callback.onSuccess(info);
                }
            }
        });
    }

    /** Posts a JSON body; the answer's body, or the failure, goes to the callback. */
    public static void postJson(String url, String json, OnAliResponse<String> callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, json)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(-1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailed(response.code(), body);
                }
            }
        });
    }
}
