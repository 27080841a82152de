/*
 * Draws the map floor as a grid of textured squares, one 2-unit square per map point, centred at
 * twice the point's coordinates on the z=0 plane. setMapData packs all squares into one vertex
 * buffer, one texture-coordinate buffer and one index buffer, so a single glDrawElements call
 * renders the whole map. canDraw is set only after all three buffers are ready. Texture
 * coordinates come from each point's place within a 100-unit cell, so one texture spreads across
 * neighbouring squares. If building fails, the exception is swallowed and canDraw stays false, so
 * nothing is drawn until a later call succeeds.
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
import java.util.List;

public class PlaneObject {
    private float[] POSITION_VERTEX;

    private FloatBuffer vertexBuffer;
    private int[] VERTEX_INDEX;
    private IntBuffer mVertexIndexBuffer;

    /**
     * Half-width 1 makes each square 2 wide, matching the doubled spacing: x=3 covers 5..7 and x=4
     * covers 7..9, so neighbours touch edge to edge.
     */
    private float bitSize = 1f;
    /**
     * Cell size for texture mapping; the texture repeats every 100 points.
     */
    private float matrixSize = 100;
    private float[] TEX_VERTEX;
    private FloatBuffer mTexVertexBuffer;
    /**
     * False from the start of a rebuild until every buffer is complete.
     */
    boolean canDraw = false;

    private int uMatrixLocation;
    private int aPositionLocation;
    private int aTextureLocation;
    /**
     * Compiled and linked while the object is constructed, so construction needs a current GL
     * context.
     */
    private int mProgram = ShaderUtils.linkProgram(ShaderUtils.compileVertexShader(ResReadUtils.readResource(R.raw.vertex_texture2d_shader)), ShaderUtils.compileFragmentShader(ResReadUtils.readResource(R.raw.fragment_texture2d_shader)));

    public PlaneObject() {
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
            // Unsigned int indices are needed for large maps: 16384 points already use 65536
            // vertices, beyond the 16-bit range. OpenGL ES 2.0 supports this only through the
            // OES_element_index_uint extension.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, VERTEX_INDEX.length, GLES20.GL_UNSIGNED_INT, mVertexIndexBuffer);
            GLES20.glDisableVertexAttribArray(aPositionLocation);
            GLES20.glDisableVertexAttribArray(aTextureLocation);
        }
    }

    public void setMapData(List<PointF> mapData) {
        // A null list throws on the size calls below, outside the try, and leaves canDraw false.
        // An empty list yields empty buffers and a draw of zero indices.
        canDraw = false;
        // Per point: 12 floats for positions, 6 indices and 8 texture floats. For example, 1000
        // points use 12000 position floats, or 48000 bytes.
        POSITION_VERTEX = new float[mapData.size() * 12];
        VERTEX_INDEX = new int[mapData.size() * 6];
        TEX_VERTEX = new float[mapData.size() * 8];
        // Any Exception from the loop or from buffer allocation is swallowed here, and canDraw is
        // then left false.
        try {
            for (int i = 0; i < mapData.size(); i++) {
                float pointX = mapData.get(i).x;
                float pointY = mapData.get(i).y;

                // Each square covers 1/100 of the texture. Point (25, 40) gets (0.25, 0.6), (0.24,
                // 0.6), (0.24, 0.61) and (0.25, 0.61).
                TEX_VERTEX[0 + (i * 8)] = ((pointX % matrixSize) / matrixSize);
                TEX_VERTEX[1 + (i * 8)] = 1 - ((pointY % matrixSize) / matrixSize);
                TEX_VERTEX[2 + (i * 8)] = (((pointX % matrixSize) - 1) / matrixSize);
                TEX_VERTEX[3 + (i * 8)] = 1 - ((pointY % matrixSize) / matrixSize);
                TEX_VERTEX[4 + (i * 8)] = (((pointX % matrixSize) - 1) / matrixSize);
                TEX_VERTEX[5 + (i * 8)] = 1 - (((pointY % matrixSize) - 1) / matrixSize);
                TEX_VERTEX[6 + (i * 8)] = ((pointX % matrixSize) / matrixSize);
                TEX_VERTEX[7 + (i * 8)] = 1 - (((pointY % matrixSize) - 1) / matrixSize);

                // Offsets by four vertices per point, so point 2 uses vertices 8..11 with indices
                // 8, 9, 10, 8, 10, 11.
                VERTEX_INDEX[0 + (i * 6)] = 0 + (i * 4);
                VERTEX_INDEX[1 + (i * 6)] = 1 + (i * 4);
                VERTEX_INDEX[2 + (i * 6)] = 2 + (i * 4);
                VERTEX_INDEX[3 + (i * 6)] = 0 + (i * 4);
                VERTEX_INDEX[4 + (i * 6)] = 2 + (i * 4);
                VERTEX_INDEX[5 + (i * 6)] = 3 + (i * 4);

                // Corner order +x+y, -x+y, -x-y, +x-y matches the index pattern above. Point (3,
                // 4) spans x 5..7 and y 7..9.
                POSITION_VERTEX[0 + (i * 12)] = (pointX * 2f) + bitSize;
                POSITION_VERTEX[1 + (i * 12)] = (pointY * 2f) + bitSize;
                POSITION_VERTEX[2 + (i * 12)] = 0;
                POSITION_VERTEX[3 + (i * 12)] = (pointX * 2f) - bitSize;
                POSITION_VERTEX[4 + (i * 12)] = (pointY * 2f) + bitSize;
                POSITION_VERTEX[5 + (i * 12)] = 0;
                POSITION_VERTEX[6 + (i * 12)] = (pointX * 2f) - bitSize;
                POSITION_VERTEX[7 + (i * 12)] = (pointY * 2f) - bitSize;
                POSITION_VERTEX[8 + (i * 12)] = 0;
                POSITION_VERTEX[9 + (i * 12)] = (pointX * 2f) + bitSize;
                POSITION_VERTEX[10 + (i * 12)] = (pointY * 2f) - bitSize;
                POSITION_VERTEX[11 + (i * 12)] = 0;
            }
            // Direct buffers in native order, 4 bytes per value, each rewound to 0 after put so GL
            // reads from the start.
            vertexBuffer = ByteBuffer.allocateDirect(POSITION_VERTEX.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            vertexBuffer.put(POSITION_VERTEX);
            vertexBuffer.position(0);

            mTexVertexBuffer = ByteBuffer.allocateDirect(TEX_VERTEX.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer()
                    .put(TEX_VERTEX);
            mTexVertexBuffer.position(0);

            mVertexIndexBuffer = ByteBuffer.allocateDirect(VERTEX_INDEX.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asIntBuffer()
                    .put(VERTEX_INDEX);
            mVertexIndexBuffer.position(0);
            // Set only after all three buffers exist, so draw never uses a mix of old and new
            // data.
            canDraw = true;
        } catch (Exception e) {

        }

    }

}
