/*
 * Hosts an OpenGL ES 2 map surface, turns touch gestures into pan, pinch-zoom, rotate, area
 * dragging, navigation taps and room selection, and pushes map, area, room and clean-plan data
 * into one BasePresenter2 renderer. Every state change goes through the renderer and is followed
 * by requestRender, because the surface only redraws when dirty. The integer cleanMode, together
 * with isEdit and roomEnableEdit, decides which branch of onTouchEvent a tap or drag takes. The
 * listener interfaces carry hits and selections back to the caller, and destroy drops several of
 * them before the renderer is released.
 */
package com.mivevo.map;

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

import parse.AppLogger;
import app.mapapi.BitmapCallback;
import app.render.GlobalRender;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.bean.AIObject;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.AreaListInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.AIRelationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class GlobalView2 extends GLSurfaceView implements SurfaceHolder.Callback {
    /**
     * Gesture state read by onTouchEvent: 0 means idle, 1 means a one-finger drag that started
     * with ACTION_DOWN, and 2 means a two-finger pinch/rotate that started with
     * ACTION_POINTER_2_DOWN.
     */
    public int eventMode = 0;

    /**
     * Screen position of the previous one-finger sample, so each ACTION_MOVE pans or drags by the
     * delta since the last event rather than since the press.
     */
    private PointF lastTouchPoint;
    private PointF currentTouchPoint;
    private PointF firstPointerDown;
    /**
     * Pinch anchors: they are overwritten with the move positions after each two-finger step, so
     * zoom and rotation are applied incrementally per event.
     */
    private PointF secondPointerDown;
    private PointF firstPointerMove;
    private PointF secondPointerMove;

    private PointF firstPointerPrev;

    private PointF secondPointerPrev;

    private BasePresenter2 mapRenderer;
    private RobotPoseDetectListener robotPoseListener;
    private ChargeBaseDetectListener chargeBaseListener;
    private SpotDetectListener spotDetectListener;
    /**
     * Event time of ACTION_DOWN, used to tell a short tap (under 300 ms) from a drag; a two-finger
     * move resets it to 0 so the release after a pinch never counts as a tap.
     */
    private long touchDownTime;
    private long lastEventTime;
    private boolean isEdit = false;
    /**
     * Static and set from the screen density in the constructor, so every instance shares the most
     * recently computed value; relocate and notifyMoveUpdate use it to convert between map units
     * and renderer units.
     */
    public static float mapResolution;
    private RoomListener roomListener;
    /**
     * Mode code pushed to the renderer and compared against fixed values in onTouchEvent and
     * updateCleanPlan to choose the tap and drag behaviour.
     */
    private int cleanMode;
    /**
     * When true, a tap in a mode below 20 that does not match an earlier mode branch toggles the
     * enabled state of the room under the finger.
     */
    private boolean roomEnableEdit;
    private int currentCleanPlanId;

    public interface RoomListener {
        void setSelect(byte roomId, boolean select);

        /**
         * isTop is 0 when the given point is the room rectangle's corner from xy[2],xy[3], which
         * lies in the upper half of the view, and 1 when it is the corner from xy[0],xy[1] and the
         * first corner lay in the lower half.
         */
        void clickRoomRect(int[] pointList, byte roomType, int isTop);
    }

    public interface ChargeBaseDetectListener {
        void onChargeBaseDetected();
    }

    public interface RobotPoseDetectListener {
        void onRobotPoseDetected();
    }

    public interface SpotDetectListener {
        void onSpotDetected();
    }

    public interface AiObjectListener {
        void onMoveUpdate(List<AIObjectBean> list);
    }

    public interface DeleteVWallRectListener {

    }

    public GlobalView2(Context context) {
        super(context);
        this.setBackgroundColor(Color.rgb(230, 234, 238));

        this.touchDownTime = 0L;
        this.isEdit = false;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Derived from horizontal density: on a 360 dpi screen this gives 1.8 / 360 = 0.005.
        this.mapResolution = 1.8f * (1f / dm.xdpi);
        LogUtils.i("CommonView", "dm.xdpi : " + dm.xdpi + ", mScreenResolution : " + this.mapResolution);
        this.lastTouchPoint = new PointF(0, 0);
        this.currentTouchPoint = new PointF(0, 0);
        this.firstPointerDown = new PointF(0, 0);
        this.secondPointerDown = new PointF(0, 0);
        this.firstPointerMove = new PointF(0, 0);
        this.secondPointerMove = new PointF(0, 0);
        this.firstPointerPrev = new PointF(0, 0);
        this.secondPointerPrev = new PointF(0, 0);

        // GLSurfaceView needs the client version and EGL config before setRenderer; the config
        // asks for 8-bit RGBA, a 16-bit depth buffer and no stencil.
        this.setEGLContextClientVersion(2);
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.setZOrderOnTop(true);
        this.setZOrderMediaOverlay(true);

        this.mapRenderer = new BasePresenter2(context);
        this.setRenderer(mapRenderer);
        this.setShowArea(false);
        // The render mode can only be set after setRenderer; with RENDERMODE_WHEN_DIRTY nothing
        // redraws unless requestRender is called, which is why every mutator below calls it.
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        this.mapRenderer.resetToDefaultZoom();
    }

    /**
     * Forwards a screen tap to the renderer as a navigation point and returns whether the renderer
     * accepted it, which decides if the spot listener fires.
     */
    protected boolean panMapChecked(float x, float y) {
        boolean result = this.mapRenderer.setNavigationPoint(x, y);
        this.requestRender();
        return result;
    }

    /**
     * Drag deltas are scaled down to a third and the y delta is subtracted: a drag of 30 px right
     * and 30 px down moves the offset by +10 in x and -10 in y. The caller redraws afterwards.
     */
    protected void panMapBy(float offsetX, float offsetY) {
        this.mapRenderer.setOffsetX(this.mapRenderer.getOffsetX() + offsetX / 3.0F);
        this.mapRenderer.setOffsetY(this.mapRenderer.getOffsetY() - offsetY / 3.0F);
    }

    public void refreshMap() {
        this.mapRenderer.resetToUnitZoom();
        this.requestRender();
    }

    /**
     * @Description 重定位
     */
    public void relocate() {
        // Centres the map on the pose returned by getMapData with an animated move; without map
        // data it animates back to the origin at scale 1.6.
        float targetX;
        float targetY;
        float targetScale;
        LogUtils.i("RobotM/GlobalView", "reLocation start");
        float[] pose = this.mapRenderer.getMapData();
        if (pose == null) {
            pose = new float[]{0, 0, 0, 0};
            targetScale = 1.6f;
        } else {
            LogUtils.i("RobotM/GlobalView", "reLocation -> pose : " + Arrays.toString(pose));
            targetScale = this.computeSuitableRatio(pose);
        }
        // Offsets are in renderer units, so map coordinates are multiplied by the scale and
        // divided by mapResolution. For example, pose x 2.0, scale 1.6 and mapResolution 0.0045
        // give 711.1, which is passed negated as -711.1.
        targetX = pose[0] * targetScale / mapResolution;
        targetY = pose[1] * targetScale / mapResolution;
        LogUtils.i("RobotM/GlobalView", " getSuitableRatio  targetX : " + targetX + ", targetY : " + targetY + " , targetScale: " + targetScale);

        this.animateRelocate(-targetX, -targetY, targetScale);
    }

    public List<AreaByteInfo> getAreaByteInfo() {
        return this.mapRenderer.getAreaInfoList();
    }

    /**
     * Clears the renderer's current selection before handing back the area vectors, so the caller
     * gets the areas without an active selection highlight.
     */
    public Vector<float[]> getAreaData() {
        this.mapRenderer.clearSelection();
        this.requestRender();
        return this.mapRenderer.getAreaVectors();
    }

    public int getCleanMode() {
        return this.cleanMode;
    }

    public int getEventMode() {
        return this.eventMode;
    }

    public boolean getIsEdit() {
        return this.isEdit;
    }


    public Bitmap getMemoryMapBitmap() {
        return this.mapRenderer.getMapBitmap();
    }

    public float[] getSettingNavigationPose() {
        return this.mapRenderer.getRobotPose();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared unmasked, so only the plain codes and the second-pointer-down code
        // match; any other action (including a pointer lifting) falls to default and ends the
        // gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.eventMode = 1;
                this.lastTouchPoint.set(event.getX(), event.getY());
                this.touchDownTime = event.getEventTime();
                LogUtils.i("RobotM/GlobalView", "mIsEdit : " + this.isEdit);
                // Converted here because area hit-testing in the renderer works in map
                // coordinates, not screen pixels.
                float[] location = this.mapRenderer.screenToMapPoint(event.getX(), event.getY());
                int inInCircle;
                // Decides at press time whether the following drag moves an area or pans the map:
                // the touch grabs an area if it lands inside one or on a press point, otherwise
                // area edit is cleared so ACTION_MOVE pans instead.
                if (this.isEdit && event.getPointerCount() == 1) {
                    if (this.cleanMode == 13 || this.cleanMode == 4 || this.cleanMode == 27) {
                        inInCircle = this.mapRenderer.findAreaIndexAt(location[0], location[1]);
                        LogUtils.i("RobotM/GlobalView", "inInCircle : " + inInCircle);
                        //设置区域
                        if (inInCircle > -1) {
                            mapRenderer.setAreaEdit(true);
                        } else {
                            if (isInCircle(location[0], location[1])) {
                                mapRenderer.setAreaEdit(true);
                            } else {
                                mapRenderer.setAreaEdit(false);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                this.lastEventTime = event.getEventTime();
                // Tap-to-navigate: only a single-pointer release within 300 ms of the press
                // counts; a release after a longer drag is ignored here because the drag already
                // panned the map.
                if (this.cleanMode == 3 && this.isEdit) {

                    if (this.lastEventTime - this.touchDownTime < 300L && event.getPointerCount() == 1) {
                        boolean detected = this.panMapChecked(event.getX(), event.getY());
                        if (detected && spotDetectListener != null) {
                            spotDetectListener.onSpotDetected();
                        }
                    }
                } else if (this.cleanMode == 13 && this.isEdit && mapRenderer.isAreaEdit()) {
                    // After an area drag in mode 13, three separate renderer hit tests are run and
                    // each success notifies its own listener, so one release can fire several
                    // callbacks.
                    boolean detected = this.mapRenderer.hitTestThirdArea(this.mapRenderer.getAreaPoints());
                    if (detected && this.robotPoseListener != null) {
                        this.robotPoseListener.onRobotPoseDetected();
                    }

                    detected = this.mapRenderer.hitTestFirstArea(this.mapRenderer.getNavPoint());
                    if (detected && this.spotDetectListener != null) {
                        this.spotDetectListener.onSpotDetected();
                    }

                    detected = this.mapRenderer.hitTestSecondArea(this.mapRenderer.getAreaBuffer());
                    if (detected && this.chargeBaseListener != null) {
                        this.chargeBaseListener.onChargeBaseDetected();
                    }
                }  else if (this.cleanMode == 24) {
                    float[] location2 =this.mapRenderer.screenToMapPoint(event.getX(), event.getY());
                    // selectRoomAt returns the tapped room's rectangle as two corners, or null
                    // when no room is hit.
                    float[] xy = this.mapRenderer.selectRoomAt(location2[0], location2[1]);
                    if (xy != null) {
                        //显示
                        LogUtils.i("RobotM/GlobalView", "isInRoom : " + Arrays.toString(xy));
                        int[] viewPoint = this.mapRenderer.glToViewPoint(xy[2], xy[3]);
                        byte roomType = this.mapRenderer.getSelectedRoomType();
                        if (roomListener != null) {
                            // Places the room popup away from the screen edge: if the xy[2],xy[3]
                            // corner is in the top half of the view it anchors there with isTop 0,
                            // otherwise it anchors at the xy[0],xy[1] corner with isTop 1.
                            if (viewPoint[1] <= this.mapRenderer.viewHeight / 2) {
                                roomListener.clickRoomRect(viewPoint, roomType, 0);
                            } else {
                                viewPoint = this.mapRenderer.glToViewPoint(xy[0], xy[1]);
                                roomListener.clickRoomRect(viewPoint, roomType, 1);
                            }
                        }
                    }

                    float[] mapPointRoom = this.mapRenderer.screenToMapPoint(event.getX(), event.getY());
                    int roomId = this.mapRenderer.selectRoomAtPoint(mapPointRoom);
                    Log.i("RobotM/GlobalView", "onTouchEvent:  点击房间 --->>> RoomId: " + roomId);
                    // Only room ids of 10 or more are toggled for selection; lower ids from
                    // selectRoomAtPoint leave the selection unchanged.
                    if (roomId >= 10) {
                        boolean selected = this.mapRenderer.toggleRoomSelected();
                        byte roomType = this.mapRenderer.getSelectedRoomType();
                        if (this.roomListener != null) {
                            this.roomListener.setSelect(roomType, selected);
                            // The renderer mode is reapplied before the highlight is set, and both
                            // happen only when a room listener is registered.
                            this.mapRenderer.setMode(this.cleanMode);
                            this.mapRenderer.setRoomHighlight(roomType, selected);
                        }
                    }
                } else if (this.cleanMode == 26 || this.cleanMode == 22 || this.cleanMode == 23 || this.cleanMode == 28) {
                    float[] location2 =this.mapRenderer.screenToMapPoint(event.getX(), event.getY());
                    float[] xy = this.mapRenderer.selectRoomAt(location2[0], location2[1]);
                    if (xy != null) {
                        //显示
                        boolean selected = this.mapRenderer.toggleRoomSelected();
                        Log.e("RobotM/GlobalView", "onTouchEvent: " + selected);
                        byte roomType = this.mapRenderer.getSelectedRoomType();
                        if (this.roomListener != null) {
                            this.roomListener.setSelect(roomType, selected);
                            this.mapRenderer.setRoomHighlight(roomType, selected);
                        }
                    }
                }  else {
                    // Fallback branch: with room editing enabled and a mode below 20, a tap
                    // toggles the room's enabled flag instead of its selection.
                    if (cleanMode < 20 && roomEnableEdit) {
                        float[] location2 =this.mapRenderer.screenToMapPoint(event.getX(), event.getY());
                        float[] xy = this.mapRenderer.selectRoomAt(location2[0], location2[1]);
                        if (xy != null) {
                            //显示
                           boolean isSelected =  mapRenderer.toggleRoomEnable();
                            byte roomType = this.mapRenderer.getSelectedRoomType();
                            if (roomListener != null){
                                roomListener.setSelect(roomType, isSelected);
                            }
                        }
                    }
                }
                // Resetting the timers and eventMode here means the next gesture has to start from
                // a fresh ACTION_DOWN.
                this.touchDownTime = 0L;
                this.lastEventTime = 0L;
                this.eventMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.eventMode == 1) { //单点移动
                    if (event.getPointerCount() == 1) {
                        currentTouchPoint.set(event.getX(), event.getY());
                        // In area-edit modes with an area grabbed at press time, the drag moves
                        // that area by the map-space delta between the last and current samples;
                        // mode 28 neither drags nor pans.
                        if ((this.cleanMode == 4 || this.cleanMode == 13 || this.cleanMode == 27) && this.isEdit && this.mapRenderer.isAreaEdit()) {
                            float[] startPoint = this.mapRenderer.screenToMapPoint(lastTouchPoint.x, lastTouchPoint.y);
                            float[] endPoint = this.mapRenderer.screenToMapPoint(currentTouchPoint.x, currentTouchPoint.y);
                            this.mapRenderer.moveSelectedArea(startPoint, endPoint);
                        } else if (this.cleanMode != 28) {
                            this.panMapBy(currentTouchPoint.x - lastTouchPoint.x, currentTouchPoint.y - lastTouchPoint.y);
                        }
                        this.lastTouchPoint.set(currentTouchPoint.x, currentTouchPoint.y);
                    }
                } else if (this.eventMode == 2) { // 多指
                    if (event.getPointerCount() == 2) { //两指头移动
                        touchDownTime = 0L;
                        firstPointerMove.set(event.getX(0), event.getY(0));
                        secondPointerMove.set(event.getX(1), event.getY(1));
                        // Zoom factor is the ratio of the current finger spread to the previous
                        // one: fingers moving from 100 px to 121 px apart give 1.21, which
                        // scaleMap reduces to 1.1.
                        float scale = distance(firstPointerDown, secondPointerDown); //fst to sec
                        scaleMap(distance(firstPointerMove, secondPointerMove) / scale);
                        float rotate = angleBetween(firstPointerDown, secondPointerDown); //fst to sec
                        float angle = angleBetween(firstPointerMove, secondPointerMove);
                        // Rotation is the change in the angle of the line between the two fingers
                        // since the previous sample; a swing from 30 to 40 degrees rotates by -10.
                        this.mapRenderer.rotateBy(rotate - angle);
                        firstPointerDown.set(firstPointerMove.x, firstPointerMove.y);
                        secondPointerDown.set(secondPointerMove.x, secondPointerMove.y);
                    }
                }
                // Runs on every move so that screen positions of AI objects follow the pan, zoom
                // or rotation just applied.
                notifyMoveUpdate();
                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:
                this.eventMode = 2;
                firstPointerDown.set(event.getX(0), event.getY(0));
                secondPointerDown.set(event.getX(1), event.getY(1));
                // The Prev points are written here only; the pinch math reads the Down and Move
                // points.
                firstPointerPrev.set(event.getX(0), event.getY(0));
                secondPointerPrev.set(event.getX(1), event.getY(1));
                break;
            default:
                this.eventMode = 0;
                break;
        }
        // The view matrix is rebuilt and a frame is requested after every event, including ones
        // that changed nothing; returning true keeps the rest of the gesture stream coming to this
        // view.
        this.mapRenderer.updateViewMatrix();
        this.requestRender();
        return true;
    }

    /**
     * Lets the caller force area dragging on or off outside the press-time decision in
     * onTouchEvent.
     */
    public void setAreaEdit(boolean areaEdit) {
        this.mapRenderer.setAreaEdit(areaEdit);
        this.requestRender();
    }

    public void setBitmapReadyCallbacks(BitmapCallback callback) {
        this.mapRenderer.setCaptureListener(callback);
    }

    public void setChargeBaseDetectListener(ChargeBaseDetectListener listener) {
        this.chargeBaseListener = listener;
    }

    /**
     * Sets only the mode; setCleanModeAndEdit also sets the edit flag and clears area editing.
     */
    public void setCleanMode(int mode) {
        this.cleanMode = mode;
        this.mapRenderer.setMode(mode);
        this.requestRender();
    }

    public void setCleanSelectedMaterical(List<Byte> roomIds) {
        this.mapRenderer.setSelectedRoomIds(roomIds);
        this.requestRender();
    }

    public void setCurrentCleanPlanId(int planId) {
        LogUtils.i("RobotM/GlobalView", "setCurrentCleanPlanId : " + planId);
        this.currentCleanPlanId = planId;
        // The plan id is stored locally for updateCleanPlan, which only looks up a plan when the
        // id is greater than 0.
        this.mapRenderer.ignoreInt(planId);
    }

    public void setDeleteVWallRectListener(DeleteVWallRectListener listener) {
    }

    public void setIsSelectRoom(boolean selectingRoom) {
        this.mapRenderer.setSelectingRoom(selectingRoom);
    }

    public void setMapDataParseListener(AppLogger appLogger) {
    }

    public void setMapSelectRoom(Set<Byte> roomIds) {
        this.mapRenderer.applySelectedRooms(roomIds);
        this.requestRender();
    }

    public void setOnAiObjectListener(AiObjectListener listener) {
        this.aiObjectListener = listener;
    }

    public void setRobotPoseDetectListener(RobotPoseDetectListener listener) {
        this.robotPoseListener = listener;
    }

    public void setRoomEnableEdit(boolean enableEdit) {
        this.roomEnableEdit = enableEdit;
    }

    public void setRoomListener(RoomListener listener) {
        this.roomListener = listener;
    }

    public void setRoomText(String roomName) {
        this.mapRenderer.setSelectedRoomName(roomName);
        this.requestRender();
    }

    /**
     * Each entry maps a room id to a room type in the renderer; a null list changes nothing and no
     * frame is requested.
     */
    public void setRoomTypeList(List<AIRelationInfo.RoomTypeRef> roomTypes) {
        if (roomTypes != null) {
            for (int index = 0; index < roomTypes.size(); ++index) {
                AIRelationInfo.RoomTypeRef roomTypeRef = roomTypes.get(index);
                this.mapRenderer.setRoomStatus(roomTypeRef.getRoomTypeId(), roomTypeRef.getRoomId());
            }

            this.requestRender();
        }
    }

    public void setShowArea(boolean showArea) {
        this.mapRenderer.setShowAreas(showArea);
    }

    public void setSpotDetectListener(SpotDetectListener listener) {
        this.spotDetectListener = listener;
    }

    public void setVWallResult(boolean result) {
        this.mapRenderer.ignoreBoolean(result);
        this.requestRender();
    }

    /**
     * Reports whether the renderer has map data loaded; updateMapHead uses it to decide whether to
     * show areas.
     */
    public boolean isAreaMode() {
        return this.mapRenderer.isMapLoaded();
    }

    private boolean isInCircle(float x, float y) {
         return mapRenderer.detectPressPoint(x,y);
    }

    /**
     * Euclidean distance in whatever units the points carry: screen pixels for the pinch, world
     * units in computeSuitableRatio.
     */
    protected float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2.0) + Math.pow(p1.y - p2.y, 2.0));
    }

    /**
     * Drops the stored listeners before releasing the renderer, so callbacks from gestures that
     * arrive afterwards find null listeners and are skipped.
     */
    public void destroy() {
        LogUtils.i("RobotM/GlobalView", "onDestroy");
        if (this.mapRenderer != null) {
            this.setMapDataParseListener(null);
            this.setRobotPoseDetectListener(null);
            this.setSpotDetectListener(null);
            this.setDeleteVWallRectListener(null);
            this.setRoomListener(null);
            mapRenderer.release();
        }
    }

    /**
     * Copies the grid size, bounds, resolution and raw cell bytes into the renderer in one call,
     * then turns area display on if the renderer now reports a loaded map.
     */
    public void updateMapHead(MapHeadInfo mapHeadInfo) {
        int width = mapHeadInfo.getSizeX();
        int height = mapHeadInfo.getSizeY();
        float maxX = mapHeadInfo.getMaxX();
        float maxY = mapHeadInfo.getMaxY();
        float mapMinX = mapHeadInfo.getMinX();
        float mapMinY = mapHeadInfo.getMinY();
        float resX = mapHeadInfo.getResolution();
        byte[] mapByte = mapHeadInfo.getMap();
        mapRenderer.setMapData(width, height, mapMinX, mapMinY, maxX, maxY, resX, mapByte);
        if (isAreaMode()) {
            this.setShowArea(true);
        }
    }

    List<AIObject> moveInfoList;

    /**
     * Projects each AI object from map units to view pixels and reports them to the listener.
     * Objects that cannot be projected or have id 0 are left out, and an empty list is still
     * delivered when none remain.
     */
    private void notifyMoveUpdate() {
        if (moveInfoList == null) {
            return;
        }
        List<AIObjectBean> tempList = new ArrayList<>();
        for (int i = 0; i < moveInfoList.size(); i++) {
            AIObject ai = moveInfoList.get(i);
            // Map units are scaled by mapResolution / 0.05 before projection; for x = 1.0 and
            // mapResolution 0.005 this gives 1.0 × 0.005 / 0.05 = 0.1.
            float carPointX = (float) ((ai.getX() * mapResolution) / 0.05);
            float carPointY = (float) ((ai.getY() * mapResolution) / 0.05);
            int[] pixelXY = mapRenderer.glToViewPoint(carPointX, carPointY);
            if (pixelXY == null) {
                continue;
            }
            if (ai.getId() != 0) {
                AIObjectBean move = new AIObjectBean();
                move.setId(ai.getId());
                move.setTypeId(ai.getTypeId());
                move.setConfirm(ai.getConfirm());
                move.setX(pixelXY[0]);
                move.setY(pixelXY[1]);
                move.setImageUrl(ai.getImageUrl());
                tempList.add(move);
            }
        }
        if (this.aiObjectListener != null) {
            this.aiObjectListener.onMoveUpdate(tempList);
        }
    }

    private AiObjectListener aiObjectListener;

    /**
     * Sends the plan's room list to the renderer. When a plan id above 0 is set, it also finds the
     * first plan with that id, marks its rooms as selected and, in modes 20 and 26, loads that
     * plan's wall list as areas. With no matching plan only the room list is applied.
     */
    public void updateCleanPlan(CleanPlanInfo info) {
        List<CleanPlanInfo.CleanRoom> cleanRoomList = info.getCleanRoomList();
        LogUtils.i("RobotM/GlobalView", "updateCleanPlan :  ,mPlanId= " + this.currentCleanPlanId + " ,roomList = " + cleanRoomList);
        if (cleanRoomList != null) {
            this.mapRenderer.updateCleanPlan(cleanRoomList);
            if (this.currentCleanPlanId > 0) {
                List<CleanPlanInfo.RoomCleanPlan> planList = info.getRoomCleanPlanList();
                if (planList != null && !planList.isEmpty()) {
                    Iterator<CleanPlanInfo.RoomCleanPlan> iterator = planList.iterator();

                    while (iterator.hasNext()) {
                        CleanPlanInfo.RoomCleanPlan plan = iterator.next();
                        if (this.currentCleanPlanId == plan.getRoomCleanPlanId()) {
                            this.mapRenderer.updateCleanPlanSelect(plan.getCleanRoomList());
                            this.matchRoomIds(cleanRoomList, plan.getCleanRoomList());
                            if (this.cleanMode == 20 || this.cleanMode == 26) {
                                setAreaList(true, plan.getWallListInfo());
                            }
                            break;
                        }
                    }
                }
            }

        }
    }

    private void matchRoomIds(List<CleanPlanInfo.CleanRoom> rooms, List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> roomInfos) {
        Iterator<CleanPlanInfo.CleanRoom> roomIterator = rooms.iterator();
        while (roomIterator.hasNext()) {
            CleanPlanInfo.CleanRoom room = roomIterator.next();
            Iterator<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> infoIterator = roomInfos.iterator();
            while (infoIterator.hasNext()) {
                CleanPlanInfo.RoomCleanPlan.CleanRoomInfo roomInfo = infoIterator.next();
                room.getRoomId();
                roomInfo.getRoomId();
            }
        }
    }

    /**
     * Clearing area edit here keeps an area grabbed under the previous mode from being dragged
     * under the new one.
     */
    public void setCleanModeAndEdit(int cleanMode, boolean edit) {
        LogUtils.i("RobotM/GlobalView", "setCleanMode : " + cleanMode + ", isEdit : " + edit);
        this.cleanMode = cleanMode;
        this.isEdit = edit;
        this.mapRenderer.setMode(cleanMode);
        this.mapRenderer.setEditable(edit);
        this.mapRenderer.setAreaEdit(false);
        this.requestRender();
    }

    /**
     * Flattens each area's separate x and y arrays into one interleaved array: count 3 with xs
     * {1,2,3} and ys {4,5,6} gives {1,4,2,5,3,6}. Each array must hold at least count values. The
     * reported area count is passed on as given, not recounted.
     */
    public void setAreaList(boolean isShow, AreaListInfo areaListInfo) {
        int areaCount = areaListInfo.getAreaCount();
        List<AreaListInfo.AreaDataInfo> areaInfoList = areaListInfo.getAreaInfoList();
        Vector<Integer> ids = new Vector<>();
        Vector<Integer> types = new Vector<>();
        Vector<float[]> pointsList = new Vector<>();
        Iterator<AreaListInfo.AreaDataInfo> iterator = areaInfoList.iterator();

        while (iterator.hasNext()) {
            AreaListInfo.AreaDataInfo areaData = iterator.next();
            int id = areaData.getId();
            int type = areaData.getType();
            int count = areaData.getCount();
            float[] xs = areaData.getX();
            float[] ys = areaData.getY();
            float[] points = new float[count * 2];

            for (int index = 0; index < count; ++index) {
                points[index * 2] = xs[index];
                points[index * 2 + 1] = ys[index];
            }

            ids.add(id);
            types.add(type);
            pointsList.add(points);
        }

        this.setAreaData(isShow, areaCount, ids, types, pointsList);
    }

    public void setAreaData(boolean isShow, int areaCount, Vector<Integer> ids, Vector<Integer> types, Vector<float[]> pointsList) {
        this.mapRenderer.updateAreaData(isShow, areaCount, ids, types, pointsList);
        this.requestRender();
    }

    /**
     * Returns the direction in degrees of the vector from p2 to p1. For dx > 0 this is
     * atan(dy/dx), otherwise 180 + atan(dy/dx), so results lie between -90 and 270. For example p1
     * (10,0) and p2 (0,10) give -45, while p1 (0,0) and p2 (10,10) give 225.
     */
    protected float angleBetween(PointF p1, PointF p2) {
        float tangent = p1.x - p2.x;
        float angle;
        if (tangent == 0.0F) {
            // A vertical line cannot go through atan, so it maps to 90 or -90 by the sign of dy,
            // and identical points give 0.
            angle = p1.y - p2.y > 0.0F ? 90.0F : (float) (p1.y - p2.y < 0.0F ? -90.0 : 0.0);
        } else {
            angle = tangent > 0.0F ? (float) (Math.atan((p1.y - p2.y) / tangent) * 180.0 / 3.141592653589793) : (float) (180.0 + Math.atan((p1.y - p2.y) / tangent) * 180.0 / 3.141592653589793);
        }
        return angle;
    }

    /**
     * Animates offset, scale and rotation from their current values to the targets over 350 ms
     * with ease-in/ease-out, driving the renderer from applyTransformation on each frame. When the
     * view already sits at the targets with zero rotation, no animation is started.
     */
    public void animateRelocate(final float targetX, final float targetY, final float targetScale) {
        final float X = this.mapRenderer.getOffsetX();
        final float Y = this.mapRenderer.getOffsetY();
        final float scale = this.mapRenderer.getScale();
        final float rotation = this.mapRenderer.getRotation();
        LogUtils.i("RobotM/GlobalView", "reLocation -> X : " + X + ", Y : " + Y);
        if (X == targetX && Y == targetY && scale == targetScale && rotation == 0.0F) {
        } else {
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                    // Interpolates as target + (start - target) × (1 - t): at t = 0.5 an offset
                    // going from 100 to 0 is at 50. Rotation always eases toward 0.
                    mapRenderer.setOffsetX(targetX + (X - targetX) * (1.0F - interpolatedTime));
                    mapRenderer.setOffsetY(targetY + (Y - targetY) * (1.0F - interpolatedTime));
                    mapRenderer.setScale(targetScale + (scale - targetScale) * (1.0F - interpolatedTime));
                    mapRenderer.setRotation(rotation * (1.0F - interpolatedTime));
                    mapRenderer.updateViewMatrix();
                    requestRender();
                }
            };
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(350L);
            animation.setRepeatCount(0);
            animation.setFillAfter(true);
            this.startAnimation(animation);
        }
    }

    /**
     * A factor of 0 is skipped so the scale cannot collapse to zero. Other factors are applied
     * through their square root, so the zoom is softer than the finger spread, and the result is
     * clamped to the range 0.5 to 5.5.
     */
    protected void scaleMap(float scale) {
        if (0.0 != (double) scale) {
            this.mapRenderer.setScale(this.mapRenderer.getScale() * (float) Math.sqrt((double) scale));
        }
        if (this.mapRenderer.getScale() > 5.5f) {
            mapRenderer.setScale(5.5f);
        }
        if (this.mapRenderer.getScale() < 0.5f) {
            mapRenderer.setScale(0.5f);
        }
    }

    /**
     * Chooses a zoom that fits the rectangle in pose[2] by pose[3]. It compares the width as a
     * share of the view width with the height as a share of the height left over below it, and
     * sizes for whichever dimension is larger. A zero in pose[0] or pose[1] falls back to 1.6.
     */
    private float computeSuitableRatio(float[] pose) {
        float currentScale = this.mapRenderer.getScale();
        float scale;
        if (pose[0] == 0.0F || pose[1] == 0.0F) {
            scale = 1.6F;
        } else {
            Log.i("RobotM/GlobalView", "getSuitableRatio: " + Arrays.toString(pose));
            float wF = pose[2] / (float) GlobalRender.viewWidth;
            float hF = pose[3] / (GlobalRender.viewHeight - pose[3]);
            Log.i("RobotM/GlobalView", "getSuitableRatio:GlobalRender.mWidth  " + GlobalRender.viewWidth + " ,GlobalRender.mHeight " + GlobalRender.viewHeight);
            Log.i("RobotM/GlobalView", "getSuitableRatio:widthFirst  " + wF + " ,heightFirst " + hF);
            // For example, with a 1000×2000 view, pose width 500 and height 400, the width share
            // is 0.5 and the height share is 400/1600 = 0.25, so the width branch is used.
            if (wF > hF) {
                Log.i("RobotM/GlobalView", "getSuitableRatio: 宽先达到最大值 ");
                float span = (float) GlobalRender.viewWidth * 0.618F;
                // Measures how many world units a vertical screen segment of span pixels covers at
                // the current zoom, so the new scale does not depend on the current zoom level.
                float[] point1 = this.mapRenderer.screenToWorldPoint(0.0F, 0.0F);
                float[] point2 = this.mapRenderer.screenToWorldPoint(0.0F, span);
                float worldSpan = this.distance(new PointF(point1[0], point1[1]), new PointF(point2[0], point2[1]));
                Log.i("RobotM/GlobalView", "getSuitableRatio: 比例 " + (worldSpan / pose[2]) + " , " + worldSpan + " , " + pose[2]);
                // The width branch applies the square root of worldSpan / width, while the height
                // branch below multiplies by the plain ratio.
                float ratio = (float) Math.sqrt(worldSpan / pose[2]);
                scale = currentScale * ratio;
            } else {
                Log.i("RobotM/GlobalView", "getSuitableRatio: 高先达到最大值 ");
                // The height branch takes 0.618 of the view height left after subtracting pose[3]
                // and a further 200 px.
                float span = ((float) GlobalRender.viewHeight - pose[3] - 200) * 0.618F;
                float[] point1 = this.mapRenderer.screenToWorldPoint(0.0F, 0.0F);
                float[] point2 = this.mapRenderer.screenToWorldPoint(0.0F, span);
                float worldSpan = this.distance(new PointF(point1[0], point1[1]), new PointF(point2[0], point2[1]));
                scale = currentScale * (worldSpan / pose[3]);
            }
        }
        return scale;
    }
}
