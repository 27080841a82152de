/*
 * Charger-dock settings exchanged as JSON, with a packed integer coordinate that is split into a
 * Point and a display switch that counts as on only when it equals 1. The derived point and flag
 * getters are marked not to serialize, so toJSONObject emits the raw fields rather than these
 * views, nested under a ChargerPoint key.
 */
package com.aliyun.iot.aep.sdk.bean;

import android.graphics.Point;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.obroto.home.robot.utils.DataUtils;

/*
 * 充电位配置信息
 */
public class ChargerPointBean {

    /*充电座坐标*/
    @JSONField(name = "Piont")
    public int Piont;
    /*充电桩UI显示开关*/
    @JSONField(name = "DisplaySwitch")
    public int DisplaySwitch;
    /*充电座方向*/
    @JSONField(name = "Direction")
    public int Direction;

    @JSONField(serialize = false)
    public Point getChargerPoint() {
        byte[] bytes = DataUtils.intToBytes4(Piont);
        // The first two bytes of the four-byte form give x, and the last two give y, which is
        // negated before the Point is built.
        int x = DataUtils.bytesToInt(new byte[]{bytes[0], bytes[1]}, 0);
        int y = -DataUtils.bytesToInt(new byte[]{bytes[2], bytes[3]}, 0);
        return new Point(x, y);
    }


    @JSONField(serialize = false)
    public boolean isDisplay() {
        return DisplaySwitch == 1;
    }

    @JSONField(serialize = false)
    public int getDirection() {
        return Direction;
    }


    @JSONField(serialize = false)
    public JSONObject toJSONObject() {
        String jsonString = JSON.toJSONString(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ChargerPoint", JSON.parseObject(jsonString));
        return jsonObject;
    }

}
