/*
 * Builds a map selection request that carries the map's full layout. A SelectMapPlan payload holds
 * the map id and name, its rooms as RoomInfo entries and its virtual walls as Virwall entries,
 * each wall being a list of Point vertices. Targets come in through the constructor and, like
 * clientType, have no accessors, so they are set only at construction. toString serializes
 * everything with a default Gson, keyed by the exact field names, including the capitalized ID,
 * Type, PointList, PointX and PointY.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectMapPlanRsp6090 extends BaseRsp {

    private String clientType = "ROBOT";
    private SelectMapPlan data;
    private List<Integer> targets;

    /**
     * targets and data are stored as given; a null targets leaves the key out of the JSON, since
     * Gson skips null references.
     */
    public SelectMapPlanRsp6090(List<Integer> targets,SelectMapPlan data){
        this.targets = targets;
        this.data = data;
    }

    public SelectMapPlan getData() {
        return data;
    }


    public void setData(SelectMapPlan data) {
        this.data = data;
    }


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class SelectMapPlan implements  Serializable {
        private String control;
        private int mapid;
        private String mapName;//地图名称

        /**
         * The constructor always overwrites these initial empty lists with its arguments, so a
         * null argument leaves the field null and its key absent from the JSON.
         */
        private List<RoomInfo> roomInfo=new ArrayList<>();

       private List<Virwall> virwallList=new ArrayList<>();

        public SelectMapPlan(String control, int mapid,String mapName, List<RoomInfo> roomInfo, List<Virwall> virwallList){
            this.control = control;
            this.mapid = mapid;
            this.mapName = mapName;
            this.roomInfo = roomInfo;
            this.virwallList = virwallList;
        }

        public String getControl() {
            return control;
        }

        public String getMapName() {
            return mapName;
        }

        public int getMapid() {
            return mapid;
        }

        public List<RoomInfo> getRoomInfo() {
            return roomInfo;
        }

        public List<Virwall> getVirwallList() {
            return virwallList;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public void setMapName(String mapName) {
            this.mapName = mapName;
        }

        public void setMapid(int mapid) {
            this.mapid = mapid;
        }

        public void setRoomInfo(List<RoomInfo> roomInfo) {
            this.roomInfo = roomInfo;
        }

        public void setVirwallList(List<Virwall> virwallList) {
            this.virwallList = virwallList;
        }

        /**
         * RoomInfo has no constructor of its own, so each entry starts with zero ids and a null
         * name and is filled only through its setters.
         */
        public static class RoomInfo implements Serializable{

            private int cleanStatus;
            private int roomID;//房间编号
            private String roomName;//房间名称
            private int roomMaterialId;//房间材质id
            private int roomTypeId;//房间类型id

            public int getCleanStatus() {
                return cleanStatus;
            }

            public int getRoomID() {
                return roomID;
            }

            public int getRoomMaterialId() {
                return roomMaterialId;
            }

            public String getRoomName() {
                return roomName;
            }

            public int getRoomTypeId() {
                return roomTypeId;
            }


            public void setCleanStatus(int cleanStatus) {
                this.cleanStatus = cleanStatus;
            }

            public void setRoomID(int roomID) {
                this.roomID = roomID;
            }

            public void setRoomMaterialId(int roomMaterialId) {
                this.roomMaterialId = roomMaterialId;
            }

            public void setRoomName(String roomName) {
                this.roomName = roomName;
            }

            public void setRoomTypeId(int roomTypeId) {
                this.roomTypeId = roomTypeId;
            }
        }

        public static class Virwall  implements Serializable{

            /**
             * ID, Type and PointList are capitalized, and Gson uses these exact names as keys, so
             * renaming them to camelCase changes the JSON a receiver sees.
             */
            private int ID;
            private Point center;
            /**
             * count is independent of PointList and is not updated when points change, so the
             * caller must keep it matching, for example 4 for a four-point wall.
             */
            private int count;
            private String name;
            private int Type;
            private List<Point> PointList;

            public Point getCenter() {
                return center;
            }

            public int getCount() {
                return count;
            }

            public int getID() {
                return ID;
            }

            public String getName() {
                return name;
            }

            public List<Point> getPointList() {
                return PointList;
            }

            public int getType() {
                return Type;
            }

            public void setCenter(Point center) {
                this.center = center;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * The capitalized field name lets the parameter pointList be assigned without this;
             * the list is stored by reference.
             */
            public void setPointList(List<Point> pointList) {
                PointList = pointList;
            }

            public void setType(int type) {
                Type = type;
            }
            /**
             * Coordinates are kept as strings built by String.valueOf, so 1.5f becomes "1.5" and
             * 2f becomes "2.0", and Gson writes them as JSON strings rather than numbers.
             */
            public static class Point {
                private String PointX;
                private String PointY;

                public Point(float pointx,float pointy){
                    this.PointX = String.valueOf(pointx);
                    this.PointY = String.valueOf(pointy);
                }

                public String getPointX() {
                    return PointX;
                }

                public void setPointX(String pointX) {
                    PointX = pointX;
                }

                public String getPointY() {
                    return PointY;
                }

                public void setPointY(String pointY) {
                    PointY = pointY;
                }

                /**
                 * Parses PointX back to a float, for example "2.0" to 2.0f. An unparsable string
                 * prints the stack trace and returns 0.0f, so 0.0f can mean either a real zero or
                 * a bad value. A null PointX makes parseFloat throw NullPointerException, which is
                 * not caught here.
                 */
                public float getPointXFloat() {
                    float f = 0.0f;
                    try {
                        f = Float.parseFloat(PointX);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    return f;
                }
                /**
                 * Same rules as getPointXFloat, applied to PointY.
                 */
                public float getPointYFloat() {
                    float f = 0.0f;
                    try {
                        f = Float.parseFloat(PointY);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    return f;
                }
            }
        }
    }


}
