/*
 * Builds a request that saves a cleaning plan for a map. SetPlanData names the plan and map and
 * carries two lists: rooms as MapRoomInfo and areas as RobotAreaDataInfo, where each area holds a
 * route of RobotRouteData points. Unlike the sibling requests, clientType has no default and
 * targets is an int array, and both are supplied through the constructor. toString turns the whole
 * tree into JSON with a default Gson, keyed by field names, dropping null references and writing
 * every primitive.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SaveCleaPlanRsp extends BaseRsp {
    private String clientType;
    private SetPlanData data;
    private int[] targets;

    /**
     * Parameters arrive as clientType, targets, data and are stored as given, so a null clientType
     * or targets is simply left out of the JSON.
     */
    public SaveCleaPlanRsp(String clientType,int[] targets,SetPlanData data){
        this.clientType = clientType;
        this.data = data;
        this.targets = targets;
    }

    public String getClientType() {
        return clientType;
    }

    public SetPlanData getData() {
        return data;
    }

    public int[] getTargets() {
        return targets;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setData(SetPlanData data) {
        this.data = data;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class SetPlanData implements  Serializable {

        private List<RobotAreaDataInfo> areaInfo;
        private String control;
        private long mapId;
        private String mapName;
        private String planName;
        private long planid;
        private List<MapRoomInfo> roomInfo;

        /**
         * planName comes before mapName here, though the fields declare mapName first. Both are
         * Strings, so swapping them compiles and only shows up as wrong names in the saved plan.
         */
        public SetPlanData(String control, long mapId,long planid,String planName,String mapName,List<MapRoomInfo> roomInfo,List<RobotAreaDataInfo> areaInfo){
            this.control = control;
            this.mapId = mapId;
            this.planid = planid;
            this.planName = planName;
            this.mapName = mapName;
            this.roomInfo = roomInfo;
            this.areaInfo = areaInfo;
        }

        public List<RobotAreaDataInfo> getAreaInfo() {
            return areaInfo;
        }

        public String getControl() {
            return control;
        }

        public long getMapId() {
            return mapId;
        }

        public String getMapName() {
            return mapName;
        }

        public String getPlanName() {
            return planName;
        }

        public long getPlanid() {
            return planid;
        }

        public List<MapRoomInfo> getRoomInfo() {
            return roomInfo;
        }

        public void setAreaInfo(List<RobotAreaDataInfo> areaInfo) {
            this.areaInfo = areaInfo;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public void setMapId(long mapId) {
            this.mapId = mapId;
        }

        public void setMapName(String mapName) {
            this.mapName = mapName;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        public void setPlanid(long planid) {
            this.planid = planid;
        }

        public void setRoomInfo(List<MapRoomInfo> roomInfo) {
            this.roomInfo = roomInfo;
        }

        /**
         * One area of the plan; its robotRoute list is kept by reference, so changes to the
         * caller's list after construction reach the JSON.
         */
        public static class RobotAreaDataInfo implements Serializable{

            /**
             * count is stored as passed and is not derived from robotRoute, so nothing keeps it
             * equal to the route's size; a caller sending three points must pass 3 itself.
             */
            private int count;
            private int id;


            private List<RobotRouteData> robotRoute;

            private int type;

            /**
             * Arguments go in as id, type, count, route; the first three are all int, so a
             * misordered call still compiles.
             */
            public RobotAreaDataInfo(int id,int type,int count,List<RobotRouteData> robotRoute){
                this.id = id;
                this.type = type;
                this.count = count;
                this.robotRoute = robotRoute;
            }

            public int getCount() {
                return count;
            }

            public int getId() {
                return id;
            }

            public List<RobotRouteData> getRobotRoute() {
                return robotRoute;
            }

            public int getType() {
                return type;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setRobotRoute(List<RobotRouteData> robotRoute) {
                this.robotRoute = robotRoute;
            }

            public void setType(int type) {
                this.type = type;
            }
            public static class RobotRouteData implements Serializable{

                /**
                 * Coordinates are floats. A default Gson refuses NaN or infinite values and throws
                 * IllegalArgumentException while serializing, so each route point must hold finite
                 * numbers before toString runs.
                 */
                private float x;
                private float y;

                public RobotRouteData(float x,float y){
                    this.x =  x;
                    this.y = y;
                }

                public float getX() {
                    return x;
                }

                public float getY() {
                    return y;
                }

                public void setX(float x) {
                    this.x = x;
                }

                public void setY(float y) {
                    this.y = y;
                }
            }
        }
        public static class MapRoomInfo implements Serializable{
            private int cleanStatus;
            private int roomID;
            private String roomName;

            /**
             * Stores roomID, roomName and cleanStatus as given; roomID and cleanStatus are both
             * int, so swapping them compiles.
             */
            public MapRoomInfo(int roomID,String roomName ,int cleanStatus){
                this.roomID = roomID;
                this.roomName = roomName;
                this.cleanStatus = cleanStatus;
            }

            public int getCleanStatus() {
                return cleanStatus;
            }

            public int getRoomID() {
                return roomID;
            }

            public String getRoomName() {
                return roomName;
            }

            public void setCleanStatus(int cleanStatus) {
                this.cleanStatus = cleanStatus;
            }

            public void setRoomID(int roomID) {
                this.roomID = roomID;
            }

            public void setRoomName(String roomName) {
                this.roomName = roomName;
            }
        }
    }
}
