package com.obroto.home.robot.view.helper.helperx9;

import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.view.helper.MapViewHost;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 禁区（全局禁区、拖地禁区）：解析、绘制、编辑和保存。
 * <p>
 * ForbiddenAreaData is Base64 of one 17-byte record per area: its type (0 global, 1 mop) and its
 * four corners (x, y) in robot coordinates. With the X900 encoding a count byte comes first.
 */
public class ForbiddenAreaHelper extends AreaShapeHelper {
    private int mFbdAreaType;

    public ForbiddenAreaHelper(MapViewHost mapView) {
        super(mapView);
    }

    /** The kind of the areas drawn from now on: 0 global, 1 mop. */
    public void setmFbdAreaType(int type) {
        mFbdAreaType = type;
    }

    @Override
    int newAreaType() {
        return mFbdAreaType;
    }

    public void setForbiddenArea(String data) {
        areas.clear();
        selectNum = -1;
        byte[] bytes = decode(data);
        int[] records = records(bytes, 17);
        for (int i = 0; i < records[1]; i++) {
            int offset = records[0] + i * 17;
            float[] corners = readPoints(bytes, offset + 1, 4);
            boolean empty = true;
            for (float c : corners) {
                empty &= c == 0;
            }
            if (!empty) {
                areas.add(new VirtualWallBean(areas.size() + 1, bytes[offset] & 0xFF, corners, 1));
            }
        }
        updatePaths();
    }

    public void updateFbdPath() {
        updatePaths();
    }

    public String getFbdaData(boolean isX900) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<VirtualWallBean> kept = new ArrayList<>();
        for (VirtualWallBean bean : areas) {
            if (bean.getState() != STATE_DELETED) {
                kept.add(bean);
            }
        }
        if (isX900) {
            out.write(kept.size());
        }
        for (VirtualWallBean bean : kept) {
            out.write(bean.getType());
            writePoints(out, bean.getPointCoordinate());
        }
        return encode(out);
    }

    /** True when an area reaches out of the virtual boundary around the map. */
    public boolean checkIsBeyondBoundary() {
        return beyondBoundary();
    }

    public List<VirtualWallBean> getFbdBeans() {
        return areas;
    }

    public int getSelectVwNum() {
        return selectNum;
    }
}
