/*
 * Parses a room-by-room list of chain points from a binary ByteBuffer and holds it as plain
 * serializable beans. The outer constructor reads a room count, then hands the same buffer to one
 * RoomChain per room, and each RoomChain hands it to one ChainPoint per point, so every read
 * advances the shared position in strict sequence. The layout consumed is an int count, then per
 * room an int id and an int point count followed by five-byte points (short x, short y, byte
 * value). ChainPoint can also be sorted by its value.
 */
package com.mivevo.bean;

import android.util.Log;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CleanRoomChain implements Serializable {
    private static final String TAG = "RobotMap/Chain";
    int mMapHeadId;
    int mRoomCount;
    List<RoomChain> mChainList;

    public CleanRoomChain() {
    }

    public List<RoomChain> getmChainList() {
        return mChainList;
    }

    public int getmRoomCount() {
        return mRoomCount;
    }

    public void setmChainList(List<RoomChain> mChainList) {
        this.mChainList = mChainList;
    }

    public void setmRoomCount(int mRoomCount) {
        this.mRoomCount = mRoomCount;
    }

    @Override
    public String toString() {
        return "CleanRoomChain{" +
                "mRoomCount=" + mRoomCount +
                ", mChainList=" + mChainList +
                '}';
    }

    /**
     * Reads in the buffer's current byte order, starting at its position. If any read runs past
     * the limit, the exception is caught and logged, so the object keeps the rooms fully read so
     * far and the buffer stays wherever the failing read stopped.
     */
    public CleanRoomChain(ByteBuffer buffer) {
        try {
            mRoomCount = buffer.getInt();
            mChainList = new ArrayList<>();
            // A count of zero or less leaves the list empty.
            for (int i = 0; i < mRoomCount; i++) {
                RoomChain chain = new RoomChain(buffer);
                mChainList.add(chain);
            }
        } catch (Exception e) {
            Log.e(TAG, "CleanRoomChain: Exception " + e);
        }

    }

    public static class RoomChain implements Serializable {
        int roomId;
        int pointCount;
        List<ChainPoint> pointList;

        public RoomChain() {
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public int getRoomId() {
            return roomId;
        }

        @Override
        public String toString() {
            return "{" +
                    "mRoomId=" + roomId +
                    ", mPointCount=" + pointCount +
                    ", mPointList=" + pointList.toString() +
                    '}';
        }

        /**
         * Consumes 8 header bytes plus 5 bytes per point; for example a room with pointCount 3
         * reads 8 + 15 = 23 bytes. Each point is tagged with this room's id.
         */
        public RoomChain(ByteBuffer buffer) {
            roomId = buffer.getInt();
            pointCount = buffer.getInt();
            pointList = new ArrayList<>();
            for (int i = 0; i < pointCount; i++) {
                ChainPoint chainPoint = new ChainPoint(buffer, roomId);
                pointList.add(chainPoint);
            }
        }

        public List<ChainPoint> getPointList() {
            return pointList;
        }

        public void setPointList(List<ChainPoint> pointList) {
            this.pointList = pointList;
        }
    }

    public static class ChainPoint implements Comparable<ChainPoint>, Serializable {
        int x;
        int y;
        int value;
        int roomId;

        public ChainPoint() {
        }

        public int getRoomId() {
            return roomId;
        }

        public int getValue() {
            return value;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        @Override
        public String toString() {
            return "{" +
                    "X=" + x +
                    ", Y=" + y +
                    ", value=" + value +
                    ", mRoomId=" + roomId +
                    '}';
        }

        /**
         * The short and byte reads are sign-extended to int, so x and y fall in -32768..32767 and
         * value in -128..127.
         */
        public ChainPoint(ByteBuffer buffer, int id) {
            x = buffer.getShort();
            y = buffer.getShort();
            value = buffer.get();
            roomId = id;
        }
        /**
         * 重写compareTo方法
         */
        @Override
        public int compareTo(ChainPoint o) {
            // Example: values 3 and 7 give -4, so the point with 3 sorts first.
            return this.getValue() - o.getValue();//从小到大排序
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

}
