/*
 * Holds one map's header values and its raw grid of cell bytes, built either from a binary
 * ByteBuffer or from an Android Parcel. The ByteBuffer constructor reads five ints and five
 * floats, then sizeX times sizeY grid bytes, and checks the size before allocating. writeToParcel
 * and the Parcel constructor move the same eleven fields in the same order, and the two must stay
 * in step. The width, height, center and final coordinate fields are set only by callers and are
 * not carried through a Parcel.
 */
package com.mivevo.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * @Description 地图描述类
 */
public class MapHeadInfo implements Serializable, Parcelable {

    int mMapHeadId; // 地图ID
    int mMapValid;
    int mMapType;   // 地图类型
    int mSizeX;     // 地图分辨率宽
    int mSizeY;     // 地图分辨率高
    float mMinX;
    float mMinY;
    float mMaxX;
    float mMaxY;
    float mResolution;  // 地图分辨率
    byte[] mMap;        // 地图数据，长度为 mSizeX * mSizeY

    public byte[] getMap() {
        return mMap;
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public int getMapType() {
        return mMapType;
    }

    public int getMapValid() {
        return mMapValid;
    }

    public float getMaxX() {
        return mMaxX;
    }

    public float getMaxY() {
        return mMaxY;
    }

    public float getMinX() {
        return mMinX;
    }

    public float getMinY() {
        return mMinY;
    }

    public float getResolution() {
        return mResolution;
    }

    public int getSizeX() {
        return mSizeX;
    }

    /**
     * Stores into mheght, a field separate from mSizeY; nothing here keeps the two equal.
     */
    public void setHeght(int height) {
        mheght = height;
    }

    public void setWidth(int width) {
        mwidth = width;
    }

    public int getHeght() {
        return mheght;
    }

    public int getWidth() {
        return mwidth;
    }

    private int mheght;
    private int mwidth;

    public int getSizeY() {
        return mSizeY;
    }

    public void setmMap(byte[] mMap) {
        this.mMap = mMap;
    }

    public void setmMapHeadId(int mMapHeadId) {
        this.mMapHeadId = mMapHeadId;
    }

    public void setmMapType(int mMapType) {
        this.mMapType = mMapType;
    }

    public void setmMapValid(int mMapValid) {
        this.mMapValid = mMapValid;
    }

    public void setmMaxX(float mMaxX) {
        this.mMaxX = mMaxX;
    }

    public void setmMaxY(float mMaxY) {
        this.mMaxY = mMaxY;
    }

    public void setmMinX(float mMinX) {
        this.mMinX = mMinX;
    }

    public void setmMinY(float mMinY) {
        this.mMinY = mMinY;
    }

    public void setmResolution(float mResolution) {
        this.mResolution = mResolution;
    }

    public void setmSizeX(int mSizeX) {
        this.mSizeX = mSizeX;
    }

    public void setmSizeY(int mSizeY) {
        this.mSizeY = mSizeY;
    }

    @Override
    public String toString() {
        return "MapHeadInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mMapValid=" + mMapValid +
                ", mMapType=" + mMapType +
                ", mSizeX=" + mSizeX +
                ", mSizeY=" + mSizeY +
                ", mMinX=" + mMinX +
                ", mMinY=" + mMinY +
                ", mMaxX=" + mMaxX +
                ", mMaxY=" + mMaxY +
                ", mResolution=" + mResolution +
                '}';
    }

    public MapHeadInfo() {

    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later value. Fields that are not written, such as mheght and center_x,
     * come back as 0.
     */
    protected MapHeadInfo(Parcel in) {
        mMapHeadId = in.readInt();
        mMapValid = in.readInt();
        mMapType = in.readInt();
        mSizeX = in.readInt();
        mSizeY = in.readInt();
        mMinX = in.readFloat();
        mMinY = in.readFloat();
        mMaxX = in.readFloat();
        mMaxY = in.readFloat();
        mResolution = in.readFloat();
        mMap = in.createByteArray();
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mMapHeadId);
        parcel.writeInt(mMapValid);
        parcel.writeInt(mMapType);
        parcel.writeInt(mSizeX);
        parcel.writeInt(mSizeY);
        parcel.writeFloat(mMinX);
        parcel.writeFloat(mMinY);
        parcel.writeFloat(mMaxX);
        parcel.writeFloat(mMaxY);
        parcel.writeFloat(mResolution);
        parcel.writeByteArray(mMap);

    }

    /**
     * Returns 0 because the parcel holds only ints, floats and a byte array, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<MapHeadInfo> CREATOR = new Creator<MapHeadInfo>() {
        @Override
        public MapHeadInfo createFromParcel(Parcel in) {
            return new MapHeadInfo(in);
        }

        @Override
        public MapHeadInfo[] newArray(int size) {
            return new MapHeadInfo[size];
        }
    };

    public int center_x;
    public int center_y;

    public int finalX;
    public int finalY;

    /**
     * Consumes a 40-byte header in the buffer's current byte order, then the grid, and leaves the
     * position just past the last grid byte.
     */
    public MapHeadInfo(ByteBuffer buffer) {
        mMapHeadId = buffer.getInt();
        mMapValid = buffer.getInt();
        mMapType = buffer.getInt();
        mSizeX = buffer.getInt();
        mSizeY = buffer.getInt();
        mMinX = buffer.getFloat();
        mMinY = buffer.getFloat();
        mMaxX = buffer.getFloat();
        mMaxY = buffer.getFloat();
        mResolution = buffer.getFloat();
        Log.i("parseGlobalInfo", "MapHeadInfo: mSizeX  " + mSizeX + " ,mSizeY " + mSizeY);
        // Multiplied as long so large sizes cannot wrap. For example, 50000 by 50000 is
        // 2,500,000,000, above the int maximum, and is rejected by the remaining-bytes check
        // rather than becoming a negative int.
        long length = (long) mSizeX * mSizeY;
        // Negative sizes, or a grid larger than the bytes left, throw with no message after the
        // header has already been consumed. Because length is then at most remaining, which is an
        // int, the casts below keep its value. Example: 400 by 300 needs 120000 remaining bytes.
        if (mSizeX < 0 || mSizeY < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        mMap = new byte[(int) length];
        buffer.get(mMap, 0, (int) length);
    }
}
