/*
 * Places a robot body quad at a map pose and keeps the overlays in step. A LineOverlay gets the
 * quad's corners and a DeleteOverlay gets a pose built from its first corner, while the
 * WallOutlineOverlay only receives the resolution here. updatePose scales the pose by
 * screenResolution / resolution, which needs a non-zero setResolution first, and writes the
 * inherited vertices and vertexBuffer. drawRobot draws the body with whatever program the caller
 * has bound, then the trail lines, and the heading overlay only when directionFlag is true.
 */
package app.obrevan;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.glview.GlobalView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class RobotRenderer extends BaseTexture {
    private final String logTag = "Robot/" + RobotRenderer.class.getSimpleName();
    private float[] pose;
    float[] bodyCorners = new float[8];
    private float dirY, dirX;
    private LineOverlay trailRenderer;
    private WallOutlineOverlay targetRenderer;
    private DeleteOverlay headingRenderer;
    /**
     * First corner of the body quad in render units, not the pose centre.
     */
    private float worldX, worldY;

    public RobotRenderer(Context context) {
        super(context);
        this.trailRenderer = new LineOverlay(context);
        this.targetRenderer = new WallOutlineOverlay(this.context);
        this.headingRenderer = new DeleteOverlay(context);
    }

    public void updatePose(float[] pose) {
        Log.i(logTag, "processPose:--->>>  " + Arrays.toString(pose));
        // A pose of exactly (1100, 1100) clears the body. Nothing else is rebuilt, and drawRobot
        // then returns early.
        if (pose[0] == 1100 && pose[1] == 1100) {
            this.pose = null;
        } else {
            this.pose = pose;
            // The pose is kept, but no geometry is built and hidden is left unchanged.
            if (this.resolution == 0) {
                LogUtils.i(this.logTag, "processPose mResolution is 0 !");
                return;
            }
            hidden = false;

            // length turns map units into render units, and each body corner sits length away from
            // the centre on both axes.
            float length = GlobalView.screenResolution / this.resolution;
            float negLength = length * -1;
            float posLength = length * 1;
            // The corners are listed in order around the square, as the triangle fan in drawRobot
            // needs.
            float[] vs = new float[8];
            vs[0] = negLength;
            vs[1] = posLength;
            vs[2] = negLength;
            vs[3] = negLength;
            vs[4] = posLength;
            vs[5] = negLength;
            vs[6] = posLength;
            vs[7] = posLength;

            // Rotates by pose[2] - π/2, so a heading of π/2 leaves the square axis-aligned.
            float[] rotationMatrix = new float[]{(float) Math.cos(pose[2] - (Math.PI / 2)), -(float) Math.sin(pose[2] - (Math.PI / 2)), (float) Math.sin(pose[2] - (Math.PI / 2)), (float) Math.cos(pose[2] - (Math.PI / 2))};
            for (int i = 0; i < 4; i++) {
                vertices[i * 2] = (rotationMatrix[0] * vs[i * 2]) + (rotationMatrix[1] * vs[(i * 2) + 1]) + (pose[0] * length);
                vertices[(i * 2) + 1] = (rotationMatrix[2] * vs[i * 2]) + (rotationMatrix[3] * vs[(i * 2) + 1]) + (pose[1] * length);
            }
            // Angle taken from corner differences, or 0 when the x difference is zero. An
            // unrotated square gives 2L / 2L and an angle of π/4.
            float atan = vertices[4] - vertices[0] != 0 ?
                    (float) Math.atan((vertices[1] - vertices[3]) /
                            (vertices[4] - vertices[0])) : 0;
            this.dirY = GlobalView.screenResolution * ((float) Math.sin(atan));
            this.dirX = GlobalView.screenResolution * ((float) Math.cos(atan));
            // Multiplying dirX and dirY by resolution / screenResolution cancels screenResolution.
            // Each corner therefore moves by 0.3 * resolution * (cos a + sin a) in x and in y,
            // with the sign chosen per corner; a = 0 and resolution 0.05 give 0.015.
            this.bodyCorners[0] = ((this.vertices[0] - ((this.dirX * 0.3f) * (this.resolution / GlobalView.screenResolution))) - ((this.dirY * 0.3f) * (this.resolution / GlobalView.screenResolution)));
            this.bodyCorners[1] = (this.vertices[1] + ((this.dirY * 0.3f) * (this.resolution / GlobalView.screenResolution))) + ((this.dirX * 0.3f) * (this.resolution / GlobalView.screenResolution));
            this.bodyCorners[2] = ((this.vertices[2] - ((this.dirX * 0.3f) * (this.resolution / GlobalView.screenResolution))) - ((this.dirY * 0.3f) * (this.resolution / GlobalView.screenResolution)));
            this.bodyCorners[3] = (this.vertices[3] - ((this.dirY * 0.3f) * (this.resolution / GlobalView.screenResolution))) - ((this.dirX * 0.3f) * (this.resolution / GlobalView.screenResolution));
            this.bodyCorners[4] = ((this.vertices[4] + ((this.dirX * 0.3f) * (this.resolution / GlobalView.screenResolution))) + ((this.dirY * 0.3f) * (this.resolution / GlobalView.screenResolution)));
            this.bodyCorners[5] = (this.vertices[5] - ((this.dirY * 0.3f) * (this.resolution / GlobalView.screenResolution))) - ((this.dirX * 0.3f) * (this.resolution / GlobalView.screenResolution));
            this.bodyCorners[6] = ((this.vertices[6] + ((this.dirX * 0.3f) * (this.resolution / GlobalView.screenResolution))) + ((this.dirY * 0.3f) * (this.resolution / GlobalView.screenResolution)));
            this.bodyCorners[7] = (this.vertices[7] + ((this.dirY * 0.3f) * (this.resolution / GlobalView.screenResolution))) + ((this.dirX * 0.3f) * (this.resolution / GlobalView.screenResolution));
            this.trailRenderer.updatePoints(this.vertices);
            this.worldX = this.vertices[0];
            this.worldY = this.vertices[1];
            // The heading overlay gets the first corner converted back to map units, plus the raw
            // heading.
            this.headingRenderer.updatePose(new float[]{this.worldX / length, this.worldY / length, pose[2]});
            if (this.vertexBuffer == null) {
                ByteBuffer bb = ByteBuffer.allocateDirect(this.vertices.length * 4);
                bb.order(ByteOrder.nativeOrder());
                this.vertexBuffer = bb.asFloatBuffer();
            }
            this.vertexBuffer.put(this.vertices);
            this.vertexBuffer.position(0);
        }
    }

    /**
     * Returns the first corner of the body quad in map units, as recorded by the last built pose,
     * not the pose centre.
     */
    public float[] getRobotPosition() {
        float length = GlobalView.screenResolution / this.resolution;
        return new float[]{this.worldX / length, this.worldY / length};
    }

    //添加控件设置分辨率
    @Override
    public void setResolution(float resolution) {
        // Forwarded to all three overlays so they share one scale.
        this.resolution = resolution;
        this.trailRenderer.setResolution(resolution);
        this.targetRenderer.setResolution(resolution);
        this.headingRenderer.setResolution(resolution);
    }

    public void drawRobot(int positionHandle, int texCoordHandle, int programId, int textureId, float alpha, int textureUniform, int robotDirTextureResId, boolean directionFlag) {
        if (this.pose == null) {
            return;
        }
        if (this.hidden) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        // Two floats per position here, matching the eight-float vertices array.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
        // textureUniform is bound as the texture object for the body quad.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureUniform);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glDisable(GLES20.GL_BLEND);
        this.trailRenderer.drawWhiteLines(positionHandle, programId, textureId, alpha);
        // robotDirTextureResId goes to the heading overlay as its texture argument.
        if (directionFlag) {
            this.headingRenderer.drawTexture(positionHandle, texCoordHandle, robotDirTextureResId);
        }
    }
}
