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

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityRestrictArea;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import app.dialog.MoppingPatternDialog;
import app.dialog.RobotThreeDialogBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import app.adapter.CleanPlanAdapter;
import app.adapter.CustomCleanAdapter;
import adapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;

import app.mapapi.RobotMapApi;

public class ActivityHomeS1 extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener, CustomCleanAdapter.RoomActionListener, RobotMapApi.MapListCallback {

    private int cleanPlanSelection;

    private TextView mapNameText;

    private TextView bannerText;

    private ImageView backImage;

    private ImageView fanImage;
    private ImageView mopModeIcon;
    private ImageView dragModeIcon;
    private ImageView adjustImage;
    private TextView actionText;
    private TextView hintText;
    private ImageView spotIcon;

    private LinearLayout chargeLayout;
    private LinearLayout spotButtonLayout;
    private RelativeLayout areaLayout;

    private LinearLayout dragButtonLayout;

    private RelativeLayout errorLayout;
    private RelativeLayout emptyMapLayout;
    private RelativeLayout headerLayout;

    private TextView clickCleanedText;

    private View cleanLayout;
    private LinearLayout stopButtonLayout;
    private Button actionButton;
    private Button secondActionButton;
    private LinearLayout cleanButtonLayout;
    private View controlLayout;
    private ImageView cleanActionImage;
    private View controlEmptyView;

    private CardView cleanCard;

    private ImageView editIcon;
    private TextView cleanPlanTitle;
    private ViewPager mapViewPager;
    private TelleZoPagerAdapter mapPagerAdapter;
    private CleanPlanAdapter planAdapter;
    private MapListAdapter cleanPlanAdapter;
    private RobotMapApi mapController;
    private LinearLayout planLayout;
    private ConstraintLayout bottomPanel;
    private ImageView sweepIcon;

    /**
     * -1 until a clean plan id is known; it is passed as-is to the mopping dialog.
     */
    private int lastCleanPlanId = -1;

    private TextView statusText;
    private View areaWidget;

    /**
     * Static, so its value is shared by every instance of this screen and outlives it.
     */
    public static int mNewMapState = -1;

    /**
     * Starts at 2, so the sweep dialog sends preference value 2 until an index is chosen.
     */
    private int sweepModeIndex = 2;

    private TextView roomIdsText;
    private StringBuilder debugBuilder;

    private TextView debugText;
    private StringBuilder debugBuilder2;

    private View maskView;
    private View adjustView;

    private TextView selectRoomCountText;
    private LinearLayout modeLayoutOne;
    private LinearLayout modeLayoutTwo;
    private LinearLayout modeLayoutThree;
    private LinearLayout midRangeLayout;
    private boolean rightTouchLocked = false;
    private boolean editMode;
    private boolean areaEditMode = false;
    private boolean edgeModeFlag;

    private int mWorkStatus = -1;
    /**
     * Defaults of 12 match the case that stop and pause send as command 0.
     */
    private int mCleanMode = 12;
    private int lastCleanMode = 12;
    private int selectMode = 0;

    private ImageView mopIcon;
    private LinearLayout mopLayout;
    private ImageView moppingIcon;
    private ImageView simpleDragIcon;

    private LinearLayout mopButtonLayout;
    private LinearLayout dragLayout;
    private LinearLayout edgeButtonLayout;

    private ArrayList<MemoryMap> memoryMaps = new ArrayList<>();
    private int selectedMapIndex = 0;
    private LinearLayout pointContainer;
    private CustomCleanAdapter roomAdapter;
    private List<CustomCleanBean.RoomPerBean> roomBeans;

    private Set<Byte> selectedRoomIds;

    private boolean needInitialFetch;
    private int mDustState;
    private List<CleanPlanInfo.MapInfo> mapInfoList;

    public int cleanType = 0;
    public int deviceModel = -1;

    @Override
    protected void setListeners() {
        mopModeIcon.setOnClickListener(this);
        dragModeIcon.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        spotIcon.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        adjustView.setOnClickListener(this);
        controlLayout.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        sweepIcon.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        modeLayoutOne.setOnClickListener(this);
        modeLayoutTwo.setOnClickListener(this);
        modeLayoutThree.setOnClickListener(this);
        mopButtonLayout.setOnClickListener(this);
        dragButtonLayout.setOnClickListener(this);
        midRangeLayout.setOnClickListener(this);
        spotButtonLayout.setOnClickListener(this);
        edgeButtonLayout.setOnClickListener(this);
        cleanButtonLayout.setOnClickListener(this);
        stopButtonLayout.setOnClickListener(this);
        // Returning true consumes the touch, so while rightTouchLocked is set the click listener
        // on editIcon never fires.
        editIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return rightTouchLocked;
            }
        });
        // The same gate for spotIcon: clicks are swallowed while areaEditMode is true, until
        // resetHomeIcons clears it.
        spotIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return areaEditMode;
            }
        });
        cleanActionImage.setOnClickListener(this);

    }

    @Override
    public void onUpdateCleanPlanList(final int button, final List<CleanPlanInfo.RoomCleanPlan> roomCleanPlanList) {
        // The callback may arrive off the main thread, so all view and adapter work is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CleanPlanInfo.RoomCleanPlan> filtered = new ArrayList<>();
                // Plans whose id is 1 are never shown in the list. A null list throws here on the
                // UI thread.
                for (CleanPlanInfo.RoomCleanPlan plan : roomCleanPlanList) {
                    if (plan.getRoomCleanPlanId() != 1) {
                        filtered.add(plan);
                    }
                }
                if (cleanPlanTitle != null) {
                    if (button == 1) {
                        cleanPlanTitle.setTextColor(getResources().getColor(R.color.text_theme));
                    } else {
                        cleanPlanTitle.setTextColor(getResources().getColor(R.color.text_black));
                    }
                }
                planAdapter.setPlans(filtered, button);
                planAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapInfoList = list;
                // The current map head id is passed with the list so the adapter can mark the
                // active map.
                int mapId = mapController.getMapHeadId2();
                cleanPlanAdapter.setMapInfos(list,mapId);
                cleanPlanAdapter.notifyDataSetChanged();
                mapPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setSelect(byte roomId, boolean isSelected) {
        // Drops any pending message 1 on the handler before the selection changes, so a queued
        // update does not act on the old selection.
        weakHandler.removeMessages(1);
        if (selectMode == 0) {
            if (isSelected) {
                // selectedRoomIds is dereferenced here before the null check below, so it must
                // already be set whenever selectMode is 0.
                if (!selectedRoomIds.contains(roomId)) {
                    selectedRoomIds.add(roomId);
                }
            } else {
                selectedRoomIds.remove(roomId);
            }
            if (selectedRoomIds != null && selectedRoomIds.size() > 0) {
                areaWidget.setVisibility(View.VISIBLE);
                selectRoomCountText.setText(getString(R.string.selected_room_count, "" + selectedRoomIds.size()));
            } else {
                areaWidget.setVisibility(View.GONE);
            }
        }
        Log.e("ActHomeThreeHVNew", "setSelect111:   " + roomId);
        Log.e("ActHomeThreeHVNew", "setSelect112:   " + deviceModel);
        if (selectMode == 1) {
            List<CustomCleanBean.RoomPerBean> cleaned = new ArrayList<>();
            // addAll copies only references, so setChoose on an entry of cleaned also changes the
            // same bean held in roomBeans.
            cleaned.addAll(roomBeans);
            int count = 0;
            int j = 0;
            if (cleaned.size() > 0) {
                for (int i = 0; i < cleaned.size(); i++) {
                    if (cleaned.get(i).getRoom_id() == roomId && cleaned.get(i).getChoose() == 1) {
                        cleaned.get(i).setChoose(0);
                        j = i;
                    } else {
                        count++;
                    }
                }
            }
            // count tallies entries that are not this room with choose 1, so it differs from the
            // size only when the tapped room is chosen. For example, with four rooms and the
            // tapped one chosen, count is 3 and the widget shows 3. An empty list gives 0 == 0 and
            // opens the customize screen.
            if (cleaned.size() != count) {
                mapController.setCustomCleanRooms(cleaned, cleanPlanSelection);
                mapController.setDisplayMode(31, false);
                Log.e("ActHomeThreeHVNew", "setSelect113:   " + count);
                if (count > 0) {
                    areaWidget.setVisibility(View.VISIBLE);
                    selectRoomCountText.setText(getString(R.string.selected_room_count, "" + count));
                } else {
                    areaWidget.setVisibility(View.GONE);
                }
                // j holds the last matching index; the match is set back to choose 1 after the map
                // display was updated with it cleared, then passed to toggleRoomChoose.
                cleaned.get(j).setChoose(1);
                toggleRoomChoose(cleaned.get(j));
            }
            else {
                Log.e("ActHomeThreeHVNew", "setSelect111:   " + roomId);
                Log.e("ActHomeThreeHVNew", "setSelect112:   " + roomBeans);
                Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
                Bundle bundle = new Bundle();
                bundle.putInt("CustomizeMapId", mapController.getMapHeadId2());
                bundle.putInt("CustomizeRoomId", roomId);
                bundle.putSerializable("CustomizeCleanA", (Serializable) roomBeans);
                bundle.putSerializable("CustomizeCleanB", (Serializable) mapController.getCleanPlanInfo().getCleanRoomList());
                intent.putExtras(bundle);
                // Request code 1; the result comes back through onActivityResult.
                startActivityForResult(intent, 1);
            }

        }
    }

    /**
     * Maps the current clean mode to the command that stops it, using 0 as the second argument.
     * Any unlisted mode falls back to the same command as mode 12.
     */
    public void stopClean(final Context context) {
        LogUtils.i("ActHomeThreeHVNew", "stopClean -> mCurrentMode : " + mCleanMode + ", mCurrentWorkStatus : " + mWorkStatus);
        switch (mCleanMode) {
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
                // Mode 3 goes through the navigation call with a fixed 1100 by 1100 target instead
                // of a clean-mode command.
                setCleanNavigationModeJava(mapController.getMapHeadId2(), 0, 1100.0F, 1100.0F);
                break;
            case 4:
                setCleanModeJava(6, 0);
                break;
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }


    public void updatePointLayout() {
        // Old dots are removed first so repeated calls do not pile them up; an empty map list
        // leaves the container empty.
        pointContainer.removeAllViews();
        int count = memoryMaps.size();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(ActivityHomeS1.this);
            int dotImageSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int dotLayoutMargin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams dotLayoutparams;
            // Only the dot at selectedMapIndex gets the selected shape; an out-of-range index
            // highlights none.
            if (i == selectedMapIndex) {
                dot.setLayoutParams(new ViewGroup.LayoutParams(dotImageSize, dotImageSize));
                dotLayoutparams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dotImageSize, dotImageSize));
                dot.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                dot.setLayoutParams(new ViewGroup.LayoutParams(dotImageSize, dotImageSize));
                dotLayoutparams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dotImageSize, dotImageSize));
                dot.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            dotLayoutparams.leftMargin = dotLayoutMargin;
            dotLayoutparams.rightMargin = dotLayoutMargin;
            pointContainer.addView(dot, dotLayoutparams);
        }
    }

    private void clearSelectedRooms() {
        // Clears the list in place, so any holder of the same list reference also sees it empty.
        roomBeans.clear();
        roomAdapter.notifyDataSetChanged();
        areaWidget.setVisibility(View.GONE);
    }

    private void updateRoomNamesText() {
        debugText.setText(debugBuilder2.toString());
    }

    private void updateRoomIdsText() {
        roomIdsText.setText(debugBuilder.toString());
    }

    private void openRestrictArea() {
        Intent restrictionIntent = new Intent(getApplicationContext(), ActivityRestrictArea.class);
        startActivity(restrictionIntent);
    }

    private void resetStartFlag() {
        needInitialFetch = false;
    }


    private void clearStartFlag() {
        needInitialFetch = false;
    }

    /**
     * Pause uses the same mapping as stop with 2 as the second argument. Modes 9, 11, 16 and 17
     * also appear here; 11, 16 and 17 go to room clean with 0, 1 and 2.
     */
    private void pauseClean() {
        LogUtils.i("ActHomeThreeHVNew", "pauseClean -> mCurrentMode : " + mCleanMode + ", mCurrentWorkStatus : " + mWorkStatus);
        switch (mCleanMode) {
            case 9:
                setCleanModeJava(7, 2);
                break;
            case 11:
                setRoomClean(0, 2);
                break;
            case 12:
                setCleanModeJava(0, 2);
                break;
            case 16:
                setRoomClean(1, 2);
                break;
            case 17:
                setRoomClean(2, 2);
                break;
            case 1:
                setCleanModeJava(2, 2);
                break;
            case 2:
                setCleanModeJava(1, 2);
                break;
            case 3:
                setCleanNavigationModeJava(mapController.getMapHeadId2(), 2, 1100.0F, 1100.0F);
                break;
            case 4:
                setCleanModeJava(6, 2);
                break;
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }

    /**
     * Same mapping with 3 as the second argument. Mode 12 has no case and reaches the default,
     * which sends the same (0, 3).
     */
    private void pauseFakeClean() {
        LogUtils.i("ActHomeThreeHVNew", "pauseFakeClean -> mCurrentMode : " + mCleanMode + ", mCurrentWorkStatus : " + mWorkStatus);
        switch (mCleanMode) {
            case 9:
                setCleanModeJava(7, 3);
                break;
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
                // Fake pause in mode 3 resends the stored navigation pose; if none is stored, no
                // command is sent at all.
                float[] location = mapController.getSettingNavigationPose();
                if (location != null) {
                    setCleanNavigationModeJava(mapController.getMapHeadId2(), 3, location[0], location[1]);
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
     * Re-enables every mode button, whatever the device type.
     */
    private void setMopModeUi() {
        mopIcon.setImageResource(R.mipmap.mop_grey);
        simpleDragIcon.setImageResource(R.mipmap.simple_drag_grey);
        moppingIcon.setImageResource(R.mipmap.mopping);
        mopLayout.setAlpha(1);
        dragLayout.setAlpha(1);
        mopButtonLayout.setClickable(true);
        dragButtonLayout.setClickable(true);
        midRangeLayout.setClickable(true);
        spotButtonLayout.setClickable(true);
        edgeButtonLayout.setClickable(true);
        cleanButtonLayout.setClickable(true);
        stopButtonLayout.setClickable(true);
    }

    private void refreshRoomEnableState() {
        // Any busy state (cleaning, broken, paused or recharging) hides the clean card and marks
        // every room with enable 1. Otherwise every room gets 0, and the card is not shown again
        // here.
        if (RobotStatus.getInstance().workMode.isCleaning() || RobotStatus.getInstance().workMode.isBroken() || RobotStatus.getInstance().workMode.isPause() ||RobotStatus.getInstance().workMode.isRecharging()) {
            cleanCard.setVisibility(View.GONE);
            if (roomBeans != null && roomBeans.size() > 0) {
                for (int i = 0; i < roomBeans.size(); i++) {
                    roomBeans.get(i).setEnable(1);
                }
            }
        } else {
            if (roomBeans != null && roomBeans.size() > 0) {
                for (int i = 0; i < roomBeans.size(); i++) {
                    roomBeans.get(i).setEnable(0);
                }
            }
        }
    }

    private void setDeviceModeUi() {
        mopIcon.setImageResource(R.mipmap.mop_grey);
        simpleDragIcon.setImageResource(R.mipmap.simple_drag);
        moppingIcon.setImageResource(R.mipmap.moping_grey);
        dragLayout.setAlpha(1);

        // only device types 48 and 51 keep the mop controls enabled here
        if (AppCache.deviceType == 48 ||
                AppCache.deviceType == 51) {
            mopLayout.setAlpha(1);
            mopButtonLayout.setClickable(true);
            dragButtonLayout.setClickable(true);
            midRangeLayout.setClickable(true);
            spotButtonLayout.setClickable(true);
        } else {
            mopLayout.setAlpha(0.2f);
            mopButtonLayout.setClickable(false);
            dragButtonLayout.setClickable(false);
            midRangeLayout.setClickable(false);
            spotButtonLayout.setClickable(false);
        }


        // These three stay clickable on every device type.
        edgeButtonLayout.setClickable(true);
        cleanButtonLayout.setClickable(true);
        stopButtonLayout.setClickable(true);
    }


    private void showDustDialog() {
        // States 1 and 2 ask before cancelling. States 0 and 3 start dust collection only when
        // mNewMapState is 1, otherwise a toast is shown. Any other state does nothing.
        if (mDustState == 1 || mDustState == 2) {
            new RobotThreeDialogBuilder(this).create()
                    .setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.home_dust_cancel))
                    .setPositiveButton(getString(R.string.ok), v -> {
                        onDustButtonClick(v);
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        } else if (mDustState == 0 || mDustState == 3) {
            if (mNewMapState == 1) {
                showTimeOutLoadingDialog();
                Robot.getMasterRequest().setDust(AppCache.did, 1);
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_dust_base));
            }
        }
    }

    private void onAreaCleanClick() {
        maskView.setVisibility(View.VISIBLE);
        // Mask first, so it is shown on both paths. Busy work states, edit mode, or clean types
        // 2110 and 2108 route to a confirmation dialog instead of starting directly.
        if (mWorkStatus == 7 || mWorkStatus == 30 || mWorkStatus == 1 || mWorkStatus == 45 || editMode || (cleanType == 2110 || cleanType == 2108) || isWorkingState()) {
            showSwitchZoneDialog();
        } else {
            // Edge type is reset to 0 in the cache before any area clean starts or stops.
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
            // When area mode (4) is already running, the button stops it instead, so it acts as a
            // toggle.
            if (mCleanMode == 4) {
                stopCleanWithLoading();
                return;
            }
            mapController.invalidateView();
            clickAreaCleanButton();
        }
    }

    private void onSpotCleanClick() {
        // The flag flips on every click, including when the switch dialog is shown instead of
        // starting a spot clean.
        edgeModeFlag = !edgeModeFlag;
        maskView.setVisibility(View.VISIBLE);
        if (mWorkStatus == 7 || mWorkStatus == 30 || mWorkStatus == 1 || mWorkStatus == 45 || editMode || (cleanType == 2110 || cleanType == 2108) || isWorkingState()) {
            showSwitchPointDialog();
        } else {
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
            // Likewise, a click while in mode 3 stops the current clean.
            if (mCleanMode == 3) {
                stopCurrentClean();
                return;
            }
            clickSpotCleanButton();
        }
    }


    private void setMopActiveUi() {
        mopIcon.setImageResource(R.mipmap.mop);
        simpleDragIcon.setImageResource(R.mipmap.simple_drag_grey);
        moppingIcon.setImageResource(R.mipmap.moping_grey);

        // In edit mode the mop-side controls are left as they are rather than forced back to
        // enabled.
        if (!editMode) mopLayout.setAlpha(1);

        // Off device types 48 and 51, the drag side and the edge, clean and stop buttons are
        // dimmed to 0.2 and made unclickable.
        if (AppCache.deviceType == 48 ||
                AppCache.deviceType == 51) {
            dragLayout.setAlpha(1);
            edgeButtonLayout.setClickable(true);
            cleanButtonLayout.setClickable(true);
            stopButtonLayout.setClickable(true);
        } else {
            dragLayout.setAlpha(0.2f);
            edgeButtonLayout.setClickable(false);
            cleanButtonLayout.setClickable(false);
            stopButtonLayout.setClickable(false);
        }
        if (!editMode) mopButtonLayout.setClickable(true);
        if (!editMode) dragButtonLayout.setClickable(true);
        if (!editMode) midRangeLayout.setClickable(true);
        if (!editMode) spotButtonLayout.setClickable(true);

    }

    private void resetHomeIcons() {
        editIcon.setImageResource(R.mipmap.home_edit_new);
        spotIcon.setImageResource(R.mipmap.home_spot_new);
        // Clearing areaEditMode lets spotIcon receive clicks again.
        areaEditMode = false;
    }

    private void showDragMapDialog() {
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置拖地模式"));
        MoppingPatternDialog dialog = new MoppingPatternDialog(this, lastCleanPlanId);
        dialog.show();
        // Listeners are attached after show(), so the dialog must not fire them during show().
        dialog.setSelectListener(index -> {
            this.hideDust(index);
        });
        dialog.setCancelListener(() -> {
            dialog.dismiss();
        });
        dialog.setConfirmListener(() -> {
            this.applyMoppingPattern(dialog);
        });
    }

    private void showBreakWorkDialog() {
        RobotThreeDialogBuilder confirmDialog=new RobotThreeDialogBuilder(this).create();
        confirmDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), (v) -> {
                    onAreaEditClick(v);
                }).setNegativeButton(getString(R.string.cancel), v -> dismissDialog(confirmDialog, v))
                .show();
    }

    private void showSweepModeDialog() {
        RobotThreeDialogBuilder confirmDialog =new RobotThreeDialogBuilder(this).create();
        confirmDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 0, 1 or 2 sends preference 7 with the same value and caches
                        // "Sweep" as index + 1 (0 gives 1, 2 gives 3). Any other index sends
                        // nothing, though the dialog still closes on its own.
                        if (sweepModeIndex == 0) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫地模式按钮"));
                            showLoadingDialog();
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 1);
                            setCleanPreference(7, 0);
                        } else if (1 == sweepModeIndex) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫拖模式按钮"));
                            showLoadingDialog();
                            setCleanPreference(7, 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 2);
                        } else if (2 == sweepModeIndex) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击单拖模式按钮"));
                            showLoadingDialog();
                            setCleanPreference(7, 2);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 3);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), null)
                .show();
    }
}
