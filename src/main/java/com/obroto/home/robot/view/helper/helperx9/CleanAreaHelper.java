package com.obroto.home.robot.view.helper.helperx9;

import android.graphics.RectF;

import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.view.helper.MapViewHost;

import java.io.ByteArrayOutputStream;

/**
 * 划区清扫：一个清扫区域的解析、绘制、编辑和保存。
 * <p>
 * AreaData is Base64 of the area's four corners (x, y) in robot coordinates, 16 bytes; sixteen zero
 * bytes mean no area.
 */
public class CleanAreaHelper extends AreaShapeHelper {
    /** The side of the default area, in map units. */
    static final int DEFAULT_SIZE = 40;

    public CleanAreaHelper(MapViewHost mapView) {
        super(mapView);
    }

    @Override
    int newAreaType() {
        return 0;
    }

    @Override
    boolean replacesOnDraw() {
        return true;
    }

    public void setCleanArea(String data) {
        areas.clear();
        selectNum = -1;
        byte[] bytes = decode(data);
        if (bytes.length >= 16) {
            float[] corners = readPoints(bytes, 0, 4);
            boolean empty = true;
            for (float c : corners) {
                empty &= c == 0;
            }
            if (!empty) {
                areas.add(new VirtualWallBean(1, 0, corners, 1));
                selectNum = 1;
            }
        }
        updatePaths();
    }

    public void updateCleanAreaPath() {
        updatePaths();
    }

    /** Puts a square area in the middle of the map when none is set. */
    public void setDefaultCleanArea() {
        if (getCurCleanAreaBean() != null) {
            return;
        }
        RectF bounds = mMapView.getVirtualWallBoundaryRect();
        float cx = toMapX(bounds.centerX());
        float cy = toMapY(bounds.centerY());
        float h = DEFAULT_SIZE / 2f;
        areas.clear();
        areas.add(new VirtualWallBean(1, 0, new float[]{cx - h, cy - h, cx + h, cy - h, cx + h, cy + h, cx - h, cy + h}, 2));
        selectNum = 1;
        updatePaths();
    }

    /** Clears the area. */
    public void cleanAreaPath() {
        areas.clear();
        selectNum = -1;
        curRectF.setEmpty();
        mMapView.invalidateUI();
    }

    public VirtualWallBean getCurCleanAreaBean() {
        for (VirtualWallBean bean : areas) {
            if (bean.getState() != STATE_DELETED) {
                return bean;
            }
        }
        return null;
    }

    public String getCleanAreaData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        VirtualWallBean bean = getCurCleanAreaBean();
        writePoints(out, bean == null ? new float[8] : bean.getPointCoordinate());
        return encode(out);
    }
}
