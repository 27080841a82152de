/*
 * Decodes a path history record: three ints (map header id, pose id, point count) followed by that
 * many 9-byte HistoryPoint entries, read one after another from the same buffer. The point list
 * can later be replaced or cleared, while the pointNumber field keeps the count that was read.
 */
package com.mivevo.bean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class HistoryHeadInfo {
    int mapHeadId;
    int poseId;
    int pointNumber;
    List<HistoryPoint> points;

    public HistoryHeadInfo() {
    }

    public void setPoseId(int poseId) {
        this.poseId = poseId;
    }


    public int getPoseId() {
        return poseId;
    }


    /**
     * Prints the pointNumber field, the count read at parse time, which can differ from
     * getPointNumber after clearPoints or setPoints.
     */
    @Override
    public String toString() {
        return "HistoryHeadInfo{" +
                "mMapHeadId=" + mapHeadId +
                ", mPointNumber=" + pointNumber +
                ", mPoseId=" + poseId +
                '}';
    }


    public HistoryHeadInfo(ByteBuffer historybyteBuffer0) {
        mapHeadId = historybyteBuffer0.getInt();
        poseId = historybyteBuffer0.getInt();
        pointNumber = historybyteBuffer0.getInt();
        points = new ArrayList<>();
        // A zero or negative count runs no iterations and leaves an empty list; 3 points consume
        // 12 + 27 = 39 bytes.
        for (int i = 0; i < pointNumber; i++) {
            HistoryPoint historyPoint = new HistoryPoint(historybyteBuffer0);
            points.add(historyPoint);
        }
    }

    /**
     * The number of points held; the count read from a buffer until setPoints replaces them.
     */
    public int getPointNumber() {
        return points == null ? 0 : points.size();
    }

    /**
     * Clears the list in place, so any caller that got the list from getPoints sees it empty too.
     */
    public void clearPoints() {
        if (points != null) {
            points.clear();
        }
    }

    public void setPoints(List<HistoryPoint> points) {
        this.points = points;
    }

    public List<HistoryPoint> getPoints() {
        return points;
    }



}
