package com.quadanex.cleanrobot.ui.home.trhv;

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
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.TelleZoPagerAdapter;

import app.mapapi.RobotMapApi;

/**
 * Home screen. It reacts to TCP JSON and binary messages by command number and to map, room,
 * AI-object and network callbacks.
 */
public class ActivityHomeThreeHV extends BaseActivity implements
        NetChangeBroadcast.NetChangeListener,
        RobotMapApi.MaterialCallback,
        RobotMapApi.ApiListener , GlobalView.RoomListener ,OnConnectedListener ,
    OnBinaryDataListener ,GlobalView.AiObjectListener {

    private ImageView backButton;
    private ImageView lineImage, tipIcon;
    private FrameLayout mapLayout;
    private TextView mapNameText, batteryText;
    private Button editButton, enableButton;
    private LinearLayout cleanLayout;
    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private ViewPager mapPager;
    private TelleZoPagerAdapter mapAdapter;
    private RelativeLayout emptyMapLayout;
    private RelativeLayout mapListLayout;
    private ImageLoader imageLoader;
    private Switch voiceSwitch;
    private TcpController tcpController;
    private int workStatus = -1;
    private RobotMapApi presenter;
    private boolean saveMapConfirmed;
    long[] timestamps = new long[3];
    private int mapIndex = 0;
    private int pendingAction;
    private int areaCleanFlag = -1;
    private String currentMapName;
    private Dialog mapDialog;
    private boolean loadingPending;
    private boolean pendingMapSwitch = false;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();

    private boolean needRefresh = true;
    private NetChangeBroadcast netChangeReceiver;

    private List<AIObjectBean> aiObjectList  = new ArrayList<>() ;
    /**
     * pointSize and objectIconSize together set where AI-object icons sit relative to their
     * markers.
     */
    private int pointSize  = 50;
    private int objectIconSize  = 100;
    /**
     * 开始历史清扫列表
     */
    private void startHistoryActivity() {
        // Pending message 7 is dropped and needRefresh is cleared before leaving this screen.
        needRefresh = false;
        if (null != handler && handler.hasMessages(7)) {
            handler.removeMessages(7);
        }
        Intent intent = new Intent(mContext, ActivityHistory.class);
        startActivity(intent);
    }

    /**
     * 开始计划清扫列表
     */
    private void startPlanListActivity() {
        if (null != handler && handler.hasMessages(7)) {
            handler.removeMessages(7);
        }
        needRefresh = false;
        Intent intent = new Intent(mContext, ActivityPlanList.class);
        // Map and plan ids are passed only when plan info exists; otherwise the list starts
        // without them.
        CleanPlanInfo info = presenter.getCleanPlanInfo();
        if (info != null) {
            intent.putExtra("MapId", info.getMapHeadId());
            intent.putExtra("PlanId", info.getCurrentCleanPlanId());
        }
        startActivity(intent);
    }



    private void syncDeviceStatus() {
        // A non-zero result leaves the state untouched.
        if (mResponse.getResult() != 0) {
            return;
        }
        try {

            // Fields are read in order, and the first missing one throws. areaCleanFlag may
            // already be updated by then, and handleWarn runs only when every field is present.
            areaCleanFlag = mResponse.getInfo().get("areaCleanFlag").getAsInt();
            int cleanTime = mResponse.getInfo().get("cleanTime").getAsInt();
            int battery = mResponse.getInfo().get("battary").getAsInt();
            int cleanSize = mResponse.getInfo().get("cleanSize").getAsInt();
            int chargeStatus = mResponse.getInfo().get("chargeStatus").getAsInt();
            int workMode = mResponse.getInfo().get("workMode").getAsInt();
            int cleanPerference = mResponse.getInfo().get("cleanPerference").getAsInt();
            int repeatClean = mResponse.getInfo().get("repeatClean").getAsInt();
            int mapHeadId = mResponse.getInfo().get("map_head_id").getAsInt();
            int type = mResponse.getInfo().get("type").getAsInt();
            int faultCode = mResponse.getInfo().get("faultCode").getAsInt();
            // waterlevel has its own try, so when it is missing only a log entry is written and
            // handleWarn still runs.
            try {
                int waterLevel = mResponse.getInfo().get("waterlevel").getAsInt();
            } catch (Exception e) {
                LogUtils.e("Robot/ActivityHome", "waterLevel Exception :", e);
            }
            handleWarn(type, faultCode);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "syncDeviceStatus", e);
        }
    }

    /**
     * 取消广播监听器
     */
    private void unregisterNetworkReceiver() {
        // The listener is cleared before unregistering. An IllegalArgumentException from a
        // receiver that is not registered is only logged.
        if (null != netChangeReceiver) {
            netChangeReceiver.setListener(null);
            try {
                unregisterReceiver(netChangeReceiver);
            } catch (IllegalArgumentException e) {
                LogUtils.e("Robot/ActivityHome", "unregisterReceiver Exception", e);
            }
        }
    }

    /**
     * @param chargeStatus 充电状态
     * @param battery      电量
     * @param cleanPerference
     */
    private void updateBatteryView(int chargeStatus, int battery, int cleanPerference) {
        // Only chargeStatus 1 turns the charge button on; every other value turns it off.
        if (chargeStatus == 1) {
            setChargeButton(true);
        } else {
            setChargeButton(false);
        }
        // Values of 100 or more are shown minus 100, for example 145 shows 45. Lower values are
        // scaled by 25 with integer division, for example 3 shows 75.
        if (battery >= 100) {
            batteryText.setText(String.valueOf(battery - 100));
        } else {
            batteryText.setText(String.valueOf(battery * 100 / 4));
        }
    }

    /**
     * 更新缓存地图
     */
    private void updateCacheMapView() {
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("Robot/ActivityHome", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
        // The map caches belong to one device id. When the selected device differs, including the
        // first run when nothing is stored and -1 comes back, all caches are cleared and the new
        // id is recorded.
        if (AppCache.did != cacheDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        } else {
            // For the same device, the cached global map is replayed through the 4015 path, so the
            // map shows before fresh data arrives. An empty array is skipped.
            Object cacheGlobal = SerializUtil.derializObject(mContext, "globalMap");
            if (cacheGlobal != null) {
                byte[] globalData = (byte[]) cacheGlobal;
                if (globalData.length > 0) {
                    LogUtils.i("Robot/ActivityHome", "updateGlobalMap cacheGlobal : " + globalData.length);
                    presenter.dispatchEvent(4015, globalData, 0);
                }
            }
        }
    }

    /**
     * 更新图标位置
     *
     * @param view      更新对象
     * @param x         x
     * @param y         y
     * @param isVirtual 为true时以图标底边中点对齐(x, y)
     */
    private void updateImageViewPosition(ImageView view, int x, int y, boolean isVirtual) {
        if (isVirtual) {
            // The icon is drawn with its bottom edge on y and centred over a marker of width
            // pointSize placed at x. With objectIconSize 100 and pointSize 50, the icon goes to (x
            // - 25, y - 100), so both have their centre at x + 25. The halving is integer
            // division.
            view.setX(x - (objectIconSize - pointSize) / 2);
            view.setY(y - objectIconSize);
        } else {
            view.setX(x);
            view.setY(y);
        }
    }

    /**
     * 更新界面
     */
    private void updateView(Integer... params) {
        // An optional first argument selects mapIndex. When the index is past the end of the list,
        // the previous currentMapName is kept.
        if (null != params && params.length > 0) {
            mapIndex = params[0];
        }

        LogUtils.i("Robot/ActivityHome", "updateView mMapList : " + memoryMaps);
        if (null == memoryMaps || memoryMaps.isEmpty()) {
            emptyMapLayout.setVisibility(View.VISIBLE);
            mapListLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            enableButton.setText(R.string.home_new_map);
            lineImage.setVisibility(View.GONE);
        } else {
            mapListLayout.setVisibility(View.VISIBLE);
            emptyMapLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            enableButton.setText(R.string.home_clean_plan_enable);
            lineImage.setVisibility(View.VISIBLE);
            if (null != memoryMaps && memoryMaps.size() > 0) {
                if (mapIndex < memoryMaps.size()) {
                    currentMapName = memoryMaps.get(mapIndex).getMapName();
                }
                // A null or empty name falls back to the default map-name string.
                if (TextUtils.isEmpty(currentMapName)) {
                    mapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mapNameText.setText(currentMapName);
                }
            }
        }
        updatePointLayout();
    }
    /**
     * 接收TCP发送的二进制消息
     *
     * @param: cmd    命令类型
     * @param: buffer 二进制数据
     * @param: length 二进制数据长度
     */
    @Override
    public void NetBinaryMessage(int cmd, byte[] buffer, int length) {
        super.NetBinaryMessage(cmd, buffer, length);
        LogUtils.w("Robot/ActivityHome", "NetBinaryMessage -> cmd : " + cmd + ", length : " + length);
        // Every binary message goes to the presenter first, before any command-specific UI
        // handling below.
        presenter.dispatchEvent(cmd, buffer, 0);
        switch (cmd) {
            case 4015:
                cancelGetMapTimer();
                // From here the map has arrived, so the fetch timer and message 1 are dropped.
                handler.removeMessages(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // loadingPending is read and cleared on the UI thread, so only one
                        // clean-plan screen opens per request. The buffer captured here is handed
                        // to it.
                        if (loadingPending) {
                            loadingPending = false;
                            CleanPlanInfo.RoomCleanPlan cleanPlan = new CleanPlanInfo.RoomCleanPlan(
                                1, "");
                            startCleanPlanActivity(currentMapName, cleanPlan, buffer);
                            dismissTelleZoDialog();
                        }
                        handler.removeMessages(0);
                        dismissLoadingDialog();
                    }
                });
                break;
            case 4016:
                Log.e("Robot/ActivityHome", "NetBinaryMessage: MAP_PUSH_GLOBAL_INFO");
                cancelGetMapTimer();
                // Unlike 4015, the flag is checked and cleared on the receiving thread before the
                // UI work is posted.
                if (loadingPending) {
                    dismissLoadingDialog();
                    loadingPending = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CleanPlanInfo.RoomCleanPlan cleanPlan = new CleanPlanInfo.RoomCleanPlan(
                                1, "");
                            startCleanPlanActivity(currentMapName, cleanPlan, buffer);
                            dismissTelleZoDialog();
                            dismissLoadingDialog();
                        }
                    });
                }
                break;
            case 4022:
                Log.e("Robot/ActivityHome", "onMemoryMapList: cmd=4022" + "  :  " + memoryMaps.size() + " , " + memoryMaps);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a map switch that was asked for is completed here. It restores the
                        // pager position, reopens the map dialog if it is hidden, and then clears
                        // the flag.
                        if (pendingMapSwitch) {
                            if (memoryMaps.size() > 0 && mapPager != null) {
                                mapPager.setCurrentItem(mapIndex);
                            }
                            pendingMapSwitch = false;
                            if (mapDialog != null && !mapDialog.isShowing()) {
                                mapDialog.show();
                            }
                            dismissLoadingDialog();
                        }
                    }
                });
                break;
            case 4021:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSaveMapDialog();
                    }
                });
                break;
        default:
            break;
        }
    }

    /**
     * 接收TCP发送的JSON二进制消息
     *
     * @param: cmd    命令类型
     * @param: json   JSON字符串
     * @param: buffer 二进制数据
     * @param: length 二进制数据长度
     */
    @Override
    public void NetJsonBinaryMessage(int cmd, String json, byte[] buffer, int length) {
        super.NetJsonBinaryMessage(cmd, json, buffer, length);
        try {
            Gson gson = new Gson();
            Response mapResponse = gson.fromJson(json, Response.class);
            // Any missing info or taskid field throws and is logged, and then nothing is saved and
            // message 2 is not sent. The int is widened to a long. decodeByteArray returns null
            // for bytes it cannot decode.
            long taskid = mapResponse.getInfo().get("taskid").getAsInt();
            Bitmap mapBitmap = BitmapFactory.decodeByteArray(buffer, 0, length);
            LogUtils.i("Robot/ActivityHome", "NetJsonBinaryMessage -> taskId : " + taskid + ", length : " + length);
            imageLoader.saveBitmap(AppCache.did, taskid, mapBitmap);
            handler.sendEmptyMessage(2);
        } catch (Exception e) {
            LogUtils.e("Robot/ActivityHome", "get Map Exception", e);
        }
    }

    /**
     * 接收TCP发送的json消息
     *
     * @param cmd
     * @param json
     */
    @Override
    public void NetJsonMessage(int cmd, String json) {
        super.NetJsonMessage(cmd, json);
        // Each command below reads mResponse after the base call. When it is null, nothing is
        // handled.
        if (null == mResponse) {
            return;
        }
        switch (cmd) {
            case 3016:
                LogUtils.i("Robot/ActivityHome", "DEVICE_CONTROL_UNLOCK");
                AppCache.isConnected = false;
                break;
            case 3015:
                // When the selection succeeds, global info, work status, the global map and WLAN
                // info are requested. Otherwise the device id is selected again.
                if (mResponse.getResult() == 0) {
                    NativeCaller.GetdeviceGlobalInfo(AppCache.did);
                    NativeCaller.GetDeviceWorkStatus();
                    getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                    NativeCaller.DeviceGetWlanInfo();
                } else {
                    LogUtils.i("Robot/ActivityHome", "SelectedDeviceId AppCache.did : " + AppCache.did);
                    NativeCaller.SelectedDeviceId(AppCache.did);
                }
                break;
            case 3022:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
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
            case 3003:
                if (mResponse.getResult() == 0) {
                    JsonObject info = mResponse.getInfo();
                    LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->DeviceSyncWlanInfo:" + info);
                    String ssid = info.get("ssid").getAsString();
                    // A direct TCP link is made only when the device reports the same SSID the
                    // phone is on. An empty SSID on either side stops here.
                    if (TextUtils.isEmpty(ssid)) return;
                    String mCurrentSsid = new NetworkUtil(mContext).getSSID();
                    LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->mCurrentSsid:" + mCurrentSsid);
                    if (TextUtils.isEmpty(mCurrentSsid) || !ssid.equals(mCurrentSsid)) return;
                    String ipaddr = info.get("ipaddr").getAsString();
                    int port = info.get("port").getAsInt();
                    // The first time, the singleton is created and given this activity as its
                    // listener. After that, the existing controller is re-addressed and restarted.
                    if (null == tcpController) {
                        TcpController.init(this, ipaddr, port);
                        tcpController = TcpController.getInstance();
                        tcpController.setOnConnectedListener(this);
                        tcpController.start();
                    } else {
                        tcpController.setAddress(info.get("ipaddr").getAsString(), info.get("port").getAsInt());
                        tcpController.start();
                    }
                    LogUtils.i("Robot/ActivityHome", "GetDeviceSSIDIP->isConnect:" + tcpController.isConnect());
                }
                break;
            case 3500:
                syncDeviceStatus();
                break;
            case 3005:
                try {
                    if (mResponse.getResult() == 0) {
                        JsonObject info = mResponse.getInfo();
                        parseRecordInfo(info);
                        String recordString = info.toString();
                        SerializUtil.serializ(recordString, mContext, "historyMap");
                    } else {
                        getHistoryInfo();
                    }
                } catch (Exception e) {
                    LogUtils.e("Robot/ActivityHome", "clean info Exception : ", e);
                }
                break;
            case 3009:
                handler.removeMessages(0);
                dismissLoadingDialog();
                break;
            case 3522:
                if (mResponse.getResult() == 0) startClean(this);
                break;
            case 3010:
                if (mResponse.getResult() == 0)
                    cancelStopCleanTimer();
                break;
            case 3011:
                if (mResponse.getResult() == 0)
                    cancelStopCleanTimer();
                break;
            case 3013:
                if (mResponse.getResult() == 0)
                    cancelStopCleanTimer();
                break;
            case 3027:
                int volumeResult = mResponse.getResult();
                if (volumeResult == 0) {
                    int currentWorkMode;
                    // The switch still shows the state from before the command. Mode 1 is stored
                    // when it is unchecked, and the switch is flipped afterwards on the UI thread.
                    if (!voiceSwitch.isChecked()) {
                        currentWorkMode = 1;
                    } else {
                        currentWorkMode = 0;
                    }
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", currentWorkMode);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            voiceSwitch.setChecked(!voiceSwitch.isChecked());
                        }
                    });
                }
                break;
            case 3035:
                mResponse.getResult();
                break;
            case 3505:
                handler.removeMessages(0);
                if (mResponse.getResult() == 0) {
                    dismissCleanPlanDialog();
                    dismissMapDialog();
                    getGlobalMapData(2048);
                    dismissTelleZoDialog();
                }
                // The loading dialog is dismissed whatever the result. The dialogs and the map
                // refresh follow only on success.
                dismissLoadingDialog();
                break;
            case 3506:
                handler.removeMessages(0);
                if (mResponse.getResult() == 0) {
                    dismissFirstCleanDialog();
                    getGlobalMapData(2048);
                    // pendingAction 2 opens the clean-plan screen once the map command succeeds,
                    // using the current map name and no plan.
                    if (pendingAction == 2) {
                        startCleanPlanActivity(currentMapName, null);
                    }
                }
                dismissLoadingDialog();
                break;
            case 3501:
                handler.removeMessages(0);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(true);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActivityHome", "doParseWallData", e);
                }
                break;
            case 3502:
                handler.removeMessages(0);
                dismissLoadingDialog();
                setAreaInfoResult();
                try {
                    doParseAreaInfo(false);
                } catch (Exception e) {
                    LogUtils.e("Robot/ActivityHome", "doParseAreaInfo", e);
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
            case 3044:
                mResponse.getResult();
                break;
            case 3508:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (mResponse.getResult() == 0) {
                            handler.removeMessages(0);
                            dismissCleanPlanDialog();
                            dismissMapDialog();
                            dismissTelleZoDialog();
                            try {
                                // ctrl_type 2 removes the entry at mapIndex from both mapInfoList
                                // and memoryMaps, which must stay index-aligned. When the last one
                                // goes, the memoryMap cache file is deleted too. This runs on the
                                // UI thread because the adapter is notified.
                                int ctrl_type = mResponse.getInfo().get("ctrl_type").getAsInt();
                                if (ctrl_type == 2) {
                                    mapInfoList.remove(mapIndex);
                                    memoryMaps.remove(mapIndex);
                                    mapAdapter.notifyDataSetChanged();
                                    if (mapInfoList.size() < 1) {
                                        SerializUtil.deleteCacheFile(mContext, "memoryMap");
                                    }

                                }
                                getGlobalMapData(2048);
                                dismissLoadingDialog();
                            } catch (Exception e) {
                                Log.e("Robot/ActivityHome", "DeviceRsp.MapIdSelectMapPlan : Exception " + e);
                            }
                        }
                    }
                });
                break;
            case 3517:
                dismissLoadingDialog();
                break;
            case 3521:
                dismissLoadingDialog();
                break;
            case 3520:
                if (mResponse.getResult() == 0) {
                    // The flag is used once. Setting loadingPending with an empty name makes the
                    // next 4015 or 4016 open the clean-plan screen, and the loading dialog stays
                    // up until then.
                    if (saveMapConfirmed) {
                        saveMapConfirmed = false;
                        currentMapName = "";
                        loadingPending = true;
                        getGlobalMapData(RobotMapApi.MAGIC_NUMBER);
                        dismissSaveMapDialog();
                    } else {
                        dismissSaveMapDialog();
                        dismissLoadingDialog();
                    }
                } else {
                    dismissLoadingDialog();
                }
                break;
            default:
                break;
        }
    }

    public void addImageView(AIObjectBean aiObjectBean) {

            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.object_animlist);
            ((AnimationDrawable)imageView.getDrawable()).start();
            mapLayout.addView(imageView);
            // The params are read after addView so that they are the FrameLayout params the parent
            // has set.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // The marker is a square of pointSize placed at the raw (x, y) without offset.
            // updateImageViewPosition with isVirtual relies on this size to centre larger icons
            // over it.
            layoutParams.height  = layoutParams.width = pointSize;
            imageView.setLayoutParams(layoutParams);

            int imageX = aiObjectBean.getX();
            int imageY = aiObjectBean.getY();
            updateImageViewPosition(imageView,imageX,imageY,false);
            aiObjectBean.setImageView(imageView);
            // The view is always added to the layout and passed on to addImageViewPending, even
            // when the id already exists. Only the list below is kept free of duplicates, and the
            // first bean stored for an id stays.
            addImageViewPending(aiObjectBean);
            if(aiObjectList.size() >0 ){
                // 只添加列表中尚无相同id的对象
                boolean canAdd = true ;
                for (int i = 0; i<aiObjectList.size() ;i++) {
                    if( aiObjectList.get(i).getId()== aiObjectBean.getId()){
                        canAdd = false ;
                        break;
                    }
                }
                if(canAdd)
                    aiObjectList.add(aiObjectBean);
            }else{
                aiObjectList.add(aiObjectBean);
            }


    }

}
