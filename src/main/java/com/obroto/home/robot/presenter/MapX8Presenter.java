/*
 * Keeps an X8 robot's cleaning map and its time and area figures in step with the device. When a
 * view attaches, the presenter takes its point lists from mapCoordinateDataManager. It reads the
 * device properties and, in some work modes, the cleaning history. It also decodes each real-time
 * map event into new coordinates. Real-time events arrive through LiveEventBus, are parsed on
 * singleThread, and are handed back to the main thread for drawing. onRealMapStart clears the
 * lists and counters so that a new run starts from an empty map.
 */
package com.obroto.home.robot.presenter;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.bean.PropertyBean;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.base.BaseActivity;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.contract.MapX9Contract;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;

public class MapX8Presenter extends BaseMapPresenter {

    @Override
    public void attachView(MapX9Contract.View view) {
        super.attachView(view);
        // The lists are taken by reference from mapCoordinateDataManager, so the clears and adds
        // below change the manager's data too.
        pointList = mapCoordinateDataManager.getPointList();
        slamPointList = mapCoordinateDataManager.getSlamPointList();
        roadPointList = mapCoordinateDataManager.getRoadPointList();
    }

    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        // The observer is bound to the activity's lifecycle, which is why mView must be a
        // BaseActivity here.
        LiveEventBus.get("RealTimeMap", String.class).observe(((BaseActivity) mView), rawMapData -> {
            //监听实时地图
            if (rawMapData == null) {
                return;
            }
            LogUtils.d("MapX9Presenter", "实时地图数据改变---");
            // Decoding and de-duplication run on singleThread, so successive map events are
            // processed one after another off the main thread.
            singleThread.execute(new Runnable() {
                @Override
                public void run() {
                    parseRealTimeData(rawMapData);
                }
            });
        });
    }

    @Override
    public void onRealMapStart(long timeLine) {
        // The timeline is kept so that getHistoryData can later ask for the history of this same
        // run.
        mapStartTime = timeLine;//地图开始时间轴
        workTime = 0;
        cleanArea = 0;
        mView.updateCleanTime(getTimeValue());
        mView.updateCleanArea(getAreaValue());
        // All three lists are emptied before the redraw, so the view shows a blank map until new
        // points arrive.
        pointList.clear();//每次地图开始的时候，来清空数据
        roadPointList.clear();
        slamPointList.clear();
        LogUtils.d("MapX9Presenter", "registerPropReceiver----onRealTimeMapStart");
        if (haveMap && isDrawMap()) {
            mView.drawMap(pointList, slamPointList, roadPointList);
        }
    }

    @Override
    public boolean isDrawMap() {
        // Drawing is allowed only in work modes 13, 6, 12 and 7, and only while the view reports
        // user interaction.
        return (curStatus == 13 || curStatus == 6 || curStatus == 12 || curStatus == 7) && mView.isActivityInteraction();
    }

    /**
     * 解析屏显地图数据
     */
    private void parseRealTimeMapX8(String rawMapData) {

        byte[] xInt = new byte[2];
        byte[] yInt = new byte[2];
        byte dataStatus;
        if (!TextUtils.isEmpty(rawMapData)) {
            // The payload is Base64 text that decodes to fixed 5-byte records: two bytes of x, two
            // bytes of y, then one status byte.
            byte[] originByte = Base64.decode(rawMapData, Base64.DEFAULT);
            if (originByte != null && originByte.length > 0) {
                // i always points at a record's status byte, so a trailing record shorter than 5
                // bytes is never read.
                for (int i = 4; i < originByte.length; i += 5) {
                    dataStatus = originByte[i];
                    // Records with status 0 are skipped and never reach pointList.
                    if (dataStatus != 0) {
                        xInt[0] = originByte[i - 4];
                        xInt[1] = originByte[i - 3];
                        // Coordinates are shifted by 750 into the map frame. If bytesToInt gives
                        // 10 for x and -20 for y, then tempX is 760 and tempY is 730.
                        int tempX = DataUtils.bytesToInt(xInt, 0) + 750;
                        yInt[0] = originByte[i - 2];
                        yInt[1] = originByte[i - 1];
                        int tempY = DataUtils.bytesToInt(yInt, 0) + 750;
                        // x is mirrored, so the example above is stored as (740, 730). The log
                        // lines subtract 750 to print the device's own values.
                        Coordinate coordinate = new Coordinate(1500 - tempX, tempY, dataStatus);
                        // indexOf uses Coordinate.equals to find a point already in the list.
                        int index = pointList.indexOf(coordinate);
                        if (index == -1) {
                            LogUtils.d("清扫数据", dataStatus + "-" + "(" + (tempX - 750) + "," + (tempY - 750) + ")");
                            pointList.add(coordinate);
                        } else {
                            // A point that is already present is removed and appended again, so it
                            // moves to the end of the list and takes the new status.
                            LogUtils.d("清扫数据-重复点", dataStatus + "-" + "(" + (tempX - 750) + "," + (tempY - 750) + ")");
                            if (index <= pointList.size() - 1) {
                                pointList.remove(index);
                                pointList.add(coordinate);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void getHistoryData() {
        // The history query covers the run that started at mapStartTime, as set by onRealMapStart
        // or getDevStatus.
        mModel.queryHistoryData(mapStartTime, mCleaningData -> {
            LogUtils.d("MapX9Presenter", "getHistoryDataX8-------------------------------success");
            isGetHistory = true;
            int area = mCleaningData.getCleanArea();
            int time = mCleaningData.getWorkTime();
            // Area and time only ever grow here, so an older history result cannot lower figures
            // that real-time events have already raised.
            if (area > cleanArea) {
                cleanArea = area;
            }
            if (time > workTime) {
                workTime = time;
            }
            // In work mode 6 the time and area text is left as it is, but the points are still
            // merged.
            if (curStatus != 6) {
                mView.updateCleanTime(getTimeValue());
                mView.updateCleanArea(getAreaValue());
            }
            pointList.addAll(mCleaningData.getCoordinates());
            // Index 0 is passed because history points are added to whatever the list already
            // held, so the whole list is processed again.
            updateSlamX8(pointList, 0);
            if (haveMap && isViewAttached() && isDrawMap()) {
                mView.drawMap(pointList, slamPointList, roadPointList);
            }
        });
    }

    /**
     * 获取设备状态
     */
    @Override
    public void getDevStatus() {
        retryTimes = 1;
        // The callback-based getProperties call is wrapped in a Single so that its success and
        // failure paths end in one observer.
        Single.create(new SingleOnSubscribe<PropertyBean>() {
            @Override
            public void subscribe(SingleEmitter<PropertyBean> emitter) throws Exception {
                LogUtils.d("MapX9Presenter", "gain the device status");
                IlifeAli.getInstance().getProperties(new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest request, Exception e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(IoTRequest request, IoTResponse response) {
                        if (response != null && response.getCode() == 200) {
                            final String JSONString = response.getData().toString();
                            if (!JSONString.equals("null")) {
                                JSONObject jsonObject = JSON.parseObject(JSONString).getJSONObject("items");
                                // A response without "items" counts as success with a null bean.
                                // onSuccess then skips the status update.
                                if (jsonObject == null) {
                                    emitter.onSuccess(null);
                                } else {
                                    PropertyBean mPropertyBean = JSON.parseObject(jsonObject.toJSONString(), PropertyBean.class);
                                    if (mPropertyBean != null) {
                                        emitter.onSuccess(mPropertyBean);
                                    } else {
                                        emitter.onError(new NullPointerException("mPropertyBean is null"));
                                    }
                                }
                            } else {
                                emitter.onError(new NullPointerException("JSONString is null"));
                            }
                        } else {
                            emitter.onError(new NullPointerException("get data from ali is null"));
                        }
                    }
                });

            }

        }).subscribe(new SingleObserver<PropertyBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PropertyBean bean) {
                // Results that arrive after the view has detached are dropped before any state
                // changes.
                if (!isViewAttached()) {
                    return;
                }
                isGainDevStatus = true;
                onPropertySuccess(bean);
                // The property receiver is registered on both the success path and the error path,
                // so live updates still flow when this first read fails.
                registerPropReceiver();
                // Each error event updates errorCode and the popup. A nonzero code also re-applies
                // the current status and battery, so the status display reflects the error.
                IlifeAli.getInstance().getErrorEvent(code -> {
                    LogUtils.d("MapX9Presenter", "get the error event code ,and the error code is :" + code);
                    errorCode = code;
                    if (!isViewAttached()) {
                        return;
                    }
                    mView.showErrorPopup(errorCode);
                    if (errorCode != 0) {
                        setStatus(curStatus, batteryNo);
                    }
                });
                // errorCode is reset to 0 before setStatus runs, so a fresh property read clears
                // any earlier error.
                if (bean != null) {
                    mapStartTime = bean.getRealTimeMapTimeLine();
                    errorCode = 0;
                    batteryNo = bean.getBattery();
                    curStatus = bean.getWorkMode();
                    LogUtils.d("MapX9Presenter", "gain the device status success and the status is :" + curStatus + "--------");
                    IlifeAli.getInstance().getWorkingDevice().setDeviceInfo(bean);
                    setStatus(curStatus, batteryNo);
                    // History is fetched at most once (isGetHistory), and only in modes 6 or 12
                    // when havMapData is set.
                    if ((curStatus == 6 || curStatus == 12) && !isGetHistory && havMapData) {
                        getHistoryData();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) {
                    return;
                }
                registerPropReceiver();
                isGainDevStatus = false;
                LogUtils.d("MapX9Presenter", "To gain the device status fail ,and the reason is: " + e.getMessage());
            }
        });
    }

    public void parseRealTimeData(String rawData) {
        Gson gson = new Gson();
        RealTimeMapBean mRealTimeMapBean = gson.fromJson(rawData, RealTimeMapBean.class);
        // The list size before parsing is passed to updateSlamX8 as the index at which this batch
        // starts.
        int pioSize = pointList.size();
        parseRealTimeMapX8(mRealTimeMapBean.getMapData());
        updateSlamX8(pointList, pioSize);
        // Unlike getHistoryData, real-time values replace area and time outright, even when they
        // are smaller.
        cleanArea = mRealTimeMapBean.getCleanArea();
        workTime = mRealTimeMapBean.getCleanTime();
        Runnable showResult = () -> {
            if (!isViewAttached()) {
                return;
            }
            mView.updateCleanTime(getTimeValue());
            mView.updateCleanArea(getAreaValue());
            if (haveMap && pointList != null && isDrawMap()) {
                mView.drawMap(pointList, slamPointList, roadPointList, decodeCurPoint(mRealTimeMapBean.getCurrentPiont()));
                mView.drawGates(mGateBeans);
            }
        };
        // View calls must run on the main thread. When this already runs there the update happens
        // at once; otherwise it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showResult.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showResult);
        }
    }

    public Point decodeCurPoint(int val) {
        // The high 16 bits hold x. The arithmetic shift keeps its sign.
        int x = (val >> 16) + 750;
        int y = val & 0xFFFF;
        //判断正负
        int s = y >> 15;
        // The low 16 bits are read as unsigned, so y is sign-extended by hand. For 0x0005FFFE, x
        // is 5 + 750 = 755, and y is 65534 - 65536 = -2, giving -2 + 750 = 748. The result is
        // Point(745, 748), mirrored on x in the same way as the map points.
        if (s == 1) {
            y = y - 65536;
        }
        y = y + 750;
        return new Point(1500 - x, y);
    }
}
