/*
 * Keeps one furniture or carpet item: its four corners in screen units (pose), an outline around
 * them and the handle layers placed on that outline. initFromServer turns robot map coordinates
 * into screen units and a rotation in degrees, then calls updatePose, which places the picture,
 * computes the outline into rotatedPose and puts the delete and drag handles on two of its
 * corners. Touch handling runs findCornerAt to hit-test the handles, then dragFurniture or
 * moveRect, which rewrite pose in place and call updatePose again. getScaledPose converts the
 * corners back to map units, and the set*Texture and setOutline methods forward to the layers'
 * draw methods.
 */
package app.obrevan;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.glview.GlobalView;

import java.util.Arrays;

public class FurnitureMap {

    private Context mContext;
    private FurnitureLayer mFurnPicLayer;
    private RotateAreaSprite mRotateLayer;
    private WallOutlineOverlay mFurnitureBodyLayer;
    private DragRectTexture mFurnEndLayer;
    private DeleteOverlay mFurnStartLayer;
    private SizeTexture mFurnitureScaleLayer;

    private long id = -1;
    private int typeId;
    /**
     * Eight floats, corners 0 to 3 as x, y pairs in screen units; getPose hands out this same
     * array, and the drag methods change it in place.
     */
    private float[] pose;
    /**
     * Outline corners from the last updatePose, in the same layout; null until updatePose first
     * runs.
     */
    private float[] rotatedPose;
    private float[] originalPose;
    private boolean wall;
    /**
     * Degrees as a whole number; the code compares it only with exactly 0, 90, 180 and 270.
     */
    private float rotation;
    private boolean active;
    private float resolution;
    /**
     * screenResolution divided by the map resolution: a map value times this gives screen units.
     */
    private float pixelScale;

    /**
     * screenResolution times the sine or cosine of the angle updatePose derives from the corners.
     */
    private float sinOffset;

    private float cosOffset;

    /**
     * -1 means none; initFromServer sets selectedCornerId to 0, and hitTestCorner clears it on a
     * delete hit for matching rotations.
     */
    private int selectedCornerId = -1;
    private int editCornerId = -1;

    private int cleanType;

    public FurnitureMap(Context context) {
        mContext = context;
        mFurnStartLayer = new DeleteOverlay(mContext);
        mFurnEndLayer = new DragRectTexture(mContext);
        mRotateLayer = new RotateAreaSprite(mContext);

        //图片
        mFurnPicLayer = new FurnitureLayer(mContext);
        mFurnitureBodyLayer = new WallOutlineOverlay(mContext);
        mFurnitureScaleLayer = new SizeTexture(mContext);
    }

    public void setLayerIndex(int index) {
    }

    /**
     * FurnitureLayer.updatePose does nothing while its resolution is 0, so this has to run before
     * the first updatePose, as initFromServer does.
     */
    private void applyScale(float f) {
        mFurnPicLayer.setResolution(f);
        mFurnStartLayer.setResolution(f);
        mFurnEndLayer.setResolution(f);
        mFurnitureScaleLayer.setResolution(f);
    }

    /**
     * 判断触碰点是否在圆圈内
     *
     * @param x
     * @param y
     */
    private int hitTestCorner(float x, float y) {
        // Finds the nearest of four handle points to (x, y): index 0 from rotatedPose, or before
        // any updatePose a point midway in x between corners 0 and 2 with 8 * screenResolution
        // added to corner 0's y, and indices 1 to 3 from rotatedPose or pose. A delete hit and an
        // edit hit both return 0, so callers tell them apart with isActive and getEditCornerId; a
        // miss returns -1.
        int select = -1;
        double min = Double.MAX_VALUE;
        double distance;
        float mtx;
        float mty;

        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                mtx = (pose[4] + pose[0]) / 2;
                mty = pose[1] + GlobalView.screenResolution * 8;
                if (rotatedPose != null) {
                    mtx = rotatedPose[0];
                    mty = rotatedPose[1];
                }
            } else {
                mtx = pose[i * 2];
                mty = pose[i * 2 + 1];
                if (rotatedPose != null) {
                    mtx = rotatedPose[i * 2];
                    mty = rotatedPose[i * 2 + 1];
                }
            }
            distance = Math.sqrt(Math.pow((mtx - x), 2) + Math.pow((mty - y), 2));
            if (min > distance) {
                min = distance;
                select = i;
            }
        }

        LogUtils.i("RobotM/ObreVan", "isInRectCircle editCornerId : " + select);
        editCornerId = -1;
        // Index 0 or index 2 within 0.025 deletes (active set false); index 0, 1 or 3 otherwise
        // within 0.05 sets editCornerId 0; index 2 between 0.025 and 0.05 is a miss. For example,
        // index 3 nearest at 0.03 gives editCornerId 0.
        if (min < 0.05f) {
            if (select == 0 && min < 0.025f) {
                //第一个绿点 且触点在删除点附近
                if (rotation == 0 || rotation == 270) {
                    selectedCornerId = -1;
                }
                active = false;
                LogUtils.w("RobotM/ObreVan", "isInRectCircle delete : " + id);
                return 0;
            } else if (select != 2) {
                editCornerId = 0;
                LogUtils.i("RobotM/ObreVan", "isInRectCircle mEditCornerId : " + editCornerId);
                return editCornerId;
            } else if (min < 0.025f) {
                if (rotation == 90 || rotation == 180) {
                    selectedCornerId = -1;
                }
                active = false;
                LogUtils.w("RobotM/ObreVan", "isInRectCircle delete : " + id);
                return 0;
            }
        }
        return -1;
    }

    public boolean containsPoint(float x, float y) {
        // Items of type 2 are a line from corner 0 to corner 1 and match only near that segment;
        // the others use the quad test.
        if (typeId == 2) {
            return isOnEdge(x, y);
        }
        if (pose == null) {
            return false;
        }
        PointF a = new PointF(pose[0], pose[1]);
        PointF b = new PointF(pose[2], pose[3]);
        PointF c = new PointF(pose[4], pose[5]);
        PointF d = new PointF(pose[6], pose[7]);
        return isInsideQuad(a, b, c, d, new PointF(x, y));
    }

    public void setEndCornerTexture(int aPositionHandle, int aTextureCoordHandle, int mImageTextureHandle) {
        mFurnEndLayer.draw(aPositionHandle, aTextureCoordHandle, mImageTextureHandle);
    }

    public int getTypeId() {
        return typeId;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isWall() {
        return wall;
    }

    public int findCornerAt(float x, float y) {
        // An inactive item is never hit, and hitTestCorner is not reached, so its editCornerId
        // reset does not happen either.
        if (!active) {
            return -1;
        }
        return hitTestCorner(x, y);
    }

    /**
     * A carpet from the robot: its type is the clean type set before, and it is not turned.
     */
    public void initFromServer(long id, float[] points, float mapResolution) {
        initFromServer((int) id, cleanType, points, mapResolution, 0f);
    }

    public void initFromServer(int id, int typeId, float[] points, float mapResolution, float radian) {
        this.id = id;
        this.typeId = typeId;
        // Radians to degrees, truncated toward zero by the int cast, with 360 added to negatives.
        // For radian = -π/2, -90 becomes 270, which the swap below turns into 90.
        double a = (radian * 180 / Math.PI);
        rotation = (int) a;
        if (rotation < 0) {
            rotation = rotation + 360;
        }

        // 90 and 270 trade places, so the stored rotation turns the other way from radian.
        if (rotation == 90) {
            rotation = 270;
        } else if (rotation == 270) {
            rotation = 90;
        }

        resolution = mapResolution;
        selectedCornerId = 0;

        wall = true;

        pose = new float[points.length];
        originalPose = new float[points.length];
        // pose = point / mapResolution * screenResolution; e.g. point 1.0 with mapResolution 0.05
        // gives 20 * screenResolution, and pixelScale = screenResolution / 0.05 maps it back to
        // 1.0 in getScaledPose.
        pixelScale = GlobalView.screenResolution / mapResolution;
        applyScale(mapResolution);
        for (int i = 0; i < points.length; i++) {
            pose[i] = (points[i] / mapResolution) * GlobalView.screenResolution;
            originalPose[i] = pose[i];
        }
        // For 90 and 270 the y values of diagonal corners are exchanged (0 with 2, 1 with 3) while
        // x stays; dragFurniture and moveRect use their own corner order for these rotations.
        if (rotation == 90 || rotation == 270) {
            pose[1] = originalPose[5];
            pose[5] = originalPose[1];
            pose[3] = originalPose[7];
            pose[7] = originalPose[3];
        }
        updatePose(pose, rotation);
        LogUtils.i("RobotM/ObreVan", "initFromServerFurniture - > mId : " + this.id + ", typeId:" +
                this.typeId + ", mIsWall : " + "" + ", mCleanType : " + cleanType +
                ", mPose : " + Arrays.toString(pose)+",angel:"+a);
    }

    public long getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWall(boolean wall) {
        this.wall = wall;
    }

    public int getSelectedCornerId() {
        return selectedCornerId;
    }

    public void setSelectedCornerId(int selectedCornerId) {
        this.selectedCornerId = selectedCornerId;
    }

    public void setActive(boolean isActive) {
        this.active = isActive;
    }

    public void setVisible(boolean visible) {

    }

    /**
     * Draws the picture quad with the caller's texture at once; it makes GL calls, so it belongs
     * on the GL thread inside a frame.
     */
    public void setFurnitureTexture(int aPositionHandle, int aTextureCoordHandle, int mImageTextureHandle) {
        mFurnPicLayer.drawTexture(aPositionHandle, aTextureCoordHandle, mImageTextureHandle);
    }

    public void setRotateTexture(int aPositionHandle, int aTextureCoordHandle) {
        mRotateLayer.draw(aPositionHandle, aTextureCoordHandle);
    }

    public void setStartCornerTexture(int aPositionHandle, int aTextureCoordHandle, int mImageTextureHandle) {
        mFurnStartLayer.drawTexture(aPositionHandle, aTextureCoordHandle, mImageTextureHandle);
    }

    public void release() {
        mFurnitureBodyLayer.release();
        mFurnStartLayer.release();
        mFurnEndLayer.release();
    }

    public float[] getPose() {
        return pose;
    }

    /** The corners in map units, as the robot takes them (pose is in screen units). */
    public float[] getScaledPose() {
        // Returns a new array; null until initFromServer has set pose and pixelScale.
        if (pose == null || pixelScale == 0) {
            return null;
        }
        float[] scaled = new float[pose.length];
        for (int i = 0; i < pose.length; i++) {
            scaled[i] = pose[i] / pixelScale;
        }
        return scaled;
    }

    public void updatePose(float[] rect, float mapRotate) {
        // scale = resolution / screenResolution, the inverse of pixelScale, so multiplying by it
        // takes screen units back to map units.
        float scale = resolution / GlobalView.screenResolution;
        float rotatePic = mapRotate;
        mFurnPicLayer.updatePose(rect, 1, rotatePic);
        //获取当前角度
        float current_angle;
        // The angle is the arctangent of (y0 - y1) / (x2 - x0), inverted for 90 and 270, plus π at
        // 180; when x0 equals x2 it is 0.
        if (rect[4] - rect[0] != 0) {
            if (mapRotate == 0 || mapRotate == 180) {
                current_angle = (float) Math.atan((rect[1] - rect[3]) / (rect[4] - rect[0]));
                if (mapRotate == 180) {
                    current_angle += (float) Math.PI;
                }
            } else {
                current_angle = (float) Math.atan((rect[4] - rect[0]) / (rect[1] - rect[3]));
            }
        } else {
            current_angle = 0;
        }
        sinOffset = GlobalView.screenResolution * (float) Math.sin(current_angle);
        cosOffset = GlobalView.screenResolution * (float) Math.cos(current_angle);

        // Since offset * scale = resolution * cos or sin, each outline corner moves by 0.3 *
        // resolution * (cos + sin) in x and y: corner 0 to -x,+y, corner 1 to -x,-y, corner 2 to
        // +x,-y, corner 3 to +x,+y. When y0 - y1 equals x2 - x0 the angle is 45°, and with
        // resolution 0.05 that is 0.3 * 0.05 * 1.414 ≈ 0.021.
        float[] bodyPose = new float[8];
        if (mapRotate == 0 || mapRotate == 180) {
            bodyPose[0] = rect[0] - 0.3f * cosOffset * scale - 0.3f * sinOffset * scale;
            bodyPose[1] = rect[1] + 0.3f * sinOffset * scale + 0.3f * cosOffset * scale;
            bodyPose[2] = rect[2] - 0.3f * cosOffset * scale - 0.3f * sinOffset * scale;
            bodyPose[3] = rect[3] - 0.3f * sinOffset * scale - 0.3f * cosOffset * scale;
            bodyPose[4] = rect[4] + 0.3f * cosOffset * scale + 0.3f * sinOffset * scale;
            bodyPose[5] = rect[5] - 0.3f * sinOffset * scale - 0.3f * cosOffset * scale;
            bodyPose[6] = rect[6] + 0.3f * cosOffset * scale + 0.3f * sinOffset * scale;
            bodyPose[7] = rect[7] + 0.3f * sinOffset * scale + 0.3f * cosOffset * scale;
        } else {
            // For 90 and 270 the outline's corners 1 and 3 are taken from rect corners 3 and 1.
            bodyPose[0] = rect[0] - 0.3f * cosOffset * scale - 0.3f * sinOffset * scale;
            bodyPose[1] = rect[1] + 0.3f * sinOffset * scale + 0.3f * cosOffset * scale;
            bodyPose[2] = rect[6] - 0.3f * cosOffset * scale - 0.3f * sinOffset * scale;
            bodyPose[3] = rect[7] - 0.3f * sinOffset * scale - 0.3f * cosOffset * scale;
            bodyPose[4] = rect[4] + 0.3f * cosOffset * scale + 0.3f * sinOffset * scale;
            bodyPose[5] = rect[5] - 0.3f * sinOffset * scale - 0.3f * cosOffset * scale;
            bodyPose[6] = rect[2] + 0.3f * cosOffset * scale + 0.3f * sinOffset * scale;
            bodyPose[7] = rect[3] + 0.3f * sinOffset * scale + 0.3f * cosOffset * scale;
        }

        mFurnitureBodyLayer.updatePoints(bodyPose);
        // Delete and drag handles sit on opposite outline corners, 2 and 0 for 90 and 180,
        // otherwise 0 and 2, converted back to map units by scale.
        if (mapRotate == 90 || mapRotate == 180) {
            mFurnStartLayer.updatePose(new float[]{bodyPose[4] * scale, bodyPose[5] * scale, 0});
            mFurnEndLayer.drawAt(new float[]{bodyPose[0] * scale, bodyPose[1] * scale, 0});
        } else {
            mFurnStartLayer.updatePose(new float[]{bodyPose[0] * scale, bodyPose[1] * scale, 0});
            mFurnEndLayer.drawAt(new float[]{bodyPose[4] * scale, bodyPose[5] * scale, 0});
        }
        rotatedPose = bodyPose;
    }

    /**
     * p is inside when it lies on the same side of both pairs of opposite edges, in either
     * winding; a point on an edge gives 0 and counts as inside. This holds for convex quads.
     */
    private boolean isInsideQuad(PointF a, PointF b, PointF c, PointF d, PointF p) {
        float p1 = crossProduct(a, b, p) * crossProduct(c, d, p);
        float p2 = crossProduct(b, c, p) * crossProduct(d, a, p);
        return p1 >= 0 && p2 >= 0;
    }

    /**
     * Z part of (b - a) × (c - a): positive when c is left of the line from a to b, 0 when on it.
     */
    private float crossProduct(PointF a, PointF b, PointF c) {
        return ((b.x - a.x) * (c.y - a.y) - (c.x - a.x) * (b.y - a.y));
    }

    private boolean isOnEdge(float x, float y) {
        // a, b and c give the line through corners 0 and 1 as a·x + b·y + c = 0, so dis is the
        // perpendicular distance.
        float a = pose[3] - pose[1], b = pose[0] - pose[2], c = pose[2] * pose[1] - pose[0] * pose[3];
        double dis = Math.abs(a * x + b * y + c) / Math.sqrt(a * a + b * b);
        if (dis < 0.05f) {
            float distance = (float) Math.sqrt(Math.pow(pose[2] - pose[0], 2) + Math.pow(pose[3] - pose[1], 2));
            float distanceA = (float) Math.sqrt(Math.pow(x - pose[0], 2) + Math.pow(y - pose[1], 2));
            float distanceB = (float) Math.sqrt(Math.pow(x - pose[2], 2) + Math.pow(y - pose[3], 2));
            double distWithTolerance = Math.sqrt(distance * distance + 0.05f * 0.05f);
            if (distanceA + distanceB < distWithTolerance + 0.05f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves corners 0 and 2 by the pointer step and rebuilds 1 and 3 from them, so after a drag
     * the item is axis-aligned in pose order.
     */
    public void dragFurniture(float[] mPreviousPoint3d, float[] mCurrentPoint3d) {
        float[] pose = getPose();
        //获取xy偏移量
        float off_x = mCurrentPoint3d[0] - mPreviousPoint3d[0];
        float off_y = mCurrentPoint3d[1] - mPreviousPoint3d[1];

        Log.i("RobotM/ObreVan", "dragFurnitureMap: ---》》 off_x  " + off_x + " ,off_y  " + off_y);

        //获取当前角度
        float current_angle;
        if (pose[4] - pose[0] != 0) {
            current_angle = (float) Math.atan((pose[1] - pose[3]) / (pose[4] - pose[0]));
        }
        float point1_x = pose[0] + off_x;
        float point1_y = pose[1] + off_y;
        float point3_x = pose[4] + off_x;
        float point3_y = pose[5] + off_y;

        //画矩形
        float mapRotate = rotation;
        // Unturned, corner 1 is (x0, y2) and corner 3 is (x2, y0); for 90 and 270 the two swap.
        if (mapRotate == 0 || mapRotate == 180) {
            pose[0] = point1_x;
            pose[1] = point1_y;
            pose[2] = point1_x;
            pose[3] = point3_y;
            pose[4] = point3_x;
            pose[5] = point3_y;
            pose[6] = point3_x;
            pose[7] = point1_y;
        } else {
            pose[0] = point1_x;
            pose[1] = point1_y;
            pose[6] = point1_x;
            pose[7] = point3_y;
            pose[4] = point3_x;
            pose[5] = point3_y;
            pose[2] = point3_x;
            pose[3] = point1_y;
        }
        updatePose(pose, mapRotate);
    }

    public int getEditCornerId() {
        return editCornerId;
    }

    public void setCleanType(int cleanType) {
        this.cleanType = cleanType;
    }

    /**
     * Moves the held corner (editCornerId 0..3) by the drag step while the opposite corner stays,
     * keeping the quad axis-aligned in the same corner order that dragFurniture writes.
     */
    public void moveRect(float[] previous, float[] current) {
        float[] pose = getPose();
        if (pose == null || editCornerId < 0 || editCornerId > 3) {
            return;
        }
        boolean turned = !(rotation == 0 || rotation == 180);
        // Corner 0 and 2 are the diagonal the quad is built from.
        int held = editCornerId;
        // New position of the held corner; the opposite corner does not move.
        float x = pose[held * 2] + current[0] - previous[0];
        float y = pose[held * 2 + 1] + current[1] - previous[1];
        int opposite = (held + 2) % 4;
        float ox = pose[opposite * 2];
        float oy = pose[opposite * 2 + 1];
        float x0, y0, x2, y2;
        // Corners 0 and 2 carry both coordinates of their diagonal end: dragging corner 0 by (+1,
        // 0) moves x0 by 1 and leaves corner 2 as it was.
        if (held == 0 || held == 2) {
            x0 = held == 0 ? x : ox;
            y0 = held == 0 ? y : oy;
            x2 = held == 0 ? ox : x;
            y2 = held == 0 ? oy : y;
        } else {
            // Corner 1 holds (x0, y2) and corner 3 (x2, y0), or the other way round when turned.
            boolean heldIsX0 = (held == 1) != turned;
            x0 = heldIsX0 ? x : ox;
            x2 = heldIsX0 ? ox : x;
            y2 = heldIsX0 ? y : oy;
            y0 = heldIsX0 ? oy : y;
        }
        pose[0] = x0;
        pose[1] = y0;
        pose[4] = x2;
        pose[5] = y2;
        // a and b are where (x0, y2) and (x2, y0) go, matching dragFurniture's layout for each
        // rotation.
        int a = turned ? 6 : 2;
        int b = turned ? 2 : 6;
        pose[a] = x0;
        pose[a + 1] = y2;
        pose[b] = x2;
        pose[b + 1] = y0;
        updatePose(pose, rotation);
    }

    public void setEditCornerId(int cornerId) {
        this.editCornerId = cornerId;
    }

    public void setOriginalPose(float[] origin) {
        this.originalPose = origin;
    }

    public void setOutline(int aPositionHandle, int aTextureCoordHandle, int mImageTextureHandle, float alpha) {
        mFurnitureBodyLayer.drawWallOutline(aPositionHandle, aTextureCoordHandle, mImageTextureHandle, alpha);
    }

}
