/*
 * Sprite from a fixed drawable that overrides draw to render one four-vertex quad with alpha
 * blending, and skips it when hidden. drawWithOpacity places it through the inherited updatePose.
 */
package app.obrevan;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.quadanex.cleanrobot.R;

public class RotateAreaSprite extends BaseTexture {

    private static final int resId = R.drawable.map_area_rotate;

    public RotateAreaSprite(Context context){
        super(context);
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId, null);
    }

    public void drawWithOpacity(float[] pose) {
        updatePose(pose, 0.2f);
    }

    /**
     * 绘制
     *
     * @param positionHandle
     * @param textureHandle
     */
    @Override
    public void draw(int positionHandle, int textureHandle) {
        if (hidden) {
            return;
        }

        // 透明度
        GLES20.glEnable(GLES20.GL_BLEND);
        // The source color is added unscaled and the destination is scaled by one minus source
        // alpha, the blend used for premultiplied-alpha images.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(textureHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureHandle);

        // Blending and both attribute arrays are turned off again, so later draws start without
        // them.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

}
