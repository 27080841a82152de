/*
 * Application-wide singleton that sets up preferences, crash handling and the SDK request object,
 * fetches the user's bound devices over HTTP and switches the backend server. init must run first
 * with the Application, because every other method reads the mAPP or mContext it sets.
 * getAllDevices turns the HTTP reply into a JSON device list and posts it as a string event on the
 * default EventBus. initServer stores the chosen host, reconfigures EasyHttp and opens the
 * WebSocket through the shared MasterRequest. InsertLog forwards messages to MessageLogManager and
 * filters out consecutive duplicates.
 */
package com.quadanex.cleanrobot.application;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.crash.CrashHandler;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.MessageLogManager;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.quadanex.robotsdk.utils.NetworkUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import interceptor.RequestInterceptor;

public class Robot {

    private static final String TAG = "RobotApplication";
    public static Application mAPP;

    private Context mContext;

    private int mActivityCount = 0;

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and thread-safely on the first getInstance
     * call.
     */
    private static final class ClassHolder {
        private static final Robot INSTANCE = new Robot();
    }

    public static Robot getInstance() {
        return ClassHolder.INSTANCE;
    }

    public static int sFlag = -1;
    /**
     * Public and static, so it is shared and can be reassigned outside the synchronized getter.
     */
    public static MasterRequest masterRequest;

    public synchronized static MasterRequest getMasterRequest() {
        return masterRequest;
    }


    private NetworkUtil mNetworkUtil;


    private String lastLogMsg;

    /**
     * A message is written only when it differs from the one kept by the previous call, so repeats
     * in a row are dropped; infotype 1 goes to the error map file and any other value to the run
     * log.
     */
    public void InsertLog(String loginfo, int infotype) {
        if (TextUtils.isEmpty(loginfo)) return;
        if (!TextUtils.isEmpty(lastLogMsg) && !lastLogMsg.equals(loginfo)) {
            if (infotype == 1)
                MessageLogManager.getInstance(mAPP).writeErrorMapFile(loginfo);
            else
                MessageLogManager.getInstance(mAPP).writeRunLogFile(loginfo);
        }
        // Recorded even when nothing was written, so the next call compares against this message.
        lastLogMsg = loginfo;
    }

    public Context getContext() {
        return mContext;
    }

    public void init(Application application) {
        mAPP = application;
        mContext = application.getApplicationContext();
        mNetworkUtil = new NetworkUtil(mContext);
        CrashHandler.install(application);
        // Defaults are saved only while no factory ID is cached, so values written later survive
        // the next start.
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "factoryIdSF").isEmpty()){
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "factoryIdSF", "1059");
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "projectTypeSF", "android-ACME_robot");
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "wifiPrefixSF", "ACME");
        }
        // Created once; later init calls reuse the existing request object.
        if (masterRequest == null)
            masterRequest = new MasterRequest(mContext, "1059", 10327,
                    "1.3.27", "android-ACME_robot", "sweeper", "android");
    }

    public void getAllDevices() {
        String usrtoken = SharedPrefUtil.getFromCache(mContext, "user_info", "token");
        // The base host comes from the cached service protocol; if nothing is cached, a fixed host
        // is used instead.
        String httpStr = SharedPrefUtil.getFromCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgradeHTTP");
        if (TextUtils.isEmpty(httpStr)) {
            httpStr = "https://web-eu.robotcloud.example:8001";
        }
        Log.i(TAG, "getDeiceListByHttp: " + httpStr);

        // Without a login token, no request is made and no event is posted.
        if (TextUtils.isEmpty(usrtoken)) return;

        OkHttpClient client = new OkHttpClient();
        client = client.newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(httpStr + "/sweeper-robot-center/app/get_user_bind")
                .addHeader("accept", "*/*")
                .addHeader("Content-Type", "application/json")
                .addHeader("authorization", usrtoken)
                .build();
        // enqueue runs the callbacks on an OkHttp worker thread, so the EventBus post happens off
        // the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseDatas = response.body().string();
                try {
                    DeviceInfoList lists = new Gson().fromJson(responseDatas, DeviceInfoList.class);
                    List<DeviceInfo> infos = lists.getResult();
                    List<JSONObject> jsonObjectList = new ArrayList<>();
                    for (DeviceInfo info : infos) {
                        JSONObject jsonobject = new JSONObject();
                        jsonobject.put("sn", info.getSn());
                        jsonobject.put("deviceID", info.getRobotId());
                        jsonobject.put("deviceType", info.getDeviceType());
                        jsonobject.put("alias", info.getNickname());
                        // Status 1 maps to online; any other value maps to offline.
                        jsonobject.put("isOnline", info.getStatus() == 1);
                        jsonObjectList.add(jsonobject);
                    }

                    JSONObject rootDataJson = new JSONObject();
                    rootDataJson.put("deviceList", new JSONArray(jsonObjectList));

                    // With one bound device the event reads {event=ScRobotSDK_DEVICE_LIST,
                    // info={"deviceList":[{"sn":...,"deviceID":...,"deviceType":...,"alias":...,"isOnline":true}]}}.
                    String allMsg = "{event=ScRobotSDK_DEVICE_LIST, info=" + rootDataJson.toString() + "}";
                    EventBus.getDefault().post(new MessageEvent(allMsg));
                } catch (Exception ex) {
                    LogUtils.e(TAG, "onResponse: " + ex);
                }
            }
        });
    }

    public void initServer(int index) {
        int serIndex = 0;
        // An out-of-range index, such as -1 or one past the last host, falls back to host 0.
        if (index >= 0 && index < UrlInfo.HOSTS_JAVA.length) {
            serIndex = index;
        }
        // Clearing both URLs makes the check below pass, so EasyHttp is re-initialised with the
        // chosen host on every call.
        Constants.HTTP_SERVER_URL = "";
        Constants.WS_SERVER_URL = "";
        String serverUrl = UrlInfo.HOSTS_JAVA[serIndex];
        // BridgeService.initData reads these same keys, so it picks up this host the next time it
        // runs.
        SharedPreferenceUtil.saveToCache(mAPP, "appConfigue", "serverUrlJava", serverUrl);

        if (TextUtils.isEmpty(Constants.WS_SERVER_URL)
                || TextUtils.isEmpty(Constants.HTTP_SERVER_URL)) {
            EasyHttp.init(mAPP);
            EasyHttp.getInstance()
                    .setBaseUrl(serverUrl)
                    .setReadTimeOut(60000L)
                    .setWriteTimeOut(6000L)
                    .setConnectTimeout(6000L)
                    .setRetryCount(3)
                    .setRetryDelay(500)
                    .setRetryIncreaseDelay(500)
                    .setCacheMode(CacheMode.NO_CACHE)
                    .setCacheTime(-1L)
                    .addInterceptor(new RequestInterceptor())
                    .setCacheMaxSize(100L * 1024 * 1024)
                    .setCacheVersion(1)
                    .setCertificates(new InputStream[0]);
            if (LogUtils.ENABLE)
                EasyHttp.getInstance().debug("EasyHttp", true);
        }
        // The URLs are reloaded from the service protocol cache only after EasyHttp has been set
        // up with the chosen host.
        Constants.WS_SERVER_URL = SharedPrefUtil.getFromCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgradeWS");
        Constants.HTTP_SERVER_URL = SharedPrefUtil.getFromCache(mContext, "ServiceProtocol", "service-publish/open/upgrade/try_upgradeHTTP");
        // Relies on init having created masterRequest; before that, getMasterRequest returns null.
        Robot.getMasterRequest().initWebSocket(mAPP, serverUrl);
    }

}
