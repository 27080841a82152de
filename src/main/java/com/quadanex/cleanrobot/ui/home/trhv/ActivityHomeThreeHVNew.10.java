package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.activity.CustomizeSortAct;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityRestrictArea;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.glview.GlobalView;

import adapter.RoomCleanAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.adapter.CleanPlanAdapter;
import homeadapter.MapListAdapter;
import app.adapter.TelleZoPagerAdapter;

import app.mapapi.RobotMapApi;

/*
 * @brief:   主页
 */

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetChangeListener, RobotMapApi.MaterialCallback, RobotMapApi.ApiListener, GlobalView.CleanStateListener, OnConnectedListener, OnBinaryDataListener, GlobalView.GlobalViewEventListener, RoomCleanAdapter.RoomClickListener {
    /**
     * These statics start at -1 and are shared by all instances. setChargeButton(4) reads
     * chargeStatus, and adding a clean plan requires areaCleanFlag == 1.
     */
    public static int chargeStatus = -1;
    public static int areaCleanFlag = -1;
    private TextView cleanModeText;
    private int stateValue;
    private ImageView mopImage;
    private RelativeLayout infoLayout;
    private ImageView movingMopImage;
    private ImageView simpleDragImage;
    private RelativeLayout toolLayout;
    private ImageView quietWindImage;
    private ImageView normalWindImage;
    private ImageView midWindImage;
    private ImageView iconImage;
    private ImageView strongWindImage;
    private ImageView actionImage;
    private ImageView firstGearImage;
    private ImageView secondGearImage;
    private TextView mopText;
    private ImageView thirdGearImage;
    private TextView dragModeText;
    private TextView quietText;
    private TextView normalText;
    private TextView midText;
    private TextView strongText;
    private TextView firstGearText;
    private TextView secondGearText;
    private TextView thirdGearText;
    private TextView sweepText;
    private TextView debugScrollText;
    private MapListAdapter mapAdapter;
    private StringBuilder debugScrollLog;
    private LinearLayout chargeLayout;
    private CleanPlanAdapter cleanPlanAdapter;
    private boolean spotOutOfMap;
    private LinearLayout cleanCtrlLayout;
    private Dialog telleZoDialog;
    private boolean suppressUi;
    private ImageView chargeIcon;
    private Dialog moreMapDialog;
    private boolean faultPending;
    private ImageView stateImage;
    private Dialog cleanPlanDialog;
    private TabLayout modeTabLayout;
    private TextView chargeText;
    private Dialog secondaryDialog;
    private ConstraintLayout rootLayout;
    private TextView statusText;
    private ImageView settingImage;
    private ImageView homeLocationImage;
    private TextView mapNameText;
    private RobotMapApi mapController;
    private TextView emptyHint;
    private TextView titleText;
    private RoomCleanAdapter roomAdapter;
    private TextView subtitleText;
    private List<CustomCleanBean.RoomPerBean> roomPerList;
    private TextView tipText;
    private FrameLayout mapFrame;
    private FrameLayout mapContainer;
    private LinearLayout pointLayout;
    private RelativeLayout bottomPointLayout;
    private RelativeLayout controllerLayout;
    private RelativeLayout movingLayout;
    private LinearLayout buttonRow;
    private ViewPager mapViewPager;
    private TextView gearText;
    private TelleZoPagerAdapter mapPagerAdapter;
    private TextView suctionText;
    private int mCurrentWorkStatus = -1;
    /**
     * A starting mode of 12 pauses with the same request as an unknown mode.
     */
    private int mCurrentMode = 12;
    private int mDefaultCleanMode = 12;
    public int faultCode = 0;
    private List<AIObjectBean> aiObjectList = new ArrayList<>();
    /**
     * These sizes are used only to offset the marker in updateImageViewPosition.
     */
    private int itemWidth = 50;
    private int itemHeight = 100;


    /**
     * SP
     */
    private void spLoad() {
        // All three values come from the "cleanRobot" cache with a default of 0, so a fresh
        // install falls through to the else branches: mop mode, suction 2 and gear 2.
        int sweepType = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Sweep", 0);

        int suctionType = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Suction", 0);

        int gearType = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Gear", 0);

        // Only 1 and 3 are recognised here, so 0, 2 and any unknown value pick mop mode. This
        // calls the apply methods directly, so the label highlights set by setSweepMode are not
        // refreshed.
        if (sweepType == 1) {
            applySweepMode();
        } else if (sweepType == 3) {
            applyDragMode();
        } else {
            applyMopMode();
        }

        // 设置吸力
        if (suctionType == 1) {
            setSuctionLevel(1);
        } else if (suctionType == 3) {
            setSuctionLevel(3);
        } else if (suctionType == 4) {
            setSuctionLevel(4);
        } else {
            setSuctionLevel(2);
        }

        // 设置档位
        if (gearType == 1) {
            setGearLevel(1);
        } else if (gearType == 3) {
            setGearLevel(3);
        } else {
            setGearLevel(2);
        }
    }

    private boolean isCleaning() {
        // Any of these work statuses counts as cleaning, and so does a true suppressUi flag,
        // whatever the status is.
        return mCurrentWorkStatus == 1 || mCurrentWorkStatus == 4 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 31 || mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37
                || mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27 || mCurrentWorkStatus == 45
                || suppressUi;
    }

    /**
     * 进入地图编辑模式
     */
    private void enterEditMode() {
        //显示编辑布局
        showEditLayout();
        mapController.checkValidArea(false);
    }

    private void dismissSecondaryDialog() {
        if (secondaryDialog != null) {
            // Dismissing is skipped once the activity is finishing. Unlike the other dialogs,
            // isShowing is not checked.
            if (!isFinishing()) {
                secondaryDialog.dismiss();
            }
        }
    }

    private void dismissDialogs() {
        if (cleanPlanDialog != null && cleanPlanDialog.isShowing()) {
            cleanPlanDialog.dismiss();
        }
        if (moreMapDialog != null && moreMapDialog.isShowing()) {
            moreMapDialog.dismiss();
        }
    }


    private void dismissTelleZoDialog() {
        if (telleZoDialog != null && telleZoDialog.isShowing()) {
            telleZoDialog.dismiss();
        }
    }

    private void openRestrictArea() {
        Intent intent = new Intent(getApplicationContext(), ActivityRestrictArea.class);
        startActivity(intent);
    }

    private void releaseMapResources() {
        mapController.releaseResources();
    }

    /**
     * All three gears are greyed first, then one is highlighted. A value outside 1 to 3 leaves
     * them all grey and keeps the previous gearText.
     */
    private void setGearLevel(int i) {
        firstGearText.setTextColor(getResources().getColor(R.color.text_gray));
        secondGearText.setTextColor(getResources().getColor(R.color.text_gray));
        thirdGearText.setTextColor(getResources().getColor(R.color.text_gray));

        firstGearImage.setImageResource(R.drawable.first_gear_grey);
        secondGearImage.setImageResource(R.drawable.second_gear_grey);
        thirdGearImage.setImageResource(R.drawable.third_gear_grey);
        switch (i) {
            case 1:
                firstGearText.setTextColor(getResources().getColor(R.color.theme_blue));
                gearText.setText(getResources().getString(R.string.frist_gear));
                firstGearImage.setImageResource(R.mipmap.img_home_water_1);
                break;

            case 2:
                secondGearText.setTextColor(getResources().getColor(R.color.theme_blue));
                gearText.setText(getResources().getString(R.string.Second_gear));
                secondGearImage.setImageResource(R.mipmap.img_home_water_2);

                break;
            case 3:
                thirdGearText.setTextColor(getResources().getColor(R.color.theme_blue));
                gearText.setText(getResources().getString(R.string.third_gear));
                thirdGearImage.setImageResource(R.mipmap.img_home_water_3);

                break;
        }
    }

    /**
     * All four suction levels are greyed first. A value outside 1 to 4 leaves them all grey and
     * keeps the previous suctionText.
     */
    private void setSuctionLevel(int i) {
        quietText.setTextColor(getResources().getColor(R.color.text_gray));
        normalText.setTextColor(getResources().getColor(R.color.text_gray));
        midText.setTextColor(getResources().getColor(R.color.text_gray));
        strongText.setTextColor(getResources().getColor(R.color.text_gray));

        quietWindImage.setImageResource(R.drawable.home_quiet_grey);
        normalWindImage.setImageResource(R.drawable.home_normal_grey);
        midWindImage.setImageResource(R.drawable.mid_range_grey);
        strongWindImage.setImageResource(R.drawable.suction_strong_grey);
        switch (i) {
            case 1:
                quietText.setTextColor(getResources().getColor(R.color.theme_blue));
                quietWindImage.setImageResource(R.mipmap.img_home_wind_quiet);
                suctionText.setText(getResources().getString(R.string.suction_quiet));
                break;
            case 2:
                normalText.setTextColor(getResources().getColor(R.color.theme_blue));
                normalWindImage.setImageResource(R.mipmap.img_home_wind_normal);
                suctionText.setText(getResources().getString(R.string.home_mode_normal));
                break;
            case 3:
                midText.setTextColor(getResources().getColor(R.color.theme_blue));
                midWindImage.setImageResource(R.mipmap.img_home_wind_mid);
                suctionText.setText(getResources().getString(R.string.mid_range));
                break;

            case 4:
                strongText.setTextColor(getResources().getColor(R.color.theme_blue));
                strongWindImage.setImageResource(R.mipmap.img_home_wind_high);
                suctionText.setText(getResources().getString(R.string.suction_strong));
                break;
        }
    }

    /**
     * Labels and icons are greyed first. The icons are never re-highlighted here, and an unknown
     * value only greys everything.
     */
    private void setSweepMode(int i) {
        sweepText.setTextColor(getResources().getColor(R.color.text_gray));
        mopText.setTextColor(getResources().getColor(R.color.text_gray));
        dragModeText.setTextColor(getResources().getColor(R.color.text_gray));

        mopImage.setImageResource(R.drawable.mop_grey);
        movingMopImage.setImageResource(R.drawable.moping_grey);
        simpleDragImage.setImageResource(R.drawable.simple_drag_grey);

        switch (i) {
            case 1://扫地
                cleanModeText.setText(getResources().getString(R.string.sweep_floor));
                sweepText.setTextColor(getResources().getColor(R.color.theme_blue));

                applySweepMode();

                break;
            case 2://拖地
                cleanModeText.setText(getResources().getString(R.string.moping));
                mopText.setTextColor(getResources().getColor(R.color.theme_blue));
                applyMopMode();
                break;
            case 3://单拖
                cleanModeText.setText(getResources().getString(R.string.Single_drag));
                dragModeText.setTextColor(getResources().getColor(R.color.theme_blue));
                applyDragMode();
                break;

        }
    }

    /**
     * 房间列表
     */
    private void resetRoomList() {
        // The adapter is notified right after the shared list is cleared, so it never shows rooms
        // that have been removed.
        roomPerList.clear();
        roomAdapter.notifyDataSetChanged();
        // INVISIBLE keeps the hint's space in the layout.
        if (emptyHint.getVisibility() == View.VISIBLE) {
            emptyHint.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshDebugLog() {
        debugScrollText.setText(debugScrollLog.toString());
    }

    private void openRestrictAreaPage() {
        Intent intent = new Intent(getApplicationContext(), ActivityRestrictArea.class);
        startActivity(intent);
    }

    private void clearFaultPending() {
        faultPending = false;
    }

    private void resetFaultPending() {
        faultPending = false;

    }


    private void pauseClean() {
        // With the second mode tab selected, pausing sends a custom clean with flag 2 instead of
        // the mode-based pause below.
        if (1 == modeTabLayout.getSelectedTabPosition()) {
            startCustomClean(2);
            return;
        }
        //暂停清扫
        LogUtils.i("ActHomeThreeHVNew", "pauseClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        // Every branch passes 2 as the action, and only the first argument changes with the mode.
        // Unknown modes send the same request as mode 12.
        switch (mCurrentMode) {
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
                // Navigation mode needs the pose that was set. If there is none, nothing is sent
                // and the robot is not paused.
                float[] stopPoints = mapController.getSettingNavigationPose();
                if (stopPoints == null) {
                    return;
                }
                int mapHeadId2 = mapController.getMapHeadId2();
                setCleanNavigationModeJava(mapHeadId2, 2, stopPoints[0], stopPoints[1]);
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
     * Suppressing only blocks clicks on the clean controls. The home-location icon's alpha and
     * clickability are restored only when suppression is lifted.
     */
    private void setSuppressUi(boolean suppressUi) {
        this.suppressUi = suppressUi;
        if (suppressUi) {
            cleanCtrlLayout.setClickable(false);
        } else {
            homeLocationImage.setAlpha(1f);
            homeLocationImage.setClickable(true);
            cleanCtrlLayout.setClickable(true);

        }
    }

    /**
     * A null or empty room list only shows a toast. Otherwise only rooms with choose == 1 are
     * sent, so an empty plan list is still sent when no room is chosen.
     */
    private void startCustomClean(int flags) {
        if (roomPerList != null && roomPerList.size() > 0) {
            showTimeOutLoadingDialog();
            List<RoomCleanCustomRsp.OrderCleanPlan> lis = new ArrayList<>();
            for (CustomCleanBean.RoomPerBean roomPerBean : roomPerList) {
                if (roomPerBean.getChoose() == 1) {
                    RoomCleanCustomRsp.OrderCleanPlan plan = new RoomCleanCustomRsp.OrderCleanPlan();
                    plan.setRoom_id(roomPerBean.getRoom_id());
                    lis.add(plan);
                }
            }
            Robot.getMasterRequest().setCustomizeStartClean(AppCache.did, lis, flags);
            // Room editing is locked as soon as the request is sent.
            mapController.setRoomEditEnabled(false);
        } else {
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
        }
    }


    private void requestCustomClean() {
        List<Integer> dids = new ArrayList<>();
        dids.add(AppCache.did);
        // The request asks for the custom clean of the current map only.
        DeviceCtrl deviceCtrl = new DeviceCtrl(dids, "get_custom_clean", mapController.getMapHeadId2(), 0);
        String body = deviceCtrl.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", body, 317);
    }


    private void appendDebugLog(String string) {
        // Without the view, the message is dropped rather than buffered.
        if (null == debugScrollText) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // New entries are prepended, so the newest is shown first. The time fields are not
        // zero-padded, so 09:05:03 appears as "9:5:3".
        debugScrollLog.insert(0, "----" + hour + ":" + min + ":" + second + "\n" + string + "\n");
        // The text view is updated on the UI thread, so this may be called from any thread.
        runOnUiThread(this::refreshDebugLog);
    }


    /**
     * 点击清扫按钮
     */
    private void onCleanButtonClick(View view) {
        clickCleanButton();
    }

    private void setCleanPreference(int type, int value) {
        LogUtils.i("Robot", "setCleanPreference -> value : " + value + ", type : " + type);
        // In work status 35 or 14, navigation and area modes are re-applied before the preference
        // is sent.
        if (35 == mCurrentWorkStatus || 14 == mCurrentWorkStatus) {
            switch (mCurrentMode) {
                case 3:
                    applyNavigationMode();
                    break;
                case 4:
                    applyAreaMode();
                    break;
            }
        }
        // The preference goes out 500 ms later through the handler. Calls made in quick succession
        // each send their own request, and nothing cancels them.
        handler.postDelayed(() -> setDevicePreference(type, value), 500L);
    }

    private void onMapDeleteModeOff(LinearLayout addBtnLayout, LinearLayout deleteBtnLayout, View v) {
        addBtnLayout.setVisibility(View.VISIBLE);
        deleteBtnLayout.setVisibility(View.GONE);
        mapAdapter.setDeleteMode(false);
        mapAdapter.notifyDataSetChanged();
    }

    private void setSpotOutOfMap(boolean spotOutOfMap) {
        this.spotOutOfMap = spotOutOfMap;
        if (spotOutOfMap) {
            // The toast appears only when the spot is outside the map. Clearing the flag is
            // silent.
            RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map));
        }
    }

    private void postSpotOutOfMap(boolean outOfMap) {
        // The flag and the toast are applied on the UI thread.
        runOnUiThread(() -> setSpotOutOfMap(outOfMap));
    }

    private void clearMapBackground(String data) throws Exception {
        // The data argument is ignored, and the background is always cleared.
        mapController.setMapBackground((Drawable) null);
    }

    private static void setDevicePreference(int type, int value) {
        Robot.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }


    private void onCleanPlanDeleteModeOn(LinearLayout addBtnLayout, LinearLayout deleteBtnLayout, View v) {
        addBtnLayout.setVisibility(View.GONE);
        deleteBtnLayout.setVisibility(View.VISIBLE);
        cleanPlanAdapter.setDeleteMode(true);
        cleanPlanAdapter.notifyDataSetChanged();
    }

    private void onMapDeleteModeOn(LinearLayout addBtnLayout, LinearLayout deleteBtnLayout, View v) {
        addBtnLayout.setVisibility(View.GONE);
        deleteBtnLayout.setVisibility(View.VISIBLE);
        mapAdapter.setDeleteMode(true);
        mapAdapter.notifyDataSetChanged();
    }


    private void setChargeButton(int i) {
        switch (i) {
            case 0:
                chargeIcon.setImageResource(R.drawable.home_charge_three);
                chargeText.setText(getString(R.string.btn_charge_work));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1.0f);
                chargeText.setAlpha(1.0f);
                break;
            case 1:
            case 2:
                chargeIcon.setImageResource(R.drawable.home_charge_three);
                chargeText.setText(getString(R.string.home_status_cancel_charge));
                chargeLayout.setClickable(true);
                chargeIcon.setAlpha(1.0f);
                chargeText.setAlpha(1.0f);
                break;
            // This case makes the button unclickable but leaves its alpha as it was.
            case 3:
                chargeIcon.setImageResource(R.drawable.home_charge_three);
                chargeText.setText(getString(R.string.home_status_recharge));
                chargeLayout.setClickable(false);
                break;

            // Case 4 resolves to case 3 or case 0 depending on the shared chargeStatus. Values
            // outside 0 to 4 leave the button unchanged.
            case 4:
                if (chargeStatus == 1) {
                    setChargeButton(3);
                } else {
                    setChargeButton(0);
                }
                break;


        }
    }


    /**
     * 更新切换Png图片位置
     */
    private void updateImageViewPosition(AIObjectBean object) {
        // Only the first object with a matching id is moved, and an unknown id changes nothing.
        if (aiObjectList == null) return;
        if (object == null) return;
        for (int i = 0; i < aiObjectList.size(); i++) {
            AIObjectBean obj = aiObjectList.get(i);
            if (obj.getId() == object.getId()) {
                //图片位置
                obj.setX(object.getX());
                obj.setY(object.getY());
                obj.getImageView().setX(object.getX());
                obj.getImageView().setY(object.getY());

                //图表位置
                obj.getMarkerView().setX(object.getX() - (itemHeight - itemWidth) / 2);
                obj.getMarkerView().setY(object.getY() - itemHeight);
                break;
            }
        }
    }

    /**
     * 打开自定义房间编辑
     */
    private void openCustomizeSort(View view) {
        Intent Customizeintent = new Intent(getApplicationContext(), CustomizeSortAct.class);
        Bundle bundle = new Bundle();
        bundle.putInt("CustomizeMapId", mapController.getMapHeadId2());
        // The list is passed as Serializable, so its runtime type must implement it or the cast
        // throws ClassCastException.
        bundle.putSerializable("CustomizeSort", (Serializable) roomPerList);
        Customizeintent.putExtras(bundle);
        startActivity(Customizeintent);
    }

    /**
     * Delete mode is turned off before the map dialog closes and the delete confirmation opens.
     */
    private void onMapDeleteClick(LinearLayout addBtnLayout, LinearLayout deleteBtnLayout, int position) {
        addBtnLayout.setVisibility(View.VISIBLE);
        deleteBtnLayout.setVisibility(View.GONE);
        mapAdapter.setDeleteMode(false);
        mapAdapter.notifyDataSetChanged();
        dismissMapDialog();
        showDeleteMapDialog(position);
    }


    /**
     * The whole room list is sent back with every room's settings. Only the tapped room, matched
     * by room_id, has its choose flag flipped (1 becomes 0, anything else becomes 1).
     */
    private void toggleRoomChoice(CustomCleanBean.RoomPerBean item) {
        showTimeOutLoadingDialog();
        if (roomPerList != null && roomPerList.size() > 0) {
            List<RoomCleanCustomRsp.OrderCleanPlan> lis = new ArrayList<>();
            for (CustomCleanBean.RoomPerBean roomPerBean : roomPerList) {
                RoomCleanCustomRsp.OrderCleanPlan plan = new RoomCleanCustomRsp.OrderCleanPlan();
                plan.setRoom_id(roomPerBean.getRoom_id());
                plan.setRoom_name(roomPerBean.getRoom_name());
                plan.setWindpower(roomPerBean.getWindpower());
                plan.setWaterlevel(roomPerBean.getWaterlevel());
                plan.setTwiceclean(roomPerBean.getTwiceclean());
                plan.setSweep_mode(roomPerBean.getSweep_mode());
                // 点击的房间切换选中状态，其余保持不变
                if (item.getRoom_id() == roomPerBean.getRoom_id()) {
                    plan.setChoose(roomPerBean.getChoose() == 1 ? 0 : 1);
                } else {
                    // roomPerList itself is not changed here, so the local selection stays as it
                    // was.
                    plan.setChoose(roomPerBean.getChoose());
                }
                lis.add(plan);
            }
            Robot.getMasterRequest().setCustomizeClean(AppCache.did, lis, mapController.getMapHeadId2(), 1, 0);
            mapController.setRoomEditEnabled(false);
        }
    }

    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan plan, byte[] data) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        // A null plan opens the page with an empty name and an id of -1.
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", data);
        startActivity(intent);
    }

    private void onCleanPlanAddClick(LinearLayout addBtnLayout, LinearLayout deleteBtnLayout, View v) {
        // If the key is unset, it defaults to 1, so history maps count as enabled.
        if (SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
            return;
        }
        //未完成清扫的，不能新增
        if (areaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        }

        List<CleanPlanInfo.RoomCleanPlan> cleanPlans = cleanPlanAdapter.getCleanPlans();
        // Adding is refused once five plans exist.
        if (cleanPlans != null && cleanPlans.size() >= 5) {
            RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
            return;
        }

        // The dialog leaves delete mode before the plan page is opened, and the dialog is closed
        // afterwards.
        cleanPlanAdapter.setDeleteMode(false);
        addBtnLayout.setVisibility(View.VISIBLE);
        deleteBtnLayout.setVisibility(View.GONE);
        startCleanPlanActivity(mapNameText.getText().toString(), null);
        dismissCleanPlanDialog();
    }

    private void requestDevicePreference() {
        Robot.getMasterRequest().getDevicePreference(AppCache.did, 1);
    }
}
