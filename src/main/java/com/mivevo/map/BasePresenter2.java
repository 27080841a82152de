/*
 * Renders a robot map on a GLSurfaceView and turns touches into map edits. onDrawFrame draws the
 * grid map texture first and the overlays, area slots, markers and rooms on top, under a view
 * matrix built from scale and offset. Screen points are mapped into world coordinates by inverting
 * that matrix. World coordinates are converted to map units with mapScale and
 * GlobalView.screenResolution. renderLock is a ReentrantLock held by the GL callbacks and by the
 * methods that replace map, area or room data, so each frame sees one consistent state. The
 * integer mode chooses which area list is edited and which layers are drawn.
 */
package com.mivevo.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import app.obrevan.AreaMap;
import app.obrevan.AreaOverlay;
import app.obrevan.ChainOverlay;
import app.obrevan.ChargeOverlay;
import app.obrevan.GridMap;
import app.obrevan.MapSpot;
import app.obrevan.PathMapRenderer;
import app.obrevan.PositionSprite;
import app.obrevan.RoomTexture;
import app.obrevan.ShapeMap;

import app.render.GlobalRender;

import app.util3.ShaderUtils2;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.glview.GlobalView;

import app.mapapi.BitmapCallback;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BasePresenter2 implements GLSurfaceView.Renderer {
    private static final String TAG = "Robot/GlobalRender";
    private static final int vertexShaderRes = R.raw.map_vertex;
    private static final int fragmentShaderRes = R.raw.map_fragment;
    private int programId;
    private int positionLoc;
    private int coordLoc;
    private int colorLoc;
    private int pointSizeLoc;
    private int matrixLoc;
    
    /**
     * Surface size in pixels, stored by onSurfaceChanged; viewSize holds the larger of the two and
     * is the side of the square viewport.
     */
    public int viewWidth;
    public int viewHeight;
    public int viewSize;
    
    private BitmapCallback captureListener;
    /**
     * Built only by updateViewMatrix; it is both uploaded as the shader matrix and inverted for
     * touch conversion.
     */
    public float[] viewMatrix;
    private AreaMap selectedArea;
    /**
     * Chooses the layers and the area list: mode 4 works on primaryAreas and every other mode on
     * secondaryAreas; modes of 20 and above skip the path and grid layers.
     */
    private int mode;
    private float scale = 1.6f;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private float rotation = 0.0f;
    /**
     * Map resolution last passed to setMapData; world value = map value * screenResolution /
     * mapScale, and the reverse divides.
     */
    private float mapScale = 0.05f;
    private boolean isEditable;
    private boolean isAreaEdit;
    private boolean showAreas;
    private boolean isSelectingRoom;
    private float[] areaPoints;
    /**
     * Last navigation target in world coordinates, written by setNavigationPoint only when the
     * target is accepted.
     */
    private float[] navPoint;
    private float[] areaBuffer;
    private float[] mvpMatrix;
    private Context context;
    private GridMap mapTexture;

    private PathMapRenderer robotSprite;
    private PositionSprite pathLayer;
    private ChargeOverlay gridLayer;
    private MapSpot positionSprite;
    private AreaOverlay boundaryLayer;

    /**
     * Fixed pools of ten slots each, made in the constructor; a slot whose flag is -1 is free and
     * is skipped by drawing, hit tests and export.
     */
    private List<AreaMap> primaryAreas;
    private List<AreaMap> secondaryAreas;
    private List<ShapeMap> markers;
    private List<RoomTexture> rooms;

    /**
     * Shared by the GL thread and the caller threads; being reentrant, updateAreaData can call
     * resetAreaList while already holding it.
     */
    private ReentrantLock renderLock;

    /**
     * Setters for scale and offsets do not rebuild viewMatrix, so callers must call
     * updateViewMatrix afterwards for drawing and touch mapping to follow.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void ignoreInt(int i) {
    }

    public void ignoreBoolean(boolean flag) {
    }

    public BasePresenter2(Context context) {
        new PointF(0.0f, 0.0f);
        isEditable = false;
        isAreaEdit = false;
        showAreas = false;
        isSelectingRoom = false;
        areaPoints = new float[2];
        navPoint = new float[2];
        areaBuffer = new float[2];
        mvpMatrix = new float[16];
        this.context = context;
        // Builds viewMatrix up front so screen conversions work before any zoom call.
        updateViewMatrix();
        this.mapTexture = new GridMap(context);
        this.robotSprite = new PathMapRenderer(context);
        new ChainOverlay(context);
        this.pathLayer = new PositionSprite(context);
        this.gridLayer = new ChargeOverlay(context);
        this.positionSprite = new MapSpot(context);
        this.boundaryLayer = new AreaOverlay(context);
        this.primaryAreas = new ArrayList();
        // Each slot gets its list position as index; updateAreaData fills these slots and never
        // adds new ones, so at most ten areas per list exist.
        for (int i = 0; i < 10; i++) {
            AreaMap area = new AreaMap(context);
            area.setIndex(i);
            this.primaryAreas.add(area);
        }
        this.secondaryAreas = new ArrayList();
        for (int i = 0; i < 10; i++) {
            AreaMap area = new AreaMap(context);
            area.setIndex(i);
            this.secondaryAreas.add(area);
        }
        this.markers = new ArrayList();
        for (int i = 0; i < 10; i = i + 1) {
            this.markers.add(new ShapeMap(context));
        }
        this.rooms = new ArrayList();
        new ArrayList();
        this.renderLock = new ReentrantLock();
    }

    private void initShaderHandles() {
        // Requires a current GL context, so it is only run from onSurfaceCreated on the GL thread.
        this.programId = ShaderUtils2.loadProgram(this.context.getResources(), vertexShaderRes, fragmentShaderRes);
        this.positionLoc = GLES20.glGetAttribLocation(this.programId, "aPosition");
        this.coordLoc = GLES20.glGetAttribLocation(this.programId, "aCoordinate");
        this.colorLoc = GLES20.glGetAttribLocation(this.programId, "aColor");
        this.pointSizeLoc = GLES20.glGetUniformLocation(this.programId, "aPointSize");
        this.matrixLoc = GLES20.glGetUniformLocation(this.programId, "aMatrix");
    }

    /**
     * Secondary fills are always attempted (drawAreaFills itself checks showAreas); primary fills
     * appear in modes 4 and 13, the position sprite in modes 3 and 13, and outlines only when both
     * editable and showAreas are set.
     */
    private void drawAreaLayers() {
        drawAreaFills(secondaryAreas);
        if (mode == 4 || mode == 13) {
            drawAreaFills(primaryAreas);
        }
        if (mode == 3 || mode == 13) {
            positionSprite.draw(positionLoc, coordLoc);
        }
        if (isEditable && showAreas) {
            if (mode == 13 || mode == 26) {
                drawAreaOutlines(secondaryAreas);
            }
            if (mode == 4) {
                drawAreaOutlines(primaryAreas);
            }
        }
    }

    private void drawRooms() {
        // The current zoom is passed to each room before drawing so the room draws at the present
        // scale.
        for (RoomTexture r : rooms) {
            r.setScale(scale);
            r.draw(positionLoc, coordLoc, mode);
        }
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /** Adds the angle and keeps the result in (-180, 180]. */
    public void rotateBy(float angle) {
        // Adding 360 before the modulo keeps the sum non-negative for steps down to -180; e.g. 170
        // + 30 gives 560 % 360 = 200, folded to -160, while -170 - 30 gives 160 and stays.
        float newRotation = (this.rotation + angle + 360.0f) % 360.0f;
        this.rotation = newRotation;
        if (newRotation > 180.0f) {
            this.rotation = newRotation - 360.0f;
        }
    }

    /**
     * Clears every room selection, then selects only the first room whose hitTest returns a point;
     * returns that point, or null when no room is hit, leaving none selected.
     */
    public float[] selectRoomAt(float x, float y) {
        for (RoomTexture r : rooms) {
            r.setSelected(false);
        }
        float[] selectedPoint = null;
        for (RoomTexture r : rooms) {
            selectedPoint = r.hitTest(x, y);
            if (selectedPoint != null) {
                r.setSelected(true);
                break;
            }
        }
        return selectedPoint;
    }

    public float getRotation() {
        return rotation;
    }

    public List<AreaByteInfo> getAreaInfoList() {
        List<AreaByteInfo> infoList = new ArrayList<>();
        List<AreaMap> areas = getCurrentAreaList(mode);
        for (AreaMap area : areas) {
            // Free slots (flag -1) are skipped unless marked initialized; such entries report a
            // count of 0, type-2 areas report 2 and the rest 4.
            if (area.getFlag() != -1 || area.isInitialized()) {
                AreaByteInfo info = new AreaByteInfo();
                int pointCount = (area.getFlag() == -1 && area.isInitialized()) ? 0 : area.getType() == 2 ? 2 : 4;
                info.setId(area.getMapId());
                info.setType(area.getCleanType());
                info.setCount(pointCount);
                float[] points = info.getPoint();
                float[] sourcePoints = area.getPose();
                int idx = 0;
                // Every pose value is converted from world pixels to map units, e.g. 200 with
                // mapScale 0.05 becomes 10 / screenResolution.
                for (int i = 0; i < sourcePoints.length; i++) {
                    points[idx++] = (sourcePoints[i] * mapScale) / GlobalView.screenResolution;
                }
                infoList.add(info);
            }
        }
        return infoList;
    }

    /**
     * Same selection as getAreaInfoList, packed as floats: [mapId, cleanType, count, x0, y0, ...]
     * with count*2 coordinates in map units, so a four-point area yields 11 values and an
     * initialized free slot yields 3.
     */
    public Vector<float[]> getAreaVectors() {
        float[] points;
        Vector<float[]> result = new Vector<>();
        for (AreaMap area : getCurrentAreaList(mode)) {
            if (area.getFlag() == -1 && !area.isInitialized()) {
                continue;
            }
            int pointCount;
            if (area.getFlag() == -1 && area.isInitialized()) {
                pointCount = 0;
            } else {
                pointCount = area.getType() == 2 ? 2 : 4;
            }
            int len = pointCount * 2;
            float[] values = new float[len + 3];
            points = area.getPose();
            values[0] = area.getMapId();
            values[1] = area.getCleanType();
            values[2] = pointCount;
            int valIdx = 3;
            for (int i = 0; i < len; i++) {
                values[valIdx++] = (points[i] * mapScale) / GlobalView.screenResolution;
            }
            LogUtils.i(TAG, "tempF : " + Arrays.toString(values));
            result.add(values);
        }
        return result;
    }

    public float[] getAreaBuffer() {
        return areaBuffer;
    }

    public boolean isAreaEdit() {
        return isAreaEdit;
    }

    public Bitmap getMapBitmap() {
        // Taken under the lock so the bitmap is not read while setMapData or a frame is updating
        // the texture.
        this.renderLock.lock();
        Bitmap b = this.mapTexture.getBitmap();
        this.renderLock.unlock();
        return b;
    }

    public float[] getAreaPoints() {
        return areaPoints;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        this.renderLock.lock();
        GLES20.glClear(16640);
        // The shader gets a copy of viewMatrix, so a view change made from another thread
        // mid-frame does not alter the uploaded matrix.
        System.arraycopy(this.viewMatrix, 0, this.mvpMatrix, 0, this.mvpMatrix.length);
        GLES20.glUseProgram(programId);
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, mvpMatrix, 0);
        this.mapTexture.draw(positionLoc, coordLoc);
        // Modes 20 and above hide the path sprite and the grid and path layers, leaving the map,
        // markers, areas and rooms.
        if (this.mode < 20) {
            this.robotSprite.draw(this.viewMatrix, positionLoc, pointSizeLoc, scale);
        }
        // robotSprite sets up its own shader handles in onSurfaceCreated, so this program and its
        // matrix are bound again before the remaining layers.
        GLES20.glUseProgram(programId);
        GLES20.glUniformMatrix4fv(matrixLoc, 1, false, mvpMatrix, 0);
        if (this.mode < 20) {
            this.gridLayer.draw(positionLoc, coordLoc);
            this.pathLayer.draw(positionLoc, coordLoc);
        }
        // Later calls draw over earlier ones: markers, then area layers, then room labels on top.
        drawMarkers();
        drawAreaLayers();
        drawRooms();
        //拍照
        if (captureListener != null) {
            // While a listener is set, every frame reads back 90% of the viewport from its
            // lower-left corner and hands over the bitmap; clearing it needs
            // setCaptureListener(null).
            captureListener.onBitmapReady(captureGlBitmap(0, 0, (int) (viewWidth * 0.9), (int) (viewHeight * 0.9), gl));
        }
        this.renderLock.unlock();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        Log.e("CommonView", "CommonRenderer  onSurfaceChanged:  mWidth " + viewWidth + "   ,mHeight  " + viewHeight);
        // viewSize takes the larger side, which screenToWorldPoint and glToViewPoint use for the
        // square viewport.
        if (viewWidth >= viewHeight) {
            viewSize = viewWidth;
        } else {
            viewSize = viewHeight;
        }
        int viewFlag = 0;
        LogUtils.i(TAG, "onSurfaceChanged width : " + width + ", height : " + height);
        // square viewport of the larger side, centered on the surface
        if (width < height) {
            // Portrait example 1080x1920: viewFlag = -420 and the viewport is (-420, 0, 1920,
            // 1920); landscape 1920x1080 gives (0, -420, 1920, 1920), so the extra side is split
            // equally off-screen.
            viewFlag = (width - height) / 2;
            width = height;
            height = 0;
        } else {
            height = (height - width) / 2;
        }
        GLES20.glViewport(viewFlag, height, width, width);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs whenever a new GL context is created, so the program, textures and area slots are
        // rebuilt here under the lock before any frame draws.
        this.renderLock.lock();
        LogUtils.i(TAG, "onSurfaceCreated");
        GLES20.glClearColor(0.9019608f, 0.91764706f, 0.93333334f, 1.0f);
        initShaderHandles();
        robotSprite.initShaderHandles();

        pathLayer.uploadTexture();
        this.gridLayer.uploadTexture();
        this.positionSprite.uploadTexture();
        this.boundaryLayer.uploadTexture();
        for (AreaMap t : this.primaryAreas) {
            t.reset();
        }
        for (AreaMap t : this.secondaryAreas) {
            t.reset();
        }
        this.renderLock.unlock();
    }

    /**
     * Returns the id of the first selected room, or 0 when none is selected.
     */
    public byte getSelectedRoomType() {
        for (RoomTexture r : rooms) {
            if (r.isSelected()) {
                return r.getRoomId();
            }
        }
        return (byte) 0;
    }

    public float getScale() {
        return scale;
    }

    public float[] getRobotPose() {
        return this.positionSprite.getPose();
    }

    public float[] getNavPoint() {
        return navPoint;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * Copy of the map texture's valid-area rectangle, read under the lock so it matches the map
     * loaded by setMapData.
     */
    public float[] getMapData() {
        this.renderLock.lock();
        float[] rect = this.mapTexture.getValidAreaRect();
        this.renderLock.unlock();
        return rect;
    }

    public boolean isMapLoaded() {
        return this.mapTexture.hasMap();
    }

    /**
     * Null checks allow release before or after partial setup; only the map, path and grid layers
     * and the two area pools are released here.
     */
    public void release() {
        if (this.mapTexture != null) {
            this.mapTexture.release();
        }
        if (this.pathLayer != null) {
            this.pathLayer.release();
        }
        if (this.gridLayer != null) {
            this.gridLayer.release();
        }
        if (this.primaryAreas != null) {
            for (AreaMap t : this.primaryAreas) {
                if (t != null) {
                    t.release();
                }
            }
        }
        if (this.secondaryAreas != null) {
            for (AreaMap t : this.secondaryAreas) {
                if (t != null) {
                    t.release();
                }
            }
        }
    }

    /**
     * Flips visibility of the first selected room and returns the new state; with no selection
     * nothing changes and true is returned.
     */
    public boolean toggleRoomEnable() {
        for (RoomTexture r : rooms) {
            if (r.isSelected()) {
                r.setVisible(!r.isVisible());
                return r.isVisible();
            }
        }
        return true;
    }

    /**
     * Flips the highlight of the first selected room and returns it; false when no room is
     * selected.
     */
    public boolean toggleRoomSelected() {
        for (RoomTexture r : rooms) {
            if (r.isSelected()) {
                r.setHighlighted(!r.isHighlighted());
                return r.isHighlighted();
            }
        }
        return false;
    }

    public void setMapData(int width, int height, float x1, float y1, float x2, float y2, float resolution, byte[] mapData) {
        this.renderLock.lock();
        // ratio turns map units into world pixels; resolution 0.05 gives 20 * screenResolution.
        // The boundary corners are passed as (x2,y2), (x2,y1), (x1,y1), (x1,y2).
        float ratio = GlobalView.screenResolution / resolution;
        this.boundaryLayer.updatePose(new float[]{x2 * ratio, y2 * ratio, x2 * ratio, y1 * ratio, ratio * x1, y1 * ratio, x1 * ratio, y2 * ratio});
        // The texture gets the mode before the new map is uploaded, so the upload uses the current
        // mode.
        this.mapTexture.setMode(this.mode);
        this.mapTexture.updateGlobalMap(width, height, x1, y1, x2, y2, resolution, mapData);
        this.robotSprite.setResolution(resolution);
        this.pathLayer.setResolution(resolution);
        this.gridLayer.setResolution(resolution);
        this.positionSprite.setResolution(resolution);
        for (AreaMap t : this.primaryAreas) {
            t.setScale(resolution);
        }
        for (AreaMap t : this.secondaryAreas) {
            t.setScale(resolution);
        }
        // Stored last; every later conversion (areas, rooms, navigation point) uses this
        // resolution.
        this.mapScale = resolution;
        this.renderLock.unlock();
    }

    public void resetToDefaultZoom() {
        this.scale = 1.6f;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        updateViewMatrix();
    }

    public void resetToUnitZoom() {
        this.scale = 1.0f;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        updateViewMatrix();
    }

    /**
     * Margin is 0.2 map units in world pixels, e.g. mapScale 0.05 gives 4 * screenResolution;
     * pose[0]/pose[4] are taken as the x bounds and pose[5]/pose[1] as the y bounds.
     */
    private boolean isPointOnSecondaryArea(float x, float y) {
        for (AreaMap areaMap : this.secondaryAreas) {
            if (areaMap.getFlag() != -1) {
                float distance = (GlobalView.screenResolution * 0.2f) / this.mapScale;
                float[] pose = areaMap.getPose();
                if (x >= pose[0] - distance && x <= pose[4] + distance && y <= pose[1] + distance && y >= pose[5] - distance) {
                    return true;
                }
            }
        }
        return false;
    }

    public void updateViewMatrix() {
        if (this.viewMatrix == null) {
            this.viewMatrix = new float[16];
        }
        Matrix.setIdentityM(this.viewMatrix, 0);
        Matrix.scaleM(this.viewMatrix, 0, this.scale, this.scale, 1.0f);
        // translateM post-multiplies after the scale, so the offset is divided by scale to end up
        // as offset * screenResolution on screen: scale 2 and offsetX 0.5 translate by 0.25 *
        // screenResolution, scaled back to 0.5.
        Matrix.translateM(this.viewMatrix, 0, (this.offsetX * GlobalView.screenResolution) / this.scale, (this.offsetY * GlobalView.screenResolution) / this.scale, 0.0f);
    }

    /**
     * Drops all rooms and rebuilds them from the list under the lock; an empty list leaves no
     * rooms. Label points are converted from map units to world pixels with the current mapScale,
     * so setMapData must come first.
     */
    public void updateCleanPlan(List<CleanPlanInfo.CleanRoom> cleanRoomList) {
        this.renderLock.lock();
        int count = cleanRoomList.size();
        this.rooms.clear();
        for (int i = 0; i < count; i++) {
            RoomTexture r = new RoomTexture(this.context);
            r.setResolution(this.mapScale);
            CleanPlanInfo.CleanRoom cleanRoom = cleanRoomList.get(i);
            String roomName = cleanRoom.getCleanName();
            float[] point = {(cleanRoom.getX() * GlobalView.screenResolution) / this.mapScale, (cleanRoom.getY() * GlobalView.screenResolution) / this.mapScale};
            LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + roomName + ", point : " + Arrays.toString(point) + " ,isSelectRoom++ =" + this.isSelectingRoom);
            r.setRoomId(cleanRoom.getRoomId());
            r.setVisible(cleanRoom.getEnable());
            r.setNamePosition(point, roomName);
            this.rooms.add(r);
        }
        this.renderLock.unlock();
    }

    public void setSelectedRoomIds(List<Byte> ids) {
        this.renderLock.lock();
        this.mapTexture.applyCleanTypeFilter(ids);
        this.renderLock.unlock();
    }

    /**
     * Only in-use slots are drawn, each told the current zoom before it draws.
     */
    private void drawAreaOutlines(List<AreaMap> list) {
        for (AreaMap t : list) {
            if (t.getFlag() != -1) {
                t.setZoom(this.scale);
                t.setViewSize(this.positionLoc, this.coordLoc);
            }
        }
    }

    private void drawMarkers() {
        for (ShapeMap t : this.markers) {
            if (t.getFlag() != -1) {
                t.reload(this.positionLoc, this.coordLoc);
            }
        }
    }

    private void drawAreaFills(List<AreaMap> areaList) {
        // Nothing is drawn unless showAreas is set; edit layers appear only for the enabled area
        // while isAreaEdit is true.
        if (showAreas) {
            for (AreaMap area : areaList) {
                if (area.getFlag() != -1) {
                    area.updateHandles(positionLoc, coordLoc, colorLoc, pointSizeLoc, scale);
                    area.updateWallIcon(positionLoc, colorLoc, pointSizeLoc, scale);
                    if (isAreaEdit && area.isEnabled()) {
                        area.updateWallLayers(positionLoc, coordLoc);
                        area.moveCenterView(positionLoc, coordLoc);
                    }
                }
            }
        }
    }

    public void setSelectingRoom(boolean selectingRoom) {
        isSelectingRoom = selectingRoom;
    }

    /**
     * Only the first in-use, enabled slot of type 1 is tested and its answer returned; false when
     * no slot qualifies.
     */
    public boolean hitTestFirstArea(float[] screenPoint) {
        for (AreaMap areaMap : secondaryAreas) {
            if (areaMap.getFlag() != -1 && areaMap.isEnabled() && areaMap.getType() == 1) {
                return areaMap.isInEditRangeC(screenPoint);
            }
        }
        return false;
    }


    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    /**
     * First pass: an already enabled area containing the point stays selected with its edit corner
     * cleared. Otherwise every in-use area is disabled and the first one containing the point is
     * enabled; in mode 4 only areas with cleanType 0 can be picked. At most one area ends up
     * enabled.
     */
    public boolean detectPressPoint(float x, float y) {
        for (AreaMap area : getCurrentAreaList(mode)) {
            if (area.getFlag() != -1 && area.isEnabled() && area.isInsideArea(x, y)) {
                area.setEditCornerId(-1);
                selectedArea = area;
                return true;
            }
        }
        boolean pressed = false;
        for (AreaMap area : getCurrentAreaList(mode)) {
            if (area.getFlag() != -1) {
                area.setEditCornerId(-1);
                area.setEnabled(false);
                if (!pressed && (mode != 4 || area.getCleanType() == 0)) {
                    if (area.isInsideArea(x, y)) {
                        area.setEnabled(true);
                        selectedArea = area;
                        pressed = true;
                    }
                    LogUtils.i(TAG, "detectPressPoint index : " + area.getIndex() + ", isPressPoint : " + pressed + ", mIsEdit : " + area.isEnabled());
                }
            }
        }
        return pressed;
    }

    public void updateCleanPlanSelect(List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> cleanRoomPlanList) {
        this.renderLock.lock();
        LogUtils.i(TAG, "updateCleanPlanSelect");
        for (RoomTexture r : rooms) {
            for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo cleanRoom : cleanRoomPlanList) {
                if (r.getRoomId() == cleanRoom.getRoomId()) {
                    LogUtils.i(TAG, "cleanRoom.getCleanType : " + (int) cleanRoom.getCleanType());
                    break;
                }
            }
        }
        this.renderLock.unlock();
    }

    /**
     * Maps a touch to world coordinates. Example with 1080x1920 and viewSize 1920: (540, 960)
     * becomes normalized (0, 0), the center; the inverse view matrix then removes zoom and offset.
     * Indices 0/4/8/12 and 1/5/9/13 are the column-major rows for x and y.
     */
    public float[] screenToWorldPoint(float winX, float winY) {
        int viewSizeTemp = viewSize;
        int viewWidthTemp = viewWidth;
        int viewHeightTemp = viewHeight;
        // fall back to the global defaults while the surface has no size yet
        if (viewSizeTemp == 0) {
            viewSizeTemp = GlobalRender.maxViewSize;
        }
        if (viewWidthTemp == 0) {
            viewWidthTemp = GlobalRender.viewWidth;
        }
        if (viewHeightTemp == 0) {
            viewHeightTemp = GlobalRender.viewHeight;
        }
        float normXds = ((winX + ((viewSizeTemp - viewWidthTemp) / 2.0f)) / viewSizeTemp) * 2.0f - 1.0f;
        float normYds = 1.0f - (((winY + ((viewSizeTemp - viewHeightTemp) / 2.0f)) / viewSizeTemp) * 2.0f);
        float normZds = 0.0f;
        float normW = 1.0f;
        float[] invertedMatrix = new float[16];
        Matrix.invertM(invertedMatrix, 0, viewMatrix, 0);
        return new float[]{(invertedMatrix[0] * normXds) + (invertedMatrix[4] * normYds) + (invertedMatrix[8] * normZds) + (invertedMatrix[12] * normW), (invertedMatrix[1] * normXds) + (invertedMatrix[5] * normYds) + (invertedMatrix[9] * normZds) + (invertedMatrix[13] * normW)};
    }

    /**
     * The mode is always pushed to the texture, but cell types change only in mode 23: the room
     * matching roomId gets true and every other room false.
     */
    public void setRoomHighlight(int roomId, boolean highlight) {
        this.mapTexture.setMode(this.mode);
        if (this.mode == 23) {
            int size = this.rooms.size();
            for (int i = 0; i < size; i++) {
                RoomTexture r = this.rooms.get(i);
                if (roomId != r.getRoomId()) {
                    this.mapTexture.applyCellType(r.getRoomId(), false);
                } else {
                    this.mapTexture.applyCellType(r.getRoomId(), true);
                }
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns true and changes nothing when the target falls on or near an in-use secondary area;
     * otherwise stores the world point and moves the position sprite to it in map units, returning
     * false.
     */
    public boolean setNavigationPoint(float x, float y) {
        float[] pose = screenToWorldPoint(x, y);
        LogUtils.i(TAG, "coverNavigationPoint===========: " + Arrays.toString(pose));
        if (isPointOnSecondaryArea(pose[0], pose[1])) {
            return true;
        }
        this.renderLock.lock();
        this.navPoint[0] = pose[0];
        this.navPoint[1] = pose[1];
        this.positionSprite.updatePose(new float[]{(pose[0] * this.mapScale) / GlobalView.screenResolution, (pose[1] * this.mapScale) / GlobalView.screenResolution, 1.5707964f});
        this.renderLock.unlock();
        return false;
    }

    public void setShowAreas(boolean showAreas) {
        this.showAreas = showAreas;
    }

    /**
     * Returns the hitTest index of the first in-use area that reports one, making it selectedArea
     * and flagging it; -1 when none is hit.
     */
    public int findAreaIndexAt(float x, float y) {
        for (AreaMap t : getCurrentAreaList(this.mode)) {
            if (t.getFlag() != -1) {
                int i = t.hitTest(x, y);
                if (i >= 0) {
                    this.selectedArea = t;
                    this.selectedArea.setFlagged(true);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Inverse of screenToWorldPoint: applies viewMatrix, then maps normalized coordinates back to
     * view pixels. With 1920x1080 and viewSize 1920, x 0 gives 960 - 420 = 540; results are
     * truncated to int.
     */
    public int[] glToViewPoint(float x, float y) {
        float[] newMatrix = new float[16];
        System.arraycopy(viewMatrix, 0, newMatrix, 0, 16);
        float coverX = (newMatrix[0] * x) + (newMatrix[4] * y) + (newMatrix[8] * 0.0f) + (newMatrix[12] * 1.0f);
        float coverY = (newMatrix[1] * x) + (newMatrix[5] * y) + (newMatrix[9] * 0.0f) + (newMatrix[13] * 1.0f);
        LogUtils.i(TAG, "glPointToViewPoint -> coverX : " + coverX + ", coverY : " + coverY);
        return new int[]{(int) (((this.viewSize * (coverX + 1.0f)) / 2.0f) - ((this.viewSize - this.viewWidth) / 2.0f)), (int) (((((-coverY) + 1.0f) * this.viewSize) / 2.0f) - ((this.viewSize - this.viewHeight) / 2.0f))};
    }


    /**
     * true picks secondaryAreas, false picks primaryAreas; updateAreaData passes its isEdit flag
     * here.
     */
    private List<AreaMap> selectAreaList(boolean type) {
        if (type) {
            return secondaryAreas;
        }
        return primaryAreas;
    }

    /**
     * Decides from the mode field: primaryAreas in mode 4, secondaryAreas otherwise.
     */
    private List<AreaMap> getCurrentAreaList(int currentMode) {
        if (this.mode == 4) {
            return primaryAreas;
        }
        return secondaryAreas;
    }

    public void setAreaEdit(boolean isEdit) {
        isAreaEdit = isEdit;
    }


    public boolean hitTestSecondArea(float[] points) {
        for (AreaMap areaMap : this.secondaryAreas) {
            if (areaMap.getFlag() != -1 && areaMap.isEnabled() && areaMap.getType() == 1) {
                return areaMap.isInEditRangeA(points);
            }
        }
        return false;
    }

    /**
     * Ignored while the user is editing areas, so incoming data cannot overwrite an edit in
     * progress. Otherwise the chosen pool is cleared and each entry fills the next free slot;
     * entries beyond ten find no slot and are dropped. mapId and poses must match in size, and
     * cleanType needs at least as many entries.
     */
    public void updateAreaData(boolean isEdit, int size, Vector<Integer> mapId, Vector<Integer> cleanType, Vector<float[]> poses) {
        if (isAreaEdit()) {
            LogUtils.i(TAG, "updateAreaData isAreaEdit, return !");
            return;
        }
        List<AreaMap> areas = selectAreaList(isEdit);
        this.renderLock.lock();
        try {
            resetAreaList(areas);
            if (size > 0 && mapId != null && poses != null && mapId.size() == poses.size()) {
                for (int i = 0; i < mapId.size(); i++) {
                    int mapIdValue = mapId.get(i);
                    int type = cleanType.get(i);
                    float[] point = poses.get(i);
                    LogUtils.i(TAG, "updateAreaData -> pose : " + Arrays.toString(point));
                    for (AreaMap area : areas) {
                        if (area.getFlag() == -1) {
                            area.initFromServer(isEdit, mapIdValue, type, point, mapScale, areaPoints, areaBuffer);
                            break;
                        }
                    }
                }
            }
        } finally {
            this.renderLock.unlock();
        }
    }

    public boolean hitTestThirdArea(float[] points) {
        for (AreaMap areaMap : this.secondaryAreas) {
            if (areaMap.getFlag() != -1 && areaMap.isEnabled() && areaMap.getType() == 1) {
                return areaMap.isInEditRangeB(points);
            }
        }
        return false;
    }

    public void clearSelection() {
        for (AreaMap areaMap : getCurrentAreaList(this.mode)) {
            if (areaMap.getFlag() != -1) {
                areaMap.setEnabled(false);
            }
        }
    }

    /**
     * Marks every slot free and clears its ids, initialized flag and original pose; the reentrant
     * lock lets updateAreaData call this while holding it.
     */
    public void resetAreaList(List<AreaMap> list) {
        this.renderLock.lock();
        for (AreaMap areaMap : list) {
            areaMap.setFlag(-1);
            areaMap.setCleanTypeId(-1);
            areaMap.setInitialized(false);
            areaMap.setOriginalPose(null);
        }
        this.renderLock.unlock();
    }

    /**
     * No-op with no selected area; a set edit corner drags that corner, otherwise the whole area
     * is shifted from the from point to the to point.
     */
    public void moveSelectedArea(float[] to, float[] from) {
        if (this.selectedArea != null) {
            this.selectedArea.setFlagged(true);
            if (this.selectedArea.getEditCornerId() >= 0) {
                this.selectedArea.dragPose(to, from);
            } else {
                this.selectedArea.offsetPose(to, from);
            }
        }
    }

    /**
     * Clears room selection, asks the map texture for the id under the point, and folds ids of 60
     * and above down by 50 (63 becomes 13). The id is returned even when no room matches it.
     */
    public int selectRoomAtPoint(float[] points) {
        for (RoomTexture r : rooms) {
            r.setSelected(false);
        }
        int roomId = this.mapTexture.selectRoomId(points);
        Log.i(TAG, "selectRoomId: ---->>> id: " + roomId);
        if (roomId >= 60) {
            roomId -= 50;
        }
        for (RoomTexture r : rooms) {
            Log.i(TAG, "selectR-->>> id: " + (int) r.getRoomId());
            if (r.getRoomId() == roomId) {
                r.setSelected(true);
                return roomId;
            }
        }
        return roomId;
    }

    /**
     * A null set changes nothing; otherwise each room is highlighted exactly when its id is in the
     * set, so an empty set clears every highlight.
     */
    public void applySelectedRooms(Set<Byte> rooms) {
        if (rooms == null) {
            return;
        }
        this.renderLock.lock();
        Log.e(TAG, "setMapSelectRoom: ---- " + this.rooms.size());
        Log.e(TAG, "resetSelectRoom: ---- mRoomSet " + rooms);
        Iterator<RoomTexture> it = this.rooms.iterator();
        while (it.hasNext()) {
            RoomTexture r = it.next();
            r.setHighlighted(false);
            Iterator<Byte> it2 = rooms.iterator();
            while (true) {
                if (it2.hasNext()) {
                    if (r.getRoomId() == it2.next().byteValue()) {
                        r.setHighlighted(true);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        this.renderLock.unlock();
    }

    /**
     * Renames only the first selected room; with no selection nothing changes.
     */
    public void setSelectedRoomName(String name) {
        for (RoomTexture r : this.rooms) {
            if (r.isSelected()) {
                r.setName(name);
                return;
            }
        }
    }

    /**
     * Same mapping as screenToWorldPoint but without the fallback sizes, so it needs
     * onSurfaceChanged to have set viewSize and the view size first.
     */
    public float[] screenToMapPoint(float winX, float winY) {
        int maxViewSizeTemp = viewSize;
        float normXds = (((winX + ((maxViewSizeTemp - viewWidth) / 2.0f)) / maxViewSizeTemp) * 2.0f) - 1.0f;
        float normYds = 1.0f - (((winY + ((maxViewSizeTemp - viewHeight) / 2.0f)) / maxViewSizeTemp) * 2.0f);
        float[] invertedMatrix = new float[16];
        Matrix.invertM(invertedMatrix, 0, viewMatrix, 0);
        return new float[]{(invertedMatrix[0] * normXds) + (invertedMatrix[4] * normYds) + (invertedMatrix[8] * 0.0f) + (invertedMatrix[12] * 1.0f), (normXds * invertedMatrix[1]) + (normYds * invertedMatrix[5]) + (invertedMatrix[9] * 0.0f) + (invertedMatrix[13] * 1.0f)};
    }

    /**
     * Sets the status on the first room with that id and stops; unknown ids change nothing.
     */
    public void setRoomStatus(int status, byte roomId) {
        List<RoomTexture> list = this.rooms;
        if (list == null) {
            return;
        }
        for (RoomTexture textureRoom : list) {
            if (textureRoom != null && textureRoom.getRoomId() == roomId) {
                textureRoom.setRoomType(status);
                return;
            }
        }
    }

    public void setCaptureListener(BitmapCallback mCaptureListener) {
        this.captureListener = mCaptureListener;
    }


    /**
     * Reads width*height RGBA pixels into an int array and builds an ARGB_8888 bitmap; two arrays
     * of that size are allocated, which is why OutOfMemoryError is declared. Returns null if
     * glReadPixels throws GLException.
     */
    private Bitmap captureGlBitmap(int x, int y, int width, int height, GL10 gl) throws OutOfMemoryError {
        Bitmap bitmap = null;
        int[] pixelsBuffer = new int[(width * height)];
        int[] resultBuffer = new int[(width * height)];
        IntBuffer pixelBuffer = IntBuffer.wrap(pixelsBuffer);
        ((Buffer) pixelBuffer).position(0);
        try {
            gl.glReadPixels(x, y, width, height, 6408, 5121, pixelBuffer);
            // flip vertically and swap the red and blue channels
            for (int h = 0; h < height; h++) {
                int start = h * width;
                // GL rows come bottom-up, so row h is written to row height-1-h; with height 100,
                // row 0 lands in row 99.
                int end = ((height - h) - 1) * width;
                for (int i = 0; i < width; i++) {
                    int pix = pixelsBuffer[start + i];
                    // Bits under the first mask stay in place, the low byte moves up 16 bits and
                    // the third byte moves down 16 bits.
                    resultBuffer[end + i] = (-16711936 & pix) | ((pix << 16) & 16711680) | ((pix >> 16) & 0xff);
                }
            }
            return Bitmap.createBitmap(resultBuffer, width, height, Bitmap.Config.ARGB_8888);
        } catch (GLException e) {
            Log.e(TAG, "createBitmapFromGLSurface: ------>>>.异常 异常  " + e);
            return bitmap;
        }
    }
}
