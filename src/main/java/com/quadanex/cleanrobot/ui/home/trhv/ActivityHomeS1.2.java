package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import logging.AppLogger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.CheckUtil;
import com.quadanex.robotsdk.utils.MessageEvent;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.adapter.CustomCleanAdapter;
import adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;

import app.mapapi.RobotMapApi;
import render.CleanRender;

public class ActivityHomeS1 extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.BlankListener, RobotMapApi.RectAreaPosListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener, CustomCleanAdapter.RoomActionListener, RobotMapApi.MapListCallback {

    private LinearLayout planLayout;
    private TextView mapNameText;
    private ImageView deleteImage;
    private ImageView lineImage;
    private ImageView addImage;
    private RelativeLayout emptyMapLayout;
    private Button actionButton;
    private Button dustButton;
    RadioButton commonModeButton;
    private List<ModeInfo> powerModes;
    private List<ModeInfo> waterModes;
    private int quietStart;
    private int quietEnd;
    private Map<Integer, Integer> deviceTypeMap;
    private RobotMapApi mapController;
    public int cleanState;
    private String currentMapId2;
    private RelativeLayout headerLayout;
    private Dialog cleanPlanDialog, mapDialog, confirmDialog;
    private MapListAdapter cleanPlanAdapter;
    private int workMode = -1;
    private boolean upgradeFlag;
    private int cleanMode = 12;
    private AiObjectInfo aiObjectInfo;
    public int deviceModel = -1;
    private int errorCode = -1;
    private int lastDeviceId = -1;
    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    String userName, password = "123456";
    private int currentMapId;
    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private ViewPager mapPager;
    private TelleZoPagerAdapter mapPagerAdapter;
    private LinearLayout pointContainer;
    /**
     * This value is captured when the activity object is created, before initIntent assigns
     * AppCache.devsn, so it holds the earlier serial.
     */
    private String deviceTipText = AppCache.devsn;
    private long lastUpdateTime = 0;
    private boolean dataReady = true;
    private Set<Byte> byteSet;
    private boolean needInitialFetch;

    private void initData() {

        getDeviceListJava();
        // Message 5 is the one lockAtDeviceResponseJava removes on success and reschedules on
        // failure. Here it is first sent after 500 ms, and message 15 after 60 s.
        weakHandler.sendEmptyMessage(118);
        weakHandler.sendEmptyMessageDelayed(5, 500);
        weakHandler.sendEmptyMessageDelayed(15, 60 * 1000);
        dataReady = true;
        registerNetworkReceiver();

        mapController.prepare();
        // New lines are prepended, so deviceTipText reads newest first.
        deviceTipText = "请求控制权:" + AppCache.did + "\n" + deviceTipText;

        // The map state is reset only when the selected device changed since the last call. A
        // repeat call for the same device keeps the current map.
        if (lastDeviceId != AppCache.did) {
            lastDeviceId = AppCache.did;
            LogUtils.i("ActHomeThreeHVNew", "reselected DeviceId : " + lastDeviceId);
            mapController.reset();
        }

        mapController.refresh();

        Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);

        int quietEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        quietStart = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 1320);
        quietEnd = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 420);
        int voiceMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        int ecoMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);


        //获取新版本字段，如果新版本返回为1，版本升级对话框
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        String otaPackageVer = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "otaPackageVersion");
        String sysVer = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "systemVersion");

        // A null or empty cached version becomes "", so the length and substring calls below
        // cannot hit null.
        otaPackageVer = (otaPackageVer == null || otaPackageVer.isEmpty()) ? "" : otaPackageVer;
        sysVer = sysVer == null || sysVer.isEmpty() ? "" : sysVer;
        int length = otaPackageVer.length();
        sysVer = length > 1 && sysVer.length() >= length ? sysVer.substring(0, length) : "";

        // Quiet times are minutes after midnight. The default 1320 gives hour "22" and minute
        // "00", and 420 gives "7" and "00". Minutes are zero-padded and hours are not.
        String quStr = "" + quietStart / 60;
        String quStrM = String.format("%02d", quietStart % 60);
        String quEnd = "" + quietEnd / 60;
        String quEndM = String.format("%02d", quietEnd % 60);

        // The upgrade dialog needs three things: the cached flag is 1, upgradeFlag is set, and the
        // prefixes differ. Clearing upgradeFlag first keeps the dialog from showing again until
        // the flag is set once more.
        if (newVersion == 1 && upgradeFlag && !sysVer.equals(otaPackageVer)) {
            upgradeFlag = false;
            showDeviceUpgradeDialog();
        }

    }


    /**
     * Keys 0 to 10 map to themselves. A lookup outside that range returns null.
     */
    private void initDeviceType() {
        deviceTypeMap = new HashMap<>();
        deviceTypeMap.put(0, 0);
        deviceTypeMap.put(1, 1);
        deviceTypeMap.put(2, 2);
        deviceTypeMap.put(3, 3);
        deviceTypeMap.put(4, 4);
        deviceTypeMap.put(5, 5);
        deviceTypeMap.put(6, 6);
        deviceTypeMap.put(7, 7);
        deviceTypeMap.put(8, 8);
        deviceTypeMap.put(9, 9);
        deviceTypeMap.put(10, 10);
    }

    private void initIntent() {
        try {
            Intent intent = getIntent();

            userName = intent.getStringExtra("user");
            // Without a "user" extra nothing from the intent is applied and no login starts.
            if(userName ==null){
                return;
            }
            LogUtils.e("ActHomeThreeHVNew", "initIntent  mUser " + userName + " , " + AppCache.did);
            password = intent.getStringExtra("password");

            String deviceID = intent.getStringExtra("deviceID");
            String devicesn = intent.getStringExtra("sn");
            String version = intent.getStringExtra("version");
            AppCache.devsn = devicesn;
            mSysVersion = version;
            // parseInt throws on a missing or non-numeric deviceID. The catch below then skips the
            // login, but AppCache.devsn and mSysVersion are already overwritten by then.
            AppCache.did = Integer.parseInt(deviceID);
            // The device type falls back to 45 when the intent does not carry it.
            AppCache.deviceType = intent.getIntExtra("deviceType", 45);
            loginJava(userName, password);


        } catch (Exception e) {
            LogUtils.e("ActHomeThreeHVNew", "initIntent Exception", e);

        }

    }

    private void initMap() {
        mapController = new RobotMapApi();
        mapController.attachToLayout(mContext, objectContainer);
        // The device type is read from AppCache at this moment, so AppCache.deviceType must
        // already hold the intended value.
        mapController.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        mapController.setBlankListener(this);
        mapController.setRectAreaPosListener(this);
        mapController.setEmptyListener(this);
        mapController.setAiObjectListener(this);
        mapController.setMapListCallback(this);

        Robot.getMasterRequest().setOnBinaryDataListener(this);
        mapController.setLogger(new AppLogger() {
        });
        mapController.setCleanListener(new CleanRender.CleanListener() {
            @Override
            public void onStop() {
                stopCurrentClean();
            }

            @Override
            public void onStopWithLoading() {
                stopCleanWithLoading();
            }
        });


        // The cached map is read on an io thread and handed to onCacheMapLoaded on the main
        // thread.
        Observable.<String>create(e -> loadCacheMap(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCacheMapLoaded(result));
    }

    private void initMapImage(FrameLayout mapContainer, MemoryMap memoryMap) {
        // A map without head info adds no view to the container.
        if (memoryMap == null) {
            return;
        }
        if (memoryMap.getMapHeadInfo() == null) {
            return;
        }
        GlobalView2 mapView = new GlobalView2(mContext);
        mapContainer.addView(mapView);
        Log.i("ActHomeThreeHVNew", "initMapImage: addView" + memoryMap.getMapHeadInfo());
        // Rendering of the map view runs on an io thread. The subscription is kept in disposables
        // so it can be disposed later.
        Disposable disposable = Observable.create(e -> initMapImage2(mapView, memoryMap, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        disposables.add(disposable);
    }

    private void initTelleZoDialog() {
        View cleanPlanView = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);
        dropLayout = cleanPlanView.findViewById(R.id.map_manage_drop_layout);
        emptyMapLayout = cleanPlanView.findViewById(R.id.map_manage_no_map_layout);
        headerLayout = cleanPlanView.findViewById(R.id.map_manage_title_layout);
        mapNameText = cleanPlanView.findViewById(R.id.map_manage_map_name);
        lineImage = cleanPlanView.findViewById(R.id.map_manage_line_image);
        addImage = cleanPlanView.findViewById(R.id.map_manage_add_image);
        deleteImage = cleanPlanView.findViewById(R.id.map_manage_delete_image);
        pointContainer = cleanPlanView.findViewById(R.id.map_manage_point_layout);
        mapPager = cleanPlanView.findViewById(R.id.map_manage_view_pager);
        dustButton = cleanPlanView.findViewById(R.id.map_manage_enable_button);
        actionButton = cleanPlanView.findViewById(R.id.map_manage_edit_button);
        dropLayout.setOnClickListener(this);

        addImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        dustButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        cleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        cleanPlanDialog.setContentView(cleanPlanView);
        cleanPlanDialog.setCanceledOnTouchOutside(true);
        cleanPlanDialog.setCancelable(true);
        WindowManager.LayoutParams params = cleanPlanDialog.getWindow().getAttributes();
        // The dialog fills the screen, and the decor padding is removed so no border shows.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        cleanPlanDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Both back and outside-touch cancels go through dismissTelleZoDialog.
        cleanPlanDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissTelleZoDialog();
            }
        });

        LogUtils.i("ActHomeThreeHVNew", "initTelleZoDialog -> mCurrentMapId : " + currentMapId + ", mMapList : " + mapInfoList);
        // The pager adapter is built over the memoryMaps list itself, not a copy.
        mapPagerAdapter = new TelleZoPagerAdapter(mContext, memoryMaps);
        mapPager.setAdapter(mapPagerAdapter);
        mapPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // currentMapId follows the page the user lands on, and updateView is given the
                // same index.
                currentMapId = ((MemoryMap) mapPagerAdapter.getMaps().get(i)).getmMapId();
                updateView(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        updateView();
    }

    private void initMoreMapDialog() {
        cleanPlanAdapter = new MapListAdapter(this);
        View confirmView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView listView = confirmView.findViewById(R.id.dialog_clean_list);
        TextView titleText = confirmView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout mainLayout = confirmView.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = confirmView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = confirmView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = confirmView.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = confirmView.findViewById(R.id.home_clean_done_layout);

        // This dialog reuses the clean-list layout with its title hidden. initNewMapDialog shows
        // only the "new" part of the same layout.
        titleText.setVisibility(View.GONE);
        int width = this.getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(layoutParams);

        listView.setAdapter(cleanPlanAdapter);
        cleanPlanAdapter.setOnDeleteClickListener(position -> onDeleteMapClick(editLayout, ctrlLayout, position));
        editLayout.setOnClickListener(view -> showMapList(editLayout, ctrlLayout, view));
        addLayout.setOnClickListener(view -> showMainLayout(editLayout, ctrlLayout, view));
        doneLayout.setOnClickListener(view -> onHistoryMapClick(editLayout, ctrlLayout, view));
        listView.setOnItemClickListener((parent, view, position, id) -> onMapSelected(editLayout, ctrlLayout, parent, view, position, id));

        mapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mapDialog.setContentView(confirmView);
        mapDialog.setCanceledOnTouchOutside(true);
        mapDialog.setCancelable(true);
        mapDialog.setOnCancelListener(dialog -> onMapDialogDismiss(editLayout, ctrlLayout, dialog));
    }


    private void initNewMapDialog() {
        View confirmView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout mainLayout = confirmView.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newLayout = confirmView.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout listLayout = confirmView.findViewById(R.id.dialog_clean_list_layout);
        newLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        int width = this.getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(layoutParams);
        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map dialog is dismissed before ActivityHistoryMap is started.
                dismissMapDialog();
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
        });
        confirmDialog = new Dialog(this, R.style.AlertDialogStyle);
        confirmDialog.setContentView(confirmView);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setCancelable(true);

    }

    public int cleanType = 0;
    private LinearLayout chargeLayout;
    private ImageView chargeIcon;
    private TextView debugText;
    private FrameLayout objectContainer;
    private ImageView cleanActionImage;
    private RelativeLayout dropLayout;

    private void initPowerMode() {
        powerModes = new ArrayList<>();
        int[] titleArray = new int[]{R.string.home_mode_close, R.string.home_mode_eco,
                R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int i = 0; i < 4; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(titleArray[i]);
            modeInfo.setEnable(false);
            powerModes.add(modeInfo);
        }
        // Index 2, normal, is the only power mode enabled by default.
        powerModes.get(2).setEnable(true);
    }

    private void initWaterMode() {
        waterModes = new ArrayList<>();
        int[] titleArray = new int[]{R.string.home_mode_water_close, R.string.home_mode_water_low,
                R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int i = 0; i < 4; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(titleArray[i]);
            modeInfo.setEnable(false);
            waterModes.add(modeInfo);
        }
        // Index 1, low, is the only water mode enabled by default.
        waterModes.get(1).setEnable(true);
    }

    private boolean isNeedGetGlobalMapData() {
        boolean isNeed = false;
        // Error codes 2110 and 2108 suppress the global map fetch in every work mode.
        if (errorCode != 2110 && errorCode != 2108) {
            // Only these work modes need global map data. The initial workMode of -1 is not among
            // them.
            switch (workMode) {
                case 1:
                case 7:
                case 25:
                case 20:
                case 36:
                    isNeed = true;
            }
        }
        return isNeed;
    }

    private void lockAtDeviceResponseJava(int code, String data) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(data).getAsJsonObject();
            int result = json.get("result").getAsInt();
            Log.v("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 " + result);
            // Only a transport code of 0 with a JSON result of 0 stops the retry loop. Message 5
            // is rescheduled in every other branch and when parsing throws.
            if (code == 0 && result == 0) {
                if (weakHandler.hasMessages(5)) {
                    weakHandler.removeMessages(5);
                }
                JSONObject jo = new JSONObject(data);
                int result1 = (int) jo.get("result");
                int did = (int) jo.get("did");
                // A response for a device other than AppCache.did returns here after pending
                // message 5 was already removed, so no further retry is queued from this response.
                if (did != AppCache.did) {
                    return;
                }
                Log.i("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + result1);
                if (result1 == 0) {
                    // Status and global map data are fetched once per set of needInitialFetch. The
                    // flag is cleared after both requests go out.
                    if (needInitialFetch) {
                        getDeviceStatusJava(AppCache.did);
                        getGlobalMapDataJava(RobotMapApi.DEFAULT_VALUE);
                        needInitialFetch = false;
                    }
                } else {
                    weakHandler.sendEmptyMessageDelayed(5, 1000);
                }
            } else if (code == -1) {
                // A code of -1 resends message 5 at once. Every other failing code waits 1000 ms.
                weakHandler.sendEmptyMessage(5);
            } else if (code == 17) {
                weakHandler.sendEmptyMessageDelayed(5, 1000);
            } else {
                weakHandler.sendEmptyMessageDelayed(5, 1000);
            }
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "lockAtDeviceResponse: Exception: " + e);
            weakHandler.sendEmptyMessageDelayed(5, 1000);
        }
    }

    private List<Disposable> disposables = new ArrayList<>();

    private void loginJava(String userName, String password) {
        LogUtils.i("ActHomeThreeHVNew", "loginJava: " + userName);

        Robot.getMasterRequest().setOnConnStatusListener(new RobotNetWork.OnConnStatusListener() {
            @Override
            public void onConnStatus(RobotNetWork.WsStatus wsStatus) {
                LogUtils.i("ActHomeThreeHVNew", "onConnStatus: "+wsStatus);
                if (wsStatus == RobotNetWork.WsStatus.CONNECT_SUCCESS) {


                    String userName2 = userName;
                    // the hash is taken over the name with "86-" prefixed unless it is an e-mail address
                    String userNameMD5 = Utils.getMD5String("LOGIN_SALT_PLACEHOLDER#"
                            + (!CheckUtil.isEmail(userName2) ? "86-" + userName2 : userName2));
                    // The login key is "#KEY#" followed by the MD5 of the salted name.
                    userNameMD5 = "#KEY#" + userNameMD5;
                    Robot.getMasterRequest().loginByCode(userName2, userNameMD5, password);
                    // The listener is removed after the first successful connection, so later
                    // reconnects on the shared master request do not log in again.
                    Robot.getMasterRequest().setOnConnStatusListener(null);

                }
            }
        });
    }

    //登录结果回调
    private void loginResponseJava(int code, String data) {
        try {
            if (code == 0) {
                dismissLoadingDialog();
                LoginRsp loginRsp = new Gson().fromJson(data, LoginRsp.class);
                // Gson returns null for empty input. Any missing nested result or data field
                // throws instead, and the catch below logs it. The loading dialog is already
                // dismissed in both cases.
                if (loginRsp == null) {
                    return;
                }

                AppCache.uid = loginRsp.getResult().getId();
                String auth = loginRsp.getResult().getData().getAUTH();
                String acount = loginRsp.getResult().getData().getUSERNAME();

                JSONObject jo = new JSONObject();
                jo.put("user", userName);
                jo.put("user_id", AppCache.uid);
                // The login event is posted as a plain string wrapping the user name and user id
                // JSON.
                String info = "{event=ScRobotSDK_LOGIN, info=" + jo.toString() + "}";
                EventBus.getDefault().post(new MessageEvent(info));

                LogUtils.e("ActHomeThreeHVNew", "loginResponseJava: --->>>" + loginRsp.toString());
                SharedPrefUtil.saveToCache(this, "user_info", "userId", AppCache.uid);
                // The stored token is replaced only by a non-empty value that is not the literal
                // text "null". Otherwise the previous token stays.
                if (!TextUtils.isEmpty(auth) && !TextUtils.equals(auth, "null")) {
                    SharedPrefUtil.saveToCache(this, "user_info", "token", auth);
                }
                SharedPrefUtil.saveToCache(this, "user_info", "acount", acount);
                // initData runs only after a successful login, because it depends on the uid and
                // token stored above.
                initData();


            } else {
                handleResultJava(code);
            }
        } catch (Exception exception) {
            LogUtils.e("ActHomeThreeHVNew", "loginResponse: -->>Exception " + exception);
        }
    }

    //设备下线
    private void offLineResponseJava(String data) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(data).getAsJsonObject();
            int deviceId = json.get("value").getAsInt();
            // Events for other devices are ignored. The UI changes are posted to the main thread
            // because this callback may arrive on another thread.
            if (deviceId == AppCache.did) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonDisable();
                        setStatusView(0);
                        // The offline notice is prepended so the newest message comes first.
                        deviceTipText = "设备下线了，请检查设备网络!!!\n" + deviceTipText;
                    }
                });
            }
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "offLineResponseJava: Exception: " + e);
        }
    }

    //设备上线
    private void onLineResponseJava(String data) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(data).getAsJsonObject();
            int deviceId = json.get("value").getAsInt();
            // Only the current device's online event re-enables the buttons.
            if (deviceId == AppCache.did) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonEnable();
                    }
                });
            }
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "offLineResponseJava: Exception: " + e);
        }
    }
}
