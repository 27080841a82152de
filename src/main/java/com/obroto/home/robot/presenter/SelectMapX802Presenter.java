/*
 * Loads the robot's saved maps and the current unsaved map for a map-selection screen, and sends
 * the user's save, apply, delete and new-map choices back to the device. getMapList reads the
 * device properties, decodes the saved-slot id list into mapIds, frees any slot whose data key is
 * empty, and otherwise calls fetchAllData. fetchAllData zips three slot fetches with a current-map
 * fetch into one sorted list of SaveMapBean for the view. Each user action rewrites mapIds,
 * encodes it with DataUtils.encodeSaveMapId and sends it together with a selected id through
 * setSelectMapId. The fetch helpers read mPropertyBean and mapIds, so they work only after a
 * getMapList pass that passed slot validation.
 */
package com.obroto.home.robot.presenter;

import android.text.TextUtils;
import android.util.Base64;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliSetPropertyResponse;
import com.aliyun.iot.aep.sdk.bean.PackInfoBean;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.contant.AliSkills;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.base.BasePresenter;
import com.obroto.home.robot.bean.CleaningDataX802;
import com.obroto.home.robot.bean.MapRoomInfoBean;
import com.obroto.home.robot.bean.SaveMapBean;
import com.obroto.home.robot.contract.SelectMapContract;
import com.obroto.home.robot.respository.HistoryMapX9Repository;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SelectMapX802Presenter extends BasePresenter<SelectMapContract.View> implements SelectMapContract.Presenter {

    private static final String TAG = "SelectMapPresenter";

    /**
     * Codes passed to the view's callback and tip dialogs so it can tell which confirmation or
     * warning to show.
     */
    public static final int TYPE_SAVE_MAP = 1;
    public static final int TYPE_SAVE_MAP_MAX = 2;
    public static final int TYPE_APPLY_MAP = 3;
    public static final int TYPE_DELETE_MAP = 4;
    public static final int TYPE_ADD_MAP = 5;
    public static final int TYPE_ADD_MAP_MAX = 6;

    /**
     * Set from the device's selected-map property in getMapList. deleteMap and onEnsureNewMap send
     * 0 when no map should stay selected.
     */
    private int selectMapId;//选中地图Id
    private List<SaveMapBean> saveMapBeans = new ArrayList<>();
    /**
     * Saved-map slots decoded from the device, where 0 marks a free slot. getDataObservable reads
     * indexes 0 to 2, so the list is expected to hold at least three entries. getMapList replaces
     * the whole list on each decode.
     */
    private List<Integer> mapIds = new ArrayList<>();
    /**
     * Set in fetchAllData when the current map has points; addMap uses it to raise the list limit
     * by one.
     */
    private boolean hasCurrentMap = false;//有加载当前地图（没有保存）
    /**
     * Guards getMapList against overlapping requests. It is cleared where each handled path of a
     * refresh ends.
     */
    private boolean refreshing = false;//是否在刷新数据
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private Map<Integer, MapRoomInfoBean> mapNames = new HashMap<>();//地图id对应地图房间信息
    /**
     * Kept only after slot validation passes; the slot fetches and the charger position read it.
     */
    private PropertyBean mPropertyBean;
    //是否是第一次请求保存的地图
    private boolean isFirstFetchSaveMap = true;
    //保存地图按钮连续点击Flag
    private boolean saveMapButtonClickable = true;


    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public List<SaveMapBean> getSaveMapData() {
        return saveMapBeans;
    }

    public List<Integer> getMapIds() {
        return mapIds;
    }

    @Override
    public MapRoomInfoBean getMapRoomInfo(int position) {
        // Without a decoded room-info name, builds a fallback whose index is the slot position
        // plus one. For example, with mapIds [0, 17, 0], map 17 gets index 2, and an id that is in
        // no slot (the current map) gets index 1.
        MapRoomInfoBean bean = mapNames.get(saveMapBeans.get(position).getMapId());
        if (bean == null) {
            bean = new MapRoomInfoBean();
            bean.setMapId(saveMapBeans.get(position).getMapId());
            int index = mapIds.indexOf(bean.getMapId());
            bean.setIndex(index != -1 ? index + 1 : 1);
        }
        return bean;
    }

    @Override
    public int getSelectMapId() {
        return selectMapId;
    }

    @Override
    public void applyMap(int position) {
        // Acts only when the tapped map is not already selected. The slot list is sent unchanged
        // and only the selected id changes, after the user confirms the dialog.
        if (selectMapId != saveMapBeans.get(position).getMapId()) {
            mView.showCallbackDialog(TYPE_APPLY_MAP, () -> {
                mView.showLoadingDialog();
                String saveMapIdStr = DataUtils.encodeSaveMapId(mapIds);
                IlifeAli.getInstance().setSelectMapId(saveMapBeans.get(position).getMapId(), saveMapIdStr, result -> {

                });
            });
        }
    }

    @Override
    public void resetSelectedMap() {

    }

    @Override
    public void deleteMap(int position) {
        mView.showCallbackDialog(TYPE_DELETE_MAP, () -> {
            mView.showLoadingDialog();
            // Frees the map's slot and keeps the others. With mapIds [5, 9, 0], deleting 9 while 5
            // is selected sends [5, 0, 0] and keeps 5 selected. Deleting the selected map sends 0
            // as the selection. mapIds is changed locally before the device answers.
            int index = mapIds.indexOf(saveMapBeans.get(position).getMapId());
            if (index != -1) {
                mapIds.set(index, 0);
                String saveMapIdStr = DataUtils.encodeSaveMapId(mapIds);
                IlifeAli.getInstance().setSelectMapId(saveMapBeans.get(position).getMapId() == selectMapId ? 0 : selectMapId, saveMapIdStr, success -> {
                    LogUtils.d(TAG, "删除地图成功：" + success);
                });
            }
        });
    }

    @Override
    public void addMap() {
        // The list may hold the current unsaved map besides the saved slots, so the limit is 4
        // with it and 3 without. For example, three saved maps and no current map gives size 3,
        // which is at least 3, so the max dialog is shown.
        if (saveMapBeans.size() >= (hasCurrentMap ? 4 : 3)) {
            mView.showTipDialog(TYPE_ADD_MAP_MAX);
        } else {
            mView.showTipDialog(TYPE_ADD_MAP);
        }
    }

    @Override
    public void editMap() {

    }

    @Override
    public void onEnsureNewMap() {
        // Clears the selection and keeps the slot list. Only when that succeeds is explore mode
        // set; the page closes on success, and either failure shows an error toast.
        IlifeAli.getInstance().setSelectMapId(0L, DataUtils.encodeSaveMapId(mapIds), success -> {
            if (success) {
                IlifeAli.getInstance().setProperties(AliSkills.get().enterExploreMode(IlifeAli.getInstance().getWorkingDevice().getIotId()), new OnAliSetPropertyResponse() {
                    @Override
                    public void onSuccess(String devId, int code, int errorCode, int operation) {
                        mView.finishPage();
                    }

                    @Override
                    public void onFailed(String devId, int code, int errorCode, String msg) {
                        ToastUtils.showErrorToast(MyApplication.getInstance(), 0);
                    }
                });
            } else {
                ToastUtils.showErrorToast(MyApplication.getInstance(), 0);
            }
        });
    }

    @Override
    public void saveMap() {
        // Blocks repeated taps until the device answers the save request.
        if (saveMapButtonClickable) {
            saveMapButtonClickable = false;
            // Finds the first free slot. If none is left, the button is re-enabled and the max
            // dialog is shown instead.
            int index = mapIds.indexOf(0);
            if (index == -1) {
                saveMapButtonClickable = true;
                mView.showTipDialog(TYPE_SAVE_MAP_MAX);
                return;
            }
            mView.showLoadingDialog();
            // Writes the selected map into the free slot before sending. For example, [5, 0, 0]
            // with selection 12 becomes [5, 12, 0]. The slot is reset to 0 if the device reports
            // failure.
            mapIds.set(index, selectMapId);
            String saveMapIdStr = DataUtils.encodeSaveMapId(mapIds);
            LogUtils.d("SelectMapPresenter", "保存地图 SaveMapIdStr：" + saveMapIdStr + " selectMapId: " + selectMapId);
            IlifeAli.getInstance().setSelectMapId(selectMapId, saveMapIdStr, success -> {
                saveMapButtonClickable = true;
                if (!success) {
                    mapIds.set(index, 0);
                }
                LogUtils.d("SelectMapPresenter", "保存地图成功：" + success);
            });
        }
    }

    @Override
    public void getMapList(boolean isShowLoading) {
        LogUtils.d("SelectMapPresenter", "isShowLoading: " + isShowLoading + " refreshing: " + refreshing);
        // The loading dialog is shown even when a refresh is already running and this call returns
        // early.
        if (isShowLoading) {
            mView.showLoadingDialog();
        }
        if (refreshing) {
            return;
        }
        refreshing = true;
        IlifeAli.getInstance().getProperties(new OnAliResponse<PropertyBean>() {
            @Override
            public void onSuccess(PropertyBean response) {
                selectMapId = (int) response.getSelectedMapId();
                String saveMapId = response.getSaveMapId();
                LogUtils.d("SelectMapPresenter", " saveMapId: " + saveMapId + " isFirstFetchSaveMap " + isFirstFetchSaveMap);
                // AppRemind 中值为 2 的位被置位
                if ((response.getAppRemind() & 2) == 2) {
                    if (isFirstFetchSaveMap) {
                        refreshing = false;
                        isFirstFetchSaveMap = false;
                        //延迟10s,再次拉取地图
                        Disposable disposable = Observable.timer(10, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                getMapList(false);
                            }
                        });
                        mDisposable.add(disposable);
                        return;
                    }
                    int appRemind = response.getAppRemind() & 5;
                    LogUtils.d("SelectMapPresenter", "设置APP-Remind为" + appRemind);
                    IlifeAli.getInstance().setAppRemind(appRemind);
                }
                // With no saved-map id string, nothing is fetched and the view redraws the beans
                // it already holds.
                if (TextUtils.isEmpty(saveMapId)) {
                    refreshing = false;
                    mView.notifyDataSetChanged();
                } else {
                    mapIds = DataUtils.decodeSaveMapId(saveMapId);
                    LogUtils.d("SelectMapPresenter", " selectMapId: " + selectMapId + " 已保存地图id: " + saveMapId + " " + Arrays.toString(mapIds.toArray()));
                    boolean check = false;
                    // Validation step. Any nonzero slot with no saved-data key is freed. For
                    // example, [5, 9, 0] with no key for 9 becomes [5, 0, 0].
                    for (int i = 0; i < mapIds.size(); i++) {
                        int mapId = mapIds.get(i);
                        if (mapId != 0) {
                            String saveMapData = response.getSaveMapDataKey(true, mapId);
                            LogUtils.d("SelectMapPresenter", "mapId----" + mapId + "   KEY   " + saveMapData);
                            if (TextUtils.isEmpty(saveMapData)) {
                                mapIds.set(i, 0);
                                check = true;
                            }
                        }
                    }
                    // When a slot was freed, the corrected list is written back and this pass
                    // stops without fetching map data, so saveMapBeans is not rebuilt here.
                    if (check) {
                        LogUtils.d("SelectMapPresenter", "校验地图后，再拉取数据");
                        refreshing = false;
                        mView.notifyDataSetChanged();
                        String saveMapIdStr = DataUtils.encodeSaveMapId(mapIds);
                        IlifeAli.getInstance().setSelectMapId(selectMapId, saveMapIdStr, success -> {
                            LogUtils.d("SelectMapPresenter", "校验地图成功");
                        });
                    } else {
                        LogUtils.d("SelectMapPresenter", "无需校验地图，直接拉取数据");
                        // Stored before getMapName and fetchAllData, because both read it.
                        mPropertyBean = response;
                        getMapName();
                        fetchAllData();
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                refreshing = false;
                mView.notifyDataSetChanged();
            }
        });
    }

    /**
     * zip waits for one item from each of the four sources. Each source emits a value on success,
     * failure and skip alike, so a missing slot does not stall the merge. The merge runs on the io
     * scheduler and the result is delivered on the main thread.
     */
    private void fetchAllData() {
        LogUtils.e(TAG, "start " + System.currentTimeMillis());
        Disposable disposable = Observable
                .zip(getDataObservable(1), getDataObservable(2), getDataObservable(3), currentMapObservable(), (data1, data2, data3, data4) -> {
                    LogUtils.e(TAG, "end " + System.currentTimeMillis() + " " + Thread.currentThread().getName());
                    List<SaveMapBean> saveMapBeans = new ArrayList<>();
                    // A slot is kept only when both its map data and its info arrays are
                    // non-empty; skipped or failed slots emit empty arrays and drop out here.
                    if (data1.getMapData().length != 0 && data1.getMapDataInfo().length != 0) {
                        saveMapBeans.add(data1);
                    }
                    if (data2.getMapData().length != 0 && data2.getMapDataInfo().length != 0) {
                        saveMapBeans.add(data2);
                    }
                    if (data3.getMapData().length != 0 && data3.getMapDataInfo().length != 0) {
                        saveMapBeans.add(data3);
                    }
                    // The current map is listed under selectMapId when its history data has
                    // points. It also gets the charger position from the stored properties when
                    // those are present.
                    if (data4.getAllPointList().size() > 0) {
                        hasCurrentMap = true;
                        SaveMapBean saveMapBean = new SaveMapBean();
                        saveMapBean.setNewMapList(data4.getAllPointList());
                        //设置充电座位置
                        if (mPropertyBean != null && mPropertyBean.getChargerPointBean() != null) {
                            saveMapBean.setNewMapChargePort(mPropertyBean.getChargerPointBean().getChargerPoint().x, mPropertyBean.getChargerPointBean().getChargerPoint().y);
                        }
                        saveMapBean.setMapId(selectMapId);
                        saveMapBeans.add(saveMapBean);
                    } else {
                        hasCurrentMap = false;
                    }
                    if (saveMapBeans.size() > 0) {
                        // Sorts by map id in descending order, then moves the selected map to the
                        // front. For example, ids 3, 8, 5 become 8, 5, 3, and with 3 selected the
                        // result is 3, 8, 5.
                        Collections.sort(saveMapBeans, (t1, t2) -> t2.getMapId() - t1.getMapId());
                        SaveMapBean selectedMapBean = null;
                        for (SaveMapBean saveMapBean : saveMapBeans) {
                            if (saveMapBean.getMapId() == selectMapId) {
                                selectedMapBean = saveMapBean;
                                break;
                            }
                        }
                        if (selectedMapBean != null) {
                            saveMapBeans.remove(selectedMapBean);
                            saveMapBeans.add(0, selectedMapBean);
                        }
                    }
                    return saveMapBeans;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    LogUtils.e(TAG, "Success " + System.currentTimeMillis() + " " + list.size());
                    // The contents are replaced in place, so the list returned by getSaveMapData
                    // stays the same object. Names are then set on the same beans it now holds.
                    saveMapBeans.clear();
                    saveMapBeans.addAll(list);
                    for (int i = 0; i < list.size(); i++) {
                        MapRoomInfoBean bean = mapNames.get(list.get(i).getMapId());
                        if (bean != null) {
                            list.get(i).setMapName(bean.getMapName());
                        }
                    }
                    refreshing = false;
                    mView.notifyDataSetChanged();
                });
        mDisposable.add(disposable);
    }

    /**
     * order 1 to 3 picks both the mapIds index (order minus one) and the property key suffix. The
     * map data and info for that slot are paired into one SaveMapBean. mapIds is read when the
     * observable is subscribed, not when it is created.
     */
    private Observable<SaveMapBean> getDataObservable(int order) {
        return Observable.create(emitter -> {
            Observable
                    .zip(saveMapDataObservable(mapIds.get(order - 1), order), saveMapDataInfoObservable(mapIds.get(order - 1), order), (data1, data2) -> {
                        LogUtils.e(TAG, "map: " + " receipt mapId: " + mapIds.get(order - 1) + "order: " + order + " " + Thread.currentThread().getName());
                        return new SaveMapBean(data1, data2, mapIds.get(order - 1));
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(saveMapBean -> {
                        emitter.onNext(saveMapBean);
                    });
        });
    }

    private Observable<String[]> saveMapDataObservable(int mapId, int order) {
        return Observable.create(emitter -> {
            // A slot is fetched only if the pack info at that index has a nonzero id that is still
            // in mapIds. Otherwise an empty array is emitted, so the zip above still receives a
            // value.
            PackInfoBean packInfoBean = mPropertyBean.getSaveMapDataX9ByIndex(order);
            if (packInfoBean != null && packInfoBean.getMapId() != 0 && mapIds.contains(packInfoBean.getMapId())) {
                IlifeAli.getInstance().getSaveMapDataX9(mapId, "SaveMapDataX9_" + order, new OnAliResponse<String[]>() {
                    @Override
                    public void onSuccess(String[] response) {
                        LogUtils.e(TAG, "Data: " + "onSuccess onNext" + " mapId: " + mapId + " order: " + order);
                        // A null response and a failure both become an empty array, which marks
                        // the slot as empty for the filter in fetchAllData.
                        if (response == null) {
                            emitter.onNext(new String[0]);
                        } else {
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        LogUtils.e(TAG, "Data: " + "onFailed onNext" + " mapId: " + mapId + " order: " + order);
                        emitter.onNext(new String[0]);
                    }
                });
            } else {
                LogUtils.e(TAG, "Data: " + "null onNext" + " mapId: " + mapId + " order: " + order);
                emitter.onNext(new String[0]);
            }
        });
    }

    private Observable<String[]> saveMapDataInfoObservable(int mapId, int order) {
        return Observable.create(emitter -> {
            // Uses the same skip rule as the map-data fetch, so data and info are fetched or
            // skipped together for a slot.
            PackInfoBean packInfoBean = mPropertyBean.getSaveMapDataX9ByIndex(order);
            if (packInfoBean != null && packInfoBean.getMapId() != 0 && mapIds.contains(packInfoBean.getMapId())) {
                IlifeAli.getInstance().getSaveMapDataInfoX9(mapId, "SaveMapDataInfoX9_" + order, new OnAliResponse<String[]>() {
                    @Override
                    public void onSuccess(String[] response) {
                        LogUtils.e(TAG, "DataInfo: " + "onSuccess onNext" + " mapId: " + mapId + " order: " + order);
                        // Null responses and failures again become an empty array, which makes
                        // fetchAllData drop the slot.
                        if (response == null) {
                            emitter.onNext(new String[0]);
                        } else {
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        LogUtils.e(TAG, "DataInfo: " + "onFailed onNext" + " mapId: " + mapId + " order: " + order);
                        emitter.onNext(new String[0]);
                    }
                });
            } else {
                LogUtils.e(TAG, "DataInfo: " + "null onNext" + " mapId: " + mapId + " order: " + order);
                emitter.onNext(new String[0]);
            }
        });
    }

    private Observable<CleaningDataX802> currentMapObservable() {
        return Observable.create(emitter -> {
            // History is fetched only when a map is selected and it is not one of the saved slots,
            // that is, for the current unsaved map. The id is passed multiplied by 1000; for
            // example, 7 is passed as 7000.
            if (selectMapId != 0 && !mapIds.contains(selectMapId)) {
                new HistoryMapX9Repository().getHistoryDataX802(new OnAliResponse<CleaningDataX802>() {
                    @Override
                    public void onSuccess(CleaningDataX802 response) {
                        LogUtils.e(TAG, "currentMap: " + "onSuccess onNext");
                        emitter.onNext(response);
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        LogUtils.e(TAG, "currentMap: " + "onFailed onNext");
                        // A fresh object is emitted on failure or skip, so the outer zip still
                        // completes its merge.
                        emitter.onNext(new CleaningDataX802());
                    }
                }, selectMapId * 1000L);
            } else {
                LogUtils.e(TAG, "currentMap: " + "null onNext");
                emitter.onNext(new CleaningDataX802());
            }
        });
    }

    /**
     * 获取地图id对应的地图名称
     */
    private void getMapName() {
        // Cleared before rebuilding, so names from maps that are gone do not remain.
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

    private void addMapName(String mapRoomInfo, int index) {
        // The decoded text is split on commas. The first field must parse as the map id, and the
        // second field, when present, is the name. The full decoded text is kept as the room
        // string. For example, "12,Kitchen" gives id 12 and name "Kitchen". Text whose first field
        // is not a number is skipped without error.
        String mapRoomStr = new String(Base64.decode(mapRoomInfo, Base64.DEFAULT));
        String[] names = mapRoomStr.split(",");
        try {
            int mapId = Integer.parseInt(names[0]);
            MapRoomInfoBean bean = new MapRoomInfoBean();
            bean.setIndex(index);
            bean.setMapId(mapId);
            if (names.length >= 2) {
                bean.setMapName(names[1]);
                bean.setMapRoomStr(mapRoomStr);
            }
            mapNames.put(mapId, bean);
        } catch (NumberFormatException e) {

        }
    }

    @Override
    public void detachView() {
        // Cancels a pending retry timer and any running fetches before the base class detaches the
        // view.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.detachView();
    }
}
