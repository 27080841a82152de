/*
 * Turns a grid of signed byte cell codes into an RGBA pixel array, copies that into an ARGB_8888
 * bitmap and draws the bitmap as one textured quad with GLES20. setCurrentMode has to come before
 * updateGlobalMap, because the mode decides whether zone codes get palette colors. updateGlobalMap
 * and highlightCells only change pixelData and the bitmap and set dataChanged. The GL texture is
 * rebuilt from the bitmap later, inside draw. The grid, its size and its world bounds are kept so
 * getValidArea can report the box around non-zero cells in the same scaled units as the quad.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.a2.glview.GlobalView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GridMap extends AreaDrawer {
    private static final String TAG = "RobotM/GridMap";

    /**
     * Palette for zone codes: the index is the code minus 10 (codes 10..59) or minus 60 (codes
     * 60..127), modulo six, so code 17 and code 61 both pick the second color.
     */
    public static final int[] MODE_COLORS = new int[]{
            0xff47d8c1, 0xffb0deff, 0xff2bbad6, 0xffdede69, 0xfffdd536, 0xffff7e6e
    };

    // MODE_COLORS at half opacity
    public static final int[] GRID_COLORS = new int[]{
            0x8047d8c1, 0x80b0deff, 0x802bbad6, 0x80dede69,
            0x80fdd536, 0x80ff7e6e
    };
    /**
     * Grid size in cells from the last updateGlobalMap. Both stay zero until then, which makes
     * draw return early and hasMap return false.
     */
    private int mapWidth;
    private int mapHeight;
    private float mMinX;
    private float mMinY;
    private float mMaxX;
    private float mMaxY;

    /**
     * Four bytes per cell in R, G, B, A order. It is kept so highlightCells can recolor single
     * cells without rebuilding the rest.
     */
    private byte[] pixelData;
    private byte[] gridData;
    private Bitmap bitmap;
    private int mode;
    /**
     * Set after every change to pixelData. uploadBitmap does nothing while it is false, and draw
     * clears it once the texture is rebuilt.
     */
    private boolean dataChanged = false;
    /**
     * Texture coordinates in the same order as the strip vertices from updateVertices. Since t = 0
     * (the bitmap's first row) lands on the minY edge, this matches gridYToWorld, where row 0 is
     * minY.
     */
    private float[] uvCoords = new float[]{
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f
    };


    public GridMap(Context context) {
        super(context);
        // glVertexAttribPointer reads from native memory, so the UVs go into a direct,
        // native-order buffer of four bytes per float, rewound to 0 for drawing.
        ByteBuffer textureBuffer = ByteBuffer.allocateDirect(uvCoords.length * 4);
        textureBuffer.order(ByteOrder.nativeOrder());
        mHomeWallImage = textureBuffer.asFloatBuffer();
        mHomeWallImage.put(uvCoords);
        mHomeWallImage.position(0);
        LogUtils.i(TAG, "mScreenResolution : " + GlobalView.screenResolution);
    }

    // Each pixel is stored as four bytes: R, G, B, A
    private void setPixelColor(int i, int value) {
        // value is packed ARGB and the alpha byte is stored last, so 0xff25c7ae becomes 0x25,
        // 0xc7, 0xae, 0xff.
        pixelData[4 * i] = (byte) (value >> 16);
        pixelData[4 * i + 1] = (byte) (value >> 8);
        pixelData[4 * i + 2] = (byte) value;
        pixelData[4 * i + 3] = (byte) (value >> 24);
    }

    public void updateGlobalMap(int sx, int sy, float maxX, float maxY, float minX, float minY,
                                float res, byte[] gridData) {
        LogUtils.i(TAG, "updateGlobalMap -> sx : " + sx + ", sy : " + sy + ", minX : " + minX + ", minY : " + minY + ", maxX : " + maxX + ", maxY : " + maxY +
                ", res : " + res + ", gridData : " + gridData.length);
        // Must be set before updateVertices, which divides by it and skips the update when it is
        // zero.
        areaAdapter = res;
        updateVertices(maxX, maxY, minX, minY);
        Set set = new HashSet();
        // The array is fresh, so cells whose code matches no branch below (for example 3..9, or
        // below -1) stay all zero, which is fully transparent.
        pixelData = new byte[gridData.length * 4];
        for (int i = 0; i < gridData.length; i++) {
            set.add(gridData[i]);
            // Bytes are signed, so this covers codes 60..127. For example, code 63 in mode 22
            // gives MODE_COLORS[3], while in any mode outside the listed set every zone cell gets
            // the same light color.
            if (gridData[i] >= 60) {
                if (mode == 22 || mode < 20
                        || mode == 23 || mode == 28
                        || mode == 20) {
                    setPixelColor(i, MODE_COLORS[(gridData[i] - 60) % MODE_COLORS.length]);
                } else {
                    setPixelColor(i, 0xffd5f0e8);
                }
            } else if (gridData[i] >= 10) {
                if (mode == 22 || mode < 20
                        || mode == 23 || mode == 28
                        || mode == 20) {
                    setPixelColor(i, MODE_COLORS[(gridData[i] - 10) % MODE_COLORS.length]);
                } else {
                    setPixelColor(i, 0xffd5f0e8);
                }
            } else if (gridData[i] == 1 || gridData[i] == 2) {
                setPixelColor(i, 0xffd5f0e8);
            } else if (gridData[i] == 0) {
                setPixelColor(i, 0xffffffff);
            } else if (gridData[i] == -1) {
                setPixelColor(i, 0xff25c7ae);
            }
        }
        LogUtils.i(TAG, "updateGlobalMap  mCurrentMode: " + mode + ", set : " + set);
        dataChanged = true;
        // Called while mapWidth and mapHeight still hold the previous size, so uploadBitmap can
        // detect a size change and create a new bitmap. dataChanged must already be true or it
        // returns without copying.
        uploadBitmap(sx, sy, pixelData);
        this.mapWidth = sx;
        this.mapHeight = sy;
        this.mMinX = minX;
        this.mMinY = minY;
        this.mMaxX = maxX;
        this.mMaxY = maxY;
        // The caller's array is stored as given and read later by getValidArea and highlightCells.
        this.gridData = gridData;
    }

    /**
     * Read only while updateGlobalMap colors cells, so changing it afterwards does not recolor the
     * current map.
     */
    public void setCurrentMode(int mode) {
        this.mode = mode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns {centerX, centerY, width, height} of the box around all non-zero cells, scaled like
     * the quad. It returns null when no grid is stored, when the grid length differs from width
     * times height, or when the box has no width or height. An all-zero grid gives null because
     * left stays mapWidth and right stays 0.
     */
    public float[] getValidArea() {
        if (gridData == null || mapWidth == 0 || mapHeight == 0 || mapWidth * mapHeight != gridData.length) {
            return null;
        }
        int left = mapWidth;
        int top = mapHeight;
        int right = 0;
        int bottom = 0;
        for (int y = 0; y < mapHeight; y++) {
            for (int x = 0; x < mapWidth; x++) {
                if (gridData[y * mapWidth + x] != 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        LogUtils.i(TAG, "getValidArea -> left : " + left
                + ", right : " + right + ", top : " + top + ", bottom : " + bottom);
        // Non-zero cells only in column 4 give left == right == 4, so a single-column or
        // single-row box is rejected.
        if (left < right && top < bottom) {
            float worldMinX = gridXToWorld(left);
            float worldMaxX = gridXToWorld(right);
            float worldMinY = gridYToWorld(top);
            float worldMaxY = gridYToWorld(bottom);
            float[] validArea = new float[4];
            validArea[0] = (worldMinX + worldMaxX) / 2;
            validArea[1] = (worldMinY + worldMaxY) / 2;
            validArea[2] = worldMaxX - worldMinX;
            validArea[3] = worldMaxY - worldMinY;
            return validArea;
        }
        return null;
    }

    public boolean hasMap() {
        return mapWidth > 0 && mapHeight > 0;
    }

    /**
     * Maps a cell index linearly from 0..mapWidth onto mMinX..mMaxX, then applies the same
     * screenResolution / areaAdapter factor as updateVertices. With mapWidth 100, minX -5 and maxX
     * 5, cell 50 maps to 0 before scaling. The result is the cell's low edge, not its center.
     */
    private float gridXToWorld(int x) {
        return ((x * (mMaxX - mMinX) / mapWidth) + mMinX) * GlobalView.screenResolution / areaAdapter;
    }

    private float gridYToWorld(int y) {
        return ((y * (mMaxY - mMinY) / mapHeight) + mMinY) * GlobalView.screenResolution / areaAdapter;
    }

    /**
     * Recolors every cell holding zoneId or zoneId + 50 (the 10.. and 60.. codes of one zone):
     * full opacity when highlighted, half opacity otherwise. zoneId 13 affects codes 13 and 63 and
     * uses entry 3, the same entry updateGlobalMap chose. The gridData check also covers
     * pixelData, since updateGlobalMap sets both. The current mode is not consulted.
     */
    public void highlightCells(int zoneId, boolean isHighlight) {
        Log.e(TAG, "updateGridMap: " + zoneId + " , " + isHighlight + " , " + (gridData != null ? gridData.length : 0));
        if (gridData == null) {
            return;
        }
        for (int i = 0; i < gridData.length; i++) {
            if (gridData[i] == zoneId || gridData[i] == (zoneId + 50)) {
                if (isHighlight) {
                    setPixelColor(i, MODE_COLORS[(zoneId - 10) % MODE_COLORS.length]);
                } else {
                    setPixelColor(i, GRID_COLORS[(zoneId - 10) % GRID_COLORS.length]);
                }
            }
        }
        dataChanged = true;
        // The size is unchanged, so uploadBitmap reuses the existing bitmap, and the texture is
        // rebuilt at the next draw.
        uploadBitmap(mapWidth, mapHeight, pixelData);
    }

    /**
     * Writes the corners in strip order (minX,maxY), (minX,minY), (maxX,maxY), (maxX,minY), each
     * scaled by screenResolution / areaAdapter, into the mVertices buffer that draw reads.
     */
    private void updateVertices(float maxX, float maxY, float minX, float minY) {
        if (areaAdapter == 0.0f) {
            return;
        }
        float gridRatio = GlobalView.screenResolution / areaAdapter;
        mPosition[0] = minX * gridRatio;
        mPosition[1] = maxY * gridRatio;
        mPosition[2] = minX * gridRatio;
        mPosition[3] = minY * gridRatio;
        mPosition[4] = maxX * gridRatio;
        mPosition[5] = maxY * gridRatio;
        mPosition[6] = maxX * gridRatio;
        mPosition[7] = minY * gridRatio;
        mVertices.put(mPosition);
        mVertices.position(0);
        LogUtils.i(TAG, "mPosition : " + Arrays.toString(mPosition));
    }

    /**
     * The byte array argument is the RGBA pixel array, four bytes per cell, not the cell codes.
     */
    private void uploadBitmap(int sx, int sy, byte[] gridData) {
        if (sx == 0 || sy == 0) {
            LogUtils.i(TAG, "sx == 0 or sy == 0");
            return;
        }
        if (!dataChanged) {
            LogUtils.i(TAG, "mIsDataChange is false");
            return;
        }
        // A new bitmap is made only when the size differs from the stored one. The old bitmap is
        // recycled first.
        if (this.mapWidth != sx || this.mapHeight != sy) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            LogUtils.i(TAG, "createBitmap");
            bitmap = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
        }
        // Repacks each RGBA quadruple into one ARGB int for setPixels. & 0xff removes Java's byte
        // sign extension, so an alpha byte of 0xff stays 255.
        int[] array = new int[sx * sy];
        for (int i = 0; i < array.length; i++) {
            int red = (gridData[4 * i] & 0xff) << 16;
            int green = (gridData[4 * i + 1] & 0xff) << 8;
            int blue = gridData[4 * i + 2] & 0xff;
            int alpha = (gridData[4 * i + 3] & 0xff) << 24;
            array[i] = alpha | red | green | blue;
        }
        if (!bitmap.isRecycled()) {
            bitmap.setPixels(array, 0, sx, 0, 0, sx, sy);
        }
    }

    @Override
    public void draw(int positionLoc, int uTextureLoc) {
        if (mapWidth == 0) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source colors are added unscaled and the destination is scaled by one minus source
        // alpha, which fits the premultiplied pixels of Android bitmaps.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glEnableVertexAttribArray(uTextureLoc);
        // The old texture is deleted before a new one is built from the bitmap, and only when data
        // changed. Deleting id 0 on the first pass is ignored by GL.
        if (dataChanged) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = createTexture();
            dataChanged = false;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, mVertices);
        GLES20.glVertexAttribPointer(uTextureLoc, 2, GLES20.GL_FLOAT, false, 0, mHomeWallImage);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(uTextureLoc);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Nearest filtering keeps cell borders sharp when zoomed. Without a usable bitmap it returns
     * 0, so draw binds no texture.
     */
    @Override
    public int createTexture() {
        int[] textures = new int[1];
        if (bitmap != null && !bitmap.isRecycled()) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            return textures[0];
        }
        return 0;
    }
}
