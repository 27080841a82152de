/*
 * Describes one recognized object, either decoded from a fixed 305-byte record or built empty and
 * filled through setters. Its fields mirror the record: two ints, a confirm byte, two float
 * coordinates and two fixed-width text fields.
 */
package com.mivevo.bean;

import com.quadanex.robotsdk.utils.UtilTool;

import java.nio.ByteBuffer;

public class AIObject {
    private int id;
    private int typeId;
    private byte confirm;
    private float x;
    private float y;
    private String customName;
    private String imageUrl;

    public AIObject() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getTypeId() {
        return typeId;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", type_id=" + typeId +
                ", confirm=" + confirm +
                ", mX=" + x +
                ", mY=" + y +
                ", custom_name=" + customName +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }

    /**
     * Layout: id int (4), type id int (4), confirm byte (1), x and y floats (8), name (32) and
     * image URL (256). That totals 305 bytes, the size AIRelationInfo counts for each object.
     */
    public AIObject(ByteBuffer byteBuffer) {
        id = byteBuffer.getInt();
        typeId = byteBuffer.getInt();
        confirm = byteBuffer.get();
        x = byteBuffer.getFloat();
        y = byteBuffer.getFloat();
        byte[] customNameByte = new byte[32];
        byteBuffer.get(customNameByte, 0, 32);
        // trim drops every char at or below space at both ends, so padding in the fixed-width
        // field does not reach customName or imageUrl.
        customName = UtilTool.byteToString(customNameByte).trim();
        byte[] imageUrlByte = new byte[256];
        byteBuffer.get(imageUrlByte, 0, 256);
        imageUrl = UtilTool.byteToString(imageUrlByte).trim();
    }


    public byte getConfirm() {
        return confirm;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setConfirm(byte confirm) {
        this.confirm = confirm;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setX(float x) {
        this.x = x;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }
}
