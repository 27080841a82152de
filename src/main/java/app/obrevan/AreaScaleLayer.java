/*
 * Draws a single textured quad, loaded from a drawable resource, as a four-vertex triangle strip
 * over the inherited vertex and texture-coordinate buffers. drawWithScale places it through the
 * inherited updatePose with a fixed factor. Either draw method then renders it with
 * premultiplied-alpha blending, using the inherited textureId or a texture handle the caller
 * passes.
 */
package app.obrevan;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.quadanex.cleanrobot.R;

public class AreaScaleLayer extends BaseTexture {

    private static final int scaleDrawableId = R.drawable.map_area_scale;

    public AreaScaleLayer(Context context) {
        super(context);

        // Only decodes into the inherited bitmap field, with default options; the constructor
        // makes no GL calls.
        bitmap = BitmapFactory.decodeResource(context.getResources(), scaleDrawableId, null);
    }

    public void drawWithScale(float[] mCurrentPose) {
        updatePose(mCurrentPose, 0.2f);
    }

    @Override
    public void draw(int aPositionHandle, int aTextureCoordHandle) {
        if (hidden) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE for the source leaves its colour unscaled by alpha, so this blend suits
        // premultiplied colours.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Prepare the triangle data
        GLES20.glEnableVertexAttribArray(aPositionHandle);
        GLES20.glEnableVertexAttribArray(aTextureCoordHandle);

        // Both attributes are two floats a vertex, tightly packed (stride 0).
        GLES20.glVertexAttribPointer(aPositionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(aTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Turning the arrays and blending back off keeps them from leaking into the next layer's
        // draw.
        GLES20.glDisableVertexAttribArray(aPositionHandle);
        GLES20.glDisableVertexAttribArray(aTextureCoordHandle);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void drawTexture(int aPositionHandle, int aTextureCoordHandle, int textureId) {
        if (hidden) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Prepare the triangle data
        GLES20.glEnableVertexAttribArray(aPositionHandle);
        GLES20.glEnableVertexAttribArray(aTextureCoordHandle);

        GLES20.glVertexAttribPointer(aPositionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(aTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(aPositionHandle);
        GLES20.glDisableVertexAttribArray(aTextureCoordHandle);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
