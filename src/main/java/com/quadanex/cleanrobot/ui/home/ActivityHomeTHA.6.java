package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import app.dialog.RobotDialogBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import command.DeviceCommandDispatcher;

import app.adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;
import app.adapter.CleanModeAdapter2;

import app.mapapi.RobotMapApi;

/**
 * Home screen. The visible panels, tips and clean commands all follow currentMode and the robot
 * status codes.
 */
public class ActivityHomeTHA extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener {

    private static final String TAG = "Robot/ActivityHomeTHA";

    private RobotMapApi presenter;

    private LinearLayout editLayout2;

    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();

    private RelativeLayout controlPanel;
    private RelativeLayout cleanPlanLayout;
    private RelativeLayout areaLayout;
    private RelativeLayout areaWidgetLayout;
    private RelativeLayout areaEditLayout;
    private Dialog emptyMapDialog;

    private TelleZoPagerAdapter mapPagerAdapter;
    private boolean isMapIndexResolved = false; // 用于标记数组的序号判断完成
    private RelativeLayout warnLayout;
    private TextView statusText;
    private ImageView homeImageView;
    private Button warnButton;
    private SeekBar powerSeekBar;
    private List<ModeInfo> cleanModeList;
    private LinearLayout chargeLayout;
    private LinearLayout cleanTypeIcon;
    private Dialog mapChangeDialog;
    /**
     * Set just before the full map list is requested from the server.
     */
    private boolean fetchingMapList = false;
    private Set<Byte> selectedRoomIds;
    private ImageView modeIcon5;
    private ImageView adjustIcon;
    private ImageView mapButton;
    private Dialog telleZoDialog;
    private SeekBar powerSeekBar2;
    private Dialog moreDialog;
    private Dialog powerModeDialog;
    private boolean mapLoaded;
    private boolean areaPending;
    private boolean faultHandled;
    private boolean isRepeatCleaning;
    private boolean isRelocalizing;

    /**
     * -1 is the starting value, and leaving room mode resets to it.
     */
    private int workStatus = -1;
    private int chargeStatus = -1;
    /**
     * Mode 11 is the default, and leaving room mode restores it. Modes 11 and 13 start the same
     * clean command.
     */
    private int currentMode = 11;
    private int lastMode = 11;

    private List<ModeInfo> powerModeList;
    private CleanModeAdapter2 modeAdapter;
    private LinearLayout cleanCtrlLayout;
    private int selectedMapIndex = 0;
    private RelativeLayout editLayout;
    private MapListAdapter mapListAdapter;
    private RobotDialogBuilder saveMapDialog;

    private boolean isSaveMapShowing;

    private void showNoneWidget() {
        cleanTypeIcon.setVisibility(View.VISIBLE);
        editLayout2.setVisibility(View.GONE);
        controlPanel.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        areaWidgetLayout.setVisibility(View.GONE);
        cleanPlanLayout.setVisibility(View.GONE);
        areaEditLayout.setVisibility(View.GONE);

        presenter.setDisplayMode(currentMode, false);
        setTitleModeText(currentMode);
        handleWarn(9, 0);
    }

    /**
     * Shows the banner in the tip colour with the success icon. An unknown code still shows the
     * banner but leaves the previous text.
     */
    private void showStatusTip(int stateCode) {
        warnLayout.setVisibility(View.VISIBLE);
        homeImageView.setVisibility(View.VISIBLE);
        warnButton.setVisibility(View.GONE);
        warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        homeImageView.setImageResource(R.drawable.icon_success);
        switch (stateCode) {
            case 2100:
                statusText.setText(getString(R.string.fault_broken_go_home));
                warnButton.setVisibility(View.VISIBLE);
                warnButton.setText(getString(R.string.home_warn_end_task));
                warnButton.requestFocus();
                // Code 2100 offers an end-task button and disables the other controls. Code 2101
                // re-enables them.
                setChargeButton(0);
                setButtonDisable();
                setPlayButton(0);
                break;

            case 2101:
                statusText.setText(getString(R.string.fault_broken_charing));
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                break;

            case 2102:
                statusText.setText(getString(R.string.home_clean_ok_go_home));
                break;

            case 2103:
                statusText.setText(getResources().getString(R.string.home_status_charging));
                break;

            case 2104:
                statusText.setText(getResources().getString(R.string.home_status_recharge));
                break;

            case 2105:
                statusText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                break;

            case 2106:
                statusText.setText(getString(R.string.fault_broken_charging_wait));
                break;

            case 2107:
                setWallWidget();
                statusText.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108:
                // The flag is set before refreshWorkMode so the refresh sees relocalization. The
                // same ordering applies to areaPending for 2110.
                isRelocalizing = true;
                refreshWorkMode(workStatus);
                statusText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                isRepeatCleaning = true;
                statusText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                areaPending = true;
                refreshWorkMode(workStatus);
                statusText.setText(getString(R.string.fault_robot_self_checking));
                break;
            default:
                break;
        }
    }

    /**
     * The icon is hidden here. An unknown type shows the banner with the previous text.
     */
    private void showExtraTip(int tipType) {
        warnLayout.setVisibility(View.VISIBLE);
        warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        homeImageView.setVisibility(View.GONE);
        switch (tipType) {
            case 1:
                statusText.setText(getString(R.string.home_status_connecting));
                break;

            case 2:
                statusText.setText(getString(R.string.home_area_edit_tip));
                break;

            case 3:
                statusText.setText(getString(R.string.home_wall_edit_tip));
                break;

            default:
                break;
        }
    }

    /**
     * Uses the warning colour and icon. An unknown code keeps the previous text.
     */
    private void showWarningTip(int alertCode) {
        warnLayout.setVisibility(View.VISIBLE);
        homeImageView.setVisibility(View.VISIBLE);
        warnButton.setVisibility(View.GONE);
        warnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_warn));
        homeImageView.setImageResource(R.drawable.icon_warn);
        switch (alertCode) {
            case 2000:
                statusText.setText(getString(R.string.fault_handppen_dust_box_full));
                break;
            case 2003: // 当前电量不足以执行规划的
                statusText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
            default:
                break;
        }
    }

    private void showWallWidget() {
        cleanTypeIcon.setVisibility(View.VISIBLE);
        editLayout2.setVisibility(View.GONE);
        controlPanel.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        areaWidgetLayout.setVisibility(View.GONE);
        cleanPlanLayout.setVisibility(View.VISIBLE);
        areaEditLayout.setVisibility(View.GONE);

        presenter.setDisplayMode(currentMode, false);
        setWallVisibility();
        setTitleModeText(currentMode);
        handleWarn(9, 0);
    }

    private void showSpotWidget() {
        cleanTypeIcon.setVisibility(View.VISIBLE);
        editLayout2.setVisibility(View.GONE);
        controlPanel.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.GONE);
        areaWidgetLayout.setVisibility(View.GONE);
        cleanPlanLayout.setVisibility(View.VISIBLE);
        areaEditLayout.setVisibility(View.GONE);

        // Spot mode is the only panel that passes true to setDisplayMode. It also installs the
        // spot detect listener.
        presenter.setDisplayMode(currentMode, true);
        setWallVisibility();
        setTitleModeText(currentMode);
        handleWarn(9, 0);
        setSpotDetectListener();
    }

    /**
     * Unlike the other panels, room selection shows areaLayout and does not call handleWarn.
     */
    private void showRoomSelectWidget() {
        cleanTypeIcon.setVisibility(View.VISIBLE);
        editLayout2.setVisibility(View.GONE);
        controlPanel.setVisibility(View.VISIBLE);
        areaLayout.setVisibility(View.VISIBLE);
        areaWidgetLayout.setVisibility(View.GONE);
        cleanPlanLayout.setVisibility(View.VISIBLE);
        areaEditLayout.setVisibility(View.GONE);

        presenter.setDisplayMode(currentMode, false);
        setWallVisibility();
        setTitleModeText(currentMode);
    }

    private void showMoreDialog() {
        // The dialog is built lazily once and reused. The adapter is refreshed before every show
        // so mode changes appear.
        if (moreDialog == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);
            LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.dialog_clean_mode_layout);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // Device type 10 gets a different panel height from every other type.
            layoutParams.height = AppCache.deviceType == 10 ? getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2) : getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);
            layout.setLayoutParams(layoutParams);

            GridView gridView = (GridView) contentView.findViewById(R.id.dialog_clean_mode_grid_view);
            // 菜单 Adapter
            gridView.setAdapter(modeAdapter);
            gridView.setOnItemClickListener((adapterView, view, i, l) -> onCleanModeClick(adapterView, view, i, l));

            // Any touch that reaches the dialog itself, rather than its content, closes it.
            // Returning false leaves the event unconsumed.
            moreDialog = new Dialog(ActivityHomeTHA.this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissMoreDialog();
                    return false;
                }
            };

            moreDialog.setContentView(contentView);
            moreDialog.setCanceledOnTouchOutside(true);
            moreDialog.setCancelable(true);
            // 设置Dialog为满屏
            setMatchParent(moreDialog);
        }
        modeAdapter.notifyDataSetChanged();
        if (!moreDialog.isShowing()) {
            moreDialog.show();
        }
        modeIcon5.setImageResource(R.drawable.home_more_select);
    }

    private void showPowerModeDialog() {
        if (powerModeDialog == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_power_mode_default, null);
            powerSeekBar2 = (SeekBar) contentView.findViewById(R.id.dialog_power_seek_bar);
            powerSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    // Suction levels are sent 1-based: progress 0 sends 1 and progress 3 sends 4.
                    // The dialog is dismissed before the preference is sent.
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);
                }
            });

            powerSeekBar = (SeekBar) contentView.findViewById(R.id.dialog_water_seek_bar);
            // 设置水量的SeekBar生效
            powerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();

                    // The water seek bar is 0-based, but water levels are sent offset by 11:
                    // progress 0 sends 11 and progress 2 sends 13.
                    setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
                }
            });

            // This dialog is built once and its two seek bars are kept in fields. Their progress
            // is re-synced from the mode lists on every show.
            powerModeDialog = new Dialog(ActivityHomeTHA.this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissPowerModeDialog();
                    return false;
                }
            };

            powerModeDialog.setContentView(contentView);
            powerModeDialog.setCanceledOnTouchOutside(true);
            powerModeDialog.setCancelable(true);
            // 设置Dialog为满屏
            setMatchParent(powerModeDialog);
        }

        // Only the first enabled suction mode sets the bar. If none is enabled, the bar keeps its
        // previous progress.
        for (int i = 0; i < powerModeList.size(); i++) {
            if (powerModeList.get(i).isEnable()) {
                powerSeekBar2.setProgress(i);
                break;
            }
        }

        // The water bar has one step fewer than cleanModeList. List index i maps to progress i -
        // 1, and indexes 0 and 1 both map to 0. For example, enabled index 3 gives progress 2.
        for (int i = 0; i < cleanModeList.size(); i++) {
            if (cleanModeList.get(i).isEnable()) {
                if (i > 0) {
                    powerSeekBar.setProgress(i - 1);
                } else {
                    powerSeekBar.setProgress(0);
                }
                break;
            }
        }

        powerModeDialog.show();
        adjustIcon.setImageResource(R.drawable.home_adjust_select);
    }

    private void showTelleZoDialog() {
        // This replaces the field with the serialized copy on every call. The result may be null,
        // which the checks below handle.
        memoryMaps = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
        // 此时 应是第一次进入该页面
        if (isMapIndexResolved == false) {
            isMapIndexResolved = true;
            if (memoryMaps != null) {
                for (int i = 0; i < memoryMaps.size(); i++) {
                    if (memoryMaps.get(i).getmMapId() == presenter.getMapHeadId2()) { // 此处 给全局变量判断序号
                        selectedMapIndex = i;
                    }
                }
            }
        }
        Log.i(TAG, "showTelleZoDialog: " + mapPagerAdapter.getMemoryMapList());
        updateView();
        if (mapPagerAdapter != null) {
            mapPagerAdapter.notifyDataSetChanged();
        }
        // Changing map while the robot is working needs confirmation. On OK, the clean is stopped
        // before the map list is shown or requested.
        if (isChangeMapAndStopRobot()) {
            new RobotDialogBuilder(this).
                    create().
                    setTitle(getString(R.string.note)).
                    setMessage(getResources().getString(R.string.home_dialog_stop_current_ok)).
                    setPositiveButton(getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    stopClean(ActivityHomeTHA.this);
                                    if (memoryMaps != null && memoryMaps.size() > 0) { // 如果已经获取过地图数据, 则不向服务器发送请求
                                        mapPagerAdapter.notifyDataSetChanged();
                                        if (telleZoDialog != null && !telleZoDialog.isShowing()) {
                                            telleZoDialog.show();
                                        }
                                        return;
                                    }
                                    fetchingMapList = true; // 正在获取地图列表的标识位
                                    mapButton.setImageResource(R.drawable.home_map);
                                    Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.userId, AppCache.did);
                                    showTimeOutLoadingDialog(20000);
                                }
                            }).

                    setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 用户选择取消操作
                        }
                    }).show();
        } else {
            // Cached maps are shown directly. Only an empty or missing cache triggers a server
            // request, with a loading dialog that times out after 20000 ms (20 s).
            if (memoryMaps != null && memoryMaps.size() > 0) { // 如果已经获取过地图数据, 则不向服务器发送请求
                mapPagerAdapter.notifyDataSetChanged();
                if (telleZoDialog != null && !telleZoDialog.isShowing()) {
                    telleZoDialog.show();
                }
                return;
            }
            fetchingMapList = true; // 正在获取地图列表的标识位
            mapButton.setImageResource(R.drawable.home_map);
            Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.userId, AppCache.did);
            showTimeOutLoadingDialog(20000);
        }
    }

    private void showMoreMapDialog() {
        List list = mapListAdapter.getMapInfos();
        LogUtils.i(TAG, "showMoreMapDialog -> list : " + list);
        if (list != null && list.size() > 0) {
            mapListAdapter.setEditMode(false);
            mapListAdapter.notifyDataSetChanged();
            // A non-empty map list opens the chooser in non-edit mode. A null or empty list opens
            // the empty-map dialog instead.
            if (!mapChangeDialog.isShowing()) {
                mapChangeDialog.show();
            }
        } else {
            if (!emptyMapDialog.isShowing()) {
                emptyMapDialog.show();
            }
        }
    }

    private void showSaveTipDialog() {
        RobotDialogBuilder builder = new RobotDialogBuilder(this).create();
        String message;
        // Mode 4 gets the area save text. Every other mode gets the wall text.
        if (currentMode == 4) {
            message = getString(R.string.home_save_area_tip);
        } else {
            message = getString(R.string.home_save_wall_tip);
        }

        builder.setTitle(getString(R.string.note)).setMessage(message).
                setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveAreaMapJava();
                    }
                }).
                setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel discards the unsaved drawing, then returns to the area widget in
                        // mode 4 or to wall editing otherwise.
                        presenter.clearDrawing();
                        if (currentMode == 4) {
                            showAreaWidget();
                        } else {
                            onBackPressedWall();
                        }
                    }
                }).
                show();
    }

    private void showExitModeTipDialog() {
        String message = "";
        // Only modes 1, 2, 3, 4, 10, 15, 16 and 17 have an exit prompt. Any other mode returns
        // without a dialog or a stop.
        switch (currentMode) {
            case 10:
                message = getString(R.string.home_dialog_exit_mode_room);
                break;

            case 1:
                message = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;

            case 2:
                message = getString(R.string.home_dialog_exit_mode_edge);
                break;

            case 3:
                message = getString(R.string.home_dialog_exit_mode_spot);
                break;
            case 4:
                message = getString(R.string.home_dialog_exit_mode_area);
                break;
            case 15:
                message = getString(R.string.home_dialog_exit_mode_spiral);
                break;
            case 16:
                message = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case 17:
                message = getString(R.string.home_dialog_exit_mode_edge);
                break;
            default:
                return;
        }

        new RobotDialogBuilder(ActivityHomeTHA.this).
                create().
                setTitle(getString(R.string.note)).setMessage(message).
                setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The map timer is cancelled before the stop command is sent.
                        cancelGetMapTimer();
                        stopClean(ActivityHomeTHA.this);
                        // Only room mode is fully reset here: status back to -1, mode back to the
                        // default 11, and selected rooms cleared. Other modes keep currentMode
                        // after stopping. Room selection is turned off in every case.
                        if (currentMode == 10) {
                            workStatus = -1;
                            currentMode = 11;
                            selectedRoomIds.clear();
                        }
                        presenter.setSelectRoomMode(false);
                    }
                }).
                setNegativeButton(getString(R.string.cancel), null).
                show();
    }

    private void showTwiceTipDialog(boolean twice) {
        String message = twice ? getString(R.string.home_dialog_enable_clean_twice) : getString(R.string.home_dialog_disable_clean_twice);
        new RobotDialogBuilder(ActivityHomeTHA.this).
                create().
                setTitle(getString(R.string.note)).setMessage(message).
                setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Enabling only sets the flag. Disabling also stops the current clean.
                        if (twice) {
                            setTwiceEnable(true);
                        } else {
                            setTwiceEnable(false);
                            stopClean(ActivityHomeTHA.this);
                        }
                    }
                }).
                setNegativeButton(getString(R.string.cancel), null).
                show();
    }

    private void showSaveMapDialog() {
        // The flag is set on entry, even when the activity is finishing and the dialog is not
        // shown.
        isSaveMapShowing = true;
        LogUtils.d("showSaveMapDialog : ", "" + currentMode);
        // The builder is created once and reused. Title, message and both listeners are set again
        // on every call.
        if (saveMapDialog == null) {
            saveMapDialog = new RobotDialogBuilder(this).create();
        }

        // The dialog is not cancelable, so the user must choose. OK saves the map with true and
        // marks faultHandled. Cancel sends false and clears it.
        saveMapDialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.home_map_save_map_tip)).
                setCancelable(false).
                setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        faultHandled = true;
                        showTimeOutLoadingDialog();
                        Robot.getMasterRequest().saveMemoryMap(AppCache.did, true);
                    }
                }).
                setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        faultHandled = false;
                        showTimeOutLoadingDialog();
                        Robot.getMasterRequest().saveMemoryMap(AppCache.did, false);
                    }
                });
        // The dialog is never shown on a finishing activity, since adding a window there fails.
        if (!isFinishing() && !saveMapDialog.isShowing()) {
            saveMapDialog.show();
        }
    }

    private void startAiObjectFoundFragment(AiObjectInfo object) {
        Intent intent = new Intent(this, ActivityAiObjectConfirm.class);

        intent.putExtra("AiObjectInfo", object);
        startActivity(intent);
    }

    private void showResetDialog() {
        new RobotDialogBuilder(ActivityHomeTHA.this).
                create().
                setTitle(getString(R.string.note)).
                setMessage(getString(R.string.home_warn_sure_stop_task)).
                setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopClean(ActivityHomeTHA.this);
                    }
                }).
                setNegativeButton(getString(R.string.cancel), null).
                show();
    }

    private void startCleanPlanActivity(String planName, CleanPlanInfo.RoomCleanPlan plan) {
        LogUtils.i("Robot/ActivityHomeTHA", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", planName);
        // Without a plan, an empty name and id -1 are passed.
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }

        // The current map bytes travel with the intent, so the plan screen draws the same map.
        intent.putExtra("global_data", presenter.getMapBytes());
        startActivity(intent);
    }

    private void startCleanPlanAllActivity(String planName, int mode) {
        LogUtils.i("Robot/ActivityHomeTHA", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("mode", mode);
        intent.putExtra("map_name", planName);
        intent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        // The whole-map plan always uses id 1 and the localized "all" name.
        intent.putExtra("plan_id", 1);
        intent.putExtra("global_data", presenter.getMapBytes());
        startActivity(intent);
    }

    private void startClean(Context context) {
        LogUtils.i(TAG, "startClean -> mCurrentMode = " + currentMode + ", mCurrentWorkStatus = " + workStatus);

        final List argList = DeviceCommandDispatcher.getInstance().resetParams();
        argList.add("" + AppCache.did);
        argList.add("1");
        // Mode to command mapping: 1→(2,1), 2→(1,1), 4→(6,1), 11 and 13→(0,1), 15→(5,1). Room
        // modes 10, 16 and 17 send room clean 0, 1 and 2. Mode 3 sends a spot navigation command.
        // Any other mode sends nothing.
        switch (currentMode) {
            case 1:
                setCleanModeJava(2, 1);
                break;

            case 2:
                setCleanModeJava(1, 1);
                break;

            case 3:
                float[] positionData = presenter.getSpotPosition();
                // Spot cleaning needs a chosen point. Without one, the user is told and no command
                // is sent.
                if (positionData == null) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                // positionData is read as x at index 0 and y at index 1, so it must hold at least
                // two values.
                setCleanNavigationModeJava(presenter.getMapHeadId2(), 1, positionData[0], positionData[1]);
                break;

            case 4:
                // Area cleaning needs at least one valid area. With zero areas, no command is
                // sent.
                if (presenter.countValidArea(false) == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
                    return;
                }
                setCleanModeJava(6, 1);
                break;

            case 10:
                setRoomClean(0, 1);
                break;

            case 11:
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

    /**
     * This blocks the calling thread. An interrupt is only printed, and the thread's interrupt
     * status stays cleared.
     */
    private void sleepCurrentThread(long sleepTime) {
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
