/*
 * Draws a textured square marker on the map with OpenGL ES 2.0, on top of BaseTexture. The
 * inherited fields resolution, angle, hidden, vertices, vertexBuffer and texCoordBuffer carry
 * state between calls. updatePose either hides the marker, hands the pose to the inherited
 * two-argument updatePose, or computes the corners itself through processPose. processPose must
 * succeed with a non-zero resolution before draw has vertices to show, and draw must run on the
 * thread that owns the GL context.
 */
package com.mivevo.bean;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import app.obrevan.BaseTexture;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.glview.GlobalView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class PetProtectionMap extends BaseTexture {

    private float x;
    private float y;
    private int protectionId = -1;

    public PetProtectionMap(Context context) {
        super(context);
    }

    @Override
    public void setResolution(float mResolution) {
        this.resolution = mResolution;
    }

    public void setProtectionId(int protectionId) {
        this.protectionId = protectionId;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getProtectionId() {
        return protectionId;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "PetProtectionMap{" +
                "mX=" + x +
                ", mY=" + y +
                '}';
    }

    /**
     * A null pose hides the marker and leaves angle unchanged. Otherwise angle is stored first,
     * because both positioning paths read it; 0.2 is the half-size in map units, scaled later.
     */
    public void updatePose(float pose[], boolean is_same_orientation, float angle) {
        if (null == pose) {
            hide();
            return;
        }
        this.angle = angle;

        if (is_same_orientation) {
            updatePose(pose, 0.2f);
        } else {
            processPose(pose, 0.2f);
        }
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setMode(int mode) {

    }

    public void processPose(float[] pos, float mSize) {
        // Guards the division below, since a resolution of 0 would make scale infinite. On this
        // path the marker keeps its previous vertices and hidden state.
        if (resolution == 0.0f) {
            LogUtils.i("PetsMap", "processPose mResolution is 0 !");
            return;
        }
        hidden = false;
        // Converts map units to screen units; for example, screenResolution 0.01 over resolution
        // 0.05 gives a scale of 0.2.
        float scale = GlobalView.screenResolution / resolution;

        // For any angle not matched by the cases below, the pose is rotated by -angle.
        float yaw = -angle;
        float position_x = pos[0];
        float position_y = pos[1] - 0;

        // Each special case gives a yaw that is a multiple of 360. Angle -90 gives 90-180-90+180 =
        // 0, 90 gives -360, -270 gives 360, 270 gives -360, 180 gives 0 and -180 gives 360. The
        // rotation therefore leaves the pose in place up to float rounding, and the zero offsets
        // do not move it.
        if (angle == -90) {
            yaw = -angle - 180 - 90 + 180;
            position_x = pos[0] - 0;
            position_y = pos[1] - 0;
        }

        if (angle == 90) {
            yaw = -angle - 180 - 90;
            position_x = pos[0] + 0;
            position_y = pos[1] - 0;
        }

        if (angle == -270) {
            yaw = -angle - 180 + 90 + 180;
            position_x = pos[0] + 0;
            position_y = pos[1] - 0;
        }

        if (angle == 270) {
            yaw = -angle - 180 + 90;
            position_x = pos[0] - 0;
            position_y = pos[1] - 0;
        }

        if (Math.abs(angle) == 180) {
            yaw = -angle + 180;
            position_x = pos[0];
            position_y = pos[1] - 0;
        }
        if (Math.abs(angle) == 0) {
            position_x = pos[0];
            position_y = pos[1] + 0;
        }

        // Converts yaw from degrees to radians, then rotates the pose about the origin.
        double yaw_degree = yaw * Math.PI / 180;
        float finalX = (float) (position_x * Math.cos(yaw_degree) - position_y * Math.sin(yaw_degree));
        float finalY = (float) (position_y * Math.cos(yaw_degree) + position_x * Math.sin(yaw_degree));
        Log.i("PetsMap", "processPose2: mAngle "+angle);
        Log.i("PetsMap", "processPose2: "+ Arrays.toString(pos));

        float mCircle_x[] = new float[8];

        // Corners of a square with half-size s = circle_size*scale, in the order (-s,s), (-s,-s),
        // (s,s), (s,-s). The triangle strip in draw turns these into two triangles covering the
        // square; for example, mSize 0.2 with scale 5 gives s = 1.
        float circle_size = mSize;
        mCircle_x[0] = -circle_size * scale;
        mCircle_x[1] = circle_size * scale;

        mCircle_x[2] = -circle_size * scale;
        mCircle_x[3] = -circle_size * scale;

        mCircle_x[4] = circle_size * scale;
        mCircle_x[5] = circle_size * scale;

        mCircle_x[6] = circle_size * scale;
        mCircle_x[7] = -circle_size * scale;

        // rotate the quad corners by the view angle and move them to the pose
        double shift_degree = -angle * Math.PI / 180;
        // Writes four corners as eight floats, so vertices must hold at least eight entries. The
        // corner rotation uses -angle directly, not the special-case yaw.
        for (int i = 0; i < 4; i++) {
            vertices[i * 2] = (float) (mCircle_x[i * 2] * Math.cos(shift_degree) - mCircle_x[i * 2 + 1] * Math.sin(shift_degree) + scale * finalX);
            vertices[i * 2 + 1] = (float) (mCircle_x[i * 2 + 1] * Math.cos(shift_degree) + mCircle_x[i * 2] * Math.sin(shift_degree) + scale * finalY);
        }

        // The direct buffer is allocated only once, in native byte order as GL expects, sized from
        // vertices at four bytes per float.
        if (vertexBuffer == null) {
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());
            vertexBuffer = byteBuffer.asFloatBuffer();
        }

        // Rewinding after put lets GL read from the first vertex, and makes the next put start at
        // index 0 instead of overflowing the buffer.
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

    }

    public void draw(int mPositionLoc, int mTexCoorLoc, int mTextureId) {
        if (hidden) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // Using GL_ONE for the source factor suits textures with premultiplied alpha. Blending is
        // turned off again at the end so later draws are unaffected.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        GLES20.glEnableVertexAttribArray(mTexCoorLoc);

        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        GLES20.glVertexAttribPointer(mTexCoorLoc, 2, GLES20.GL_FLOAT, false,
                0, texCoordBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);

        // Four vertices in strip order produce the two triangles of the square built in
        // processPose.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mTexCoorLoc);

        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
