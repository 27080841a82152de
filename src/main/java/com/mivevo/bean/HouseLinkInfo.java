/*
 * Decodes a record listing houses and the maps each one holds: a map header id, a house count, the
 * houses in turn and a trailing checksum int. Each House reads its id, a 32-byte name, a map count
 * and that many HouseMapEntry records of 292 bytes each. A house's size depends on its map count,
 * so every House constructor adds its size to the static totalSize. The HouseLinkInfo constructor
 * resets that total first and reads it last to form lengthSum. The static counter is shared by all
 * instances, so the reset, the house reads and the final sum must run in that order within one
 * constructor call.
 */
package com.mivevo.bean;

import android.util.Log;

import com.quadanex.robotsdk.utils.UtilTool;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class HouseLinkInfo {

    private int mapHeadId;
    private int houseCount;
    private List<House> houseList;
    private int checkSum;
    private int lengthSum;
    private static int totalSize;

    public HouseLinkInfo() {
    }

    public void setHouseCount(int houseCount) {
        this.houseCount = houseCount;
    }

    public List<House> getHouseList() {
        return houseList;
    }

    @Override
    public String toString() {
        return "HouseLinkInfo{" +
                "mMapHeadId=" + mapHeadId +
                ", mHouseCount=" + houseCount +
                ", mHouseList=" + houseList +
                ", mCheckSum=" + checkSum +
                ", mLengthSum=" + lengthSum +
                '}';
    }

    public HouseLinkInfo(ByteBuffer mapByteBuffer0) {
        // Houses of this record add up their sizes here
        totalSize = 0;
        mapHeadId = mapByteBuffer0.getInt();
        houseCount = mapByteBuffer0.getInt();
        // A zero or negative houseCount leaves houseList null, and getHouseList then returns null.
        if (houseCount > 0) {
            houseList = new ArrayList<>();
            for (int i = 0; i < houseCount; i++) {
                House house = new House(mapByteBuffer0);
                houseList.add(house);
            }
        }
        checkSum = mapByteBuffer0.getInt();
        Log.e("HouseLinkInfo", "HouseLinkInfo: "+houseCount+"   ," );
        // 8 covers the header id and house count, 4 the checksum, and totalSize the houses. One
        // house with 2 maps adds 40 + 2 × 292 = 624, giving 636.
        lengthSum = 8 + 4+ totalSize ;
    }

    /**
     * Returns lengthSum minus the checksum read from the buffer; an instance made with the
     * no-argument constructor gives 0 - 0.
     */
    public int getLengthRemaining() {
        return lengthSum - checkSum;
    }

    public void setHouseList(List<House> houseList) {
        this.houseList = houseList;
    }

    public static class House {

        private int id;
        private String houseName;
        private int mapCount;
        private List<HouseMapEntry> mapList;


        public House() {
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMapCount(int mapCount) {
            this.mapCount = mapCount;
        }

        @Override
        public String toString() {
            return "House{" +
                    "id=" + id +
                    ", houseName='" + houseName + '\'' +
                    ", mapCount=" + mapCount +
                    ", mMapList=" + mapList +
                    '}';
        }

        public House(ByteBuffer byteBuffer1) {

            id = byteBuffer1.getInt();
            byte[] houseNameByte = new byte[32];
            byteBuffer1.get(houseNameByte, 0, 32);
            houseName = UtilTool.byteToString(houseNameByte).trim();
            mapCount = byteBuffer1.getInt();
            // A zero or negative mapCount leaves mapList null.
            if (mapCount > 0) {
                mapList = new ArrayList<>();
                for (int i = 0; i < mapCount; i++) {
                    HouseMapEntry houseMapEntry = new HouseMapEntry(byteBuffer1);
                    mapList.add(houseMapEntry);
                }
            }
            // 40 covers the id, the 32-byte name and the map count; each map entry adds 4 + 32 +
            // 256. A House built from a buffer outside a HouseLinkInfo constructor also adds here,
            // and that amount is dropped when the next HouseLinkInfo constructor resets the total.
            totalSize += 40 + mapCount * (32 + 4 + 256);
        }


        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }

        public void setMapList(List<HouseMapEntry> mapList) {
            this.mapList = mapList;
        }

    }


    public static class HouseMapEntry {

        private int mapId;
        private String mapName;
        private String url;

        public HouseMapEntry() {
        }

        public void setMapId(int mapId) {
            this.mapId = mapId;
        }

        @Override
        public String toString() {
            return "{" +
                    "mapId=" + mapId +
                    ", mapName='" + mapName + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }

        /**
         * Reads 292 bytes: a 4-byte map id, a 32-byte name and a 256-byte URL. Each text is
         * trimmed of surrounding chars at or below space.
         */
        public HouseMapEntry(ByteBuffer houseMapByteBuffer0) {

            mapId = houseMapByteBuffer0.getInt();
            byte[] mapNameCharSeq = new byte[32];
            houseMapByteBuffer0.get(mapNameCharSeq, 0, 32);
            mapName = UtilTool.byteToString(mapNameCharSeq).trim();
            byte[] urlCharSeq = new byte[256];
            houseMapByteBuffer0.get(urlCharSeq, 0, 256);
            url = UtilTool.byteToString(urlCharSeq).trim();
        }


        public void setMapName(String mapName) {
            this.mapName = mapName;
        }

    }

}
