/*
 * Keeps the point lists a robot map view draws: saved map points in slamPointList, cleaned-area
 * cells per map id in pointListMap, and the travelled path in roadPointList. parseRealTimeX9
 * decodes a run-length block into coordinates and stores them under its map id through
 * addPointList. parseRealTimeRoadData appends path points decoded from base64. getMapData joins
 * all three lists for drawing, and cleanAllPoint empties them. The isX9 flag decides whether
 * getPointList merges every map id or returns only key 1.
 */
package com.obroto.home.robot.model.bean;

import android.util.Base64;

import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.utils.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图坐标管理类
 */
public class MapCoordinateDataManager {
    int count;
    /**
     * Cleaned-area points keyed by map id; key 1 is created in the constructor so the non-X9
     * branch of getPointList has a list to return.
     */
    private Map<Integer, List<Coordinate>> pointListMap = new HashMap<>();
    private List<Coordinate> slamPointList = new ArrayList<>();
    private List<Coordinate> roadPointList = new ArrayList<>();
    private boolean isX9;

    public MapCoordinateDataManager(boolean isX9){
        this.isX9 = isX9;
        pointListMap.put(1, new ArrayList<Coordinate>());
    }

    /**
     * 获取清扫地图
     *
     * @return 清扫地图坐标
     */
    public List<Coordinate> getPointList() {
        List<Coordinate> pointList;
        // On X9 a fresh merged list is returned, so clearing it leaves pointListMap untouched;
        // otherwise the live list for key 1 is returned.
        if (isX9) {
            pointList = new ArrayList<>();
            for (Map.Entry<Integer, List<Coordinate>> entry : pointListMap.entrySet()) {
                if (entry.getValue() != null) {
                    pointList.addAll(entry.getValue());
                }
            }
        } else {
            pointList = pointListMap.get(1);
        }
        return pointList;
    }

    public void cleanBlockPointList(int id){
        if(pointListMap.containsKey(id)){
            List<Coordinate> list = pointListMap.get(id);
            if (list != null){
                list.clear();
            }
        }
    }

    /**
     * 路径绘制
     *
     * @param mRealTimeRoadData base64编码字符串
     */
    public void parseRealTimeRoadData(String mRealTimeRoadData) {
        byte[] mapDataFromBase64 = Base64.decode(mRealTimeRoadData, Base64.DEFAULT);
        // Each point takes 4 bytes, two for x and two for y; leftover bytes are ignored, so 10
        // bytes give 2 points.
        count = mapDataFromBase64.length / 4;
        boolean isNextSegment = true;
        for (int i = 0; i < count; i++) {
            byte[] xPointData = new byte[]{mapDataFromBase64[i * 4], mapDataFromBase64[i * 4 + 1]};
            byte[] yPointData = new byte[]{mapDataFromBase64[i * 4 + 2], mapDataFromBase64[i * 4 + 3]};
            int xPoint = DataUtils.bytesToInt(xPointData, 0);
            int yPoint = DataUtils.bytesToInt(yPointData, 0);
            Coordinate coordinate;
            // Only the first point decoded in a call gets -1 as its third value, and every later
            // one gets 5; y is stored negated.
            if (isNextSegment) {
                coordinate = new Coordinate(xPoint, -yPoint, -1);
                isNextSegment = false;
            } else {
                coordinate = new Coordinate(xPoint, -yPoint, 5);
            }
            roadPointList.add(coordinate);
        }
    }

    //x9 实时地图数据解析
    public void parseRealTimeX9(int mapId, List<Byte> bytes) {
        int x = 0;
        int y = 0;
        List<Coordinate> points = new ArrayList<>();
        // Only a block starting with 0x00 is decoded: bytes 2-3, 4-5 and 6-7 give the origin and
        // row width, and from index 8 on, bytes come in pairs of type and repeat count. Any other
        // block still passes an empty list to addPointList.
        if((bytes.get(0) & 0xff) == 0x00){
            int MainX = DataUtils.bytesToInt(new byte[]{bytes.get(2), bytes.get(3)}, 0);
            int MainY = DataUtils.bytesToInt(new byte[]{bytes.get(4), bytes.get(5)}, 0);
            int xMaxWidth = DataUtils.bytesToInt(new byte[]{bytes.get(6), bytes.get(7)}, 0);
            for (int i = 9; i < bytes.size(); i+=2){
                int type = bytes.get(i - 1) & 0xff;
                int num = bytes.get(i) & 0xff;
                // Each repeat advances one cell: y runs from 0 to xMaxWidth - 1, then x steps and
                // y returns to 0. With width 3, a pair of type 1 and count 4 fills (0,0), (0,1),
                // (0,2) and (1,0), stored as (MainX - x, y - MainY). Type 0x03 cells move the
                // cursor but add no point.
                for (int j = 0; j < num; j++){
                    if(type != 0x03){
                        if (x == Short.MAX_VALUE & y == Short.MAX_VALUE){
                            cleanPointList();
                        }else {
                            points.add(new Coordinate(MainX - x, y - MainY, type));
                        }
                    }
                    if (y < xMaxWidth - 1) y += 1;
                    else {  // 换行
                        x += 1;
                        y = 0;
                    }
                }
            }
        }
        addPointList(mapId, points);
    }

    /**
     * 清除所有清扫坐标点
     */
    public void cleanPointList() {
        for (Map.Entry<Integer, List<Coordinate>> entry : pointListMap.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().clear();
            }
        }
    }

    public List<Coordinate> getRoadPointList() {
        return roadPointList;
    }

    public List<Coordinate> getSlamPointList() {
        return slamPointList;
    }

    /**
     * Creates the list for a new or null map id before appending, under the object lock.
     */
    public synchronized void addPointList(int mapId, List<Coordinate> points) {
        if (!pointListMap.containsKey(mapId) || pointListMap.get(mapId) == null) {
            pointListMap.put(mapId, new ArrayList<Coordinate>());
        }

        pointListMap.get(mapId).addAll(points);
    }


    public List<Coordinate> getMapData(){
        List<Coordinate> coordinates = new ArrayList<>();
        coordinates.addAll(getSlamPointList());
        coordinates.addAll(getPointList());
        coordinates.addAll(getRoadPointList());
        return coordinates;
    }

    public void cleanAllPoint(){
        getSlamPointList().clear();
        getPointList().clear();
        getRoadPointList().clear();
        // Empties every map id's list, which the merged copy from getPointList does not reach on
        // X9.
        cleanPointList();
    }
}
