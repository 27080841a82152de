/*
 * Holds one object record: an id, a type id, a custom name, an image URL, two float coordinate
 * pairs and the integer fields xt and yt, each with a plain getter and setter. The snake_case
 * field names are the keys Gson uses. Renaming a field therefore changes the JSON that toString
 * produces and the keys Gson matches when this class is deserialized.
 */
package com.quadanex.cleanrobot.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class AiObjectInfo implements Serializable {

    private int confirm;
    private String custom_name;
    private int object_id;
    private int object_type_id;
    private float point_x;
    private float point_y;
    private String url;
    private float x;
    private int xt;
    private float y;
    private int yt;

    public int getConfirm() {
        return confirm;
    }

    public String getCustom_name() {
        return custom_name;
    }

    public int getObject_id() {
        return object_id;
    }

    public int getObject_type_id() {
        return object_type_id;
    }

    public float getPoint_x() {
        return point_x;
    }

    public float getPoint_y() {
        return point_y;
    }

    public String getUrl() {
        return url;
    }

    public float getX() {
        return x;
    }

    public int getXt() {
        return xt;
    }

    public float getY() {
        return y;
    }

    public int getYt() {
        return yt;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public void setCustom_name(String customName) {
        this.custom_name = customName;
    }

    public void setObject_id(int objectId) {
        this.object_id = objectId;
    }

    public void setObject_type_id(int objectTypeId) {
        this.object_type_id = objectTypeId;
    }

    public void setPoint_x(float pointX) {
        this.point_x = pointX;
    }

    public void setPoint_y(float pointY) {
        this.point_y = pointY;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setXt(int xt) {
        this.xt = xt;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setYt(int yt) {
        this.yt = yt;
    }

    @Override
    public String toString() {
        // Builds a new Gson instance on each call and writes every non-transient field. With
        // default Gson settings, a null custom_name or url is left out of the output rather than
        // written as null.
        return new Gson().toJson(this);
    }
}
