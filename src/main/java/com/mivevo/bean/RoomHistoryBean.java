/*
 * Plain mutable record of one room's cleaning settings: id, name, clean mode, wind power, water
 * level, twice-clean and carpet values, plus two flags. It does no parsing or checking, and stores
 * values exactly as the setters give them.
 */
package com.mivevo.bean;

public class RoomHistoryBean {

    private int roomId;
    private String roomName;
    private int cleanMode;
    private int windPower;
    private int waterLevel;
    private int twiceClean;
    /**
     * carpet, isDone and isExpland have no setter in this class, so an instance built through it
     * keeps 0 and false for them. They appear only in toString.
     */
    private int carpet;
    private boolean isDone;
    private boolean isExpland;

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }


    public void setTwiceClean(int twiceClean) {
        this.twiceClean = twiceClean;
    }

    public void setWaterLevel(int waterLevel) {
        this.waterLevel = waterLevel;
    }

    public void setWindPower(int windPower) {
        this.windPower = windPower;
    }

    @Override
    public String toString() {
        return "RoomHistoryBean{" +
                "roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", cleanMode=" + cleanMode +
                ", windPower=" + windPower +
                ", waterLevel=" + waterLevel +
                ", twiceClean=" + twiceClean +
                ", carpet=" + carpet +
                ", isDone=" + isDone +
                ", isExpland=" + isExpland +
                '}';
    }

    public void setCleanMode(int cleanMode) {
        this.cleanMode = cleanMode;
    }
}
