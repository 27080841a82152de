/*
 * Loads cached per-device lists of robot memory maps and turns each map's raw grid into a labelled
 * preview bitmap. parseMemoryMapList drives the work for each MemoryMap. It fills the map name
 * from the plan, decodes the grid bytes to an RGBA buffer and bitmap, and flips the bitmap
 * vertically. It then crops a square around the valid area reported by RobotMapApi and draws room
 * names onto the crop. ImageCrop writes the crop origin and centre back into the MapHeadInfo, so
 * that header carries the offsets of the returned bitmap. The cache methods serialize and read a
 * MemoryMapListCacheA2 under one key built from AppCache.did.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.MemoryMapListCacheA2;
import com.mivevo.a2.bean.CleanPlanInfo;
import com.mivevo.a2.bean.MapHeadInfo;
import com.mivevo.a2.bean.MemoryMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.map.GridMap;
import app.util2.RobotMapApi;

public class CacheMemoryMapUtilA2 {
    private static final String TAG = "CacheMemoryMapUtil";

    /**
     * Holder-class singleton: the JVM creates the instance the first time ClassHolder is
     * initialised, which gives lazy, thread-safe creation without locking.
     */
    public static CacheMemoryMapUtilA2 getInstance(){
        return ClassHolder.CACHEMEMORYMAPUTIL;
    }

    private CacheMemoryMapUtilA2(){}

    private static final class ClassHolder {
        private static final CacheMemoryMapUtilA2 CACHEMEMORYMAPUTIL = new CacheMemoryMapUtilA2();
    }

    /**
     * One source pixel with its column, row and ARGB colour, collected by scalePixelsUp before it
     * paints enlarged blocks.
     */
    public class Point {
        private int x;
        private int y;
        private int pix;

        public Point(int x, int y, int pix){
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
     * Returns the same list it is given after filling each map's name and bitmap. If any entry has
     * no CleanPlanInfo, it returns null for the whole list, and entries before it keep the changes
     * already made to them. The bitmap may end up null if the grid has a zero size or the crop
     * fails.
     */
    public List<MemoryMap> parseMemoryMapList(Context context, List<MemoryMap> memoryMapList, RobotMapApi mendianMapApi){
        if(memoryMapList == null || memoryMapList.size() <= 0){
            return memoryMapList;
        }
        for(MemoryMap memoryMap : memoryMapList){
            CleanPlanInfo cleanPlanInfo = memoryMap.getCleanPlanInfo();
            if(cleanPlanInfo == null){
                return null;
            }else{
                // Takes the name of the first plan map whose head id equals this map's id; with no
                // match the name is left unchanged.
                for(CleanPlanInfo.MapInfo mapInfo : cleanPlanInfo.getMapList()){
                    if(mapInfo.getMapHeadId() == memoryMap.getmMapId()) {
                        memoryMap.setMapName(mapInfo.getMapName());
                        break;
                    }
                }
            }

            MapHeadInfo mapHeadInfo = memoryMap.getMapHeadInfo();
            Bitmap bitmap = mirrorConvert(createBitmap(mapHeadInfo));
            // centerValue is read as {centreX, centreY, width, height} in grid cells, as ImageCrop
            // uses it.
            int[] centerValue = mendianMapApi.getValidArea(mapHeadInfo);
            // The bitmap was flipped vertically, so the row is mirrored to match, e.g. sizeY 400
            // and centre row 150 become row 250.
            centerValue[1] = mapHeadInfo.getSizeY() - centerValue[1];
            Log.e(TAG, "BitmapImageCrop--->.> " + Arrays.toString(centerValue));
            Bitmap mapBitmap = ImageCrop(centerValue, bitmap, true, mapHeadInfo);
            // Room labels are drawn straight onto the cropped bitmap, using the centre values that
            // have just been adjusted.
            if (mapBitmap != null)
                createRoomTexture(cleanPlanInfo, context, mapBitmap, mapHeadInfo, centerValue);
            memoryMap.setBitmap(mapBitmap);
        }
        return memoryMapList;
    }

    /**
     * Cuts a square whose side is the larger of width and height, clamped to the bitmap's size on
     * that axis and centred on (x, y). For example, centre (200, 250) with width 120 and height 80
     * on a 400x400 bitmap gives a side of 120, radius 60 and origin (140, 190). The result is null
     * if the square would pass the right or bottom edge.
     */
    private Bitmap ImageCrop(int[] centerValue, Bitmap bitmap, boolean isRecycled, MapHeadInfo mapHeadInfo) {
        int radius;
        if (bitmap == null) {
            return null;
        }
        int x = centerValue[0];
        int y = centerValue[1];
        int uw = centerValue[2];
        int uh = centerValue[3];
        Log.e(TAG, "ImageCrop: " + x + " , " + y);
        Bitmap dstbmp = null;
        int dx = 0;
        int dy = 0;
        // After this branch uw holds the square's side whichever dimension was larger, which is
        // why both edge checks below test uw.
        if(uw > uh) {
            if (uw > bitmap.getWidth()) {
                uw = bitmap.getWidth();
            }
            radius = uw / 2;
            dx = x - radius;
            dy = y - radius;
        } else {
            if (uh > bitmap.getHeight()) {
                uh = bitmap.getHeight();
            }
            radius = uh / 2;
            dx = x - radius;
            dy = y - radius;
            uw = uh;
        }

        // Only the top-left corner is clamped at zero; the square keeps its size, so a centre near
        // the edge moves the square off-centre.
        if (dx < 0) dx = 0;
        if (dy < 0) dy = 0;
        if((dx + uw) > bitmap.getWidth()) return null;
        if((dy + uw) > bitmap.getHeight()) return null;
        try {
            dstbmp = Bitmap.createBitmap(bitmap, dx, dy, uw, uw, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The header keeps the crop origin and centre so later code can map grid coordinates onto
        // the cropped bitmap.
        mapHeadInfo.finalX = dx;
        mapHeadInfo.finalY = dy;
        mapHeadInfo.center_x = centerValue[0];
        mapHeadInfo.center_y = centerValue[1];
        // The source is recycled only when the crop is a different object, because
        // Bitmap.createBitmap may return its source unchanged.
        if (isRecycled && !bitmap.equals(dstbmp) && !bitmap.isRecycled())
            bitmap.recycle();
        return dstbmp;
    }

    /**
     * Turns each grid byte into four colour bytes. Bytes are signed, so raw values 0x80 and above
     * fall into the negative branches. Values from 0x3c up and from 0x0a up index MODE_COLORS with
     * wrap-around, for example 0x3c + len maps to index 0. Values 1, 2, 0 and -1 get fixed
     * colours. Any other value leaves four zero bytes, which is a fully transparent pixel. The map
     * length must equal sizeX * sizeY for updateBitmap.
     */
    private Bitmap createBitmap(MapHeadInfo mapHeadInfo){
        byte[] map = mapHeadInfo.getMap();
        int sx = mapHeadInfo.getSizeX();
        int sy = mapHeadInfo.getSizeY();

        byte[] mapBak = new byte[map.length * 4];
        for (int i = 0; i < map.length; i++) {
            if (map[ i ] >= 0x3c) {
                setColorData(mapBak, i, GridMap.MODE_COLORS[(map[i] - 0x3c) % GridMap.MODE_COLORS.length]);
            } else if (map[ i ] >= 0x0a) {
                int idx = map[i] - 10;
                if(map[i] >= 0x3c){
                    idx = map[i] - 0x3c;
                }
                setColorData(mapBak, i, GridMap.MODE_COLORS[idx % GridMap.MODE_COLORS.length]);
            } else if (map[ i ] == 1 || map[ i ] == 2) {
                setColorData(mapBak, i, -2756376);
            } else if (map[ i ] == 0) {
                setColorData(mapBak, i, -1);
            } else if (map[ i ] == -1) {
                setColorData(mapBak, i, -14301266);
            }
        }
        return updateBitmap(sx, sy, mapBak);
    }

    /**
     * Enlarges every pixel into a 50x50 block on a white background. The flat index reduces to
     * (y*50 + j) * sx + x*50 + i. For example, width 2 gives sx 100, and pixel (1, 0) with i=3,
     * j=4 lands at 4*100 + 53 = 453.
     */
    private Bitmap scalePixelsUp(Bitmap imageBitmap){
        List<Point> pixList = new ArrayList<Point>();
        int w = imageBitmap.getWidth();
        int h = imageBitmap.getHeight();
        int[] p = new int[w * h];
        int pix ;
        int pos = 0;
        for(int i = 0; i < h; i++){
            for(int j = 0; j < w; j++){
                pix = imageBitmap.getPixel(j, i);
                p[pos] = pix;
                pixList.add(new Point(j,i, p[pos]));
                pos++;
            }
        }
        int sx = 50;
        int sy = 50;
        sx = w * sx;
        sy = h * sy;
        Bitmap mapBitmap = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);;
        int[] pixels = new int[sx * sy];
        for (int i = 0; i < pixels.length; i++){
            pixels[i] = Color.WHITE;
        }

        for(Point point : pixList){
            for(int i = 0; i < sx / w; i++){
                for(int j = 0; j < sy / h; j++){
                    pixels[(point.getY() * sy / h + j) * w * sx / w + (point.getX() * sx / w + i)] = point.getPix();
                }
            }
        }
        mapBitmap.setPixels(pixels, 0, sx, 0, 0, sx, sy);
        Log.e(TAG, "createBitmap: " + mapBitmap);
        boolean filter = true;
        Matrix m = new Matrix();
        return Bitmap.createBitmap(mapBitmap, 0, 0, mapBitmap.getWidth(), mapBitmap.getHeight(), m, filter);
    }

    /**
     * Returns null for a null input so parseMemoryMapList can pass createBitmap's null result
     * straight through.
     */
    private Bitmap mirrorConvert(Bitmap map){
        Matrix m = new Matrix();
        if (map == null) {
            return null;
        }
        m.setScale(1, -1);   //镜像垂直翻转
        return Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight(), m, true);
    }

    /**
     * Stores an ARGB int as R, G, B, A bytes, e.g. 0xFF112233 becomes 0x11, 0x22, 0x33, 0xFF;
     * updateBitmap reads them back in that order.
     */
    private void setColorData(byte[] data, int index, int color){
        data[4 * index] = (byte)(color >> 16);
        data[4 * index + 1] = (byte)(color >> 8);
        data[4 * index + 2] = (byte)(color);
        data[4 * index + 3] = (byte)(color >> 24);
    }

    /**
     * Converts room world coordinates to pixels by subtracting the origin and dividing by the
     * resolution. The y axis is inverted against positionY. For example, resolution 0.05, originX
     * -10 and room x 2.5 give pixel column 250.
     */
    public void createRoomTexture(CleanPlanInfo planInfo, Context context, Bitmap bitmap,
                                   float resolution, float originX, float originY, float positionY){
        if(planInfo == null){
            LogUtils.e(TAG, "createRoomTexture planInfo -> null");
            return;
        }
        List<CleanPlanInfo.CleanRoom> roomList = planInfo.getCleanRoomList();
        String  name = "roomList";
        LogUtils.i(TAG, "createRoomTexture : " + " ," + name + " = " + roomList);
        if(roomList == null){ return;}
        for(int i = 0; i < roomList.size(); i++){
            CleanPlanInfo.CleanRoom room = roomList.get(i);
            String cleanName = room.getCleanName();
            int x = (int)((room.getX() - originX) / resolution);
            int y = (int)((positionY - room.getY()) / resolution);
            LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + cleanName);
            createRoomBitmap(context, bitmap, cleanName, x, y);
        }
    }

    /**
     * The room offset is taken from centerValue and the y axis is not inverted. For example, room
     * x 12.0, centre 10 and resolution 0.05 give column 40.
     */
    public void createRoomTexture(CleanPlanInfo planInfo, Context context, Bitmap bitmap, MapHeadInfo mapHeadInfo, int[] centerValue){
        if(planInfo == null){
            LogUtils.e(TAG, "createRoomTexture planInfo -> null");
            return;
        }
        List<CleanPlanInfo.CleanRoom> roomList = planInfo.getCleanRoomList();
        String  name = "roomList";
        LogUtils.i(TAG, "createRoomTexture : " + " ," + name + " = " + roomList);
        if(roomList == null){ return;}
        for(int i = 0; i < roomList.size(); i++){
            CleanPlanInfo.CleanRoom room = roomList.get(i);
            String cleanName = room.getCleanName();
            int x = (int)((room.getX() - centerValue[0]) / mapHeadInfo.getResolution());
            int y = (int)((room.getY() - centerValue[1]) / mapHeadInfo.getResolution());
            LogUtils.i(TAG, "updateCleanPlan -> i : " + i + ", name : " + cleanName);
            createRoomBitmap(context, bitmap, cleanName, x, y);
        }
    }

    /**
     * Returns null when either dimension is zero. Otherwise data must hold at least 4 * sx * sy
     * bytes.
     */
    private Bitmap updateBitmap(int sx, int sy, byte[] data){
        if(sx == 0 || sy == 0){
            LogUtils.i(TAG, "sx == 0 or sy == 0");
            return null;
        }
        LogUtils.i(TAG, "createBitmap " + " sx: " + sx + " , " + "sy: " + sy);
        Bitmap sbmpSub = Bitmap.createBitmap(sx, sy, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[sx * sy];
        for (int i = 0; i < pixels.length; ++i) {
            int r = data[4 * i] & 0xff;
            int g = data[4 * i + 1] & 0xff;
            int b = data[4 * i + 2] & 0xff;
            int a = data[4 * i + 3] & 0xff;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        if (!sbmpSub.isRecycled())
            sbmpSub.setPixels(pixels, 0, sx, 0, 0, sx, sy);

        return sbmpSub;
    }

    /**
     * Draws the room name onto the given bitmap in place, with its baseline at centerY. The text
     * size is 12% of the room item height dimension. Since roomWidth minus textWidth equals
     * offset, the text starts offset/4 left of centerX, e.g. offset 20 shifts it by 5 pixels.
     */
    private void createRoomBitmap(Context context, Bitmap bitmap, String roomName, int centerX, int centerY){
        int roomHeight = context.getResources().getDimensionPixelSize(R.dimen.room_item_height_map_manage);
        int offset = context.getResources().getDimensionPixelSize(R.dimen.room_item_padding_map_manage);
        int textSize = (int)(roomHeight * 0.12f);
        Paint textPaint = new Paint(257);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFF514E4E);
        if (TextUtils.isEmpty(roomName)) {
            return;
        }
        int textWidth = Math.round(textPaint.measureText(roomName));
        Canvas canvas = new Canvas(bitmap);
        int roomWidth = textWidth + offset;
        int offsetWidth = (roomWidth - textWidth) / 2;
        int offsetHeight = (roomHeight - textSize) / 2;
        if(!TextUtils.isEmpty(roomName)) {
            canvas.drawText(roomName, centerX - (offsetWidth) / 2, centerY, textPaint);
        }

        canvas.save();
        canvas.restore();
    }

    /**
     * 获取缓存的区域划分
     */
    public MemoryMapListCacheA2 getMemoryMapByLocalCache(Context context){
        // The key includes the current device id, so each device has its own cache entry; a
        // missing entry or an object of another type yields null.
        Object obj = SerializUtil.derializObject(context, "memoryMapA2" + AppCache.did);
        if(obj == null){
            return null;
        }else{
            if(obj instanceof MemoryMapListCacheA2){
                return (MemoryMapListCacheA2)obj;
            }
        }
        return null;
    }

    public MemoryMapListCacheA2 getMemoryMapListByLocalCache(Context context, RobotMapApi mendianMapApi){
        Object obj = SerializUtil.derializObject(context, "memoryMapA2" + AppCache.did);
        if(obj == null){
            return null;
        }else{
            if(obj instanceof MemoryMapListCacheA2){
                MemoryMapListCacheA2 r = (MemoryMapListCacheA2)obj;
                // The cached list is run through parseMemoryMapList to rebuild names and bitmaps,
                // and that call may store null as the list.
                r.setList(parseMemoryMapList(context, r.getList(), mendianMapApi));
                return r;
            }
        }
        return null;
    }

    public List<MemoryMap> getMemoryMapListByLocalCache(Context context){
        MemoryMapListCacheA2 memoryMapListCache = getMemoryMapByLocalCache(context);
        if(memoryMapListCache == null){
            return null;
        }else{
            List<MemoryMap> memoryMapList = memoryMapListCache.getList();
            // An empty cached list is reported as null, the same as no cache at all.
            if(memoryMapList != null && memoryMapList.size() > 0){
                return memoryMapList;
            }
        }
        return null;
    }

    /**
     * 设置缓存的区域划分
     */
    public void setMemoryMapListLocalCache(Context context, MemoryMapListCacheA2 m){
        // Writes under the same device-specific key that the getters read.
        SerializUtil.serializ(m, context, "memoryMapA2" + AppCache.did);
    }
}
