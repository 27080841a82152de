/*
 * Draws a quad tiled with a mop texture whose repeat count grows with the quad's size. The bitmap
 * is decoded at construction, and uploadTexture turns it into a GL texture kept in mopTextureId,
 * recycling the bitmap straight after. updateQuad rebuilds the vertex and texture-coordinate
 * buffers from four corners, and clearVertices collapses the quad to a point.
 */
package app.obrevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.quadanex.cleanrobot.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TextureSprite extends BaseTexture {

    private static final int mopTextureResId = R.drawable.img_mop_texture;
    protected int mopTextureId;
    protected Bitmap mopBitmap;

    public TextureSprite(Context context) {
        super(context);
        // GL_REPEAT lets texture coordinates above 1 tile the image.
        wrapMode = GLES20.GL_REPEAT;
        mopBitmap = BitmapFactory.decodeResource(context.getResources(), mopTextureResId, null);
    }

    @Override
    public int uploadTexture() {
        mopTextureId = createTexture(mopBitmap);
        recycleBitmap();
        // The texture name lives in mopTextureId, and the return value is always 0.
        return 0;
    }

    public void prepare(int shaderProgram, int textureUnit) {
        // Must run after uploadTexture, otherwise mopTextureId is still 0.
        this.textureId = mopTextureId;
        draw(shaderProgram, textureUnit);
    }

    @Override
    public void recycleBitmap() {
        if (mopBitmap != null && !mopBitmap.isRecycled()) {
            mopBitmap.recycle();
            mopBitmap = null;
        }
    }

    /**
     * All eight coordinates become zero, so every corner sits at the origin and the quad covers no
     * area.
     */
    public void clearVertices() {
        vertexBuffer.rewind();
        ByteBuffer bb = ByteBuffer.allocateDirect(8 * 4);
        bb.order(ByteOrder.nativeOrder()); // use the device hardware's native byte order
        vertexBuffer = bb.asFloatBuffer();  // create a floating point buffer from the ByteBuffer
        float[] vs = new float[8];
        vs[0] = 0;
        vs[1] = 0;
        vs[2] = 0;
        vs[3] = 0;
        vs[4] = 0;
        vs[5] = 0;
        vs[6] = 0;
        vs[7] = 0;
        vertexBuffer.put(vs);    // add the coordinates to the FloatBuffer
        vertexBuffer.position(0);
    }

    /**
     * endPoints holds four x, y corners, and vertices takes them in the order 0, 3, 1, 2. The
     * repeat count per axis is the span between corners 0 and 2, divided by 0.4, times 16: an x
     * span of 0.8 gives 2 * 16 = 32.
     */
    public void updateQuad(float[] endPoints) {
        double texturePicWidth = 0.4;
        double texturePicHeight = 0.4;
        float scalex = (float) (Math.abs((endPoints[0] - endPoints[4])) / texturePicWidth);
        float scaleY = (float) (Math.abs((endPoints[1] - endPoints[5])) / texturePicHeight);

        vertices[0] = endPoints[0];
        vertices[1] = endPoints[1];
        vertices[2] = endPoints[6];
        vertices[3] = endPoints[7];
        vertices[4] = (endPoints[2]);
        vertices[5] = (endPoints[3]);
        vertices[6] = (endPoints[4]);
        vertices[7] = (endPoints[5]);

        // texCoords[3] and [7] take the x span and [4] and [6] take the y span; the other entries
        // keep their earlier values.
        texCoords[3] = scalex * 16;
        texCoords[6] = texCoords[4] = scaleY * 16;
        texCoords[7] = scalex * 16;

        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder()); // use the device hardware's native byte ordered
        vertexBuffer = bb.asFloatBuffer();  // create a floating point buffer from the ByteBuffer
        vertexBuffer.put(vertices);    // add the coordinates to the FloatBuffer
        vertexBuffer.position(0);

        ByteBuffer bbTexture = ByteBuffer.allocateDirect(texCoords.length * 4);
        bbTexture.order(ByteOrder.nativeOrder());
        texCoordBuffer = bbTexture.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
    }

    @Override
    public void release() {
        // Needs a current GL context for glDeleteTextures.
        recycleBitmap();
        GLES20.glDeleteTextures(1, new int[] { mopTextureId }, 0);
    }
}
