/*
 * Renders a robot map on an OpenGL ES 2.0 surface and keeps the editable zones and room icons
 * drawn over it. Data setters (grid, robot and dock pose, route, clean plan) take glLock, convert
 * map coordinates to drawing units with screenResolution / resolution, and pass them to layer
 * objects. onDrawFrame takes the same lock and draws grid, path, dock, robot, areas and room icons
 * in that order. Touch helpers turn screen pixels into map coordinates through viewMatrix, which
 * updateViewMatrix must rebuild after zoom or translation change. Two pools of ten AreaItem slots
 * hold zones and rooms, and a slot whose area state is -1 is free.
 */
package mapview.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.a2.bean.CleanPlanInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.bean.HistoryPoint;
import com.mivevo.a2.glview.GlobalView;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.map.AreaItem;
import app.mapapi.BitmapCallback;
import app.map.WallLayer;
import app.map.ChargeLayer;
import app.map.RouteLayer;
import app.map.GridMap;
import app.map.PathMap;
import app.map.NavigationSprite;
import app.map.PositionSprite;
import app.map.RoomItem;
import app.render.GlobalRender;
import app.result.ResultListener;
import app.util3.ShaderUtils2;

/**
 * The GL thread calls onSurfaceCreated, onSurfaceChanged and onDrawFrame; most methods that hand
 * data to the layers take glLock so their changes cannot land halfway through a frame.
 */
public class MapRenderer implements GLSurfaceView.Renderer {
    public static final String TAG = GlobalRender.class.getSimpleName();
    /**
     * screenToWorld and glToViewPoint treat the view as a square of this side centred on the
     * surface, matching the viewport set in onSurfaceChanged.
     */
    public int viewSize;                          // Square size based on max(width, height)
    public int viewWidth;                          // Surface width
    public int viewHeight;                         // Surface height
    /**
     * Rebuilt only by updateViewMatrix; onDrawFrame copies it into glMatrixTemp before uploading
     * it as the shader matrix.
     */
    public float[] viewMatrix;                      // Transformation matrix
    private GridMap gridLayer;                   // Grid/map drawing layer
    private WallLayer wallLayer;                  // Wall line rendering
    private ChargeLayer chargeLayer;              // Charging station icon
    private NavigationSprite poseLayer; // Navigation pose icon
    /**
     * Ten slots, indices 0 to 9, created once; a slot with area state -1 is free and gets reused
     * by addAreaRect and updateAreaData.
     */
    private List<AreaItem> areaItems;            // List of area items
    /**
     * Used instead of areaItems whenever mode is 4 (see getActiveItems).
     */
    private List<AreaItem> roomItems;            // List of room items
    /**
     * Replaced wholesale by updateCleanPlan; focus and selection flags live on these objects and
     * are lost when the list is rebuilt.
     */
    private List<RoomItem> rooms;                // Room icons of the clean plan
    private PathMap mapLayer;                    // Path and map visualization
    private static final int FRAGMENT_SHADER_RES = R.raw.map_fragment;  // Fragment shader resource
    private static final int VERTEX_SHADER_RES = R.raw.map_vertex;      // Vertex shader resource
    private int program;                     // GL shader program ID
    private PositionSprite robotLayer;            // Robot position drawer
    private Context context;                    // app Context
    /**
     * Map units per grid cell; positions are stored in drawing units as value * screenResolution /
     * resolution and converted back with the inverse, so changing it alters every later
     * conversion.
     */
    private float resolution;                    // Current map resolution
    /**
     * Kept in drawing units by updateRobotPose and passed to new areas in addAreaRect and
     * updateAreaData.
     */
    private float[] robotPose;                    // Robot pose
    private float[] glMatrixTemp;                 // Temp matrix for GL use
    private float[] navPoint;            // Navigation target pose
    private float[] chargePose;                   // Charging dock pose
    /**
     * World centre returned on the previous nextCenterPoint call, compared to detect an unmoved
     * view.
     */
    private float[] lastCenter;                   // Last object center point
    private boolean showAreas;                   // Whether to show areas
    private boolean areaEdit;                    // Area edit mode flag
    /**
     * Cycles from 0 upward in 0.05 steps and wraps back to 0 after passing 0.5, so repeated new
     * areas at one view centre do not land exactly on top of each other.
     */
    private float animOffset;                     // Animation offset
    private boolean visible;                      // Whether visible
    /**
     * Shared by the frame and surface callbacks and the data setters; being reentrant, a thread
     * that already holds it can take it again.
     */
    private ReentrantLock glLock;                 // GL operation lock
    private int aPositionLoc;                // Vertex attribute: position
    private int aCoordinateLoc;              // Vertex attribute: texture coordinate
    private int aPointSizeLoc;               // Point size uniform
    private int aMatrixLoc;                  // Transformation matrix uniform
    private int aColorLoc;                   // Vertex color
    /**
     * Plain number checked in several places: 4 switches to the room pool, values below 20 draw
     * path, dock and robot, 23 enables room highlighting in setRoomSelected, and 3, 13 and 26
     * change what drawAreas shows.
     */
    private int mode;                            // Display mode
    private boolean roomSelectMode;              // Room select mode switch
    private float translateX;                     // Translation X
    private float translateY;                     // Translation Y
    /**
     * resetView restores this same starting value.
     */
    private float zoom = 1.6f;               // Zoom factor
    private float rotation;                       // Rotation (degrees)
    private BitmapCallback renderCallback;  // Callback interface
    private RouteLayer routeLayer;               // Map bounds layer
    /**
     * Set by detectPressItem and findItemIndex and moved by moveSelectedItem; null until the first
     * successful press.
     */
    private AreaItem selectedItem;               // Selected area item

    /**
     * Builds every layer and both slot pools; the layers' init calls and the shader program wait
     * for onSurfaceCreated, when a GL context exists.
     */
    public MapRenderer(Context context) {
        new PointF(0, 0);
        this.resolution = 0.05f;
        this.showAreas = false;
        this.areaEdit = false;
        this.animOffset = 0;
        this.visible = false;

        this.roomSelectMode = false;
        this.robotPose = new float[2];
        this.navPoint = new float[2];
        this.chargePose = new float[2];
        this.glMatrixTemp = new float[16];
        this.lastCenter = new float[2];
        this.context = context;
        // Run here so viewMatrix is non-null before any touch conversion; with zoom 1.6 and zero
        // translation it is a pure scale.
        updateViewMatrix();
        gridLayer = new GridMap(context);
        mapLayer = new PathMap(context);
        wallLayer = new WallLayer(context);
        robotLayer = new PositionSprite(context);
        chargeLayer = new ChargeLayer(context);
        poseLayer = new NavigationSprite(context);
        routeLayer = new RouteLayer(context);
        // Initialize room items
        roomItems = new ArrayList<>();
        // A fixed pool of ten; when all slots are in use, further areas from addAreaRect or
        // updateAreaData are dropped without error.
        for (int i = 0; i < 10; i++) {
            AreaItem item = new AreaItem(context);
            item.setIndex(i);
            roomItems.add(item);
        }
        // Initialize item list
        areaItems = new ArrayList<>();
        for (int j = 0; j < 10; j++) {
            AreaItem area = new AreaItem(context);
            area.setIndex(j);
            areaItems.add(area);
        }

        rooms = new ArrayList<>();
        this.glLock = new ReentrantLock();
    }

    // Initialize OpenGL shader variables
    private void initShaderLocations() {
        program = ShaderUtils2.loadProgram(context.getResources(), VERTEX_SHADER_RES, FRAGMENT_SHADER_RES);
        aPositionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        aCoordinateLoc = GLES20.glGetAttribLocation(program, "aCoordinate");
        aColorLoc = GLES20.glGetAttribLocation(program, "aColor");
        aPointSizeLoc = GLES20.glGetUniformLocation(program, "aPointSize");
        aMatrixLoc = GLES20.glGetUniformLocation(program, "aMatrix");
    }

    // Draw area icons (points, navigation, etc.)
    private void drawAreas() {
        drawItems(areaItems);

        if (mode == 4 || mode == 13) {
            drawItems(roomItems);
        }

        if (mode == 3 || mode == 13) {
            poseLayer.draw(aPositionLoc, aCoordinateLoc);
        }

        // Edit handles need both showAreas and visible; mode then picks the zone pool (13, 26) or
        // the room pool (4).
        if (showAreas && visible) {
            if (mode == 13 || mode == 26) {
                drawEditAreas(areaItems);
            }
            if (mode == 4) {
                drawEditAreas(roomItems);
            }
        }
    }

    // Update room icon rendering
    private void updateRooms() {
        for (RoomItem roomItem : rooms) {
            roomItem.setZoom(zoom);
            roomItem.draw(aPositionLoc, aCoordinateLoc, mode);
        }
    }

    // Calculate the center point for a new area, shifted while the view center is unchanged
    private float[] nextCenterPoint() {
        float[] centerPoint = {0, 0};
        // The screen centre is taken from the surface width and height, in screen pixels.
        float halfWidth = viewWidth / 2f;
        float halfHeight = viewHeight / 2f;
        // The surface centre in pixels, converted to world coordinates through the inverse view
        // matrix.
        float[] viewCoord = screenToWorld(halfWidth, halfHeight);

        if (viewCoord[0] == lastCenter[0] && viewCoord[1] == lastCenter[1]) {
            animOffset += 0.05f;
            if (animOffset > 0.5f) animOffset = 0;
        } else {
            animOffset = 0;
        }

        centerPoint[0] = viewCoord[0] + animOffset;
        centerPoint[1] = viewCoord[1] + animOffset;

        // Holds the array just returned by screenToWorld, so the next call compares against this
        // exact centre.
        lastCenter = viewCoord;
        return centerPoint;
    }

    // Reset room selection state
    public void clearRoomSelection() {
        glLock.lock();
        Log.e(TAG, "resetSelectRoom: ---- " + rooms.size());
        gridLayer.setCurrentMode(mode);
        for (RoomItem roomItem : rooms) {
            roomItem.setSelected(false);
            gridLayer.highlightCells(roomItem.getRoomId(), true);
        }
        glLock.unlock();
    }

    // Toggle the enabled state of the focused room
    public boolean toggleFirstRoom() {
        boolean visibility = true;
        for (RoomItem item : rooms) {
            if (item.isFocused()) {
                visibility = !item.isEnabled();
                item.setEnabled(visibility);
                visibility = item.isEnabled();
                break;
            }
        }
        return visibility;
    }

    // Toggle the selection of the focused room
    public boolean toggleFirstSelectedRoom() {
        boolean selected = false;
        for (RoomItem roomItem : rooms) {
            if (roomItem.isFocused()) {
                selected = !roomItem.isSelected();
                roomItem.setSelected(selected);
                selected = roomItem.isSelected();
                break;
            }
        }
        return selected;
    }

    // Set rotation angle
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    // Add rotation delta to rotation
    public void rotateBy(float rotationDelta) {
        rotation = (rotation + rotationDelta + 360) % 360;
        if (rotation > 180) {
            rotation = rotation - 360;
        }
    }

    // Set zoom factor
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    // Set Y translation
    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getRotation() {
        return rotation;
    }

    // Build byte data for the current areas
    public List<AreaByteInfo> buildAreaBytes() {
        List<AreaByteInfo> areaByteInfos = new ArrayList<>();
        int pointCount;
        int pos;
        List<AreaItem> items = getActiveItems(mode);
        AreaByteInfo areaByteInfo;
        for (AreaItem item : items) {
            if (item.getAreaState() == -1 && !item.isDeleted()) {
                continue;
            }
            areaByteInfo = new AreaByteInfo();
            if (item.getAreaState() == -1 && item.isDeleted()) {
                pointCount = 0;
            } else {
                // Shape 2 carries two points, any other shape four corners.
                pointCount = item.getShape() == 2 ? 2 : 4;
            }
            areaByteInfo.setId(item.getId());
            areaByteInfo.setType(item.getType());
            areaByteInfo.setCount(pointCount);
            float[] points = areaByteInfo.getPoint();
            float[] g = item.getPoints();
            pos = 0;
            // Copies every coordinate of the item, not just count * 2, so the AreaByteInfo point
            // array must be at least as long as getPoints.
            for (int i = 0; i < g.length; i++) {
                points[pos++] = g[i] * resolution / GlobalView.screenResolution;
            }
            areaByteInfos.add(areaByteInfo);
        }
        return areaByteInfos;
    }

    // Build point data for the current areas
    public Vector<float[]> buildAreaPoints() {
        Vector<float[]> resultVector = new Vector<>();
        float[] g;
        float[] tempF;

        int pointCount;
        int pos;
        List<AreaItem> items = getActiveItems(mode);
        for (AreaItem item : items) {
            if (item.getAreaState() == -1 && !item.isDeleted()) {
                continue;
            }
            if (item.getAreaState() == -1 && item.isDeleted()) {
                pointCount = 0;
            } else {
                pointCount = item.getShape() == 2 ? 2 : 4;
            }
            tempF = new float[pointCount * 2 + 3];
            g = item.getPoints();
            tempF[0] = item.getId();
            tempF[1] = item.getType();
            tempF[2] = pointCount;
            pos = 3;
            // Only the first count * 2 coordinates are copied, so a deleted slot's points are
            // never read.
            for (int j = 0; j < pointCount * 2; j++) {
                tempF[pos] = g[j] * resolution / GlobalView.screenResolution;
                pos++;
            }
            LogUtils.i(TAG, "tempF : " + Arrays.toString(tempF));
            resultVector.add(tempF);
        }
        return resultVector;
    }

    public float[] getChargePose() {
        return this.chargePose;
    }

    public boolean isAreaEdit() {
        return areaEdit;
    }

    // Get the grid map bitmap
    public Bitmap captureBitmap() {
        Bitmap bitmap;
        glLock.lock();
        bitmap = gridLayer.getBitmap();
        glLock.unlock();
        return bitmap;
    }

    public float[] getRobotPose() {
        return this.robotPose;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        glLock.lock();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        System.arraycopy(viewMatrix, 0, glMatrixTemp, 0, glMatrixTemp.length);

        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(aMatrixLoc, 1, false, glMatrixTemp, 0);
        gridLayer.draw(aPositionLoc, aCoordinateLoc);

        if (mode < 20) {
            mapLayer.draw(viewMatrix, aPositionLoc, aPointSizeLoc, zoom);
        }

        // mapLayer sets up its own program in initProgram, so the shared program and its matrix
        // are bound again before the dock and robot are drawn.
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(aMatrixLoc, 1, false, glMatrixTemp, 0);
        if (mode < 20) {
            chargeLayer.draw(aPositionLoc, aCoordinateLoc);
            robotLayer.draw(aPositionLoc, aCoordinateLoc);
        }

        drawAreas();
        updateRooms();

        // Reads back the whole surface on every frame while a callback is set; the callback
        // receives null if the read throws GLException.
        if (renderCallback != null) {
            renderCallback.onBitmapReady(readFramebuffer(0, 0, viewWidth, viewHeight, gl));
        }

        glLock.unlock();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        Log.e("CommonView", "CommonRenderer  onSurfaceChanged:  mWidth " + viewWidth + "   ,mHeight  " + viewHeight);

        int startX, startY;

        if (viewWidth >= viewHeight) {
            viewSize = viewWidth;
        } else {
            viewSize = viewHeight;
        }
        LogUtils.i(TAG, "onSurfaceChanged width : " + width + ", height : " + height);
        if (width < height) {
            startX = (width - height) / 2;
            startY = 0;
            width = height;
        } else {
            startX = 0;
            startY = (height - width) / 2;
        }
        GLES20.glViewport(startX, startY, width, width);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glLock.lock();
        LogUtils.i(TAG, "onSurfaceCreated");
        GLES20.glClearColor(1f, 1f, 1f, 1f);

        initShaderLocations();
        mapLayer.initProgram();
        robotLayer.init();
        chargeLayer.init();
        poseLayer.init();
        routeLayer.init();
        for (AreaItem roomItem : roomItems) roomItem.init();
        for (AreaItem item : areaItems) item.init();
        glLock.unlock();
    }

    /**
     * Returns the focused room's id, or 0 when no room is focused.
     */
    public byte getSelectedRoomId() {
        byte id = 0;
        for (RoomItem roomItem : rooms) {
            if (roomItem.isFocused()) {
                id = roomItem.getRoomId();
                break;
            }
        }
        return id;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * The navigation layer's own pose, which is in map units, unlike navPoint.
     */
    public float[] getPoseFloats() {
        return poseLayer.getNavigationPose();
    }

    /**
     * Returns the live array in drawing units; callers see later updates through it.
     */
    public float[] getNavPoint() {
        return navPoint;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    // Get grid map valid boundary range
    public float[] getGridPixels() {
        float[] rectF;
        glLock.lock();
        rectF = gridLayer.getValidArea();
        glLock.unlock();
        return rectF;
    }

    /**
     * True when any live or deleted slot in the active pool has been marked changed by a press,
     * drag or new area.
     */
    public boolean hasAreaSelected() {
        boolean result = false;
        List<AreaItem> items = getActiveItems(mode);
        for (AreaItem item : items) {
            if (item.getAreaState() == -1 && !item.isDeleted()) {
                continue;
            }
            if (item.isChanged()) {
                result = true;
                break;
            }
        }
        return result;
    }

    // Check if grid has map data
    public boolean isGridReady() {
        return gridLayer.hasMap();
    }

    // Release layers resources
    public void releaseLayers() {
        if (gridLayer != null) gridLayer.release();
        if (robotLayer != null) robotLayer.release();
        if (chargeLayer != null) chargeLayer.release();
        if (roomItems != null) {
            for (AreaItem roomItem : roomItems) {
                if (roomItem != null) {
                    roomItem.release();
                }
            }
        }
        if (areaItems != null) {
            for (AreaItem area : areaItems) {
                if (area != null) {
                    area.release();
                }
            }
        }
    }

    // Disable all rooms
    public void deselectAllRooms() {
        for (RoomItem roomItem : rooms) {
            roomItem.setEnabled(false);
        }
    }

    // Check whether a point lies within 20 cm of an area
    private boolean isNearNavPoint(float flagX, float flagY) {
        boolean isNear = false;
        for (AreaItem item : areaItems) {
            if (item.getAreaState() == -1) {
                continue;
            }
            float width = 0.2f * GlobalView.screenResolution / resolution;

            float[] g = item.getPoints();

            if (flagX < g[0] - width || flagX > g[4] + width) {
                continue;
            }

            if (flagY > g[1] + width || flagY < g[5] - width) {
                continue;
            }
            isNear = true;
            break;
        }
        return isNear;
    }

    public void setItemListener(BitmapCallback renderCallback) {
        this.renderCallback = renderCallback;
    }

    // Update view matrix according to current state
    public void updateViewMatrix() {
        if (viewMatrix == null) {
            viewMatrix = new float[16];
        }
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.scaleM(viewMatrix, 0, zoom, zoom, 1);
        Matrix.translateM(viewMatrix, 0, translateX * GlobalView.screenResolution / zoom, translateY * GlobalView.screenResolution / zoom, 0);
    }

    // Reset view to default zoom and position
    public void resetView() {
        zoom = 1.6f;
        translateX = 0;
        translateY = 0;
        updateViewMatrix();
    }

    // Update map rendering data
    public void updateMapData(int gridWidth, int gridHeight, float minX, float minY, float maxX, float maxY, float gridResolution, byte[] gridData) {
        glLock.lock();
        float ratio = GlobalView.screenResolution / gridResolution;
        routeLayer.setBounds(new float[]{maxX * ratio, maxY * ratio, maxX * ratio, minY * ratio, minX * ratio, minY * ratio, minX * ratio, maxY * ratio});

        gridLayer.setCurrentMode(mode);
        gridLayer.updateGlobalMap(gridWidth, gridHeight, minX, minY, maxX, maxY, gridResolution, gridData);

        mapLayer.setResolution(gridResolution);
        robotLayer.setResolution(gridResolution);
        chargeLayer.setResolution(gridResolution);
        poseLayer.setResolution(gridResolution);

        for (AreaItem roomItem : roomItems) roomItem.setResolution(gridResolution);
        for (AreaItem item : areaItems) item.setResolution(gridResolution);

        this.resolution = gridResolution;
        glLock.unlock();
    }

    // Draw all items in the list
    private void drawItems(List<AreaItem> items) {
        if (!visible) {
            return;
        }
        for (AreaItem item : items) {
            if (item.getAreaState() == -1) {
                continue;
            }
            item.draw(aPositionLoc, aCoordinateLoc);
            item.drawPoints(aPositionLoc, aColorLoc, aPointSizeLoc, zoom);
            if (areaEdit && item.isEdit()) {
                item.drawEditFrame(aPositionLoc, aCoordinateLoc);
                item.drawEditIcons(aPositionLoc, aCoordinateLoc);
            }
        }
    }

    /**
     * Path updates go through the lock so a frame never draws a half-updated history path.
     */
    public void setRouteList(List<HistoryPoint> routeList) {
        glLock.lock();
        mapLayer.updateHistoryPath(routeList);
        glLock.unlock();
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setRouteData(float[] pose) {
        glLock.lock();
        mapLayer.updatePose(pose);
        glLock.unlock();
    }

    // Check if any area item is touched at given point
    public boolean hitTestArea(float[] point) {
        boolean result = false;
        for (AreaItem item : areaItems) {
            if (item.getAreaState() == -1 || !item.isEdit()) {
                continue;
            }
            if (item.getShape() == 1) {
                result = item.hitTest(point);
                break;
            }
        }
        return result;
    }

    // Draw editing points for areas
    private void drawEditAreas(List<AreaItem> items) {
        for (AreaItem item : items) {
            if (item.getAreaState() == -1) {
                continue;
            }
            item.setZoom(zoom);
            item.drawEditPoints(aPositionLoc, aCoordinateLoc);
        }
    }

    // Update room chain list
    public void setChainList(List<CleanRoomChain.ChainPoint> chainList) {
        glLock.lock();
        wallLayer.setChainList(chainList);
        glLock.unlock();
    }

    // Update room select mode switch
    public void setRoomSelectMode(boolean isRoomSelect) {
        this.roomSelectMode = isRoomSelect;
    }

    public void setShowAreas(boolean showAreas) {
        this.showAreas = showAreas;
    }

    // Update clean plan
    public void updateCleanPlan(List<CleanPlanInfo.CleanRoom> cleanRooms) {
        glLock.lock();
        int size = cleanRooms.size();
        rooms.clear();
        for (int i = 0; i < size; i++) {
            RoomItem item = new RoomItem(this.context);
            item.setResolution(resolution);
            final CleanPlanInfo.CleanRoom cleanRoom = cleanRooms.get(i);
            final String name = cleanRoom.getCleanName();
            float[] floats = new float[]{cleanRoom.getX() * GlobalView.screenResolution / resolution, cleanRoom.getY() * GlobalView.screenResolution / resolution};
            LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + name + ", point : " + Arrays.toString(floats) + " ,isSelectRoom++ =" + roomSelectMode);
            item.setRoomId(cleanRoom.getRoomId());
            item.setEnabled(cleanRoom.getEnable());
            item.setPosition(floats, name);
            rooms.add(item);
        }
        glLock.unlock();
    }

    // Check if any area item is touched by finger at given point
    public boolean isTouchingArea(float[] pointF) {
        boolean result = false;
        for (AreaItem item : areaItems) {
            if (item.getAreaState() == -1 || !item.isEdit()) {
                continue;
            }

            if (item.getShape() == 1) {
                result = item.isTouching(pointF);
                break;
            }
        }
        return result;
    }

    // Select room at given touch coordinates
    public float[] selectRoomAt(float x, float y) {
        float[] centerPoint = null;
        for (RoomItem room : rooms) {
            room.setFocused(false);
        }
        for (RoomItem room : rooms) {
            centerPoint = room.hitTest(x, y);
            if (centerPoint != null) {
                room.setFocused(true);
                break;
            }
        }
        return centerPoint;
    }

    // Add navigation point to map
    public void updateNavigationPoint(float[] navPoint) {
        glLock.lock();
        this.navPoint[0] = navPoint[0] * GlobalView.screenResolution / resolution;
        this.navPoint[1] = navPoint[1] * GlobalView.screenResolution / resolution;

        navPoint[2] = (float) (Math.PI / 2);
        poseLayer.setNavigationPose(navPoint);
        LogUtils.i(TAG, "updateNavigationPoint -> pose : " + Arrays.toString(navPoint));
        glLock.unlock();
    }

    // Update robot pose
    public void updateRobotPose(float[] pose) {
        glLock.lock();
        this.robotPose[0] = pose[0] * GlobalView.screenResolution / resolution;
        this.robotPose[1] = pose[1] * GlobalView.screenResolution / resolution;
        robotLayer.updatePosition(pose);
        glLock.unlock();
    }

    /**
     * Like updateNavigationPoint, the caller's array needs three elements and its heading is set
     * to pi/2 before the dock layer gets it.
     */
    public void updateChargePose(float[] pose) {
        glLock.lock();
        this.chargePose[0] = pose[0] * GlobalView.screenResolution / resolution;
        this.chargePose[1] = pose[1] * GlobalView.screenResolution / resolution;
        pose[2] = (float) (Math.PI / 2);
        chargeLayer.setPose(pose);
        glLock.unlock();
    }

    /**
     * Maps a pixel into the square clip space and then through the inverse view matrix. Example on
     * 1080x1920: viewSize is 1920, so x 540 gives (540 + 420) / 1920 * 2 - 1 = 0 and y 960 gives 1
     * - 960 / 1920 * 2 = 0, the origin before inversion.
     */
    public float[] screenToWorld(float x, float y) {
        float[] matrix = {0, 0, 0, 0};
        float coverX = (x + (viewSize - viewWidth) / 2f) / viewSize * 2 - 1;
        float coverY = 1 - (y + (viewSize - viewHeight) / 2f) / viewSize * 2;
        float[] matrix1 = new float[16];
        Matrix.invertM(matrix1, 0, viewMatrix, 0);

        matrix[0] = matrix1[0] * coverX + matrix1[4] * coverY + matrix1[8] * 0F + matrix1[12] * 1F;
        matrix[1] = matrix1[1] * coverX + matrix1[5] * coverY + matrix1[9] * 0F + matrix1[13] * 1F;
        return new float[]{matrix[0], matrix[1]};
    }

    // Set area edit mode
    public void setAreaEdit(boolean useRect) {
        this.areaEdit = useRect;
    }

    // Update clean plan selection
    public void updateCleanPlanSelect(List<CleanPlanInfo.RoomCleanPlan.CleanRoomInfo> cleanRooms) {
        glLock.lock();
        LogUtils.i(TAG, "updateCleanPlanSelect");
        for (RoomItem roomItem : rooms) {
            for (CleanPlanInfo.RoomCleanPlan.CleanRoomInfo cleanRoom : cleanRooms) {
                if (roomItem.getRoomId() == cleanRoom.getRoomId()) {
                    LogUtils.i(TAG, "cleanRoom.getCleanType : " + (int) cleanRoom.getCleanType());
                    break;
                }
            }
        }
        glLock.unlock();
    }

    /**
     * Passes the mode to the grid; only in mode 23 does it highlight the matching room's cells and
     * clear the highlight of every other room.
     */
    public void setRoomSelected(int roomId, boolean isRoomSelect) {
        gridLayer.setCurrentMode(mode);
        if (mode == 23) {
            for (int i = 0, size = rooms.size(); i < size; i++) {
                RoomItem roomItem = rooms.get(i);
                if (roomId == roomItem.getRoomId()) {
                    gridLayer.highlightCells(roomItem.getRoomId(), true);
                } else {
                    gridLayer.highlightCells(roomItem.getRoomId(), false);
                }
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    // Detect which area is pressed at the given point
    public boolean detectPressItem(float touchX, float touchY) {
        List<AreaItem> items = getActiveItems(mode);
        for (AreaItem item : items) {
            if (item.getAreaState() == -1 || !item.isEdit()) {
                continue;
            }
            if (item.contains(touchX, touchY)) {
                item.setSelectedCorner(-1);
                selectedItem = item;
                return true;
            }
        }
        items = getActiveItems(mode);
        boolean isPressPoint = false;
        for (AreaItem item : items) {
            if (item.getAreaState() == -1) {
                continue;
            }
            item.setSelectedCorner(-1);
            item.setEdit(false);

            if (!isPressPoint && !(mode == 4 && item.getType() != 0)) {
                if (item.contains(touchX, touchY)) {
                    item.setEdit(true);
                    isPressPoint = true;
                    selectedItem = item;
                }
                LogUtils.i(TAG, "detectPressPoint index : " + item.getIndex() + ", isPressPoint : " + isPressPoint + ", mIsEdit : " + item.isEdit());
            }

        }
        return isPressPoint;
    }

    // Set navigation point location
    public boolean setNavPointAt(float touchX, float touchY) {
        float[] coverPoint = screenToWorld(touchX, touchY);
        LogUtils.i(TAG, "coverNavigationPoint===========: " + Arrays.toString(coverPoint));
        // Ignore the tap if it lies within 20 cm of an area
        if (isNearNavPoint(coverPoint[0], coverPoint[1])) {
            return true;
        }
        glLock.lock();
        navPoint[0] = coverPoint[0];
        navPoint[1] = coverPoint[1];

        float[] navPoint = new float[3];
        navPoint[0] = coverPoint[0] * resolution / GlobalView.screenResolution;
        navPoint[1] = coverPoint[1] * resolution / GlobalView.screenResolution;
        navPoint[2] = (float) (Math.PI / 2);
        poseLayer.setNavigationPose(navPoint);
        glLock.unlock();
        return false;
    }

    // Get item list based on current mode
    private List<AreaItem> getActiveItems(int mode) {
        return mode == 4 ? roomItems : areaItems;
    }

    // Convert opengl coordinates to android screen coordinates
    public int[] glToViewPoint(float coverX, float coverY) {
        float[] matrixTemp = new float[16];
        System.arraycopy(viewMatrix, 0, matrixTemp, 0, 16);
        float x = matrixTemp[0] * coverX + matrixTemp[4] * coverY + matrixTemp[8] * 0F + matrixTemp[12] * 1F;
        float y = matrixTemp[1] * coverX + matrixTemp[5] * coverY + matrixTemp[9] * 0F + matrixTemp[13] * 1F;

        LogUtils.i(TAG, "glPointToViewPoint -> coverX : " + x + ", coverY : " + y);
        x = (x + 1) * viewSize / 2 - (viewSize - viewWidth) / 2f;
        y = (1 - y) * viewSize / 2 - (viewSize - viewHeight) / 2f;

        return new int[]{(int) (x), (int) (y)};
    }

    // Set visibility of areas
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Picks the pool from the flag alone, regardless of mode.
     */
    private List<AreaItem> getItemsFor(boolean isQueryArea) {
        return isQueryArea ? areaItems : roomItems;
    }

    /**
     * Returns the corner index found in the first live slot that has one under the touch, and
     * marks that slot changed and selected; returns -1 and leaves selectedItem alone when none is
     * hit.
     */
    public int findItemIndex(float touchX, float touchY) {
        int index = -1;
        List<AreaItem> activeItems = getActiveItems(mode);
        for (AreaItem item : activeItems) {
            if (item.getAreaState() == -1) {
                continue;
            }
            index = item.findCorner(touchX, touchY);
            if (index >= 0) {
                selectedItem = item;
                item.setChanged(true);
                break;
            }
        }
        return index;
    }

    // Add new rectangle area
    public void addAreaRect(boolean isQueryArea, int zoneType) {
        LogUtils.i(TAG, "addAreaRect -> mResolution : " + resolution + ", mRobotPose : " + Arrays.toString(robotPose));
        glLock.lock();
        List<AreaItem> items = getItemsFor(isQueryArea);
        for (AreaItem item : items) {
            if (item.getAreaState() != -1) {
                item.setEdit(false);
            }
        }
        // Create the new area in the first free slot at the current center point
        LogUtils.d(TAG, "mTranslate : " + translateX + ", " + translateY);

        for (AreaItem item : items) {
            if (item.getAreaState() == -1) {
                item.createRect(isQueryArea, zoneType, resolution, nextCenterPoint(), robotPose, navPoint, chargePose);
                item.setEdit(true);
                item.setChanged(true);
                break;
            }
        }
        glLock.unlock();
    }

    // Clear edit state for all items
    public void clearItemPress() {
        List<AreaItem> items = getActiveItems(mode);
        for (AreaItem item : items) {
            if (item.getAreaState() == -1) continue;
            item.setEdit(false);
        }
    }

    // Update area data with result info
    public void updateAreaData(boolean isQueryArea, int zoneCount, Vector<Integer> typeList, Vector<Integer> nameIds, Vector<float[]> pointsList) {
        if (areaEdit) {
            LogUtils.i(TAG, "updateAreaData isAreaEdit, return !");
            return;
        }
        List<AreaItem> items = getItemsFor(isQueryArea);
        resetItems(items);
        if (zoneCount <= 0 || typeList == null || pointsList == null || typeList.size() != pointsList.size()) {
            return;
        }
        glLock.lock();
        try {
        for (int i = 0; i < typeList.size(); ++i) {
            int type = typeList.get(i);
            int nameId = nameIds.get(i);
            float[] points = pointsList.get(i);
            LogUtils.i(TAG, "updateAreaData -> pose : " + Arrays.toString(points));
            for (AreaItem item : items) {
                if (item.getAreaState() == -1) {
                    item.setArea(isQueryArea, type, nameId, points, resolution, robotPose, chargePose);
                    break;
                }
            }
        }
        } finally {
            glLock.unlock();
        }
    }

    // Get count of active areas
    public int countActiveItems(boolean isQueryArea) {
        int count = 0;
        List<AreaItem> items = getItemsFor(isQueryArea);
        for (AreaItem item : items) {
            if (item.getAreaState() != -1) count++;
        }
        return count;
    }

    // Clear all room items
    public void clearAreas() {
        resetItems(roomItems);
    }

    /**
     * Marks every slot free with no type, deletion flag or points; animOffset is reset so the next
     * new area starts exactly at the view centre.
     */
    public void resetItems(List<AreaItem> items) {
        glLock.lock();
        for (AreaItem item : items) {
            item.setType(-1);
            item.setAreaState(-1);
            item.setDeleted(false);
            item.setPoints(null);
        }
        animOffset = 0;
        glLock.unlock();
    }

    /**
     * Resizes when a corner is selected, otherwise moves the whole item; does nothing before any
     * item has been selected.
     */
    public void moveSelectedItem(float[] lastPoint, float[] curPoint) {
        if (selectedItem == null) return;
        selectedItem.setChanged(true);
        if (selectedItem.getSelectedCorner() >= 0) {
            selectedItem.resize(lastPoint, curPoint);
        } else {
            selectedItem.move(lastPoint, curPoint);
        }
    }

    // Hit test on the first edited area
    public boolean hitTestAreaEdit(float[] point) {
        boolean result = false;
        for (AreaItem item : areaItems) {
            if (item.getAreaState() == -1) {
                continue;
            }
            if (!item.isEdit()) {
                continue;
            }
            if (item.getShape() == 1) {
                result = item.hitTestEdit(point);
                break;
            }
        }
        return result;
    }

    /**
     * A null set only releases the lock; otherwise each room ends up selected exactly when its id
     * is in the set.
     */
    public void setSelectedRooms(Set<Byte> rooms) {
        glLock.lock();
        if (rooms == null) {
            glLock.unlock();
            return;
        }
        Log.e(TAG, "setMapSelectRoom: ---- " + this.rooms.size());
        Log.e(TAG, "resetSelectRoom: ---- mRoomSet " + rooms);
        for (RoomItem roomItem : this.rooms) {
            roomItem.setSelected(false);
            for (Byte id : rooms) {
                if (roomItem.getRoomId() == id) {
                    roomItem.setSelected(true);
                    break;
                }
            }
        }
        glLock.unlock();
    }

    // Rename selected room
    public void renameSelectedRoom(String name) {
        for (RoomItem roomItem : rooms) {
            if (roomItem.isFocused()) {
                roomItem.setName(name);
                break;
            }
        }
    }

    /**
     * Allocates two int arrays of width * height on each call. Rows are flipped because
     * glReadPixels starts at the bottom row, and bits 0-7 are swapped with bits 16-23: e.g.
     * 0xFF0000FF becomes 0xFFFF0000 for the ARGB_8888 bitmap.
     */
    private Bitmap readFramebuffer(int x, int y, int width, int height, GL10 gl) throws OutOfMemoryError {
        Bitmap bitmap;
        int[] pixels = new int[(width * height)];
        int[] flipped = new int[pixels.length];
        IntBuffer buffer = IntBuffer.wrap(pixels);
        buffer.position(0);
        try {
            gl.glReadPixels(x, y, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);

            // Flip rows vertically and swap the red and blue channels
            for (int row = 0; row < height; row++) {
                int srcOffset = row * width;
                int dstOffset = (height - row - 1) * width;
                for (int col = 0; col < width; col++) {
                    int pixel = pixels[srcOffset + col];
                    flipped[dstOffset + col] = (pixel & ~0xff00ff) | ((pixel << 16) & 0xff0000) | ((pixel >> 16) & 0xff);
                }
            }
            bitmap = Bitmap.createBitmap(flipped, width, height, Bitmap.Config.ARGB_8888);
        } catch (GLException ignored) {
            return null;
        }
        return bitmap;
    }

    /**
     * Gives the same listener to all twenty slots of both pools.
     */
    public void setResultListener(ResultListener listener) {
        if (roomItems != null) {
            for (AreaItem roomItem : roomItems) {
                roomItem.setResultListener(listener);
            }
        }
        if (areaItems != null) {
            for (AreaItem item : areaItems) {
                item.setResultListener(listener);
            }
        }
    }

    public void changeAreaCount(int count) {
    }

    public void onEditToggle(boolean canEdit) {
    }
}
