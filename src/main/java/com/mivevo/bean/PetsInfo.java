package com.mivevo.bean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The pets section of a global map: head id, pet count, one int id per pet, then the checksum int,
 * which holds the section's length in bytes.
 */
public class PetsInfo {
    private int mapHeadId;
    private int petCount;
    private List<Integer> petIds = new ArrayList<>();
    private int checkSum;
    private int lengthSum;

    public PetsInfo(ByteBuffer buffer) {
        mapHeadId = buffer.getInt();
        petCount = buffer.getInt();
        for (int i = 0; i < petCount; i++) {
            petIds.add(buffer.getInt());
        }
        checkSum = buffer.getInt();
        lengthSum = 8 + petCount * 4 + 4;
    }

    /**
     * Zero when the computed size equals the value read into checkSum.
     */
    public int getLengthRemaining() {
        return lengthSum - checkSum;
    }

    public List<Integer> getPetIds() {
        return petIds;
    }

    @Override
    public String toString() {
        return "PetsInfo{mapHeadId=" + mapHeadId + ", petCount=" + petCount + ", petIds=" + petIds
                + ", checkSum=" + checkSum + ", lengthSum=" + lengthSum + '}';
    }
}
