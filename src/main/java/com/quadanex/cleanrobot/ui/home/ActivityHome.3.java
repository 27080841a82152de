package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.glview.GlobalView;

import app.adapter.CleanModeAdapter2;
import app.adapter.CleanPlanAdapter;
import app.mapapi.RobotMapApi;
import command.DeviceCommandDispatcher;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.AiObjectListener {

    private final WeakHandler mHandler;

    private RobotMapApi mRobotMapApi;

    private boolean isFirstLoadMap;
    private List<ModeInfo> mCleanModeList;
    private CleanPlanAdapter mCleanPlanListAdapter;
    private CleanModeAdapter2 mCleanModeAdapter;
    private Dialog mCleanPlanDialog;

    private FrameLayout mHomeMapLayout;
    private RelativeLayout mHomeWarnLayout;
    private RelativeLayout mErrorLayout;
    private LinearLayout mEditLayout;
    private TextView mHomeWarnText;
    private ImageView mNewVersionImage;
    private TextView mMapText;
    private TextView mAllCleanPlanText;

    private int mQuietStartTime;
    private int mQuietEndTime;
    private String mQuietTime;
    private boolean mVoiceEnabled;

    private boolean mTwiceCleanMode;
    private String mLogText;

    private boolean mFirstStartDevice;
    private int mDeviceDid;
    private int mAreaCleanFlag;

    private void initData() {
        mHandler.sendEmptyMessage(5);
        mHandler.sendEmptyMessageDelayed(15, 60 * 1000);
        isFirstLoadMap = true;
        registerNetworkReceiver();
        mRobotMapApi.reserveHookAlt();
        // New entries go in front, so the log reads newest first.
        mLogText = "请求控制权:" + AppCache.did + "\n" + mLogText;
        Robot.getMasterRequest().setOnConnListener(this);
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        // The map and the mode flag are reset only when the selected device differs from the one
        // last shown here. The memory maps below are cleared and requested on every init.
        if (mDeviceDid != AppCache.did) {
            mDeviceDid = AppCache.did;
            LogUtils.i("Robot/ActHome", "reselected DeviceId : " + mDeviceDid);
            mRobotMapApi.resetMap();
            setCleanModeFlag(11);
        }
        mRobotMapApi.clearMemoryMaps();
        Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
        int quietEnable = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        mQuietStartTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 22 * 60);
        mQuietEndTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", 7 * 60);
        int voiceMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 1);
        int ecoMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "ecoMode", 2);
        int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        String otaPackageVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "otaPackageVersion");
        String ctrlVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "systemVersion");
        mVoiceEnabled = voiceMode == 1;
        // Null and empty values become "" so the length and substring calls below never see null.
        if (otaPackageVersion == null || otaPackageVersion.isEmpty()) {
            otaPackageVersion = "";
        }
        if (ctrlVersion == null || ctrlVersion.isEmpty()) {
            ctrlVersion = "";
        }
        int length;
        String substring;
        if ((length = otaPackageVersion.length()) <= 1 || ctrlVersion.length() < length) {
            substring = "";
        } else {
            substring = ctrlVersion.substring(0, length);
        }
        // The badge shows only when the cached newVersion flag is 1 and systemVersion does not
        // start with otaPackageVersion. An empty otaPackageVersion always matches "", so the badge
        // stays hidden.
        if (newVersion == 1 && !substring.equals(otaPackageVersion)) {
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);
        }
        // Quiet times are stored as minutes since midnight. 1320 becomes "22", and 1320 % 60 = 0
        // is padded to "00". Hours are not padded, so the defaults give "22:00-7:00".
        mQuietTime = mQuietStartTime / 60 + ":" + String.format("%02d", mQuietStartTime % 60)
                + "-" + mQuietEndTime / 60 + ":" + String.format("%02d", mQuietEndTime % 60);
        // mFirstStartDevice is cleared before the dialog opens, so later inits skip it until the
        // flag is set again.
        if (newVersion == 1 && mFirstStartDevice) {
            if (!substring.equals(otaPackageVersion)) {
                mFirstStartDevice = false;
                showDeviceUpgradeDialog();
            }
        }
    }

    private void initCleanPlanDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView cleanPlanListView = (ListView) view.findViewById(R.id.dialog_clean_list);
        mAllCleanPlanText = (TextView) view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout cleanListLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout ctrlLayout = (LinearLayout) view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) view.findViewById(R.id.home_clean_done_layout);
        int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        cleanListLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
        mCleanPlanListAdapter = new CleanPlanAdapter(this);
        // The list dialog closes before the delete dialog opens. The adapter stays in edit mode.
        mCleanPlanListAdapter.setOnDeleteClickListener(position -> {
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.setEditMode(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
            dismissCleanPlanDialog();
            showDeletePlanDialog(position);
        });
        cleanPlanListView.setAdapter(mCleanPlanListAdapter);
        mAllCleanPlanText.setOnClickListener(v -> {
            if (mCleanPlanListAdapter.isEditMode()) {
                mCleanPlanListAdapter.setEditMode(false);
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                startCleanPlanAllActivity(mMapText.getText().toString(), 2);
                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                // Message 0 is queued 10 000 ms ahead. handleResultJava case 6 removes it.
                mHandler.sendEmptyMessageDelayed(0, 10000);
                int mapId = mRobotMapApi.getCurrentMapId();
                // The "all" entry sends plan id 1, where an item click sends that plan's own id.
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 1, 1);
            }
        });
        editLayout.setOnClickListener(v -> {
            editLayout.setVisibility(View.GONE);
            ctrlLayout.setVisibility(View.VISIBLE);
            mCleanPlanListAdapter.setEditMode(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });
        addLayout.setOnClickListener(v -> {
            // If the key is unset, the default of 1 lets adding go ahead. Only a stored 0 blocks
            // it.
            if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
                return;
            }
            // Adding a plan is allowed only while mAreaCleanFlag is 1.
            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
                return;
            }
            List<CleanPlanInfo.RoomCleanPlan> planList = mCleanPlanListAdapter.getPlanList();
            // At most 5 plans. A null list passes this check.
            if (planList != null && planList.size() >= 5) {
                RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
                return;
            }
            mCleanPlanListAdapter.setEditMode(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            startCleanPlanActivity(mMapText.getText().toString(), null);
            dismissCleanPlanDialog();
        });
        doneLayout.setOnClickListener(v -> {
            mCleanPlanListAdapter.setEditMode(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });
        cleanPlanListView.setOnItemClickListener((parent, itemView, position, id) -> {
            LogUtils.i("Robot/ActHome", "onItemClick : " + position);
            if (mCleanPlanListAdapter.isEditMode()) {
                mCleanPlanListAdapter.setEditMode(false);
                editLayout.setVisibility(View.VISIBLE);
                ctrlLayout.setVisibility(View.GONE);
                // The click position indexes getPlanList directly, so that list must stay in row
                // order with the adapter.
                CleanPlanInfo.RoomCleanPlan plan = mCleanPlanListAdapter.getPlanList().get(position);
                startCleanPlanActivity(mMapText.getText().toString(), plan);
                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 10000);
                int mapId = mRobotMapApi.getCurrentMapId();
                CleanPlanInfo.RoomCleanPlan plan = mCleanPlanListAdapter.getPlanList().get(position);
                Robot.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, plan.getRoomCleanPlanId(), 1);
            }
        });
        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(view);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);
        // Cancelling resets edit mode, so the dialog reopens in view mode.
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setEditMode(false);
            editLayout.setVisibility(View.VISIBLE);
            ctrlLayout.setVisibility(View.GONE);
            dismissCleanPlanDialog();
        });
    }

    private void getMapDelay(int mapId) {
        // These map ids never schedule message 1. Every other id schedules it 15 000 ms later.
        if (mapId != 0 && mapId != 2 && mapId != 4 && mapId != 9 && mapId != 31 && mapId != 37) {
            mHandler.sendEmptyMessageDelayed(1, 15000);
        }
    }

    private void getGlobalMapDataJava(final int mapId) {
        LogUtils.i("Robot/ActHome", "getGlobalMapData: ------->>> " + mapId);
        Robot.getMasterRequest().getGlobalMapData(mapId, AppCache.did);
    }

    private void getUpgradePacketInfoResponseJava(String response) {
        try {
            // A missing key throws, and the exception is only logged. AppCache.ctrlVersion is then
            // set only if every earlier field parsed.
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            int newVersion = jsonObject.get("newVersion").getAsInt();
            int forceUpgrade = jsonObject.get("forceUpgrade").getAsInt();
            String systemVersion = jsonObject.get("systemVersion").getAsString();
            String otaPackageVersion = jsonObject.get("otaPackageVersion").getAsString();
            AppCache.ctrlVersion = jsonObject.get("ctrlVersion").getAsString();
            LogUtils.i("Robot/ActHome", "getUpgradePacketInfoResponseJava: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        } catch (Exception e) {
            Log.e("Robot/ActHome", "getDeviceInfoResponseJava: --  " + e);
        }
    }

    private void getDeviceTimeResponseJava(String response) {
        try {
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            // Replies for any device other than the selected one are ignored.
            if (did != AppCache.did) {
                return;
            }
            int deviceTime = jsonObject.get("deviceTime").getAsInt();
            int deviceTimezone = jsonObject.get("deviceTimezone").getAsInt();
            // getOffset gives milliseconds for the current instant, daylight saving included.
            // Dividing by 1000 gives seconds, e.g. 28800 for UTC+8, the unit compared with
            // deviceTimezone.
            int timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            // 1000L makes the product a long. deviceTime 1 700 000 000 times an int 1000 would
            // overflow the int range.
            LogUtils.i("Robot/ActHome", "getDeviceTimeResponseJava: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(deviceTime * 1000L)));
            // The device time is pushed only when the two offsets differ.
            if (deviceTimezone == timezone) {
                return;
            }
            Robot.getMasterRequest().setDeviceTime(AppCache.did);
        } catch (Exception e) {
            Log.e("Robot/ActHome", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    private void handleResultJava(int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                switch (result) {
                    // The loading dialog is already dismissed above, and the pending message 0 is
                    // removed before the activity finishes.
                    case 6://密码错误，提示密码错误超出限制次数
                        RobotToast.getInstance(ActivityHome.this).show(getString(R.string.login_password_error_limit));
                        mHandler.removeMessages(0);
                        dismissLoadingDialog();
                        finish();
                        break;
                    case 20:
                        resetPasswordJava();
                        break;
                    case 23:
                        registerJava();
                        break;
                }
            }
        });
    }

    private void handleWarn(final int level, final int warn) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("Robot/ActHome", "handleWarn -> type : " + level + ", faultCode : " + warn);
                mErrorLayout.setVisibility(View.GONE);
                // While the edit layout is visible, only level 9 is handled. The error layout
                // above is hidden in every case.
                if (mEditLayout.getVisibility() == View.VISIBLE && level != 9) {
                    return;
                }
                // A level 9 clear removes the tip only if it is one of the two edit tips. Any
                // other text stays.
                if (level == 9 && warn == 0) {
                    if (TextUtils.equals(mHomeWarnText.getText(), getString(R.string.home_area_edit_tip)) ||
                            TextUtils.equals(mHomeWarnText.getText(), getString(R.string.home_wall_edit_tip))) {
                        mHomeWarnText.setText("");
                        mHomeWarnLayout.setVisibility(View.GONE);
                    }
                } else if (warn == 0) {
                    mTwiceCleanMode = false;
                    setWallWidget();
                    mHomeWarnText.setText("");
                    mHomeWarnLayout.setVisibility(View.GONE);
                } else {
                    switch (level) {
                        case 0:
                        case 1:
                            showExceptionTip(warn);
                            break;
                        case 2:
                            showWarningTip(warn);
                            break;
                        case 3:
                            showStatusTip(warn);
                            break;
                        // This is the last case, so the missing break cannot fall through.
                        case 9:
                            showExtraTip(warn);
                    }
                }
            }
        });
    }

    private void initCleanMode() {
        mCleanModeList = new ArrayList<>();
        // disable, enable and text are parallel arrays. The loop runs over disable.length, so the
        // other two need at least as many entries.
        int[] disable = new int[]{
                R.drawable.home_manual, R.drawable.home_scrubbing,
                R.drawable.home_edges, R.drawable.home_spot_gray,
                R.drawable.home_area_gray, R.drawable.home_twice_disabled,
                R.drawable.home_schedule, R.drawable.home_records
        };
        int[] enable = new int[]{
                R.drawable.home_manual, R.drawable.home_scrubbing_enabled,
                R.drawable.home_edges_enabled, R.drawable.home_spot,
                R.drawable.home_area, R.drawable.home_twice_enabled,
                R.drawable.home_schedule, R.drawable.home_records
        };
        int[] text = new int[]{
                R.string.home_mode_manual, R.string.home_mode_scrubbing,
                R.string.home_mode_edge, R.string.home_mode_spot,
                R.string.home_mode_area, R.string.home_mode_twice,
                R.string.home_mode_schedule, R.string.home_mode_records
        };
        // Device type 10 gets two more modes, gyro and random, giving 10 entries instead of 8.
        if (AppCache.deviceType == 10) {
            disable = new int[]{
                    R.drawable.home_manual, R.drawable.home_scrubbing,
                    R.drawable.home_edges, R.drawable.home_spot_gray,
                    R.drawable.home_area_gray, R.drawable.home_twice_disabled,
                    R.drawable.home_schedule, R.drawable.home_records,
                    R.drawable.home_mode_gyro, R.drawable.home_mode_random
            };
            enable = new int[]{
                    R.drawable.home_manual, R.drawable.home_scrubbing_enabled,
                    R.drawable.home_edges_enabled, R.drawable.home_spot,
                    R.drawable.home_area, R.drawable.home_twice_enabled,
                    R.drawable.home_schedule, R.drawable.home_records,
                    R.drawable.home_mode_gyro_selected, R.drawable.home_mode_random_selected
            };
            text = new int[]{
                    R.string.home_mode_manual, R.string.home_mode_scrubbing,
                    R.string.home_mode_edge, R.string.home_mode_spot,
                    R.string.home_mode_area, R.string.home_mode_twice,
                    R.string.home_mode_schedule, R.string.home_mode_records,
                    R.string.home_mode_gyro, R.string.home_mode_random
            };
        }
        for (int i = 0; i < disable.length; i++) {
            ModeInfo info = new ModeInfo();
            info.setDisableImageResId(disable[i]);
            info.setEnableImageResId(enable[i]);
            info.setTextResId(text[i]);
            // Every mode starts disabled.
            info.setEnable(false);
            mCleanModeList.add(info);
        }
        mCleanModeAdapter = new CleanModeAdapter2(this, mCleanModeList);
    }

    private ImageView mAiObjectImageView;
    private List<AIObjectBean> mAiObjectList;
    private int mAiEnable;

    private void getAiStateResponse(final String response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both fields must arrive as JSON integers for these casts.
                    int result = (int) jsonObject.get("result");
                    int aiEnable = (int) jsonObject.get("ai_enable");
                    mAiEnable = aiEnable;
                    dismissLoadingDialog();
                    LogUtils.i("Robot/ActHome", "onMsgCallBack:  getAiStateResponse 开关状态 ai_enable: " + aiEnable + " , result: " + result);
                    // A non-zero result asks for the state again instead of changing the views.
                    if (result == 0) {
                        if (aiEnable == 1) {
                            mAiObjectImageView.setImageResource(R.drawable.ic_objects_hide);
                        } else {
                            // Remove the marker and image views of every AI object from the map layout
                            for (AIObjectBean aiObjectBean : mAiObjectList) {
                                // Each removal is posted to the layout's queue. The child index is
                                // looked up inside the task because every earlier removal shifts
                                // the indices of later children.
                                mHomeMapLayout.post(() -> {
                                    int markerIndex = mHomeMapLayout.indexOfChild(aiObjectBean.getMarkerView());
                                    if (markerIndex > -1) {
                                        mHomeMapLayout.removeViewAt(markerIndex);
                                    }
                                    int imageIndex = mHomeMapLayout.indexOfChild(aiObjectBean.getImageView());
                                    if (imageIndex > -1) {
                                        mHomeMapLayout.removeViewAt(imageIndex);
                                    }
                                    mHomeMapLayout.requestLayout();
                                });
                            }
                            // Clearing is safe while removals are still queued, because each
                            // posted task holds its own bean reference.
                            mAiObjectList.clear();
                            mAiObjectImageView.setImageResource(R.drawable.ic_objects_show);
                            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                        }
                    } else {
                        Robot.getMasterRequest().getAiState(AppCache.did);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getHistoryInfo() {
        LogUtils.i("Robot/ActHome", "getHistoryInfo");
        DeviceCommandDispatcher.getInstance().invokeNative(mContext, 0x0BBD, null);
    }

}
