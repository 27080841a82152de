// Stand-in for the map a cleaning record keeps: part of the RobotCloudServer stand-in. The robot
// uploads, for each record, a picture of the cleaned map (sweepImgUrl; robots that edit maps keep
// their compressed map message there instead) and the map file the record detail screens read
// (sweepMapUrl). Both are drawn from the stand-in's small map
// (standin.map.MapFrames): every cell of it becomes a 5 x 5 block of the record's 300 x 300 grid.
//
// Map file: two bytes, then the length of the header blocks (2 bytes, big-endian); three blocks
// of a 2-byte big-endian length and their bytes (map type, grid size, and the grid's info text
// "width,height,originX,originY,resolution,level" with width and height in metres); then the grid,
// level 2: zlib-compressed, two cells a byte (high nibble first), 1 cleaned floor, 2 wall.
package standin.cloud;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

import standin.map.MapFrames;

public final class RecordMaps {

    public static final int CELLS = 300;
    private static final int SCALE = 5;
    private static final float RESOLUTION = 0.1f;

    private RecordMaps() {
    }

    /** Cell types of the record grid, row 0 at the top. */
    static byte[] grid() {
        byte[] cells = new byte[CELLS * CELLS];
        MapFrames map;
        try {
            map = MapFrames.smallMap();
        } catch (IOException e) {
            return cells;
        }
        for (int y = 0; y < map.sizeY; y++) {
            for (int x = 0; x < map.sizeX; x++) {
                byte v = map.grid[y * map.sizeX + x];
                byte type = v == -1 ? (byte) 2 : v == 0 ? (byte) 0 : (byte) 1;
                int row = map.sizeY - 1 - y;
                for (int dy = 0; dy < SCALE; dy++) {
                    for (int dx = 0; dx < SCALE; dx++) {
                        int cx = 50 + x * SCALE + dx, cy = 50 + row * SCALE + dy;
                        if (cx < CELLS && cy < CELLS) cells[cy * CELLS + cx] = type;
                    }
                }
            }
        }
        return cells;
    }

    public static byte[] mapFile() {
        byte[] cells = grid();
        byte[] packed = new byte[cells.length / 2];
        for (int i = 0; i < packed.length; i++) {
            packed[i] = (byte) ((cells[2 * i] << 4) | (cells[2 * i + 1] & 0x0F));
        }
        byte[] grid = deflate(packed);
        float metres = CELLS * RESOLUTION;
        byte[] type = "grid".getBytes(StandardCharsets.UTF_8);
        byte[] size = String.valueOf(packed.length).getBytes(StandardCharsets.UTF_8);
        byte[] info = ((int) metres + "," + (int) metres + ",0,0," + RESOLUTION + ",2").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int headerLen = 2 + type.length + 2 + size.length + 2 + info.length;
        out.write(0x4D);
        out.write(0x50);
        writeShort(out, headerLen);
        for (byte[] block : new byte[][]{type, size, info}) {
            writeShort(out, block.length);
            out.write(block, 0, block.length);
        }
        out.write(grid, 0, grid.length);
        return out.toByteArray();
    }

    /**
     * Robots of the map-editing families (types 15, 21, 24, 30, 40, 41, 45) keep the record's map as
     * their compressed map message, which the record detail screen draws; the others keep a PNG.
     */
    public static boolean keepsMapMessage(CloudState.CloudRobot robot) {
        switch (robot.modeType) {
            case "15": case "21": case "24": case "30": case "40": case "41": case "45":
                return true;
            default:
                return false;
        }
    }

    public static byte[] picture(CloudState.CloudRobot robot) {
        if (keepsMapMessage(robot)) {
            try {
                return MapFrames.smallMap().globalMapPayload();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return picture();
    }

    /** The record's map as a PNG: floor light blue, walls dark grey. */
    public static byte[] picture() {
        byte[] cells = grid();
        BufferedImage image = new BufferedImage(CELLS, CELLS, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < cells.length; i++) {
            int color = cells[i] == 1 ? 0xFF9CCBF5 : cells[i] == 2 ? 0xFF454F5A : 0x00000000;
            image.setRGB(i % CELLS, i / CELLS, color);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write((v >> 8) & 0xFF);
        out.write(v & 0xFF);
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            out.write(buf, 0, n);
        }
        deflater.end();
        return out.toByteArray();
    }
}
