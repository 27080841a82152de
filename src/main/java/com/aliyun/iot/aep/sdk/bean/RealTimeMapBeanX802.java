/*
 * Carries one realtime map packet split across up to eight Base64 text slices, plus an update time
 * and a packed PackId. getAllBytes decodes slices 1 to 8 in order and concatenates their bytes,
 * skipping empty ones, so callers get the payload as one list. PackId holds two 16-bit values:
 * getRealPackId reads the high half and getRealPackNum the low half. blockIndex is only stored and
 * returned here.
 */
package com.aliyun.iot.aep.sdk.bean;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

public class RealTimeMapBeanX802 {

    private int UpdateTime;
    /**
     * First slice; it is read and written through getMapData1 and setMapData1, whose names differ
     * from the field's.
     */
    private String MapData;
    private String MapData2;
    private String MapData3;
    private String MapData4;

    private String MapData5;
    private String MapData6;
    private String MapData7;
    private String MapData8;

    private int PackId;

    public String getMapData7() {
        return MapData7;
    }

    public void setMapData7(String mapData7) {
        MapData7 = mapData7;
    }

    public String getMapData6() {
        return MapData6;
    }

    public void setMapData6(String mapData6) {
        MapData6 = mapData6;
    }

    public String getMapData8() {
        return MapData8;
    }

    public void setMapData8(String mapData8) {
        MapData8 = mapData8;
    }

    public int getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(int UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public String getMapData1() {
        return MapData;
    }

    public void setMapData1(String MapData) {
        this.MapData = MapData;
    }

    public String getMapData3() {
        return MapData3;
    }

    public void setMapData3(String MapData3) {
        this.MapData3 = MapData3;
    }

    public int getPackId() {
        return PackId;
    }

    /**
     * Low 16 bits of PackId: for 0x00030005 this gives 5.
     */
    public int getRealPackNum() {
        return PackId & 0x0000FFFF;
    }

    /**
     * Masking after the arithmetic shift drops the copied sign bits, so 0xFFFF0001 gives 65535,
     * not -1.
     */
    public int getRealPackId() {
        return (PackId >> 16) & 0x0000FFFF;
    }

    public void setPackId(int PackId) {
        this.PackId = PackId;
    }

    public String getMapData2() {
        return MapData2;
    }

    public void setMapData2(String MapData2) {
        this.MapData2 = MapData2;
    }

    public String getMapData5() {
        return MapData5;
    }

    public void setMapData5(String mapData5) {
        MapData5 = mapData5;
    }

    public String getMapData4() {
        return MapData4;
    }

    public void setMapData4(String mapData4) {
        MapData4 = mapData4;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    private int blockIndex;


    public List<Byte> getAllBytes() {
        List<Byte> byteList = new ArrayList<>();
        // Slices are joined in fixed order 1 to 8; an empty or null slice adds nothing, so the
        // bytes of later slices move up in the list.
        for (int i = 1; i <= 8; i++) {
            String mapData = "";
            switch (i) {
                case 1:
                    mapData = getMapData1();
                    break;
                case 2:
                    mapData = getMapData2();
                    break;
                case 3:
                    mapData = getMapData3();
                    break;
                case 4:
                    mapData = getMapData4();
                    break;
                case 5:
                    mapData = getMapData5();
                    break;
                case 6:
                    mapData = getMapData6();
                    break;
                case 7:
                    mapData = getMapData7();
                    break;
                case 8:
                    mapData = getMapData8();
                    break;
            }
            if (!TextUtils.isEmpty(mapData)) {
                // A string that is not valid Base64 makes Base64.decode throw
                // IllegalArgumentException, which ends the whole call with no partial list.
                byte[] bytes = Base64.decode(mapData, Base64.DEFAULT);
                for (byte b : bytes) {
                    // Each byte is boxed, so the list size equals the sum of the decoded slice
                    // lengths.
                    byteList.add(b);
                }
            }
        }
        return byteList;
    }
}
