/*
 * Decodes the reply to a clean plan request from a ByteBuffer into one object graph. The parts are
 * a header, a list of maps, the ID of the plan about to run, a list of clean rooms, and a list of
 * room clean plans, each plan with its own wall list and room entries. The outer constructor reads
 * these parts strictly in that order and passes the shared buffer to each nested type's
 * constructor, so every record moves the position forward for the next. Any exception during
 * parsing is logged and swallowed, leaving whatever was read so far. The setters and no-arg
 * constructors let callers build or edit the same structure without a buffer.
 */
package com.mivevo.bean;

import android.util.Log;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存 请求清扫计划 应答的信息
 */
public class CleanPlanInfo implements Serializable {

    public static final int CLEAN_PLAN_ALL_ID = 1; //全屋清扫的计划ID
    /**
     * Log tag for the message written when buffer parsing throws.
     */
    private static final String TAG = "CleanPlanInfo";

    int mMapHeadId;               //当前地图头ID
    short mMask;                  //标识
    byte mFirstCleanFlag;         //首次清扫标志
    byte mCleanMapNumber;         //地图个数
    /**
     * The buffer constructor fills this with one MapInfo per map count; after the no-arg
     * constructor it stays null until setmMapList.
     */
    List<MapInfo> mMapList;
    int mCurrentCleanPlanId;      //当前即将清扫的计划ID
    int mCleanRoomNumber;         //清扫区域个数
    List<CleanRoom> mCleanRoomList;   //清扫区域信息
    byte mCleanPlanSize;              //清扫计划个数
    List<RoomCleanPlan> mRoomCleanPlanList;  //清扫计划表

    /**
     * All lists stay null here; only the setters fill them.
     */
    public CleanPlanInfo() {
        new MapInfo();
    }

    public byte getCleanMapNumber() {
        return mCleanMapNumber;
    }

    public byte getCleanPlanSize() {
        return mCleanPlanSize;
    }

    public List<CleanRoom> getCleanRoomList() {
        return mCleanRoomList;
    }

    public int getCleanRoomNumber() {
        return mCleanRoomNumber;
    }

    public int getCurrentCleanPlanId() {
        return mCurrentCleanPlanId;
    }

    public byte getFirstCleanFlag() {
        return mFirstCleanFlag;
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public List<MapInfo> getMapList() {
        return mMapList;
    }

    public short getMask() {
        return mMask;
    }

    public List<RoomCleanPlan> getRoomCleanPlanList() {
        return mRoomCleanPlanList;
    }

    public void setmCleanMapNumber(byte mCleanMapNumber) {
        this.mCleanMapNumber = mCleanMapNumber;
    }

    public void setmCleanPlanSize(byte mCleanPlanSize) {
        this.mCleanPlanSize = mCleanPlanSize;
    }

    public void setmCleanRoomList(List<CleanRoom> mCleanRoomList) {
        this.mCleanRoomList = mCleanRoomList;
    }

    public void setmCleanRoomNumber(int mCleanRoomNumber) {
        this.mCleanRoomNumber = mCleanRoomNumber;
    }

    public void setmCurrentCleanPlanId(int mCurrentCleanPlanId) {
        this.mCurrentCleanPlanId = mCurrentCleanPlanId;
    }

    public void setmFirstCleanFlag(byte mFirstCleanFlag) {
        this.mFirstCleanFlag = mFirstCleanFlag;
    }

    public void setmMapHeadId(int mMapHeadId) {
        this.mMapHeadId = mMapHeadId;
    }

    public void setmMapList(List<MapInfo> mMapList) {
        this.mMapList = mMapList;
    }

    public void setmMask(short mMask) {
        this.mMask = mMask;
    }

    public void setmRoomCleanPlanList(List<RoomCleanPlan> mRoomCleanPlanList) {
        this.mRoomCleanPlanList = mRoomCleanPlanList;
    }

    @Override
    public String toString() {
        return "CleanPlanInfo{" +
                "mMapHeadId=" + mMapHeadId +
                ", mMask=" + mMask +
                ", mFirstCleanFlag=" + mFirstCleanFlag +
                ", \n mCleanMapNumber=" + mCleanMapNumber +
                ", mMapList=" + mMapList +
                ", mCurrentCleanPlanId=" + mCurrentCleanPlanId +
                ", \n mCleanRoomNumber=" + mCleanRoomNumber +
                ", mCleanRoomList=" + mCleanRoomList +
                ", \n mCleanPlanSize=" + mCleanPlanSize +
                ", mRoomCleanPlanList=" + mRoomCleanPlanList +
                '}';
    }

    public CleanPlanInfo(ByteBuffer byteBuffer) {
        // Everything below sits in one try, so a failure part way leaves the later fields at their
        // defaults. For example, if a CleanRoom underflows, mCleanPlanSize stays 0 and
        // mRoomCleanPlanList stays null, while mCleanRoomList holds the rooms read before the
        // failure.
        try {
            mMapHeadId = byteBuffer.getInt();  //地图头ID:通过地图头查询  结构体 MapInfo
            mMask = byteBuffer.getShort();
            mFirstCleanFlag = byteBuffer.get();
            mCleanMapNumber = byteBuffer.get();
            mMapList = new ArrayList<>();
            // mCleanMapNumber is a signed byte, so a count byte of 0x80 or above is negative and
            // the loop reads no maps.
            for (int i = 0; i < mCleanMapNumber; i++) {
                MapInfo mapInfo = new MapInfo(byteBuffer);
                mMapList.add(mapInfo);
            }
            mCurrentCleanPlanId = byteBuffer.getInt();   //计划ID:通过计划ID查询  结构体 RoomCleanPlan

            mCleanRoomNumber = byteBuffer.getInt();
            mCleanRoomList = new ArrayList<>();
            // This count is an int, unlike the byte counts around it; a negative value reads no
            // rooms.
            for (int i = 0; i < mCleanRoomNumber; i++) {
                CleanRoom cleanRoom = new CleanRoom(byteBuffer);
                mCleanRoomList.add(cleanRoom);
            }

            mCleanPlanSize = byteBuffer.get();
            mRoomCleanPlanList = new ArrayList<>();
            // This is also a signed byte count, so values of 0x80 and above read no plans.
            for (int i = 0; i < mCleanPlanSize; i++) {
                RoomCleanPlan roomCleanPlan = new RoomCleanPlan(byteBuffer);
                mRoomCleanPlanList.add(roomCleanPlan);
            }
        }catch (Exception e)  {
            Log.e(TAG, "CleanPlanInfo: Exception--> : "+e);
        }

    }

    /**
     * 当前地图头的信息
     */
    public static class MapInfo implements Serializable {
        int mMapHeadId;               //保存的地图头ID
        byte mMapNameLength;          //名字长度
        String mMapName;              //地图名
        /**
         * Not read from the buffer; stays 0 unless setTaskId is called.
         */
        long mTaskId;                 //任务ID

        public MapInfo() {
        }

        public int getMapHeadId() {
            return mMapHeadId;
        }

        public String getMapName() {
            return mMapName;
        }

        public long getTaskId() {
            return mTaskId;
        }

        public void setMapName(String mapName) {
            mMapName = mapName;
        }

        public void setTaskId(long taskId) {
            mTaskId = taskId;
        }

        public void setmMapHeadId(int mMapHeadId) {
            this.mMapHeadId = mMapHeadId;
        }

        @Override
        public String toString() {
            return "MapInfo{" +
                    "mMapHeadId=" + mMapHeadId +
                    ", mMapNameLength=" + mMapNameLength +
                    ", mMapName='" + mMapName + '\'' +
                    ", mTaskId='" + mTaskId + '\'' +
                    '}';
        }

        /**
         * Reads an int ID, then a length byte and that many name bytes, decoded with the platform
         * default charset. The length is signed, so a byte of 0x80 or above makes new byte[] throw
         * NegativeArraySizeException, which the CleanPlanInfo constructor catches. A length of
         * zero yields an empty name.
         */
        public MapInfo(ByteBuffer byteBuffer) {
            mMapHeadId = byteBuffer.getInt();
            mMapNameLength = byteBuffer.get();
            byte[] nameBytes = new byte[mMapNameLength];
            byteBuffer.get(nameBytes, 0, mMapNameLength);
            mMapName = new String(nameBytes);
        }
    }

    /**
     * 清扫区域信息
     */
    public static class CleanRoom implements Serializable {
        byte mRoomId;       //清扫区域ID
        int  roomTypeId;    /*房间类型ID*/
        int  materialId;    /*地面材质ID*/
        boolean mIsEnable = true; //是否有效，默认有效
        byte mNameLength;   //区域名长度
        String mCleanName;   //保存清扫区域的名字
        byte mCleanState;    //清扫状态
        float mX;           // 中心点x
        float mY;           // 中心点y
        float mPhi;         // 中心点角度
        /**
         * The buffer constructor sets this to an empty list and never fills it from the buffer.
         */
        List<Byte> mLinkRoomList;

        public CleanRoom(){
        }

        public String getCleanName() {
            return mCleanName;
        }

        public byte getCleanState() {
            return mCleanState;
        }

        public boolean getEnable(){
            return mIsEnable;
        }

        public List<Byte> getLinkRoomList() {
            return mLinkRoomList;
        }

        public int getMaterialId() {
            return materialId;
        }

        public byte getNameLength() {
            return mNameLength;
        }

        public byte getRoomId() {
            return mRoomId;
        }

        public int getRoomTypeId() {
            return roomTypeId;
        }

        public float getX() {
            return mX;
        }

        public float getY() {
            return mY;
        }

        public float getmPhi() {
            return mPhi;
        }

        public void setCleanName(String cleanName) {
            mCleanName = cleanName;
        }

        public void setCleanState(byte cleanState) {
            mCleanState = cleanState;
        }

        public void setEnable(boolean enable)  {
            mIsEnable = enable;
        }

        public void setMaterialId(int materialId) {
            this.materialId = materialId;
        }

        public void setRoomId(byte roomId) {
            mRoomId = roomId;
        }

        public void setRoomTypeId(int roomTypeId) {
            this.roomTypeId = roomTypeId;
        }

        public void setmCleanName(String mCleanName) {
            this.mCleanName = mCleanName;
        }

        public void setmCleanState(byte mCleanState) {
            this.mCleanState = mCleanState;
        }

        public void setmIsEnable(boolean mIsEnable) {
            this.mIsEnable = mIsEnable;
        }

        public void setmLinkRoomList(List<Byte> mLinkRoomList) {
            this.mLinkRoomList = mLinkRoomList;
        }

        public void setmNameLength(byte mNameLength) {
            this.mNameLength = mNameLength;
        }

        public void setmPhi(float mPhi) {
            this.mPhi = mPhi;
        }

        public void setmRoomId(byte mRoomId) {
            this.mRoomId = mRoomId;
        }

        public void setmX(float mX) {
            this.mX = mX;
        }

        public void setmY(float mY) {
            this.mY = mY;
        }

        /**
         * Leaves out mPhi and mLinkRoomList.
         */
        @Override
        public String toString() {
            return "CleanRoom{" +
                    "mRoomId=" + mRoomId + "，materialId=" + materialId + "，roomTypeId=" + roomTypeId +
                    ", mNameLength=" + mNameLength +
                    ", mCleanName='" + mCleanName + '\'' +
                    ", mCleanState=" + mCleanState +
                    ", mX=" + mX +
                    ", mY=" + mY +
                    ", mIsEnable = " + mIsEnable +
                    '}';
        }

        /**
         * Each room takes 11 bytes plus its name: ID, length, name, state, then x and y as floats;
         * e.g. a 6-byte name gives 17 bytes. roomTypeId, materialId and mPhi are not in the record
         * and stay 0, and mIsEnable keeps its default of true.
         */
        public CleanRoom(ByteBuffer byteBuffer){
            mRoomId = byteBuffer.get();
            mNameLength = byteBuffer.get();
            // Masking reads the length as unsigned, so a byte of -56 (0xC8) means 200 name bytes
            // rather than a negative size.
            int nameLength = mNameLength & 0xFF;
            // With a length of zero, no name bytes are consumed and mCleanName stays null.
            if (nameLength > 0) {
                byte[] nameBytes = new byte[nameLength];
                byteBuffer.get(nameBytes, 0, nameLength);
                mCleanName = new String(nameBytes);
            }

            mCleanState = byteBuffer.get();
            mX = byteBuffer.getFloat();
            mY = byteBuffer.getFloat();
            mLinkRoomList = new ArrayList<>();
        }
    }

    /**
     * One plan record: an int ID, a signed length byte and name, an embedded AreaListInfo, then an
     * int count of two-byte room entries.
     */
    public static class RoomCleanPlan implements Serializable {
        int     mRoomCleanPlanId;    // 清扫计划ID
        byte    mPlanNameLength;     // 名字的长度
        String  mPlanName;           // 清扫计划的名字
        AreaListInfo mWallListInfo;  // 计划清扫的墙信息
        int     mCleanRoomNumber;    // 房间个数
        List<RoomCleanPlan.CleanRoomInfo> mCleanRoomList;  //清扫区域信息

        /**
         * Builds a plan by hand; mWallListInfo and mCleanRoomList stay null and mCleanRoomNumber
         * stays 0.
         */
        public RoomCleanPlan(int roomCleanPlanId, String planName){
            mRoomCleanPlanId = roomCleanPlanId;
            mPlanName = planName;
        }

        public List<CleanRoomInfo> getCleanRoomList() {
            return mCleanRoomList;
        }

        public String getPlanName() {
            return mPlanName;
        }

        public int getRoomCleanPlanId() {
            return mRoomCleanPlanId;
        }

        public AreaListInfo getWallListInfo() {
            return mWallListInfo;
        }

        @Override
        public String toString() {
            return "\n RoomCleanPlan{" +
                    "mRoomCleanPlanId=" + mRoomCleanPlanId +
                    ", mPlanNameLength=" + mPlanNameLength +
                    ", mPlanName='" + mPlanName + '\'' +
                    ", mWallListInfo=" + mWallListInfo +
                    ", mCleanRoomNumber=" + mCleanRoomNumber +
                    ", mCleanRoomList=" + mCleanRoomList +
                    '}';
        }

        public RoomCleanPlan(ByteBuffer byteBuffer) {
            mRoomCleanPlanId = byteBuffer.getInt();
            mPlanNameLength = byteBuffer.get();
            // Unlike CleanRoom, this length is taken as signed, so zero or a byte of 0x80 and
            // above reads no name bytes and leaves mPlanName null.
            if (mPlanNameLength > 0) {
                byte[] nameBytes = new byte[mPlanNameLength];
                byteBuffer.get(nameBytes, 0, mPlanNameLength);
                mPlanName = new String(nameBytes);
            }

            // The wall list is embedded in the plan record, so parsing it here uses up its header
            // and area records before the room count is read.
            mWallListInfo = new AreaListInfo(byteBuffer);
            mCleanRoomNumber = byteBuffer.getInt();
            mCleanRoomList = new ArrayList<>();
            // Each CleanRoomInfo takes exactly two bytes; e.g. a count of 3 uses 6 bytes after the
            // count.
            for (int i = 0; i < mCleanRoomNumber; i++) {
                CleanRoomInfo cleanRoomInfo = new CleanRoomInfo(byteBuffer);
                mCleanRoomList.add(cleanRoomInfo);
            }
        }

        /**
         * 本质上是 结构体 CleanRoom ，不同的是：清扫类型需要定义
         */
        public class CleanRoomInfo implements Serializable {
            byte mRoomId;    //清扫区域ID
            byte mCleanType;  // 清扫类型

            /**
             * Reads a room ID byte, then a clean type byte. As a non-static inner class, each
             * entry keeps a reference to the RoomCleanPlan whose constructor created it and is
             * serialized together with it.
             */
            public CleanRoomInfo(ByteBuffer byteBuffer) {
                mRoomId = byteBuffer.get();
                mCleanType = byteBuffer.get();
            }

            public byte getCleanType() {
                return mCleanType;
            }

            public byte getRoomId() {
                return mRoomId;
            }

            /**
             * Only the clean type has a setter; mRoomId is fixed once read.
             */
            public void setCleanType(byte cleanType) {
                mCleanType = cleanType;
            }

            @Override
            public String toString() {
                return "CleanRoomInfo{" +
                        "mRoomId=" + mRoomId +
                        ", mCleanType=" + mCleanType +
                        '}';
            }
        }
    }
}
