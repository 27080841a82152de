/*
 * Hosts a room-partition screen: it loads a map from the robot, lets the user pick rooms and asks
 * the robot to merge or split them. initViews runs initData, then bindListeners, then initMap.
 * initMap builds the RobotMapApi controller, registers this activity as its listener and as the
 * binary data listener, then requests the global map. onBinaryData passes completed map packets to
 * the controller. Clicks go through onClick to mergeRooms, which checks adjacency and joins
 * overlapping groups with mergeConnected, or to splitRooms, which sends one line; each shows a 20
 * s loading dialog before its request. The mode field, shared by setMode and onBackPressed,
 * decides whether Back leaves the screen or returns to mode 20.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AreaEdit;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.SplitLineDataRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import app.adapter.AreaEditAdapter;
import app.listener2.PositionListener;
import app.mapapi.RobotMapApi;

import app.util.IdGenerator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 分区清扫
 */

public class ActivityAreaCleaning extends BaseActivity implements RobotMapApi.MaterialCallback, RobotMapApi.ApiListener,
        GlobalView.AiObjectListener, OnBinaryDataListener, PositionListener {

    private LinearLayout functionLayout;
    private View materialLayout;
    /**
     * Groups of room ids built up across merge clicks; mergeRooms adds to them and folds
     * overlapping groups together before each request.
     */
    private List<HashSet<Byte>> roomGroups;//要合并的数据
    private ImageView saveIv;
    private RobotMapApi mapController;
    private LinearLayout mergeLayout;//合并
    private LinearLayout splitLayout;//分割
    private List<AreaEdit> areaEdits;
    private AreaEditAdapter areaAdapter;
    private FrameLayout mapContainer;
    private byte roomType;
    private ImageView drawImageView;//分割区域
    float startX = 0;//分割时，线段的坐标
    float startY = 0;//分割时，线段的坐标
    float endX = 0;//分割时，线段的坐标
    float endY = 0;//分割时，线段的坐标
    private Bitmap drawBitmap;
    private Canvas drawCanvas;
    /**
     * Current map mode; 20 by default, replaced by the intent's "mode" extra and by setMode.
     */
    private int mode = 20;
    /**
     * Starts at -1; initData replaces any value of 0 or below with a generated id.
     */
    private int planId = -1;    // 计划Id
    private String planName = "new plan";//计划名称
    private String mapName;

    /**
     * Written by the room listener on each selection and sent as the target room by splitRooms;
     * stays 0 until a room is selected.
     */
    private byte currentRoomId = 0;//分割时，点击选中的房间id
    /**
     * Room ids picked for merging; may hold duplicates until mergeRooms removes them, and
     * resetPlanState empties it.
     */
    private List<Byte> selectedRoomIds;
    private InputMethodManager inputMethodManager;

    /**
     * 清除画笔
     */
    private void clearDrawing() {
        if (drawCanvas != null) {
            // CLEAR mode erases the pixels to transparency, and setting the bitmap again makes the
            // ImageView redraw the cleared image.
            drawCanvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawImageView.setImageBitmap(drawBitmap);
        }
    }

    // 取消绘制
    private void resetDrawState() {
        // Only erase when a drawing canvas exists; the plan state and map mode below are reset
        // either way.
        if (drawCanvas != null) {
            clearDrawing();
        }
        resetPlanState();
        // Puts the map back into mode 23, the same mode initMap starts in.
        mapController.setCleanMode(23, false);
        drawImageView.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_map_cleaning_area);
        TextView restrictAreaText = findViewById(R.id.restricted_area_text);
        saveIv = findViewById(R.id.plan_restricted_area_save_iv);
        FrameLayout mapContent = findViewById(R.id.plan_restricted_area_map);
        ImageView mapImg = findViewById(R.id.restricted_area_iv);
        TextView areaTitle = findViewById(R.id.add_restricted_area_tv);
        materialLayout = findViewById(R.id.ll_material);
        functionLayout = findViewById(R.id.ll_map_function_area);

        mergeLayout = findViewById(R.id.ll_area_merge);
        splitLayout = findViewById(R.id.ll_area_split);

        // The adapter is created here, before bindListeners, because bindListeners registers this
        // activity as its item listener.
        areaEdits = AreaEdit.getFlooorType(this);
        areaAdapter = new AreaEditAdapter(this);
        areaAdapter.replaceItems(areaEdits);
        mapContainer = findViewById(R.id.clean_plan_map_area);
        drawImageView = findViewById(R.id.clean_plan_iv_draw_area);

        //初始化数据
        initData();
        //设置监听器
        bindListeners();
        //init地图
        initMap();
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        materialLayout.setOnClickListener(this);
        areaAdapter.setItemListener(this);


        mergeLayout.setOnClickListener(this);
        splitLayout.setOnClickListener(this);
    }

    /**
     * 合并
     */
    private void mergeRooms() {
        CleanPlanInfo obj = mapController.getCleanPlanInfo();
        if (obj == null) {
            return;
        }
        //所有房间数据
        List<CleanPlanInfo.CleanRoom> datas = obj.getCleanRoomList();
        // With no rooms on the map or no selection list there is nothing to merge, so the method
        // returns without a message.
        if (datas == null || selectedRoomIds == null) {
            return;
        }
        HashSet<Byte> sel = null;
        //去重操作
        if (selectedRoomIds.size() > 0) {
            sel = new HashSet<Byte>(selectedRoomIds);
            selectedRoomIds.clear();
            selectedRoomIds.addAll(sel);
            Collections.sort(selectedRoomIds);
        }
        // At least two rooms on the map and two distinct selected rooms are needed; otherwise the
        // single-room message is shown.
        if (datas.size() >= 2 && selectedRoomIds.size() >= 2) {
            boolean canmerge = false;
            List<Byte> temp = new ArrayList<>();
            //合并的房间
            Map<Byte, List<Byte>> map = mapController.getRoomLinkMap();
            // Each selected room either already appears in a matched pair (temp) or needs a
            // selected neighbour in the link map. Example: selection [1,2,3] with links 1:[2],
            // 2:[1,3], 3:[2]; room 1 pairs with 2, room 2 is skipped, room 3 pairs with 2, so the
            // merge passes. One room without a selected neighbour stops the loop with canmerge
            // false.
            for (Byte id : selectedRoomIds) {//要合并的房间
                if (temp.size() > 0 && temp.contains(id)) {
                    continue;
                }
                //选中的房间id对应相邻的房间链接列表
                List<Byte> byId = map.get(id);
                //choose:选中的相邻房间
                List<Byte> choose = new ArrayList<>();
                for (Byte id2 : selectedRoomIds) {//遍历选中的房间
                    if (id != id2 && byId.contains(id2)) {//如果和选中的id不是同一个，还包含在相邻房间列表,加入到choose
                        choose.add(id2);
                        if (!choose.contains(id)) {
                            choose.add(id);
                        }
                        temp.add(id);
                        temp.add(id2);
                    }
                }
                if (choose.size() > 1) {
                    canmerge = true;
                } else {
                    canmerge = false;
                    break;
                }
            }
            if (!canmerge) {
                RobotToast.getInstance(ActivityAreaCleaning.this).show(getString(R.string.clean_plan_merge_error));
                return;
            }

            boolean hadAdd = false; //是否已经添加到列表
            // Adds the new selection to every existing group that shares any id with it; if none
            // does, it becomes a new group.
            for (HashSet<Byte> data : roomGroups) {
                for (Byte id : sel) {
                    if (data.contains(id)) {
                        data.addAll(sel);
                        hadAdd = true;
                    }
                }
            }
            if (!hadAdd) {
                roomGroups.add(sel);
            }
            List<List<Byte>> tmp = new ArrayList<>();
            // Removes one later copy of each group that equals an earlier one, so repeating the
            // same merge does not send the same group twice.
            for (int i = 0; i < roomGroups.size(); i++) {
                for (int j = i + 1; j < roomGroups.size(); j++) {
                    if (roomGroups.get(i).equals(roomGroups.get(j))) {
                        roomGroups.remove(j);
                        break;
                    }
                }
            }
            for (HashSet<Byte> d : roomGroups) {
                List<Byte> dd = new ArrayList<>();
                for (Byte v : d) {
                    dd.add(v);
                }
                tmp.add(dd);
            }
            // Groups that still share rooms are joined here; for example [1,2] and [2,4] become
            // one list [1,2,4].
            List<List<Byte>> byteList = mergeConnected(tmp);
            List<byte[]> roomIdList = new ArrayList<>();
            int size = byteList.size();
            // Unboxes each group into a byte array, the form the merge request takes.
            for (int w = 0; w < size; w++) {
                List<Byte> cs = byteList.get(w);
                byte[] tp = new byte[cs.size()];
                for (int ix = 0; ix < tp.length; ix++) {
                    tp[ix] = cs.get(ix);
                }
                roomIdList.add(tp);
            }
            // The loading dialog times out after 20000 ms if no reply arrives.
            showTimeOutLoadingDialog(20000);
            Robot.getMasterRequest().mergeRooms(AppCache.did, mapController.getMapHeadId(), roomIdList);
        } else {
            RobotToast.getInstance(ActivityAreaCleaning.this).show(getString(R.string.clean_plan_merge_single));
        }
    }

    @Override
    protected void setListeners() {
        saveIv.setOnClickListener(this);
    }

    private void initData() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        roomGroups = new ArrayList<>();
        selectedRoomIds = new ArrayList<>();
        new ArrayList<>();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // If the intent is null the method returns early and the defaults stay: mode 20, planId
        // -1, planName "new plan", mapName null.
        mode = intent.getIntExtra("mode", 20);
        mapName = intent.getStringExtra("map_name");
        planName = intent.getStringExtra("plan_name");
        planId = intent.getIntExtra("plan_id", -1);
        byte[] obj = intent.getByteArrayExtra("global_data");//地图数据
        if (TextUtils.isEmpty(planName)) {
            planName = getString(R.string.clean_plan_new_plan);
        }
        // Any id of zero or below counts as missing and is replaced with a generated one.
        if (planId <= 0) {
            planId = IdGenerator.generateRandomId();
        }
        if (TextUtils.isEmpty(mapName)) {
            mapName = getString(R.string.home_new_map);
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        mapController = new RobotMapApi();
        // The device type and protobuf flag from AppCache are set before the controller attaches
        // to the layout.
        mapController.setDeviceType(AppCache.deviceType, AppCache.isProtoBuf);
        //添加地图布局
        mapController.attachToLayout(mContext, mapContainer);
        mapController.setBlankListener(ActivityAreaCleaning.this);//材质接口监听
        mapController.setApiListener(ActivityAreaCleaning.this);//分割
        mapController.setCleanMode(23, false);//地图模式
        mapController.setRoomListener(new GlobalView.RoomListener() {//选择房间监听
            @Override
            public void setSelect(byte b, boolean b1) {
                currentRoomId = b;
                roomType = b;
                onRoomSelected(b, b1);
            }

            @Override
            public void clickRoomRect(int[] int2Array, byte b, int i) {

            }
        });
        mapController.setAiObjectListener(ActivityAreaCleaning.this);
        // This activity must be the binary data listener before the map request goes out, or the
        // map packets would go to another listener.
        Robot.getMasterRequest().setOnBinaryDataListener(this);
        Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);

        // Waits one second on an io thread, then on the main thread clears the controller
        // background and calls releaseResources; any exception there is only logged.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                //延时1秒后再发送数据
                sleepCurrentThread(1000);
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        try {
                            mapController.setBackground((Drawable) null);
                            mapController.releaseResources();
                        } catch (Exception e) {
                            Log.e("ActivityRestrictArea", "accept: Exception ---> " + e);
                        }
                    }
                });
    }

    // 重置状态
    private void resetPlanState() {

        CleanPlanInfo planInfo = mapController.getCleanPlanInfo();
        // A missing plan or room list skips the loop, but the view is still disabled and the
        // selection and line coordinates are still reset.
        List<CleanPlanInfo.CleanRoom> rooms = planInfo == null ? null : planInfo.getCleanRoomList();
        for (int i = 0; rooms != null && i < rooms.size(); i++) {
            CleanPlanInfo.CleanRoom room = rooms.get(i);
            room.setCleanState((byte) 0);
        }
        mapController.setViewEnabled(false);
        selectedRoomIds.clear();
        startX = 0;
        startY = 0;
        endX = 0;
        endY = 0;
    }

    /**
     * 分割
     */
    private void splitRooms() {
        // Sends one line built from the stored coordinates; after resetPlanState they are all 0
        // until they are set again.
        int id = mapController.getMapHeadId();
        List<SplitLineDataRsp.SplitLineData.LineBean> datas = new ArrayList<>();
        SplitLineDataRsp.SplitLineData.LineBean data = new SplitLineDataRsp.SplitLineData.LineBean();
        data.setStartX(startX);
        data.setStartY(startY);
        data.setEndX(endX);
        data.setEndY(endY);
        datas.add(data);
        showTimeOutLoadingDialog(20000);
        Robot.getMasterRequest().splitRooms(AppCache.did, id, currentRoomId, datas);
    }

    private void onRoomSelected(byte b, boolean b1) {
    }


    /**
     * 保存
     */
    private void onSaveClick() {

    }

    /**
     * 恢复地图显示
     */
    private void restoreMapMode() {
        // resetDrawState sets mode 23 first, so the call after it, with the current mode and true,
        // decides the final map mode.
        resetDrawState();
        mapController.setCleanMode(mode, true);
        drawImageView.setVisibility(View.GONE);
    }

    /**
     * 规划模式
     */
    private void enterPlanMode() {
        mapController.setCleanMode(24, false);
    }

    /**
     * 房间地图，分割房间选择地图的模式
     */
    private void enterSelectMode(int mode) {
    }

    /**
     * 切换模式
     */
    private void setMode(int m) {
        mode = m;
        // Only modes 20, 22, 23, 24 and 26 trigger a view change; any other value is stored and
        // nothing else happens.
        if (mode == 20) {//地图编辑模式
            restoreMapMode();
        } else if (mode == 22 || mode == 23) {
            enterSelectMode(mode);
        } else if (mode == 24 || mode == 26) {
            enterPlanMode();
        }
    }

    // 休眠当前线程
    private void sleepCurrentThread(long thread) {
        try {
            Thread.sleep(thread);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void NetJsonBinaryMessage(int cmd, String strJson, byte[] data, int length) {
        // Parses the JSON into Response and reads the taskid from its info object. A malformed
        // JSON, a missing info or taskid, or bad image bytes throws, and the exception is caught
        // and logged.
        super.NetJsonBinaryMessage(cmd, strJson, data, length);
        try {
            Gson gson = new Gson();
            Response result = gson.fromJson(strJson, Response.class);
            long taskid = result.getInfo().get("taskid").getAsInt();
            Bitmap mapBitmap = BitmapFactory.decodeByteArray(data, 0, length);
            LogUtils.i("ActivityRestrictArea", "NetJsonBinaryMessage -> taskId : " + taskid + ", length : " + length);
        } catch (Exception e) {
            LogUtils.e("ActivityRestrictArea", "get Map Exception", e);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard first, using the function layout's window token.
        inputMethodManager.hideSoftInputFromWindow(functionLayout.getWindowToken(), 0);
        // In modes 22, 23, 24 or 26, Back returns to mode 20 and keeps the screen open; in any
        // other mode it closes the screen as usual.
        if (mode == 24 || mode == 26) {
            mode = 20;//设置回普通模式
            setMode(20);
        } else if (mode == 23 || mode == 22) {
            mode = 20;
            setMode(20);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i("ActivityRestrictArea", "onBinaryData: --->>" + binaryBean.toString());
        // Ignores packets for any device other than AppCache.did.
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        mapController.enabled = false;
        BinaryDataType[] type = binaryBean.getBinaryDataTypes();
        // type[0] is the packet kind and type[1] its transfer state; only a completed transfer is
        // queued into the controller, under 4022 for the full plan map and 4016 for plain map
        // data.
        switch (type[0]) {
            case PACK_TYPE_MAP_DATA_PLAN_ALL://规划地图全图数据
                Log.i("ActivityRestrictArea",
                        "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_11="
                                + type[1]);
                if (type[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i("ActivityRestrictArea",
                            "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成"
                                    + mapController.getMapHeadId());
                    mapController.queueMessage(4022, binaryBean.getBinaryData(), 2);
                }
                break;
            case PACK_TYPE_MAP_DATA://地图数据
                Log.i("ActivityRestrictArea",
                        "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_1="
                                + type[1]);
                if (type[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i("ActivityRestrictArea",
                            "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成,,"
                                    + mapController.getMapHeadId());
                    mapController.queueMessage(4016, binaryBean.getBinaryData(), 2);
                }
                break;
            case PACK_TYPE_ROBOT_LOCATION_DATA://机器人位置数据
                Log.i("ActivityRestrictArea",
                        "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息type_1="
                                + type[1]);
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Let go while finishing: the screen shown next resumes, and may take the listener, only
        // after this pause.
        if (isFinishing()) {
            Robot.getMasterRequest().setOnBinaryDataListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id to save, back, merge or split; any other id is ignored.
        int id = v.getId();
        if (R.id.plan_restricted_area_save_iv == id) {
            onSaveClick();
        } else if (R.id.title_back == id) {
            finish();
        } else if (id == R.id.ll_area_merge) {//合并
            mergeRooms();
        } else if (id == R.id.ll_area_split) {//分割
            splitRooms();
        }
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> list) {
    }

    @Override
    public void onUpdateCleanPlanList(int i, List<CleanPlanInfo.RoomCleanPlan> list) {
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> list) {
        LogUtils.i("info", "mPlanList1221 :" + list);
    }

    @Override
    public void onFirstCleanListener() {

    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {

    }

    @Override
    public void onObjectList(List<AIObjectBean> list, int i) {

    }

    @Override
    public void onRoomEnableInfo(int i, int i1, HashSet<Byte> hashSet) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    @Override
    public void onPositionChanged(int curPosition) {
        // Marks only the item at curPosition as selected; a position outside the list clears every
        // item. The list is then redrawn.
        for (int i = 0; i < areaAdapter.getItems().size(); i++) {
            if (i == curPosition) {
                areaAdapter.getItems().get(i).setSelect(true);
            } else {
                areaAdapter.getItems().get(i).setSelect(false);
            }
        }
        areaAdapter.notifyDataSetChanged();
    }

    /**
     * 合并两个list
     */
    public List<Byte> mergeLists(List<Byte> first, List<Byte> second) {
        // Keeps first in its order and appends each element of second that first does not contain;
        // the check is only against first, so [1,2] and [2,4] give [1,2,4].
        List<Byte> merged = new ArrayList<>(first);

        for (int i = 0; i < second.size(); i++) {
            if (!containsByte(second.get(i), first)) {
                merged.add(second.get(i));
            }
        }

        return merged;
    }

    /**
     * 合并含有共同房间的列表
     */
    public List<List<Byte>> mergeConnected(List<List<Byte>> lists) {
        // Changes lists in place. For each list it finds a later list that shares an id; if
        // several elements match, the last match wins. The two lists are joined, the joined list
        // goes to the front, and the scan restarts from 0 (i = -1 before i++). Example:
        // [[1,2],[3],[2,4]] becomes [[1,2,4],[3]], and a further pass finds no shared ids.
        for (int i = 0; i < lists.size(); i++) {
            List<Byte> el = lists.get(i);
            int index = -1;
            for (int j = 0; j < el.size(); j++) {
                Byte num = el.get(j);
                for (int k = i + 1; k < lists.size(); k++) {
                    if (containsByte(num, lists.get(k))) {
                        index = k;
                        break;
                    }
                }
            }

            if (index >= 0) {
                List<Byte> merged = mergeLists(el, lists.get(index));
                // remove(int) drops the later list by position; remove(el) then drops the current
                // one by equality, which finds el at position i, since index is larger than i.
                lists.remove(index);
                lists.remove(el);
                lists.add(0, merged);
                i = -1;
            }
        }
        return lists;
    }

    // 判断一个List是否包含某个数字
    public boolean containsByte(int num, List<Byte> list) {
        // Each Byte is unboxed and compared as a number, so a boxed Byte passed as num matches
        // equal values.
        for (int i = 0; i < list.size(); i++) {
            if (num == list.get(i)) {
                return true;
            }
        }
        return false;
    }
}
