package com.obroto.home.robot.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.facebook.react.bridge.UiThreadUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.app.MyApplication;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.PartitionBean;
import com.obroto.home.robot.executor.AppExecutors;
import com.obroto.home.robot.model.bean.SlamLineBean;
import com.obroto.home.robot.model.bean.VirtualWallBean;
import com.obroto.home.robot.utils.BitmapUtils;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.helper.helperx9.CleanAreaHelper;
import com.obroto.home.robot.view.helper.helperx9.ForbiddenAreaHelper;
import com.obroto.home.robot.view.helper.helperx9.GateHelper;
import com.obroto.home.robot.view.helper.helperx9.PointToGoHelper;
import com.obroto.home.robot.view.helper.helperx9.RoomHelper;
import com.obroto.home.robot.view.helper.helperx9.SegmentationRoomHelper;
import com.obroto.home.robot.view.helper.helperx9.VirtualWallHelper;
import com.obroto.home.robot.view.helper.MapViewHost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements MapViewHost so that each editing helper built in init receives this view as its host;
 * the helpers and onDraw share this view's matrix, slamRect and baseScare, so a helper's shapes
 * line up with the bitmap only after updateSlam has run.
 */
public class MapViewX9 extends View implements MapViewHost {
    private static String TAG = "MapView";
    /**
     * LiveEventBus key: onTouchEvent posts true on ACTION_DOWN and false on ACTION_UP or
     * ACTION_CANCEL, even when touchAble is false, so listeners learn about touches the view
     * itself ignores.
     */
    public static final String KEY_IN_TOUCH_MODE = "in_touch_mode";
    /**
     * LiveEventBus key posted by drawSlamMapX9 after every parse, carrying isEmptyMap; on empty
     * data it is posted with true before the method returns.
     */
    public static final String KEY_MAP_IS_EMPTY = "mapIsEmpty";
    /**
     * Values for MAP_MODE, compared through isInMode; onMapEvent also writes its private ZOOM (2)
     * and DRAG (3) constants into the same field during gestures.
     */
    public static final int MODE_NONE = 1;
    public static final int MODE_DRAG = 2;
    public static final int MODE_ZOOM = 3;
    public static final int MODE_ADD_VIRTUAL = 4;
    public static final int MODE_DELETE_VIRTUAL = 5;
    /**
     * Values for customUiModel: CUSTOM_NONE draws the plain room pill in onDraw, every other value
     * hands the room to drawNewCustomUi, which picks one of four layouts by comparing against
     * these constants.
     */
    public static final int CUSTOM_NONE = 6;
    public static final int CUSTOM_MODE = 1;
    public static final int CUSTOM_ORDER_NAME = 7;
    public static final int CUSTOM_ORDER = 2;
    public static final int CUSTOM_NAME = 3;

    // slam地图图片
    private Bitmap slamBitmap;
    /**
     * Robot icons; onDraw draws robotX9 at the road end and at the charger, and robot450 is
     * decoded at a dp_20 square in init.
     */
    private Bitmap robot450;
    private Bitmap robotX9;
    private Bitmap robot802;
    /**
     * standBitmap marks the charger; deleteBitmap, pullBitmap and rotateBitmap are the handles
     * drawn on a selected wall, forbidden area or clean area; the custom icons head the time,
     * suction and water columns of drawNewCustomUi.
     */
    private Bitmap standBitmap, pullBitmap, deleteBitmap, rotateBitmap;
    private Bitmap customSuctionBitmap, customWaterBitmap, customTimeBitmap;
    /**
     * Width of the delete icon, used by drawIconBitmap as the half-offset for every handle icon;
     * all three handles are decoded at the same dp_32 square, so one width centres each of them.
     */
    private float iconBitmapWidth;

    // 画布
    private Canvas slamCanvas;
    // 路径的线
    private Path roadPath;
    private Path allRoadPath;
    // 扫描路径
    private Path slamPath;
    // 房间门
    private Path roomGatePath;
    // 障碍物的集合图
    private Path obstaclePath, obstaclePath2;
    /**
     * Floor cells for the box-style parsers (drawBoxMap, drawMapSlamX801, drawMapSlamX660);
     * drawMapX801 and drawMapX8Box paint it under the obstacles.
     */
    private Path boxPath;
    //不同分区的路径集合
    private Map<Integer, Path> slamPaths = new HashMap<>();


    // 画笔管理类
    private PaintManager mPaintManager;

    /**
     * Created once on the first release that needs restoring and reused for every later release;
     * ACTION_DOWN removes any pending post so a new gesture is not reset mid-way.
     */
    private Runnable restoreRunnable;
    // How long after a drag or pinch is released the map returns to its defaults.
    private static final long RESTORE_DELAY_MS = 3000;

    // 全局固定缩放比例
    private float originalScale = 1;
    // 用户手动缩放比例
    private float userScale = 1;
    // 系统有限缩放比例
    private float systemScale = 1;
    /**
     * 基准缩放  地图单位对应的像素数
     */
    private float baseScare = 0;
    // 当前的地图模式
    private int MAP_MODE;
    /**
     * Kept for line data; not read by the drawing paths here.
     */
    private List<SlamLineBean> lastLineBeans = new ArrayList<>();
    // 地图的绘图矩阵
    private Matrix matrix;
    //地图点的集合
    private ArrayList<Coordinate> pointList = new ArrayList<>();
    //当前机器人的坐标
    Point curPoint;
    /**
     * sCenter is the screen point the bitmap centre is placed on and the pivot of every scale;
     * downPoint is the last ACTION_DOWN in bitmap coordinates; eventDownPoint is the same touch in
     * raw screen pixels, used for tap detection; standPointF is the charger in map units and
     * starts at (19980, 19980), which onDraw tests before drawing the charging robot.
     */
    private PointF sCenter, downPoint, standPointF, eventDownPoint, robot450PointF;
    /**
     * beforeDistance is the finger spacing in screen pixels captured when the second pointer
     * lands; endX and endY are the road end in bitmap pixels, where 0 on either axis means no end
     * icon in onDraw's static branch.
     */
    private float startX = 0, startY = 0, beforeDistance, endX = 0, endY = 0;
    /**
     * The road point before endX/endY; onDraw takes atan2 of the two to turn the robot icon along
     * the last step of the road.
     */
    private float endLastX = 0, endLastY = 0;
    //slam位图区域
    private RectF slamRect = new RectF();
    //不需要判断绘制比例重新缩放
    private boolean unconditionalRecreate = true;
    //显示房间
    private boolean isShowRoom;
    /**
     * Reused rectangle for the custom room label, rebuilt per room in drawNewCustomUi and copied
     * into the room through setCustomClean.
     */
    private RectF ovalRectF;
    /**
     * roadAnimePath holds the last road stroke after drawRoadMapX9, and each onDraw frame
     * overwrites it with the animated prefix of that stroke; ovalPath is the rounded label
     * outline.
     */
    private Path ovalPath, roadAnimePath;
    /**
     * Runs currentValue from 0 to 1 over 1500 ms; each update redraws so onDraw lengthens the
     * animated road segment and moves the robot icon along it.
     */
    private ValueAnimator animator;

    /**
     * Editing helpers, each built in init with this view as host; updateSlam refreshes the wall,
     * forbidden, clean and gate shapes after a rescale, dispatchMapEvent and onClick feed them
     * touches by mOT, and onDraw reads their paths and icon rectangles.
     */
    private CleanAreaHelper mCleanHelper;

    private VirtualWallHelper mVirtualWallHelper;

    private ForbiddenAreaHelper mForbiddenHelper;

    private SegmentationRoomHelper mSegmentHelper;

    private GateHelper mGateHelper;

    private RoomHelper mRoomHelper;

    private PointToGoHelper pointToGoHelper;

    /**
     * Bitmap size in pixels computed by updateSlam as baseScare times the map extent plus extraWH;
     * drawMapX9Color does nothing while either is 0, that is before the first valid updateSlam.
     */
    private int needWidth;
    private int needHeight;
    /**
     * Margin in bitmap pixels; matrixCoordinateX/Y add half of it (30) so cells at the map edge
     * are not clipped, and updateSlam adds all of it to needWidth and needHeight.
     */
    private int extraWH = 60;
    // View 的宽度
    private int width;
    // View的高度
    private int height;

    /**
     * When false, releases never schedule restoreRunnable and ACTION_DOWN does not remove it, so
     * the user's pan and zoom persist.
     */
    private boolean isNeedRestore = true;
    //是否需要在结束点画图标
    private boolean needEndPoint = true;

    /**
     * Stored by setDirectionAngle; onDraw turns the robot icons by chargeDirection and the road
     * tangent instead.
     */
    private int directionAngle;


    public OT getmOT() {
        return mOT;
    }

    /**
     * Current operation type: selects which helper receives touches in dispatchMapEvent, what a
     * tap does in onClick, which overlays and handles onDraw shows, and forces the single
     * partition colour in drawMapX9Color when CLEAN_AREA.
     */
    private OT mOT = OT.NOON;

    /**
     * Besides storing the mode, tells the forbidden helper which kind of area new shapes get: 0
     * for global, 1 for mop, the same 0/1 that onDraw reads from vw.getType() to pick fill and
     * boundary colours.
     */
    public void setmOT(OT mOT) {
        this.mOT = mOT;
        if ((mOT == OT.GLOBAL_FORBIDDEN_AREA || mOT == OT.MOP_FORBIDDEN_AREA)) {
            mForbiddenHelper.setmFbdAreaType((mOT == OT.GLOBAL_FORBIDDEN_AREA ? 0 : 1));
        }

    }

    public boolean isNeedEndPoint() {
        return needEndPoint;
    }

    public void setNeedEndPoint(boolean needEndPoint) {
        this.needEndPoint = needEndPoint;
    }

    public void setNeedRestore(boolean needRestore) {
        isNeedRestore = needRestore;
    }

    //是否需要绘制清扫路径和障碍
    private boolean isNeedDrawLineColor;

    /**
     * When true onDraw strokes roadPath with cleanPaint at 5 times baseScare and paints
     * obstaclePath2, the type-5 cells that some parsers also copy there.
     */
    public void setNeedDrawLineColor(boolean needDrawLineColor) {
        isNeedDrawLineColor = needDrawLineColor;
    }

    //是否为迷你地图
    private boolean isMiniMap;

    /**
     * Lets updateSlam hold systemScale at 0.3 or above by shrinking baseScare instead, which keeps
     * the bitmap small for a small view.
     */
    public void setMiniMap(boolean miniMap) {
        isMiniMap = miniMap;
    }

    //是否需要绘制充电端口
    private boolean isNeedDrawChargingPortCircle;

    public void setNeedDrawChargingPortCircle(boolean needDrawChargingPortCircle) {
        isNeedDrawChargingPortCircle = needDrawChargingPortCircle;
    }

    /**
     * Share of the view width, and of twice sCenter.y, that the map may fill before updateSlam
     * shrinks it; read from the map_system_scale attribute by the two-argument constructor and
     * forced to 0.9 by updateSlam while the virtual boundary is drawn.
     */
    private float systemScareFactor = 0.75f;

    /**
     * Code-only construction keeps the field defaults: touchAble true and systemScareFactor 0.75.
     */
    public MapViewX9(Context context) {
        super(context);
        init();
    }

    /**
     * Layout inflation path; reads the touch flag and the fit factor before init, so init's
     * helpers see the final values.
     */
    public MapViewX9(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MapView);
        // 是否可以触控
        touchAble = typedArray.getBoolean(R.styleable.MapView_map_touch_able, true);
        //系统缩放系数
        systemScareFactor = typedArray.getFloat(R.styleable.MapView_map_system_scale, 0.75f);
        // TypedArray is pooled by the framework and must be recycled once read.
        typedArray.recycle();
        init();
    }

    /**
     * Reads only the touch flag, so systemScareFactor keeps its 0.75 default on this path.
     */
    public MapViewX9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MapView);
        // 是否可以触控
        touchAble = typedArray.getBoolean(R.styleable.MapView_map_touch_able, true);
        typedArray.recycle();
        init();
    }


    /**
     * Shared setup for all constructors; every bitmap, paint, path and helper used by the drawing
     * methods is created here, so none of them is null after construction.
     */
    private void init() {
        isShowRoom = true;
        textRect = new Rect();
        // mapType comes from the robot configuration of the working device's product key and
        // chooses the parser in drawMap, the base scale in updateSlam and the MERGE_ROOM tap
        // target in onClick.
        mapType = MyApplication.getInstance().readRobotConfig().getRobotBeanByPk(IlifeAli.getInstance().getWorkingDevice().getProductKey()).getMapType();
        // Target size for the three handle icons, which makes iconBitmapWidth equal to the handle
        // size in pixels.
        int radius = getResources().getDimensionPixelSize(R.dimen.dp_32);
        deleteBitmap = BitmapUtils.decodeBitmapFromResource(getResources(), R.drawable.operation_btn_closed, radius, radius);
        rotateBitmap = BitmapUtils.decodeBitmapFromResource(getResources(), R.drawable.operation_btn_angle, radius, radius);
        pullBitmap = BitmapUtils.decodeBitmapFromResource(getResources(), R.drawable.operation_btn_zoom, radius, radius);
        // Decoded at full resource size, unlike the handle icons; the X1000 variant replaces it
        // when Utils.isX1000() is true.
        robotX9 = BitmapFactory.decodeResource(getResources(), R.drawable.robot_x901);
        if (Utils.isX1000()) {
            robotX9 = BitmapFactory.decodeResource(getResources(), R.drawable.robot_x1000);
        }
        standBitmap = BitmapUtils.decodeBitmapFromResource(getResources(), R.drawable.operation_icon_stand_small, radius, radius);
        robot450 = BitmapUtils.decodeBitmapFromResource(getResources(), R.drawable.n_robot_450, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_20));
        robot802 = BitmapFactory.decodeResource(getResources(), R.drawable.n_robot_802);
        customSuctionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_custom_suction_gray);
        customWaterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_custom_water_gray);
        customTimeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_custom_time_gray);
        // Measured once here; drawIconBitmap relies on it instead of each icon's own width.
        iconBitmapWidth = deleteBitmap.getWidth();
        mPaintManager = new PaintManager();
        mVirtualWallHelper = new VirtualWallHelper(this);
        mForbiddenHelper = new ForbiddenAreaHelper(this);
        mSegmentHelper = new SegmentationRoomHelper(this);
        mGateHelper = new GateHelper(this);
        mCleanHelper = new CleanAreaHelper(this);
        mRoomHelper = new RoomHelper(this);
        pointToGoHelper = new PointToGoHelper(this);
        // The point-to-go helper gets the forbidden-area and virtual-wall helpers so it can work
        // with their shapes.
        pointToGoHelper.setForbiddenHelper(mForbiddenHelper);
        pointToGoHelper.setVirtualWallHelper(mVirtualWallHelper);

        // The map starts idle; onMapEvent switches to DRAG on the first down.
        MAP_MODE = MODE_NONE;
        matrix = new Matrix();
        sCenter = new PointF(0, 0);
        downPoint = new PointF(0, 0);
        // Initial charger position; onDraw compares standPointF.x with 19980 to decide between the
        // charging robot icon and the road-end icon.
        standPointF = new PointF(19980f, 19980f);
        eventDownPoint = new PointF(0, 0);
        roadPath = new Path();
        allRoadPath = new Path();
        roomGatePath = new Path();
        slamPath = new Path();
        obstaclePath = new Path();
        obstaclePath2 = new Path();
        boxPath = new Path();
        // The road is drawn by default and the coloured clean line is not; callers change both
        // through their setters.
        isNeedDrawRoad = true;
        isNeedDrawLineColor = false;
        // Forces software rendering for this view, so onDraw draws into a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        ovalRectF = new RectF();
        ovalPath = new Path();
        roadAnimePath = new Path();
        // Animates a fraction from 0 to 1; currentValue stays -1 until the first update, and
        // onDraw skips the animated branch while it is -1.
        animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValue = (float) animation.getAnimatedValue();
                invalidateUI();
            }
        });
    }


    /**
     * Fixed map colours keyed by a type number; the *_AREA fills share RGB with their *_BOUNDARY
     * colours and add a leading alpha byte, so areas are translucent and their outlines opaque.
     */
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
        COLOR_WHITE_30(18, UiUtil.getColorByARGB("#60FFFFFF")),
        COLOR_GRAY(19, UiUtil.getColorByARGB("#7a7a7a")),
        COLOR_THEME(20, UiUtil.getColorByARGB("#EF7C00")),
        COLOR_OVAL_BG(21, UiUtil.getColorByARGB("#1a000000"));

        final int type;
        final int color;

        PaintColor(int type, int color) {
            this.type = type;
            this.color = color;
        }

        /**
         * Linear scan over all constants; types are distinct, so it returns the match, and any
         * unknown type falls back to SLAM.
         */
        public static PaintColor getColor(int type) {
            PaintColor tmpType = SLAM;
            for (PaintColor paintType : PaintColor.values()) {
                if (paintType.type == type) {
                    tmpType = paintType;
                }
            }
            return tmpType;
        }
    }

    /**
     * Owns the shared Paint objects; changeColor, changeWidth and the style setters mutate and
     * return the same instance, so a paint keeps whatever colour or width the last caller set and
     * every draw call has to set the values it needs right before use.
     */
    private class PaintManager {

        private Paint slamPaint;
        private Paint fillPaint;
        // 路线画笔
        private Paint cleanPaint;
        // 地图界面的画笔
        private Paint mapPaint;
        private Paint linePaint;

        private Paint dashPaint;
        private Paint roadPaint;
        // 区块的画笔
        private Paint strokePaint;
        //图标的画笔
        private Paint iconPaint;

        private Paint textPaint, roomSettingTextPaint;

        public PaintManager() {
            initPaint();
        }

        /**
         * Resource-based colours are read from the view's resources; the room setting text size
         * comes from the application resources.
         */
        public void initPaint() {
            slamPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            buildPaint(slamPaint, getResources().getColor(R.color.slam_color), Paint.Style.FILL_AND_STROKE, 1f);
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            buildPaint(fillPaint, getResources().getColor(R.color.slam_color), Paint.Style.FILL_AND_STROKE, 1f, Paint.Join.ROUND);
            //地图界面
            mapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            buildPaint(mapPaint, getResources().getColor(R.color.slam_color), Paint.Style.FILL_AND_STROKE, 1f, Paint.Join.ROUND);
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            buildPaint(linePaint, getResources().getColor(R.color.color_theme), Paint.Style.FILL_AND_STROKE, 4, Paint.Join.ROUND);

            // Stroke style with square caps and miter joins so the clean line keeps sharp corners;
            // onDraw widens it to 5 times baseScare before drawing.
            cleanPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            cleanPaint.setFilterBitmap(true);
            cleanPaint.setStyle(Paint.Style.STROKE);
            cleanPaint.setColor(PaintColor.SLAM.color);
            cleanPaint.setStrokeCap(Paint.Cap.SQUARE);
            cleanPaint.setStrokeWidth(10f);
            cleanPaint.setStrokeJoin(Paint.Join.MITER);

            dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            buildPaint(dashPaint, getResources().getColor(R.color.color_theme), Paint.Style.STROKE, 4, Paint.Join.ROUND);
            // Dashes of 20 pixels with gaps of 10, used for the segment line and the virtual
            // boundary rectangle.
            DashPathEffect dashPath = new DashPathEffect(new float[]{20, 10}, 0);
            dashPaint.setPathEffect(dashPath);

            roadPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            buildPaint(roadPaint, getResources().getColor(R.color.white), Paint.Style.STROKE, 2, Paint.Join.ROUND);
            // Rounds road corners with a 30-pixel radius so the polyline built from cell points
            // looks smooth.
            CornerPathEffect cornerPathEffect = new CornerPathEffect(30);
            roadPaint.setPathEffect(cornerPathEffect);
            roadPaint.setStrokeCap(Paint.Cap.SQUARE);
            textPaint = new Paint();
            buildPaint(textPaint, getResources().getColor(R.color.color_theme), Paint.Style.FILL_AND_STROKE, 1f, Paint.Join.ROUND);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            buildPaint(strokePaint, getResources().getColor(R.color.color_1adb2d), Paint.Style.STROKE, 4, Paint.Join.ROUND);
            iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            buildPaint(iconPaint, getResources().getColor(R.color.color_theme), Paint.Style.FILL_AND_STROKE, 10);

            roomSettingTextPaint = new Paint();
            buildPaint(roomSettingTextPaint, getResources().getColor(R.color.color_7a), Paint.Style.FILL_AND_STROKE, 1f, Paint.Join.ROUND);

            roomSettingTextPaint.setTextSize(MyApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_8));
            roomSettingTextPaint.setAntiAlias(true);
        }

        //封装画笔的初始化方法
        private void buildPaint(Paint paint, int color, Paint.Style style, float strokeWidth) {
            // This overload leaves the stroke join at its default.
            paint.setStyle(style);
            paint.setFilterBitmap(true);
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
        }

        private void buildPaint(Paint paint, int color, Paint.Style style, float strokeWidth, Paint.Join join) {
            paint.setFilterBitmap(true);
            paint.setStyle(style);
            paint.setStrokeJoin(join);
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
        }

        /**
         * Takes a PaintColor and sets its ARGB value directly; returns the same paint for use
         * inline in draw calls.
         */
        Paint changeColor(Paint paint, PaintColor color) {
            paint.setColor(color.color);
            return paint;
        }

        /**
         * Takes a colour resource id and resolves it through getResources; UiUtil.getColor results
         * and R.color ids go here, ARGB values must use the PaintColor overload.
         */
        Paint changeColor(Paint paint, int color) {
            paint.setColor(getResources().getColor(color));
            return paint;
        }

        //改变画笔宽度
        Paint changeWidth(Paint paint, float strokeWidth) {
            // Mutates the shared paint; the new width stays until another caller changes it.
            paint.setStrokeWidth(strokeWidth);
            return paint;
        }

        //获取房间通道
        Paint getRoomGatePaint() {
            // Shares linePaint with getLinePaint: this sets width 16 and the gate colour, and
            // getLinePaint puts the width back to 4 but not the colour, so its callers set the
            // colour themselves.
            linePaint.setStrokeWidth(16f);
            linePaint.setColor(PaintColor.ROOM_GATE.color);
            return linePaint;
        }

        /*换成成描边样式*/
        public Paint toStokeStyle(Paint sourcePaint) {
            sourcePaint.setStyle(Paint.Style.STROKE);
            return sourcePaint;
        }

        /*换成填充样式*/
        public Paint toFillStyle(Paint sourcePaint) {
            sourcePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            return sourcePaint;
        }

        public Paint getCleanPaint() {
            return cleanPaint;
        }

        public Paint getDashPaint() {
            return dashPaint;
        }

        public Paint getTextPaint() {
            return textPaint;
        }


        public Paint getSlamPaint() {
            return slamPaint;
        }

        public void setSlamPaint(Paint slamPaint) {
            this.slamPaint = slamPaint;
        }

        /**
         * Resets the width every time because getRoomGatePaint widens the same paint earlier in
         * the frame.
         */
        public Paint getLinePaint() {
            linePaint.setStrokeWidth(4f);
            return linePaint;
        }

        public void setLinePaint(Paint linePaint) {
            this.linePaint = linePaint;
        }

        public Paint getFillPaint() {
            return fillPaint;
        }

        public void setFillPaint(Paint fillPaint) {
            this.fillPaint = fillPaint;
        }

        public Paint getStrokePaint() {
            return strokePaint;
        }

        public void setStrokePaint(Paint strokePaint) {
            this.strokePaint = strokePaint;
        }

        public Paint getIconPaint() {
            return iconPaint;
        }

        public void setIconPaint(Paint iconPaint) {
            this.iconPaint = iconPaint;
        }

        public Paint getRoadPaint() {
            return roadPaint;
        }

        public void setRoadPaint(Paint roadPaint) {
            this.roadPaint = roadPaint;
        }

        public Paint getMapPaint() {
            return mapPaint;
        }


        public Paint getRoomSettingTextPaint() {
            return roomSettingTextPaint;
        }

        public void setRoomSettingTextPaint(Paint roomSettingTextPaint) {
            this.roomSettingTextPaint = roomSettingTextPaint;
        }
    }

    /**
     * Animation fraction read by onDraw; -1 means the animator has not updated yet.
     */
    private float currentValue = -1.0f;
    /**
     * Measures the last road stroke from drawRoadMapX9; onDraw takes its animated prefix and
     * tangent, and its last branch rebinds it to the whole roadPath.
     */
    private PathMeasure mPathMeasure = new PathMeasure();
    private PathMeasure mPathMeasureTemp = new PathMeasure();
    /**
     * Position-and-tangent matrix for the robot icon on the road, refilled on every frame.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * When true the charging robot icon is not drawn and the road-end robot is drawn even in
     * charging work modes.
     */
    public boolean isPointToGoPage = false;

    public void setDirectionAngle(int directionAngle) {
        this.directionAngle = directionAngle;
    }

    public float getIconBitmapWidth() {
        return iconBitmapWidth;
    }

    /**
     * Reuses the existing point once created.
     */
    public void setRobot450PointF(int x, int y) {
        if (null == robot450PointF) {
            robot450PointF = new PointF(x, y);
        } else {
            robot450PointF.set(x, y);
        }
    }

    /**
     * The flag makes the next updateSlam recompute systemScale and recreate the bitmap even when
     * the map fits; turning it from false to any value also drops user zoom and drag, and
     * updateSlam clears it after a recreation.
     */
    public void setUnconditionalRecreate(boolean unconditionalRecreate) {
        if (!this.unconditionalRecreate) {
            this.unconditionalRecreate = unconditionalRecreate;
            userScale = 1.0f;
            originalScale = 1f;
            userScale = 1.0f;
            originalScale = 1f;
            dragX = 0;
            dragY = 0;
            invalidateUI();
        } else {
            this.unconditionalRecreate = unconditionalRecreate;
        }

    }

    /**
     * For A8s only: false means live data, where drawMapSlamX660 maps road and robot coordinates x
     * to -x - 750 and onDraw draws the charger at standPointF minus 750; true uses coordinates
     * unchanged.
     */
    boolean isHistory;

    public void setNeedDrawRoad(boolean needDrawRoad) {
        isNeedDrawRoad = needDrawRoad;
    }

    // 是否需要绘制机器人走过的路径
    private boolean isNeedDrawRoad;

    /**
     * Direct write with no validation; onMapEvent overwrites it on the next gesture.
     */
    public void setMAP_MODE(int mode) {
        MAP_MODE = mode;
    }

    public boolean isInMode(int mode) {
        return mode == MAP_MODE;
    }

    public PointF getStandPointF() {
        return standPointF;
    }

    /**
     * Map format from init: 1 box maps (A8s uses the X801 route), 2 X801 maps, 3 X9 maps; any
     * other value makes drawMap do nothing. updateSlam maps 4 to base scale 20, 3 to 6, 2 to 10
     * and the rest to 30.
     */
    private int mapType;
    /**
     * Empty until setRobotType, so every robotType.equals check and isV85 are false until then.
     */
    String robotType = "";

    /**
     * Picks the parser from mapType: for example mapType 1 with robotType "A8s" goes to
     * drawMapX801, which in turn uses drawMapSlamX660; mapType 1 with any other robot goes to
     * drawMapX8Box.
     */
    public void drawMap(List<Coordinate> data) {
        switch (mapType) {
            case 1:
                if (robotType.equals("A8s")) {
                    drawMapX801(data);
                } else {
                    drawMapX8Box(data);
                }
                break;
            case 2:
                drawMapX801(data);
                break;
            case 3:
                drawMapX9(data);
                break;
            default:
                break;
        }
    }

    /**
     * Same dispatch; only the X9 route receives taskType, which drawMapX9 posts as DrawSlamDone
     * after painting.
     */
    public void drawMap(List<Coordinate> data, int taskType) {
        switch (mapType) {
            case 1:
                if (robotType.equals("A8s")) {
                    drawMapX801(data);
                } else {
                    drawMapX8Box(data);
                }
                break;
            case 2:
                drawMapX801(data);
                break;
            case 3:
                drawMapX9(data, taskType);
                break;
            default:
                break;
        }
    }

    /**
     * Last work mode and room mask from drawMap or setWorkMode; drawAreaMode repaints with them
     * and onDraw reads workMode through isChargingModel.
     */
    private int workMode;
    /**
     * Bit mask of selected partitions: bit (type - 1) set means partition type keeps its own
     * colour in room mode.
     */
    private int checkedRoom;
    /**
     * Held by the background parse-and-colour job and by drawAreaMode, so a recolour never reads
     * slamPaths while they are being rebuilt.
     */
    private final Object syncLockForDrawMap = new Object();

    /**
     * Parsing and coloring run together on the IO executor under syncLockForDrawMap, so calls
     * through this method run one at a time. Exceptions are only logged.
     */
    public void drawMap(List<Coordinate> data, int workMode, int checkedRoom) {
        // Stored before the null check, so a later drawAreaMode uses the new mode even when this
        // call had no data.
        this.workMode = workMode;
        this.checkedRoom = checkedRoom;
        if (data == null) {
            return;
        }
        // From any thread (the X900 presenters call from their parser thread, the other robots'
        // maps come through the screen's handler on the main thread).
        AppExecutors.runOnIoThread(() -> {
            // The job uses the method parameters, not the fields, so a later drawMap or
            // setWorkMode changing the fields does not alter the colouring of a job already
            // queued.
            try {
                // drawSlamMapX9 resets and refills slamPaths and drawMapX9Color reads them;
                // holding the lock across both keeps the pair atomic with respect to drawAreaMode.
                synchronized (syncLockForDrawMap) {
                    drawSlamMapX9(data);
                    drawMapX9Color(workMode, checkedRoom);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "exception = " + e);
            }
        });
    }

    /**
     * Repaints partition colours from the existing slamPaths without parsing, on the caller's
     * thread, using the stored workMode and checkedRoom.
     */
    public void drawAreaMode() {
        synchronized (syncLockForDrawMap) {
            drawMapX9Color(workMode, checkedRoom);
        }
    }

    /**
     * Builds the road from a road-only list: every stroke but the last goes into roadPath and the
     * last stays in roadAnimePath for the animation. Example: types -1 A, 5 B, 5 C, -1 D, 5 E give
     * roadPath A-B-C and animated stroke D-E.
     */
    public void drawRoadMapX9(List<Coordinate> data) {
        // rewind clears the previous stroke but keeps its allocated storage.
        roadAnimePath.rewind();
        Path tmpAllRoadPath = new Path();
        // An empty list clears the road and returns without starting the animation.
        if (data.size() == 0) {
            roadPath.reset();
            invalidateUI();
            return;
        }
        // Iterates a snapshot taken here rather than the caller's list.
        List<Coordinate> points = new ArrayList<>(data);
        boolean isStartRoad = false;
        boolean hasRoad = false;
        float tmpEndX = 0.0f;
        float tmpEndY = 0.0f;
        for (int i = 0; i < points.size(); i++) {
            Coordinate oldPoint = points.get(i);
            // A point with x 32766, or beyond 1500 on either axis, is skipped and ends the current
            // stroke, so the next type-5 point starts a new stroke instead of joining across the
            // gap.
            if (oldPoint.getX() == 32766 || oldPoint.getX() > 1500 || oldPoint.getY() > 1500) {
                isStartRoad = false;
                continue;
            }
            float x = matrixCoordinateX(oldPoint.getX());
            float y = matrixCoordinateY(oldPoint.getY());
            // Only type 5 (road point) and -1 (explicit stroke start) build the road; every other
            // type is ignored here.
            switch (oldPoint.getType()) {
                case 5:
                    if (!isStartRoad) {
                        tmpAllRoadPath.addPath(roadAnimePath);
                        roadAnimePath.reset();
                        roadAnimePath.moveTo(x, y);
                        isStartRoad = true;
                    } else {
                        if (!hasRoad) {
                            hasRoad = true;
                        }
                        roadAnimePath.lineTo(x, y);
                    }
                    // endLast keeps the previous road point so onDraw can head the robot icon
                    // along the last step; example: last points (100,200) then (110,200) give
                    // atan2(0,10), heading 0 degrees.
                    endLastX = tmpEndX;
                    endLastY = tmpEndY;
                    tmpEndX = x;
                    tmpEndY = y;
                    break;
                case -1:
                    //画线 并得到起始点
                    tmpAllRoadPath.addPath(roadAnimePath);
                    roadAnimePath.reset();
                    roadAnimePath.moveTo(x, y);
                    isStartRoad = true;
                    break;
                default:
                    break;
            }
        }
        // The end icon position defaults to the last road point in bitmap pixels, or 0,0 when
        // there was none.
        endX = tmpEndX;
        endY = tmpEndY;
        // For X802 the end icon follows the reported robot position rather than the last road
        // point.
        if (robotType.equals("X802") && robotPoint != null) {
            endX = matrixCoordinateX(robotPoint.getX());
            endY =  matrixCoordinateY(robotPoint.getY());
        }
        // roadPath is set only when some stroke had at least one lineTo and completed strokes
        // exist; onDraw's road block runs only while roadPath is non-empty.
        if (!hasRoad) {
            roadPath.reset();
        } else if (!tmpAllRoadPath.isEmpty()) {
            roadPath.set(tmpAllRoadPath);
        } else {
            roadPath.reset();
        }
        // The animation measures only the last stroke: onDraw draws the prefix 0 to currentValue
        // times its length.
        mPathMeasure.setPath(roadAnimePath, false);
        // ValueAnimator.start needs a Looper thread, and this method may be called off the UI
        // thread, so the start is posted to it.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
        invalidateUI();
    }

    /**
     * Parses X9 data and paints every partition with its own colour into the existing slamCanvas,
     * which updateSlam or drawSlamMapX9 creates; synchronized on this, like the other paint
     * methods.
     */
    public synchronized void drawMapX9(List<Coordinate> data) {
        if (data == null) {
            return;
        }
        LogUtils.d(TAG, "----------drawMapX8---------数据长度：   " + data.size());
        //绘制杂斑
        drawSlamMapX9(data);
        // CLEAR mode wipes the previous frame to fully transparent pixels before repainting.
        slamCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Negative keys come from type-2 cells and share one colour; keys 1 and up come from types
        // 11 and up and use the pt_<key> resource.
        Set<Map.Entry<Integer, Path>> entries = slamPaths.entrySet();
        for (Map.Entry<Integer, Path> entry : entries) {
            if (entry.getKey() < 0) {
                //画笔颜色统一修改
                slamCanvas.drawPath(entry.getValue(), mPaintManager.changeColor(mPaintManager.getMapPaint(),
                        UiUtil.getColor("color_b9d2f0")));
            } else {
                slamCanvas.drawPath(entry.getValue(), mPaintManager.changeColor(mPaintManager.getMapPaint(),
                        UiUtil.getColor("pt_" + entry.getKey())));
            }
        }
        slamCanvas.drawPath(obstaclePath, mPaintManager.changeColor(mPaintManager.getMapPaint(), PaintColor.OBSTACLE));
        invalidateUI();
    }

    /**
     * Paints partitions into a new bitmap and swaps it into slamBitmap at the end, so onDraw never
     * shows a half-painted map; the local canvas shadows the slamCanvas field, which stays bound
     * to its own bitmap.
     */
    public synchronized void drawMapX9Color(int workMode, int checkedRoom) {
        // Returns until updateSlam has sized the map.
        if (needWidth == 0 || needHeight == 0) {
            return;
        }
        // ARGB_4444 stores 16 bits per pixel, half of ARGB_8888, at lower colour precision.
        Bitmap tmpSlamBitmap = Bitmap.createBitmap(needWidth, needHeight, Bitmap.Config.ARGB_4444);
        // Drawn through a canvas local to this call.
        Canvas slamCanvas = new Canvas(tmpSlamBitmap);
        slamCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Set<Map.Entry<Integer, Path>> entries = slamPaths.entrySet();
        for (Map.Entry<Integer, Path> entry : entries) {
            int type = entry.getKey();
            Path path = slamPaths.get(type);
            if (path == null) {
                continue;
            }
            // Order of rules: negative keys get one colour; area mode (workMode 19, CLEAN_AREA or
            // the area flag) paints every partition pt_1; room mode (workMode 20 or the room flag)
            // greys unselected rooms; otherwise each partition keeps pt_<type>.
            if (type < 0) {
                //画笔颜色统一修改
                slamCanvas.drawPath(path, mPaintManager.changeColor(mPaintManager.getMapPaint(),
                        UiUtil.getColor("color_b9d2f0")));
            } else if ((workMode == 19 || (mOT == OT.CLEAN_AREA) || isDrawAreaWorkMode)) {
                // All partitions in one colour while choosing a clean area.
                slamCanvas.drawPath(path, mPaintManager.changeColor(mPaintManager.getMapPaint(),
                        UiUtil.getColor("pt_1")));
            } else if (workMode == 20 || isDrawRoomWorkMode) {
                // Greying applies only with a non-empty mask, outside SELECT_ROOM and for workMode
                // other than 8; otherwise room mode shows every partition in its own colour.
                if (((mOT != OT.SELECT_ROOM) && checkedRoom != 0) && workMode != 8) {
                    // Tests bit (type - 1) of the mask; example: checkedRoom 5 (binary 101) keeps
                    // types 1 and 3 coloured and greys type 2, since 5 >> 1 is 2 and 2 & 1 is 0.
                    int result = (checkedRoom >> (type - 1)) & 1;
                    if (result == 1) {
                        if (type < 0) {
                            //画笔颜色统一修改
                            slamCanvas.drawPath(path, mPaintManager.changeColor(mPaintManager.getMapPaint(),
                                    UiUtil.getColor("color_c9")));
                        } else {
                            slamCanvas.drawPath(path, mPaintManager.changeColor(mPaintManager.getMapPaint(),
                                    UiUtil.getColor("pt_" + type)));
                        }
                    } else {
                        slamCanvas.drawPath(path, mPaintManager.changeColor(mPaintManager.getMapPaint(),
                                UiUtil.getColor("color_c9")));
                    }
                } else {
                    slamCanvas.drawPath(path, mPaintManager.changeColor(mPaintManager.getMapPaint(),
                            UiUtil.getColor("pt_" + type)));
                }
            } else {
                // Default case: each partition in its own colour.
                slamCanvas.drawPath(path, mPaintManager.changeColor(mPaintManager.getMapPaint(),
                        UiUtil.getColor("pt_" + type)));
            }
        }
        // Obstacles go on top of the partitions.
        slamCanvas.drawPath(obstaclePath, mPaintManager.changeColor(mPaintManager.getMapPaint(), PaintColor.OBSTACLE));
        // Single reference swap; the previous bitmap stays with the slamCanvas field.
        slamBitmap = tmpSlamBitmap;
        invalidateUI();
    }

    /**
     * Same as the one-argument drawMapX9, plus a DrawSlamDone event carrying taskType once
     * painting is done and before the redraw.
     */
    public synchronized void drawMapX9(List<Coordinate> data, int taskType) {
        if (data == null) {
            return;
        }
        LogUtils.d(TAG, "----------drawMapX8---------数据长度：   " + data.size());
        //绘制杂斑
        drawSlamMapX9(data);
        slamCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Set<Map.Entry<Integer, Path>> entries = slamPaths.entrySet();
        for (Map.Entry<Integer, Path> entry : entries) {
            if (entry.getKey() < 0) {
                //画笔颜色统一修改
                slamCanvas.drawPath(entry.getValue(), mPaintManager.changeColor(mPaintManager.getMapPaint(),
                        UiUtil.getColor("color_b9d2f0")));
            } else {
                slamCanvas.drawPath(entry.getValue(), mPaintManager.changeColor(mPaintManager.getMapPaint(),
                        UiUtil.getColor("pt_" + entry.getKey())));
            }
        }
        slamCanvas.drawPath(obstaclePath, mPaintManager.changeColor(mPaintManager.getMapPaint(), PaintColor.OBSTACLE));
        // Posted after the bitmap is complete, so a listener can rely on the new map being in
        // slamBitmap.
        LiveEventBus.get("DrawSlamDone", Integer.class).post(taskType);
        invalidateUI();
    }

    /**
     * A8s data goes through drawMapSlamX660, other robots through drawMapSlamX801; a false result
     * (a null point) returns before clearing, leaving the previous bitmap on screen.
     */
    public synchronized void drawMapX801(List<Coordinate> data) {
        if (data == null) {
            return;
        }
        LogUtils.d(TAG, "----------drawMapX8---------数据长度：   " + data.size());
        // Empty data makes the parser return true with cleared paths, which paints an empty bitmap
        // below.
        if (robotType.equals("A8s")) {
            if (!drawMapSlamX660(data))
                return;
        } else {
            if (!drawMapSlamX801(data))
                return;
        }
        // Paint order sets what stays visible: floor cells, then obstacles, then gates on top.
        slamCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        slamCanvas.drawPath(boxPath, mPaintManager.changeColor(mPaintManager.getMapPaint(), PaintColor.SLAM));
        //绘制障碍物
        slamCanvas.drawPath(obstaclePath, mPaintManager.changeColor(mPaintManager.getMapPaint(), PaintColor.OBSTACLE));
        //绘制门
        slamCanvas.drawPath(roomGatePath, mPaintManager.changeColor(mPaintManager.getMapPaint(), PaintColor.ROOM_GATE));
        invalidateUI();
    }

    /**
     * Box-map route for mapType 1; not synchronized, unlike the X9 and X801 paint methods.
     */
    public void drawMapX8Box(List<Coordinate> data) {
        if (data == null) {
            return;
        }
        LogUtils.d(TAG, "----------drawMapX8---------数据长度：   " + data.size());
        drawBoxMap(data);
        // Colours here are resource ids resolved through the int overload of changeColor.
        slamCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        slamCanvas.drawPath(boxPath, mPaintManager.changeColor(mPaintManager.getMapPaint(), R.color.color_road_box));
        //绘制障碍物
        slamCanvas.drawPath(obstaclePath, mPaintManager.changeColor(mPaintManager.getMapPaint(), R.color.color_obstacle_box_));
        invalidateUI();
    }

    /**
     * Clears road, scan, box, obstacle and gate paths, the virtual walls and the charger flag,
     * then wipes the bitmap; slamCanvas can still be null before the first map.
     */
    public void clean() {
        endX = 0;
        endY = 0;
        mVirtualWallHelper.getVwPath().reset();
        roadPath.reset();
        slamPath.reset();
        boxPath.reset();
        obstaclePath.reset();
        obstaclePath2.reset();
        roomGatePath.reset();
        isChargingPortDisplay = false;
        // Null before the first map has created the canvas.
        if (slamCanvas != null)
            slamCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidateUI();
    }

    /**
     * Operation types; each carries a distinct power-of-two value (NOON 0), while the code here
     * compares the constants themselves.
     */
    public enum OT {
        // 默认状态
        NOON(0),
        //地图
        MAP(1),
        // 虚拟墙
        VIRTUAL_WALL(1 << 1),
        // 全局禁区
        GLOBAL_FORBIDDEN_AREA(1 << 2),
        // 拖地禁区
        MOP_FORBIDDEN_AREA(1 << 3),
        //选择房间
        SELECT_ROOM(1 << 4),
        //分区
        PARTITION(1 << 5),
        //划分清扫区域
        CLEAN_AREA(1 << 6),

        //分割房间
        SEGMENT_ROOM(1 << 7),

        //合并房间
        MERGE_ROOM(1 << 8),
        //命名房间
        NAME_ROOM(1 << 9);

        /**
         * The bit value given to each constant.
         */
        final int nativeType;

        OT(int type) {
            nativeType = type;
        }
    }


    /**
     * postInvalidate works from any thread.
     */
    public void cleanRoadPath() {
        roadPath.reset();
        postInvalidate();
    }

    private int paddingBottom;

    //重新设置了中心点
    public void resetCenter(int paddingBottom) {
        // Only the first call takes effect; later calls return here and keep the first padding.
        if (isSetExtraDrag) {
            return;
        }
        // paddingBottom is kept so onSizeChanged recomputes the same raised centre.
        isSetExtraDrag = true;
        this.paddingBottom = paddingBottom;
        // The map is centred in the area above the padding; example: height 1200 and padding 200
        // give sCenter.y 500. Called before layout, width is 0 until onSizeChanged sets the x.
        sCenter.set(width / 2f, (height - paddingBottom) / 2f);
    }

    /**
     * Hands the raw area data to the forbidden helper and redraws.
     */
    public void drawForbiddenArea(String data) {
        if (mForbiddenHelper != null) {
            mForbiddenHelper.setForbiddenArea(data);
            invalidateUI();
        }
    }

    //更新杂斑
    public void updateSlam(int xMin, int xMax, int yMin, int yMax) {
        // Sets the map geometry for every parser: extent in map units, base scale by mapType, then
        // a fit to the view that either lowers systemScale or, in the isV85 layout, lowers
        // baseScare itself. Must run before parsing, since matrixCoordinateX/Y read slamRect and
        // baseScare.
        LogUtils.d(TAG, "mapmap边界坐标xM:" + xMin + "  xMax:  " + xMax + " yMin: " + yMin + "  yMax:   " + yMax);
        // With the virtual boundary drawn, 100 units are reserved on each side, matching the
        // rectangle onDraw dashes at slamRect grown by 100.
        int xLength = xMax - xMin + (isDrawVirtualBoundary ? 200 : 0);
        int yLength = yMax - yMin + (isDrawVirtualBoundary ? 200 : 0);
        //重新缩放的合法性判断
        if (xLength <= 0 || yLength <= 0 || xMax > 1500 || xMin < -1500 || yMax > 1500 || yMin < -1500) {
            // Empty or inverted bounds, or bounds outside plus or minus 1500, leave all geometry
            // as it was.
            return;
        }
        // Starting pixels per map unit before fitting.
        if (mapType == 4) {
            baseScare = 20f;
        } else if (mapType == 3) {
            baseScare = 6f;
        } else if (mapType == 2) {
            baseScare = 10f;
        } else {
            baseScare = 30;
        }
        // The boundary layout may fill 90 percent of the view instead of the default share.
        if (isDrawVirtualBoundary) {
            systemScareFactor = 0.9f;
        }
        // 缩放前的系统缩放比例，用于判断是否需要重建位图
        float systemScale = this.systemScale;
        // This layout fits by lowering baseScare; example: width 1080, sCenter.y 800, factor 0.75,
        // xLength 250, yLength 100, base 30: 7500 exceeds 810, so baseScare becomes min(1200 /
        // 100, 810 / 250) = 3.24 and systemScale keeps its value.
        if (isV85()) {
            if (xLength * baseScare > width * systemScareFactor || yLength * baseScare > sCenter.y * 2 * systemScareFactor) {
                float xScale = width * systemScareFactor / xLength;
                baseScare = Math.min(sCenter.y * 2 * systemScareFactor / yLength, xScale);
            }
        } else {
            // Recomputes systemScale when the map overflows the allowed share or a recreation is
            // forced; otherwise the previous systemScale stays in force.
            if ((xLength * baseScare) > width * systemScareFactor || (yLength * baseScare) > sCenter.y * 2 * systemScareFactor || unconditionalRecreate) {
                LogUtils.d(TAG, "SYSTEM SCALE MAP -------------");
                //计算系统缩放
                float xScale = width * systemScareFactor / (xLength * baseScare);
                // Example: mapType 3 (base 6), width 1080, sCenter.y 800, factor 0.75, xLength
                // 250, yLength 100: x gives 810 / 1500 = 0.54, y gives 1200 / 600 = 2, so
                // systemScale is 0.54.
                this.systemScale = Math.min(sCenter.y * 2 * systemScareFactor / (yLength * baseScare), xScale);
                // Rounded to two decimals so small jitter in the bounds does not count as a scale
                // change for the recreation test below.
                this.systemScale = new BigDecimal(this.systemScale).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
                float systemMin = 0.3f;
                // A mini map keeps systemScale at 0.3 and shrinks baseScare to keep the same
                // on-screen size; example: base 6 and systemScale 0.2 give baseScare round(6 * 0.2
                // / 0.3) = 4, and 4 * 0.3 still equals 6 * 0.2.
                if (this.systemScale < systemMin && isMiniMap) {
                    baseScare = new BigDecimal(baseScare * this.systemScale / systemMin).setScale(0, BigDecimal.ROUND_HALF_DOWN).floatValue();
                    this.systemScale = systemMin;
                }
            }
        }
        LogUtils.d(TAG, "xLength----" + xLength + "----yLength-----" + yLength + "---------height" + height + "---------width--------" + width);
        LogUtils.d(TAG, "--systemScale--:" + this.systemScale + "------baseScare----:" + baseScare + "------userScale-------" + userScale);
        //更新slam位图区域大小
        slamRect.set(xMin, yMin, xMax, yMax);
        // Bitmap size from the unpadded extent; example from above: 6 * 250 + 60 = 1560 by 6 * 100
        // + 60 = 660 pixels.
        needWidth = (int) (baseScare * (xMax - xMin)) + extraWH;
        needHeight = (int) (baseScare * (yMax - yMin)) + extraWH;

        // Any failure while creating or resizing the bitmap is swallowed and the previous bitmap
        // stays in use.
        try {
            // First map: the bitmap and its canvas are created together.
            if (slamCanvas == null && slamBitmap == null)   // 第一次，新建画布
            {
                slamBitmap = Bitmap.createBitmap(needWidth, needHeight, Bitmap.Config.ARGB_4444);
                slamCanvas = new Canvas(slamBitmap);
            } else if (slamBitmap != null && unconditionalRecreate && systemScale != this.systemScale
                    && needWidth > 0 && needHeight > 0)      // 系统缩放变化，重新创建
            {
                // Reached only when recreation is forced and the rounded systemScale actually
                // changed compared with its value before this call.
                LogUtils.d(TAG, "reCreate the bitmap................");
                slamBitmap.recycle();
                slamBitmap = Bitmap.createBitmap(needWidth, needHeight, Bitmap.Config.ARGB_4444);
                slamCanvas.setBitmap(slamBitmap);
                // The forced recreation is one-shot.
                unconditionalRecreate = false;
            } else if (slamBitmap != null && (needWidth != slamBitmap.getWidth() || needHeight != slamBitmap.getHeight())
                    && needWidth > 0 && needHeight > 0)
            //   画布区域大小发生变化，重新配置位图
            {
                // Bitmap.reconfigure throws when the new size needs more bytes than the bitmap was
                // allocated with. A new bitmap of the needed size is created in that case.
                try {
                    // reconfigure reuses the existing allocation when the new size fits in it.
                    slamBitmap.reconfigure(needWidth, needHeight, Bitmap.Config.ARGB_4444);
                } catch (IllegalArgumentException e) {
                    slamBitmap = Bitmap.createBitmap(needWidth, needHeight, Bitmap.Config.ARGB_4444);
                }
                slamCanvas.setBitmap(slamBitmap);
            }
        } catch (Exception ex) {

        }


        //更新虚拟墙数据
        mVirtualWallHelper.updateVirtualWall();
        //禁区应该考虑全局禁区和拖地禁区
        mForbiddenHelper.updateFbdPath();
        // The helpers rebuild their paths for the new slamRect and baseScare, so walls and areas
        // stay aligned with the resized bitmap.
        mCleanHelper.updateCleanAreaPath();
        mGateHelper.updateGate();
    }

    /**
     * Steps baseScare down by 10 until the fit scale exceeds 0.3 or baseScare reaches 10; example:
     * 1000-pixel view, 100 by 100 units, base 40 gives 0.225, then 30 gives 0.3 (not above), then
     * 20 gives 0.45, so baseScare becomes 20.
     */
    private float calculateSystemScale(int xLength, int yLength, int baseScare) {
        float xScale = width * 0.9f / (xLength * baseScare);
        float systemScale = Math.min(height * 0.9f / (yLength * baseScare), xScale);
        // Stores the accepted base in the field; only the returned scale is left for the caller.
        if (systemScale > 0.3f || baseScare - 10 == 0) {
            this.baseScare = baseScare;
            return systemScale;
        }
        return calculateSystemScale(xLength, yLength, baseScare - 10);
    }

    // 地图坐标转换为位图坐标
    public float matrixCoordinateX(float val) {
        // Converts map units to bitmap pixels: (val - slamRect.left) * baseScare + extraWH / 2;
        // with left -100 and baseScare 6, val -100 maps to 30 and val 0 to 630. In both layouts
        // onDraw centers the bitmap on sCenter.
        return (val - slamRect.left) * baseScare + extraWH / 2f;
    }

    public float reMatrixCoordinateX(float val) {
        // Inverts matrixCoordinateX: (630 - 30) / 6 + (-100) = 0.
        return (val - extraWH / 2f) / baseScare + slamRect.left;
    }

    /**
     * Same mapping for y, using slamRect.top.
     */
    public float matrixCoordinateY(float val) {
        return (val - slamRect.top) * baseScare + extraWH / 2f;
    }

    /**
     * Inverts matrixCoordinateY.
     */
    public float reMatrixCoordinateY(float val) {
        return (val - extraWH / 2f) / baseScare + slamRect.top;
    }

    /**
     * Set by drawChargePort and cleared by clean; both charger drawings in onDraw require it.
     */
    private boolean isChargingPortDisplay = false;

    /**
     * Draws the bitmap through matrix, then concatenates matrix so overlays drawn in bitmap pixels
     * line up; icons that must keep a fixed pixel size are mapped to screen points and drawn with
     * the matrix cleared. Any exception ends the frame's drawing silently.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Nothing but the default drawing until updateSlam has set baseScare and a bitmap
            // exists.
            if (baseScare == 0 || slamCanvas == null || slamBitmap == null) {
                super.onDraw(canvas);
                return;
            }
            // Rebuilt each frame from dragX, dragY and the scales, so gestures only have to change
            // those fields.
            matrix.reset();
            // The matrix translates first so the bitmap centre sits on sCenter plus the drag, then
            // scales about sCenter, which leaves the centre in place.
            if (isV85()) {
                // In the isV85 layout updateSlam already fitted the bitmap through baseScare, so
                // the matrix centers it on sCenter and applies only the user's drag and zoom.
                matrix.postTranslate(dragX + sCenter.x - (float) slamBitmap.getWidth() / 2, dragY + sCenter.y - (float) slamBitmap.getHeight() / 2);
                matrix.postScale(userScale, userScale, sCenter.x, sCenter.y);
            } else {
                // Example: bitmap width 1560, sCenter.x 540, no drag: translate by -240 puts the
                // bitmap centre at 540, and scale 0.54 about 540 spans it from about 119 to 961.
                matrix.postTranslate(dragX + sCenter.x - (float) slamBitmap.getWidth() / 2, dragY + sCenter.y - (float) slamBitmap.getHeight() / 2);
                matrix.postScale(getRealScare(), getRealScare(), sCenter.x, sCenter.y);
            }
            // The paint here is the shared map paint, whose colour does not affect a bitmap draw.
            canvas.drawBitmap(slamBitmap, matrix, mPaintManager.getMapPaint());
            // From here on the canvas works in bitmap pixels.
            canvas.concat(matrix);
            // Clean line and type-5 cells are drawn only when enabled by setNeedDrawLineColor.
            if (isNeedDrawLineColor) {
                // 5 times baseScare is 5 map units wide in bitmap pixels, so the line scales with
                // the map.
                canvas.drawPath(roadPath, mPaintManager.changeWidth(mPaintManager.getCleanPaint(), 5f * baseScare));
                canvas.drawPath(obstaclePath2, mPaintManager.changeColor(mPaintManager.getMapPaint(), PaintColor.OBSTACLE));
            }

            // Gates are drawn whenever any exist; their delete icons show in MERGE_ROOM only while
            // getDeleteGate() is -1, and are drawn in bitmap space so they scale with the map.
            if (mGateHelper.getGtBeans().size() > 0) {
                canvas.drawPath(mGateHelper.getGtPath(), mPaintManager.getRoomGatePaint());
                if (mOT == OT.MERGE_ROOM && (mGateHelper.getDeleteGate() == -1)) {
                    for (VirtualWallBean vw : mGateHelper.getGtBeans()) {
                        if (vw.getDeleteIcon() != null)
                            canvas.drawBitmap(deleteBitmap, vw.getDeleteIcon().left, vw.getDeleteIcon().top, mPaintManager.getIconPaint());
                    }
                }
            }
            //绘制充电桩
            if (baseScare != 1 && standPointF != null && isChargingPortDisplay && getPointList().size() > 0) {
                // Charger icon: its map position is mapped through matrix to a screen point and
                // the icon drawn unscaled, centred there; with no map points nothing is drawn.
                float halfLength = standBitmap.getWidth() / 2f;
                // Clearing the matrix makes the coordinates below screen pixels.
                canvas.setMatrix(null);
                // W450 charger positions use swapped, negated axes: a charger at (x, y) is drawn
                // at map point (-y, -x).
                if (robotType.equals("W450")) {
                    mapPointArray[0] = matrixCoordinateX(-standPointF.y);
                    mapPointArray[1] = matrixCoordinateY(-standPointF.x);
                } else if (robotType.equals("A8s")) {
                    if (isHistory) {
                        mapPointArray[0] = matrixCoordinateX(standPointF.x);
                        mapPointArray[1] = matrixCoordinateY(standPointF.y);
                    } else {
                        mapPointArray[0] = matrixCoordinateX((standPointF.x - 750));
                        mapPointArray[1] = matrixCoordinateY((standPointF.y - 750));
                    }
                } else {
                    mapPointArray[0] = matrixCoordinateX(standPointF.x);
                    mapPointArray[1] = matrixCoordinateY(standPointF.y);
                }
                // Bitmap pixels to screen pixels through the frame's matrix.
                matrix.mapPoints(mapPointArray);
                // A8s draws the icon at 70 percent size with its top-left at the same anchor, so
                // it is not centred on the point.
                if (robotType.equals("A8s")) {
                    canvas.save();
                    canvas.translate(mapPointArray[0] - halfLength, mapPointArray[1] - halfLength);
                    canvas.scale(0.7f, 0.7f);
                    canvas.drawBitmap(standBitmap, 0, 0, mPaintManager.getIconPaint());
                    canvas.restore();
                } else {
                    canvas.drawBitmap(standBitmap, mapPointArray[0] - halfLength, mapPointArray[1] - halfLength, mPaintManager.getIconPaint());
                }
                // Restores bitmap-pixel drawing for the overlays that follow.
                canvas.setMatrix(matrix);
            }

            // Set when the robot is drawn on the charger, so the static road-end branch below does
            // not draw it a second time.
            boolean isDrawCharge = false;

            // Robot on the charger only in the charging work modes, outside the point-to-go page,
            // with a charger position other than the initial x of 19980 and with map points
            // present.
            if ((isChargingModel(workMode)) && !isPointToGoPage && standPointF.x != 19980 && baseScare != 1 && standPointF != null && isChargingPortDisplay && !this.getPointList().isEmpty()) {
                float halfLength = robotX9.getWidth() / 2f;
                canvas.setMatrix(null);
                if (robotType.equals("W450")) {
                    mapPointArray[0] = matrixCoordinateX(-standPointF.y);
                    mapPointArray[1] = matrixCoordinateY(-standPointF.x);
                } else if (robotType.equals("A8s")) {
                    if (isHistory) {
                        mapPointArray[0] = matrixCoordinateX(standPointF.x);
                        mapPointArray[1] = matrixCoordinateY(standPointF.y);
                    } else {
                        mapPointArray[0] = matrixCoordinateX((standPointF.x - 750));
                        mapPointArray[1] = matrixCoordinateY((standPointF.y - 750));
                    }
                } else {
                    mapPointArray[0] = matrixCoordinateX(standPointF.x);
                    mapPointArray[1] = matrixCoordinateY(standPointF.y);
                }
                matrix.mapPoints(mapPointArray);
                // Turned by the negated charger direction from drawChargePort before drawing.
                Bitmap cutBitmap = BitmapUtils.getRotateBitmap(robotX9, -chargeDirection);
                if (robotType.equals("A8s")) {
                    canvas.save();
                    canvas.translate(mapPointArray[0] - halfLength, mapPointArray[1] - halfLength);
                    canvas.scale(0.7f, 0.7f);
                    canvas.drawBitmap(cutBitmap, 0, 0, mPaintManager.getIconPaint());
                    canvas.restore();
                } else {
                    canvas.drawBitmap(cutBitmap, mapPointArray[0] - halfLength, mapPointArray[1] - halfLength, mPaintManager.getIconPaint());
                }
                canvas.setMatrix(matrix);
                isDrawCharge = true;
            }
            //绘制路径
            if (isNeedDrawRoad && !roadPath.isEmpty()) {
                // Three ways to place the robot on the road: the animated tip while the animator
                // has run and the measured stroke is non-empty, a static icon at endX/endY headed
                // by the last step, or the end of roadPath.
                canvas.drawPath(roadPath, mPaintManager.getRoadPaint());
                // Length of the stroke bound in mPathMeasure, which is the last X9 stroke after
                // drawRoadMapX9.
                float length = mPathMeasure.getLength();
                float distance = currentValue * length;
                roadAnimePath.reset();
                // Example: length 300 and currentValue 0.5 give the prefix 0 to 150, and the icon
                // is placed at 150 along the stroke's tangent.
                mPathMeasure.getSegment(0, distance, roadAnimePath, true);
                // Fills mMatrix with the position and tangent rotation at the animated distance.
                mPathMeasure.getMatrix(mPathMeasure.getLength() * currentValue, mMatrix, PathMeasure.TANGENT_MATRIX_FLAG | PathMeasure.POSITION_MATRIX_FLAG);
                if (needEndPoint && currentValue != -1 && length != 0) {
                    // The canvas already scales by getRealScare, so the inverse scale keeps the
                    // icon at its bitmap size on screen; the pre-translate then centres it on the
                    // path point.
                    mMatrix.preScale(1.0f / getRealScare(), 1.0f / getRealScare());
                    mMatrix.preTranslate(-robotX9.getWidth() / 2f, -robotX9.getHeight() / 2f);
                    canvas.drawPath(roadAnimePath, mPaintManager.getRoadPaint());
                    if (!isChargingModel(workMode) || isPointToGoPage || standPointF.x == 19980) {
                        canvas.drawBitmap(robotX9, mMatrix, mPaintManager.getRoadPaint());
                    }
                } else if (!isDrawCharge && pointList != null && needEndPoint) {
                    //绘制机器人端点
                    if (pointList.size() > 0 && endX != 0 && endY != 0) {
                        // Static end icon in screen space, rotated toward the last step; only when
                        // the parser left a non-zero end point.
                        float halfLength = robotX9.getWidth() / 2f;
                        canvas.setMatrix(null);
                        mapPointArray[0] = endX;
                        mapPointArray[1] = endY;
                        matrix.mapPoints(mapPointArray);
                        // Example: end (110,200) after (110,210) gives atan2(-10, 0) = -90
                        // degrees.
                        double angle = Math.atan2(endY - endLastY, endX - endLastX);
                        int direction = (int) (180 * angle / Math.PI);
                        Bitmap bitmap = BitmapUtils.getRotateBitmap(robotX9, direction);
                        canvas.drawBitmap(bitmap, mapPointArray[0] - halfLength, mapPointArray[1] - halfLength, mPaintManager.getIconPaint());
                        canvas.setMatrix(matrix);
                    }
                } else {
                    // Measures the whole roadPath to put the robot at its final point.
                    mPathMeasure.setPath(roadPath, false);
                    if (mPathMeasure.getLength() > 0) {
                        mPathMeasure.getMatrix(mPathMeasure.getLength(), mMatrix, PathMeasure.TANGENT_MATRIX_FLAG | PathMeasure.POSITION_MATRIX_FLAG);
                        mMatrix.preScale(1.0f / getRealScare(), 1.0f / getRealScare());
                        mMatrix.preTranslate(-robotX9.getWidth() / 2f, -robotX9.getHeight() / 2f);
                        if (!isChargingModel(workMode) || isPointToGoPage || standPointF.x == 19980)
                            canvas.drawBitmap(robotX9, mMatrix, mPaintManager.getRoadPaint());
                    }
                }
            }
            //绘制W450清扫区域
            if (cleanAreaW450 != null && cleanAreaW450.length != 0) {
                // The W450 area array is read as corner coordinates: entries 0 and 1 for one
                // corner and 4 and 5 for the opposite one, so it needs at least six entries.
                canvas.drawRect(matrixCoordinateX(cleanAreaW450[0]), matrixCoordinateY(cleanAreaW450[1]), matrixCoordinateX(cleanAreaW450[4]), matrixCoordinateY(cleanAreaW450[5]), mPaintManager.changeColor(mPaintManager.getFillPaint(), R.color.color_clean_area));
            }
            //绘制禁区
            for (int i = mForbiddenHelper.getFbdBeans().size() - 1; i >= 0; i--) {
                // Walks the list from last to first, so earlier areas are painted last and end up
                // on top; entries in state 3 are skipped entirely.
                VirtualWallBean vw = mForbiddenHelper.getFbdBeans().get(i);
                if (vw.getState() == 3) {
                    continue;
                }
                if (vw.getPath() != null) {
                    //填充禁区
                    canvas.drawPath(vw.getPath(), mPaintManager.changeColor(mPaintManager.getFillPaint(), vw.getType() == 0 ? PaintColor.GLOBAL_AREA : PaintColor.MOP_AREA));
                    canvas.drawPath(vw.getPath(), mPaintManager.changeColor(mPaintManager.getStrokePaint(), vw.getType() == 0 ? PaintColor.GLOBAL_AREA_BOUNDARY : PaintColor.MOP_AREA_BOUNDARY));
                }
                // 非删除状态才应该绘制边线和操作icon
                if ((mOT == OT.MOP_FORBIDDEN_AREA || mOT == OT.GLOBAL_FORBIDDEN_AREA) && (mForbiddenHelper.getSelectVwNum() == vw.getNumber())) {
                    // Handles and the selection outline appear only in a forbidden-area mode and
                    // only for the area whose number matches the helper's selection.
                    if (vw.getBoundaryPath() != null) {
                        canvas.drawPath(vw.getBoundaryPath(), mPaintManager.changeColor(mPaintManager.getStrokePaint(), PaintColor.RECTANGLE_BOUNDARY));
                    }
                    if (vw.getDeleteIcon() != null) {
                        drawIconBitmap(deleteBitmap, vw.getDeleteIcon(), canvas);
                    }
                    if (vw.getPullIcon() != null) {
                        drawIconBitmap(pullBitmap, vw.getPullIcon(), canvas);
                    }
                    if (vw.getRotateIcon() != null) {
                        drawIconBitmap(rotateBitmap, vw.getRotateIcon(), canvas);
                    }
                }
            }
            //绘制正在编辑的禁区
            if (!isEmptyMap)
                canvas.drawRect(mForbiddenHelper.getCurRectF(), mPaintManager.changeColor(mPaintManager.getFillPaint(), (mOT == OT.GLOBAL_FORBIDDEN_AREA ? PaintColor.GLOBAL_AREA : PaintColor.MOP_AREA)));
            //绘制清扫区域
            if ((mOT == OT.MAP || mOT == OT.CLEAN_AREA | mOT == OT.VIRTUAL_WALL | mOT == OT.MOP_FORBIDDEN_AREA | mOT == OT.GLOBAL_FORBIDDEN_AREA) && !isEmptyMap) {
                // The clean area shows in MAP, CLEAN_AREA, VIRTUAL_WALL and both forbidden modes
                // on a non-empty map; the single | operators give the same result as || here,
                // since all operands are booleans.
                VirtualWallBean vw = mCleanHelper.getCurCleanAreaBean();
                if (vw != null && vw.getState() != 3) {
                    if (vw.getPath() != null) {
                        canvas.drawPath(vw.getPath(), mPaintManager.changeColor(mPaintManager.getFillPaint(), PaintColor.CLEAN_AREA));
                        canvas.drawPath(vw.getPath(), mPaintManager.changeColor(mPaintManager.getStrokePaint(), PaintColor.CLEAN_AREA_BOUNDARY));
                    }
                    if (mOT == OT.CLEAN_AREA) {
                        if (vw.getBoundaryPath() != null) {
                            canvas.drawPath(vw.getBoundaryPath(), mPaintManager.changeColor(mPaintManager.getStrokePaint(), PaintColor.RECTANGLE_BOUNDARY));
                        }
                        if (vw.getDeleteIcon() != null) {
                            drawIconBitmap(deleteBitmap, vw.getDeleteIcon(), canvas);
                        }
                        if (vw.getPullIcon() != null) {
                            drawIconBitmap(pullBitmap, vw.getPullIcon(), canvas);
                        }
                        if (vw.getRotateIcon() != null) {
                            drawIconBitmap(rotateBitmap, vw.getRotateIcon(), canvas);
                        }
                    }
                }
                // The rectangle being dragged out is drawn whether or not a saved area exists.
                canvas.drawRect(mCleanHelper.getCurRectF(), mPaintManager.changeColor(mPaintManager.getFillPaint(), PaintColor.CLEAN_AREA));
            }
            //绘制虚拟墙
            if (!isEmptyMap)
                canvas.drawPath(mVirtualWallHelper.getVwPath(), mPaintManager.changeColor(mPaintManager.getLinePaint(), PaintColor.VIRTUAL));
            // The wall currently being drawn is shown only while its left coordinate is not 0.
            RectF curVw = mVirtualWallHelper.getCurVw();
            if (curVw.left != 0) {
                canvas.drawLine(curVw.left, curVw.top, curVw.right, curVw.bottom, mPaintManager.changeColor(mPaintManager.getLinePaint(), PaintColor.VIRTUAL));
            }
            //选中虚拟墙区域
            for (VirtualWallBean vw : mVirtualWallHelper.getVwBeans()) {
                // Handles show only in VIRTUAL_WALL mode, for the selected wall and not for walls
                // in state 3; walls get delete and pull handles but no rotate handle.
                if (vw.getState() == 3 || mOT != OT.VIRTUAL_WALL || mVirtualWallHelper.getSelectVwNum() != vw.getNumber()) {
                    continue;
                }
                if (vw.getBoundaryPath() != null) {
                    canvas.drawPath(vw.getBoundaryPath(), mPaintManager.changeColor(mPaintManager.getStrokePaint(), PaintColor.RECTANGLE_BOUNDARY));
                }
                if (vw.getDeleteIcon() != null) {
                    drawIconBitmap(deleteBitmap, vw.getDeleteIcon(), canvas);
                }
                if (vw.getPullIcon() != null) {
                    drawIconBitmap(pullBitmap, vw.getPullIcon(), canvas);
                }
            }


            //分区
            if ((mOT == OT.MAP || mOT == OT.SEGMENT_ROOM) && mSegmentHelper.isHaveLine()) {
                // Segment line in screen space: its bitmap endpoints are mapped through matrix so
                // dash spacing and endpoint circles keep a fixed pixel size at any zoom.
                canvas.setMatrix(null);
                float[] tmpCoordinates = mSegmentHelper.getmCoordinates();
                mapPointArray4[0] = tmpCoordinates[0];
                mapPointArray4[1] = tmpCoordinates[1];
                mapPointArray4[2] = tmpCoordinates[2];
                mapPointArray4[3] = tmpCoordinates[3];
                // mapPoints converts both endpoints in the four-entry array at once.
                matrix.mapPoints(mapPointArray4);
                canvas.drawPath(mSegmentHelper.getSgPath(mapPointArray4), mPaintManager.changeColor(mPaintManager.getDashPaint(), PaintColor.VIRTUAL));
                // A second, solid white line previews the gate when the helper reports it as
                // usable.
                if (mSegmentHelper.isGateEffective()) {
                    float[] tmpPreviewCoordinates = mSegmentHelper.getmPreviewGateCoordinates();
                    mapPointArray4[0] = tmpPreviewCoordinates[0];
                    mapPointArray4[1] = tmpPreviewCoordinates[1];
                    mapPointArray4[2] = tmpPreviewCoordinates[2];
                    mapPointArray4[3] = tmpPreviewCoordinates[3];
                    matrix.mapPoints(mapPointArray4);
                    canvas.drawPath(mSegmentHelper.getSgPath(mapPointArray4), mPaintManager.changeColor(mPaintManager.getLinePaint(), PaintColor.COLOR_WHITE));
                }
                //端点绘制
                mSegmentHelper.updateStartEndPoint(matrix);
                // Endpoints are drawn as theme-filled circles with a white outline, using the
                // helper's radius in screen pixels.
                canvas.drawCircle(mSegmentHelper.getStartCircle().centerX(), mSegmentHelper.getStartCircle().centerY(), mSegmentHelper.getRadius(), mPaintManager.changeColor(mPaintManager.fillPaint, R.color.color_theme));
                canvas.drawCircle(mSegmentHelper.getStartCircle().centerX(), mSegmentHelper.getStartCircle().centerY(), mSegmentHelper.getRadius(), mPaintManager.changeColor(mPaintManager.strokePaint, R.color.white));
                canvas.drawCircle(mSegmentHelper.getEndCircle().centerX(), mSegmentHelper.getEndCircle().centerY(), mSegmentHelper.getRadius(), mPaintManager.changeColor(mPaintManager.fillPaint, R.color.color_theme));
                canvas.drawCircle(mSegmentHelper.getEndCircle().centerX(), mSegmentHelper.getEndCircle().centerY(), mSegmentHelper.getRadius(), mPaintManager.changeColor(mPaintManager.strokePaint, R.color.white));
                canvas.setMatrix(matrix);
            }
            // Dashed frame 100 map units outside the map bounds, the same margin updateSlam
            // reserves when the boundary is drawn.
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
            if (isShowRoom && !isEmptyMap) {
                // Room labels are drawn in screen space so their text size stays constant while
                // zooming.
                canvas.setMatrix(null);
                Paint paint = mPaintManager.getFillPaint();
                // The fill paint doubles as the label text paint; drawNewCustomUi receives and
                // recolours this same instance.
                paint.setTextSize(mRoomHelper.getTextSize());
                for (PartitionBean mRoom : mRoomHelper.getRooms()) {
                    // Room positions are map units; they become bitmap pixels here and screen
                    // pixels after mapPoints.
                    int tag_x = (int) matrixCoordinateX(mRoom.getX());
                    int tag_y = (int) matrixCoordinateY(mRoom.getY());
                    mapPointArray[0] = tag_x;
                    mapPointArray[1] = tag_y;
                    matrix.mapPoints(mapPointArray);
                    // CUSTOM_NONE draws the built-in pill label here; every other mode is laid out
                    // by drawNewCustomUi.
                    if (customUiModel == CUSTOM_NONE) {
                        float tagWidth = paint.measureText(mRoom.getTag());
                        float halfLength = tagWidth / 2;
                        // The pill is sized from the tag without its last character, while the
                        // text is centred using the full tag width.
                        float noBroadcastWidth = paint.measureText(mRoom.getTag().substring(0, mRoom.getTag().length() - 1));
                        float noBroadcastHalfLength = noBroadcastWidth / 2;
                        // The pill extends the helper's radius beyond the text on every side and
                        // is rounded with the same radius.
                        RectF rectF = new RectF(mapPointArray[0] - noBroadcastHalfLength - mRoomHelper.getRadius(), mapPointArray[1] - mRoomHelper.getRadius()
                                , mapPointArray[0] + noBroadcastHalfLength + mRoomHelper.getRadius(), mapPointArray[1] + mRoomHelper.getRadius());
                        canvas.drawRoundRect(rectF, mRoomHelper.getRadius(), mRoomHelper.getRadius(), mPaintManager.changeColor(mPaintManager.getFillPaint(), PaintColor.ROOM));
                        Bitmap roomBitmap = mRoomHelper.getRoomBitmap(mRoom);
                        if (roomBitmap != null) {
                            canvas.drawBitmap(roomBitmap, mapPointArray[0] - roomBitmap.getWidth() / 2f, mapPointArray[1] - roomBitmap.getWidth() / 2f, mPaintManager.getIconPaint());
                        }
                        // Selected rooms get the theme colour, others white.
                        mPaintManager.changeColor(paint, mRoomHelper.isRoomSelected(mRoom.getPartitionId()) ? PaintColor.ROOM_TEXT_SELECT : PaintColor.ROOM_TEXT);
                        paint.getTextBounds(mRoom.getTag(), 0, (mRoom.getTag()).length(), textRect);
                        // With an icon the text sits below it; without one it is centred
                        // vertically on the point using half the text height.
                        if (roomBitmap != null) {
                            canvas.drawText(mRoom.getTag(), mapPointArray[0] - halfLength, mapPointArray[1] + textRect.height() + (mRoomHelper.getRadius()), paint);
                        } else {
                            canvas.drawText(mRoom.getTag(), mapPointArray[0] - halfLength, mapPointArray[1] + textRect.height() / 2, paint);
                        }
                    } else {
                        // Reads the room's screen point from mapPointArray as left by the mapping
                        // above.
                        drawNewCustomUi(canvas, paint, mRoom);
                    }
                }
            }
            //绘制点到点
            pointToGoHelper.draw(canvas);
        } catch (Exception e) {

        }


        // Runs after all custom drawing, including when the body threw.
        super.onDraw(canvas);
    }

    /**
     * Reused for every getTextBounds call during a frame.
     */
    private Rect textRect;

    /**
     * Lays out one custom room label around the screen point onDraw left in mapPointArray, on a
     * canvas whose matrix is cleared. CUSTOM_MODE shows the tag plus time, suction and water
     * columns; CUSTOM_ORDER an order circle and the tag; CUSTOM_NAME only the tag;
     * CUSTOM_ORDER_NAME the order circle and the three columns without the tag.
     */
    public void drawNewCustomUi(Canvas canvas, Paint paint, PartitionBean mRoom) {
        float endTagX = 0;
        float endTagY = 0;
        float endOrderMa = 0;
        float endOrderY = 0;
        float endOrderTextX = 0;
        float endOrderTextY = 0;
        // 序号圆的半径
        float orderRadius = 0;
        // Half the helper radius, used as the offset from the room point to the tag's top.
        float numberHeight = mRoomHelper.getRadius() / 2;
        float endTimeX = 0;
        float endTimeY = 0;
        float endTimeTextX = 0;
        float endTimeTextY = 0;
        float endSuctionX = 0;
        float endSuctionY = 0;
        float endWaterX = 0;
        float endWaterY = 0;
        float customNeedWidth = 0;
        float customNeedHeight = 0;
        float endSuctionTextX = 0;
        float endSuctionTextY = 0;
        float endWaterTextX = 0;
        float endWaterTextY = 0;
        // Baseline reference for the CUSTOM_ORDER and CUSTOM_NAME text positions.
        float tagTop = mapPointArray[1] + numberHeight;
        // Return value is not used.
        mRoom.getNeedDrawMode();
        // Start from the room point; each layout below overwrites all four edges.
        ovalRectF.left = mapPointArray[0];
        ovalRectF.top = mapPointArray[1];
        //计算区域
        if (customUiModel == CUSTOM_MODE) {
            // The tag bounds feed the order-radius term and the label height.
            paint.getTextBounds(mRoom.getTag(), 0, mRoom.getTag().length(), textRect);
            float tmpTimeTextWidth = this.mPaintManager.getRoomSettingTextPaint().measureText("x" + mRoom.getTime());
            float tmpSuctionTextWidth = this.mPaintManager.getRoomSettingTextPaint().measureText(mRoom.getFanPower() + "%");
            float tmpWaterTextWidth = this.mPaintManager.getRoomSettingTextPaint().measureText(getWaterControl(mRoom.getWaterTankControl()));
            // Each column is as wide as the wider of its icon and its text; example: icon 24 and
            // text 14 pixels give a 24-pixel column with the text inset 5 on each side.
            float tmpTimeWidth = tmpTimeTextWidth > customTimeBitmap.getWidth() ? tmpTimeTextWidth : customTimeBitmap.getWidth();
            float tmpSuctionWidth = tmpSuctionTextWidth > customSuctionBitmap.getWidth() ? tmpSuctionTextWidth : customSuctionBitmap.getWidth();
            float tmpWaterWidth = tmpWaterTextWidth > customWaterBitmap.getWidth() ? tmpWaterTextWidth : customWaterBitmap.getWidth();
            // Half of the bounds' larger side plus 8 pixels of padding.
            float tmpOrderRadius = textRect.height() > textRect.width() ? textRect.height() / 2 + 8 : textRect.width() / 2 + 8;
            // Label width: the three columns, the order term and 64 pixels of padding and gaps.
            customNeedWidth = tmpOrderRadius + tmpSuctionWidth + tmpTimeWidth + tmpWaterWidth + 64;
            // Room for the tag line and two icon heights plus 32 pixels of padding.
            customNeedHeight = textRect.height() + customTimeBitmap.getHeight() * 2 + 32;
            // The label is centred on the room point.
            ovalRectF.left = mapPointArray[0] - customNeedWidth / 2f;
            ovalRectF.top = mapPointArray[1] - customNeedHeight / 2f;
            ovalRectF.right = mapPointArray[0] + customNeedWidth / 2f;
            ovalRectF.bottom = mapPointArray[1] + customNeedHeight / 2f;
            // Icon centred in its column 16 pixels in from the label's left edge; the text below
            // is centred the same way.
            endTimeX = ovalRectF.left + 16 + (tmpTimeWidth - customTimeBitmap.getWidth()) / 2f;
            endTimeY = ovalRectF.top + mRoomHelper.getRadius() + 16;
            endTimeTextX = ovalRectF.left + 16 + (tmpTimeWidth - tmpTimeTextWidth) / 2f;
            endTimeTextY = ovalRectF.top + mRoomHelper.getRadius() + 5 + customTimeBitmap.getHeight() * 1.8f;

            // 吸力区域的起点
            float suctionStart = (endTimeX > endTimeTextX ? tmpTimeWidth + endTimeX : tmpTimeWidth + endTimeTextX) + 16;
            // The suction column starts 16 pixels after the right edge of the time column, taken
            // from whichever of icon or text starts further right.
            endSuctionX = (tmpSuctionWidth - customSuctionBitmap.getWidth()) / 2f + suctionStart;
            endSuctionY = ovalRectF.top + mRoomHelper.getRadius() + 16;
            endSuctionTextX = suctionStart + (tmpSuctionWidth - tmpSuctionTextWidth) / 2f;
            endSuctionTextY = ovalRectF.top + mRoomHelper.getRadius() + 5 + customTimeBitmap.getHeight() * 1.8f;

            // 水量区域的起点
            float waterStart = (endSuctionX > endSuctionTextX ? tmpSuctionWidth + endSuctionX : tmpSuctionWidth + endSuctionTextX) + 16;
            // Water column placed after the suction column with the same 16-pixel gap rule.
            endWaterX = (tmpWaterWidth - customWaterBitmap.getWidth()) / 2f + waterStart;
            endWaterY = ovalRectF.top + mRoomHelper.getRadius() + 16;
            endWaterTextX = waterStart + (tmpWaterWidth - tmpWaterTextWidth) / 2f;
            endWaterTextY = ovalRectF.top + mRoomHelper.getRadius() + 5 + customTimeBitmap.getHeight() * 1.8f;
            //处理左边
            endTagX = ovalRectF.left + 16;
            // In this layout the tag is drawn at the top left of the label.
            endTagY = ovalRectF.top + 16 + textRect.height();
        } else if (customUiModel == CUSTOM_ORDER) {
            // Bounds of the order number decide the circle size.
            paint.getTextBounds(String.valueOf(mRoom.getRoomOrder()), 0, String.valueOf(mRoom.getRoomOrder()).length(), textRect);
            //计算半径
            orderRadius = mRoom.getRoomOrder() == 0 ? 0 : textRect.height() > textRect.width() ? textRect.height() / 2 + 8 : textRect.width() / 2 + 8;
            // Order 0 means no circle and no number, so both radius and number width are 0.
            float tmpOrderTextWidth = mRoom.getRoomOrder() == 0 ? 0 : paint.measureText(String.valueOf(mRoom.getRoomOrder()));
            float tagTextWidth = paint.measureText(String.valueOf(mRoom.getTag()));
            // Example: tag 60 pixels, radius 12, number present: 60 + 24 + 16 = 100, and the label
            // adds 32 more, for 132 pixels centred on the point.
            customNeedWidth = tagTextWidth + orderRadius * 2 + (tmpOrderTextWidth == 0 ? 32 : 16);
            customNeedHeight = mRoomHelper.getRadius() + 32;
            // 16 pixels of extra padding on each side beyond the computed content width.
            ovalRectF.left = mapPointArray[0] - (customNeedWidth + 32) / 2f;
            ovalRectF.top = mapPointArray[1] - customNeedHeight / 2f;
            ovalRectF.right = mapPointArray[0] + (customNeedWidth + 32) / 2f;
            ovalRectF.bottom = mapPointArray[1] + customNeedHeight / 2f;
            // Circle centre sits 16 pixels in from the left edge plus one radius.
            endOrderMa = ovalRectF.left + 16 + orderRadius;
            endOrderY = mapPointArray[1];
            // The number is centred horizontally on the circle.
            endOrderTextX = ovalRectF.left + 16 + orderRadius - tmpOrderTextWidth / 2;
            endOrderTextY = tagTop - (textRect.height() / 2 + 8) / 2f;
            // Without an order the tag starts 32 pixels in, otherwise 16 pixels past the circle's
            // right edge.
            endTagX = ovalRectF.left + 16 + (mRoom.getRoomOrder() == 0 ? 16 : orderRadius * 2 + 16);
            endTagY = tagTop - (textRect.height() / 2 + 8) / 2f;
        } else if (customUiModel == CUSTOM_NAME) {
            // The tag width sets the label size; nothing else is drawn in this layout.
            paint.getTextBounds(mRoom.getTag(), 0, mRoom.getTag().length(), textRect);
            endTagX = mapPointArray[0] + 16;
            endTagY = tagTop + 16 + textRect.height() / 2;
            paint.getTextBounds(mRoom.getTag(), 0, mRoom.getTag().length(), textRect);
            customNeedWidth = textRect.width() + 0;
            // Labels are at least 80 pixels wide so short names still give a usable tap area.
            customNeedWidth = customNeedWidth < (80) ? (80) : customNeedWidth;
            customNeedHeight = textRect.height() + 48;

            // 24 pixels of padding on each side of the text.
            ovalRectF.left = mapPointArray[0] - (customNeedWidth + 48) / 2f;
            ovalRectF.top = mapPointArray[1] - customNeedHeight / 2f;
            ovalRectF.right = mapPointArray[0] + (customNeedWidth + 48) / 2f;
            ovalRectF.bottom = mapPointArray[1] + customNeedHeight / 2f;
        } else if (customUiModel == CUSTOM_ORDER_NAME) {
            // The order bounds feed the radius term in the width below.
            paint.getTextBounds(String.valueOf(mRoom.getRoomOrder()), 0, String.valueOf(mRoom.getRoomOrder()).length(), textRect);
            float tmpTimeTextWidth = this.mPaintManager.getRoomSettingTextPaint().measureText("x" + mRoom.getTime());
            float tmpSuctionTextWidth = this.mPaintManager.getRoomSettingTextPaint().measureText(mRoom.getFanPower() + "%");
            float tmpWaterTextWidth = this.mPaintManager.getRoomSettingTextPaint().measureText(getWaterControl(mRoom.getWaterTankControl()));
            float tmpTimeWidth = tmpTimeTextWidth > customTimeBitmap.getWidth() ? tmpTimeTextWidth : customTimeBitmap.getWidth();
            float tmpSuctionWidth = tmpSuctionTextWidth > customSuctionBitmap.getWidth() ? tmpSuctionTextWidth : customSuctionBitmap.getWidth();
            float tmpWaterWidth = tmpWaterTextWidth > customWaterBitmap.getWidth() ? tmpWaterTextWidth : customWaterBitmap.getWidth();
            // Same circle radius rule as the other order layouts.
            float tmpOrderRadius = textRect.height() > textRect.width() ? textRect.height() / 2 + 8 : textRect.width() / 2 + 8;
            customNeedWidth = tmpOrderRadius + tmpSuctionWidth + tmpTimeWidth + tmpWaterWidth + 64;
            // Height fits one icon row and its text line plus padding, since this layout has no
            // tag line.
            customNeedHeight = customTimeBitmap.getHeight() * 1.8f + 32;
            // With an order present, the label widens by the helper radius plus 16 pixels for the
            // circle.
            ovalRectF.left = mapPointArray[0] - (customNeedWidth + (mRoom.getRoomOrder() == 0 ? 0 : mRoomHelper.getRadius() + 16)) / 2f;
            ovalRectF.top = mapPointArray[1] - customNeedHeight / 2f;
            ovalRectF.right = mapPointArray[0] + (customNeedWidth + (mRoom.getRoomOrder() == 0 ? 0 : mRoomHelper.getRadius() + 16)) / 2f;
            ovalRectF.bottom = mapPointArray[1] + customNeedHeight / 2f;
            // 时间区域的起点偏移
            float timeStart;
            // With an order the circle occupies the left part and the columns start after it;
            // without one they start 16 pixels in.
            if (mRoom.getRoomOrder() != 0) {
                paint.getTextBounds(String.valueOf(mRoom.getRoomOrder()), 0, String.valueOf(mRoom.getRoomOrder()).length(), textRect);
                //计算半径
                orderRadius = textRect.height() > textRect.width() ? textRect.height() / 2 + 8 : textRect.width() / 2 + 8;
                // Circle centre placed near the left edge and vertically around the label's
                // middle.
                endOrderMa = ovalRectF.left + mRoomHelper.getRadius() / 2 + 16;
                endOrderY = ovalRectF.top + mRoomHelper.getRadius() / 2 + ovalRectF.height() / 2f - orderRadius;

                float tmpOrderTextWidth = paint.measureText(String.valueOf(mRoom.getRoomOrder()));
                endOrderTextX = ovalRectF.left + mRoomHelper.getRadius() / 2 + 16 - tmpOrderTextWidth / 2;
                endOrderTextY = ovalRectF.top + mRoomHelper.getRadius() / 2 + ovalRectF.height() / 2f - orderRadius + textRect.height() / 2;
                // Columns start past the circle's diameter plus 32 pixels.
                timeStart = orderRadius * 2 + 32;
            } else {
                timeStart = 16;
            }

            // Same column placement as CUSTOM_MODE, shifted by timeStart and without the helper
            // radius offset at the top.
            endTimeX = ovalRectF.left + timeStart + (tmpTimeWidth - customTimeBitmap.getWidth()) / 2f;
            endTimeY = ovalRectF.top + 16;
            endTimeTextX = timeStart + ovalRectF.left + (tmpTimeWidth - tmpTimeTextWidth) / 2f;
            endTimeTextY = ovalRectF.top + 5 + customTimeBitmap.getHeight() * 1.8f;

            // 吸力区域的起点
            float suctionStart = (endTimeX > endTimeTextX ? tmpTimeWidth + endTimeX : tmpTimeWidth + endTimeTextX) + 16;
            endSuctionX = (tmpSuctionWidth - customSuctionBitmap.getWidth()) / 2f + suctionStart;
            endSuctionY = ovalRectF.top + 16;
            endSuctionTextX = suctionStart + (tmpSuctionWidth - tmpSuctionTextWidth) / 2f;
            endSuctionTextY = ovalRectF.top + 5 + customTimeBitmap.getHeight() * 1.8f;

            // 水量区域的起点
            float waterStart = (endSuctionX > endSuctionTextX ? tmpSuctionWidth + endSuctionX : tmpSuctionWidth + endSuctionTextX) + 16;
            endWaterX = (tmpWaterWidth - customWaterBitmap.getWidth()) / 2f + waterStart;
            endWaterY = ovalRectF.top + 16;
            endWaterTextX = waterStart + (tmpWaterWidth - tmpWaterTextWidth) / 2f;
            endWaterTextY = ovalRectF.top + 5 + customTimeBitmap.getHeight() * 1.8f;
        }
        // A copy of the label rectangle is stored on the room, so later changes to ovalRectF do
        // not alter it.
        mRoom.setCustomClean(new RectF(ovalRectF.left, ovalRectF.top, ovalRectF.right, ovalRectF.bottom));
        ovalPath.reset();
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left; the
        // top-left x radius of 0 leaves that corner square while the others round by 25.
        ovalPath.addRoundRect(ovalRectF, new float[]{0, 25f,
                25f, 25f,
                25f, 25f,
                25f, 25f}, Path.Direction.CCW);
        // Grey outline first, then the translucent white fill over it.
        canvas.drawPath(ovalPath, mPaintManager.changeColor(mPaintManager.getStrokePaint(), PaintColor.COLOR_GRAY));
        canvas.drawPath(ovalPath, mPaintManager.changeColor(mPaintManager.getFillPaint(), PaintColor.COLOR_WHITE_30));
        // Only the layouts that computed column positions draw the columns; elsewhere those
        // positions are still 0.
        if (customUiModel == CUSTOM_ORDER_NAME || customUiModel == CUSTOM_MODE) {
            //time
            canvas.drawBitmap(customTimeBitmap, endTimeX, endTimeY, this.mPaintManager.getIconPaint());
            canvas.drawText("x" + mRoom.getTime(), endTimeTextX, endTimeTextY, this.mPaintManager.getRoomSettingTextPaint());
            //suction
            canvas.drawBitmap(customSuctionBitmap, endSuctionX, endSuctionY, this.mPaintManager.getIconPaint());
            canvas.drawText(mRoom.getFanPower() + "%", endSuctionTextX, endSuctionTextY, this.mPaintManager.getRoomSettingTextPaint());
            //water
            canvas.drawBitmap(customWaterBitmap, endWaterX, endWaterY, this.mPaintManager.getIconPaint());
            canvas.drawText(getWaterControl(mRoom.getWaterTankControl()), endWaterTextX, endWaterTextY, this.mPaintManager.getRoomSettingTextPaint());

        }
        // The circle and number need both a non-zero order and an order layout.
        if (mRoom.getRoomOrder() != 0) {
            if (customUiModel == CUSTOM_ORDER || customUiModel == CUSTOM_ORDER_NAME) {
                // Recolours the paint onDraw passed in, which is the shared fill paint.
                paint.setColor(getResources().getColor(R.color.color_7a));
                canvas.drawCircle(endOrderMa, endOrderY, orderRadius, mPaintManager.changeColor(mPaintManager.getStrokePaint(), PaintColor.COLOR_GRAY));
                canvas.drawText(String.valueOf(mRoom.getRoomOrder()), endOrderTextX, endOrderTextY, paint);
            }
        }
        // The tag is drawn for every layout except CUSTOM_ORDER_NAME.
        if (customUiModel != CUSTOM_ORDER_NAME) {
            paint.setColor(getResources().getColor(R.color.color_7a));
            canvas.drawText(mRoom.getTag(), endTagX, endTagY, paint);
        }
    }

    /**
     * Draws a handle icon unscaled and centred on a rectangle given in bitmap pixels, then
     * restores the bitmap-space matrix for the drawing that follows.
     */
    private void drawIconBitmap(Bitmap bitmap, RectF icon, Canvas canvas) {
        // Screen space, so handles keep their size at any zoom.
        canvas.setMatrix(null);
        mapPointArray[0] = icon.centerX();
        mapPointArray[1] = icon.centerY();
        // Only the centre is mapped; the icon's own size is not scaled.
        matrix.mapPoints(mapPointArray);
        // iconBitmapWidth serves both axes because every handle is decoded square.
        canvas.drawBitmap(bitmap, mapPointArray[0] - iconBitmapWidth / 2f, mapPointArray[1] - iconBitmapWidth / 2f, mPaintManager.getIconPaint());
        canvas.setMatrix(matrix);
    }

    /**
     * Read only in onDraw; takes effect on the next redraw.
     */
    public void setShowRoom(boolean showRoom) {
        isShowRoom = showRoom;
    }


    /**
     * Scratch buffers reused by onDraw, drawIconBitmap and drawNewCustomUi instead of allocating
     * per frame; drawNewCustomUi reads the room point onDraw leaves in mapPointArray.
     */
    float[] mapPointArray = new float[2];
    float[] mapPointArray4 = new float[4];


    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    /**
     * Has to be set before updateSlam to affect sizing: it adds the 200-unit margin and the 0.9
     * factor there, and keeps calculateScale from zooming below 1.
     */
    public void setDrawVirtualBoundary(boolean drawVirtualBoundary) {
        isDrawVirtualBoundary = drawVirtualBoundary;
    }

    /**
     * Also read by onDraw to draw the dashed outer frame.
     */
    private boolean isDrawVirtualBoundary;

    public boolean isDrawVirtualBoundary() {
        return isDrawVirtualBoundary;
    }

    // 是否设置过额外偏移
    private boolean isSetExtraDrag;

    /**
     * Only the centre moves with the size; updateSlam is not rerun, so the fit keeps the old width
     * until its next call.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        // Keeps the padding offset stored by resetCenter.
        sCenter.set(width / 2f, (height - paddingBottom) / 2f);
    }

    /******************************************* Touch 事件监听 *******************************************/
    // X,Y坐标的偏移量

    private float dragX, dragY;
    /**
     * Gesture states written into MAP_MODE by onMapEvent; numerically they equal MODE_DRAG and
     * MODE_ZOOM respectively.
     */
    private final int ZOOM = 2;
    private final int DRAG = 3;

    /**
     * 系统缩放与用户缩放的乘积
     *
     * @return
     */
    public float getRealScare() {
        // Total screen pixels per bitmap pixel outside the isV85 layout; example: systemScale 0.54
        // and userScale 1.5 give 0.81.
        return systemScale * userScale;
    }

    /**
     * 触摸点换算到位图坐标时X方向的偏移
     *
     * @return
     */
    private float getOffsetX() {
        // Inverse of the onDraw matrix of both layouts: a screen x becomes a bitmap x as
        // event.getX() / getRealScare() + getOffsetX(). The matrix puts the bitmap's center at
        // sCenter plus dragX, then scales about sCenter. Example: sCenter.x 540, real scale 2,
        // dragX 0 and bitmap width 1260 give 270 - (540 - 630) = 360. A touch at screen x 540 then
        // lands on bitmap x 630, the bitmap center.
        return sCenter.x * (getRealScare() - 1) / getRealScare() - ((sCenter.x + dragX) - (slamBitmap == null ? 0 : (float) slamBitmap.getWidth() / 2));
    }

    /**
     * 触摸点换算到位图坐标时Y方向的偏移
     *
     * @return
     */
    private float getOffsetY() {
        // Same inverse as getOffsetX for y, using sCenter.y, dragY and the bitmap height.
        return sCenter.y * (getRealScare() - 1) / getRealScare() - ((sCenter.y + dragY) - (slamBitmap == null ? 0 : (float) slamBitmap.getHeight() / 2));
    }

    // 是否可以触控
    private boolean touchAble = true;

    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL.
     */
    public boolean isInTouch() {
        return isInTouch;
    }

    private boolean isInTouch;

    /**
     * Touch-mode state and events are updated before the touchAble check, so listeners see touches
     * even when the map ignores them.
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
        // A non-touchable map returns false, letting the touch go to views behind it.
        if (!touchAble) {
            return false;
        }
        // dispatchMapEvent returns false only when the segment helper declines the event, which
        // then falls through to pan and zoom.
        if (!dispatchMapEvent(event))
            onMapEvent(event);
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Converts the touch to bitmap pixels once and routes it by mOT; wall editing gets float
     * coordinates, the area and segment helpers get truncated ints. PARTITION has no case, so its
     * events are consumed with no effect.
     */
    private boolean dispatchMapEvent(MotionEvent event) {
        // Example: real scale 2, offset 360: a touch at screen x 540 maps to bitmap x 630.
        float x1 = event.getX() / getRealScare() + getOffsetX();
        float y1 = event.getY() / getRealScare() + getOffsetY();
        switch (mOT) {
            case MAP:
                onMapEvent(event);
                break;
            case VIRTUAL_WALL:
                mVirtualWallHelper.onTouch(event, x1, y1);
                break;
            case GLOBAL_FORBIDDEN_AREA:
            case MOP_FORBIDDEN_AREA:
                mForbiddenHelper.onTouch(event, (int) x1, (int) y1);
                break;
            case CLEAN_AREA:
                mCleanHelper.onTouch(event, (int) x1, (int) y1);
                break;
            // Only this mode can return false, handing the event on to onMapEvent.
            case SEGMENT_ROOM:
                return mSegmentHelper.onTouch(event, (int) x1, (int) y1);
            case SELECT_ROOM:
                onMapEvent(event);
                break;
            case MERGE_ROOM:
                onMapEvent(event);
                break;
            case NAME_ROOM:
                onMapEvent(event);
                break;
            case NOON:
                onMapEvent(event);
                break;
        }
        // Editing modes swallow the event, so the map does not pan while a shape is being edited.
        return true;
    }

    /**
     * Pan, pinch and tap handling: DOWN records the start and enters DRAG, a second pointer enters
     * ZOOM, MOVE updates dragX/dragY and userScale, UP either fires a tap or schedules the
     * restore.
     */
    public void onMapEvent(MotionEvent event) {
        float x1 = event.getX() / getRealScare() + getOffsetX();
        float y1 = event.getY() / getRealScare() + getOffsetY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Exactly two pointers start a pinch; a third pointer does not reset the baseline
            // distance.
            case MotionEvent.ACTION_POINTER_DOWN:
                // The baseline spacing here is what calculateScale divides by.
                if (event.getPointerCount() == 2) {
                    MAP_MODE = ZOOM;
                    beforeDistance = distance(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                switch (MAP_MODE) {
                    case ZOOM:
                        if (event.getPointerCount() == 2) {
                            // downPoint stays fixed and the offset moves with dragX, so after each
                            // move the total drag equals the finger's screen movement divided by
                            // the real scale; example: scale 2 and a 100-pixel move add 50, which
                            // the matrix scales back to 100 on screen.
                            dragX += (x1 - downPoint.x);
                            dragY += (y1 - downPoint.y);
                            calculateScale(event);
                        }
                        break;
                    case DRAG:
                        // Same update as in a pinch, without rescaling.
                        dragX += (x1 - downPoint.x);
                        dragY += (y1 - downPoint.y);
                        break;
                }
                // Redraws on every move, whatever the mode.
                invalidateUI();
                break;

            // CANCEL is handled like a new down: the pending restore is dropped and the start
            // point reset.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
                // A new touch cancels any scheduled return to the default view.
                if (isNeedRestore) {
                    if (restoreRunnable != null) {
                        removeCallbacks(restoreRunnable);
                    }
                }
                // Bitmap coordinates for the drag arithmetic, screen coordinates for the tap test.
                downPoint.set(x1, y1);
                eventDownPoint.set(event.getX(), event.getY());
                // Every gesture starts as a drag until a second pointer arrives.
                MAP_MODE = DRAG;
                break;
            case MotionEvent.ACTION_UP:
                // A release within 5 screen pixels of the down on both axes counts as a tap; it
                // schedules no restore and onClick resets the mode.
                if (Math.abs(event.getX() - eventDownPoint.x) <= 5 && Math.abs(event.getY() - eventDownPoint.y) <= 5) {
                    LogUtils.d(TAG, "trigger click event");
                    // Coordinates are truncated to whole bitmap pixels for the helpers.
                    onClick((int) x1, (int) y1);
                    break;
                }
                boolean isRestore = false;
                if (MAP_MODE == ZOOM) {
                    // The next pinch multiplies from the current zoom rather than from 1.
                    originalScale = userScale;
                    MAP_MODE = MODE_NONE;
                    isRestore = true;
                } else if (MAP_MODE == DRAG) {
                    MAP_MODE = MODE_NONE;
                    isRestore = true;
                }

                // The runnable is created once and kept; it resets zoom and drag to their
                // defaults, RESTORE_DELAY_MS after each release unless a new touch comes first.
                if (isRestore && isNeedRestore && restoreRunnable == null) {
                    // Puts zoom and drag back to the defaults and redraws.
                    restoreRunnable = () -> {
                        userScale = 1.0f;
                        originalScale = 1f;
                        dragX = 0;
                        dragY = 0;
                        invalidateUI();
                        LogUtils.d(TAG, "-------restore map to the original state----------");
                    };
                }
                // Reposted on every release; a pending earlier post was removed by the preceding
                // down.
                if (isRestore && isNeedRestore) {
                    postDelayed(restoreRunnable, RESTORE_DELAY_MS);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (MAP_MODE == ZOOM) {
                    // Lifting a finger snaps the zoom to one decimal, for example 1.46 to 1.5;
                    // ACTION_UP then copies it into originalScale.
                    userScale = new BigDecimal(userScale).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                }
                break;
        }
    }

    /**
     * Routes a tap by mOT; modes without a case, such as the editing modes, ignore taps here
     * because their helpers receive the raw events.
     */
    private void onClick(int x, int y) {
        MAP_MODE = MODE_NONE;
        switch (mOT) {
            case SEGMENT_ROOM:
                mSegmentHelper.onClick(x, y);
                break;
            case MAP:
                pointToGoHelper.onClick(x, y);
                break;
            case MERGE_ROOM:
                // Merging picks room tags on X9 maps and gates on the other map types.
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
        }
    }

    /**
     * New zoom is the finger spacing ratio times the zoom at gesture start, clamped to at least
     * 0.6 and at most a real scale of 2; example: originalScale 1, spacing 200 to 300 gives 1.5,
     * while 900 gives 4.5, clamped to 2 / 0.54 = 3.7.
     */
    private void calculateScale(MotionEvent event) {
        float afterDistance = distance(event);
        // Spacing changes of 10 pixels or less are ignored so jitter does not rescale.
        if (Math.abs(afterDistance - beforeDistance) > 10) {
            userScale = (afterDistance / beforeDistance) * originalScale;
            // Lower bound on the user zoom alone.
            if (userScale < 0.6) {
                userScale = 0.6f;
            }
            //缩放最大为2f
            if (userScale > 2f / systemScale) {
                // The bound is on the product with systemScale, so the map never exceeds twice its
                // bitmap resolution on screen.
                userScale = 2f / systemScale;
            }
            // Checked last, so with the boundary shown the map never zooms out below the fitted
            // size.
            if (isDrawVirtualBoundary && userScale < 1) {
                userScale = 1;
            }
        }
    }

    /**
     * 计算坐标点之间的直线距离
     *
     * @param x1 第一点的X坐标
     * @param y1 第一点的Y坐标
     * @param x2 第二点的X坐标
     * @param y2 第二点的Y坐标
     * @return 两点之间的直线距离
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float detaX = x1 - x2;
        float detaY = y1 - y2;
        return (float) Math.sqrt(detaX * detaX + detaY * detaY);
    }

    /**
     * 计算多指手势中两触摸点之间的直线距离
     *
     * @param event 触摸事件
     * @return 多指间的距离
     */
    private float distance(MotionEvent event) {
        // When the second pointer index is missing, the getX call throws, the exception is caught
        // and the distance comes out as 0.
        float xDistance = 0, yDistance = 0;
        try {
            xDistance = event.getX(0) - event.getX(1);
            yDistance = event.getY(0) - event.getY(1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (float) Math.sqrt(xDistance * xDistance + yDistance * yDistance);
    }

    /**
     * 测量View的大小 限制View的最大值
     *
     * @param widthMeasureSpec  宽度的测量模式
     * @param heightMeasureSpec 高度的测量模式
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置控件最终的大小
        setMeasuredDimension(getMySize(widthMeasureSpec), getMySize(heightMeasureSpec));
    }

    /**
     * 根据测量模式限定View的大小
     *
     * @param measureSpec 测量模式
     * @return View的大小
     */
    private int getMySize(int measureSpec) {
        // 1500 is used when the parent sets no limit; AT_MOST caps the offer at 1500 and EXACTLY
        // takes it as is; example: AT_MOST 2000 gives 1500, AT_MOST 1080 gives 1080.
        int mySize = 1500;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                // 限制View的大小
                mySize = Math.min(1500, size);
                break;
            // An exact size from the parent is used even above 1500.
            case MeasureSpec.EXACTLY:
                mySize = size;
                break;
        }
        return mySize;
    }

    /*****************************************实际功能区 *******************************************/

    public void undoAllOperation() {
        // Wall edits only; other helpers keep their changes.
        mVirtualWallHelper.undoAllOperation();
    }

    /**
     * The four workMode values onDraw treats as charging: the robot is drawn on the charger and
     * the road-end robot is suppressed.
     */
    private boolean isChargingModel(int workMode) {
        return workMode == 9 || workMode == 16 || workMode == 11 || workMode == 17;
    }

    public String getCleanAreaData() {
        return mCleanHelper.getCleanAreaData();
    }

    public int getSelectRoom() {
        return mRoomHelper.getSelectRoomId();
    }

    public void drawVirtualWall(String data) {
        mVirtualWallHelper.setVirtualWall(data);
        invalidateUI();
    }

    public VirtualWallHelper getmVirtualWallHelper() {
        return mVirtualWallHelper;
    }

    public ForbiddenAreaHelper getmForbiddenHelper() {
        return mForbiddenHelper;
    }

    public RoomHelper getmRoomHelper() {
        return mRoomHelper;
    }

    public GateHelper getmGateHelper() {
        return mGateHelper;
    }

    public SegmentationRoomHelper getmSegmentHelper() {
        return mSegmentHelper;
    }

    public CleanAreaHelper getmCleanHelper() {
        return mCleanHelper;
    }


    /**
     * Falls back to a new helper that is not stored, so state set on it is not seen by onDraw.
     */
    public PointToGoHelper getPointToGoHelper() {
        return pointToGoHelper == null ? new PointToGoHelper(this) : pointToGoHelper;
    }

    public PointF getsCenter() {
        return sCenter;
    }

    /**
     * Rebuilt in every onDraw, so it reflects the last drawn frame.
     */
    public Matrix getViewMatrix() {
        return matrix;
    }

    public float getDragX() {
        return dragX;
    }

    public float getDragY() {
        return dragY;
    }


    public void drawRoomTag(String tag) {
        mRoomHelper.drawRoom(tag);
    }


    public void drawCleanArea(String data) {
        //寄存区域
        mCleanHelper.setCleanArea(data);
    }

    /**
     * Read by onDraw in map units; see the corner layout there.
     */
    private float[] cleanAreaW450;

    /**
     * Stored by reference without a redraw; it appears on the next frame.
     */
    public void drawCleanAreaW450(float[] areaW450) {
        cleanAreaW450 = areaW450;
    }

    public boolean isEmptyMap() {
        return isEmptyMap;
    }


    /**
     * W450 route: parses cells, paints partitions with wpt_<key> colours and obstacles, sets the
     * end point from curPoint, then rebuilds the road from its own list.
     */
    public void drawMapW450(List<Coordinate> data, List<Coordinate> road) {
        if (data == null) {
            return;
        }
        LogUtils.d(TAG, "----------drawMapX8---------数据长度：   " + data.size());
        // A null point aborts before painting, leaving the previous bitmap.
        if (!drawMapSlamW450(data)) return;
        // Guard for the case where the parser has not created the canvas.
        if (slamCanvas == null) {
            return;
        }
        slamCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Set<Map.Entry<Integer, Path>> entries = slamPaths.entrySet();
        for (Map.Entry<Integer, Path> entry : entries) {
            // Keys here are raw W450 cell types (0, 1 and 10 to 15), coloured through wpt_
            // resources.
            slamCanvas.drawPath(entry.getValue(), mPaintManager.changeColor(mPaintManager.getMapPaint(),
                    UiUtil.getColor("wpt_" + entry.getKey())));
        }
        slamCanvas.drawPath(obstaclePath, mPaintManager.changeColor(mPaintManager.getMapPaint(), PaintColor.OBSTACLE));
        // The robot position uses the swapped, negated W450 axes, like the charger: curPoint (10,
        // -20) maps to map point (20, -10).
        if (curPoint != null) {
            endX = matrixCoordinateX(-curPoint.y);
            endY = matrixCoordinateY(-curPoint.x);

        }
        // A non-empty road list overwrites endX/endY with its own last point, so the curPoint end
        // survives only when the road list is empty.
        drawRoadMapW450(road);
        invalidateUI();
    }

    /**
     * W450 road: type 4 points extend the stroke, -1 starts one and x 32766 breaks it; the whole
     * road goes into roadPath with no animated stroke, and the caller redraws.
     */
    public void drawRoadMapW450(List<Coordinate> data) {
        LogUtils.d(TAG, "drawRoadMapX9 " + data.size());
        Path tmpAllRoadPath = new Path();
        // Empty road clears roadPath and returns before endX/endY are touched.
        if (data.size() == 0) {
            roadPath.reset();
            invalidateUI();
            return;
        }
        List<Coordinate> points = new ArrayList<>(data);
        boolean isStartRoad = false;
        boolean hasRoad = false;
        float tmpEndX = 0.0f;
        float tmpEndY = 0.0f;
        for (int i = 0; i < points.size(); i++) {
            Coordinate oldPoint = points.get(i);
            // Only the x value breaks a stroke here; there is no 1500 bound as in the X9 road.
            if (oldPoint.getX() == 32766) {
                isStartRoad = false;
                continue;
            }
            float x = matrixCoordinateX(oldPoint.getX());
            float y = matrixCoordinateY(oldPoint.getY());
            switch (oldPoint.getType()) {
                // Type 4 is the road point in this format.
                case 4:
                    if (!isStartRoad) {
                        tmpAllRoadPath.moveTo(x, y);
                        isStartRoad = true;
                    } else {
                        if (!hasRoad) {
                            hasRoad = true;
                        }
                        tmpAllRoadPath.lineTo(x, y);
                    }
                    tmpEndX = x;
                    tmpEndY = y;
                    break;
                case -1:
                    //画线 并得到起始点
                    tmpAllRoadPath.moveTo(x, y);
                    isStartRoad = true;
                    break;
                default:
                    break;
            }
        }
        // Last road point in bitmap pixels, or 0,0 when the list held no type-4 point.
        endX = tmpEndX;
        endY = tmpEndY;
        // Same rule as the X9 road: roadPath is set only when at least one lineTo happened.
        if (!hasRoad) {
            roadPath.reset();
        } else if (!tmpAllRoadPath.isEmpty()) {
            roadPath.set(tmpAllRoadPath);
        } else {
            roadPath.reset();
        }
    }

    /**
     * Charger position in map units; onDraw converts it per robot type on each frame.
     */
    public void drawChargePort(int x, int y, boolean isChargingPortDisplay) {
        if (standPointF == null) {
            standPointF = new PointF();
        }
        this.isChargingPortDisplay = isChargingPortDisplay;
        standPointF.set(x, y);
        invalidateUI();
    }

    /**
     * Degrees the charging robot icon is turned by, negated in onDraw.
     */
    private int chargeDirection = 0;

    /**
     * Same as the int overload, plus the heading for the charging robot icon.
     */
    public void drawChargePort(Point point, boolean isChargingPortDisplay, int direction) {
        if (standPointF == null) {
            standPointF = new PointF();
        }
        this.isChargingPortDisplay = isChargingPortDisplay;
        standPointF.set(point.x, point.y);
        // A direction of 9999 leaves the previous heading in place.
        if (direction != 9999) {
            this.chargeDirection = direction;
        }
        invalidateUI();
    }

    /**
     * X9 parser: fills pointList, obstaclePath, slamPaths keyed by partition, and a single
     * roadPath, and updates the emptiness flag; bitmap positions come from matrixCoordinateX/Y, so
     * updateSlam must already hold this map's bounds.
     */
    private void drawSlamMapX9(List<Coordinate> data) {
        Path tmpRoadPath = new Path();
        // Without updateSlam the canvas falls back to a view-sized bitmap.
        if (slamCanvas == null) {
            slamCanvas = new Canvas();
            slamBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            slamCanvas.setBitmap(slamBitmap);
        }
        // Empty data clears every layer, marks the map empty and wipes the bitmap.
        if (data.size() == 0) {
            isEmptyMap = true;
            LiveEventBus.get(KEY_MAP_IS_EMPTY, Boolean.class).post(isEmptyMap);
            pointList.clear();
            roadPath.reset();
            obstaclePath.reset();
            cleanX9SlamPath();
            slamCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidateUI();
            return;
        }
        // pointList keeps this map's points for getPointList and the onDraw checks.
        pointList.clear();
        pointList.addAll(data);
        obstaclePath.reset();
        // Paths are reset but their keys stay, so partitions from an earlier map remain as empty
        // paths that draw nothing.
        cleanX9SlamPath();
        boolean hasRoad = false;
        float tmpEndX = 0.0f;
        float tmpEndY = 0.0f;
        boolean isStartRoad = false;
        if (pointList.size() > 0) {
            for (int i = 0; i < pointList.size(); i++) {
                // onDetachedFromWindow clears pointList; stopping here keeps the loop from running
                // on after detach, with the paths left as built so far.
                if (!isAttached) {
                    return;
                }
                Coordinate oldPoint = pointList.get(i);
                if (oldPoint == null) {
                    continue;
                }
                // Cells beyond 1500 on either axis are skipped and also end the current road
                // stroke.
                if (oldPoint.getX() > 1500 || oldPoint.getY() > 1500) {
                    isStartRoad = false;
                    continue;
                }
                float x = matrixCoordinateX(oldPoint.getX());
                float y = matrixCoordinateY(oldPoint.getY());
                switch (oldPoint.getType()) {
                    // Explicit road stroke start.
                    case -1:
                        tmpRoadPath.moveTo(x, y);
                        isStartRoad = true;
                        break;
                    // Type 1 is an obstacle cell, one baseScare-sized square at its bitmap
                    // position.
                    case 1:
                        obstaclePath.addRect(x, y, x + baseScare, y + baseScare, Path.Direction.CCW);
                        break;
                    // Type 2 and every type above 10 are floor cells; other values up to 10 fall
                    // out here without drawing.
                    case 2:
                    default:
                        // Lets type 2 through while dropping 0, 6 to 10 and negative types other
                        // than -1.
                        if (oldPoint.getType() <= 10 && oldPoint.getType() != 2) {
                            break;
                        }
                        isEmptyMap = false;
                        // Partition key is type minus 10: type 13 becomes key 3, coloured pt_3 and
                        // tied to bit 2 of checkedRoom; type 2 becomes key -8, one of the negative
                        // keys painted in the shared colour.
                        int type = oldPoint.getType() - 10;
                        Path tmpSlamPath = slamPaths.get(type);
                        if (tmpSlamPath == null) {
                            tmpSlamPath = new Path();
                            slamPaths.put(type, tmpSlamPath);
                        }
                        tmpSlamPath.addRect(x, y, x + baseScare, y + baseScare, Path.Direction.CCW);
                        break;
                    // Types 3 and 4 are accepted but draw nothing in this format.
                    case 3:
                    case 4:
                        break;
                    // Type 5 is a road point: the first after a break moves, later ones draw
                    // lines.
                    case 5:
                        if(!isStartRoad){
                            tmpRoadPath.moveTo(x, y);
                            isStartRoad = true;
                        }else{
                            if(!hasRoad) {
                                hasRoad = true;
                            }
                            tmpRoadPath.lineTo(x, y);
                        }
                        // Same previous-point tracking as drawRoadMapX9, used for the end icon's
                        // heading.
                        endLastX = tmpEndX;
                        endLastY = tmpEndY;
                        tmpEndX = x;
                        tmpEndY = y;
                        break;
                }
            }
        }
        // Posted for every non-empty parse; isEmptyMap is only set false when a floor cell was
        // seen, so data without floor cells keeps the previous value.
        LiveEventBus.get(KEY_MAP_IS_EMPTY, Boolean.class).post(isEmptyMap);
        endX = tmpEndX;
        endY = tmpEndY;
        // X802 takes its end point from the reported robot position.
        if(robotType.equals("X802") && robotPoint != null){
            endX = matrixCoordinateX(robotPoint.getX());
            endY = matrixCoordinateY(robotPoint.getY());
        }
        // The whole road is kept in roadPath; drawRoadMapX9 splits it for the animation when
        // called.
        if (!hasRoad) {
            roadPath.reset();
        } else if (!tmpRoadPath.isEmpty()) {
            roadPath.set(tmpRoadPath);
        } else {
            roadPath.reset();
        }
    }

    /**
     * Box-map parser: type-1 cells become floor squares and types 2 and 3 obstacles, each drawn
     * slightly smaller than a cell so neighbours show a gap; the end point is the last floor cell
     * unless curPoint overrides it.
     */
    private void drawBoxMap(List<Coordinate> data) {
        // Reset first, so a map with no floor cell and no curPoint shows no end icon.
        endX = 0;
        endY = 0;
        LogUtils.d(TAG, "drawBoxMapX8-------数据长度：   " + data.size());
        if (slamCanvas == null) {
            slamCanvas = new Canvas();
            slamBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            slamCanvas.setBitmap(slamBitmap);
        }
        if (data.size() == 0) {
            boxPath.reset();
            obstaclePath.reset();
            roomGatePath.reset();
            roadPath.reset();
            slamCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidateUI();
            return;
        }
        pointList.clear();
        pointList.addAll(data);
        boxPath.reset();
        roadPath.reset();
        obstaclePath.reset();
        // The gap is about 10 percent of a cell: baseScare 30 gives 3, leaving 27-pixel squares.
        float v = 0.1f;
        float spurWidthUnit;
        // The isV85 layout uses a fixed 2-pixel gap, since its baseScare can be fractional after
        // fitting.
        if (!isV85()) {
            spurWidthUnit = new BigDecimal((baseScare * v)).setScale(0, BigDecimal.ROUND_HALF_DOWN).floatValue();
        } else {
            spurWidthUnit = 2;
        }
        if (pointList.size() > 0) {
            for (int i = 0; i < pointList.size(); i++) {
                Coordinate oldPoint = pointList.get(i);
                int x = oldPoint.getX();
                int y = oldPoint.getY();
                switch (oldPoint.getType()) {
                    // Floor cell; the end point follows it to the centre of the last one drawn.
                    case 1:
                        boxPath.addRect(matrixCoordinateX(x), matrixCoordinateY(y), matrixCoordinateX(x) + baseScare - spurWidthUnit, matrixCoordinateY(y) + baseScare - spurWidthUnit, Path.Direction.CCW);
                        endX = matrixCoordinateX(x) + (baseScare - spurWidthUnit) / 2;
                        endY = matrixCoordinateY(y) + (baseScare - spurWidthUnit) / 2;
                        break;
                    // Types 2 and 3 share the obstacle path.
                    case 2:
                    case 3:
                        obstaclePath.addRect(matrixCoordinateX(x), matrixCoordinateY(y), matrixCoordinateX(x) + baseScare - spurWidthUnit, matrixCoordinateY(y) + baseScare - spurWidthUnit, Path.Direction.CCW);
                        break;
                }
            }
            // A set robot position replaces the last-cell end point, using the same centring.
            if (curPoint != null) {
                endX = matrixCoordinateX(curPoint.x) + (baseScare - spurWidthUnit) / 2;
                endY = matrixCoordinateY(curPoint.y) + (baseScare - spurWidthUnit) / 2;
            }
        }
    }

    /**
     * X801 parser: floor, obstacle and road cells into boxPath, obstaclePath, obstaclePath2 and
     * roadPath; returns false on a null point, which makes drawMapX801 skip painting.
     */
    private boolean drawMapSlamX801(List<Coordinate> data) {
        Path tmpRoadPath = new Path();
        LogUtils.d(TAG, "drawBoxMapX8-------数据长度：   " + data.size());
        if (slamCanvas == null) {
            slamCanvas = new Canvas();
            slamBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            slamCanvas.setBitmap(slamBitmap);
        }
        // Empty data clears everything, marks the map empty and still reports success, so the
        // caller paints an empty bitmap.
        if (data.size() == 0) {
            boxPath.reset();
            obstaclePath.reset();
            obstaclePath2.reset();
            roomGatePath.reset();
            roadPath.reset();
            slamCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            LogUtils.d(TAG, "no data ,clean all map");
            isEmptyMap = true;
            invalidateUI();
            return true;
        }
        // A map with cells is not empty: its rooms, areas and walls are drawn on it.
        isEmptyMap = false;
        pointList.clear();
        pointList.addAll(data);
        boxPath.reset();
        roomGatePath.reset();
        obstaclePath.reset();
        obstaclePath2.reset();
        boolean hasRoad = false;
        float tmpEndX = 0.0f;
        float tmpEndY = 0.0f;
        boolean isStartRoad = false;
        if (pointList.size() > 0) {
            for (int i = 0; i < pointList.size(); i++) {
                Coordinate oldPoint = pointList.get(i);
                // A null point stops parsing with the paths already reset, and no painting
                // follows.
                if (oldPoint == null) {
                    LogUtils.e(TAG, "出现异常数据----------");
                    return false;
                }
                float x = matrixCoordinateX(oldPoint.getX());
                float y = matrixCoordinateY(oldPoint.getY());
                switch (oldPoint.getType()) {
                    // Type 2 obstacle and type 1 floor are plain cells.
                    case 2:
                        obstaclePath.addRect(x, y, x + baseScare, y + baseScare, Path.Direction.CCW);
                        break;
                    case 1:
                        boxPath.addRect(x, y, x + baseScare, y + baseScare, Path.Direction.CCW);
                        break;
                    // Type 5 cells go into both obstacle paths: always painted with obstacles and
                    // drawn over the road when isNeedDrawLineColor is on.
                    case 5:
                        obstaclePath2.addRect(x, y, x + baseScare, y + baseScare, Path.Direction.CCW);
                        obstaclePath.addRect(x, y, x + baseScare, y + baseScare, Path.Direction.CCW);
                        break;
                    // Type 4 road points use the cell centre; example: a cell at bitmap (30,30)
                    // with baseScare 10 gives (35,35).
                    case 4:
                        if (!isStartRoad) {
                            LogUtils.d(TAG, "移动到路径起点");
                            tmpRoadPath.moveTo(x + baseScare / 2, y + baseScare / 2);
                            isStartRoad = true;
                        } else {
                            if (!hasRoad) {
                                hasRoad = true;
                            }
                            LogUtils.d(TAG, "绘制路径线");
                            tmpRoadPath.lineTo(x + baseScare / 2, y + baseScare / 2);
                        }
                        tmpEndX = x + baseScare / 2;
                        tmpEndY = y + baseScare / 2;
                        break;
                    // A -1 point moves to a new contour without changing isStartRoad, so a
                    // following type-4 point draws a line from it.
                    case -1:
                        tmpRoadPath.moveTo(x + baseScare / 2, y + baseScare / 2);
                        LogUtils.d(TAG, "单包路径起点");
                        break;
                }
            }
        }
        // The end point is the last road cell centre, or 0,0 without road.
        endX = tmpEndX;
        endY = tmpEndY;
        if (!hasRoad) {
            roadPath.reset();
        } else if (!tmpRoadPath.isEmpty()) {
            roadPath.set(tmpRoadPath);
        } else {
            roadPath.reset();
        }
        return true;
    }

    /**
     * A8s parser: like the X801 one but with type 5 as road and the end point from robotPoint; it
     * leaves isEmptyMap unchanged.
     */
    private boolean drawMapSlamX660(List<Coordinate> data) {
        Path tmpRoadPath = new Path();
        LogUtils.d(TAG, "drawBoxMapX8-------数据长度：   " + data.size());

        if (slamCanvas == null) {
            slamCanvas = new Canvas();
            slamBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            slamCanvas.setBitmap(slamBitmap);
        }

        // Empty data clears the layers and reports success.
        if (data.size() == 0) {
            boxPath.reset();
            obstaclePath.reset();
            obstaclePath2.reset();
            roomGatePath.reset();
            roadPath.reset();
            slamCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            LogUtils.d(TAG, "no data ,clean all map");
            invalidateUI();
            return true;
        }
        pointList.clear();
        pointList.addAll(data);
        boxPath.reset();
        roomGatePath.reset();
        obstaclePath.reset();
        obstaclePath2.reset();

        boolean hasRoad = false;

        boolean isStartRoad = false;
        if (pointList.size() > 0) {
            for (int i = 0; i < pointList.size(); i++) {
                Coordinate oldPoint = pointList.get(i);
                if (oldPoint == null) {
                    LogUtils.e(TAG, "出现异常数据----------");
                    return false;
                }
                int x1 = oldPoint.getX();
                int y1 = oldPoint.getY();
                // Live maps transform only road points (types -1 and 5); floor and obstacle cells
                // keep their coordinates.
                if (!isHistory) { // 实时地图
                    if (robotType.equals("A8s") && (oldPoint.getType() == -1 || oldPoint.getType() == 5)) {
                        // Example: live x 100 becomes -850.
                        x1 = -x1 - 750;
                        y1 = -y1 - 750;
                    }
                }
                float x = matrixCoordinateX(x1);
                float y = matrixCoordinateY(y1);
                // Type 2 obstacle and type 1 floor cells, each one baseScare square.
                switch (oldPoint.getType()) {
                    case 2:
                        obstaclePath.addRect(x, y, x + baseScare, y + baseScare, Path.Direction.CCW);
                        break;
                    case 1:
                        Log.e("MapDebug", "isStartRoad false type = 1 x = " + x + " y = " + y);
                        boxPath.addRect(x, y, x + baseScare, y + baseScare, Path.Direction.CCW);
                        break;
                    // Road through cell centres, as in drawMapSlamX801.
                    case 5:
                        if (!isStartRoad) {
                            LogUtils.d(TAG, "移动到路径起点");
                            Log.e("MapDebug", "isStartRoad false type = 5 x = " + x + " y = " + y);
                            tmpRoadPath.moveTo(x + baseScare / 2, y + baseScare / 2);
                            isStartRoad = true;
                        } else {
                            if (!hasRoad) {
                                hasRoad = true;
                            }
                            LogUtils.d(TAG, "绘制路径线");
                            Log.e("MapDebug", "isStartRoad ture type = 5 x = " + x + " y = " + y);
                            tmpRoadPath.lineTo(x + baseScare / 2, y + baseScare / 2);
                        }
                        break;
                    case -1:
                        Log.e("MapDebug", "isStartRoad false type = -1 x = " + x + " y = " + y);
                        tmpRoadPath.moveTo(x + baseScare / 2, y + baseScare / 2);
                        LogUtils.d(TAG, "单包路径起点");

                        break;
                }
            }
        }
        // Only robotPoint sets the end point here, with the same live transform; without it
        // endX/endY keep their previous values.
        if (robotPoint != null) {
            int x1 = robotPoint.getX();
            int y1 = robotPoint.getY();
            if (!isHistory) {
                if (robotType.equals("A8s")) {
                    x1 = -x1 - 750;
                    y1 = -y1 - 750;
                }
            }

            // Centre of the robot's cell in bitmap pixels.
            endX = matrixCoordinateX(x1) + baseScare / 2;
            endY = matrixCoordinateY(y1) + baseScare / 2;
            Log.e("MapDebug==", "endX = " + endX + " endY = " + endY);
        }
        // Same roadPath rule as the other parsers.
        if (!hasRoad) {
            roadPath.reset();
        } else if (!tmpRoadPath.isEmpty()) {
            roadPath.set(tmpRoadPath);
        } else {
            roadPath.reset();
        }
        return true;
    }

    /**
     * W450 parser: obstacles from types 2 and 5, floor cells keyed by their raw type for types 0,
     * 1 and 10 to 15; a null point returns false.
     */
    private boolean drawMapSlamW450(List<Coordinate> data) {
        LogUtils.d(TAG, "drawBoxMapX8-------数据长度：   " + data.size());
        if (slamCanvas == null) {
            slamCanvas = new Canvas();
            slamBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            slamCanvas.setBitmap(slamBitmap);
        }
        // Empty data clears the layers and returns true; drawMapW450 then paints the empty paths.
        if (data.size() == 0) {
            obstaclePath.reset();
            obstaclePath2.reset();
            roadPath.reset();
            cleanX9SlamPath();
            slamCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            LogUtils.d(TAG, "no data,clean all map");
            // No redraw here; drawMapW450 redraws after painting.
            return true;
        }
        pointList.clear();
        pointList.addAll(data);
        obstaclePath.reset();
        cleanX9SlamPath();
        if (pointList.size() > 0) {
            for (int i = 0; i < pointList.size(); i++) {
                Coordinate oldPoint = pointList.get(i);
                if (oldPoint == null) {
                    LogUtils.e(TAG, "出现异常数据----------");
                    return false;
                }
                float x = matrixCoordinateX(oldPoint.getX());
                float y = matrixCoordinateY(oldPoint.getY());
                int type = oldPoint.getType();
                // The two switches are independent: a type may add an obstacle and, in the second,
                // a floor cell, though no listed type appears in both.
                switch (type) {
                    case 2:
                        obstaclePath.addRect(x, y, x + baseScare, y + baseScare, Path.Direction.CCW);
                        break;
                    case 5:
                        obstaclePath2.addRect(x, y, x + baseScare, y + baseScare, Path.Direction.CCW);
                        obstaclePath.addRect(x, y, x + baseScare, y + baseScare, Path.Direction.CCW);
                        break;
                }
                // Each listed type gets its own path in slamPaths, created on first use.
                switch (type) {
                    case 0:
                    case 1:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        Path tmpSlamPath = slamPaths.get(type);
                        if (tmpSlamPath == null) {
                            tmpSlamPath = new Path();
                            slamPaths.put(type, tmpSlamPath);
                        }
                        tmpSlamPath.addRect(x, y, x + baseScare, y + baseScare, Path.Direction.CCW);
                        break;
                }
            }
        }
        return true;
    }

    /**
     * invalidate has to be called on the UI thread; other threads, such as the parser jobs, go
     * through postInvalidate.
     */
    public void invalidateUI() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Empties each partition path in place; keys and Path objects are kept for reuse by the next
     * parse.
     */
    private void cleanX9SlamPath() {
        Set<Map.Entry<Integer, Path>> entries = slamPaths.entrySet();
        for (Map.Entry<Integer, Path> entry : entries) {
            Path value = entry.getValue();
            if (value != null)
                value.reset();
        }
    }

    /**
     * Checked by drawSlamMapX9 on each point, which can run on a background thread.
     */
    private boolean isAttached;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        LogUtils.d(TAG, "onAttachedToWindow----");
    }

    /**
     * Clears the point list and recycles the three handle icons decoded in init.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "onDetachedFromWindow----");
        isAttached = false;
        // Empties the list the drawSlamMapX9 loop iterates; that loop also stops on isAttached.
        if (pointList != null) {
            pointList.clear();
        }

        // Recycled bitmaps cannot be drawn afterwards.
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

    public float getSystemScale() {
        return systemScale;
    }

    public float getBaseScare() {
        return baseScare;
    }

    /**
     * Returns the live rectangle, which updateSlam overwrites in place.
     */
    public RectF getSlamRect() {
        return slamRect;
    }

    /**
     * 0 until the first valid updateSlam.
     */
    public int getNeedWidth() {
        return needWidth;
    }

    public int getNeedHeight() {
        return needHeight;
    }

    /**
     * Defaults to the plain pill labels drawn by onDraw.
     */
    private int customUiModel = CUSTOM_NONE;

    public int getCustomUiModel() {
        return customUiModel;
    }

    /**
     * Redraws only when the model actually changes.
     */
    public void setCustomUiModel(int customUiModel) {
        if (this.customUiModel == customUiModel) {
            return;
        }
        this.customUiModel = customUiModel;
        invalidateUI();
    }

    public Bitmap getSlamBitmap() {
        return slamBitmap;
    }

    public void setLeftTopCoordinate(int x, int y) {

    }

    /**
     * The dashed boundary rectangle in bitmap pixels, before onDraw's matrix mapping: slamRect
     * grown by 100 map units on every side.
     */
    public RectF getVirtualWallBoundaryRect() {
        if (slamRect == null) {
            return new RectF();
        }
        return new RectF(matrixCoordinateX(slamRect.left - 100), matrixCoordinateY(slamRect.top - 100),
                matrixCoordinateX(slamRect.right + 100), matrixCoordinateY(slamRect.bottom + 100));
    }


    /**
     * Returns the live list that the parsers clear and refill.
     */
    public ArrayList<Coordinate> getPointList() {
        return pointList;
    }

    /**
     * Read by drawMapX9Color: the area flag paints every partition in one colour, the room flag
     * enables selection greying.
     */
    public void setDrawAreaWorkMode(boolean drawAreaWorkMode) {
        isDrawAreaWorkMode = drawAreaWorkMode;
    }

    public void setDrawRoomWorkMode(boolean drawRoomWorkMode) {
        isDrawRoomWorkMode = drawRoomWorkMode;
    }

    /**
     * Both false by default, leaving workMode and mOT to decide the colouring.
     */
    private boolean isDrawAreaWorkMode = false;
    private boolean isDrawRoomWorkMode = false;

    /**
     * Stores the mode and recolours right away on the caller's thread, holding the parse lock.
     */
    public void setWorkMode(int workMode) {
        this.workMode = workMode;
        drawAreaMode();
    }

    /**
     * Checks whether bitmap pixel (x, y) has exactly the colour of the partition derived from
     * allRoomIds; x and y are bitmap pixels, not screen or map coordinates.
     */
    public boolean judgeCoordinateInPartition(int x, int y, int allRoomIds) {
        // The partition id is the bit index from DataUtils plus one.
        int partitionId = DataUtils.getBit1Index(allRoomIds) + 1;
        // Ids above 32 are rejected before any colour lookup.
        if (partitionId > 32) {
            LogUtils.d(TAG, "解析房间的分区ID异常");
            return false;
        }
        // The partition colour resource is resolved to ARGB so it can be compared with a pixel
        // value.
        int color = getResources().getColor(UiUtil.getColor("pt_" + partitionId));
        // getPixel throws for coordinates outside the bitmap.
        int pixel = slamBitmap.getPixel(x, y);
        LogUtils.d(TAG, "roomId---" + allRoomIds + " partitionId   " + partitionId + "  color  " + color + "  pixel  " + pixel);
        // Exact equality: any other colour, including the greyed or area colours, counts as
        // outside.
        if (color != pixel) {
            return false;
        }
        return true;
    }

    /**
     * Stored without redraw; drawBoxMap and drawMapW450 read it on their next parse.
     */
    public void setCurPoint(Point point) {
        curPoint = point;
    }

    /**
     * Starts true, so rooms, areas and walls stay hidden until a parser finds map cells.
     */
    private boolean isEmptyMap = true;
    /**
     * Reported robot position in map units, used for the X802 and A8s end points.
     */
    Coordinate robotPoint;

    /**
     * Stored only; applied on the next parse.
     */
    public void setRobotPoint(Coordinate robotPoint) {
        this.robotPoint = robotPoint;
    }

    /**
     * Affects parser choice, layout mode and coordinate handling from the next update on.
     */
    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }

    /**
     * These robot types use the fit-to-view layout in updateSlam and onDraw.
     */
    public boolean isV85() {
        // Exact, case-sensitive string match on the stored robot type.
        return robotType.equals("V85") || robotType.equals("B5 Max") || robotType.equals("A80 Pro") || robotType.equals("A8s") || robotType.equals("V8s Pro") || robotType.equals("X451") || robotType.equals("V9e") || robotType.equals("V8 Pro/V80 Max");
    }

    /**
     * Changes the A8s coordinate handling from the next parse and frame on.
     */
    public void isHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    /**
     * Maps the water level 0 to low, 1 to mid and 2 to high; any other value falls back to the mid
     * label.
     */
    public String getWaterControl(int value) {
        String title = getResources().getString(R.string.clean_water_mid);
        switch (value) {
            case 0:
                title = getResources().getString(R.string.clean_water_low);
                break;
            case 1:
                title = getResources().getString(R.string.clean_water_mid);
                break;
            case 2:
                title = getResources().getString(R.string.clean_water_high);
                break;
        }
        return title;
    }



}
