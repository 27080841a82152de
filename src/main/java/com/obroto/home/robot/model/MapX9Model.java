/*
 * Fetches cleaning history, cleaning-path and saved-map data for the working device and returns
 * each result through a caller-supplied callback. The constructor stores a map type read once from
 * the robot config by product key. The history and saved-map methods switch on that value to
 * choose a repository or IlifeAli call, while the SLAM and path methods do not consult it. Each of
 * the three path methods requests Base64 point data over a window ending one minute past now,
 * decodes every 4 bytes into an x/y pair and gathers the points of all entries into one
 * CleaningDataX8. They differ in endpoint, axis signs, start-time check and whether a current
 * point is copied.
 */
package com.obroto.home.robot.model;

import android.util.Base64;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliResponseSingle;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapRoadData;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapRoadDataX802;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.bean.CleaningDataX8;
import com.obroto.home.robot.bean.CleaningDataX802;
import com.obroto.home.robot.bean.CleaningDataX9;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.contract.MapX9Contract;
import com.obroto.home.robot.respository.HistoryMapX801Respository;
import com.obroto.home.robot.respository.HistoryMapX8Repository;
import com.obroto.home.robot.respository.HistoryMapX9Repository;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MapX9Model extends ViewModel implements MapX9Contract.Model {

    private MutableLiveData<CleaningDataX8> cleaningDataLiveData;

    /**
     * Fixed at construction; a value that a method's switch does not handle makes that method
     * return without calling its callback.
     */
    private int mapType;

    public MapX9Model() {
        // Read only once, so changing the working device later leaves this instance on its
        // original branches.
        mapType = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey()).getMapType();
    }

    @Override
    public void queryHistoryData(long startTime, OnAliResponseSingle<CleaningDataX8> singles) {
        // A value of 1 uses the X8 repository and 2 the X801 one; any other value issues no
        // request.
        switch (mapType) {
            case 1:
                HistoryMapX8Repository historyDataRepository = new HistoryMapX8Repository();
                historyDataRepository.getHistoryData(singles, startTime);
                break;
            case 2:
                HistoryMapX801Respository historyDataX801Repository = new HistoryMapX801Respository();
                historyDataX801Repository.getHistoryData(singles, startTime);
                break;
        }
    }

    @Override
    public void queryHistoryDataX660(long startTime, OnAliResponse<CleaningDataX8> singles) {
        // The split is the same as in queryHistoryData, but type 1 calls the X8 repository's X660
        // request.
        switch (mapType) {
            case 1:
                HistoryMapX8Repository historyDataRepository = new HistoryMapX8Repository();
                historyDataRepository.getHistoryDataX660(singles, startTime);
                break;
            case 2:
                HistoryMapX801Respository historyDataX801Repository = new HistoryMapX801Respository();
                // The X801 repository takes a single-result callback, so only onSuccess is passed
                // along; this branch never calls singles.onFailed.
                historyDataX801Repository.getHistoryData(singles::onSuccess, startTime);
                break;
        }
    }

    @Override
    public void queryHistorySlamData(long startTime, OnAliResponse<CleaningDataX9> singles) {
        // This runs whatever the mapType is.
        HistoryMapX9Repository historyX9Repository = new HistoryMapX9Repository();
        historyX9Repository.getHistoryData(singles, startTime);
    }

    @Override
    public void queryHistorySlamDataX802(long startTime, OnAliResponse<CleaningDataX802> singles) {
        HistoryMapX9Repository historyX9Repository = new HistoryMapX9Repository();
        // This uses the same repository as queryHistorySlamData with its X802 request, and mapType
        // is not checked.
        historyX9Repository.getHistoryDataX802(singles, startTime);
    }

    @Override
    public void queryHistoryRoadData(long startTime, OnAliResponse<CleaningDataX8> onAliResponse) {
        LogUtils.e("地图路径的开始时间", ":" + startTime);
        // A start time of zero or below never reaches the network: the caller gets onFailed with
        // code 404 and a message instead.
        if (startTime > 0) {
            IlifeAli.getInstance().getCleaningHistoryRoadX9(startTime, System.currentTimeMillis()+60*1000, new OnAliResponse<List<RealTimeMapRoadData>>() {
                @Override
                public void onSuccess(List<RealTimeMapRoadData> realTimeMapRoadDataList) {
                    List<Coordinate> roadPoints = new ArrayList<>();
                    CleaningDataX8 roadData = new CleaningDataX8();
                    // A null or empty list still yields a success, with an empty coordinate list
                    // and area and time left unset.
                    if (realTimeMapRoadDataList != null && realTimeMapRoadDataList.size() > 0) {
                        // Unlike MapX1000Model, every entry is decoded whatever its road-data
                        // type, and no coordinate value is skipped.
                        for (RealTimeMapRoadData realTimeMapRoadData : realTimeMapRoadDataList) {
                            // each point takes 4 bytes: x then y
                            byte[] data = Base64.decode(realTimeMapRoadData.getRoadData(), Base64.DEFAULT);
                            // Integer division ignores leftover bytes: 7 bytes give 1 point, and 3
                            // bytes are dropped.
                            int count = data.length / 4;
                            // This is reset for each entry, so the first point of every entry is
                            // tagged -1 and the rest are tagged 5.
                            boolean isFirst = true;
                            for (int i = 0; i < count; i++) {
                                int index = i * 4;
                                int x = DataUtils.bytesToInt(new byte[]{data[index], data[index + 1]}, 0);
                                int y = DataUtils.bytesToInt(new byte[]{data[index + 2], data[index + 3]}, 0);
                                if (isFirst) {
                                    // y is negated, so a decoded (30, 40) that opens an entry is
                                    // stored as (30, -40, -1).
                                    roadPoints.add(new Coordinate(x, -y, -1));
                                    isFirst = false;
                                } else {
                                    roadPoints.add(new Coordinate(x, -y, 5));
                                }
                            }
                            // These are overwritten on every entry, so the last entry's area and
                            // time are the ones returned.
                            roadData.setCleanArea(realTimeMapRoadData.getCleanArea());
                            roadData.setWorkTime(realTimeMapRoadData.getCleanTime());
                        }
                    }
                    roadData.setCoordinates(roadPoints);
                    onAliResponse.onSuccess(roadData);
                }

                @Override
                public void onFailed(int i, String s) {
                    onAliResponse.onFailed(i,s);
                }
            });
        }else {
            onAliResponse.onFailed(404,"mapStartTime时间为0");
        }
    }
    @Override
    public void queryHistoryRoadDataX802(long startTime, OnAliResponse<CleaningDataX8> onAliResponse) {
        // This uses the X802 path endpoint and entry type. Decoding matches queryHistoryRoadData,
        // but there is no start-time check.
        IlifeAli.getInstance().getCleaningHistoryRoadX802(startTime, System.currentTimeMillis()+60*1000, new OnAliResponse<List<RealTimeMapRoadDataX802>>() {
            @Override
            public void onSuccess(List<RealTimeMapRoadDataX802> realTimeMapRoadDataList) {
                List<Coordinate> roadPoints = new ArrayList<>();
                CleaningDataX8 roadData = new CleaningDataX8();
                if (realTimeMapRoadDataList != null && realTimeMapRoadDataList.size() > 0) {
                    for (RealTimeMapRoadDataX802 realTimeMapRoadData : realTimeMapRoadDataList) {
                        byte[] data = Base64.decode(realTimeMapRoadData.getRoadData(), Base64.DEFAULT);
                        int count = data.length / 4;
                        boolean isFirst = true;
                        for (int i = 0; i < count; i++) {
                            int index = i * 4;
                            int x = DataUtils.bytesToInt(new byte[]{data[index], data[index + 1]}, 0);
                            int y = DataUtils.bytesToInt(new byte[]{data[index + 2], data[index + 3]}, 0);
                            if (isFirst) {
                                roadPoints.add(new Coordinate(x, -y, -1));
                                isFirst = false;
                            } else {
                                roadPoints.add(new Coordinate(x, -y, 5));
                            }
                        }
                        // indexOf scans the list for the first element equal to this entry, so
                        // each step costs a pass over the list. The current point is copied only
                        // when that position is the final one.
                        int index = realTimeMapRoadDataList.indexOf(realTimeMapRoadData);
                        if (index == realTimeMapRoadDataList.size()-1){
                            roadData.setCurrentPoint(realTimeMapRoadData.getCurrentPoint());
                        }
                        // These are overwritten on every entry, so the last entry's values are the
                        // ones returned.
                        roadData.setCleanArea(realTimeMapRoadData.getCleanArea());
                        roadData.setWorkTime(realTimeMapRoadData.getCleanTime());
                    }
                }
                roadData.setCoordinates(roadPoints);
                onAliResponse.onSuccess(roadData);
            }

            @Override
            public void onFailed(int i, String s) {
                onAliResponse.onFailed(i, s);
            }
        });
    }
    @Override
    public void queryHistoryRoadDataX660(long startTime, OnAliResponse<CleaningDataX8> onAliResponse) {
        // The endpoint and time window are the same as in queryHistoryRoadData, but there is no
        // start-time check and the axis signs are swapped.
        IlifeAli.getInstance().getCleaningHistoryRoadX9(startTime, System.currentTimeMillis()+60*1000, new OnAliResponse<List<RealTimeMapRoadData>>() {
            @Override
            public void onSuccess(List<RealTimeMapRoadData> realTimeMapRoadDataList) {
                List<Coordinate> roadPoints = new ArrayList<>();
                CleaningDataX8 roadData = new CleaningDataX8();
                if (realTimeMapRoadDataList != null && realTimeMapRoadDataList.size() > 0) {
                    for (RealTimeMapRoadData realTimeMapRoadData : realTimeMapRoadDataList) {
                        byte[] data = Base64.decode(realTimeMapRoadData.getRoadData(), Base64.DEFAULT);
                        int count = data.length / 4;
                        boolean isFirst = true;
                        for (int i = 0; i < count; i++) {
                            int index = i * 4;
                            int x = DataUtils.bytesToInt(new byte[]{data[index], data[index + 1]}, 0);
                            int y = DataUtils.bytesToInt(new byte[]{data[index + 2], data[index + 3]}, 0);
                            if (isFirst) {
                                // Here x is negated and y kept, the reverse of the other path
                                // methods, so a decoded (30, 40) becomes (-30, 40, -1).
                                roadPoints.add(new Coordinate(-x, y, -1));
                                isFirst = false;
                            } else {
                                roadPoints.add(new Coordinate(-x, y, 5));
                            }
                        }
                        // As elsewhere, the last entry's area and time win.
                        roadData.setCleanArea(realTimeMapRoadData.getCleanArea());
                        roadData.setWorkTime(realTimeMapRoadData.getCleanTime());
                    }
                }
                roadData.setCoordinates(roadPoints);
                onAliResponse.onSuccess(roadData);
            }

            @Override
            public void onFailed(int i, String s) {
                onAliResponse.onFailed(i, s);
            }
        });
    }

    @Override
    public void queryCurrentSaveMapData(long startTime, String deviceKey, OnAliResponse<String[]> singles) {
        // Types 1 and 2 share one endpoint, type 3 uses the X9 variant, and any other value sends
        // nothing.
        switch (mapType) {
            case 1:
            case 2:
                IlifeAli.getInstance().getSaveMapData(startTime, deviceKey, singles);
                break;
            case 3:
                IlifeAli.getInstance().getSaveMapDataX9(startTime, deviceKey, singles);
                break;
        }
    }

    @Override
    public void queryCurrentSaveMapDataInfo(long startTime, String deviceKey, OnAliResponse<String[]> singles) {
        // The split is the same as in queryCurrentSaveMapData, but it calls the info endpoints.
        switch (mapType) {
            case 1:
            case 2:
                IlifeAli.getInstance().getSaveMapDataInfo(startTime, deviceKey, singles);
                break;
            case 3:
                IlifeAli.getInstance().getSaveMapDataInfoX9(startTime, deviceKey, singles);
                break;
        }
    }
}
