package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import app.dialog.RobotThreeDialogBuilder;

import adapter.RoomCleanAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import app.adapter.CleanPlanAdapter;
import mapadapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;

import app.mapapi.RobotMapApi;

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetChangeListener,
        RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener, RoomCleanAdapter.RoomClickListener {

    private final static String TAG = "ActHomeThreeHVNew";
    private final static int MSG_QUEST_DEBUG_LOG = 1;
    /**
     * Static, so the value is shared by all instances and outlives this activity; -1 means no
     * status received yet.
     */
    public static int chargeStatus = -1;

    private List<CleanPlanInfo.MapInfo> mapInfoList;
    private int currentMapId;

    private RelativeLayout noMapLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout dropLayout;
    private RelativeLayout areaToolLayout;
    private RelativeLayout spotToolLayout;
    private RelativeLayout errorLayout;
    private RelativeLayout topRightLayout;

    private ImageView backIcon, backImage, backIcon1, deleteImage, allImage;
    private Button editButton, actionButton;

    private ImageView mHomeTitleView;
    private ImageView editButtonIcon;
    private ImageView editImage, areaEditImage, mDustButton, mSpotButton, mSpotImage, secondaryImage;
    private ImageView faultImage;

    private ImageView mopImage, movingMopImage, simpleDragImage;
    private LinearLayout areaLayout, mopLayout;

    private LinearLayout chargeLayout;
    private LinearLayout cleanCtrlLayout;
    private LinearLayout mCleanActionImage;
    private LinearLayout mErrorLayout;

    private View bottomBarView;
    private LinearLayout bottomPanelLayout;

    private LinearLayout pointLayout;

    private LinearLayout roomLayout, historyLayout, planLayout;
    private LinearLayout speedLayout, waterLayout, powerLayout, timesLayout;
    private LinearLayout lowerMidLayout, lowerLeftLayout, lowerRightLayout;

    private TextView statusText, areaText, allText;

    private TabLayout modeTabLayout;
    private ConstraintLayout rootLayout;

    private Set<Byte> selectedRoomIds;
    private List<CustomCleanBean.RoomPerBean> roomPerList;

    private MapListAdapter mapAdapter;
    private TelleZoPagerAdapter mapAdapter2;
    private CleanPlanAdapter cleanPlanAdapter;

    private RobotMapApi mapController;

    private boolean suppressUi;
    private boolean areaEnabled;
    private boolean spotEnabled;

    private int dustAction;
    private int workStatus = -1;
    /**
     * Mode 12 is the starting mode, which stopClean stops with code 0.
     */
    private int currentMode = 12;
    private int defaultMode = 12;
    public int faultCode = 0;

    // 选中的地图下标
    private int selectedMapIndex = 0;

    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();

    /**
     * Read by showSweepModeDialog: 0 sweep, 1 sweep and mop, 2 mop only.
     */
    private int sweepMode = 2;

    private boolean restrictedAreaSet = false;
    private boolean areaEditing = false;

    @Override
    public void onStop() {
        // Runs on the io scheduler so serializing the map does not block the UI thread.
        super.onStop();
        // 后台保存当前地图数据
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList> emitter) throws Exception {
                byte[] bytes = mapController.getMapBytes();
                // A null or empty snapshot is skipped, so nothing is written for it.
                if (bytes != null && bytes.length > 0) {
                    SerializUtil.serializ(bytes, mContext, "globalMap");
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    protected void setListeners() {

        mHomeTitleView.setOnClickListener(this);
        editButtonIcon.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        cleanCtrlLayout.setOnClickListener(this);
        mCleanActionImage.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
        editImage.setOnClickListener(this);
        areaEditImage.setOnClickListener(this);
        mDustButton.setOnClickListener(this);
        mSpotButton.setOnClickListener(this);
        mSpotImage.setOnClickListener(this);
        secondaryImage.setOnClickListener(this);

        errorLayout.setOnClickListener(this);
        faultImage.setOnClickListener(this);

        topRightLayout.setOnClickListener(this);
        roomLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        planLayout.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        waterLayout.setOnClickListener(this);
        powerLayout.setOnClickListener(this);
        timesLayout.setOnClickListener(this);
        lowerMidLayout.setOnClickListener(this);
        lowerLeftLayout.setOnClickListener(this);
        lowerRightLayout.setOnClickListener(this);

        // 返回true时消耗触摸事件，不再触发点击
        mSpotButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While restrictedAreaSet is true this listener returns true, which consumes every
                // touch, so the click listener set above never fires for mSpotButton.
                return restrictedAreaSet;
            }
        });


        areaEditImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same rule for areaEditImage: while areaEditing is true its clicks are swallowed
                // here, and resetEditButtons clears the flag to let them through again.
                return areaEditing;
            }
        });
    }

    @Override
    public void setSelect(byte roomId, boolean select) {
        // Pending MSG_QUEST_DEBUG_LOG messages are dropped before the room selection changes.
        handler.removeMessages(MSG_QUEST_DEBUG_LOG);
        if (select) {
            // selectedRoomIds is a Set, so selecting the same room twice keeps one entry and
            // deselecting an absent room changes nothing.
            selectedRoomIds.add(roomId);
        } else {
            selectedRoomIds.remove(roomId);
        }
        Log.e(TAG, "setSelect:   " + selectedRoomIds);

        // CustomizeAct opens only while rootLayout is visible; otherwise the call only updates the
        // selection.
        if (rootLayout.getVisibility() == View.VISIBLE) {
            Intent intentAct = new Intent(getApplicationContext(), CustomizeAct.class);
            Bundle intentBundle = new Bundle();
            intentBundle.putInt("CustomizeMapId", mapController.getCurrentMapId());
            // roomId is widened from byte to int here, so ids above 127 arrive as negative ints.
            intentBundle.putInt("CustomizeRoomId", roomId);
            // putSerializable needs a Serializable, so this cast throws at runtime if the list
            // implementation is not Serializable; the same applies to the next line.
            intentBundle.putSerializable("CustomizeCleanA", (Serializable) roomPerList);
            intentBundle.putSerializable("CustomizeCleanB", (Serializable) mapController.getCleanRoomInfo().getCleanRoomList());
            intentAct.putExtras(intentBundle);
            startActivity(intentAct);
        }
    }

    public void stopClean(Context context) {
        // With tab 1 selected, stopping goes through setSweepMode(0) instead of the per-mode stop
        // commands below.
        if (1 == modeTabLayout.getSelectedTabPosition()) {
            setSweepMode(0);
            return;
        }
        LogUtils.i(TAG, "stopClean -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        // 全部停下来
        switch (currentMode) {
            case 12:
                setCleanModeJava(0, 0);
                break;
            case 15:
                setCleanModeJava(5, 0);
                break;
            case 1:
                setCleanModeJava(2, 0);
                break;
            case 2:
                setCleanModeJava(1, 0);
                break;
            case 3:
                // Mode 3 is stopped through the navigation call with fixed coordinates, not the
                // stored target that pauseFakeClean uses.
                setCleanNavigationModeJava(mapController.getCurrentMapId(), 0, 1100.0F, 1100.0F);
                break;
            case 4:
                setCleanModeJava(6, 0);
                break;
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }

    private void pauseFakeClean() {
        LogUtils.i(TAG, "pauseFakeClean -> mCurrentMode : " + currentMode + ", mCurrentWorkStatus : " + workStatus);
        // Modes 12 and 15 have no case here and fall to default (0, 3), while stopClean sends 5
        // for mode 15.
        switch (currentMode) {
            case 9:
                setCleanModeJava(7, 3);
                break;
            // Modes 11, 16 and 17 pause through setRoomClean with 0, 1 and 2 as its first
            // argument.
            case 11:
                setRoomClean(0, 3);
                break;
            case 16:
                setRoomClean(1, 3);
                break;
            case 17:
                setRoomClean(2, 3);
                break;
            case 1:
                setCleanModeJava(2, 3);
                break;
            case 2:
                setCleanModeJava(1, 3);
                break;
            case 3:
                float xy[] = mapController.getNavigationTarget();
                // Without a navigation target nothing is sent, so the robot is not paused in mode
                // 3.
                if (xy != null) {
                    // 目的地
                    setCleanNavigationModeJava(mapController.getCurrentMapId(), 3, xy[0], xy[1]);
                }
                break;
            case 4:
                setCleanModeJava(6, 3);
                break;
            default:
                setCleanModeJava(0, 3);
                break;
        }
    }

    /**
     * Draws one dot per entry in memoryMaps; an empty list leaves the layout empty, and an
     * out-of-range selectedMapIndex highlights no dot.
     */
    public void updatePointLayout() {
        pointLayout.removeAllViews();
        int count = memoryMaps.size();
        for (int i = 0; i < count; i++) {
            ImageView pointIv = new ImageView(this);
            int pointSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int pointPadding = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams pointParams;
            if (i == selectedMapIndex) {
                pointIv.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                pointParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                pointIv.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                pointIv.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                pointParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                pointIv.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }

            pointParams.leftMargin = pointPadding;
            pointParams.rightMargin = pointPadding;
            // The params passed to addView replace the ones set on pointIv in the branch above.
            pointLayout.addView(pointIv, pointParams);
        }
    }

    @Override
    public void onUpdateCleanPlanList(int mode, List<CleanPlanInfo.RoomCleanPlan> cleanPlanList) {
        // The map API may call back off the UI thread, so adapter and view updates are posted to
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CleanPlanInfo.RoomCleanPlan> list = new ArrayList<CleanPlanInfo.RoomCleanPlan>();
                for (CleanPlanInfo.RoomCleanPlan roomCleanPlan : cleanPlanList) {
                    // Plans with id 1 are left out of the list shown.
                    if (roomCleanPlan.getRoomCleanPlanId() != 1) {
                        list.add(roomCleanPlan);
                    }
                }
                // allText may be unbound, so the color is set only when it exists; mode 1 shows it
                // in the theme color.
                if (null != allText) {
                    if (mode == 1) {
                        allText.setTextColor(getResources().getColor(R.color.text_theme));
                    } else {
                        allText.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }
                cleanPlanAdapter.setData(list, mode);
                cleanPlanAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfoList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityHomeThreeHVNew.this.mapInfoList = mapInfoList;
                // The adapter receives the current map id, not a list index, as its selected item.
                int selectItem = mapController.getCurrentMapId();
                mapAdapter.setData(mapInfoList, selectItem);
                mapAdapter.notifyDataSetChanged();

                mapAdapter2.notifyDataSetChanged();
            }
        });
    }

    /**
     * The View parameter is unused; it makes the signature match a click listener so this can be
     * passed as a method reference.
     */
    private void sendDustOff(View v) {
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setDust(AppCache.did, 0);
    }

    // 集尘按钮
    private void onDustClick() {
        // dustAction 1 or 2 asks to cancel dust collection, 0 or 3 tries to start it, and any
        // other value does nothing.
        int action = dustAction;
        if (action != 0) {
            if (action == 1 || action == 2) {
                RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(ActivityHomeThreeHVNew.this).create();
                dialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.home_dust_cancel)).
                        setPositiveButton(getString(R.string.ok), this::sendDustOff
                        ).setNegativeButton(getString(R.string.cancel), null).show();
                return;
            }
            if (action != 3) {
                return;
            }
        }
        // Dust collection starts only when chargeStatus is 1; at its initial -1 the toast is shown
        // instead.
        if (chargeStatus == 1) {
            showTimeOutLoadingDialog();
            Robot.getMasterRequest().setDust(AppCache.did, 1);
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.home_dust_base));
        }
    }

    // 切换到划区清洁
    private void onAreaToggle() {
        // 切换按钮状态（反转）
        areaEnabled = !areaEnabled;
        bottomPanelLayout.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.VISIBLE);
        // Statuses 7, 30, 1 and 45, or suppressUi, need a confirmation before switching; any other
        // status switches at once.
        if (workStatus == 7
                || workStatus == 30
                || workStatus == 1
                || workStatus == 45 || suppressUi) {
            confirmSwitchToAreaClean();
        } else {
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
            //选区功能
            if (currentMode == 4) {
                areaToolLayout.setVisibility(View.VISIBLE);

                areaEditing = false;
                mSpotButton.setImageResource(R.drawable.home_edit_new);
                mSpotImage.setVisibility(View.GONE);

                // The map timer is cancelled before the stop command is sent, and editing is
                // turned off last.
                cancelGetMapTimer();
                stopClean(this);
                mapController.setEditing(false);
            } else {
                clickAreaCleanButton();
            }
        }
    }

    // 切换到定点清洁
    private void onSpotToggle() {
        // 切换按钮状态（反转）
        spotEnabled = !spotEnabled;
        bottomPanelLayout.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.VISIBLE);
        if (workStatus == 7
                || workStatus == 30
                || workStatus == 1
                || workStatus == 45 || suppressUi) {
            confirmSwitchToSpotClean();
        } else {
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
            // Only in mode 3 is the running task stopped and the spot tools shown; other modes go
            // straight to clickSpotCleanButton.
            if (currentMode == 3) {
                cancelGetMapTimer();
                stopClean(ActivityHomeThreeHVNew.this);

                if (currentMode == 11) {
                    workStatus = -1;
                    currentMode = 12;
                    selectedRoomIds.clear();
                }

                mapController.setEditing(false);
                areaEditImage.setImageResource(R.drawable.home_spot_new);
                spotToolLayout.setVisibility(View.VISIBLE);
                restrictedAreaSet = false;
                mSpotButton.setAlpha(1.0f);
            } else {
                clickSpotCleanButton();
            }
        }
    }

    // 扫地模式：拖地相关按钮不可点
    private void showSweepModeIcons() {
        mopImage.setImageResource(R.mipmap.img_home_sweep);
        simpleDragImage.setImageResource(R.drawable.simple_drag_grey);
        movingMopImage.setImageResource(R.drawable.moping_grey);
        mopLayout.setAlpha(0.2f);
        // With suppressUi set, these items keep their current state and are not made clickable.
        if (!suppressUi) areaLayout.setAlpha(1.0f);
        lowerMidLayout.setClickable(false);
        lowerLeftLayout.setClickable(false);
        lowerRightLayout.setClickable(false);
        if (!suppressUi) speedLayout.setClickable(true);
        if (!suppressUi) waterLayout.setClickable(true);
        if (!suppressUi) powerLayout.setClickable(true);
        if (!suppressUi) timesLayout.setClickable(true);
    }

    // 恢复划区与定点按钮的初始图标
    private void resetEditButtons() {
        mSpotButton.setImageResource(R.drawable.home_edit_new);
        mSpotImage.setVisibility(View.GONE);
        areaEditImage.setImageResource(R.drawable.home_spot_new);
        areaEditing = false;
    }

    // 打断当前工作的确认弹窗
    private void confirmBreakWork() {
        RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(ActivityHomeThreeHVNew.this).create();
        dialog.setTitle(getString(R.string.note)).
                setMessage(getString(R.string.msg_break_work)).
                setPositiveButton(getString(R.string.ok), ActivityHomeThreeHVNew.this::onEditAreaClick
                ).setNegativeButton(getString(R.string.cancel), view -> dismissDialog(dialog, view)).show();
    }

    // 打断当前工作后按所选模式开始清扫
    private void showSweepModeDialog() {
        RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(ActivityHomeThreeHVNew.this).create();
        dialog.setTitle(getString(R.string.note)).
                setMessage(getString(R.string.msg_break_work)).
                setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 扫地
                        if (sweepMode == 0) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫地模式按钮"));
                            showLoadingDialog();
                            // For sweeping the cache is written before the start request; the
                            // other two branches write it after.
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 1);
                            startSweepClean(7, 0);
                            // 扫拖
                        } else if (1 == sweepMode) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫拖模式按钮"));
                            showLoadingDialog();
                            startSweepClean(7, 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 2);
                            // 单拖
                        } else if (2 == sweepMode) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击单拖模式按钮"));
                            showLoadingDialog();
                            startSweepClean(7, 2);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 3);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    // 所有模式
    private void enableAllModes() {
        // 全部恢复可用
        mopImage.setImageResource(R.drawable.mop_grey);
        simpleDragImage.setImageResource(R.drawable.simple_drag_grey);
        movingMopImage.setImageResource(R.mipmap.img_home_sweep_mop);
        areaLayout.setAlpha(1.0f);
        mopLayout.setAlpha(1.0f);
        speedLayout.setClickable(true);
        waterLayout.setClickable(true);
        powerLayout.setClickable(true);
        timesLayout.setClickable(true);
        lowerMidLayout.setClickable(true);
        lowerLeftLayout.setClickable(true);
        lowerRightLayout.setClickable(true);
    }

    // 拖地模式：清扫参数项不可点
    private void disableMopModes() {
        mopImage.setImageResource(R.drawable.mop_grey);
        simpleDragImage.setImageResource(R.mipmap.img_home_mop);
        movingMopImage.setImageResource(R.drawable.moping_grey);
        areaLayout.setAlpha(0.2f);
        mopLayout.setAlpha(1.0f);
        speedLayout.setClickable(false);
        waterLayout.setClickable(false);
        powerLayout.setClickable(false);
        timesLayout.setClickable(false);
        lowerMidLayout.setClickable(true);
        lowerLeftLayout.setClickable(true);
        lowerRightLayout.setClickable(true);
    }

    private void confirmSwitchToAreaClean() {
        RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(ActivityHomeThreeHVNew.this).create();
        dialog.setTitle(getString(R.string.note)).
                setMessage(getString(R.string.switching_zone_cleaning)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        cancelGetMapTimer();
                        stopClean(ActivityHomeThreeHVNew.this);

                        mapController.setEditing(false);

                        // The 2000 ms delay gives the stop command time to be sent before area
                        // cleaning starts.
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickAreaCleanButton();
                            }
                        }, 2000L);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void confirmSwitchToSpotClean() {
        RobotThreeDialogBuilder dialog = new RobotThreeDialogBuilder(ActivityHomeThreeHVNew.this).create();
        dialog.setTitle(getString(R.string.note)).
                setMessage(getString(R.string.switching_fixed_point)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelGetMapTimer();
                        stopClean(ActivityHomeThreeHVNew.this);

                        mapController.setEditing(false);

                        // Same 2000 ms gap as the area switch, but no loading dialog is shown
                        // here.
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickSpotCleanButton();
                            }
                        }, 2000L);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

}
