/*
 * Shows the map in an OpenGL surface and turns touches into pan, pinch-zoom, rotation, item
 * dragging and room or spot selection; all drawing is delegated to a MapRenderer. Incoming map,
 * pose, charge-base, spot, area and clean-plan data are copied into renderer calls, and the view
 * then requests a redraw, because the surface only renders when dirty. The touch behaviour depends
 * on the shared fields cleanMode and isEdit, so setCleanModeAndEdit (or setCleanMode) should run
 * before the user interacts. Tap results are reported through the nested listener interfaces,
 * which are stored here and cleared by release.
 */
package com.mivevo.a2.glview;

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

import com.quadanex.cleanrobot.utils.LogUtils;
import parse.AppLogger;
import app.result.ResultListener;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.a2.bean.AreaListInfo;
import com.mivevo.bean.RobotChargeInfo;
import com.mivevo.a2.bean.CleanPlanInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.a2.bean.MapHeadInfo;
import com.mivevo.bean.HistoryPoint;
import com.mivevo.a2.bean.RobotPoseInfo;
import com.mivevo.a2.bean.SpotInfo;
import app.mapapi.BitmapCallback;
import mapview.render.MapRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class GlobalView extends GLSurfaceView implements SurfaceHolder.Callback {
    /**
     * Recomputed in every constructor as 1.8 / xdpi and shared across instances; reLocate divides
     * by it to turn grid pixels into translation. For example, xdpi 320 gives 0.005625.
     */
    public static float screenResolution;
    /**
     * Holds 0 when idle, 1 after a one-finger down, and 2 once a second finger lands; ACTION_MOVE
     * uses it to choose between panning or dragging and pinching.
     */
    public int eventMode = 0;
    /**
     * Holds the down time for tap detection in cleanMode 3. It is zeroed during a pinch and on
     * every up, so a release after pinching measures from zero and looks like a long press, which
     * places no spot.
     */
    private long pressTime = 0L;
    private long eventTime = 0L;
    private int currentPlanId;
    /**
     * Assigned only by setCleanModeAndEdit. It gates item dragging, spot tapping and the cleanMode
     * 13 release checks.
     */
    private boolean isEdit = false;
    /**
     * Chooses the touch behaviour: 3 places a spot on tap; 4, 13 and 27 allow item dragging; 13
     * also runs the release hit checks; 24 opens a room popup; 22, 23, 26 and 28 toggle rooms; 28
     * blocks panning; values below 20 toggle rooms only when roomEnableEdit is set.
     */
    private int cleanMode;
    private RobotPoseDetectListener robotPoseListener;
    private SpotDetectListener spotListener;
    private ChargeBaseListener chargeBaseListener;
    private RoomListener roomListener;
    private boolean roomEnableEdit;
    /**
     * Baseline for the incremental pinch. It is overwritten after each two-finger move, so each
     * zoom ratio and angle delta is measured against the previous event rather than the gesture
     * start.
     */
    private PointF pinchStart1;
    private PointF pinchStart2;
    private PointF touchDownPoint;
    private PointF pinchCurrent1;
    private PointF pinchCurrent2;
    private PointF touchMovePoint;
    private PointF pinchOrigin1;
    private PointF pinchOrigin2;
    private MapRenderer renderer;
    private Animation.AnimationListener animationListener;

    /**
     * Sets up a GLES 2 surface with an RGBA8888 colour buffer, a 16-bit depth buffer and no
     * stencil, placed above other surfaces. The areas stay hidden until setMapHead finds the grid
     * ready. Because the render mode is when-dirty, every state change must be followed by
     * requestRender.
     */
    public GlobalView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 255, 255));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenResolution = ((1 / dm.xdpi) * 1.8f);
        LogUtils.i("CommonView", "dm.xdpi : " + dm.xdpi + ", mScreenResolution : " + screenResolution);

        touchDownPoint = new PointF(0, 0);
        touchMovePoint = new PointF(0, 0);
        pinchStart1 = new PointF(0, 0);
        pinchStart2 = new PointF(0, 0);
        pinchCurrent1 = new PointF(0, 0);
        pinchCurrent2 = new PointF(0, 0);
        pinchOrigin1 = new PointF(0, 0);
        pinchOrigin2 = new PointF(0, 0);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
        renderer = new MapRenderer(context);
        setRenderer(renderer);
        setShowArea(false);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        renderer.resetView();
    }

    public void setPathList(List<HistoryPoint> points) {

        renderer.setRouteList(points);
    }

    public boolean isRendererReady() {
        return renderer.isGridReady();
    }

    /**
     * Clears the listeners so that later renderer or touch events no longer call back into the
     * owner, then frees the renderer layers. Nothing happens if the renderer is null.
     */
    public void release() {
        LogUtils.i("RobotM/GlobalView", "onDestroy");
        if (null != renderer) {
            setMapDataParseListener(null);
            setRobotPoseDetectListener(null);
            setSpotDetectListener(null);
            setDeleteVWallRectListener(null);
            setRoomListener(null);
            renderer.releaseLayers();
        }
    }

    /**
     * Animates the view so the grid is centred and fitted. The factor is the smaller of 1.236
     * divided by the third and by the fourth grid value, clamped to the range 0.5 to 5.5. For
     * example, grid values 0.618 and 0.309 give scales 2 and 4, so the factor is 2.
     */
    public void reLocate() {
        LogUtils.i("RobotM/GlobalView", "reLocation start");
        float factor = 0.5f;
        float[] pixels = renderer.getGridPixels();
        if (null == pixels) {
            // With no grid yet, the view recentres on the origin at factor 1.6; animateRelocate
            // divides this by 1.236, which ends at a zoom of about 1.29.
            pixels = new float[]{0, 0, 0, 0};
            factor = 1.6F;
        } else {
            LogUtils.i("RobotM/GlobalView", "reLocation -> pose : " + Arrays.toString(pixels));

            float mapW = 1.236F;
            float mapH = 1.236F;
            float scaleW = mapW / pixels[2];
            float scaleH = mapH / pixels[3];
            LogUtils.i("RobotM/GlobalViewtest", "widthScale : " + scaleW + ", heightScale : " + scaleH);
            if (scaleW < scaleH) {
                factor = scaleW;
            } else {
                factor = scaleH;
            }

            if (factor > 5.5F) {
                factor = 5.5F;
            }
            if (factor < 0.5F) {
                factor = 0.5F;
            }
        }

        // The target translation is the first two grid values scaled by the factor and converted
        // by screenResolution. It is negated in the call so that this point moves to the centre,
        // and animateRelocate divides it by 1.236 once more.
        float targetX = pixels[0] * factor / screenResolution;
        float targetY = pixels[1] * factor / screenResolution;

        LogUtils.i("RobotM/GlobalView", "targetX : " + targetX + ", targetY : " + targetY);

        animateRelocate(-targetX, -targetY, factor);
    }

    public void clearSelection() {
        renderer.deselectAllRooms();
        this.requestRender();
    }

    public void resetEdits() {
        renderer.clearRoomSelection();
        this.requestRender();
    }

    public List<AreaByteInfo> getAreaByteInfo() {
        return renderer.buildAreaBytes();
    }

    /**
     * Clears any pressed-item highlight and redraws before building the area point list, so the
     * returned data is taken after that reset.
     */
    public Vector<float[]> getAreaData() {
        renderer.clearItemPress();
        this.requestRender();
        return renderer.buildAreaPoints();
    }

    /**
     * 实时获取清扫模式
     */
    public int getCleanMode() {
        return cleanMode;
    }

    public int getEventMode() {
        return eventMode;
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    public Bitmap getMemoryMapBitmap() {
        return renderer.captureBitmap();
    }

    public float[] getSettingNavigationPose() {
        return renderer.getPoseFloats();
    }

    /**
     * Switches on getAction() without masking, so the second-finger constants only match pointer
     * index 1. Any other action, including a third finger or a cancel, resets eventMode to 0.
     * Every event ends with a view-matrix update and a redraw, and the method always returns true
     * to consume the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 手指压下屏幕
                eventMode = 1;
                touchDownPoint.set(event.getX(), event.getY());
                pressTime = event.getEventTime();
                LogUtils.i("RobotM/GlobalView", "mIsEdit : " + isEdit);
                float[] gl = renderer.screenToWorld(event.getX(), event.getY());
                // In edit mode with one finger in cleanMode 13, 4 or 27, this decides the meaning
                // of the coming drag. A hit on an item index or an area arms item editing;
                // otherwise editing is turned off and the drag will pan.
                if (isEdit && event.getPointerCount() == 1) {
                    if (cleanMode == 13 || cleanMode == 4 || cleanMode == 27) {
                        int index = renderer.findItemIndex(gl[0], gl[1]);
                        LogUtils.i("RobotM/GlobalView", "inInCircle : " + index);
                        if (index > -1) {
                            renderer.setAreaEdit(true);
                        } else if (isAreaHit(gl[0], gl[1])) {
                            renderer.setAreaEdit(true);
                        } else {
                            renderer.setAreaEdit(false);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (eventMode == 1) {// 有单个手指在屏幕上的移动行为
                    if (event.getPointerCount() == 1) {
                        touchMovePoint.set(event.getX(), event.getY());
                        // The selected item moves by the world-space difference between the
                        // previous and the current finger positions.
                        if ((cleanMode == 4 || cleanMode == 13 || cleanMode == 27) && isEdit && renderer.isAreaEdit()) {// 编辑滑动
                            float[] d1 = renderer.screenToWorld(touchDownPoint.x, touchDownPoint.y);
                            float[] m1 = renderer.screenToWorld(touchMovePoint.x, touchMovePoint.y);
                            renderer.moveSelectedItem(d1, m1);
                        } else if (cleanMode != 28) {// 普通滑动
                            translateView(touchMovePoint.x - touchDownPoint.x, touchMovePoint.y - touchDownPoint.y);
                        }
                        // Rebasing the down point after each move keeps deltas incremental. For
                        // example, moving from x 100 to x 130 adds 10 to translateX through
                        // translateView's divide-by-3.
                        touchDownPoint.set(touchMovePoint.x, touchMovePoint.y);
                    }
                } else if (eventMode == 2) {// 有两个手指在屏幕上的移动行为
                    if (event.getPointerCount() == 2) {
                        pressTime = 0L;// 放大缩小后，先抬起手指，只能继续放大缩小（否则不能操作选择状态）
                        pinchCurrent1.set(event.getX(0), event.getY(0));
                        pinchCurrent2.set(event.getX(1), event.getY(1));
                        float startDis = distance(pinchStart1, pinchStart2);// 双指起始位置之间的距离
                        float curDis = distance(pinchCurrent1, pinchCurrent2);// 双指实时位置之间的距离
                        // The distance ratio goes through zoomBy, which takes its square root. For
                        // example, a finger distance growing from 200 to 220 gives a ratio of 1.1,
                        // which multiplies the zoom by about 1.049.
                        zoomBy(curDis / startDis);
                        float startAngle = angleBetween(pinchStart1, pinchStart2);// 双指起始位置之间的夹角
                        float curAngle = angleBetween(pinchCurrent1, pinchCurrent2);// 双指实时位置之间的夹角
                        // The rotation step is the previous pinch angle minus the current one, in
                        // degrees, applied on top of the renderer's current rotation.
                        float deltaAngle = startAngle - curAngle;
                        renderer.rotateBy(deltaAngle);
                        pinchStart1.set(pinchCurrent1.x, pinchCurrent1.y);
                        pinchStart2.set(pinchCurrent2.x, pinchCurrent2.y);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:// 有两个手指在屏幕上
                eventMode = 2;
                pinchStart1.set(event.getX(0), event.getY(0));
                pinchStart2.set(event.getX(1), event.getY(1));
                pinchOrigin1.set(event.getX(0), event.getY(0));
                pinchOrigin2.set(event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_UP:// 手指抬起屏幕
                eventTime = event.getEventTime();
                if (cleanMode == 3 && isEdit) {
                    // A tap counts only if the release comes less than 300 ms after the down and
                    // only one pointer remains; the spot is then set through touchAt.
                    long duration = eventTime - pressTime;
                    if (duration < 300L && event.getPointerCount() == 1) {
                        if (touchAt(event.getX(), event.getY())) {
                            if (spotListener != null) {
                                spotListener.onSpotDetected();
                            }
                        }
                    }
                } else if (cleanMode == 13 && isEdit && renderer.isAreaEdit()) {
                    // After an edit drag in cleanMode 13, the robot pose, the navigation point and
                    // the charge pose are each tested against the areas. The three tests are
                    // independent, so more than one listener can fire on a single release.
                    if (renderer.isTouchingArea(renderer.getRobotPose())) {
                        if (robotPoseListener != null) {
                            robotPoseListener.onRobotPoseDetected();
                        }
                    }
                    if (renderer.hitTestArea(renderer.getNavPoint())) {
                        if (spotListener != null) {
                            spotListener.onSpotDetected();
                        }
                    }
                    if (renderer.hitTestAreaEdit(renderer.getChargePose())) {
                        if (chargeBaseListener != null) {
                            chargeBaseListener.onChargeBaseDetected();
                        }
                    }
                } else {
                    if (cleanMode == 24) {
                        float[] xy = renderer.screenToWorld(event.getX(), event.getY());
                        float[] data = renderer.selectRoomAt(xy[0], xy[1]);
                        if (data != null) {
                            LogUtils.i("RobotM/GlobalView", "isInRoom : " + Arrays.toString(data));
                            int[] screenPoint1 = renderer.glToViewPoint(data[2], data[3]);
                            byte selectedRoomId = renderer.getSelectedRoomId();
                            if (null != roomListener) {
                                // The popup anchor depends on the screen height. If the first
                                // converted point lies in the upper half, it is sent with tag 0;
                                // otherwise the other point is converted and sent with tag 1. For
                                // example, with viewHeight 1000, a y of 400 gives tag 0.
                                if (screenPoint1[1] <= renderer.viewHeight / 2) {

                                    roomListener.clickRoomRect(screenPoint1, selectedRoomId, 0);
                                } else {
                                    int[] screenPoint2 = renderer.glToViewPoint(data[0], data[1]);
                                    roomListener.clickRoomRect(screenPoint2, selectedRoomId, 1);
                                }
                            }
                        }
                    } else if (cleanMode == 26 || cleanMode == 22 || cleanMode == 23 || cleanMode == 28) {
                        float[] xy = renderer.screenToWorld(event.getX(), event.getY());
                        float[] isInRoom = renderer.selectRoomAt(xy[0], xy[1]);
                        if (isInRoom != null) {
                            boolean pressed = renderer.toggleFirstSelectedRoom();
                            Log.e("RobotM/GlobalView", "onTouchEvent: " + pressed);
                            byte selectedRoomId = renderer.getSelectedRoomId();
                            if (null != roomListener) {
                                roomListener.setSelect(selectedRoomId, pressed);
                                renderer.setRoomSelected(selectedRoomId, pressed);
                            }
                        }
                    } else if (cleanMode < 20 && roomEnableEdit) {
                        float[] xy = renderer.screenToWorld(event.getX(), event.getY());
                        float[] isInRoom = renderer.selectRoomAt(xy[0], xy[1]);
                        if (isInRoom != null) {
                            boolean pressed = renderer.toggleFirstRoom();
                            byte selectedRoomId = renderer.getSelectedRoomId();
                            if (null != roomListener) {
                                roomListener.setSelect(selectedRoomId, pressed);
                            }
                        }
                    }
                }
                // These resets run after every release, whatever branch was taken, so the next
                // gesture starts idle.
                pressTime = 0L;// 放大缩小后，先抬起手指，只能继续放大缩小（否则不能操作选择状态）
                eventTime = 0L;
                eventMode = 0;
                break;
            // Lifting the second finger ends the pinch. The remaining finger does not pan until a
            // new down sets eventMode back to 1.
            case MotionEvent.ACTION_POINTER_2_UP:
                eventMode = 0;
                break;
            default:
                eventMode = 0;
                break;
        }
        renderer.updateViewMatrix();
        requestRender();
        return true;
    }

    public void setAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void setAreaEdit(boolean areaEdit) {
        renderer.setAreaEdit(areaEdit);
        requestRender();
    }

    public void setAreaMapListener(ResultListener listener) {
        if (null != renderer) {
            renderer.setResultListener(listener);
        }
    }

    public void setBitmapReadyCallbacks(BitmapCallback callbacks) {
        renderer.setItemListener(callbacks);
    }

    public void setChargeBaseDetectListener(ChargeBaseListener chargeBaseListener) {
        this.chargeBaseListener = chargeBaseListener;
    }

    /**
     * 设置打扫模式
     */
    public void setCleanMode(int cleanMode) {
        this.cleanMode = cleanMode;
        renderer.setMode(cleanMode);
        requestRender();
    }

    /**
     * The stored id is read by updateCleanPlan, where a value greater than 0 enables applying the
     * matching plan's room selection.
     */
    public void setCurrentCleanPlanId(int mCurrentCleanPlanId) {
        LogUtils.i("RobotM/GlobalView", "setCurrentCleanPlanId : " + mCurrentCleanPlanId);
        this.currentPlanId = mCurrentCleanPlanId;
        renderer.changeAreaCount(mCurrentCleanPlanId);
    }

    public void setDeleteVWallRectListener(DeleteVWallRectListener deleteVWallRectListener) {
    }

    public void setIsSelectRoom(boolean isSelectRoom) {
        renderer.setRoomSelectMode(isSelectRoom);
    }

    public void setMapDataParseListener(AppLogger mapDataParseListener) {
    }

    public void setMapSelectRoom(Set<Byte> selectedRoomIds) {
        renderer.setSelectedRooms(selectedRoomIds);
        requestRender();
    }

    public void setRobotPoseDetectListener(RobotPoseDetectListener poseDetectListener) {
        this.robotPoseListener = poseDetectListener;
    }

    public void setRoomEnableEdit(boolean roomEnableEdit) {
        this.roomEnableEdit = roomEnableEdit;
    }

    public void setRoomListener(RoomListener callbacks) {
        this.roomListener = callbacks;
    }

    public void setRoomText(String text) {
        renderer.renameSelectedRoom(text);
        requestRender();
    }

    public void setShowArea(boolean isVisible) {
        renderer.setVisible(isVisible);
    }

    public void setSpotDetectListener(SpotDetectListener spotDetectListener) {
        this.spotListener = spotDetectListener;
    }

    public void setVWallResult(boolean result) {
        renderer.onEditToggle(result);
        requestRender();
    }

    private boolean isAreaHit(float worldX, float worldY) {
        return renderer.detectPressItem(worldX, worldY);
    }

    /**
     * Sends X, Y and heading to the renderer. The same array then has its third slot replaced by
     * the update flag and is passed as route data. No redraw is requested here; setRobotPose adds
     * one.
     */
    public void updateRobotPosition(RobotPoseInfo robotPoseInfo) {
        LogUtils.i("RobotM/GlobalView", "updateRobotPosition -> RobotPoseInfo : " + robotPoseInfo);
        float[] pose = new float[3];
        pose[0] = robotPoseInfo.getPoseX();
        pose[1] = robotPoseInfo.getPoseY();
        pose[2] = robotPoseInfo.getPosePhi();
        renderer.updateRobotPose(pose);
        pose[2] = robotPoseInfo.getUpdate();
        renderer.setRouteData(pose);
    }

    /**
     * View平移。
     */
    protected void translateView(float distanceX, float distanceY) {
        // A drag is scaled down by 3 to give the translation. Screen Y grows downward, so the Y
        // delta is subtracted. For example, a 30-pixel drag to the right adds 10 to translateX.
        renderer.setTranslateX(renderer.getTranslateX() + distanceX / 3.0F);
        renderer.setTranslateY(renderer.getTranslateY() - distanceY / 3.0F);
    }

    /**
     * Copies the header's size, bounds, resolution and cells into the renderer. The areas are
     * shown once the grid reports ready; if it is not ready, they keep their current visibility.
     */
    public void setMapHead(MapHeadInfo mapHeadInfo) {
        int mapW = mapHeadInfo.getSizeX();
        int mapH = mapHeadInfo.getSizeY();
        float maxX = mapHeadInfo.getMaxX();
        float maxY = mapHeadInfo.getMaxY();
        float minX = mapHeadInfo.getMinX();
        float minY = mapHeadInfo.getMinY();
        float resolution = mapHeadInfo.getResolution();
        byte[] map = mapHeadInfo.getMap();
        renderer.updateMapData(mapW, mapH, maxX, maxY, minX, minY, resolution, map);
        if (isRendererReady()) {
            setShowArea(true);
        }
    }

    public boolean isMapLoaded() {
        return renderer.hasAreaSelected();
    }

    /**
     * Passes raw screen coordinates straight to the renderer, unlike the room paths, which convert
     * through screenToWorld first. It returns whether the navigation point was placed.
     */
    protected boolean touchAt(float anchorXRaw, float anchorYRaw) {
        boolean spotEdit = renderer.setNavPointAt(anchorXRaw, anchorYRaw);
        requestRender();
        return spotEdit;
    }

    /**
     * 计算两点之间的距离。
     */
    protected float distance(PointF raw1, PointF raw2) {
        // Euclidean distance. It returns 0 when the two points coincide.
        return (float) Math.sqrt(Math.pow(raw1.x - raw2.x, 2) + Math.pow(raw1.y - raw2.y, 2));
    }

    /**
     * Only X and Y are sent; the third slot stays 0, so the spot's heading is not passed to the
     * renderer.
     */
    public void updateSpotPosition(SpotInfo spotInfo) {
        float[] navPose = new float[3];
        navPose[0] = spotInfo.getPoseX();
        navPose[1] = spotInfo.getPoseY();
        renderer.updateNavigationPoint(navPose);
        requestRender();
    }

    public void setRobotPose(RobotPoseInfo robotPoseInfo) {
        updateRobotPosition(robotPoseInfo);
        requestRender();
    }


    public void setCleanRooms(List<CleanRoomChain.ChainPoint> mPlanRoomList) {
        renderer.setChainList(mPlanRoomList);
    }

    /**
     * Copies the payload into a direct buffer in the device's native byte order, not ByteBuffer's
     * default big-endian. Position is reset to 0 so RobotChargeInfo reads from the first byte.
     */
    public void updateChargeBytes(byte[] body) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(body.length).order(ByteOrder.nativeOrder());
        byteBuffer.put(body).position(0);
        RobotChargeInfo chargeInfo = new RobotChargeInfo(byteBuffer);
        updateChargePosition(chargeInfo);
        requestRender();
    }

    /**
     * A null record is ignored. This method requests no redraw by itself; updateChargeBytes adds
     * one after calling it.
     */
    public void updateChargePosition(RobotChargeInfo chargeInfo) {
        LogUtils.i("RobotM/GlobalView", "updateChargePosition -> RobotChargeInfo : " + chargeInfo);
        if (null == chargeInfo) {
            return;
        }
        float[] chargePose = new float[3];
        chargePose[0] = chargeInfo.getX();
        chargePose[1] = chargeInfo.getY();
        chargePose[2] = chargeInfo.getPhi();
        renderer.updateChargePose(chargePose);
    }

    /**
     * 设置房间清扫
     */
    public void updateCleanPlan(CleanPlanInfo basic) {
        List<CleanPlanInfo.CleanRoom> basicRooms = basic.getCleanRoomList();
        LogUtils.i("RobotM/GlobalView", "updateCleanPlan :  ,mPlanId= " + this.currentPlanId + " ,roomList = " + basicRooms);
        if (null == basicRooms) {
            return;
        }
        renderer.updateCleanPlan(basicRooms);
        if (currentPlanId > 0) {// 使用情景才继续
            List<CleanPlanInfo.RoomCleanPlan> plans = basic.getRoomCleanPlanList();
            if (null == plans || plans.isEmpty()) {
                return;
            }
            for (CleanPlanInfo.RoomCleanPlan p : plans) {
                if (currentPlanId == p.getRoomCleanPlanId()) {
                    renderer.updateCleanPlanSelect(p.getCleanRoomList());
                    matchRoomIds(basicRooms, p.getCleanRoomList());
                    if (cleanMode == 20 || cleanMode == 26) {
                        setAreaList(true, p.getWallListInfo());
                    }
                    break;
                }
            }
        }
    }

    /**
     * 两者一致暂时不操作
     */
    private void matchRoomIds(List<CleanPlanInfo.CleanRoom> basicRooms, List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> selectedRooms) {
        for (CleanPlanInfo.CleanRoom basic : basicRooms) {
            for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo selected : selectedRooms) {
                basic.getRoomId();
                selected.getRoomId();
            }
        }
    }

    /**
     * This is the only place where isEdit is set. Turning area editing off here means a drag
     * target left from an earlier mode does not carry over.
     */
    public void setCleanModeAndEdit(int moduleType, boolean isEdit) {
        LogUtils.i("RobotM/GlobalView", "setCleanMode : " + moduleType + ", isEdit : " + isEdit);
        this.cleanMode = moduleType;
        this.isEdit = isEdit;
        renderer.setMode(moduleType);
        renderer.setShowAreas(isEdit);
        renderer.setAreaEdit(false);
        requestRender();
    }

    public void reset() {
        renderer.clearAreas();
        requestRender();
    }

    public int findAreaIndex(boolean addVirtual) {
        return renderer.countActiveItems(addVirtual);
    }

    public void setAreaSelected(boolean isAreaList, int count) {
        renderer.addAreaRect(isAreaList, count);
        requestRender();
    }

    /**
     * Flattens each area's X and Y arrays into interleaved pairs, for example count 2 with x {1,3}
     * and y {2,4} gives {1,2,3,4}. Each area's getCount decides how many points are read, so its
     * arrays must be at least that long. The three vectors stay index-aligned.
     */
    public void setAreaList(boolean show, AreaListInfo area) {
        int count = area.getAreaCount();
        List<AreaListInfo.AreaDataInfo> infos = area.getAreaInfoList();
        Vector<Integer> ids = new Vector<>();
        Vector<Integer> types = new Vector<>();
        Vector<float[]> points = new Vector<>();

        for (AreaListInfo.AreaDataInfo info : infos) {
            int index = info.getId();
            int type = info.getType();
            int pointCount = info.getCount();
            float[] x = info.getX();
            float[] y = info.getY();
            float[] ds = new float[pointCount * 2];
            for (int j = 0; j < pointCount ; j++) {
                ds[j * 2] = x[j];
                ds[j * 2 + 1] = y[j];
            }
            ids.add(index);
            types.add(type);
            points.add(ds);
        }
        setAreaData(show, count, ids, types, points);
    }

    /**
     * 设置虚拟墙数据
     */
    public void setAreaData(boolean show, int count, Vector<Integer> ids, Vector<Integer> types, Vector<float[]> points) {
        renderer.updateAreaData(show, count, ids, types, points);
        requestRender();
    }

    /**
     * The value named deltaY holds the X difference and deltaX holds the Y difference, so the
     * result is atan(dy/dx) in degrees, within -90 to 270. For example, points (10,10) and (0,0)
     * give 45, points (-10,0) and (0,0) give 180, and identical points give 0.
     */
    protected float angleBetween(PointF raw1, PointF raw2) {
        float deltaY = raw1.x - raw2.x;
        float deltaX = raw1.y - raw2.y;
        float angle = (float) 0;
        if (deltaY == 0) {
            if (deltaX > 0) {
                angle = 90;
            } else if (deltaX < 0) {
                angle = -90;
            }
        } else if (deltaY > 0) {
            angle = (float) (Math.atan(deltaX / deltaY) * 180 / Math.PI);
        } else {
            angle = (float) (180 + Math.atan(deltaX / deltaY) * 180 / Math.PI);
        }
        return angle;
    }

    /**
     * Eases translation and zoom from their current values to the targets divided by 1.236, and
     * eases rotation back to 0, over 350 ms with an accelerate-decelerate curve. The method
     * returns early when the view is already there with zero rotation.
     */
    public void animateRelocate(float targetX, float targetY, float ratio) {
        final float tx = renderer.getTranslateX();
        final float ty = renderer.getTranslateY();
        final float zoom = renderer.getZoom();
        final float nRota = renderer.getRotation();
        LogUtils.i("RobotM/GlobalView", "reLocation -> X : " + tx + ", Y : " + ty);
        final float endX = targetX / 1.236f;
        final float endY = targetY / 1.236f;
        final float endZoom = ratio / 1.236f;
        if (tx == endX && ty == endY && zoom == endZoom && nRota == 0) {
            return;
        }
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Every target is divided by 1.236, so a ratio of 2.472 ends at zoom 2.0.
                // Zoom therefore ends between about 0.40 and 4.45, rather than zoomBy's 0.5 to
                // 5.5.
                renderer.setTranslateX(endX + (tx - endX) * (1 - interpolatedTime));
                renderer.setTranslateY(endY + (ty - endY) * (1 - interpolatedTime));
                renderer.setZoom(endZoom + (zoom - endZoom) * (1 - interpolatedTime));
                float resetAngle = nRota * (1 - interpolatedTime);
                renderer.setRotation(resetAngle);

                renderer.updateViewMatrix();
                requestRender();
            }
        };
        // The listener is null unless setAnimationListener was called.
        animation.setAnimationListener(animationListener);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(350);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        // The animation runs on this view, but applyTransformation leaves t untouched. The view
        // itself therefore stays fixed, and only the renderer state changes on each frame.
        startAnimation(animation);
    }

    /**
     * 缩放。
     */
    protected void zoomBy(float changeRatio) {
        if (0.0F != changeRatio)
            renderer.setZoom(renderer.getZoom() * ((float) Math.sqrt(changeRatio)));
        if (renderer.getZoom() > 5.5f) {
            renderer.setZoom(5.5f);
        }
        if (renderer.getZoom() < 0.5f) {
            renderer.setZoom(0.5f);
        }
    }

    public interface ChargeBaseListener {
        void onChargeBaseDetected();
    }

    public interface DeleteVWallRectListener {
    }

    /**
     * clickRoomRect receives the anchor point, the selected room id, and tag 0 or 1 depending on
     * which half of the view the anchor lies in. setSelect receives the toggled state of a room.
     */
    public interface RoomListener {
        void clickRoomRect(int[] point, byte sources, int tag);

        void setSelect(byte sources, boolean isSelectRoom);
    }

    public interface RobotPoseDetectListener {
        void onRobotPoseDetected();
    }

    public interface SpotDetectListener {
        void onSpotDetected();
    }
}
