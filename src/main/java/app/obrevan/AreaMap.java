/*
 * Models one editable map region, either a rectangle (type 1, or type 3 when its clean type is 6)
 * or a line (type 2), and keeps its geometry in pose while driving a set of overlay renderers. A
 * region is set up by initFromServer, which scales stored coordinates into screen space, or by
 * initNew, which places a default shape around a touch point. Touch editing runs in order: hitTest
 * picks an edit handle or marks the region deleted, then dragPose or offsetPose change pose in
 * place and push it back through updatePose or updateLinePose. Those update methods also fill
 * editPose, editX and editY, which the hit tests read, so an update must run before hit testing
 * gives handle-based results. The draw methods render the shared views, reset reloads their
 * resources, and release frees them.
 */
package app.obrevan;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import app.util.IdGenerator;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.glview.GlobalView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Besides geometry, each instance owns its renderers, so every AreaMap must be released on its
 * own.
 */
public class AreaMap {
    private int mapId = -1;
    private int index;
    private int flag = -1;  //-1 删除；0 编辑
    private int type;//1 矩形；2 直线；3 清扫类型为6的矩形
    private int editCornerId = -1;//矩形：0 左上，1 左下，2 右下，3 右上；直线：0、1 为两端点
    /**
     * Rectangles hold four corners as x,y pairs in the order top-left, bottom-left, bottom-right,
     * top-right; lines hold two endpoints. The y axis grows upward, so top is greater than bottom.
     */
    private float[] pose;
    /**
     * Geometry as loaded from the server in screen-scaled units; initNew never sets it.
     */
    private float[] originalPose;
    /**
     * Anchor, edge and corner points that initPose keeps a wall rectangle clear of;
     * isInEditRangeA, isInEditRangeB and moveIfHit overwrite some of them.
     */
    private float[] anchorPose;
    private float[] edgePose;
    private float[] cornerPose;
    /**
     * Four door-line renderers created up front; they are only reloaded and released, and release
     * empties the list.
     */
    private List<DoorLineRenderer> cornerList = new ArrayList<>();
    /**
     * Midpoint written by updateCenter for rectangles.
     */
    float centerX = 0;
    float centerY = 0;
    //四个编辑点的位置
    private float[] editPose;
    private Context context;
    private float offsetY;
    /**
     * Offsets of screenResolution along the last computed angle; hitLineCorner falls back to them
     * while editPose is still null.
     */
    private float offsetX;
    private float editX;
    private float editY;
    /**
     * Walls use 0.6 of unitSize, other regions the full unitSize.
     */
    private float minSize;//拖动时的最小尺寸
    private float scale;
    /**
     * One map unit in screen-scaled coordinates, screenResolution divided by scale.
     */
    private float unitSize;
    private boolean initialized;
    private boolean wall;
    private int cleanType;
    /**
     * Starts false, so hitTest rejects every touch until setEnabled(true) is called.
     */
    private boolean enabled;
    private boolean flagged;
    private SizeTexture zoomView;
    private WallOutlineOverlay markerView;
    private DeleteOverlay centerView;
    private LineOverlay lineOverlay;
    private RotateAreaSprite endpointView;
    private AreaSprite rectFillView;
    private AreaScaleLayer angleView;
    private WallRegionOverlay rectEdgeView;
    private AreaRegionOverlay rectMarkerView;
    private DoorLineRenderer lineView;
    private final LineOverlay lineHandle;
    private final LineOverlay rectHandle;
    private TextureSprite rectArcView;
    private BottomRightIcon wallCornerView;
    private BottomLeftIcon wallEdgeView;
    private TopLeftSprite wallArcView;
    private TopRightSprite wallMarkerView;
    private BottomRightSprite lineEdgeView;
    private BottomLeftSprite lineArcView;
    private AreaTopLeftTexture lineCornerView;
    private AreaTopRightTexture lineMarkerView;

    /**
     * Builds all renderers eagerly from the context; lineHandle and rectHandle are final, and the
     * others are only replaced here.
     */
    public AreaMap(Context context) {
        this.context = context;
        wallCornerView = new BottomRightIcon(context);
        wallEdgeView = new BottomLeftIcon(context);
        wallArcView = new TopLeftSprite(context);
        wallMarkerView = new TopRightSprite(context);
        lineEdgeView = new BottomRightSprite(context);
        lineArcView = new BottomLeftSprite(context);
        lineCornerView = new AreaTopLeftTexture(context);
        lineMarkerView = new AreaTopRightTexture(context);
        centerView = new DeleteOverlay(context);
        angleView = new AreaScaleLayer(context);
        endpointView = new RotateAreaSprite(context);
        rectEdgeView = new WallRegionOverlay(context);
        rectArcView = new TextureSprite(context);
        rectFillView = new AreaSprite(context);
        rectMarkerView = new AreaRegionOverlay(context);
        lineOverlay = new LineOverlay(context);
        lineView = new DoorLineRenderer(context);
        cornerList.add(new DoorLineRenderer(context));
        cornerList.add(new DoorLineRenderer(context));
        cornerList.add(new DoorLineRenderer(context));
        cornerList.add(new DoorLineRenderer(context));
        markerView = new WallOutlineOverlay(context);
        rectHandle = new LineOverlay(context);
        lineHandle = new LineOverlay(context);
        zoomView = new SizeTexture(context);
    }

    /**
     * Passes the map scale to the handle, center, angle, endpoint and zoom views; the region and
     * line overlays get coordinates instead through updatePose and updateLinePose.
     */
    private void applyScale(float scale) {
        wallCornerView.setResolution(scale);
        wallEdgeView.setResolution(scale);
        wallArcView.setResolution(scale);
        wallMarkerView.setResolution(scale);
        lineEdgeView.setResolution(scale);
        lineArcView.setResolution(scale);
        lineCornerView.setResolution(scale);
        lineMarkerView.setResolution(scale);
        centerView.setResolution(scale);
        angleView.setResolution(scale);
        endpointView.setResolution(scale);
        zoomView.setResolution(scale);
    }

    /**
     * 从服务端数据初始化区域
     * @param isWall 是否是虚拟墙
     * @param id id
     * @param type 清扫类型
     * @param axis 坐标
     * @param scale 缩放尺寸
     * @param anchor 坐标
     * @param corner 坐标
     */
    public void initFromServer(boolean isWall, int id, int type, float[] axis, float scale,
                                 float[] anchor, float[] corner) {
        // Marks the region as already saved, so initNew will not assign a new random id to it
        // later.
        this.mapId = id;
        this.wall = isWall;
        this.scale = scale;
        flag = 0;
        cleanType = type;
        initialized = true;
        flagged = false;
        anchorPose = anchor;
        cornerPose = corner;

        // axis must hold at least eight values, because the line check below reads pose[7].
        pose = new float[axis.length];
        originalPose = new float[axis.length];

        // Example: with a screenResolution of 1 and a scale of 0.05, unitSize is 20, and a stored
        // value of 0.5 becomes 10 in pose.
        unitSize = GlobalView.screenResolution / scale;
        zoomView.setHighlight(isWall);

        applyScale(scale);

        for (int i = 0; i < axis.length; i++) {
            pose[i] = axis[i] / scale * GlobalView.screenResolution;
            originalPose[i] = pose[i];
        }
        Log.i("RobotM/AreaMap", "initFromServer: cleanType  "+cleanType);

        // A rectangle whose left corners coincide and whose right corners coincide is stored as a
        // line running from the top-left point to the bottom-right point.
        if(pose[0] == pose[2] && pose[1] == pose[3] && pose[4] ==pose[6] && pose[5] == pose[7]){
            this.type = 2;//矩形变成直线
            float[] linePose = new float[4];
            linePose[0] = pose[0];
            linePose[1] = pose[1];
            linePose[2] = pose[4];
            linePose[3] = pose[5];

            pose = new float[linePose.length];
            originalPose = new float[linePose.length];

            // The original is a copy, so in-place edits through getPose leave it as loaded.
            pose = linePose;
            System.arraycopy(linePose, 0, originalPose, 0, linePose.length);
            updateLinePose(linePose);
        }else if(pose.length == 8){
            // Only eight-value rectangles get a type; type 3 selects the arc view and purple
            // handle in updatePose and updateHandles.
            this.type = cleanType == 6 ? 3 : 1;
            updatePose(pose);
        }
        // minSize is set after drawing because only the drag methods read it.
        if (wall) {
            minSize = unitSize*0.6f;
        } else {
            minSize = unitSize;
        }
        LogUtils.i("RobotM/AreaMap","initFromServer - > mId : "+mapId
                +", mIsWall : " + wall
                +", mCleanType : " + cleanType
                +", mPose : " + Arrays.toString(pose));
    }

    @Override
    public String toString() {
        return "AreaMap{" +
                "mId=" + mapId +
                ", mIndex=" + index +
                ", mFlag=" + flag +
                ", mType=" + type +
                ", mPose=" + Arrays.toString(pose) +
                '}';
    }

    /**
     * Creates a default shape at axis in screen-scaled units; anchor, edge and corner are needed
     * for wall rectangles, because initPose measures against them.
     */
    public void initNew(boolean isWall,int type, float scale, float[] axis, float[] anchor,
                         float[] edge,float[] corner) {
        // A fresh random id is taken only when the region has neither been loaded nor given an id
        // yet, so calling this again keeps the id.
        if (!initialized && mapId == -1) {
            mapId = IdGenerator.generateRandomId();
            initialized = false;
        }

        flag = 0;
        wall = isWall;
        this.type = type;
        // New regions start with clean type 0, so a new rectangle is type 3 only if the caller
        // passes type 3.
        cleanType = 0;
        this.scale = scale;
        anchorPose = anchor;
        cornerPose = corner;
        edgePose = edge;

        unitSize = GlobalView.screenResolution / scale;
        if (wall) {
            minSize = unitSize*0.6f;
        } else {
            minSize = unitSize;
        }
        zoomView.setHighlight(isWall);

        applyScale(scale);

        if (type==2) {
            setLinePose(axis[0] + unitSize * 3.5f / 2, axis[1], axis[0] - unitSize * 3.5f / 2, axis[1]);
        }else{
            // A square two units wide centred on axis; with unitSize 0.1 and axis (1,1) it spans x
            // 0.9 to 1.1 and y 0.9 to 1.1.
            initPose(axis[0] - unitSize, axis[1] + unitSize, axis[0] + unitSize, axis[1] - unitSize);
        }

        LogUtils.w("RobotM/AreaMap","init mId : "+mapId);
    }
    public void setViewSize(int width, int height) {
        zoomView.draw(width,height);
    }

    public void onPositionChanged(int x, int y) {
    }


    /**
     * True when center falls inside the rectangle's bounds widened by the corner radius; it also
     * stores center as cornerPose for later wall placement.
     */
    public boolean isInEditRangeA(float[] center) {
        float[] pose = getPose();
        float c = Math.abs(pose[1] - pose[5]);
        cornerPose = center;
        float r = GlobalView.screenResolution;
        int tmp = nearestCorner(pose, center);
        if (tmp == 1 || tmp == 4 || tmp == 2 || tmp == 3 ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same bounds test as isInEditRangeA, but it stores the point as anchorPose.
     */
    public boolean isInEditRangeB(float[] anchor) {
        float[] pose = getPose();
        float d = Math.abs(pose[4] - pose[0]);
        anchorPose = anchor;
        float r = GlobalView.screenResolution;
        int tmp = nearestCorner(pose, anchor);
        if (tmp == 1  || tmp == 2 || tmp == 3 || tmp == 4 ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same bounds test, with no stored side effect.
     */
    public boolean isInEditRangeC(float[] touch) {
        float[] pose = getPose();
        float c = Math.abs(pose[1] - pose[5]);
        float r = GlobalView.screenResolution;
        int tmp = nearestCorner(pose, touch);
        if (tmp == 1 || tmp == 4 || tmp == 2 || tmp == 3) {
            return true;
        } else {
            return false;
        }
    }

    public float[] getOriginalPose() {
        return originalPose;
    }

    public int getType() {
        return type;
    }

    public boolean isFlagged() {
        return flagged;
    }



    public boolean isEnabled() {
        return enabled;
    }

    public boolean isInitialized() {
        return initialized;
    }


    /**
     * Frees every renderer; after this call reset has no corner renderers left to reload, because
     * the list is cleared.
     */
    public void release() {
        wallCornerView.release();
        wallEdgeView.release();
        wallArcView.release();
        wallMarkerView.release();
        lineEdgeView.release();
        lineArcView.release();
        lineCornerView.release();
        lineMarkerView.release();
        centerView.release();
        angleView.release();
        endpointView.release();
        rectEdgeView.release();
        rectArcView.release();
        rectFillView.release();
        rectMarkerView.release();
        lineOverlay.release();
        lineView.release();
        for (DoorLineRenderer l : cornerList) {
            l.release();
        }
        cornerList.clear();
        markerView.release();
        lineHandle.release();
        rectHandle.release();
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Takes the four bounds and builds the eight-value corner array in the order the rest of the
     * class expects.
     */
    private void initPose(float left, float top, float right, float bottom) {
        float pose[] = new float[8];
        // 将二维坐标转换为一维数组
        pose[0] = left;
        pose[1] = top;
        pose[2] = left;
        pose[3] = bottom;
        pose[4] = right;
        pose[5] = bottom;
        pose[6] = right;
        pose[7] = top;
        LogUtils.i("RobotM/AreaMap","initPose: "+Arrays.toString(pose));
        if (wall) {//如果是虚拟墙，避免角落圆点重叠
            int index = 0;
            // The same corner radius that nearestCorner uses, so the shift clears the circle drawn
            // at the touched corner.
            float radius = GlobalView.screenResolution * 0.2f / scale;
            float w = Math.abs(pose[4] - pose[0]);
            float h = Math.abs(pose[1] - pose[5]);

            // If the anchor lands near a left corner, the box moves so its left edge sits radius
            // to the right of the anchor; near a right corner, the right edge sits radius to its
            // left. The width is kept either way.
            index = nearestCorner(pose, anchorPose);
            if (index == 1 || index == 2) {//向右预留一定距离，避免重叠
                float x = anchorPose[0] + radius;
                pose[0] = x;
                pose[2] = x;
                pose[4] = x + w;
                pose[6] = x + w;
            } else if (index == 3 || index == 4) {
                float x = anchorPose[0] - radius;
                pose[0] = x - w;
                pose[2] = x - w;
                pose[4] = x;
                pose[6] = x;
            }

            // The same horizontal shift again, now against cornerPose, which is tested against the
            // already shifted box.
            index = nearestCorner(pose, cornerPose);
            if (index == 1 || index == 2) {
                float x = cornerPose[0] + radius;
                pose[0] = x;
                pose[2] = x;
                pose[4] = x + w;
                pose[6] = x + w;
            } else if (index == 3 || index == 4) {
                float x = cornerPose[0] - radius;
                pose[0] = x - w;
                pose[2] = x - w;
                pose[4] = x;
                pose[6] = x;
            }

            // Vertical shift against edgePose, keeping the height: near a top corner the box moves
            // below the point, and near a bottom corner it moves above it.
            index = nearestCorner(pose, edgePose);
            if (index == 1 || index == 4) {
                pose[1] = edgePose[1] - radius;
                pose[7] = edgePose[1] - radius;
                pose[3] = edgePose[1] - radius - h;
                pose[5] = edgePose[1] - radius - h;
            } else if (index == 2 || index == 3) {
                pose[1] = edgePose[1] + radius + h;
                pose[7] = edgePose[1] + radius + h;
                pose[3] = edgePose[1] + radius;
                pose[5] = edgePose[1] + radius;
            }
        }

        // pose is replaced by a new array, so arrays returned earlier by getPose no longer track
        // this region.
        this.pose = pose;
        updatePose(this.pose);
        flag = 0;
    }

    public int getMapId() {
        return mapId;
    }

    /**
     * Only plain rectangles get these corner sprites, with walls and non-walls using separate
     * sets.
     */
    public void updateWallLayers(int width, int height) {
        if(type == 1){
            if(wall){
                wallArcView.draw(width, height);
                wallEdgeView.draw(width, height);
                wallCornerView.draw(width, height);
                wallMarkerView.draw(width, height);
            }else{
                lineCornerView.draw(width, height);
                lineArcView.draw(width, height);
                lineEdgeView.draw(width, height);
                lineMarkerView.draw(width, height);
            }
        }
    }

    /**
     * Returns -1 for a disabled region or a miss; on a hit the chosen handle is also kept in
     * editCornerId for the drag methods.
     */
    public int hitTest(float x, float y) {
        if (!enabled) return -1;
        if(type == 2){
            return hitLineCorner(x, y);
        }else{
            return hitRectCorner(x, y);
        }
    }

    /**
     * Every caller passes pose itself, so the array is read here and kept as the live geometry.
     */
    public void updatePose(float[] rect) {
        // A line holds only its two endpoints and is drawn by updateLinePose.
        if (type == 2) {
            updateLinePose(rect);
            return;
        }
        // Turns screen-scaled coordinates back into map units for the point-placed views, as the
        // inverse of the conversion in initFromServer.
        float scaleFactor = scale/GlobalView.screenResolution;
        // Type 3 feeds the arc view and purple handle, while types 1 feed the edge view and red
        // handle, matching the branch in updateHandles.
        if(3 == type){
            rectArcView.updateQuad(rect);
            rectHandle.updatePoints(rect);
        }else{
            rectEdgeView.updatePose(rect);
            lineHandle.updatePoints(rect);
        }
        rectFillView.updateBuffers(rect);
        rectMarkerView.updatePose(rect);
        if(!wall){
            lineOverlay.updatePoints(rect);
        }
        // For an axis-aligned box this is atan(height/width), not zero; a zero width leaves the
        // angle at 0 and avoids a division by zero.
        float angle = 0f;
        if ((rect[4]-rect[0]) != 0) {
            angle = (float) Math.atan((rect[1] - rect[3]) / (rect[4] - rect[0]));
        }
        offsetX = GlobalView.screenResolution *(float) Math.sin(angle);
        offsetY = GlobalView.screenResolution *(float) Math.cos(angle);

        // Every offset term is multiplied by 0f, so with finite scale and screen resolution
        // newPose equals rect corner for corner, and editX and editY equal rect[0] and rect[1].
        float[] newPose = new float[8];
        newPose[0] = rect[0] - offsetY * 0f * scaleFactor - offsetX * 0f * scaleFactor;
        newPose[1] = rect[1] + offsetX * 0f * scaleFactor + offsetY * 0f * scaleFactor;
        newPose[2] = rect[2] - offsetY * 0f * scaleFactor - offsetX * 0f * scaleFactor;
        newPose[3] = rect[3] - offsetX * 0f * scaleFactor - offsetY * 0f * scaleFactor;
        newPose[4] = rect[4] + offsetY * 0f * scaleFactor + offsetX * 0f * scaleFactor;
        newPose[5] = rect[5] - offsetX * 0f * scaleFactor - offsetY * 0f * scaleFactor;
        newPose[6] = rect[6] + offsetY * 0f * scaleFactor + offsetX * 0f * scaleFactor;
        newPose[7] = rect[7] + offsetX * 0f * scaleFactor + offsetY * 0f * scaleFactor;

        Log.i("RobotM/AreaMap","changeRectPose:rect  "+Arrays.toString(rect));
        Log.i("RobotM/AreaMap","changeRectPose111: "+Arrays.toString(newPose));

        editX = rect[0] - offsetY * 0f * scaleFactor + offsetX * 0f * scaleFactor;
        editY = rect[1] + offsetY * 0f * scaleFactor - offsetX * 0f * scaleFactor;
        // The delete view sits at the top-left corner, the angle view at the bottom-right, and the
        // endpoint view at the top-right, all in map units.
        centerView.updatePose(new float[] {editX*scaleFactor, editY*scaleFactor,0f});

        angleView.drawWithScale(new float[] {(rect[4] + offsetY * 0f * scaleFactor - offsetX * 0f * scaleFactor)*scaleFactor, (rect[5] - offsetX * 0f * scaleFactor + offsetY * 0f * scaleFactor)*scaleFactor, (float)Math.PI/2});
        endpointView.drawWithOpacity(new float[] {newPose[6]*scaleFactor, newPose[7]*scaleFactor,(float)Math.PI/2});

        editPose = newPose;
    }

    /**
     * touch is the previous point and axis the current one; only their difference is applied, to
     * the handle chosen by the last hitTest.
     */
    public void dragPose(float[] touch, float[] axis) {
        float[] rect = getPose();
        if(type == 2){
            dragLineEndpoint(rect, touch, axis);
            updateLinePose(rect);
        }else{
            dragRectCorner(rect, touch, axis);
            updatePose(rect);
        }
    }

    /**
     * Moves the whole region by dst minus src; for example src (1,1) and dst (1.5,0.8) move every
     * point by (0.5,-0.2).
     */
    public void offsetPose(float[] src, float[] dst) {
        float[] pose = getPose();
        if (type==2) {
            //直线两个端点都加上偏移
            pose[0] = pose[0]+(dst[0]-src[0]);
            pose[1] = pose[1]+(dst[1]-src[1]);
            pose[2] = pose[2]+(dst[0]-src[0]);
            pose[3] = pose[3]+(dst[1]-src[1]);
            updateLinePose(pose);
        } else {
            float off_x = dst[0] - src[0];
            float off_y = dst[1] - src[1];
            Log.i("RobotM/AreaMap","dragAreaMap: ---》》"+" off_x  "+off_x+" ,off_y  "+off_y);
            float angle = 0;
            if ((pose[4]-pose[0]) != 0) {
                angle = (float) Math.atan((pose[1] - pose[3]) / (pose[4] - pose[0]));
            }
            // Rebuilds from the moved top-left and bottom-right corners only, so the result is
            // always an axis-aligned box spanning those two points.
            float cornerX = pose[0] + off_x;
            float cornerY = pose[1] + off_y;
            float oppositeX = pose[4] + off_x;
            float oppositeY = pose[5] + off_y;
            pose[0] = cornerX;
            pose[1] = cornerY;
            pose[2] = cornerX;
            pose[3] = oppositeY;
            pose[4] = oppositeX;
            pose[5] = oppositeY;
            pose[6] = oppositeX;
            pose[7] = cornerY;

            updatePose(pose);
        }
    }

    /**
     * Despite the name, this overwrites mapId, not cleanType.
     */
    public void setCleanTypeId(int tmpId) {
        this.mapId = tmpId;
    }


    public void setInitialized(boolean isInitialized) {
        this.initialized = isInitialized;
    }


    /**
     * Returns the live array; the drag, offset and move methods edit it in place and then redraw.
     */
    public float[] getPose() {
        return this.pose;
    }

    public void setPose(float[] pose) {
        this.pose = pose;
    }

    public int getEditCornerId() {
        return editCornerId;
    }

    public void setEditCornerId(int editCornerId) {
        this.editCornerId = editCornerId;
    }

    public int getFlag() {
        return this.flag;
    }

    public void setOriginalPose(float[] originalPose) {
        this.originalPose = originalPose;
    }



    public int getCleanType() {
        return cleanType;
    }

    private void setLinePose(float x1, float y1, float x2, float y2) {
        pose = new float[4];
        pose[0] = x1;
        pose[1] = y1;
        pose[2] = x2;
        pose[3] = y2;
        flag = 0;
        updateLinePose(pose);
    }

    /**
     * Returns 0 when pt lies outside the box from pose[0] to pose[4] and from pose[5] to pose[1],
     * widened by radius; otherwise it returns the nearest corner numbered 1 to 4 in pose order.
     */
    private int nearestCorner(float[] pose, float[] pt) {
        int index = 0;
        float radius = GlobalView.screenResolution * 0.2f / scale;
        float motion_edge[] = new float[2];
        motion_edge = pt;

        // Bounds are read from the top-left and bottom-right corners, so this assumes an
        // axis-aligned box with top above bottom.
        if (motion_edge[0] < pose[0]-radius || motion_edge[1] > pose[1]+radius || motion_edge[0] > pose[4]+radius || motion_edge[1] < pose[5]-radius) {
            return 0;
        }

        double len0 = Math.pow(motion_edge[0] - pose[0], 2) + Math.pow(pose[1] - motion_edge[1], 2);
        double len1 = Math.pow(motion_edge[0] - pose[2], 2) + Math.pow(pose[3] - motion_edge[1], 2);
        double len2 = Math.pow(pose[4] - motion_edge[0], 2) + Math.pow(motion_edge[1] - pose[5], 2);
        double len3 = Math.pow(pose[6] - motion_edge[0], 2) + Math.pow(pose[7] - motion_edge[1], 2);

        // Squared distances are compared, and ties go to the lower number. Example: with corners
        // (0,2),(0,0),(2,0),(2,2) and pt (0.1,1.9), len0 is 0.02 and the result is 1.
        double min = Math.min(Math.min(Math.min(len0, len1), len2), len3);
        if(min == len0){
            return 1;
        }else if(min == len1){
            return 2;
        }else if(min == len2){
            return 3;
        }else if(min == len3){
            return 4;
        }
        return index;
    }

    /**
     * Draws a line region and computes editPose as a quad around it, 0.6 screenResolution to each
     * side of both endpoints.
     */
    private void updateLinePose(float[] pose) {
        float scaleFactor = scale/GlobalView.screenResolution;
        float angle = 0f;
        if ((pose[0] - pose[2]) != 0) {
            angle = (float) Math.atan((pose[1] - pose[3]) / (pose[0] - pose[2]));
        }
        offsetX = GlobalView.screenResolution *(float) Math.sin(angle);
        offsetY = GlobalView.screenResolution *(float) Math.cos(angle);

        // (-offsetX, offsetY) is the normal of the line. For a horizontal line the angle is 0, so
        // the first corner is the first endpoint raised by 0.6 screenResolution, and the second
        // corner is that endpoint lowered by the same amount.
        float[] newPose = new float[8];
        newPose[0] = pose[0] - offsetX * 0.6f;
        newPose[1] = pose[1] + offsetY * 0.6f;
        newPose[2] = pose[0] + offsetX * 0.6f;
        newPose[3] = pose[1] - offsetY * 0.6f;
        newPose[4] = pose[2] + offsetX * 0.6f;
        newPose[5] = pose[3] - offsetY * 0.6f;
        newPose[6] = pose[2] - offsetX * 0.6f;
        newPose[7] = pose[3] + offsetY * 0.6f;

        Log.i("RobotM/AreaMap","changeLinePose: "+scaleFactor+" , "+ scaleFactor *0f);
        // Clears the rectangle edge and arc geometry, so a region turned from a rectangle into a
        // line shows no leftover box.
        rectEdgeView.resetVertices();
        rectArcView.clearVertices();
        lineView.setDoorLine(pose[0], pose[1], pose[2], pose[3], .8f);

        // The delete view always sits at the second endpoint, and the angle view takes the side
        // point of the first endpoint chosen by the left-to-right order of the endpoints.
        if(pose[0] < pose[2]){
            centerView.updatePose(new float[] {pose[2]*scaleFactor, pose[3]*scaleFactor,0f});
            angleView.drawWithScale(new float[] {newPose[0]*scaleFactor, newPose[1]*scaleFactor,(float)Math.PI/2});
        }else{
            centerView.updatePose(new float[] {pose[2]*scaleFactor, pose[3]*scaleFactor,0f});
            angleView.drawWithScale(new float[] {newPose[2]*scaleFactor, newPose[3]*scaleFactor,(float)Math.PI/2});
        }
        editPose = newPose;
    }

    public void updateAngleView(int width, int height) {
        angleView.draw(width,height);
    }
    public void setZoom(float zoom){
        zoomView.setScale(zoom);
    }

    /**
     * Lines use a distance band of 0.05; rectangles use a four-corner containment test on pose.
     */
    public boolean isInsideArea(float x, float y) {
        if (type==2) {
            return isNearEdge(x,y);
        } else {
            return isPointInQuad(new PointF(pose[0], pose[1]),
                    new PointF(pose[2], pose[3]),
                    new PointF(pose[4], pose[5]),
                    new PointF(pose[6], pose[7]),
                    new PointF(x, y));
        }
    }

    /**
     * Moves one corner by dst minus src and keeps width and height above minSize, clamping to
     * exactly minSize otherwise; any other editCornerId leaves rect unchanged.
     */
    private void dragRectCorner(float[] rect, float[] src, float[] dst) {
        Log.i("RobotM/AreaMap","dragRectCorner:mEditCornerId "+editCornerId);
        if (editCornerId == 0) {
            rect[0] =rect[0]+(dst[0] - src[0]);
            float w = rect[4] - rect[0];
            // Example: with left 0, right 1 and minSize 0.6, a drag of +0.5 gives a width of 0.5,
            // so left is clamped to 0.4.
            rect[0] = (w > minSize) ? rect[0] : (rect[4] - minSize);

            rect[1] =rect[1]+(dst[1] - src[1]);
            float h = rect[1] - rect[5];
            rect[1] = (h > minSize) ? rect[1] : (rect[5] + minSize);

            // Copies the moved x and y into the two neighbouring corners that share them, so the
            // box stays axis-aligned.
            rect[2] = rect[0];
            rect[7] = rect[1];
        } else if (editCornerId == 1) {
            rect[2] =rect[2]+(dst[0] - src[0]);
            float w = rect[6] - rect[2];
            rect[2] = (w > minSize) ? rect[2] : (rect[6] - minSize);

            rect[3] =rect[3]+(dst[1] - src[1]);
            float h = rect[7] - rect[3];
            rect[3] = (h > minSize) ? rect[3] : (rect[7] - minSize);

            rect[0] = rect[2];
            rect[5] = rect[3];
        } else if (editCornerId == 2) {
            rect[4] =rect[4]+(dst[0] - src[0]);
            float w = rect[4] - rect[0];
            rect[4] = (w > minSize) ? rect[4] : (rect[0] + minSize);

            rect[5] =rect[5]+(dst[1] - src[1]);
            float h = rect[1] - rect[5];
            rect[5] = (h > minSize) ? rect[5] : (rect[1] - minSize);

            rect[3] = rect[5];
            rect[6] = rect[4];
        } else if (editCornerId == 3) {
            rect[6] =rect[6]+(dst[0] - src[0]);
            float w = rect[6] - rect[2];
            rect[6] = (w > minSize) ? rect[6] : (rect[2] + minSize);

            rect[7] =rect[7]+(dst[1] - src[1]);
            float h = rect[7] - rect[3];
            rect[7] = (h > minSize) ? rect[7] : (rect[3] + minSize);

            rect[4] = rect[6];
            rect[1] = rect[7];
        }
    }

    public void moveCenterView(int height, int width) {
        centerView.draw(height, width);
    }

    /**
     * Counts P as inside when it is on the same side of both pairs of opposite edges; points on an
     * edge give zero and count as inside. This holds for convex quads in A, B, C, D order.
     */
    private boolean isPointInQuad(PointF A, PointF B, PointF C, PointF D, PointF P) {
        float crossAB_P = crossProduct(A, B, P);
        float crossCD_P = crossProduct(C, D, P);
        float crossBC_P = crossProduct(B, C, P);
        float crossDA_P = crossProduct(D, A, P);

        return (crossAB_P * crossCD_P >= 0) && (crossBC_P * crossDA_P >= 0);
    }

    private float crossProduct(PointF A, PointF B, PointF P) {
        return (B.x - A.x) * (P.y - A.y) - (P.x - A.x) * (B.y - A.y);
    }

    /**
     * Distance from the infinite line through the two endpoints must be below 0.05, and the sum of
     * distances to the endpoints must stay near the length, which limits hits to just past each
     * end.
     */
    private boolean isNearEdge(float x, float y) {
        float A = pose[3] - pose[1];
        float B = pose[0] - pose[2];
        float C = pose[2] * pose[1] - pose[0] * pose[3];
        double dist = Math.abs(A * x + B * y + C) / Math.sqrt(A * A + B * B);
        float threshold = 0.05f;
        if (dist < threshold) {
            float len = (float) Math.sqrt(Math.pow(pose[2] - pose[0], 2) + Math.pow(pose[3] - pose[1], 2));
            float dis1 = (float) Math.sqrt(Math.pow(x - pose[0], 2) + Math.pow(y - pose[1], 2));
            float dis2 = (float) Math.sqrt(Math.pow(x - pose[2], 2) + Math.pow(y - pose[3], 2));
            if (dis1 + dis2 < Math.sqrt(len * len + threshold * threshold) + threshold) {
                return true;
            }
        }
        return false;
    }

    /**
     * For an axis-aligned rectangle this is the centre: x from the top-left and bottom-right
     * corners, y from the two left corners.
     */
    public void updateCenter() {
        if(type != 2){
            float[] rect = getPose();
            centerX = (rect[4]+rect[0])/2;
            centerY = (rect[3]+rect[1])/2;
            distance(
                    new PointF(centerX, centerY),
                    new PointF(rect[6], rect[7])
            );
        }
    }

    /**
     * Iterations 0 and 1 test endpoint handles and iteration 2 tests the delete handle, each
     * within 0.05.
     */
    private int hitLineCorner(float x, float y) {
        for (int i=0; i<3;i++) {
            if (i<2) {
                float y1 = pose[2*i + 1];
                float x1 = pose[2*i];
                // Once an update has run, the endpoint checks use editPose[2] and editPose[3],
                // which are the first endpoint shifted along the negative normal.
                if (editPose != null) {
                    x1 = editPose[2];
                    y1 = editPose[3];
                }
                // Returns the first match in loop order, and sets editCornerId so dragLineEndpoint
                // knows which end to move.
                if (Math.sqrt(Math.pow(x1 - x, 2) + Math.pow(y1 - y, 2)) < 0.05f) {
                    editCornerId = i;
                    LogUtils.i("RobotM/AreaMap","isInLineCircle mEditLineCornerId : "+editCornerId);
                    return editCornerId;
                }
            } else {
                // Fallback delete point before any update, placed 8 offsets off the midpoint;
                // after an update it is editPose[6] and editPose[7], beside the second endpoint.
                float y2 = (pose[1] + pose[3])/2 + offsetY * 8;
                float x2 = (pose[0] + pose[2])/2 - offsetX * 8;
                if (editPose != null) {
                    x2 = editPose[6];
                    y2 = editPose[7];
                }
                if (Math.sqrt(Math.pow(x2 - x, 2) + Math.pow(y2 - y, 2)) < 0.05f) {
                    enabled = false;
                    flag = -1;
                    lineView.hide();
                    LogUtils.i("RobotM/AreaMap","isInLineCircle delete");
                    // Deletion also returns 0, like endpoint 0, so callers tell the two apart by
                    // flag being -1 or isEnabled being false.
                    return 0;
                }
            }
        }

        return -1;
    }

    /**
     * Finds the nearest of four candidates: the delete point (index 0) and corners 1 to 3, read
     * from editPose once it exists.
     */
    private int hitRectCorner(float x, float y) {
        double min = Double.MAX_VALUE;
        int index = -1;
        for (int i = 0; i<4; i++) {
            float y1 = 0;
            float x1 = 0;
            if (i == 0) {
                y1 = pose[1] + GlobalView.screenResolution *8;//上边中点向上偏移，根据此位置判断是否需要点击删除
                x1 = (pose[0] + pose[4])/2;
                // After an update the delete point is editX and editY, which is the top-left
                // corner.
                if (editPose != null) {
                    y1 = editY;
                    x1 = editX;
                }
            } else {
                y1 = pose[2 * i + 1];
                x1 = pose[2 * i];
                if (editPose != null) {
                    y1 = editPose[2 * i + 1];
                    x1 = editPose[2 * i];
                }
            }
            // Strict comparison keeps the earlier index on ties, so the delete point wins over a
            // corner at equal distance.
            double dis = Math.sqrt(Math.pow(x1 - x, 2) + Math.pow(y1 - y, 2));
            if (min > dis) {
                min = dis;
                index = i;
            }
        }
        LogUtils.i("RobotM/AreaMap","isInRectCircle editCornerId : "+index);
        // Clearing first means a miss, or a handle that cannot be dragged, leaves no stale corner
        // for dragPose.
        editCornerId = -1;
        // Walls can drag the bottom-right and top-right corners, while other regions can drag only
        // the bottom-right one; any other nearest corner returns -1.
        if (min < 0.05f) {
            if (index != 0) {
                if (wall) {
                    if (index == 3) {
                        editCornerId = 3;
                    }
                    if (index == 2) {
                        editCornerId = 2;
                    }
                } else {
                    if (index == 2) {
                        editCornerId = 2;
                    }
                }
                LogUtils.i("RobotM/AreaMap","isInRectCircle mEditCornerId : "+index);
                return editCornerId;
            } else {
                // Deletion needs a closer touch, within 0.025, than corner dragging, which allows
                // 0.05.
                if (min<0.025f) {
                    enabled = false;
                    flag = -1;
                    LogUtils.w("RobotM/AreaMap","isInRectCircle delete : "+mapId);
                    return 0;
                }
            }
        }
        return -1;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Moves one endpoint by dst minus src; if the line becomes shorter than minSize, the moved end
     * is set back to exactly minSize from the fixed end along the line.
     */
    private void dragLineEndpoint(float[] line, float[] src, float[] dst) {
        if (editCornerId == 0) {
            line[0] =line[0]+(dst[0] - src[0]);
            line[1] =line[1]+(dst[1] - src[1]);
            double len = Math.sqrt(Math.pow(line[2] - line[0], 2) + Math.pow(line[3] - line[1], 2));
            if (len < minSize) {//保持最小长度
                // Example: fixed end (0,0), moved end (0.3,0.4) and minSize 1 give a length of
                // 0.5, so the angle is atan(0.4/0.3) and the moved end becomes (0.6,0.8). atan
                // keeps cos positive, so the x branch keeps the end on its side.
                float angle = (float) Math.atan((line[1] - line[3]) / (line[0] - line[2]));
                if (line[0] > line[2]) {
                    line[0] = line[2] + minSize*(float)Math.cos(angle);
                    line[1] = line[3] + minSize*(float)Math.sin(angle);
                } else {
                    line[0] = line[2] - minSize*(float)Math.cos(angle);
                    line[1] = line[3] - minSize*(float)Math.sin(angle);
                }
            }
        } else if (editCornerId == 1) {
            line[2] =line[2]+(dst[0] - src[0]);
            line[3] =line[3]+(dst[1] - src[1]);
            double len = Math.sqrt(Math.pow(line[2] - line[0], 2) + Math.pow(line[3] - line[1], 2));
            if (len < minSize) {
                float angle = (float) Math.atan((line[1] - line[3]) / (line[0] - line[2]));
                if (line[2] > line[0]) {
                    line[2] = line[0] + minSize*(float)Math.cos(angle);
                    line[3] = line[1] + minSize*(float)Math.sin(angle);
                } else {
                    line[2] = line[0] - minSize*(float)Math.cos(angle);
                    line[3] = line[1] - minSize*(float)Math.sin(angle);
                }
            }
        }
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Same segment test as isNearEdge but with a 0.02 band on the given array. A zero-length
     * segment makes the distance NaN, so the result is false.
     */
    private boolean isNearSegment(float[] pose, float[] pt) {
        float A = pose[3] - pose[1];
        float B = pose[0] - pose[2];
        float C = pose[2]*pose[1] - pose[0]*pose[3];
        double dist = Math.abs(A * pt[0] + B * pt[1] + C) / Math.sqrt(A * A + B * B);
        float threshold = 0.02f;
        if (dist < threshold) {
            float len = (float) Math.sqrt(Math.pow(pose[2] - pose[0], 2) + Math.pow(pose[3] - pose[1], 2));
            float dis1 = (float) Math.sqrt(Math.pow(pt[0] - pose[0], 2) + Math.pow(pt[1] - pose[1], 2));
            float dis2 = (float) Math.sqrt(Math.pow(pt[0] - pose[2], 2) + Math.pow(pt[1] - pose[3], 2));
            // Example: for a length of 1 the bound is about 1.0202, so a point on the line is
            // accepted up to about 0.0101 past either end.
            if (dis1 + dis2 < Math.sqrt(len * len + threshold * threshold) + threshold) {
                return true;
            }
        }
        return false;
    }



    /**
     * True when the point lies within the hit distance of the wall line.
     */
    public boolean isNearLine(float[] point) {
        return isNearSegment(getPose(), point);
    }

    /**
     * On a hit, it shifts the line up and stores the touch point as cornerPose; it returns whether
     * the touch was near the line.
     */
    public boolean moveIfHit(float[] src) {
        float[] pose = getPose();
        float[] pt = src;
        cornerPose = pt;
        // Example: with a screenResolution of 1 and a scale of 0.05, both endpoints move up by 14.
        float distance2 = GlobalView.screenResolution *0.7f / scale;
        boolean isHit = isNearSegment(pose, pt);
        if (isHit) {
            pose[1] += distance2;
            pose[3] += distance2;
            setPose(pose);
            updateLinePose(pose);
        }

        return isHit;
    }

    protected float distance(PointF first, PointF second) {
        return (float)Math.sqrt(Math.pow(first.x - second.x, 2.0D) + Math.pow(first.y - second.y, 2.0D));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void updateIcon(int color, int width, int height, float zoom) {
        if (wall) {
            lineOverlay.drawWhiteLines(color, width, height,zoom);
        } else {
            lineOverlay.drawWhiteLines(color, width, height,zoom);
        }

    }
    /**
     * Only non-walls draw this, matching updatePose, which feeds lineOverlay points only for
     * non-walls.
     */
    public void updateWallIcon(int color, int width, int height, float zoom) {
        if (!wall) {
            lineOverlay.drawWhiteLines(color, width, height,zoom);
        }

    }
    /**
     * Walls draw the arc region and purple lines for type 3, or the edge region otherwise;
     * non-walls draw only the marker region.
     */
    public void updateHandles(int color1, int color2, int width, int height, float zoom) {
        if (wall) {
            if( 3 == type){
                rectArcView.prepare(color1, color2);
                rectHandle.drawPurpleLines(color1, width, height, zoom);
            }else{
                rectEdgeView.drawRegion(color1, color2);
                // Only type 1 walls add red lines; a wall line still draws the edge region, whose
                // vertices updateLinePose cleared.
                if( 1 == type){
                   lineHandle.drawRedLines(color1, width, height, zoom);
                }
            }
        } else {
            rectMarkerView.drawRegion(color1, color2);
        }
    }

    public void updateLineView(float[] centerPoint, int color1, int color2, int width, int height, float zoom) {
        lineView.draw(centerPoint, color1, color2, width, height, zoom);
    }

    /**
     * Reloads every renderer's resources in place without changing geometry; the corner renderers
     * are skipped once release has emptied their list.
     */
    public void reset() {
        rectEdgeView.uploadTexture();
        rectArcView.uploadTexture();
        rectFillView.uploadTexture();
        rectMarkerView.uploadTexture();
        lineOverlay.reload();
        lineView.reload();
        for (DoorLineRenderer l : cornerList) {
            l.reload();
        }
        markerView.reload();
        rectHandle.reload();
        lineHandle.reload();
        centerView.reload();
        angleView.reload();
        endpointView.reload();
        wallCornerView.reload();
        wallEdgeView.reload();
        wallArcView.reload();
        wallMarkerView.reload();
        lineEdgeView.reload();
        lineArcView.reload();
        lineCornerView.reload();
        lineMarkerView.reload();
    }
}
