package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistory;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanList;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.TcpController;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.glview.GlobalView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.TelleZoPagerAdapter;

import app.mapapi.RobotMapApi;

public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetChangeListener2, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {

    private static final String TAG = "Robot/ActivityHomeTHA";
    private TextView batteryText, statusText;
    private FrameLayout animContainer;
    private LinearLayout cleanCtrlLayout;
    private RelativeLayout areaButtonLayout,hasMapLayout;
    private Button telleZoEditButton, cleanButton;
    private ImageView mapEditIcon;
    private TextView cleanModeText;
    private ViewPager mapPager;
    private Switch twiceSwitch;
    private ImageView forbidIcon;
    private int workStatus = -1;
    private RobotMapApi presenter;
    private ImageLoader imageLoader;

    private boolean cleanAfterSave,faultHandled;
    private String cleanPlanName;
    private boolean mapLoaded;

    private int lastMapHeadId;
    private int selectedMapIndex = 0;
    private int areaCleanFlag = -1;
    private int faultCode = -1;
    private NetChangeBroadcast netChangeReceiver;
    private TcpController tcpController;

    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private TelleZoPagerAdapter mapPagerAdapter;
    private Dialog telleZoDialog;
    private boolean fetchingMapList = false;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    private boolean autoRefreshEnabled = true;
    private List<AIObjectBean> aiObjects = new ArrayList<>();
    private int markerWidth = 50;
    private int markerHeight = 100;

    private void startErrorActivity() {
        Intent intent = new Intent(mContext, ActivityError.class);
        intent.putExtra("faultCode", faultCode);
        startActivity(intent);
    }

    private void startHistoryActivity() {
        autoRefreshEnabled = false;
        // Both steps keep a queued what=7 message from being handled while the history screen is
        // in front. autoRefreshEnabled stays false after this method; nothing here sets it back.
        if (uiHandler != null && uiHandler.hasMessages(7)) {
            uiHandler.removeMessages(7);
        }
        Intent intent = new Intent(mContext, ActivityHistory.class);
        startActivity(intent);
    }

    private void startPlanListActivity() {
        if (uiHandler != null && uiHandler.hasMessages(7)) {
            uiHandler.removeMessages(7);
        }
        autoRefreshEnabled = false;
        Intent intent = new Intent(mContext, ActivityPlanList.class);
        // getCleanPlanInfo() can return null. In that case ActivityPlanList is started with no
        // MapId or PlanId extras at all.
        CleanPlanInfo cleanPlanInfo = presenter.getCleanPlanInfo();
        if (cleanPlanInfo != null) {
            intent.putExtra("MapId", cleanPlanInfo.getMapHeadId());
            intent.putExtra("PlanId", cleanPlanInfo.getCurrentCleanPlanId());
        }
        startActivity(intent);
    }

    private void syncDeviceStatus() {
        // Only a successful status push is applied. Any other result leaves areaCleanFlag and the
        // warning state as they were.
        if (mResponse.getResult() != 0)
            return;
        try {
            // A missing key makes get() return null, so getAsInt() throws. The outer catch then
            // skips every later field and the handleWarn call.
            areaCleanFlag = mResponse.getInfo().get("areaCleanFlag").getAsInt();
            int cleanTime = mResponse.getInfo().get("cleanTime").getAsInt();
            int battery = mResponse.getInfo().get("battary").getAsInt();
            int cleanSize = mResponse.getInfo().get("cleanSize").getAsInt();
            int chargeStatus = mResponse.getInfo().get("chargeStatus").getAsInt();
            int workMode = mResponse.getInfo().get("workMode").getAsInt();
            int cleanPerference = mResponse.getInfo().get("cleanPerference").getAsInt();
            int repeatClean = mResponse.getInfo().get("repeatClean").getAsInt();
            int map_head_id = mResponse.getInfo().get("map_head_id").getAsInt();
            int type = mResponse.getInfo().get("type").getAsInt();
            // This local shadows the field. handleWarn gets the pushed value, but the faultCode
            // field passed to ActivityError is not changed here.
            int faultCode = mResponse.getInfo().get("faultCode").getAsInt();
            // waterlevel has its own try so that a payload without it still reaches handleWarn.
            try {
                int waterLevel = mResponse.getInfo().get("waterlevel").getAsInt();
            } catch (Exception e) {
                LogUtils.e(TAG, "waterLevel Exception :", e);
            }
            this.handleWarn(type, faultCode);

        } catch (Exception e) {
            LogUtils.e(TAG, "syncDeviceStatus", e);
        }
    }

    private void unregisterNetworkReceiver() {
        if (netChangeReceiver != null) {
            // The listener is detached first so that no callback arrives while the receiver is
            // being torn down.
            netChangeReceiver.setListener(null);
            try {
                unregisterReceiver(netChangeReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "unregisterReceiver Exception", e);
            }
        }
    }

    private void updateBatteryView(int chargeResult, int battery, int batteryLevel) {
        if (chargeResult == 1) {
            setChargeButton(true);
        } else {
            setChargeButton(false);
        }
        // Two encodings share one field. Values of 100 and above carry a 100 offset, so 145 shows
        // "45". Lower values count quarters, so 3 shows 3*100/4 = 75.
        if (battery >= 100) {
            batteryText.setText(String.valueOf(battery - 100));
        } else {
            batteryText.setText(String.valueOf(battery * 100 / 4));
        }
    }

    private void updateCacheMapView() {
        // The default of -1 makes the first run on a fresh install take the clearing branch.
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i(TAG, "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
        // Cached maps and plans belong to one device. When the selected device changes they are
        // dropped and the new id is recorded. Otherwise the cached global map is replayed as if it
        // were a 4015 push.
        if (AppCache.did != cacheDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        } else {
            byte[] cacheGlobal = (byte[]) SerializUtil.derializObject(mContext, "globalMap");
            if (cacheGlobal != null && cacheGlobal.length > 0) {
                LogUtils.i(TAG, "updateGlobalMap cacheGlobal : " + cacheGlobal.length);
                presenter.dispatchEvent(4015, cacheGlobal, 0);
            }
        }
    }

    /**
     * With anchorTop the bottom edge of the marker sits on y. x shifts left by (markerHeight -
     * markerWidth) / 2, which is (100 - 50) / 2 = 25 with the current sizes, half of markerWidth.
     */
    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean anchorTop) {
        if (anchorTop) {
            imageView.setX(x - (markerHeight - markerWidth) / 2);
            imageView.setY(y - markerHeight);
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }
    }

    /**
     * The argument is optional. Without it the previously selected map index is kept.
     */
    private void updateView(Integer... args) {
        if (args != null && args.length > 0) {
            selectedMapIndex = args[0];
        }
        LogUtils.i(TAG, "updateView mMapList : " + memoryMaps);
        if (memoryMaps == null || memoryMaps.isEmpty()) {
            areaButtonLayout.setVisibility(View.VISIBLE);
            hasMapLayout.setVisibility(View.GONE);
            telleZoEditButton.setVisibility(View.GONE);
            cleanButton.setText(R.string.home_new_map);
            mapEditIcon.setVisibility(View.GONE);
        } else {
            hasMapLayout.setVisibility(View.VISIBLE);
            areaButtonLayout.setVisibility(View.GONE);
            telleZoEditButton.setVisibility(View.VISIBLE);
            cleanButton.setText(R.string.home_clean_plan_enable);
            mapEditIcon.setVisibility(View.VISIBLE);
            if (memoryMaps != null && memoryMaps.size() > 0) {
                // An index past the end leaves cleanPlanName at its previous value instead of
                // throwing.
                if (selectedMapIndex < memoryMaps.size()) {
                    cleanPlanName = memoryMaps.get(selectedMapIndex).getMapName();
                }
                if (TextUtils.isEmpty(cleanPlanName)) {
                    cleanModeText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    cleanModeText.setText(cleanPlanName);
                }
            }
        }
        updatePointLayout();
    }

    @Override
    public void NetBinaryMessage(int cmd, byte[] data, int length) {
        super.NetBinaryMessage(cmd, data, length);
        LogUtils.w(TAG, "NetBinaryMessage -> cmd : " + cmd + ", length : " + length);
        // Every binary frame reaches the presenter before the local handling below.
        presenter.dispatchEvent(cmd, data, 0);
        switch (cmd) {
            case 4015:
                cancelGetMapTimer();
                uiHandler.removeMessages(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // cleanAfterSave is a one-shot flag raised by the 3520 response. It is
                        // cleared before the plan screen opens, so a later map frame does not open
                        // it again.
                        if (cleanAfterSave) {
                            cleanAfterSave = false;
                            CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                            startCleanPlanActivity(cleanPlanName, plan, data);
                            dismissTelleZoDialog();
                        }
                        uiHandler.removeMessages(0);
                        dismissLoadingDialog();
                    }
                });

                break;
            case 4016:
                Log.e(TAG, "NetBinaryMessage: MAP_PUSH_GLOBAL_INFO");
                cancelGetMapTimer();
                // Unlike 4015, this branch touches the UI only when a clean-after-save is pending.
                if (cleanAfterSave) {
                    dismissLoadingDialog();
                    cleanAfterSave = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CleanPlanInfo.RoomCleanPlan plan = new CleanPlanInfo.RoomCleanPlan(1, "");
                            startCleanPlanActivity(cleanPlanName, plan, data);
                            dismissTelleZoDialog();
                            dismissLoadingDialog();
                        }
                    });
                }

                break;
            case 4021:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSaveMapDialog();
                    }
                });
                break;
            case 4022:
                Log.e(TAG, "onMemoryMapList: cmd=" + cmd + "  :  " + memoryMaps.size() + " , " + memoryMaps);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a map list requested while fetchingMapList is set opens the dialog.
                        // Unrequested 4022 frames change nothing on screen.
                        if (fetchingMapList) {
                            if (memoryMaps.size() > 0 && mapPager != null)
                                mapPager.setCurrentItem(selectedMapIndex);

                            fetchingMapList = false;
                            if (telleZoDialog != null && !telleZoDialog.isShowing())
                                telleZoDialog.show();
                            dismissLoadingDialog();
                        }
                    }
                });
        }
    }

    @Override
    public void NetJsonBinaryMessage(int cmd, final String json, byte[] data, int length) {
        super.NetJsonBinaryMessage(cmd, json, data, length);
        try {
            final Gson gson = new Gson();
            Response response = gson.fromJson(json, Response.class);
            // A missing taskid throws before decoding. The catch then leaves nothing saved and
            // sends no what=2 message.
            final long taskId = response.getInfo().get("taskid").getAsInt();
            // decodeByteArray returns null for bytes it cannot decode. That null is passed on to
            // saveBitmap.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length);
            LogUtils.i(TAG, "NetJsonBinaryMessage -> taskId : " + taskId + ", length : " + length);
            imageLoader.saveBitmap(AppCache.did, taskId, bitmap);
            uiHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            LogUtils.e(TAG, "get Map Exception", e);
        }
    }

    @Override
    public void NetJsonMessage(int cmd, String json) {
        super.NetJsonMessage(cmd, json);
        // Every command below reads mResponse, so nothing is handled without it.
        if (mResponse == null)
            return;
        switch (cmd) {
            case 3003:
                if (mResponse.getResult() == 0) {
                    JsonObject info = mResponse.getInfo();
                    LogUtils.i(TAG, "GetDeviceSSIDIP->DeviceSyncWlanInfo:" + info);
                    String ssid = info.get("ssid").getAsString();
                    if (!TextUtils.isEmpty(ssid)) {
                        NetworkUtil networkUtil = new NetworkUtil(mContext);
                        String mCurrentSsid = networkUtil.getSSID();
                        LogUtils.i(TAG, "GetDeviceSSIDIP->mCurrentSsid:" + mCurrentSsid);
                        // The local TCP link is started only when the phone's current SSID equals
                        // the one the device reports. The existing controller is retargeted;
                        // otherwise the TcpController singleton is created once here.
                        if (!TextUtils.isEmpty(mCurrentSsid) && ssid.equals(mCurrentSsid)) {
                            if (tcpController != null) {
                                tcpController.setAddress(info.get("ipaddr").getAsString(), info.get("port").getAsInt());
                                tcpController.start();
                            } else {
                                TcpController.init(this, info.get("ipaddr").getAsString(), info.get("port").getAsInt());
                                tcpController = TcpController.getInstance();
                                tcpController.setOnConnectedListener(this);
                                tcpController.start();
                            }
                            LogUtils.i(TAG, "GetDeviceSSIDIP->isConnect:" + tcpController.isConnect());
                        }
                    }
                }
                break;
            case 3005:
                try {
                    if (mResponse.getResult() == 0) {
                        JsonObject info = mResponse.getInfo();
                        parseRecordInfo(info);
                        // The raw info JSON is stored under "historyMap". A failed result asks for
                        // the history again instead.
                        SerializUtil.serializ(info.toString(), mContext, "historyMap");
                    } else {
                        getHistoryInfo();
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "clean info Exception : ", e);
                }
                break;
            case 3009:
                uiHandler.removeMessages(0);
                dismissLoadingDialog();
                break;
            case 3010:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                }
                break;
            case 3011:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                }
                break;
            case 3013:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                }
                break;
            case 3015:
                if (mResponse.getResult() == 0) {
                    // On a successful selection the device's global info, work status, map and
                    // WLAN info are all requested. On failure the same device id is selected
                    // again.
                    NativeCaller.GetdeviceGlobalInfo(AppCache.did);
                    NativeCaller.GetDeviceWorkStatus();
                    getGlobalMapData(RobotMapApi.DEFAULT_MAP_INFO_TYPE);
                    NativeCaller.DeviceGetWlanInfo();
                } else {
                    LogUtils.i(TAG, "SelectedDeviceId AppCache.did : " + AppCache.did);
                    NativeCaller.SelectedDeviceId(AppCache.did);
                }
                break;
            case 3016:
                LogUtils.i(TAG, "DEVICE_CONTROL_UNLOCK");
                AppCache.isConnected = false;
                break;
            case 3022:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
                break;
            case 3027:
                if (mResponse.getResult() == 0) {
                    // The value is taken from the switch before it is flipped below. The switch
                    // becoming checked stores 1, and becoming unchecked stores 0.
                    int voice = 0;
                    if (!twiceSwitch.isChecked()) {
                        voice = 1;
                    }
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", voice);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            twiceSwitch.setChecked(!twiceSwitch.isChecked());
                        }
                    });
                }
                break;
            case 3035:
                mResponse.getResult();
                break;
            case 3041:
                if (mResponse.getResult() == 0) {
                    cancelStopCleanTimer();
                    workStatus = -1;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                        }
                    });
                }
                break;
            case 3044:
                mResponse.getResult();
                break;
            case 3500:
                syncDeviceStatus();
                break;
            case 3501:
                uiHandler.removeMessages(0);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(true);
                } catch (Exception e) {
                    LogUtils.e(TAG, "doParseWallData", e);
                }
                break;
            case 3502:
                uiHandler.removeMessages(0);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(false);
                } catch (Exception e) {
                    LogUtils.e(TAG, "doParseAreaInfo", e);
                }
                break;
            case 3504:
                if (mResponse.getResult() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                        }
                    });
                } else {
                    getGlobalMapData(2048);
                }
                break;
            case 3505:
                uiHandler.removeMessages(0);
                if (mResponse.getResult() == 0) {
                    dismissCleanPlanDialog();
                    dismissMapDialog();
                    getGlobalMapData(2048);
                    dismissTelleZoDialog();
                }
                dismissLoadingDialog();
                break;
            case 3506:
                uiHandler.removeMessages(0);
                if(mResponse.getResult() == 0) {
                    dismissFirstCleanDialog();
                    getGlobalMapData(2048);
                    // A lastMapHeadId of 2 also opens the clean plan screen after the map is
                    // saved.
                    if (lastMapHeadId == 2) {
                        startCleanPlanActivity(cleanPlanName, null);
                    }
                }
                dismissLoadingDialog();
                break;
            case 3508:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is closed whatever the result.
                        dismissLoadingDialog();
                        if (mResponse.getResult() == 0) {
                            uiHandler.removeMessages(0);
                            dismissCleanPlanDialog();
                            dismissMapDialog();
                            dismissTelleZoDialog();

                            try {
                                int control = mResponse.getInfo().get("ctrl_type").getAsInt();
                                if (control == 2) {
                                    // mapInfoList and memoryMaps are removed from at the same
                                    // index, so they must stay aligned entry for entry. An
                                    // out-of-range index throws into the catch below, and
                                    // getGlobalMapData is then skipped.
                                    mapInfoList.remove(selectedMapIndex);
                                    memoryMaps.remove(selectedMapIndex);
                                    mapPagerAdapter.notifyDataSetChanged();
                                    // The cached memory map file is deleted once the last map is
                                    // gone.
                                    if (mapInfoList.size() < 1) {
                                        SerializUtil.deleteCacheFile(mContext, "memoryMap");
                                    }
                                }
                                getGlobalMapData(2048);
                                dismissLoadingDialog();
                            } catch (Exception e) {
                                Log.e(TAG, "DeviceRsp.MapIdSelectMapPlan : Exception " + e);
                            }
                        }

                    }
                });
                break;
            case 3517:
                dismissLoadingDialog();
                break;
            case 3520:
                if (mResponse.getResult() == 0) {
                    // On this path the loading dialog stays up. The next 4015 or 4016 frame closes
                    // it and opens the clean plan with an empty name.
                    if (faultHandled) {
                        faultHandled = false;
                        cleanPlanName = "";
                        cleanAfterSave = true;
                        getGlobalMapData(RobotMapApi.DEFAULT_MAP_INFO_TYPE);
                        dismissSaveMapDialog();
                    } else {
                        dismissSaveMapDialog();
                        dismissLoadingDialog();
                    }
                } else {
                    dismissLoadingDialog();
                }
                break;
            case 3521:
                dismissLoadingDialog();
                break;
            case 3522:
                if (mResponse.getResult() == 0) {
                    startClean(this);
                }
                break;
            default:
                break;
        }
    }


    public void addImageView(AIObjectBean bean) {
        ImageView imageView = new ImageView(mContext);
        // The animation is started before the view is attached, so it runs from the first frame
        // shown.
        imageView.setImageResource(R.drawable.object_animlist);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        animContainer.addView(imageView);

        // The cast relies on addView having given the view default FrameLayout.LayoutParams.
        // Before addView, getLayoutParams() returns null.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.width = markerWidth;
        // Both sides use markerWidth, so the marker is a 50 by 50 square. markerHeight is used
        // only for the anchorTop offset.
        params.height = markerWidth;
        imageView.setLayoutParams(params);
        // anchorTop is false, so the top-left corner is placed at the object's coordinates.
        updateImageViewPosition(imageView, bean.getX(), bean.getY(), false);

        // The view is attached and queued even when the id below is already known. Only the first
        // bean for each id is kept in aiObjects.
        bean.setImageView(imageView);
        addImageViewPending(bean);
        // Only keep one entry per object id
        if (aiObjects.size() > 0) {
            for (int i = 0; i < aiObjects.size(); i++) {
                if (aiObjects.get(i).getId() == bean.getId()) {
                    return;
                }
            }
            aiObjects.add(bean);
        } else {
            aiObjects.add(bean);
        }
    }

}
