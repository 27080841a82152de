/*
 * Draws a robot's cleaning map as a custom Android view, with its trail, charging stand, editable
 * zones, virtual walls, room-split lines and room labels. updateSlam must run first: it fixes the
 * map bounds, the pixels-per-map-unit factor and an offscreen bitmap, and drawMapX9 returns early
 * until it has. drawMap then rasterizes coordinate lists into that bitmap on a worker thread.
 * onDraw places the bitmap with a drag-and-zoom matrix and paints every overlay on top. Touches
 * are mapped back into bitmap coordinates and sent, by the current OT mode, either to an editing
 * helper or to the built-in drag, pinch-zoom and tap handling.
 */
package com.obroto.home.robot.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.utils.BitmapUtils;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.helper.helperx9.CleanAreaHelper;
import com.obroto.home.robot.view.helper.helperx9.ForbiddenAreaHelper;
import com.obroto.home.robot.view.helper.helperx9.GateHelper;
import com.obroto.home.robot.view.helper.helperx9.RoomHelper;
import com.obroto.home.robot.view.helper.helperx9.SegmentationRoomHelper;
import com.obroto.home.robot.view.helper.helperx9.VirtualWallHelper;
import com.obroto.home.robot.view.helper.MapViewHost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shares this view, its matrix and its coordinate conversions with the helper objects. They build
 * their paths in bitmap pixel space, the same space slamBitmap uses.
 */
public class MapViewX1000 extends View implements MapViewHost {
    private static final String TAG = "MapViewX1000";
    //view 宽
    private int width;
    //view 高
    private int height;
    /**
     * Bitmap height in pixels for the map at baseScare, plus extraWH. It stays 0 until updateSlam
     * runs, which makes drawMapX9 do nothing.
     */
    private int needHeight;
    private float iconBitmapWidth;
    private int needWidth;
    /**
     * Margin in pixels added to both bitmap sides. Half of it is added to every converted
     * coordinate, so the map sits 30 px inside the bitmap edge.
     */
    private final int extraWH = 60;
    //地图坐标到像素的基础缩放比例
    private float baseScare = 0;
    private int paddingBottom;
    //用于滑动的 dragX Y
    private float dragX;
    /**
     * dragX and dragY are in bitmap units, not screen pixels: onDraw applies them before the
     * scale.
     */
    private float dragY;
    /**
     * When true, each drag or pinch release schedules restoreRunnable, and the next touch cancels
     * it.
     */
    private boolean isNeedRestore = true;
    //用户手动缩放的比例
    private float userScale = 1.0F;
    public static final int MODE_NONE = 1;
    private int MAP_MODE = MODE_NONE;
    private int mapType;
    private boolean needEndPoint = true;
    /**
     * Current editing mode. It picks which helper receives touches in dispatchMapEvent and which
     * overlays onDraw paints.
     */
    private OT mOT = OT.NOON;
    private MapViewX1000.onDragAndScaleChangeListener onDragAndScaleChangeListener;
    private onBeyondBoundaryListener onBeyondBoundaryListener;
    private Path roadPath;
    private Path roadAnimePath;
    private Path obstaclePath, obstaclePath2, pointPath, boxPath;
    private Path roomGatePath;

    //onSizeChanged后 view 的中心点
    private PointF sCenter;
    private PointF downPoint;
    private PointF eventDownPoint;
    private Bitmap slamBitmap;
    private Canvas slamCanvas;

    //地图最多占用 view 尺寸的比例
    private float systemScareFactor;

    private Bitmap pullBitmap, standBitmap, deleteBitmap, robotX9, rotateBitmap;
    private PointF standPointF;
    private boolean isChargingPortDisplay = false;
    private Matrix matrix;
    /**
     * Clean area as a float array. onDraw uses elements 0,1 and 4,5 as opposite corners in map
     * units.
     */
    private float[] cleanAreaW450;
    private MapViewX1000.PaintManager mPaintManager;
    /**
     * Finger distance when the second pointer went down; the base of the pinch ratio in
     * calculateScale.
     */
    private float beforeDistance;
    /**
     * userScale saved at the end of the last pinch. The next pinch ratio multiplies it, so zooms
     * add up.
     */
    private float originalScale = 1f;
    /**
     * Touch states for MAP_MODE. onMapEvent ignores all events while MAP_MODE is NONE (-1).
     */
    private final int ZOOM = 2, NONE = -1, DRAG = 3;
    private long mapId;
    boolean isHistory;
    /**
     * Bitmask of rooms to highlight: bit k-1 stands for room key k. Zero means every room keeps
     * its own colour.
     */
    private int checkedRoom;
    private boolean isShowRoom;
    private Rect textRect;
    private boolean touchAble = true, isNeedDrawRoad = true, isNeedDrawLineColor = false;
    public static final String KEY_IN_TOUCH_MODE = "in_touch_mode";
    private CleanAreaHelper mCleanHelper;
    private GateHelper mGateHelper;
    private ForbiddenAreaHelper mForbiddenHelper;
    private SegmentationRoomHelper mSegmentHelper;
    private RoomHelper mRoomHelper;
    private VirtualWallHelper mVirtualWallHelper;
    /**
     * Forces updateSlam to recompute systemScale and rebuild the bitmap once, even if its size is
     * unchanged. updateSlam then clears it.
     */
    private boolean unconditionalRecreate;//无条件重新创建 bitmap
    private boolean isMiniMap;
    //坐标系缩放，指的是大的缩放比例放不下时根据方案再缩放一层
    private float systemScale = 1.0F, endX, endY;
    private boolean isAttached;
    /**
     * One Path per room key (point type minus 10). Entries are kept across redraws and only reset,
     * so keys persist.
     */
    private final ArrayMap<Integer, Path> slamPaths = new ArrayMap<>();
    private final ArrayList<Coordinate> pointList = new ArrayList<>();
    /**
     * Runs 0 to 1 over 2000 ms. Each frame stores the value in currentValue, which onDraw uses as
     * the drawn fraction of the new trail.
     */
    private ValueAnimator animator;
    /**
     * -1 means the animator has never run, so onDraw puts the robot icon at the end of the static
     * trail.
     */
    private float currentValue = -1;
    private Runnable restoreRunnable;
    // How long after a drag or pinch is released the map returns to its defaults.
    private static final long RESTORE_DELAY_MS = 3000;
    /**
     * Map bounds in map units from the last updateSlam call. Its left and top are the origin of
     * every coordinate conversion.
     */
    private final RectF slamRect = new RectF();
    private float startX = 0, startY = 0;//线条起点位置
    /**
     * Viewport rectangle given to drawPositionRect: its size (prw, prh), centre offsets from the
     * bitmap centre, and scale.
     */
    float prh, prw, otherScale, otherDragX, otherDragY;
    private final boolean miniFirst = true;

    /**
     * Trail length at the previous drawRoadMapX9 call, used to find how many points are new.
     */
    int roadListSize = 0;

    /**
     * Empty until setRobotType is called, so isV85() is false and the W450 stand mapping is not
     * used.
     */
    String robotType = "";


    public MapViewX1000(Context context) {
        super(context);
        systemScareFactor = 0.75f;
        init();
    }

    public MapViewX1000(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styleable index 1 enables touch (default true). Index 0 is the fit factor (default
        // 0.75).
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MapView);
        touchAble = t.getBoolean(1, true);
        systemScareFactor = t.getFloat(0, 0.75f);
        t.recycle();
        init();
    }

    public MapViewX1000(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MapView);
        touchAble = t.getBoolean(1, true);
        systemScareFactor = t.getFloat(0, 0.75f);
        t.recycle();
        init();
    }

    public void isHistory(boolean b) {
        this.isHistory = b;
    }

    public void drawCleanAreaW450(float[] f) {
        this.cleanAreaW450 = f;
    }

    public void setNeedRestore(boolean needRestore) {
        isNeedRestore = needRestore;
    }

    public boolean isNeedEndPoint() {
        return needEndPoint;
    }

    public void setNeedEndPoint(boolean needEndPoint) {
        this.needEndPoint = needEndPoint;
    }

    public VirtualWallHelper getmVirtualWallHelper() {
        return mVirtualWallHelper;
    }

    public ForbiddenAreaHelper getmForbiddenHelper() {
        return mForbiddenHelper;
    }

    public SegmentationRoomHelper getmSegmentHelper() {
        return mSegmentHelper;
    }

    public MapViewX1000.OT getmOT() {
        return mOT;
    }

    public void setmOT(MapViewX1000.OT mOT) {
        this.mOT = mOT;
        // The forbidden-area helper gets type 0 for global zones and 1 for mop zones. onDraw
        // colours beans by the same 0/1 type.
        if (mOT == MapViewX1000.OT.GLOBAL_FORBIDDEN_AREA || mOT == MapViewX1000.OT.MOP_FORBIDDEN_AREA) {
            mForbiddenHelper.setmFbdAreaType(mOT == MapViewX1000.OT.GLOBAL_FORBIDDEN_AREA ? 0 : 1);
        }
    }

    private void init() {
        isShowRoom = true;
        textRect = new Rect();
        // mapType comes from the robot config for the working device's product key. It picks
        // baseScare in updateSlam and what a tap does in MERGE_ROOM mode.
        mapType = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey()).getMapType();
        int rimHeight = getResources().getDimensionPixelSize(R.dimen.dp_32);
        deleteBitmap = BitmapUtils.decodeBitmapFromResource(getResources(), R.drawable.operation_btn_closed, rimHeight, rimHeight);
        rotateBitmap = BitmapUtils.decodeBitmapFromResource(getResources(), R.drawable.operation_btn_angle, rimHeight, rimHeight);
        pullBitmap = BitmapUtils.decodeBitmapFromResource(getResources(), R.drawable.operation_btn_zoom, rimHeight, rimHeight);
        standBitmap = BitmapUtils.decodeBitmapFromResource(getResources(), R.drawable.operation_icon_stand_small, rimHeight, rimHeight);
        robotX9 = BitmapFactory.decodeResource(getResources(), R.drawable.robot_x1000);
        // All edit icons are decoded at the same dp_32 size, so this one width centres each of
        // them in drawIconBitmap.
        iconBitmapWidth = deleteBitmap.getWidth();
        mPaintManager = new MapViewX1000.PaintManager();
        mVirtualWallHelper = new VirtualWallHelper(this);
        mForbiddenHelper = new ForbiddenAreaHelper(this);
        mSegmentHelper = new SegmentationRoomHelper(this);
        mGateHelper = new GateHelper(this);
        mCleanHelper = new CleanAreaHelper(this);
        mRoomHelper = new RoomHelper(this);
        MAP_MODE = MODE_NONE;
        matrix = new Matrix();
        sCenter = new PointF(0, 0);
        downPoint = new PointF(0, 0);
        eventDownPoint = new PointF(0, 0);
        roadPath = new Path();
        roomGatePath = new Path();
        pointPath = new Path();
        obstaclePath = new Path();
        roadAnimePath = new Path();
        obstaclePath2 = new Path();
        boxPath = new Path();

        isNeedDrawRoad = true;

        isNeedDrawLineColor = false;
        // Software layer: the whole view is drawn on the CPU.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(2000);
        animator.addUpdateListener(v -> {
            currentValue = (float) v.getAnimatedValue();
            invalidateUI();
        });

    }

    public float getIconBitmapWidth() {
        return iconBitmapWidth;
    }

    /**
     * Going from false to true resets user zoom and drag to their defaults. The next updateSlam
     * then rebuilds the bitmap and refits systemScale, and clears the flag.
     */
    public void setUnconditionalRecreate(boolean unconditionalRecreate) {
        if (!this.unconditionalRecreate) {
            this.unconditionalRecreate = unconditionalRecreate;
            userScale = 1;
            originalScale = 1;
            userScale = 1;
            originalScale = 1;
            dragX = 0;
            dragY = 0;
            invalidateUI();
        } else {
            this.unconditionalRecreate = unconditionalRecreate;
        }
    }

    public void setNeedDrawRoad(boolean needDrawRoad) {
        isNeedDrawRoad = needDrawRoad;
    }

    public PointF getStandPointF() {
        return standPointF;
    }

    //绘制地图并高亮选中的房间
    public void drawMapWithCheckRoom(List<Coordinate> dataList, int checkedRoom, long mapId) {
        this.checkedRoom = checkedRoom;
        this.mapId = mapId;
        drawMap(dataList);
    }

    /**
     * Each call makes its own single-thread executor, so the rasterization runs off the caller's
     * thread. shutdown() lets that task finish, then the thread ends. drawMapX9 is synchronized,
     * so overlapping calls run one after another on this view's monitor.
     */
    public void drawMap(List<Coordinate> dataList) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                drawMapX9(dataList);
            }
        });
        executorService.shutdown();
    }

    public void drawMap(List<Coordinate> dataList, int mapId) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                drawMapX9(dataList, mapId);
            }
        });
        executorService.shutdown();
    }

    /**
     * Builds the trail in bitmap pixels from map coordinates. X == 32766 breaks the line, type 5
     * extends it, and type -1 starts a new subpath. Points new since the last call go into
     * roadAnimePath, the rest into curPath, which becomes roadPath. Example: 10 points before and
     * 13 now gives pointListSize 3, so indices 10 to 12 animate. Index 10 restarts roadAnimePath
     * at point 9, so the animated piece joins the static trail.
     */
    public void drawRoadMapX9(List<Coordinate> roadDataList) {
        int pointListSize = 0;
        //roadListSize 不为零说明不是第一次绘制，只对新增的点做动画
        if (roadListSize != 0 && roadListSize != roadDataList.size()) {
            pointListSize = roadDataList.size() - roadListSize;
        }
        roadListSize = roadDataList.size();
        roadAnimePath.rewind();
        float endLinePx = 0, endLinePy = 0;
        float prevX = 0, prevY = 0;
        LogUtils.d(TAG, "drawRoadMapX9 " + roadDataList.size());
        Path curPath = new Path();
        if (roadDataList.size() == 0) {
            roadPath.reset();
            invalidateUI();
            return;
        }
        // Iterates a copy, so later changes to the caller's list don't affect this pass.
        List<Coordinate> roadList = new ArrayList<>(roadDataList);
        int pointNum = roadList.size();
        //是否有路径转折,没有不画
        boolean moveToStart = false;
        boolean hasRoad = false;
        for (int i = 0; i < pointNum; i++) {
            Coordinate c = roadList.get(i);
            if (c.getX() == 32766) {
                moveToStart = false;
            } else {
                float x = matrixCoordinateX(c.getX());
                float y = matrixCoordinateY(c.getY());
                int type = c.getType();
                switch (type) {
                    case 5:
                        if (!moveToStart) {
                            curPath.moveTo(x, y);
                            roadAnimePath.moveTo(x, y);
                            roadAnimePath.lineTo(x, y);
                            moveToStart = true;
                        } else {
                            if (!hasRoad) {
                                hasRoad = true;
                            }
                            if (i >= roadList.size() - pointListSize) {
                                if (i == roadList.size() - pointListSize) {
                                    roadAnimePath.rewind();
                                    roadAnimePath.moveTo(prevX, prevY);
                                }
                                roadAnimePath.lineTo(x, y);
                            } else {
                                curPath.lineTo(x, y);
                            }
                        }
                        endLinePx = x;
                        endLinePy = y;
                        prevX = x;
                        prevY = y;
                        break;
                    case -1:
                        if (i >= roadList.size() - pointListSize) {
                            roadAnimePath.moveTo(x, y);
                            roadAnimePath.lineTo(x, y);
                        } else {
                            curPath.moveTo(x, y);
                        }
                        moveToStart = true;
                        prevX = x;
                        prevY = y;
                        break;
                }
            }
        }
        // endX and endY hold the pixel position of the last type-5 point.
        endX = endLinePx;
        endY = endLinePy;
        // Points joined only by moveTo calls leave no visible line, so the trail is cleared.
        if (!hasRoad) {
            roadPath.reset();
        } else {
            if (!curPath.isEmpty()) {
                roadPath.set(curPath);
            } else {
                roadPath.reset();
            }
        }
        // At least one new point is needed for a segment to animate. mPathMeasure keeps this
        // path for onDraw.
        if (pointListSize > 0) {
            mPathMeasure.setPath(roadAnimePath, false);
            animator.start();
        }
        invalidateUI();
    }

    /**
     * Rasterizes the map onto slamCanvas in layer order: line points, -2 obstacles, room cells,
     * then type-1 obstacles on top. Negative room keys get pt_1 when mapId is 0, otherwise
     * color_dc. If checkedRoom is 0, each room gets pt_<key>. Otherwise only rooms whose bit is
     * set keep their colour. For example, checkedRoom 5 (binary 101) highlights rooms 1 and 3 and
     * greys the rest.
     */
    public synchronized void drawMapX9(List<Coordinate> map) {
        if (map == null) return;
        if (needWidth == 0 || needHeight == 0) return;
        LogUtils.d(TAG, "----------drawMapX9---------数据长度：   " + map.size());
        drawSlamMapX9(map);
        slamCanvas.drawPath(pointPath, mPaintManager.changeColor(mPaintManager.getMapPaint(), UiUtil.getColor("pt_1")));
        slamCanvas.drawPath(obstaclePath2, mPaintManager.changeColor(mPaintManager.getMapPaint(), PaintColor.OBSTACLE));
        for (Map.Entry<Integer, Path> entry : slamPaths.entrySet()) {
            int key = entry.getKey();
            Path path = slamPaths.get(key);
            if (key < 0) {
                if (mapId == 0) {
                    slamCanvas.drawPath(path, mPaintManager.changeColor(mPaintManager.getMapPaint(), UiUtil.getColor("pt_1")));
                } else {
                    slamCanvas.drawPath(path, mPaintManager.changeColor(mPaintManager.getMapPaint(), UiUtil.getColor("color_dc")));
                }
                continue;
            }
            if (checkedRoom == 0) {
                slamCanvas.drawPath(entry.getValue(), mPaintManager.changeColor(mPaintManager.getMapPaint(), UiUtil.getColor("pt_" + entry.getKey())));
                continue;
            }
            if (((checkedRoom >> (key - 1)) & 1) == 1) {
                if (key < 0) {
                    slamCanvas.drawPath(path, mPaintManager.changeColor(mPaintManager.getMapPaint(), UiUtil.getColor("color_dc")));
                    continue;
                }
                slamCanvas.drawPath(path, mPaintManager.changeColor(mPaintManager.getMapPaint(), UiUtil.getColor("pt_" + key)));
            } else {
                slamCanvas.drawPath(path, mPaintManager.changeColor(mPaintManager.getMapPaint(), UiUtil.getColor("color_dc")));
            }
        }
        slamCanvas.drawPath(obstaclePath, mPaintManager.changeColor(mPaintManager.getMapPaint(), PaintColor.OBSTACLE));
        invalidateUI();
    }

    /**
     * Same as drawMapX9, then posts i on the "DrawSlamDone" event-bus channel so listeners know
     * this pass finished.
     */
    public synchronized void drawMapX9(List<Coordinate> slamList, int i) {
        if (slamList == null) return;
        drawMapX9(slamList);
        LiveEventBus.get("DrawSlamDone", Integer.class).post(i);
        invalidateUI();
    }

    /**
     * Clears the overlay paths and erases the bitmap's pixels with CLEAR mode. The bitmap keeps
     * its size and updateSlam's bounds.
     */
    public void clean() {
        endX = endY = 0;
        mVirtualWallHelper.getVwPath().reset();
        roadPath.reset();
        pointPath.reset();
        boxPath.reset();
        obstaclePath.reset();
        obstaclePath2.reset();
        roomGatePath.reset();
        if (slamCanvas != null) {
            slamCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        invalidateUI();
    }

    public void drawForbiddenArea(String forbiddenAreaStr) {
        if (mForbiddenHelper != null) {
            mForbiddenHelper.setForbiddenArea(forbiddenAreaStr);
            invalidateUI();
        }
    }

    /**
     * Fits the map bounds (map units) to the view. With a virtual boundary, each side gets 100
     * extra units (200 total), and those limits hold no matter what the mapType is. Bounds that
     * are empty or out of range are ignored, and nothing changes.
     */
    public void updateSlam(int minX, int maxX, int minY, int maxY) {
        int rectWidth = maxX - minX + (isDrawVirtualBoundary ? 200 : 0);
        int rectHeight = maxY - minY + (isDrawVirtualBoundary ? 200 : 0);
        if (rectWidth <= 0 || rectHeight <= 0 || maxX > 2500 || minX < -2500 || maxY > 1800 || minY < -2500)
            return;

        // baseScare is pixels per map unit, chosen by mapType. Map type 3 drops to 2 when either
        // side exceeds 1000 units.
        if (mapType == 4) {
            baseScare = 20;
        } else if (mapType == 3) {
            baseScare = 6;
            if (rectWidth > 1000 || rectHeight > 1000) baseScare = 2;
        } else if (mapType == 2) {
            baseScare = 10;
        } else {
            baseScare = 30;
        }
        if (isDrawVirtualBoundary) {
            // Once a virtual boundary is drawn, the fit factor becomes 0.9 and stays there for
            // later calls.
            systemScareFactor = 0.9f;
        }
        //非 V85 机型，图大时用 systemScale 缩放
        if (!isV85()) {
            //保证放下
            if (rectWidth * baseScare > width * systemScareFactor || rectHeight * baseScare > sCenter.y * 2 * systemScareFactor || unconditionalRecreate) {
                LogUtils.d(TAG, "SYSTEM SCALE MAP -------------");
                float scare1 = width * systemScareFactor / (rectWidth * baseScare);
                float scare2 = sCenter.y * 2f * systemScareFactor / (rectHeight * baseScare);
                systemScale = Math.min(scare2, scare1);
                BigDecimal b = new BigDecimal(systemScale);
                systemScale = b.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                // For a mini map, systemScale is held at 0.3 and baseScare shrinks instead:
                // 10*0.27/0.3 = 9.
                if (systemScale < 0.3f && isMiniMap) {
                    float newBaseScare = baseScare * systemScale / 0.3f;
                    b = new BigDecimal(newBaseScare);
                    baseScare = (int) b.setScale(0, BigDecimal.ROUND_HALF_DOWN).floatValue();
                    systemScale = 0.3f;
                }
            }
        } else {
            // isV85() robots shrink baseScare itself and leave systemScale alone. Example: width
            // 1080, factor 0.75, rectWidth 300 gives 2.7 px per unit.
            if (rectWidth * baseScare > width * systemScareFactor || rectHeight * baseScare > sCenter.y * 2 * systemScareFactor) {
                float width1 = width * systemScareFactor / rectWidth;
                float height1 = sCenter.y * 2 * systemScareFactor / rectHeight;
                baseScare = Math.min(height1, width1);
            }
        }
        LogUtils.d(TAG, "xLength----" + rectWidth + "----yLength-----" + rectHeight + "---------height" + height + "---------width--------" + width);
        LogUtils.d(TAG, "--systemScale--:" + systemScale + "------baseScare----:" + baseScare + "------userScale-------" + userScale);
        slamRect.set(minX, minY, maxX, maxY);
        // The bitmap size uses the raw bounds, without the 200-unit boundary margin added to
        // rectWidth and rectHeight above.
        needWidth = (int) ((maxX - minX) * baseScare) + extraWH;
        needHeight = (int) ((maxY - minY) * baseScare) + extraWH;
        // Uses the same monitor as drawMapX9, so the bitmap is not swapped or recycled while a
        // rasterization draws into it.
        synchronized (this) {
            try {
                if (slamCanvas == null && slamBitmap == null) {
                    slamBitmap = Bitmap.createBitmap(needWidth, needHeight, Bitmap.Config.ARGB_4444);
                    slamCanvas = new Canvas(slamBitmap);
                } else if (slamBitmap != null && (needWidth != slamBitmap.getWidth() || needHeight != slamBitmap.getHeight() || unconditionalRecreate)) {
                    LogUtils.d(TAG, "reCreate the bitmap................");
                    slamBitmap.recycle();
                    slamBitmap = Bitmap.createBitmap(needWidth, needHeight, Bitmap.Config.ARGB_4444);
                    slamCanvas.setBitmap(slamBitmap);
                    unconditionalRecreate = false;
                }
            } catch (Exception e) {

            }
        }
        // The helpers rebuild their paths because baseScare and slamRect may have changed the
        // pixel positions.
        mVirtualWallHelper.updateVirtualWall();
        mForbiddenHelper.updateFbdPath();
        mCleanHelper.updateCleanAreaPath();
        mGateHelper.updateGate();
    }

    // mapPoint -->>  localPoint
    public float matrixCoordinateX(float mapX) {
        if (isV85()) {
            return (mapX - slamRect.left) * baseScare + extraWH / 2f - (float) needWidth / 2f + sCenter.x;
        }
        return (mapX - slamRect.left) * baseScare + extraWH / 2f;
    }

    /**
     * Inverse of the non-isV85 matrixCoordinateX: 530 gives 500/10 - 100 = -50.
     */
    public float reMatrixCoordinateX(float localX) {
        return (localX - extraWH / 2f) / baseScare + slamRect.left;
    }

    public float matrixCoordinateY(float mapY) {
        if (isV85()) {
            return (mapY - slamRect.top) * baseScare + extraWH / 2f - (float) needHeight / 2f + sCenter.y;
        }
        return (mapY - slamRect.top) * baseScare + extraWH / 2f;
    }


    public float reMatrixCoordinateY(float localY) {
        return (localY - extraWH / 2f) / baseScare + slamRect.top;
    }

    /**
     * Stores a viewport rectangle, given as offsets from the bitmap centre plus a size. onDraw
     * outlines it, and drawSlamMapX9 tests the robot's end point against it.
     */
    public void drawPositionRect(float dragX, float dragY, float scale, float prw, float prh) {
        this.otherDragX = dragX;
        this.otherDragY = dragY;
        this.otherScale = scale;
        this.prw = prw;
        this.prh = prh;
        invalidateUI();
    }

    public void setOnDragAndScaleChangeListener(MapViewX1000.onDragAndScaleChangeListener onDragAndScaleChangeListener) {
        this.onDragAndScaleChangeListener = onDragAndScaleChangeListener;
    }

    public void setOnBeyondBoundaryListener(MapViewX1000.onBeyondBoundaryListener onBeyondBoundaryListener) {
        this.onBeyondBoundaryListener = onBeyondBoundaryListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is painted until updateSlam has set baseScare and a bitmap exists.
        if (baseScare == 0) {
            super.onDraw(canvas);
            return;
        }
        if (slamCanvas == null || slamBitmap == null) {
            super.onDraw(canvas);
            return;
        }
        LogUtils.d(TAG, "onDraw--------" + baseScare);
        // For non-isV85 robots, the bitmap centre is moved to sCenter plus the drag, then
        // everything is scaled about sCenter by userScale*systemScale. isV85() coordinates are
        // already centred, so only drag and userScale are applied.
        matrix.reset();
        if (isV85()) {
            matrix.postTranslate(dragX, dragY);
            matrix.postScale(userScale, userScale, sCenter.x, sCenter.y);
        } else {
            matrix.postTranslate(dragX + sCenter.x - slamBitmap.getWidth() / 2f, dragY + sCenter.y - slamBitmap.getHeight() / 2f);
            matrix.postScale(getRealScare(), getRealScare(), sCenter.x, sCenter.y);

        }
        canvas.drawBitmap(slamBitmap, matrix, mPaintManager.getMapPaint());
        // The overlay paths below are in bitmap pixels, so they take the same transform as the
        // bitmap.
        canvas.concat(matrix);

        if (isNeedDrawLineColor) {
            // Line width scales with baseScare (5 units) so it matches the grid.
            canvas.drawPath(roadPath, mPaintManager.changeWidth(mPaintManager.getCleanPaint(), baseScare * 5));
            canvas.drawPath(obstaclePath2, mPaintManager.changeColor(mPaintManager.getMapPaint(), PaintColor.OBSTACLE));
        }
        if (mGateHelper.getGtBeans().size() > 0) {
            canvas.drawPath(mGateHelper.getGtPath(), mPaintManager.getRoomGatePaint());
            if (mOT == OT.MERGE_ROOM && mGateHelper.getDeleteGate() == -1) {
                for (VirtualWallBean gtBean : mGateHelper.getGtBeans()) {
                    if (gtBean.getDeleteIcon() != null) {
                        canvas.drawBitmap(deleteBitmap, gtBean.getDeleteIcon().left, gtBean.getDeleteIcon().top, mPaintManager.getIconPaint());
                    }
                }
            }
        }

        //缩放比例为1的时候不绘制充电座
        if (baseScare != 1 && standPointF != null && isChargingPortDisplay) {
            float bw = standBitmap.getWidth() / 2f;
            canvas.setMatrix(null);
            if (robotType.equals("W450")) {
                mapPointArray[0] = matrixCoordinateX(-standPointF.y);
                mapPointArray[1] = matrixCoordinateY(-standPointF.x);
            } else {
                mapPointArray[0] = matrixCoordinateX(standPointF.x);
                mapPointArray[1] = matrixCoordinateY(standPointF.y);
            }
            matrix.mapPoints(mapPointArray);
            canvas.drawBitmap(standBitmap, mapPointArray[0] - bw, mapPointArray[1] - bw, mPaintManager.getIconPaint());
            canvas.setMatrix(matrix);
        }
        // Draws the static trail, then the animated part. The drawn prefix is currentValue*len of
        // the measured path. Example: length 200 and currentValue 0.25 draw the first 50 px, and
        // mMatrix gets the position and heading at 50 for the robot icon.
        if (isNeedDrawRoad && !roadPath.isEmpty()) {
            canvas.drawPath(roadPath, mPaintManager.getRoadPaint());
            float len = mPathMeasure.getLength();
            float curProgress = currentValue * len;
            roadAnimePath.reset();

            mPathMeasure.getSegment(0, curProgress, roadAnimePath, true);
            mPathMeasure.getMatrix(mPathMeasure.getLength() * currentValue, mMatrix,
                    PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);
            boolean drawn = false;


            // With no animation to show, the robot is placed at the end of roadPath's last
            // contour. The first pass counts the contours, and the second stops at the last one.
            // Its final 1 px piece gives the end position and direction.
            if (!needEndPoint || currentValue == -1 || len == 0) {
                mPathMeasureTemp.setPath(roadPath, false);
                int totalContours = 0;
                int index = 0;
                while (mPathMeasureTemp.nextContour()) {
                    totalContours++;
                }
                mPathMeasureTemp.setPath(roadPath, false);
                while (mPathMeasureTemp.nextContour()) {
                    if (index++ != totalContours - 1) continue;

                    float line = mPathMeasureTemp.getLength();
                    roadAnimePath.reset();
                    mPathMeasureTemp.getSegment(line - 1, line, roadAnimePath, true);
                    mPathMeasureTemp.setPath(roadAnimePath, false);

                    // 取最后一段路径末端的位置和方向
                    mPathMeasureTemp.getMatrix(mPathMeasureTemp.getLength(), mMatrix,
                            PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);

                    mMatrix.preScale(1 / getRealScare(), 1 / getRealScare());  // 抵消画布缩放，保持图标大小不变
                    mMatrix.preTranslate(-robotX9.getWidth() / 2f, -robotX9.getHeight() / 2f); // 平移图像的中心点与绘制的中心点一致
                    canvas.drawBitmap(robotX9, mMatrix, mPaintManager.getRoadPaint());
                    drawn = true;
                    break;
                }
                // Fallback when no contour matched. mPathMeasure now measures roadPath instead of
                // the animated path.
                if (!drawn) {
                    mPathMeasure.setPath(roadPath, false);
                    if (mPathMeasure.getLength() > 0) {
                        mPathMeasure.getMatrix(mPathMeasure.getLength(), mMatrix,
                                PathMeasure.POSITION_MATRIX_FLAG | PathMeasure.TANGENT_MATRIX_FLAG);
                        mMatrix.preScale(1 / getRealScare(), 1 / getRealScare());  // 抵消画布缩放，保持图标大小不变
                        mMatrix.preTranslate(-robotX9.getWidth() / 2f, -robotX9.getHeight() / 2f); // 平移图像的中心点与绘制的中心点一致
                        canvas.drawBitmap(robotX9, mMatrix, mPaintManager.getRoadPaint());
                    }
                }
            } else {
                mMatrix.preScale(1 / getRealScare(), 1 / getRealScare());  // 抵消画布缩放，保持图标大小不变
                mMatrix.preTranslate(-robotX9.getWidth() / 2f, -robotX9.getHeight() / 2f); // 平移图像的中心点与绘制的中心点一致
                canvas.drawPath(roadAnimePath, mPaintManager.getRoadPaint());
                canvas.drawBitmap(robotX9, mMatrix, mPaintManager.getRoadPaint());
            }


        }
        // Viewport outline width is 1/30 of the bitmap's longer side: 900x600 gives 30.
        if (otherDragX != 0 || otherDragY != 0) {
            mPaintManager.getPositionPaint().setStrokeWidth((slamBitmap.getWidth() > slamBitmap.getHeight() ? slamBitmap.getWidth() : slamBitmap.getHeight()) / 30);
            canvas.drawRect(otherDragX + slamBitmap.getWidth() / 2f - prw / 2, otherDragY + slamBitmap.getHeight() / 2f - prh / 2, otherDragX + slamBitmap.getWidth() / 2f + prw / 2, otherDragY + slamBitmap.getHeight() / 2f + prh / 2, mPaintManager.getPositionPaint());
        }

        if (cleanAreaW450 != null && cleanAreaW450.length != 0) {
            float left1 = matrixCoordinateX(cleanAreaW450[0]);
            float top1 = matrixCoordinateY(cleanAreaW450[1]);
            float right1 = matrixCoordinateX(cleanAreaW450[4]);
            float bottom1 = matrixCoordinateY(cleanAreaW450[5]);
            // The int changeColor overload resolves a colour resource id.
            canvas.drawRect(left1, top1, right1, bottom1, mPaintManager.changeColor(mPaintManager.getFillPaint(), R.color.color_clean_area));
        }
        //禁区
        for (int i = mForbiddenHelper.getFbdBeans().size() - 1; i >= 0; i--) {
            VirtualWallBean bean = mForbiddenHelper.getFbdBeans().get(i);
            if (bean.getState() == 3) continue;
            if (bean.getPath() != null) {
                canvas.drawPath(bean.getPath(), mPaintManager.changeColor(mPaintManager.getFillPaint(), bean.getType() == 0 ? PaintColor.GLOBAL_AREA : PaintColor.MOP_AREA));
                canvas.drawPath(bean.getPath(), mPaintManager.changeColor(mPaintManager.getStrokePaint(), bean.getType() == 0 ? PaintColor.GLOBAL_AREA_BOUNDARY : PaintColor.MOP_AREA_BOUNDARY));
            }
            // Only the bean selected in the forbidden-area helper gets its frame and delete,
            // stretch and rotate icons, and only in a forbidden-area mode.
            if ((mOT == OT.MOP_FORBIDDEN_AREA || mOT == OT.GLOBAL_FORBIDDEN_AREA) && mForbiddenHelper.getSelectVwNum() == bean.getNumber()) {
                if (bean.getBoundaryPath() != null) {
                    canvas.drawPath(bean.getBoundaryPath(), mPaintManager.changeColor(mPaintManager.getStrokePaint(), PaintColor.RECTANGLE_BOUNDARY));
                }
                if (bean.getDeleteIcon() != null) {
                    drawIconBitmap(deleteBitmap, bean.getDeleteIcon(), canvas);
                }
                if (bean.getPullIcon() != null) {
                    drawIconBitmap(pullBitmap, bean.getPullIcon(), canvas);
                }
                if (bean.getRotateIcon() != null) {
                    drawIconBitmap(rotateBitmap, bean.getRotateIcon(), canvas);
                }
            }

        }
        //正在绘制的禁区
        canvas.drawRect(mForbiddenHelper.getCurRectF(), mPaintManager.changeColor(mPaintManager.getFillPaint(), mOT == OT.GLOBAL_FORBIDDEN_AREA ? PaintColor.GLOBAL_AREA : PaintColor.MOP_AREA));
        //清扫区域
        if (mOT == MapViewX1000.OT.MAP || mOT == MapViewX1000.OT.CLEAN_AREA ||
                mOT == MapViewX1000.OT.VIRTUAL_WALL | mOT == MapViewX1000.OT.MOP_FORBIDDEN_AREA |
                        mOT == MapViewX1000.OT.GLOBAL_FORBIDDEN_AREA) {
            VirtualWallBean bean = mCleanHelper.getCurCleanAreaBean();
            if (bean != null && bean.getState() != 3) {
                if (bean.getPath() != null) {
                    canvas.drawPath(bean.getPath(), mPaintManager.changeColor(mPaintManager.getFillPaint(), PaintColor.CLEAN_AREA));
                    canvas.drawPath(bean.getPath(), mPaintManager.changeColor(mPaintManager.getStrokePaint(), PaintColor.CLEAN_AREA_BOUNDARY));
                }
                if (mOT == MapViewX1000.OT.CLEAN_AREA) {
                    if (bean.getBoundaryPath() != null) {
                        canvas.drawPath(bean.getBoundaryPath(), mPaintManager.changeColor(mPaintManager.getStrokePaint(), PaintColor.RECTANGLE_BOUNDARY));
                    }
                    if (bean.getDeleteIcon() != null) {
                        drawIconBitmap(deleteBitmap, bean.getDeleteIcon(), canvas);
                    }
                    if (bean.getPullIcon() != null) {
                        drawIconBitmap(pullBitmap, bean.getPullIcon(), canvas);
                    }
                    if (bean.getRotateIcon() != null) {
                        drawIconBitmap(rotateBitmap, bean.getRotateIcon(), canvas);
                    }
                }
            }
            canvas.drawRect(mCleanHelper.getCurRectF(), mPaintManager.changeColor(mPaintManager.getFillPaint(), PaintColor.CLEAN_AREA));
        }
        //虚拟墙
        canvas.drawPath(mVirtualWallHelper.getVwPath(), mPaintManager.changeColor(mPaintManager.getLinePaint(), PaintColor.VIRTUAL));
        //正在绘制的虚拟墙
        RectF rectF = mVirtualWallHelper.getCurVw();
        // left == 0 is read as "no wall being drawn".
        if (rectF.left != 0) {
            canvas.drawLine(rectF.left, rectF.top, rectF.right, rectF.bottom, mPaintManager.changeColor(mPaintManager.getLinePaint(), PaintColor.VIRTUAL));
        }
        //虚拟墙选中状态
        for (VirtualWallBean bean : mVirtualWallHelper.getVwBeans()) {
            if (bean.getState() == 3) continue;
            if (mOT == MapViewX1000.OT.VIRTUAL_WALL && mVirtualWallHelper.getSelectVwNum() == bean.getNumber()) {
                if (bean.getBoundaryPath() != null) {
                    canvas.drawPath(bean.getBoundaryPath(), mPaintManager.changeColor(mPaintManager.getStrokePaint(), PaintColor.RECTANGLE_BOUNDARY));
                }
                if (bean.getDeleteIcon() != null) {
                    drawIconBitmap(deleteBitmap, bean.getDeleteIcon(), canvas);
                }
                if (bean.getPullIcon() != null) {
                    drawIconBitmap(pullBitmap, bean.getPullIcon(), canvas);
                }
            }
        }
        //分割房间部分
        if (mOT == MapViewX1000.OT.MAP || mOT == MapViewX1000.OT.SEGMENT_ROOM) {
            if (mSegmentHelper.isHaveLine()) {
                canvas.setMatrix(null);
                float[] mCoordinates = mSegmentHelper.getmCoordinates();
                mapPointArray4[0] = mCoordinates[0];
                mapPointArray4[1] = mCoordinates[1];
                mapPointArray4[2] = mCoordinates[2];
                mapPointArray4[3] = mCoordinates[3];
                matrix.mapPoints(mapPointArray4);
                Path lp = mSegmentHelper.getSgPath(mapPointArray4);
                canvas.drawPath(lp, mPaintManager.changeColor(mPaintManager.getDashPaint(), PaintColor.VIRTUAL));
                if (mSegmentHelper.isGateEffective()) {
                    float[] mPreviewGateCoordinates = mSegmentHelper.getmPreviewGateCoordinates();
                    mapPointArray4[0] = mPreviewGateCoordinates[0];
                    mapPointArray4[1] = mPreviewGateCoordinates[1];
                    mapPointArray4[2] = mPreviewGateCoordinates[2];
                    mapPointArray4[3] = mPreviewGateCoordinates[3];
                    matrix.mapPoints(mapPointArray4);
                    Path preview = mSegmentHelper.getSgPath(mapPointArray4);
                    canvas.drawPath(preview, mPaintManager.changeColor(mPaintManager.getLinePaint(), PaintColor.COLOR_WHITE));
                }
                // The helper gets the current matrix so its start and end handles line up with
                // what is drawn, for its own hit tests.
                mSegmentHelper.updateStartEndPoint(matrix);
                canvas.drawCircle(mSegmentHelper.getStartCircle().centerX(), mSegmentHelper.getStartCircle().centerY(), mSegmentHelper.getRadius(), mPaintManager.changeColor(mPaintManager.getFillPaint(), R.color.color_theme));
                canvas.drawCircle(mSegmentHelper.getStartCircle().centerX(), mSegmentHelper.getStartCircle().centerY(), mSegmentHelper.getRadius(), mPaintManager.changeColor(mPaintManager.getStrokePaint(), R.color.white));
                canvas.drawCircle(mSegmentHelper.getEndCircle().centerX(), mSegmentHelper.getEndCircle().centerY(), mSegmentHelper.getRadius(), mPaintManager.changeColor(mPaintManager.getFillPaint(), R.color.color_theme));
                canvas.drawCircle(mSegmentHelper.getEndCircle().centerX(), mSegmentHelper.getEndCircle().centerY(), mSegmentHelper.getRadius(), mPaintManager.changeColor(mPaintManager.getStrokePaint(), R.color.white));
                canvas.setMatrix(matrix);
            }
        }
        // Dashed frame 100 map units outside the map bounds, matching the margin updateSlam
        // reserved.
        if (isDrawVirtualBoundary) {
            mapPointArray4[0] = matrixCoordinateX(slamRect.left - 100);
            mapPointArray4[1] = matrixCoordinateY(slamRect.top - 100);
            mapPointArray4[2] = matrixCoordinateX(slamRect.right + 100);
            mapPointArray4[3] = matrixCoordinateY(slamRect.bottom + 100);
            matrix.mapPoints(mapPointArray4);
            canvas.setMatrix(null);
            canvas.drawRect(mapPointArray4[0], mapPointArray4[1], mapPointArray4[2], mapPointArray4[3], mPaintManager.changeColor(mPaintManager.getDashPaint(), R.color.color_theme));
            canvas.setMatrix(matrix);
        }
        //房间数据高亮
        if (isShowRoom) {
            canvas.setMatrix(null);
            Paint paint = mPaintManager.getFillPaint();
            paint.setTextSize(mRoomHelper.getTextSize());
            for (PartitionBean room : mRoomHelper.getRooms()) {
                int x = (int) matrixCoordinateX(room.getX());
                int y = (int) matrixCoordinateY(room.getY());
                mapPointArray[0] = x;
                mapPointArray[1] = y;
                matrix.mapPoints(mapPointArray);
                canvas.drawCircle(mapPointArray[0], mapPointArray[1], mRoomHelper.getRadius(), mPaintManager.changeColor(mPaintManager.getFillPaint(), PaintColor.ROOM));
                Bitmap roomBitmap = mRoomHelper.getRoomBitmap(room);
                if (roomBitmap != null) {
                    float bw = roomBitmap.getWidth() / 2f;
                    canvas.drawBitmap(roomBitmap, mapPointArray[0] - bw, mapPointArray[1] - bw, mPaintManager.getIconPaint());
                }
                mPaintManager.changeColor(paint, mRoomHelper.isRoomSelected(room.getPartitionId()) ? PaintColor.ROOM_TEXT_SELECT : PaintColor.ROOM_TEXT);
                float w1 = paint.measureText(room.getTag());
                paint.getTextBounds(room.getTag(), 0, room.getTag().length(), textRect);
                if (roomBitmap != null) {
                    canvas.drawText(room.getTag(), mapPointArray[0] - w1 / 2f, mapPointArray[1] + textRect.height() + mRoomHelper.getRadius(), paint);
                } else {
                    canvas.drawText(room.getTag(), mapPointArray[0] - w1 / 2f, mapPointArray[1] + textRect.height() / 2, paint);
                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Centres an icon in screen pixels on the rectangle's mapped centre, then puts the view matrix
     * back for the next overlays.
     */
    private void drawIconBitmap(Bitmap bitmap, RectF rectF, Canvas canvas) {
        canvas.setMatrix(null);
        mapPointArray[0] = rectF.centerX();
        mapPointArray[1] = rectF.centerY();
        matrix.mapPoints(mapPointArray);
        canvas.drawBitmap(bitmap, mapPointArray[0] - iconBitmapWidth / 2f, mapPointArray[1] - iconBitmapWidth / 2f, mPaintManager.getIconPaint());
        canvas.setMatrix(matrix);
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    public boolean isDrawVirtualBoundary() {
        return isDrawVirtualBoundary;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        sCenter.set(w / 2f, (h - paddingBottom) / 2f);
    }


    /**
     * Total zoom on screen: user pinch times the system fit scale.
     */
    public float getRealScare() {
        return userScale * systemScale;
    }

    /**
     * Undoes the non-isV85 onDraw matrix for x. With s = getRealScare() and T = dragX + cx - bw/2,
     * bitmap x = screen x/s + cx(s-1)/s - T. Example: s 1, drag 0, cx 540, bitmap width 400 gives
     * an offset of -340, so a touch at 540 maps to 200, the bitmap centre.
     */
    private float getOffsetX() {
        float x = dragX + sCenter.x - (slamBitmap == null ? 0f : slamBitmap.getWidth() / 2f);
        float xx = sCenter.x * (getRealScare() - 1) / getRealScare();
        return xx - x;
    }

    private float getOffsetY() {
        float y = dragY + sCenter.y - (slamBitmap == null ? 0f : slamBitmap.getHeight() / 2f);
        float yy = sCenter.y * (getRealScare() - 1) / getRealScare();
        return yy - y;
    }


    private boolean isInTouch;

    /**
     * The in-touch flag is posted on the event bus before the touchAble check, so listeners see
     * touches even when the map ignores them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LiveEventBus.get(KEY_IN_TOUCH_MODE, Boolean.class).post(true);
            isInTouch = true;
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            LiveEventBus.get(KEY_IN_TOUCH_MODE, Boolean.class).post(false);
            isInTouch = false;
        }

        if (!touchAble) return false;
        // dispatchMapEvent returns false only when the room-split helper declines the event. Then
        // the event drags or zooms the map instead.
        if (!dispatchMapEvent(event)) {
            onMapEvent(event);
        }
        return true;
    }

    /**
     * Converts the touch into bitmap pixels, then routes it by mode. Forbidden-area, clean-area
     * and split helpers get integer coordinates, the wall helper gets floats.
     */
    private boolean dispatchMapEvent(MotionEvent event) {
        float px = event.getX() / getRealScare() + getOffsetX();
        float py = event.getY() / getRealScare() + getOffsetY();
        switch (mOT) {
            case VIRTUAL_WALL:
                mVirtualWallHelper.onTouch(event, px, py);
                break;
            case MOP_FORBIDDEN_AREA:
            case GLOBAL_FORBIDDEN_AREA:
                mForbiddenHelper.onTouch(event, (int) px, (int) py);
                break;
            case CLEAN_AREA:
                mCleanHelper.onTouch(event, (int) px, (int) py);
                break;
            case SEGMENT_ROOM:
                return mSegmentHelper.onTouch(event, (int) px, (int) py);
            case NOON:
            case MERGE_ROOM:
            case NAME_ROOM:
            case SELECT_ROOM:
            case MAP:
                onMapEvent(event);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Drag and pinch handling in bitmap units. Taps (at most 5 px of movement) become onClick
     * calls.
     */
    public void onMapEvent(MotionEvent event) {
        if (MAP_MODE == -1) return;
        float px = event.getX() / getRealScare() + getOffsetX();
        float py = event.getY() / getRealScare() + getOffsetY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            // CANCEL is handled like a new press: it takes a new down point and starts a drag.
            case MotionEvent.ACTION_CANCEL:
                if (isNeedRestore && restoreRunnable != null) {
                    removeCallbacks(restoreRunnable);
                }
                downPoint.set(px, py);
                eventDownPoint.set(event.getX(), event.getY());
                MAP_MODE = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    MAP_MODE = ZOOM;
                    beforeDistance = distance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                switch (MAP_MODE) {
                    case ZOOM:
                        if (event.getPointerCount() == 2) {
                            // px already subtracts dragX, so adding px - downPoint.x moves the map
                            // until the touched bitmap point is back under the finger. With zoom 1
                            // and a 20 px move, dragX grows by 20. The next event at the same spot
                            // adds 0.
                            dragX += px - downPoint.x;
                            dragY += py - downPoint.y;
                            calculateScale(event);
                            if (onDragAndScaleChangeListener != null) {
                                // The listener gets the drag negated, plus the total zoom.
                                onDragAndScaleChangeListener.onChange(-dragX, -dragY, getRealScare());
                            }
                        }
                        break;
                    case DRAG:
                        dragX += px - downPoint.x;
                        dragY += py - downPoint.y;
                        if (onDragAndScaleChangeListener != null) {
                            onDragAndScaleChangeListener.onChange(-dragX, -dragY, getRealScare());
                        }
                        break;
                }
                invalidateUI();
                break;
            }
            case MotionEvent.ACTION_UP:
                // A release within 5 screen pixels of the press counts as a tap. It returns before
                // any restore is scheduled.
                if (Math.abs(event.getX() - eventDownPoint.x) <= 5 && Math.abs(event.getY() - eventDownPoint.y) <= 5) {
                    LogUtils.d(TAG, "trigger click event");
                    onClick((int) px, (int) py);
                    return;
                }
                boolean needHandler = false;
                switch (MAP_MODE) {
                    case DRAG:
                        needHandler = true;
                        MAP_MODE = MODE_NONE;
                        break;
                    case ZOOM:
                        // Saving the pinch result lets the next pinch start from this zoom.
                        originalScale = userScale;
                        needHandler = true;
                        MAP_MODE = MODE_NONE;
                        break;
                }
                if (needHandler) {
                    // The restore action is created once and kept; it resets zoom and drag to
                    // their defaults, RESTORE_DELAY_MS after each release unless a new touch
                    // comes first.
                    if (isNeedRestore && restoreRunnable == null) {
                        restoreRunnable = () -> {
                            userScale = 1.0F;
                            originalScale = 1.0F;
                            dragX = 0;
                            dragY = 0;
                            invalidateUI();
                            LogUtils.d(TAG, "-------restore map to the original state----------");
                        };
                    }
                    if (isNeedRestore) {
                        postDelayed(restoreRunnable, RESTORE_DELAY_MS);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (MAP_MODE != ZOOM) break;
                // Rounds the zoom to one decimal, for example 1.34 to 1.3. originalScale takes
                // this value on ACTION_UP.
                userScale = new BigDecimal(userScale).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                break;
        }
    }

    /**
     * Taps are in bitmap pixels. In MERGE_ROOM mode, map type 3 picks room tags, other types pick
     * gates.
     */
    private void onClick(int x, int y) {
        MAP_MODE = MODE_NONE;
        switch (mOT) {
            case PARTITION:
                break;
            case SEGMENT_ROOM:
                mSegmentHelper.onClick(x, y);
                break;
            case MERGE_ROOM:
                if (mapType == 3) {
                    mRoomHelper.clickRoomTag(x, y);
                } else {
                    mGateHelper.onClick(x, y);
                }
                break;
            case NAME_ROOM:
                mRoomHelper.clickRoomTag(x, y);
                break;
            case SELECT_ROOM:
                mRoomHelper.clickRoomTag(x, y);
                break;
            default:
                break;
        }
    }

    /**
     * Finger movements of 10 px or less are ignored. Zoom = current distance / starting distance ×
     * originalScale, limited to 0.6 at the low end and 2/systemScale at the high end, so the total
     * zoom never exceeds 2. Example: 200 to 300 px from 1.0 gives 1.5. With a virtual boundary the
     * zoom can't go below 1.
     */
    private void calculateScale(MotionEvent event) {
        float afterDistance = distance(event);
        float value = Math.abs(afterDistance - beforeDistance);
        if (value > 10.0f) {
            userScale = (afterDistance / beforeDistance) * originalScale;
            if (userScale < 0.6f) {
                userScale = 0.6f;
            }
            final float max = 2 / systemScale;
            if (userScale > max) userScale = max;
            if (isDrawVirtualBoundary) {
                if (userScale < 1) {
                    userScale = 1;
                }
            }
        }
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * If either pointer index is invalid, both differences stay 0 and the distance is 0.
     */
    private float distance(MotionEvent event) {
        float x = 0;
        float y = 0;
        try {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (float) Math.sqrt(x * x + y * y);
    }

    //测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = getMySize(widthMeasureSpec);
        int heightSize = getMySize(heightMeasureSpec);
        //设置view的测量尺寸
        setMeasuredDimension(widthSize, heightSize);
    }


    /**
     * With no exact size given, the view asks for at most 1500 px in each direction.
     */
    private int getMySize(int measureSpec) {
        int mySize;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED: {
                mySize = 1500;
                break;
            }
            case MeasureSpec.AT_MOST:
                mySize = Math.min(1500, size);
                break;
            case MeasureSpec.EXACTLY: {
                mySize = size;
                break;
            }
            default: {
                mySize = 1500;
                break;
            }
        }
        return mySize;
    }


    public interface onDragAndScaleChangeListener {
        void onChange(float dragX, float dragY, float scale);
    }

    public String getCleanAreaData() {
        return mCleanHelper.getCleanAreaData();
    }


    public int getSelectRoom() {
        return mRoomHelper.getSelectRoomId();
    }

    public void drawVirtualWall(String virtualWallStr) {
        mVirtualWallHelper.setVirtualWall(virtualWallStr);
        invalidateUI();
    }


    public RoomHelper getmRoomHelper() {
        return mRoomHelper;
    }

    public Matrix getViewMatrix() {
        return matrix;
    }

    public GateHelper getmGateHelper() {
        return mGateHelper;
    }


    public void drawCleanArea(String cleanArea) {
        mCleanHelper.setCleanArea(cleanArea);
    }

    public void resetVisual() {

    }


    public interface onBeyondBoundaryListener {
        void onBeyondBoundary();
    }

    /**
     * x and y are map units. onDraw shows the stand only when isDisplay is true and baseScare
     * isn't 1.
     */
    public void drawChargePort(int x, int y, boolean isDisplay) {
        if (standPointF == null) standPointF = new PointF();
        isChargingPortDisplay = isDisplay;
        standPointF.set(x, y);
        invalidateUI();
    }


    /**
     * Turns map points into paths in bitmap pixels. Type 5 builds the line, types 1 and -2 become
     * one-cell obstacle squares, -1 moves the pen, and type 2 or >10 are room cells. Points with x
     * or y over 1500 break the line. If no bitmap exists yet, one is made at the view's size.
     */
    private void drawSlamMapX9(List<Coordinate> newData) {
        float x, y, px = 0, py = 0;
        // 初始化 path
        Path slamPath = new Path();
        if (slamCanvas == null) {
            slamCanvas = new Canvas();
            slamBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            slamCanvas.setBitmap(slamBitmap);
        }
        if (newData.size() == 0) {
            roadPath.reset();
            obstaclePath.reset();
            obstaclePath2.reset();
            cleanX9SlamPath();
            slamCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            invalidateUI();
            return;
        }
        pointList.clear();
        pointList.addAll(newData);
        obstaclePath.reset();
        obstaclePath2.reset();
        cleanX9SlamPath();
        if (pointList.size() > 0) {
            // 记录当前点的坐标和类型

            int pointNum = pointList.size();
            boolean moveToStart = false;
            boolean hasRoad = false;
            int currentX = 0;
            int currentY = 0;
            int currentType = 0;
            int count = 0;
            for (int i = 0; i < pointNum; i++) {
                // Stops partway through once the view is detached, leaving the paths partly built.
                if (!isAttached) return;
                Coordinate c = pointList.get(i);
                if (c == null) continue;

                if (c.getX() > 1500 || c.getY() > 1500) {
                    moveToStart = false;
                    continue;
                }
                x = matrixCoordinateX(c.getX());
                y = matrixCoordinateY(c.getY());
                int t = c.getType();
                switch (t) {
                    case 5: {
                        if (!moveToStart) {
                            slamPath.moveTo(x, y);
                            moveToStart = true;
                        } else {
                            if (!hasRoad) hasRoad = true;
                            slamPath.lineTo(x, y);
                        }
                        px = x;
                        py = y;
                        break;
                    }
                    case 1:
                        obstaclePath.addRect(x, y, x + baseScare, y + baseScare, Path.Direction.CCW);
                        break;
                    case -2:
                        obstaclePath2.addRect(x, y, x + baseScare, y + baseScare, Path.Direction.CCW);
                        break;
                    case -1:
                        slamPath.moveTo(x, y);
                        moveToStart = true;
                        break;
                    default:
                        // 只有房间点（类型大于10或等于2）参与合并
                        if (t <= 10 && t != 2) break;
                        // 判断当前点是否与上一个点相邻
                        if (currentX == c.getX() && currentY + 1 == c.getY() && currentType == t) {
                            // 更新当前点
                            currentX = c.getX();
                            currentY = c.getY();
                            currentType = t;
                            count++;
                        } else {
                            // 绘制上一份矩形
                            if (count != 0) {
                                Path path = slamPaths.get(currentType - 10);
                                if (path == null) {
                                    path = new Path();
                                    slamPaths.put(currentType - 10, path);
                                }
                                path.addRect(matrixCoordinateX(currentX), matrixCoordinateY(currentY - count + 1), matrixCoordinateX(currentX) + baseScare, matrixCoordinateY(currentY) + baseScare, Path.Direction.CCW);
                            }
                            // 将当前点设置为新的起点
                            currentX = c.getX();
                            currentY = c.getY();
                            currentType = t;
                            count = 1;
                        }

                        break;
                }
            }
            // 处理最后一份矩形
            if (count != 0) {
                Path path = slamPaths.get(currentType - 10);
                if (path == null) {
                    path = new Path();
                    slamPaths.put(currentType - 10, path);
                }
                path.addRect(matrixCoordinateX(currentX), matrixCoordinateY(currentY - count + 1), matrixCoordinateX(currentX) + baseScare, matrixCoordinateY(currentY) + baseScare, Path.Direction.CCW);
            }

            endX = px;
            endY = py;
            // In NONE mode, if the last line point falls outside the viewport rectangle (same
            // geometry as the outline in onDraw), the listener is told. An end point of (0,0)
            // never triggers it.
            if (mOT == MapViewX1000.OT.NONE) {
                if (endX < otherDragX + slamBitmap.getWidth() / 2f - prw / 2 || endY < otherDragY + slamBitmap.getHeight() / 2f - prh / 2 || endX > otherDragX + slamBitmap.getWidth() / 2f + prw / 2 || endY > otherDragY + slamBitmap.getHeight() / 2f + prh / 2) {
                    if (onBeyondBoundaryListener != null && (endX != 0 || endY != 0)) {
                        onBeyondBoundaryListener.onBeyondBoundary();
                    }
                }
            }
            if (!hasRoad) {
                roadPath.reset();
            } else {
                if (!slamPath.isEmpty()) {
                    roadPath.set(slamPath);
                } else {
                    roadPath.reset();
                }
            }
            return;
        }
        endX = px;
        endY = py;
        if (mOT == MapViewX1000.OT.NONE) {
            if (endX < otherDragX + slamBitmap.getWidth() / 2f - prw / 2 || endY < otherDragY + slamBitmap.getHeight() / 2f - prh / 2 || endX > otherDragX + slamBitmap.getWidth() / 2f + prw / 2 || endY > otherDragY + slamBitmap.getHeight() / 2f + prh / 2) {
                if (onBeyondBoundaryListener != null && (endX != 0 || endY != 0)) {
                    onBeyondBoundaryListener.onBeyondBoundary();
                }
            }
        }
        roadPath.reset();
    }


    /**
     * 绘制方格地图
     */
    private void drawBoxMap(List<Coordinate> newData) {
        endX = endY = 0;
        LogUtils.d(TAG, "drawBoxMapX8-------数据长度：   " + newData.size());
        if (slamCanvas == null) {
            slamCanvas = new Canvas();
            slamBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            slamCanvas.setBitmap(slamBitmap);
        }
        if (newData.size() == 0) {
            boxPath.reset();
            obstaclePath.reset();
            obstaclePath2.reset();
            roomGatePath.reset();
            roadPath.reset();
            slamCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            invalidateUI();
            return;
        }
        pointList.clear();
        pointList.addAll(newData);

        boxPath.reset();
        roadPath.reset();
        obstaclePath.reset();
        obstaclePath2.reset();
        int x, y, type;
        //格子之间留出的间隙
        float delta;
        if (!isV85()) {
            BigDecimal b = new BigDecimal(baseScare * 0.1f);
            delta = b.setScale(0, BigDecimal.ROUND_HALF_DOWN).floatValue();
        } else {
            delta = 2;
        }
        if (pointList.size() > 0) {
            int pointNum = pointList.size();
            //绘制点
            for (int i = 0; i < pointNum; i++) {
                Coordinate cur = pointList.get(i);
                x = cur.getX();
                y = cur.getY();
                type = cur.getType();
                switch (type) {
                    case 1:
                        boxPath.addRect(matrixCoordinateX(x), matrixCoordinateY(y), matrixCoordinateX(x) + baseScare - delta, matrixCoordinateY(y) + baseScare - delta, Path.Direction.CCW);
                        //取最后一个点作为当前位置
                        endX = matrixCoordinateX(x) + (baseScare - delta) / 2;
                        endY = matrixCoordinateY(y) + (baseScare - delta) / 2;
                        break;
                    case 2:
                    case 3:
                        obstaclePath.addRect(matrixCoordinateX(x), matrixCoordinateY(y), matrixCoordinateX(x) + baseScare - delta, matrixCoordinateY(y) + baseScare - delta, Path.Direction.CCW);
                        break;
                }
            }
            if (curPoint != null) {
                endX = matrixCoordinateX(curPoint.x) + (baseScare - delta) / 2;
                endY = matrixCoordinateY(curPoint.y) + (baseScare - delta) / 2;
            }

        }
    }

    /**
     * invalidate() works only on the main thread, so worker-thread callers such as drawMapX9 go
     * through postInvalidate().
     */
    public void invalidateUI() {
        LogUtils.d(TAG, "触发地图重新绘制" + (Looper.getMainLooper() == Looper.myLooper()));
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Room paths are reset, not removed, so each key stays in the map and drawMapX9 still visits
     * it.
     */
    private void cleanX9SlamPath() {
        for (Map.Entry<Integer, Path> entry : slamPaths.entrySet()) {
            Path path = entry.getValue();
            if (path != null) {
                path.reset();
            }
        }
        pointPath.reset();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        LogUtils.d(TAG, "onAttachedToWindow----");
        // Detaching recycles these icons, so on reattach they are decoded again. Only deleteBitmap
        // is checked as the signal.
        if (deleteBitmap != null && deleteBitmap.isRecycled()) {
            int rimHeight = getResources().getDimensionPixelSize(R.dimen.dp_32);
            deleteBitmap = BitmapUtils.decodeBitmapFromResource(getResources(), R.drawable.operation_btn_closed, rimHeight, rimHeight);
            rotateBitmap = BitmapUtils.decodeBitmapFromResource(getResources(), R.drawable.operation_btn_angle, rimHeight, rimHeight);
            pullBitmap = BitmapUtils.decodeBitmapFromResource(getResources(), R.drawable.operation_btn_zoom, rimHeight, rimHeight);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "onDetachedFromWindow----");
        // Clearing isAttached makes a running drawSlamMapX9 loop return.
        isAttached = false;
        pointList.clear();
        // These icons are decoded in init() and decoded again in onAttachedToWindow after a detach.
        if (deleteBitmap != null) {
            deleteBitmap.recycle();
        }
        if (rotateBitmap != null) {
            rotateBitmap.recycle();
        }
        if (pullBitmap != null) {
            pullBitmap.recycle();
        }
    }


    public float getBaseScare() {
        return baseScare;
    }

    Point curPoint;

    /**
     * Bitmap-pixel rectangle 100 map units beyond the bounds, the same frame onDraw dashes.
     */
    public RectF getVirtualWallBoundaryRect() {
        return slamRect == null ? new RectF() : new RectF(matrixCoordinateX(slamRect.left - 100), matrixCoordinateY(slamRect.top - 100), matrixCoordinateX(slamRect.right + 100), matrixCoordinateY(slamRect.bottom + 100));
    }

    /**
     * The partition number is one more than DataUtils.getBit1Index(roomId), and must be 32 or
     * less. The pixel at (x, y) in bitmap pixels must exactly equal that room's pt_ colour. This
     * holds only where the room is drawn in its own colour, not greyed by checkedRoom.
     */
    public boolean judgeCoordinateInPartition(int x, int y, int roomId) {
        int partitionId = DataUtils.getBit1Index(roomId) + 1;
        if (partitionId > 32) {
            LogUtils.d(TAG, "解析房间的分区ID异常");
            return false;
        }
        int color = getResources().getColor(UiUtil.getColor("pt_" + partitionId));
        int pixel = slamBitmap.getPixel(x, y);
        LogUtils.d(TAG, "roomId---" + roomId + " partitionId   " + partitionId + "  color  " + color + "  pixel  " + pixel);
        return color == pixel;
    }

    /**
     * Editing modes. nativeType is a distinct power of two for every mode except NONE (-1) and
     * NOON (0).
     */
    public enum OT {
        /*地图无操作*/
        NONE(-1),
        /*地图默认可触摸状态，现在就是拖动*/
        NOON(0),
        /*创建编辑地图，双指缩放拖动之类*/
        MAP(1),
        /*虚拟墙*/
        VIRTUAL_WALL(2),
        /* 全局禁区*/
        GLOBAL_FORBIDDEN_AREA(4),
        /*拖布禁区*/
        MOP_FORBIDDEN_AREA(8),
        /*选择房间*/
        SELECT_ROOM(16),
        /*分区*/
        PARTITION(32),
        /*清扫区域*/
        CLEAN_AREA(64),
        /*分割房间*/
        SEGMENT_ROOM(128),
        /*合并房间*/
        MERGE_ROOM(256),
        /*房间命名*/
        NAME_ROOM(512);

        final int nativeType;

        OT(int nativeType) {
            this.nativeType = nativeType;
        }
    }


    enum PaintColor {
        SLAM(1, UiUtil.getColorByARGB("#545358")),
        ROAD(2, UiUtil.getColorByARGB("#FFFFFF")),
        OBSTACLE(3, UiUtil.getColorByARGB("#FF75767A")),
        RECTANGLE_BOUNDARY(4, UiUtil.getColorByARGB("#FFFFFF")),
        VIRTUAL(5, UiUtil.getColorByARGB("#F31E1B")),
        GLOBAL_AREA(6, UiUtil.getColorByARGB("#4DF91F1F")),
        GLOBAL_AREA_BOUNDARY(7, UiUtil.getColorByARGB("#F91F1F")),
        MOP_AREA(8, UiUtil.getColorByARGB("#4DEF7C00")),
        MOP_AREA_BOUNDARY(9, UiUtil.getColorByARGB("#EF7C00")),
        CLEAN_AREA(10, UiUtil.getColorByARGB("#4D1B92E2")),
        CLEAN_AREA_BOUNDARY(11, UiUtil.getColorByARGB("#1B92E2")),
        END_CIRCLE(12, UiUtil.getColorByARGB("#FFF700")),
        ROOM(13, UiUtil.getColorByARGB("#1A000000")),
        ROOM_TEXT_SELECT(14, UiUtil.getColorByARGB("#EF7C00")),
        ROOM_TEXT(15, UiUtil.getColorByARGB("#FFFFFF")),
        ROOM_GATE(16, UiUtil.getColorByARGB("#EF7C00")),
        COLOR_WHITE(17, UiUtil.getColorByARGB("#FFFFFF")),
        ;

        final int type;
        final int color;

        PaintColor(int type, int color) {
            this.type = type;
            this.color = color;

        }

        /**
         * Returns the entry whose type matches, or SLAM when none does.
         */
        public static PaintColor getColor(int t) {
            PaintColor tt = SLAM;
            for (PaintColor temp : PaintColor.values()
            ) {
                if (temp.type == t) {
                    tt = temp;
                }
            }
            return tt;
        }
    }

    /**
     * Holds one shared Paint per role. changeColor, changeWidth and the gate and line getters
     * change these objects in place, so every draw call must set the colour and width it needs.
     * getLinePaint sets the width back to 4 after getRoomGatePaint has set 16.
     */
    private class PaintManager {
        private Paint cleanPaint;
        private Paint dashPaint;
        private Paint fillPaint;
        private Paint strokePaint;
        private Paint iconPaint;
        private Paint linePaint;
        private Paint textPaint;
        private Paint slamPaint;
        private Paint mapPaint;
        private Paint roadPaint;
        private Paint positionPaint;

        public PaintManager() {
            initPaint();
        }

        public void initPaint() {
            slamPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            buildPaint(slamPaint, getResources().getColor(R.color.slam_color), Paint.Style.FILL_AND_STROKE, 1);
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            buildPaint(fillPaint, getResources().getColor(R.color.slam_color), Paint.Style.FILL_AND_STROKE, 1, Paint.Join.ROUND);
            mapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            buildPaint(mapPaint, getResources().getColor(R.color.slam_color), Paint.Style.FILL_AND_STROKE, 1, Paint.Join.ROUND);
            //清扫，直线等
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            buildPaint(linePaint, getResources().getColor(R.color.color_theme), Paint.Style.FILL_AND_STROKE, 4, Paint.Join.ROUND);
            positionPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            buildPaint(positionPaint, getResources().getColor(R.color.color_theme), Paint.Style.STROKE, 30, Paint.Join.ROUND);
            cleanPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            cleanPaint.setFilterBitmap(true);
            cleanPaint.setStyle(Paint.Style.STROKE);
            cleanPaint.setColor(PaintColor.SLAM.color);
            cleanPaint.setStrokeCap(Paint.Cap.SQUARE);
            cleanPaint.setStrokeWidth(10f);
            cleanPaint.setStrokeJoin(Paint.Join.MITER);
            dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            buildPaint(dashPaint, getResources().getColor(R.color.color_theme), Paint.Style.STROKE, 4, Paint.Join.ROUND);
            DashPathEffect dashPath = new DashPathEffect(new float[]{20.0f, 10.0f}, 0);
            dashPaint.setPathEffect(dashPath);

            //行走轨迹画笔
            roadPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            buildPaint(roadPaint, getResources().getColor(R.color.white), Paint.Style.STROKE, Utils.dip2px(getContext(), 1), Paint.Join.ROUND);
            CornerPathEffect roadEffect = new CornerPathEffect(30f);
            roadPaint.setPathEffect(roadEffect);
            roadPaint.setStrokeCap(Paint.Cap.SQUARE);

            textPaint = new Paint();
            buildPaint(textPaint, getResources().getColor(R.color.color_theme), Paint.Style.FILL_AND_STROKE, 1, Paint.Join.ROUND);
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            buildPaint(strokePaint, getResources().getColor(R.color.color_1adb2d), Paint.Style.STROKE, 4, Paint.Join.ROUND);
            iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            buildPaint(iconPaint, getResources().getColor(R.color.color_theme), Paint.Style.FILL_AND_STROKE, 10);
        }

        private void buildPaint(Paint paint, int color, Paint.Style style, float w) {
            paint.setStyle(style);
            paint.setFilterBitmap(true);
            paint.setColor(color);
            paint.setStrokeWidth(w);
        }

        private void buildPaint(Paint paint, int color, Paint.Style style, float w, Paint.Join join) {
            paint.setFilterBitmap(true);
            paint.setStyle(style);
            paint.setStrokeJoin(join);
            paint.setColor(color);
            paint.setStrokeWidth(w);
        }

        /**
         * Sets a literal ARGB value. The int overload below takes a colour resource id instead.
         */
        Paint changeColor(Paint paint, MapViewX1000.PaintColor paintColor) {
            paint.setColor(paintColor.color);
            return paint;
        }

        Paint changeColor(Paint paint, int paintColor) {
            paint.setColor(getResources().getColor(paintColor));
            return paint;
        }

        Paint changeWidth(Paint paint, float width) {
            paint.setStrokeWidth(width);
            return paint;
        }

        Paint getRoomGatePaint() {
            linePaint.setStrokeWidth(16);
            linePaint.setColor(PaintColor.ROOM_GATE.color);
            return linePaint;
        }

        public Paint toStokeStyle(Paint paint) {
            paint.setStyle(Paint.Style.STROKE);
            return paint;
        }

        public Paint getCleanPaint() {
            return cleanPaint;
        }

        public Paint getDashPaint() {
            return dashPaint;
        }

        public Paint getLinePaint() {
            linePaint.setStrokeWidth(4);
            return linePaint;
        }

        public Paint getFillPaint() {
            return fillPaint;
        }

        public Paint getStrokePaint() {
            return strokePaint;
        }

        public Paint getIconPaint() {
            return iconPaint;
        }

        public Paint getRoadPaint() {
            return roadPaint;
        }

        public Paint getMapPaint() {
            return mapPaint;
        }

        public Paint getPositionPaint() {
            return positionPaint;
        }
    }

    public void setCurPoint(Point curPoint) {
        this.curPoint = curPoint;
    }

    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }

    /**
     * True for three robot type strings. It switches to centred coordinate conversion, the simpler
     * onDraw matrix, baseScare-only fitting and the fixed 2 px grid gap.
     */
    public boolean isV85() {
        return robotType.equals("V85") || robotType.equals("B5 Max") || robotType.equals("A80 Pro");
    }

    /**
     * Adds a 100-unit margin around the map, raises the fit factor to 0.9, sets a minimum zoom of
     * 1 and draws a dashed frame.
     */
    private boolean isDrawVirtualBoundary;

    public void setDrawVirtualBoundary(boolean drawVirtualBoundary) {
        isDrawVirtualBoundary = drawVirtualBoundary;
    }

    /**
     * Scratch arrays for mapping points into screen pixels during onDraw. Reusing them avoids new
     * allocations on every frame.
     */
    float[] mapPointArray = new float[2];
    float[] mapPointArray4 = new float[4];
    /**
     * Measures the animated trail set in drawRoadMapX9. onDraw's fallback may point it at roadPath
     * instead.
     */
    private final PathMeasure mPathMeasure = new PathMeasure();
    private final PathMeasure mPathMeasureTemp = new PathMeasure();
    private final Matrix mMatrix = new Matrix();
}
