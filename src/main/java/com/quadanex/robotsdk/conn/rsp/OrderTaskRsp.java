/*
 * Reads the get_order reply as nested beans: a list of maps, each with its clean plans, and a flat
 * list of scheduled tasks, each with its rooms. The inner beans are Serializable on their own, so
 * one map or task can be serialized without the outer reply, which is not. Apart from a task's
 * enable flag, all values are read-only once parsed.
 */
package com.quadanex.robotsdk.conn.rsp;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of get_order: the robot's maps with their clean plans, and its scheduled cleans.
 */
public class OrderTaskRsp {

    /**
     * Lower-case field name, unlike taskList; either list is null when its key is absent.
     */
    private List<MapInfo> mapinfo;
    private List<TaskList> taskList;

    public List<MapInfo> getMapinfo() {
        return mapinfo;
    }

    public List<TaskList> getTaskList() {
        return taskList;
    }

    public static class MapInfo implements Serializable {
        private int mapId;
        private String mapName;
        /**
         * Null or empty for a map with no plans.
         */
        private List<Planinfo> planInfoList;

        public int getMapId() {
            return mapId;
        }

        public String getMapName() {
            return mapName;
        }

        public List<Planinfo> getPlanInfoList() {
            return planInfoList;
        }

        public static class Planinfo implements Serializable {
            private int planId;
            private String planName;

            public int getPlanId() {
                return planId;
            }

            public String getPlanName() {
                return planName;
            }
        }
    }

    /**
     * One scheduled clean. dayTime is minutes after midnight, weekday a bit per day.
     */
    public static class TaskList implements Serializable {
        private int orderId;
        /**
         * An int flag rather than a boolean, so any non-zero value is possible.
         */
        private int enable;
        private int repeat;
        private int weekday;
        /**
         * Worked example: dayTime 510 is 8 hours 30 minutes, so the task runs at 08:30.
         */
        private int dayTime;
        private int mapId;
        private int planId;
        private int cleanMode;
        private int windPower;
        private int waterLevel;
        private int twiceClean;
        private List<RoomInfo> roomInfo;

        public int getOrderId() {
            return orderId;
        }

        public int getEnable() {
            return enable;
        }

        /**
         * The only setter in the reply, so enable is the one value a caller can change on a parsed
         * task.
         */
        public void setEnable(int enable) {
            this.enable = enable;
        }

        public int getRepeat() {
            return repeat;
        }

        public int getWeekday() {
            return weekday;
        }

        public int getDayTime() {
            return dayTime;
        }

        public int getMapId() {
            return mapId;
        }

        public int getPlanId() {
            return planId;
        }

        public int getCleanMode() {
            return cleanMode;
        }

        public int getWindPower() {
            return windPower;
        }

        public int getWaterLevel() {
            return waterLevel;
        }

        public int getTwiceClean() {
            return twiceClean;
        }

        public List<RoomInfo> getRoomInfo() {
            return roomInfo;
        }

        @Override
        public String toString() {
            // Lists all eleven int fields, then roomInfo through List.toString.
            return "TaskList{orderId=" + orderId + ", enable=" + enable + ", repeat=" + repeat
                    + ", weekday=" + weekday + ", dayTime=" + dayTime + ", mapId=" + mapId
                    + ", planId=" + planId + ", cleanMode=" + cleanMode + ", windPower=" + windPower
                    + ", waterLevel=" + waterLevel + ", twiceClean=" + twiceClean
                    + ", roomInfo=" + roomInfo + '}';
        }

        /**
         * One room of a task; roomid and roomname are lower-case throughout.
         */
        public static class RoomInfo implements Serializable {
            private int roomid;
            private String roomname;

            public int getRoomid() {
                return roomid;
            }

            public String getRoomname() {
                return roomname;
            }
        }
    }
}
