/*
 * Holds map geometry numbers: a width and height that default to 120, minimum x and y offsets, a
 * double radio, a compress index and pixel dimensions. It also keeps one static MapInfo shared by
 * the whole process. Instance fields are set either through the full constructor or through
 * setters. The no-argument constructor keeps the 120 defaults and leaves the other fields at zero.
 */
package com.quadanex.cleanrobot.bean;

import com.mivevo.bean.CleanPlanInfo.MapInfo;

public class MapInfos {
    /**
     * Static, so setMapInfo replaces the single shared value that every getMapInfo caller sees,
     * whichever instance or class reference is used. It is null until it is first set.
     */
    private static MapInfo mMapInfo;
    /**
     * The 120 defaults survive only through the no-argument constructor, because the full
     * constructor overwrites both fields.
     */
    private int width=120;
    private int height=120;
    private int minX;
    private int minY;
    private double radio;
    private int compressIndex;
    private int pixelWidth;
    private int pixelHeight;

    public static MapInfo getMapInfo() {
        return mMapInfo;
    }

    public static void setMapInfo(MapInfo mapInfo) {
        mMapInfo = mapInfo;
    }

    public int getCompressIndex() {
        return compressIndex;
    }

    public int getHeight() {
        return height;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public double getRadio() {
        return radio;
    }

    public int getWidth() {
        return width;
    }

    public void setCompressIndex(int compressIndex) {
        this.compressIndex = compressIndex;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMinX(int minX) {
        this.minX = minX;
    }

    public void setMinY(int minY) {
        this.minY = minY;
    }

    public void setPixelHeight(int pixelHeight) {
        this.pixelHeight = pixelHeight;
    }

    public void setPixelWidth(int pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public void setRadio(double radio) {
        this.radio = radio;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Assigns every instance field, so no defaults remain. For example, new MapInfos(200, 150,
     * ...) yields a width of 200 and a height of 150.
     */
    public MapInfos(int width, int height, int minX, int minY, double radio, int compressIndex, int pixelWidth, int pixelHeight) {
        this.width = width;
        this.height = height;
        this.minX = minX;
        this.minY = minY;
        this.radio = radio;
        this.compressIndex = compressIndex;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
    }

    public MapInfos() {

    }
}
