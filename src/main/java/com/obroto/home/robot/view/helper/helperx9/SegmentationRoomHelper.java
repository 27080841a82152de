package com.obroto.home.robot.view.helper.helperx9;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.view.helper.MapViewHost;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 分割房间：点地图放下一条分割线，拖动两端的圆点调整，线穿过一个房间时得到新门的位置。
 * <p>
 * The line is effective when a stretch of it lies in one room and both of its ends lie outside
 * that room: that stretch is the new door, and the room is split along it. getSegmentationData
 * gives Base64 of the room's id (4 bytes) and the door's start x, y and end x, y in robot
 * coordinates (2 bytes each).
 */
public class SegmentationRoomHelper extends BaseShapeHelper {
    /** The shortest door, in map units. */
    static final int MIN_GATE = 3;
    /** The line's ends, in map units; null while there is none. */
    private float[] line;
    private float[] gate;
    private int gateRoom;
    private final RectF startCircle = new RectF();
    private final RectF endCircle = new RectF();
    private final int radius;
    /** 0 none, 1 start, 2 end: the end being dragged. */
    private int dragging;

    public SegmentationRoomHelper(MapViewHost mapView) {
        super(mapView);
        radius = mapView.getResources().getDimensionPixelSize(R.dimen.dp_12);
    }

    public boolean isHaveLine() {
        return line != null;
    }

    /** The line's ends in bitmap pixels. */
    public float[] getmCoordinates() {
        return line == null ? new float[4] : toPixels(line);
    }

    public float[] getmPreviewGateCoordinates() {
        return gate == null ? new float[4] : toPixels(gate);
    }

    public boolean isGateEffective() {
        return gate != null;
    }

    public Path getSgPath(float[] screen) {
        Path path = new Path();
        path.moveTo(screen[0], screen[1]);
        path.lineTo(screen[2], screen[3]);
        return path;
    }

    /** Places the end circles on the screen through the view's matrix. */
    public void updateStartEndPoint(Matrix matrix) {
        float[] p = getmCoordinates();
        matrix.mapPoints(p);
        startCircle.set(p[0] - radius, p[1] - radius, p[0] + radius, p[1] + radius);
        endCircle.set(p[2] - radius, p[3] - radius, p[2] + radius, p[3] + radius);
    }

    public RectF getStartCircle() {
        return startCircle;
    }

    public RectF getEndCircle() {
        return endCircle;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Drags an end of the line. Returns false for touches that do not start on an end, so the map
     * pans (and a tap places the line through onClick).
     */
    public boolean onTouch(MotionEvent event, int x, int y) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                dragging = 0;
                if (line != null) {
                    float[] p = getmCoordinates();
                    float reach = radius * 2f / Math.max(mMapView.getRealScare(), 0.01f);
                    if (Math.hypot(x - p[0], y - p[1]) <= reach) {
                        dragging = 1;
                    } else if (Math.hypot(x - p[2], y - p[3]) <= reach) {
                        dragging = 2;
                    }
                }
                return dragging != 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    return false;
                }
                int i = dragging == 1 ? 0 : 2;
                line[i] = toMapX(x);
                line[i + 1] = toMapY(y);
                findGate();
                mMapView.invalidateUI();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = dragging != 0;
                dragging = 0;
                return handled;
            default:
                return dragging != 0;
        }
    }

    /** A tap with no line yet puts a level line through the tapped point, half the map wide. */
    public void onClick(int x, int y) {
        if (line != null) {
            return;
        }
        RectF bounds = mMapView.getVirtualWallBoundaryRect();
        float half = Math.max(MIN_GATE * 4, (toMapX(bounds.right) - toMapX(bounds.left) - 200) / 4f);
        float cx = toMapX(x), cy = toMapY(y);
        line = new float[]{cx - half, cy, cx + half, cy};
        findGate();
        LiveEventBus.get(GateHelper.KEY_FUNCTION_WORKING, Boolean.class).post(true);
        mMapView.invalidateUI();
    }

    public void reset() {
        line = null;
        gate = null;
        gateRoom = 0;
        dragging = 0;
        mMapView.invalidateUI();
    }

    /**
     * Walks the line through the map's room colours and keeps the longest stretch that lies in one
     * room and leaves it at both ends.
     */
    private void findGate() {
        gate = null;
        gateRoom = 0;
        List<PartitionBean> rooms = mMapView.getmRoomHelper() == null ? new ArrayList<>() : mMapView.getmRoomHelper().getRooms();
        if (line == null || rooms.isEmpty()) {
            return;
        }
        float[] p = getmCoordinates();
        float length = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
        float step = Math.max(1f, mMapView.getBaseScare() / 2f);
        int n = Math.max(2, (int) (length / step) + 1);
        int[] roomAt = new int[n];
        for (int i = 0; i < n; i++) {
            float t = i / (float) (n - 1);
            roomAt[i] = roomAt((int) (p[0] + (p[2] - p[0]) * t), (int) (p[1] + (p[3] - p[1]) * t), rooms);
        }
        int bestStart = -1, bestEnd = -1;
        for (int i = 1; i < n - 1; ) {
            if (roomAt[i] == 0) {
                i++;
                continue;
            }
            int j = i;
            while (j + 1 < n && roomAt[j + 1] == roomAt[i]) {
                j++;
            }
            boolean leaves = j < n - 1 && roomAt[i - 1] != roomAt[i];
            if (leaves && (bestStart < 0 || j - i > bestEnd - bestStart)) {
                bestStart = i;
                bestEnd = j;
            }
            i = j + 1;
        }
        if (bestStart < 0) {
            return;
        }
        float t0 = bestStart / (float) (n - 1), t1 = bestEnd / (float) (n - 1);
        float[] candidate = {line[0] + (line[2] - line[0]) * t0, line[1] + (line[3] - line[1]) * t0,
                line[0] + (line[2] - line[0]) * t1, line[1] + (line[3] - line[1]) * t1};
        if (Math.hypot(candidate[2] - candidate[0], candidate[3] - candidate[1]) >= MIN_GATE) {
            gate = candidate;
            gateRoom = roomAt[bestStart];
        }
    }

    private int roomAt(int x, int y, List<PartitionBean> rooms) {
        for (PartitionBean room : rooms) {
            try {
                if (mMapView.judgeCoordinateInPartition(x, y, room.getPartitionId())) {
                    return room.getPartitionId();
                }
            } catch (RuntimeException e) {
                // outside the map's bitmap
                return 0;
            }
        }
        return 0;
    }

    public String getSegmentationData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write((gateRoom >>> 24) & 0xFF);
        out.write((gateRoom >>> 16) & 0xFF);
        out.write((gateRoom >>> 8) & 0xFF);
        out.write(gateRoom & 0xFF);
        writePoints(out, gate == null ? new float[4] : gate);
        return encode(out);
    }
}
