/*
 * Displays a robot map in an OpenGL view and turns touch gestures into edits, selections, pans,
 * zooms and rotations, handing all map state and drawing to a GlobalRender. Callers push map,
 * pose, area, carpet, room and AI-object data through the setters, and most of them call
 * requestRender because the view only redraws on demand. The clean mode, the edit flag, the room
 * sub-mode and the edit-enable flag are set by callers and together decide which branch of
 * onTouchEvent handles a down, move or up event. A down event hit-tests carpets, furniture or area
 * handles, and a move either drags the selected item or pans. Two fingers scale and rotate, and an
 * up event handles taps on spots, areas and rooms and reports them through the nested listener
 * interfaces. AI objects stored by setAiObjectList are re-projected to screen points on every move
 * and animation frame.
 */
package com.mivevo.glview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.obrevan.CarpetMap;
import parse.AppLogger;
import app.render.GlobalRender;
import app.mapapi.BitmapCallback;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.bean.AIObject;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.AreaListInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.HistoryPoint;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MaterialInfo;
import com.mivevo.bean.MaterialSpInfo;
import com.mivevo.bean.MaterialSpecialInfo;
import com.mivevo.bean.PointBean;
import com.mivevo.bean.RobotChargeInfo;
import com.mivevo.bean.RobotPoseInfo;
import com.mivevo.bean.SpotInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class GlobalView extends GLSurfaceView implements SurfaceHolder.Callback {
    /**
     * Pan units per screen pixel, set in every constructor call as 1.8 / xdpi and shared by all
     * instances. With xdpi 400 it is 0.0045. It converts a map pose into a pan target in relocate
     * and scales AI-object coordinates before projection.
     */
    public static float screenResolution;

    /**
     * Gesture state: 0 when idle, 1 after a first-finger down and 2 after a second finger lands.
     * ACTION_MOVE uses it to choose between single-finger drag or pan and pinch handling.
     */
    public int mEventMode = 0;
    private GlobalRender mRender;

    private int mCleanMode;
    private boolean isEdit = false;
    /**
     * Down time of the gesture. It is zeroed by any pinch step, so a gesture that included a pinch
     * never passes the 300 ms tap test on ACTION_UP.
     */
    private long mPressTime = 0;
    private long mEventTime = 0;

    /**
     * Passed to the renderer when a tap adds a navigation point in detectSpotAt.
     */
    private boolean mIsSpotMore = false;
    private ChargeBaseDetectListener chargeBaseListener;
    private RobotPoseDetectListener robotPoseListener;
    private SpotDetectListener mSpotListener;
    private AiObjectListener aiObjectListener;
    private DeleteVWallRectListener deleteVWallListener;
    private RoomListener roomListener;
    private RectAreaPosListener rectAreaListener;
    private int mSubMode;
    private boolean mIsEditEnable;

    /**
     * Copy of the list last given to setAiObjectList. It stays null until then, and
     * notifyMoveUpdate does nothing while it is null.
     */
    List<AIObject> aiObjects;

    /**
     * Recomputed on each move as whether the finger is more than 20 px from where this gesture
     * went down. ACTION_UP uses it to tell a tap from a drag when handling rooms.
     */
    boolean mMved = false;
    float mLastMotionX = 0, mLastMotionY = 0;

    /**
     * While true, setNavigationPoses ignores incoming lists so an edit in progress is not
     * overwritten. beginEdit and detectSpotAt set it, and endEdit clears it.
     */
    private boolean mInEditing = false;
    /**
     * Reused point objects, so no allocation happens per touch event. mTouchDownPoint is moved to
     * the latest move point after each single-finger move, so drags work in increments between
     * events.
     */
    private PointF mTouchDownPoint, mTouchMovePoint;
    private PointF mPointTouchOnePress, mPointTouchTwoPress;
    private PointF mPointTouchOneMove, mPointTouchTwoMove;
    private PointF mPinchPointOne, mPinchPointTwo;
    /**
     * Plan id chosen by setCurrentCleanPlanId. updateCleanPlan only looks for a matching room plan
     * when it is above 0.
     */
    private int planId;

    public GlobalView(Context context) {
        super(context);
        this.setBackgroundColor(Color.rgb(230, 234, 238));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 1.8 divided by the horizontal dots per inch: a 400 dpi screen gives 0.0045.
        screenResolution = 1f / dm.xdpi * 1.8f;
        LogUtils.i("CommonView", "dm.xdpi : " + dm.xdpi + ", screenResolution : " + screenResolution);

        mTouchDownPoint = new PointF(0, 0);
        mTouchMovePoint = new PointF(0, 0);
        mPointTouchOnePress = new PointF(0, 0);
        mPointTouchTwoPress = new PointF(0, 0);
        mPointTouchOneMove = new PointF(0, 0);
        mPointTouchTwoMove = new PointF(0, 0);
        mPinchPointOne = new PointF(0, 0);
        mPinchPointTwo = new PointF(0, 0);

        // The GLES 2 client version has to be chosen before setRenderer, because GLSurfaceView
        // fixes the context version when the renderer and its GL thread are set up.
        super.setEGLContextClientVersion(2);
        // Requests 8 bits for each of red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil buffer.
        super.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        super.setZOrderOnTop(true);
        super.setZOrderMediaOverlay(true);
        mRender = new GlobalRender(context);
        super.setRenderer(mRender);
        // Area drawing starts hidden; setMapInfo turns it on once the renderer reports a loaded
        // map.
        setShowArea(false);

        // This call has to follow setRenderer, since GLSurfaceView passes the mode to the GL
        // thread that setRenderer creates. With on-demand rendering, a change appears only after
        // some later requestRender.
        super.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);//设置渲染模式,可以是连续不断的渲染，也可以是按需渲染
        mRender.resetViewMatrix();
    }

    /**
     * Hands the points to the renderer's path without requesting a render, so they show on the
     * next redraw.
     */
    public void setCarpetList(List<HistoryPoint> points) {
        mRender.updatePath(points);
    }

    public void setAiObjects(List<MaterialInfo.Material> controlRooms) {
        mRender.updateRoomInfo(controlRooms);
        requestRender();
    }

    public boolean hasMapData() {
        return mRender.isMapLoaded();
    }

    public void setNavigationPoses(List<PointBean> point_list) {
        // A null list, or any list that arrives while editing is under way, is dropped without a
        // redraw.
        if (point_list != null && !mInEditing) {
            mRender.updateNavigationPointList(point_list);
            requestRender();
        }
    }

    public void setSelectedRoomIds(List<Integer> roomIds) {
        LogUtils.i("RobotM/GlobalView", "updateRoomSelect2: " + roomIds);
        mRender.selectRoomsByIdList(roomIds);
        requestRender();
    }

    public List<AreaByteInfo> getAreaByteInfo() {
        return mRender.getAreaInfoList();
    }

    public Vector<float[]> getAreaData() {
        // Reading the areas also clears the area selection in the renderer and redraws before the
        // vectors are returned.
        mRender.clearAreaSelection();
        requestRender();
        return mRender.getAreaDataVectors();
    }

    public List<CarpetMap> getCarpetInfo() {
        return mRender.getCarpetMaps();
    }

    public int getCleanMode() {
        return mCleanMode;
    }

    public int getEventMode() {
        return mEventMode;
    }

    public Vector<Object[]> getFurnitureData() {
        // As with getAreaData, reading clears the furniture selection first.
        mRender.clearFurnitureSelection();
        requestRender();
        return mRender.getFurnitureDataVectors();
    }

    public int getFurnitureNum() {
        return mRender.getFurnitureCount();
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    public Bitmap getMemoryMapBitmap() {
        return mRender.getMapBitmap();
    }

    public float[] getSettingNavigationPose() {
        return mRender.getSpotPose();
    }

    public List<PointBean> getSettingNavigationPoseMult() {
        return mRender.getActiveNavigationPoints();
    }

    public void setMaterialSpecialList(List<MaterialSpecialInfo> carpetList) {
        mRender.updateCarpetList(carpetList);
        requestRender();
    }

    /**
     * With no map pose, it centres on the origin at scale 1.6. Otherwise the pan target is pose *
     * scale / screenResolution, negated. With pose x 2, scale 1.6 and screenResolution 0.0045, x
     * becomes about -711.
     */
    public void relocate() {
        LogUtils.i("RobotM/GlobalView", "reLocation start");
        float targetX, targetY;
        float[] mapPose = mRender.getMapPose();
        float targetScale;

        if (mapPose == null) {
            mapPose = new float[] { 0, 0, 0, 0 };
            targetScale = 1.6f;
        } else {
            LogUtils.i("RobotM/GlobalView", "reLocation -> pose : " + Arrays.toString(mapPose));
            targetScale = getSuitableRatio(mapPose);
        }

        targetX = mapPose[0] * targetScale / screenResolution;
        targetY = mapPose[1] * targetScale / screenResolution;

        LogUtils.i("RobotM/GlobalView",
                " getSuitableRatio  targetX : " + targetX + ", targetY : " + targetY + " , targetScale: "
                        + targetScale);

        // The animation moves the pan and scale to these targets and also winds any rotation back
        // to 0.
        animateTo(-targetX, -targetY, targetScale);
    }

    public void undo() {
        mRender.resetDoorChain();
        requestRender();
    }

    public void redo() {
        mRender.disableAllRooms();
        requestRender();
    }

    /**
     * Clears areas and carpets before the map itself is reset, then redraws once for all three
     * changes.
     */
    public void resetMap() {
        LogUtils.i("RobotM/GlobalView", "resetMap");
        mRender.resetAreaList();
        mRender.clearCarpets();
        mRender.resetMap();
        requestRender();
    }

    /**
     * Resets the wall layer without a render request, so the change is drawn on the next redraw.
     */
    public void fitToScreen() {
        mRender.resetWallLayer();
    }

    public void centerMap() {
        mRender.resetRoomSelection();
        requestRender();
    }

    public void clearSelection() {
        mRender.restoreArea();
        requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // getAction() keeps the pointer-index bits, so ACTION_POINTER_2_DOWN matches only when the
        // new pointer has index 1. Pointer-up events and cancels fall through to the default
        // branch and reset the gesture state.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mMved = false;
                mLastMotionX = e.getX();
                // These are set only at down, so the move-distance test below measures from where
                // the gesture began.
                mLastMotionY = e.getY();

                mEventMode = 1;
                mTouchDownPoint.set(e.getX(), e.getY());
                mPressTime = e.getEventTime();
                LogUtils.i("RobotM/GlobalView", "mIsEdit : " + isEdit + " ,mCleanMode " + mCleanMode);
                // Converted to GL coordinates once, so every edit hit-test below uses the same
                // point.
                float[] point = mRender.screenToGlPoint(e.getX(), e.getY());

                // Hit-testing happens only in edit mode with one finger down. Otherwise a down
                // only records where the gesture started.
                if (isEdit && e.getPointerCount() == 1) {
                    switch (mCleanMode) {
                        case 30:// 地毯编辑
                            // A non-negative result means a carpet handle was hit. If no handle is
                            // hit, the whole carpet is tested next, and a miss on both deselects.
                            int carpetHandleId = mRender.selectCarpetAt(point[0], point[1]);
                            LogUtils.i("RobotM/GlobalView", "CLEAN_MODE_ROOM_EDIT iObreVan nInCircle : " + carpetHandleId);
                            if (carpetHandleId > -1) {
                                mRender.setCarpetSelected(true);
                            } else {
                                if (isPressOnCarpet(point[0], point[1])) {
                                    LogUtils.i("RobotM/GlobalView",
                                            "onTouchEvent: CLEAN_MODE_ROOM_EDIT ObreVan detectPressPoint \u70b9\u5728\u591a\u8fb9\u5f62\u5185 ");
                                    mRender.setCarpetSelected(true);
                                } else {
                                    mRender.setCarpetSelected(false);
                                }
                            }
                            break;
                        case 32:// 家具编辑
                            // Same order as for carpets: handle first, then the body, else
                            // deselect.
                            int iFurniturePress = mRender.selectFurnitureAt(point[0], point[1]);
                            if (iFurniturePress > -1) {
                                mRender.setFurnitureSelected(true);
                            } else {
                                if (isPressOnFurniture(point[0], point[1])) {
                                    mRender.setFurnitureSelected(true);
                                } else {
                                    mRender.setFurnitureSelected(false);
                                }
                            }
                            break;
                        case 13:
                        case 4:
                        case 27:
                            // Index of the pressed area handle, or -1. A miss falls back to an
                            // inside-the-area test, and stopAreaEdit runs after either outcome.
                            int inInCircle = mRender.detectAreaPressIndex(point[0], point[1]);
                            LogUtils.i("RobotM/GlobalView", "inInCircle : " + inInCircle);
                            if (inInCircle > -1) {
                                mRender.setAreaEditing(true);
                            } else {
                                mRender.setAreaEditing(isPressInside(point[0], point[1]));
                            }
                            mRender.stopAreaEdit();

                            // In mode 13, pressing handle 0 asks the listener to delete the
                            // rectangle. A null listener makes the press do nothing further.
                            if (mCleanMode == 13 && inInCircle == 0) {
                                LogUtils.i("RobotM/GlobalView", "inInCircle deleteVWallRect: " + deleteVWallListener);
                                if (deleteVWallListener != null) {
                                    deleteVWallListener.onDeleteVWallRect();
                                }
                            }

                            break;
                        default:
                            break;
                    }
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_2_DOWN: {
                mEventMode = 2;
                // The press positions of both fingers become the baseline for the first scale and
                // rotation step.
                mPointTouchOnePress.set(e.getX(0), e.getY(0));
                mPointTouchTwoPress.set(e.getX(1), e.getY(1));

                mPinchPointOne.set(e.getX(0), e.getY(0));
                mPinchPointTwo.set(e.getX(1), e.getY(1));
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = e.getX();
                final float y = e.getY();
                float dx = x - mLastMotionX, dy = y - mLastMotionY;
                // Example: a finger 12 px right and 16 px down from its down point is exactly 20
                // px away, which does not count as moved. One more pixel would.
                mMved = Math.sqrt(dx * dx + dy * dy) > 20;

                if (mEventMode == 1) {
                    if (e.getPointerCount() == 1) {
                        mTouchMovePoint.set(e.getX(), e.getY());

                        // Press and move points are both converted to GL space, so the renderer
                        // gets the drag step since the previous event.
                        if (mCleanMode == 30 && isEdit) {
                            float[] glPressPoint = mRender.screenToGlPoint(mTouchDownPoint.x, mTouchDownPoint.y);
                            float[] glMovePoint = mRender.screenToGlPoint(mTouchMovePoint.x, mTouchMovePoint.y);
                            mRender.updateCarpetPose(glPressPoint, glMovePoint);
                        } else if (mCleanMode == 32 && isEdit && mRender.isFurnitureSelected()) {
                            float[] glPressPoint = mRender.screenToGlPoint(mTouchDownPoint.x, mTouchDownPoint.y);
                            float[] glMovePoint = mRender.screenToGlPoint(mTouchMovePoint.x, mTouchMovePoint.y);
                            mRender.moveFurniture(glPressPoint, glMovePoint);
                        } else if ((mCleanMode == 4 || mCleanMode == 13) && isEdit && mRender.isAreaEdit()) {
                            float[] glPressPoint = mRender.screenToGlPoint(mTouchDownPoint.x,
                                    mTouchDownPoint.y);
                            float[] glMovePoint = mRender.screenToGlPoint(mTouchMovePoint.x, mTouchMovePoint.y);
                            // The area corner is edited only when this event moved the finger more
                            // than 5 screen px.
                            float distance = distance(mTouchMovePoint, mTouchDownPoint);
                            if (distance > 5) {
                                mRender.editAreaCorner(glPressPoint, glMovePoint);
                            }
                        } else {
                            Log.i("RobotM/GlobalView", "onTouchEvent:mCleanMode " + mCleanMode);
                            // With no edit target, the finger's screen delta pans the map, subject
                            // to the limits in translateView.
                            translateView(mTouchMovePoint.x - mTouchDownPoint.x,
                                    mTouchMovePoint.y - mTouchDownPoint.y);
                        }
                        // Makes the next move event measure from here, so drags and pans are
                        // incremental.
                        mTouchDownPoint.set(mTouchMovePoint.x, mTouchMovePoint.y);
                    }
                } else if (mEventMode == 2) { //双指操作
                    if (e.getPointerCount() == 2) {
                        // Zeroing the press time stops the finger lift after a pinch from passing
                        // the tap test.
                        mPressTime = 0;

                        mPointTouchOneMove.set(e.getX(0), e.getY(0));
                        mPointTouchTwoMove.set(e.getX(1), e.getY(1));

                        float distanceDown = distance(mPointTouchOnePress, mPointTouchTwoPress);
                        float distanceMove = distance(mPointTouchOneMove, mPointTouchTwoMove);
                        // The scale changes by the ratio of finger spans, softened by a square
                        // root in scaleBy. Spans going from 200 to 220 px give a ratio of 1.1,
                        // which multiplies the scale by about 1.049.
                        scaleBy(distanceMove / distanceDown);

                        float angleDown = angleBetween(mPointTouchOnePress, mPointTouchTwoPress);
                        float angleMove = angleBetween(mPointTouchOneMove, mPointTouchTwoMove);
                        // Rotation grows by the change in the line between the fingers since the
                        // previous step. Turning that line from 0 to 10 degrees adds -10.
                        mRender.addRotation(angleDown - angleMove);

                        // The current positions become the baseline, so each step applies only the
                        // change since the last event.
                        mPointTouchOnePress.set(mPointTouchOneMove.x, mPointTouchOneMove.y);
                        mPointTouchTwoPress.set(mPointTouchTwoMove.x, mPointTouchTwoMove.y);
                    }
                }
                // Runs on every move, even one that changed nothing, so AI-object overlays follow
                // the map.
                notifyMoveUpdate();
                break;
            }

            case MotionEvent.ACTION_UP: {
                LogUtils.d("RobotM/GlobalView", "TTT_mCleanMode" + mCleanMode + " / " + mIsEditEnable);

                mEventTime = e.getEventTime();
                if (mCleanMode == 3 && isEdit) {
                    // A tap is an up within 300 ms of the down that never became a pinch. Only
                    // results 1 and 2 from detectSpotAt reach the listener.
                    if (mEventTime - mPressTime < 300 && e.getPointerCount() == 1) {
                        int value = detectSpotAt(e.getX(), e.getY());
                        if (mSpotListener != null) {
                            if (value == 1) {
                                mSpotListener.onSpotFirst();
                            } else if (value == 2) {
                                mSpotListener.onSpotSecond();
                            }
                        }
                    }

                } else if (mCleanMode == 13 && isEdit && mRender.isAreaEdit()) {

                    // After an area drag in mode 13, the robot position, robot direction and
                    // navigation point are tested against the edited area. Each test notifies its
                    // own listener.
                    if (mRender.isPoseInWallArea(mRender.getRobotPosition())) {
                        if (robotPoseListener != null) {
                            robotPoseListener.onRobotPoseDetected();
                        }
                    }

                    if (mRender.isPoseInArea(mRender.getRobotDirection())) {
                        if (mSpotListener != null) {
                            mSpotListener.onSpotFirst();
                        }
                    }

                    if (mRender.isPoseOnWallArea(mRender.getNavigationPoint())) {
                        if (chargeBaseListener != null) {
                            chargeBaseListener.onChargeBaseDetected();
                        }
                    }

                } else {
                    // Modes 24, 23, 26, 22, 11 and 28 always reach room picking here. Mode 12
                    // reaches it only with sub mode 41, 48 or 15 and room editing enabled.
                    if (mCleanMode == 24
                            || mCleanMode == 23
                            || mCleanMode == 26
                            || mCleanMode == 22
                            || mCleanMode == 11
                            || mCleanMode == 28
                            || (mCleanMode == 11
                                    && (mSubMode == 41 || mSubMode == 48 || mSubMode == 15)
                                    && mIsEditEnable)
                            || (mCleanMode == 12
                                    && (mSubMode == 41 || mSubMode == 48 || mSubMode == 15)
                                    && mIsEditEnable)) {
                        Log.i("RobotM/GlobalView", "onTouchEvent:  点击房间110 --->>> RoomId: ");
                        float[] point = mRender.screenToGlPoint(e.getX(), e.getY());
                        // When it is not null, the result holds at least four values: two GL
                        // anchor points, [0],[1] and [2],[3], for the picked room.
                        float[] isInRoom = mRender.selectRoomAtPoint(point[0], point[1]);

                        if (isInRoom != null) {
                            LogUtils.i("RobotM/GlobalView", "isInRoom : " + Arrays.toString(isInRoom));
                            int[] pointScreen = mRender.toScreenPoint(isInRoom[2], isInRoom[3]);
                            byte selectRoomId = mRender.getSelectedRoomId();

                            if (roomListener != null) {
                                if (!mMved) {
                                    // Example: with a view 2000 px tall, an anchor at screen y 800
                                    // lies in the upper half and is reported with flag 0. Anchors
                                    // in the lower half report the other point with flag 1.
                                    if (pointScreen[1] <= GlobalRender.viewHeight / 2) {
                                        roomListener.clickRoomRect(pointScreen, selectRoomId, 0);
                                    } else {
                                        int[] pointScreenCarpet = mRender.toScreenPoint(isInRoom[0], isInRoom[1]);
                                        roomListener.clickRoomRect(pointScreenCarpet, selectRoomId, 1);
                                    }
                                }
                            }
                        }
                        // Selection is toggled only on a tap, never after a drag, and not in mode
                        // 24, where a tap only reports the room rectangle.
                        if (!mMved && mCleanMode != 24) {
                            int inRoom = mRender.selectRoomIdAt(mRender.screenToGlPoint(e.getX(), e.getY()));
                            // Only room ids of 10 or more, or from -109 to -60, can be toggled.
                            // Other ids are ignored.
                            if (inRoom >= 10 || (inRoom >= -109 && inRoom <= -60)) {
                                boolean isSelect = mRender.toggleSelectedRoom();
                                byte selectRoomId = mRender.getSelectedRoomId();
                                // The listener call, the grid map update and the renderer's mode
                                // refresh all happen only when a room listener is set.
                                if (roomListener != null) {
                                    LogUtils.i("RobotM/GlobalView",
                                            "onTouchEvent:  点击房间 --->>> RoomId: " + inRoom);
                                    roomListener.setSelect(selectRoomId, isSelect);
                                    mRender.updateGridMap(selectRoomId, isSelect);
                                    mRender.setCleanMode(mCleanMode);
                                }
                            }
                        }

                    } else if (mCleanMode == 4 && isEdit) {
                        if (rectAreaListener != null) {
                            // Reports the renderer's isCurrentAreaInvalid result for the area just
                            // edited.
                            rectAreaListener.onRectAreaPos(mRender.isCurrentAreaInvalid());
                        }

                    } else if (mCleanMode < 20 && mIsEditEnable) {
                        float[] point = mRender.screenToGlPoint(e.getX(), e.getY());
                        float[] isInRoom = mRender.selectRoomAtPoint(point[0], point[1]);
                        if (isInRoom != null) { //选中房间
                            boolean isSelect = mRender.toggleRoomSelecting();
                            byte selectRoomId = mRender.getSelectedRoomId();
                            if (roomListener != null) {
                                if (!mMved) {
                                    roomListener.setSelect(selectRoomId, isSelect);
                                }
                            }
                        }

                    } else if (mCleanMode == 31) {
                        // 选择房间
                        float[] point = mRender.screenToGlPoint(e.getX(), e.getY());
                        int inRoom = mRender.selectRoomIdAt(point);
                        // Uses the same room-id range as the room-picking branch above. The grid
                        // map is updated only on a tap, but the mode is pushed to the renderer
                        // whenever a listener is set.
                        if (inRoom >= 10 || (inRoom >= -109 && inRoom <= -60)) {
                            boolean isSelect = mRender.toggleSelectedRoom();
                            byte selectRoomId = mRender.getSelectedRoomId();
                            if (roomListener != null) {
                                if (!mMved) {
                                    roomListener.setSelect(selectRoomId, isSelect);
                                    mRender.updateGridMap(selectRoomId, isSelect);
                                }
                                mRender.setCleanMode(mCleanMode);
                            }
                        }
                    }
                }

                // Clearing the times and mode makes the next gesture start fresh.
                mPressTime = 0;
                mEventTime = 0;

                mEventMode = 0;

                break;
            }

            default: {
                // Covers cancels and pointer-up events, so a lifted finger ends a pinch and moves
                // do nothing until the next down.
                mEventMode = 0;
                break;
            }
        }

        // Every event rebuilds the view matrix and redraws, whatever branch handled it.
        mRender.updateViewMatrix();
        requestRender();

        // Returning true keeps the view receiving the rest of each gesture, because Android sends
        // later events only to a view that took ACTION_DOWN.
        return true;
    }

    public void endEdit() {
        // Lets setNavigationPoses apply incoming lists again.
        mInEditing = false;
        mRender.clearNavigationSelection();
    }

    public void setAreaEdit(boolean inEdit) {
        mRender.setAreaEditing(inEdit);
        requestRender();
    }

    public void setBitmapReadyCallbacks(BitmapCallback listener) {
        mRender.setBitmapCallback(listener);
    }

    public void setCarpetEdit(boolean inEdit) {
        mRender.setCarpetSelected(inEdit);
        requestRender();
    }

    public void setChargeBaseDetectListener(ChargeBaseDetectListener listener) {
        chargeBaseListener = listener;
    }

    public void setCleanMode(int cleanMode) {
        // Changes which onTouchEvent branches apply. Unlike setCleanModeAndEdit, it leaves the
        // edit flag alone.
        mCleanMode = cleanMode;
        mRender.setCleanMode(mCleanMode);
        requestRender();
    }

    public void setCleanSelectedMaterical(List<Byte> list) {
        mRender.setRoomSelection(list);
        requestRender();
    }

    public void setCloseArea(GlobalRender.CleanListener listener) {
        if (mRender != null) {
            mRender.setCleanListener(listener);
        }
    }

    public void setCurrentCleanPlanId(int planId) {
        LogUtils.i("RobotM/GlobalView", "setCurrentCleanPlanId : " + planId);
        this.planId = planId;
        // Stored for updateCleanPlan and forwarded to the renderer's ignoreIndex.
        mRender.ignoreIndex(this.planId);
    }

    public void setDeleteVWallRectListener(DeleteVWallRectListener listener) {
        deleteVWallListener = listener;
    }

    public void setFurnitureEdit(boolean inEdit) {
        mRender.setFurnitureSelected(inEdit);
        requestRender();
    }

    public void setIsSelectRoom(boolean isSelect) {
        mRender.setRoomSelecting(isSelect);
    }

    public void setIsSpotMore(boolean isSpotMore) {
        mIsSpotMore = isSpotMore;
    }

    public void setMapSelectRoom(Set<Byte> roomIds) {
        mRender.setRoomSelectionSet(roomIds);
        requestRender();
    }

    public void setOnAiObjectListener(AiObjectListener listener) {
        aiObjectListener = listener;
    }

    public void setRectAreaPosListener(RectAreaPosListener listener) {
        rectAreaListener = listener;
    }

    public void setRobotPoseDetectListener(RobotPoseDetectListener listener) {
        robotPoseListener = listener;
    }

    /**
     * Gates the modes-below-20 tap branch and the mode 12 sub-mode clause in ACTION_UP.
     */
    public void setRoomEnableEdit(boolean isEdit) {
        mIsEditEnable = isEdit;
    }

    public void setRoomListener(RoomListener listener) {
        roomListener = listener;
    }

    public void setRoomText(String name) {
        mRender.setSelectedRoomName(name);
        requestRender();
    }

    public void setRoomTypeList(List<AIRelationInfo.RoomTypeRef> roomTypes) {
        // A null list is ignored. Otherwise each entry sets one room's sequence, and there is a
        // single redraw at the end.
        if (roomTypes == null) return;
        for (int index = 0; index < roomTypes.size(); index++) {
            AIRelationInfo.RoomTypeRef roomType = roomTypes.get(index);
            mRender.setRoomSequence(roomType.getRoomTypeId(), roomType.getRoomId());
        }
        requestRender();
    }

    public void setShowArea(boolean show) {
        mRender.setAreaVisible(show);
    }

    public void setSpotDetectListener(SpotDetectListener listener) {
        mSpotListener = listener;
    }

    public void setVWallResult(boolean isVwall) {
        mRender.ignoreFlag(isVwall);
        requestRender();
    }

    private boolean isPressInside(float glX, float glY) {
        return mRender.detectAreaPress(glX, glY);
    }

    public void setRoomTypeAt(byte roomId, int roomType) {
        mRender.setRoomSelectedByte(roomId, roomType);
    }

    public void beginEdit() {
        // From here until endEdit, setNavigationPoses drops incoming lists.
        mInEditing = true;
        mRender.coverNavigationPoint();
        requestRender();
    }

    public void setVWallList(List<MaterialSpInfo.MaterialTexture> songMap) {
        mRender.updateMatericalSpInfo(songMap);
        requestRender();
    }

    public void setMapInfo(MapHeadInfo mapHeadInfo) {
        int sizeX = mapHeadInfo.getSizeX();
        int sizeY = mapHeadInfo.getSizeY();
        float maxX = mapHeadInfo.getMaxX();
        float maxY = mapHeadInfo.getMaxY();
        float minX = mapHeadInfo.getMinX();
        float minY = mapHeadInfo.getMinY();
        float res = mapHeadInfo.getResolution();
        byte[] map = mapHeadInfo.getMap();

        mRender.updateMapData(sizeX, sizeY, minX, minY, maxX, maxY, res, map);
        // Area drawing is turned on only if the data actually loaded. Nothing here ever turns it
        // off.
        if (hasMapData()) {
            setShowArea(true);
        }
    }

    public void updateRobotPose(RobotPoseInfo robotPoint) {
        LogUtils.i("RobotM/GlobalView", "updateRobotPosition -> RobotPoseInfo : " + robotPoint);
        float[] positionXY = new float[3];
        positionXY[0] = robotPoint.getX();
        positionXY[1] = robotPoint.getY();
        positionXY[2] = robotPoint.getPhi();
        mRender.setRobotPosition(positionXY);
        // The third slot holds the heading for the robot position, then is overwritten with the
        // update value for the path point. There is no redraw here; refreshRobotPose adds one.
        positionXY[2] = robotPoint.getUpdate();
        mRender.addPathPoint(positionXY);
    }

    public boolean isLocationReady() {
        return mRender.hasEditedArea();
    }

    public void destroy() {
        LogUtils.i("RobotM/GlobalView", "onDestroy");
        if (mRender != null) {
            // Drops five listeners and the parse listener before the renderer releases its
            // resources.
            setMapDataParseListener(null);

            setRobotPoseDetectListener(null);
            setSpotDetectListener(null);
            setDeleteVWallRectListener(null);
            setRoomListener(null);
            setRectAreaPosListener(null);

            mRender.releaseResources();
        }
    }

    private boolean isPressOnFurniture(float x, float y) {
        boolean isFurniturePress = mRender.detectFurniturePress(x, y);
        Log.i("RobotM/GlobalView", "detectPressPointCarpet: " + mRender.getCarpetMaps());
        // Hit-testing furniture also triggers a redraw.
        requestRender();
        return isFurniturePress;
    }

    protected int detectSpotAt(float x, float y) {
        // Passes raw screen coordinates, not GL ones. Marking editing means later
        // setNavigationPoses calls are ignored until endEdit.
        mInEditing = true;
        int result = mRender.addNavigationPoint(x, y, mIsSpotMore);
        requestRender();
        return result;
    }

    public float[] screenToMap(float glX, float glY) {
        return mRender.mapToScreenPoint(glX, glY);
    }

    private boolean isPressOnCarpet(float x, float y) {
        boolean isCarpetPress = mRender.detectCarpetPress(x, y);
        LogUtils.i("RobotM/GlobalView", "detectPressPointCarpet: " + mRender.getCarpetMaps());
        requestRender();
        return isCarpetPress;
    }

    public boolean hasSelection() {
        // True if the navigation point lies on a wall area or the robot position lies in one. The
        // second test runs only when the first fails.
        if (mRender.isPoseOnWallArea(mRender.getNavigationPoint())) {
            return true;
        }
        return mRender.isPoseInWallArea(mRender.getRobotPosition());
    }

    protected void translateView(float xt, float yt) {
        // Map bounds come as min x, min y, max x, max y. Without them, all four are 0, so both
        // corners project to the same screen point.
        float[] size = mRender.getMapSize();
        if (size == null) {
            size = new float[] { 0, 0, 0, 0 };
        }
        int[] min = mRender.toScreenPoint(size[0], size[1]);
        int[] max = mRender.toScreenPoint(size[2], size[3]);

        // No pan is possible until both corners project to the screen.
        if (min == null || max == null) {
            return;
        }

        float translateX = mRender.getTranslateX();
        float translateY = mRender.getTranslateY();
        Log.i("RobotM/GlobalView", "translateView: 手指  xt " + xt + " ,yt" + yt + " , " + translateX + " , " + translateY);
        // The applied pan is a sixth of the finger delta, with y inverted between screen and GL. A
        // 60 px drag right moves translateX by +10.
        float temX = xt / 6;
        float temY = yt / 6;
        // 边界判断用手指位移的三分之一
        float moveX = xt / 3;
        float moveY = yt / 3;
        xt = translateX + temX;
        yt = translateY - temY;
        Log.i("RobotM/GlobalView", "translateView:   , " + xt + " , " + yt);
        // The bound checks use a third of the delta. Example: map corners at x 100 and 900 give a
        // 160 px margin, so a leftward move is refused past 740 px. With a 1080 px view, a
        // rightward move is refused past 1080 - 100 - 160 = 820.
        if (moveX < 0
                && Math.abs(moveX) > (max[0] - (max[0] - min[0]) * 0.2)) {
            return;
        } else if (moveX > 0
                && Math.abs(moveX) > (GlobalRender.viewWidth - min[0] - (max[0] - min[0]) * 0.2)) {
            return;
        }
        // A refused x or y check drops the whole move, both axes together.
        if (moveY < 0
                && Math.abs(-moveY) > (max[1] - (max[1] - min[1]) * 0.2)) {
            return;
        } else if (moveY > 0 && Math.abs(-moveY) > (GlobalRender.viewHeight - min[1] - (max[1] - min[1]) * 0.2)) {
            return;
        }

        mRender.setTranslateX(xt);
        mRender.setTranslateY(yt);
    }


    public void setMaterialList(List<Byte> materialRoomsA) {
        // Forwards the room bytes without a redraw.
        mRender.updateRoomSelection(materialRoomsA);
    }

    public void setRoomSubType(int roomSubtype, boolean isEdit) {
        // Stored for the mode 12 clause in ACTION_UP and also sent to the renderer.
        mSubMode = roomSubtype;
        mRender.setDeviceType(roomSubtype, isEdit);
        requestRender();
    }

    public void addNavigationPose(SpotInfo spotInfo) {
        // Wraps one spot into a one-element list. Unlike setNavigationPoses, this is not blocked
        // while editing.
        List<PointBean> point_list = new ArrayList<>();
        PointBean pointBean = new PointBean();
        pointBean.setX(spotInfo.getX());
        pointBean.setY(spotInfo.getY());
        pointBean.setPhi(spotInfo.getPhi());
        point_list.add(pointBean);
        mRender.updateNavigationPointList(point_list);
        requestRender();
    }

    public void clearRoomSelection() {
        mRender.clearNavigationPoints();
        requestRender();
    }

    public void setCustomCleanRooms(List<CustomCleanBean.RoomPerBean> roomPerBeanList, int cleanMode) {
        mRender.setRoomCleanPerference(roomPerBeanList, cleanMode);
        requestRender();
    }

    protected float distance(PointF point1, PointF point2) {
        // Plain Euclidean distance in whatever units the points use.
        return (float) Math.sqrt(
                Math.pow((point1.x - point2.x), 2) + Math.pow((point1.y - point2.y), 2));
    }

    public void setDeleteMode(boolean isDelete) {
        mRender.resetRoomSelectionFlag(isDelete);
        requestRender();
    }

    public void setCustomRoomSelect(Set<Byte> rooms, int cleanMode) {
        // Only the renderer's mode changes here. The view's own mode, which steers touch handling,
        // stays as it was.
        mRender.setCleanMode(cleanMode);
        mRender.setRoomSelectionSet(rooms);
        requestRender();
    }

    public void refreshRobotPose(RobotPoseInfo robotPoseXY) {
        updateRobotPose(robotPoseXY);
        requestRender();
    }

    public void setCleanRoomChain(List<CleanRoomChain.ChainPoint> doorPointList) {
        mRender.updateChains(doorPointList);
        requestRender();
    }

    public void setChargeInfoFromBytes(byte[] data) {
        // Copies the bytes into a direct buffer in the device's native byte order and rewinds to
        // 0, so RobotChargeInfo reads from the first byte. A null array fails on its length.
        ByteBuffer bb = ByteBuffer.allocateDirect(data.length);
        bb.order(ByteOrder.nativeOrder());
        bb.put(data);
        bb.position(0);
        RobotChargeInfo robotChargeInfo = new RobotChargeInfo(bb);
        updateChargePosition(robotChargeInfo);
        requestRender();
    }

    public void updateChargePosition(RobotChargeInfo robotChargePos) {
        LogUtils.i("RobotM/GlobalView", "updateChargePosition -> RobotChargeInfo : " + robotChargePos);
        // A null value is ignored. Otherwise the charge pose becomes the renderer's navigation
        // point, with no redraw.
        if (robotChargePos == null) {
            return;
        }
        float[] positionXY = new float[3];
        positionXY[0] = robotChargePos.getX();
        positionXY[1] = robotChargePos.getY();
        positionXY[2] = robotChargePos.getPhi();
        mRender.setNavigationPoint(positionXY);
    }

    public void updateCleanPlan(CleanPlanInfo cleanPlanInfo) {
        List<CleanPlanInfo.CleanRoom> roomList = cleanPlanInfo.getCleanRoomList();
        LogUtils.i("RobotM/GlobalView", "updateCleanPlan :  ,mPlanId= " + planId + " ,roomList = " + roomList);
        // A plan with no room list changes nothing. Otherwise the rooms are always updated, and
        // per-plan handling follows only when a plan id is set.
        if (roomList == null) {
            return;
        }

        mRender.updateCleanRooms(roomList);
        if (planId > 0) {
            List<CleanPlanInfo.RoomCleanPlan> roomCleanPlanList = cleanPlanInfo.getRoomCleanPlanList();
            if (roomCleanPlanList != null && !roomCleanPlanList.isEmpty()) {
                // Only the first room plan whose id equals planId is applied. In modes 20 and 26
                // its wall list also replaces the areas, with ids shown.
                for (CleanPlanInfo.RoomCleanPlan roomCleanPlan : roomCleanPlanList) {
                    if (planId != roomCleanPlan.getRoomCleanPlanId()) {
                        continue;
                    }
                    mRender.updateCleanPlanSelect(roomCleanPlan.getCleanRoomList());
                    matchCleanRooms(roomList, roomCleanPlan.getCleanRoomList());
                    if (mCleanMode == 20
                            || mCleanMode == 26) {
                        setAreaList(true, roomCleanPlan.getWallListInfo());
                    }
                    break;
                }

            }

        }
    }

    /**
     * Builds a fresh list from the stored objects on each call and sends it even when it is empty.
     * Unlike setAiObjectList, it does not carry custom names.
     */
    private void notifyMoveUpdate() {
        if (aiObjects == null) {
            return;
        }
        List<AIObjectBean> result = new ArrayList<>();
        for (int i = 0; i < aiObjects.size(); i++) {
            AIObject aiObject = aiObjects.get(i);
            // The stored coordinate is scaled by screenResolution / 0.05 before toScreenPoint.
            // With screenResolution 0.0045, x = 1.0 becomes 0.09. Objects with id 0 or with no
            // screen point are skipped but stay in the stored list.
            float objX = (float) (aiObject.getX() * screenResolution / 0.05);
            float objY = (float) (aiObject.getY() * screenResolution / 0.05);
            int[] beforePoint = mRender.toScreenPoint(objX, objY);
            if (beforePoint == null || aiObject.getId() == 0) {
                continue;
            }
            AIObjectBean aiObjectBean = new AIObjectBean();
            aiObjectBean.setId(aiObject.getId());
            aiObjectBean.setTypeId(aiObject.getTypeId());
            aiObjectBean.setConfirm(aiObject.getConfirm());
            aiObjectBean.setX(beforePoint[0]);
            aiObjectBean.setY(beforePoint[1]);
            aiObjectBean.setImageUrl(aiObject.getImageUrl());
            result.add(aiObjectBean);
        }
        if (aiObjectListener != null) {
            aiObjectListener.onMoveUpdate(result);
        }
    }

    private void matchCleanRooms(List<CleanPlanInfo.CleanRoom> listGlobal,
            List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> listCurrent) {
        for (CleanPlanInfo.CleanRoom room : listGlobal) {
            for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo cleanRoomInfo : listCurrent) {
                int id = room.getRoomId();
                if (id != cleanRoomInfo.getRoomId()) {
                    continue;
                }
            }
        }
    }

    public void setCleanModeAndEdit(int cleanMode, boolean isEdit) {
        LogUtils.i("RobotM/GlobalView", "setCleanMode : " + cleanMode + ", isEdit : " + isEdit);
        mCleanMode = cleanMode;
        // One flag drives carpet hiding, area editing and furniture selection in the renderer, as
        // well as the touch branches that test isEdit.
        this.isEdit = isEdit;

        mRender.setCleanMode(mCleanMode);
        mRender.setCarpetHidden(this.isEdit);
        mRender.setAreaEditing(this.isEdit);
        mRender.setFurnitureSelected(this.isEdit);

        requestRender();
    }

    public void clearMap() {
        // Clears only the area list, unlike resetMap, which also clears carpets and the map.
        mRender.resetAreaList();
        requestRender();
    }

    public int getSelectedCount(boolean check) {
        return mRender.countAreaCount(check);
    }

    public void setAreaMode(boolean showIds, int value) {
        mRender.addArea(showIds, value);
        requestRender();
    }

    public void setAreaList(boolean showIds, AreaListInfo info) {
        // The count is passed on as reported, not recomputed from the list size.
        int dataNum = info.getAreaCount();

        List<AreaListInfo.AreaDataInfo> areaInfoList = info.getAreaInfoList();
        Vector<Integer> nAreaID = new Vector<>();
        Vector<Integer> nAreaAttribute = new Vector<>();
        Vector<float[]> fvAreaPointXY = new Vector<>();
        for (AreaListInfo.AreaDataInfo dataInfo : areaInfoList) {
            int areaId = dataInfo.getId();
            int areaAttribute = dataInfo.getType();
            int pointNum = dataInfo.getCount();
            float[] mPointX = dataInfo.getX();
            float[] mPointY = dataInfo.getY();
            // Interleaves each area's coordinates as x0, y0, x1, y1 and so on: 3 points make an
            // array of 6. Each x and y array must hold at least getCount values.
            float[] areaPointXY = new float[pointNum * 2];
            for (int i = 0; i < pointNum; i++) {
                areaPointXY[i * 2] = mPointX[i];
                areaPointXY[i * 2 + 1] = mPointY[i];
            }
            nAreaID.add(areaId);
            nAreaAttribute.add(areaAttribute);
            fvAreaPointXY.add(areaPointXY);
        }
        setAreaData(showIds, dataNum, nAreaID, nAreaAttribute, fvAreaPointXY);
    }

    public void setAreaData(boolean showIds, int dataNum, Vector<Integer> nAreaID, Vector<Integer> nAreaAttribute,
            Vector<float[]> fvAreaPointXY) {
        mRender.updateAreaData(showIds, dataNum, nAreaID, nAreaAttribute, fvAreaPointXY);
        requestRender();
    }

    /**
     * Angle in degrees of the vector from point2 to point1. Vertical vectors give 90 or -90, and
     * coincident points give 0.
     */
    protected float angleBetween(PointF point1, PointF point2) {
        double angle = 0;

        float deltaX = point1.x - point2.x;
        float deltaY = point1.y - point2.y;
        if (deltaX == 0) {
            if (deltaY > 0) {
                return 90;
            } else if (deltaY < 0) {
                return -90;
            } else {
                return 0;
            }
        }
        if (deltaX > 0) {
            angle = Math.atan(deltaY / deltaX) * 180 / Math.PI;
            return (float) angle;

        } else {
            // Vectors pointing left get 180 added. For example, a delta of (-1, 1) gives atan(-1)
            // = -45, plus 180, which is 135.
            angle = Math.atan(deltaY / deltaX) * 180 / Math.PI + 180;
            return (float) angle;
        }
    }

    private float getSuitableRatio(float[] mapPose) {
        float changeRatio = mRender.getMapScale();
        // A pose with a zero x or y value gets the default scale 1.6 without any measuring.
        if (mapPose[0] == 0 || mapPose[1] == 0) {
            return 1.6f;
        }

        // 找到合适的坐标，给定一个最合适的比例
        Log.i("RobotM/GlobalView", "getSuitableRatio: " + Arrays.toString(mapPose));
        // Chooses the limiting side by comparing the pose's third value with the view width
        // against its fourth value with the height left below it. With a 1000 by 2000 view and
        // values 400 and 500, that is 0.4 against 0.333, so width decides.
        float xProportion = mapPose[2] / GlobalRender.viewWidth;
        float yProportion = mapPose[3] / (GlobalRender.viewHeight - mapPose[3]);
        Log.i("RobotM/GlobalView", "getSuitableRatio:GlobalRender.mWidth  " + GlobalRender.viewWidth
                + " ,GlobalRender.mHeight " + GlobalRender.viewHeight);
        Log.i("RobotM/GlobalView", "getSuitableRatio:widthFirst  " + xProportion + " ,heightFirst " + yProportion);
        if (xProportion > yProportion) {
            // 以宽度为基准
            Log.i("RobotM/GlobalView", "getSuitableRatio: 宽先达到最大值 ");
            float w = GlobalRender.viewWidth * 0.8f;
            float[] p1 = mRender.screenToGlPoint(0, 0);
            // r is the GL length of 80 percent of the view width, measured down the screen's y
            // axis from the origin.
            float[] p2 = mRender.screenToGlPoint(0, w);
            PointF point1 = new PointF(p1[0], p1[1]);
            PointF point2 = new PointF(p2[0], p2[1]);
            float r = distance(point1, point2);// 计算两点间的距离
            Log.i("RobotM/GlobalView", "getSuitableRatio: 比例 " + (r / mapPose[2]) + " , " + r
                    + " , " + mapPose[2]);
            // The width case scales by the square root of r over the pose's third value. With r 4
            // and a value of 400, the scale is multiplied by 0.1.
            changeRatio = changeRatio * (float) Math.sqrt(r / mapPose[2]);
        } else {
            // 以高度为基准
            Log.i("RobotM/GlobalView", "getSuitableRatio: 高先达到最大值 ");
            // The height case uses 80 percent of the height left after the pose's fourth value and
            // 200 more px. It scales by r over that value with no square root, and neither case is
            // clamped to the pinch limits.
            float h = (GlobalRender.viewHeight - mapPose[3] - 200) * 0.8f;
            float[] p1 = mRender.screenToGlPoint(0, 0);
            float[] p2 = mRender.screenToGlPoint(0, h);
            PointF point1 = new PointF(p1[0], p1[1]);
            PointF point2 = new PointF(p2[0], p2[1]);
            float r = distance(point1, point2);// 计算两点间的距离
            changeRatio = changeRatio * (r / mapPose[3]);
        }
        return changeRatio;
    }

    public void animateTo(float x, float y, float ratio) {
        final float tx = x;
        final float ty = y;
        final float targetRatio = ratio;

        final float translateX = mRender.getTranslateX();
        final float translateY = mRender.getTranslateY();
        final float rationX = mRender.getMapScale();
        final float angle = mRender.getRotation();
        LogUtils.i("RobotM/GlobalView", "reLocation -> X : " + translateX + ", Y : " + translateY);

        // Skips the animation only when pan and scale already match the target and there is no
        // rotation.
        if (translateX == tx && translateY == ty && rationX == targetRatio && angle == 0) {
            return;
        }
        int duration = 350;
        Animation mAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Blends from the start values to the target over 350 ms with an
                // accelerate-decelerate curve. Halfway in time, a pan from 0 toward -711 reaches
                // -355.5, and rotation eases to 0.
                mRender.setTranslateX(
                        tx + (translateX - tx) * (1f - interpolatedTime));
                mRender.setTranslateY(
                        ty + (translateY - ty) * (1f - interpolatedTime));
                mRender.setMapScale(
                        targetRatio + (rationX - targetRatio) * (1f - interpolatedTime));
                mRender.setRotation(angle * (1f - interpolatedTime));
                // Each frame re-projects the AI objects, rebuilds the matrix and redraws, since
                // nothing else drives frames in on-demand mode.
                notifyMoveUpdate();
                mRender.updateViewMatrix();
                requestRender();
            }
        };
        mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimation.setDuration(duration);
        mAnimation.setRepeatCount(0);
        // Fill-after keeps the final transformation once the animation ends.
        mAnimation.setFillAfter(true);
        startAnimation(mAnimation);
    }

    protected void scaleBy(float size) {
        // The square root damps pinch zoom: a span ratio of 4 doubles the scale. A factor of 0
        // skips the multiply, but the clamp still runs.
        if (0 != size) {
            mRender.setMapScale(mRender.getMapScale() * (float) Math.sqrt(size));
        }
        // The result is always kept between 0.5 and 5.5, whatever the factor.
        float maxScale = 5.5f;
        if (mRender.getMapScale() > maxScale) {
            mRender.setMapScale(maxScale);
        }

        float minScale = 0.5f;
        if (mRender.getMapScale() < minScale) {
            mRender.setMapScale(minScale);
        }
    }

    /**
     * onSpotFirst fires on a mode 3 tap that returns 1, and after a mode 13 area edit when the
     * robot direction is in the area. onSpotSecond fires on a mode 3 tap that returns 2.
     */
    public static interface SpotDetectListener {

        public void onSpotFirst();

        public void onSpotSecond();
    }

    /**
     * onMoveUpdate gets re-projected objects on moves and animation frames. onObjectList gets the
     * result of setAiObjectList, which is null when that call had a null list.
     */
    public static interface AiObjectListener {

        public void onMoveUpdate(List<AIObjectBean> result);

        public void onObjectList(List<AIObjectBean> aiObjectBeans, int cleanMode);
    }

    /**
     * Fires after a mode 13 area edit when the navigation point lies on the wall area.
     */
    public static interface ChargeBaseDetectListener {

        public void onChargeBaseDetected();

    }

    /**
     * Fires after a mode 13 area edit when the robot position lies in the wall area.
     */
    public static interface RobotPoseDetectListener {
        public void onRobotPoseDetected();
    }

    /**
     * Fires when a press in mode 13 lands on area handle 0.
     */
    public static interface DeleteVWallRectListener {
        public void onDeleteVWallRect();
    }

    public static interface RoomListener {

        /**
         * point is a screen point for the tapped room. The last argument is 0 when the point is in
         * the upper half of the view and 1 otherwise.
         */
        public void clickRoomRect(int[] point, byte selectRoomId, int i);

        public void setSelect(byte roomId, boolean isSelect);
    }

    /**
     * RoomListener under the name the plan and edit screens use.
     */
    public interface CleanStateListener extends RoomListener {
    }

    /**
     * AiObjectListener under the name the plan and edit screens use.
     */
    public interface GlobalViewEventListener extends AiObjectListener {
    }

    public void setItemEnabled(int roomId, boolean enable) {
        mRender.updateGridMap(roomId, enable);
        requestRender();
    }

    /**
     * Receives the renderer's isCurrentAreaInvalid result after a mode 4 edit tap.
     */
    public static interface RectAreaPosListener {

        public void onRectAreaPos(boolean isVaild);

    }

    public float[] screenToMapPoint(float nX, float nY) {
        return mRender.screenToMapPoint(nX, nY);
    }

    public void setObjectData(List<AIObject> petList, boolean bClear, float zoomRatio) {
        // Forwards the objects, the clear flag and the zoom ratio, then redraws.
        mRender.updatePetProtectonData(petList, bClear, zoomRatio);
        requestRender();
    }

    public void setAiObjectList(List<AIObject> aiObjects, int cleanMode) {
        List<AIObjectBean> result = null;
        if (aiObjects != null) {
            result = new ArrayList<>();
            // The stored list is a new list holding the same object references. A null input
            // leaves the earlier stored list for later moves but reports null.
            this.aiObjects = new ArrayList<>();
            for (int i = 0; i < aiObjects.size(); i++) {
                AIObject aiObject = aiObjects.get(i);
                this.aiObjects.add(aiObject);
                LogUtils.i("RobotM/GlobalView",
                        "setAiObjectList:  物体object= " + aiObject.getId() + ",, 原始坐标 x " + aiObject.getX()
                                + " ,Y " + aiObject.getY() + " , " + aiObject);
                // The same conversion as in notifyMoveUpdate. Objects with id 0 or with no screen
                // point are stored but not reported.
                float objX = (float) (aiObject.getX() * screenResolution / 0.05);
                float objY = (float) (aiObject.getY() * screenResolution / 0.05);
                int[] beforePoint = mRender.toScreenPoint(objX, objY);
                if (beforePoint == null || aiObject.getId() == 0) {
                    continue;
                }
                AIObjectBean aiObjectBean = new AIObjectBean();
                aiObjectBean.setId(aiObject.getId());
                aiObjectBean.setTypeId(aiObject.getTypeId());
                aiObjectBean.setConfirm(aiObject.getConfirm());
                aiObjectBean.setX(beforePoint[0]);
                aiObjectBean.setY(beforePoint[1]);
                aiObjectBean.setCustomName(aiObject.getCustomName());
                aiObjectBean.setImageUrl(aiObject.getImageUrl());
                result.add(aiObjectBean);
            }
        }

        if (aiObjectListener != null) {
            aiObjectListener.onObjectList(result, cleanMode);
        }
    }

    public void setMapDataParseListener(AppLogger listener) {

    }

    public void setRoomCleanTime(int roomId, byte selectRoomType) {
        // Uses the same renderer call as setRoomTypeList, with the room id first and the room type
        // byte second.
        mRender.setRoomSequence(roomId, selectRoomType);
        requestRender();
    }

    public void setAnimationListener(Animation.AnimationListener listener) {

    }
}
