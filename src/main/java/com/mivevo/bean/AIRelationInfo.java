/*
 * Decodes the record that links rooms to room types and lists the recognized objects. The record
 * holds a map header id, counted RoomTypeRef entries of 5 bytes each, counted AIObject entries of
 * 305 bytes each and a trailing checksum int. The constructor reads these in that order from one
 * shared buffer, so each nested decoder starts where the previous one stopped. The no-argument
 * constructor and the setters allow the same structure to be built without a buffer.
 */
package com.mivevo.bean;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AIRelationInfo {

    private int mapHeadId;
    private int roomTypeRefCount;
    private List<RoomTypeRef> roomTypeRefList;
    private int objectCount;
    private List<AIObject> aiObjectList;
    private int checkSum;
    private int lengthSum;

    public AIRelationInfo() {
    }

    public List<AIObject> getAiObjectList() {
        return aiObjectList;
    }

    /**
     * Returns lengthSum minus the checksum read from the buffer; an instance made with the
     * no-argument constructor returns 0.
     */
    public int getLengthRemaining() {
        return lengthSum - checkSum;
    }

    public int getObjectCount() {
        return objectCount;
    }

    public List<RoomTypeRef> getRoomTypeRefList() {
        return roomTypeRefList;
    }

    @Override
    public String toString() {
        return "AIRelationInfo{" +
                "mMapHeadId=" + mapHeadId +
                ", mRoomTypeRefCount=" + roomTypeRefCount +
                ", mRoomTypeRefList=" + roomTypeRefList +
                ", objectCount=" + objectCount +
                ", mAIObjectList=" + aiObjectList +
                ", mCheckSum=" + checkSum +
                ", mLengthSum=" + lengthSum +
                '}';
    }

    /**
     * Every read advances the buffer; the log lines only echo the header id, the counts and the
     * checksum.
     */
    public AIRelationInfo(ByteBuffer mapByteBuffer0) {
        mapHeadId = mapByteBuffer0.getInt();
        Log.d("AIRelationInfo", "mMapHeadId  " + mapHeadId);
        //房间信息
        roomTypeRefCount = mapByteBuffer0.getInt();
        Log.d("AIRelationInfo", "mRoomTypeRefCount  " + roomTypeRefCount);
        // A zero or negative count leaves roomTypeRefList null, so getRoomTypeRefList can return
        // null as well as a filled list.
        if (roomTypeRefCount > 0) {
            roomTypeRefList = new ArrayList<>();

            for (int i = 0; i < roomTypeRefCount; i++) {
                RoomTypeRef roomTypeRef = new RoomTypeRef(mapByteBuffer0);
                roomTypeRefList.add(roomTypeRef);

            }
        }
        objectCount = mapByteBuffer0.getInt();
        Log.d("AIRelationInfo", "objectCount  " + objectCount);
        // The same holds for aiObjectList: getAiObjectList returns null when objectCount is zero
        // or less.
        if (objectCount > 0) {
            aiObjectList = new ArrayList<>();
            for (int j = 0; j < objectCount; j++) {
                //物品信息
                AIObject object = new AIObject(mapByteBuffer0);
                aiObjectList.add(object);
            }
        }

        checkSum = mapByteBuffer0.getInt();
        Log.d("AIRelationInfo", "mCheckSum  " + checkSum);
        // Bytes consumed: 8 for the header id and ref count, 4 for the object count, 5 per ref,
        // 305 per object and 4 for the checksum. With 2 refs and 1 object this gives 8 + 4 + 10 +
        // 305 + 4 = 331.
        lengthSum = 8 + 4 + roomTypeRefCount * 5 + objectCount * 305 + 4;
    }


    public void setAiObjectList(List<AIObject> aiObjectList) {
        this.aiObjectList = aiObjectList;
    }

    public void setRoomTypeRefList(List<RoomTypeRef> roomTypeRefList) {
        this.roomTypeRefList = roomTypeRefList;
    }

    public static class RoomTypeRef {
        private byte roomId;
        private int roomTypeId;

        public RoomTypeRef() {
        }

        /**
         * roomId is a signed byte, so ids above 127 read back as negative numbers.
         */
        public byte getRoomId() {
            return roomId;
        }

        public int getRoomTypeId() {
            return roomTypeId;
        }

        @Override
        public String toString() {
            return "{" +
                    "room_id=" + roomId +
                    ", room_type_id=" + roomTypeId +
                    '}';
        }

        /**
         * Reads a 1-byte room id, then a 4-byte type id: the 5 bytes counted per ref in the size
         * formula.
         */
        public RoomTypeRef(ByteBuffer roomTypeRefbyteBuffer0) {

            roomId = roomTypeRefbyteBuffer0.get();
            roomTypeId = roomTypeRefbyteBuffer0.getInt();
        }

        public void setRoomId(byte roomId) {
            this.roomId = roomId;
        }

        public void setRoomTypeId(int roomTypeId) {
            this.roomTypeId = roomTypeId;
        }
    }

}
