/*
 * Draws one textured square marker, 16 units wide, centred at twice a map point's coordinates and
 * raised to z 0.1. setMapData builds four corner positions, matching texture coordinates and a
 * two-triangle index list in direct native-order buffers, and sets canDraw only after all of them
 * are ready. draw binds the given texture on unit 0 and renders with the final matrix from
 * MatrixState. The shader program is compiled and linked during field initialization, so
 * construction needs a current GL context, as inside a renderer callback.
 */
package com.obroto.home.robot.map3d.object;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.obroto.home.robot.R;
import com.obroto.home.robot.map3d.utils.MatrixState;
import com.obroto.home.robot.map3d.utils.ResReadUtils;
import com.obroto.home.robot.map3d.utils.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class ChargeObject {
    private float[] POSITION_VERTEX;
    private FloatBuffer vertexBuffer;

    /**
     * Two triangles, 0-1-2 and 0-2-3, cover the square whose corners run +x+y, -x+y, -x-y, +x-y.
     */
    private int[] VERTEX_INDEX = {0, 1, 2, 0, 2, 3};
    private IntBuffer mVertexIndexBuffer;

    /**
     * Half the side length, so the marker spans 16 units.
     */
    private float bitSize = 8f;
    /**
     * With a divisor of 1, texture coordinates depend only on the fractional part of the point.
     */
    private float matrixSize = 1;
    private float[] TEX_VERTEX;
    private FloatBuffer mTexVertexBuffer;
    /**
     * Gates draw; false until setMapData has built every buffer, and false again after clean.
     */
    boolean canDraw = false;

    private int uMatrixLocation;
    private int aPositionLocation;
    private int aTextureLocation;
    /**
     * Built while the object is constructed, so the constructor must run with a current GL
     * context.
     */
    private int mProgram = ShaderUtils.linkProgram(ShaderUtils.compileVertexShader(ResReadUtils.readResource(R.raw.vertex_texture2d_shader)), ShaderUtils.compileFragmentShader(ResReadUtils.readResource(R.raw.fragment_texture2d_shader)));

    public ChargeObject() {
        // The name strings must match the variables declared in the shader resources.
        uMatrixLocation = GLES20.glGetUniformLocation(mProgram, "u_Matrix");
        aPositionLocation = GLES20.glGetAttribLocation(mProgram, "vPosition");
        aTextureLocation = GLES20.glGetAttribLocation(mProgram, "aTextureCord");
    }

    public void draw(MatrixState matrixState, int textureId) {
        if (canDraw) {
            GLES20.glUseProgram(mProgram);
            GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrixState.getFinalMatrix(), 0);
            GLES20.glEnableVertexAttribArray(aPositionLocation);
            GLES20.glVertexAttribPointer(aPositionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(aTextureLocation);
            GLES20.glVertexAttribPointer(aTextureLocation, 2, GLES20.GL_FLOAT, false, 0, mTexVertexBuffer);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // GL_UNSIGNED_INT indices in OpenGL ES 2.0 require the OES_element_index_uint
            // extension.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, VERTEX_INDEX.length, GLES20.GL_UNSIGNED_INT, mVertexIndexBuffer);
            GLES20.glDisableVertexAttribArray(aPositionLocation);
            GLES20.glDisableVertexAttribArray(aTextureLocation);
        }
    }

    public void setMapData(PointF mapData) {
        // Cleared first so draw skips the marker while the buffers are being replaced.
        canDraw = false;
        POSITION_VERTEX = new float[12];
        TEX_VERTEX = new float[8];
        float pointX = mapData.x;
        float pointY = mapData.y;
        // For an integer point, the fractions are 0, so the corners get (0,1), (-1,1), (-1,2) and
        // (0,2), one full texture repeat.
        TEX_VERTEX[0] = ((pointX % matrixSize) / matrixSize);
        TEX_VERTEX[1] = 1 - ((pointY % matrixSize) / matrixSize);
        TEX_VERTEX[2] = (((pointX % matrixSize) - 1) / matrixSize);
        TEX_VERTEX[3] = 1 - ((pointY % matrixSize) / matrixSize);
        TEX_VERTEX[4] = (((pointX % matrixSize) - 1) / matrixSize);
        TEX_VERTEX[5] = 1 - (((pointY % matrixSize) - 1) / matrixSize);
        TEX_VERTEX[6] = ((pointX % matrixSize) / matrixSize);
        TEX_VERTEX[7] = 1 - (((pointY % matrixSize) - 1) / matrixSize);
        // The point is doubled and offset by bitSize: point (10, 5) gives corners at x 28 or 12
        // and y 18 or -2.
        POSITION_VERTEX[0] = (pointX * 2f) + bitSize;
        POSITION_VERTEX[1] = (pointY * 2f) + bitSize;
        // z 0.1 sits just above PlaneObject's z=0 squares, so the marker does not share their
        // depth.
        POSITION_VERTEX[2] = 0.1f;
        POSITION_VERTEX[3] = (pointX * 2f) - bitSize;
        POSITION_VERTEX[4] = (pointY * 2f) + bitSize;
        POSITION_VERTEX[5] = 0.1f;
        POSITION_VERTEX[6] = (pointX * 2f) - bitSize;
        POSITION_VERTEX[7] = (pointY * 2f) - bitSize;
        POSITION_VERTEX[8] = 0.1f;
        POSITION_VERTEX[9] = (pointX * 2f) + bitSize;
        POSITION_VERTEX[10] = (pointY * 2f) - bitSize;
        POSITION_VERTEX[11] = 0.1f;

        // Four bytes per float, in native order as GL expects for client-side arrays.
        vertexBuffer = ByteBuffer.allocateDirect(POSITION_VERTEX.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(POSITION_VERTEX);
        // put advanced the position, so it is reset to 0 for GL to read from the start.
        vertexBuffer.position(0);

        mTexVertexBuffer = ByteBuffer.allocateDirect(TEX_VERTEX.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(TEX_VERTEX);
        mTexVertexBuffer.position(0);

        // Rebuilt on every call, although the index values never change.
        mVertexIndexBuffer = ByteBuffer.allocateDirect(VERTEX_INDEX.length * 4)
                .order(ByteOrder.nativeOrder())
                .asIntBuffer()
                .put(VERTEX_INDEX);
        mVertexIndexBuffer.position(0);

        canDraw = true;
    }

    /**
     * clear() only resets position and limit; canDraw is cleared so draw stops rendering the quad.
     */
    public void clean() {
        canDraw = false;
        // The checks cover clean being called before any setMapData.
        if (vertexBuffer != null)
            vertexBuffer.clear();
        if (mTexVertexBuffer != null)
            mTexVertexBuffer.clear();
        if (mVertexIndexBuffer != null)
            mVertexIndexBuffer.clear();
    }

}
