/*
 * Shows the signed-in user's robots as pages in a ViewPager, or an empty-state layout with add and
 * help actions when there are none. Each resume first fills the inherited mDeviceList from a
 * per-user serialized cache, and handler message 2 then requests the list from the server and runs
 * an upgrade check over OkHttp. Server replies come back through onResponse keyed by request code
 * (200 list, 230 delete, 207 set default, 315 shares); the list reply is filtered, saved to the
 * cache and rebound to the pager. Swiping a page makes that device current, and the enter button
 * picks a home screen from AppCache.deviceType. mDeviceList is the same list object the adapter
 * reads, and AppCache.did is compared against device ids throughout.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.quadanex.cleanrobot.main.activity.ActDevicesAdd;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityHome;
import com.quadanex.cleanrobot.ui.home.ActivityHomeTHA;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew;
import com.quadanex.cleanrobot.ui.user.ActivityMenu;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.DownloadUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.UrlInfo;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SerializFileUtil;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import app.dialog.RobotDialogBuilder;
import app.dialog.RobotThreeDialogBuilder;

import com.quadanex.robotsdk.utils.ButtonUtil;

import command.DeviceCommandDispatcher;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.adapter.DevicePagerAdapter;

/**
 * Device list screen; views are bound in initViews and wired in setListeners, and every list
 * change goes through bindDeviceList or refreshEmptyState.
 */
public class ActivityDeviceList extends BaseActivity {
    // 无设备布局
    private RelativeLayout noDeviceLayout;
    // 配图布局
    private View imageLayout;
    // 有设备布局
    private RelativeLayout deviceListLayout;
    // 设备标示布局（点）
    private LinearLayout pointLayout;
    // 标题
    private TextView deviceNameText;
    // 用户头像
    private ImageView userIcon;
    // 添加设备
    private ImageView addIcon;
    // 帮助
    private ImageView helpIcon;
    // 添加设备
    private Button addButton;
    // 进入设备主界面
    private Button enterButton;
    // 设备适配器
    private DevicePagerAdapter deviceAdapter;
    // 设备列表
    private ViewPager viewPager;
    // 刷新设备列表
    private TextView refreshText;
    /**
     * Built only once by showAppUpdateDialog, so the force flag, download URL and size passed on
     * the first call are the ones every later showing uses.
     */
    private RobotDialogBuilder updateDialog;

    // 上一次设备ID
    private int lastDeviceId = -1;
    /**
     * Message 2 reloads the list and checks for upgrades, message 1 shows an update dialog (arg1
     * of 1 means forced), and message 3 dismisses the loading dialog as a 10-second timeout.
     */
    private final WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by onCreate and onResume, and again 10 seconds after a failed list reply,
                // so a failed reply retries on its own.
                case 2: {
                    initData();
                }
                break;
                case 1:
                    // Only an arg1 of exactly 1 picks the dialog without a cancel button; any
                    // other value gives the optional one.
                    int flag = msg.arg1;
                    if (flag == 1) {
                        showForceUpdateDialog();
                    } else {
                        showUpdateDialog();
                    }
                    break;
                case 3:
                    // Queued with a 10-second delay by loadDeviceCache, and removed early by
                    // parseDeviceList when an empty list arrives first.
                    dismissLoadingDialog();
                    break;
            }
            return false;
        }
    });

    /**
     * Serial number and robot id of a newly added device, taken from the launching intent in
     * onResume; bindDeviceList announces the device only when both match a listed entry, and
     * deviceSn is cleared when that announcement is dismissed.
     */
    private String deviceSn;
    private int robotId;
    /**
     * Set true after the server returned a list with no usable devices; while true, an empty cache
     * on resume shows a loading dialog instead of leaving the screen idle.
     */
    private boolean noDevicesLoaded;
    /**
     * Created once in onResume the first time the intent carries a new robot id, then reused for
     * every announcement until onDestroy dismisses it.
     */
    private RobotDialogBuilder newDeviceDialog;


    /**
     * The list request is asynchronous and its reply arrives as response 200; the upgrade check
     * runs in parallel on OkHttp's own thread.
     */
    private void initData() {
        requestDeviceList(mContext);
        checkAppUpgrade();
    }

    /**
     * 删除设备弹框
     */
    private void showDeleteDialog() {
        RobotDialogBuilder builder = new RobotDialogBuilder(this);
        builder.create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_delete_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceCommandDispatcher.getInstance().resetParams().add("" + AppCache.did);
                        showTimeOutLoadingDialog();
                        Robot.getMasterRequest().deleteDevice(AppCache.did);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Optional update prompt; cancel only closes the dialog.
     */
    private void showUpdateDialog() {
        RobotDialogBuilder updateDialog = new RobotDialogBuilder(this);
        updateDialog.create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_has_new_version))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startUpdateAppActivity();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Forced update prompt: it cannot be cancelled and has no cancel button, so OK, which starts
     * the update screen, is the only way out.
     */
    private void showForceUpdateDialog() {
        RobotDialogBuilder updateDialog = new RobotDialogBuilder(this);
        updateDialog.create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_has_new_version))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startUpdateAppActivity();
                    }
                }, false).show();
    }

    /**
     * 解析删除响应
     *
     * @param code code
     */
    private void handleDeleteResult(int code) {
        // A code of 0 means the server removed the device, so the list is fetched again and the
        // pages are rebuilt; any other code keeps the current list and only shows a toast.
        if (code == 0) {
            requestDeviceList(this);
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.delete_failed));
        }
    }

    /**
     * Switches between the pager layout and the empty layout by list size; with devices it also
     * rebuilds the dots and redraws the pages, and with none it swaps the title to the add-device
     * text and shows help instead of the add icon.
     */
    private void refreshEmptyState() {
        if (mDeviceList.size() > 0) {
            deviceNameText.setText(getString(R.string.device_list));
            noDeviceLayout.setVisibility(View.GONE);
            helpIcon.setVisibility(View.GONE);
            deviceListLayout.setVisibility(View.VISIBLE);
            addIcon.setVisibility(View.VISIBLE);
            updatePointLayout();
            deviceAdapter.notifyDataSetChanged();
        } else {
            deviceNameText.setText(getString(R.string.device_add));
            noDeviceLayout.setVisibility(View.VISIBLE);
            helpIcon.setVisibility(View.VISIBLE);
            deviceListLayout.setVisibility(View.GONE);
            addIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void getDeviceListJava() {
        Robot.getMasterRequest().getDevideList();
    }

    @Override
    public void getDeviceListResponseJava(int code, String response) {
        // The reply may come in off the main thread, while parsing rewrites mDeviceList and
        // touches views, so the work is posted to the UI thread.
        runOnUiThread(() -> parseDeviceList(code, response));
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_device_list);
        noDeviceLayout = findViewById(R.id.device_list_none_layout);
        imageLayout = findViewById(R.id.device_list_image_layout);
        deviceListLayout = findViewById(R.id.device_list_layout);
        pointLayout = findViewById(R.id.device_list_point_layout);
        deviceNameText = findViewById(R.id.device_list_name);
        userIcon = findViewById(R.id.device_list_user);
        addIcon = findViewById(R.id.device_list_add);
        helpIcon = findViewById(R.id.device_list_help);
        addButton = findViewById(R.id.device_list_add_button);
        enterButton = findViewById(R.id.device_list_enter_button);
        viewPager = findViewById(R.id.device_list_view_pager);
        refreshText = findViewById(R.id.device_list_refresh_text);
        // The adapter gets the same list instance, so clearing or refilling mDeviceList shows up
        // after notifyDataSetChanged without handing over a new list.
        deviceAdapter = new DevicePagerAdapter(ActivityDeviceList.this, mDeviceList);
        deviceAdapter.setDeleteListener(new DevicePagerAdapter.OnDeviceDeleteListener() {
            @Override
            public void onDeleteRequested() {
                showDeleteDialog();
            }
        });
        // Keeps up to three pages on each side of the current one built, so nearby cards are not
        // recreated while swiping.
        viewPager.setOffscreenPageLimit(3);
        // A negative page margin pulls neighbouring pages closer so they overlap the current one.
        viewPager.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.device_page_margin));
        //刷新设备下划线
        refreshText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        refreshText.getPaint().setAntiAlias(true);
        // The list is usually still empty at this point, so the empty layout shows until the cache
        // or the server fills it.
        refreshEmptyState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked: any RESULT_OK recreates the screen and reloads
        // everything, and result code 1 signs the user out.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("ActivityDeviceList", "onActivityResult -> requestCode : " + requestCode + ", resultCode : " + resultCode);
        if (resultCode == RESULT_OK) {
            recreate();
        } else if (resultCode == 1) {
            startLoginActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the launcher's home screen rather than calling super, so back does not finish
        // this activity; a failure to launch is only logged.
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("ActivityDeviceList", "startActivity CATEGORY_HOME", e);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id; the user icon opens the menu with request code 1, whose result
        // is handled in onActivityResult.
        final int id = v.getId();
        if (R.id.device_list_user == id) {
            startActivityForResult(new Intent(mContext, ActivityMenu.class), 1);
        } else if (R.id.device_list_add == id || R.id.device_list_add_button == id || R.id.device_list_image_layout == id) {
            // The add icon, the add button and the picture layout all debounce under the add
            // button's id, so a tap on any one of them counts as a double click for the others.
            if (!ButtonUtil.getInstance().isFastDoubleClick(R.id.device_list_add_button)) {
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$添加设备"));
            }
        } else if (R.id.device_list_help == id) {
            // 帮助
            ButtonUtil.getInstance().isFastDoubleClick(R.id.device_list_help).booleanValue();
        } else if (R.id.device_list_enter_button == id) {
            // Entering a device goes through enterHome, which debounces the actual screen start
            // itself.
            enterHome();
        } else if (R.id.device_list_refresh_text == id) {
            //点击刷新按钮
            getDeviceListJava();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reads the stored user id into AppCache.uid, using -1 when none is saved; parseShareList
        // compares it with each share's inviter id.
        LogUtils.i("info", "143523452345");
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$设备列表"));
        AppCache.uid = SharedPrefUtil.getFromCache(this, "user_info", "userId", -1);
        // onResume runs before this queued message is handled, so its hasMessages check normally
        // finds it and no second request is sent.
        handler.sendEmptyMessage(2);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending reload so it cannot run after destroy, and closes the new-device dialog
        // while its window is still attached.
        super.onDestroy();
        handler.removeMessages(2);
        if (newDeviceDialog != null && newDeviceDialog.isShowing()) {
            newDeviceDialog.dismiss();
        }
    }

    @Override
    public void onPushMessage(String title, String content) {
        super.onPushMessage(title, content);
    }

    @Override
    public void onResponse(int what, int code, String response) {
        super.onResponse(what, code, response);
        switch (what) {
            case 200:
                getDeviceListResponseJava(code, response);
                break;
            case 230: //删除设备
                dismissLoadingDialog();
                runOnUiThread(() -> handleDeleteResult(code));
                break;
            case 207:  //设置默认设备
                setDeviceDefaultResponseJava(code, response);
                break;
            case 315:
                //获取分享设备
                parseShareList(code, response);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Loads the cache first so pages appear before the server replies. The intent's robot id
        // is compared with the last one seen (0 when the extra is absent), so a new id such as 57
        // is stored once along with its serial number, and later resumes with the same intent skip
        // this block.
        super.onResume();
        loadDeviceCache();
        if (getIntent() != null) {
            int id = getIntent().getIntExtra("robotID", 0);
            if (robotId != id) {
                robotId = id;
                deviceSn = getIntent().getStringExtra("deviceSN");
                if (newDeviceDialog == null) {
                    newDeviceDialog = new RobotDialogBuilder(this).create();
                    // The OK button does nothing of its own; dismissal runs the listener below,
                    // which clears deviceSn so the same device is not announced again.
                    newDeviceDialog.setPositiveButton(getString(R.string.ok), ActivityDeviceList::ignoreClick);
                    newDeviceDialog.setDialogListener(new RobotDialogBuilder.RobotDialogListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void dismiss() {
                            deviceSn = null;
                        }
                    });
                }

            }
        }
        // Cleared every time the list is shown.
        AppCache.isConnected = false;
        // A stored is_force value of 1 shows the forced update prompt on every resume until that
        // value changes.
        int isForceNumber = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "is_force", 0);
        if (isForceNumber == 1) {
            showForceUpdateDialog();
        }
        // Skips queuing a reload when one is already waiting, such as the one posted in onCreate
        // or the 10-second retry.
        if (!handler.hasMessages(2)) {
            handler.sendEmptyMessage(2);
        }
        // The share request goes out on a new thread, and its reply arrives as response 315.
        requestShareDevicesInBackground();
    }

    @Override
    public void setDeviceDefaultResponseJava(int code, String response) {
        Log.i("ActivityDeviceList", "setDeviceDefaultResponseJava: code :" + code + " , " + response);
        try {
            if (code == 0) {
                JSONObject rspBase = new JSONObject(response);
                boolean ret = (Boolean) rspBase.get("result");
                if (!ret) {
                    return;
                }
                refreshDeviceList();
            }
            dismissLoadingDialog();
        } catch (Exception re) {
            Log.e("ActivityDeviceList", "setDeviceDefaultResponseJava:--->>. " + re);
        }
    }

    @Override
    protected void setListeners() {
        userIcon.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        addButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
        // Selecting a page makes that device current and redraws the dots; the bounds check skips
        // positions beyond the list, for example while the list is being replaced.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position < mDeviceList.size()) {
                    setCurrentDeviceJava(mDeviceList.get(position));
                    refreshEmptyState();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Each scroll state change is passed to the adapter and every page is redrawn.
                deviceAdapter.setState(state);
                deviceAdapter.notifyDataSetChanged();
            }
        });

        // Returning true from startAddDeviceActivity consumes the long press, so the normal click
        // handler does not run as well.
        addIcon.setOnLongClickListener(v -> startAddDeviceActivity(v));
    }

    @Override
    public void startLoginActivity() {
        //清除用户信息
        SharedPreferenceUtil.saveToCache(mContext, "user_info", "user", "");
        NativeCaller.SetUserInfo(0, "");
        Intent intent = new Intent(mContext, LoginAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Adds one dot per device, but only when there are at least two. The dot whose device id
     * equals AppCache.did gets the selected drawable: with three devices and the second one
     * current, the dots are unselected, selected, unselected.
     */
    public void updatePointLayout() {
        pointLayout.removeAllViews();
        int size = mDeviceList.size();
        if (size < 2) {
            return;
        }
        for (int i = 0; i < size; i++) {
            ImageView img = new ImageView(this);
            int pointSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int margin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams pointParams;
            if (AppCache.did == mDeviceList.get(i).getRobotId()) {
                img.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                img.setBackgroundResource(R.drawable.shape_tip_selected);
                pointParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
            } else {
                img.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                img.setBackgroundResource(R.drawable.shape_tip_no_selected);
                pointParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
            }
            pointParams.leftMargin = margin;
            pointParams.rightMargin = margin;
            pointLayout.addView(img,pointParams);
        }
    }


    private void showNewDeviceDialog(String deviceType) {
        // Does nothing until onResume has created the dialog, or when no type was found.
        if (TextUtils.isEmpty(deviceType) || newDeviceDialog == null) {
            return;
        }
        // The type string "CRL20S" is shown to the user as "CRL200S".
        if ("CRL20S".equals(deviceType)) {
            deviceType = "CRL200S";
        }
        // Shows the announcement only if it is not already on screen, so repeated binds do not
        // stack dialogs.
        if (!newDeviceDialog.isShowing()) {
            newDeviceDialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.device_new_add, deviceType)).setCancelable(true).show();
        }
    }

    private boolean startAddDeviceActivity(View v) {
        startActivity(new Intent(getApplicationContext(), ActDevicesAdd.class));
        return true;
    }


    /**
     * Tells the server that AppCache.did is the default device, then picks the home screen by
     * deviceType. The checks run in order and later matches replace the intent: types 3, 10, 11
     * and 12 get their own screens with the deviceInfo extra, 21 and 30 go to the three-HV screen
     * without it, and 13, 16, 17 and 19 get a new plain ActivityHome intent.
     */
    private void enterHome() {
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$进入主界面" + AppCache.deviceInfo));
        Robot.getMasterRequest().setDeviceDefault(AppCache.did);
        Intent intent = new Intent(mContext, ActivityHome.class);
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
        if(AppCache.deviceType == 21 || AppCache.deviceType == 30){
            intent = new Intent(mContext, ActivityHomeThreeHVNew.class);
        }
        if (AppCache.deviceType == 13 || AppCache.deviceType == 17 || AppCache.deviceType == 16 || AppCache.deviceType == 19) {
            intent.putExtra("FirstStartDevice", true);
            intent = new Intent(mContext, ActivityHome.class);
        }
        // Marks the first entry into a device: entering device 5 sets the flag, entering 5 again
        // does not, and switching to 8 sets it again. The server call and this update happen even
        // when the start below is dropped as a double click.
        if (lastDeviceId != AppCache.did) {
            lastDeviceId = AppCache.did;
            intent.putExtra("FirstStartDevice", true);
        }
        if (!ButtonUtil.getInstance().isFastDoubleClick(R.id.device_list_enter_button)) {
            startActivity(intent);
        }

    }

    private void showShareDialog() {
        // Uses the three-button builder with only OK and cancel set; OK opens the share screen on
        // tab 1.
        RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(ActivityDeviceList.this);
        dialog.create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_share_devices_msg_todo))
                .setPositiveButton(getString(R.string.ok), view -> openShareDevices(view))
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Static and free of view access, so requestShareDevicesInBackground can call it from its own
     * thread.
     */
    private static void requestShareDevices() {
        Robot.getMasterRequest().getShareDevice();
    }

    /**
     * 将主界面的默认设备的标志位和列表的标志位不一致， 更新默认标志
     */
    private void updateDefaultDevice() {
        // Marks only the device whose id equals AppCache.did as default and clears every other
        // flag; if no id matches, no device is left marked.
        for (int i = 0; i < mDeviceList.size(); i++) {
            DeviceInfo deviceInfo = mDeviceList.get(i);
            if (AppCache.did == deviceInfo.getRobotId()) {
                deviceInfo.setDefault(true);
            } else {
                deviceInfo.setDefault(false);

            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * The cache file is keyed by Constants.deviceList plus the user id, so each account has its
     * own list; with no stored user (-1) nothing is read.
     */
    private void loadDeviceCache() {
        List<DeviceInfo> mDeviceLists = null;
        int uid = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
        if (uid != -1) {
            mDeviceLists = SerializFileUtil.derializs(mContext, Constants.deviceList + uid);
        }
        LogUtils.i("info", "cache -> mDeviceLists:" + mDeviceList.size() + ",robotID="+robotId+",sn="+deviceSn);
        // A non-empty cache replaces the list and binds it; an empty one after the server reported
        // no devices shows a loading dialog that message 3 closes after 10 seconds at most.
        if (mDeviceLists != null && mDeviceLists.size() > 0) {
            mDeviceList.clear();
            mDeviceList.addAll(mDeviceLists);
            deviceAdapter.notifyDataSetChanged();
            bindDeviceList(mDeviceLists);
        } else if(noDevicesLoaded){
            handler.sendEmptyMessageDelayed(3, 10000);
            showLoadingDialog();
        }
    }

    private void requestShareDevicesInBackground() {
        new Thread(() -> requestShareDevices()).start();
    }

    /**
     * Posts a BaseUrlReq as JSON, with robot type "sweeper", to the stored server URL plus the
     * upgrade path; the callbacks run on OkHttp's thread, so only the dialog is posted to the UI
     * thread.
     */
    private void checkAppUpgrade() {
        OkHttpClient client = new OkHttpClient.Builder().build();
        BaseUrlReq baseUrlReq = new BaseUrlReq(getApplicationContext());
        baseUrlReq.setRobotType("sweeper");
        MediaType JSONType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava") + UrlInfo.SERVICE_UPGRADE)
                .post(RequestBody.create(JSONType, baseUrlReq.toString()))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("ActivityDeviceList", "onFailure:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // The body can be read only once, so it is kept in content for both logging
                    // and parsing.
                    String content = response.body().string();
                    LogUtils.i("ActivityDeviceList", "onResponse:" + content);
                    Gson gson = new Gson();
                    BaseUrlRsp baseUrlRsp = gson.fromJson(content, BaseUrlRsp.class);

                    if (baseUrlRsp != null && baseUrlRsp.getResult() != null) {
                        BaseUrlRsp.ResultBean result = baseUrlRsp.getResult();
                        if (result != null) {
                            //获取到java 服务器 url
                            List<String> targetUrls = result.getTargetUrls();
                            // Empty entries and ws or wss addresses are skipped; each http or
                            // https entry overwrites the same key, so the last one wins. For
                            // example, a ws address followed by two http addresses stores the
                            // second http address.
                            for (String data : targetUrls) {
                                if (TextUtils.isEmpty(data)) {
                                    continue;
                                }
                                // websocket 地址不保存
                                if (data.toLowerCase().startsWith("ws://") || data.toLowerCase().startsWith("wss://")) {
                                    continue;
                                }
                                if (data.toLowerCase().startsWith("http://") || data.toLowerCase().startsWith("https://")) {
                                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "javaServerUrl", data);
                                }
                            }
                            // Only the first package entry is checked, and a dialog appears only
                            // when its version is greater than the fixed value 10327.
                            List<BaseUrlRsp.ResultBean.PackageInfoBean> packageInfoList = result.getPackageList();
                            if (packageInfoList != null && packageInfoList.size() > 0) {
                                int versionCode = 10327;
                                BaseUrlRsp.ResultBean.PackageInfoBean packageInfo = packageInfoList.get(0);
                                if (packageInfo.getVersion() > versionCode) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showAppUpdateDialog(packageInfo.isForce(), packageInfo.getDownloadUrl(), packageInfo.getSize());
                                        }
                                    });
                                }

                            }

                        }
                    }
                }

            }
        });
    }

    /**
     * Forced mode makes the dialog uncancellable and leaves out the cancel button. OK starts the
     * APK download with the given size; an empty URL makes OK do nothing, so the dialog stays up.
     */
    protected void showAppUpdateDialog(boolean isForce, String downloadUrl, int size) {
        if (updateDialog == null) {
            updateDialog = new RobotDialogBuilder(this)
                    .create();
            updateDialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_has_new_version))
                    .setCancelable(!isForce);
            updateDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(downloadUrl)) {
                        return;
                    }
                    DownloadUtils downloadUtils = new DownloadUtils();
                    downloadUtils.downloadApk(ActivityDeviceList.this, downloadUrl, size);
                }
            });
            if (!isForce) {
                updateDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDialog.dismiss();
                    }
                });
            }
        }

        // Shows the dialog only when it is not already visible, so repeated upgrade checks leave a
        // single dialog.
        if (!updateDialog.isShowing()) {
            updateDialog.show();

        }
    }


    /**
     * Called from the set-default reply, which may run off the main thread, so the flag update and
     * redraw are posted to the UI thread.
     */
    private void refreshDeviceList() {
        runOnUiThread(() -> updateDefaultDevice());
    }


    private void parseDeviceList(int code, String response) {
        // A device is kept only if its robot id is positive, it has at least one version entry
        // whose first control version is not an old OTA version, and its mode type is supported.
        // parseVersion runs first because the filter reads the parsed versions.
        if (code == 0) {
            Gson gson = new Gson();
            DeviceInfoList resultJson = gson.fromJson(response, DeviceInfoList.class);
            List<DeviceInfo> deviceInfoArrayList = resultJson.getResult();
            mDeviceList.clear();
            for (DeviceInfo realDeviceInfo : deviceInfoArrayList) {
                if (realDeviceInfo.getRobotId() > 0) {
                    realDeviceInfo.parseVersion();
                    realDeviceInfo.parseDeviceStatus();
                    if (realDeviceInfo.getVersionsInfo() != null && realDeviceInfo.getVersionsInfo().size() > 0
                            && !VersionUtil.isOldOTAVersion(realDeviceInfo.getVersionsInfo().get(0).getCtrlVersion())
                            && VersionUtil.containSupportVersion(realDeviceInfo.getModeType())) {
                        mDeviceList.add(realDeviceInfo);
                    }
                }
            }
            int uid = SharedPreferenceUtil.getFromCache(mContext, "user_info", "userId", -1);
            if (uid != -1) {
                // The filtered list, even when empty, overwrites this user's cache, so the next
                // resume shows exactly what the server last returned.
                SerializFileUtil.serializ(mDeviceList, mContext, Constants.deviceList + uid);
            }
            // With no usable devices the empty layout is shown, and a pending timeout from
            // loadDeviceCache is cancelled along with its loading dialog.
            if (mDeviceList == null || mDeviceList.size() == 0) {
                deviceAdapter.notifyDataSetChanged();
                refreshEmptyState();
                noDevicesLoaded = true;
                if(handler.hasMessages(3)) {
                    dismissLoadingDialog();
                    handler.removeMessages(3);
                }
                return;
            }
            noDevicesLoaded = false;
            bindDeviceList(mDeviceList);
            dismissLoadingDialog();
        } else if (!handler.hasMessages(2)) {
            handler.sendEmptyMessageDelayed(2, 10000);
        }
    }

    private void parseShareList(int code, String response) {
        // Stores every share entry, then shows the share prompt at most once per reply, for the
        // first entry that someone else sent to this user and that still has status 0.
        if (code == 0) {
            Gson gson = new Gson();
            ShareDevListBean listBean = gson.fromJson(response, ShareDevListBean.class);
            if (listBean.getResult() != null) {
                List<ShareDevListBean.ResultBean> devListBeans = listBean.getResult();
                setShareDevicesList(devListBeans);
                //在设备列表进行提示
                for (ShareDevListBean.ResultBean result : devListBeans) {
                    if (AppCache.uid != result.getInviterId() && result.getStatus() == 0) {
                        runOnUiThread(() -> showShareDialog());
                        return;
                    }

                }
            }
        }
    }

    private void openShareDevices(View v) {
        Intent intent = new Intent(getApplicationContext(), ActShareDevices.class);
        intent.putExtra("DefaultFrag", 1);
        startActivity(intent);
    }

    /**
     * Logs the request and delegates to getDeviceListJava.
     */
    private void requestDeviceList(Context ctx) {
        LogUtils.i("ActivityDeviceList", "getDeviceList");
        getDeviceListJava();
    }

    private void setDeviceImage(DeviceInfo deviceInfo) {
        // The listed types keep whatever image they already have, types 4 and 9 get the 200s
        // picture, and every other type gets the default picture.
        switch (deviceInfo.getDeviceType()) {
            // 这些类型不设置图片
            case 3:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
            case 19:
            case 20:
            case 21:
            case 23:
            case 24:
            case 30:
                break;
            case 4:
            case 9:
                deviceInfo.setImageRes(R.drawable.device_200s);
                break;
            default:
                deviceInfo.setImageRes(R.drawable.device_list_default);
                break;
        }
    }

    /**
     * The devices argument only gates the first block; the loop works on mDeviceList, which
     * loadDeviceCache and parseDeviceList have already refilled with the same entries.
     */
    private void bindDeviceList(List<DeviceInfo> devices) {
        String deviceType = null;
        if (devices != null && devices.size() > 0) {
            boolean hasDefault = false;
            for (DeviceInfo deviceInfo : mDeviceList) {
                // The new device is matched by serial number, ignoring case, together with the
                // robot id, so a serial number on its own never triggers the announcement.
                if (!TextUtils.isEmpty(deviceSn) && robotId > 0 && deviceInfo.getSn().equalsIgnoreCase(deviceSn) && robotId==deviceInfo.getRobotId()) {
                    deviceType = deviceInfo.getDeviceTypeStr();
                }
                setDeviceImage(deviceInfo);
                if (deviceInfo.isDefault()) {
                    setCurrentDeviceJava(deviceInfo);
                    hasDefault = true;
                }
            }
            // When no device is marked default, the first one becomes default and current: with A
            // and B both unmarked, A is chosen and the pager opens on page 0.
            if (!hasDefault) {
                DeviceInfo defaultDeviceInfo = mDeviceList.get(0);
                defaultDeviceInfo.setDefault(true);
                setCurrentDeviceJava(defaultDeviceInfo);
            }

        }
        refreshEmptyState();
        // The adapter rebuilds its page views and is set on the pager again, so the pager
        // recreates its pages from the new list instead of reusing old ones.
        deviceAdapter.updateViewList();
        viewPager.setAdapter(deviceAdapter);
        // 找到当前默认的设备，并将viewPager 的currentItem置为默认item
        for (int i = 0; i < mDeviceList.size(); i++) {
            DeviceInfo deviceInfo = mDeviceList.get(i);
            if (deviceInfo.isDefault()){
                // Jumps to the first default device without animation, so the pager does not
                // scroll through the earlier pages.
                viewPager.setCurrentItem(i, false);
                break;
            }
        }
        if (!TextUtils.isEmpty(deviceType)) {
            showNewDeviceDialog(deviceType);
        }
    }

    /**
     * Passed as the OK action of the new-device dialog, so the button performs no work of its own.
     */
    private static void ignoreClick(View v){

    }

}
