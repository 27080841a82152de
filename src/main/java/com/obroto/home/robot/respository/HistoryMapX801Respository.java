package com.obroto.home.robot.respository;

import android.text.TextUtils;
import android.util.Base64;

import com.aliyun.iot.aep.sdk._interface.OnAliResponse;
import com.aliyun.iot.aep.sdk._interface.OnAliResponseSingle;
import com.aliyun.iot.aep.sdk.bean.RealTimeMapBean;
import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.bean.CleaningDataX8;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The live map of an X801 clean so far, from its "RealTimeMap" reports since the clean started,
 * decoded as MapX801Presenter decodes each report: 5-byte records (x, y, type; y flips, type 1 is
 * a floor cell like 0, the first road point of a report starts a stroke) or, when the fifth byte
 * is 3, door records (start x, y, a skipped byte, end x, y, a skipped byte). The doors of the last
 * door report win.
 */
public class HistoryMapX801Respository {

    public void getHistoryData(OnAliResponseSingle<CleaningDataX8> callback, long startTime) {
        IlifeAli.getInstance().getRealTimeMapHistory(startTime, System.currentTimeMillis() + 60 * 1000, new OnAliResponse<List<RealTimeMapBean>>() {
            @Override
            public void onSuccess(List<RealTimeMapBean> reports) {
                CleaningDataX8 data = new CleaningDataX8();
                for (RealTimeMapBean report : reports) {
                    parse(report.getMapData(), data);
                    data.setCleanArea(report.getCleanArea());
                    data.setWorkTime(report.getCleanTime());
                    data.setCurrentPoint(report.getCurrentPiont());
                }
                if (callback != null) {
                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (callback != null) {
                    callback.onResponse(new CleaningDataX8());
                }
            }
        });
    }

    private static void parse(String mapData, CleaningDataX8 data) {
        if (TextUtils.isEmpty(mapData)) {
            return;
        }
        byte[] bytes = Base64.decode(mapData, Base64.DEFAULT);
        if (bytes.length > 5 && bytes[4] == 3) {
            List<VirtualWallBean> gates = new ArrayList<>();
            for (int i = 9; i < bytes.length; i += 10) {
                int x1 = DataUtils.bytesToInt(bytes, i - 9);
                int y1 = DataUtils.bytesToInt(bytes, i - 7);
                int x2 = DataUtils.bytesToInt(bytes, i - 4);
                int y2 = DataUtils.bytesToInt(bytes, i - 2);
                gates.add(new VirtualWallBean(1, 4, new float[]{x1, -y1, x2, -y2}, 1));
            }
            data.setGates(gates);
            return;
        }
        boolean first = true;
        for (int i = 4; i < bytes.length; i += 5) {
            int type = bytes[i] == 1 ? 0 : bytes[i];
            int x = DataUtils.bytesToInt(bytes, i - 4);
            int y = DataUtils.bytesToInt(bytes, i - 2);
            if (first && type == 4) {
                type = -1;
                first = false;
            }
            data.getCoordinates().add(new Coordinate(x, -y, type));
        }
    }
}
