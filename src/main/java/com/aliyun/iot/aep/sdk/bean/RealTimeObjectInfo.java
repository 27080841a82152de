/*
 * Pairs a long time value with a nested Value that carries object info as text and a packed packet
 * id. Value binds its fields to the capitalized JSON keys ObjectInfoData and PackId. getRealPackId
 * returns the high 16 bits of packId and getRealPackNum the low 16 bits, the same split that
 * RealTimeMapBeanX802 uses for its PackId.
 */
package com.aliyun.iot.aep.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class RealTimeObjectInfo {

    private long time;
    private Value value;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public static class Value {

        @JSONField(name = "ObjectInfoData")
        private String objectInfoData;
        @JSONField(name = "PackId")
        private int packId;

        /**
         * For packId 0x00020007 this returns 7, and getRealPackId returns 2.
         */
        public int getRealPackNum() {
            return packId & 0x0000FFFF;
        }

        public int getRealPackId() {
            return (packId >> 16) & 0x0000FFFF;
        }

        public int getPackId() {
            return packId;
        }

        public void setPackId(int PackId) {
            this.packId = PackId;
        }

        public String getObjectInfoData() {
            return objectInfoData;
        }

        public void setObjectInfoData(String ObjectInfoData) {
            this.objectInfoData = ObjectInfoData;
        }
    }
}
