package com.quadanex.cleanrobot.ui.home;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.HistoryInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.CheckUtil;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.PointBean;
import com.mivevo.glview.GlobalView;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import command.DeviceCommandDispatcher;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.mapapi.RobotMapApi;

public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback,
        RobotMapApi.ApiListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {

    private AiObjectInfo mAiObjectInfo;
    private TextView mCleanAreaText;
    private List<ModeInfo> mCleanModeList;
    private TextView mCleanTimeText;
    private boolean mIsAutoStart;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private Map<Integer, Integer> mModeIndexMap;
    private int mMopType;
    private List<ModeInfo> mPowerModeList;
    private RobotMapApi mRobotMapApi;
    String mUser;
    private List<ModeInfo> mWaterModeList;
    private int mCurrentWorkStatus;
    private int mChargeStatus;
    private int mCurrentMode;
    private int mPreviousMode;
    private int mPowerPreference;
    private String mLogText;
    private long mRecTime;
    private final WeakHandler mHandler;

    private void loginJava(String user, String password) {
        LogUtils.i("Robot/ActHome", "loginJava: " + user);
        Robot.getMasterRequest().setOnConnStatusListener(status -> {
            LogUtils.i("Robot/ActHome", "onConnStatus: " + status);
            if (status == RobotNetWork.WsStatus.CONNECT_SUCCESS) {
                String key;
                if (CheckUtil.isEmail(user)) {
                    key = Utils.getMD5String("YOUR_LOGIN_SALT#" + user);
                } else {
                    key = Utils.getMD5String("YOUR_LOGIN_SALT#" + "86-" + user);
                }

                key = "#KEY#" + key;

                Robot.getMasterRequest().loginByCode(user, key, password);
                SharedPrefUtil.saveToCache(ActivityHome.this, "user_info", "password", password);
                Robot.getMasterRequest().setOnConnStatusListener(null);
            }
        });
    }

    private void loginResponseJava(int result, String response) {
        try {
            if (result == 0) {
                dismissLoadingDialog();
                LoginRsp rsp = new Gson().fromJson(response, LoginRsp.class);
                if (rsp == null) {
                    return;
                }
                int userId = AppCache.uid = rsp.getResult().getId();
                String auth = rsp.getResult().getData().getAUTH();
                String username = rsp.getResult().getData().getUSERNAME();
                JSONObject object = new JSONObject();
                object.put("user", mUser);
                object.put("user_id", AppCache.uid);
                String event = "{event=ScRobotSDK_LOGIN, info=" + object.toString() + "}";
                EventBus.getDefault().post(new MessageEvent(event));
                LogUtils.e("Robot/ActHome", "loginResponseJava: --->>>" + rsp.toString());
                SharedPrefUtil.saveToCache(this, "user_info", "userId", userId);
                if (!TextUtils.isEmpty(auth) && !TextUtils.equals(auth, "null")) {
                    SharedPrefUtil.saveToCache(this, "user_info", "token", auth);
                }
                SharedPrefUtil.saveToCache(this, "user_info", "acount", username);
                initData();
                mHandler.sendEmptyMessage(118);
            } else {
                handleResultJava(result);
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "loginResponse: -->>Exception " + e);
        }
    }

    private void offLineResponseJava(String response) {
        try {
            if (new JsonParser().parse(response).getAsJsonObject().get("value").getAsInt() == AppCache.did) {
                runOnUiThread(() -> {
                    setButtonDisable();
                    setStatusView(0);
                    mLogText = "设备下线了，请检查设备网络!!!\n" + mLogText;
                });
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "offLineResponseJava: Exception: " + e);
        }
    }

    /**
     * Goes back from the wall screen to the previous mode and shows its widgets.
     */
    private void onBackPressedWall() {
        mCurrentMode = mPreviousMode;
        setTitleModeText(mCurrentMode);
        if (mCurrentMode == 4) {
            showAreaWidget();
        } else if (mCurrentMode == 3) {
            if (mCurrentWorkStatus != 9 && mCurrentWorkStatus != 14) {
                showWallWidget();
            } else {
                showSpotWidget();
            }
        } else if (mCurrentMode != 2 && mCurrentMode != 1) {
            showAllWidget();
        } else {
            showWallWidget();
        }
        handleWarn(9, 0);
        if (mIsAutoStart) {
            startClean(this);
        }
    }

    private void onLineResponseJava(String response) {
        try {
            if (new JsonParser().parse(response).getAsJsonObject().get("value").getAsInt() == AppCache.did) {
                runOnUiThread(() -> setButtonEnable());
            }
        } catch (Exception e) {
            Log.e("Robot/ActHome", "offLineResponseJava: Exception: " + e);
        }
    }

    private void parseObjectFindData(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Gson gson = new Gson();
            mAiObjectInfo = gson.fromJson(gson.fromJson(data, Response.class).getInfo(), AiObjectInfo.class);
            mAiObjectInfo.setConfirm(0);
            LogUtils.i("Robot/ActHome", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + mAiObjectInfo);
            if (mHandler.hasMessages(6)) {
                mHandler.removeMessages(6);
            }
            mHandler.sendEmptyMessageDelayed(6, 8000L);
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "parseObjectFindData: ", e);
        }
    }

    /**
     * Matches the clean records to the known maps and requests the record image of each map.
     */
    private void parseRecordInfo(JsonObject object) {
        LogUtils.i("Robot/ActHome", "parseRecordInfo : " + object);
        List<HistoryInfo> list = new ArrayList<>();
        try {
            JsonArray cleanTasks = object.getAsJsonArray("cleantask");
            if (cleanTasks != null) {
                for (JsonElement element : cleanTasks) {
                    JsonObject taskObject = element.getAsJsonObject();
                    HistoryInfo info = new Gson().fromJson(taskObject, HistoryInfo.class);
                    if (info.getMapId() == 0) {
                        continue;
                    }
                    list.add(info);
                }
            }
        } catch (Exception e) {
            LogUtils.e("Robot/ActHome", "query device clean info Exception : ", e);
        }
        if (list.isEmpty()) {
            return;
        }
        LogUtils.e("Robot/ActHome", "parseRecordInfo list : " + list);
        if (mMapList != null) {
            for (CleanPlanInfo.MapInfo mapInfo : mMapList) {
                int mapHeadId = mapInfo.getMapHeadId();
                LogUtils.i("Robot/ActHome", "parseRecordInfo mapId : " + mapHeadId);
                for (HistoryInfo historyInfo : list) {
                    LogUtils.e("Robot/ActHome", "parseRecordInfo historyInfo : " + historyInfo.getMapId());
                    if (mapHeadId == historyInfo.getMapId()) {
                        mapInfo.setTaskId(historyInfo.getTaskId());
                        break;
                    }
                }
            }
        }
        LogUtils.i("Robot/ActHome", "parseRecordInfo mMapList : " + mMapList);
        if (mMapList != null && !mMapList.isEmpty()) {
            for (CleanPlanInfo.MapInfo mapInfo : mMapList) {
                int taskId = (int) mapInfo.getTaskId();
                LogUtils.d("Robot/ActHome", "get History Map -> taskId : " + taskId);
                NativeCaller.GetdeviceCleanRecordImage(taskId);
            }
        }
        runOnUiThread(() -> updateView());
    }

    private void pauseClean(Context context) {
        LogUtils.i("Robot/ActHome", "pauseClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> list = DeviceCommandDispatcher.getInstance().resetParams();
        list.add("" + AppCache.did);
        list.add("2");
        switch (mCurrentMode) {
            case 10: {
                setRoomClean(0, 2);
            }
            break;
            case 11: {
                setCleanModeJava(0, 2);
            }
            break;
            case 16: {
                setRoomClean(1, 2);
            }
            break;
            case 17: {
                setRoomClean(2, 2);
            }
            break;
            case 1: {
                setCleanModeJava(2, 2);
            }
            break;
            case 2: {
                setCleanModeJava(1, 2);
            }
            break;
            case 3: {
                List<PointBean> list1 = mRobotMapApi.getSettingNavigationPoseMult();
                if (list1.size() < 1) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }

                PointBean pointBean = list1.get(0);
                if (pointBean.getX() == 1100.0F) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }

                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId2(), 2,
                        pointBean.getX(), pointBean.getY());
            }
            break;
            case 4: {
                setCleanModeJava(6, 2);
            }
            break;
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }

    private void pauseFakeClean(Context context) {
        LogUtils.i("Robot/ActHome", "pauseFakeClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        List<String> list = DeviceCommandDispatcher.getInstance().resetParams();
        list.add("" + AppCache.did);
        list.add("3");
        switch (mCurrentMode) {
            case 11: {
                setCleanModeJava(0, 3);
            }
            break;
            case 1: {
                setCleanModeJava(2, 3);
            }
            break;
            case 2: {
                setCleanModeJava(1, 3);
            }
            break;
            case 3: {
                List<PointBean> list1 = mRobotMapApi.getSettingNavigationPoseMult();
                if (list1.size() < 1) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }

                PointBean pointBean = list1.get(0);
                if (pointBean.getX() == 1100.0F) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }

                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId2(), 3,
                        pointBean.getX(), pointBean.getY());
            }
            break;
            case 4: {
                setCleanModeJava(6, 3);
            }
            break;
            default:
                DeviceCommandDispatcher.getInstance().invokeNative(context, 3010, list);
                break;
        }
    }

    private void refreshPowerMode(int cleanMode, int waterMode) {
        mPowerPreference = cleanMode;
        if (mPowerPreference < 10) {
            for (ModeInfo info : mPowerModeList) {
                info.setEnable(false);
            }
            if (mPowerPreference - 1 >= mPowerModeList.size() || mPowerPreference - 1 < 0)
                return;
            mPowerModeList.get(mPowerPreference - 1).setEnable(true);
        }

        int pos = waterMode - 10 - 1;
        for (ModeInfo info : mWaterModeList) {
            info.setEnable(false);
        }
        if (pos >= mWaterModeList.size() || pos < 0) return;
        mWaterModeList.get(pos + 1).setEnable(true);
    }

    private void refreshStatus(int cleanTime, int soc, double cleanArea, int chargeStatus, int errorStatus,
                               int cleanMode, int recorder, int waterMode, int dustbinType, int mopType,
                               int wifi, int bit, final int deviceId) {
        runOnUiThread(() -> {
            LogUtils.i("Robot/ActHome", "refreshStatus:   " + deviceId + " ,AppCache.did: " + AppCache.did);
            if (deviceId != AppCache.did) return;
            LogUtils.i("Robot/ActHome", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus
                    + ", workMode : " + errorStatus
                    + ", mCurrentMode : " + mCurrentMode);
            mChargeStatus = chargeStatus;
            mMopType = mopType;
            handleWarn(wifi, bit);
            mCurrentWorkStatus = errorStatus;
            setButtonEnable();
            refreshWorkMode(errorStatus);
            mLogText = "设备ID:" + deviceId + " ," + AppCache.ctrlVersion +
                    "\n工作模式:" + errorStatus + ",错误码:" + bit +
                    "\n电量:" + soc + ",充电状态:" + chargeStatus
                    + "\n风机:" + cleanMode + ",水量:" + waterMode
                    + "尘盒:" + dustbinType + ",拖布:" + mopType + "\n";

            updateBatteryView(chargeStatus, soc, errorStatus);
            refreshPowerMode(cleanMode, waterMode);
            int recordIndex = mModeIndexMap.get(5);
            ModeInfo recordInfo = mCleanModeList.get(recordIndex);
            recordInfo.setEnable(recorder > 0);
            long diffTime = System.currentTimeMillis() - mRecTime;
            if (mRecTime == 0) {
                mRecTime = System.currentTimeMillis();
            } else {
                LogUtils.e("Robot/ActHome", "getGlobalMapData-->>>> difTime : " + diffTime + " ," + mRecTime);
                if (isNeedGetGlobalMapData()) {
                    if (diffTime > 5000) {
                        mRecTime = System.currentTimeMillis();
                        Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                    }
                }
            }

            mCleanTimeText.setText(String.format("%02d", cleanTime));
            double len = cleanArea * 0.01;
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            String mlengthStr = decimalFormat.format(len);
            if (cleanArea < 95) {
                mCleanAreaText.setText(MessageFormat.format("0{0}", mlengthStr));
            } else {
                mCleanAreaText.setText(mlengthStr);
            }
        });
    }


}
