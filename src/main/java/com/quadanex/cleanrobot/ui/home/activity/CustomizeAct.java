/*
 * Lets the user edit one room's custom cleaning settings on one map (clean count, mode, suction
 * and water level), then either sends the plan to the device or hands the settings back to the
 * launching screen. onCreate reads the map id, room id and two room lists from the intent, then
 * restores that room's saved values through the set* methods. Each set* method updates both the
 * selection field and the matching icons and texts. Saving runs submitPlan and deleting runs
 * deleteRoomPlan; the device's reply arrives in onPushMessage, which returns the room list with
 * result code 3 and closes the screen.
 */
package com.quadanex.cleanrobot.ui.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Takes the loading-dialog helpers and the onPushMessage callback from BaseActivity. The four
 * selection fields and customCleanRooms are shared by the click handlers, submitPlan and
 * onPushMessage.
 */
public class CustomizeAct extends BaseActivity {

    /**
     * Starts with the layout's text. onCreate checks whether it still equals the
     * customize_text_room string to decide if a room name still has to be taken from cleanRooms.
     */
    private TextView titleText;
    private TextView onceText;//一次
    private TextView twiceText;//两次
    private TextView sweepText;//扫地
    private TextView mopSweepText;//扫拖
    private TextView mopText;//拖地
    private TextView speedQuietText;//静音
    private TextView speedNormalText;//普通
    private TextView speedMidText;//中
    private TextView speedHighText;//强力
    private TextView waterAText;//一档
    private TextView waterBText;//二档
    private TextView waterCText;//三当
    private ImageView onceImage;//1次
    private ImageView twiceImage;//2次
    private ImageView sweepImage;//扫地
    private ImageView mopSweepImage;//扫拖
    private ImageView mopImage;//拖地
    private ImageView speedQuietImage;//静音
    private ImageView speedNormalImage;//普通
    private ImageView speedMidImage;//中速
    private ImageView speedHighImage;//高速
    private ImageView waterAImage;//一档
    private ImageView waterBImage;//二档
    private ImageView waterCImage;//三档
    private TextView timesDetailText;
    private TextView modeDetailText;
    private TextView speedDetailText;
    private TextView waterDetailText;
    /**
     * Intent action of the launching intent. Empty means save on the device. A non-empty value
     * makes submitPlan's second branch return the settings to the caller with result code 1, with
     * no device request.
     */
    private String action;
    /**
     * 0 means clean once and 1 means clean twice, matching the two cases in setTwiceClean.
     */
    private int twiceClean;
    /**
     * 0 shows sweep, 1 shows sweep with mop and 2 shows mop, matching the cases in setSweepMode.
     */
    private int sweepMode;
    /**
     * Suction level from 0 (quiet) to 3 (strong). onCreate sets the default of 1.
     */
    private int windPower;
    /**
     * Water level as 11, 12 or 13, the only values setWaterLevel highlights. The value is sent to
     * the device unchanged.
     */
    private int waterLevel;
    /**
     * Saved per-room settings from the "CustomizeCleanA" extra. submitPlan edits this list in
     * place and adds to it, and the same list is sent back under the same key.
     */
    private List<CustomCleanBean.RoomPerBean> customCleanRooms;
    /**
     * Rooms from the "CustomizeCleanB" extra. It supplies the room name for the title and for new
     * plans. A non-empty list (with no action) selects submitPlan's first branch.
     */
    private List<CleanPlanInfo.CleanRoom> cleanRooms;
    private int roomId;
    private int mapId;
    /**
     * Work mode from the latest "status" push, 0 until one arrives. onPushMessage uses it to
     * decide whether to delay closing the screen.
     */
    private int workMode;

    @Override
    public void onClick(View v) {
    }

    private void onSaveClick(View view) {
        submitPlan();
    }

    /**
     * Sends a one-entry plan list that carries only the room id. The reply arrives as a
     * "delete_custom_clean" push, which closes the dialog and the screen. customCleanRooms is not
     * changed here, so the list returned to the caller still holds this room.
     */
    private void deleteRoomPlan() {
        showTimeOutLoadingDialog();
        List<RoomCleanCustomRsp.OrderCleanPlan> planList = new ArrayList<>();
        RoomCleanCustomRsp.OrderCleanPlan plan = new RoomCleanCustomRsp.OrderCleanPlan();
        plan.setRoom_id(roomId);
        planList.add(plan);
        Robot.getMasterRequest().setDelCustomizeClean(AppCache.did, planList, mapId);
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout. The set* methods called later in onCreate need these fields to be non-null.
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tv_title_customize);
        onceText = (TextView) findViewById(R.id.tv_once_customize);
        twiceText = (TextView) findViewById(R.id.tv_twice_customize);
        sweepText = (TextView) findViewById(R.id.tv_sweep_customize);
        mopSweepText = (TextView) findViewById(R.id.tv_mop_sweep_customize);
        mopText = (TextView) findViewById(R.id.tv_mop_customize);
        speedQuietText = (TextView) findViewById(R.id.tv_speed_quiet_customize);
        speedNormalText = (TextView) findViewById(R.id.tv_speed_normal_customize);
        speedMidText = (TextView) findViewById(R.id.tv_speed_mid_customize);
        speedHighText = (TextView) findViewById(R.id.tv_speed_high_customize);
        waterAText = (TextView) findViewById(R.id.tv_water_a_customize);
        waterBText = (TextView) findViewById(R.id.tv_water_b_customize);
        waterCText = (TextView) findViewById(R.id.tv_water_c_customize);
        onceImage = (ImageView) findViewById(R.id.iv_once_customize);
        twiceImage = (ImageView) findViewById(R.id.iv_twice_customize);
        sweepImage = (ImageView) findViewById(R.id.iv_sweep_customize);
        mopSweepImage = (ImageView) findViewById(R.id.iv_mop_sweep_customize);
        mopImage = (ImageView) findViewById(R.id.iv_mop_customize);
        speedQuietImage = (ImageView) findViewById(R.id.iv_speed_quiet_customize);
        speedNormalImage = (ImageView) findViewById(R.id.iv_speed_normal_customize);
        speedMidImage = (ImageView) findViewById(R.id.iv_speed_mid_customize);
        speedHighImage = (ImageView) findViewById(R.id.iv_speed_high_customize);
        waterAImage = (ImageView) findViewById(R.id.iv_water_a_customize);
        waterBImage = (ImageView) findViewById(R.id.iv_water_b_customize);
        waterCImage = (ImageView) findViewById(R.id.iv_water_c_customize);
        timesDetailText = (TextView) findViewById(R.id.tv_times_detail_customize);
        modeDetailText = (TextView) findViewById(R.id.tv_mode_detail_customize);
        speedDetailText = (TextView) findViewById(R.id.tv_speed_detail_customize);
        waterDetailText = (TextView) findViewById(R.id.tv_water_detail_customize);

        findViewById(R.id.iv_back_customize).setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.iv_save_customize).setOnClickListener(v -> onSaveClick(v));
        findViewById(R.id.tv_del_customize).setOnClickListener(v -> onDeleteClick(v));
        onceImage.setOnClickListener(v -> onOnceClick(v));
        twiceImage.setOnClickListener(v -> onTwiceClick(v));
        sweepImage.setOnClickListener(v -> onSweepClick(v));
        mopSweepImage.setOnClickListener(v -> onMopSweepClick(v));
        mopImage.setOnClickListener(v -> onMopClick(v));
        speedQuietImage.setOnClickListener(v -> onSuctionQuietClick(v));
        speedNormalImage.setOnClickListener(v -> onSuctionNormalClick(v));
        speedMidImage.setOnClickListener(v -> onSuctionMidClick(v));
        speedHighImage.setOnClickListener(v -> onSuctionHighClick(v));
        waterAImage.setOnClickListener(v -> onWaterFirstClick(v));
        waterBImage.setOnClickListener(v -> onWaterSecondClick(v));
        waterCImage.setOnClickListener(v -> onWaterThirdClick(v));

        // setOnClickListener makes a view clickable again, so the setClickable(false) calls must
        // stay after the listeners above. Otherwise the dimmed water buttons would still accept
        // taps. Only device types 48 and 51 start with water selectable.
        if (AppCache.deviceType != 48 && AppCache.deviceType != 51) {
            waterAImage.setAlpha(0.2f);
            waterBImage.setAlpha(0.2f);
            waterCImage.setAlpha(0.2f);
            waterAImage.setClickable(false);
            waterBImage.setClickable(false);
            waterCImage.setClickable(false);
            waterAText.setAlpha(0.2f);
            waterBText.setAlpha(0.2f);
            waterCText.setAlpha(0.2f);
        } else {
            waterAImage.setAlpha(1.0f);
            waterBImage.setAlpha(1.0f);
            waterCImage.setAlpha(1.0f);
            waterAImage.setClickable(true);
            waterBImage.setClickable(true);
            waterCImage.setClickable(true);
            waterAText.setAlpha(1.0f);
            waterBText.setAlpha(1.0f);
            waterCText.setAlpha(1.0f);
        }
    }

    /**
     * Water levels are kept as 11 to 13 rather than 0 to 2. These values go straight into the plan
     * sent to the device.
     */
    private void onWaterFirstClick(View v) {
        setWaterLevel(11);
    }

    private void onWaterSecondClick(View v) {
        setWaterLevel(12);
    }

    private void onWaterThirdClick(View v) {
        setWaterLevel(13);
    }


    /**
     * Two paths reach the device. When the caller gave a clean-room list and no intent action, the
     * whole plan is sent with setCustomizeClean. Otherwise, if saved room settings exist, they are
     * either sent (empty action) or handed straight back with result code 1 (non-empty action). If
     * neither list has entries, no request is sent and the loading dialog is closed.
     */
    private void submitPlan() {
        showTimeOutLoadingDialog();
        // The empty-list check alone does not pick this branch. The action must also be empty, so
        // a screen launched with an action and a room list still uses the second branch.
        if (cleanRooms != null && cleanRooms.size() > 0 && TextUtils.isEmpty(action)) {
            // A missing saved list is replaced with an empty one, so the room's new settings can
            // be added to it below and returned later.
            if (customCleanRooms == null) {
                customCleanRooms = new ArrayList<>();
            }
            List<RoomCleanCustomRsp.OrderCleanPlan> list = new ArrayList<>();
            if (customCleanRooms.size() > 0) {
                // k counts the saved entries that belong to other rooms. When k ends equal to the
                // list size, the edited room had no saved entry.
                int k = 0;
                boolean hasRoom = false;
                for (CustomCleanBean.RoomPerBean e : customCleanRooms) {
                    RoomCleanCustomRsp.OrderCleanPlan plan = new RoomCleanCustomRsp.OrderCleanPlan();
                    // The edited room's entry gets the current selections and choose = 1 in both
                    // the outgoing plan and the saved bean. The caller therefore sees the same
                    // values that were sent.
                    if (e.getRoom_id() == roomId) {
                        hasRoom = true;
                        plan.setRoom_id(roomId);
                        plan.setRoom_name(e.getRoom_name());
                        plan.setWindpower(windPower);
                        plan.setWaterlevel(waterLevel);
                        plan.setTwiceclean(twiceClean);
                        plan.setSweep_mode(sweepMode);
                        plan.setChoose(1);
                        e.setChoose(1);
                        e.setWindpower(windPower);
                        e.setWaterlevel(waterLevel);
                        e.setTwiceclean(twiceClean);
                        e.setSweep_mode(sweepMode);
                        e.setChoose(1);
                    } else {
                        k++;
                        plan.setRoom_id(e.getRoom_id());
                        plan.setRoom_name(e.getRoom_name());
                        plan.setWindpower(e.getWindpower());
                        plan.setWaterlevel(e.getWaterlevel());
                        plan.setTwiceclean(e.getTwiceclean());
                        plan.setSweep_mode(e.getSweep_mode());
                        plan.setChoose(e.getChoose());
                    }
                    list.add(plan);
                }
                // Example: saved rooms 3 and 5 with roomId 7 give k = 2, equal to the size, so a
                // bean for room 7 is appended. That bean has no room name set. With roomId 5, k =
                // 1 and nothing is appended.
                if(k==customCleanRooms.size()){
                    CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
                    roomPerBean.setRoom_id(roomId);
                    roomPerBean.setChoose(1);
                    roomPerBean.setWindpower(windPower);
                    roomPerBean.setWaterlevel(waterLevel);
                    roomPerBean.setTwiceclean(twiceClean);
                    roomPerBean.setSweep_mode(sweepMode);
                    customCleanRooms.add(roomPerBean);
                }
                for (CleanPlanInfo.CleanRoom d : cleanRooms) {
                    // Adds a plan for the edited room only when no saved entry matched. The name
                    // comes from cleanRooms. If cleanRooms has no entry with this id, the appended
                    // bean is never sent.
                    if(!hasRoom &&d.getRoomId() == roomId){
                        RoomCleanCustomRsp.OrderCleanPlan plan = new RoomCleanCustomRsp.OrderCleanPlan();
                        plan.setRoom_id(roomId);
                        plan.setRoom_name(d.getCleanName());
                        plan.setWindpower(windPower);
                        plan.setWaterlevel(waterLevel);
                        plan.setTwiceclean(twiceClean);
                        plan.setSweep_mode(sweepMode);
                        plan.setChoose(1);
                        list.add(plan);
                    }
                }
            } else {
                // With no saved entries, the plan list has only the edited room, and only if
                // cleanRooms contains its id. The saved list always gets a new bean for the room,
                // whatever cleanRooms holds.
                for (CleanPlanInfo.CleanRoom d : cleanRooms) {
                    if(d.getRoomId() == roomId){
                        RoomCleanCustomRsp.OrderCleanPlan plan = new RoomCleanCustomRsp.OrderCleanPlan();
                        plan.setRoom_id(roomId);
                        plan.setRoom_name(d.getCleanName());
                        plan.setWindpower(windPower);
                        plan.setWaterlevel(waterLevel);
                        plan.setTwiceclean(twiceClean);
                        plan.setSweep_mode(sweepMode);
                        plan.setChoose(1);
                        list.add(plan);
                    }
                }
                CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
                roomPerBean.setRoom_id(roomId);
                roomPerBean.setChoose(1);
                roomPerBean.setWindpower(windPower);
                roomPerBean.setWaterlevel(waterLevel);
                roomPerBean.setTwiceclean(twiceClean);
                roomPerBean.setSweep_mode(sweepMode);
                customCleanRooms.add(roomPerBean);
            }
            Log.i("info", "onActivityResult1==" + customCleanRooms);
            // The loading dialog stays open until the device answers with a "set_custom_clean"
            // push, which onPushMessage handles.
            Robot.getMasterRequest().setCustomizeClean(AppCache.did, list, mapId, 1, 0);
        } else if (customCleanRooms != null && customCleanRooms.size() > 0) {
            List<RoomCleanCustomRsp.OrderCleanPlan> list = new ArrayList<>();

            // Unlike the first branch, a room with no saved entry is neither added to the plan nor
            // appended to the list. Only rooms already saved are sent.
            for (CustomCleanBean.RoomPerBean e : customCleanRooms) {
                RoomCleanCustomRsp.OrderCleanPlan plan = new RoomCleanCustomRsp.OrderCleanPlan();
                if (e.getRoom_id() == roomId) {
                    plan.setRoom_id(roomId);
                    plan.setRoom_name(e.getRoom_name());
                    plan.setWindpower(windPower);
                    plan.setWaterlevel(waterLevel);
                    plan.setTwiceclean(twiceClean);
                    plan.setSweep_mode(sweepMode);
                    plan.setChoose(1);
                    e.setWindpower(windPower);
                    e.setWaterlevel(waterLevel);
                    e.setTwiceclean(twiceClean);
                    e.setSweep_mode(sweepMode);
                    e.setChoose(1);
                } else {
                    plan.setRoom_id(e.getRoom_id());
                    plan.setRoom_name(e.getRoom_name());
                    plan.setWindpower(e.getWindpower());
                    plan.setWaterlevel(e.getWaterlevel());
                    plan.setTwiceclean(e.getTwiceclean());
                    plan.setSweep_mode(e.getSweep_mode());
                    plan.setChoose(e.getChoose());
                }
                list.add(plan);
            }
            // An empty action sends the plan and waits for the push reply. Otherwise the edited
            // list goes back at once with result code 1 and nothing is sent.
            if (TextUtils.isEmpty(action)) {
                Robot.getMasterRequest().setCustomizeClean(AppCache.did, list, mapId, 1, 0);
            } else {
                returnResult((Serializable) customCleanRooms, 1);
                finish();
            }
        } else {
            // Neither list has entries, so nothing is sent. Only the dialog opened at the start is
            // closed, and the screen stays open.
            dismissLoadingDialog();
        }
    }

    /**
     * Each click handler only passes a fixed value to its setter. The setter stores it in the
     * field that submitPlan reads.
     */
    private void onOnceClick(View v) {
        setTwiceClean(0);
    }

    private void onTwiceClick(View v) {
        setTwiceClean(1);
    }

    private void onSweepClick(View v) {
        setSweepMode(0);
    }

    private void onMopSweepClick(View v) {
        setSweepMode(1);
    }

    private void onMopClick(View v) {
        setSweepMode(2);
    }

    private void onSuctionQuietClick(View v) {
        setWindPower(0);
    }

    private void onSuctionNormalClick(View v) {
        setWindPower(1);
    }

    /**
     * Stores the mode, highlights its icon and text, and turns the water and suction controls on
     * or off for that mode. A value outside 0 to 2 is stored, but it leaves all three texts gray
     * and the icons as they were.
     */
    private void setSweepMode(int sweepMode) {
        this.sweepMode = sweepMode;
        // All three texts are reset to gray first, so only the chosen mode is left in the theme
        // color after the switch.
        sweepText.setTextColor(getResources().getColor(R.color.text_gray));
        mopSweepText.setTextColor(getResources().getColor(R.color.text_gray));
        mopText.setTextColor(getResources().getColor(R.color.text_gray));
        switch (sweepMode) {
            case 0:
                modeDetailText.setText(getString(R.string.sweep_floor));
                sweepImage.setImageResource(R.mipmap.mop);
                mopSweepImage.setImageResource(R.mipmap.moping_grey);
                mopImage.setImageResource(R.mipmap.simple_drag_grey);
                sweepText.setTextColor(getResources().getColor(R.color.theme_color));
                // In sweep-only mode, water levels can be picked only on device types 48 and 51.
                // On other types they are dimmed to 0.2 and made unclickable.
                if (AppCache.deviceType != 48 && AppCache.deviceType != 51) {
                    waterAImage.setAlpha(0.2f);
                    waterBImage.setAlpha(0.2f);
                    waterCImage.setAlpha(0.2f);
                    waterAText.setAlpha(0.2f);
                    waterBText.setAlpha(0.2f);
                    waterCText.setAlpha(0.2f);
                    waterAImage.setClickable(false);
                    waterBImage.setClickable(false);
                    waterCImage.setClickable(false);
                } else {
                    waterAImage.setAlpha(1.0f);
                    waterBImage.setAlpha(1.0f);
                    waterCImage.setAlpha(1.0f);
                    waterAText.setAlpha(1.0f);
                    waterBText.setAlpha(1.0f);
                    waterCText.setAlpha(1.0f);
                    waterAImage.setClickable(true);
                    waterBImage.setClickable(true);
                    waterCImage.setClickable(true);
                }
                // Sweep-only mode always allows suction, because mop mode may have disabled it
                // earlier.
                speedQuietImage.setAlpha(1.0f);
                speedNormalImage.setAlpha(1.0f);
                speedMidImage.setAlpha(1.0f);
                speedHighImage.setAlpha(1.0f);
                speedQuietImage.setClickable(true);
                speedNormalImage.setClickable(true);
                speedMidImage.setClickable(true);
                speedHighImage.setClickable(true);
                speedQuietText.setAlpha(1.0f);
                speedNormalText.setAlpha(1.0f);
                speedMidText.setAlpha(1.0f);
                speedHighText.setAlpha(1.0f);
                break;
            case 1:
                modeDetailText.setText(getString(R.string.moping));
                sweepImage.setImageResource(R.mipmap.mop_grey);
                mopSweepImage.setImageResource(R.mipmap.mopping);
                mopImage.setImageResource(R.mipmap.simple_drag_grey);
                mopSweepText.setTextColor(getResources().getColor(R.color.theme_color));
                // Sweep with mop always enables both water and suction, on every device type.
                waterAImage.setAlpha(1.0f);
                waterBImage.setAlpha(1.0f);
                waterCImage.setAlpha(1.0f);
                waterAImage.setClickable(true);
                waterBImage.setClickable(true);
                waterCImage.setClickable(true);
                speedQuietImage.setAlpha(1.0f);
                speedNormalImage.setAlpha(1.0f);
                speedMidImage.setAlpha(1.0f);
                speedHighImage.setAlpha(1.0f);
                speedQuietImage.setClickable(true);
                speedNormalImage.setClickable(true);
                speedMidImage.setClickable(true);
                speedHighImage.setClickable(true);
                waterAText.setAlpha(1.0f);
                waterBText.setAlpha(1.0f);
                waterCText.setAlpha(1.0f);
                speedQuietText.setAlpha(1.0f);
                speedNormalText.setAlpha(1.0f);
                speedMidText.setAlpha(1.0f);
                speedHighText.setAlpha(1.0f);
                break;
            case 2:
                modeDetailText.setText(getString(R.string.mop));
                sweepImage.setImageResource(R.mipmap.mop_grey);
                mopSweepImage.setImageResource(R.mipmap.moping_grey);
                mopImage.setImageResource(R.mipmap.simple_drag);
                mopText.setTextColor(getResources().getColor(R.color.theme_color));
                // Mop mode always allows water levels. Suction is disabled below for device types
                // other than 48 and 51.
                waterAImage.setAlpha(1.0f);
                waterBImage.setAlpha(1.0f);
                waterCImage.setAlpha(1.0f);
                waterAText.setAlpha(1.0f);
                waterBText.setAlpha(1.0f);
                waterCText.setAlpha(1.0f);
                waterAImage.setClickable(true);
                waterBImage.setClickable(true);
                waterCImage.setClickable(true);
                if (AppCache.deviceType != 48 && AppCache.deviceType != 51) {
                    speedQuietImage.setAlpha(0.2f);
                    speedNormalImage.setAlpha(0.2f);
                    speedMidImage.setAlpha(0.2f);
                    speedHighImage.setAlpha(0.2f);
                    speedQuietImage.setClickable(false);
                    speedNormalImage.setClickable(false);
                    speedMidImage.setClickable(false);
                    speedHighImage.setClickable(false);
                    speedQuietText.setAlpha(0.2f);
                    speedNormalText.setAlpha(0.2f);
                    speedMidText.setAlpha(0.2f);
                    speedHighText.setAlpha(0.2f);
                } else {
                    speedQuietImage.setAlpha(1.0f);
                    speedNormalImage.setAlpha(1.0f);
                    speedMidImage.setAlpha(1.0f);
                    speedHighImage.setAlpha(1.0f);
                    speedQuietImage.setClickable(true);
                    speedNormalImage.setClickable(true);
                    speedMidImage.setClickable(true);
                    speedHighImage.setClickable(true);
                    speedQuietText.setAlpha(1.0f);
                    speedNormalText.setAlpha(1.0f);
                    speedMidText.setAlpha(1.0f);
                    speedHighText.setAlpha(1.0f);
                }
                break;
        }
    }

    /**
     * Stores the suction level and highlights the matching icon and text. For a value outside 0 to
     * 3, all four texts stay gray, while the detail text and icons keep their previous state.
     */
    private void setWindPower(int windPower) {
        this.windPower = windPower;
        speedQuietText.setTextColor(getResources().getColor(R.color.text_gray));
        speedNormalText.setTextColor(getResources().getColor(R.color.text_gray));
        speedMidText.setTextColor(getResources().getColor(R.color.text_gray));
        speedHighText.setTextColor(getResources().getColor(R.color.text_gray));
        switch (windPower) {
            case 0:
                speedDetailText.setText(getString(R.string.suction_quiet));
                speedQuietImage.setImageResource(R.mipmap.sution_quiet);
                speedNormalImage.setImageResource(R.mipmap.home_normal_grey);
                speedMidImage.setImageResource(R.mipmap.mid_range_grey);
                speedHighImage.setImageResource(R.mipmap.suction_strong_grey);
                speedQuietText.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 1:
                speedDetailText.setText(getString(R.string.home_mode_normal));
                speedQuietImage.setImageResource(R.mipmap.sution_quiet_grey);
                speedNormalImage.setImageResource(R.mipmap.home_normal);
                speedMidImage.setImageResource(R.mipmap.mid_range_grey);
                speedHighImage.setImageResource(R.mipmap.suction_strong_grey);
                speedNormalText.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 2:
                speedDetailText.setText(getString(R.string.mid_range));
                speedQuietImage.setImageResource(R.mipmap.sution_quiet_grey);
                speedNormalImage.setImageResource(R.mipmap.home_normal_grey);
                speedMidImage.setImageResource(R.mipmap.mid_range);
                speedHighImage.setImageResource(R.mipmap.suction_strong_grey);
                speedMidText.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 3:
                speedDetailText.setText(getString(R.string.suction_strong));
                speedQuietImage.setImageResource(R.mipmap.sution_quiet_grey);
                speedNormalImage.setImageResource(R.mipmap.home_normal_grey);
                speedMidImage.setImageResource(R.mipmap.mid_range_grey);
                speedHighImage.setImageResource(R.mipmap.suction_strong);
                speedHighText.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }

    }

    /**
     * Stores the clean count and swaps the two icons between blue and gray. Any value other than 0
     * or 1 leaves both texts gray and the icons unchanged.
     */
    private void setTwiceClean(int i) {
        this.twiceClean = i;
        onceText.setTextColor(getResources().getColor(R.color.text_gray));
        twiceText.setTextColor(getResources().getColor(R.color.text_gray));
        switch (i) {
            case 0:
                onceImage.setImageResource(R.mipmap.img_plan_clean_1_blue);
                twiceImage.setImageResource(R.mipmap.img_plan_clean_2_gray);
                onceText.setTextColor(getResources().getColor(R.color.theme_color));
                timesDetailText.setText(getString(R.string.history_clean_once_new));
                break;
            case 1:
                onceImage.setImageResource(R.mipmap.img_plan_clean_1_gray);
                twiceImage.setImageResource(R.mipmap.img_plan_clean_2_blue);
                twiceText.setTextColor(getResources().getColor(R.color.theme_color));
                timesDetailText.setText(getString(R.string.history_clean_twice_new));
                break;
        }
    }

    /**
     * Stores the water level and highlights the matching gear. Values other than 11, 12 and 13
     * leave all three texts gray and the icons unchanged.
     */
    private void setWaterLevel(int i) {
        this.waterLevel = i;
        waterAText.setTextColor(getResources().getColor(R.color.text_gray));
        waterBText.setTextColor(getResources().getColor(R.color.text_gray));
        waterCText.setTextColor(getResources().getColor(R.color.text_gray));
        switch (i) {
            case 11:
                waterDetailText.setText(getString(R.string.frist_gear));
                waterAImage.setImageResource(R.mipmap.first_gear);
                waterBImage.setImageResource(R.mipmap.second_gear_grey);
                waterCImage.setImageResource(R.mipmap.third_gear_grey);
                waterAText.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 12:
                waterDetailText.setText(getString(R.string.Second_gear));
                waterAImage.setImageResource(R.mipmap.first_gear_grey);
                waterBImage.setImageResource(R.mipmap.second_gear);
                waterCImage.setImageResource(R.mipmap.third_gear_grey);
                waterBText.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 13:
                waterDetailText.setText(getString(R.string.third_gear));
                waterAImage.setImageResource(R.mipmap.first_gear_grey);
                waterBImage.setImageResource(R.mipmap.second_gear_grey);
                waterCImage.setImageResource(R.mipmap.third_gear);
                waterCText.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Leaves without calling returnResult, so the caller gets the default canceled result
        // unless an earlier step set one.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews runs before the extras are read, because restoring saved values calls set*
        // methods that touch the views.
        setContentView(R.layout.activity_customize);
        bindViews();


        action = getIntent().getAction();
        // The launching intent must carry extras. getExtras() returns null when there are none,
        // and the getInt calls below would then fail. A missing id key reads as 0.
        Bundle bundle = getIntent().getExtras();
        mapId = bundle.getInt("CustomizeMapId");
        roomId = bundle.getInt("CustomizeRoomId");
        customCleanRooms = (List<CustomCleanBean.RoomPerBean>) bundle.getSerializable("CustomizeCleanA");
        Log.i("info", "onActivityResult2==" + customCleanRooms);
        cleanRooms = (List<CleanPlanInfo.CleanRoom>) bundle.getSerializable("CustomizeCleanB");
        // The defaults are assigned to the fields directly, not through the setters. Until a saved
        // entry matches, the screen shows the layout's initial look, not these values.
        twiceClean = 0;
        sweepMode = 0;
        windPower = 1;
        waterLevel = 11;
        if (customCleanRooms != null && customCleanRooms.size() > 0) {
            for (CustomCleanBean.RoomPerBean e : customCleanRooms) {
                // A saved entry is applied only when its room id matches and its name is not
                // empty. If several entries match, the last one wins, because each pass overwrites
                // the title and all four selections.
                if (e.getRoom_id() == roomId && !TextUtils.isEmpty(e.getRoom_name())) {
                    titleText.setText(e.getRoom_name());
                    setTwiceClean(e.getTwiceclean());
                    setSweepMode(e.getSweep_mode());
                    setWindPower(e.getWindpower());
                    setWaterLevel(e.getWaterlevel());
                }
            }
        }
        // The title still holds the placeholder only if no saved entry supplied a name. In that
        // case the name is taken from the matching cleanRooms entry, again keeping the last match.
        if (TextUtils.equals(titleText.getText(), getString(R.string.customize_text_room))) {
            if (cleanRooms != null && cleanRooms.size() > 0) {
                for (CleanPlanInfo.CleanRoom d : cleanRooms) {

                    if (d.getRoomId() == roomId && !TextUtils.isEmpty(d.getCleanName())) {
                        titleText.setText(d.getCleanName());
                    }
                }

            }
        }
        // Device type 41 hides the water controls with INVISIBLE, so they still take up layout
        // space.
        if (AppCache.deviceType == 41) {
            findViewById(R.id.tv_water_customize).setVisibility(View.INVISIBLE);
            waterDetailText.setVisibility(View.INVISIBLE);
            waterAImage.setVisibility(View.INVISIBLE);
            waterBImage.setVisibility(View.INVISIBLE);
            waterCImage.setVisibility(View.INVISIBLE);
        }
        // Device type 48 removes the mode and water rows entirely with GONE.
        if (AppCache.deviceType == 48) {
            findViewById(R.id.ll_mode).setVisibility(View.GONE);
            findViewById(R.id.ll_mode_type).setVisibility(View.GONE);
            findViewById(R.id.ll_water).setVisibility(View.GONE);
            findViewById(R.id.ll_water_type).setVisibility(View.GONE);
        }
        // Device types 51 and 200 remove only the mode rows. The water rows stay.
        if (AppCache.deviceType == 51 || AppCache.deviceType == 200) {
            findViewById(R.id.ll_mode).setVisibility(View.GONE);
            findViewById(R.id.ll_mode_type).setVisibility(View.GONE);
        }
    }

    /**
     * Handles pushes from the device. A "status" push records the work mode. A reply to a set or
     * delete request closes the dialog, returns customCleanRooms with result code 3 and finishes
     * the screen.
     */
    @Override
    public void onPushMessage(String t, String content) {
        super.onPushMessage(t, content);
        // Pushes whose "did" differs from the current device are dropped. If reading "did" throws,
        // for example because the field is missing, the error is only printed and the message is
        // handled as if it matched.
        try {

            if (new JsonParser().parse(content).getAsJsonObject().get("did").getAsInt() != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.equals(t, "status")) {
            DeviceCurrentStatus deviceCurrentStatus = new Gson().fromJson(content, DeviceCurrentStatus.class);

            // A null parse result, as Gson returns for empty content, is ignored, so workMode
            // keeps its last value.
            if (deviceCurrentStatus == null) {
                return;
            }
            workMode = deviceCurrentStatus.getWorkMode();
        } else if (TextUtils.equals(t, "set_custom_clean") || TextUtils.equals(t, "delete_custom_clean")) {
            dismissLoadingDialog();

            // When the last status showed a non-zero work mode, a toast is shown on the UI thread,
            // and returning waits 1000 ms so the toast can be seen. Otherwise the screen returns
            // and closes at once.
            if (workMode != 0) {
                runOnUiThread(() -> showWorkingToast());
                final Timer timer = new Timer();//实例化Timer类
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer runs a single task, so it cancels itself before returning the
                        // result and finishing. The result is set and finish is called on the
                        // timer's thread.
                        timer.cancel();
                        returnResult((Serializable) customCleanRooms, 3);
                        finish();
                    }
                }, 1000);
            } else {
                returnResult((Serializable) customCleanRooms, 3);
                finish();
            }
        }
    }

    private void showWorkingToast() {
        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.customize_clean_work));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Wraps the list under "CustomizeCleanA", the same key onCreate reads, so the caller can pass
     * it straight back on the next launch. The codes used are 1 (returned without sending) and 3
     * (device replied).
     */
    private void returnResult(Serializable result, int resultCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CustomizeCleanA", result);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
    }


    /**
     * Levels 2 and 3 complete the range 0 to 3 that setWindPower highlights.
     */
    private void onSuctionMidClick(View view) {
        setWindPower(2);
    }

    private void onSuctionHighClick(View view) {
        setWindPower(3);
    }

    /**
     * Starts deleteRoomPlan at once, with no confirmation step.
     */
    private void onDeleteClick(View view) {
        deleteRoomPlan();
    }
}
