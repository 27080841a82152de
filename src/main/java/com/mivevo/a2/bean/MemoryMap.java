/*
 * Holds one stored map: an id, a length and that many raw bytes, read from a ByteBuffer or set
 * field by field. A header, a clean plan, a room set and a decoded Bitmap are attached later
 * through setters. The Bitmap field is transient, so after Java deserialization getBitmap returns
 * null until the Bitmap is set again.
 */
package com.mivevo.a2.bean;

import android.graphics.Bitmap;
import android.os.Parcel;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Set;

public class MemoryMap implements Serializable{

    /** The id the class had before mBitmap became transient, so saved caches still read. */
    private static final long serialVersionUID = -8298057486105864540L;

    private MapHeadInfo mapHeadInfo;
    private int mMapId;
    private String mMapName;
    private int mMapLength;
    private byte[] mMapData;
    private transient Bitmap mBitmap;
    private CleanPlanInfo cleanPlanInfo;
    private Set<Byte> mRoomSet;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public CleanPlanInfo getCleanPlanInfo() {
        return cleanPlanInfo;
    }

    public MapHeadInfo getMapHeadInfo() {
        return mapHeadInfo;
    }

    public String getMapName() {
        return mMapName;
    }

    public byte[] getmMapData() {
        return mMapData;
    }

    public int getmMapId() {
        return mMapId;
    }

    public int getmMapLength() {
        return mMapLength;
    }

    public Set<Byte> getmRoomSet() {
        return mRoomSet;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setCleanPlanInfo(CleanPlanInfo cleanPlanInfo) {
        this.cleanPlanInfo = cleanPlanInfo;
    }

    public void setMapHeadInfo(MapHeadInfo mapHeadInfo) {
        this.mapHeadInfo = mapHeadInfo;
    }

    public void setMapName(String mapName) {
        mMapName = mapName;
    }

    public void setmMapData(byte[] mMapData) {
        this.mMapData = mMapData;
    }

    public void setmMapId(int mMapId) {
        this.mMapId = mMapId;
    }

    public void setmMapLength(int mMapLength) {
        this.mMapLength = mMapLength;
    }

    public void setmRoomSet(Set<Byte> roomSet) {
        this.mRoomSet = roomSet;
    }

    /**
     * Prints the Bitmap's own toString and leaves out the data bytes, the header, the plan and the
     * room set.
     */
    @Override
    public String toString() {
        return "{" +
                "mMapId=" + mMapId +
                ", mMapName=" + mMapName +
                ", mMapLength=" + mMapLength +
                ", mBitmap=" + mBitmap +
                '}';
    }

    /**
     * Layout is an int id, an int length, then exactly length bytes. A length of 1024 with only
     * 500 bytes left throws BufferUnderflowException after the first 8 bytes are consumed, and a
     * length of zero yields an empty array.
     */
    public MemoryMap(ByteBuffer byteBuffer) {
        mMapId = byteBuffer.getInt();
        mMapLength = byteBuffer.getInt();
        if (mMapLength < 0 || mMapLength > byteBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
        mMapData = new byte[mMapLength];
        byteBuffer.get(mMapData, 0, mMapLength);
    }

    /**
     * Leaves mMapData null, so getmMapData returns null while getmMapLength reports the given
     * length.
     */
    public MemoryMap(int mMapId, int mMapLength){
        this.mMapId = mMapId;
        this.mMapLength = mMapLength;
    }


    /**
     * Expects a Parcel holding the id, length, byte array, Bitmap and name in exactly this order;
     * the header, plan and room set stay null.
     */
    protected MemoryMap(Parcel in) {
        this.mMapId = in.readInt();
        this.mMapLength = in.readInt();
        this.mMapData = in.createByteArray();
        this.mBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.mMapName = in.readString();
    }

}
