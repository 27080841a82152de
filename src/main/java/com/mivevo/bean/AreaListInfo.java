/*
 * Holds the same wall/area list: a ByteBuffer header of three ints followed by that many area
 * records. It can also be built by hand through no-arg constructors and setters. AreaDataInfo is a
 * static nested class here, so records can be created and serialized without an outer instance.
 * CleanPlanInfo in this package reads one of these inline from its buffer for each room clean
 * plan, so the bytes used here decide where its next fields start.
 */
package com.mivevo.bean;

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
   List<AreaDataInfo> mAreaInfoList;

    /**
     * Leaves mAreaInfoList null and all counts zero until the setters are called.
     */
    public AreaListInfo() {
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

    /**
     * Does not touch mAreaInfoList; keeping this count equal to the list size is left to the
     * caller.
     */
    public void setAreaCount(int areaCount) {
        mAreaCount = areaCount;
    }

    public void setAreaInfoList(List<AreaDataInfo> areaInfoList) {
        mAreaInfoList = areaInfoList;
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

    public AreaListInfo(ByteBuffer byteBuffer) {
        mMapHeadId = byteBuffer.getInt();
        mCleanPlanId = byteBuffer.getInt();
        mAreaCount = byteBuffer.getInt();
        mAreaInfoList = new ArrayList<>();
        for (int i = 0; i < mAreaCount; i++) {
            AreaDataInfo areaDataInfo = new AreaDataInfo(byteBuffer);
            mAreaInfoList.add(areaDataInfo);
        }
    }

    public static class AreaDataInfo implements Serializable {
        int mId;
        int mType;  //区域类型
        int mCount; //有效点的个数
        float[] mX;  //X坐标
        float[] mY;  //Y坐标

        /**
         * Leaves mX and mY null until setmX and setmY are called.
         */
        public AreaDataInfo() {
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

        public void setmCount(int mCount) {
            this.mCount = mCount;
        }

        public void setmId(int mId) {
            this.mId = mId;
        }

        public void setmType(int mType) {
            this.mType = mType;
        }

        public void setmX(float[] mX) {
            this.mX = mX;
        }

        public void setmY(float[] mY) {
            this.mY = mY;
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

        public AreaDataInfo(ByteBuffer byteBuffer){
            mId = byteBuffer.getInt();
            mType = byteBuffer.getInt();
            mCount = byteBuffer.getInt();
            // A count of zero or less reads no points and leaves mX and mY null, so getX and getY
            // may return null.
            if (mCount > 0 ) {
                if (mCount > byteBuffer.remaining() / 8) {
                    throw new BufferUnderflowException();
                }
                mX = new float[mCount];
                mY = new float[mCount];
                for (int i = 0; i < mCount; i++) {
                    mX[i] = byteBuffer.getFloat();
                    mY[i] = byteBuffer.getFloat();
                }
            }
            //跳过空点
            for (int i = 0; i < (10 - mCount); i++) {
                byteBuffer.getFloat();
                byteBuffer.getFloat();
            }
        }
    }
}
