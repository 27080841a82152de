package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.mivevo.a2.glview.GlobalView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A textured quad of the a2 map view, drawn as a four-vertex triangle strip. Positions come in map
 * units and are turned into GL units with GlobalView.screenResolution / resolution.
 */
public class AreaDrawer {
    protected Context mHomeTitleView;
    /** Map units per grid cell; nothing is placed while it is 0. */
    protected float areaAdapter;
    /** The icon of a sprite or corner drawer. */
    protected Bitmap editButtonIcon;
    protected Bitmap iconBitmap;
    protected int textureId;
    protected boolean hidden = true;
    protected float[] mPosition = new float[8];
    protected FloatBuffer mVertices;
    protected FloatBuffer mHomeWallImage;

    public AreaDrawer(Context context) {
        mHomeTitleView = context;
        mVertices = buffer(mPosition);
        mHomeWallImage = buffer(new float[]{0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f});
    }

    protected static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values);
        b.position(0);
        return b;
    }

    public void setResolution(float resolution) {
        areaAdapter = resolution;
    }

    /** Uploads the icon once the GL surface exists. */
    public void init() {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = createTexture();
    }

    public int createTexture() {
        Bitmap icon = editButtonIcon != null ? editButtonIcon : iconBitmap;
        if (icon == null || icon.isRecycled()) {
            return 0;
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, icon, 0);
        return ids[0];
    }

    public void release() {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = 0;
    }

    /**
     * Places the icon centred at pose (map units), size map units from the centre to each side,
     * turned by pose[2] when given.
     */
    protected void placeIcon(float[] pose, float size) {
        if (areaAdapter == 0 || pose == null) {
            return;
        }
        float k = GlobalView.screenResolution / areaAdapter;
        quad(pose[0] * k, pose[1] * k, size * k, pose.length > 2 ? (float) (pose[2] - Math.PI / 2) : 0f);
    }

    /**
     * Places the icon centred at a point already in GL units, such as an area corner.
     */
    protected void drawIcon(float[] point, float size) {
        if (areaAdapter == 0 || point == null) {
            return;
        }
        quad(point[0], point[1], size * GlobalView.screenResolution / areaAdapter, 0f);
    }

    private void quad(float cx, float cy, float half, float rotate) {
        float cos = (float) Math.cos(rotate), sin = (float) Math.sin(rotate);
        float[] corners = {-half, half, -half, -half, half, half, half, -half};
        for (int i = 0; i < 4; i++) {
            float x = corners[i * 2], y = corners[i * 2 + 1];
            mPosition[i * 2] = cos * x - sin * y + cx;
            mPosition[i * 2 + 1] = sin * x + cos * y + cy;
        }
        mVertices.clear();
        mVertices.put(mPosition);
        mVertices.position(0);
        hidden = false;
    }

    /** Corner drawers place their icon at the given corner. */
    public void drawArea(float[] points) {
        drawIcon(points, 0.2f);
    }

    /** Hides the quad until it is placed again. */
    public void clearPath() {
        hidden = true;
    }

    public void draw(int positionLoc, int textureLoc) {
        if (hidden) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glEnableVertexAttribArray(textureLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, mVertices);
        GLES20.glVertexAttribPointer(textureLoc, 2, GLES20.GL_FLOAT, false, 0, mHomeWallImage);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(textureLoc);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
