package app.obrevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.mivevo.glview.GlobalView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A textured quad of the GlobalView map, drawn as a four-vertex triangle strip. Positions come in
 * map units and are turned into GL units with GlobalView.screenResolution / resolution.
 */
public class BaseTexture {
    protected Context context;
    protected Bitmap bitmap;
    protected int textureId;
    protected float resolution;
    protected float scale = 1f;
    protected float angle;
    /** Hidden until a pose has been set. */
    protected boolean hidden = true;
    protected float[] vertices = new float[8];
    protected float[] texCoords = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};
    /** Icons clamp at their edges; tiled textures, whose coordinates run past 1, repeat. */
    protected int wrapMode = GLES20.GL_CLAMP_TO_EDGE;
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer texCoordBuffer;

    public BaseTexture(Context context) {
        this.context = context;
        vertexBuffer = newBuffer(vertices);
        texCoordBuffer = newBuffer(texCoords);
    }

    protected static FloatBuffer newBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    /** Uploads the bitmap; called once the GL surface exists. */
    public void init() {
        uploadTexture();
    }

    /** Uploads the bitmap again after the GL surface was recreated. */
    public void reload() {
        uploadTexture();
    }

    public int uploadTexture() {
        textureId = createTexture(bitmap);
        return textureId;
    }

    /**
     * Makes a GL texture of the bitmap; 0 when there is no bitmap or it was recycled.
     */
    protected int createTexture(Bitmap bmp) {
        if (bmp == null || bmp.isRecycled()) {
            return 0;
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapMode);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapMode);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        return ids[0];
    }

    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void release() {
        recycleBitmap();
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }

    public void setResolution(float resolution) {
        this.resolution = resolution;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void hide() {
        hidden = true;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Places the quad centred at pose (map units), size map units from the centre to each side,
     * turned by pose[2] when given. Nothing is built while the resolution is 0.
     */
    public void updatePose(float[] pose, float size) {
        if (resolution == 0 || pose == null) {
            return;
        }
        hidden = false;
        float length = GlobalView.screenResolution / resolution;
        float half = size * length / scale;
        float rotate = pose.length > 2 ? (float) (pose[2] - Math.PI / 2) : 0f;
        angle = rotate;
        float cos = (float) Math.cos(rotate);
        float sin = (float) Math.sin(rotate);
        float[] corners = {-half, half, -half, -half, half, half, half, -half};
        for (int i = 0; i < 4; i++) {
            float x = corners[i * 2];
            float y = corners[i * 2 + 1];
            vertices[i * 2] = cos * x - sin * y + pose[0] * length;
            vertices[i * 2 + 1] = sin * x + cos * y + pose[1] * length;
        }
        vertexBuffer.clear();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }

    public void draw(int positionHandle, int texCoordHandle) {
        if (hidden) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Same as draw, with the texture the caller passes in.
     */
    public void drawTexture(int positionHandle, int texCoordHandle, int texture) {
        int own = textureId;
        textureId = texture;
        draw(positionHandle, texCoordHandle);
        textureId = own;
    }
}
