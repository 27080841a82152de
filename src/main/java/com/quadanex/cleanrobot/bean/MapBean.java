/*
 * Gson model of a map list reply. The map_info_list key holds entries whose cur_map, map_id and
 * map_name keys are read into the Java fields currentMap, mapID and mapName.
 */
package com.quadanex.cleanrobot.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MapBean implements Serializable {

    /**
     * If map_info_list is missing from the JSON, this list stays null rather than empty.
     */
    @SerializedName("map_info_list")
    private List<MapsInfo> mapsInfo;

    public List<MapsInfo> getMapsInfo() {
        return mapsInfo;
    }

    public void setMapsInfo(List<MapsInfo> mapsInfo) {
        this.mapsInfo = mapsInfo;
    }

    @Override
    public String toString() {
        // Relies on List.toString, which calls MapsInfo.toString on each entry, so entries print
        // in their own format inside brackets.
        return "MapBean{" +
                "mapsInfo=" + mapsInfo +
                '}';
    }

    public static class MapsInfo implements Serializable {

        @SerializedName("cur_map")
        private int currentMap;
        /**
         * mapID is a long, so ids beyond the int range are read without loss.
         */
        @SerializedName("map_id")
        private long mapID;
        @SerializedName("map_name")
        private String mapName;

        public int getCurrentMap() {
            return currentMap;
        }

        public long getMapID() {
            return mapID;
        }

        public String getMapName() {
            return mapName;
        }

        public void setCurrentMap(int currentMap) {
            this.currentMap = currentMap;
        }

        public void setMapID(long mapID) {
            this.mapID = mapID;
        }

        public void setMapName(String mapName) {
            this.mapName = mapName;
        }

        @Override
        public String toString() {
            // For id 7, name Home and currentMap 1, this prints MapBean{mapID=7, mapName='Home',
            // currentMap='1'}. The prefix matches the outer class's output.
            return "MapBean{" +
                    "mapID=" + mapID +
                    ", mapName='" + mapName + '\'' +
                    ", currentMap='" + currentMap + '\'' +
                    '}';
        }
    }
}
