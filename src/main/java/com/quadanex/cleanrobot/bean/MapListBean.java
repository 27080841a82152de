/*
 * Pairs an image resource id with a map text string.
 */
package com.quadanex.cleanrobot.bean;

public class MapListBean {
    private int imageRes;
    private String mapText;

    public int getImageRes() {
        return imageRes;
    }

    public String getMapText() {
        return mapText;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setMapText(String mapText) {
        this.mapText = mapText;
    }

    @Override
    public String toString() {
        // Prints the image id under the label picture, so log output shows picture= rather than
        // the field name.
        return "MapListBean{" +
                "picture=" + imageRes +
                ", mapText=" + mapText +
                '}';
    }
}
