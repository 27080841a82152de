package com.obroto.home.robot.view.helper.helperx9;

import android.graphics.Path;
import android.graphics.RectF;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.view.helper.MapViewHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间门：绘制地图上的门，合并房间时点删除图标选中要删除的门（一次一个），可撤销。
 * <p>
 * A door's number is its id on the robot; getDeleteGate gives the id of the door chosen for
 * deletion, -1 when none is.
 */
public class GateHelper extends BaseShapeHelper {
    /** 门被选中删除后通知界面显示保存和取消 */
    public static final String KEY_FUNCTION_WORKING = "function_working";
    private final List<VirtualWallBean> gtBeans = new ArrayList<>();
    private final Path gtPath = new Path();
    private int deleteGate = -1;

    public GateHelper(MapViewHost mapView) {
        super(mapView);
    }

    public void drawGate(List<VirtualWallBean> gates) {
        gtBeans.clear();
        if (gates != null) {
            gtBeans.addAll(gates);
        }
        deleteGate = -1;
        updateGate();
    }

    /** Rebuilds the doors' path and delete icons (at each door's middle) from their map points. */
    public void updateGate() {
        gtPath.reset();
        for (VirtualWallBean gate : gtBeans) {
            if (gate.getState() == 3) {
                continue;
            }
            float[] p = toPixels(gate.getPointCoordinate());
            gtPath.moveTo(p[0], p[1]);
            gtPath.lineTo(p[2], p[3]);
            // The map view draws this icon in bitmap pixels (it zooms with the map), with its top
            // left corner at the rectangle's.
            float half = mMapView.getIconBitmapWidth() / 2f;
            float mx = (p[0] + p[2]) / 2f, my = (p[1] + p[3]) / 2f;
            gate.setDeleteIcon(new RectF(mx - half, my - half, mx + half, my + half));
        }
        mMapView.invalidateUI();
    }

    /** A tap on a door's delete icon takes that door away (while no other one is). */
    public void onClick(int x, int y) {
        if (deleteGate != -1) {
            return;
        }
        for (VirtualWallBean gate : gtBeans) {
            if (gate.getState() != 3 && gate.getDeleteIcon() != null && gate.getDeleteIcon().contains(x, y)) {
                gate.setState(3);
                deleteGate = gate.getNumber();
                updateGate();
                LiveEventBus.get(KEY_FUNCTION_WORKING, Boolean.class).post(true);
                return;
            }
        }
    }

    /** Brings back the door chosen for deletion. */
    public void revertGate() {
        for (VirtualWallBean gate : gtBeans) {
            if (gate.getNumber() == deleteGate && gate.getState() == 3) {
                gate.setState(1);
            }
        }
        deleteGate = -1;
        updateGate();
    }

    public int getDeleteGate() {
        return deleteGate;
    }

    public List<VirtualWallBean> getGtBeans() {
        return gtBeans;
    }

    public Path getGtPath() {
        return gtPath;
    }
}
