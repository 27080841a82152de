/*
 * Lets the user name, split and merge the rooms of a saved robot map drawn on a MapViewX9.
 * initData waits for a sticky SaveMapBean, reads the device properties to learn the per-map keys
 * and stored room names, then draws the map, charge port, gates and rooms. The radio tabs switch
 * the view's operation mode. Save either uploads room names or sends an AddRoomDoor or
 * DeleteRoomDoor command, shows the updating panel and arms a timeout. Results come back as
 * LiveEventBus events; a success calls fetchSaveMapDataInfo, which reloads, redraws and silently
 * re-uploads names, with mapId, the property keys, roomNames, fetchMapStartTime and
 * waitingForResult shared by every path.
 */
package com.obroto.home.robot.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.bean.SaveMapBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.TimeUtil;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.MapViewX9;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SegmentationRoomX9Activity extends BackBaseActivity{
    /**
     * LiveEventBus key for the Boolean room-selection event; its value equals the literal
     * "room_select" observed in initView, so posts under either name reach the same observer.
     */
    public static final String KEY_ROOM_SELECT = "room_select";
    /**
     * Event key carrying a new room name as a String; it is applied to the selected room only
     * while the view is in NAME_ROOM mode.
     */
    public static final String KEY_NEW_ROOM_NAME = "new_room_name";
    /**
     * Event key carrying a Boolean; true reveals the save/cancel panel and false is ignored.
     */
    public static final String KEY_FUNCTION_WORKING = "function_working";
    /**
     * Sticky event key for the SaveMapBean being edited; because it is observed sticky, a bean
     * posted before this screen opens is still delivered.
     */
    public static final String KEY_SAVE_MAP_DATA = "save_map_data";
    /**
     * Intent extra choosing the room-info slot to write when none was found for this map: 0, 1 and
     * 2 select MapRoomInfo1, 2 and 3, and the default is 0.
     */
    public static final String KEY_MAP_ID_INDEX = "map_id_index";
    private final String TAG = "SelectRoomActivity";
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.map_segmentation_room)
    MapViewX9 map_room;
    @BindView(R.id.tv_map_name)
    TextView tv_map_name;
    @BindView(R.id.tv_map_time)
    TextView tv_map_time;
    @BindView(R.id.tv_map_function_name)
    TextView tv_map_function_name;
    @BindView(R.id.tv_map_function_tip)
    TextView tv_map_function_tip;
    @BindView(R.id.ll_map_save_cancel)
    LinearLayout ll_map_save_cancel;
    @BindView(R.id.ll_map_updating)
    LinearLayout ll_map_updating;
    @BindView(R.id.rg_segmentation_room)
    RadioGroup rg_segmentation_room;
    @BindView(R.id.tv_name_room)
    RadioButton tv_name_room;
    @BindView(R.id.tv_segmentation_room)
    RadioButton tv_segmentation_room;
    @BindView(R.id.tv_combine_room)
    RadioButton tv_combine_room;
    @BindView(R.id.iv_save_map_progress)
    ImageView iv_save_map_progress;
    /**
     * Holds the timers and fetch subscriptions so onDestroy can cancel them together; it is
     * created in initData, so that must run before any fetch or save adds to it.
     */
    private CompositeDisposable mDisposable;
    /**
     * Per-map property key for the map info stream, filled from PropertyBean once properties load;
     * while empty, fetchSaveMapX8 fails at once and registerLiveBus registers nothing.
     */
    String saveMapDataInfoKey = "";
    String saveMapDataKey = "";
    /**
     * MapRoomInfo slot holding this map's names: the first stored slot that parses for mapId, or
     * one picked from mapIdIndex on the first upload; the slot observers ignore every other slot.
     */
    String saveRoomInfoKey = "";
    /**
     * Id of the map being edited, from the SaveMapBean; when it is 0 no properties are read and
     * nothing is drawn.
     */
    int mapId;
    private String mapName;
    /* 房间门设置等待处理成功 */
    boolean waitingForResult;
    /**
     * Timeout timer for a split command, disposed when the AddRoomDoor result arrives.
     */
    private Disposable addDoorDisposable;
    private Disposable deleteDoorDisposable;
    private int mapIdIndex;
    /**
     * Map format from the robot config; 3 selects the X9 parsers and keys, the 20 second timeout,
     * choice type 2 for merging, the summed merge payload and the zipped fetch.
     */
    int mapType;
    /**
     * Room names keyed by partition id as a string, filled by DataUtils.parseRoomInfo and used to
     * tag each room before it is drawn.
     */
    HashMap<String,String> roomNames=new HashMap<>();
    @Override
    public void initView() {
        tv_title.setText(R.string.map_edit_map);
        // Choice type starts at -1; the tab listener sets it to 1, or to 2 for merging with
        // mapType 3.
        map_room.getmRoomHelper().setChoiceType(-1);
        iv_save_map_progress.setAnimation(AnimationUtils.loadAnimation(this,R.anim.anims_ni));
        // Each tab discards pending split lines and reverts gate edits before changing the
        // operation mode, so unsaved work from the previous tab is lost on switching.
        rg_segmentation_room.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.tv_name_room:
                    map_room.getmSegmentHelper().reset();
                    map_room.getmGateHelper().revertGate();
                    map_room.setmOT(MapViewX9.OT.NAME_ROOM);
                    tv_map_function_name.setText(R.string.name_room);
                    // Re-entering naming with a room already selected posts the selection event,
                    // whose observer shows save/cancel and opens NameRoomActivity straight away.
                    if (map_room.getmRoomHelper().getSelecRoom().size()>0) {
                        LiveEventBus.get(KEY_ROOM_SELECT, Boolean.class).post(true);
                    }
                    map_room.invalidateUI();
                    tv_map_function_tip.setText(R.string.name_room_tip);
                    tv_combine_room.setSelected(false);
                    tv_segmentation_room.setSelected(false);
                    tv_name_room.setSelected(true);
                    tv_combine_room.setEnabled(true);
                    map_room.getmRoomHelper().setCanReselect(true);
                    map_room.getmRoomHelper().setChoiceType(1);
                    break;
                case R.id.tv_segmentation_room:
                    map_room.setmOT(MapViewX9.OT.SEGMENT_ROOM);
                    map_room.getmSegmentHelper().reset();
                    map_room.getmGateHelper().revertGate();
                    tv_map_function_name.setText(R.string.segmentation_room);
                    map_room.invalidateUI();
                    tv_map_function_tip.setText(R.string.segmentation_room_tip);
                    tv_combine_room.setSelected(false);
                    tv_segmentation_room.setSelected(true);
                    tv_name_room.setSelected(false);
                    tv_combine_room.setEnabled(true);
                    map_room.getmRoomHelper().setCanReselect(true);
                    map_room.getmRoomHelper().setChoiceType(1);
                    break;
                case R.id.tv_combine_room:
                    map_room.getmSegmentHelper().reset();
                    map_room.getmGateHelper().revertGate();
                    map_room.setmOT(MapViewX9.OT.MERGE_ROOM);
                    tv_map_function_name.setText(R.string.merge_room);
                    map_room.invalidateUI();
                    tv_combine_room.setSelected(true);
                    tv_segmentation_room.setSelected(false);
                    tv_name_room.setSelected(false);
                    // Merging turns reselection off; with mapType 3 choice type 2 is set and the
                    // adjacent-area tip shown, otherwise the choice type stays as the previous tab
                    // left it.
                    map_room.getmRoomHelper().setCanReselect(false);
                    if (mapType==3){
                        map_room.getmRoomHelper().setChoiceType(2);
                        tv_map_function_tip.setText(R.string.toast_adjacent_area_merge);
                    }
                    else
                        tv_map_function_tip.setText(R.string.merge_room_tip);

                    break;
            }

        });
        // Checking the naming tab after the listener is attached makes naming the starting mode.
        rg_segmentation_room.check(R.id.tv_name_room);
        // Result of a split command: it cancels the timeout and clears waitingForResult so the
        // timer reports nothing; 1 refetches the map, 2 to 4 show specific errors, 5 and 6 a
        // generic failure, and other codes no toast.
        LiveEventBus.get("AddRoomDoor", Integer.class).observe(this, res ->{
            dispose(addDoorDisposable);
            waitingForResult = false;
            LogUtils.d(TAG,"添加房间门"+res);
            switch (res){
                case 1:
                    ToastUtils.showSettingSuccess(true);
                    fetchSaveMapDataInfo();
                    break;
                case 2:
                    ToastUtils.showToast(UiUtil.getString(R.string.segmentation_room_error1));
                    break;
                case 3:
                    ToastUtils.showToast(UiUtil.getString(R.string.segmentation_room_error2));
                    break;
                case 4:
                    ToastUtils.showToast(UiUtil.getString(R.string.segmentation_room_error3));
                    break;
                case 5:
                case 6:
                    ToastUtils.showSettingSuccess(false);
                    break;
            }
            //显示底部控制按钮
            if (res!=1){
                map_room.getmSegmentHelper().reset();
                map_room.getmGateHelper().revertGate();
                map_room.invalidateUI();
                switchBottomUi(-1);
            }

        });
        // Result of a merge command; the timeout is cancelled either way, 1 refetches the map, and
        // any other value reverts edits and reports failure.
        LiveEventBus.get("DeleteRoomDoor", Integer.class).observe(this, res ->{
            LogUtils.d(TAG,"删除房间门");
            dispose(deleteDoorDisposable);
            waitingForResult = false;
            if (res==1) {
                ToastUtils.showSettingSuccess(true);
                fetchSaveMapDataInfo();
            } else {
                //显示底部控制按钮
                map_room.getmSegmentHelper().reset();
                map_room.getmGateHelper().revertGate();
                map_room.invalidateUI();
                switchBottomUi(-1);
                ToastUtils.showSettingSuccess(false);
            }
        });
        // In MERGE_ROOM save is offered only with exactly two rooms picked, so picking a third
        // hides it again; in NAME_ROOM every selection shows save and opens the name editor.
        LiveEventBus.get("room_select", Boolean.class).observe(this, res ->{
            switch (map_room.getmOT()){
                case MERGE_ROOM:
                    if (map_room.getmRoomHelper().getSelecRoom().size()==2) switchBottomUi(R.id.ll_map_save_cancel);
                    else switchBottomUi(-1);
                    break;
                case NAME_ROOM:
                    switchBottomUi(R.id.ll_map_save_cancel);
                    startActivity(new Intent(this,NameRoomActivity.class));
                    break;
                case SELECT_ROOM:
                    if(!res){
                        ToastUtils.showToast(getString(R.string.toast_select_wanted_action));
                    }
                    break;
            }
        });
        // Each slot observer reparses names only when it is the slot in use for this map, then
        // retags the drawn rooms.
        LiveEventBus.get("MapRoomInfo1", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (saveRoomInfoKey.equals("MapRoomInfo1")) {
                    DataUtils.parseRoomInfo(String.valueOf(mapId), s, roomNames);
                    doOnRoomNameChange();
                }
            }
        });
        LiveEventBus.get("MapRoomInfo2", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (saveRoomInfoKey.equals("MapRoomInfo2")) {
                    DataUtils.parseRoomInfo(String.valueOf(mapId), s, roomNames);
                    doOnRoomNameChange();
                }
            }
        });
        LiveEventBus.get("MapRoomInfo3", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (saveRoomInfoKey.equals("MapRoomInfo3")) {
                    DataUtils.parseRoomInfo(String.valueOf(mapId), s, roomNames);
                    doOnRoomNameChange();
                }
            }
        });
        // A change on any of the three info keys triggers a map refetch, whichever slot this map
        // uses.
        LiveEventBus.get("SaveMapDataInfo1", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                fetchSaveMapDataInfo();
            }
        });
        LiveEventBus.get("SaveMapDataInfo2", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                fetchSaveMapDataInfo();
            }
        });
        LiveEventBus.get("SaveMapDataInfo3", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                fetchSaveMapDataInfo();
            }
        });

        // Only the tag on screen changes and roomNames is left alone, so cancel restores the old
        // name while save builds its upload from the drawn rooms' tags.
        LiveEventBus.get(KEY_NEW_ROOM_NAME,String.class).observe(this,res->{
            if (map_room.getmOT()==MapViewX9.OT.NAME_ROOM) {
                //更新新房间名称
                map_room.getmRoomHelper().updateSelectRoomTag(res);
                map_room.invalidateUI();
            }
        });

        LiveEventBus.get(KEY_FUNCTION_WORKING,Boolean.class).observe(this,res->{
            if (res){
                //显示底部控制按钮
                switchBottomUi(R.id.ll_map_save_cancel);
            }
        });
    }

    //保存用户修改的数据
    private void sendGateToServer(boolean showToast) {
        List<PartitionBean> rooms = map_room.getmRoomHelper().getRooms();
        StringBuilder sb=new StringBuilder();
        sb.append(mapId).append(",");
        if (!TextUtils.isEmpty(mapName))
            sb.append(mapName);
        for (PartitionBean room : rooms) {
            // With mapId 42, name Home and rooms 1 Kitchen and 2 Bath the text is
            // 42,Home,1,Kitchen,2,Bath; with no name it starts 42,,1,Kitchen.
            sb.append(",").append(room.getPartitionId()).append(",").append(room.getTag());
        }
        String value = Base64.encodeToString(sb.toString().getBytes(), Base64.NO_WRAP);
        LogUtils.d(TAG,"ROOMINFO:  "+ sb.toString()+"  64value:  "+value);
        // A slot is picked from mapIdIndex only when no slot already holds this map's names; an
        // index outside 0 to 2 leaves the key empty.
        if (TextUtils.isEmpty(saveRoomInfoKey)){
            switch (mapIdIndex){
                case 0:
                    saveRoomInfoKey = "MapRoomInfo1";
                    break;
                case 1:
                    saveRoomInfoKey ="MapRoomInfo2";
                    break;
                case 2:
                    saveRoomInfoKey = "MapRoomInfo3";
                    break;
            }
        }
        IlifeAli.getInstance().setProperties(AliSkills.get().roomDataInfo(IlifeAli.getInstance().getIotId(), saveRoomInfoKey, value), new OnAliSetPropertyResponse() {
            @Override
            public void onSuccess(String s, int i, int i1, int i2) {
                if (showToast) {
                    ToastUtils.showSettingSuccess(true);
                    //显示底部控制按钮
                    switchBottomUi(-1);
                }
            }

            @Override
            public void onFailed(String s, int i, int i1, String s1) {
                if (showToast) {
                    ToastUtils.showSettingSuccess(false);
                    //显示底部控制按钮
                    switchBottomUi(-1);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Read before the sticky observer can run, since mapType decides the parsers and keys used
        // there.
        mapType = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey()).getMapType();
        mDisposable=new CompositeDisposable();
        mapIdIndex = getIntent().getIntExtra(KEY_MAP_ID_INDEX,0);
        // The whole load waits on this bean; device properties are fetched only afterwards because
        // the per-map keys come from PropertyBean and depend on mapId.
        LiveEventBus.get(KEY_SAVE_MAP_DATA, SaveMapBean.class).observeSticky(this, res ->{
            LogUtils.d(TAG,"received save map info data bean");
            mapId = res.getMapId();
            mapName =res.getMapName();
            tv_map_name.setText(TextUtils.isEmpty(mapName)?getString(R.string.map_current_map) :mapName);
            if (mapId != 0) {
                //得到元属性之后，才能接收LiveEventBus消息
                IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
                    @Override
                    public void onSuccess(PropertyBean propertyBean) {
                        // Both keys depend on mapId and map format, and registerLiveBus needs the
                        // info key, hence the call right after.
                        saveMapDataInfoKey = propertyBean.getSaveMapDataInfoKey(mapType == 3, mapId);
                        saveMapDataKey = propertyBean.getSaveMapDataKey(mapType == 3, mapId);
                        registerLiveBus();
                        //房间名称
                        if(saveRoomInfoKey.isEmpty() && DataUtils.parseRoomInfo(String.valueOf(mapId),propertyBean.getMapRoomInfo1(), roomNames)) saveRoomInfoKey = "MapRoomInfo1";
                        if(saveRoomInfoKey.isEmpty()  && DataUtils.parseRoomInfo(String.valueOf(mapId),propertyBean.getMapRoomInfo2(), roomNames)) saveRoomInfoKey = "MapRoomInfo2";
                        if(saveRoomInfoKey.isEmpty() && DataUtils.parseRoomInfo(String.valueOf(mapId),propertyBean.getMapRoomInfo3(), roomNames)) saveRoomInfoKey = "MapRoomInfo3";
                        tv_map_time.setText(Utils.generateTime(mapId, TimeUtil.getDateFormFull()));
                        // Slam bounds are set before the coordinates are drawn; a null parse skips
                        // only the map drawing.
                        MapDataBean data = mapType==3?DataUtils.parseSaveMapDataX9(res.getMapData()):DataUtils.parseSaveMapData(res.getMapData());
                        if (data!=null) {
                            map_room.updateSlam(data.getMinX(), data.getMaxX(), data.getMinY(), data.getMaxY());
                            map_room.drawMap(data.getCoordinates());
                        }
                        SaveMapDataInfoBean bean = DataUtils.parseSaveMapInfo(res.getMapDataInfo(),mapType==3);
                        // Without parsed info or a charge point the map stays drawn but rooms,
                        // gates and the charge port are not.
                        if (bean==null || bean.getChargePoint()==null )return;
                        List<PartitionBean> rooms = bean.getRooms();
                        // Rooms with no stored name get an empty tag rather than null.
                        for (PartitionBean room : rooms) {
                            String s = roomNames.get(String.valueOf(room.getPartitionId()));
                            s = s==null?"":s;
                            room.setTag(s);
                        }
                        map_room.drawChargePort(bean.getChargePoint(),true,bean.getChangeDirection());
                        map_room.getmGateHelper().drawGate(bean.getGates());
                        map_room.getmRoomHelper().drawRoom(rooms);
                        map_room.invalidateUI();
                    }

                    @Override
                    public void onFailed(int i, String s) {
                    }
                });
            }
        });
    }
    /**
     * Listens on the per-map info key; each Integer moves fetchMapStartTime to two less than it,
     * e.g. 1000 becomes 998, so the next fetch starts just before that point.
     */
    final  void registerLiveBus(){
        if (!TextUtils.isEmpty(saveMapDataInfoKey)){
            LiveEventBus.get(saveMapDataInfoKey,Integer.class).observe(SegmentationRoomX9Activity.this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer s) {
                    LogUtils.d(TAG,"save map data info time slam:"+s);
                    fetchMapStartTime = s-2;
                }
            });
        }
    }

    /**
     * Non-zero while a fetchSaveMapX8 request is running, which makes further calls return at
     * once; both outcomes of either fetch reset it to 0.
     */
    private int requestTimes = 0;
    /**
     * Start point in seconds passed to every fetch; set to the current time when a command is sent
     * and from the info-key events.
     */
    private long fetchMapStartTime = 0;
    /**
     * Non-X9 path: the request runs on the single scheduler, its result is handled on the main
     * thread, and a success redraws charge port, gates and rooms, then re-uploads room names
     * silently.
     */
    private void fetchSaveMapX8(){
        if (requestTimes != 0) return;
        LogUtils.d(TAG, "拉取保存地图信息--------------");
        requestTimes++;
        Single.create((SingleOnSubscribe<String[]>) emitter -> {
            // An empty key, as before properties load, ends in onError and so restores the tabs.
            if (!TextUtils.isEmpty(saveMapDataInfoKey)) {
                LogUtils.d(TAG, "start time line:" + fetchMapStartTime + " fetch times:" + requestTimes);
                if (mapType == 3) {
                    IlifeAli.getInstance().getSaveMapDataX9(fetchMapStartTime, saveMapDataKey,new OnAliResponse<String[]>(){
                        @Override
                        public void onSuccess(String[] s) {

                        }

                        @Override
                        public void onFailed(int i, String s) {

                        }
                    });
                    IlifeAli.getInstance().getSaveMapDataInfoX9(fetchMapStartTime, saveMapDataInfoKey, new OnAliResponse<String[]>() {
                        @Override
                        public void onSuccess(String[] data) {
                            if (data != null) {
                                emitter.onSuccess(data);
                            } else {
                                emitter.onError(new Exception("No data was retrieved!"));
                            }
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            emitter.onError(new Exception(s));
                        }
                    });
                } else {
                    IlifeAli.getInstance().getSaveMapDataInfo(fetchMapStartTime, saveMapDataInfoKey, true, new OnAliResponse<String[]>() {
                        @Override
                        public void onSuccess(String[] strings) {
                            emitter.onSuccess(strings);
                        }
                        @Override
                        public void onFailed(int i, String s) {
                            emitter.onError(new Exception(s));
                        }
                    });
                }
            } else {
                emitter.onError(new Exception("saveMapDataInfoKey is empty or null"));
            }
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String[]>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String[] strings) {
                requestTimes = 0;
                LogUtils.d(TAG, "获取到数据保存地图数据---");
                //显示底部控制按钮
                switchBottomUi(-1);
                // The view may be gone if the activity was destroyed while the request ran, so
                // nothing is drawn then; the tabs were already restored above.
                if (!isDestroyed() && map_room!=null
                        && strings != null
                        &&strings.length>0)
                {
                    SaveMapDataInfoBean bean = DataUtils.parseSaveMapInfo(strings,false);
                    if (bean==null) return;
                    List<PartitionBean> rooms = bean.getRooms();
                    for (PartitionBean room : rooms) {
                        String s = roomNames.get(String.valueOf(room.getPartitionId()));
                        s = s==null?"":s;
                        room.setTag(s);
                    }
                    map_room.getmSegmentHelper().reset();
                    map_room.getmGateHelper().revertGate();
                    map_room.drawChargePort(bean.getChargePoint(), true,bean.getChangeDirection());
                    map_room.getmGateHelper().drawGate(bean.getGates());
                    map_room.getmRoomHelper().drawRoom(rooms);
                    map_room.invalidateUI();
                    // Re-uploading keeps the stored names in step with the new partition list.
                    sendGateToServer(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                requestTimes = 0;
                LogUtils.d(TAG, "获取数据保存地图数据失败---"+e.getMessage());
                map_room.getmSegmentHelper().reset();
                map_room.getmGateHelper().revertGate();
                map_room.invalidateUI();
                //显示底部控制按钮
                switchBottomUi(-1);
            }
        });
    }
     /**
      * X9 path: zip waits for one value from each request and pairs them into a SaveMapBean; map
      * data failures yield an empty array and never block the pair, while an info failure reaches
      * the error consumer.
      */
     private void fetchSaveMapX9(){
        Disposable disposable = Observable.zip(saveMapDataObservable(), saveMapDataInfoObservable(), (data, dataInfo) -> new SaveMapBean(data, dataInfo, mapId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
            requestTimes = 0;
            LogUtils.d(TAG, "获取到数据保存地图数据---");
            //显示底部控制按钮
            switchBottomUi(-1);
            if (!isDestroyed() && map_room != null) {
                MapDataBean data = DataUtils.parseSaveMapDataX9(res.getMapData());
                // Only coordinates are redrawn here; the slam bounds set on the first load are
                // kept.
                if (data != null) map_room.drawMap(data.getCoordinates());
                SaveMapDataInfoBean bean = DataUtils.parseSaveMapInfo(res.getMapDataInfo(),true);
                if (bean==null) return;
                List<PartitionBean> rooms = bean.getRooms();
                for (PartitionBean room : rooms) {
                    String s = roomNames.get(String.valueOf(room.getPartitionId()));
                    s = s==null?"":s;
                    room.setTag(s);
                }
                map_room.getmSegmentHelper().reset();
                map_room.getmGateHelper().revertGate();
                map_room.drawChargePort(bean.getChargePoint(), true,bean.getChangeDirection());
                map_room.getmGateHelper().drawGate(bean.getGates());
                map_room.getmRoomHelper().drawRoom(rooms);
                map_room.invalidateUI();
                sendGateToServer(false);
            }
        }, e -> {
            requestTimes = 0;
            LogUtils.d(TAG, "获取数据保存地图数据失败---"+e.getMessage());
            map_room.getmSegmentHelper().reset();
            map_room.getmGateHelper().revertGate();
            map_room.invalidateUI();
            //显示底部控制按钮
            switchBottomUi(-1);
        });
        mDisposable.add(disposable);
    }
    /**
     * Emits one value per request and never errors: null or failed map data becomes an empty
     * array.
     */
    private Observable<String[]> saveMapDataObservable() {
        return Observable.create(emitter -> IlifeAli.getInstance().getSaveMapDataX9(fetchMapStartTime, saveMapDataKey,new OnAliResponse<String[]>(){
            @Override
            public void onSuccess(String[] s) {
                if(s ==null) emitter.onNext(new String[]{});
                else emitter.onNext(s);
            }

            @Override
            public void onFailed(int i, String s) {
                emitter.onNext(new String[]{});
            }
        }));
    }
    /**
     * Emits the info strings, or errors on null data or failure, which fails the zipped fetch as a
     * whole.
     */
    private Observable<String[]> saveMapDataInfoObservable() {
        return Observable.create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> emitter) throws Exception {
                IlifeAli.getInstance().getSaveMapDataInfoX9(fetchMapStartTime,saveMapDataInfoKey, new OnAliResponse<String[]>() {
                    @Override
                    public void onSuccess(String[] data) {
                        if (data != null) {
                            emitter.onNext(data);
                        } else {
                            emitter.onError(new Exception("No data was retrieved!"));
                        }
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        emitter.onError(new Exception(s));
                    }
                });
            }
        });
    }
    //拉取保存的地图数据
    private void fetchSaveMapDataInfo(){
        //X802延迟1秒拉取
        Disposable disposable = Observable.timer(Utils.isX802() ? 1 : 0, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            // The timer waits one second when Utils.isX802() is true and none otherwise; the fetch
            // path is then chosen by mapType on the main thread.
            if (mapType == 3) {
                fetchSaveMapX9();
            } else {
                fetchSaveMapX8();
            }
        });
        mDisposable.add(disposable);

    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_segmentation_room_x9;
    }

    /**
     * On split and merge, save only sends a command; the map refreshes later when the matching
     * LiveEventBus result arrives.
     */
    @OnClick({R.id.iv_map_cancel_function,R.id.iv_map_save_function})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_map_cancel_function:
                //恢复初始状态
                map_room.getmSegmentHelper().reset();
                map_room.getmGateHelper().revertGate();
                // Naming edits live only in room tags, so reapplying roomNames undoes them.
                if(map_room.getmOT()== MapViewX9.OT.NAME_ROOM) doOnRoomNameChange();
                map_room.invalidateUI();
                //显示底部控制按钮
                switchBottomUi(-1);
                break;
            case R.id.iv_map_save_function:
                switch (map_room.getmOT()){
                    case SEGMENT_ROOM:
                        // A split the segment helper does not accept is never sent; the user gets
                        // the first split error toast instead.
                        if (map_room.getmSegmentHelper().isGateEffective()){
                            // Template whose MapId, CmdId and ModifyInfo are all overwritten
                            // below.
                            JSONObject data =JSONObject.parseObject("{\"AddRoomDoor\":{\"ModifyResult\":0,\"CmdId\":1588726604,\"ModifyInfo\":\"AAAAAf///+v//wAE\",\"MapId\":1588571932}}");
                            data.getJSONObject("AddRoomDoor").put("MapId", mapId);
                            // CmdId is the current Unix time in seconds, cast to int.
                            data.getJSONObject("AddRoomDoor").put("CmdId", (int) (System.currentTimeMillis() / 1000));
                            data.getJSONObject("AddRoomDoor").put("ModifyInfo", map_room.getmSegmentHelper().getSegmentationData());
                            // Set before sending so the later fetch reads data from the moment of
                            // this command.
                            fetchMapStartTime = System.currentTimeMillis()/1000;
                            IlifeAli.getInstance().setProperties(data, res -> {
                                LogUtils.d(TAG,"分割房间");
                                // Runs on the setProperties reply; the timer fires after 20
                                // seconds for mapType 3 and 10 otherwise, and if no AddRoomDoor
                                // result has cleared waitingForResult by then it shows failure and
                                // reverts the edits.
                                waitingForResult = true;
                                Disposable disposable = addDoorDisposable = Observable.timer(mapType == 3 ? 20 : 10, TimeUnit.SECONDS).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        if (waitingForResult) {
                                            ToastUtils.showSettingSuccess(false);
                                            //显示底部控制按钮
                                            switchBottomUi(-1);
                                            //恢复初始状态
                                            map_room.getmSegmentHelper().reset();
                                            map_room.getmGateHelper().revertGate();
                                            map_room.invalidateUI();
                                            //显示底部控制按钮
                                            switchBottomUi(-1);
                                        } else
                                            LogUtils.d(TAG, "分割房间成功，数据已更新");
                                    }
                                });
                                mDisposable.add(disposable);
                            });
                            //拉取数据前，先显示UI
                            switchBottomUi(R.id.ll_map_updating);
                        } else {
                            ToastUtils.showToast(UiUtil.getString(R.string.segmentation_room_error1));
                        }
                        break;
                    case NAME_ROOM:
                        // Naming has no device result event; the upload callback restores the tabs
                        // itself.
                        sendGateToServer(true);
                        //拉取数据前，先显示UI
                        switchBottomUi(R.id.ll_map_updating);
                        break;
                    case MERGE_ROOM:
                        JSONObject data = JSONObject.parseObject("{\"DeleteRoomDoor\":{\"ModifyResult\":0,\"CmdId\":1588726604,\"ModifyInfo\":\"AAAAAf///+v//wAE\",\"MapId\":1588571932}}");
                        data.getJSONObject("DeleteRoomDoor").put("MapId", mapId);
                        data.getJSONObject("DeleteRoomDoor").put("CmdId", (int) (System.currentTimeMillis() / 1000));
                        // For mapType 3 ModifyInfo is the sum of the selected values, e.g. values
                        // 4 and 8 send 12; otherwise the gate helper supplies the gate to delete.
                        if (mapType==3){
                            SparseIntArray selecRoom = map_room.getmRoomHelper().getSelecRoom();
                            int mapId=0;
                            for (int i = 0; i < selecRoom.size(); i++) {
                                LogUtils.d(TAG,"SELECT MAP ID:  "+selecRoom.valueAt(i));
                                mapId += selecRoom.valueAt(i);
                            }
                            LogUtils.d(TAG,"merge room id  count is:"+mapId);
                            data.getJSONObject("DeleteRoomDoor").put("ModifyInfo", mapId);
                        }else data.getJSONObject("DeleteRoomDoor").put("ModifyInfo", map_room.getmGateHelper().getDeleteGate());
                        fetchMapStartTime = System.currentTimeMillis()/1000;
                        IlifeAli.getInstance().setProperties(data, res -> {
                            LogUtils.d(TAG,"合并房间");
                            waitingForResult = true;
                            // Same timeout as splitting, but cleared by the DeleteRoomDoor result.
                            Disposable disposable = deleteDoorDisposable = Observable.timer(mapType == 3 ? 20 : 10, TimeUnit.SECONDS).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    if (waitingForResult) {
                                        ToastUtils.showSettingSuccess(false);
                                        //显示底部控制按钮
                                        switchBottomUi(-1);
                                        //恢复初始状态
                                        map_room.getmSegmentHelper().reset();
                                        map_room.getmGateHelper().revertGate();
                                        map_room.invalidateUI();
                                        //显示底部控制按钮
                                        switchBottomUi(-1);
                                    } else
                                        LogUtils.d(TAG, "合并房间成功，数据已更新");
                                }
                            });
                            mDisposable.add(disposable);
                        });
                        //拉取数据前，先显示UI
                        switchBottomUi(R.id.ll_map_updating);
                        break;
                }
                break;
        }
    }
    //显示指定的UI
    final void switchBottomUi(int index){
        ll_map_save_cancel.setVisibility(ll_map_save_cancel.getId()==index?View.VISIBLE:View.GONE);
        ll_map_updating.setVisibility(ll_map_updating.getId()==index?View.VISIBLE:View.GONE);
        rg_segmentation_room.setVisibility(index==-1?View.VISIBLE:View.GONE);
    }
    private void disposableRx() {
        if (mDisposable!=null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
    /**
     * Disposes only a non-null disposable that is still live; used for the two command timeout
     * timers.
     */
    private void dispose(Disposable disposable) {
        if (disposable!=null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
    /**
     * Reapplies roomNames to a copy of the drawn room list and redraws; rooms without a stored
     * name get an empty tag.
     */
    private void doOnRoomNameChange(){
        List<PartitionBean> rooms =new ArrayList<>(map_room.getmRoomHelper().getRooms());
        for (PartitionBean room : rooms) {
            String s = roomNames.get(String.valueOf(room.getPartitionId()));
            s = s==null?"":s;
            room.setTag(s);
        }
        map_room.getmRoomHelper().drawRoom(rooms);
        map_room.invalidateUI();
    }
    @Override
    protected void onDestroy() {
        // Disposing the composite cancels pending timeouts and fetches so none of them touch the
        // view after destruction.
        super.onDestroy();
        disposableRx();
    }
}
