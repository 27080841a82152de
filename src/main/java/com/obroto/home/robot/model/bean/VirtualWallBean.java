package com.obroto.home.robot.model.bean;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * A line or area drawn on a map (virtual wall, no-go zone, clean area, door): its number, kind, its
 * points (x1, y1, x2, y2 for a line; the corners for an area), its state (3 = deleted) and what the map
 * view drew for it (outline, boundary, handles).
 */
public class VirtualWallBean {
    private int number;
    private int type;
    private float[] pointCoordinate;
    private int state;
    private Path path;
    private Path boundaryPath;
    private Region boundaryRegion;
    private RectF deleteIcon;
    private RectF pullIcon;
    private RectF rotateIcon;

    public VirtualWallBean(int number, int type, float[] pointCoordinate, int state) {
        this.number = number;
        this.type = type;
        this.pointCoordinate = pointCoordinate;
        this.state = state;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float[] getPointCoordinate() {
        return pointCoordinate;
    }

    public void setPointCoordinate(float[] pointCoordinate) {
        this.pointCoordinate = pointCoordinate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Path getBoundaryPath() {
        return boundaryPath;
    }

    public void setBoundaryPath(Path boundaryPath) {
        this.boundaryPath = boundaryPath;
    }

    public Region getBoundaryRegion() {
        return boundaryRegion;
    }

    public void setBoundaryRegion(Region boundaryRegion) {
        this.boundaryRegion = boundaryRegion;
    }

    public RectF getDeleteIcon() {
        return deleteIcon;
    }

    public void setDeleteIcon(RectF deleteIcon) {
        this.deleteIcon = deleteIcon;
    }

    public RectF getPullIcon() {
        return pullIcon;
    }

    public void setPullIcon(RectF pullIcon) {
        this.pullIcon = pullIcon;
    }

    public RectF getRotateIcon() {
        return rotateIcon;
    }

    public void setRotateIcon(RectF rotateIcon) {
        this.rotateIcon = rotateIcon;
    }
}
