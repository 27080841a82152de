/*
 * Shows a robot map on an OpenGL ES 2 surface drawn by MapRenderer, and turns touches into
 * panning, pinch zoom, item editing and selection callbacks. The public update and set methods
 * pass map data, poses and modes to the renderer and usually ask for a new frame, because the view
 * draws only when asked. onTouchEvent keeps the gesture state in eventMode, the touch points and
 * the touch times. cleanMode and isEdit, both set through setCleanMode, decide whether a drag
 * edits items or pans the map, and which listener fires when the finger lifts. relocate and
 * animateTo move the camera over 350 ms, and release detaches the listeners before freeing the
 * renderer.
 */
package com.mivevo.v2.glview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.bean.RobotChargeInfo;
import com.mivevo.bean.RobotPoseInfo;
import map.render.AreaMap;

import listener.AreaListener;
import parse.AppLogger;
import app.mapapi.BitmapCallback;
import map.render2.MapRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class GlobalView extends GLSurfaceView implements SurfaceHolder.Callback {

    private MapRenderer renderer;

    public static int mapWidth;
    public static int mapHeight;
    public static int mapOriginX;

    /**
     * Gesture state: 0 is idle, 1 is a one-finger drag begun by ACTION_DOWN, and 2 is a pinch
     * begun when a second pointer goes down. Any action this switch does not handle resets it to
     * 0.
     */
    public int eventMode = 0;

    /**
     * Set on ACTION_DOWN and compared with the lift time to detect a quick tap; a pinch sets it to
     * 0 so the gesture cannot count as a tap.
     */
    private long touchDownTime = 0;
    private long touchUpTime = 0;

    private PointF lastTouchPoint;
    private PointF currentTouchPoint;

    /**
     * Static, so the most recently built view's display density decides it for every user. It is
     * world units per pixel, used by relocate to turn map coordinates into translation.
     */
    public static float screenResolution;
    private Animation.AnimationListener animationListener;

    private DeleteVWallRectListener deleteVWallRectListener;
    private SpotDetectListener spotDetectListener;
    private ChargeBaseDetectListener chargeBaseDetectListener;
    private RobotPoseDetectListener robotPoseDetectListener;

    private boolean isEdit = false;

    private int cleanMode;

    /**
     * Pointer positions from the previous pinch sample; applyPinchZoom compares them with pointer0
     * and pointer1, which hold the current sample.
     */
    private PointF lastPointer0;
    private PointF lastPointer1;
    private PointF pointer0;
    private PointF pointer1;

    public GlobalView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 255, 255));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: with xdpi 360 the value is 1.8 / 360 = 0.005.
        screenResolution = (1.0f / dm.xdpi) * 1.8f ;
        LogUtils.i("CommonView", "dm.xdpi : " + dm.xdpi + ", mScreenResolution : " + screenResolution);

        lastTouchPoint = new PointF(0.f, 0.f);
        currentTouchPoint = new PointF(0.f, 0.f);

        lastPointer0 = new PointF(0.f, 0.f);
        lastPointer1 = new PointF(0.f, 0.f);

        pointer0 = new PointF(0.f, 0.f);
        pointer1 = new PointF(0.f, 0.f);

        // GLSurfaceView requires the context version and the config chooser before setRenderer.
        // The config asks for 8-bit RGBA, a 16-bit depth buffer and no stencil buffer.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setZOrderOnTop(false);
        setZOrderMediaOverlay(false);

        renderer = new MapRenderer(context);

        setRenderer(renderer);
        // Must follow renderer creation, because setShowArea calls into the renderer.
        setShowArea(false);
        // Frames are drawn only on requestRender, which is why the mutators below call it after
        // changing renderer state.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        renderer.resetView();//恢复默认显示
    }

    public void updateMapData(int width, int height, float resolution, float offsetX, float offsetY, float originX, float originY, byte[] data) {
        renderer.updateMapData(width, height, resolution, offsetX, offsetY, originX, originY, data);
    }

    public void updateRobotPosition(RobotPoseInfo poseInfo) {
        LogUtils.i("Robot/GlobalView", "updateRobotPosition -> RobotPoseInfo : " + poseInfo);

        // The same array is reused: after setRobotPose, its third slot is replaced by the update
        // value, so setLineData receives x, y and update. No frame is requested here;
        // refreshRobotPose adds that.
        float[] position = {poseInfo.getX(), poseInfo.getY(), poseInfo.getPhi()};
        renderer.setRobotPose(position);

        position[2] = poseInfo.getUpdate();
        renderer.setLineData(position);
    }

    public void updateChargePosition(RobotChargeInfo chargeInfo) {
        LogUtils.i("Robot/GlobalView", "updateChargePosition -> RobotChargeInfo : " + chargeInfo);
        if (null == chargeInfo) {
            return;
        }

        // A null chargeInfo returns early above, so the renderer's target pose keeps its previous
        // value.
        float[] position = {chargeInfo.getX(), chargeInfo.getY(), chargeInfo.getPhi()};
        renderer.setTargetPose(position);
    }

    public void updateVirtualWalls(List<AreaMap> virtualWalls) {
        renderer.resetItems(virtualWalls);
    }

    public void updateSpotPosition(RobotPoseInfo spotInfo) {
        // Only x and y are filled, so the third slot stays 0.
        float[] position = new float[3];
        position[0] = spotInfo.getX();
        position[1] = spotInfo.getY();
        renderer.setNavigationPose(position);
        requestRender();
    }

    public void refreshRobotPose(RobotPoseInfo poseInfo) {
        updateRobotPosition(poseInfo);
        requestRender();
    }

    public void updateChargeBaseData(byte[] point) {
        // Copies the bytes into a direct buffer in native byte order, then rewinds to position 0
        // so RobotChargeInfo reads from the first byte.
        ByteBuffer mDataByteBuffer = ByteBuffer.allocateDirect(point.length).order(ByteOrder.nativeOrder());
        ((Buffer) mDataByteBuffer.put(point)).position(0);
        RobotChargeInfo currentChargeInfo = new RobotChargeInfo(mDataByteBuffer);
        updateChargePosition(currentChargeInfo);
        requestRender();
    }

    public Vector<float[]> getAreaData() {
        // Clears the selection and requests a frame before collecting the path data.
        renderer.clearSelection();
        requestRender();
        return renderer.collectPathData();

    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    public void setSpotDetectListener(SpotDetectListener spotDetectListener) {
        this.spotDetectListener = spotDetectListener;
    }

    public void setRobotPoseDetectListener(RobotPoseDetectListener listener) {
        this.robotPoseDetectListener = listener;
    }
    public void setChargeBaseDetectListener(ChargeBaseDetectListener listener) {
        this.chargeBaseDetectListener = listener;
    }

    public void setDeleteVWallRectListener(DeleteVWallRectListener listener) {
        this.deleteVWallRectListener = listener;
    }

    public void setBitmapReadyCallbacks(BitmapCallback callback) {
        renderer.setFrameListener(callback); //设置获取Bitmap回调
    }

    public void setAreaMapListener(AreaListener listener) {
        if (renderer != null) renderer.setDataSource(listener);
    }

    public void setMapDataParseListener(AppLogger listener) {
    }

    public boolean isLocalized() {
        return renderer.isRoadReady();
    }

    public int getEventMode() {
        return eventMode;
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    public int getmCleanMode() {
        return cleanMode;
    }

    public MapRenderer getmRender() {
        return renderer;
    }

    public void setShowArea(boolean showArea) {
        this.renderer.setDrawEnabled(showArea);
    }

    public void setAreaEdit(boolean isEdit) {
        this.renderer.setEditMode(isEdit);
        requestRender();
    }

    public void setVWallResult(boolean isVWallResult) {
        this.renderer.setTrackingEnabled(isVWallResult);
        requestRender();
    }

    public boolean isMapLoaded() {
        return renderer.hasPendingItem();
    }

    public float[] getSettingNavigationPose() {
        return renderer.getNavPoints();
    }

    public void release() {
        // The null check keeps a second call from reaching a renderer that may be missing. The
        // charge-base and animation listeners are not cleared here.
        if (renderer != null) {
            setMapDataParseListener(null);
            setRobotPoseDetectListener(null);
            setSpotDetectListener(null);
            setDeleteVWallRectListener(null);
            setAreaMapListener(null);
            renderer.release();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction keeps the pointer index bits, so ACTION_POINTER_2_DOWN matches only when the
        // second pointer goes down. Pointer-up and cancel fall to default and end the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                eventMode = 1;
                lastTouchPoint.set(event.getX(), event.getY());
                touchDownTime = event.getEventTime();
                LogUtils.i("Robot/GlobalView", "mIsEdit : " + isEdit);
                // Hit testing runs only while editing with a single finger, in world coordinates
                // from screenToWorld.
                if (isEdit && event.getPointerCount() == 1) {
                    float[] pos = renderer.screenToWorld(event.getX(), event.getY());
                    if ((cleanMode == 9) || (cleanMode == 5)) {
                        int inInCircle = renderer.findItemAt(pos[0], pos[1]);
                        LogUtils.i("Robot/GlobalView", "inInCircle : " + inInCircle);
                        if ((inInCircle == 4) && (cleanMode == 9)) {//x点击删除此时将此虚拟墙删除
                            if (null != deleteVWallRectListener) {
                                deleteVWallRectListener.onDeleteVWallRect();
                            }
                        }
                        // The renderer stays in edit mode if the press hits an item (index above
                        // -1) or lands inside the map. A press anywhere else turns edit mode off,
                        // so the drag that follows pans instead.
                        if (inInCircle > -1) {
                            renderer.setEditMode(true);
                        } else if (isInsideMap(pos[0], pos[1])) {
                            renderer.setEditMode(true);
                        } else {
                            renderer.setEditMode(false);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (eventMode == 1) {
                    if (event.getPointerCount() == 1) {
                        currentTouchPoint.set(event.getX(), event.getY());
                        // The drag moves the selected item only in modes 5 and 9 when the down
                        // press left the renderer in edit mode. Otherwise the screen delta pans
                        // the map.
                        if (((cleanMode == 5)
                                || (cleanMode == 9)) && isEdit && renderer.isEditMode()) {
                            float[] startVertex = renderer.screenToWorld(lastTouchPoint.x, lastTouchPoint.y);
                            float[] endVertex = renderer.screenToWorld(currentTouchPoint.x, currentTouchPoint.y);

                            renderer.applyToSelected(startVertex, endVertex);

                        } else {
                            scrollMap(currentTouchPoint.x - lastTouchPoint.x, currentTouchPoint.y - lastTouchPoint.y);
                        }
                        // Updating the anchor after each move makes every step use the delta since
                        // the last sample, not since the first touch.
                        lastTouchPoint.set(currentTouchPoint.x, currentTouchPoint.y);
                    }
                } else if (eventMode == 2) {
                    if (event.getPointerCount() == 2) {
                        touchDownTime = 0;
                        pointer0.set(event.getX(0), event.getY(0));
                        pointer1.set(event.getX(1), event.getY(1));

                        applyPinchZoom();

                        // Saving the current points after zooming makes the next pinch step use
                        // the change since this sample.
                        lastPointer0.set(pointer0.x, pointer0.y);
                        lastPointer1.set(pointer1.x, pointer1.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touchUpTime = event.getEventTime();
                if ((cleanMode == 6) && isEdit) {
                    // A tap must lift within 300 ms of the down press. touchDownTime of 0, as
                    // after a pinch, makes the difference large, so no tap is seen.
                    if ((touchUpTime - touchDownTime) < 300 && event.getPointerCount() == 1) {
                        if (handleTapAt(event.getX(), event.getY()) && (spotDetectListener != null)) {
                            spotDetectListener.onSpotDetected();
                        }
                    }
                } else if ((cleanMode == 9) && isEdit && renderer.isEditMode()) {
                    // The three hit tests are independent, so one lift can fire the robot-pose,
                    // spot and charge-base listeners together.
                    if (renderer.checkItemHitByPose(renderer.getRobotPose())) {//机器人被选中
                        if (null != robotPoseDetectListener) {
                            robotPoseDetectListener.onRobotPoseDetected();
                        }
                    }
                    if (renderer.hitTestTarget(renderer.getNavigationPose())) {//导航点被选中
                        if (null != spotDetectListener) {
                            spotDetectListener.onSpotDetected();
                        }
                    }
                    if (renderer.checkEditItemHit(renderer.getTargetPose())) {//充电点被选中
                        if (null != chargeBaseDetectListener) {
                            chargeBaseDetectListener.onChargeBaseDetected();
                        }
                    }
                }
                // Resets so the next gesture starts from a clean state.
                touchDownTime = 0;
                touchUpTime = 0;
                eventMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:
                eventMode = 2;
                lastPointer0.set(event.getX(0), event.getY(0));
                lastPointer1.set(event.getX(1), event.getY(1));
                break;
            default:
                eventMode = 0;
                break;
        }
        // Runs after every event, so the view matrix and the frame follow whatever the case
        // changed. Returning true consumes the event, so the rest of the gesture is still
        // delivered to this view.
        renderer.updateViewMatrix();
        requestRender();
        return true;
    }

    private boolean isInsideMap(float x, float y) {
        return renderer.detectPressPoint(x, y);
    }

    /**
     * Pans by a third of the finger delta. Example: a 30 px drag to the right adds 10 to the x
     * translation. y is subtracted because screen y grows downward. The step is refused if it
     * would push the map's view-space bounds past the surface edge, less 5% of the map's width or
     * height. Example: with bottomLeft x 100 and topRight x 500, a leftward step larger than 500 -
     * 20 = 480 is dropped. Any failed check cancels both axes.
     */
    protected void scrollMap(float dx, float dy) {
        float[] gridBounds = renderer.getGridPoints();
        // No grid yet means all bounds are at 0.
        if (gridBounds == null) {
            gridBounds = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        }
        int[] bottomLeft = renderer.glPointToViewPoint(gridBounds[0], gridBounds[1]);  // 左下点
        int[] topRight = renderer.glPointToViewPoint(gridBounds[2], gridBounds[3]);  // 右上点

        float dragDistance = 3;
        float mapTransformX = renderer.getTranslateX();
        float newX = (dx / dragDistance) + mapTransformX;
        float mapTransformY = renderer.getTranslateY();
        float newY = mapTransformY - (dy / dragDistance);

        if (((dx / dragDistance) < 0) && (Math.abs((dx / dragDistance)) > (topRight[0] - ((topRight[0] - bottomLeft[0]) * 0.05)))) {
            return;
        }

        if (((dx / dragDistance) > 0) && (Math.abs((dx / dragDistance)) > (MapRenderer.surfaceWidth - bottomLeft[0]) - ((topRight[0] - bottomLeft[0]) * 0.05))) {
            return;
        }

        if (((dy / dragDistance) < 0) && (Math.abs(-(dy / dragDistance)) > (topRight[1] - ((topRight[1] - bottomLeft[1]) * 0.05)))) {
            return;
        }

        if (((dy / dragDistance) > 0) && (Math.abs(-(dy / dragDistance)) > (MapRenderer.surfaceHeight - bottomLeft[1]) - ((topRight[1] - bottomLeft[1]) * 0.05))) {
            return;
        }

        renderer.setTranslateX(newX);
        renderer.setTranslateY(newY);
    }

    /**
     * Scales the zoom by the square root of the change in finger spacing, which damps the
     * response. Example: spacing going from 100 to 200 gives a ratio of 2, so zoom 1.0 becomes
     * about 1.414. The result is then clamped to between 0.5 and 5.5.
     */
    protected void applyPinchZoom() {
        float d1 = distance(lastPointer0, lastPointer1);
        float d2 = distance(pointer0, pointer1);
        float ratio = d2 / d1;
        float scale = renderer.getZoom();
        scale *= (float) Math.sqrt((double) ratio);
        // A product of zero is not applied, so the previous zoom stays.
        if (0 != scale) {
            renderer.setZoom(scale);
        }
        if (renderer.getZoom() > 5.5f) {
            renderer.setZoom(5.5f);
        }

        if (renderer.getZoom() < 0.5f) {
            renderer.setZoom(0.5f);
        }
    }

    public int getAreaState(boolean refresh) {
        return renderer.countItems(refresh);
    }

    public void setAreaSelection(boolean on, int index) {
        renderer.addArea(on, index); // 设置区域
        requestRender();
    }

    public void setAreaData(boolean on, int id, Vector<Integer> mapX,
                            Vector<Integer> mapY, Vector<float[]> mapXyRad) {

        renderer.updateAreas(on, id, mapX, mapY, mapXyRad);
        requestRender();
    }

    // 地图恢复原始状态
    public void resetView() {
        renderer.clearItems();
        requestRender();
    }

    /**
     * 设置清扫模式
     */
    public void setCleanMode(int cleanMode, boolean isEdit) {
        // Stores the mode and edit flag that onTouchEvent checks, and passes both to the renderer.
        LogUtils.i("Robot/GlobalView", "setCleanMode : " + cleanMode +
                ", isEdit : " + isEdit);
        this.cleanMode = cleanMode;
        this.isEdit = isEdit;
        renderer.setMode(cleanMode);
        renderer.setEditMode(isEdit);
        requestRender();
    }

    protected float distance(PointF p0, PointF p1) {
        return (float) Math.sqrt(Math.pow(p0.x - p1.x, 2.0) + Math.pow(p0.y - p1.y, 2.0));
    }

    /**
     * Returns the renderer's tap result, after requesting a frame, so onTouchEvent can decide
     * whether to notify the spot listener.
     */
    protected boolean handleTapAt(float x, float y) {
        boolean spotSelected = renderer.onTapAt(x, y);
        requestRender();
        return spotSelected;
    }

    /**
     * Centres the view on the renderer's line points. With none, it moves to the origin at zoom
     * 1.6. Otherwise it picks the smaller of |1.236 / linePoints[2]| and |1.236 / linePoints[3]|,
     * clamped to 0.5 to 5.5. Example: 2 and 4 give 0.618 and 0.309, so 0.309, which is clamped up
     * to 0.5.
     */
    public void relocate() {
        float xx, yy;
        float[] linePoints = renderer.getLinePoints();

        float target_scale = 0.5f;
        if (null == linePoints) {
            linePoints = new float[]{0f, 0f, 0f, 0f};
            target_scale = 1.6f;
        } else {
            LogUtils.i("Robot/GlobalView", "reLocation -> pose : " + Arrays.toString(linePoints));
            float scale_line_x = Math.abs((1.236f / linePoints[2]));
            float scale_line_y = Math.abs((1.236f / linePoints[3]));
            LogUtils.i("Robot/GlobalView", "reLocation -> widthScale : " + scale_line_x + " , " + scale_line_y);
            if (scale_line_x < scale_line_y) {
                target_scale = scale_line_x;
            } else {
                target_scale = scale_line_y;
            }
            if (target_scale > 5.5f) {
                target_scale = 5.5f;
            }
            if (target_scale < 0.5f) {
                target_scale = 0.5f;
            }
        }

        // Converts the world point to a scaled pixel translation. Example: x 1.0 at scale 0.5 with
        // resolution 0.005 gives 100, and the camera moves to -100.
        xx = ((linePoints[0] * target_scale) / screenResolution);
        yy = ((linePoints[1] * target_scale) / screenResolution);

        LogUtils.i("Robot/GlobalView", "targetX : " + xx + ", targetY : " + yy + " , targetScale: " + target_scale);

        animateTo(-xx, -yy, target_scale);
    }

    /**
     * Animates translation and zoom from their current values to the targets over 350 ms with an
     * accelerate-decelerate curve. If nothing would change it returns at once, so the animation
     * listener is not called.
     */
    public void animateTo(float targetX, float targetY, float targetScale) {
        float currentX = renderer.getTranslateX();
        float currentY = renderer.getTranslateY();
        float currentScale = renderer.getZoom();

        LogUtils.i("Robot/GlobalView", "reLocation -> X : " + currentX + ", Y : " + currentY);
        if ((currentX == targetX) && (currentY == targetY) && (currentScale == targetScale)) {
            return;
        }
        Animation mAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transform) {
                // The current values captured before the animation start it at interpolatedTime 0
                // and put it on the target at 1. Example: x going from 0 to 100 is 50 at 0.5.
                renderer.setTranslateX(targetX + (currentX - targetX) * (1.0f - interpolatedTime));
                renderer.setTranslateY(targetY + (currentY - targetY) * (1.0f - interpolatedTime));
                renderer.setZoom(targetScale + (currentScale - targetScale) * (1.0f - interpolatedTime));
                // The matrix must be rebuilt and a frame requested on each step, or the change
                // would not appear until the next touch.
                GlobalView.this.renderer.updateViewMatrix();
                requestRender();
            }
        };

        mAnimation.setAnimationListener(animationListener);

        AccelerateDecelerateInterpolator acc = new AccelerateDecelerateInterpolator();

        mAnimation.setInterpolator(acc);
        mAnimation.setDuration(350);
        mAnimation.setRepeatCount(0);
        mAnimation.setFillAfter(true);
        startAnimation(mAnimation);
    }


    /**
     * Fired on a quick tap that handleTapAt accepts in mode 6, or when the navigation pose is hit
     * on lift in mode 9.
     */
    public interface SpotDetectListener {
        void onSpotDetected();
    }

    /**
     * Fired on lift in mode 9 when checkEditItemHit accepts the target pose.
     */
    public interface ChargeBaseDetectListener {
        void onChargeBaseDetected();
    }

    /**
     * Fired on lift in mode 9 when checkItemHitByPose accepts the robot pose.
     */
    public interface RobotPoseDetectListener {
        void onRobotPoseDetected();
    }

    /**
     * Fired on a press in mode 9 when findItemAt returns 4.
     */
    public interface DeleteVWallRectListener {
        void onDeleteVWallRect();
    }

}
