package app.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.mivevo.a2.glview.GlobalView;
import com.quadanex.cleanrobot.R;

import java.nio.FloatBuffer;

import app.result.ResultListener;
import app.util.IdGenerator;

/**
 * One slot of the a2 map's area pools: a rectangle (shape 1, four corners) or a line (shape 2, two
 * ends) in GL units. Area state -1 marks a free slot. In edit it shows corner handles, a delete
 * icon at the bottom-left and a resize icon at the bottom-right corner.
 */
public class AreaItem {
    /** Side of a new rectangle and the touch radius of handles and lines, in map units. */
    private static final float NEW_AREA_SIZE = 1.0f, TOUCH_RADIUS = 0.3f;

    private final AreaDrawer fill;
    private final TopLeftSprite topLeft;
    private final TopRightSprite topRight;
    private final BottomLeftSprite bottomLeft;
    private final BottomRightSprite bottomRight;
    private final BottomLeftAreaDrawer deleteIcon;
    private final BottomRightAreaDrawer resizeIcon;
    private ResultListener resultListener;

    private int index;
    private int id;
    private int type = -1;
    private int shape = 1;
    private int areaState = -1;
    private boolean deleted, edit, changed;
    private int selectedCorner = -1;
    private float zoom = 1f;
    private float resolution;
    private float[] points;

    public AreaItem(Context context) {
        fill = new AreaDrawer(context);
        fill.iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_area_region, null);
        topLeft = new TopLeftSprite(context);
        topRight = new TopRightSprite(context);
        bottomLeft = new BottomLeftSprite(context);
        bottomRight = new BottomRightSprite(context);
        deleteIcon = new BottomLeftAreaDrawer(context);
        resizeIcon = new BottomRightAreaDrawer(context);
    }

    private AreaDrawer[] drawers() {
        return new AreaDrawer[]{fill, topLeft, topRight, bottomLeft, bottomRight, deleteIcon, resizeIcon};
    }

    public void init() {
        for (AreaDrawer d : drawers()) {
            d.init();
        }
    }

    public void release() {
        for (AreaDrawer d : drawers()) {
            d.release();
        }
    }

    public void setResolution(float resolution) {
        this.resolution = resolution;
        for (AreaDrawer d : drawers()) {
            d.setResolution(resolution);
        }
    }

    public void setZoom(float zoom) {
        this.zoom = zoom <= 0 ? 1f : zoom;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    private float glPerMapUnit() {
        return resolution == 0 ? 0 : GlobalView.screenResolution / resolution;
    }

    /** The touch radius in GL units, shrinking as the map is zoomed in. */
    private float touchRadius() {
        return TOUCH_RADIUS * glPerMapUnit() / zoom;
    }

    /**
     * A new rectangle of NEW_AREA_SIZE centred on center (GL units), shifted right step by step
     * while it would cover the robot, the navigation target or the charger.
     */
    public void createRect(boolean isQueryArea, int zoneType, float resolution, float[] center,
                           float[] robotPose, float[] navPoint, float[] chargePose) {
        setResolution(resolution);
        type = zoneType;
        shape = 1;
        id = IdGenerator.generateRandomId();
        float half = NEW_AREA_SIZE / 2 * glPerMapUnit();
        float cx = center[0], cy = center[1];
        for (int i = 0; i < 4; i++) {
            points = rect(cx - half, cy - half, cx + half, cy + half);
            if (!contains(robotPose) && !contains(navPoint) && !contains(chargePose)) {
                break;
            }
            cx += 2 * half;
        }
        areaState = 0;
        deleted = false;
        updateDrawers();
    }

    private boolean contains(float[] pose) {
        return pose != null && (pose[0] != 0 || pose[1] != 0) && contains(pose[0], pose[1]);
    }

    /** Corners top-left, bottom-left, bottom-right, top-right. */
    private static float[] rect(float minX, float minY, float maxX, float maxY) {
        return new float[]{minX, maxY, minX, minY, maxX, minY, maxX, maxY};
    }

    /**
     * An area from the robot: points are x, y pairs in map units, two pairs for a line and four
     * for a rectangle.
     */
    public void setArea(boolean isQueryArea, int type, int nameId, float[] points, float resolution,
                        float[] robotPose, float[] chargePose) {
        setResolution(resolution);
        this.type = type;
        this.id = nameId;
        float k = glPerMapUnit();
        this.points = new float[points.length >= 8 ? 8 : 4];
        for (int i = 0; i < this.points.length && i < points.length; i++) {
            this.points[i] = points[i] * k;
        }
        shape = this.points.length == 8 ? 1 : 2;
        areaState = 0;
        deleted = false;
        edit = false;
        updateDrawers();
    }

    private void updateDrawers() {
        if (points == null) {
            return;
        }
        if (shape == 1) {
            System.arraycopy(points, 0, fill.mPosition, 0, 8);
            // The strip takes the corners in the order top-left, bottom-left, top-right,
            // bottom-right.
            float[] strip = {points[0], points[1], points[2], points[3], points[6], points[7], points[4], points[5]};
            fill.mVertices.clear();
            fill.mVertices.put(strip);
            fill.mVertices.position(0);
            fill.hidden = false;
            float toMap = 1f / glPerMapUnit();
            topLeft.setPosition(new float[]{points[0] * toMap, points[1] * toMap});
            bottomLeft.setPosition(new float[]{points[2] * toMap, points[3] * toMap});
            bottomRight.setPosition(new float[]{points[4] * toMap, points[5] * toMap});
            topRight.setPosition(new float[]{points[6] * toMap, points[7] * toMap});
            deleteIcon.drawArea(new float[]{points[2], points[3]});
            resizeIcon.drawArea(new float[]{points[4], points[5]});
        } else {
            deleteIcon.drawArea(new float[]{points[0], points[1]});
            resizeIcon.drawArea(new float[]{points[2], points[3]});
        }
    }

    public boolean contains(float x, float y) {
        if (points == null) {
            return false;
        }
        if (shape == 2) {
            return distanceToLine(x, y) <= touchRadius();
        }
        float minX = Math.min(points[0], points[4]), maxX = Math.max(points[0], points[4]);
        float minY = Math.min(points[1], points[3]), maxY = Math.max(points[1], points[3]);
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    private float distanceToLine(float x, float y) {
        float ax = points[0], ay = points[1], bx = points[2], by = points[3];
        float dx = bx - ax, dy = by - ay;
        float len2 = dx * dx + dy * dy;
        float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / len2));
        float px = ax + t * dx - x, py = ay + t * dy - y;
        return (float) Math.sqrt(px * px + py * py);
    }

    /** The corner (or line end) within touch reach of the point, -1 when none. */
    public int findCorner(float x, float y) {
        if (points == null) {
            return -1;
        }
        float r = touchRadius();
        for (int i = 0; i < points.length / 2; i++) {
            if (Math.abs(points[i * 2] - x) <= r && Math.abs(points[i * 2 + 1] - y) <= r) {
                selectedCorner = i;
                return i;
            }
        }
        return -1;
    }

    /** True when the point (GL units) lies on the area. */
    public boolean hitTest(float[] point) {
        return contains(point[0], point[1]);
    }

    /** True when the point (GL units) is within touch reach of a corner or an edge. */
    public boolean isTouching(float[] point) {
        if (points == null) {
            return false;
        }
        float r = touchRadius();
        if (shape == 2) {
            return distanceToLine(point[0], point[1]) <= r;
        }
        float minX = Math.min(points[0], points[4]), maxX = Math.max(points[0], points[4]);
        float minY = Math.min(points[1], points[3]), maxY = Math.max(points[1], points[3]);
        boolean nearX = point[0] >= minX - r && point[0] <= maxX + r;
        boolean nearY = point[1] >= minY - r && point[1] <= maxY + r;
        return nearX && nearY && (Math.abs(point[0] - minX) <= r || Math.abs(point[0] - maxX) <= r
                || Math.abs(point[1] - minY) <= r || Math.abs(point[1] - maxY) <= r);
    }

    /**
     * A press on the delete icon of an area in edit deletes it: the slot is freed, marked deleted
     * (so the robot is told) and handed to the result listener.
     */
    public boolean hitTestEdit(float[] point) {
        if (!edit || points == null) {
            return false;
        }
        float r = touchRadius();
        float cx = shape == 1 ? points[2] : points[0];
        float cy = shape == 1 ? points[3] : points[1];
        if (Math.abs(point[0] - cx) <= r && Math.abs(point[1] - cy) <= r) {
            areaState = -1;
            deleted = true;
            edit = false;
            changed = true;
            if (resultListener != null) {
                resultListener.onResult(this);
            }
            return true;
        }
        return false;
    }

    public void move(float[] last, float[] current) {
        if (points == null) {
            return;
        }
        float dx = current[0] - last[0], dy = current[1] - last[1];
        for (int i = 0; i < points.length; i += 2) {
            points[i] += dx;
            points[i + 1] += dy;
        }
        updateDrawers();
    }

    /**
     * Moves the selected corner by the drag step; a rectangle stays axis-aligned with the opposite
     * corner fixed, a line moves only that end.
     */
    public void resize(float[] last, float[] current) {
        if (points == null || selectedCorner < 0 || selectedCorner * 2 + 1 >= points.length) {
            return;
        }
        float x = points[selectedCorner * 2] + current[0] - last[0];
        float y = points[selectedCorner * 2 + 1] + current[1] - last[1];
        if (shape == 2) {
            points[selectedCorner * 2] = x;
            points[selectedCorner * 2 + 1] = y;
        } else {
            int opposite = (selectedCorner + 2) % 4;
            float ox = points[opposite * 2], oy = points[opposite * 2 + 1];
            points = rect(Math.min(x, ox), Math.min(y, oy), Math.max(x, ox), Math.max(y, oy));
            // The held corner keeps its slot so that the drag goes on with it.
            float[][] corners = {{points[0], points[1]}, {points[2], points[3]}, {points[4], points[5]}, {points[6], points[7]}};
            for (int i = 0; i < 4; i++) {
                if (corners[i][0] == x && corners[i][1] == y) {
                    selectedCorner = i;
                }
            }
        }
        updateDrawers();
    }

    public void draw(int positionLoc, int textureLoc) {
        if (shape == 1) {
            fill.draw(positionLoc, textureLoc);
        }
    }

    /** The outline, white, thicker as the map is zoomed in. */
    public void drawPoints(int positionLoc, int colorLoc, int pointSizeLoc, float zoom) {
        if (points == null) {
            return;
        }
        FloatBuffer buffer = AreaDrawer.buffer(points);
        GLES20.glVertexAttrib4f(colorLoc, 1f, 1f, 1f, 1f);
        GLES20.glUniform1f(pointSizeLoc, 6f * zoom);
        GLES20.glLineWidth(Math.max(1f, 2f * zoom));
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, buffer);
        GLES20.glDrawArrays(shape == 1 ? GLES20.GL_LINE_LOOP : GLES20.GL_LINES, 0, points.length / 2);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, points.length / 2);
        GLES20.glDisableVertexAttribArray(positionLoc);
    }

    public void drawEditFrame(int positionLoc, int textureLoc) {
        if (shape == 1) {
            topLeft.draw(positionLoc, textureLoc);
            topRight.draw(positionLoc, textureLoc);
            bottomLeft.draw(positionLoc, textureLoc);
            bottomRight.draw(positionLoc, textureLoc);
        }
    }

    public void drawEditIcons(int positionLoc, int textureLoc) {
        deleteIcon.draw(positionLoc, textureLoc);
        resizeIcon.draw(positionLoc, textureLoc);
    }

    /** The corner handles of a room-mode area in edit. */
    public void drawEditPoints(int positionLoc, int textureLoc) {
        if (edit) {
            drawEditFrame(positionLoc, textureLoc);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShape() {
        return shape;
    }

    public int getAreaState() {
        return areaState;
    }

    public void setAreaState(int areaState) {
        this.areaState = areaState;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public int getSelectedCorner() {
        return selectedCorner;
    }

    public void setSelectedCorner(int selectedCorner) {
        this.selectedCorner = selectedCorner;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
        if (points != null) {
            updateDrawers();
        }
    }
}
