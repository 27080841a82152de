package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityAiObjectConfirm;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.PointBean;
import com.mivevo.glview.GlobalView;
import command.DeviceCommandDispatcher;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.adapter.CustomCleanAdapter;

import app.mapapi.RobotMapApi;

/**
 * Home screen for one robot model: shows the map list, battery, faults and detected AI objects,
 * and starts cleaning jobs.
 */
public class ActivityHomeS1 extends BaseActivity implements
        NetChangeBroadcast.NetChangeListener,
        RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener, CustomCleanAdapter.RoomActionListener,
        RobotMapApi.MapListCallback {

    private RelativeLayout topLayout;
    private RelativeLayout emptyMapLayout;
    private RelativeLayout headerLayout;
    private TextView mapNameText;
    private ImageView fanImage;
    private Button dustButton;
    private Button actionButton;
    private String mapName;
    private RelativeLayout errorLayout;
    private TextView tvTitle2;
    private TextView tvSummary2;
    private Set<Byte> selectedRoomIds;
    private int faultMode;
    private TextView statusText;
    public int robotState;
    private int cleanMode2;
    private View contentView;
    private ImageView mBackView;
    private Timer mapTimer;
    private TimerTask mapTimerTask;
    private TabLayout mapTabLayout;
    private NetChangeBroadcast netChangeReceiver;
    private RobotMapApi mapController;
    private ImageView chargeImage;
    private TextView mWarningTipText;
    private TextView batteryText;
    private ImageView arrowImage;
    private ImageView appImage;
    private int batteryLevel;
    private FrameLayout objectContainer;

    private int workMode = -1;
    private int cleanMode = 12;
    public int deviceModel = 0;
    public int cleanType = -1;
    private int selectedMapIndex = 0;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    private long lastUpdateTime = 0L;
    private List<AIObjectBean> aiObjectList = new ArrayList<>();
    private int markerWidth = 50;
    private int markerHeight = 100;

    /**
     * Unknown fault codes leave the texts as they are, but the charge status is still refreshed.
     */
    private void showWarningTip(int fault) {
        // The error layout is only shown here when faultMode is 0; otherwise its visibility is
        // left unchanged.
        if (faultMode == 0) {
            errorLayout.setVisibility(View.VISIBLE);
        }

        switch (fault) {
            case 2003:
                // Code 2003 writes to the warning tip text, not to the title and summary used by
                // the other codes.
                mWarningTipText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
            case 2000:
                tvTitle2.setText(getString(R.string.fault_title_2000));
                tvSummary2.setVisibility(View.GONE);
                break;
            case 2012:
                tvTitle2.setText(getString(R.string.fault_title_2012));
                tvSummary2.setText(getString(R.string.fault_summery_2012));
                tvSummary2.setVisibility(View.VISIBLE);
                break;
            case 2013:
                tvTitle2.setText(getString(R.string.fault_title_2013));
                tvSummary2.setVisibility(View.GONE);
                break;
            case 2014:
                tvTitle2.setText(getString(R.string.fault_title_2014));
                tvSummary2.setVisibility(View.GONE);
                break;
            case 2015:
                tvTitle2.setText(getString(R.string.fault_title_2015));
                tvSummary2.setVisibility(View.GONE);
                break;
            case 2017:
                tvTitle2.setText(getString(R.string.fault_title_2017));
                tvSummary2.setText(getString(R.string.fault_summery_2017));
                tvSummary2.setVisibility(View.VISIBLE);
                break;
            case 2114:
                tvTitle2.setText(getString(R.string.fault_title_2114));
                tvSummary2.setVisibility(View.GONE);
                break;
            case 2007:
                tvTitle2.setText(getString(R.string.fault_title_2007));
                tvSummary2.setText(getString(R.string.fault_summery_2007));
                tvSummary2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        updateChargeStatus();
    }

    /**
     * An interrupt ends the sleep early; the exception is only printed.
     */
    private void sleepCurrentThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startAiObjectFoundFragment(AiObjectInfo bean) {
        Intent intent = new Intent(this, ActivityAiObjectConfirm.class);
        intent.putExtra("AiObjectInfo", bean);
        startActivity(intent);
    }

    /**
     * Custom clean while idle takes precedence over every other mode.
     */
    private void startClean(Context context) {
        if (cleanType == 1 && RobotStatus.getInstance().workMode.isIdle()) {
            startCustomClean(1);
            return;
        }
        int tempModel;
        // Type_edge is a one-shot flag: it picks the mode, then is reset to 0 so only the next
        // start uses it.
        int value = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0);
        if (value == 1) {
            if (selectedRoomIds.size() > 0) {
                // Edge cleaning of the selected rooms goes through case 17; with no rooms
                // selected, case 2 cleans the whole map's edges.
                cleanMode = 17;
            } else {
                cleanMode = 2;
            }
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
        }

        // This overwrites the cleanMode field, so later starts stay in mode 1 until something
        // resets it.
        if (cleanMode == 12) {
            if (cleanMode2 == 2 || cleanMode2 == 1) {
                cleanMode = 1;
            }
        }
        LogUtils.i("ActHomeThreeHVNew", "startClean -> mCurrentMode = " + cleanMode + ", mCurrentWorkStatus = " + workMode);
        List<String> params = DeviceCommandDispatcher.getInstance().resetParams();
        params.add(AppCache.did + "");
        params.add("1");
        switch (cleanMode) {
            case 1:
                setCleanModeJava(2, 1);
                break;
            case 2:
                setCleanModeJava(1, 1);
                break;
            case 3:
                // Only the first point of the list is used as the navigation target.
                PointBean pointBean = (PointBean) mapController.getPointList().get(0);
                // 1100 marks a point that has not been placed yet
                if (pointBean.getX() == 1100.0F) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                setCleanNavigationModeJava(mapController.getNavigationMode(), 1, pointBean.getX(), pointBean.getY());
                break;
            case 4:
                saveAreaMapJava();
                //延时发送自定义清洁的设置命令
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mapController.countValidArea(false) == 0) {
                            RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
                            return;
                        }
                        setCleanModeJava(
                                6,
                                1
                        );
                    }
                }, 2000L);
                break;
            case 9:
                Robot.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                break;
            case 11:
                tempModel = 0;
                // cleanMode2 1 or 2 selects room clean type 1; anything else sends type 0.
                if (cleanMode2 == 2 || cleanMode2 == 1) {
                    tempModel = 1;
                }
                setRoomClean(tempModel, 1);
                break;
            case 12:
            case 13:
                setCleanModeJava(0, 1);
                break;
            case 15:
                setCleanModeJava(5, 1);
                break;
            case 16:
                setRoomClean(1, 1);
                break;
            case 17:
                setRoomClean(2, 1);
                break;
            default:
                break;
        }
    }

    private void startCleanPlanActivity(String roomName, CleanPlanInfo.RoomCleanPlan roomPlan) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", roomName);
        // Without a plan, an empty name and id -1 are passed.
        if (roomPlan != null) {
            intent.putExtra("plan_name", roomPlan.getPlanName());
            intent.putExtra("plan_id", roomPlan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", mapController.getGlobalData());
        startActivity(intent);
    }

    private void startCleanPlanAllActivity(String roomName, int totalId) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        // The "all" plan always uses plan id 1; the mode extra carries totalId.
        intent.putExtra("mode", totalId);
        intent.putExtra("map_name", roomName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        intent.putExtra("plan_id", 1);
        intent.putExtra("global_data", mapController.getGlobalData());
        startActivity(intent);
    }

    private void unregisterNetworkReceiver() {
        if (null != netChangeReceiver) {
            // The listener is cleared first so no callback reaches this activity after it is torn
            // down.
            netChangeReceiver.setListener(null);
            try {
                unregisterReceiver(netChangeReceiver);
            } catch (IllegalArgumentException e) {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered; that case is only logged.
                LogUtils.e("ActHomeThreeHVNew", "unregisterReceiver Exception", e);
            }
        }
    }

    private void updateBatteryView(int batteryState, int level, int status) {
        setChargeButton(batteryState == 1);
        // Values of 100 and above carry a percentage offset by 100 (160 gives 60%); smaller values
        // are bars out of 4 (3 gives 75%).
        if (level >= 100) {
            batteryText.setText(" " + String.valueOf(level - 100) + "%");
            batteryLevel = level - 100;
        } else {
            batteryText.setText(" " + String.valueOf(level * 100 / 4) + "%");
            batteryLevel = level * 100 / 4;
        }
        // Icon bands: 0, 1-24, 25-49, 50-74, 75-99 and exactly 100.
        if (batteryLevel == 0) {
            appImage.setImageResource(R.mipmap.home_battery_0);
        } else if (batteryLevel > 0 && batteryLevel < 25) {
            appImage.setImageResource(R.mipmap.home_battery_2);
        } else if (batteryLevel >= 25 && batteryLevel < 50) {
            appImage.setImageResource(R.mipmap.home_battery_4);
        } else if (batteryLevel >= 50 && batteryLevel < 75) {
            appImage.setImageResource(R.mipmap.home_battery_6);
        } else if (batteryLevel >= 75 && batteryLevel < 100) {
            appImage.setImageResource(R.mipmap.home_battery_8);
        } else if (batteryLevel == 100) {
            appImage.setImageResource(R.mipmap.home_battery_10);
        }
    }

    private void updateCacheMapView() {
        // The default of -1 means a first run with no stored id also clears the caches.
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("ActHomeThreeHVNew", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
        // A different device invalidates cached settings, plan times and maps, so they are wiped
        // before the new id is recorded.
        if (AppCache.did != cacheDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }
    }

    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean isActualSize) {
        if (isActualSize) {
            // With the default sizes this places the 100x100 marker at (x-25, y-100): horizontally
            // centred on the 50x50 animation at (x, y) and sitting directly above it.
            imageView.setX(x - (markerHeight - markerWidth) / 2);
            imageView.setY(y - markerHeight);
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }
    }

    /**
     * An optional first argument selects the map; without it the previous index is kept.
     */
    private void updateView(Integer... params) {
        if (params != null && params.length > 0) {
            selectedMapIndex = params[0];
        }
        LogUtils.i("ActHomeThreeHVNew", "updateView mMapList : " + memoryMaps);
        if (memoryMaps != null && !memoryMaps.isEmpty()) {
            headerLayout.setVisibility(View.VISIBLE);
            emptyMapLayout.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            dustButton.setText(R.string.home_clean_plan_enable);
            fanImage.setVisibility(View.VISIBLE);
            if (memoryMaps != null && memoryMaps.size() > 0) {
                //获取地图名称
                if (selectedMapIndex < memoryMaps.size()) {
                    mapName = memoryMaps.get(selectedMapIndex).getMapName();
                }
                if (TextUtils.isEmpty(mapName)) {
                    mapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mapNameText.setText(mapName);
                }
            }
        } else {
            emptyMapLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            dustButton.setText(R.string.home_new_map);
            fanImage.setVisibility(View.GONE);
        }
        // Point markers are refreshed in both branches.
        updatePointLayout();
    }

    public void addImageView(AIObjectBean bean) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.object_animlist);
        AnimationDrawable ad = (AnimationDrawable) imageView.getDrawable();
        ad.start();
        objectContainer.addView(imageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // The animation view is square, markerWidth on each side, with its top-left corner at the
        // object point.
        layoutParams.width = markerWidth;
        layoutParams.height = markerWidth;
        imageView.setLayoutParams(layoutParams);
        updateImageViewPosition(imageView, bean.getX(), bean.getY(), false);
        bean.setImageView(imageView);
        addImageViewPending(bean);
        // 检测列表中是否有重复数据
        if (aiObjectList.size() > 0) {
            boolean isRepeat = false;
            for (int i = 0; i < aiObjectList.size(); i++) {
                if (aiObjectList.get(i).getId() == bean.getId()) {
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat) {
                aiObjectList.add(bean);
            }
        } else {
            aiObjectList.add(bean);
        }
    }

    public void addImageViewPending(AIObjectBean bean) {
        ImageView displayView = new ImageView(mContext);
        // 待确认
        if (bean.getConfirm() == 0) {
            displayView.setImageResource(R.mipmap.ic_object_pending_question);
        }
        // 已复核
        if (bean.getConfirm() == 1) {
            displayView.setImageResource(R.mipmap.ic_object_reviewed);
        }
        // 待复核
        if (bean.getConfirm() == 2) {
            displayView.setImageResource(R.mipmap.ic_object_pending);
        }
        objectContainer.addView(displayView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) displayView.getLayoutParams();
        // The status marker is square, markerHeight on each side, and is placed with
        // updateImageViewPosition in actual-size mode.
        layoutParams.width = markerHeight;
        layoutParams.height = markerHeight;
        displayView.setLayoutParams(layoutParams);
        updateImageViewPosition(displayView, bean.getX(), bean.getY(), true);
        bean.setMarkerView(displayView);
        displayView.setOnClickListener(v -> onAiObjectClick(bean, v));
    }

    public void cancelGetMapTimer() {
        if (mapTimer != null) {
            // Cancelling the Timer discards its task; the task field is cleared too, because a
            // TimerTask that was scheduled once cannot be scheduled again.
            mapTimer.cancel();
            mapTimer = null;
        }
        if (mapTimerTask != null) {
            mapTimerTask = null;
        }
    }

    /**
     * Dismiss the cleaning plan dialog.
     */
    protected void dismissCleanPlanDialog() {
        // Posting to the UI thread lets this be called from timer or network threads.
        runOnUiThread(() -> dismissLoadingDialog2());
    }

    public void getGlobalMapData(int type) {
        // Any running poll is stopped first, so only one map request loop exists at a time and the
        // new type replaces the old one.
        cancelGetMapTimer();
        if (mapTimer == null) {
            mapTimer = new Timer();
        }
        if (mapTimerTask == null) {
            mapTimerTask = new GlobalMapTimerTask(type);
            // Requests once immediately, then every 5 s until cancelGetMapTimer is called.
            mapTimer.schedule(mapTimerTask, 0L, 5000L);
        }
    }

    /**
     * Runs on the Timer's background thread, not the UI thread.
     */
    private class GlobalMapTimerTask extends TimerTask {
        int mType;

        public GlobalMapTimerTask(int type) {
            super();
            mType = type;
        }

        @Override
        public void run() {
            LogUtils.i("ActHomeThreeHVNew", "getGlobalMapData -> mapType : " + mType);
            getGlobalMapDataJava(mType);
        }
    }
}
