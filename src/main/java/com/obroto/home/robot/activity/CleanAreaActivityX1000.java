/*
 * Lets the user draw a clean area on the robot's selected map and sends that area, with a repeat
 * count, to the device as the CleanAreaData property. onSaveMapBean draws the map, virtual walls,
 * forbidden areas, any saved and enabled clean area, the charge port, gates and named rooms into
 * one map view. The radio group switches that view between clean-area mode and map mode. The times
 * field is shared: the repeat button cycles it, and the top-menu click sends it as CleanLoop next
 * to the drawn area data.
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

public class CleanAreaActivityX1000 extends BaseSlamMapActivity {

    private static final String TAG = "CleanAreaActivity";
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.map_clean_area)
    MapViewX9 map_clean_area;
    @BindView(R.id.rg_clean_area)
    RadioGroup rg_clean_area;
    @BindView(R.id.iv_clean_area_time)
    ImageView iv_clean_area_time;
    @BindView(R.id.fl_top_menu)
    FrameLayout fl_top_menu;
    @BindView(R.id.image_back)
    ImageView iv_back;
    @BindView(R.id.image_menu)
    ImageView iv_finish;
    /**
     * Repeat count kept from 1 to 3 by onClick and sent as CleanLoop.
     */
    private int times = 1;
    /**
     * Filled by DataUtils.parseRoomInfo, keyed by partition id as a string; read when tagging
     * rooms with names.
     */
    private HashMap<String,String> roomNames = new HashMap<>();

    @Override
    public void initView() {
        //x900机型关闭次数设置
        if (isX900){
            // With the button hidden nothing can change times, so X900 models always send
            // CleanLoop 1.
            findViewById(R.id.iv_clean_area_time).setVisibility(View.GONE);
        }
        tv_title.setText(R.string.map_hua_qu_qing_jie);
        iv_back.setImageResource(R.drawable.nav_button_cancel);
        iv_finish.setImageResource(R.drawable.nav_button_finish);
        fl_top_menu.setVisibility(View.VISIBLE);
        rg_clean_area.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.tv_do_clean_area:
                    map_clean_area.setmOT(MapViewX9.OT.CLEAN_AREA);break;
                case R.id.tv_clean_area_do_map:
                    map_clean_area.setmOT(MapViewX9.OT.MAP);break;
            }
        });
        // Called after the listener is set, so the listener runs and puts the map view in
        // CLEAN_AREA mode from the start.
        rg_clean_area.check(R.id.tv_do_clean_area);
    }

    @Override
    protected void onSaveMapBean() {
        long mapId = propertyBean.getSelectedMapId();
        MapDataBean mapDataBean = getSaveMapDataBean();
        // Room info sources are tried in order 1, 2, 3; a later source is parsed only while every
        // earlier call returned false.
        boolean merge = DataUtils.parseRoomInfo(String.valueOf(mapId), propertyBean.getMapRoomInfo1(),roomNames);
        if (!merge){
            merge = DataUtils.parseRoomInfo(String.valueOf(mapId),propertyBean.getMapRoomInfo2(),roomNames);
        }
        if (!merge){
            merge =  DataUtils.parseRoomInfo(String.valueOf(mapId),propertyBean.getMapRoomInfo3(),roomNames);
        }
        if (mapDataBean != null){
            // Bounds go to the view before any drawing call.
            map_clean_area.updateSlam(mapDataBean.getMinX(),mapDataBean.getMaxX(), mapDataBean.getMinY(),mapDataBean.getMaxY());
            map_clean_area.drawMap(mapDataBean.getCoordinates());
            map_clean_area.drawVirtualWall(propertyBean.getVirtualWall());
            map_clean_area.drawForbiddenArea(propertyBean.getForbiddenArea());
            if (propertyBean.getCleanAreaDataBean() != null){
                // A saved area is drawn only when Enable is nonzero; otherwise an empty string is
                // drawn.
                boolean hasCleanAreaEnable = propertyBean.getCleanAreaDataBean().getEnable() != 0;
                String cleanData = "";
                if (hasCleanAreaEnable){
                    //有已经保存的划区数据
                    cleanData = propertyBean.getCleanAreaDataBean().getAreaData();
                    // Saved data equal to this fixed string is treated as no area and replaced by
                    // an empty string.
                    if (cleanData.equals("AAAAAAAAAAAAAAAAAAAAAA==")){
                        cleanData = "";
                    }
                }
                map_clean_area.drawCleanArea(cleanData);
            }
        }
        // Parsed whether or not mapDataBean was null, so rooms and gates can be drawn without the
        // base map.
        SaveMapDataInfoBean dataInfoBean = DataUtils.parseSaveMapInfo(saveMapBean.getMapDataInfo(),isX900);
        if (dataInfoBean != null){
            //绘制充电座、门和房间
            List<PartitionBean> list = dataInfoBean.getRooms();
            // Each room takes its name from roomNames, or "" when none is stored; for example,
            // partition 3 with no entry is tagged "".
            for (PartitionBean partitionBean : list) {
                String tagName = roomNames.get(String.valueOf(partitionBean.getPartitionId()));
                if (tagName == null){tagName = "";}
                partitionBean.setTag(tagName);
            }
            map_clean_area.drawChargePort(dataInfoBean.getChargePoint().x,dataInfoBean.getChargePoint().y, true);
            map_clean_area.getmGateHelper().drawGate(dataInfoBean.getGates());
            map_clean_area.getmRoomHelper().drawRoom(dataInfoBean.getRooms());
            // One redraw after the charge port, gates and rooms have all been drawn.
            map_clean_area.invalidateUI();
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 设置划区次数图片
     */
    private void updateLoopImage() {
        // Values of times outside 1 to 3 keep this default image.
        int resourceId =  R.drawable.operation_btn_fre_1;
        switch (times){
            case 1: resourceId = R.drawable.operation_btn_fre_1; break;
            case 2: resourceId = R.drawable.operation_btn_fre_2; break;
            case 3: resourceId = R.drawable.operation_btn_fre_3; break;
        }
        // The new count is shown as a toast each time it changes.
        ToastUtils.showCleanTimes(times);
        iv_clean_area_time.setImageResource(resourceId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clean_area_x1000;
    }

    @OnClick({R.id.fl_top_menu, R.id.iv_clean_area_time})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_clean_area_time:
                // Cycles 1 to 2 to 3 to 1: at 3 it is reset to 0 so the increment gives 1.
                if (times == 3){
                    times = 0;
                }
                times ++;
                updateLoopImage();
                break;
            default:
                // Template with Enable 1; AreaData and CleanLoop are filled in below before
                // sending.
                JSONObject json = JSONObject.parseObject("{\"CleanAreaData\":{\"AreaData\":\"\",\"CleanLoop\":0,\"Enable\":1}}");
                String cleanData = map_clean_area.getCleanAreaData();
                // The view returning this fixed string means no area was drawn, so the user is
                // asked to draw one and nothing is sent.
                if (cleanData.equals("AAAAAAAAAAAAAAAAAAAAAA==")) {
                    ToastUtils.showToast(UiUtil.getString(R.string.toast_set_clean_area_first));
                }else {
                    json.getJSONObject("CleanAreaData").put("AreaData",cleanData);
                    json.getJSONObject("CleanAreaData").put("CleanLoop",times);
                    LogUtils.d(TAG,"划区数据2222：" + json.toString());
                    // Only on success is the activity closed; on failure it stays open with no
                    // message.
                    IlifeAli.getInstance().setProperties(json, isSuccess -> {
                        if (isSuccess) {
                            ToastUtils.showToast(UiUtil.getString(R.string.setting_success));
                            removeActivity();
                        }
                    });
                }
                break;
        }
    }

}
