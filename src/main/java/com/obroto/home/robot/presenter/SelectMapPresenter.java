/*
 * Presenter for a robot's saved-map screen. It tracks three saved-map slots, decoded from the
 * device's SaveMapId property into mapIds with 0 marking an empty slot, plus the device's selected
 * map. getMapList reads device properties, drops slot IDs whose data key is missing, then
 * fetchAllData loads each slot's data and info in parallel with the current map, orders the
 * result, caches it in the local map database and notifies the view. The apply, delete, save,
 * reset and new-map actions change mapIds or the selection and push both to the device through
 * setSelectMapId. attachView must run first, since it sets the device name and DAO that the cache
 * code uses.
 */
package com.obroto.home.robot.presenter;

import android.text.TextUtils;
import android.util.Base64;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk.bean.DeviceInfoBean;
import com.aliyun.iot.aep.sdk.bean.PackInfoBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.google.gson.Gson;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BasePresenter;
import com.obroto.home.robot.bean.CleaningDataX9;
import com.obroto.home.robot.bean.MapRoomInfoBean;
import com.obroto.home.robot.bean.SaveMapBean;
import com.obroto.home.robot.contract.SelectMapContract;
import com.obroto.home.robot.db.MapDao;
import com.obroto.home.robot.respository.HistoryMapX9Repository;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ThreadPoolUtils;
import com.obroto.home.robot.utils.ToastUtils;
import com.obroto.home.robot.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SelectMapPresenter extends BasePresenter<SelectMapContract.View> implements SelectMapContract.Presenter {

    /**
     * Dialog type codes that this presenter passes to the view's showTipDialog and
     * showCallbackDialog.
     */
    public final static int TYPE_SAVE_MAP = 1;//保存地图提示弹窗
    public final static int TYPE_SAVE_MAP_MAX = 2;//地图暂存弹窗
    public final static int TYPE_APPLY_MAP = 3;//应用地图弹窗
    public final static int TYPE_DELETE_MAP = 4;//删除地图弹窗
    public final static int TYPE_ADD_MAP = 5;//添加保存地图弹窗
    public final static int TYPE_ADD_MAP_MAX = 6;//添加保存地图最多提示弹窗
    public final static int TYPE_RESET_MAP = 7;//重置地图提示弹窗
    private static final String TAG = "SelectMapPresenter";

    /**
     * Snapshot of the last property read that passed the slot-key check; fetchAllData, the slot
     * observables and getMapName all read from it.
     */
    PropertyBean mPropertyBean;
    DeviceInfoBean infoBean;
    MapDao mapDao;
    /**
     * The view gets this exact instance from getSaveMapData. Refreshes replace its contents in
     * place and never swap the object. Copy-on-write lets the pool thread iterate over it while
     * the main thread reads it.
     */
    List<SaveMapBean> saveMapBeans = new CopyOnWriteArrayList<>();
    /**
     * Slot list; position k holds the map ID saved in slot k+1, or 0 when that slot is empty.
     * getMapList assigns a freshly decoded list on each refresh.
     */
    private List<Integer> mapIds = new ArrayList<>();
    /**
     * Map currently selected on the device. It counts as an unsaved new map when it is not among
     * mapIds.
     */
    private int selectMapId;
    String deviceName;
    /**
     * Set by the last fetch when the current unsaved map had points. It raises the addMap limit
     * from 3 entries to 4.
     */
    private boolean hasCurrentMap = false;
    /**
     * Guards getMapList against overlapping refreshes. Every exit path of a refresh must reset it,
     * or later refreshes are silently skipped.
     */
    boolean refreshing = false;
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Map ID to room info, rebuilt from the MapRoomInfo1..3 properties on each full fetch.
     */
    Map<Integer, MapRoomInfoBean> mapNames = new HashMap<>();
    /**
     * Makes the first fetch that sees appRemind bit 2 return early without updating anything.
     */
    private boolean isFirstFetchSaveMap = true;

    /**
     * Blocks repeated saveMap taps until the device callback for the previous save arrives.
     */
    private boolean saveMapButtonClickable = true;

    @Override
    public void attachView(SelectMapContract.View mView) {
        super.attachView(mView);
        // Reads the working device once per attach, so the device name used to filter cached rows
        // stays fixed while attached.
        infoBean = IlifeAli.getInstance().getWorkingDevice();
        deviceName = infoBean.getDeviceName();
        mapDao = MyApplication.getInstance().getMapDao();
    }

    @Override
    public void detachView() {
        // Disposing cancels fetch chains still in flight, so the zip result is not delivered to a
        // detached view.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.detachView();
    }

    @Override
    public void editMap() {
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Returns the live list, which fetchAllData refills in place, so the view can keep this
     * reference across refreshes.
     */
    @Override
    public List<SaveMapBean> getSaveMapData() {
        return saveMapBeans;
    }

    /**
     * Returns the current slot list. getMapList replaces the list object on each decode, so a
     * reference kept across a refresh goes stale.
     */
    public List<Integer> getMapIds() {
        return mapIds;
    }

    @Override
    public MapRoomInfoBean getMapRoomInfo(int index) {
        // Looks up by the map ID of the list entry, not by list position, because fetchAllData
        // reorders entries.
        MapRoomInfoBean mapRoomInfoBean = mapNames.get(saveMapBeans.get(index).getMapId());
        if (mapRoomInfoBean == null) {
            mapRoomInfoBean = new MapRoomInfoBean();
            mapRoomInfoBean.setMapId(saveMapBeans.get(index).getMapId());
            int num = mapIds.indexOf(mapRoomInfoBean.getMapId());
            // Fallback index is the 1-based slot position, or 1 when the ID is in no slot. For
            // example, mapIds [0, 8, 0] and map 8 give index 2.
            mapRoomInfoBean.setIndex(num != -1 ? 1 + num : 1);
        }
        return mapRoomInfoBean;
    }

    @Override
    public int getSelectMapId() {
        return selectMapId;
    }

    @Override
    public void applyMap(int position) {
        // Tapping the already selected map does nothing. After confirmation, the slot list is sent
        // unchanged and only the selection moves.
        if (selectMapId != saveMapBeans.get(position).getMapId()) {
            mView.showCallbackDialog(TYPE_APPLY_MAP, () -> {
                mView.showLoadingDialog();
                String SaveMapIdStr = DataUtils.encodeSaveMapId(mapIds);
                IlifeAli.getInstance().setSelectMapId(saveMapBeans.get(position).getMapId(), SaveMapIdStr, result -> {
                });
            });
        }
    }

    @Override
    public void deleteMap(int position) {
        mView.showCallbackDialog(TYPE_DELETE_MAP, () -> {
            mView.showLoadingDialog();
            // The slot is zeroed locally before the device reply arrives, so mapIds already shows
            // the deletion while the request is pending.
            int index = mapIds.indexOf(saveMapBeans.get(position).getMapId());
            if (index != -1) {
                mapIds.set(index, 0);
            }
            String SaveMapIdStr = DataUtils.encodeSaveMapId(mapIds);
            // Deleting the selected map also resets the selection to 0; otherwise the current
            // selection is kept. For example, mapIds [3, 5, 0] with 5 selected sends slots [3, 0,
            // 0] and selection 0.
            IlifeAli.getInstance().setSelectMapId(saveMapBeans.get(position).getMapId() == selectMapId ? 0 : selectMapId, SaveMapIdStr, result -> LogUtils.d(TAG, "删除地图成功：" + result));
        });
    }

    @Override
    public void addMap() {
        // Three saved slots plus, when present, the unsaved current map give a limit of 3 or 4
        // entries.
        if (saveMapBeans.size() >= (hasCurrentMap ? 4 : 3)) {
            mView.showTipDialog(TYPE_ADD_MAP_MAX);
        } else {
            PropertyBean propertyBean = IlifeAli.getInstance().getWorkingDevice().getDeviceInfo();
            // Only work modes 9 and 16 may start a new map. Any other mode shows the charging-dock
            // toast instead.
            if (propertyBean.getWorkMode() == 9 || propertyBean.getWorkMode() == 16) {
                mView.showTipDialog(TYPE_ADD_MAP);
            } else {
                ToastUtils.showToast(MyApplication.getInstance(), Utils.getString(R.string.toast_ensure_robot_on_charging_dock));
            }
        }
    }

    @Override
    public void onEnsureNewMap() {
        // Clears the selection first with the slots unchanged. The explore-mode property is sent
        // only after that succeeds.
        IlifeAli.getInstance().setSelectMapId(0, DataUtils.encodeSaveMapId(mapIds), success -> {
            if (success) {
                IlifeAli.getInstance().setProperties(AliSkills.get().enterExploreMode(IlifeAli.getInstance().getWorkingDevice().getIotId()), new OnAliResponse<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The reply is async and the view may be gone by then. Success forwards
                        // the data and failure forwards the error id, through the same
                        // onAliResponse.
                        if (isViewAttached()) {
                            mView.onAliResponse(data);
                        }
                    }

                    @Override
                    public void onFailed(int id, String message) {
                        if (isViewAttached()) {
                            mView.onAliResponse(id);
                        }
                    }
                });
            } else {
                ToastUtils.showErrorToast(MyApplication.getInstance(), 0);
            }
        });
    }

    @Override
    public void resetSelectedMap() {
        // Runs only when a saved map is selected. A selection of 0, or an unsaved map, is left as
        // is.
        if (selectMapId != 0 && mapIds.contains(selectMapId)) {  //当前地图ID非默认地图ID时，需要进行重置
            if (isViewAttached()) {
                mView.showLoadingDialog();
            }
            IlifeAli.getInstance().setSelectMapId(0, DataUtils.encodeSaveMapId(mapIds), result -> LogUtils.d(TAG, "重置选中的地图成功：" + result));
        }
    }

    @Override
    public void saveMap() {
        // Returns at once while an earlier save is still waiting for its device callback.
        if (!saveMapButtonClickable) return;
        saveMapButtonClickable = false;
        // The selected map goes into the first empty slot. For example, mapIds [4, 0, 0] with 9
        // selected becomes [4, 9, 0].
        int indexOf = mapIds.indexOf(0);
        if (indexOf == -1) {//指最大的3个地图
            // Re-enables the button here because no request is sent on this path.
            saveMapButtonClickable = true;
            mView.showTipDialog(TYPE_SAVE_MAP_MAX);
        } else {
            mView.showLoadingDialog();
            mapIds.set(indexOf, selectMapId);
            String SaveMapIdStr = DataUtils.encodeSaveMapId(mapIds);
            LogUtils.d(TAG, "保存地图 SaveMapIdStr：" + SaveMapIdStr + " selectMapId: " + selectMapId);
            IlifeAli.getInstance().setSelectMapId(selectMapId, SaveMapIdStr, result -> {
                saveMapButtonClickable = true;
                LogUtils.d(TAG, "保存地图成功：" + result);
            });
        }
    }

    @Override
    public void getMapList(boolean isShowLoading) {
        LogUtils.d(TAG, "isShowLoading: " + isShowLoading + " refreshing: " + refreshing);
        // The loading dialog is shown even when a refresh is already running and this call returns
        // right after.
        if (isShowLoading) {
            mView.showLoadingDialog();
        }
        if (refreshing) {
            return;
        }
        refreshing = true;
        IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
            @Override
            public void onSuccess(PropertyBean data) {
                selectMapId = (int) data.getSelectedMapId();
                String saveMapIdStr = data.getSaveMapId();
                LogUtils.d(TAG, " saveMapId: " + saveMapIdStr + " isFirstFetchSaveMap " + isFirstFetchSaveMap);
                // Bit value 2 of appRemind: the first time it is seen, the refresh ends with
                // nothing updated and the view not notified. Later occurrences only log and
                // continue.
                if ((data.getAppRemind() & 2) == 2) {
                    refreshing = false;
                    if (isFirstFetchSaveMap) {
                        isFirstFetchSaveMap = false;
                        return;
                    }
                    LogUtils.d(TAG, "设置APP-Remind为" + (data.getAppRemind() & 5));
                }
                // With no slot string, mapIds and the shown list keep their previous contents;
                // only selectMapId was updated.
                if (TextUtils.isEmpty(saveMapIdStr)) {
                    refreshing = false;
                    mView.notifyDataSetChanged();
                    return;
                }
                mapIds = DataUtils.decodeSaveMapId(saveMapIdStr);
                LogUtils.d(TAG, " selectMapId: " + selectMapId + " 已保存地图id: " + saveMapIdStr + " " + Arrays.toString(mapIds.toArray()));
                boolean haveNoKey = false;
                // A nonzero slot whose SaveMapData key is absent from the properties is zeroed
                // locally, so a later saveMap can reuse that slot.
                for (int i = 0; i < mapIds.size(); i++) {
                    int id = mapIds.get(i);
                    if (id != 0) {
                        String saveMapKey = data.getSaveMapDataKey(true, id);
                        LogUtils.d(TAG, "mapId----" + id + "   KEY   " + saveMapKey);
                        if (TextUtils.isEmpty(saveMapKey)) {
                            mapIds.set(i, 0);
                            haveNoKey = true;
                        }
                    }
                }

                //校验下ID，防止有脏的地图ID存在
                if (haveNoKey) {
                    // When any slot was zeroed, the refresh stops after notifying. Data is not
                    // fetched, and the snapshot and names are not updated.
                    LogUtils.d(TAG, "校验地图后，再拉取数据");
                    refreshing = false;
                    if (mView != null) {
                        mView.notifyDataSetChanged();
                    }
                } else {
                    LogUtils.d(TAG, "无需校验地图，直接拉取数据");
                    // Stores the snapshot before fetchAllData, whose observables and combiner read
                    // it. refreshing stays true until the pool task ends.
                    mPropertyBean = data;
                    getMapName();
                    fetchAllData();
                }
            }

            @Override
            public void onFailed(int id, String message) {
                // Failure only ends the refresh; the shown list keeps its previous contents.
                refreshing = false;
                mView.notifyDataSetChanged();
            }
        });
    }

    //是否新的未保存地图
    public boolean isNewNoSaveMap() {
        // Compares each slot with the selection. With selectMapId 0 and any empty slot this gives
        // false; for example, [3, 0, 0] with 0 selected returns false.
        if (null != mapIds) {
            for (Integer integer : mapIds) {
                if (integer == selectMapId) {
                    return false;
                }
            }
        }
        return true;
    }

    private void fetchAllData() {
        LogUtils.d(TAG, "start " + System.currentTimeMillis());
        // Zip waits for one item from each of the four sources. Every source path shown emits
        // exactly once, with empty data on failure, so one failed request does not stall the whole
        // fetch.
        Disposable disposable = Observable.zip(getDataObservable(1), getDataObservable(2), getDataObservable(3), currentMapObservable(),
                (x1, x2, x3, x4) -> {
                    LogUtils.d(TAG, "end " + System.currentTimeMillis() + " " + Thread.currentThread().getName());
                    List<SaveMapBean> saveMapBeans = new ArrayList<>();
                    // A slot is kept whenever its ID is nonzero, even if its data and info arrays
                    // came back empty.
                    if (x1.getMapId() != 0) {
                        x1.setUpdateTime(mPropertyBean.getNewestUpdateTime(true, x1.getMapId()));
                        saveMapBeans.add(x1);
                    }
                    if (x2.getMapId() != 0) {
                        x2.setUpdateTime(mPropertyBean.getNewestUpdateTime(true, x2.getMapId()));
                        saveMapBeans.add(x2);
                    }
                    if (x3.getMapId() != 0) {
                        x3.setUpdateTime(mPropertyBean.getNewestUpdateTime(true, x3.getMapId()));
                        saveMapBeans.add(x3);
                    }

                    // The current map is listed only when it has points. It uses selectMapId as
                    // its ID and the snapshot's new-save timestamp as its update time.
                    if (x4.getAllPointList().size() > 0) {
                        hasCurrentMap = true;
                        SaveMapBean saveMapBean = new SaveMapBean();
                        saveMapBean.setNewMapList(x4.getAllPointList());
                        if (null != mPropertyBean && null != mPropertyBean.getChargerPointBean()) {
                            saveMapBean.setNewMapChargePort(mPropertyBean.getChargerPointBean().getChargerPoint().x, mPropertyBean.getChargerPointBean().getChargerPoint().y);
                        }
                        saveMapBean.setUpdateTime(mPropertyBean.getNewSaveMapTimeStamp());
                        saveMapBean.setMapId(selectMapId);
                        saveMapBeans.add(saveMapBean);
                    } else {
                        hasCurrentMap = false;
                    }
                    if (saveMapBeans.size() > 0) {
                        // Sorts by descending map ID, then moves the selected map to the front.
                        // For example, IDs 3, 7 and selected 5 sort to [7, 5, 3] and end as [5, 7,
                        // 3].
                        Collections.sort(saveMapBeans, (o1, o2) -> o2.getMapId() - o1.getMapId());
                        SaveMapBean findBean = null;
                        for (SaveMapBean mapBean : saveMapBeans) {
                            if (mapBean.getMapId() == selectMapId) {
                                findBean = mapBean;
                                break;
                            }
                        }
                        if (findBean != null) {
                            saveMapBeans.remove(findBean);
                            saveMapBeans.add(0, findBean);
                        }
                        return saveMapBeans;
                    } else {
                        return saveMapBeans;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    LogUtils.d(TAG, "Success " + System.currentTimeMillis() + " " + list.size());
                    // Runs on the main thread and refills the shared list in place; the database
                    // work is then moved off the main thread.
                    saveMapBeans.clear();
                    saveMapBeans.addAll(list);
                    ThreadPoolUtils.getInstance().run(new Runnable() {
                        @Override
                        public void run() {
                            if (!isViewAttached()) return;
                            if (saveMapBeans.size() > 0) {
                                // Clears the whole table first, then writes one row per listed
                                // map.
                                mapDao.deleteAllWords();
                                for (SaveMapBean mapBean : saveMapBeans) {
                                    if (null == mapBean) {
                                        continue;
                                    }
                                    MapRoomInfoBean roomInfoBean = mapNames.get(mapBean.getMapId());
                                    if (roomInfoBean != null) {
                                        mapBean.setMapName(roomInfoBean.getMapName());
                                    }
                                    int mapId = mapBean.getMapId();
                                    Gson gson = new Gson();
                                    String mapEntity = gson.toJson(mapBean, SaveMapBean.class);
                                    com.obroto.home.robot.db.Map maps = mapDao.getMapByMapId(mapId);
                                    // An existing row for this map ID and device is updated under
                                    // its own row id; any other case inserts a new row.
                                    if (maps != null && maps.getDeviceName().equals(deviceName)) {
                                        com.obroto.home.robot.db.Map map = new com.obroto.home.robot.db.Map(mapId, mapEntity, deviceName, mapBean.getUpdateTime());
                                        map.setId(maps.getId());
                                        mapDao.updatWords(map);
                                    } else {
                                        com.obroto.home.robot.db.Map map = new com.obroto.home.robot.db.Map(mapId, mapEntity, deviceName, mapBean.getUpdateTime());
                                        mapDao.insertWords(map);
                                    }
                                }

                                refreshing = false;
                                if (mView != null) {
                                    mView.notifyDataSetChanged();
                                }
                            } else { // 读取本地缓存地图数据
                                // Rebuilds the list from the cache, using the snapshot's slot
                                // string rather than the validated mapIds.
                                String saveMapIdStr = mPropertyBean.getSaveMapId();
                                List<Integer> mapInts = DataUtils.decodeSaveMapId(saveMapIdStr);
                                for (int mapId : mapInts) {
                                    if (mapId != 0) {
                                        com.obroto.home.robot.db.Map map = mapDao.getMapByMapId(mapId);
                                        int timeStamp = mPropertyBean.getNewestUpdateTime(true, mapId);
                                        if (map != null && map.getDeviceName().equals(deviceName)) {
                                            // A cached row is used only when it belongs to this
                                            // device and its timestamp equals the device's newest
                                            // update time for that map.
                                            if (timeStamp == map.getTimeStamp()) {
                                                String mapStr = map.getMapEntity();
                                                if (!TextUtils.isEmpty(mapStr)) {
                                                    SaveMapBean mapBean = new Gson().fromJson(mapStr, SaveMapBean.class);
                                                    saveMapBeans.add(mapBean);
                                                }
                                            }
                                        }
                                    }
                                }
                                refreshing = false;
                                mView.notifyDataSetChanged();
                            }
                        }
                    });
                });
        mDisposable.add(disposable);
    }

    private Observable<SaveMapBean> getDataObservable(int order) {
        // Builds one saved-map entry for 1-based slot order, from slot index order-1. The inner
        // zip subscribes on the io scheduler and passes only its item to the outer emitter; it is
        // not added to mDisposable.
        return Observable.create(emitter ->
                Observable.zip(saveMapDataObservable(mapIds.get(order - 1), order), saveMapDataInfoObservable(mapIds.get(order - 1), order),
                        (dataBeans, dataInfoBeans) -> {
                            LogUtils.d(TAG, "map:  receipt mapId: " + mapIds.get(order - 1) + "order: " + order + " " + Thread.currentThread().getName());
                            return new SaveMapBean(dataBeans, dataInfoBeans, mapIds.get(order - 1));
                        }).subscribeOn(Schedulers.io()).subscribe(emitter::onNext));
    }

    private Observable<String[]> saveMapDataObservable(int mapId, int i) {
        return Observable.create(emitter -> {
            PackInfoBean packInfoBean = mPropertyBean.getSaveMapDataX9ByIndex(i);
            // Fetches only when the snapshot has pack info for this slot with a nonzero map ID
            // that is still in mapIds. Otherwise it emits an empty array.
            if (null != packInfoBean && packInfoBean.getMapId() != 0 && mapIds.contains(packInfoBean.getMapId())) {
                // The property name carries the slot number, for example SaveMapDataX9_2 for slot
                // 2.
                IlifeAli.getInstance().getSaveMapDataX9(mapId, "SaveMapDataX9_" + i, new OnAliResponse<String[]>() {
                    @Override
                    public void onSuccess(String[] data) {
                        LogUtils.e(TAG, "Data: onSuccess onNext mapId: " + mapId + " order: " + i);
                        if (data == null) {
                            // A null reply is turned into an empty array so the zip downstream
                            // always receives an item.
                            emitter.onNext(new String[0]);
                        } else {
                            emitter.onNext(data);
                        }
                    }

                    @Override
                    public void onFailed(int id, String message) {
                        LogUtils.e(TAG, "Data: onFailed onNext mapId: " + mapId + " order: " + i);
                        // Failure also emits an empty array rather than an error, so fetchAllData
                        // still completes.
                        emitter.onNext(new String[0]);
                    }
                });
            } else {
                LogUtils.d(TAG, "Data: null onNext mapId: " + mapId + " order: " + i);
                emitter.onNext(new String[0]);
            }
        });
    }

    private Observable<String[]> saveMapDataInfoObservable(int mapId, int i) {
        return Observable.create(emitter -> {
            PackInfoBean packInfoBean = mPropertyBean.getSaveMapDataX9ByIndex(i);
            // Uses the same slot checks as saveMapDataObservable, but fetches the info property
            // (for example SaveMapDataInfoX9_3 for slot 3).
            if (packInfoBean != null && packInfoBean.getMapId() != 0 && mapIds.contains(packInfoBean.getMapId())) {
                IlifeAli.getInstance().getSaveMapDataInfoX9(mapId, "SaveMapDataInfoX9_" + i, new OnAliResponse<String[]>() {
                    @Override
                    public void onSuccess(String[] data) {
                        LogUtils.e(TAG, "DataInfo: onSuccess onNext mapId: " + mapId + " order: " + i);
                        if (data == null) {
                            emitter.onNext(new String[0]);
                        } else {
                            emitter.onNext(data);
                        }
                    }

                    @Override
                    public void onFailed(int id, String message) {
                        LogUtils.e(TAG, "DataInfo: onFailed onNext mapId: " + mapId + " order: " + i);
                        emitter.onNext(new String[0]);
                    }
                });
            } else {
                LogUtils.d(TAG, "DataInfo: null onNext mapId: " + mapId + " order: " + i);
                emitter.onNext(new String[0]);
            }
        });
    }

    private Observable<CleaningDataX9> currentMapObservable() {
        return Observable.create(emitter -> {
            // No fetch is needed when nothing is selected or the selection is already a saved
            // slot. An empty-constructed instance is emitted instead.
            if (selectMapId == 0 || mapIds.contains(selectMapId)) {
                LogUtils.d(TAG, "currentMap: null onNext");
                emitter.onNext(new CleaningDataX9());
            } else {
                // 当前地图
                HistoryMapX9Repository historyMapX9Repository = new HistoryMapX9Repository();
                OnAliResponse<CleaningDataX9> onAliResponse = new OnAliResponse<CleaningDataX9>() {
                    @Override
                    public void onSuccess(CleaningDataX9 data) {
                        LogUtils.e(TAG, "currentMap: onSuccess onNext");
                        emitter.onNext(data);
                    }

                    @Override
                    public void onFailed(int id, String message) {
                        LogUtils.e(TAG, "currentMap: onFailed onNext");
                        // Failure emits an empty-constructed instance so the zip still completes.
                        emitter.onNext(new CleaningDataX9());
                    }
                };
                // The history query receives selectMapId scaled by 1000; for example, selection 42
                // passes 42000.
                historyMapX9Repository.getHistoryData(onAliResponse, selectMapId * 1000L);
            }
        });
    }

    private void getMapName() {
        // Rebuilt from the three room-info properties in slot order. An empty property adds
        // nothing for that slot.
        mapNames.clear();
        if (!TextUtils.isEmpty(mPropertyBean.getMapRoomInfo1())) {
            addMapName(mPropertyBean.getMapRoomInfo1(), 1);
        }
        if (!TextUtils.isEmpty(mPropertyBean.getMapRoomInfo2())) {
            addMapName(mPropertyBean.getMapRoomInfo2(), 2);
        }
        if (!TextUtils.isEmpty(mPropertyBean.getMapRoomInfo3())) {
            addMapName(mPropertyBean.getMapRoomInfo3(), 3);
        }
    }

    private void addMapName(String roomInfoStr, int index) {
        // Decodes Base64 and splits on commas; the first field is the map ID and the second is the
        // name. For example, a decoded "12,Kitchen" maps ID 12 to name Kitchen.
        String roomInfo = new String(Base64.decode(roomInfoStr, Base64.DEFAULT));
        String[] roomInfos = roomInfo.split(",");
        try {
            int id = Integer.parseInt(roomInfos[0]);
            MapRoomInfoBean bean = new MapRoomInfoBean();
            bean.setIndex(index);
            bean.setMapId(id);
            // With a single field, the bean keeps its index and ID but gets no name or room
            // string.
            if (roomInfos.length >= 2) {
                bean.setMapName(roomInfos[1]);
                bean.setMapRoomStr(roomInfo);
            }
            // If two slots decode to the same ID, the later slot's entry replaces the earlier one.
            mapNames.put(id, bean);
        } catch (NumberFormatException e) {
            // ignored
        }
    }
}
