package app.obrevan;

import android.content.Context;
import android.graphics.Bitmap;

import com.mivevo.bean.MaterialInfo;
import com.mivevo.glview.GlobalView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The occupancy grid of the map as one texture. A cell byte is 0 unknown, -1 wall, 1 or 2 floor
 * outside any room, 10..59 the room with that id and 60..109 the same room selected (id + 50).
 * The grid's row 0 is the bottom edge (minY) of the map.
 */
public class GridMap extends BaseTexture {
    public static final int[] ROOM_COLORS = {
            0xFF8EC5FC, 0xFFA6E3B8, 0xFFFBD38D, 0xFFF6A6B2, 0xFFC3B1E1, 0xFF9FD8DF, 0xFFF7C59F, 0xFFB5D99C};
    private static final int COLOR_UNKNOWN = -1643794;
    private static final int COLOR_WALL = -11573632;
    private static final int COLOR_FLOOR = -3222827;
    private static final int SELECTED_OFFSET = 50;

    /** Cell (0, 0) of the loaded map in cells from the map origin, for layers that place grid cells. */
    static float originX, originY;

    private byte[] grid;
    private int sizeX, sizeY;
    private float minX, minY, maxX, maxY;
    private int mode;
    private int deviceType;
    private boolean protobuf;
    private boolean dirty;
    private final Map<Byte, Byte> materials = new HashMap<>();

    public GridMap(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDeviceType(int deviceType, boolean protobuf) {
        this.deviceType = deviceType;
        this.protobuf = protobuf;
    }

    /**
     * Takes a new grid of sizeX by sizeY cells covering minX..maxX, minY..maxY map units. A grid
     * shorter than sizeX * sizeY bytes is not taken.
     */
    public void updateGlobalMap(int sizeX, int sizeY, float minX, float minY, float maxX, float maxY,
                                float resolution, byte[] map) {
        if (map == null || sizeX <= 0 || sizeY <= 0 || map.length < sizeX * sizeY || resolution <= 0) {
            return;
        }
        this.grid = map.clone();
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.resolution = resolution;
        originX = minX / resolution;
        originY = minY / resolution;
        float k = GlobalView.screenResolution / resolution;
        float[] corners = {minX * k, maxY * k, minX * k, minY * k, maxX * k, maxY * k, maxX * k, minY * k};
        System.arraycopy(corners, 0, vertices, 0, 8);
        vertexBuffer.clear();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        rebuildBitmap();
        hidden = false;
    }

    public boolean hasMap() {
        return grid != null && !hidden;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private int cellColor(byte v) {
        if (v >= 10) {
            int room = v >= 60 ? v - 60 : v - 10;
            int color = ROOM_COLORS[room % ROOM_COLORS.length];
            Byte material = materials.get((byte) (v >= 60 ? v - SELECTED_OFFSET : v));
            if (material != null && material != 0) {
                color = darker(color, 0.85f);
            }
            return v >= 60 ? darker(color, 0.7f) : color;
        }
        if (v == 1 || v == 2) {
            return COLOR_FLOOR;
        }
        if (v == 0) {
            return COLOR_UNKNOWN;
        }
        return v == -1 ? COLOR_WALL : 0;
    }

    private static int darker(int color, float f) {
        int r = (int) (((color >> 16) & 0xff) * f);
        int g = (int) (((color >> 8) & 0xff) * f);
        int b = (int) ((color & 0xff) * f);
        return (color & 0xff000000) | (r << 16) | (g << 8) | b;
    }

    private void rebuildBitmap() {
        int[] pixels = new int[sizeX * sizeY];
        for (int y = 0; y < sizeY; y++) {
            for (int x = 0; x < sizeX; x++) {
                pixels[y * sizeX + x] = cellColor(grid[y * sizeX + x]);
            }
        }
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != sizeX || bitmap.getHeight() != sizeY) {
            bitmap = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);
        }
        bitmap.setPixels(pixels, 0, sizeX, 0, 0, sizeX, sizeY);
        dirty = true;
    }

    /**
     * Marks the cells of one room selected or not and redraws the grid.
     */
    public void applyCellType(byte roomId, boolean selected) {
        if (grid == null) {
            return;
        }
        byte plain = roomId;
        byte marked = (byte) (roomId + SELECTED_OFFSET);
        boolean changed = false;
        for (int i = 0; i < sizeX * sizeY; i++) {
            if (selected && grid[i] == plain) {
                grid[i] = marked;
                changed = true;
            } else if (!selected && grid[i] == marked) {
                grid[i] = plain;
                changed = true;
            }
        }
        if (changed) {
            rebuildBitmap();
        }
    }

    /**
     * Selects exactly the rooms in the list.
     */
    public void applyCleanTypeFilter(List<Byte> roomIds) {
        if (grid == null || roomIds == null) {
            return;
        }
        for (int i = 0; i < sizeX * sizeY; i++) {
            byte v = grid[i];
            if (v >= 60) {
                v = (byte) (v - SELECTED_OFFSET);
            }
            if (v >= 10) {
                grid[i] = roomIds.contains(v) ? (byte) (v + SELECTED_OFFSET) : v;
            }
        }
        rebuildBitmap();
    }

    /**
     * Marks the rooms in the list as cleaned; the rooms already marked stay marked.
     */
    public void markCleanedCells(List<Byte> roomIds) {
        if (roomIds == null) {
            return;
        }
        for (Byte roomId : roomIds) {
            applyCellType(roomId, true);
        }
    }

    public void updateRooms(List<MaterialInfo.Material> rooms) {
        materials.clear();
        if (rooms != null) {
            for (MaterialInfo.Material room : rooms) {
                materials.put(room.getRoomId(), room.getMaterialId());
            }
        }
        if (grid != null) {
            rebuildBitmap();
        }
    }

    /**
     * Index of the cell under a point in GL units, or -1 outside the grid.
     */
    private int cellIndex(float glX, float glY) {
        if (grid == null) {
            return -1;
        }
        float k = GlobalView.screenResolution / resolution;
        int x = (int) Math.floor((glX / k - minX) / resolution);
        int y = (int) Math.floor((glY / k - minY) / resolution);
        if (x < 0 || y < 0 || x >= sizeX || y >= sizeY) {
            return -1;
        }
        return y * sizeX + x;
    }

    /**
     * The raw cell value under the point (GL units), 0 outside the grid.
     */
    public int selectRoomId(float[] point) {
        int index = cellIndex(point[0], point[1]);
        return index < 0 ? 0 : grid[index];
    }

    /**
     * True when the point (GL units) lies outside the grid or on an unknown cell.
     */
    public boolean isSpotOutOfMap(float x, float y) {
        int index = cellIndex(x, y);
        return index < 0 || grid[index] == 0;
    }

    /**
     * True when the cell under pose (GL units) is a wall.
     */
    public boolean hasObstacleInArea(float[] pose) {
        int index = cellIndex(pose[0], pose[1]);
        return index >= 0 && grid[index] == -1;
    }

    /**
     * Bounds of the known cells in GL units: {minX, minY, maxX, maxY}; null without a map.
     */
    public float[] getValidAreaBounds() {
        int[] box = knownBox();
        if (box == null) {
            return null;
        }
        float k = GlobalView.screenResolution / resolution;
        return new float[]{(minX + box[0] * resolution) * k, (minY + box[1] * resolution) * k,
                (minX + (box[2] + 1) * resolution) * k, (minY + (box[3] + 1) * resolution) * k};
    }

    /**
     * Centre and size of the known cells in GL units: {centreX, centreY, width, height}; null
     * without a map.
     */
    public float[] getValidAreaRect() {
        float[] b = getValidAreaBounds();
        if (b == null) {
            return null;
        }
        return new float[]{(b[0] + b[2]) / 2f, (b[1] + b[3]) / 2f, b[2] - b[0], b[3] - b[1]};
    }

    private int[] knownBox() {
        if (grid == null) {
            return null;
        }
        int left = sizeX, right = -1, bottom = sizeY, top = -1;
        for (int y = 0; y < sizeY; y++) {
            for (int x = 0; x < sizeX; x++) {
                if (grid[y * sizeX + x] != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    bottom = Math.min(bottom, y);
                    top = Math.max(top, y);
                }
            }
        }
        return right < 0 ? null : new int[]{left, bottom, right, top};
    }

    @Override
    public int uploadTexture() {
        if (textureId != 0) {
            android.opengl.GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        textureId = createTexture(bitmap);
        dirty = false;
        return textureId;
    }

    @Override
    public void draw(int positionHandle, int texCoordHandle) {
        if (hidden || grid == null) {
            return;
        }
        if (dirty) {
            uploadTexture();
        }
        super.draw(positionHandle, texCoordHandle);
    }

    @Override
    public void release() {
        super.release();
        bitmap = null;
        grid = null;
    }
}
