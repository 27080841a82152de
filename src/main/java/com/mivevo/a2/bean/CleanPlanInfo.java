/*
 * Parses a clean-plan message from one ByteBuffer in its byte order, with every nested constructor
 * advancing the same position. The layout is map head id (int), mask (short), first-clean flag and
 * map count (bytes), that many map records, current plan id and room count (ints), that many room
 * records, then a plan count byte and that many room plans, each carrying a wall list parsed by
 * AreaListInfo. Counts and lengths come from the data, so one misread field shifts every later
 * read, and running out of bytes throws BufferUnderflowException.
 */
package com.mivevo.a2.bean;

import android.util.Log;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CleanPlanInfo implements Serializable {
    private static final String TAG = "CleanPlanInfo";
    public static final int CLEAN_PLAN_ALL_ID = 1;
    int mMapHeadId;
    short mMask;
    byte mFirstCleanFlag;
    /**
     * Kept signed, so a count byte of 0x80 or above reads negative and no maps are parsed.
     */
    byte mCleanMapNumber;
    List<MapInfo> mMapList;
    int mCurrentCleanPlanId;
    int mCleanRoomNumber;
    List<CleanRoom> mCleanRoomList;//数组个数为mCleanRoomNumber
    byte mCleanPlanSize;
    List<RoomCleanPlan> mRoomCleanPlanList;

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

    /**
     * An inner class: each room holds its CleanPlanInfo and can only be built through one.
     */
    public class CleanRoom implements Serializable {
        /**
         * Not in the wire data; starts true on every parsed room and changes only through
         * setEnable.
         */
        boolean mIsEnable = true;//该房间是否有效
        byte mRoomId;
        byte mNameLength;
        String mCleanName;
        byte mCleanState;
        float mX;
        float mY;
        /**
         * Each parsed room gets a new empty list; nothing here adds to it.
         */
        List<Byte> mLinkRoomList;

        public CleanRoom(ByteBuffer buffer) {
            mRoomId = buffer.get();
            mNameLength = buffer.get();

            // Masked to read the length as unsigned, so a byte of 0xC8 gives a 200-byte name
            // rather than a negative size; 0 gives an empty name.
            byte[] nameByte = new byte[mNameLength & 0xFF];
            buffer.get(nameByte, 0, nameByte.length);
            mCleanName = new String(nameByte);

            // After the name come the state byte and two floats, so each room record takes 11 plus
            // the name length in bytes, e.g. 16 bytes for a 5-byte name.
            mCleanState = buffer.get();
            mX = buffer.getFloat();
            mY = buffer.getFloat();

            mLinkRoomList = new ArrayList<>();
        }

        public byte getNameLength() {
            return mNameLength;
        }

        public byte getRoomId() {
            return mRoomId;
        }

        public float getX() {
            return mX;
        }

        public float getY() {
            return mY;
        }

        public String getCleanName() {
            return mCleanName;
        }

        public byte getCleanState() {
            return mCleanState;
        }

        public List<Byte> getLinkRoomList() {
            return mLinkRoomList;
        }

        public boolean getEnable() {
            return mIsEnable;
        }

        public void setCleanName(String mCleanName) {
            this.mCleanName = mCleanName;
        }

        public void setCleanState(byte mCleanState) {
            this.mCleanState = mCleanState;
        }

        public void setEnable(boolean enable) {
            mIsEnable = enable;
        }

        public void setRoomId(byte roomId) {
            this.mRoomId = roomId;
        }

        @Override
        public String toString() {
            return "CleanRoom{" +
                    "mRoomId=" + mRoomId +
                    ", mNameLength=" + mNameLength +
                    ", mCleanName='" + mCleanName + '\'' +
                    ", mCleanState=" + mCleanState +
                    ", mX=" + mX +
                    ", mY=" + mY +
                    ", mIsEnable = " + mIsEnable +
                    '}';
        }
    }

    public class MapInfo implements Serializable {

        int mMapHeadId;
        byte mMapNameLength;
        String mMapName;
        /**
         * Not in the wire data; 0 until setTaskId is called.
         */
        long mTaskId;

        public MapInfo(ByteBuffer buffer) {
            mMapHeadId = buffer.getInt();
            mMapNameLength = buffer.get();

            Log.i(TAG, "MapInfo: mMapHeadId: " + mMapHeadId
                    + " , mMapNameLength:" + mMapNameLength);
            // A length of 0, or a byte of 0x80 and above (negative when signed), reads no name
            // bytes and leaves mMapName null, so the next map record starts right after the length
            // byte.
            if (mMapNameLength > 0) {
                byte[] nameByte = new byte[mMapNameLength];
                buffer.get(nameByte, 0, mMapNameLength);
                mMapName = new String(nameByte);
            }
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

        public void setTaskId(long id) {
            this.mTaskId = id;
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
    }


    /**
     * Static, so it can be built without a CleanPlanInfo, unlike CleanRoom and MapInfo.
     */
    public static class RoomCleanPlan implements Serializable {
        int mRoomCleanPlanId;
        byte mPlanNameLength;
        String mPlanName;
        AreaListInfo mWallListInfo;
        int mCleanRoomNumber;
        List<CleanRoomInfo> mCleanRoomList; // 数组长度为mCleanRoomNumber
        /**
         * Inner class of RoomCleanPlan, so each entry holds its plan; its record is two bytes,
         * room id then clean type.
         */
        public class CleanRoomInfo implements Serializable {
            byte mRoomId;
            byte mCleanType;

            public CleanRoomInfo(ByteBuffer buffer) {
                mRoomId = buffer.get();
                mCleanType = buffer.get();
            }

            public byte getCleanType() {
                return mCleanType;
            }

            public byte getRoomId() {
                return mRoomId;
            }

            public void setCleanType(byte type) {
                this.mCleanType = type;
            }

            @Override
            public String toString() {
                return "CleanRoomInfo{" +
                        "mRoomId=" + mRoomId +
                        ", mCleanType=" + mCleanType +
                        '}';
            }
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

        public RoomCleanPlan(ByteBuffer buffer) {
            mRoomCleanPlanId = buffer.getInt();
            mPlanNameLength = buffer.get();
            // The length is used signed, unlike CleanRoom's masked length: a byte of 0x80 or above
            // gives a negative size and this allocation throws NegativeArraySizeException.
            byte[] nameByte = new byte[mPlanNameLength];
            buffer.get(nameByte, 0, mPlanNameLength);
            mPlanName = new String(nameByte);

            // The wall list reads its own three-int header and its records from this same buffer;
            // with AreaListInfo's layout each record takes 92 bytes (three ints plus ten point
            // slots of two floats) when its count is 10 or less.
            mWallListInfo = new AreaListInfo(buffer);

            // Room entries follow the wall list; 3 rooms take 6 bytes, and a count of 0 or less
            // reads nothing.
            mCleanRoomNumber = buffer.getInt();
            mCleanRoomList = new ArrayList<>();

            for (int i = 0; i < mCleanRoomNumber; i++) {
                CleanRoomInfo cleanRoomInfo = new CleanRoomInfo(buffer);
                mCleanRoomList.add(cleanRoomInfo);
            }
        }
        /**
         * Builds a plan from id and name only; the wall list and room list stay null and the name
         * length stays 0.
         */
        public RoomCleanPlan(int id, String planName) {
            mRoomCleanPlanId = id;
            mPlanName = planName;
        }
    }

    /**
     * Starts at the buffer's current position; on return the position sits just past the last room
     * plan.
     */
    public CleanPlanInfo(ByteBuffer buffer) {
        mMapHeadId = buffer.getInt();
        mMask = buffer.getShort();
        mFirstCleanFlag = buffer.get();
        mCleanMapNumber = buffer.get();
        mMapList = new ArrayList<>();
        for (int i = 0; i < mCleanMapNumber; i++) {
            MapInfo mapInfo = new MapInfo(buffer);
            mMapList.add(mapInfo);
        }

        mCurrentCleanPlanId = buffer.getInt();

        // An int, unlike the byte-sized map and plan counts; zero or a negative count gives an
        // empty room list.
        mCleanRoomNumber = buffer.getInt();
        mCleanRoomList = new ArrayList<>();
        for (int i = 0; i < mCleanRoomNumber; i++) {
            CleanRoom cleanRoom = new CleanRoom(buffer);
            mCleanRoomList.add(cleanRoom);
        }

        // Signed like the map count: values 0x80 and above read negative and no plans are parsed.
        mCleanPlanSize = buffer.get();
        mRoomCleanPlanList = new ArrayList<>();
        for (int i = 0; i < mCleanPlanSize; i++) {
            RoomCleanPlan wallRoomCleanPlan = new RoomCleanPlan(buffer);
            mRoomCleanPlanList.add(wallRoomCleanPlan);
        }

    }

    /**
     * Nests every map, room and plan through their own toString, wall lists included, so the text
     * grows with the data.
     */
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
}
