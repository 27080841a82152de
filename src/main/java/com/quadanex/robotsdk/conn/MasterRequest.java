/*
 * Turns app-level actions into HTTP requests for a cleaning-robot service and hands nearly all of
 * them to the RobotNetWork singleton. Each request is tagged with one of the integer codes
 * declared below, so its reply can be matched when it reaches the OnConnListener. Account and
 * device-list calls go to user and robot-center paths. Robot commands serialize a request object
 * and POST it to the transmit endpoint with the robot id as target. The required order is:
 * construct with the factory and version values, call initWebSocket, then register listeners.
 * setUserIcon and robotUpgrade make their first request themselves and send the follow-up through
 * RobotNetWork.
 */
package com.quadanex.robotsdk.conn;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.DfControlResp;
import com.quadanex.cleanrobot.bean.SetCustomizeTypeRsp;
import com.quadanex.cleanrobot.bean.SetStationRsp;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.ByteUtils;
import com.quadanex.robotsdk.conn.callback.BinaryCallBack;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.listener.OnConnListener;
import com.quadanex.robotsdk.conn.network.MapParseCommon;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.AppConfigLogReq;
import com.quadanex.robotsdk.conn.req.BaseReq;
import com.quadanex.robotsdk.conn.req.BaseUrlReq;
import com.quadanex.robotsdk.conn.req.ConfirmObjectReq;
import com.quadanex.robotsdk.conn.req.ConsumablesReq;
import com.quadanex.robotsdk.conn.req.CtrlUpgradeInfoReq;
import com.quadanex.robotsdk.conn.req.DeviceAiReq;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.req.DeviceInfoGet;
import com.quadanex.robotsdk.conn.req.DeviceLockReq;
import com.quadanex.robotsdk.conn.req.DeviceManualCtrl;
import com.quadanex.robotsdk.conn.req.DeviceZoneSet;
import com.quadanex.robotsdk.conn.req.GetMapReq;
import com.quadanex.robotsdk.conn.req.GetMapReqMax;
import com.quadanex.robotsdk.conn.req.LockDeviceServer;
import com.quadanex.robotsdk.conn.req.LoginReq;
import com.quadanex.robotsdk.conn.req.MultPointReq;
import com.quadanex.robotsdk.conn.req.OrderDeleteReq;
import com.quadanex.robotsdk.conn.req.OrderTaskReq;
import com.quadanex.robotsdk.conn.req.Point;
import com.quadanex.robotsdk.conn.req.SetCarpetReq2;
import com.quadanex.robotsdk.conn.req.TakePhotoReq;
import com.quadanex.robotsdk.conn.req.ToPointReq;
import com.quadanex.robotsdk.conn.req.UpgradeConfigReq;
import com.quadanex.robotsdk.conn.req.UseHistoryMapReq;
import com.quadanex.robotsdk.conn.rsp.BaseUrlRsp;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.HttpRsp;
import com.quadanex.robotsdk.conn.rsp.MergeRoomRsp;
import com.quadanex.robotsdk.conn.rsp.MergeRoomsRsp;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.quadanex.robotsdk.conn.rsp.RoomCleanRsp;
import com.quadanex.robotsdk.conn.rsp.SaveCleaPlanRsp;
import com.quadanex.robotsdk.conn.rsp.SelectMapPlanRsp;
import com.quadanex.robotsdk.conn.rsp.SelectMapPlanRsp6090;
import com.quadanex.robotsdk.conn.rsp.SetDeviceVoiceReq;
import com.quadanex.robotsdk.conn.rsp.SetDeviceVoiceType;
import com.quadanex.robotsdk.conn.rsp.SetDustRsp;
import com.quadanex.robotsdk.conn.rsp.SplitLineDataRsp;
import com.quadanex.robotsdk.conn.rsp.SplitRoomRsp;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import interceptor.HttpLogger;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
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

/**
 * Requests keep no per-request state: every method builds its payload in local variables and sends
 * it at once. Only mConnListener and disposable persist between calls, and the configuration
 * fields are static, so all instances share them.
 */
public class MasterRequest {

    private static final String TAG = "RobotN/MasterRequest";


    /**
     * Codes 100 to 110 tag account requests, 200 to 245 device requests, 300 to 318 map and plan
     * requests, and 400 to 409 the rest. Each code is passed as the last argument to RobotNetWork
     * so the listener can tell replies apart. Several methods reuse one code; this is noted at
     * each of them.
     */
    public static final int CMD_REGISTER = 100;//注册

    public static final int CMD_LOGIN = 101; //密码登录

    public static final int CMD_LOGOUT = 102;//登出

    public static final int CMD_GET_AUTH_CODE = 103; //获取验证码

    public static final int CMD_REST_PASSWORD = 104; //重置密码

    public static final int CMD_CHANGE_PASSWORD = 105; //修改密码

    public static final int CMD_DELETE_ACCOUNT = 106; //注销

    public static final int CMD_MODIFY_EMAIL_ACCOUNT = 107; //修改邮箱

    public static final int CMD_GET_TOKEN = 108; //老接口获token

    public static final int CMD_GET_USER_ICON = 109; //获取用户头像

    public static final int CMD_SET_USER_ICON = 110; //设置用户头像

    public static final int CMD_GET_DEVICE_LIST = 200; //获取设备列表

    public static final int CMD_LOCK_DEVICE = 201; //锁定设备

    public static final int CMD_UNLOCK_DEVICE = 202; //解锁设备

    public static final int CMD_GET_DEVICE_STATUS = 203; //获取设备状态

    public static final int CMD_GET_DEVICE_ID = 204; //获取设备ID

    public static final int CMD_LOCK_SERVER = 205; //锁定设备(在服务端)

    public static final int CMD_BIND_DEVICE = 206; //绑定设备

    public static final int CMD_SET_DEVICE_DEAUFLT = 207; //设置设备为默认

    public static final int CMD_SET_CLEAN_MODE = 208; //设置清扫模式

    public static final int CMD_SET_NAVIGATION_MODE = 209; //设置指点清扫

    public static final int CMD_SET_MANUAL_MODE = 210; //手动控制模式

    public static final int CMD_GET_ORDER_LIST = 211; //获取预约初始状态

    public static final int CMD_SET_ORDER = 212; //预约任务

    public static final int CMD_DELETE_ORDER = 213; //取消预约任务

    public static final int CMD_GET_SWEEPING_INFO = 214; //获取清扫历史记录

    public static final int CMD_DELETE_SWEEPING_INFO = 215; // 删除清扫历史记录

    public static final int CMD_GET_PREFERENCE = 216; //获取偏好设置信息

    public static final int CMD_SET_PREFERENCE = 217; //设置偏好设置信息

    public static final int CMD_SET_DEVICE_CTRL = 218; //设备控制

    public static final int CMD_SET_VWALL_INFO = 219; //设置虚拟墙

    public static final int CMD_SET_AREA_INFO = 220; //设置划区

    public static final int CMD_SET_ROOM_CLEAN = 221; //设置区域清扫


    public static final int CMD_GET_CONSUMABLES_INFO = 240; //获取耗材数据

    public static final int CMD_RESET_CONSUMABLES_INFO = 241; //重置耗材数据

    public static final int CMD_GET_UPGRADE_PACKET_INFO = 242; //获取升级状态

    public static final int CMD_SET_AUTO_UPGRADE = 243; //设置自动升级

    public static final int CMD_GET_AUTO_UPGRADE = 244; //获取自动升级

    public static final int CMD_GET_TIGGER_UPGRADE = 245; //触发设备升级

    /**
     * The codes from 230 to 239 are declared out of numeric order; only the value matters when
     * matching replies, not the position in the source.
     */
    public static final int CMD_SET_DEVICE_QUIET_MODE = 232; //设置勿扰模式

    public static final int CMD_GET_DEVICE_QUIET_MODE = 231; //获取勿扰模式

    public static final int CMD_SET_DEVICE_NAME = 234; //设置设备名称

    public static final int CMD_GET_DEVICE_INFO = 233; //获取机器人设备基本信息

    public static final int CMD_GET_DEVICE_TIME = 235; //获取机器人设备时间信息

    public static final int CMD_SET_DEVICE_TIME = 236; //设置机器人设备时间信息

    public static final int CMD_GET_DEVICE_VOICE = 237; //获取机器人音量设置状态

    public static final int CMD_UPGRADE_DEVICE = 239; //设备升级

    public static final int CMD_DELETE_DEVICE = 230;  //删除设备

    public static final int CMD_SET_DEVICE_VOICE = 238;  //设置机器人语音状态

    public static final int CMD_APP_LOG = 400; // app日志上传接口

    public static final int CMD_USE_HISTORY_MAP = 401; // 使用历史地图



    public static final int CMD_GET_AI_STATE = 402;  // 获取AI开关状态
    public static final int CMD_SET_AI_STATE = 403;  // 设置AI开关状态

    public static final int CMD_SET_CONFIRM_AI_OBJECT = 404;  // 确认AI识别的物体类别


    public static final int CMD_SET_CARPET = 405;  // 设置地毯
    /**
     * This is private and has the same value, 405, as CMD_SET_CARPET. A listener that switches on
     * the code alone therefore sees carpet edits, voice downloads, voice-type queries and
     * download-status queries all under 405.
     */
    private static final int DEVICE_VOICE_TYPE = 405;  //  下载语音状态


    public static final int CMD_SET_DUST_ACTION = 406;  // 设置集尘
    public static final int CMD_GET_MAP_INFO = 407;  // 获取地图信息


    public static final int CMD_SET_CUSTOMIZE_TYPE = 408;  // 自定义清扫类型
    public static final int CMD_SET_STATION_ACTION = 409;  // 设置 主机动作



    /**
     * 获取地图数据
     */
    public static final int CMD_GET_MAP = 300;

    /**
     * 获取全部地图
     */
    public static final int CMD_GET_All_MAP = 301;

    /**
     * 保存地图数据
     */
    public static final int CMD_SAVE_MAP = 302;

    /**
     * 保存清扫计划
     */
    public static final int CMD_SAVE_CLEAN_PLAN = 303;

    /**
     * 合并房间
     */
    public static final int CMD_MERGE_ROOM = 304;

    /**
     * 拆分房间
     */
    public static final int CMD_SPLIT_ROOM = 305;

    /**
     * 选择地图以及清扫计划
     */
    public static final int CMD_SELECT_PLAN = 306;

    /**
     * 获取机器人是否在线
     */
    public static final int IS_ROBOT_ONLINE = 307;

    /**
     * 获取升级状态信息
     */
    public static final int GET_TRIGGER_UPGRADE = 308;

    /**
     * 保存历史地图
     */
    public static final int CMD_METHOD_SET_SAVE_MAP = 309;

    /**
     * 更改地图名称
     */
    public static final int METHOD_DEVICE_SET_MAP_NAME = 310;

    /**
     * 需要替换当前保存的地图
     */
    public static final int METHOD_DEVICE_SET_MAP_REPLACE = 311;

    /**
     * 获取历史地图
     */
    public static final int GET_HISTORY_MAP = 312;

    /**
     * 需要覆盖原来的
     */
    public static final int CMD_BIND_DEVICE_OVERRIDE = 313;

    /**
     * 用户请求分享设备
     */
    public static final int CMD_USER_SHARE_DEVICE = 314;

    /**
     * 获取用户分享设备
     */
    public static final int CMD_GET_USER_SHARE_DEVICE = 315;
    /**
     * 设置回复分享
     */
    public static final int CMD_SET_USER_REPLY_SHARE_DEVICE = 316;

    /**
     * 获取自定义清扫设置
     */
    public static final int CMD_GET_CUSTOMIZE_CLEAN = 317;

    /**
     * 获取头像信息
     */
    public static final int CMD_GET_UPLOAD_AVATAR = 318;



    /**
     * This is static and public, so every instance and any other class see one value.
     * initWebSocket writes it and initEasyHttp reads it as the EasyHttp base URL, so relative
     * paths such as the one in robotUpgrade resolve against it.
     */
    public static String SERVER_URL = null;
    /**
     * These fields are static even though the constructor assigns them through this, so the last
     * instance constructed sets the values for all instances. FACTORY_ID goes into account bodies
     * and query maps, PROJECT_TYPE into registration, and VERSION_CODE and VERSION_NAME into token
     * login.
     */
    public static String FACTORY_ID = null;
    public static int VERSION_CODE = 0;
    public static String VERSION_NAME = null;
    public static String PROJECT_TYPE = null;
    public static String ROBOT_TYPE = null;
    public static String PACKAGE_TYPE = null;


    /**
     * Set only by the full constructor and used only as the second argument to
     * RobotNetWork.initSocket; with the no-argument constructor it stays null.
     */
    private Context mContext;

    /**
     * A copy is kept here as well as in RobotNetWork because loginByToken and the setUserIcon
     * callback call it directly instead of going through the network layer.
     */
    private OnConnListener mConnListener;
    /**
     * Holds the handle of the latest robotUpgrade request. robotUpgrade cancels it before starting
     * a new one, so at most one upgrade check from this instance is pending.
     */
    private Disposable disposable;

    /**
     * Leaves the static configuration as it was and mContext null, so this relies on values
     * written earlier by the full constructor.
     */
    public MasterRequest() {
    }

    /**
     * @param application
     * @description 初始化网络请求框架
     */
    private void initEasyHttp(Application application) {
        // The settings are global to EasyHttp: 60 s read timeout, 6 s write and connect timeouts,
        // three retries with a 500 ms delay and 500 ms increase, caching off, and an empty
        // certificate array.
        LogUtils.i(TAG, "initEsayHttp: --->>>>");
        // SERVER_URL is read when this runs; initWebSocket sets it first.
        EasyHttp.init(application);
        // EasyHttp 全局配置
        EasyHttp.getInstance()
                .setBaseUrl(SERVER_URL)
                .debug("EasyHttp", true)
                .setReadTimeOut(60000L)
                .setWriteTimeOut(6000L)
                .setConnectTimeout(6000L)
                .setRetryCount(3)
                .setRetryDelay(500)
                .setRetryIncreaseDelay(500)
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .addInterceptor(new HttpLogger())
                .setCacheMaxSize(104857600L)
                .setCacheVersion(1)
                .setCertificates(new InputStream[0]);
    }

    /**
     * @param context
     * @description 初始化这个类
     */
    public MasterRequest(Context context, String FACTORY_ID, int VERSION_CODE, String VERSION_NAME, String PROJECT_TYPE, String ROBOT_TYPE, String PACKAGE_TYPE) {
        // This writes the shared static fields, not per-instance copies. Constructing a second
        // MasterRequest with other values therefore changes what the first one sends. Nothing
        // network-related starts here; initWebSocket must be called next.
        this.mContext = context;
        this.FACTORY_ID = FACTORY_ID;
        this.VERSION_CODE = VERSION_CODE;
        this.VERSION_NAME = VERSION_NAME;
        this.PROJECT_TYPE = PROJECT_TYPE;
        this.ROBOT_TYPE = ROBOT_TYPE;
        this.PACKAGE_TYPE = PACKAGE_TYPE;
    }

    /**
     * 设置服务器链接，在这个方法添加一些修改操作
     *
     * @param url 服务器链接
     */
    public void initWebSocket(Application application, String url) {
        // SERVER_URL becomes the HTTP base URL before initSocket runs, so the bootstrap
        // (service-publish/open/upgrade/try_upgrade) goes to the server given here.
        SERVER_URL = url;
        // EasyHttp gets the new base URL before the socket layer starts. initSocket receives the
        // context from the constructor as its second argument, not the application argument.
        initEasyHttp(application);
        RobotNetWork.getInstance().initSocket(application, mContext);
    }

    /**
     * 设置请求结果监听器，所有的结果都在这里返回
     *
     * @param listener
     */
    public void setOnConnListener(OnConnListener listener) {
        // The listener is stored here before it is forwarded, so this class can also call it
        // directly; passing null stores null here and forwards null.
        mConnListener = listener;
        RobotNetWork.getInstance().setOnConnListener(mConnListener);
    }

    /**
     * 设置服务器连接的监听
     *
     * @param listener
     */
    public void setOnConnStatusListener(RobotNetWork.OnConnStatusListener listener) {
        // Forwarded directly to RobotNetWork; this class keeps no copy of it.
        RobotNetWork.getInstance().setOnConnStatusListener(listener);
    }

    /**
     * 设置地图二进制数据的监听
     *
     * @param listener
     */
    public void setOnBinaryDataListener(OnBinaryDataListener listener) {
        // Map parsing reports through MapParseCommon, a separate singleton from RobotNetWork, so
        // this listener and setBinaryCallBack are independent of the connection listeners.
        MapParseCommon.getInstance().setOnBinaryDataListener(listener);
    }

    /**
     * Sets the listener for the raw binary frames.
     */
    public void setBinaryCallBack(BinaryCallBack callBack) {
        MapParseCommon.getInstance().setBinaryCallBack(callBack);
    }

    /**
     * 设置连接断开后是否自动重连
     *
     * @param autoReConnect
     */
    public void setSocketAutoReConnect(boolean autoReConnect) {
        RobotNetWork.getInstance().setSocketAutoReConnect(autoReConnect);
    }

    //-----------------------------------------------------------------------------------------
    // 以下所有方法
    //注册、登录、登出等操作

    public void register(String username, String password, String authCode) {
        // Any name that CheckUtil does not accept as an email gets the "86-" prefix; for example
        // "12345" is sent as "86-12345". getAuthCode, both logins and both password resets repeat
        // this, while getOldServiceToken sends its account unchanged.
        if (!CheckUtil.isEmail(username)) {
            username = "86-" + username;
        }
        String content = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("factoryId", FACTORY_ID);
            jsonObject.put("password", password);
            jsonObject.put("projectType", PROJECT_TYPE);
            jsonObject.put("authcode", authCode);

            content = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // content stays empty only when a put threw. In that case nothing is sent and the caller
        // gets no callback.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/register", content, CMD_REGISTER);
    }


    /**
     * @param account 用户名
     * @param scope 验证码用途
     * @description 获得验证码
     */
    public void getAuthCode(String account, String scope) {
        // A null or empty account returns without sending anything or notifying the listener.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (!CheckUtil.isEmail(account)) {
            account = "86-" + account;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", account);
            jsonObject.put("factoryId", FACTORY_ID);
            jsonObject.put("scope", scope);
            // This is the device locale's language code, for example "en" on an English locale.
            jsonObject.put("lang", Locale.getDefault().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike register, there is no empty-body check here: if a put throws, the keys added
        // before it are still sent.
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/obtain_authcode", String.valueOf(jsonObject), CMD_GET_AUTH_CODE);
    }

    /**
     * 验证码登录
     *
     * @param account 用户名
     * @param authCode 验证码
     * @param lang 地区
     */
    public void loginByCode(String account, String authCode, String lang) {
        if (!CheckUtil.isEmail(account)) {
            account = "86-" + account;
        }
        // LoginReq's toString produces the body, so the JSON field names are defined by that
        // class.
        LoginReq loginReq = new LoginReq(authCode, account, lang);
        String content = loginReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/login_authcode", content, CMD_LOGIN);
    }

    /**
     * 通过密码登录
     *
     * @param username 用户名
     * @param password 密码
     */
    public void loginByPassword(String username, String password) {
        if (!CheckUtil.isEmail(username)) {
            username = "86-" + username;
        }

        LoginReq loginReq = new LoginReq();
        loginReq.setUsername(username);
        loginReq.setPassword(password);
        String content = loginReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/login", content, CMD_LOGIN);
    }

    /**
     * The return value is true once the request has been handed to RobotNetWork, not when the
     * server accepts it. The real outcome arrives on the listener under CMD_LOGIN, the same code
     * both other login methods use.
     */
    public boolean loginByToken(String token, int userId) {
        boolean loginResult = false;
        LogUtils.i(TAG, "loginByToken: userId： " + userId);
        // A missing token or a userId of 0 or below is treated as a lost session: the listener, if
        // set, gets a "kick_out" push with "0", and false is returned without any request.
        if (TextUtils.isEmpty(token) || userId <= 0) {
            LogUtils.i(TAG, "loginByToken: 不能使用token登录 ");
            if (mConnListener != null) {
                mConnListener.onPushMessage("kick_out", "0");
            }
            return loginResult;
        }
        String content = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("factoryId", FACTORY_ID);
            jsonObject.put("token", token);
            jsonObject.put("userId", userId);
            jsonObject.put("versionCode", VERSION_CODE);
            jsonObject.put("versionName", VERSION_NAME);

            content = jsonObject.toString();
            RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/login_token", content, CMD_LOGIN);
            loginResult = true;
        } catch (Exception e) {
            Log.e(TAG, "loginByToken: -->>>Exception: " + e);
            loginResult = false;
        }
        return loginResult;
    }

    /**
     * 退出登录
     * @param id
     */
    public void logout(int id) {
        // Only the numeric user id goes into this body.
        String content = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", id);
            content = jsonObject.toString();
            RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/logout", content, CMD_LOGOUT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置密码
     * @param account
     * @param password
     * @param authCode
     */
    public void resetPassword(String account, String password, String authCode) {
        if (!CheckUtil.isEmail(account)) {
            account = "86-" + account;
        }
        String content = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authcode", authCode);
            jsonObject.put("factoryId", FACTORY_ID);
            jsonObject.put("password", password);
            jsonObject.put("username", account);
            content = jsonObject.toString();
            RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/reset_password", content, CMD_REST_PASSWORD);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 超级用户重置密码
     * @param account
     * @param password
     * @param authCode
     */
    public void resetSuperPassword(String account, String password, String authCode) {
        // The body is the same as in resetPassword but goes to the super path. The reply uses the
        // same CMD_REST_PASSWORD code, so the listener cannot tell the two apart by code.
        if (!CheckUtil.isEmail(account)) {
            account = "86-" + account;
        }
        String content = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authcode", authCode);
            jsonObject.put("factoryId", FACTORY_ID);
            jsonObject.put("password", password);
            jsonObject.put("username", account);
            content = jsonObject.toString();
            RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/super/reset_password", content, CMD_REST_PASSWORD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码
     * @param oldPassword
     * @param newPassword
     * @param userId
     */
    public void changePassword(String oldPassword, String newPassword, int userId) {
        // Nothing is prefixed here; the user id identifies the account instead of a user name.
        String content = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oldPassword", oldPassword);
            jsonObject.put("newPassword", newPassword);
            jsonObject.put("userId", userId);
            content = jsonObject.toString();
            RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-app-user/auth/change_password", content, CMD_CHANGE_PASSWORD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销账号
     * @param ckId
     * @param id
     */
    public void deleteAcount(String ckId, int id) {
        // Sent as a DELETE with an empty body; ckId and id are passed to RobotNetWork as separate
        // arguments.
        String content = "";
        RobotNetWork.getInstance().sendRequestPacketByDelete("sweeper-app-user/app/user", content, ckId, id, CMD_DELETE_ACCOUNT);
    }

    /**
     * 修改邮箱
     * @param code
     * @param newAccount
     */
    public void modifyEmailAccount(String code, String newAccount) {
        // phone is always an empty string. The new address skips the email check and the prefix
        // used by the other account methods, and the request is a PUT.
        String content = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authCode", code);
            jsonObject.put("email", newAccount);
            jsonObject.put("phone", "");
            content = jsonObject.toString();
            RobotNetWork.getInstance().sendRequestPacketByPut("sweeper-app-user/app/user/modify_email", content, CMD_MODIFY_EMAIL_ACCOUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取老接口的Token
     * @param account 用户名
     */
    public void getOldServiceToken(String account) {
        // Parameters go in the GET query map, and the account is sent exactly as given, without
        // the "86-" prefix.
        LogUtils.i(TAG, "getOldServiceToken: ---->>> username : " + account);
        Map<String, String> map2 = new HashMap();
        map2.put("factoryId", FACTORY_ID);
        map2.put("username", account);
        RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-app-user/auth/get_token", "", map2, CMD_GET_TOKEN);
    }

    /**
     * 获取用户头像
     * @param userId
     */
    public void getUserIcon(int userId) {
        // The query map holds only strings, so the id is concatenated with ""; for example 42
        // becomes "42".
        Map<String, String> map = new HashMap();
        map.put("factoryId", FACTORY_ID);
        map.put("id", userId + "");
        RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-app-user/app/user/get_avatar_url", "", map, CMD_GET_USER_ICON);
    }

    /**
     * 上传用户头像
     * @param file1
     * @param filePath
     * @param userId
     * @param token
     */
    public void setUserIcon(File file1, String filePath, int userId, String token) {
        // The upload itself does not go through RobotNetWork. A new OkHttpClient is built on every
        // call, even before the null check, and the URL comes from Constants.HTTP_SERVER_URL, not
        // SERVER_URL. A null file returns before anything is sent.
        OkHttpClient client = new OkHttpClient();
        if (file1 == null) {
            return;
        }

        // 创建 RequestBody
        RequestBody requestBody = RequestBody.create(null, file1);

        // 组合其他参数并配置请求
        String url = Constants.HTTP_SERVER_URL + "/shared-platform/fdfs/upload?bucket=app-android&group=sweeper&name=uploadImg-" + userId + "-" + filePath;


         //构建请求
        Request request = new Request.Builder()
                .url(url)
                .addHeader("authorization", token)
                .addHeader("traceId", String.valueOf(System.currentTimeMillis()))
                .post(requestBody)
                .build();

        // 进行异步请求
        OkHttpClient httpClient = client.newBuilder()
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .build();
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread, so the
        // listener below is called off the main thread. newBuilder shares the first client's pools
        // and only sets a 20 s read timeout.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only printed; the listener hears nothing, so a caller
                // waiting for CMD_GET_UPLOAD_AVATAR gets no reply.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it. A reply that is not valid JSON
                // makes Gson throw on this worker thread.
                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    HttpRsp httpRsp = new Gson().fromJson(result, HttpRsp.class);
                    // Only code 0 counts as success; any other code falls through to the log line
                    // without notifying anyone.
                    if (httpRsp.getCode() == 0) {
                        Map<String, String> map = new HashMap();
                        map.put("factoryId", FACTORY_ID);
                        map.put("id", userId + "");
                        String iconUrl = httpRsp.getResult();
                        // The result is URL-encoded in UTF-8, so "/" becomes "%2F" and ":" becomes
                        // "%3A". The encoded string is then passed as the first argument of the
                        // follow-up POST, the position other methods use for the path, with the
                        // factory and user id in the query map.
                        String urlEncode = URLEncoder.encode(iconUrl, "UTF-8");
                        RobotNetWork.getInstance().sendRequestPacketByPost(urlEncode, "", map, CMD_SET_USER_ICON);

                        if (mConnListener != null) {
                            // The listener gets the encoded form, not the raw result, under
                            // CMD_GET_UPLOAD_AVATAR with status 0. The follow-up POST reports
                            // separately under CMD_SET_USER_ICON.
                            mConnListener.onResponse(CMD_GET_UPLOAD_AVATAR, 0, urlEncode);
                        }
                    }
                }
                Log.d("onResponseUserIcon", result);

            }
        });
    }

    /**
     * 获取所有的设备列表
     */
    public void getDevideList() {
        RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-robot-center/app/get_user_bind", "", CMD_GET_DEVICE_LIST);
    }

    /**
     * 获取同意绑定的机器人
     * @param mac
     * @param sn
     */
    public void getDevideId(String mac, String sn) {
        String url = "sweeper-robot-center/app/get_robot_info?mac=" + mac + "&sn=" + sn;
        RobotNetWork.getInstance().sendRequestPacketByGet(url, "", CMD_GET_DEVICE_ID);
    }

    /**
     * 添加进绑定机器列表
     * @param id
     * @param sn
     * @param mac
     * @param nickName
     */
    public void bindDevice(int id, String sn, String mac, String nickName) {
        // Device details go in the JSON body and the user id in the query map. If a put throws,
        // the partial body is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", mac);
            jsonObject.put("nickname", nickName);
            jsonObject.put("sn", sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap();
        map.put("id", id + "");
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-robot-center/app/bind", jsonObject.toString(), map, CMD_BIND_DEVICE);
    }

    /**
     * 添加 手机邮箱 绑定机器列表
     * @param id
     * @param sn
     * @param mac
     * @param nickName
     */
    public void setBindOverride(int id, String sn, String mac, String nickName) {
        // The body and map are the same as in bindDevice but the path differs. The reply is tagged
        // CMD_BIND_DEVICE, not CMD_BIND_DEVICE_OVERRIDE, so both bind calls share one code.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", mac);
            jsonObject.put("nickname", nickName);
            jsonObject.put("sn", sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap();
        map.put("id", id + "");
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-robot-center/app/bind_override", jsonObject.toString(), map, CMD_BIND_DEVICE);
    }

    /**
     * 设置设备名称
     * @param nickName
     * @param id
     */
    public void setDeviceName(int id, String nickName) {
        LogUtils.i(TAG, "setDeviceName: ");
        // If encoding fails, the raw nickname is used. URLEncoder uses form encoding, so "My Bot"
        // becomes "My+Bot" and "a&b" becomes "a%26b" before being placed in the query.
        String encodedName = nickName;
        try {
            encodedName = URLEncoder.encode(nickName, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-robot-center/app/modify_nickname?nickname=" + encodedName + "&robotId=" + id, "", CMD_SET_DEVICE_NAME);
    }

    /**
     * 设置默认设备
     * @param id
     */
    public void setDeviceDefault(int id) {
        // Anything thrown while sending is caught and logged, and no callback follows.
        try {
             RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-robot-center/app/set_default?robotId=" + id, "", CMD_SET_DEVICE_DEAUFLT);
        } catch (Exception e) {
            Log.e(TAG, "setDeviceDefault: " + e);

        }
    }

    /**
     * 删除设备
     * @param id
     */
    public void deleteDevice(int id) {
        // The body argument is null here, where the other body-less POSTs pass an empty string.
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-robot-center/app/unbind?robotId=" + id, null, CMD_DELETE_DEVICE);
    }

    /**
     * 获取分享设备列表
     */
    public void getShareDevice() {
        RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-robot-center/app/get_shared_robot", "", CMD_GET_USER_SHARE_DEVICE);
    }

    /**
     * 分享设备
     * @param userId
     * @param deviceId
     * @param number   好友账号
     */
    public void setShareDevice(int userId, int deviceId, String number) {
        // The invitee's account goes into the query string as given. The inviting user's id goes
        // into the query map as a string.
        Map<String, String> map = new HashMap();
        map.put("id", String.valueOf(userId));
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-robot-center/app/share_robot?robotId=" + deviceId + "&beInvited=" + number, "", map, CMD_USER_SHARE_DEVICE);
    }

    /**
     * 分享机器回复
     * @param replyType
     * @param userId
     * @param deviceId
     */
    public void setReplyShareDevices(int replyType, int userId, int deviceId) {
        // The inviting user's id is sent as inviterId, and replyType goes out as dealType.
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-robot-center/app/shared_robot_reply?inviterId=" + userId + "&robotId=" + deviceId + "&dealType=" + replyType, "", CMD_SET_USER_REPLY_SHARE_DEVICE);
    }

    /**
     * 设置机器人手机后台锁定
     * @param userId
     * @param deviceId
     * @param number
     * @param token
     */
    public void lockDeviceByServer(int userId, int deviceId, String number, String token) {
        // A lock_device request is wrapped in a LockDeviceServer envelope that copies its client
        // type, adds number as k, token as v and the device as target. It is posted to the
        // transmit lock path, not to_bind, and this path can only lock; lockAtDevice also unlocks.
        DeviceLockReq deviceLockReq = new DeviceLockReq("lock_device", userId, new int[]{deviceId});
        LockDeviceServer lockDeviceServer = new LockDeviceServer();
        lockDeviceServer.setClientType(deviceLockReq.getClientType());
        lockDeviceServer.setData(deviceLockReq);
        lockDeviceServer.setK(number);
        lockDeviceServer.setV(token);
        lockDeviceServer.setTarget(deviceId);
        String content = lockDeviceServer.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/lock", content, CMD_LOCK_SERVER);
    }

    /**
     * 锁定、解锁设备
     * @param userId
     * @param deviceId
     * @param isLock
     */
    public void lockAtDevice(int userId, int deviceId, boolean isLock) {
        LogUtils.i(TAG, "lockAtDevice: ---->>>>>> uid : " + userId + " ,deviceId: " + deviceId + " ,isLock: " + isLock);
        // One flag chooses both the control string and the reply code: true sends lock_device
        // under CMD_LOCK_DEVICE, false sends unlock_device under CMD_UNLOCK_DEVICE.
        DeviceLockReq deviceLockReq = new DeviceLockReq(isLock ? "lock_device" : "unlock_device", userId, new int[]{deviceId});
        String content = deviceLockReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, isLock ? CMD_LOCK_DEVICE : CMD_UNLOCK_DEVICE);
    }

    /**
     * 获取设备信息状态
     * @param deviceId
     */
    public void getDeviceStatus(int deviceId) {
        // Most robot commands below follow this pattern: put the one device id in a target list,
        // build a request object whose toString is the JSON body, and POST it to the transmit
        // to_bind path. Here -1 fills both numeric DeviceCtrl slots.
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "get_status", -1, -1);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_DEVICE_STATUS);
    }

    /**
     * 设置清扫模式(只针对普通模式的设置)
     * @param deviceId
     * @param runTime
     * @param mode
     */
    public void setCleanMode(int deviceId, int runTime, int mode) {
        // runTime is logged as ctrlType and mode as value, matching the DeviceCtrl slots they
        // fill. Two more overloads appear further down: an int fourth argument adds a ventilation
        // level, and a long one adds a map id.
        LogUtils.i(TAG, "setCleanMode: -->>>>cmd: " + CMD_SET_CLEAN_MODE + " ,deviceId: " + deviceId + " ,ctrlType: " + runTime + " ,value : " + mode);
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "set_mode", runTime, mode);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_CLEAN_MODE);
    }

    /**
     * 设置指点导航清扫
     * @param deviceId
     * @param ctrlMode
     * @param ctrlState
     * @param x
     * @param y
     */
    public void setCleanNavigationMode(int deviceId, int ctrlMode, int ctrlState, float x, float y) {
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // The coordinates stay floats inside NavigationData; the target list is set on the outer
        // ToPointReq, not on the data.
        ToPointReq.NavigationData navigationData = new ToPointReq.NavigationData("set_navigation", ctrlMode, ctrlState, x, y);
        ToPointReq deviceReq = new ToPointReq(navigationData);
        deviceReq.setTargets(ints);
        String content = deviceReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_NAVIGATION_MODE);
    }

    /**
     * 设置手机手动操作机器人
     * @param deviceId
     * @param ctrlState
     */
    public void setCleanManualMode(int deviceId, int ctrlState) {
        LogUtils.i(TAG, "setCleanManualMode: --->> " + deviceId + " ,value: " + ctrlState);
        // Targets are an int array here, not a list. The reply shares CMD_SET_MANUAL_MODE with
        // startManualControlAngle and setTakePhoto.
        DeviceManualCtrl deviceManualCtrl = new DeviceManualCtrl(new int[]{deviceId}, "set_direct", ctrlState);
        String content = deviceManualCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_MANUAL_MODE);
    }

    /**
     * 获取机器上次的预约状态
     * @param deviceId
     */
    public void getOrderList(int deviceId) {
        LogUtils.i(TAG, "getOrderList: ---->>>");
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "get_order", -1, -1);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_ORDER_LIST);
    }

    /**
     * 设置清扫任务
     * @param deviceId
     * @param data
     */
    public void setOrder(int deviceId, OrderTaskReq.DataBean data) {
        OrderTaskReq deviceReq = new OrderTaskReq();
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        deviceReq.setTargets(ints);
        // data belongs to the caller and is changed in place: its control is overwritten with
        // "set_order" before serialization, so a reused bean keeps that value.
        data.setControl("set_order");
        deviceReq.setData(data);
        String content = deviceReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_ORDER);
    }

    /**
     * 设置清扫计划
     * @param deviceId
     * @param bean
     * @param isOpen
     */
    public void setOrder6090(int deviceId, SubscribeTask6090.DataBean.CleanOrder bean, boolean isOpen) {
        // A null plan returns silently. The reply uses CMD_SET_ORDER, the same code as setOrder,
        // while the control string is "set_plan_order".
        if (bean == null) {
            return;
        }
        SubscribeTask6090 deviceReq = new SubscribeTask6090();
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        deviceReq.setTargets(ints);
        SubscribeTask6090.DataBean data = new SubscribeTask6090.DataBean();
        data.setOrder(bean);
        data.setControl("set_plan_order");
        deviceReq.setData(data);
        String content = deviceReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_ORDER);
        LogUtils.e("控制设备:设置新的清扫预约6090 ", content + "");
    }

    /**
     * 取消预约清扫任务
     * @param deviceId
     * @param taskId
     */
    public void deleteOrder(int deviceId, String taskId) {
        // Unlike the surrounding methods, the device id goes into the DeleteOrder payload itself
        // rather than through setTargets.
        OrderDeleteReq.DeleteOrder deleteOrder = new OrderDeleteReq.DeleteOrder(taskId, deviceId);
        OrderDeleteReq req = new OrderDeleteReq(deleteOrder);
        String string = req.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", string, CMD_DELETE_ORDER);
    }

    /**
     * 获取机器清扫历史记录
     * @param deviceId
     */
    public void getSweepingInfo(int deviceId) {
        // This asks for up to 1000 records from the last 30 days, because 2592000000 ms is 30 ×
        // 86,400,000. The clock is read twice, endTime first, so the window is a few milliseconds
        // under 30 days. The factory map built below is not passed to the GET.
        String url = "sweeper-report/app/sweeping_info?endTime=" + System.currentTimeMillis() + "&page=1&pageSize=1000&robotId=" + deviceId + "&beginTime=" + (System.currentTimeMillis() - 2592000000L);
        Map<String, String> map = new HashMap();
        map.put("factoryId", FACTORY_ID);
        RobotNetWork.getInstance().sendRequestPacketByGet(url, "", CMD_GET_SWEEPING_INFO);
    }

    /**
     * 删除清扫历史记录
     * @param deviceId
     * @param taskId
     * @param startTime
     * @param endTime
     */
    public void deleteSweepingInfo(int deviceId, int taskId, long startTime, long endTime) {
        LogUtils.i(TAG, "deleteSweepingInfo: -->>>" + taskId + " , " + startTime + " , " + endTime);
        String url = null;
        // A taskId of 0 or below switches to deletion by time range. For example, taskId 0,
        // startTime 1000, endTime 2000 and device 5 give beginTime=1000&endTime=2000&robotId=5. A
        // positive taskId ignores the times and sends robotId and taskId.
        if (taskId <= 0) {
            url = "sweeper-report/app/deleteSweepHist?beginTime=" + startTime + "&endTime=" + endTime + "&robotId=" + deviceId;
        } else {
            url = "sweeper-report/app/deleteSweepHist?robotId=" + deviceId + "&taskId=" + taskId;
        }
        RobotNetWork.getInstance().sendRequestPacketByDelete(url, "", CMD_DELETE_SWEEPING_INFO);
    }

    /**
     * 获取勿扰模式
     * @param deviceId
     */
    public void getQuietMode(int deviceId) {
        LogUtils.i(TAG, "getQuietMode: " + deviceId);
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // Both numeric slots are 0 here, where getDeviceStatus passes -1; the values are sent as
        // given.
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "get_quiet_time", 0, 0);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_DEVICE_QUIET_MODE);
    }

    /**
     * 设置勿扰模式
     * @param deviceId
     * @param isOpen
     * @param startTime
     * @param endTime
     */
    public void setQuietMode(int deviceId, boolean isOpen, int startTime, int endTime) {
        LogUtils.i(TAG, "setQuietMode: ");
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // The five-argument DeviceCtrl carries the flag (true becomes 1) and the start and end
        // times unchanged; their order is not checked here.
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "set_quiet_time", isOpen ? 1 : 0, startTime, endTime);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_DEVICE_QUIET_MODE);
    }

    /**
     * 获取设备清扫偏好配置
     * @param deviceId
     */
    public void getDevicePreference(int deviceId) {
        LogUtils.i(TAG, "getDevicePreference: --->> deviceId " + deviceId);
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // The one-argument form always asks for preference type 6; the overload below lets the
        // caller choose the type.
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "get_preference", 6, -1);
        String content = deviceCtrl.toString();
        LogUtils.i(TAG, "getDevicePreference: " + content);

        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_PREFERENCE);
    }

    /**
     * 获取设备指定类型的清扫偏好配置
     * @param deviceId
     * @param model
     */
    public void getDevicePreference(int deviceId, int model) {
        LogUtils.i(TAG, "getDevicePreference: --->> deviceId " + deviceId);
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "get_preference", model, -1);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_PREFERENCE);
    }

    /**
     * 设置设备清扫偏好配置
     * @param deviceId
     * @param model
     * @param value
     */
    public void setDevicePreference(int deviceId, int model, int value) {
        Log.d(TAG, "setDevicePreference: -->>deviceId:" + deviceId + " ,controlType: " + model + " , value: " + value);
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // model and value are sent unchanged; the reply arrives under CMD_SET_PREFERENCE.
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "set_preference", model, value);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_PREFERENCE);
        LogUtils.d(TAG, "TTT_setDevicePreference-->" + content);
    }

    /**
     * 获取机器人设备基本信息
     * @param deviceId
     */
    public void getDeviceInfo(int deviceId) {
        LogUtils.i(TAG, "getDeviceBaseInfo: " + deviceId);
        // DeviceInfoGet is filled field by field with client type "ROBOT". getDeviceTime and
        // getUpgradePacketInfo build the same object and differ only in the controller string and
        // reply code.
        DeviceInfoGet deviceInfoGet = new DeviceInfoGet();
        deviceInfoGet.setClientType("ROBOT");
        deviceInfoGet.setTargets(new int[]{deviceId});
        deviceInfoGet.setController("get_device_info");
        String content = deviceInfoGet.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_DEVICE_INFO);
    }

    /**
     * 获取机器时间
     * @param deviceId
     */
    public void getDeviceTime(int deviceId) {
        LogUtils.i(TAG, "getDeviceTime  deviceId: " + deviceId);
        DeviceInfoGet deviceInfoGet = new DeviceInfoGet();
        deviceInfoGet.setClientType("ROBOT");
        deviceInfoGet.setTargets(new int[]{deviceId});
        deviceInfoGet.setController("get_time");
        String content = deviceInfoGet.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_DEVICE_TIME);
    }

    /**
     * 设置机器时间
     * @param deviceId
     */
    public void setDeviceTime(int deviceId) {
        LogUtils.i(TAG, "setDeviceTime: ");
        TimeZone tz = TimeZone.getDefault();
        // getOffset at the current instant includes any daylight-saving shift, and dividing by
        // 1000 gives seconds: a zone eight hours ahead of UTC gives 28800, and one five hours
        // behind gives -18000.
        int timezone = tz.getOffset(System.currentTimeMillis()) / 1000;

        DeviceZoneSet deviceInfoGet = new DeviceZoneSet();
        deviceInfoGet.setClientType("ROBOT");
        deviceInfoGet.setTargets(new int[]{deviceId});
        deviceInfoGet.setController("set_time");
        deviceInfoGet.setTimezone(timezone);
        // Epoch seconds come from a second clock read; integer division drops the milliseconds.
        deviceInfoGet.setTimesec(System.currentTimeMillis() / 1000);
        String content = deviceInfoGet.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_DEVICE_TIME);
    }

    /**
     * 获取机器音量大小
     * @param deviceId
     */
    public void getDeviceVoice(int deviceId) {
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "get_voice", 0, 0);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_DEVICE_VOICE);
    }

    /**
     * 设置机器音量大小
     * @param deviceId
     * @param voice
     * @param isOpen
     */
    public void setDevieVoice(int deviceId, boolean isOpen, int voice) {
        LogUtils.i(TAG, "setDevieVoice: deviceId  " + deviceId + " ,enable " + isOpen + " ,volume " + voice);
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // The enable flag becomes 1 or 0, and the volume goes into the value slot unchanged.
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "set_voice", isOpen ? 1 : 0, voice);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_DEVICE_VOICE);
    }

    /**
     * 更新设备
     * @see CtrlUpgradeInfoReq
     */
    public void upgradeDevice() {
        LogUtils.i(TAG, "upgradeDevice: ");
        // This request carries no deviceId target. Its reply arrives under CMD_UPGRADE_DEVICE.
        CtrlUpgradeInfoReq.CtrlUpgradeInfo ctrlUpgradeInfo = new CtrlUpgradeInfoReq.CtrlUpgradeInfo("ctrlUpgrade", 2);
        CtrlUpgradeInfoReq ctrlUpgradeInfoReq = new CtrlUpgradeInfoReq(ctrlUpgradeInfo);
        String content = ctrlUpgradeInfoReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_UPGRADE_DEVICE);
    }

    /**
     * 获取自动升级配置
     */
    public void getFirmwareAutoUpgrade() {
        LogUtils.i(TAG, "getFirmwareAutoUpgrade: -->>>");
        // Like upgradeDevice, this method takes no device id; only the controller string is passed
        // to UpgradeConfig.
        UpgradeConfigReq.UpgradeConfig upgradeConfig = new UpgradeConfigReq.UpgradeConfig("get_upgrade_config");
        String content = new UpgradeConfigReq(upgradeConfig).toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_AUTO_UPGRADE);
    }

    /**
     * 设置自动升级配置
     * @param value
     */
    public void setFirmwareAutoUpgrade(int value) {
        // Same path and request class as the getter, with value added to the config; the reply
        // arrives under CMD_SET_AUTO_UPGRADE.
        UpgradeConfigReq.UpgradeConfig upgradeConfig = new UpgradeConfigReq.UpgradeConfig("set_upgrade_config", value);
        String content = new UpgradeConfigReq(upgradeConfig).toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_AUTO_UPGRADE);
    }

    /**
     * 获取耗材信息
     * @param deviceId
     */
    public void getConsumablesInfo(int deviceId) {
        LogUtils.i(TAG, "getConsumablesInfo: -->>> " + deviceId);
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "get_consumables", -1, -1);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_CONSUMABLES_INFO);
    }

    /**
     * 重置耗材信息
     * @param deviceId
     * @param type
     */
    public void resetConsumable(int deviceId, int type) {
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        LogUtils.i(TAG, "resetConsumable: --->>> type: " + type);
        // type selects which consumable to reset and is passed through unchanged.
        ConsumablesReq.ResetConsumables resetConsumables = new ConsumablesReq.ResetConsumables("set_consumables", type);
        ConsumablesReq consumablesReq = new ConsumablesReq(resetConsumables);
        consumablesReq.setTargets(ints);
        String content = consumablesReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_RESET_CONSUMABLES_INFO);
    }

    /**
     * 设置虚拟墙数据信息
     * @param deviceId
     * @param isVirWall
     * @param mapId
     * @param taskId
     * @param clendDataBeanArrayList
     */
    public void setAreaAndVwallCleanInfo(int deviceId, boolean isVirWall, int mapId, int taskId, List<WallAndAreaRsp.DataBean.WallAndAreaListBean> clendDataBeanArrayList) {
        WallAndAreaRsp.DataBean clendData1 = new WallAndAreaRsp.DataBean();
        // One flag chooses both the controller (set_virwall or set_area) and the reply code. Areas
        // go through the same virwall setters. The count is the list size, so an empty list sends
        // 0, and a null list throws when size() is called.
        clendData1.setController(isVirWall ? "set_virwall" : "set_area");
        clendData1.setMap_head_id(mapId);
        clendData1.setClean_plan_id(taskId);
        clendData1.setVirwallCount(clendDataBeanArrayList.size());
        clendData1.setVirwallList(clendDataBeanArrayList);
        WallAndAreaRsp wallAndAreaRsp = new WallAndAreaRsp();
        wallAndAreaRsp.setData(clendData1);
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        wallAndAreaRsp.setTargets(ints);
        String content = wallAndAreaRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, isVirWall ? CMD_SET_VWALL_INFO : CMD_SET_AREA_INFO);
    }

    /**
     *  设置区域清扫指令
     * @param deviceId
     * @param mode
     * @param times
     * @param bytes
     */
    public void setRoomClean(int deviceId, int mode, int times, byte[] bytes) {
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // The byte array is handed to SetRoomClean as is; that class decides how it appears in the
        // JSON.
        RoomCleanRsp.SetRoomClean setRoomClean = new RoomCleanRsp.SetRoomClean("setRoomClean", mode, times, bytes);
        RoomCleanRsp deviceReq = new RoomCleanRsp(setRoomClean);
        deviceReq.setTargets(ints);
        String content = deviceReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_ROOM_CLEAN);
    }

    /**
     * 删除自定义清扫
     * @param deviceId
     * @param data
     * @param mapId
     */
    public void setDelCustomizeClean(int deviceId, List<RoomCleanCustomRsp.OrderCleanPlan> data, long mapId) {
        // A null list returns without sending. Timer is fixed to 0 and type to 1. This method and
        // the three custom-clean methods after it report under CMD_SET_ROOM_CLEAN, like
        // setRoomClean.
        if (data == null) {
            return;
        }
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        RoomCleanCustomRsp.SetCustomClean custom = new RoomCleanCustomRsp.SetCustomClean(0, mapId, data, "delete_custom_clean", 1);
        RoomCleanCustomRsp deviceReq = new RoomCleanCustomRsp(custom);
        deviceReq.setTargets(ints);
        String content = deviceReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_ROOM_CLEAN);
    }

    /**
     * 开始自定义清扫
     * @param deviceId
     * @param data
     * @param mapId
     */
    public void setCustomizeStartClean(int deviceId, List<RoomCleanCustomRsp.OrderCleanPlan> data, int mapId) {
        if (data == null) {
            return;
        }
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // This uses a different SetCustomClean constructor, with the list first and an int mapId,
        // and fixes type to 1.
        RoomCleanCustomRsp.SetCustomClean custom = new RoomCleanCustomRsp.SetCustomClean(data, "start_custom_clean", mapId, 1);
        RoomCleanCustomRsp deviceReq = new RoomCleanCustomRsp(custom);
        deviceReq.setTargets(ints);
        String content = deviceReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_ROOM_CLEAN);
    }

    /**
     * 自定义清扫
     * @param deviceId
     * @param data
     * @param mapId
     * @param type
     * @param timer
     */
    public void setCustomizeClean(int deviceId, List<RoomCleanCustomRsp.OrderCleanPlan> data, long mapId, int type, int timer) {
        if (data == null) {
            return;
        }
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // Builds the same payload as setCustomClean below; only the parameter order differs (type
        // and timer last here, timer second there).
        RoomCleanCustomRsp.SetCustomClean custom = new RoomCleanCustomRsp.SetCustomClean(timer, mapId, data, "set_custom_clean", type);
        RoomCleanCustomRsp deviceReq = new RoomCleanCustomRsp(custom);
        deviceReq.setTargets(ints);
        String content = deviceReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_ROOM_CLEAN);
    }

    /**
     * 自定义清扫
     * @param deviceId
     * @param timer
     * @param mapId
     * @param data
     * @param type
     */
    public void setCustomClean(int deviceId, int timer, long mapId, List<RoomCleanCustomRsp.OrderCleanPlan> data, int type) {
        if (data == null) {
            return;
        }
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        RoomCleanCustomRsp.SetCustomClean custom = new RoomCleanCustomRsp.SetCustomClean(timer, mapId, data, "set_custom_clean", type);
        RoomCleanCustomRsp deviceReq = new RoomCleanCustomRsp(custom);
        deviceReq.setTargets(ints);
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", deviceReq.toString(), CMD_SET_ROOM_CLEAN);
    }

    /**
     * 保存算法
     * @param deviceId
     * @param customType
     */
    public void setCustomType(int deviceId, int customType) {
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        SetCustomizeTypeRsp setCustomizeTypeRsp = new SetCustomizeTypeRsp(ints, "set_custom_type", customType);
        String content = setCustomizeTypeRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_CUSTOMIZE_TYPE);
    }

    /**
     * 集尘调节
     * @param deviceId
     * @param dustAction
     */
    public void setDust(int deviceId, int dustAction) {
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // setCustomType, setDust and setStationAction have one shape: a request class built from
        // the target list, a controller string and one int, each reported under its own code.
        SetDustRsp setDustRsp = new SetDustRsp(ints, "set_dust_action", dustAction);
        String content = setDustRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_DUST_ACTION);
    }

    /**
     * 主机动作
     * @param deviceId
     * @param stationAction
     */
    public void setStationAction(int deviceId, int stationAction) {
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        SetStationRsp setStationRsp = new SetStationRsp(ints, "set_station_action", stationAction);
        String content = setStationRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_STATION_ACTION);
    }

    /**
     *  设置地毯
     * @param deviceId
     * @param chainId
     * @param chainBeans
     */
    public void setCarpetData(int deviceId, Long chainId, List<SetCarpetReq2.CarpetChain> chainBeans) {
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // chainId is a boxed Long passed on as is, so a null reaches SetCarpetReq2 unchanged; the
        // 0 fills a fixed slot in the request.
        SetCarpetReq2 setCarpetReq = new SetCarpetReq2(ints, "edit_furniture", chainId, 0, chainBeans);
        String content = setCarpetReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_CARPET);
    }

    /**
     * 设置清扫模式
     * @param deviceId
     * @param runTime
     * @param mode
     */
    public void setCleanMode(int deviceId, int runTime, int mode,int vantilationLevel) {
        // Java picks this overload only for four int arguments, and then the last value is the
        // ventilation level. A long fourth argument such as 7L selects the map-id version below.
        // The log line leaves out the fourth value in both.
        LogUtils.i(TAG, "setCleanMode: -->>>>cmd: " + CMD_SET_CLEAN_MODE + " ,deviceId: " + deviceId + " ,ctrlType: " + runTime + " ,value : " + mode);
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "set_mode", runTime, mode,vantilationLevel);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_CLEAN_MODE);
    }

    /**
     * 设置清扫模式
     * @param deviceId
     * @param runTime
     * @param mode
     * @param mapId
     */
    public void setCleanMode(int deviceId, int runTime, int mode, long mapId) {
        LogUtils.i(TAG, "setCleanMode: -->>>>cmd: " + CMD_SET_CLEAN_MODE + " ,deviceId: " + deviceId + " ,ctrlType: " + runTime + " ,value : " + mode);
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "set_mode", runTime, mode, mapId);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_CLEAN_MODE);
    }

    /**
     * 设备控制(值固定为1)
     * @param deviceId
     * @param model
     */
    public void setDeviceCtrl(int deviceId, int model) {
        LogUtils.i(TAG, "setDeviceCtrl: ---->>> deviceId:" + deviceId + " , type: " + model);
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // The value is always 1; the three-argument overload sends a caller-chosen value with the
        // same controller and code.
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "device_ctrl", model, 1);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_DEVICE_CTRL);
    }

    /**
     * 设备控制
     * @param deviceId
     * @param model
     * @param value
     */
    public void setDeviceCtrl(int deviceId, int model, int value) {
        LogUtils.i(TAG, "setDeviceCtrl: ---->>> deviceId:" + deviceId + " , type: " + model);
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "device_ctrl", model, value);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_DEVICE_CTRL);
    }

    /**
     * 获取全局地图
     * @param deviceId
     * @param mapId
     * @param offset
     * @param serial
     */
    public void getGlobalMapData(int deviceId, int mapId, long offset, int serial) {
        LogUtils.i(TAG, "getGlobalMapData: ----------------------------------------- " + mapId + ",deviceId: " + deviceId);
        // This overload runs only when the third argument is a long: getGlobalMapData(5, 3, 0L, 1)
        // lands here and builds a GetMapReqMax. getGlobalMapData(5, 3, 0, 1) selects the all-int
        // version, which builds a GetMapReq.
        GetMapReqMax deviceReq = new GetMapReqMax("get_map", mapId, offset, serial, new int[]{deviceId});
        String content = deviceReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_MAP);
    }

    public void getAllMemoryMap(int mapId, int deviceId) {
        LogUtils.i(TAG, "getAllMemoryMap: ------------------------------------->>>>" + mapId + ",deviceId: " + deviceId);
        // The map id is sent directly. getAllMemoryMapByID below wraps it in a one-element list
        // instead and skips ids of 0 or below.
        GetMapReq deviceReq = new GetMapReq("getMapAll", mapId, new int[]{deviceId});
        String content = deviceReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_All_MAP);
    }

    /**
     * 按地图ID获取全部地图数据
     * @param mapId
     * @param deviceId
     */
    public void getAllMemoryMapByID(long mapId, int deviceId) {
        // An id of 0 or below sends nothing and produces no callback.
        if (mapId > 0) {
            LogUtils.i(TAG, "getAllMemoryMapByID: - ----->>>>mapId " + mapId + ",,,did--->" + deviceId);
            List<GetMapReq.Map> maps = new ArrayList<>();
            maps.add(new GetMapReq.Map(mapId));
            GetMapReq deviceReq = new GetMapReq("getMapAll", maps, new int[]{deviceId});
            String content = deviceReq.toString();
            RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_All_MAP);
            LogUtils.d(TAG, "TTT_AllMemoryMap--->" + content);
        }
    }


    public void setDownloadDeviceVoice(int deviceId, int value,String filePath) {

        List<Integer> ints = new ArrayList();
        ints.add(deviceId);

        SetDeviceVoiceReq.VoiceBean voiceBean = new SetDeviceVoiceReq.VoiceBean();
        voiceBean.setVoice(value);
        voiceBean.setFile_url(filePath);
        Log.i(TAG, "setDownloadDeviceVoice: "+filePath);
        // The MD5 covers the bytes of the path or URL string in the default charset, not any file
        // contents. A null filePath throws here before anything is sent.
        String fileMd5 = ByteUtils.getMD5String(filePath.getBytes());
        voiceBean.setFile_md5(fileMd5);
        List<SetDeviceVoiceReq.VoiceBean> buttons = new ArrayList<>();
        buttons.add(voiceBean);

        // The one VoiceBean is put in a list. The reply is tagged DEVICE_VOICE_TYPE, shared with
        // the voice-type and download-status queries.
        SetDeviceVoiceReq setDeviceVoiceReq = new SetDeviceVoiceReq("download_voice", buttons, ints);
        String content = setDeviceVoiceReq.toString();

        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, DEVICE_VOICE_TYPE);
    }
    /**
     * 地图列表
     * @param deviceId
     */
    public void getMapList(int deviceId) {

        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // DfControlResp takes only the target list and the controller. CMD_GET_MAP_INFO is used by
        // no other method here.
        DfControlResp d = new DfControlResp(ints, "get_map_list_info");
        String req = d.toString();

        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", req, CMD_GET_MAP_INFO);
    }

    public void getGlobalMapData(int deviceId, int taskId, int cmdType, int serial) {
        LogUtils.i(TAG, "getGlobalMapData: ----------------------------------------- " + taskId + ",deviceId: " + deviceId);
        // getCurrentGlobeMap uses the same GetMapReq constructor but passes partType, serial and
        // offset in these positions, while this method passes taskId, cmdType and serial.
        GetMapReq deviceReq = new GetMapReq("get_map", taskId, cmdType, serial, new int[]{deviceId});
        String content = deviceReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_MAP);
    }

    /**
     * 拆分房间
     * @param deviceId
     * @param cmdType
     * @param mapHeadIdId
     * @param areaLine
     */
    public void splitRoom(int deviceId, int cmdType, int mapHeadIdId, float[] areaLine) {
        // Only areaLine[0] to [3] are read; an array shorter than four throws
        // ArrayIndexOutOfBoundsException before anything is sent.
        SplitRoomRsp.SplitRoomData data = new SplitRoomRsp.SplitRoomData("splitRoom", cmdType, mapHeadIdId, areaLine[0], areaLine[1], areaLine[2], areaLine[3]);
        SplitRoomRsp splitRoomRsp = new SplitRoomRsp("ROBOT", new int[]{deviceId}, data);
        String content = splitRoomRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SPLIT_ROOM);
    }

    /**
     * 拆分房间 多线段
     * @param deviceId
     * @param cmdType
     * @param mapHeadIdId
     * @param line
     */
    public void splitRooms(int deviceId, int cmdType, int mapHeadIdId, List<SplitLineDataRsp.SplitLineData.LineBean> line) {
        // This takes any number of line segments; both split methods report under CMD_SPLIT_ROOM.
        SplitLineDataRsp.SplitLineData lineData = new SplitLineDataRsp.SplitLineData("splitRooms", cmdType, mapHeadIdId, line);
        SplitLineDataRsp splitLineDataRsp = new SplitLineDataRsp("ROBOT", new int[]{deviceId}, lineData);
        LogUtils.i(TAG, "splitRooms: -->>" + splitLineDataRsp.toString());
        String content = splitLineDataRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SPLIT_ROOM);
    }


    /**
     * 合并房间
     * @param deviceId
     * @param taskId
     * @param areaLine
     */
    public void mergeRoom(int deviceId, int taskId, byte[] areaLine) {
        // mergeRoom takes one byte array and mergeRooms a list of them; both report under
        // CMD_MERGE_ROOM.
        MergeRoomRsp.MergeRoomData data = new MergeRoomRsp.MergeRoomData("mergeRoom", taskId, areaLine);
        MergeRoomRsp splitRoomRsp = new MergeRoomRsp("ROBOT", new int[]{deviceId}, data);
        String content = splitRoomRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_MERGE_ROOM);
    }
    /**
     * 合并房间 多区域
     * @param deviceId
     * @param cmdType
     * @param areaLine
     */
    public void mergeRooms(int deviceId, int cmdType, List<byte[]> areaLine) {
        MergeRoomsRsp.MergeRoomsData data = new MergeRoomsRsp.MergeRoomsData("mergeRooms", cmdType, areaLine);
        MergeRoomsRsp splitRoomRsp = new MergeRoomsRsp("ROBOT", new int[]{deviceId}, data);
        String content = splitRoomRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_MERGE_ROOM);
    }

    /**
     * 保存房间的边界
     * @param deviceId
     * @param value
     */
    public void saveMemoryMap(int deviceId, boolean value) {
        LogUtils.i(TAG, "saveMemoryMap: --->>>>");
        // 0 false
        // 1 true
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // This method, saveOrCancelMemoryMap and rePlaceMemoryMap all send setSaveMap, but they
        // report under three different codes: CMD_SAVE_MAP, CMD_METHOD_SET_SAVE_MAP and
        // METHOD_DEVICE_SET_MAP_REPLACE.
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "setSaveMap", value ? 1 : 0);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SAVE_MAP);
    }

    /**
     * 保存房间的清扫计划
     * @param deviceId
     * @param mapHeadIdId
     * @param areaId
     * @param longs
     * @param robotPlans
     * @param flags
     */
    public void saveCleanPlan300V(int deviceId, int mapHeadIdId, String areaId, List<SelectMapPlanRsp6090.SelectMapPlan.Virwall> longs, List<SelectMapPlanRsp6090.SelectMapPlan.RoomInfo> robotPlans, boolean... flags) {
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // Builds the same setPlanData6090 request as saveCleanPlan6090 below; the only difference
        // is that the latter also logs the body.
        SelectMapPlanRsp6090.SelectMapPlan plan = new SelectMapPlanRsp6090.SelectMapPlan("setPlanData6090", mapHeadIdId, areaId, robotPlans, longs);
        SelectMapPlanRsp6090 planRsp = new SelectMapPlanRsp6090(ints, plan);
        String content = planRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SAVE_CLEAN_PLAN);
    }

    /**
     * 保存房间的清扫计划
     * @param deviceId
     * @param mapHeadIdId
     * @param areaId
     * @param longs
     * @param robotPlans
     * @param flags
     */
    public void saveCleanPlan6090(int deviceId, int mapHeadIdId, String areaId, List<SelectMapPlanRsp6090.SelectMapPlan.Virwall> longs, List<SelectMapPlanRsp6090.SelectMapPlan.RoomInfo> robotPlans, boolean... flags) {
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        SelectMapPlanRsp6090.SelectMapPlan plan = new SelectMapPlanRsp6090.SelectMapPlan("setPlanData6090", mapHeadIdId, areaId, robotPlans, longs);
        SelectMapPlanRsp6090 planRsp = new SelectMapPlanRsp6090(ints, plan);
        String content = planRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SAVE_CLEAN_PLAN);
        LogUtils.i("userSelectMapPlan_6090 ", "" + content);
    }

    /**
     * 保存房间的清扫计划
     * @param deviceId
     * @param taskId
     * @param mapHeadIdId
     * @param name
     * @param areaId
     * @param robotPlans
     * @param areaDataInfos
     */
    public void saveCleanPlan(int deviceId, int taskId, int mapHeadIdId, String name, String areaId, List<SaveCleaPlanRsp.SetPlanData.MapRoomInfo> robotPlans, List<SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo> areaDataInfos) {
        LogUtils.i(TAG, "saveCleanPlan: ---->>>>>>");
        // Uses controller "setPlan" and the SaveCleaPlanRsp classes, which carry a task id, a plan
        // name and area data that the 6090 form does not.
        SaveCleaPlanRsp.SetPlanData setPlanData = new SaveCleaPlanRsp.SetPlanData("setPlan", taskId, mapHeadIdId, name, areaId, robotPlans, areaDataInfos);
        String content = new SaveCleaPlanRsp("ROBOT", new int[]{deviceId}, setPlanData).toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SAVE_CLEAN_PLAN);
    }

    /**
     * 查询机器人是否在线
     * @param deviceId
     */
    public void getIsRobotOnline(int deviceId) {
        Map<String, String> map = new HashMap();
        // The id is sent twice: as robotId in the query string and as bindList in the map,
        // formatted as a one-element bracketed list; for example 7 becomes "[7]".
        map.put("bindList", "[" + deviceId + "]");
        RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-robot-center/app/is_robot_online?robotId=" + deviceId, "", map, IS_ROBOT_ONLINE);
    }

    /**
     * 触发机器人拉取升级信息
     * @param deviceId
     */
    public void getTriggerUpgrade(int deviceId) {
        // This is the same endpoint robotUpgrade calls after its version check. Here the reply is
        // tagged CMD_GET_TIGGER_UPGRADE (245), while robotUpgrade's call uses GET_TRIGGER_UPGRADE
        // (308).
        RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-robot-center/app/trigger_upgrade?robotId=" + deviceId, "", CMD_GET_TIGGER_UPGRADE);
    }

    /**
     * 设置选择选择地图和清扫计划
     *
     * @param deviceId
     * @param mapId
     * @param planId
     * @param type
     */
    public void userSelectMapPlan(int deviceId, int mapId, int planId, int type) {
        LogUtils.i(TAG, "userSelectMapPlan: ---->>>>>>>>  mapId: " + mapId + " ,planId: " + planId + " , type: " + type);
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // mapId, planId and type go into the selectMapPlan data unchanged, and targets are set on
        // the outer request.
        SelectMapPlanRsp.SelectMapPlan plan = new SelectMapPlanRsp.SelectMapPlan("selectMapPlan", mapId, planId, type);
        SelectMapPlanRsp planRsp = new SelectMapPlanRsp(plan);
        planRsp.setTargets(ints);
        String content = planRsp.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SELECT_PLAN);
    }

    /**
     * 获取升级状态信息
     * @param deviceId
     */
    public void getUpgradePacketInfo(int deviceId) {
        DeviceInfoGet deviceInfoGet = new DeviceInfoGet();
        deviceInfoGet.setClientType("ROBOT");
        deviceInfoGet.setTargets(new int[]{deviceId});
        deviceInfoGet.setController("upgrade_packet_info");
        String content = deviceInfoGet.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_UPGRADE_PACKET_INFO);
    }

    /**
     * 获取语音类型
     * @param deviceId
     */
    public void getDeviceVoiceType(int deviceId) {

        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        SetDeviceVoiceType d = new SetDeviceVoiceType(ints, "getVoiceType", 0);
        String req = d.toString();
        LogUtils.d(TAG, "TTTdeviceCtrl--->" + req);
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", req, DEVICE_VOICE_TYPE);
    }
    /**
     * 获取下载状态信息
     * @param deviceId
     */
    public void getCurrentDeviceVoice(int deviceId) {

        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        SetDeviceVoiceType d = new SetDeviceVoiceType(ints, "get_downloadstatus", 0);
        String req = d.toString();
        LogUtils.d(TAG, "TTTdeviceCtrl--->" + req);
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", req, DEVICE_VOICE_TYPE);
    }

    public void setDeviceVoice(List<Integer> ints, int type,boolean isSpeaker) {

        SetDeviceVoiceType d = new SetDeviceVoiceType(ints, "setVoiceType", type);
        String req = d.toString();
        LogUtils.d(TAG, "TTTdeviceCtrl--->" + req);
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", req, DEVICE_VOICE_TYPE);
    }

    /**
     * 查看房间边界
     * @param mapId
     * @param deviceId
     */
    public void getGlobalMapData(int mapId, int deviceId) {
        LogUtils.i(TAG, "getGlobalMapData: ----------------------------------------- " + mapId + ",deviceId: " + deviceId);
        GetMapReq deviceReq = new GetMapReq("get_map", mapId, new int[]{deviceId});
        String content = deviceReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_MAP);
    }

    /**
     * 检查机器人固件是否有新版本，有则触发升级
     * @param context
     * @param deviceInfo
     */
    public void robotUpgrade(Context context, DeviceInfo deviceInfo) {
        // Cancelling first means a second call drops the check still pending from the first;
        // disposable is then replaced by the new request.
        if (disposable != null) {
            EasyHttp.cancelSubscription(disposable);
        }
        BaseUrlReq info = new BaseUrlReq();
        info.setRobotType("sweeper");
        // The robot's serial number goes into the username field.
        info.setusername(deviceInfo.getSn());
        info.setProjectType(deviceInfo.getProjectType());
        List<BaseReq.PackageVersionsBean> pbean = new ArrayList<>();
        List<DeviceInfo.Versions> versionsInfo = deviceInfo.getVersionsInfo();
        // Each reported package type and version is copied into the request. versionsInfo must not
        // be null, and onSuccess also reads its first element.
        for (int i = 0; i < versionsInfo.size(); i++) {
            DeviceInfo.Versions versions = versionsInfo.get(i);
            BaseReq.PackageVersionsBean b = new BaseReq.PackageVersionsBean();
            b.setPackageType(versions.getPackageType());
            b.setVersion(versions.getVersion());
            pbean.add(b);
        }
        info.setPackageVersions(pbean);
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        // This request goes through EasyHttp directly, so its path resolves against the base URL
        // from initEasyHttp and needs initWebSocket to have run. The authorization token is read
        // from the cached user_info preferences.
        disposable = EasyHttp.post("service-publish/app/get_robot_upgrade")
                .headers("traceId", String.valueOf(System.currentTimeMillis()))
                .headers("authorization", SharedPrefUtil.getFromCache(context, "user_info", "token"))
                .requestBody(RequestBody.create(jsonType, info.toString()))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Errors are only printed; no listener is told.
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtils.i("EasyHttp", "onSuccess:" + s);
                        BaseUrlRsp baseUrlRsp = new Gson().fromJson(s, BaseUrlRsp.class);
                        if (baseUrlRsp != null && baseUrlRsp.getResult() != null) {
                            List<BaseUrlRsp.ResultBean.PackageInfoBean> packageList = baseUrlRsp.getResult().getPackageList();
                            // Only the first entry on each side is compared. A server version of
                            // 12 against a device version of 10 triggers an upgrade; 10 against 10
                            // does not. A null result or an empty package list does nothing.
                            if (packageList != null && packageList.size() > 0 && packageList.get(0).getVersion() > deviceInfo.getVersionsInfo().get(0).getVersion()) {
                                // The trigger goes back through RobotNetWork, so its outcome
                                // reaches the listener under GET_TRIGGER_UPGRADE.
                                RobotNetWork.getInstance().sendRequestPacketByGet("sweeper-robot-center/app/trigger_upgrade?robotId=" + deviceInfo.getRobotId(), "", GET_TRIGGER_UPGRADE);
                            }
                        }
                    }
                });
    }

    /**
     * 使用历史地图
     * @param deviceId
     * @param mapId
     * @param taskId
     */
    public void useHistoryMap(int deviceId, long mapId, int taskId) {
        LogUtils.i(TAG, "upLoadAppConfingLog: ---->>>>>>>>  req:  mapId " + mapId + " ,taskId  " + taskId);
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // mapId is a long and taskId an int; both go into the data unchanged, and targets are set
        // on the outer request.
        UseHistoryMapReq.UseHistoryMap data = new UseHistoryMapReq.UseHistoryMap("useHistoryMap", mapId, taskId);
        UseHistoryMapReq planRsp = new UseHistoryMapReq(data);
        planRsp.setTargets(ints);
        String content = planRsp.toString();
        // Reports under CMD_USE_HISTORY_MAP.
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_USE_HISTORY_MAP);
        LogUtils.i(TAG, "upLoadAppConfingLog: ---->>>>>>>>  content : " + content);
    }

    /**
     * 保存地图名称
     * @param mapId
     * @param mapName
     * @param deviceId
     */
    public void saveMemoryMapName(long mapId, String mapName, int deviceId) {
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // Uses the DeviceCtrl overload that takes a long and a String, so the map id and the new
        // name are sent together.
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "setMapName", mapId, mapName);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, METHOD_DEVICE_SET_MAP_NAME);
        LogUtils.e("控制设备:修改记忆地图", content + "");
    }

    /**
     * 拍照上传
     * @param deviceId
     * @param photoType
     * @param photoName
     */
    public void setTakePhoto(int deviceId, int photoType, String photoName) {
        TakePhotoReq.TakePhoto deviceCtrl = new TakePhotoReq.TakePhoto("setTakePhoto", photoType, photoName);
        String content = new TakePhotoReq(deviceCtrl, new int[]{deviceId}).toString();
        // Reported under CMD_SET_MANUAL_MODE, so its reply reaches the listener under the same
        // code as manual driving.
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_MANUAL_MODE);
        LogUtils.e("setTakePhoto 拍照上传", content + "");
    }

    /**
     * 替换地图
     * @param saveMap
     * @param mapId
     * @param deviceId
     */
    public void rePlaceMemoryMap(int saveMap, long mapId, int deviceId) {
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        // saveMap is sent as given together with the map id; saveOrCancelMemoryMap uses the
        // two-argument form, which has no map id.
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "setSaveMap", saveMap, mapId);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, METHOD_DEVICE_SET_MAP_REPLACE);
        LogUtils.e("控制设备:保存并且替换记忆地图", content + "");
    }

    /**
     * 设置记忆地图保存于取消
     * @param saveMap
     * @param deviceId
     */
    public void saveOrCancelMemoryMap(int saveMap, int deviceId) {
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        DeviceCtrl deviceCtrl = new DeviceCtrl(ints, "setSaveMap", saveMap);
        String content = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_METHOD_SET_SAVE_MAP);
        LogUtils.e("控制设备:保存或者取消保存记忆地图", content + "");
    }

    /**
     * 获取设备当前全图
     */
    public void getCurrentGlobeMap(int partType, int serial, int offset, int deviceId) {

        // The constructor receives partType, serial and offset in that order after the controller;
        // the caller passes deviceId last.
        GetMapReq d = new GetMapReq("get_map", partType, serial, offset, new int[]{deviceId});
        String req = d.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", req, CMD_GET_MAP);
        LogUtils.e("控制设备:获取设备当前全图 ", req + "");
    }

    /**
     * 多点导航清扫
     * @param deviceId
     * @param type
     * @param model
     * @param point
     */
    public void setNavigationMult(int deviceId, int type, int model, List<Point> point) {
        // Shares CMD_SET_NAVIGATION_MODE with the single-point setCleanNavigationMode; the point
        // list is passed as given.
        MultPointReq.setMultNavigationData multNavigationData = new MultPointReq.setMultNavigationData("set_mult_navigation", type, model, point);
        MultPointReq deviceReq = new MultPointReq();
        deviceReq.setData(multNavigationData);
        List<Integer> ints = new ArrayList();
        ints.add(deviceId);
        deviceReq.setTargets(ints);
        String content = deviceReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_NAVIGATION_MODE);
        LogUtils.d("setNavigationMult 控制设备:手动指哪里扫哪里", content + "");
    }

    /**
     * @param deviceId
     * @param directionType
     * @param angle
     */
    public void startManualControlAngle(int deviceId, int directionType, float angle) {
        // Adds an angle to the set_direct command, which setCleanManualMode sends without one.
        DeviceManualCtrl deviceReq = new DeviceManualCtrl(new int[]{deviceId}, "set_direct", directionType, angle);
        String content = deviceReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_MANUAL_MODE);
        LogUtils.e("控制设备:手动控制", content + "");
    }

    /**
     * 上传app 配置
     * @param req
     */
    public void upLoadAppConfingLog(AppConfigLogReq req) {
        LogUtils.i(TAG, "upLoadAppConfingLog: ---->>>>>>>>  req: " + req.toString());
        // This goes to the report service, not to a robot. req.toString() is evaluated twice: once
        // for the log and once for the body.
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-report/app/log", req.toString(), CMD_APP_LOG);
    }

    /**
     * 确认AI识别的物体类别
     * @param deviceUid
     * @param foundObject
     */
    public void setAIConfirmObject(int deviceUid, AiObjectInfo foundObject) {
        List<Integer> ints = new ArrayList();
        ints.add(deviceUid);
        // The AiObjectInfo is put into the data unchanged, and the target list goes to the
        // ConfirmObjectReq constructor.
        ConfirmObjectReq.ConfirmObjectData data = new ConfirmObjectReq.ConfirmObjectData("setConfirmObject", foundObject);
        ConfirmObjectReq req = new ConfirmObjectReq(data, ints);
        String content = req.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_CONFIRM_AI_OBJECT);
        LogUtils.i("控制设备:确认物体类别 ", content + "");
    }

    /**
     * 设置Ai开关
     * @param enable
     * @param deviceId
     */
    public void setAiState(int enable, int deviceId) {
        // enable is an int and is passed as given, not converted from a boolean as other switches
        // here are.
        DeviceAiReq deviceReq = new DeviceAiReq("setAIState", enable, new int[]{deviceId});
        String content = deviceReq.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_SET_AI_STATE);
        LogUtils.i("setAiState 设置Ai开关", content + "");
    }

    /**
     * 获取Ai状态
     * @param deviceId
     */
    public void getAiState(int deviceId) {
        DeviceAiReq deviceReq = new DeviceAiReq("getAIState", new int[]{deviceId});
        // This request is serialized with toStringGet, not toString, unlike the other request
        // objects in this class.
        String content = deviceReq.toStringGet();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", content, CMD_GET_AI_STATE);
        LogUtils.i("getAiState  获取Ai开关", content + "");
    }

}
