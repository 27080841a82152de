/*
 * Decodes a fixed-size room table record: a map head id, a count, and then a 50-byte slot area
 * whose leading entries are room ids, which are collected into a set.
 */
package com.mivevo.a2.bean;

import java.nio.ByteBuffer;
import java.util.HashSet;

/**
 * 房间编号（房间表格）
 */
public class RoomEnableInfo {
    int mapHeadId;
    byte size;
    HashSet<Byte> roomIds;

    /**
     * When size is between 0 and 50, exactly 55 bytes are always consumed; for example, size 3
     * reads three ids and skips 47. Duplicate ids collapse in the HashSet, so getRoomIds can hold
     * fewer entries than size.
     */
    public RoomEnableInfo(ByteBuffer byteBuffer){
        mapHeadId = byteBuffer.getInt();
        size = byteBuffer.get();
        roomIds = new HashSet<>();
        if(size > 0){
            for (int i = 0; i < size; i++) {
                roomIds.add(byteBuffer.get());
            }
        }
        // 房间表固定 50 字节，跳过未使用的部分
        for (int i = 0; i < 50 - size; i++) {
            byteBuffer.get();
        }

    }

    public int getMapHeadId() {
        return mapHeadId;
    }

    public HashSet<Byte> getRoomIds() {
        return roomIds;
    }

    public byte getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "RoomEnableInfo{" +
                "mMapHeadId=" + mapHeadId +
                ", mSize=" + size +
                ", mRoomId=" + roomIds +
                '}';
    }
}
