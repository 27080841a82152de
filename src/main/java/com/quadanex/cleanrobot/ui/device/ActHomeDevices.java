/*
 * Shows the signed-in user's robots as swipeable cards and opens the control screen that matches
 * the chosen robot's type. On creation the list is first filled from a per-user file cache, then
 * refreshed from the server. On resume a sequence of handler messages starts a device-list
 * request, an upgrade check, a share-invitation query and a repeating 10-second list poll. Server
 * replies come back through onResponse by command id, and the device-list reply rebuilds
 * mDeviceList, rewrites the cache, refreshes the pager and picks the default device. The static
 * mDeviceList is shared with the adapter and with the static updateDefaultDevice.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControl;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControlTHG;
import com.quadanex.cleanrobot.atha2.ui.ActivityMainHomeControlTHV;
import com.quadanex.cleanrobot.bean.BaseUrlReq;
import com.quadanex.robotsdk.conn.rsp.BaseUrlRsp;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHome;
import com.quadanex.cleanrobot.ui.home.ActivityHomeTHA;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew;
import com.quadanex.cleanrobot.ui.user.ActivityMenu;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.DownloadUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.cleanrobot.views.CircleNavigator;
import com.quadanex.cleanrobot.views.CustomViewPager;
import com.quadanex.cleanrobot.views.IndicatorBinder;
import com.quadanex.cleanrobot.views.MagicIndicator;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.utils.SerializFileUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import com.quadanex.robotsdk.utils.ButtonUtil;

import app.dialog.RobotDialogBuilder;
import app.dialog.RobotThreeDialogBuilder;

import app.adapter.DeviceHomeAdapter;

import command.DeviceCommandDispatcher;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen for the device list; it also receives adapter delete callbacks.
 */
public class ActHomeDevices extends BaseActivity implements DeviceHomeAdapter.OnItemDeleteListener {


    private CustomViewPager viewPager;
    private MagicIndicator indicator;
    private CircleNavigator navigator;
    private CardView cardNone;
    private ConstraintLayout layoutDevices;
    private DeviceHomeAdapter deviceAdapter;

    /**
     * True once the user has dragged the pager since the last onResume. While true, a list refresh
     * no longer jumps the pager back to the default device.
     */
    private boolean userScrolled;
    /**
     * Created on the first upgrade prompt and reused afterwards.
     */
    private RobotDialogBuilder upgradeDialog;
    /**
     * DeviceHandler instance that runs every timed and queued request for this screen.
     */
    private Handler handler;
    private ImageView leftArrow, leftArrowNone, rightArrow;
    private Button btnHome, btnHomeNone;
    private SwitchCompat switchMap;
    private ConstraintLayout layoutTitle;

    /**
     * Robot id of the last device opened from this screen. It starts at -1, so the first open from
     * a new instance is flagged as a first start.
     */
    private int currentDeviceId = -1;
    /**
     * Pager position of the visible card, kept by onPageSelected and used as the index into
     * mDeviceList for enter and delete.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.act_devices);
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$进入设备列表"));
        // Keeps the user id in AppCache for handleShareDevices, which compares it with each
        // inviter id. It is -1 when no id is stored.
        AppCache.uid = SharedPrefUtil.getFromCache(getApplicationContext(), "user_info", "userId", -1);

        viewPager = findViewById(R.id.vp_home_devices);
        indicator = findViewById(R.id.mi_home_devices);
        cardNone = findViewById(R.id.cl_home_devices_none);
        layoutDevices = findViewById(R.id.cl_home_devices);

        leftArrow = findViewById(R.id.iv_left_home_devices);
        leftArrowNone = findViewById(R.id.iv_left_home_devices_none);
        rightArrow = findViewById(R.id.iv_right_home_devices);
        btnHome = findViewById(R.id.btn_home_devices);
        btnHomeNone = findViewById(R.id.btn_home_devices_none);
        switchMap = findViewById(R.id.switch_map);
        layoutTitle = findViewById(R.id.cl_title_home_devices);
        bindClickListeners();
        // The adapter must exist before loadDevicesFromCache calls notifyDataSetChanged on it, so
        // the pager is set up first.
        initViewPager();

        loadDevicesFromCache();//加载设备列表缓存数据


        handler = new DeviceHandler(this);
        // This message has what 0, and the handler's switch takes no action for that value.
        handler.sendMessageDelayed(Message.obtain(), 60 * 1000);

        layoutTitle.setOnClickListener(this);

    }

    private void bindClickListeners() {
        leftArrow.setOnClickListener(this::onLeftArrowClick);
        btnHomeNone.setOnClickListener(this::onNoneButtonClick);

        cardNone.setOnClickListener(this::onCardClick);

        leftArrowNone.setOnClickListener(ActHomeDevices::onHelpClick);
        rightArrow.setOnClickListener(this::openMenu); //侧边栏按钮点击
        btnHome.setOnClickListener(this::enterDevice);
    }

    /**
     * Time of the tap that opened the current title-tap window. It is only reset when a tap
     * arrives more than 2 s after it.
     */
    long lastClickTime = 0;
    int clickCount = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_title_home_devices:
                // five quick taps on the title reveal the map switch
                if (System.currentTimeMillis() - lastClickTime > 2000) {
                    lastClickTime = System.currentTimeMillis();
                    clickCount = 0;
                } else {
                    clickCount++;
                    if (clickCount >= 5) {
                        switchMap.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops every pending message, including the self-rescheduling poll, so nothing runs
        // against the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the 10-second list poll while the screen is hidden; onResume starts it again.
        handler.removeMessages(5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set elsewhere after a device is added, so returning here goes straight into that
        // device's console once and clears the flag.
        if (AppCache.isAddNewDev) {
            AppCache.isAddNewDev = false;
            goDevicesConsole();
        }

        showTimeOutLoadingDialog();
        // Lets the next list refresh move the pager back to the default device.
        userScrolled = false;
        // Message 2 requests the device list, 1 checks for an app upgrade, 3 queries share
        // invitations, and 5 starts the repeating list poll after 10 s.
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(3);
        handler.sendEmptyMessageDelayed(5, 10000);
    }

    private void initData() {
        requestDeviceList();
    }

    private void initViewPager() {
        deviceAdapter = new DeviceHomeAdapter(this, mDeviceList);
        deviceAdapter.setDeleteListener(this);
        viewPager.setAdapter(deviceAdapter);
        // Keeps up to three pages on each side alive.
        viewPager.setOffscreenPageLimit(3);
        // The negative margin pulls neighbouring cards inward so they overlap the current one.
        viewPager.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.device_page_margin));

        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null)
                    indicator.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // The indicator is only told about the selection when there are devices for it to
                // show.
                if (mDeviceList != null && mDeviceList.size() > 0) {
                    indicator.dispatchPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager's dragging state, so only a finger drag marks the pager as
                // user-scrolled.
                if (1 == state)
                    userScrolled = true;
                if (indicator != null)
                    indicator.dispatchPageScrollStateChanged(state);

            }
        };
        viewPager.addOnPageChangeListener(listener);
        // Called by hand so currentPage starts at 0 before any swipe happens.
        listener.onPageSelected(0);

        navigator = new CircleNavigator(this);
        // The dot count is taken from the list as it is now; refreshDeviceViews updates it after a
        // server reply.
        navigator.setCircleCount(mDeviceList.size());
        navigator.setCircleSpacing(18);
        navigator.setRadius(8);
        navigator.setCircleColor(ContextCompat.getColor(this, R.color.theme_color));
        navigator.setUnselectCircleColor(ContextCompat.getColor(this, R.color.text_gray));
        indicator.setNavigator(navigator);

        IndicatorBinder.bind(indicator, viewPager);

    }

    private void loadDevicesFromCache() {
        /*
        每次进入设备列表，首先要加载本地设备列表，再做后台轮询更新设备列表并刷新展示
         */
        int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
        // Stays null when no user id is stored, which leaves mDeviceList untouched.
        List<DeviceInfo> devices = null;
        if (userId != -1) {
            // The cache file name is Constants.deviceList followed by the user id, which is the
            // same name parseDeviceList writes to.
            devices = SerializFileUtil.derializs(mContext, com.quadanex.robotsdk.utils.Constants.deviceList + userId);
        }
        if (devices != null && devices.size() > 0) {
            mDeviceList.clear();
            mDeviceList.addAll(devices);
            deviceAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResponse(int commandId, int code, String result) {
        super.onResponse(commandId, code, result);
        // Command ids: 101 is login, 200 is the device list, 207 is set-default, 230 is delete and
        // 315 is share invitations.
        switch (commandId) {
            case 101:
                handleLoginResponse(code, result);
                break;
            case 200://获取设备列表
                handleDeviceList(code, result);
                break;
            case 207:
                handleDefaultSetResult(code, result);
                break;
            case 230://删除设备
                if (code == 0) {
                    // After a successful delete, message 2 reloads the list from the server.
                    handler.sendEmptyMessage(2);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.delete_failed));
                }
                break;
            case 315:
                handleShareDevices(code, result);
                break;
            default:
                break;
        }
    }

    public void handleDeviceList(int code, String result) {
        Log.d("quinn", "getDeviceList: " + code + "\n/result->" + result);
        EventBus.getDefault().post(new LogMessage("run_log_message",
                "\n$$$$设备列表页面获取的数据-->code " + code + "\nresult-->" + result));
        // Parsing touches views, so it is posted to the UI thread.
        runOnUiThread(() -> parseDeviceList(code, result));
    }

    private void parseDeviceList(int code, String result) {
        // Nothing happens for a non-zero code: the loading dialog stays, and the current list and
        // views are kept.
        if (code == 0) {
            dismissLoadingDialog();
            List<DeviceInfo> deviceBeans = new Gson().fromJson(result, DeviceInfoList.class).getResult();
            if (mDeviceList != null)
                mDeviceList.clear();

            // With no devices at all, the empty-state card and button are shown and the user's
            // cache file is removed, so the next launch does not show stale cards.
            if (deviceBeans == null || deviceBeans.size() < 1) {
                leftArrowNone.setVisibility(View.VISIBLE);
                cardNone.setVisibility(View.VISIBLE);
                btnHomeNone.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.GONE);
                btnHome.setVisibility(View.GONE);
                layoutDevices.setVisibility(View.GONE);

                int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
                if (userId != -1) {
                    SerializUtil.deleteCacheFile(mContext, com.quadanex.robotsdk.utils.Constants.deviceList + userId);
                }
                return;
            }

            // A device is kept only if its robot id is positive, its first version entry is not an
            // old OTA control version, and its mode type is supported. For example, a device with
            // robotId 0 is skipped before its version is parsed.
            for (DeviceInfo deviceBean : deviceBeans) {
                if (deviceBean.getRobotId() <= 0)
                    continue;
                deviceBean.parseVersion();
                deviceBean.parseDeviceStatus();
                if (deviceBean.getVersionsInfo() != null && deviceBean.getVersionsInfo().size() > 0 && VersionUtil.isOldOTAVersion(deviceBean.getVersionsInfo().get(0).getCtrlVersion()))
                    continue;
                if (!VersionUtil.containSupportVersion(deviceBean.getModeType()))
                    continue;
                mDeviceList.add(deviceBean);
            }

            // The server may return devices that the filters remove, so the empty state is decided
            // again on the filtered list.
            if (mDeviceList.size() == 0) {
                leftArrowNone.setVisibility(View.VISIBLE);
                cardNone.setVisibility(View.VISIBLE);
                btnHomeNone.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.GONE);
                btnHome.setVisibility(View.GONE);
                layoutDevices.setVisibility(View.GONE);
            } else {
                leftArrowNone.setVisibility(View.GONE);
                cardNone.setVisibility(View.GONE);
                btnHomeNone.setVisibility(View.GONE);
                leftArrow.setVisibility(View.VISIBLE);
                btnHome.setVisibility(View.VISIBLE);
                layoutDevices.setVisibility(View.VISIBLE);
            }
            int userId = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
            if (userId != -1) {
                // Only the filtered list is cached, so the next cold start shows the same cards as
                // this refresh.
                SerializFileUtil.serializ(mDeviceList, mContext, com.quadanex.robotsdk.utils.Constants.deviceList + userId);
            }
            deviceAdapter.notifyDataSetChanged();
            refreshDeviceViews(mDeviceList);
        }

    }

    private void handleLoginResponse(int code, String result) {
        try {
            if (code == 0) {
                Gson gson = new Gson();
                LoginRsp loginProBean = gson.fromJson(result, LoginRsp.class);
                if (loginProBean == null) {
                    return;
                }
                // If the login reply has no result or data, an exception is thrown here and caught
                // below.
                int uid = loginProBean.getResult().getId();
                String tokenData = loginProBean.getResult().getData().getAUTH();
                SharedPrefUtil.saveToCache(this, "user_info", "userId", uid);

                if (!TextUtils.isEmpty(tokenData)) {
                    SharedPrefUtil.saveToCache(this, "user_info",
                            "token", tokenData);
                }
                // The stored token is checked rather than tokenData, so a reply without a token
                // still continues when an earlier token is saved.
                if (!TextUtils.isEmpty(SharedPrefUtil.getFromCache(this, "user_info", "token"))) {
                    // Same request sequence that onResume starts.
                    handler.sendEmptyMessage(2);
                    handler.sendEmptyMessage(1);
                    handler.sendEmptyMessage(3);
                    handler.sendEmptyMessageDelayed(5, 10000);
                } else {
                    startLoginActivity();
                }
            } else {
                startLoginActivity();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Message 6 goes to DeviceHandler, whose switch has no case for it.
            handler.sendEmptyMessageDelayed(6, 10 * 1000);
        }
    }

    private void handleShareDevices(int code, String result) {
        if (code == 0) {
            Gson gson = new Gson();
            ShareDevListBean svarsBean = gson.fromJson(result, ShareDevListBean.class);
            // A missing result list ends the handling; nothing is stored and no dialog appears.
            if (svarsBean.getResult() == null)
                return;
            List<ShareDevListBean.ResultBean> reqBeanList = svarsBean.getResult();
            setShareDevicesList(reqBeanList);
            for (ShareDevListBean.ResultBean req : reqBeanList) {
                // Invitations the current user sent are skipped. The first remaining one with
                // status 0 opens the share dialog, and the break keeps it to one dialog per reply.
                if (AppCache.uid == req.getInviterId())
                    continue;
                if (req.getStatus() == 0) {
                    runOnUiThread(this::showShareDialog);
                    break;
                }
            }
        }
    }

    private void openMenu(View view) {
        Intent intent = new Intent(getApplicationContext(), ActivityMenu.class);
        startActivity(intent);
    }

    private void openShareDevices(View view) {
        Intent intent = new Intent(getApplicationContext(), ActShareDevices.class);
        intent.putExtra("DefaultFrag", 1);
        startActivity(intent);
    }

    private void addDevice() {
        // The click is ignored when it follows another click on the same id too quickly.
        if (!ButtonUtil.getInstance().isFastDoubleClick(R.id.device_list_add_button)) {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$添加设备"));
        }
    }


    private static void onHelpClick(View v) {
        ButtonUtil.getInstance().isFastDoubleClick(R.id.device_list_help);
    }

    private void onCardClick(View view) {
        addDevice();
    }

    private void onNoneButtonClick(View view) {
        addDevice();
    }

    private void goDevicesConsole() {
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$进入主界面" + AppCache.deviceInfo));
        // Tells the server which device is now the default before the console opens.
        Robot.getMasterRequest().setDeviceDefault(AppCache.did);
        Log.i("TAG", "goDevicesConsole: " + AppCache.deviceType);
        Intent intent = new Intent(mContext, ActivityHome.class);
        // Each later check replaces the intent chosen by an earlier one, so the last match wins.
        // For example, type 3 gives ActivityHomeTHA with the deviceInfo extra, and an unlisted
        // type keeps plain ActivityHome.
        if (AppCache.deviceType == 3) {
            intent = new Intent(mContext, ActivityHomeTHA.class);
            intent.putExtra("deviceInfo", AppCache.deviceInfo);
        }
        if (AppCache.deviceType == 12) {
            intent = new Intent(mContext, ActivityMainHomeControl.class);
            intent.putExtra("deviceInfo", AppCache.deviceInfo);
        }
        if (AppCache.deviceType == 11) {
            intent = new Intent(mContext, ActivityMainHomeControlTHV.class);
            intent.putExtra("deviceInfo", AppCache.deviceInfo);
        }
        if (AppCache.deviceType == 10) {
            intent = new Intent(mContext, ActivityMainHomeControlTHG.class);
            intent.putExtra("deviceInfo", AppCache.deviceInfo);
        }

        // For these types, the map switch chooses the screen. With it off they open
        // ActivityHomeThreeHVNew, and with it on they keep plain ActivityHome without the
        // deviceInfo extra.
        if ((AppCache.deviceType == 21 || AppCache.deviceType == 24 || AppCache.deviceType == 30 || AppCache.deviceType == 15 || AppCache.deviceType == 40)


                && !switchMap.isChecked()) {
            intent = new Intent(mContext, ActivityHomeThreeHVNew.class);
        }


        // These types open ActivityHome and are always flagged as a first start.
        if (AppCache.deviceType == 13 || AppCache.deviceType == 16 || AppCache.deviceType == 19 || AppCache.deviceType == 17) {
            intent = new Intent(mContext, ActivityHome.class);
            intent.putExtra("FirstStartDevice", true);
        }

        // Switching to a different robot than last time also flags a first start. For example,
        // currentDeviceId -1 and did 57 gives true, and then 57 is remembered.
        if (currentDeviceId != AppCache.did) {
            currentDeviceId = AppCache.did;
            intent.putExtra("FirstStartDevice", true);
        }


        // The first-start bookkeeping above still runs even when a fast double tap blocks the
        // launch.
        if (!ButtonUtil.getInstance().isFastDoubleClick(R.id.device_list_enter_button))
            startActivity(intent);
    }

    private void enterDevice(View v) {
        // Uses the card under the pager, which can differ from the default device picked in
        // refreshDeviceViews.
        setCurrentDeviceJava(mDeviceList.get(currentPage));
        goDevicesConsole();
    }

    private void refreshDeviceViews(List<DeviceInfo> devices) {
        if (devices != null && devices.size() > 0) {
            boolean hasDefaultDev = false;
            // setCurrentDeviceJava is called for each device marked default, in list order.
            for (DeviceInfo dev : mDeviceList) {
                if (dev.isDefault()) {
                    hasDefaultDev = true;
                    setCurrentDeviceJava(dev);
                }
            }
            // When the server marks no device as default, the first card becomes the default
            // locally.
            if (!hasDefaultDev) {
                mDeviceList.get(0).setDefault(true);
                setCurrentDeviceJava(mDeviceList.get(0));
            }
            // Dots are shown only for two or more devices; a single card hides them but keeps
            // their space.
            if (mDeviceList.size() > 1) {
                navigator.setCircleCount(mDeviceList.size());
                navigator.setVisibility(View.VISIBLE);
            } else {
                navigator.setVisibility(View.INVISIBLE);
            }
            indicator.setNavigator(navigator);
            IndicatorBinder.bind(indicator, viewPager);
        }
        // Jumps without animation to the first default device, unless the user has dragged the
        // pager since the last resume.
        for (int i = 0; i < mDeviceList.size(); i++) {
            DeviceInfo bean = mDeviceList.get(i);
            if (bean.isDefault() && !userScrolled) {
                viewPager.setCurrentItem(i, false);
                break;
            }
        }
    }

    private void deleteCurrentDevice(View v) {
        // Queues the robot id as a command parameter before the delete request; the reply comes
        // back as command 230.
        DeviceCommandDispatcher.getInstance().resetParams().add(mDeviceList.get(currentPage).getRobotId() + "");
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().deleteDevice(mDeviceList.get(currentPage).getRobotId());
    }

    @Override
    public void onDeleteItem(int position) {
        // Deletes are only offered for the card being shown; calls for other positions are
        // ignored.
        if (position == currentPage) {
            handler.sendEmptyMessage(4);
        }
    }

    protected void showUpgradeDialog(boolean isForce, String downLoadUrl, int size) {
        // The dialog is built only on the first call. Later calls show the same dialog, so the
        // url, size and force flag captured the first time are the ones used.
        if (upgradeDialog == null) {
            (upgradeDialog = new RobotDialogBuilder(this)
                    .create()).setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.setting_has_new_version))
                    .setCancelable(!isForce);
            upgradeDialog.setPositiveButton(getString(R.string.ok), v -> downloadUpgrade(downLoadUrl, size, v));
            if (!isForce) {
                upgradeDialog.setNegativeButton(getString(R.string.cancel), this::cancelUpgrade);
            }
        }
        if (!upgradeDialog.isShowing()) {
            upgradeDialog.show();
        }

    }

    private void cancelUpgrade(View v) {
        upgradeDialog.dismiss();
    }

    private void downloadUpgrade(String downLoadUrl, int size, View v) {
        // An empty url makes the OK button do nothing.
        if (TextUtils.isEmpty(downLoadUrl)) {
            return;
        }
        DownloadUtils downloadUtils = new DownloadUtils();
        downloadUtils.downloadApk(this, downLoadUrl, size);
    }


    private void onLeftArrowClick(View v) {
        addDevice();
    }

    /**
     * Static so it can be passed as a method reference. It marks exactly the devices whose robot
     * id equals AppCache.did as default and clears the flag on all others.
     */
    private static void updateDefaultDevice() {
        for (int i = 0; i < mDeviceList.size(); i++) {
            DeviceInfo dev = mDeviceList.get(i);
            if (AppCache.did == dev.getRobotId())
                dev.setDefault(true);
            else
                dev.setDefault(false);
        }
    }

    private void checkUpgrade() {
        OkHttpClient client = new OkHttpClient.Builder().build();
        BaseUrlReq request = new BaseUrlReq(getApplicationContext());
        request.setRobotType("sweeper");
        // The media type has to match the JSON body sent.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");//mdiatype 这个需要和提交数据格式一致
        Request writer = new Request.Builder()
                .url(SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava") + UrlInfo.SERVICE_UPGRADE)
                .post(RequestBody.create(mediaType, request.toString()))
                .build();
        // OkHttp runs these callbacks off the main thread, so any UI work below is posted back
        // with runOnUiThread. A failure is ignored.
        client.newCall(writer).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String json = response.body().string();
                    BaseUrlRsp result = new Gson().fromJson(json, BaseUrlRsp.class);
                    if (result == null || result.getResult() == null) {
                        return;
                    }
                    BaseUrlRsp.ResultBean rsp = result.getResult();
                    if (rsp != null) {
                        List<String> urlList = rsp.getTargetUrls();
                        for (String url : urlList) {
                            if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
                                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "javaServerUrl", url);
                            }
                        }
                        List<BaseUrlRsp.ResultBean.PackageInfoBean> infoBeanList = rsp.getPackageList();
                        if (infoBeanList != null && infoBeanList.size() > 0) {
                            // Only the first package entry is checked; the prompt appears when its
                            // version number is greater than 10327.
                            BaseUrlRsp.ResultBean.PackageInfoBean infoBean = infoBeanList.get(0);
                            if (infoBean.getVersion() > 10327) {
                                runOnUiThread(() -> {
                                    showUpgradeDialog(infoBean.isForce(), infoBean.getDownloadUrl(), infoBean.getSize());
                                });
                            }

                        }

                    }
                }
            }
        });
    }

    /**
     * The OK button deletes whatever card is current at the moment it is pressed.
     */
    private void showDeleteDialog() {
        new RobotDialogBuilder(this)
                .create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_delete_tip))
                .setPositiveButton(getString(R.string.ok), this::deleteCurrentDevice)
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void requestDeviceList() {
        Robot.getMasterRequest().getDevideList();
    }


    private void showShareDialog() {
        new RobotThreeDialogBuilder(this)
                .create().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_share_devices_msg_todo))
                .setPositiveButton(getString(R.string.ok), this::openShareDevices)
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * The reply's result must be a JSON boolean; only true updates the local default flags to
     * match AppCache.did.
     */
    private void handleDefaultSetResult(int code, String result) {
        if (code != 0)
            return;
        try {

            JSONObject jsonObject = new JSONObject(result);
            boolean data = (boolean) jsonObject.get("result");
            if (!data) {
                return;
            }
            runOnUiThread(ActHomeDevices::updateDefaultDevice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity weakly so delayed messages do not keep a finished activity alive; each
     * message returns early once the activity is gone.
     */
    private static class DeviceHandler extends Handler {
        private final WeakReference<ActHomeDevices> activityReference;

        DeviceHandler(ActHomeDevices activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityReference.get() == null)
                return;
            switch (msg.what) {
                case 1:
                    activityReference.get().checkUpgrade();
                    break;
                case 2:
                    activityReference.get().initData();
                    break;
                case 3:
                    Robot.getMasterRequest().getShareDevice();
                    break;
                // Message 5 requests the list and posts itself again after 10 s, which forms the
                // poll that onPause stops.
                case 5:
                    activityReference.get().requestDeviceList();
                    activityReference.get().handler.sendEmptyMessageDelayed(5, 10 * 1000);
                    break;
                // Sent by onDeleteItem when the current card asks to be deleted.
                case 4:
                    activityReference.get().showDeleteDialog();
                    break;
                default:
                    break;
            }
        }
    }

}
