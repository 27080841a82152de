/*
 * Keeps one WebSocket session to a server whose address comes from an HTTP lookup, sends JSON
 * request frames over it, and routes replies and push messages to one shared OnConnListener.
 * initSocket queues the address lookup on weakHandler and starts initWebSocket; requestBaseURL
 * posts to the upgrade endpoint, and parseUrlResponse stores the ws and http addresses and
 * reconnects when the ws address changes. Each send method records a fresh traceId against a
 * caller's key in mCallBackMap, and receiveTextMessage looks the reply's traceId up, calls
 * onResponse and removes the entry. The connect flag gates every connection attempt, and while a
 * socket is open a heart-beat repeats every 15 s. Errors and disconnects stop the heart-beat and
 * call reConnect. initSocket must run first because it sets mContext, which the cache reads and
 * the toast need.
 */
package com.quadanex.robotsdk.conn.network;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.MasterRequest;
import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.conn.req.BaseUrlReq;
import com.quadanex.robotsdk.conn.req.RequestParam;
import com.quadanex.robotsdk.conn.rsp.BaseUrlRsp;
import com.quadanex.robotsdk.conn.rsp.CommonRsp;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.NetworkUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import interceptor.HttpLogger;

/**
 * The constructor is private and only getInstance calls it, so every RobotNetWork.getInstance()
 * call, including those made inside WStListener, reaches this same object and its fields.
 */
public class RobotNetWork {


    private static final String TAG = "RobotN/RobotNetWork";

    /**
     * Not 0: runnables posted to mHandler (the heart-beat) carry what 0, so removeMessages(0)
     * would drop them as well.
     */
    private static final int MSG_TIME_OUT = 2;
    static final int CMD_CALL_BACK = 15;

    /**
     * Delay in milliseconds (20 s) of the MSG_TIME_OUT marker posted on mHandler with each
     * base-URL request; onSuccess removes it when the reply arrives.
     */
    private static final int TIME_OUT = 20000;
    /**
     * Delay in milliseconds (8 s) before a to_bind transmit reply whose code is -1 is handed to
     * onResponse through weakHandler.
     */
    private static final int CMD_TIME_OUT = 8000;
    /**
     * Shares weakHandler with WebSocketConf.BASE_URL_WHAT (1300), so the two kinds of message are
     * told apart by these distinct what values.
     */
    private static final int MSG_CMD_TRANSMIT = 1;//转发命令Msg

    /**
     * The shown code assigns only LOGIN_NOT and LOGIN_ED; onDisconnected and several kick_out
     * codes reset it, and any non-heart-beat reply outside codes 3, 9 and 20 sets LOGIN_ED.
     */
    public enum LoginStatus {
        LOGIN_NOT,
        LOGIN_ING,
        LOGIN_ED
    }


    private static RobotNetWork instance;
    /**
     * Stays null until the first setStatus, so getStatus and the replay in setOnConnStatusListener
     * can hand out null.
     */
    private WsStatus mStatus;

    /**
     * A Handler built with no arguments binds to the Looper of the thread running the constructor,
     * that is the first caller of getInstance; heart-beats and the MSG_TIME_OUT marker run on that
     * thread.
     */
    private final Handler mHandler = new Handler();
    private final WebSocketFactory webSocketFactory = new WebSocketFactory();



    private WebSocket mWebSocket;
    private WStListener wStListener;
    /**
     * Static and set only through setOnConnListener, which ignores null, so once a listener is set
     * it stays until another one replaces it.
     */
    private static OnConnListener mConnListener;

    /**
     * Gate for initWebSocket: while false, every connect or reconnect attempt returns before
     * creating a socket. initSocket, resumeSocketAutoReConnect and an address change in
     * parseUrlResponse set it back to true.
     */
    private boolean connect = true;
    /**
     * Only used in log lines; it grows with each reConnect attempt and is reset to 0 only when
     * reConnect finds no network.
     */
    private int reconnectCount = 0;
    private LoginStatus loginStatus = LoginStatus.LOGIN_NOT; //是否登录

    /**
     * mToken and mUserId are fallbacks set by setUserToken; onConnected uses them only when the
     * cached token or userId is missing.
     */
    private static String mToken = "";   //用户token  连接websocket 获取pushMessage
    private static int mUserId = -1;    //用户ID


    /**
     * 传入请求回调
     */
    private Map<String, Integer> mCallBackMap = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Last traceId handed out. nextTraceId raises it with compare-and-set, so threads sending at
     * the same moment never get the same traceId, which is the key of mCallBackMap.
     */
    private static final AtomicLong sLastTraceId = new AtomicLong();

    private String mLang = "";

    /**
     * A single status listener; setStatus calls it synchronously on whatever thread changes the
     * status.
     */
    private OnConnStatusListener mOnConnStatusListener;

    /**
     * Set by initSocket; cache reads in requestBaseURL, parseUrlResponse and onConnected, the
     * toast and the network check in reConnect all depend on it.
     */
    private Context mContext;

    /**
     * Number of retries left for base-URL request failures. It is decremented there and never
     * reset in this class.
     */
    private int count = 6;

    /**
     * The base-URL call in flight; requestBaseURL cancels it before starting a new one, so an
     * older reply cannot be parsed after a newer request.
     */
    private Disposable disposable;
    private Application mApplication;



    /**
     * One instance for the whole session, so removeCallbacks with this object stops exactly the
     * heart-beat chain and sendHeartBeat can never queue two chains.
     */
    private HeartBeatRunnable heartBeatRunnable = new HeartBeatRunnable();


    private RobotNetWork() {


    }

    /**
     * Sends one heart-beat frame and re-posts itself, so once started it keeps firing every
     * HEART_BEAT_RATE until removed from mHandler.
     */
    private class HeartBeatRunnable implements Runnable {

        @Override
        public void run() {
            String service = "heart-beat";
            try {
                RequestParam requestParam = new RequestParam("0",service);
                String param = requestParam.toString();
                // Going through webSocketSendRequest means a closed socket makes this beat call
                // reConnect instead of throwing.
                webSocketSendRequest(param, service);
                LogUtils.i(TAG, "发送心跳   :  --->>  ");
            } catch (Exception e) {
                Log.e(TAG, "sendReqestHeart: Exception:  --->>  " + e);
            }
            // The re-post happens after a failed send too. For example, after a connection at time
            // 0 beats fire at 15 s, 30 s and so on until sendHeartBeat, onConnectError,
            // onDisconnected or destroyNetWork removes the runnable.
            mHandler.postDelayed(this, WebSocketConf.HEART_BEAT_RATE);
        }

    }


    /**
     * A fresh TLS context is built for each connection attempt; passing null key managers means no
     * client certificate is presented.
     */
    private SSLContext createSSLContext()
            throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslcontext = SSLContext.getInstance("TLS");
        // default trust managers, so server certificates are verified
        sslcontext.init(null, null, new SecureRandom());
        return sslcontext;
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances with separate
     * sockets and callback maps.
     */
    public static synchronized RobotNetWork getInstance() {
        if (instance == null) {
            instance = new RobotNetWork();
        }
        return instance;
    }

    /**
     * Runs queued work for two message kinds: delayed transmit replies and base-URL lookups, the
     * latter coming from initSocket, hasHostAddress and the retry in onError.
     */
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CMD_TRANSMIT:
                    if (mConnListener != null) {
                        // arg1 carries the caller's key from mCallBackMap, and the code passed is
                        // always -1, matching the condition that delayed the message.
                        mConnListener.onResponse(msg.arg1, -1, (String) msg.obj);
                    }
                    break;
                case WebSocketConf.BASE_URL_WHAT:
                    // Every address lookup goes through here, so requestBaseURL runs on this
                    // handler's thread whoever asked for it.
                    requestBaseURL();
                    break;
            }
            return false;
        }
    });


    /**
     * Replaces the current socket with a new one aimed at Constants.WS_SERVER_URL and starts
     * connecting without waiting; the result arrives later through wStListener.
     */
    private void initWebSocket(boolean isInitWebsocket) {
        LogUtils.i(TAG, "initWebSocket init: -------- connect: " + connect + " , " + Constants.WS_SERVER_URL);
        if (!connect) {
            return;
        }
        try {
            String serverAddress = Constants.WS_SERVER_URL;

            // With either address empty, hasHostAddress has already queued a lookup;
            // destroyNetWork stops any old heart-beat and socket, and a new connection comes from
            // parseUrlResponse when it finds a different ws address.
            if (!hasHostAddress()) {
                destroyNetWork();
                return;
            }
            // The listener is created once and added to every later socket, so isInitWebsocket
            // only counts on the first call.
            if (wStListener == null) {
                wStListener = new WStListener(isInitWebsocket);
            }
            if (mWebSocket != null) {
                // Listeners are cleared before disconnecting so the old socket's onDisconnected
                // does not run reConnect and start a second socket next to the new one.
                mWebSocket.clearListeners();
                mWebSocket.disconnect();
            }


            try {
                LogUtils.i(TAG, "createSSLContext : ---------------------------    ");
                // If building the TLS context fails, the exception is only logged and the socket
                // is created with whatever context the factory already held.
                webSocketFactory.setSSLContext(createSSLContext());
            } catch (Exception e) {
                LogUtils.e(TAG, "initWebSocket: --->>>> Exception  " + e);
            }
            // connectAsynchronously returns at once; onConnected or onConnectError on wStListener
            // reports the outcome. The connect timeout is 5 s and at most 10 frames wait in the
            // send queue.
            WebSocket webSocket = webSocketFactory.createSocket(serverAddress, WebSocketConf.CONNECT_TIMEOUT)
                    .setFrameQueueSize(WebSocketConf.FRAME_QUEUE_SIZE)
                    .setMissingCloseFrameAllowed(false)
                    .addListener(wStListener)
                    .connectAsynchronously();
            mWebSocket = webSocket;

            setStatus(WsStatus.CONNECTING);


        } catch (IOException e) {
            // An IOException here is only printed: mWebSocket keeps the previous socket, already
            // disconnected and without listeners, so nothing schedules another attempt from this
            // path.
            e.printStackTrace();
        }
    }

    /**
     * 解析json 列表
     *
     * @param responseStr
     */
    private void parseUrlResponse(String responseStr) {


        // Any exception below, such as malformed JSON from Gson, is logged by the outer catch and
        // leaves both addresses as they were.
        try {
            BaseUrlRsp ob = new Gson().fromJson(responseStr, BaseUrlRsp.class);
            LogUtils.i(TAG, "parseUrlResponse: " + ob);
            if (ob == null) {
                return;
            }
            if (ob.getResult() == null) {
                return;
            }
            BaseUrlRsp.ResultBean result = ob.getResult();
            List<BaseUrlRsp.ResultBean.PackageInfoBean> packageList = result.getPackageList();
            // Only the first package entry is compared with MasterRequest.VERSION_CODE, and a
            // newer version is only logged.
            if (packageList != null && packageList.size() > 0) {
                BaseUrlRsp.ResultBean.PackageInfoBean packageInfoBean = packageList.get(0);
                int version = packageInfoBean.getVersion();

                if (version > MasterRequest.VERSION_CODE) {
                    //todo:有版本更新
                    LogUtils.e(TAG, "initNet onSuccess: --->>>app 有升级包");
                }
            }
            List<String> targetUrls = result.getTargetUrls();
            String HTTP = "";
            String WS = "";
            // A later entry with the same scheme replaces an earlier one, and the scheme check
            // ignores case. Plain ws:// and http:// addresses (a server on this machine) are taken
            // like wss:// and https://. A null list throws, and the outer catch leaves both
            // addresses unchanged.
            for (String targetUrl : targetUrls) {
                if (TextUtils.isEmpty(targetUrl)) {
                    continue;
                }
                // Both checks run on the same entry, but no string can start with a ws scheme and
                // an http scheme at once, so each entry fills at most one of WS and HTTP.
                if (targetUrl.toLowerCase().startsWith("wss://") || targetUrl.toLowerCase().startsWith("ws://")) {
                    WS = targetUrl;
                }
                if (targetUrl.toLowerCase().startsWith("https://") || targetUrl.toLowerCase().startsWith("http://")) {
                    HTTP = targetUrl;
                }
            }
            if (TextUtils.isEmpty(WS)) {
                // The reply had no WebSocket address, so the cached pair is restored and the toast below
                // is shown every time this branch runs.
                Constants.WS_SERVER_URL = SharedPrefUtil.getFromCache(mContext,
                        "ServiceProtocol",
                        "service-publish/open/upgrade/try_upgradeWS");
                Constants.HTTP_SERVER_URL = SharedPrefUtil.getFromCache(mContext,
                        "ServiceProtocol",
                        "service-publish/open/upgrade/try_upgradeHTTP");
                if (TextUtils.isEmpty(WS)) {
                    LogUtils.e(TAG, "initNet onSuccess: Constants.ws_server_url:" + Constants.WS_SERVER_URL + " ,http_server_url: " + Constants.HTTP_SERVER_URL);
                    Toast.makeText(mContext, "网络加载失败.....", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Only the WebSocket address decides on a reconnect. A change in the HTTP address alone
                // is stored without reconnecting.
                if (!TextUtils.equals(WS, Constants.WS_SERVER_URL)) {
                    // 地址不一致需要重连
                    LogUtils.i("Robot", "解析到域名，跟本地域名不一样 ，缓存域名，重新开始websocket连接");
                    Constants.WS_SERVER_URL = WS;
                    // HTTP may still be "" if the reply had no HTTP entry, and it is cached that
                    // way.
                    Constants.HTTP_SERVER_URL = HTTP;
                    SharedPrefUtil.saveToCache(mContext,
                            "ServiceProtocol",
                            "service-publish/open/upgrade/try_upgradeWS",
                            Constants.WS_SERVER_URL);
                    SharedPrefUtil.saveToCache(mContext,
                            "ServiceProtocol",
                            "service-publish/open/upgrade/try_upgradeHTTP",
                            Constants.HTTP_SERVER_URL);
                    // destroyNetWork clears the old socket's listeners first, and connect is
                    // forced back to true, so an address change reconnects even after
                    // setSocketAutoReConnect(false).
                    destroyNetWork();
                    connect = true;
                    initWebSocket(true);
                } else {
                    LogUtils.i("Robot", "解析到域名，跟本地域名一致");
                    Constants.WS_SERVER_URL = WS;
                    Constants.HTTP_SERVER_URL = HTTP;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parseUrlResponse: --->>> Exception: " + e);
        }


    }


    /**
     * Starts a new connection unless the current socket is open; it is called from onConnectError,
     * onDisconnected and any send that finds the socket closed, with no delay between attempts.
     */
    private void reConnect() {

        NetworkUtil networkUtil = new NetworkUtil(mContext);
        boolean netConnect = networkUtil.isNetConnect();
        // A missing network only resets the counter and logs; the attempt below still goes ahead.
        if (!netConnect) {
            reconnectCount = 0;
            LogUtils.i(TAG, "重连失败,网络不可用");
        }
        // After onConnectError or onDisconnected the status is CONNECT_FAIL, so this first branch
        // runs: it counts the attempt and reports CONNECTING before initWebSocket, even when
        // connect is false and initWebSocket returns at once.
        if (mWebSocket == null || (!mWebSocket.isOpen() && (getStatus() != WsStatus.CONNECTING))) {
            reconnectCount++;
            setStatus(WsStatus.CONNECTING);
            LogUtils.i(TAG, "准备开始第-->>  " + reconnectCount + "," + Constants.WS_SERVER_URL);
            if (null != mConnListener) {
                initWebSocket(true);
            } else {
                initWebSocket(true);
            }
        } else if ((mWebSocket != null) && mWebSocket.isOpen()) {

        } else {
            // Reached when a socket exists, is not open and the status is CONNECTING, for example
            // a send made while an asynchronous connect is still pending; initWebSocket then drops
            // that pending socket and starts another.
            reconnectCount++;
            LogUtils.i(TAG, "准备开始第------  " + reconnectCount + "," + Constants.WS_SERVER_URL);
            if (null != mConnListener) {
                initWebSocket(true);
            } else {
                initWebSocket(true);
            }
        }

    }

    /**
     * Looks up the current ws and http addresses over HTTP and hands the reply to
     * parseUrlResponse; failures retry through weakHandler while count lasts.
     */
    private void requestBaseURL() {
        // Removing queued lookups means the request started now replaces any retry waiting on
        // weakHandler; for example, initSocket's message and the one from hasHostAddress both
        // queue, and the first run drops the second.
        if (weakHandler.hasMessages(WebSocketConf.BASE_URL_WHAT)) {
            weakHandler.removeMessages(WebSocketConf.BASE_URL_WHAT);
        }

        // EasyHttp is configured here only when it has no instance and Robot.mAPP exists; its base
        // URL is the cached serverUrlJava value, or UrlInfo.HOSTS_JAVA[0] when that is empty.
        if (EasyHttp.getInstance() == null) {
            if (Robot.mAPP != null) {
                EasyHttp.init(Robot.mAPP);
                String ser = UrlInfo.HOSTS_JAVA[0];
                String str = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
                if (TextUtils.isEmpty(str)) {
                    str = ser;
                }
                LogUtils.i(TAG, "EasyHttpserverUrl : " + str);
                EasyHttp.getInstance()
                        .setBaseUrl(str)
                        .setReadTimeOut(60 * 1000L)
                        .setWriteTimeOut(6 * 1000L)
                        .setConnectTimeout(6 * 1000L)
                        .setRetryCount(3)
                        .setRetryDelay(500)
                        .setRetryIncreaseDelay(500)
                        .setCacheMode(CacheMode.NO_CACHE)
                        .setCacheTime(-1L)
                        .addInterceptor(new HttpLogger())
                        .setCacheMaxSize(100 * 1024 * 1024L)
                        .setCacheVersion(1)
                        .setCertificates(new InputStream[0]);
            }

        }

        // Cancelling the earlier subscription keeps its callbacks from parsing a reply for a
        // request that has been replaced.
        if (disposable != null) {
            EasyHttp.cancelSubscription(disposable);
        }
        String service = "service-publish/open/upgrade/try_upgrade";
        BaseUrlReq requestParam = new BaseUrlReq();
        requestParam.setRobotType(MasterRequest.ROBOT_TYPE);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The marker is only removed in onSuccess; mHandler is a plain Handler with no handling
        // for this what value.
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        // The path is relative to the EasyHttp base URL, and the body is BaseUrlReq's string form
        // sent as UTF-8 JSON carrying the robot type.
        disposable = EasyHttp.post(service)
                .requestBody(RequestBody.create(mediaType, requestParam.toString()))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        //重试6次连接
                        if (count > 0) {
                            // Example: count starts at 6, so six failures each queue another
                            // lookup 3 s later; from the seventh failure on, nothing is retried
                            // until something else calls requestBaseURL.
                            count--;
                            Message retry = Message.obtain();
                            retry.what = WebSocketConf.BASE_URL_WHAT;
                            weakHandler.sendMessageDelayed(retry, WebSocketConf.GET_BASE_URL_INTERVAL);
                            // An open socket is kept; only a missing or failed one is started again.
                            if (mWebSocket == null || !mWebSocket.isOpen()) {
                                initWebSocket(true);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        // Clearing the marker before parsing records that the reply arrived within
                        // the 20 s window.
                        if (mHandler.hasMessages(MSG_TIME_OUT)) {
                            mHandler.removeMessages(MSG_TIME_OUT);
                        }
                        LogUtils.i("EasyHttp onSuccess", s);
                        //结果回调
                        parseUrlResponse(s);
                    }
                });


    }


    /**
     * A single instance serves every socket initWebSocket creates, so its login handling and
     * reconnect logic apply to whichever socket is current.
     */
    private class WStListener extends WebSocketAdapter {

        private final Gson gson = new Gson();
        private boolean netWorkOk;

        private WStListener(boolean netWorkOk) {
            this.netWorkOk = netWorkOk;
        }

        /**
         * 消息帧处理
         *
         * @param websocket WebSocket
         * @param binary    byte[]
         * @throws Exception Exception
         */
        @Override
        public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {
            super.onBinaryMessage(websocket, binary);
            LogUtils.i(TAG, "onBinaryMessage ：" + binary.length);
            try {
                // Binary frames go to MapParseCommon, and any exception is printed so one bad
                // frame does not reach the socket library.
                MapParseCommon.getInstance().filterMessageToContent(binary);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * socket 连接错误 Websocket
         *
         * @param websocket WebSocket
         * @param exception WebSocketException
         * @throws Exception Exception
         */
        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            LogUtils.i(TAG, "Socket 连接错误::" + exception.getMessage());

            // The order matters: the failure status is published, the heart-beat is stopped so it
            // cannot trigger its own reConnect, and only then is a new connection started.
            setStatus(WsStatus.CONNECT_FAIL);
            //关闭心跳包发送
            mHandler.removeCallbacks(heartBeatRunnable);
            //连接错误后尝试重新连接
            reConnect();

        }

        /**
         * socket 连接成功 Websocket
         *
         * @param websocket WebSocket
         * @param headers   Map
         * @throws Exception Exception
         */
        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            LogUtils.i(TAG, "Socket 连接成功");

            LogUtils.i(TAG, "onConnected: ");

            //发送心跳
            sendHeartBeat();
            // The heart-beat is queued before CONNECT_SUCCESS is reported, so the first beat goes
            // out 15 s after the connection opens.
            setStatus(WsStatus.CONNECT_SUCCESS);

            // The cached token wins; an empty value or the literal string "null" falls back to
            // mToken from setUserToken.
            String string = SharedPrefUtil.getFromCache(mContext, "user_info", "token");
            // The cached userId must be stored as an Integer, or reading it throws.
            int userId =  SharedPrefUtil.getFromCache(mContext, "user_info", "userId",-1);

            if (TextUtils.isEmpty(string)||TextUtils.equals(string, "null")) {
                string = mToken;
            }
            // The cached default is -1, so any value below 1 falls back to mUserId.
            if (userId < 1) {
                userId = mUserId;
            }

            // loginByToken is called only while not LOGIN_ED; a true return leaves loginStatus as
            // it was, and LOGIN_ED is set later by receiveTextMessage when a reply arrives.
            if (loginStatus != LoginStatus.LOGIN_ED && !new MasterRequest().loginByToken(string,userId)) {
                loginStatus = LoginStatus.LOGIN_NOT;
            }
        }


        /**
         * socket 断开连接 Websocket
         *
         * @param websocket              WebSocket
         * @param serverCloseFrame       WebSocketFrame
         * @param clientCloseFrame       WebSocketFrame
         * @param closedByServer boolean
         * @throws Exception Exception
         */
        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            LogUtils.i(TAG, "Socket 断开连接------onDisconnected");

            // Resetting login here makes the next onConnected send loginByToken again on the new
            // socket.
            loginStatus = LoginStatus.LOGIN_NOT;
            setStatus(WsStatus.CONNECT_FAIL);
            //关闭心跳包发送
            mHandler.removeCallbacks(heartBeatRunnable);

            // 连接断开后尝试重新连接
            reConnect();
        }

        //收到消息
        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);
            //收到服务器过来的消息,将收到的消息回调到上层
            receiveTextMessage(text);

        }

        /**
         * Parses each text frame as CommonRsp, updates login state, handles push tags and then
         * answers the waiting caller whose traceId matches.
         */
        private void receiveTextMessage(String text) {
            CommonRsp commonRsp = gson.fromJson(text, CommonRsp.class);

            String service = commonRsp.getService();
            String traceId = commonRsp.getTraceId();
            // Heart-beat replies stop here, before they can change loginStatus or touch the
            // callback map.
            if (!TextUtils.isEmpty(service) && service.equals("heart-beat")) {
                return;
            }


            // Any other reply, whatever service it belongs to, is taken as proof of being logged
            // in.
            if (commonRsp.getCode() == 3 || commonRsp.getCode() == 9 || commonRsp.getCode() == 20) {
                loginStatus = LoginStatus.LOGIN_NOT;
            } else {
                loginStatus = LoginStatus.LOGIN_ED;
            }

            String pushTag = commonRsp.getPushTag();
            // Push messages are handled only when a listener is set; without one they are dropped,
            // but the reply matching below still runs.
            if (!TextUtils.isEmpty(pushTag)) {
                if (null != mConnListener) {
                    // use try catch wraps push data parse.
                    try {
                        if (pushTag.equals("kick_out")) {
                            // get push code.
                            int connCode = Integer.parseInt(commonRsp.getPushContent());
                            // Codes 1 to 5 each log their own reason, tear the socket down, reset
                            // login and reconnect, then return, so the listener gets no kick_out
                            // push and the callback map is left untouched; other codes set
                            // LOGIN_ED and fall through.
                            if (connCode == 1) {
                                // getInstance returns this same object, so this is the enclosing
                                // instance's destroyNetWork; it clears listeners before
                                // disconnecting, so no onDisconnected follows.
                                RobotNetWork.getInstance().destroyNetWork();
                                loginStatus = LoginStatus.LOGIN_NOT;
                                initWebSocket(true);
                                LogUtils.d("PushContent", "没收到心跳");
                                return;
                            } else if (connCode == 2) {
                                RobotNetWork.getInstance().destroyNetWork();
                                initWebSocket(true);
                                loginStatus = LoginStatus.LOGIN_NOT;
                                LogUtils.d("PushContent", "没有登录");
                                return;
                            } else if (connCode == 3) {
                                RobotNetWork.getInstance().destroyNetWork();
                                loginStatus = LoginStatus.LOGIN_NOT;
                                initWebSocket(true);
                                LogUtils.d("PushContent", "服务端没有session");
                                return;
                            } else if (connCode == 4) {
                                RobotNetWork.getInstance().destroyNetWork();
                                loginStatus = LoginStatus.LOGIN_NOT;
                                LogUtils.d("PushContent", "连接被替换(惰性断开)");
                                initWebSocket(true);
                                return;
                            } else if (connCode == 5) {
                                // 连接被替换(立即断开)
                                RobotNetWork.getInstance().destroyNetWork();
                                loginStatus = LoginStatus.LOGIN_NOT;
                                LogUtils.d("PushContent", "//连接被替换(立即断开)");
                                initWebSocket(true);
                                return;
                            } else {
                                // 正常
                                loginStatus = LoginStatus.LOGIN_ED;
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "onTextMessage: Exception:---》 " + e.getMessage());
                    }


                    // The control value sits in a JSON string held in the content field; if either
                    // step fails the type stays "" and onPushMessage is still called.
                    if (pushTag.equals("sweeper-transmit/to_bind")) {
                        String pushMessageType = "";
                        try {
                            JSONObject jsonObject = new JSONObject(text);
                            String content = (String) jsonObject.get("content");
                            JSONObject jsonObject1 = new JSONObject(content);
                            pushMessageType = (String) jsonObject1.get("control");
                        } catch (Exception e) {
                            Log.e(TAG, "receiveTextMessage: ---" + e);
                        }

                        mConnListener.onPushMessage(pushMessageType, commonRsp.getPushContent());
                    }
                    // Only kick_out pushes with a code outside 1 to 5, or with content that is not
                    // a number, reach this call.
                    if (pushTag.equals("kick_out")) {
                        mConnListener.onPushMessage("kick_out", commonRsp.getPushContent());
                    }
                }
            }
            // At most one caller is answered per frame: with three waiting entries and one
            // matching traceId, the first pass answers and removes it, and the other passes fail
            // containsKey. An empty map skips the loop and the reply is dropped.
            for (int i = 0; i < mCallBackMap.size(); i++) {
                if (mConnListener != null &&
                        mCallBackMap.containsKey(traceId)) {
                    // A to_bind transmit reply with code -1 is held back unless the caller's key
                    // is 202; every other matching reply is answered at once with the server's
                    // code.
                    if (commonRsp.getService().equals("sweeper-transmit/transmit/to_bind") &&
                            commonRsp.getCode() == -1 && mCallBackMap.get(traceId) != 202) {
                        Message message = new Message();
                        message.what = MSG_CMD_TRANSMIT;
                        message.obj = text;
                        message.arg1 = mCallBackMap.get(traceId);
                        // The held reply reaches onResponse 8 s later through weakHandler,
                        // carrying the same key and text and the code -1.
                        weakHandler.sendMessageDelayed(message, CMD_TIME_OUT);
                    } else {
                        mConnListener.onResponse(mCallBackMap.get(traceId), commonRsp.getCode(), text);
                    }
                    // Removing the entry means a second reply with the same traceId finds no
                    // caller.
                    mCallBackMap.remove(traceId);
                }

            }

            synchronized (mCallBackMap) {
                for (String onResponseTrace : mCallBackMap.keySet()) {
                }
            }
        }
    }

    /**
     * Removing before posting keeps a single chain, so a repeated onConnected restarts the 15 s
     * countdown instead of doubling the beats.
     */
    private void sendHeartBeat() {
        mHandler.removeCallbacks(heartBeatRunnable);
        mHandler.postDelayed(heartBeatRunnable, WebSocketConf.HEART_BEAT_RATE);
    }


    /**
     * The listener runs synchronously inside this call, so a slow listener delays the socket
     * callback or method that changed the status.
     */
    private void setStatus(WsStatus status) {
        mStatus = status;
        LogUtils.i(TAG, "setStatus: " + mOnConnStatusListener);
        if (mOnConnStatusListener != null) {
            mOnConnStatusListener.onConnStatus(status);
        }
    }

    public WsStatus getStatus() {
        return mStatus;
    }


    /**
     * 设置是否自动重连
     *
     * @param autoReConnect boolean
     */
    public void setSocketAutoReConnect(boolean autoReConnect) {
        // false makes every later initWebSocket return early, including those from reConnect,
        // until connect is set back to true.
        this.connect = autoReConnect;
    }


    /**
     * 直接关闭socket
     */
    public void setSocketClosed() {
        // The listeners stay on the socket, so onDisconnected follows and calls reConnect; with
        // connect still true a new connection starts at once.
        if (mWebSocket != null) {
            if (mWebSocket.isOpen()) {
                mWebSocket.disconnect();
            }
        }
    }

    public void resumeSocketAutoReConnect() {
        // Only lifts the gate; no connection starts until something calls initWebSocket, such as a
        // send on a closed socket.
        connect = true;
    }

    public void setUserToken(int userId, String token) {
        // Login is not triggered here; the values are read at the next onConnected, and only when
        // the cache holds no token or userId.
        mToken = token;
        mUserId = userId;
        LogUtils.i(TAG, "setUserToken: ---------->>>> userId " + userId);
    }

    public void setOnConnStatusListener(OnConnStatusListener listener) {
        this.mOnConnStatusListener = listener;
        if (listener != null) {
            // The current status is replayed at once, which is null if no status has been set yet.
            listener.onConnStatus(getStatus());
        }
    }

    public void setOnConnListener(OnConnListener onConnListener) {
        // Null is ignored, so a listener cannot be cleared through this method.
        if (onConnListener == null) {
            return;
        }
        mConnListener = onConnListener;

    }

    public void initSocket(Application application, Context context) {
        // mContext must be set before anything else, because the lookup and later callbacks read
        // the cache through it.
        mContext = context;
        this.mApplication = application;
        connect = true;
        // The lookup is queued rather than called, so it runs on weakHandler's thread after this
        // method returns, while initWebSocket below starts at once with the addresses already
        // known.
        weakHandler.sendEmptyMessage(WebSocketConf.BASE_URL_WHAT);
        initWebSocket(true);

    }

    /**
     * Example: if the last id is 1000 and the clock also reads 1000, the result is 1001; if the
     * clock later reads 1005, the result is 1005. Ids therefore keep increasing within the process
     * even when the clock stands still.
     */
    private static String nextTraceId() {
        long now = System.currentTimeMillis();
        long prev;
        long next;
        do {
            prev = sLastTraceId.get();
            next = Math.max(now, prev + 1);
        } while (!sLastTraceId.compareAndSet(prev, next));
        return String.valueOf(next);
    }

    /**
     * 请求参数转换为json格式
     *
     * @param requestParam
     * @return
     */
    private String requestParamToJson(RequestParam requestParam) {
        // Builds the request frame from four fields; a JSONException is printed and leaves the
        // fields added before it, and org.json drops a key whose value is null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("traceId", requestParam.getTraceId());
            jsonObject.put("method", requestParam.getMethod());
            jsonObject.put("service", requestParam.getService());
            jsonObject.put("content", requestParam.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return String.valueOf(jsonObject);
    }

    /**
     * Returns the service name when the frame was handed to the socket and "" when the socket was
     * not open; an exception logs and restarts the socket through initWebSocket.
     */
    public String sendRequestPacketByPost(String service, String content, int callBackType) {
        try {
            // The traceId is the current time in milliseconds, raised past the last one issued so
            // that no two requests share a key. The entry is stored before sending, so it stays
            // even when the socket is closed and "" is returned.
            String traceId = nextTraceId();
            RequestParam requestParam = new RequestParam();
            requestParam.setTraceId(traceId);
            requestParam.setMethod("POST");
            requestParam.setService(service);
            requestParam.setContent(content);
            mCallBackMap.put(traceId, callBackType);
            //将指令封装成json
            String param = requestParamToJson(requestParam);
            return webSocketSendRequest(param, requestParam.getService());
        } catch (Exception e) {
            LogUtils.e(TAG, "sendRequestPacket: Exception:  --->>  " + e);
            initWebSocket(true);
        }
        return "";

    }


    /**
     * Works like the POST sender with the method set to PUT: the traceId is recorded before
     * sending and the reply is matched by it.
     */
    public String sendRequestPacketByPut(String service, String content, int callBackType) {
        try {
            String traceId = nextTraceId();
            RequestParam requestParam = new RequestParam();
            requestParam.setTraceId(traceId);
            requestParam.setMethod("PUT");
            requestParam.setService(service);
            requestParam.setContent(content);
            mCallBackMap.put(traceId,callBackType);
            //将指令封装成json
            String param = requestParamToJson(requestParam);
            return webSocketSendRequest(param, requestParam.getService());
        } catch (Exception e) {
            LogUtils.e(TAG, "sendRequestPacket: Exception:  --->>  " + e);
            initWebSocket(true);
        }
        return "";

    }

    /**
     * The traceId is taken outside the try, but the flow matches the other senders: entry
     * recorded, frame sent or reConnect started, and "" returned on failure.
     */
    public String sendRequestPacketByGet(String service, String content, int callBackType) {
        String traceId = nextTraceId();
        try {
            RequestParam requestParam = new RequestParam();
            requestParam.setTraceId(traceId);
            requestParam.setMethod("GET");
            requestParam.setService(service);
            requestParam.setContent(content);
            mCallBackMap.put(traceId, callBackType);
            //将指令封装成json
            String param = requestParamToJson(requestParam);
            return webSocketSendRequest(param, requestParam.getService());
        } catch (Exception e) {
            LogUtils.e(TAG, "sendRequestPacket: Exception:  --->>  " + e);
            initWebSocket(true);
        }
        return "";

    }

    /**
     * Works like the POST sender with the method set to DELETE and no extra headers.
     */
    public String sendRequestPacketByDelete(String service, String content, int callBackType) {
        try {
            String traceId = nextTraceId();
            RequestParam requestParam = new RequestParam();
            requestParam.setTraceId(traceId);
            requestParam.setMethod("DELETE");
            requestParam.setService(service);
            requestParam.setContent(content);
            mCallBackMap.put(traceId, callBackType);
            //将指令封装成json
            String param = requestParamToJson(requestParam);
            return webSocketSendRequest(param, requestParam.getService());
        } catch (Exception e) {
            LogUtils.e(TAG, "sendRequestPacket: Exception:  --->>  " + e);
            initWebSocket(true);
        }
        return "";

    }

    /**
     * Sends content as the frame body like the other DELETE sender, and also adds factoryId,
     * username and the user id as a string to the socket's headers before the send.
     */
    public String sendRequestPacketByDelete(String service, String content, String userName, int userId, int callback) {
        try {
            Map map = new HashMap();
            map.put("factoryId", MasterRequest.FACTORY_ID);
            map.put("username", userName);
            map.put("id", userId + "");

            String traceId = nextTraceId();
            RequestParam requestParam = new RequestParam();
            requestParam.setTraceId(traceId);
            requestParam.setMethod("DELETE");
            requestParam.setService(service);
            requestParam.setContent(content);
            mCallBackMap.put(traceId, callback);
            //将指令封装成json
            String param = requestParamToJson(requestParam);

            return webSocketSendRequest(map, param, requestParam.getService());
        } catch (Exception e) {
            LogUtils.e(TAG, "sendRequestPacket: Exception:  --->>  " + e);
            initWebSocket(true);
        }
        return "";
    }

    /**
     * Adds the given headers to the current socket, then sends a GET frame recorded under
     * onResponseKey.
     */
    public String sendRequestPacketByGet(String service, String content, Map<String, String> map, int onResponseKey) {
        String traceId = nextTraceId();
        try {
            RequestParam requestParam = new RequestParam();
            requestParam.setTraceId(traceId);
            requestParam.setMethod("GET");
            requestParam.setService(service);
            requestParam.setContent(content);
            mCallBackMap.put(traceId, onResponseKey);
            //将指令封装成json
            String param = requestParamToJson(requestParam);
            return webSocketSendRequest(map, param, requestParam.getService());
        } catch (Exception e) {
            LogUtils.e(TAG, "sendRequestPacket: Exception:  --->>  " + e);
            initWebSocket(true);
        }
        return "";

    }


    /**
     * Works like the three-argument POST sender, and also stores lang in mLang before building the
     * frame.
     */
    public String sendRequestPacketByPost(String service, String content, int onResponseKey, String lang) {

        try {
            this.mLang = lang;

            String traceId = nextTraceId();
            RequestParam requestParam = new RequestParam();
            requestParam.setTraceId(traceId);
            requestParam.setMethod("POST");
            requestParam.setService(service);
            requestParam.setContent(content);
            mCallBackMap.put(traceId, onResponseKey);
            //将指令封装成json
            String param = requestParamToJson(requestParam);
            return webSocketSendRequest(param, requestParam.getService());
        } catch (Exception e) {
            LogUtils.e(TAG, "sendRequestPacket: Exception:  --->>  " + e);
            initWebSocket(true);
        }

        return "";


    }


    /**
     * The header loop runs before the open check, so with mWebSocket null it throws to the
     * caller's catch, which calls initWebSocket instead of reConnect. Headers go onto the current
     * socket object, and a socket created later starts without them.
     */
    private String webSocketSendRequest(Map<String, String> heards, String param, String callBackService) {
        for (Map.Entry<String, String> entry : heards.entrySet()) {
            mWebSocket.addHeader(entry.getKey(), entry.getValue());
        }
        return webSocketSendRequest(param, callBackService);
    }

    /**
     * Returns callBackService when the text was handed to the socket; a missing or closed socket
     * starts reConnect and returns "", and the frame is not queued for later.
     */
    private String webSocketSendRequest(String param, String callBackService) {

        if (mWebSocket == null || (mWebSocket != null && !mWebSocket.isOpen())) {
            LogUtils.e(TAG, "webSocketSendRequest: --->>重连 mWebSocket.isOpen()  " + (mWebSocket != null && mWebSocket.isOpen()));

            reConnect();
            return "";
        } else {
            mWebSocket.sendText(param);
            LogUtils.i(TAG, "sendPacket: --->>message：" + param);
        }
        return callBackService;
    }


    /**
     * Adds the given headers to the current socket and sends a POST frame whose reply is matched
     * by traceId to onResponseKey.
     */
    public String sendRequestPacketByPost(String service, String content, Map<String, String> heads, int onResponseKey) {


        try {
            String traceId = nextTraceId();
            RequestParam requestParam = new RequestParam();
            requestParam.setTraceId(traceId);
            requestParam.setMethod("POST");
            requestParam.setService(service);
            requestParam.setContent(content);
            mCallBackMap.put(traceId, onResponseKey);
            //将指令封装成json
            String param = requestParamToJson(requestParam);

            return webSocketSendRequest(heads, param, requestParam.getService());
        } catch (Exception e) {
            LogUtils.e(TAG, "sendRequestPacket: Exception:  --->>  " + e);
            initWebSocket(true);
        }
        return "";
    }


    /**
     * methodString is used as the service name; the frame is a DELETE sent after the headers in
     * headMap are added to the current socket.
     */
    public String sendRequestPacketByDelete(String methodString, String content, Map<String, String> headMap, int cmdCode) {
        try {
            String traceId = nextTraceId();
            RequestParam requestParam = new RequestParam();
            requestParam.setTraceId(traceId);
            requestParam.setMethod("DELETE");
            requestParam.setService(methodString);
            requestParam.setContent(content);
            mCallBackMap.put(traceId, cmdCode);
            //将指令封装成json
            String param = requestParamToJson(requestParam);
            return webSocketSendRequest(headMap, param, requestParam.getService());
        } catch (Exception e) {
            LogUtils.e(TAG, "sendRequestPacket: Exception:  --->>  " + e.getMessage());
            initWebSocket(true);
        }
        return "";
    }


    /**
     * 判断是否有网络域名地址
     */
    boolean hasHostAddress() {
        // Both addresses must be non-empty; when either is missing, a lookup is queued on
        // weakHandler and false tells initWebSocket to stop.
        LogUtils.i(TAG, "hasHostAddress --------------------------- connect: " + connect);
        String ws = Constants.WS_SERVER_URL;
        String http = Constants.HTTP_SERVER_URL;
        if (TextUtils.isEmpty(ws) || TextUtils.isEmpty(http)) {
            weakHandler.sendEmptyMessage(WebSocketConf.BASE_URL_WHAT);
            return false;
        }
        return true;
    }

    /**
     * Stops the heart-beat and drops the current socket without triggering a reconnect; connect,
     * loginStatus and the mWebSocket reference are left as they are.
     */
    public void destroyNetWork() {
        try {
            if (mHandler != null) {
                mHandler.removeCallbacks(heartBeatRunnable);
            }
            if (mWebSocket != null) {
                // Clearing the listeners first keeps the disconnect below from reaching
                // onDisconnected, which would otherwise call reConnect.
                mWebSocket.clearListeners();
                mWebSocket.disconnect();
                // CONNECT_FAIL is published only when a socket existed, and any exception from the
                // steps above is swallowed.
                setStatus(WsStatus.CONNECT_FAIL);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Published through setStatus: CONNECTING when a socket is started, CONNECT_SUCCESS in
     * onConnected, CONNECT_FAIL on errors, disconnects and destroyNetWork.
     */
    public enum WsStatus {
        CONNECT_SUCCESS, CONNECT_FAIL, CONNECTING
    }


    /**
     * Receives each status change synchronously, and the current status once at registration.
     */
    public interface OnConnStatusListener {
        void onConnStatus(WsStatus status);
    }

    /**
     * Timing and sizing values for the socket, the heart-beat and base-URL retries, all in
     * milliseconds except the frame queue size.
     */
    private static final class WebSocketConf {
        /**
         * Message what value for a base-URL lookup on weakHandler, kept apart from
         * MSG_CMD_TRANSMIT (1).
         */
        private static final int BASE_URL_WHAT = 1300;
        /**
         * Wait of 3 s before each lookup retry scheduled by onError.
         */
        private static final long GET_BASE_URL_INTERVAL = 3000;

        /**
         * Connect timeout of 5 s passed to createSocket.
         */
        private static final int CONNECT_TIMEOUT = 5 * 1000;
        /**
         * Heart-beat interval of 15 s, also the delay before the first beat after onConnected.
         */
        private static final int HEART_BEAT_RATE = 15 * 1000;
        /**
         * At most 10 frames may wait in the socket's send queue.
         */
        private static final int FRAME_QUEUE_SIZE = 10;
    }

}
