/*
 * Shows a saved map and lets the user pick one room for the robot to clean, then sends that choice
 * as a device property update. onSaveMapBean fills roomNames from the room-info properties, draws
 * the map layers and labels each partition with its name. The radio group switches the map view
 * between panning and room selection. The top menu reads the selected room from the map view and
 * posts it with the current times value, which the clean-count button cycles through 1, 2 and 3.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.view.MapViewX9;

import java.util.HashMap;
import java.util.List;

public class SelectRoomActivityX1000 extends BaseSlamMapActivity {

    private final String TAG = "SelectRoomActivity";

    @BindView(R.id.image_back)
    ImageView iv_back;
    @BindView(R.id.image_menu)
    ImageView iv_finish;

    @BindView(R.id.tv_top_title)
    TextView tv_title;

    @BindView(R.id.fl_top_menu)
    FrameLayout fl_top_menu;

    @BindView(R.id.map_room)
    MapViewX9 map_room;

    @BindView(R.id.rg_select_room)
    RadioGroup rg_select_room;

    @BindView(R.id.tv_move_map)
    TextView tv_move_map;
    @BindView(R.id.tv_select_room)
    TextView tv_select_room;
    @BindView(R.id.iv_clean_room_time)
    ImageView iv_clean_room_time;

    //清扫次数
    private int times = 1;
    //房间名
    private HashMap<String, String> roomNames = new HashMap<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_select_room_x1000;
    }

    @Override
    public void initView() {
        // On the X900 variant the clean-count button is hidden, so times stays at its initial 1
        // for every request sent from this screen.
        if (isX900) {
            findViewById(R.id.iv_clean_room_time).setVisibility(View.GONE);
        }
        tv_title.setText(R.string.map_status_select_room);
        iv_back.setImageResource(R.drawable.nav_button_cancel);
        iv_finish.setImageResource(R.drawable.nav_button_finish);
        fl_top_menu.setVisibility(View.VISIBLE);
        // Each radio choice sets the map view's interaction mode and redraws at once, so taps on
        // the map either pan it or pick a room.
        rg_select_room.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.tv_move_map:
                    map_room.setmOT(MapViewX9.OT.MAP);
                    map_room.invalidateUI();
                    break;
                case R.id.tv_select_room:
                    map_room.setmOT(MapViewX9.OT.SELECT_ROOM);
                    map_room.invalidateUI();
                    break;
            }
        });
        // Checked only after the listener is attached, so the listener fires and the map opens in
        // room-selection mode.
        rg_select_room.check(R.id.tv_select_room);
    }

    @Override
    protected void onSaveMapBean() {
        long mapId = propertyBean.getSelectedMapId();
        // The three room-info properties are tried in order, and the chain stops at the first
        // parse that returns true; each call writes into the same roomNames map, keyed by
        // partition id as a string.
        boolean parseFlag = DataUtils.parseRoomInfo(String.valueOf(mapId), propertyBean.getMapRoomInfo1(), roomNames);
        if (!parseFlag) {
            parseFlag = DataUtils.parseRoomInfo(String.valueOf(mapId), propertyBean.getMapRoomInfo2(), roomNames);
            if (!parseFlag) {
                DataUtils.parseRoomInfo(String.valueOf(mapId), propertyBean.getMapRoomInfo3(), roomNames);
            }
        }
        // Bounds are passed before the coordinates so the map cells are laid out inside that
        // min/max range; virtual walls and forbidden areas are then drawn in the same frame.
        MapDataBean mapDataBean = getSaveMapDataBean();
        if (mapDataBean != null) {
            map_room.updateSlam(mapDataBean.getMinX(), mapDataBean.getMaxX(), mapDataBean.getMinY(), mapDataBean.getMaxY());
            map_room.drawMap(mapDataBean.getCoordinates());
            map_room.drawVirtualWall(propertyBean.getVirtualWall());
            map_room.drawForbiddenArea(propertyBean.getForbiddenArea());
        }
        // Room layout, gates and charge point come from the saved map's data info rather than the
        // live properties; nothing below runs if this parse yields null.
        SaveMapDataInfoBean saveMapDataInfoBean = DataUtils.parseSaveMapInfo(saveMapBean.getMapDataInfo(), isX900);
        if (saveMapDataInfoBean != null) {
            List<PartitionBean> partitionBeans = saveMapDataInfoBean.getRooms();
            // Every partition is tagged before the rooms are drawn; one with no entry in
            // roomNames, for example id 5 when only "3" was parsed, gets an empty tag instead of
            // null.
            for (PartitionBean bean : partitionBeans) {
                String name = roomNames.get(String.valueOf(bean.getPartitionId()));
                if (name == null) {
                    name = "";
                }
                bean.setTag(name);
            }
            map_room.drawChargePort(saveMapDataInfoBean.getChargePoint().x, saveMapDataInfoBean.getChargePoint().y, true);
            map_room.getmGateHelper().drawGate(saveMapDataInfoBean.getGates());
            map_room.getmRoomHelper().drawRoom(saveMapDataInfoBean.getRooms());
            // A single redraw after the charge port, gates and rooms are all set.
            map_room.invalidateUI();
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick({R.id.fl_top_menu, R.id.iv_clean_room_time})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_top_menu: {
                // Starts from a fixed template whose PartitionData and CleanLoop are overwritten
                // below, while Enable stays 1.
                JSONObject selectRoom = JSONObject.parseObject("{\"CleanPartitionData\":{\"CleanLoop\":1,\"Enable\":1,\"PartitionData\":0}}");
                int currentRoom = map_room.getSelectRoom();
                // A value of 0 from getSelectRoom counts as no selection: a toast is shown and the
                // break leaves the switch before anything is sent.
                if (currentRoom == 0) {
                    ToastUtils.showToast(UiUtil.getString(R.string.toast_select_one_room));
                    break;
                }
                selectRoom.getJSONObject("CleanPartitionData").put("PartitionData", currentRoom);
                selectRoom.getJSONObject("CleanPartitionData").put("CleanLoop", times);
                LogUtils.d(TAG, "选房清扫：" + selectRoom.toString());
                // On success a toast is shown and the screen closes; a false result leaves the
                // screen open with no message.
                IlifeAli.getInstance().setProperties(selectRoom, success -> {
                    if (success) {
                        ToastUtils.showToast(UiUtil.getString(R.string.setting_success));
                        finish();
                    }
                });
            }
            break;
            case R.id.iv_clean_room_time: {
                // Resetting 3 to 0 before the increment makes the count wrap, giving 1 → 2 → 3 → 1
                // on successive taps.
                if (times == 3) {
                    times = 0;
                }
                times += 1;
                updateLoopImage();
            }
            break;
        }
    }

    /**
     * 切换清扫次数图标
     */
    private void updateLoopImage() {
        int clockImage;
        // Any value outside 1 to 3 falls to the default and shows the one-pass icon, though the
        // toast below still reports the raw value.
        switch (times) {
            case 1:
                clockImage = R.drawable.operation_btn_fre_1;
                break;
            case 2:
                clockImage = R.drawable.operation_btn_fre_2;
                break;
            case 3:
                clockImage = R.drawable.operation_btn_fre_3;
                break;
            default:
                clockImage = R.drawable.operation_btn_fre_1;
                break;
        }
        // The new count is announced by toast on every tap, alongside the icon change.
        ToastUtils.showCleanTimes(times);
        iv_clean_room_time.setImageResource(clockImage);
    }
}
