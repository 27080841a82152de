/*
 * Parses a wall/area list from a ByteBuffer: a header of three ints (map head ID, clean plan ID,
 * record count), then that many area records. Each record is read by the inner AreaDataInfo
 * constructor from the same buffer position. The buffer is read strictly in order, so the header
 * must come before any record, and each record moves the position forward for the next. Nothing is
 * caught, so any underflow goes up to the caller.
 */
package com.mivevo.a2.bean;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 区域（墙）列表信息
 */
public class AreaListInfo implements Serializable {

   int     mMapHeadId;  //当前地图头ID
   int     mCleanPlanId;   //清扫计划ID
   int     mAreaCount;   //墙的个数
   /**
    * Once the constructor returns, this holds one record per count, or none when the count is zero
    * or negative.
    */
   List<AreaDataInfo> mAreaInfoList;

    public AreaListInfo(ByteBuffer byteBuffer) {
        mMapHeadId = byteBuffer.getInt();
        mCleanPlanId = byteBuffer.getInt();
        mAreaCount = byteBuffer.getInt();
        mAreaInfoList = new ArrayList<>();
        // A negative mAreaCount makes this loop run zero times rather than fail.
        for (int i = 0; i < mAreaCount; i++) {
            AreaDataInfo areaDataInfo = new AreaDataInfo(byteBuffer);
            mAreaInfoList.add(areaDataInfo);
        }
    }

    public int getAreaCount() {
        return mAreaCount;
    }

    public List<AreaDataInfo> getAreaInfoList() {
        return mAreaInfoList;
    }

    public int getCleanPlanId() {
        return mCleanPlanId;
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    @Override
    public String toString() {
        return "AreaListInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mCleanPlanId=" + mCleanPlanId +
                ", mAreaCount=" + mAreaCount +
                ", mAreaInfoList=" + mAreaInfoList +
                '}';
    }


    /**
     * This is a non-static inner class. Each record holds a reference to its AreaListInfo, which
     * is serialized along with it, and records can only be created through an outer instance.
     */
    public class AreaDataInfo implements Serializable {
        int mId;
        int mType;  //区域类型
        int mCount; //有效点的个数
        float[] mX; //X坐标
        float[] mY; //Y坐标

        public AreaDataInfo(ByteBuffer byteBuffer) {
            mId = byteBuffer.getInt();
            mType = byteBuffer.getInt();
            mCount = byteBuffer.getInt();
            // Each point needs 8 bytes (two floats), so the count may be at most remaining/8; e.g.
            // with 40 bytes left, a count of 6 is rejected and 5 is accepted.
            if (mCount < 0 || mCount > byteBuffer.remaining() / 8) {
                throw new BufferUnderflowException();
            }
            mX = new float[mCount];
            mY = new float[mCount];
            for (int i = 0; i < mCount; i++) {
                mX[i] = byteBuffer.getFloat();
                mY[i] = byteBuffer.getFloat();
            }
            //跳过空点
            for (int i = 0; i < (10 - mCount); i++) {
                byteBuffer.getFloat();
                byteBuffer.getFloat();
            }
        }

        public int getCount() {
            return mCount;
        }

        public int getId() {
            return mId;
        }

        public int getType() {
            return mType;
        }

        public float[] getX() {
            return mX;
        }

        public float[] getY() {
            return mY;
        }

        @Override
        public String toString() {
            return "AreaDataInfo{" +
                    "mId=" + mId +
                    ", mType=" + mType +
                    ", mCount=" + mCount +
                    ", mX=" + Arrays.toString(mX) +
                    ", mY=" + Arrays.toString(mY) +
                    '}';
        }

    }
}
