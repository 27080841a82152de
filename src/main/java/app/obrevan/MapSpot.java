/*
 * Draws a spot icon at a map pose together with a robot shape from its own RobotRenderer, which
 * shares its resolution. updatePose records the position, rebuilds this quad at scale 0.4 and
 * hands the pose on; a pose of exactly (1100, 1100) clears it instead. draw does nothing until a
 * pose is stored. flag and state are only stored and returned here.
 */
package app.obrevan;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.glview.GlobalView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MapSpot extends BaseTexture {
    private final String logTag = "Robot/" + MapSpot.class.getSimpleName();
    private float[] pose;
    /**
     * Passed to drawRobot, where true also draws the heading overlay.
     */
    private boolean editing;
    private RobotRenderer robotRenderer;
    private static final int spotResId = R.drawable.ic_map_spot;
    private int flag = -1;
    /**
     * These defaults equal the pair that updatePose treats as no pose.
     */
    private float mPosX = 1100;
    private float mPosY = 1100;
    private int state;

    public MapSpot(Context context) {
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(), spotResId, null);
        this.robotRenderer = new RobotRenderer(context);
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setPosX(float mPosX) {
        this.mPosX = mPosX;
    }

    public void setPosY(float mPosY) {
        this.mPosY = mPosY;
    }

    public void clearPose() {
        this.pose = null;
    }

    public float[] getRobotPosition() {
        return robotRenderer.getRobotPosition();
    }

    public int getFlag() {
        return this.flag;
    }

    public int getState() {
        return this.state;
    }

    public boolean isEditing() {
        return editing;
    }

    public float getPosX() {
        return this.mPosX;
    }

    public float getPosY() {
        return this.mPosY;
    }

    public float[] getPose() {
        return this.pose;
    }

    @Override
    public String toString() {
        return "{mPosX=" + mPosX + ", mPosY=" + mPosY + ", mFlag=" + flag + '}';
    }

    public void setEditing(boolean isEdit) {
        this.editing = isEdit;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The position fields are set before the check, so getPosX and getPosY report 1100 after a
     * clear. The caller's array itself is kept, not a copy.
     */
    public void updatePose(float[] pose) {
        this.setPosX(pose[0]);
        this.setPosY(pose[1]);
        if (pose[0] == 1100 && pose[1] == 1100) {
            // Returns before the robot renderer is told, so it keeps its previous pose. draw still
            // skips both because pose is null here.
            this.pose = null;
            return;
        } else {
            this.pose = pose;
        }

        updateBody(pose, 0.4f);

        robotRenderer.updatePose(pose);
    }

    /**
     * Builds a square of half-side scale * length around the origin, rotates it by pose[2] - π/2
     * and moves it to the pose in render units, where length = screenResolution / resolution. With
     * scale 0.4 and length 10 the corners sit at ±4 before rotation, and a heading of π/2 leaves
     * them unrotated.
     */
    public void updateBody(float[] pose, float scale) {
        if (this.resolution == 0) {
            LogUtils.i(this.logTag, "processPose mResolution is 0 !");
            return;
        }

        hidden = false;
        float length = GlobalView.screenResolution / this.resolution;
        float negSize = (-1.0f * scale) * length;
        float posSize = scale * length;
        float[] vs = new float[8];
        vs[0] = negSize;
        vs[1] = posSize;
        vs[2] = negSize;
        vs[3] = negSize;
        vs[4] = posSize;
        vs[5] = posSize;
        vs[6] = posSize;
        vs[7] = negSize;

        float[] matrix = new float[4];
        matrix[0] = (float) Math.cos(pose[2] - (Math.PI / 2));
        matrix[1] = -(float) Math.sin(pose[2] - (Math.PI / 2));
        matrix[2] = (float) Math.sin(pose[2] - (Math.PI / 2));
        matrix[3] = (float) Math.cos(pose[2] - (Math.PI / 2));
        for (int i = 0; i < 4; i++) {
            this.vertices[i * 2] = (matrix[0] * vs[i * 2]) + (matrix[1] * vs[(i * 2) + 1]) + (pose[0] * length);
            this.vertices[(i * 2) + 1] = (matrix[2] * vs[i * 2]) + (matrix[3] * vs[(i * 2) + 1]) + (pose[1] * length);
        }
        // Allocated once and refilled afterwards, since the quad always has eight floats.
        if (this.vertexBuffer == null) {
            ByteBuffer bb = ByteBuffer.allocateDirect(this.vertices.length * 4);
            bb.order(ByteOrder.nativeOrder());
            this.vertexBuffer = bb.asFloatBuffer();
        }
        this.vertexBuffer.put(this.vertices);
        this.vertexBuffer.position(0);
    }

    //添加控件设置分辨率
    @Override
    public void setResolution(float resolution) {
        // Forwarded so the robot shape uses the same map-to-screen scale.
        this.resolution = resolution;
        this.robotRenderer.setResolution(resolution);
    }

    public void draw(int positionHandle, int texCoordHandle, int shaderProgram, int textureId, float alpha, int textureUniform, int textureUnit) {
        if (pose == null) {
            return;
        }
        Log.i(this.logTag, "drawMapmIsEdit: " + editing);
        // The robot is drawn before this spot's own quad, and textureUnit is passed on as the
        // heading texture argument.
        robotRenderer.drawRobot(positionHandle, texCoordHandle, shaderProgram, textureId, alpha, textureUniform, textureUnit, editing);
        super.draw(positionHandle, texCoordHandle);
    }
}
