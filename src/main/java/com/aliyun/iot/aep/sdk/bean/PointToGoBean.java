/*
 * Holds a go-to-point command: an enable flag plus a point packed into Base64 text, wrapped under
 * a "PointToGo" key for sending. setPoint packs x, then y, as two big-endian 16-bit values into
 * four bytes and Base64-encodes them into PointData. getPoint reverses this. The Point accessors
 * are marked not to serialize, so JSON output carries Enable and PointData rather than the Point
 * object.
 */
package com.aliyun.iot.aep.sdk.bean;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PointToGoBean {
    /***
     * public class PointToGo {
     * uint8 Enable;//启用开关
     * PointXY Point;
     * }
     */

    @JSONField(name = "Enable")
    public int Enable;
    @JSONField(name = "PointData")
    public String PointData;
    /**
     * Byte length of the packed point, which is two int16 values.
     */
    private static final int LEN = 4;

    public String getPointData() {
        return PointData;
    }

    public void setPointData(String pointData) {
        PointData = pointData;
    }

    /***
     * Encodes the point as two int16 values (x, y) in Base64.
     *
     * @param point
     */
    @JSONField(serialize = false)
    public void setPoint(Point point) {
        // A null point is encoded as (0,0), so PointData is always set after this call.
        if (point == null) point = new Point();
        ByteBuffer byteBuffer = ByteBuffer.allocate(LEN);
        // The cast keeps only the low 16 bits, so x = 70000 is stored as 4464 (70000 - 65536).
        byteBuffer.putShort((short) point.x);
        byteBuffer.putShort((short) point.y);
        ((Buffer) byteBuffer).rewind();
        setPointData(Base64.encodeToString(byteBuffer.array(), Base64.NO_WRAP));
    }

    @JSONField(serialize = false)
    public Point getPoint() {
        String pointData = getPointData();
        if (TextUtils.isEmpty(pointData)) {
            return null;
        }
        byte[] bytes = Base64.decode(pointData, Base64.NO_WRAP);
        // Text that decodes to fewer than four bytes gives null instead of a partial point.
        if (bytes.length < LEN) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        ((Buffer) byteBuffer).rewind();
        // Java evaluates arguments left to right, so the first short read is x and the second is
        // y; values are sign-extended, so 0xFFFF comes back as -1.
        return new Point(byteBuffer.getShort(), byteBuffer.getShort());
    }

    @Override
    public String toString() {
        return "PointToGoBean{" +
                "Enable=" + Enable +
                ", PointData='" + getPointData() + '\'' +
                ", Point='" + getPoint() + '\'' +
                '}';
    }

    @JSONField(serialize = false)
    public JSONObject toJSONObject() {
        String jsonString = JSON.toJSONString(this);
        JSONObject data = new JSONObject();
        // Nests the serialized fields under "PointToGo" rather than returning them flat.
        data.put("PointToGo", JSON.parseObject(jsonString));
        return data;
    }
}
