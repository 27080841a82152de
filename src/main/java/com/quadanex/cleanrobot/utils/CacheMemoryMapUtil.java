/*
 * Loads and saves a serialized MemoryMapListCache under the key "memoryMap", and turns each cached
 * map's raw grid bytes into a displayable bitmap. parseMemoryMapList names each map from its clean
 * plan, colors the grid through createBitmap and updateBitmap, and crops it to a square around the
 * area reported by RobotMapApi. It then flips the result top to bottom and stores it on the map.
 * createRoomTexture converts room positions from map coordinates to pixels and draws each room
 * name onto a caller-supplied bitmap. The single instance comes from a holder class.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import app.obrevan.GridMap;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.MemoryMapListCache;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;

import java.util.ArrayList;
import java.util.List;

import app.mapapi.RobotMapApi;

public class CacheMemoryMapUtil {

    private static final String TAG = "CacheMemoryMapUtil";

    private CacheMemoryMapUtil() {
        super();
    }

    /**
     * The holder class is initialized on the first call, so the instance is created lazily, and
     * JVM class initialization makes that creation thread safe.
     */
    public static CacheMemoryMapUtil getInstance() {
        return ClassHolder.CACHEMEMORYMAPUTIL;
    }

    /**
     * bitmap的镜像转换
     */
    private Bitmap mirrorConvert(Bitmap src) {
        // A scale of (1, -1) mirrors the image top to bottom, not left to right.
        Matrix matrix = new Matrix();
        matrix.setScale(1, -1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    private static final class ClassHolder {
        private static final CacheMemoryMapUtil CACHEMEMORYMAPUTIL = new CacheMemoryMapUtil();
    }

    public MemoryMapListCache getMemoryMapByLocalCache(Context context) {
        // A missing entry and an object of another type both give null.
        Object cacheObj = SerializUtil.derializObject(context, "memoryMap");
        if (cacheObj == null) {
            return null;
        }
        if (cacheObj instanceof MemoryMapListCache) {
            return (MemoryMapListCache) cacheObj;
        } else {
            return null;
        }
    }


    public List<MemoryMap> getMemoryMapListByLocalCache(Context context) {

        MemoryMapListCache cache = getMemoryMapByLocalCache(context);
        if (cache == null) {
            return null;
        }
        List<MemoryMap> list = cache.getList();
        // An empty list counts as no cache, so callers see null.
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list;
    }

    /**
     * Unlike the one-argument overload, this returns the cache even when its list is empty.
     * parseMemoryMapList edits and returns the same list, so the cache's maps are updated in
     * place.
     */
    public MemoryMapListCache getMemoryMapListByLocalCache(Context context, RobotMapApi robotMapApi) {
        Object cacheObj = SerializUtil.derializObject(context, "memoryMap");
        if (cacheObj == null) {
            return null;
        }
        if (cacheObj instanceof MemoryMapListCache) {
            MemoryMapListCache cache = (MemoryMapListCache) cacheObj;
            List<MemoryMap> newList = parseMemoryMapList(context, cache.getList(), robotMapApi);
            cache.setList(newList);
            return cache;
        } else {
            return null;
        }
    }

    public List<MemoryMap> parseMemoryMapList(Context context, List<MemoryMap> list, RobotMapApi mapApi) {

        // A null or empty list is returned unchanged.
        if (list != null && list.size() > 0) {

            for (MemoryMap map : list) {

                List<CleanPlanInfo.MapInfo> mapList = map.getCleanPlanInfo().getMapList();
                // The first plan entry whose head id equals the map id supplies the name. If none
                // match, the map keeps its current name.
                for (CleanPlanInfo.MapInfo info : mapList) {
                    if (info.getMapHeadId() == map.getmMapId()) {
                        map.setMapName(info.getMapName());
                        break;
                    }
                }

                MapHeadInfo headInfo = map.getMapHeadInfo();
                // The result is null when either grid size is zero. ImageCrop then returns null
                // and the map's bitmap is not replaced.
                Bitmap bitmap = createBitmap(headInfo);
                // pos is read as {centerX, centerY, width, height} in ImageCrop. A null result
                // skips bitmap creation for this map.
                int[] pos = mapApi.computeValidArea(headInfo);
                if (pos != null) {
                    Bitmap cropped = ImageCrop(pos, bitmap, true, headInfo);
                    if (cropped != null) {
                        // ImageCrop recycles the uncropped grid bitmap, so only this flipped copy
                        // is kept.
                        bitmap = mirrorConvert(cropped);
                        map.setBitmap(bitmap);
                    }
                }
            }
        }
        return list;
    }

    public void setMemoryMapListLocalCache(Context context, MemoryMapListCache cache) {
        SerializUtil.serializ(cache, context, "memoryMap");
    }

    //裁剪
    private Bitmap ImageCrop(int[] pos, Bitmap bitMap, boolean is_recycle, MapHeadInfo info) {
        // A null source gives null without touching the head info.
        if (bitMap == null) {
            return null;
        }
        int x = pos[0];
        int y = pos[1];
        int w = pos[2];
        int h = pos[3];
        Log.e(TAG, "ImageCrop: " + x + " , " + y);
        Bitmap bitmap = null;

        int nw;
        int nh;
        int retX;
        int retY;
        // The square's side is the larger of w and h, capped at the bitmap width or height, and
        // the square is centered on (x, y). Example: center (100, 80), w 60, h 40 on a 200x200
        // bitmap gives side 60 and origin (70, 50).
        if (w > h) {
            nw = w;
            if (w > bitMap.getWidth()) {
                nw = bitMap.getWidth();
            }
            nh = nw;
            retX = x - nw / 2;
            retY = y - nw / 2;
        } else//反之同样
        {
            nw = h;
            if (h > bitMap.getHeight()) {
                nw = bitMap.getHeight();
            }
            nh = nw;
            retX = x - nw / 2;
            retY = y - nw / 2;
        }
        //防止出现裁剪图片范围越界
        if (retX < 0) {
            retX = 0;
        }
        if (retY < 0) {
            retY = 0;
        }

        // After negative origins are clamped to zero, a square that still runs past the right or
        // bottom edge makes the crop return null. The head info stays unchanged and the source is
        // not recycled.
        if (retX + nw > bitMap.getWidth()) {
            return null;
        }
        if (retY + nw > bitMap.getHeight()) {
            return null;
        }
        // If createBitmap throws, bitmap stays null, but the head info below is still updated.
        try {
            bitmap = Bitmap.createBitmap(bitMap, retX, retY, nw, nh, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Records the crop origin, the square side as both width and height, and the requested
        // center in the head info.
        info.finalX = retX;
        info.finalY = retY;
        info.setWidth(nw);
        info.setHeght(nw);
        info.center_x = pos[0];
        info.center_y = pos[1];

        if (is_recycle) {
            // Bitmap.createBitmap can return the source itself when the region covers it whole.
            // The equality check keeps that returned bitmap from being recycled.
            if (!bitMap.equals(bitmap) && !bitMap.isRecycled()) {
                bitMap.recycle();
            }
        }
        return bitmap;
    }

    /**
     * Enlarges each pixel into a 50x50 block. Both dimensions come from the width, so the input is
     * treated as square. Example: a 4x4 input gives 200x200, and pixel (1, 2) fills x 50 to 99, y
     * 100 to 149.
     */
    private Bitmap scalePixelsUp(Bitmap data) {
        List<Point> list = new ArrayList<>();
        int sx = data.getWidth();
        int sy = data.getWidth();
        int size = sx * sy;
        int[] pixels = new int[size];

        int index = 0;
        for (int y = 0; y < sy; y++) {
            for (int x = 0; x < sx; x++) {
                pixels[index] = data.getPixel(x, y);
                list.add(new Point(x, y, pixels[index]));
                index++;
            }
        }
        int ratio = 50;
        int nsx = sx * ratio;
        int nsy = sy * ratio;
        int length = nsx * nsy;
        Bitmap bitmap = null;
        bitmap = Bitmap.createBitmap(nsx, nsy, Bitmap.Config.ARGB_8888);

        int[] arr = new int[length];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = -1;
        }

        for (Point point : list) {
            for (int h = 0; h < ratio; h++) {
                for (int k = 0; k < ratio; k++) {
                    int x = point.getX() * ratio + k;
                    int y = point.getY() * ratio + h;
                    int index1 = y * sx * ratio + x;
                    arr[index1] = point.getPix();
                }
            }
        }

        bitmap.setPixels(arr, 0, nsx, 0, 0, nsx, nsy);
        Log.e(TAG, "createBitmap: " + bitmap);

        Matrix matrix = new Matrix();
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Converts room positions with x = (X - offx) / ratio and y = (maxH - Y) / ratio, which
     * inverts the vertical axis. Example: offx 10, maxH 100, ratio 2 and room (30, 40) give (10,
     * 30).
     */
    public void createRoomTexture(CleanPlanInfo cleanPlanInfo, Context context, Bitmap data,
                                  float ratio, float cAreaOffx, float cAreaOffy, float cAreaMaxH) {
        if (cleanPlanInfo == null) {
            LogUtils.e(TAG, "createRoomTexture planInfo -> null");
            return;
        }
        List<CleanPlanInfo.CleanRoom> roomList = cleanPlanInfo.getCleanRoomList();
        float mRatio = ratio;
        LogUtils.i(TAG, "createRoomTexture :  ,roomList = " + roomList);
        // A null room list returns without drawing, and an empty list draws nothing.
        if (roomList == null) {
            return;
        }

        for (int i = 0; i < roomList.size(); i++) {
            CleanPlanInfo.CleanRoom cleanRoom = roomList.get(i);
            String cleanName = cleanRoom.getCleanName();
            int x = (int)((cleanRoom.getX() - cAreaOffx) / mRatio);
            int y = (int)((cAreaMaxH - cleanRoom.getY()) / mRatio);

            LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + cleanName);
            createRoomBitmap(context, data, cleanName, x, y);
        }
    }

    public void createRoomTexture(CleanPlanInfo cleanPlanInfo, Context context, Bitmap data,
                                  MapHeadInfo finalMapHead, int[] offxy) {
        if (cleanPlanInfo == null) {
            LogUtils.e(TAG, "createRoomTexture planInfo -> null");
            return;
        }
        List<CleanPlanInfo.CleanRoom> roomList = cleanPlanInfo.getCleanRoomList();
        LogUtils.i(TAG, "createRoomTexture :  ,roomList = " + roomList);
        if (roomList == null) {
            return;
        }

        for (int i = 0; i < roomList.size(); i++) {
            CleanPlanInfo.CleanRoom cleanRoom = roomList.get(i);
            String cleanName = cleanRoom.getCleanName();
            // Unlike the ratio overload, y is not inverted: both axes subtract the offset and
            // divide by the resolution. Example: offset (10, 20), resolution 2 and room (14, 26)
            // give (2, 3).
            int x = (int)((cleanRoom.getX() - offxy[0]) / finalMapHead.getResolution());
            int y = (int)((cleanRoom.getY() - offxy[1]) / finalMapHead.getResolution());

            LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + cleanName);
            createRoomBitmap(context, data, cleanName, x, y);
        }
    }

    /**
     * Draws the title directly into data through a Canvas, so data must be a mutable bitmap. The
     * text size is 12% of the room item height dimension.
     */
    private void createRoomBitmap(Context context, Bitmap data, String title, int x, int y) {
        int height = context.getResources().getDimensionPixelSize(R.dimen.room_item_height_map_manage);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.room_item_padding_map_manage);
        int textSize = (int) (0.12f * height);

        Paint paint = new Paint(257);
        paint.setTextSize(textSize);
        paint.setColor(-11448754);
        // Empty or null titles are skipped before any drawing.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        int text_width = Math.round(paint.measureText(title));
        Canvas canvas = new Canvas(data);
        // text_width cancels out, so divWidth is padding / 2 and the text starts padding / 4 left
        // of x. Example: padding 20 starts it at x - 5. y is used as the text baseline.
        int divWidth = (text_width + padding - text_width) / 2;
        int divHeight = (height - textSize) / 2;

        if (!TextUtils.isEmpty(title)) {
            canvas.drawText(title, x - divWidth / 2, y, paint);
        }

        canvas.save();
        canvas.restore();
    }

    /**
     * Maps each grid byte to one ARGB color in a 4-byte slot. Codes of 10 or more pick a room
     * color, cycling through ROOM_COLORS from offset 60 or offset 10. For example, 63 gives
     * ROOM_COLORS[3 % length]. Codes 1 and 2 share one color, and 0 and -1 each have their own.
     */
    private Bitmap createBitmap(MapHeadInfo info) {

        Bitmap mapBitmap = null;
        byte[] arr = info.getMap();
        // New arrays are zero-filled, so any code with no matching branch stays fully transparent.
        byte[] mBuff = new byte[arr.length * 4];
        for (int y = 0; y < arr.length; y++) {
            if (arr[y] >= 60) {
                setColorData(mBuff, y, GridMap.ROOM_COLORS[(arr[y] - 60) % GridMap.ROOM_COLORS.length]);
            } else if (arr[y] >= 10) {
                int type = arr[y] - 10;
                if (arr[y] >= 60) {
                    type = arr[y] - 60;
                }
                setColorData(mBuff, y, GridMap.ROOM_COLORS[type % GridMap.ROOM_COLORS.length]);
            } else if (arr[y] != 1 && arr[y] != 2) {
                if (arr[y] == 0) {
                    setColorData(mBuff, y, -1643794);
                } else if (arr[y] == -1) {
                    setColorData(mBuff, y, -11573632);
                }
            } else {
                setColorData(mBuff, y, -3222827);
            }
        }
        // updateBitmap reads sizeX * sizeY slots, so the grid must hold at least that many bytes.
        mapBitmap = updateBitmap(info.getSizeX(), info.getSizeY(), mBuff);
        return mapBitmap;
    }

    /**
     * A zero width or height returns null instead of creating a bitmap.
     */
    private Bitmap updateBitmap(int sx, int sy, byte[] mBuff) {
        if (sx == 0 || sy == 0) {
            LogUtils.i(TAG, "sx == 0 or sy == 0");
            return null;
        }
        LogUtils.i(TAG, "createBitmap  sx: " + sx + " , sy: " + sy);
        Bitmap bitmap = null;
        bitmap = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);

        int length = sx * sy;
        int[] colors = new int[length];
        for (int i = 0; i < colors.length; i++) {
            int r = mBuff[i * 4] & 0xFF;
            int g = mBuff[i * 4 + 1] & 0xFF;
            int b = mBuff[i * 4 + 2] & 0xFF;
            int a = mBuff[i * 4 + 3] & 0xFF;
            // Repacks the stored R, G, B, A bytes into Android's ARGB int layout.
            colors[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        if (!bitmap.isRecycled()) {
            bitmap.setPixels(colors, 0, sx, 0, 0, sx, sy);
        }
        return bitmap;
    }

    /**
     * Inner class holding one pixel's coordinates and color, used by scalePixelsUp.
     */
    public class Point {
        private int x;
        private int y;
        private int pix;

        public Point(int x, int y, int pix) {
            this.x = x;
            this.y = y;
            this.pix = pix;
        }

        public int getPix() {
            return pix;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setPix(int pix) {
            this.pix = pix;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    /**
     * Stores an ARGB int as R, G, B, A bytes, the order updateBitmap reads back. Example:
     * 0xFF102030 becomes {10, 20, 30, FF}.
     */
    private void setColorData(byte[] mBuff, int index, int value) {
        int j = index * 4;
        mBuff[j] = (byte) (value >> 16);
        mBuff[j + 1] = (byte) (value >> 8);
        mBuff[j + 2] = (byte) value;
        mBuff[j + 3] = (byte) (value >> 24);
    }
}
