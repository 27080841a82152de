/*
 * Fetches cleaning history, cleaning-path and saved-map data for the working device and hands each
 * result to a caller-supplied callback. The constructor reads a map type once from the robot
 * config, using the working device's product key. queryHistoryData, queryCurrentSaveMapData and
 * queryCurrentSaveMapDataInfo switch on that stored value to pick a repository or IlifeAli call.
 * queryHistoryRoadData does not consult it: it calls the path endpoint and decodes the Base64
 * points itself into one CleaningDataX8.
 */
package com.obroto.home.robot.model;

import android.util.Base64;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliResponseSingle;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapRoadData;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.bean.CleaningDataX8;
import com.obroto.home.robot.bean.CleaningDataX9;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.contract.MapX1000Contract;
import com.obroto.home.robot.respository.HistoryMapX801Respository;
import com.obroto.home.robot.respository.HistoryMapX8Repository;
import com.obroto.home.robot.respository.HistoryMapX9Repository;
import com.obroto.home.robot.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class MapX1000Model extends ViewModel implements MapX1000Contract.Model {

    private MutableLiveData<CleaningDataX8> cleaningDataLiveData;

    /**
     * Fixed at construction; a value that a method's switch does not handle makes that method
     * return without calling its callback.
     */
    private int mapType;

    public MapX1000Model() {
        // Resolved only once, so changing the working device later does not change which branches
        // this instance takes.
        mapType = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey()).getMapType();
    }

    @Override
    public void queryHistoryData(long startTime, OnAliResponseSingle<CleaningDataX8> singles) {
        // A value of 1 uses the X8 repository and 2 the X801 one; any other value, including 3,
        // issues no request here.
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
    public void queryHistorySlamData(long startTime, OnAliResponse<CleaningDataX9> singles) {
        HistoryMapX9Repository historyX9Repository = new HistoryMapX9Repository();
        historyX9Repository.getHistoryData(singles, startTime);
    }

    @Override
    public void queryHistoryRoadData(long startTime, OnAliResponse<CleaningDataX8> onAliResponse) {
        // The window runs from startTime to one minute (60 * 1000 ms) past the current time, and
        // failures go to the caller unchanged through onFailed below.
        IlifeAli.getInstance().getCleaningHistoryRoadX9(startTime, System.currentTimeMillis() + 60 * 1000, new OnAliResponse<List<RealTimeMapRoadData>>() {
            @Override
            public void onSuccess(List<RealTimeMapRoadData> realTimeMapRoadDataList) {
                List<Coordinate> roadPoints = new ArrayList<>();
                CleaningDataX8 roadData = new CleaningDataX8();
                // A null or empty list still produces a success, carrying an empty coordinate list
                // and no area or time.
                if (realTimeMapRoadDataList != null && realTimeMapRoadDataList.size() > 0) {
                    for (RealTimeMapRoadData realTimeMapRoadData : realTimeMapRoadDataList) {
                        // Only entries whose road-data type is 0 are decoded; any other type is
                        // skipped and leaves area and time untouched.
                        switch (realTimeMapRoadData.getRoadDataType()) {
                            case 0:
                                // each point takes 4 bytes: x then y
                                byte[] data = Base64.decode(realTimeMapRoadData.getRoadData(), Base64.DEFAULT);
                                // Integer division drops trailing bytes: 10 bytes give 2 points,
                                // and the last 2 bytes are ignored.
                                int count = data.length / 4;
                                // This is reset for each entry, so the first kept point of every
                                // entry opens a new run.
                                boolean isFirst = true;
                                for (int i = 0; i < count; i++) {
                                    int index = i * 4;
                                    int x = DataUtils.bytesToInt(new byte[]{data[index], data[index + 1]}, 0);
                                    int y = DataUtils.bytesToInt(new byte[]{data[index + 2], data[index + 3]}, 0);
                                    // A 32766 on either axis is not plotted; it makes the next
                                    // kept point start a new run with tag -1.
                                    if (x == 32766 || y == 32766) {
                                        isFirst = true;
                                        continue;
                                    }
                                    if (isFirst) {
                                        // y is negated, and the first point of a run gets -1 as
                                        // its third argument while later points get 5. For
                                        // example, decoded (10, 20) then (12, 20) become (10, -20,
                                        // -1) then (12, -20, 5).
                                        roadPoints.add(new Coordinate(x, -y, -1));
                                        isFirst = false;
                                    } else {
                                        roadPoints.add(new Coordinate(x, -y, 5));
                                    }
                                }
                                // These are overwritten for each type-0 entry, so the area and
                                // time of the last such entry are the ones returned.
                                roadData.setCleanArea(realTimeMapRoadData.getCleanArea());
                                roadData.setWorkTime(realTimeMapRoadData.getCleanTime());
                                break;

                        }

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
