/*
 * Edits the cleaning settings of one room on one map (pass count, cleaning mode, suction level and
 * water level), then sends them to the robot or hands them back to the screen that opened it.
 * onCreate reads the map id, the room id and two room lists from the Intent extras, seeds default
 * values, and overwrites them from the matching saved room entry. Each setter stores its field and
 * restyles its own button group, so the fields and the screen stay in step. Save and delete show a
 * loading dialog and send a request through Robot.getMasterRequest(); a later "set_custom_clean"
 * or "delete_custom_clean" push returns the room list with result code 3 and closes the screen.
 * When the Intent carries an action and there is no cleanRooms data, save skips the robot and
 * returns the list with result code 1.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
 * One screen per room; all state lives in the fields below and is rebuilt from the Intent extras
 * on each onCreate.
 */
public class CustomizeAct extends BaseActivity {
    /**
     * Room and map being edited; both come from Intent extras and are sent with every save or
     * delete request.
     */
    private int roomId;
    private int mapId;
    /**
     * Per-room settings shared with the caller: save changes its entries in place, and
     * returnResult hands the same list back under the key it arrived with.
     */
    private List<CustomCleanBean.RoomPerBean> roomBeans;
    /**
     * Used only to find a room name and to build a request entry when roomBeans has none for this
     * room; it is never changed here.
     */
    private List<CleanPlanInfo.CleanRoom> cleanRooms;
    /**
     * A non-empty Intent action changes how saveClean works: with no cleanRooms data, save returns
     * the list to the caller instead of contacting the robot.
     */
    private String action;

    private TextView titleText;
    private TextView onceText;
    private TextView twiceText;
    private TextView sweepText;
    private TextView mopSweepText;
    private TextView mopText;
    private TextView speedQuietText;
    private TextView speedNormalText;
    private TextView speedMidText;
    private TextView speedHighText;
    private TextView waterAText;
    private TextView waterBText;
    private TextView waterCText;
    /**
     * Detail views show the label of the option chosen in each group; the setters fill them.
     */
    private TextView timesDetailView;
    private TextView modeDetailView;
    private TextView speedDetailView;
    private TextView waterDetailView;

    private ImageView onceIcon;
    private ImageView twiceIcon;
    private ImageView sweepIcon;
    private ImageView mopSweepIcon;
    private ImageView mopIcon;
    private ImageView speedQuietIcon;
    private ImageView speedNormalIcon;
    private ImageView speedMidIcon;
    private ImageView speedHighIcon;
    private ImageView waterAIcon;
    private ImageView waterBIcon;
    private ImageView waterCIcon;

    /**
     * Current choices: twiceClean is 0 or 1, sweepMode is 0 to 2, windPower is 0 to 3 and
     * waterLevel is 11 to 13, the same codes the click handlers pass and that are stored in each
     * room entry.
     */
    private int twiceClean;
    private int sweepMode;
    /**
     * Last work mode reported by a "status" push; it stays 0 until one arrives and decides whether
     * closing after a reply is delayed.
     */
    private int workMode;
    private int windPower;
    private int waterLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_customize);
        bindViews();

        action = getIntent().getAction();

        // Expects the starting Intent to carry extras; a missing int key reads as 0, and a missing
        // list reads as null.
        Bundle bundle = getIntent().getExtras();
        mapId = bundle.getInt("CustomizeMapId");
        roomId = bundle.getInt("CustomizeRoomId");
        // Unchecked cast of the serialized list; it may be null, which later code checks before
        // use.
        roomBeans = (List<CustomCleanBean.RoomPerBean>) bundle.getSerializable("CustomizeCleanA");
        Log.i("info", "onActivityResult2==" + roomBeans);
        cleanRooms = (List<CleanPlanInfo.CleanRoom>) bundle.getSerializable("CustomizeCleanB");

        // 默认：清扫一次、扫地、标准吸力、一档水量
        twiceClean = 0;
        // If no roomBeans entry matches below, only these fields are set; the setters are not
        // called, so the buttons keep the look defined in the layout.
        sweepMode = 0;
        windPower = 1;
        waterLevel = 11;
        // 先找到所有和该房间匹配的数据
        if (roomBeans != null && roomBeans.size() > 0) {
            for (CustomCleanBean.RoomPerBean roomBean : roomBeans) {
                // Entries whose name is empty are skipped even when the id matches, and if several
                // entries match, the last one's values win.
                if (roomBean.getRoom_id() == roomId && !TextUtils.isEmpty(roomBean.getRoom_name())) {
                    titleText.setText(roomBean.getRoom_name());
                    setTwiceClean(roomBean.getTwiceclean());
                    setSweepMode(roomBean.getSweep_mode());
                    setWindPower(roomBean.getWindpower());
                    setWaterLevel(roomBean.getWaterlevel());
                }
            }
        }

        // 标题仍为默认名时再从 cleanRooms 中查找房间名
        if (TextUtils.equals(titleText.getText(), getString(R.string.customize_text_room))) {
            if (cleanRooms != null && cleanRooms.size() > 0) {
                for (CleanPlanInfo.CleanRoom room : cleanRooms) {
                    // As above, the last matching room with a non-empty name sets the title.
                    if (room.getRoomId() == roomId && !TextUtils.isEmpty(room.getCleanName())) {
                        titleText.setText(room.getCleanName());
                    }
                }
            }
        }

        // For device type 41 the water label, detail and icons become INVISIBLE, so they keep
        // their space; the three water texts stay visible.
        if (AppCache.deviceType == 41) {
            findViewById(R.id.tv_water_customize).setVisibility(View.INVISIBLE);
            waterDetailView.setVisibility(View.INVISIBLE);
            waterAIcon.setVisibility(View.INVISIBLE);
            waterBIcon.setVisibility(View.INVISIBLE);
            waterCIcon.setVisibility(View.INVISIBLE);
        }

        // For device type 48 the mode and water rows are removed with GONE, so the layout closes
        // up around them.
        if (AppCache.deviceType == 48) {
            findViewById(R.id.ll_mode).setVisibility(View.GONE);
            findViewById(R.id.ll_mode_type).setVisibility(View.GONE);
            findViewById(R.id.ll_water).setVisibility(View.GONE);
            findViewById(R.id.ll_water_type).setVisibility(View.GONE);
        }

        // Device types 51 and 200 lose only the mode rows; their water rows remain.
        if (AppCache.deviceType == 51 || AppCache.deviceType == 200) {
            findViewById(R.id.ll_mode).setVisibility(View.GONE);
            findViewById(R.id.ll_mode_type).setVisibility(View.GONE);
        }
    }

    /**
     * Must run right after setContentView and before any setter, since every setter writes to the
     * views found here. It also wires each button to its handler and sets the first enabled state
     * of the water buttons.
     */
    private void bindViews() {
        titleText = findViewById(R.id.tv_title_customize);
        onceText = findViewById(R.id.tv_once_customize);
        twiceText = findViewById(R.id.tv_twice_customize);
        sweepText = findViewById(R.id.tv_sweep_customize);
        mopSweepText = findViewById(R.id.tv_mop_sweep_customize);
        mopText = findViewById(R.id.tv_mop_customize);
        speedQuietText = findViewById(R.id.tv_speed_quiet_customize);
        speedNormalText = findViewById(R.id.tv_speed_normal_customize);
        speedMidText = findViewById(R.id.tv_speed_mid_customize);
        speedHighText = findViewById(R.id.tv_speed_high_customize);
        waterAText = findViewById(R.id.tv_water_a_customize);
        waterBText = findViewById(R.id.tv_water_b_customize);
        waterCText = findViewById(R.id.tv_water_c_customize);
        onceIcon = findViewById(R.id.iv_once_customize);
        twiceIcon = findViewById(R.id.iv_twice_customize);
        sweepIcon = findViewById(R.id.iv_sweep_customize);
        mopSweepIcon = findViewById(R.id.iv_mop_sweep_customize);
        mopIcon = findViewById(R.id.iv_mop_customize);
        speedQuietIcon = findViewById(R.id.iv_speed_quiet_customize);
        speedNormalIcon = findViewById(R.id.iv_speed_normal_customize);
        speedMidIcon = findViewById(R.id.iv_speed_mid_customize);
        speedHighIcon = findViewById(R.id.iv_speed_high_customize);
        waterAIcon = findViewById(R.id.iv_water_a_customize);
        waterBIcon = findViewById(R.id.iv_water_b_customize);
        waterCIcon = findViewById(R.id.iv_water_c_customize);
        timesDetailView = findViewById(R.id.tv_times_detail_customize);
        modeDetailView = findViewById(R.id.tv_mode_detail_customize);
        speedDetailView = findViewById(R.id.tv_speed_detail_customize);
        waterDetailView = findViewById(R.id.tv_water_detail_customize);
        // Clicks go through these lambdas to private handlers, one per button, each of which only
        // passes a fixed code to a setter.
        findViewById(R.id.iv_back_customize).setOnClickListener((View v) -> {
            onBackClick(v);
        });
        findViewById(R.id.iv_save_customize).setOnClickListener((View v) -> { onSaveClick(v);});
        findViewById(R.id.tv_del_customize).setOnClickListener((View v) -> { onDeleteClick(v);});
        onceIcon.setOnClickListener((View v) -> { onOnceClick(v);});
        twiceIcon.setOnClickListener((View v) -> { onTwiceClick(v);});
        sweepIcon.setOnClickListener((View v) -> { onSweepClick(v);});
        mopSweepIcon.setOnClickListener((View v) -> { onMopSweepClick(v);});
        mopIcon.setOnClickListener((View v) -> { onMopClick(v);});
        speedQuietIcon.setOnClickListener((View v) -> { onSpeedQuietClick(v);});
        speedNormalIcon.setOnClickListener((View v) -> { onSpeedNormalClick(v);});
        speedMidIcon.setOnClickListener((View v) -> { onSpeedMidClick(v);});
        speedHighIcon.setOnClickListener((View v) -> { onSpeedHighClick(v);});
        waterAIcon.setOnClickListener((View v) -> { onWaterAClick(v);});
        waterBIcon.setOnClickListener((View v) -> { onWaterBClick(v);});
        waterCIcon.setOnClickListener((View v) -> { onWaterCClick(v);});

        // This comes after the listeners are attached because setOnClickListener makes a view
        // clickable again; done in the other order, setClickable(false) would be undone.
        if (48 == AppCache.deviceType|| 51 == AppCache.deviceType) {
            //该机型水位可设置
            waterAIcon.setAlpha(1.0f);
            waterBIcon.setAlpha(1.0f);
            waterCIcon.setAlpha(1.0f);
            waterAIcon.setClickable(true);
            waterBIcon.setClickable(true);
            waterCIcon.setClickable(true);
            waterAText.setAlpha(1.0f);
            waterBText.setAlpha(1.0f);
            waterCText.setAlpha(1.0f);
        }else {
            // Other device types start with the water buttons dimmed to 0.2 and not clickable;
            // setSweepMode may enable them again for modes 1 and 2.
            waterAIcon.setAlpha(0.2f);
            waterBIcon.setAlpha(0.2f);
            waterCIcon.setAlpha(0.2f);
            waterAIcon.setClickable(false);
            waterBIcon.setClickable(false);
            waterCIcon.setClickable(false);
            waterAText.setAlpha(0.2f);
            waterBText.setAlpha(0.2f);
            waterCText.setAlpha(0.2f);
        }
    }

    /**
     * Buttons are wired with lambdas in bindViews, so this override does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onSaveClick(View v) {
        saveClean();
    }

    private void onDeleteClick(View v) {
        deleteClean();
    }

    /**
     * Pass-count codes: 0 for one pass and 1 for two, matching the cases in setTwiceClean.
     */
    private void onOnceClick(View v) {
        setTwiceClean(0);
    }

    private void onTwiceClick(View v) {
        setTwiceClean(1);
    }

    /**
     * Mode codes 0, 1 and 2 match the three cases of setSweepMode.
     */
    private void onSweepClick(View v) {
        setSweepMode(0);
    }

    private void onMopSweepClick(View v) {
        setSweepMode(1);
    }

    private void onMopClick(View v) {
        setSweepMode(2);
    }

    /**
     * Suction codes run from 0 to 3 in the button order quiet, normal, mid, high.
     */
    private void onSpeedQuietClick(View v) {
        setWindPower(0);
    }

    private void onSpeedNormalClick(View v) {
        setWindPower(1);
    }

    private void onSpeedMidClick(View v) {
        setWindPower(2);
    }

    private void onSpeedHighClick(View v) {
        setWindPower(3);
    }

    /**
     * Water codes start at 11, not 0; setWaterLevel switches on 11, 12 and 13, and those values
     * are saved as waterlevel.
     */
    private void onWaterAClick(View v) {
        setWaterLevel(11);
    }

    private void onWaterBClick(View v) {
        setWaterLevel(12);
    }

    private void onWaterCClick(View v) {
        setWaterLevel(13);
    }

    // 重置房间清扫模式 0 扫地 1 扫拖 2 拖地
    private void setSweepMode(int type) {
        // All three mode texts go gray first so that only the chosen one is highlighted below; a
        // code outside 0 to 2 leaves all three gray and changes no icon or enabled state.
        sweepMode = type;
        sweepText.setTextColor(getResources().getColor(R.color.text_gray));
        mopSweepText.setTextColor(getResources().getColor(R.color.text_gray));
        mopText.setTextColor(getResources().getColor(R.color.text_gray));

        switch (type) {
            case 0:
                modeDetailView.setText(getString(R.string.sweep_floor));
                sweepIcon.setImageResource(R.mipmap.mop);
                mopSweepIcon.setImageResource(R.mipmap.moping_grey);
                mopIcon.setImageResource(R.mipmap.simple_drag_grey);
                sweepText.setTextColor(getResources().getColor(R.color.theme_color));
                // Sweep-only mode: water buttons stay usable only on device types 48 and 51, while
                // suction is always usable. Dimming does not change waterLevel, so the stored
                // value is still sent on save.
                if (48 == AppCache.deviceType|| 51 == AppCache.deviceType) {
                    //该机型水位可设置
                    waterAIcon.setAlpha(1.0f);
                    waterBIcon.setAlpha(1.0f);
                    waterCIcon.setAlpha(1.0f);
                    waterAText.setAlpha(1.0f);
                    waterBText.setAlpha(1.0f);
                    waterCText.setAlpha(1.0f);
                    waterAIcon.setClickable(true);
                    waterBIcon.setClickable(true);
                    waterCIcon.setClickable(true);
                }else {
                    waterAIcon.setAlpha(0.2f);
                    waterBIcon.setAlpha(0.2f);
                    waterCIcon.setAlpha(0.2f);
                    waterAText.setAlpha(0.2f);
                    waterBText.setAlpha(0.2f);
                    waterCText.setAlpha(0.2f);

                    waterAIcon.setClickable(false);
                    waterBIcon.setClickable(false);
                    waterCIcon.setClickable(false);
                }

                speedQuietIcon.setAlpha(1.0f);
                speedNormalIcon.setAlpha(1.0f);
                speedMidIcon.setAlpha(1.0f);
                speedHighIcon.setAlpha(1.0f);
                speedQuietIcon.setClickable(true);
                speedNormalIcon.setClickable(true);
                speedMidIcon.setClickable(true);
                speedHighIcon.setClickable(true);

                speedQuietText.setAlpha(1.0f);
                speedNormalText.setAlpha(1.0f);
                speedMidText.setAlpha(1.0f);
                speedHighText.setAlpha(1.0f);
                break;
            case 1:
                modeDetailView.setText(getString(R.string.moping));
                sweepIcon.setImageResource(R.mipmap.mop_grey);
                mopSweepIcon.setImageResource(R.mipmap.mopping);
                mopIcon.setImageResource(R.mipmap.simple_drag_grey);
                mopSweepText.setTextColor(getResources().getColor(R.color.theme_color));

                // Sweep-and-mop mode enables both water and suction on every device type.
                waterAIcon.setAlpha(1.0f);
                waterBIcon.setAlpha(1.0f);
                waterCIcon.setAlpha(1.0f);
                waterAIcon.setClickable(true);
                waterBIcon.setClickable(true);
                waterCIcon.setClickable(true);

                speedQuietIcon.setAlpha(1.0f);
                speedNormalIcon.setAlpha(1.0f);
                speedMidIcon.setAlpha(1.0f);
                speedHighIcon.setAlpha(1.0f);
                speedQuietIcon.setClickable(true);
                speedNormalIcon.setClickable(true);
                speedMidIcon.setClickable(true);
                speedHighIcon.setClickable(true);

                waterAText.setAlpha(1.0f);
                waterBText.setAlpha(1.0f);
                waterCText.setAlpha(1.0f);
                speedQuietText.setAlpha(1.0f);
                speedNormalText.setAlpha(1.0f);
                speedMidText.setAlpha(1.0f);
                speedHighText.setAlpha(1.0f);
                break;
            case 2:
                modeDetailView.setText(getString(R.string.mop));
                sweepIcon.setImageResource(R.mipmap.mop_grey);
                mopSweepIcon.setImageResource(R.mipmap.moping_grey);
                mopIcon.setImageResource(R.mipmap.simple_drag);
                mopText.setTextColor(getResources().getColor(R.color.theme_color));

                waterAIcon.setAlpha(1.0f);
                waterBIcon.setAlpha(1.0f);
                waterCIcon.setAlpha(1.0f);
                waterAText.setAlpha(1.0f);
                waterBText.setAlpha(1.0f);
                waterCText.setAlpha(1.0f);
                waterAIcon.setClickable(true);
                waterBIcon.setClickable(true);
                waterCIcon.setClickable(true);
                // Mop-only mode always enables water, but suction stays usable only on device
                // types 48 and 51; elsewhere it is dimmed, though windPower keeps its value and is
                // still saved.
                if (48 == AppCache.deviceType|| 51 == AppCache.deviceType) {
                    //该机型拖地时风速可设置
                    speedQuietIcon.setAlpha(1.0f);
                    speedNormalIcon.setAlpha(1.0f);
                    speedMidIcon.setAlpha(1.0f);
                    speedHighIcon.setAlpha(1.0f);
                    speedQuietText.setAlpha(1.0f);
                    speedNormalText.setAlpha(1.0f);
                    speedMidText.setAlpha(1.0f);
                    speedHighText.setAlpha(1.0f);
                    speedQuietIcon.setClickable(true);
                    speedNormalIcon.setClickable(true);
                    speedMidIcon.setClickable(true);
                    speedHighIcon.setClickable(true);
                }else {
                    speedQuietIcon.setAlpha(0.2f);
                    speedNormalIcon.setAlpha(0.2f);
                    speedMidIcon.setAlpha(0.2f);
                    speedHighIcon.setAlpha(0.2f);
                    speedQuietText.setAlpha(0.2f);
                    speedNormalText.setAlpha(0.2f);
                    speedMidText.setAlpha(0.2f);
                    speedHighText.setAlpha(0.2f);
                    speedQuietIcon.setClickable(false);
                    speedNormalIcon.setClickable(false);
                    speedMidIcon.setClickable(false);
                    speedHighIcon.setClickable(false);
                }
                break;
        }
    }

    // 重置 吸力模式
    private void setWindPower(int level) {
        // Same pattern as setSweepMode: all texts go gray, then the case highlights one. For a
        // level outside 0 to 3, windPower is still stored but the icons and detail text stay as
        // they were.
        windPower = level;
        speedQuietText.setTextColor(getResources().getColor(R.color.text_gray));
        speedNormalText.setTextColor(getResources().getColor(R.color.text_gray));
        speedMidText.setTextColor(getResources().getColor(R.color.text_gray));
        speedHighText.setTextColor(getResources().getColor(R.color.text_gray));

        switch (level) {
            case 0:
                speedDetailView.setText(getString(R.string.suction_quiet));
                speedQuietIcon.setImageResource(R.mipmap.sution_quiet);
                speedNormalIcon.setImageResource(R.mipmap.home_normal_grey);
                speedMidIcon.setImageResource(R.mipmap.mid_range_grey);
                speedHighIcon.setImageResource(R.mipmap.suction_strong_grey);
                speedQuietText.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 1:
                speedDetailView.setText(getString(R.string.home_mode_normal));
                speedQuietIcon.setImageResource(R.mipmap.sution_quiet_grey);
                speedNormalIcon.setImageResource(R.mipmap.home_normal);
                speedMidIcon.setImageResource(R.mipmap.mid_range_grey);
                speedHighIcon.setImageResource(R.mipmap.suction_strong_grey);
                speedNormalText.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 2:
                speedDetailView.setText(getString(R.string.mid_range));
                speedQuietIcon.setImageResource(R.mipmap.sution_quiet_grey);
                speedNormalIcon.setImageResource(R.mipmap.home_normal_grey);
                speedMidIcon.setImageResource(R.mipmap.mid_range);
                speedHighIcon.setImageResource(R.mipmap.suction_strong_grey);
                speedMidText.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 3:
                speedDetailView.setText(getString(R.string.suction_strong));
                speedQuietIcon.setImageResource(R.mipmap.sution_quiet_grey);
                speedNormalIcon.setImageResource(R.mipmap.home_normal_grey);
                speedMidIcon.setImageResource(R.mipmap.mid_range_grey);
                speedHighIcon.setImageResource(R.mipmap.suction_strong);
                speedHighText.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }
    }

    // 重置 清扫次数
    private void setTwiceClean(int twice) {
        // A value other than 0 or 1 is stored in twiceClean, but both texts stay gray and the
        // icons and detail text do not change.
        twiceClean = twice;
        onceText.setTextColor(getResources().getColor(R.color.text_gray));
        twiceText.setTextColor(getResources().getColor(R.color.text_gray));

        switch (twice) {
            case 0:
                onceIcon.setImageResource(R.mipmap.img_plan_clean_1_blue);
                twiceIcon.setImageResource(R.mipmap.img_plan_clean_2_gray);
                onceText.setTextColor(getResources().getColor(R.color.theme_color));
                timesDetailView.setText(getString(R.string.history_clean_once_new));

                break;
            case 1:
                onceIcon.setImageResource(R.mipmap.img_plan_clean_1_gray);
                twiceIcon.setImageResource(R.mipmap.img_plan_clean_2_blue);
                twiceText.setTextColor(getResources().getColor(R.color.theme_color));
                timesDetailView.setText(getString(R.string.history_clean_twice_new));

                break;
            default:
                break;
        }
    }

    // 重置 水位
    private void setWaterLevel(int level) {
        // Only 11, 12 and 13 restyle the group; any other value is stored but leaves all three
        // water texts gray.
        waterLevel = level;
        waterAText.setTextColor(getResources().getColor(R.color.text_gray));
        waterBText.setTextColor(getResources().getColor(R.color.text_gray));
        waterCText.setTextColor(getResources().getColor(R.color.text_gray));

        switch (level) {
            case 11:
                waterDetailView.setText(getString(R.string.frist_gear));
                waterAIcon.setImageResource(R.mipmap.first_gear);
                waterBIcon.setImageResource(R.mipmap.second_gear_grey);
                waterCIcon.setImageResource(R.mipmap.third_gear_grey);
                waterAText.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 12:
                waterDetailView.setText(getString(R.string.Second_gear));
                waterAIcon.setImageResource(R.mipmap.first_gear_grey);
                waterBIcon.setImageResource(R.mipmap.second_gear);
                waterCIcon.setImageResource(R.mipmap.third_gear_grey);
                waterBText.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 13:
                waterDetailView.setText(getString(R.string.third_gear));
                waterAIcon.setImageResource(R.mipmap.first_gear_grey);
                waterBIcon.setImageResource(R.mipmap.second_gear_grey);
                waterCIcon.setImageResource(R.mipmap.third_gear);
                waterCText.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            default:
                break;
        }
    }

    // 属性值修改后保存数据
    private void saveClean() {
        // The dialog opens before any checks. It is closed by the reply push handled in
        // onPushMessage, or at once when there is nothing to save.
        showTimeOutLoadingDialog();
        // The first path runs only when cleanRooms has data and no action was given; every other
        // case, including action mode, takes the else branch.
        if (cleanRooms != null && cleanRooms.size() > 0 && TextUtils.isEmpty(action)) {
            if (roomBeans == null) {
                roomBeans = new ArrayList<>();
            }

            List<RoomCleanCustomRsp.OrderCleanPlan> roomPlans = new ArrayList<>();

            // Each roomBeans entry becomes one request entry; the edited room gets the current
            // choices and is marked chosen, and its stored entry is updated in place too. Example:
            // entries for rooms 3 and 5 with roomId 7 give flagList 2, equal to the size, so a new
            // entry for 7 is appended below.
            if (roomBeans.size() > 0) {
                boolean flagExist = false;
                int flagList = 0;
                for (CustomCleanBean.RoomPerBean roomBean : roomBeans) {
                    RoomCleanCustomRsp.OrderCleanPlan room = new RoomCleanCustomRsp.OrderCleanPlan();
                    if (roomBean.getRoom_id() == roomId) {
                        flagExist = true;
                        room.setRoom_id(roomId);
                        room.setRoom_name(roomBean.getRoom_name());
                        room.setWindpower(windPower);
                        room.setWaterlevel(waterLevel);
                        room.setTwiceclean(twiceClean);
                        room.setSweep_mode(sweepMode);
                        room.setChoose(1);

                        roomBean.setChoose(1);
                        roomBean.setWindpower(windPower);
                        roomBean.setWaterlevel(waterLevel);
                        roomBean.setTwiceclean(twiceClean);
                        roomBean.setSweep_mode(sweepMode);
                        roomBean.setChoose(1);
                    } else {
                        // Counts entries that are not this room; it equals the list size only when
                        // the room is absent.
                        flagList++;

                        room.setRoom_id(roomBean.getRoom_id());
                        room.setRoom_name(roomBean.getRoom_name());
                        room.setWindpower(roomBean.getWindpower());
                        room.setWaterlevel(roomBean.getWaterlevel());
                        room.setTwiceclean(roomBean.getTwiceclean());
                        room.setSweep_mode(roomBean.getSweep_mode());
                        room.setChoose(roomBean.getChoose());
                    }
                    roomPlans.add(room);
                }
                // roomBeans 中没有该房间则新增
                if (flagList == roomBeans.size()) {
                    // The new entry gets no room name; it is added to roomBeans even if cleanRooms
                    // has no room with this id.
                    CustomCleanBean.RoomPerBean room = new CustomCleanBean.RoomPerBean();
                    room.setRoom_id(roomId);
                    room.setChoose(1);
                    room.setWindpower(windPower);
                    room.setWaterlevel(waterLevel);
                    room.setTwiceclean(twiceClean);
                    room.setSweep_mode(sweepMode);
                    roomBeans.add(room);
                }
                // roomBeans 中没有该房间时从 cleanRooms 中补充
                for (CleanPlanInfo.CleanRoom cr : cleanRooms) {
                    // flagExist is false only when the room was absent from roomBeans, so this
                    // adds its request entry with the name from cleanRooms. A repeated id in
                    // cleanRooms adds a repeated entry.
                    if (!flagExist && cr.getRoomId() == roomId) {
                        RoomCleanCustomRsp.OrderCleanPlan room = new RoomCleanCustomRsp.OrderCleanPlan();
                        room.setRoom_id(roomId);
                        room.setRoom_name(cr.getCleanName());
                        room.setWindpower(windPower);
                        room.setWaterlevel(waterLevel);
                        room.setTwiceclean(twiceClean);
                        room.setSweep_mode(sweepMode);
                        room.setChoose(1);
                        roomPlans.add(room);
                    }
                }

            } else {
                // roomBeans 为空直接从cleanRooms 中组装数据
                for (CleanPlanInfo.CleanRoom cr : cleanRooms) {
                    // With roomBeans empty, the request holds only this room, and only if
                    // cleanRooms lists its id.
                    if (cr.getRoomId() == roomId) {
                        RoomCleanCustomRsp.OrderCleanPlan room = new RoomCleanCustomRsp.OrderCleanPlan();
                        room.setRoom_id(roomId);
                        room.setRoom_name(cr.getCleanName());
                        room.setWindpower(windPower);
                        room.setWaterlevel(waterLevel);
                        room.setTwiceclean(twiceClean);
                        room.setSweep_mode(sweepMode);
                        room.setChoose(1);
                        roomPlans.add(room);
                    }
                }

                // The local entry is added whether or not cleanRooms matched, so roomBeans can
                // hold a room that was not sent.
                CustomCleanBean.RoomPerBean room = new CustomCleanBean.RoomPerBean();
                room.setRoom_id(roomId);
                room.setChoose(1);
                room.setWindpower(windPower);
                room.setWaterlevel(waterLevel);
                room.setTwiceclean(twiceClean);
                room.setSweep_mode(sweepMode);
                roomBeans.add(room);
            }
            Log.i("info", "onActivityResult1==" + roomBeans);
            // roomBeans is already updated at this point; it goes back to the caller only when the
            // reply push arrives in onPushMessage.
            Robot.getMasterRequest().setCustomizeClean(AppCache.did, roomPlans, mapId, 1, 0);
        } else {
            //有Roombeans 则对比并带入当前修改的房间
            if (roomBeans == null || roomBeans.size() <= 0) {
                dismissLoadingDialog();
                return;
            }

            List<RoomCleanCustomRsp.OrderCleanPlan> roomPlans = new ArrayList<>();

            for (CustomCleanBean.RoomPerBean roomBean : roomBeans) {
                RoomCleanCustomRsp.OrderCleanPlan room = new RoomCleanCustomRsp.OrderCleanPlan();
                if (roomBean.getRoom_id() == roomId) {
                    room.setRoom_id(roomId);
                    room.setRoom_name(roomBean.getRoom_name());
                    room.setWindpower(windPower);
                    room.setWaterlevel(waterLevel);
                    room.setTwiceclean(twiceClean);
                    room.setSweep_mode(sweepMode);
                    room.setChoose(1);

                    roomBean.setWindpower(windPower);
                    roomBean.setWaterlevel(waterLevel);
                    roomBean.setTwiceclean(twiceClean);
                    roomBean.setSweep_mode(sweepMode);
                    roomBean.setChoose(1);
                } else {
                    room.setRoom_id(roomBean.getRoom_id());
                    room.setRoom_name(roomBean.getRoom_name());
                    room.setWindpower(roomBean.getWindpower());
                    room.setWaterlevel(roomBean.getWaterlevel());
                    room.setTwiceclean(roomBean.getTwiceclean());
                    room.setSweep_mode(roomBean.getSweep_mode());
                    room.setChoose(roomBean.getChoose());
                }

                roomPlans.add(room);
            }

            // An empty action here means cleanRooms had no data, so the request goes to the robot
            // and the reply push closes the screen.
            if (TextUtils.isEmpty(action)) {
                Robot.getMasterRequest().setCustomizeClean(AppCache.did, roomPlans, mapId, 1, 0);
            } else {
                // 带 action 进入时直接把结果返回给调用方
                returnResult((Serializable) roomBeans, 1);
                finish();
            }
        }
    }

    /**
     * The delete request carries only the room id and map id. roomBeans is not changed here, so
     * the list returned after the reply still holds this room's entry.
     */
    private void deleteClean() {
        showTimeOutLoadingDialog();
        List<RoomCleanCustomRsp.OrderCleanPlan> roomPlans = new ArrayList<>();
        RoomCleanCustomRsp.OrderCleanPlan room = new RoomCleanCustomRsp.OrderCleanPlan();
        room.setRoom_id(roomId);
        roomPlans.add(room);
        Robot.getMasterRequest().setDelCustomizeClean(AppCache.did, roomPlans, mapId);
    }

    @Override
    public void onPushMessage(String msg, String content) {
        super.onPushMessage(msg, content);
        try {
            JsonObject jsonObject = new JsonParser().parse(content).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A status push only records the work mode; it does not touch the dialog or the result.
        if (TextUtils.equals(msg, "status")) {
            DeviceCurrentStatus deviceCurrentStatus = new Gson().fromJson(content, DeviceCurrentStatus.class);
            if (deviceCurrentStatus == null) {
                return;
            }
            workMode = deviceCurrentStatus.getWorkMode();
        } else if (TextUtils.equals(msg, "set_custom_clean") || TextUtils.equals(msg, "delete_custom_clean")){
            dismissLoadingDialog();
            // When the robot reports a non-zero work mode, a toast is shown on the UI thread and
            // closing waits 1000 ms. The timer cancels itself inside run, so its thread ends after
            // that single run.
            if (workMode != 0) {
                runOnUiThread(() -> showCleanWorkToast());
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        returnResult((Serializable) roomBeans, 3);
                        finish();
                    }
                }, 1000);
            } else {
                // With work mode 0, including before any status push, the screen closes at once.
                returnResult((Serializable) roomBeans, 3);
                finish();
            }
        }
    }

    /**
     * Uses the application context, so the toast does not depend on this activity staying open.
     */
    private void showCleanWorkToast() {
        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.customize_clean_work));
    }

    // 返回结果
    private void returnResult(Serializable serializable, int resultCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CustomizeCleanA", serializable);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
