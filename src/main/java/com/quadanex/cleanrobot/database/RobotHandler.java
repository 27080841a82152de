/*
 * Background handler that uploads timing logs to the report server and keeps failed ones in the
 * connect_info table for a later retry. It runs on its own HandlerThread looper, which getInstance
 * creates. Message 0 carries a log string built by sendDurationLog, and message 1 replays every
 * stored row. A fresh log is uploaded once and inserted through the content provider if the
 * request fails, the reply code is non-zero or the body isn't JSON. A replayed row is deleted only
 * when the server answers with code 0; otherwise it is left for the next load.
 */
package com.quadanex.cleanrobot.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.robotsdk.utils.Constants;

import com.quadanex.cleanrobot.utils.ByteUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RobotHandler extends Handler {
    private static final Uri connectInfoUri = RobotProvider.CONTENT_URI;
    private Context context;
    /**
     * robotId and devSn start empty and are set from outside. buildLogValues reads whatever they
     * hold when message 0 is handled, not when it was sent.
     */
    private String robotId = "";
    private String devSn = "";
    private static RobotHandler instance = null;
    public RobotHandler(Looper looper, Context context) {
        super(looper);
        this.context = context;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtils.i("RobotHandler","handleMessage -> what : " + msg.what + ", obj : " + msg.obj);
        // Any other what value is ignored.
        switch (msg.what) {
            case 0:
                ContentValues values = buildLogValues((String) msg.obj);
                try {
                    uploadLog(values, false);
                } catch (Exception e) {
                    LogUtils.e("RobotHandler", "upload Exception : ", e);
                }
                break;
            case 1:
                loadLocalLogs();
                break;
        }
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    public void scheduleLoad(){
        // Removing a pending message 1 first collapses bursts of calls into one load, 3000 ms
        // after the last call.
        removeMessages(1);
        sendMessageDelayed(obtainMessage(1), 3000);
    }

    /**
     * The first call starts a dedicated HandlerThread and binds the handler to its looper, so
     * handleMessage runs there. If construction throws, null is returned and the next call tries
     * again.
     */
    public static synchronized RobotHandler getInstance(Context context) {
        if (instance == null) {
            try {
                HandlerThread mHandlerThread = new HandlerThread(RobotHandler.class.getName());
                mHandlerThread.start();
                instance = new RobotHandler(mHandlerThread.getLooper(), context);
            } catch (Exception e) {
                LogUtils.e("RobotHandler", "getInstance Exception ", e);
            }
        }
        return instance;
    }

    private void loadLocalLogs() {
        Cursor cursor = null;
        try {
            // Reads every column of every stored row. An empty table returns early, and the
            // finally block still closes the cursor.
            cursor = context.getContentResolver().query(connectInfoUri, null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                LogUtils.i("RobotHandler", "cursor is null");
                return;
            }
            List<ContentValues> valuesList = cursorToValuesList(cursor);
            uploadLocalLogs(valuesList);
        } catch (Exception e) {
            LogUtils.e("RobotHandler", "handleInfo Exception : ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void sendDurationLog(long downTime, long enterKeyRoomTime, long keyOssRealTime, long keyWifiConnectedTime,
                                long keySocketConnectedTime, StringBuilder upTIme) {
        LogUtils.i("RobotHandler",
                "uploadMessage : " + downTime + ", " + enterKeyRoomTime +
                        ", " + keyOssRealTime + ", " + keyWifiConnectedTime + ", " + keySocketConnectedTime);
        // seconds spent in each stage; stages that were not reached count as zero
        int t1,t2,t3,t4;
        // Stages run down → enter room → OSS → Wi-Fi → socket. A timestamp of 0 means that stage
        // wasn't reached, and the stage before it runs on to the socket time. Example: down=1000,
        // enterKeyRoom=3500, oss=0, socket=9000 gives t1=ceil(2500/1000)=3, t2=ceil(5500/1000)=6,
        // t3=t4=0.
        if (enterKeyRoomTime > 0) {
            t1 = (int) Math.ceil((enterKeyRoomTime - downTime) / 1000.0f);
            if (keyOssRealTime > 0 ) {
                t2 = (int) Math.ceil((keyOssRealTime-enterKeyRoomTime) / 1000.0F);
                if (keyWifiConnectedTime > 0 ) {
                    t3 = (int) Math.ceil((keyWifiConnectedTime - keyOssRealTime) / 1000.0F);
                    t4 = (int) Math.ceil((keySocketConnectedTime - keyWifiConnectedTime) / 1000.0F);
                } else {
                    t3 = (int) Math.ceil((keySocketConnectedTime - keyOssRealTime) / 1000.0f);
                    t4 = 0;
                }
            } else {
                t2 = (int) Math.ceil((keySocketConnectedTime - enterKeyRoomTime) / 1000.0f);
                t3 = 0;
                t4 = 0;
            }
        } else {
            t1 = (int) Math.ceil((keySocketConnectedTime - downTime) / 1000.0f);
            t2 = 0;
            t3 = 0;
            t4 = 0;
        }
        // Each stage is zero-padded to at least three digits, so the example above yields
        // "003006000000". Values from 0 to 999 keep the prefix at 12 characters.
        String strLog = String.format(Locale.getDefault(), "%03d", t1) +
                String.format(Locale.getDefault(), "%03d", t2) +
                String.format(Locale.getDefault(), "%03d", t3) +
                String.format(Locale.getDefault(), "%03d", t4);
        // upTIme's text follows the prefix, and the whole string becomes msg.obj, which case 0
        // stores as errstr.
        Message msg = obtainMessage(0, strLog + upTIme.toString());
        sendMessage(msg);
    }

    private void insertValues(Uri uri, ContentValues values) {
        if (context == null) {
            return;
        }
        LogUtils.i("RobotHandler","insert values : " + values);
        try {
            context.getContentResolver().insert(uri, values);
        } catch (Exception e) {
            LogUtils.i("RobotHandler","insert Exception : " + e);
        }
    }

    private void deleteValues(Uri uri, ContentValues values) {
        if (context == null) {
            return;
        }
        LogUtils.i("RobotHandler","deleteValues values : " + values);
        try {
            // Rows are matched by timesec and errstr, so only stored rows with the same second and
            // the same log text are deleted together.
            String whereClauses = "timesec=" + values.getAsString("timesec") + " AND errstr=?";
            context.getContentResolver().delete(uri, whereClauses, new String[]{values.getAsString("errstr")});
        } catch (Exception e) {
            LogUtils.i("RobotHandler","deleteValues Exception : " + e);
        }
    }

    /**
     * Rows are uploaded one at a time with a one-second pause that blocks the handler thread, so a
     * message 0 queued meanwhile waits for the whole batch. An interrupt only skips the pause for
     * that row.
     */
    private void uploadLocalLogs(List<ContentValues> valuesList) {
        if (valuesList == null || valuesList.size() == 0) {
            return;
        }
        for (ContentValues values : valuesList) {
            try {
                uploadLog(values, true);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtils.e("RobotHandler", "uploadLocalLog :", e);
            }
        }
    }

    /**
     * Copies each row under the same column names so it can be re-uploaded and later deleted by
     * timesec and errstr. Returns null for an empty cursor.
     */
    private List<ContentValues> cursorToValuesList(Cursor cursor) {
        LogUtils.i("RobotHandler","getValuesList");
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        List<ContentValues> contentValuesList = new ArrayList<>();
        if (!cursor.moveToFirst()) {
            return contentValuesList;
        }
        do {
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String mfrsId = cursor.getString(cursor.getColumnIndex("mfrs_id"));
            String devsn = cursor.getString(cursor.getColumnIndex("devsn"));
            String robotId = cursor.getString(cursor.getColumnIndex("robot_id"));
            String timesec = cursor.getString(cursor.getColumnIndex("timesec"));
            String errstr = cursor.getString(cursor.getColumnIndex("errstr"));
            String app_version = cursor.getString(cursor.getColumnIndex("app_version"));
            String sys_version = cursor.getString(cursor.getColumnIndex("sys_version"));
            String model = cursor.getString(cursor.getColumnIndex("model"));
            String username = cursor.getString(cursor.getColumnIndex("username"));

            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("mfrs_id", mfrsId);
            values.put("devsn", devsn);
            values.put("robot_id", robotId);
            values.put("timesec", timesec);
            values.put("errstr", errstr);
            values.put("app_version", app_version);
            values.put("sys_version", sys_version);
            values.put("model", model);
            values.put("username", username);
            contentValuesList.add(values);
        } while (cursor.moveToNext());
        return contentValuesList;
    }

    /**
     * The request is enqueued, so this returns at once. Its callbacks run on OkHttp's threads
     * rather than the handler thread, and isLocal decides whether they insert a fresh log or
     * delete a replayed row.
     */
    private void uploadLog(final ContentValues values, final boolean isLocal) {
        LogUtils.i("RobotHandler","upload -> values : " + values);
        OkHttpClient client = new OkHttpClient();
        //设置超时
        client = client.newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject upload = new JSONObject();
        try {
            // Only sys_version, devsn, timesec, errstr, username and model are sent; type and
            // appVers are fixed.
            upload.put("systemVers", values.getAsString("sys_version"));
            upload.put("sn", values.getAsString("devsn"));
            upload.put("time", values.getAsString("timesec"));
            upload.put("type", "3");
            upload.put("content", values.getAsString("errstr"));
            upload.put("username", values.getAsString("username"));
            upload.put("phoneMode", "Android_" + values.getAsString("model"));
            upload.put("appVers", "10327");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        String upString = String.valueOf(upload);
        RequestBody body = RequestBody.create(JSON, upString);
        // The authorization header is "#KEY#" plus an MD5 over a fixed prefix joined with the
        // cached mobile number, so it changes with the user. A null from getFromCache becomes the
        // text "null" in both the signed text and the username header.
        String username = SharedPreferenceUtil.getFromCache(context, "appConfigue", "mobile");
        String name = "" + username;
        String sign = ByteUtils.getMD5String(("SIGN_KEY_PLACEHOLDER#" + username).getBytes());
        String authorization = "#KEY#" + sign;
        Request request = new Request.Builder()
                .url(Constants.HTTP_SERVER_URL + "/sweeper-report/app/log")
                .addHeader("factoryId", UrlInfo.factoryID)
                .addHeader("traceId", String.valueOf(System.currentTimeMillis()))
                .addHeader("authorization", authorization)
                .addHeader("username", name)
                .post(body)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e2) {
                LogUtils.i("RobotHandler","onFailure -> values : " + String.valueOf(values) + "\n IOException : " + e2);
                if (!isLocal) {
                    insertValues(connectInfoUri, values);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // Success is decided by the "code" field of the JSON body, not the HTTP status. An
                // HTTP error whose body parses with code 0 still counts as delivered.
                String string = response.body().string();
                LogUtils.i("RobotHandler","onResponse -> code : " + code + ", " + string + ", values : " + String.valueOf(values));
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getInt("code") == 0) {
                        if (isLocal) {
                            deleteValues(connectInfoUri, values);
                        }
                    } else {
                        if (!isLocal) {
                            insertValues(connectInfoUri, values);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.i("RobotHandler","onResponse -> code JSONObject : \n JSONException : " + e);
                    // An unparsable body counts as a failure, so a fresh log is kept for retry.
                    if (!isLocal) {
                        insertValues(connectInfoUri, values);
                    }
                }
            }
        });
    }

    /**
     * Snapshot of the current ids plus the log text. timesec is Unix seconds and, with errstr, the
     * delete key for stored rows.
     */
    private ContentValues buildLogValues(String log) {
        // uid, mfrs_id, robot_id and app_version are stored with failed rows, but uploadLog never
        // sends them.
        ContentValues values = new ContentValues();
        String username = SharedPreferenceUtil.getFromCache(context, "appConfigue", "mobile");
        values.put("uid", AppCache.uid + "");
        values.put("mfrs_id", UrlInfo.factoryID);
        values.put("devsn", devSn + "");
        values.put("robot_id", robotId + "");
        values.put("username", username + "");
        // Stored as a Long. cursorToValuesList reads it back as text for uploading and for the
        // delete match.
        values.put("timesec", System.currentTimeMillis() / 1000);
        values.put("errstr", log);
        // The app name string is followed by a fixed version suffix.
        values.put("app_version", context.getString(R.string.app_name) + "-1.3.27");
        values.put("sys_version", Build.VERSION.RELEASE);
        values.put("model", Build.MODEL);
        return values;
    }
}
