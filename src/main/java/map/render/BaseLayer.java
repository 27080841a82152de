package map.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.mivevo.v2.glview.GlobalView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A textured quad of the v2 map view, drawn as a four-vertex triangle strip. Poses come in map
 * units and become GL units through GlobalView.screenResolution / resolution; icon sizes are in
 * screenResolution steps.
 */
public class BaseLayer {
    protected Context context;
    /** The icon of a marker; corner markers may keep it in mHomeWallImage. */
    protected Bitmap iconBitmap;
    protected Bitmap mHomeWallImage;
    protected int textureId;
    protected float resolution = 0.05f;
    protected boolean hidden = true;
    protected float[] positionArray = new float[8];
    protected float[] texCoordArray = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};
    protected FloatBuffer positionBuffer;
    protected FloatBuffer texCoordBuffer;

    public BaseLayer(Context context) {
        this.context = context;
        positionBuffer = buffer(positionArray);
        texCoordBuffer = buffer(texCoordArray);
    }

    protected static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values);
        b.position(0);
        return b;
    }

    /** Map units per grid cell of the loaded map. */
    public void setScale(float resolution) {
        this.resolution = resolution;
    }

    /** Uploads the icon once the GL surface exists. */
    public void init() {
        textureId = createTexture();
    }

    /** Uploads the icon again after the GL surface was recreated. */
    public void reset() {
        init();
    }

    public int createTexture() {
        return loadTexture(iconBitmap != null ? iconBitmap : mHomeWallImage);
    }

    protected int loadTexture(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return ids[0];
    }

    public void recycleBitmaps() {
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }
        if (mHomeWallImage != null && !mHomeWallImage.isRecycled()) {
            mHomeWallImage.recycle();
        }
    }

    public void release() {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = 0;
    }

    public void hide() {
        hidden = true;
    }

    /**
     * Places the icon centred at pose (map units), size screenResolution steps from the centre to
     * each side, turned by pose[2] when given.
     */
    public void drawAt(float[] pose, float size) {
        if (resolution == 0 || pose == null) {
            return;
        }
        float k = GlobalView.screenResolution / resolution;
        float half = size * GlobalView.screenResolution;
        float rotate = pose.length > 2 ? (float) (pose[2] - Math.PI / 2) : 0f;
        float cos = (float) Math.cos(rotate), sin = (float) Math.sin(rotate);
        float[] corners = {-half, half, -half, -half, half, half, half, -half};
        for (int i = 0; i < 4; i++) {
            float x = corners[i * 2], y = corners[i * 2 + 1];
            positionArray[i * 2] = cos * x - sin * y + pose[0] * k;
            positionArray[i * 2 + 1] = sin * x + cos * y + pose[1] * k;
        }
        positionBuffer.clear();
        positionBuffer.put(positionArray, 0, 8);
        positionBuffer.position(0);
        hidden = false;
    }

    /** The same as drawAt, for the corner markers that scale their icon. */
    public void drawScaled(float[] pose, float size) {
        drawAt(pose, size);
    }

    /** Draws the quad while a handle is being dragged. */
    public void drag(int positionId, int texCoordId) {
        draw(positionId, texCoordId);
    }

    public void draw(int positionId, int texCoordId) {
        if (hidden) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnableVertexAttribArray(positionId);
        GLES20.glEnableVertexAttribArray(texCoordId);
        GLES20.glVertexAttribPointer(positionId, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glVertexAttribPointer(texCoordId, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionId);
        GLES20.glDisableVertexAttribArray(texCoordId);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
