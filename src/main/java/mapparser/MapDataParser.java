package mapparser;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mivevo.bean.CurrentState;
import com.mivevo.crl200gd.map.PositionInfo;

import java.util.ArrayList;
import java.util.List;

import app.mapapi.ZlibUtil;

/**
 * Reads the grid map of a cleaning record's map file. A level-2 map is zlib-compressed and packs two
 * cells into each byte (the first cell in the high nibble), so a 300 x 300 grid inflates to 45000
 * bytes; a level-3 map stores one byte per cell. Cells run row by row from (0, 0), and each cell's
 * value is its PositionInfo type (1 cleaned floor, 2 wall, 4 obstacle, 0 unknown).
 */
public class MapDataParser {

    private MapDataParser() {
    }

    /** The inflated grid, or an empty array when the data is not whole zlib data. */
    public static byte[] decompress(byte[] data) {
        byte[] inflated = ZlibUtil.inflate(data);
        return inflated == null ? new byte[0] : inflated;
    }

    /** Level-2 cells: two per byte, high nibble first. */
    public static List<PositionInfo> parseLevelTwoMap(byte[] grid, int width, int height) {
        List<PositionInfo> positions = new ArrayList<>();
        int cells = Math.min(width * height, grid.length * 2);
        for (int i = 0; i < cells; i++) {
            int b = grid[i / 2] & 0xFF;
            int type = i % 2 == 0 ? b >> 4 : b & 0x0F;
            positions.add(new PositionInfo(i % width, i / width, type));
        }
        return positions;
    }

    /** Level-3 cells: one per byte. */
    public static List<PositionInfo> parseLevelThreeMap(byte[] grid, int width, int height) {
        List<PositionInfo> positions = new ArrayList<>();
        int cells = Math.min(width * height, grid.length);
        for (int i = 0; i < cells; i++) {
            positions.add(new PositionInfo(i % width, i / width, grid[i]));
        }
        return positions;
    }

    /**
     * One pixel per cell: floor light blue, walls dark grey, obstacles orange, unknown cells clear.
     * The size is the grid's (the state's offsets) or, without a state, what the positions cover.
     */
    public static Bitmap drawMap(List<PositionInfo> positions, CurrentState state) {
        int width = state != null ? state.getOffsetX() : 0;
        int height = state != null ? state.getOffsetY() : 0;
        if (width <= 0 || height <= 0) {
            for (PositionInfo p : positions) {
                width = Math.max(width, p.getX() + 1);
                height = Math.max(height, p.getY() + 1);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        for (PositionInfo p : positions) {
            if (p.getX() < 0 || p.getY() < 0 || p.getX() >= bitmap.getWidth() || p.getY() >= bitmap.getHeight()) {
                continue;
            }
            int color;
            switch (p.getType()) {
                case PositionInfo.TYPE_COVER:
                    color = Color.rgb(0x9C, 0xCB, 0xF5);
                    break;
                case PositionInfo.TYPE_WALL:
                    color = Color.rgb(0x45, 0x4F, 0x5A);
                    break;
                case PositionInfo.TYPE_OBSTACLE:
                    color = Color.rgb(0xF5, 0x9E, 0x42);
                    break;
                default:
                    color = Color.TRANSPARENT;
                    break;
            }
            bitmap.setPixel(p.getX(), p.getY(), color);
        }
        return bitmap;
    }
}
