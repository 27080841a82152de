/*
 * Textured quad that shows a furniture picture at four corners given by the caller. updatePose
 * reorders the corners into triangle-strip order, writes them into the inherited vertices and
 * vertexBuffer and unhides the layer. drawTexture then draws them with a texture handle passed in.
 * Until the inherited resolution is non-zero, updatePose leaves the layer as it was.
 */
package app.obrevan;

import android.content.Context;
import android.opengl.GLES20;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.glview.GlobalView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FurnitureLayer extends BaseTexture {

    protected FurnitureLayer(Context context) {
        super(context);
    }

    public void updatePose(float[] rect, float scale, float rotate) {
        // Returning here keeps the earlier hidden state and vertices.
        if (resolution == 0) {
            LogUtils.i("FurnitureMap", "processPose mResolution is 0 !");
            return;
        }
        hidden = false;
        float Magnification = GlobalView.screenResolution;
        angle = rotate;

        vertexBuffer.put(vertices);// 向缓冲区中放入顶点坐标数据
        vertexBuffer.position(0);// 设置缓冲区起始位置

        // Corners arrive in order around the quad and leave as 0, 1, 3, 2: corners (0,0), (0,1),
        // (1,1), (1,0) become the strip (0,0), (0,1), (1,0), (1,1), which covers the quad with two
        // triangles.
        float[] newRect = new float[8];
        newRect[0] = rect[0];
        newRect[1] = rect[1];

        newRect[2] = rect[6];
        newRect[3] = rect[7];

        newRect[4] = rect[2];
        newRect[5] = rect[3];

        newRect[6] = rect[4];
        newRect[7] = rect[5];

        vertices[0] = newRect[0];
        vertices[1] = newRect[1];
        vertices[2] = newRect[4];
        vertices[3] = newRect[5];
        vertices[4] = newRect[2];
        vertices[5] = newRect[3];
        vertices[6] = newRect[6];
        vertices[7] = newRect[7];

        if (vertexBuffer == null) {
            ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            vertexBuffer = vbb.asFloatBuffer();
        }
        // put moves the buffer position to the end, so it is rewound for GL to read from the first
        // float.
        vertexBuffer.put(vertices);// 向缓冲区中放入顶点坐标数据
        vertexBuffer.position(0);// 设置缓冲区起始位置
    }

    /**
     * Same two-floats-a-vertex strip and premultiplied blend as the picture quad needs, but the
     * texture comes from the caller, not the inherited textureId.
     */
    public void drawTexture(int aPositionHandle, int aTextureCoordHandle, int mImageTextureHandle) {
        if (hidden) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glEnableVertexAttribArray(aPositionHandle);
        GLES20.glEnableVertexAttribArray(aTextureCoordHandle);

        GLES20.glVertexAttribPointer(aPositionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glVertexAttribPointer(aTextureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mImageTextureHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(aPositionHandle);
        GLES20.glDisableVertexAttribArray(aTextureCoordHandle);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
