/*
 * Tracks the selected map id and the stored map ids, kept as Base64 text of consecutive big-endian
 * 32-bit ints. The list constructor encodes ids into SaveMapId through encodeSaveMapIds.
 * decodeSaveMapId reverses this, and hasSaveMapId, isFullMap and isSelectedMapInSaved all read the
 * list through it. A 0 id marks an empty slot: the list counts as full only when no decoded id is
 * 0, and as having saved maps when the ids sum to non-zero.
 */
package com.aliyun.iot.aep.sdk.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SaveMapBean {
    /**
     * Default SaveMapId text; hasSaveMapId and isFullMap compare against it directly and treat it
     * as no stored ids without decoding.
     */
    private final static String MY_EMPTY = "AAAAAAAAAAAAAAAA";
    /***
     * public class SaveMap {
     * int32 SelectedMapId;//当前地图ID(0地图无效)
     * string  SaveMapId; //存储的地图Id[4个字节一个地图Id]
     * }
     */
    @JSONField(name = "SelectedMapId")
    public int SelectedMapId;

    @JSONField(name = "SaveMapId")
    public String SaveMapId;

    public SaveMapBean() {
        super();
        this.SelectedMapId = 0;
        this.SaveMapId = MY_EMPTY;
    }

    /**
     * Copies the ids into an int array and back into a list, unboxing each one; the encoded text
     * holds four bytes per id, so [1, 2] becomes the bytes 00 00 00 01 00 00 00 02.
     */
    public SaveMapBean(int SelectedMapId, List<Integer> mapIds) {
        this.SelectedMapId = SelectedMapId;
        int[] info = new int[mapIds.size()];
        if (mapIds != null) {
            for (int i = 0; i < info.length && i < mapIds.size(); i++) {
                info[i] = mapIds.get(i);
            }
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < info.length; i++) {
            list.add(info[i]);
        }
        this.SaveMapId = encodeSaveMapIds(list);
    }

    public int getSelectedMapId() {
        return SelectedMapId;
    }

    public void setSelectedMapId(int selectedMapId) {
        SelectedMapId = selectedMapId;
    }

    @JSONField(serialize = false)
    public boolean hasSelectedMapId() {
        // 0 stands for no selected map.
        return SelectedMapId != 0;
    }

    /***
     * 判断当前地图是否在存储的地图列表里
     * true : 当前地图在存储的地图列表里
     * false : 当前地图不在存储的地图列表里
     * @return
     */
    @JSONField(serialize = false)
    public boolean isSelectedMapInSaved() {
        // Id 0 never counts as saved, even when the stored list has a 0 slot.
        if (SelectedMapId == 0) {
            return false;
        }
        List<Integer> list = decodeSaveMapId();
        return list.contains(SelectedMapId);
    }

    public String getSaveMapId() {
        // Replaces null with the default on read, so decodeSaveMapId always has text to decode.
        if (SaveMapId == null) {
            SaveMapId = MY_EMPTY;
        }
        return SaveMapId;
    }

    public void setSaveMapId(String saveMapId) {
        SaveMapId = saveMapId;
    }

    /***
     * 是否有存储的地图数据
     * true:有存储的地图版
     * false:无有存储的地图版
     * @return
     */
    @JSONField(serialize = false)
    public boolean hasSaveMapId() {
        if (TextUtils.isEmpty(SaveMapId)) { //为空
            return false;
        }
        if (Objects.equals(MY_EMPTY, SaveMapId)) { //SaveMapId的默认值
            return false;
        }

        // The ids are summed, and the result is true only for a non-zero total; [0, 5, 0] sums to
        // 5 and gives true.
        List<Integer> list = decodeSaveMapId();
        int counts = 0;
        for (Integer integer : list) {
            if (integer == null) {
                continue;
            }
            counts += integer;
        }
        return counts != 0;
    }

    /***
     * 判断存储的地图位置是否已满
     * true:已满，不能再存地图
     * false:未满
     * @return
     */
    @JSONField(serialize = false)
    public boolean isFullMap() {
        if (TextUtils.isEmpty(SaveMapId)) { //为空
            return false;
        }
        if (Objects.equals(MY_EMPTY, SaveMapId)) { //SaveMapId的默认值
            return false;
        }

        // Any 0 slot means there is still room: [3, 7] gives true and [3, 0] gives false.
        List<Integer> list = decodeSaveMapId();
        for (Integer integer : list) {
            if (integer == null) {
                return false;
            }
            if (integer == 0) { //有地图位置为空，则可以存地图
                return false;
            }
        }
        return true;
    }

    /***
     * 解析地图id数组
     * @return
     */
    @JSONField(serialize = false)
    public List<Integer> decodeSaveMapId() {
        List<Integer> list = new ArrayList<>();
        String saveMapId = getSaveMapId();
        byte[] bytes = Base64.decode(saveMapId, Base64.DEFAULT);
        if (bytes == null || bytes.length <= 0) return list;
        // Reads four bytes per id, so the decoded length is expected to be a multiple of four.
        for (int i = 0; i < bytes.length; ) {
            // Big-endian with & 0xFF on each byte to stop sign extension: bytes 00 00 01 80 give
            // 256 + 128 = 384.
            int value = ((bytes[i + 0] & 0xFF) << 24) + ((bytes[i + 1] & 0xFF) << 16) + ((bytes[i + 2] & 0xFF) << 8) + (bytes[i + 3] & 0xFF);
            list.add(value);
            i += 4;
        }
        return list;
    }

    /***
     * 编码地图id数组
     * @param mapIds
     * @return
     */
    @JSONField(serialize = false)
    private String encodeSaveMapIds(List<Integer> mapIds) {
        if (mapIds == null) {
            return MY_EMPTY;
        }
        // Four bytes per id with the high byte first, matching the order decodeSaveMapId reads.
        byte[] bys = new byte[mapIds.size() * 4];
        for (int i = 0; i < mapIds.size(); i++) {
            int id = mapIds.get(i);
            bys[i * 4 + 0] = (byte) (id >>> 24);
            bys[i * 4 + 1] = (byte) (id >>> 16);
            bys[i * 4 + 2] = (byte) (id >>> 8);
            bys[i * 4 + 3] = (byte) id;
        }
        // trim removes the trailing line break that Base64.DEFAULT appends, so the stored text has
        // none.
        return Base64.encodeToString(bys, Base64.DEFAULT).trim();
    }
}
