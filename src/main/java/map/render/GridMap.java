/*
 * Turns a grid of byte cell values into an RGBA pixel array, copies it into an ARGB Bitmap, and
 * draws that bitmap as a GL texture stretched over a world-space quad. updateGlobalMap must run
 * first, because it sets the resolution, map bounds, size and rgbaData that the other methods
 * read. setCoverPose and updateCoverMap then paint blocks along the line between successive poses
 * into the same rgbaData and push it into the bitmap. The dataChanged flag links the two sides:
 * painting sets it, and draw, with the GL context current, rebuilds the texture and clears it.
 */
package map.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.v2.glview.GlobalView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GridMap extends BaseLayer {

    /**
     * Raw cell values from the last successful updateGlobalMap, row-major at index gx + gy *
     * sizeX; only the valid-area scans read it, and cover painting never changes it.
     */
    private byte[] gridData;
    private boolean dataChanged = false;
    private int sizeX;
    private int sizeY;

    private Bitmap bitmap;
    /**
     * Four bytes per cell in R, G, B, A order at index 4 * (gx + gy * sizeX); cover painting
     * writes into this array in place.
     */
    private byte[] rgbaData;

    /**
     * Map bounds in world units as passed to updateGlobalMap. The position buffer uses them scaled
     * by screenResolution / resolution, while cover painting uses them unscaled.
     */
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;

    /**
     * Paired by index with the corners written in updatePositionBuffer. t = 1, the last bitmap
     * row, goes with maxY, so rows with higher gy appear at higher world y, which matches
     * gridToWorldY.
     */
    private float[] texCoords = {
            0.0f, 0.0f + 1f, // 左下
            0.0f, 0.0f,       // 左上
            0.0f + 1f, 0.0f + 1f, // 右下
            0.0f + 1f, 0.0f        //右上
    };

    private float[] lastPose;

    public GridMap(Context context) {
        super(context);
        // The texture coordinates never change, so their direct native-order buffer is filled once
        // here and the position is reset so GL reads from the start.
        ByteBuffer bb = ByteBuffer.allocateDirect(texCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        texCoordBuffer = bb.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
        LogUtils.i("GridMap","mScreenResolution : " + GlobalView.screenResolution);

    }

    /**
     * Maps a grid column to a render coordinate: it is linear in world units, then scaled by
     * screenResolution / resolution like the position buffer. Example: minX -2, maxX 2, sizeX 40
     * and gx 10 give -2 + 10 * 4 / 40 = -1 before scaling.
     */
    private float gridToWorldX(int gx) {
        float x = minX + gx * (maxX - minX) / sizeX;
        return x * GlobalView.screenResolution / resolution ;
    }

    private float gridToWorldY(int gy) {
        float y = minY + gy * (maxY - minY) / sizeY;
        return y * GlobalView.screenResolution / resolution ;
    }

    /**
     * Any exception, such as data shorter than sizeX * sizeY when the bitmap is filled, is logged
     * and swallowed. Fields assigned before the failure keep their new values, and the stored size
     * and bounds keep their old ones.
     */
    public void updateGlobalMap(int sizeX, int sizeY, float maxX, float maxY, float minX, float minY, float resolution, byte[] data) {
        LogUtils.i("GridMap","updateGlobalMap -> sx : " + sizeX + ", sy : " + sizeY + ", minX : " + minX + ", minY : " + minY + ", maxX : " + maxX + ", maxY : " + maxY + ", res : " + resolution + ", gridData : " + data.length);
        try {
            this.resolution = resolution;
            updatePositionBuffer(maxX, maxY, minX, minY);
            // Collects the distinct cell values only for the log line after the loop.
            Set<Byte> set = new HashSet<>();
            rgbaData = new byte[data.length * 4];
            for (int i = 0; i < data.length; i++) {
                set.add(data[i]);
                // Values 0, 1 and 4 become opaque white. Value 2 takes the light cover color and 3
                // the deep cover color that markCover writes, and -1 gets its own color. Any other
                // value leaves all four bytes 0, which is fully transparent.
                if (data[i] == 1) {
                    rgbaData[i * 4] = (byte) 0xFF;;
                    rgbaData[i * 4 + 1] = (byte) 0xFF;
                    rgbaData[i * 4 + 2] = (byte) 0xFF;
                    rgbaData[i * 4 + 3] = (byte) 0xFF;
                } else if (data[i] == 0) {
                    rgbaData[i * 4] = (byte) 0xFF;
                    rgbaData[i * 4 + 1] = (byte) 0xFF;
                    rgbaData[i * 4 + 2] = (byte) 0xFF;
                    rgbaData[i * 4 + 3] = (byte) 0xFF;
                } else if (data[i] == 2) {
                    rgbaData[i * 4] = (byte) 0XD5;
                    rgbaData[i * 4 + 1] = (byte) 0XF0;
                    rgbaData[i * 4 + 2] = (byte) 0XE8;
                    rgbaData[i * 4 + 3] = (byte) 0xFF;
                } else if (data[i] == -1) {
                    rgbaData[i * 4] = (byte) 0X25;
                    rgbaData[i * 4 + 1] = (byte) 0XC7;
                    rgbaData[i * 4 + 2] = (byte) 0XAE;
                    rgbaData[i * 4 + 3] = (byte) 0xFF;
                } else if (data[i] == 3) {
                    rgbaData[i * 4] = (byte) 0X3E;
                    rgbaData[i * 4 + 1] = (byte) 0X9F;
                    rgbaData[i * 4 + 2] = (byte) 0XB6;
                    rgbaData[i * 4 + 3] = (byte) 0xFF;
                } else if (data[i] == 4) {
                    rgbaData[i * 4] = (byte) 0xFF;
                    rgbaData[i * 4 + 1] = (byte) 0xFF;
                    rgbaData[i * 4 + 2] = (byte) 0xFF;
                    rgbaData[i * 4 + 3] = (byte) 0xFF;
                }
            }
            Log.e("GridMap", "updateGlobalMap: set " + set);
            // Must be set before uploadBitmap, which returns early while it is false.
            dataChanged = true;
            // Called before sizeX and sizeY are stored, so uploadBitmap compares against the
            // previous dimensions and allocates a new bitmap only when they change. On the first
            // map the stored sizes are 0, so a bitmap is created.
            uploadBitmap(sizeX, sizeY, rgbaData);

            this.sizeX = sizeX;
            this.sizeY = sizeY;
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
            this.gridData = data;
        } catch (Exception e) {
            Log.e("GridMap", "updateGlobalMap: Exception:-->> "+e );
        }
    }

    /**
     * Finds the bounding box of all non-zero cells and returns its centre x, centre y, width, and
     * the y of the top-most row minus that of the bottom-most row, in render units. Returns null
     * when no map is stored, when the size does not match the data, or when the box is empty or
     * only a single column or row. An all-zero grid leaves left at sizeX and right at 0.
     */
    public float[] getValidArea() {
        if (gridData == null || this.sizeX == 0 || this.sizeY == 0 || this.sizeX * this.sizeY != gridData.length) {
            return null;
        }

        int left = this.sizeX;
        int right = 0;
        int top = this.sizeY;
        int bottom = 0;

        for (int gy = 0; gy < this.sizeY; gy++) {
            for (int gx = 0; gx < this.sizeX; gx++) {
                if (gridData[gx + gy * this.sizeX] != 0) {
                    if (gx < left) left = gx;
                    if (gx > right) right = gx;
                    if (gy < top) top = gy;
                    if (gy > bottom) bottom = gy;
                }
            }
        }

        LogUtils.i("GridMap","getValidArea -> left : " + left + ", right : " + right + ", top : " + top + ", bottom : " + bottom);

        if (left >= right || top >= bottom) {
            return null;
        }

        float minX = gridToWorldX(left);
        float maxX = gridToWorldX(right);
        float minY = gridToWorldY(top);
        float maxY = gridToWorldY(bottom);

        return new float[]{(minX + maxX)/2, (minY + maxY)/2, maxX - minX, minY - maxY};
    }

    /**
     * Uses the same scan and null cases as getValidArea but returns the box edges: x of the
     * leftmost column, y of the largest-gy row, x of the rightmost column, and y of the
     * smallest-gy row.
     */
    public float[] getValidAreaSide() {
        if (gridData == null || this.sizeX == 0 || this.sizeY == 0 || this.sizeX * this.sizeY != gridData.length) {
            return null;
        }

        int left = this.sizeX;
        int right = 0;
        int top = this.sizeY;
        int bottom = 0;

        for (int gy = 0; gy < this.sizeY; gy++) {
            for (int gx = 0; gx < this.sizeX; gx++) {
                if (gridData[gx + gy * this.sizeX] != 0) {
                    if (gx < left) left = gx;
                    if (gx > right) right = gx;
                    if (gy < top) top = gy;
                    if (gy > bottom) bottom = gy;
                }
            }
        }

        LogUtils.i("GridMap","getValidAreaSide -> left : " + left + ", right : " + right + ", top : " + top + ", bottom : " + bottom);

        if (left >= right || top >= bottom) {
            return null;
        }

        float minX = gridToWorldX(left);
        float maxX = gridToWorldX(right);
        float minY = gridToWorldY(top);
        float maxY = gridToWorldY(bottom);

        LogUtils.i("GridMap","getValidAreaSide -> mSizeY : " + sizeY + ", minX : " + this.minX+ ", mMaxX : " + this.maxX+ ", mMinY : " + this.minY+", mMaxY : " + this.maxY);

        return new float[]{minX, maxY, maxX, minY};
    }

    /**
     * True once a map with nonzero size has been stored; a failed updateGlobalMap leaves the
     * previous answer.
     */
    public boolean hasValidGrid() {
        return sizeX > 0 && sizeY > 0;
    }

    /**
     * Writes the four quad corners, scaled by screenResolution / resolution, in the order
     * (minX,maxY), (minX,minY), (maxX,maxY), (maxX,minY). A zero resolution would divide by zero,
     * so in that case the previous corners are kept.
     */
    private void updatePositionBuffer(float maxX, float maxY, float minX, float minY) {
        if (resolution == 0) return;
        float scale = GlobalView.screenResolution / resolution;
        positionArray[0] = minX * scale; positionArray[1] = maxY * scale;
        positionArray[2] = minX * scale; positionArray[3] = minY * scale;
        positionArray[4] = maxX * scale; positionArray[5] = maxY * scale;
        positionArray[6] = maxX *  scale; positionArray[7] = minY * scale;
        positionBuffer.put(positionArray);
        positionBuffer.position(0);
        LogUtils.i("GridMap","mPosition : " + Arrays.toString(positionArray));
    }

    /**
     * pose[2] is a per-pose flag. With no previous pose, or a 0 flag on either pose, nothing is
     * painted and this pose just becomes the new start. Otherwise the segment is painted deep when
     * the flags are 1 and 2 in either order or both 2, and light for any other pair, such as 1
     * then 1 or 3 then 2.
     */
    public void setCoverPose(float[] pose) {
        if (pose == null) return;
        if (lastPose == null || pose[2] == 0 || lastPose[2] == 0) {
            lastPose = pose;
            return;
        }
        if (pose[2] == 1 && lastPose[2] == 2 || pose[2] == 2 && lastPose[2] == 1
           || (pose[2] == 2 && lastPose[2] == 2)) {
            updateCoverMap(lastPose, pose, true);
        } else {
            updateCoverMap(lastPose, pose, false);
        }
        lastPose = pose;
    }

    /**
     * Converts both poses to cells with round((coordinate - min) / resolution), using the unscaled
     * bounds, then paints blocks along the segment. Example: minX -5, resolution 0.1 and x -4.02
     * give round(9.8) = 10.
     */
    public void updateCoverMap(float[] poseFirst, float[] poseSecond, boolean isDeepCover) {
        LogUtils.i("GridMap","updateCoverMapExt -> mSizeX : " + this.sizeX + ", mSizeY : " + this.sizeY);
        LogUtils.i("GridMap","updateCoverMapExt -> poseFirst : " + Arrays.toString(poseFirst) + ", poseSecond : " + Arrays.toString(poseSecond));
        if (resolution <= 0) return;
        float coverageStep = 0.3f;
        // Half the 0.3 step in cells, truncated: resolution 0.1 gives 0.3 / 0.1 / 2 = 1.5, so a
        // gap of 1.
        int coverage_gap = (int)(coverageStep/resolution/2);
        int x1 = Math.round((poseFirst[0] - minX) / resolution);
        int y1 = Math.round((poseFirst[1] - minY) / resolution);
        int x2 = Math.round((poseSecond[0] - minX) / resolution);
        int y2 = Math.round((poseSecond[1] - minY) / resolution);

        double distance = Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
        float splitNum = 4.0f;
        float stepX = (x1 - x2) / splitNum;
        float stepY = (y1 - y2) / splitNum;

        Log.i("GridMap","updateCoverMapExt:  x1: " + x1 + " ,y1: " + y1 + " ,x2: " + x2 + "  ,y2: " + y2);
        markCover(x1, y1, coverage_gap, isDeepCover);
        markCover(x2, y2, coverage_gap, isDeepCover);

        // i runs from 1 to 3, so with both ends five blocks are painted per segment, and the
        // points are truncated toward zero. Example: x2 0 and x1 8 give stepX 2 and columns 2, 4
        // and 6.
        for (int i = 1; i < splitNum; i++) {
            int x = (int) (x2 + i * stepX);
            int y = (int) (y2 + i * stepY);
            markCover(x, y, coverage_gap, isDeepCover);
        }
        // Pushes the painted pixels into the bitmap; dataChanged stays true so the next draw
        // rebuilds the texture.
        uploadBitmap(this.sizeX, this.sizeY, rgbaData);
    }

    /**
     * Paints a block around (x, y). Columns run from x−gap to x+gap−1 and rows from y−gap to y+gap−1,
     * because the loop upper bounds are exclusive. Example: x 10 with gap 3 gives columns 7..12.
     * Writes that would fall outside rgbaData are skipped.
     */
    private void markCover(int x, int y, int coverage_gap, boolean isDeepCover) {
        // The block is clamped to the grid, so a block near an edge is cut short instead of
        // wrapping onto the next row.
        LogUtils.i("GridMap","updateCoverMapExt ->  mx: " + x + " , my: " + y + " , coverage_gap: " + coverage_gap + " , isDeepCover: " + isDeepCover);
        int xmin = x - coverage_gap < 0 ? 0 : x - coverage_gap;
        int ymin = y - coverage_gap < 0 ? 0 : y - coverage_gap;
        int xmax = x + coverage_gap > this.sizeX-1 ? this.sizeX-1 : x + coverage_gap;
        int ymax = y + coverage_gap > this.sizeY -1 ? this.sizeY - 1 : y + coverage_gap;
        for (int tx = xmin; tx < xmax; tx++) {
            for (int ty = ymin; ty < ymax; ty++) {
                int index = 4 * tx + this.sizeX*4 * ty;
                if (index + 3 >= rgbaData.length || index < 0) continue;
                // Deep cover writes the same color as grid value 3 and light cover the same as
                // value 2, and every painted cell sets dataChanged.
                if (isDeepCover) {
                    rgbaData[index++] = (byte) 0X3E;
                    rgbaData[index++] = (byte) 0X9F;
                    rgbaData[index++] = (byte) 0XB6;
                    rgbaData[index++] = (byte) 0xFF;
                    LogUtils.i("GridMap","updateCoverMapExt -> 深度覆盖。。。");
                    dataChanged = true;
                } else {
                    rgbaData[index++] = (byte) 0XD5;
                    rgbaData[index++] = (byte) 0XF0;
                    rgbaData[index++] = (byte) 0XE8;
                    rgbaData[index++] = (byte) 0xFF;
                    dataChanged = true;
                }
            }
        }
    }

    /**
     * Copies rgbaData into the bitmap as packed ARGB ints. It returns early for a zero dimension
     * or when nothing changed, and recreates the bitmap only when sx or sy differs from the stored
     * size. rgbaData must hold at least 4 * sx * sy bytes.
     */
    private void uploadBitmap(int sx, int sy, byte[] rgbaData) {
        if (sx == 0 || sy == 0) {
            LogUtils.i("GridMap","sx == 0 or sy == 0");
            return;
        }
        if (!dataChanged) {
            LogUtils.i("GridMap","mIsDataChange is false");
            return;
        }
        if (this.sizeX != sx || this.sizeY != sy) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            LogUtils.i("GridMap","createBitmap");
            bitmap = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
        }
        int[] colors = new int[sx * sy];
        for (int i = 0; i < colors.length; i++) {
            // Masking with 0xFF stops sign extension: (byte) 0xD5 is -43 and would set the high
            // bits unmasked. Example: bytes 0x25, 0xC7, 0xAE, 0xFF pack to 0xFF25C7AE.
            int r = rgbaData[i * 4] & 0xFF;
            int g = rgbaData[i * 4 + 1] & 0xFF;
            int b = rgbaData[i * 4 + 2] & 0xFF;
            int a = rgbaData[i * 4 + 3] & 0xFF;
            colors[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(colors, 0, sx, 0,0, sx, sy); // 更新
    }

    /**
     * Uploads the bitmap into a new GL texture and returns its id, or 0 when there is no usable
     * bitmap. It must run with the GL context current, and the caller owns the returned id, which
     * draw deletes before building the next one.
     */
    @Override
    public int createTexture() {
        int[] texture = new int[1];
        if(bitmap != null && !bitmap.isRecycled()){
            //生成纹理
            GLES20.glGenTextures(1,texture,0);
            //绑定纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,texture[0]);
            //设置缩小过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
            //设置放大过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
            //设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
            //设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            return texture[0];
        }
        return 0;
    }

    /**
     * Does nothing until a map with nonzero width has been stored. When dataChanged is set, the
     * texture is rebuilt from the bitmap before binding, so pixel changes made by other calls
     * reach the screen here.
     */
    @Override
    public void draw(int positionId, int texCoodId) {
        if (sizeX == 0) {
            return;
        }
        // 启用混合
        GLES20.glEnable(GLES20.GL_BLEND);
        // 设置混合函数
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        //启用顶点的句柄
        GLES20.glEnableVertexAttribArray(positionId);
        GLES20.glEnableVertexAttribArray(texCoodId);

        if (dataChanged) {
            // Deleting first releases the previous texture; an id of 0 is ignored by
            // glDeleteTextures.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = createTexture();
            dataChanged = false;
        }
        // 绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        //设置 顶点位置属性数据
        GLES20.glVertexAttribPointer(positionId, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        //设置 加载的纹理 属性数据
        GLES20.glVertexAttribPointer(texCoodId, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        //绘制 GLES20.GL_TRIANGLE_STRIP:复用坐标
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        //禁止顶点数组的句柄
        GLES20.glDisableVertexAttribArray(positionId);
        GLES20.glDisableVertexAttribArray(texCoodId);
        // 禁用混合
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
