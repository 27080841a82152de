/*
 * Holds one room of a plan: a byte room id, a name, an int type, a byte clean state and an int
 * material id.
 */
package com.quadanex.cleanrobot.bean;

public class PlanRoomInfo {
    /**
     * The room id and clean state are Java bytes, which are signed, so values from 128 to 255 read
     * back as negative numbers. Masking with 0xFF gives the unsigned value, for example (byte) 200
     * & 0xFF is 200.
     */
    private byte mRoomId;
    private String mRoomName;
    private int mRoomType;
    private byte mCleanState;
    private int mRoomMaterialId;

    public byte getCleanState() {
        return mCleanState;
    }

    public byte getRoomId() {
        return mRoomId;
    }

    public int getRoomMaterialId() {
        return mRoomMaterialId;
    }

    public String getRoomName() {
        return mRoomName;
    }

    public int getRoomType() {
        return mRoomType;
    }

    public void setCleanState(byte cleanState) {
        mCleanState = cleanState;
    }

    public void setRoomId(byte roomId) {
        mRoomId = roomId;
    }

    public void setRoomMaterialId(int roomMaterialId) {
        mRoomMaterialId = roomMaterialId;
    }

    public void setRoomName(String roomName) {
        mRoomName = roomName;
    }

    public void setRoomType(int roomType) {
        mRoomType = roomType;
    }

    @Override
    public String toString() {
        // Puts each field on its own line, so one instance spans five lines in a log.
        return "PlanRoomInfo{" +
                "mRoomId=" + mRoomId + ", \n" +
                "mRoomName='" + mRoomName + '\'' + ", \n" +
                "mRoomType=" + mRoomType + ", \n" +
                "mCleanState=" + mCleanState + ", \n" +
                "mRoomMaterialId=" + mRoomMaterialId +
                '}';
    }
}
