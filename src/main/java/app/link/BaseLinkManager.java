/*
 * Polls a server over HTTP until it confirms the device binding for the key in bindKey, then posts
 * EventMsg(3, robotId, sn) on EventBus. Each POST runs asynchronously through OkHttp, and any
 * failure or unusable reply calls scheduleRetry, which polls again one second later on
 * mainHandler. Polling ends on success, after stop(), or once the retry limit is passed. An
 * optional WeakHandler gets progress messages: what 9 once per run with the request details, and
 * what 4 with each reply body or error. pollBindKey reads the bindKey field directly, so
 * getBindKey must run first to fill it.
 */
package app.link;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.bean.EventMsg;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class BaseLinkManager {
    protected Context context;
    private WeakHandler callbackHandler;
    /**
     * Set by stop(); each pending retry checks it before it polls again.
     */
    protected boolean stopped;
    /**
     * Set to 0 by a reset call and raised by one on every later poll, so it counts retries in the
     * current run; the 45 and 60 limits read it.
     */
    private int retryCount;
    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds this object, and every retry poll runs on that thread.
     */
    protected Handler mainHandler;
    protected String bindKey;

    public BaseLinkManager(Context context, int type) {
        this.context = context;
        this.mainHandler = new Handler();
    }
    public void stop() {
        this.stopped = true;
    }
    public String getBindKey() {
        // Created on first use and then kept, so every call returns the same key.
        if(this.bindKey == null) {
            this.bindKey = (new BindKeyGenerator()).generateKey();
        }
        return this.bindKey;
    }
    /**
     * Call with reset true to start a run; scheduleRetry calls it again with reset false.
     */
    public void pollBindKey(final String uid, boolean reset, WeakHandler handler) {
        this.callbackHandler = handler;
        if(reset) {
            this.retryCount = 0;
        } else {
            ++this.retryCount;
        }
        OkHttpClient client = new OkHttpClient();
        // Each poll builds its own client, with 20-second connect, write and read timeouts.
        client = client.newBuilder().connectTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
        String url = Constants.HTTP_SERVER_URL + "/sweeper-robot-center/app/bind_confirm?bindKey=" + this.bindKey;
        LogUtils.i("BaseLinkMgr", "10、receive ApConfigMessage -> rs_cmd : " + uid + "  data : " + url + " ,retryCount: " + retryCount + " ,stopConnectServer:" + this.stopped);
        String token = SharedPrefUtil.getFromCache(context, "user_info", "token");
        // Sent only on the first request of a run, never on retries.
        if (this.callbackHandler!=null && retryCount == 0) {
            String message = "uid:" + uid + " ,factoryId:" + SharedPreferenceUtil.getFromCache(this.context, "cleanRobot", "factoryIdSF", "1059") + " ,url:" + url + " ,token:" + token;
            Message msg = new Message();
            msg.what = 9;
            msg.obj = message;
            this.callbackHandler.sendMessage(msg);
        }
        Request request = (new Request.Builder())
                .url(url)
                .addHeader("factoryId", SharedPreferenceUtil.getFromCache(this.context, "cleanRobot", "factoryIdSF", "1059"))
                .addHeader("id", uid)
                .addHeader("authorization", token)
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failedCall, IOException error) {
                LogUtils.i("info", "bind key 轮询失败1110=="+error.getMessage());
                // The count rises by one per retry, so this event can fire only once per run, and
                // only when the 45th retry fails at the network level.
                if (retryCount == 45) {
                    EventBus.getDefault().post(new EventMsg(7));
                }
                if (callbackHandler!=null) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = error.getMessage()+",ip:"+ CheckNetWork.getIPAddress(context);
                    callbackHandler.sendMessage(msg);
                }
                scheduleRetry(uid);
            }
            @Override
            public void onResponse(Call respondedCall, Response response) throws IOException {
                // The body can be read only once, so it is kept in a string and reused for the
                // handler message and for parsing.
                String responseBody = response.body().string();
                if (callbackHandler!=null) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = responseBody;
                    callbackHandler.sendMessage(msg);
                }
                LogUtils.i("BaseLinkMgr", "bind key 轮询 res=" + responseBody);
                try {
                    // A reply that is not a JSON object makes getAsJsonObject throw, and the catch
                    // below retries.
                    JsonObject result = (new JsonParser()).parse(responseBody).getAsJsonObject();
                    if(result == null) {
                        scheduleRetry(uid);
                        return;
                    }

                    // Only code 0 counts as success; a missing code field throws and is retried.
                    int code = result.get("code").getAsInt();
                    if(code == 0) {
                        JsonElement data = result.get("result");
                        if(data == null) {
                            scheduleRetry(uid);
                            return;
                        }
                        JsonObject data1 = data.getAsJsonObject();
                        int robotId = data1.get("robotId").getAsInt();
                        String sn = data1.get("sn").getAsString();
                        // No retry is scheduled here, so polling stops after a confirmed binding.
                        EventBus.getDefault().post(new EventMsg(3, robotId, sn));
                    } else {
                        scheduleRetry(uid);
                    }
                } catch (Exception e) {
                    // A parse error or a missing field retries like any other unusable reply.
                    e.printStackTrace();
                    scheduleRetry(uid);
                }

            }
        });
    }

    // Gives up after 60 retries, otherwise polls again after one second.
    private void scheduleRetry(final String uid) {
        // Example: the reset call sends retryCount 0, and the 61st retry sends 61, so the reply to
        // that 62nd request gives up. Once stopped, this branch is skipped and no give-up event is
        // posted.
        if(this.retryCount > 60 && !this.stopped) {
            LogUtils.i("info", "bind key 轮询失败0==2");
            // Posts both a plain Integer and an EventMsg, so subscribers to either type hear of
            // the failure.
            EventBus.getDefault().post(2);
            EventBus.getDefault().post(new EventMsg(2,"", ""));

        } else {
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-checked at run time because stop() may have been called during the
                    // one-second delay.
                    if(!BaseLinkManager.this.stopped) {
                        BaseLinkManager.this.pollBindKey(uid, false, callbackHandler);
                    }

                }
            }, 1000L);
        }
    }
}
