/*
 * Parses a map header from a ByteBuffer: five ints and five floats (40 bytes), followed by a grid
 * of mSizeX × mSizeY bytes that is kept in mMap. The same ten values and the grid can be passed
 * between processes through the Parcelable methods, which write and read them in one fixed order.
 * Neither path fills mheght, mwidth or the public center and final coordinates. These start at
 * zero and change only through their setters or by direct assignment.
 */
package com.mivevo.a2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 参数解析
 * */
public class MapHeadInfo implements Serializable, Parcelable {

    int mMapHeadId;
    int mMapValid;
    int mMapType;
    int mSizeX;
    int mSizeY;
    float mMinX;
    float mMinY;
    float mMaxX;
    float mMaxY;
    float mResolution;
    byte[] mMap;
    private int mheght;
    private int mwidth;


    /**
     * Reads in the buffer's current byte order and advances its position, so the caller must place
     * the position at the start of the header.
     */
    public MapHeadInfo(ByteBuffer headByteBuffer) {
        mMapHeadId = headByteBuffer.getInt();
        mMapValid = headByteBuffer.getInt();
        mMapType = headByteBuffer.getInt();
        mSizeX = headByteBuffer.getInt();
        mSizeY = headByteBuffer.getInt();
        mMinX = headByteBuffer.getFloat();
        mMinY = headByteBuffer.getFloat();
        mMaxX = headByteBuffer.getFloat();
        mMaxY = headByteBuffer.getFloat();
        mResolution = headByteBuffer.getFloat();
        // The product is taken in long so that large sizes such as 50000 × 50000 do not wrap
        // around in int; a 200 × 150 grid gives 30000 bytes.
        long mapSize = (long) mSizeX * mSizeY;
        // Negative sizes, or a grid larger than what is left in the buffer, throw before any
        // allocation; by then the 40 header bytes have already been consumed.
        if (mSizeX < 0 || mSizeY < 0 || mapSize > headByteBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
        // After the check, mapSize is at most remaining(), so the cast to int keeps its value.
        int length = (int) mapSize;
        mMap = new byte[length];
        headByteBuffer.get(mMap, 0, length);
    }
    public int getHeght() {
        return mheght;
    }

    /**
     * Returns the internal array itself, so changes made by the caller show up in this object.
     */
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

    public int getSizeY() {
        return mSizeY;
    }

    public int getWidth() {
        return mwidth;
    }


    public void setHeght(int mheght) {
        this.mheght = mheght;
    }

    public void setWidth(int mwidth) {
        this.mwidth = mwidth;
    }

    /**
     * Leaves out mMap and the extra fields, so the output stays short whatever the grid size.
     */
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

    public int center_x;
    public int center_y;

    public int finalX;
    public int finalY;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; reordering only one side shifts every later value.
        dest.writeInt(this.mMapHeadId);
        dest.writeInt(this.mMapValid);
        dest.writeInt(this.mMapType);
        dest.writeInt(this.mSizeX);
        dest.writeInt(this.mSizeY);
        dest.writeFloat(this.mMinX);
        dest.writeFloat(this.mMinY);
        dest.writeFloat(this.mMaxX);
        dest.writeFloat(this.mMaxY);
        dest.writeFloat(this.mResolution);
        // writeByteArray stores the length along with the bytes, and createByteArray uses it to
        // rebuild an array of the same size.
        dest.writeByteArray(this.mMap);
    }

    public static final Creator<MapHeadInfo> CREATOR = new Creator<MapHeadInfo>() {
        @Override
        public MapHeadInfo createFromParcel(Parcel parcel) {
            return new MapHeadInfo(parcel);
        }

        @Override
        public MapHeadInfo[] newArray(int i) {
            return new MapHeadInfo[i];
        }
    };

    /**
     * Rebuilds only what writeToParcel wrote, so mheght, mwidth, center_x, center_y, finalX and
     * finalY come back as zero.
     */
    protected MapHeadInfo(Parcel in) {
        this.mMapHeadId = in.readInt();
        this.mMapValid = in.readInt();
        this.mMapType = in.readInt();
        this.mSizeX = in.readInt();
        this.mSizeY = in.readInt();
        this.mMinX = in.readFloat();
        this.mMinY = in.readFloat();
        this.mMaxX = in.readFloat();
        this.mMaxY = in.readFloat();
        this.mResolution = in.readFloat();
        this.mMap = in.createByteArray();
    }
}
