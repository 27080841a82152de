/*
 * Asks the cloud for a W450 robot's real-time map reports and merges them into one CleaningDataX8.
 * Every report's points are appended to the same coordinate list. Clean area, work time and
 * current point are overwritten by each report, so the last report in the list sets them.
 * showPointZero is read while parsing, so set it before calling getHistoryData. A failed request
 * still calls back, with an empty CleaningDataX8.
 */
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

import java.util.List;

/**
 * The map of a W450 clean so far, from its "RealTimeMap" reports since the clean started, decoded
 * as MapW450Presenter decodes each report: 5-byte records (x, y, type), drawn as (-y, -x). Cells of
 * type 0 (not yet seen) are kept only with setShowPointZero(true).
 */
public class HistoryMapW450Repository {
    private boolean showPointZero;

    public void setShowPointZero(boolean showPointZero) {
        this.showPointZero = showPointZero;
    }

    public void getHistoryData(OnAliResponseSingle<CleaningDataX8> callback, long startTime) {
        // The window ends one minute past the current time, which leaves a margin for reports
        // stamped at about the moment of the request.
        IlifeAli.getInstance().getRealTimeMapHistory(startTime, System.currentTimeMillis() + 60 * 1000, new OnAliResponse<List<RealTimeMapBean>>() {
            @Override
            public void onSuccess(List<RealTimeMapBean> reports) {
                CleaningDataX8 data = new CleaningDataX8();
                for (RealTimeMapBean report : reports) {
                    parse(report.getMapData(), data.getCoordinates());
                    data.setCleanArea(report.getCleanArea());
                    data.setWorkTime(report.getCleanTime());
                    data.setCurrentPoint(report.getCurrentPiont());
                }
                callback.onResponse(data);
            }

            @Override
            public void onFailed(int code, String message) {
                // The callback gets empty data rather than an error, so it cannot tell a failure
                // from an empty history.
                callback.onResponse(new CleaningDataX8());
            }
        });
    }

    private void parse(String mapData, List<Coordinate> points) {
        if (TextUtils.isEmpty(mapData)) {
            return;
        }
        byte[] bytes = Base64.decode(mapData, Base64.DEFAULT);
        // i points at the fifth byte of each record, which is the type, so the loop starts at 4
        // and steps by 5. A short tail is skipped: with 12 bytes, i is 4 and then 9, and bytes 10
        // and 11 are ignored.
        for (int i = 4; i < bytes.length; i += 5) {
            // Java bytes are signed, so type values above 127 come out negative.
            int type = bytes[i];
            if (type == 0 && !showPointZero) {
                continue;
            }
            // x starts at record offset 0 (i - 4) and y at offset 2 (i - 2).
            int x = DataUtils.bytesToInt(bytes, i - 4);
            int y = DataUtils.bytesToInt(bytes, i - 2);
            // The axes are swapped and negated: x = 10, y = 3 is stored as (-3, -10).
            points.add(new Coordinate(-y, -x, type));
        }
    }
}
