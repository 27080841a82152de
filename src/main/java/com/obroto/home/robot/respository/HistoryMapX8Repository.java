package com.obroto.home.robot.respository;

import android.text.TextUtils;
import android.util.Base64;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliResponseSingle;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.bean.CleaningDataX8;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;

import java.util.List;

/**
 * The live map of an X8 or X660 clean so far: the robot's "RealTimeMap" reports since the clean
 * started, read back from the cloud and decoded as the presenters decode each report (5-byte
 * records: x, y, cell type), with the area, time and position of the last one.
 */
public class HistoryMapX8Repository {
    private static final String TAG = "HistoryMapX8Repository";

    /** X8: x mirrored about 750 (1500 - (x + 750)), y + 750; cells of type 0 are left out. */
    public void getHistoryData(OnAliResponseSingle<CleaningDataX8> callback, long startTime) {
        query(startTime, new OnAliResponse<CleaningDataX8>() {
            @Override
            public void onSuccess(CleaningDataX8 data) {
                callback.onResponse(data);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onResponse(new CleaningDataX8());
            }
        }, false);
    }

    /** X660: x - 750 and -(y + 750), every cell kept. */
    public void getHistoryDataX660(OnAliResponse<CleaningDataX8> callback, long startTime) {
        query(startTime, callback, true);
    }

    private void query(long startTime, OnAliResponse<CleaningDataX8> callback, boolean x660) {
        IlifeAli.getInstance().getRealTimeMapHistory(startTime, System.currentTimeMillis() + 60 * 1000, new OnAliResponse<List<RealTimeMapBean>>() {
            @Override
            public void onSuccess(List<RealTimeMapBean> reports) {
                CleaningDataX8 data = new CleaningDataX8();
                for (RealTimeMapBean report : reports) {
                    parse(report.getMapData(), data.getCoordinates(), x660);
                    data.setCleanArea(report.getCleanArea());
                    data.setWorkTime(report.getCleanTime());
                    data.setCurrentPoint(report.getCurrentPiont());
                }
                LogUtils.d(TAG, "history points: " + data.getCoordinates().size());
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onFailed(code, message);
            }
        });
    }

    private static void parse(String mapData, List<Coordinate> points, boolean x660) {
        if (TextUtils.isEmpty(mapData)) {
            return;
        }
        byte[] bytes = Base64.decode(mapData, Base64.DEFAULT);
        for (int i = 4; i < bytes.length; i += 5) {
            byte type = bytes[i];
            int x = DataUtils.bytesToInt(bytes, i - 4) + 750;
            int y = DataUtils.bytesToInt(bytes, i - 2) + 750;
            if (x660) {
                points.add(new Coordinate(x - 1500, -y, type));
            } else if (type != 0) {
                points.add(new Coordinate(1500 - x, y, type));
            }
        }
    }
}
