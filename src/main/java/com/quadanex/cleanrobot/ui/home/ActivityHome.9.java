package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.glview.GlobalView;

import app.adapter.CleanModeAdapter2;
import adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;
import app.dialog.RobotDialogBuilder;
import app.mapapi.RobotMapApi;

import java.util.List;
import java.util.Set;

public class ActivityHome extends BaseActivity implements
        NetChangeBroadcast.NetChangeListener2, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener,
        GlobalView.RoomListener, OnConnectedListener,OnBinaryDataListener, GlobalView.AiObjectListener {

    private ImageView mHomeWarnImage;
    private TextView mHomeWarnText;
    private LinearLayout mControlLayout;
    private LinearLayout mEditLayout;
    private RelativeLayout mAreaLayout;
    private RelativeLayout mAreaEditLayout;
    private RelativeLayout mSpotLayout;
    private FrameLayout mHomeMapLayoutHide;
    private LinearLayout mRightControlLayout;
    private RelativeLayout mHomeWarnLayout;
    /**
     * Rooms picked in mode 10. Cleared when that mode is exited.
     */
    private Set<Byte> mSelectRoomSet;
    private RobotDialogBuilder mFirstCleanDialog;  // 保存地图

    private Dialog mMoreMapDialog;
    private Dialog mPowerModeDialog;  // 功率
    private ImageView mPowerModeImage;
    private Dialog mCleanModeDialog; // 清扫模式
    private ImageView mMoreImage;
    private Dialog mTelleZoDialog;
    private ImageView mPlanImage;
    private SeekBar mPowerSeekBar;
    private SeekBar mWaterSeekBar;
    private CleanModeAdapter2 mCleanModeAdapter;
    /**
     * Set to -1 when room-select mode is left.
     */
    private int mCurrentWorkStatus;
    private int mCurrentMode;
    private int mCurrentPosition;
    private int mAreaCleanFlag;
    /**
     * 1 for renaming an existing map, 2 for the first-save flow.
     */
    private int mSetMapNameType;
    private boolean mClickTelleZo;
    private boolean isForPosition;

    private MapListAdapter mMapListAdapter;
    private TelleZoPagerAdapter mMapPagerAdapter;
    private boolean isSelectRoom;
    private String mMapName;
    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;
    private Dialog mNewMapDialog;
    private RelativeLayout mWallLayout;
    private int mMopType;
    private RobotMapApi mRobotMapApi;


    private final WeakHandler mHandler;



    /**
     * 显示退出模式提示框
     */
    private void showExitModeTipDialog() {
        String tip;
        // Modes 1 and 16 share a tip, and so do modes 2 and 17. Any other mode returns without
        // showing a dialog.
        switch (mCurrentMode) {
            case 10: // 选房
                tip = getString(R.string.home_dialog_exit_mode_room);
                break;
            case 1: // 拖地
                tip = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case 2:
                tip = getString(R.string.home_dialog_exit_mode_edge);
                break;
            case 3:
                tip = getString(R.string.home_dialog_exit_mode_spot);
                break;
            case 4:
                tip = getString(R.string.home_dialog_exit_mode_area);
                break;
            case 15: // 大螺旋
                tip = getString(R.string.home_dialog_exit_mode_spiral);
                break;
            case 16: // 拖地
                tip = getString(R.string.home_dialog_exit_mode_scrubbing);
                break;
            case 17:
                tip = getString(R.string.home_dialog_exit_mode_edge);
                break;
            default:
                return;
        }
        new RobotDialogBuilder(this)
                .create()
                .setTitle(getString(R.string.note))
                .setMessage(tip)
                .setPositiveButton(getString(R.string.ok), view -> {
                    // The map timer is cancelled before stopping, so it does not fire during the
                    // stop.
                    cancelGetMapTimer();
                    stopClean(ActivityHome.this);
                    // Only mode 10 resets the room-selection state. The mode becomes 11 and the
                    // status -1, selected rooms are cleared, and map rendering is paused.
                    // Room-select mode on the map is turned off for every mode.
                    if (mCurrentMode == 10) {
                        mCurrentWorkStatus = -1;
                        mCurrentMode = 11;
                        mSelectRoomSet.clear();
                        isSelectRoom = false;
                        mRobotMapApi.setViewEnabled(false);
                        mRobotMapApi.setRoomEditEnabled(false);
                        mRobotMapApi.pauseRendering();
                    }
                    mRobotMapApi.setSelectRoomMode(false);
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 显示额外的提示
     */
    private void showExtraTip(int warnType) {
        mHomeWarnLayout.setVisibility(View.VISIBLE);
        mHomeWarnLayout.setBackgroundColor(getResources().getColor(R.color.home_robot_tip));
        mHomeWarnImage.setVisibility(View.GONE);
        // Any other warnType leaves the previous text in place. The layout is still shown and the
        // image hidden.
        switch (warnType) {
            case 1:
                mHomeWarnText.setText(getString(R.string.home_status_connecting));
                break;
            case 2:
                mHomeWarnText.setText(getString(R.string.home_area_edit_tip));
                break;
            case 3:
                mHomeWarnText.setText(getString(R.string.home_wall_edit_tip));
                break;
            default:
                break;
        }
    }

    /**
     * 位第一次进入地图生成保存地图的弹框
     */
    private void showFirstCleanDialog() {
        // The dialog is built once and reused. The save listener reads its input through the
        // field, so the field must not be replaced while the dialog is open.
        if (mFirstCleanDialog == null) {
            mFirstCleanDialog = new RobotDialogBuilder(this).create();
            mFirstCleanDialog.setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.home_first_clean_tip))
                    .setEditHint(getString(R.string.home_new_map))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMapName = mFirstCleanDialog.getInputText();
                            // An empty name does nothing: no toast and no request.
                            if (TextUtils.isEmpty(mMapName)) return;
                            // The limit counts bytes in the platform default charset (UTF-8 on
                            // Android), not characters. A CJK character takes 3 bytes, so 11 of
                            // them (33 bytes) are rejected, while 32 ASCII letters pass.
                            if (mMapName.getBytes().length > 32) {
                                RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                                return;
                            }
                            showLoadingDialog();
                            // Message 0 is queued 10 000 ms out while the loading dialog is up.
                            // The mapId sent is the head id of the map currently in mRobotMapApi.
                            mHandler.sendEmptyMessageDelayed(0, 10000);
                            int mapId = mRobotMapApi.getMapHeadId2();
                            LogUtils.i("Robot/ActHome", "mapId : " + mapId + ", mMapName : " + mMapName);
                            NativeCaller.UserChangeNameParams(mapId, 0, mMapName);
                        }
                    }, false);
        }
        // 2 marks the first-save flow, while showRenameMapDialog sets 1. This is set on every
        // call, even when the dialog is already showing.
        mSetMapNameType = 2;
        if (!mFirstCleanDialog.isShowing()) {
            // The input is cleared only when the dialog is newly shown, so text typed before a
            // repeat call is kept.
            mFirstCleanDialog.setEditText("");
            mFirstCleanDialog.show();
        }
    }
    
    /**
     * 显示地图管理框
     */
    private void showTelleZoDialog() {
        LogUtils.i("Robot/ActHome", "showTelleZoDialog:ddd  " + AppCache.mMemoryMapList);
        // While mAreaCleanFlag is 0, the manager never opens. Instead, the loading dialog is
        // dismissed and a toast shown 2 s later.
        if (mAreaCleanFlag == 0) {
            mHandler.postDelayed(() -> {
                dismissLoadingDialog();
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            }, 2000);
            return;
        }
        // The position lookup runs only once, because nothing here sets isForPosition back to
        // false. The loop does not break, so if ids repeat, the last match wins. If there is no
        // match, mCurrentPosition keeps its old value.
        if (!isForPosition) {
            isForPosition = true;
            // 根据mapId找到当前地图的位置
            for (int i = 0; i < AppCache.mMemoryMapList.size(); i++) {
                if (AppCache.mMemoryMapList.get(i).getmMapId() == mRobotMapApi.getMapHeadId2()) {
                    mCurrentPosition = i;
                }
            }
        }
        LogUtils.i("Robot/ActHome", "showTelleZoDialog: " + mMapPagerAdapter.getMemoryMapList());
        updateView();
        if (mMapPagerAdapter != null) mMapPagerAdapter.notifyDataSetChanged();
        // If switching maps would stop the robot, the user confirms first. Confirming stops
        // cleaning and then takes the same path as the else branch below. Cancel does nothing.
        if (isChangeMapAndStopRobot()) {
            new RobotDialogBuilder(ActivityHome.this)
                    .create()
                    .setTitle(getString(R.string.note))
                    .setMessage(getResources().getString(R.string.home_dialog_stop_current_ok))
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopClean(ActivityHome.this);
                    // With maps cached, the manager dialog opens directly. The map-layout cover is
                    // made visible together with it.
                    if (AppCache.mMemoryMapList != null && AppCache.mMemoryMapList.size() > 0) {
                        mMapPagerAdapter.notifyDataSetChanged();
                        if (mTelleZoDialog != null && !mTelleZoDialog.isShowing()) {
                            mHomeMapLayoutHide.setVisibility(View.VISIBLE);
                            mTelleZoDialog.show();
                        }
                        mClickTelleZo = true;
                        mPlanImage.setImageResource(R.drawable.home_map);
                    } else {
                        mClickTelleZo = true;
                        mPlanImage.setImageResource(R.drawable.home_map);
                        // Cached maps are cleared before the request, so the reply does not mix
                        // with old entries. The loading dialog times out after 20 000 ms.
                        mRobotMapApi.clearMemoryMaps();
                        Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                        showTimeOutLoadingDialog(20000);
                    }
                }
            })
                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                    .show();
        } else {
            if (AppCache.mMemoryMapList != null && AppCache.mMemoryMapList.size() > 0) {
                if (mMapPagerAdapter != null) mMapPagerAdapter.notifyDataSetChanged();
                if (mTelleZoDialog != null && !mTelleZoDialog.isShowing()) {
                    mHomeMapLayoutHide.setVisibility(View.VISIBLE);
                    mTelleZoDialog.show();
                }
                mClickTelleZo = true;
                mPlanImage.setImageResource(R.drawable.home_map);
            } else {
                mClickTelleZo = true;
                mPlanImage.setImageResource(R.drawable.home_map);
                // The list is empty or null, so all memory maps are fetched again. The dialog is
                // not shown here, only the loading indicator for up to 20 000 ms.
                mRobotMapApi.clearMemoryMaps();
                Robot.getMasterRequest().getAllMemoryMap(RobotMapApi.MAGIC_NUMBER, AppCache.did);
                showTimeOutLoadingDialog(20000);
            }
        }

    }


    private void showMoreDialog() {
        if (mCleanModeDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_more, null);
            LinearLayout view1 = view.findViewById(R.id.dialog_clean_mode_layout);
            ViewGroup.LayoutParams layoutParams = view1.getLayoutParams();
            // Device type 10 uses a different dialog height resource. The size is fixed when the
            // dialog is first built.
            if(AppCache.deviceType == 10){
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height_2);
            }else{
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.dialog_more_height);
            }
            view1.setLayoutParams(layoutParams);
            GridView cleanModeView = view.findViewById(R.id.dialog_clean_mode_grid_view);
            cleanModeView.setAdapter(mCleanModeAdapter);
            cleanModeView.setOnItemClickListener((parent, view1_, position, id) -> clickCleanMode(position));
            // Touches not handled by the grid or other child views close the dialog, in addition
            // to the cancel-on-outside setting.
            mCleanModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissMoreDialog();
                    return false;
                }
            };
            mCleanModeDialog.setContentView(view);
            mCleanModeDialog.setCanceledOnTouchOutside(true);
            mCleanModeDialog.setCancelable(true);
            setMatchParent(mCleanModeDialog);
        }
        mCleanModeAdapter.notifyDataSetChanged();
        if (!mCleanModeDialog.isShowing()) mCleanModeDialog.show();//防止连点两次重复显示
        mMoreImage.setImageResource(R.drawable.home_more_select);
    }


    /**
     * 显示地图列表
     */
    private void showMoreMapDialog() {
        // With no maps, the new-map dialog is shown instead of the list.
        List list = mMapListAdapter.getMapInfos();
        LogUtils.i("Robot/ActHome", "showMoreMapDialog -> list : " + list);
        if (list != null && list.size() > 0) {
            // The list always opens out of edit mode, whatever state it was left in.
            mMapListAdapter.setEditMode(false);
            mMapListAdapter.notifyDataSetChanged();
            if (!mMoreMapDialog.isShowing()) {
                mMoreMapDialog.show();
            }
        } else {
            if (!mNewMapDialog.isShowing()) {
                mNewMapDialog.show();
            }
        }
    }

    /**
     * 无任务
     */
    private void showNoneWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.GONE);
        mAreaLayout.setVisibility(View.GONE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setDisplayMode(mCurrentMode, false);
        setTitleModeText(mCurrentMode);
        handleWarn(9, 0);
    }

    /**
     * 显示强度的对话框
     */
    private void showPowerModeDialog() {
        // Both variants cache their dialog in mPowerModeDialog and their bars in mPowerSeekBar and
        // mWaterSeekBar. Whichever variant builds first is the layout that later calls of either
        // method reuse.
        if (AppCache.deviceType == 23) {
            showPowerModeDialog30S();
            return;
        }
        if (mPowerModeDialog == null) {
            View inflate = LayoutInflater.from(ActivityHome.this).inflate(R.layout.dialog_power_mode, null);
            mPowerSeekBar = inflate.findViewById(R.id.plan_setting_power_seek_bar);
            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    // Progress is 0-based and the sent level is 1-based. Progress 0 sends 1, and
                    // progress 2 sends 3.
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }
            });
            mWaterSeekBar = inflate.findViewById(R.id.plan_setting_water_seek_bar);
            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    // With no mop fitted, the bar still moves visually but nothing is sent. The
                    // next open resets the bar from mWaterModeList.
                    if (mMopType == 0) {
                        return;
                    }
                    // Water values are offset by 10 beyond the 1-based progress. Progress 0 sends
                    // 11.
                    setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // The warning shows as soon as a drag starts. The drag itself is not blocked.
                    if (mMopType == 0) {
                        // 未安装拖布时提示
                        RobotDialogBuilder dialog = new RobotDialogBuilder(ActivityHome.this).create();
                        dialog.setTitle(getString(R.string.note))
                                .setMessage(getResources().getString(R.string.fault_mopping_not_exist))
                                .setPositiveButton(getString(R.string.ok), view -> {
                                    dialog.dismiss4();
                                })
                                .show();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }
            });
            // Any touch that reaches the dialog itself and is not taken by a child view closes it.
            // Returning false leaves the event unconsumed.
            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(inflate);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }
        // The bar goes to the first enabled entry. If no entry is enabled, it keeps the progress
        // from the last time the dialog was shown.
        for (int i = 0; i < mPowerModeList.size(); i++) {
            if (mPowerModeList.get(i).isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }
        for (int i = 0; i < mWaterModeList.size() ; i++) {
            if (mWaterModeList.get(i).isEnable()) {
                // Water entry i is shown at progress i - 1, so entries 0 and 1 both show progress
                // 0. On release, progress p is sent as p + 11. For example, entry 3 shows progress
                // 2 and sends 13.
                if(i > 0){
                    mWaterSeekBar.setProgress(i - 1);
                }else{
                    mWaterSeekBar.setProgress(0);
                }
                break;
            }
        }
        mPowerModeDialog.show();
        mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
    }
    /**
     * 显示强度的对话框 30S机型专用
     */
    private void showPowerModeDialog30S() {
        if (mPowerModeDialog == null) {
            View inflate = LayoutInflater.from(ActivityHome.this).inflate(R.layout.dialog_power_mode_30s, null);
            mPowerSeekBar = inflate.findViewById(R.id.plan_setting_power_seek_bar);
            mPowerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    setDevicePreferenceJava(1, seekBar.getProgress() + 1);
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }
            });
            mWaterSeekBar = inflate.findViewById(R.id.plan_setting_water_seek_bar);
            mWaterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dismissPowerModeDialog();
                    if (mMopType == 0) {
                        return;
                    }
                    setDevicePreferenceJava(2, seekBar.getProgress() + 1 + 10);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (mMopType == 0) {
                        // 未安装拖布时提示
                        RobotDialogBuilder dialog = new RobotDialogBuilder(ActivityHome.this).create();
                        dialog.setTitle(getString(R.string.note))
                                .setMessage(getResources().getString(R.string.fault_mopping_not_exist))
                                .setPositiveButton(getString(R.string.ok), view -> {
                                    dialog.dismiss4();
                                })
                                .show();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }
            });
            mPowerModeDialog = new Dialog(this, R.style.AlertDialogStyle) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    dismissPowerModeDialog();
                    return false;
                }
            };
            mPowerModeDialog.setContentView(inflate);
            mPowerModeDialog.setCanceledOnTouchOutside(true);
            mPowerModeDialog.setCancelable(true);
            setMatchParent(mPowerModeDialog);
        }
        for (int i = 0; i < mPowerModeList.size(); i++) {
            if (mPowerModeList.get(i).isEnable()) {
                mPowerSeekBar.setProgress(i);
                break;
            }
        }
        for (int i = 0; i < mWaterModeList.size() ; i++) {
            if (mWaterModeList.get(i).isEnable()) {
                if(i > 0){
                    mWaterSeekBar.setProgress(i - 1);
                }else{
                    mWaterSeekBar.setProgress(0);
                }
                break;
            }
        }

        mPowerModeDialog.show();
        mPowerModeImage.setImageResource(R.drawable.home_adjust_select);
    }

    /**
     * 重命名地图
     */
    private void showRenameMapDialog(int mapId, String mapName) {
        // Set before the dialog shows, so cancelling leaves it at 1.
        mSetMapNameType = 1;
        RobotDialogBuilder builder = new RobotDialogBuilder(ActivityHome.this)
                .create();
        builder.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_map_rename))
                .setEditText(mapName)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String inputName = builder.getInputText();
                        if (TextUtils.isEmpty(inputName)) return;
                        // Same 32-byte rule as the first-save dialog. 10 CJK characters (30 bytes)
                        // pass, 11 (33 bytes) do not.
                        if (inputName.getBytes().length > 32) {
                            RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                            return;
                        }
                        // Unlike the first-save dialog, this uses the default loading timeout and
                        // posts no handler message.
                        showTimeOutLoadingDialog();
                        LogUtils.i("Robot/ActHome", "mapId : " + mapId + ", mapName : " + inputName);
                        NativeCaller.UserChangeNameParams(mapId, 0, inputName);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void showResetDialog() {
        new RobotDialogBuilder(this).create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_warn_sure_stop_task))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopClean(ActivityHome.this);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Room selection adds the right panel and the area layout to the idle layout. Wall visibility
     * is then recomputed by setWallVisibility.
     */
    private void showRoomSelectWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mEditLayout.setVisibility(View.GONE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mAreaLayout.setVisibility(View.VISIBLE);
        mSpotLayout.setVisibility(View.GONE);
        mWallLayout.setVisibility(View.VISIBLE);
        mAreaEditLayout.setVisibility(View.GONE);
        mRobotMapApi.setDisplayMode(mCurrentMode, false);
        setWallVisibility();
        setTitleModeText(mCurrentMode);
    }

}
