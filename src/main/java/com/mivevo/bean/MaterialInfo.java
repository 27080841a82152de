/*
 * Parses a room-to-material table from a ByteBuffer: a header int, an entry count, that many
 * two-byte Material entries, then a trailing int stored as checkSum. Each read moves the buffer's
 * position forward and uses the buffer's current byte order, so the buffer must already be at the
 * start of the table. If too few bytes remain, ByteBuffer throws BufferUnderflowException.
 * getLengthDelta compares the byte length this layout implies with that trailing int.
 */
package com.mivevo.bean;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MaterialInfo {

    private int mapHeadId;//4
    private int count;//4
    private List<Material> materialList;
    private int checkSum;//4
    private int lengthSum;

    public MaterialInfo() {
    }

    public void setMaterialList(List<Material> materialList) {
        this.materialList = materialList;
    }



    public List<Material> getMaterialList() {
        return materialList;
    }

    @Override
    public String toString() {
        return "MatericalInfo{" +
                "mMapHeadId=" + mapHeadId +
                ", mCount=" + count +
                ", mMatericalList=" + materialList +
                ", mCheckSum=" + checkSum +
                ", mLengthSum=" + lengthSum +
                '}';
    }

    public MaterialInfo(ByteBuffer datas) {
        mapHeadId = datas.getInt();
        count = datas.getInt();
        // With a count of zero or less, no entries are read and materialList stays null, so
        // callers of getMaterialList must handle null.
        if (count>0) {
            materialList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Material material = new Material(datas);
                materialList.add(material);
            }
        }
        checkSum = datas.getInt();
        Log.e("MatericalInfo","MatericalInfo: "+count+"   ,");
        // head id + count + 2 bytes per material + checksum
        lengthSum = 4+4+count*2+4;
    }

    /**
     * Returns zero when the trailing int equals the computed length. For count 3, lengthSum is
     * 4+4+6+4 = 18, so a stored 18 gives 0 and a stored 20 gives -2.
     */
    public int getLengthDelta() {
        return lengthSum - checkSum;
    }

    public static class Material {
        private byte roomId;//1
        /**
         * The -1 default lasts only for the no-argument constructor; the buffer constructor
         * overwrites it with the byte read.
         */
        private byte materialId = -1;//1

        public Material() {
        }

        public byte getMaterialId() {
            return materialId;
        }

        public byte getRoomId() {
            return roomId;
        }

        @Override
        public String toString() {
            return "Materical{" +
                    "mRoomId=" + roomId +
                    ", mMatericalId=" + materialId +
                    '}';
        }

        public void setMaterialId(byte materialId) {
            this.materialId = materialId;
        }

        public void setRoomId(byte roomId) {
            this.roomId = roomId;
        }

        /**
         * Reads exactly two bytes, room first, which matches the two bytes per entry counted in
         * lengthSum.
         */
        public Material(ByteBuffer datas) {
            roomId = datas.get();
            materialId = datas.get();
        }
    }
}
