/*
 * Holds one object for display: integer coordinates, a confirm flag stored as an int, a type, a
 * name and an image URL. It also keeps the two ImageView instances that show the object's marker
 * and its picture. Every field is set and read through plain accessors; nothing here creates,
 * sizes or positions the views.
 */
package com.mivevo.bean;

import android.widget.ImageView;

/**
 *  物品Bean
 *
 * */
public class AIObjectBean {

    private int id;
    private int typeId;
    /**
     * Unlike AIObject, x and y are ints, so coordinates stored here carry no fractional part.
     */
    private int x;
    private int y;
    private String imageUrl;
    private String customName;
    private int confirm;
    private ImageView markerView; //标注点图片
    private ImageView imageView; //物品图片

    public int getConfirm() {
        return confirm;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public ImageView getMarkerView() {
        return markerView;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Leaves out both views, so the printed text includes no view state.
     */
    @Override
    public String toString() {
        return "AIObjectBean{" +
                "id=" + id +
                ", typeId=" + typeId +
                ", confirm=" + confirm +
                ", custom_name=" + customName +
                ", x=" + x +
                ", y=" + y +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public String getCustomName() {
        return customName;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setMarkerView(ImageView markerView) {
        this.markerView = markerView;
    }
}
