/*
 * Lets the user pick where a scheduled cleaning runs on the saved map: the default type 0, a drawn
 * clean area (type 1) or a single room (type 2). initData reads the incoming schedule and its loop
 * count. initView then checks the radio button that matches the schedule's type, and the
 * checked-change listener puts the map view into the matching mode. onSaveMapBean draws the saved
 * map with its walls, forbidden areas, charge port, gates and named rooms, or shows the no-map
 * panel. Tapping the top menu builds a new ScheduleBean from the current map mode and loop count,
 * posts it on LiveEventBus under KEY_SCHEDULE_AREA_BEAN and closes the activity.
 */
package com.obroto.home.robot.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.iot.aep.sdk.bean.ScheduleBean;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.SpUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.view.MapViewX9;

import java.util.HashMap;

public class ScheduleAreaX9Activity extends BaseSlamMapActivity {
    private static final String TAG = "ScheduleAreaActivity";

    /**
     * Bus key that the result is posted under, so any observer of this key receives the chosen
     * schedule area.
     */
    public static final String KEY_SCHEDULE_AREA_BEAN = "schedule_area_bean";

    private ScheduleBean scheduleBean;
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.rg_schedule_area)
    RadioGroup rg_schedule_area;
    @BindView(R.id.map_schedule_area)
    MapViewX9 map_schedule_area;
    @BindView(R.id.fl_top_menu)
    FrameLayout fl_top_menu;
    @BindView(R.id.image_back)
    ImageView iv_back;
    @BindView(R.id.image_menu)
    ImageView iv_finish;
    @BindView(R.id.iv_schedule_clean_time)
    ImageView iv_schedule_clean_time;
    @BindView(R.id.fl_no_map)
    FrameLayout fl_no_map;
    @BindView(R.id.tv_schedule_type_tip)
    TextView tv_schedule_type_tip;
    /**
     * Maps a partition id, as a string, to a room name. The same map is handed to every
     * parseRoomInfo call and is later read when rooms are tagged. The code here never clears it.
     */
    private HashMap<String, String> roomNames = new HashMap<>();
    /**
     * Loop count shown by the clean-time button. It is seeded from the incoming schedule, cycled
     * by taps and copied into the result.
     */
    private int times;

    @Override
    public void initView() {
        tv_title.setText(R.string.schedule_place);
        // On X900 the clean-time button is hidden here. Both listener branches that would show it
        // again are also skipped for X900.
        if (isX900) {
            findViewById(R.id.iv_schedule_clean_time).setVisibility(View.GONE);
        }
        iv_back.setImageResource(R.drawable.nav_button_cancel);
        iv_finish.setImageResource(R.drawable.nav_button_finish);
        fl_top_menu.setVisibility(View.VISIBLE);
        rg_schedule_area.setOnCheckedChangeListener((group, checkedId) -> {
            // With no map loaded, any choice is pushed back to the default option and the user
            // gets a toast. The mode setup below does not run in that case.
            if (fl_no_map.getVisibility() == View.VISIBLE) {
                rg_schedule_area.check(R.id.tv_schedule_area);
                ToastUtils.showToast(UiUtil.getString(R.string.map_tip_no_map_yet));
                return;
            }
            switch (checkedId) {
                case R.id.tv_schedule_area:
                    map_schedule_area.setmOT(MapViewX9.OT.NOON);
                    map_schedule_area.setShowRoom(false);
                    map_schedule_area.setDrawAreaWorkMode(false);
                    map_schedule_area.drawAreaMode();
                    iv_schedule_clean_time.setVisibility(View.GONE);
                    tv_schedule_type_tip.setText(R.string.schedule_type_default);
                    break;
                // A drawn clean area is selected by default before area mode is entered, so the
                // user starts with an area to adjust.
                case R.id.tv_schedule_area_clean_area:
                    map_schedule_area.setmOT(MapViewX9.OT.CLEAN_AREA);
                    map_schedule_area.setShowRoom(false);
                    map_schedule_area.getmCleanHelper().setDefaultCleanArea();
                    map_schedule_area.setDrawAreaWorkMode(true);
                    map_schedule_area.drawAreaMode();
                    if (!isX900) {
                        iv_schedule_clean_time.setVisibility(View.VISIBLE);
                    }
                    // Refreshes the loop icon from times without the toast, because this is a mode
                    // change and not a tap.
                    updateLoopImage(false);
                    tv_schedule_type_tip.setText(R.string.schedule_type__clean_area);
                    break;
                case R.id.tv_schedule_area_room:
                    map_schedule_area.setmOT(MapViewX9.OT.SELECT_ROOM);
                    map_schedule_area.setShowRoom(true);
                    map_schedule_area.setDrawAreaWorkMode(false);
                    map_schedule_area.drawAreaMode();
                    if (!isX900) {
                        iv_schedule_clean_time.setVisibility(View.VISIBLE);
                    }
                    updateLoopImage(false);
                    tv_schedule_type_tip.setText(R.string.schedule_type_select_room);
                    break;
                default:
                    break;
            }
        });
        // The listener is installed first, so checking here runs the same mode setup as a user
        // tap. Types outside 0 to 2 leave the group as the layout set it.
        switch (scheduleBean.getType()) {
            case 0:
                rg_schedule_area.check(R.id.tv_schedule_area);
                break;
            case 1:
                rg_schedule_area.check(R.id.tv_schedule_area_clean_area);
                break;
            case 2:
                rg_schedule_area.check(R.id.tv_schedule_area_room);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onSaveMapBean() {
        // Any exception while resolving rooms or drawing is logged and shown as "no map", so a bad
        // saved map never leaves a half-drawn view without notice.
        try {
            long selectMapId = propertyBean.getSelectedMapId();
            // A selected map id of 0 means no map is selected, so nothing is drawn.
            if (selectMapId == 0) {
                fl_no_map.setVisibility(View.VISIBLE);
                return;
            }
            // The names stored in preferences are parsed first and their result is ignored. The
            // property slots are then tried in the order 1, 2, 3, stopping at the first call that
            // returns true.
            DataUtils.parseRoomInfo(String.valueOf(selectMapId), SpUtils.getSpString(this, "ROOM_NAME"), roomNames);
            boolean hasRoomInfo = DataUtils.parseRoomInfo(String.valueOf(selectMapId), propertyBean.getMapRoomInfo1(), roomNames);
            if (!hasRoomInfo) {
                hasRoomInfo = DataUtils.parseRoomInfo(String.valueOf(selectMapId), propertyBean.getMapRoomInfo2(), roomNames);
            }
            if (!hasRoomInfo) {
                DataUtils.parseRoomInfo(String.valueOf(selectMapId), propertyBean.getMapRoomInfo3(), roomNames);
            }

            // The activity may already be finishing when the saved map arrives, so drawing is
            // skipped if it is destroyed or the map view is gone.
            if (!isDestroyed() && map_schedule_area != null) {

                if (saveMapBean.getMapData() == null || saveMapBean.getMapData().length == 0) {
                    fl_no_map.setVisibility(View.VISIBLE);
                    return;
                }
                MapDataBean mapDataBean = getSaveMapDataBean();
                if (mapDataBean != null) {
                    map_schedule_area.updateSlam(mapDataBean.getMinX(), mapDataBean.getMaxX(), mapDataBean.getMinY(), mapDataBean.getMaxY());
                    map_schedule_area.drawMap(mapDataBean.getCoordinates());
                    map_schedule_area.drawVirtualWall(propertyBean.getVirtualWall());
                    map_schedule_area.drawForbiddenArea(propertyBean.getForbiddenArea());
                }
                // Only a type 1 schedule carries an area to redraw. Other types get an empty
                // string and skip drawing it.
                String cleanArea = scheduleBean.getType() == 1 ? scheduleBean.getArea() : "";
                if (!TextUtils.isEmpty(cleanArea)) {
                    map_schedule_area.drawCleanArea(cleanArea);
                }
                SaveMapDataInfoBean mapDataInfo = DataUtils.parseSaveMapInfo(saveMapBean.getMapDataInfo(), isX900);
                if (mapDataInfo != null) {
                    // Each room is tagged with its resolved name, or with an empty string when its
                    // id has no entry. For example, partition 3 with no key "3" in roomNames gets
                    // "".
                    for (PartitionBean roomBean : mapDataInfo.getRooms()) {
                        String roomName = roomNames.get(String.valueOf(roomBean.getPartitionId()));
                        if (roomName == null) {
                            roomName = "";
                        }
                        roomBean.setTag(roomName);
                    }
                    map_schedule_area.drawChargePort(mapDataInfo.getChargePoint(), true, mapDataInfo.getChangeDirection());
                    map_schedule_area.getmGateHelper().drawGate(mapDataInfo.getGates());
                    // The room helper gets the current schedule's room value along with the room
                    // list.
                    map_schedule_area.getmRoomHelper().drawRoom(mapDataInfo.getRooms(), scheduleBean.getRoom());
                    // The redraw is requested once, after the charge port, gates and rooms are all
                    // in place.
                    map_schedule_area.invalidateUI();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to draw saved map", e);
            fl_no_map.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // The schedule must arrive as the "schedule_info" extra. If it is absent, getLoop throws
        // here. times is set before super.initData runs.
        scheduleBean = getIntent().getParcelableExtra("schedule_info");
        times = scheduleBean.getLoop();
        super.initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shedule_area_x9;
    }


    @OnClick({R.id.fl_top_menu, R.id.iv_schedule_clean_time})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_schedule_clean_time) {
            // Each tap cycles the count: 1 becomes 2, 2 becomes 3, 3 wraps back to 1. A starting
            // value of 0 becomes 1. Only a value of exactly 3 wraps.
            if (times == 3) {
                times = 0;
            }
            times = times + 1;
            updateLoopImage(true);
            return;
        }
        // The result is a fresh bean that carries only the loop count and the fields of the chosen
        // type. No other field of the incoming schedule is copied.
        ScheduleBean newSchedule = new ScheduleBean();
        newSchedule.setLoop(times);
        switch (map_schedule_area.getmOT()) {
            case NOON:
                newSchedule.setType(0);
                LiveEventBus.get(KEY_SCHEDULE_AREA_BEAN, ScheduleBean.class).post(newSchedule);
                removeActivity();
                break;
            case SELECT_ROOM:
                // A selected room of 0 means none is picked, so the user is prompted and the
                // activity stays open.
                int selectRoom = map_schedule_area.getSelectRoom();
                if (selectRoom == 0) {
                    ToastUtils.showToast(UiUtil.getString(R.string.toast_select_one_room));
                    return;
                }
                newSchedule.setType(2);
                newSchedule.setRoom(selectRoom);
                LiveEventBus.get(KEY_SCHEDULE_AREA_BEAN, ScheduleBean.class).post(newSchedule);
                removeActivity();
                break;
            case CLEAN_AREA:
                String area = map_schedule_area.getCleanAreaData();
                // If the area data equals this fixed constant string, the user is asked to set a
                // clean area first and nothing is posted.
                if (area.equals("AAAAAAAAAAAAAAAAAAAAAA==")) {
                    ToastUtils.showToast(UiUtil.getString(R.string.toast_set_clean_area_first));
                    return;
                }
                newSchedule.setType(1);
                newSchedule.setArea(area);
                LiveEventBus.get(KEY_SCHEDULE_AREA_BEAN, ScheduleBean.class).post(newSchedule);
                removeActivity();
                break;
            // No other mode posts a result, so the activity stays open.
            default:
                break;
        }
    }

    /**
     * Maps times to one of three icons: 2 and 3 get their own image, and every other value, 0
     * included, shows the first. The toast appears only when isSwitch is true, that is, on a user
     * tap.
     */
    private void updateLoopImage(boolean isSwitch) {
        int imgSrcId;
        switch (this.times) {
            case 1:
            default:
                imgSrcId = R.drawable.operation_btn_fre_1;
                break;
            case 2:
                imgSrcId = R.drawable.operation_btn_fre_2;
                break;

            case 3:
                imgSrcId = R.drawable.operation_btn_fre_3;
                break;
        }
        if (isSwitch) {
            ToastUtils.showCleanTimes(times);
        }
        iv_schedule_clean_time.setImageResource(imgSrcId);
    }
}
