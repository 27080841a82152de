/*
 * Turns touch events into edits of rectangle-like areas kept as four-corner VirtualWallBeans in
 * the shared areas list. onTouch picks a mode on ACTION_DOWN, changes a copy of the selected
 * area's corners on ACTION_MOVE, and on ACTION_UP or ACTION_CANCEL either keeps a newly dragged
 * rectangle or marks an area deleted. updatePaths turns each kept area's map corners into pixel
 * paths, a hit region and icon boxes, so it must run after any corner change before hit tests or
 * drawing read them. Subclasses supply the type of new areas, say whether drawing replaces the
 * others, and load and save the list.
 */
package com.obroto.home.robot.view.helper.helperx9;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.view.helper.MapViewHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 矩形区域（禁区、清扫区域）的编辑：拖出新区域，点中选择，拖动移动，删除、拉伸、旋转图标。
 * <p>
 * An area keeps its four corners in map units, in order: the delete icon's corner, the rotate
 * icon's corner, the pull icon's corner and the fourth. Areas smaller than MIN_SIZE map units on
 * a side are not kept.
 */
abstract class AreaShapeHelper extends BaseShapeHelper {
    static final int MIN_SIZE = 5;
    static final int STATE_DELETED = 3;
    /**
     * A mode is chosen on ACTION_DOWN and lasts until ACTION_UP or ACTION_CANCEL; DELETE does
     * nothing until the lift.
     */
    private static final int NONE = 0, DRAW = 1, MOVE = 2, PULL = 3, ROTATE = 4, DELETE = 5;

    final List<VirtualWallBean> areas = new ArrayList<>();
    /** The area being dragged out, in bitmap pixels. */
    final RectF curRectF = new RectF();
    /**
     * Number of the selected area, -1 for none; getBean ignores deleted areas, so a stale number
     * just yields null.
     */
    int selectNum = -1;
    private int touchMode = NONE;
    /**
     * Bitmap pixels: for DRAW, the down point, which stays put as the rectangle's anchor; for MOVE
     * and ROTATE, the previous touch, so each move applies only the change since the last event.
     */
    private float lastX, lastY;

    AreaShapeHelper(MapViewHost mapView) {
        super(mapView);
    }

    /** The kind of a new area (for no-go zones: 0 global, 1 mop). */
    abstract int newAreaType();

    /** Whether a new area replaces the ones there (the clean area is a single area). */
    boolean replacesOnDraw() {
        return false;
    }

    /**
     * Deleted areas are skipped and keep their old paths. Icons go on the first three corners
     * (p[0..5]), so every kept area needs at least three points.
     */
    void updatePaths() {
        for (VirtualWallBean bean : areas) {
            if (bean.getState() == STATE_DELETED) {
                continue;
            }
            float[] p = toPixels(bean.getPointCoordinate());
            Path path = polygon(p);
            bean.setPath(path);
            bean.setBoundaryPath(polygon(p));
            bean.setBoundaryRegion(region(path));
            bean.setDeleteIcon(iconAt(p[0], p[1]));
            bean.setRotateIcon(iconAt(p[2], p[3]));
            bean.setPullIcon(iconAt(p[4], p[5]));
        }
        mMapView.invalidateUI();
    }

    public void onTouch(MotionEvent event, int x, int y) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Icons are tested only on the selected area, in the order delete, pull, rotate, so
            // where icons overlap, delete wins.
            case MotionEvent.ACTION_DOWN: {
                touchMode = NONE;
                VirtualWallBean selected = getBean(selectNum);
                if (selected != null && hitIcon(selected.getDeleteIcon(), x, y)) {
                    touchMode = DELETE;
                } else if (selected != null && hitIcon(selected.getPullIcon(), x, y)) {
                    touchMode = PULL;
                } else if (selected != null && hitIcon(selected.getRotateIcon(), x, y)) {
                    touchMode = ROTATE;
                } else {
                    // A touch off every icon selects the first area in list order whose region
                    // holds it, else starts a new rectangle and clears the selection.
                    VirtualWallBean touched = beanAt(x, y);
                    if (touched != null) {
                        selectNum = touched.getNumber();
                        touchMode = MOVE;
                    } else {
                        selectNum = -1;
                        touchMode = DRAW;
                        curRectF.set(x, y, x, y);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchMode == DRAW) {
                    // Keeps the rectangle normalised whichever way the finger goes: down at (100,
                    // 80) and move to (60, 120) gives left 60, top 80, right 100, bottom 120.
                    curRectF.set(Math.min(lastX, x), Math.min(lastY, y), Math.max(lastX, x), Math.max(lastY, y));
                    break;
                }
                VirtualWallBean bean = getBean(selectNum);
                if (bean == null) {
                    break;
                }
                // Works on a copy and stores it with setPointCoordinate, so the bean's array is
                // not changed in place.
                float[] pts = bean.getPointCoordinate().clone();
                if (touchMode == MOVE) {
                    // Both touches go to map units before subtracting, so the shift stays correct
                    // at any zoom.
                    float dx = toMapX(x) - toMapX(lastX);
                    float dy = toMapY(y) - toMapY(lastY);
                    for (int i = 0; i < pts.length; i += 2) {
                        pts[i] += dx;
                        pts[i + 1] += dy;
                    }
                    lastX = x;
                    lastY = y;
                } else if (touchMode == PULL) {
                    // PULL leaves lastX/lastY alone because resize takes the touch as an absolute
                    // target.
                    pts = resize(pts, toMapX(x), toMapY(y));
                } else if (touchMode == ROTATE) {
                    pts = rotate(pts, toMapX(lastX), toMapY(lastY), toMapX(x), toMapY(y));
                    lastX = x;
                    lastY = y;
                }
                bean.setPointCoordinate(pts);
                // State 2 marks the area as added or changed.
                bean.setState(2);
                updatePaths();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchMode == DRAW) {
                    float left = toMapX(curRectF.left), top = toMapY(curRectF.top);
                    float right = toMapX(curRectF.right), bottom = toMapY(curRectF.bottom);
                    curRectF.setEmpty();
                    // The size check is in map units: a drag 4 units wide is dropped, and
                    // selectNum stays -1 from ACTION_DOWN.
                    if (right - left >= MIN_SIZE && bottom - top >= MIN_SIZE) {
                        if (replacesOnDraw()) {
                            // Clears deleted entries too, so nextNumber then returns 1.
                            areas.clear();
                        }
                        VirtualWallBean bean = new VirtualWallBean(nextNumber(), newAreaType(),
                                new float[]{left, top, right, top, right, bottom, left, bottom}, 2);
                        areas.add(bean);
                        selectNum = bean.getNumber();
                    }
                } else if (touchMode == DELETE) {
                    VirtualWallBean bean = getBean(selectNum);
                    // The lift must still be on the icon; sliding off it cancels the deletion.
                    if (bean != null && hitIcon(bean.getDeleteIcon(), x, y)) {
                        bean.setState(STATE_DELETED);
                        selectNum = -1;
                    }
                }
                touchMode = NONE;
                updatePaths();
                break;
            default:
                break;
        }
        mMapView.invalidateUI();
    }

    /**
     * Moves the pull corner to the touch: the first corner stays, the sides keep their directions
     * and are at least MIN_SIZE long.
     */
    static float[] resize(float[] p, float tx, float ty) {
        // u is the side from the first corner to the second and v the side from the first to the
        // fourth; w and h are the touch's projections onto their unit vectors. Corners
        // (0,0),(10,0),(10,10),(0,10) with touch (20,3) give w 20 and h max(5,3)=5, so
        // (0,0),(20,0),(20,5),(0,5).
        float ux = p[2] - p[0], uy = p[3] - p[1];
        float vx = p[6] - p[0], vy = p[7] - p[1];
        float ul = (float) Math.hypot(ux, uy), vl = (float) Math.hypot(vx, vy);
        // A side of zero length has no direction, so the input array itself is returned.
        if (ul == 0 || vl == 0) {
            return p;
        }
        ux /= ul;
        uy /= ul;
        vx /= vl;
        vy /= vl;
        float w = Math.max(MIN_SIZE, (tx - p[0]) * ux + (ty - p[1]) * uy);
        float h = Math.max(MIN_SIZE, (tx - p[0]) * vx + (ty - p[1]) * vy);
        return new float[]{p[0], p[1], p[0] + ux * w, p[1] + uy * w,
                p[0] + ux * w + vx * h, p[1] + uy * w + vy * h, p[0] + vx * h, p[1] + vy * h};
    }

    /** Turns the corners about the area's centre by the angle the touch swept round it. */
    static float[] rotate(float[] p, float fromX, float fromY, float toX, float toY) {
        // The centre is the mean of the four corners.
        float cx = (p[0] + p[2] + p[4] + p[6]) / 4f;
        float cy = (p[1] + p[3] + p[5] + p[7]) / 4f;
        // The swept angle is the difference of the two bearings; a difference beyond ±π needs no
        // wrapping because only its cos and sin are used. Centre (0,0), from (10,0) to (0,10)
        // gives π/2, turning corner (5,0) to (0,5).
        double angle = Math.atan2(toY - cy, toX - cx) - Math.atan2(fromY - cy, fromX - cx);
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        float[] r = new float[p.length];
        for (int i = 0; i + 1 < p.length; i += 2) {
            float dx = p[i] - cx, dy = p[i + 1] - cy;
            r[i] = cx + dx * cos - dy * sin;
            r[i + 1] = cy + dx * sin + dy * cos;
        }
        return r;
    }

    /**
     * Counts deleted areas too, so numbers are not reused while those stay in the list; an empty
     * list gives 1.
     */
    int nextNumber() {
        int max = 0;
        for (VirtualWallBean bean : areas) {
            max = Math.max(max, bean.getNumber());
        }
        return max + 1;
    }

    VirtualWallBean getBean(int number) {
        for (VirtualWallBean bean : areas) {
            if (bean.getNumber() == number && bean.getState() != STATE_DELETED) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Touch coordinates are cut to whole pixels for the region test.
     */
    private VirtualWallBean beanAt(float x, float y) {
        for (VirtualWallBean bean : areas) {
            if (bean.getState() != STATE_DELETED && bean.getBoundaryRegion() != null && bean.getBoundaryRegion().contains((int) x, (int) y)) {
                return bean;
            }
        }
        return null;
    }

    /** True while an area is still being dragged out (not yet finished). */
    public boolean isClose() {
        return touchMode == DRAW;
    }

    /**
     * Selects the first area outside the boundary and returns at once, so at most one is flagged
     * per call.
     */
    boolean beyondBoundary() {
        for (VirtualWallBean bean : areas) {
            if (bean.getState() != STATE_DELETED && !insideBoundary(bean.getPointCoordinate())) {
                selectNum = bean.getNumber();
                mMapView.invalidateUI();
                return true;
            }
        }
        return false;
    }

    public RectF getCurRectF() {
        return curRectF;
    }
}
