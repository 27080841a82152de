/*
 * Keeps the walls as two-point VirtualWallBeans in map units in vwBeans and turns touch events
 * into edits of them. ACTION_DOWN picks a mode from the selected wall's icons or the wall under
 * the finger, ACTION_MOVE changes a copy of that wall's points, and ACTION_UP or ACTION_CANCEL
 * finishes a new wall or a deletion. updateVirtualWall rebuilds the shared path and each wall's
 * hit band and icons, and must run after any point change because beanAt and hitIcon read what it
 * stores. setVirtualWall parses and remembers the robot's data so that undoAllOperation can parse
 * it again, and getVwData writes the kept walls back in the same record layout.
 */
package com.obroto.home.robot.view.helper.helperx9;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.obroto.home.robot.activity.VirtualWallX1000Activity;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.view.helper.MapViewHost;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 虚拟墙：解析、绘制、新增、选中、移动、拉伸、删除和保存。
 * <p>
 * VirtualWallData is Base64 of one 8-byte record per wall: start x, start y, end x, end y in robot
 * coordinates. With the X900 encoding a count byte comes first. Drawing a line adds a wall; a tap
 * on a wall selects it; the selected wall moves with the finger, its end follows the pull icon and
 * the delete icon removes it. Walls shorter than MIN_LENGTH map units are not kept, nor walls past
 * the robot's number (VirtualWallX1000Activity.virtualWallNumber).
 */
public class VirtualWallHelper extends BaseShapeHelper {
    static final int MIN_LENGTH = 5;
    /** 状态：1 来自机器，2 新增或改动，3 已删除 */
    static final int STATE_DELETED = 3;
    /**
     * DELETE acts only when the finger lifts on the icon; there is no rotate mode for walls.
     */
    private static final int NONE = 0, DRAW = 1, MOVE = 2, PULL = 3, DELETE = 4;

    private final List<VirtualWallBean> vwBeans = new ArrayList<>();
    private final Path vwPath = new Path();
    /** The wall being drawn, in bitmap pixels (left, top = start; right, bottom = end). */
    private final RectF curVw = new RectF();
    private int selectVwNum = -1;
    /**
     * The last string handed to setVirtualWall, possibly null; undoing parses it again, dropping
     * every edit since.
     */
    private String originalData;
    private int touchMode = NONE;
    private float lastX, lastY;

    public VirtualWallHelper(MapViewHost mapView) {
        super(mapView);
    }

    public void setVirtualWall(String data) {
        originalData = data;
        vwBeans.clear();
        selectVwNum = -1;
        byte[] bytes = decode(data);
        // Example: 17 bytes starting with 2 give offset 1 and two records; 16 bytes give offset 0
        // and two records.
        int[] records = records(bytes, 8);
        for (int i = 0; i < records[1]; i++) {
            float[] points = readPoints(bytes, records[0] + i * 8, 2);
            // All-zero records are skipped, and numbering uses the list's size, so kept walls are
            // numbered 1, 2, 3 with no gaps.
            if (points[0] == 0 && points[1] == 0 && points[2] == 0 && points[3] == 0) {
                continue;
            }
            vwBeans.add(new VirtualWallBean(vwBeans.size() + 1, 0, points, 1));
        }
        updateVirtualWall();
    }

    /** Rebuilds the paths and handles of every wall from its map points. */
    public void updateVirtualWall() {
        // One path holds every kept wall, each as its own moveTo/lineTo segment.
        vwPath.reset();
        for (VirtualWallBean bean : vwBeans) {
            if (bean.getState() == STATE_DELETED) {
                continue;
            }
            float[] p = toPixels(bean.getPointCoordinate());
            vwPath.moveTo(p[0], p[1]);
            vwPath.lineTo(p[2], p[3]);
            // The band's half width is the icon radius, so the area that picks a wall keeps its
            // screen size at every zoom, like the icons.
            float r = iconRadius();
            float[] box = lineBox(p, r);
            Path boundary = polygon(box);
            bean.setBoundaryPath(boundary);
            bean.setBoundaryRegion(region(boundary));
            // The delete icon sits on the start and the pull icon on the end, which is the only
            // point PULL moves.
            bean.setDeleteIcon(iconAt(p[0], p[1]));
            bean.setPullIcon(iconAt(p[2], p[3]));
        }
        mMapView.invalidateUI();
    }

    /** The corners of a band of half width r around a line, in pixels. */
    static float[] lineBox(float[] p, float r) {
        // e is the unit direction along the line and n the normal, both scaled by r, so the band
        // reaches r past each end. p = (0,0,10,0), r = 2 gives (-2,2),(12,2),(12,-2),(-2,-2). A
        // zero-length wall gets a square of side 2r around its point.
        float dx = p[2] - p[0];
        float dy = p[3] - p[1];
        float len = (float) Math.hypot(dx, dy);
        float nx = len == 0 ? 0 : -dy / len * r;
        float ny = len == 0 ? r : dx / len * r;
        float ex = len == 0 ? r : dx / len * r;
        float ey = len == 0 ? 0 : dy / len * r;
        return new float[]{p[0] - ex + nx, p[1] - ey + ny, p[2] + ex + nx, p[3] + ey + ny,
                p[2] + ex - nx, p[3] + ey - ny, p[0] - ex - nx, p[1] - ey - ny};
    }

    public void onTouch(MotionEvent event, float x, float y) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = NONE;
                VirtualWallBean selected = getBean(selectVwNum);
                // Icons are tested only on the selected wall, delete before pull.
                if (selected != null && hitIcon(selected.getDeleteIcon(), x, y)) {
                    touchMode = DELETE;
                } else if (selected != null && hitIcon(selected.getPullIcon(), x, y)) {
                    touchMode = PULL;
                } else {
                    VirtualWallBean touched = beanAt(x, y);
                    if (touched != null) {
                        selectVwNum = touched.getNumber();
                        touchMode = MOVE;
                    } else {
                        selectVwNum = -1;
                        touchMode = DRAW;
                        // curVw is a line, not a rectangle: left/top is the start and right/bottom
                        // the end, with no normalising.
                        curVw.set(x, y, x, y);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAW) {
                    curVw.right = x;
                    curVw.bottom = y;
                } else if (touchMode == MOVE || touchMode == PULL) {
                    VirtualWallBean bean = getBean(selectVwNum);
                    if (bean != null) {
                        float[] pts = bean.getPointCoordinate().clone();
                        // lastX/lastY are updated after every move, so each event shifts both ends
                        // by the change since the last one, measured in map units.
                        if (touchMode == MOVE) {
                            float dx = toMapX(x) - toMapX(lastX);
                            float dy = toMapY(y) - toMapY(lastY);
                            for (int i = 0; i < pts.length; i += 2) {
                                pts[i] += dx;
                                pts[i + 1] += dy;
                            }
                        } else {
                            // PULL puts the end straight at the touch; the start stays.
                            pts[2] = toMapX(x);
                            pts[3] = toMapY(y);
                        }
                        bean.setPointCoordinate(pts);
                        bean.setState(2);
                        updateVirtualWall();
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchMode == DRAW) {
                    // The end comes from the lifting touch, not from curVw.right/bottom.
                    float[] pts = {toMapX(curVw.left), toMapY(curVw.top), toMapX(x), toMapY(y)};
                    curVw.setEmpty();
                    // Deleted walls do not count toward the limit: with a limit of 10 and 10 kept
                    // walls, a new one is dropped, and selectVwNum stays -1 from ACTION_DOWN.
                    if (Math.hypot(pts[2] - pts[0], pts[3] - pts[1]) >= MIN_LENGTH && wallCount() < VirtualWallX1000Activity.virtualWallNumber) {
                        VirtualWallBean bean = new VirtualWallBean(nextNumber(), 0, pts, 2);
                        vwBeans.add(bean);
                        selectVwNum = bean.getNumber();
                    }
                } else if (touchMode == DELETE) {
                    VirtualWallBean bean = getBean(selectVwNum);
                    // The lift must still be on the icon; sliding off cancels.
                    if (bean != null && hitIcon(bean.getDeleteIcon(), x, y)) {
                        bean.setState(STATE_DELETED);
                        selectVwNum = -1;
                    }
                }
                touchMode = NONE;
                updateVirtualWall();
                break;
            default:
                break;
        }
        mMapView.invalidateUI();
    }

    private int wallCount() {
        int count = 0;
        for (VirtualWallBean bean : vwBeans) {
            if (bean.getState() != STATE_DELETED) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts deleted walls too, so numbers are not reused until setVirtualWall renumbers.
     */
    private int nextNumber() {
        int max = 0;
        for (VirtualWallBean bean : vwBeans) {
            max = Math.max(max, bean.getNumber());
        }
        return max + 1;
    }

    private VirtualWallBean getBean(int number) {
        for (VirtualWallBean bean : vwBeans) {
            if (bean.getNumber() == number && bean.getState() != STATE_DELETED) {
                return bean;
            }
        }
        return null;
    }

    private VirtualWallBean beanAt(float x, float y) {
        // Searched from the end, so where bands overlap, the wall added last is picked.
        for (int i = vwBeans.size() - 1; i >= 0; i--) {
            VirtualWallBean bean = vwBeans.get(i);
            if (bean.getState() != STATE_DELETED && bean.getBoundaryRegion() != null && bean.getBoundaryRegion().contains((int) x, (int) y)) {
                return bean;
            }
        }
        return null;
    }

    /** Puts the walls back as they were last set from the robot's data. */
    public void undoAllOperation() {
        setVirtualWall(originalData);
    }

    /** True while a wall is still being drawn (not yet finished). */
    public boolean isClose() {
        return touchMode == DRAW;
    }

    /** True when a wall reaches out of the virtual boundary around the map. */
    public boolean checkBeyondBoundary() {
        for (VirtualWallBean bean : vwBeans) {
            // Selects the first wall outside the boundary and returns at once, so at most one is
            // flagged per call.
            if (bean.getState() != STATE_DELETED && !insideBoundary(bean.getPointCoordinate())) {
                selectVwNum = bean.getNumber();
                mMapView.invalidateUI();
                return true;
            }
        }
        return false;
    }

    public String getVwData(boolean isX900) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<VirtualWallBean> walls = new ArrayList<>();
        for (VirtualWallBean bean : vwBeans) {
            if (bean.getState() != STATE_DELETED) {
                walls.add(bean);
            }
        }
        if (isX900) {
            // The count is written as a single byte, so only its low eight bits are kept.
            out.write(walls.size());
        }
        for (VirtualWallBean bean : walls) {
            // Each wall gives an 8-byte record: both points rounded to whole map units, with y
            // negated for the robot.
            writePoints(out, bean.getPointCoordinate());
        }
        return encode(out);
    }

    public Path getVwPath() {
        return vwPath;
    }

    public RectF getCurVw() {
        return curVw;
    }

    public List<VirtualWallBean> getVwBeans() {
        return vwBeans;
    }

    public int getSelectVwNum() {
        return selectVwNum;
    }
}
