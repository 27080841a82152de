/*
 * Parses a three-level structure from a ByteBuffer: a header int and a count, then that many
 * textures, each holding chains of (x, y) float poses, then a trailing int stored as checkSum.
 * Each level's constructor reads its own fields and then builds its children, so the read order
 * must match the byte layout exactly. During parsing, each chain reports its byte size, each
 * texture sums its chains, and the outer object sums the textures into lengthSum. getLengthDelta
 * then compares lengthSum with the trailing int.
 */
package com.mivevo.bean;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MaterialSpInfo {

    private int mapHeadId;//4
    private int count;//4
    private List<MaterialTexture> textureList;
    private int checkSum;//4
    private int lengthSum;
    /**
     * Running total of texture sizes, added up in the constructor from MaterialTexture.getSize.
     */
    private int chainLengthSum;

    public MaterialSpInfo(ByteBuffer datas) {
        mapHeadId = datas.getInt();
        count = datas.getInt();
        // A count of zero or less reads no textures and leaves textureList null; chainLengthSum
        // then stays 0 and lengthSum is 12.
        if (count>0) {
            textureList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                MaterialTexture texture = new MaterialTexture(datas);
                chainLengthSum += texture.getSize();
                textureList.add(texture);
            }
        }
        checkSum = datas.getInt();
        Log.e("MatericalSpInfo","MatericalSpInfo: "+count+"   ,");
        // Example: one texture holding one chain of two poses gives a chain size of 12 + 2*8 = 28,
        // a texture size of 8 + 28 = 36, and lengthSum 4 + 4 + 36 + 4 = 48.
        lengthSum = 4+4+chainLengthSum+4;
    }

    /**
     * Returns zero when the trailing int matches the computed length, for example a stored 48 in
     * the case above.
     */
    public int getLengthDelta() {
        return lengthSum - checkSum;
    }

    public List<MaterialTexture> getTextureList() {
        return textureList;
    }

    @Override
    public String toString() {
        return "MatericalSpInfo{" +
                "mMapHeadId=" + mapHeadId +
                ", mCount=" + count +
                ", mMatericalList=" + textureList +
                ", mCheckSum=" + checkSum +
                ", mLengthSum=" + lengthSum +
                '}';
    }

    public static class MaterialTexture {
        private int typeId;
        private int chainCount ;
        private List<MaterialChain> chainList;
        /**
         * Sum of chain sizes, filled in only by the buffer constructor; a texture made with the
         * no-argument constructor reports a size of 8.
         */
        int byteSize = 0;


        public MaterialTexture() {
        }

        public List<MaterialChain> getChainList() {
            return chainList;
        }

        /**
         * The 8 covers the typeId and chainCount ints that are read before the chains.
         */
        public int getSize() {
            return 8 + byteSize;
        }

        public int getTypeId() {
            return typeId;
        }

        @Override
        public String toString() {
            return "MaterTexture{" +
                    "mTypeId=" + typeId +
                    ", mChainCount=" + chainCount +
                    ", mChainList=" + chainList +
                    '}';
        }

        public MaterialTexture(ByteBuffer datas) {
            typeId = datas.getInt();
            chainCount  = datas.getInt();
            // As at the outer level, a chainCount of zero or less reads no chains and leaves
            // chainList null.
            if (chainCount>0) {
                chainList = new ArrayList<>();
                for (int i = 0; i < chainCount; i++) {
                    MaterialChain chain = new MaterialChain(datas);
                    byteSize += chain.getByteSize();
                    chainList.add(chain);
                }
            }
        }
    }


    public static class MaterialChain {
        private int chainId;
        private int type;
        private int poseCount;
        private List<Pose> poseList;


        public MaterialChain() {
        }

        public int getChainId() {
            return chainId;
        }

        /**
         * Twelve bytes for chainId, type and poseCount, plus eight per pose for its two floats.
         * The size is computed from poseCount rather than from the list, so it still holds when
         * poseList is null.
         */
        public int getByteSize() {
            return 12 + poseCount * 8;
        }

        public List<Pose> getPoseList() {
            return poseList;
        }

        @Override
        public String toString() {
            return "MaterChain{" +
                    "mChainId=" + chainId +
                    ", mType=" + type +
                    ", mPoseCount=" + poseCount +
                    ", mPoseList=" + poseList +
                    '}';
        }

        public MaterialChain(ByteBuffer datas) {
            chainId = datas.getInt();
            type = datas.getInt();
            poseCount  = datas.getInt();
            if (poseCount>0) {
                poseList = new ArrayList<>();
                for (int i = 0; i < poseCount; i++) {
                    Pose pose = new Pose(datas);
                    poseList.add(pose);
                }
            }
        }

    }

    /**
     * x and y are read as two consecutive floats, 8 bytes per pose, which is the per-pose figure
     * MaterialChain.getByteSize counts.
     */
    public static class Pose {
        private float x; //4
        private float y; //4


        public Pose() {
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        @Override
        public String toString() {
            return "Pose{" +
                    "mX=" + x +
                    ", mY=" + y +
                    '}';
        }

        public Pose(ByteBuffer datas) {
            x = datas.getFloat();
            y = datas.getFloat();
        }
    }



}
