/*
 * Parses the same room, point-count and five-byte point layout as CleanRoomChain, but its
 * RoomChain and ChainPoint are inner classes bound to the enclosing instance. Each ChainPoint adds
 * itself to the outer mChainPointList as it is read. After parsing, the object holds both the
 * per-room lists and one flat list of every point in buffer order. Points keep their coordinates
 * and value at short and byte width.
 */
package com.mivevo.bean;

import android.util.Log;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CleanRoomChain2 implements Serializable {
    private static final String TAG = "RobotMap/Chain";
    int mMapHeadId;
    int mRoomCount;
    List<RoomChain> mChainList;
    List<ChainPoint> mChainPointList;

    public List<RoomChain> getmChainList() {
        return mChainList;
    }

    public List<ChainPoint> getmChainPointList() {
        return mChainPointList;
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
     * mChainPointList is created before the room loop because each ChainPoint constructor appends
     * to it, and the list must exist by then. Any exception, such as buffer underflow, is logged,
     * and the lists keep what was read up to that point.
     */
    public CleanRoomChain2(ByteBuffer buffer) {
        try {
            mRoomCount = buffer.getInt();
            mChainList = new ArrayList<>();
            mChainPointList = new ArrayList<>();
            for (int i = 0; i < mRoomCount; i++) {
                RoomChain chain = new RoomChain(buffer);
                mChainList.add(chain);
            }
        } catch (Exception e) {
            Log.e(TAG, "CleanRoomChain: Exception " + e);
        }
    }

    public class RoomChain implements Serializable {
        int roomId;
        int pointCount;
        List<ChainPoint> pointList;

        public RoomChain(ByteBuffer buffer) {
            roomId = buffer.getInt();
            pointCount = buffer.getInt();
            pointList = new ArrayList<>();
            for (int i = 0; i < pointCount; i++) {
                ChainPoint chainPoint = new ChainPoint(buffer, roomId);
                pointList.add(chainPoint);
            }
        }

        @Override
        public String toString() {
            return "{" +
                    "mRoomId=" + roomId +
                    ", mPointCount=" + pointCount +
                    ", mPointList=" + pointList.toString() +
                    '}';
        }
    }

    public class ChainPoint implements Comparable<ChainPoint>, Serializable {
        short x;
        short y;
        byte value;
        int roomId;

        public byte getValue() {
            return value;
        }

        public ChainPoint(ByteBuffer buffer, int id) {
            x = buffer.getShort();
            y = buffer.getShort();
            value = buffer.get();
            roomId = id;
            // Registering here means a point read by a RoomChain appears both in that room's list
            // and in the flat list.
            mChainPointList.add(this);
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
         * 重写compareTo方法
         */
        @Override
        public int compareTo(ChainPoint o) {
            // The byte values are promoted to int before subtracting, so the result lies within
            // -255..255.
            return this.getValue() - o.getValue();//从小到大排序
        }
    }
}
