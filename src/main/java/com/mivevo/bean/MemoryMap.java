/*
 * Holds one stored map for the app: the raw map bytes read from a ByteBuffer, with their id and
 * length. Parsed parts are attached through setters: the header, clean plan, AI relation data,
 * material info, area list, room set, house name and a show flag. Only the ByteBuffer and Parcel
 * constructors fill anything by themselves. The no-argument constructor leaves every field at its
 * default, so getters return null, 0 or false until set.
 */
package com.mivevo.bean;

import android.graphics.Bitmap;
import android.os.Parcel;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Set;

/**
 * 地图Bean
 * */
public class MemoryMap implements Serializable{

    /** The id the class had before mBitmap became transient, so saved caches still read. */
    private static final long serialVersionUID = -7864513732635276809L;

    private MapHeadInfo mapHeadInfo;
    private int mMapId;
    private String mMapName;
    private String mHouseName;

    private int mMapLength;
    private byte[] mMapData;
    /**
     * Typed as Object, so any value can be stored here. The Parcel constructor fills it with a
     * Bitmap, which is not serializable, so it is left out of serialization.
     */
    private transient Object mBitmap;
    private CleanPlanInfo cleanPlanInfo;
    /**
     * Reported by isShowMap and changed only by setIsShowMap; it is false on every new instance.
     */
    private boolean mIsShow;
    private AIRelationInfo aiRelationInfo;
    private MaterialInfo matericalInfo;
    private Set<Byte> mRoomSet;
    private AreaListInfo areaListInfo;


    public AIRelationInfo getAiRelationInfo() {
        return aiRelationInfo;
    }

    public AreaListInfo getAreaListInfo() {
        return areaListInfo;
    }

    /**
     * Callers cast the result; after Java deserialization it is null until setBitmap runs again.
     */
    public Object getBitmap() {
        return mBitmap;
    }

    public CleanPlanInfo getCleanPlanInfo() {
        return cleanPlanInfo;
    }

    public String getHouseName() {
        return mHouseName;
    }

    public MapHeadInfo getMapHeadInfo() {
        return mapHeadInfo;
    }

    public String getMapName() {
        return mMapName;
    }

    public MaterialInfo getMatericalInfo() {
        return matericalInfo;
    }

    /**
     * Returns the internal array, so changes made by a caller show up in this object.
     */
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

    public boolean isShowMap() {
        return mIsShow;
    }

    public void setAiRelationInfo(AIRelationInfo aiRelationInfo) {
        this.aiRelationInfo = aiRelationInfo;
    }

    public void setAreaListInfo(AreaListInfo areaListInfo) {
        this.areaListInfo = areaListInfo;
    }

    public void setBitmap(Object bitmap) {
        mBitmap = bitmap;
    }

    public void setCleanPlanInfo(CleanPlanInfo cleanPlanInfo) {
        this.cleanPlanInfo = cleanPlanInfo;
    }

    public void setHouseName(String houseName) {
        mHouseName = houseName;
    }

    public void setIsShowMap(boolean bIsShow) {
        mIsShow = bIsShow;
    }

    public void setMapHeadInfo(MapHeadInfo mapHeadInfo) {
        this.mapHeadInfo = mapHeadInfo;
    }

    public void setMapName(String mapName) {
        mMapName = mapName;
    }

    public void setMatericalInfo(MaterialInfo matericalInfo) {
        this.matericalInfo = matericalInfo;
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

    @Override
    public String toString() {
        // Prints only the id, name, length and the bitmap's own toString; the house name, show
        // flag and attached parts are left out.
        return "{" +
                "mMapId=" + mMapId +
                ", mMapName=" + mMapName +
                ", mMapLength=" + mMapLength +
                ", mBitmap=" + mBitmap +
                '}';
    }

    /**
     * Reads an int id, an int length and then exactly length bytes. A negative length, or one
     * beyond remaining(), throws BufferUnderflowException after the first 8 bytes are consumed; a
     * length of 0 gives an empty array.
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


    public MemoryMap(){
    }

    /**
     * Sets only the id and length; mMapData stays null, so getmMapLength can report a size while
     * getmMapData returns null.
     */
    public MemoryMap(int mMapId, int mMapLength){
        this.mMapId = mMapId;
        this.mMapLength = mMapLength;
    }

    /**
     * Expects a Parcel holding the id, length, byte array, Bitmap and name in exactly this order;
     * every other field keeps its default.
     */
    protected MemoryMap(Parcel in) {
        this.mMapId = in.readInt();
        this.mMapLength = in.readInt();
        this.mMapData = in.createByteArray();
        this.mBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.mMapName = in.readString();
    }

}
