/*
 * Decodes a record of recognized object types and room types: a map header id, a counted list of
 * object type entries, a counted list of room type entries and a trailing checksum int. Each entry
 * is a 4-byte id followed by a 32-byte name, which is why the size formula counts 36 bytes per
 * entry. The inner classes read from the same buffer one after another, so each leaves the
 * position at the start of the next field.
 */
package com.mivevo.bean;

import com.quadanex.robotsdk.utils.UtilTool;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AIDiscernInfo {

    private int mapHeadId;
    private int objectTypeCount;
    private List<ObjectNameInfo> objectTypeList;
    private int roomTypeCount;
    private List<RoomNameInfo> roomTypeList;
    private int checkSum;
    private int lengthSum;

    public AIDiscernInfo(ByteBuffer mapByteBuffer0) {
        mapHeadId = mapByteBuffer0.getInt();
        objectTypeCount = mapByteBuffer0.getInt();
        // A count of zero or less leaves objectTypeList null rather than empty, and toString then
        // prints null.
        if (objectTypeCount > 0) {
            objectTypeList = new ArrayList<>();
            for (int i = 0; i < objectTypeCount; i++) {
                ObjectNameInfo objectTypeInfo = new ObjectNameInfo(mapByteBuffer0);
                objectTypeList.add(objectTypeInfo);
            }
        }

        roomTypeCount = mapByteBuffer0.getInt();
        if (roomTypeCount > 0) {
            roomTypeList = new ArrayList<>();
            for (int i = 0; i < roomTypeCount; i++) {
                RoomNameInfo roomTypeInfo = new RoomNameInfo(mapByteBuffer0);
                roomTypeList.add(roomTypeInfo);

            }
        }

        checkSum = mapByteBuffer0.getInt();
        // Bytes this record occupies: 8 for the header id and object count, 4 for the room count,
        // 36 per entry and 4 for the checksum. With 2 objects and 3 rooms this gives 8 + 4 + 72 +
        // 108 + 4 = 196.
        lengthSum = 8 + 4 + objectTypeCount * 36 + roomTypeCount * 36 + 4;
    }

    /**
     * Returns lengthSum minus the checksum value read from the buffer; with the 196 above and a
     * read value of 196, the result is 0.
     */
    public int getLengthRemaining() {
        return lengthSum - checkSum;
    }

    @Override
    public String toString() {
        return "AIDiscernInfo{" +
                "mMapHeadId=" + mapHeadId +
                ", mObejectTypeCount=" + objectTypeCount +
                ", mObejectTypeList=" + objectTypeList +
                ", mRoomTypeCount=" + roomTypeCount +
                ", mRoomTypeList=" + roomTypeList +
                ", mCheckSum=" + checkSum +
                ", mLengthSum=" + lengthSum +
                '}';
    }


    public class ObjectNameInfo {

        private int id;
        private String objejctName;

        /**
         * Reads 36 bytes. Any leading or trailing NUL or whitespace in the converted name is
         * removed by trim, which drops every char at or below space.
         */
        public ObjectNameInfo(ByteBuffer objectTypeByteBuffer0) {
            id = objectTypeByteBuffer0.getInt();
            byte[] objejctNameByte = new byte[32];
            objectTypeByteBuffer0.get(objejctNameByte, 0, 32);
            objejctName = UtilTool.byteToString(objejctNameByte).trim();
        }

        @Override
        public String toString() {
            return "{" +
                    "id=" + id +
                    ", obejectName='" + objejctName + '\'' +
                    '}';
        }
    }

    public class RoomNameInfo {

        private int id;
        private String roomName;

        /**
         * Uses the same 36-byte layout as ObjectNameInfo; the two classes differ only in the field
         * they fill.
         */
        public RoomNameInfo(ByteBuffer roomTypeByteBuffer0) {
            id = roomTypeByteBuffer0.getInt();
            byte[] roomNameByte = new byte[32];
            roomTypeByteBuffer0.get(roomNameByte, 0, 32);
            roomName = UtilTool.byteToString(roomNameByte).trim();
        }

        @Override
        public String toString() {
            return "{" +
                    "id=" + id +
                    ", roomName='" + roomName + '\'' +
                    '}';
        }
    }
}
