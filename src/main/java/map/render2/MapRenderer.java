/*
 * Draws a robot map with OpenGL ES 2.0 inside a GLSurfaceView and keeps two fixed pools of ten
 * editable AreaMap items. Callers pass positions in map units, which are turned into world units
 * by multiplying by GlobalView.screenResolution / resolution. viewMatrix (zoom, then pan) and a
 * square viewport then take world units to the screen; screenToWorld and glPointToViewPoint do the
 * reverse and forward mappings for touch handling. An item whose edit state is -1 is a free slot.
 * The mode picks the pool: 5 uses primaryItems and every other value uses secondaryItems.
 * renderLock keeps layer and item updates from running during a frame, and onSurfaceCreated must
 * run before any frame is drawn.
 */
package map.render2;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.v2.glview.GlobalView;

import listener.AreaListener;
import app.mapapi.BitmapCallback;
import map.render.AreaLayer;
import map.render.AreaMap;
import map.render.GridMap;
import map.render.NavigationLayer;
import map.render.PathLayer;
import map.render.PointLayer;
import map.render.PositionMarker;

import app.util3.ShaderUtils2;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniformMatrix4fv;
import static android.opengl.GLES20.glUseProgram;
import static android.opengl.GLES20.glViewport;

public class MapRenderer implements GLSurfaceView.Renderer {
    private static final int vertexShaderRes = R.raw.map_vertex;
    private static final int fragmentShaderRes = R.raw.map_fragment;
    /**
     * Attribute and uniform handles from the linked program; they are valid only after initShaders
     * runs in onSurfaceCreated.
     */
    private int positionLocation, coordinateLocation, matrixLocation;
    private int pointSizeLocation, colorLocation;
    private int programId;
    private Context context;
    private GridMap lineLayer;          // 画线
    private PointLayer gridLayer;       // 画网格
    private PositionMarker robotLayer;  // 机器人当前位置
    private AreaLayer areaLayer;
    /**
     * Static, so every renderer instance shares one view matrix and one surface size;
     * screenToWorld and glPointToViewPoint read them.
     */
    public static float[] viewMatrix;
    public static int surfaceWidth, surfaceHeight;
    /**
     * The pan and zoom setters only store values; nothing moves on screen until updateViewMatrix
     * rebuilds viewMatrix.
     */
    private float zoom = 1.6f;          // 缩放
    private float translateX = 0f;      // x
    private float translateY = 0f;      // y
    /**
     * Map units per cell, replaced by updateMapData; every map-to-world conversion divides by it,
     * so it must not be zero.
     */
    private float resolution = 0.05f;   // 地图分辨率
    private boolean editMode = false;   // 编辑模式
    /**
     * Extra shift added to a new area's centre so that areas added back to back at the same view
     * do not stack exactly.
     */
    private float dashOffset = 0;
    /**
     * Pool used when mode is 5 and by addArea/updateAreas with isTarget false.
     */
    private List<AreaMap> primaryItems;         // 地图对象
    /**
     * Pool used for every other mode, for isTarget true, and by all of the hit tests below.
     */
    private List<AreaMap> secondaryItems;       // 地图对象
    private ReentrantLock renderLock;
    /**
     * When false, drawItems returns at once, so neither pool is drawn.
     */
    private boolean drawEnabled = false;
    /**
     * 5 draws primaryItems, 6 draws the navigation point, and 9 draws both.
     */
    private int mode;
    /**
     * Robot position in world units, as stored by setRobotPose.
     */
    private float[] robotPose = new float[2];        // 机器人位置
    private AreaMap selectedItem;
    private NavigationLayer navLayer;      // 导航坐标点
    private PathLayer pathLayer;
    /**
     * World-unit position, set either by a tap in onTapAt or by setNavigationPose.
     */
    private float[]  navigationPose = new float[2];  // 导航目标点 -- 记录手动点击的位置
    private float[] targetPose = new float[2];   // 单擦区域目标点
    private float[] mvpMatrix = new float[16];
    private BitmapCallback frameListener;
    /**
     * Raw world centre from the last computeCenterOffset call; exact float equality with it means
     * the view has not moved.
     */
    private float[] lastCenter = new float[2];  // 储存最近一次点，判断是否移动情况

    /**
     * Builds the layers and the two pools only; the GL resources are made later in
     * onSurfaceCreated on the GL thread.
     */
    public MapRenderer(Context context) {
        this.context = context;
        // Builds viewMatrix now so screenToWorld and onDrawFrame never read a null matrix.
        updateViewMatrix();
        lineLayer = new GridMap(context);      // 画线
        gridLayer = new PointLayer(context);    // 网格
        robotLayer = new PositionMarker(context);  // 机器人当前位置
        areaLayer = new AreaLayer(context);  // 区域
        navLayer = new NavigationLayer(context);  // 导航坐标点
        pathLayer = new PathLayer(context);

        // 背景画10个区域
        primaryItems = new ArrayList<>();
        // Each item's state is set to its index 0–9, and detectPressPoint logs that index.
        for (int i = 0; i < 10; i++) {
            AreaMap areaList = new AreaMap(context);
            areaList.setState(i);
            primaryItems.add(areaList);
        }
        secondaryItems = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            AreaMap areaList = new AreaMap(context);
            areaList.setState(i);
            secondaryItems.add(areaList);
        }
        renderLock = new ReentrantLock();
    }

    /**
     * Must run with the GL context current, which is why it is called only from onSurfaceCreated;
     * the handles it stores feed every draw call.
     */
    private void initShaders() {
        // OpenGLES绘制准备 加载着色器（顶点和片段）
        programId = ShaderUtils2.loadProgram(context.getResources(),
                vertexShaderRes, fragmentShaderRes);
        positionLocation = glGetAttribLocation(programId, "aPosition");
        coordinateLocation = glGetAttribLocation(programId, "aCoordinate");
        colorLocation = glGetAttribLocation(programId, "aColor");
        pointSizeLocation = glGetUniformLocation(programId, "aPointSize");
        matrixLocation = glGetUniformLocation(programId, "aMatrix");
    }

    /**
     * x and y are in world units. The test always checks secondaryItems, whatever the mode, and
     * treats pose[0],pose[1] and pose[4],pose[5] as opposite corners.
     */
    private boolean hitTestItem(float x, float y) {
        for (AreaMap item : secondaryItems) {
            if (item.getEditState() == -1) {
                continue;
            }
            // Hit margin of 0.2 map units turned into world units; with screenResolution 1 and
            // resolution 0.05 it is 4 world units on every side.
            float min = (GlobalView.screenResolution * 0.2f / resolution);
            float[] grid = item.getPose();
            if (x >= grid[0] - min && x <= grid[4] + min
                    && y <= grid[1] + min && y >= grid[5] - min) {
                return true;
            }
        }
        return false;
    }

    private float[] computeCenterOffset() {
        // Converts the surface centre (mapWidth/2, mapHeight/2) to world units. When the view
        // has not moved since the last call, dashOffset goes 0 -> 0.05 -> 0 ..., so areas added
        // back to back at the same view alternate between two spots 0.05 apart.
        float len = GlobalView.mapWidth / 2f;
        float[] touchPoints = screenToWorld(len, GlobalView.mapHeight / 2f);

        if (touchPoints[0] ==  lastCenter[0] && touchPoints[1] == lastCenter[1]) {
            dashOffset = dashOffset + 0.05f;
            if (dashOffset > 0.05f / 1) {
                dashOffset = 0f;
            }
        } else {
            dashOffset = 0f;
        }

        float[] pose = new float[2];
        pose[0] = touchPoints[0] + dashOffset;
        pose[1] = touchPoints[1] + dashOffset;

        // Stores the unshifted centre, so the next call compares against the real centre and not
        // the offset one.
        lastCenter[0] = touchPoints[0];
        lastCenter[1] = touchPoints[1];

        return pose;
    }

    /**
     * Takes effect only after updateViewMatrix is called; until then screenToWorld still uses the
     * old zoom.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public void setTrackingEnabled(boolean enabled) {
    }

    /**
     * Unlike the setters, this also rebuilds viewMatrix, so the change is seen at once.
     */
    public void resetView() {
        zoom = 1.6f;       // 缩放
        translateX = 0f;
        translateY = 0f;
        updateViewMatrix();
    }

    /**
     * pose needs at least two values in map units. With screenResolution 1 and resolution 0.05, x
     * = 2 is stored as 40; the robot layer gets the raw map-unit pose.
     */
    public void setRobotPose(float[] pose) {
        renderLock.lock();
        robotPose[0] = (pose[0] * GlobalView.screenResolution) / resolution;
        robotPose[1] = (pose[1] * GlobalView.screenResolution) / resolution;

        robotLayer.drawPosition(pose);
        renderLock.unlock();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Returns the live array, so the caller sees later updates and can change the stored value.
     */
    public float[] getRobotPose() {
        return robotPose;
    }

    public float getZoom() {
        return zoom;
    }

    public float[] getNavPoints() {
        return navLayer.getPose();
    }

    public float[] getNavigationPose() {
        return navigationPose;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    /**
     * Runs on the GL thread and holds renderLock for the whole frame, capture included. Layers
     * drawn later land on top: path and grid lines, then the area target, robot, items and
     * navigation point.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        renderLock.lock();
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        // 更新视图矩阵
        System.arraycopy(viewMatrix, 0, mvpMatrix, 0, mvpMatrix.length);

        // 绘制基础图层
        glUseProgram(programId);
        // 传递最终矩阵到着色器, 使用视图矩阵
        glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);
        pathLayer.draw(positionLocation, coordinateLocation);
        lineLayer.draw(positionLocation, coordinateLocation);
        // 绘制其他图层
        glUseProgram(programId);
        // 传递最终矩阵到着色器, 使用视图矩阵
        glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);
        areaLayer.draw(positionLocation, coordinateLocation);
        robotLayer.draw(positionLocation, coordinateLocation);
        drawItems(secondaryItems);
        // Mode 9 draws both pools; secondaryItems are drawn in every mode.
        if (mode == 5 || mode == 9) {
            drawItems(primaryItems);
        }
        if (mode == 6 || mode == 9) {
            navLayer.draw(positionLocation, coordinateLocation);
        }

        // Reads the field once, so a listener cleared during the frame is not dereferenced. Every
        // frame is captured while a listener is set.
        BitmapCallback listener = frameListener;
        if (listener != null) {
            Bitmap snapshot = captureFrame(0, 0, surfaceWidth, surfaceHeight, gl);
            listener.onBitmapReady(snapshot);
        }

        renderLock.unlock();
    }

    /**
     * Makes the viewport a square with the longer side, centred on the surface, so x and y NDC
     * units are the same size in pixels and the map keeps its aspect ratio.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        Log.e("CommonView", "CommonRenderer  onSurfaceChanged:  mWidth " + surfaceWidth + "   ,mHeight  " + surfaceHeight);

        GlobalView.mapHeight = surfaceHeight;
        GlobalView.mapWidth = surfaceWidth;
        // Side of that square; screenToWorld and glPointToViewPoint use it to map pixels to NDC.
        GlobalView.mapOriginX = surfaceWidth >= surfaceHeight ? surfaceWidth : surfaceHeight;

        LogUtils.i("GlobalRender", "onSurfaceChanged width : " + width + ", height : " + height);
        int originX = 0;
        int originY = 0;
        if (width < height) {
            // Portrait example 1080x1920: originX = (1080 - 1920) / 2 = -420, giving viewport
            // (-420, 0, 1920, 1920), with 420 px cut off on each side.
            originX = (width - height) / 2;
            width = height;
        } else {
            originY = (height - width) / 2;
            height = width;
        }
        glViewport(originX, originY, width, height);
    }

    /**
     * Runs each time a GL context is created or recreated, so shaders, layer buffers and item GL
     * state are all rebuilt here.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        renderLock.lock();
        LogUtils.i("GlobalRender", "onSurfaceCreated");
        glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        initShaders();
        // 初始化顶点缓冲区
        gridLayer.initHandles();
        robotLayer.init();
        areaLayer.init();
        navLayer.init();
        pathLayer.init();

        for (AreaMap item : primaryItems) {
            item.reset();
        }
        for (AreaMap item : secondaryItems) {
            item.reset();
        }
        renderLock.unlock();
    }

    /**
     * Read under the lock so the result is never taken while updateMapData is replacing the grid.
     */
    public float[] getLinePoints() {
        renderLock.lock();
        float[] validArea = lineLayer.getValidArea();
        renderLock.unlock();
        return validArea;
    }

    public float[] getGridPoints() {
        renderLock.lock();
        float[] validArea = lineLayer.getValidAreaSide();
        renderLock.unlock();
        return validArea;
    }

    /**
     * True when any item in the current mode's pool is in use or ready and is also locked;
     * addArea, findItemAt and applyToSelected set the lock.
     */
    public boolean hasPendingItem() {
        List<AreaMap> areaList = getItemsForMode(mode);
        for (AreaMap item : areaList) {
            if (item.getEditState() != -1 || item.isReady()) {
                if (item.isLocked()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRoadReady() {
        return lineLayer.hasValidGrid();
    }

    /**
     * Frees the line, robot and area layers and every item in both pools.
     */
    public void release() {
        if (null != lineLayer) {
            lineLayer.release();
        }
        if (null != robotLayer) {
            robotLayer.release();
        }
        if (null != areaLayer) {
            areaLayer.release();
        }
        if (null != primaryItems && !primaryItems.isEmpty()) {
            for (AreaMap areaList : primaryItems){
                if (null != areaList) {
                    areaList.release();
                }
            }
        }

        if (null != secondaryItems && !secondaryItems.isEmpty()) {
            for (AreaMap areaList : secondaryItems){
                if (null != areaList) {
                    areaList.release();
                }
            }
        }
    }

    /**
     * Free slots are skipped. Each used item gets its handle and animation drawn, and edit handles
     * only in edit mode for the enabled item: walls in mode 9, non-walls in mode 5.
     */
    private void drawItems(List<AreaMap> etcItemList) {
        if (!drawEnabled) {
            return;
        }
        for (AreaMap item : etcItemList) {
            if (item.getEditState() == -1) {
                continue;
            }
            item.dragHandle(positionLocation, coordinateLocation);
            item.stepAnimation(positionLocation, colorLocation, pointSizeLocation, zoom);

            if (editMode && item.isEnabled()) {
                if ((item.isWall() && mode == 9) ||
                        (!item.isWall() && mode == 5)) {
                    item.dragEndpoint(positionLocation, coordinateLocation);
                    item.startAnimation(positionLocation, colorLocation, pointSizeLocation, zoom);
                    item.dragRect(positionLocation, coordinateLocation);
                    item.dragCenter(positionLocation, coordinateLocation);
                }
            }
        }
    }

    /**
     * Takes the map bounds in map units. It updates the path outline and grid, then gives the new
     * resolution to every layer and item under the lock, so a frame never sees part of the update.
     */
    public void updateMapData(int width, int height, float originX, float originY,
                              float maxX, float maxY,float resolution, byte[] data
    ) {
        renderLock.lock();
        // Map-to-world factor; with screenResolution 1 and resolution 0.05 it is 20, so bounds
        // from -5 to 5 become -100 to 100.
        float mRatio = GlobalView.screenResolution / resolution;
        // Four corners of the bounds rectangle, in the order (maxX,maxY), (maxX,originY),
        // (originX,originY), (originX,maxY).
        pathLayer.setPathPoints(new float[]{maxX * mRatio, maxY *mRatio, maxX * mRatio, originY *mRatio, originX *mRatio, originY *mRatio, originX *mRatio,
                maxY *mRatio});

        lineLayer.updateGlobalMap(width, height, originX, originY, maxX, maxY,resolution, data);

        robotLayer.setScale(resolution);
        areaLayer.setScale(resolution);
        navLayer.setScale(resolution);

        for (AreaMap item : primaryItems) {
            item.setScale(resolution);
        }
        for (AreaMap item : secondaryItems) {
            item.setScale(resolution);
        }
        this.resolution = resolution;

        renderLock.unlock();
    }

    /**
     * Builds viewMatrix = Scale(zoom) × Translate(t / zoom), so a point p maps to zoom·p + t. The
     * pan therefore stays at translate × screenResolution in NDC at every zoom.
     */
    public void updateViewMatrix() {
        if (viewMatrix == null) {
            viewMatrix = new float[16];
        }
        Matrix.setIdentityM(viewMatrix, 0);

        // 先缩放再平移
        Matrix.scaleM(viewMatrix, 0, zoom, zoom, 1f);       // 地图尺寸 不断放大缩小

        // Example: zoom 2, translateX 0.5 and screenResolution 1 give a translation of 0.25, which
        // the scale doubles, so the world origin lands at NDC x 0.5.
        Matrix.translateM(viewMatrix, 0,
                (translateX* GlobalView.screenResolution) / zoom,
                (translateY * GlobalView.screenResolution) / zoom,
                0f);     // 地图中心位置
    }

    public void updateAreaInfo(List<AreaMap> virtualWalls) {
        renderLock.lock();
        renderLock.unlock();
    }

    /**
     * Ignored in edit mode. pose needs three values in map units; pose[2] is overwritten with π/2
     * in the caller's own array before it reaches the navigation layer.
     */
    public void setNavigationPose(float[] pose) {
        if (isEditMode()) {
            return;
        }
        renderLock.lock();
        navigationPose[0] = (pose[0] * GlobalView.screenResolution) / resolution;
        navigationPose[1] = (pose[1] * GlobalView.screenResolution) / resolution;
        pose[2] = (float)Math.PI / 2;
        navLayer.setPose(pose);
        LogUtils.i("GlobalRender", "updateNavigationPoint -> pose : " + Arrays.toString(pose));
        renderLock.unlock();
    }

    /**
     * World point to screen pixels: the view matrix (z = 0, w = 1) gives NDC, and NDC is then
     * scaled to the square viewport with the cut-off margin removed and y flipped.
     */
    public int[] glPointToViewPoint(float canvasX, float canvasY) {
        float[] matrix = new float[16];
        System.arraycopy(viewMatrix, 0, matrix, 0, 16);
        float coverX =
                matrix[0] * canvasX + matrix[4] * canvasY + matrix[8] * 0 + matrix[12] * 1;
        float coverY =
                matrix[1] * canvasX + matrix[5] * canvasY + matrix[9] * 0 + matrix[13] * 1;

        LogUtils.i("GlobalRender", "glPointToViewPoint -> coverX : " + coverX
                + ", coverY : " + coverY);

        // Portrait 1080x1920 with mapOriginX 1920: NDC x 0 gives 960 - 420 = 540, the screen
        // centre.
        int x =  (int) ((1 + coverX) * GlobalView.mapOriginX / 2 - (GlobalView.mapOriginX - surfaceWidth) / 2f);
        int y =  (int) ((1 - coverY) * GlobalView.mapOriginX / 2 - (GlobalView.mapOriginX - surfaceHeight) / 2f);

        return new int[]{x, y};
    }

    /**
     * One record per item in the current pool: [id, cleanType, pointCount, x0, y0, ...], with
     * coordinates turned back into map units.
     */
    public Vector<float[]> collectPathData() {
        Vector<float[]> paths = new Vector<>();
        List<AreaMap> items = getItemsForMode(mode);
        for (AreaMap item : items) {
            // Free slots that are not ready are dropped.
            if (item.getEditState() == -1 && !item.isReady()) {
                continue;
            }
            int size =  0;
            // Used items send 2 points for shape type 2 and 4 otherwise. A ready item marked free
            // sends only the three-value header, with a count of 0.
            if (item.getEditState() != -1 || !item.isReady()) {
                size =  item.getShapeType() == 2 ? 2 : 4;
            }
            float[] tempF = new float[3 + size * 2];
            float[] pose = item.getPose();

            // id, 属性, 点数, 之后为各点坐标
            tempF[0] = item.getId();
            tempF[1] = item.getCleanType();
            tempF[2] = size;

            int index = 3;
            for (int i = 0; i < size * 2; i++) {
                // World to map units; with resolution 0.05 and screenResolution 1, 40 becomes 2.
                tempF[index] = (pose[i] * resolution) / GlobalView.screenResolution;
                index++;
            }
            LogUtils.i("GlobalRender", "tempF : " + Arrays.toString(tempF));
            paths.add(tempF);
        }
        return paths;
    }

    public float[] getTargetPose() {
        return targetPose;
    }

    /**
     * Only the first enabled, used shape-1 item in secondaryItems is checked, and its resizeHeight
     * result is returned at once.
     */
    public boolean hitTestTarget(float[] pose) {
        for (AreaMap areaList : secondaryItems) {
            if (areaList.getEditState() == -1 || !areaList.isEnabled()) {
                continue;
            }
            if (areaList.getShapeType() == 1) {
                return areaList.resizeHeight(pose);
            }
        }
        return false;
    }

    public void setLineData(float[] points) {
        renderLock.lock();
        lineLayer.setCoverPose(points);
        renderLock.unlock();
    }

    public void setEditMode(boolean edit) {
        this.editMode = edit;
    }

    /**
     * First pass: if an already enabled item contains the point, it stays selected with corner id
     * -1, so applyToSelected will call moveEndpoint.
     */
    public boolean detectPressPoint(float pointX, float pointY) {
        // 检测是否有 设置过设置抹墙
        for (AreaMap item : getItemsForMode(mode)) {
            if (item.getEditState() == -1 || !item.isEnabled()) {
                continue;
            }
            if (item.containsPoint(pointX, pointY)) {
                item.setEditCornerId(-1);
                selectedItem = item;
                return true;
            }
        }

        // Second pass: deselects every used item, then enables the first one that contains the
        // point. In mode 5 only items with cleanType 0 can be picked.
        boolean isPressPoint = false;
        List<AreaMap> areaList = getItemsForMode(mode);
        for (AreaMap item : areaList) {
            if (item.getEditState() == -1) {
                continue;
            }
            item.setEditCornerId(-1);
            item.setEnabled(false);
            if (!isPressPoint && (mode != 5 || item.getCleanType() == 0)) {
                if (item.containsPoint(pointX, pointY)) {
                    item.setEnabled(true);
                    isPressPoint = true;
                    selectedItem = item;
                }
                LogUtils.i("GlobalRender", "detectPressPoint index : " + item.getState()
                        + ", isPressPoint : " + isPressPoint + ", mIsEdit : " + item.isEnabled());
            }
        }
        return isPressPoint;
    }

    /**
     * Same conversion as setNavigationPose but with no edit-mode check; point needs three values,
     * and point[2] is overwritten with π/2.
     */
    public void setTargetPose(float[] point) {
        renderLock.lock();
        targetPose[0] = (point[0] * GlobalView.screenResolution) / resolution;
        targetPose[1] = (point[1] * GlobalView.screenResolution) / resolution;
        point[2] = (float) Math.PI / 2;
        areaLayer.setPose(point);
        renderLock.unlock();
    }

    /**
     * Inverse of glPointToViewPoint. In portrait 1080x1920, pixel (540, 960) gives NDC (0, 0),
     * which the inverted view matrix takes to world coordinates. zoom must be non-zero for the
     * matrix to be invertible.
     */
    public float[] screenToWorld(float screenX, float screenY) {
        float ndcX = ((screenX + (GlobalView.mapOriginX - GlobalView.mapWidth) / 2f) / (float) GlobalView.mapOriginX) * 2 - 1;   // 归一化到[-1,1]
        float ndcY = 1 - ((screenY + (GlobalView.mapOriginX - GlobalView.mapHeight) / 2f) / (float) GlobalView.mapOriginX) * 2;   // 翻转Y轴

        float[] invertedViewMatrix = new float[16];
        Matrix.invertM(invertedViewMatrix, 0, viewMatrix, 0);

        float worldX =
                invertedViewMatrix[0] * ndcX + invertedViewMatrix[4] * ndcY + invertedViewMatrix[8] * 0 + invertedViewMatrix[12] * 1;
        float worldY =
                invertedViewMatrix[1] * ndcX + invertedViewMatrix[5] * ndcY + invertedViewMatrix[9] * 0 + invertedViewMatrix[13] * 1;
        return new float[]{worldX, worldY};
    }

    /**
     * Same as hitTestTarget but returns the first shape-1 item's resizeWidth result.
     */
    public boolean checkItemHitByPose(float[] pose) {
        for (AreaMap item : secondaryItems) {
            if (item.getEditState() == -1 || !item.isEnabled()) {
                continue;
            }
            if (item.getShapeType() == 1) {
                return item.resizeWidth(pose);
            }
        }
        return false;
    }

    /**
     * Mode 9 also returns secondaryItems here, even though onDrawFrame draws both pools in that
     * mode.
     */
    private List<AreaMap> getItemsForMode(int mode) {
        if (mode == 5) {
            return primaryItems;
        } else {
            return secondaryItems;
        }
    }

    /**
     * Deselects every used item in the chosen pool, then fills the first free slot at the view
     * centre, enabled and locked. If all ten slots are in use, nothing is added and the centre
     * offset is not advanced.
     */
    public void addArea(boolean isTarget,int type) {
        LogUtils.i("GlobalRender", "addAreaRect -> mResolution : " + resolution
                + ", mRobotPose : " + Arrays.toString(robotPose));
        renderLock.lock();

        List<AreaMap> etcItemList = selectItemList(isTarget);
        for (AreaMap item : etcItemList) {
            if (item.getEditState() != -1) {
                item.setEnabled(false);
            }
        }

        LogUtils.d("GlobalRender", "mTranslate : " + translateX +", " + translateY);
        for (AreaMap item : etcItemList) {
            if (item.getEditState() == -1) {
                // computeCenterOffset is called only when a free slot is found, so the 0/0.05
                // alternation advances only for areas that were actually added.
                item.initWithPose(isTarget, type, resolution, computeCenterOffset(), robotPose, navigationPose, targetPose);
                item.setEnabled(true);
                item.setLocked(true);
                break;
            }
        }
        renderLock.unlock();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * x, y are screen pixels. A tap within the margin of a used secondary item returns true and
     * leaves the navigation point alone. Otherwise the tap becomes the navigation point and the
     * method returns false.
     */
    public boolean onTapAt(float x, float y) {
        float[] touchPoints = screenToWorld(x, y);
        x = touchPoints[0];
        y = touchPoints[1];
        boolean hitResult = hitTestItem(x, y);

        if (hitResult) {
            return true;
        }
        renderLock.lock();
        navigationPose[0] = x;
        navigationPose[1] = y;
        // The layer takes map units with heading π/2, while navigationPose keeps world units.
        navLayer.setPose(new float[]{
                (x * resolution) / GlobalView.screenResolution,
                (y * resolution) / GlobalView.screenResolution,
                (float) (Math.PI) / 2});
        renderLock.unlock();
        return false;
    }

    public void setDrawEnabled(boolean enabled) {
        this.drawEnabled = enabled;
    }

    /**
     * Returns the hit index from the first used item that reports one (0 or more), and selects and
     * locks that item; returns -1 when nothing is hit.
     */
    public int findItemAt(float x, float y) {
        List<AreaMap> areaList = getItemsForMode(mode);
        for (AreaMap object : areaList) {
            if (object.getEditState() == -1) {
                continue;
            }
            int result = object.hitTest(x, y);
            if (result >= 0) {
                selectedItem = object;
                object.setLocked(true);
                return result;
            }
        }
        return -1;
    }

    private List<AreaMap> selectItemList(boolean isTarget) {
        return isTarget ? secondaryItems : primaryItems;
    }

    /**
     * Only disables the items; their slots and data stay in use.
     */
    public void clearSelection() {
        List<AreaMap> etcItemList = getItemsForMode(mode);
        for (AreaMap item : etcItemList) {
            if (item.getEditState() != -1) {
                item.setEnabled(false);
            }
        }
    }

    /**
     * Ignored in edit mode. The pool is cleared before the input is checked, so invalid input
     * leaves it empty. typeList must have at least as many entries as idList.
     */
    public void updateAreas(boolean isTarget, int count, Vector<Integer> idList, Vector<Integer> typeList,
                            Vector<float[]> grids) {
        if (isEditMode()) {
            return;
        }
        List<AreaMap> etcItemList = selectItemList(isTarget);
        resetItems(etcItemList);
        if (count <= 0 || idList == null || grids == null || idList.size() != grids.size()) {
            return;
        }
        renderLock.lock();
        try {
        for (int i = 0; i < idList.size(); i++) {
            int id = idList.get(i);
            int subType = typeList.get(i);
            float[] grid = grids.get(i);
            LogUtils.i("GlobalRender", "updateAreaData -> pose : " + Arrays.toString(grid));
            // Each entry goes into the first slot still marked free.
            for (AreaMap areaList : etcItemList) {
                if (areaList.getEditState() == -1) {
                    areaList.initFromServer(isTarget, id, subType, grid, resolution, robotPose, targetPose);
                    break;
                }
            }
        }
        } finally {
            renderLock.unlock();
        }
    }

    /**
     * Counts used slots in the chosen pool, from 0 to 10.
     */
    public int countItems(boolean isTarget) {
        int count = 0;
        List<AreaMap> etcItemList = selectItemList(isTarget);
        for (AreaMap item : etcItemList) {
            if (item.getEditState() != -1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Clears primaryItems only; secondaryItems are left as they are.
     */
    public void clearItems() {
        resetItems(primaryItems);
    }

    /**
     * Marks every item as a free slot with no id, not ready and no server pose, and sets the
     * centre offset alternation back to 0.
     */
    public void resetItems(List<AreaMap> etcItemList) {
        renderLock.lock();
        for (AreaMap item : etcItemList) {
            item.setEditState(-1);
            item.setId(-1);
            item.setReady(false);
            item.setServerPose(null);
        }
        dashOffset = 0;
        renderLock.unlock();
    }

    /**
     * Does nothing until detectPressPoint or findItemAt has chosen an item. A corner id of 0 or
     * more moves the selection; -1 moves the endpoint.
     */
    public void applyToSelected(float[] selected, float[] related) {
        if (selectedItem == null) {
            return;
        }
        selectedItem.setLocked(true);
        if (selectedItem.getEditCornerId() >= 0) {
            selectedItem.moveSelection(selected, related);
        } else {
            selectedItem.moveEndpoint(selected, related);
        }
    }

    /**
     * Same pattern as hitTestTarget, using adjustHeight on the first enabled shape-1 item.
     */
    public boolean checkEditItemHit(float[] pose) {
        for (AreaMap areaList : this.secondaryItems) {
            if (areaList.getEditState() == -1 || !areaList.isEnabled()) {
                continue;
            }
            if (areaList.getShapeType() == 1) {
                return areaList.adjustHeight(pose);
            }
        }
        return false;
    }

    /**
     * While set, every drawn frame is captured and passed to it; passing null stops the captures.
     */
    public void setFrameListener(BitmapCallback frameListener) {
        this.frameListener = frameListener;
    }

    /**
     * Reads the frame buffer into two w×h int arrays, each about 8.3 MB for 1080x1920. Returns
     * null if the read raises GLException.
     */
    private Bitmap captureFrame(int x, int y, int w, int h, GL10 gl)
            throws OutOfMemoryError
    {
        int qtyPixels = w * h;

        int bitmapBuffer[] = new int[qtyPixels];
        int bitmapSource[] = new int[qtyPixels];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);

        try
        {
            // GL_RGBA 官方文档固定值6408, GL_UNSIGNED_BYTE 官方文档固定值5121
            gl.glReadPixels(x, y, w, h, 6408, 5121, intBuffer);

            int offset1, offset2;

            // 垂直翻转并交换红蓝通道
            for (int i = 0; i < h; i++)
            {
                // GL row 0 is the bottom of the image, so row i is written to row h - i - 1 to
                // turn it upright for Bitmap.
                offset1 = i * w;
                offset2 = (h - i - 1) * w;

                for (int j = 0; j < w; j++)
                {
                    int texturePixel = bitmapBuffer[offset1 + j];
                    // The loop treats the low byte as red and swaps it with the third byte,
                    // keeping alpha and green. For example 0x80112233 becomes 0x80332211, which
                    // matches ARGB_8888 order.
                    int blue = (texturePixel >> 16) & 0xff;
                    int red = (texturePixel << 16) & 0x00FF0000;
                    int pixel = (texturePixel & 0xFF00FF00) | red | blue;
                    bitmapSource[offset2 + j] = pixel;
                }
            }
        }
        catch (GLException e)
        {
            return null;
        }

        return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Both pools get the same listener; items made later would not get it, but the pools are fixed
     * at construction.
     */
    public void setDataSource(AreaListener dataSource) {
        if (this.primaryItems != null) {
            for (AreaMap item : this.primaryItems) {
                item.setListener(dataSource);
            }
        }
        if (this.secondaryItems != null) {
            for (AreaMap item : this.secondaryItems) {
                item.setListener(dataSource);
            }
        }
    }

}
