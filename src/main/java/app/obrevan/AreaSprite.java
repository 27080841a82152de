/*
 * Draws a rectangular area as a tiled texture. The constructor decodes two bitmaps, both from the
 * same drawable. uploadTexture turns them into GL textures and frees them. updateBuffers then
 * rewrites the inherited vertex and texture-coordinate arrays from four corner points.
 */
package app.obrevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.quadanex.cleanrobot.R;

public class AreaSprite extends BaseTexture {
    private static final int areaTextureRes = R.drawable.area_texture;
    private static final int maskTextureRes = areaTextureRes;

    protected Bitmap areaBitmap, maskBitmap;
    protected int areaTextureId, maskTextureId;

    public AreaSprite(Context context){
        super(context);
        // Repeat wrapping is set because updateBuffers writes texture coordinates far above 1.
        wrapMode = GLES20.GL_REPEAT;
        areaBitmap = BitmapFactory.decodeResource(context.getResources(), areaTextureRes, null);
        maskBitmap = BitmapFactory.decodeResource(context.getResources(), maskTextureRes, null);
    }

    @Override
    public int uploadTexture() {
        areaTextureId = createTexture(areaBitmap);
        maskTextureId = createTexture(maskBitmap);
        // The bitmaps are recycled right after upload, so a second upload finds them null. The
        // return value is always 0.
        recycleBitmap();
        return 0;
    }

    @Override
    public void release() {
        recycleBitmap();
        int[] tmp = new int[1];
        tmp[0] = areaTextureId;
        GLES20.glDeleteTextures(1, tmp, 0);
        tmp[0] = maskTextureId;
        GLES20.glDeleteTextures(1, tmp, 0);
    }

    @Override
    public void recycleBitmap() {
        if (areaBitmap != null && !areaBitmap.isRecycled()) {
            areaBitmap.recycle();
            areaBitmap = null;
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    /**
     * pos holds four x,y corners, and the vertices take them in the order 0, 3, 1, 2. Example:
     * pos[0]=0 and pos[4]=0.8 give maxX=2, so the changed texture coordinates become 32.
     */
    public void updateBuffers(float[] pos) {
        float maxX = (float) (Math.abs(pos[0] - pos[4]) / 0.4);
        float maxY = (float) (Math.abs(pos[1] - pos[5]) / 0.4);

        float[] vertx = this.vertices;
        vertx[0] = pos[0];
        vertx[1] = pos[1];
        vertx[2] = pos[6];
        vertx[3] = pos[7];
        vertx[4] = pos[2];
        vertx[5] = pos[3];
        vertx[6] = pos[4];
        vertx[7] = pos[5];

        // 纹理坐标随区域大小缩放，使纹理平铺
        float[] tex = this.texCoords;
        tex[3] = maxX * 16.0F;
        tex[7] = maxX * 16.0F;
        tex[4] = maxY * 16.0F;
        tex[6] = maxY * 16.0F;

        // Each buffer is rewound after its put, so the next put overwrites from the start and GL
        // reads from index 0.
        this.vertexBuffer.put(this.vertices);
        vertexBuffer.position(0);
        this.texCoordBuffer.put(this.texCoords);
        texCoordBuffer.position(0);
    }

}
