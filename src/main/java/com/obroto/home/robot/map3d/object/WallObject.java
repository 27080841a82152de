/*
 * Builds an extruded block for every 2D map point and draws all of them as one lit triangle mesh
 * with OpenGL ES 2.0. The constructor links the wall shader program and looks up its attribute and
 * uniform handles, which needs a current GL context. setMapData fills three parallel arrays per
 * point (20 vertices, 20 matching normals and 30 indices) and copies them into direct buffers.
 * draw binds those buffers together with the matrices and the light and camera positions read from
 * the MatrixState it is given. The canDraw flag keeps draw idle until all three buffers are built,
 * and again after clean.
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

public class WallObject {
    private static final int VERTEX_POSITION_SIZE = 3;
    private static final int NORMAL_DATA_SIZE = 3;
    /**
     * Half the side length of each block around its scaled point.
     */
    private float bitSize = 1.0f;
    /**
     * Computed once when the object is built, so it is 30 while bitSize stays 1.
     */
    private float wallHeight = bitSize*30;
    private float[] vertexPoints;

    private FloatBuffer vertexBuffer;
    /**
     * Holds one normal per vertex, in the same order as vertexPoints, so an index in indices
     * selects both.
     */
    float[] cubeNormal;
    private FloatBuffer mCubeNormals;
    private IntBuffer indicesBuffer;
    /**
     * Read by draw for the element count, so it must stay in step with indicesBuffer.
     */
    private int[] indices;

    /**
     * Turned true only after setMapData has built all three buffers; draw checks nothing else
     * before using them.
     */
    boolean canDraw = false;

    private int mProgram;
    private int mMVPMatrixHandle;
    private int mMVMatrixHandle;
    private int mLightPosHandle;
    private int mPositionHandle;
    private int mNormalHandle;
    private int maCameraHandle;


    public WallObject() {
        final int vertexShaderId = ShaderUtils.compileVertexShader(ResReadUtils.readResource(R.raw.vertex_wall_shader));
        final int fragmentShaderId = ShaderUtils.compileFragmentShader(ResReadUtils.readResource(R.raw.fragment_wall_shader));
        mProgram = ShaderUtils.linkProgram(vertexShaderId, fragmentShaderId);

        // These handles come from the first linked program and are all replaced below, so draw
        // uses only the names looked up after the relink.
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "u_MVPMatrix");
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "a_Position");
        mMVMatrixHandle = GLES20.glGetUniformLocation(mProgram, "u_MVMatrix");
        mLightPosHandle = GLES20.glGetUniformLocation(mProgram, "u_LightPos");
        mNormalHandle = GLES20.glGetAttribLocation(mProgram, "a_Normal");
        // Deletes the first program and links the same two shaders again; from here on, mProgram
        // refers to the new program.
        GLES20.glDeleteProgram(mProgram);
        mProgram = ShaderUtils.linkProgram(vertexShaderId, fragmentShaderId);
        //获取程序中顶点位置属性引用
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        // glGetAttribLocation returns -1 for a name that is not an active attribute of the
        // program.
        mNormalHandle = GLES20.glGetAttribLocation(mProgram, "aNormal");

        //获取程序中总变换矩阵引用
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        //获取位置、旋转变换矩阵引用
        mMVMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMMatrix");
        //获取程序中光源位置引用
        mLightPosHandle = GLES20.glGetUniformLocation(mProgram, "uLightLocation");
        //获取程序中摄像机位置引用
        maCameraHandle = GLES20.glGetUniformLocation(mProgram, "uCamera");
    }

    public void draw(MatrixState matrixState) {
        if(canDraw){
            GLES20.glUseProgram(mProgram);

            // Uniforms are set on the program made current just above, so glUseProgram must come
            // first.
            GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, matrixState.getFinalMatrix(), 0);//总变换矩阵
            GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, matrixState.getMMatrix(), 0);//位置、旋转变换矩阵
            // glUniform3fv with a count of 1 reads three floats from each buffer, starting at its
            // current position.
            GLES20.glUniform3fv(mLightPosHandle, 1, matrixState.lightPositionFB);//光源位置
            GLES20.glUniform3fv(maCameraHandle, 1, matrixState.cameraFB);//摄像机位置

            // Both attributes read tightly packed 3-float entries, so vertex k uses floats 3k to
            // 3k+2 of each buffer.
            GLES20.glVertexAttribPointer(mPositionHandle, VERTEX_POSITION_SIZE, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glVertexAttribPointer(mNormalHandle, NORMAL_DATA_SIZE, GLES20.GL_FLOAT, false, 0, mCubeNormals);

            GLES20.glEnableVertexAttribArray(mPositionHandle);
            GLES20.glEnableVertexAttribArray(mNormalHandle);

            // Uses 32-bit indices, which OpenGL ES 2.0 accepts only where the
            // OES_element_index_uint extension is present; an empty map gives a count of 0 and
            // draws nothing.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_INT, indicesBuffer);
        }
    }

    /**
     * 顶点 {@link this#vertexBuffer}， position 3位
     * 法线 {@link this#mCubeNormals}， position + 3位，按照面设置法线
     * 索引 {@link this#indices}，设置关联
     */
    public void setMapData(List<PointF> mapData) {
        // Cleared first so draw skips the object while the arrays are replaced; any exception
        // below leaves it false, so nothing is drawn until a later call succeeds.
        canDraw = false;
        try {
            // Each point takes 5 faces of 4 vertices of 3 floats (60 floats) and 2 triangles of 3
            // indices per face (30 indices), so 10 points need 600 floats and 300 indices.
            vertexPoints = new float[mapData.size() * 5 * 4 * 3];
            cubeNormal = new float[mapData.size() * 4 * 5 * 3];
            indices = new int[mapData.size() * 30];
            for (int i = 0; i < mapData.size(); i++) {
                //按照一个格子为2维，设置墙壁的宽度
                float x = mapData.get(i).x;
                float y = mapData.get(i).y;
                // Normals are set per face and are the same for all four corners, so each face
                // lights flat: top +z, then +y, -y, -x and +x, matching the order of the vertex
                // blocks below. Vertices are repeated per face, not shared as 8 cube corners,
                // because each vertex carries exactly one normal.
                cubeNormal[i * 60] = 0;
                cubeNormal[i * 60 + 1] = 0;
                cubeNormal[i * 60 + 2] = 1;

                cubeNormal[i * 60 + 3] = 0;
                cubeNormal[i * 60 + 4] = 0;
                cubeNormal[i * 60 + 5] = 1;

                cubeNormal[i * 60 + 6] = 0;
                cubeNormal[i * 60 + 7] = 0;
                cubeNormal[i * 60 + 8] = 1;

                cubeNormal[i * 60 + 9] = 0;
                cubeNormal[i * 60 + 10] = 0;
                cubeNormal[i * 60 + 11] = 1;

                cubeNormal[i * 60 + 12] = 0;
                cubeNormal[i * 60 + 13] = 1;
                cubeNormal[i * 60 + 14] = 0;

                cubeNormal[i * 60 + 15] = 0;
                cubeNormal[i * 60 + 16] = 1;
                cubeNormal[i * 60 + 17] = 0;

                cubeNormal[i * 60 + 18] = 0;
                cubeNormal[i * 60 + 19] = 1;
                cubeNormal[i * 60 + 20] = 0;

                cubeNormal[i * 60 + 21] = 0;
                cubeNormal[i * 60 + 22] = 1;
                cubeNormal[i * 60 + 23] = 0;

                cubeNormal[i * 60 + 24] = 0;
                cubeNormal[i * 60 + 25] = -1;
                cubeNormal[i * 60 + 26] = 0;

                cubeNormal[i * 60 + 27] = 0;
                cubeNormal[i * 60 + 28] = -1;
                cubeNormal[i * 60 + 29] = 0;

                cubeNormal[i * 60 + 30] = 0;
                cubeNormal[i * 60 + 31] = -1;
                cubeNormal[i * 60 + 32] = 0;

                cubeNormal[i * 60 + 33] = 0;
                cubeNormal[i * 60 + 34] = -1;
                cubeNormal[i * 60 + 35] = 0;

                cubeNormal[i * 60 + 36] = -1;
                cubeNormal[i * 60 + 37] = 0;
                cubeNormal[i * 60 + 38] = 0;

                cubeNormal[i * 60 + 39] = -1;
                cubeNormal[i * 60 + 40] = 0;
                cubeNormal[i * 60 + 41] = 0;

                cubeNormal[i * 60 + 42] = -1;
                cubeNormal[i * 60 + 43] = 0;
                cubeNormal[i * 60 + 44] = 0;

                cubeNormal[i * 60 + 45] = -1;
                cubeNormal[i * 60 + 46] = 0;
                cubeNormal[i * 60 + 47] = 0;

                cubeNormal[i * 60 + 48] = 1;
                cubeNormal[i * 60 + 49] = 0;
                cubeNormal[i * 60 + 50] = 0;

                cubeNormal[i * 60 + 51] = 1;
                cubeNormal[i * 60 + 52] = 0;
                cubeNormal[i * 60 + 53] = 0;

                cubeNormal[i * 60 + 54] = 1;
                cubeNormal[i * 60 + 55] = 0;
                cubeNormal[i * 60 + 56] = 0;

                cubeNormal[i * 60 + 57] = 1;
                cubeNormal[i * 60 + 58] = 0;
                cubeNormal[i * 60 + 59] = 0;
                // 每个面两个三角形
                indices[i * 30] = (i * 20) + 0;
                indices[i * 30 + 1] = (i * 20) + 1;
                indices[i * 30 + 2] = (i * 20) + 2;

                indices[i * 30 + 3] = (i * 20) + 1;
                indices[i * 30 + 4] = (i * 20) + 2;
                indices[i * 30 + 5] = (i * 20) + 3;

                indices[i * 30 + 6] = (i * 20) + 4;
                indices[i * 30 + 7] = (i * 20) + 5;
                indices[i * 30 + 8] = (i * 20) + 6;

                indices[i * 30 + 9] = (i * 20) + 5;
                indices[i * 30 + 10] = (i * 20) + 6;
                indices[i * 30 + 11] = (i * 20) + 7;

                indices[i * 30 + 12] = (i * 20) + 8;
                indices[i * 30 + 13] = (i * 20) + 9;
                indices[i * 30 + 14] = (i * 20) + 10;

                indices[i * 30 + 15] = (i * 20) + 9;
                indices[i * 30 + 16] = (i * 20) + 10;
                indices[i * 30 + 17] = (i * 20) + 11;

                indices[i * 30 + 18] = (i * 20) + 12;
                indices[i * 30 + 19] = (i * 20) + 13;
                indices[i * 30 + 20] = (i * 20) + 14;

                indices[i * 30 + 21] = (i * 20) + 13;
                indices[i * 30 + 22] = (i * 20) + 14;
                indices[i * 30 + 23] = (i * 20) + 15;

                indices[i * 30 + 24] = (i * 20) + 16;
                indices[i * 30 + 25] = (i * 20) + 17;
                indices[i * 30 + 26] = (i * 20) + 18;

                indices[i * 30 + 27] = (i * 20) + 17;
                indices[i * 30 + 28] = (i * 20) + 18;
                indices[i * 30 + 29] = (i * 20) + 19;

                //按照二维点【+|-bitSize】向三维偏移
                //正面
                vertexPoints[i * 60] = x * 2 + bitSize;
                vertexPoints[i * 60 + 1] = y * 2 - bitSize;
                vertexPoints[i * 60 + 2] = wallHeight;

                vertexPoints[i * 60 + 3] = x * 2 + bitSize;
                vertexPoints[i * 60 + 4] = y * 2 + bitSize;
                vertexPoints[i * 60 + 5] = wallHeight;

                vertexPoints[i * 60 + 6] = x * 2 - bitSize;
                vertexPoints[i * 60 + 7] = y * 2 - bitSize;
                vertexPoints[i * 60 + 8] = wallHeight;

                vertexPoints[i * 60 + 9] = x * 2 - bitSize;
                vertexPoints[i * 60 + 10] = y * 2 + bitSize;
                vertexPoints[i * 60 + 11] = wallHeight;
                //侧面1
                vertexPoints[i * 60 + 12] = x * 2 + bitSize;
                vertexPoints[i * 60 + 13] = y * 2 + bitSize;
                vertexPoints[i * 60 + 14] = wallHeight;

                vertexPoints[i * 60 + 15] = x * 2 - bitSize;
                vertexPoints[i * 60 + 16] = y * 2 + bitSize;
                vertexPoints[i * 60 + 17] = wallHeight;

                vertexPoints[i * 60 + 18] = x * 2 + bitSize;
                vertexPoints[i * 60 + 19] = y * 2 + bitSize;
                vertexPoints[i * 60 + 20] = 0;

                vertexPoints[i * 60 + 21] = x * 2 - bitSize;
                vertexPoints[i * 60 + 22] = y * 2 + bitSize;
                vertexPoints[i * 60 + 23] = 0;
                //后面
                vertexPoints[i * 60 + 24] = x * 2 - bitSize;
                vertexPoints[i * 60 + 25] = y * 2 - bitSize;
                vertexPoints[i * 60 + 26] = wallHeight;

                vertexPoints[i * 60 + 27] = x * 2 + bitSize;
                vertexPoints[i * 60 + 28] = y * 2 - bitSize;
                vertexPoints[i * 60 + 29] = wallHeight;

                vertexPoints[i * 60 + 30] = x * 2 - bitSize;
                vertexPoints[i * 60 + 31] = y * 2 - bitSize;
                vertexPoints[i * 60 + 32] = 0;

                vertexPoints[i * 60 + 33] = x * 2 + bitSize;
                vertexPoints[i * 60 + 34] = y * 2 - bitSize;
                vertexPoints[i * 60 + 35] = 0;
                //侧面2
                vertexPoints[i * 60 + 36] = x * 2 - bitSize;
                vertexPoints[i * 60 + 37] = y * 2 - bitSize;
                vertexPoints[i * 60 + 38] = wallHeight;

                vertexPoints[i * 60 + 39] = x * 2 - bitSize;
                vertexPoints[i * 60 + 40] = y * 2 + bitSize;
                vertexPoints[i * 60 + 41] = wallHeight;

                vertexPoints[i * 60 + 42] = x * 2 - bitSize;
                vertexPoints[i * 60 + 43] = y * 2 - bitSize;
                vertexPoints[i * 60 + 44] = 0;

                vertexPoints[i * 60 + 45] = x * 2 - bitSize;
                vertexPoints[i * 60 + 46] = y * 2 + bitSize;
                vertexPoints[i * 60 + 47] = 0;
                //侧面3
                vertexPoints[i * 60 + 48] = x * 2 + bitSize;
                vertexPoints[i * 60 + 49] = y * 2 + bitSize;
                vertexPoints[i * 60 + 50] = wallHeight;

                vertexPoints[i * 60 + 51] = x * 2 + bitSize;
                vertexPoints[i * 60 + 52] = y * 2 - bitSize;
                vertexPoints[i * 60 + 53] = wallHeight;

                vertexPoints[i * 60 + 54] = x * 2 + bitSize;
                vertexPoints[i * 60 + 55] = y * 2 + bitSize;
                vertexPoints[i * 60 + 56] = 0;

                vertexPoints[i * 60 + 57] = x * 2 + bitSize;
                vertexPoints[i * 60 + 58] = y * 2 - bitSize;
                vertexPoints[i * 60 + 59] = 0;


            }
            // Each array goes into a direct native-order buffer, which glVertexAttribPointer and
            // glDrawElements read from the buffer's position. The position must be reset to 0
            // after put, or reading would start at the end of the data.
            vertexBuffer = ByteBuffer.allocateDirect(vertexPoints.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertexBuffer.put(vertexPoints);
            vertexBuffer.position(0);

            mCubeNormals = ByteBuffer.allocateDirect(cubeNormal.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mCubeNormals.put(cubeNormal).position(0);

            indicesBuffer = ByteBuffer.allocateDirect(indices.length * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
            indicesBuffer.put(indices);
            indicesBuffer.position(0);
            // Set only after all three buffers exist, since draw binds them without null checks.
            canDraw = true;
        }catch (Exception e){

        }
    }

    /**
     * Hides the mesh without freeing it: clear resets each buffer's position and limit but keeps
     * its contents, and draw stays idle until setMapData runs again.
     */
    public void clean(){
        canDraw = false;

        if(vertexBuffer!=null){
            vertexBuffer.clear();
        }
        if(mCubeNormals!=null){
            mCubeNormals.clear();
        }
        if(indicesBuffer!=null){
            indicesBuffer.clear();
        }
    }

}
