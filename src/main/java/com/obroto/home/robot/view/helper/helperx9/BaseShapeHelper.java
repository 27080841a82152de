package com.obroto.home.robot.view.helper.helperx9;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Base64;

import com.obroto.home.robot.view.helper.MapViewHost;

import java.io.ByteArrayOutputStream;

/**
 * 地图编辑辅助类的公共部分：坐标换算、图标的位置和点击判断、数据的编解码。
 * <p>
 * Shapes are kept in map units with y pointing down (the map view's axes); the robot's data has y
 * pointing up, so y changes sign on the way in and out. Touches and paths are in bitmap pixels.
 * The robot's data is big-endian: 2-byte signed coordinates.
 */
abstract class BaseShapeHelper {
    final MapViewHost mMapView;

    BaseShapeHelper(MapViewHost mapView) {
        mMapView = mapView;
    }

    float toPixelX(float mapX) {
        return mMapView.matrixCoordinateX(mapX);
    }

    float toPixelY(float mapY) {
        return mMapView.matrixCoordinateY(mapY);
    }

    /** The inverse of matrixCoordinateX, which is linear in its argument. */
    float toMapX(float pixelX) {
        float origin = mMapView.matrixCoordinateX(0);
        float unit = mMapView.matrixCoordinateX(1) - origin;
        return unit == 0 ? 0 : (pixelX - origin) / unit;
    }

    float toMapY(float pixelY) {
        float origin = mMapView.matrixCoordinateY(0);
        float unit = mMapView.matrixCoordinateY(1) - origin;
        return unit == 0 ? 0 : (pixelY - origin) / unit;
    }

    /** Icons keep their screen size, so in bitmap pixels they shrink as the map is zoomed in. */
    float iconRadius() {
        float scale = mMapView.getRealScare();
        return mMapView.getIconBitmapWidth() / 2f / (scale <= 0 ? 1 : scale);
    }

    RectF iconAt(float pixelX, float pixelY) {
        float r = iconRadius();
        return new RectF(pixelX - r, pixelY - r, pixelX + r, pixelY + r);
    }

    boolean hitIcon(RectF icon, float x, float y) {
        if (icon == null) {
            return false;
        }
        float r = icon.width() / 2f;
        float dx = x - icon.centerX();
        float dy = y - icon.centerY();
        return dx * dx + dy * dy <= r * r * 1.5f;
    }

    /** A closed path through the given pixel points and the region it covers. */
    static Path polygon(float[] pixels) {
        Path path = new Path();
        path.moveTo(pixels[0], pixels[1]);
        for (int i = 2; i + 1 < pixels.length; i += 2) {
            path.lineTo(pixels[i], pixels[i + 1]);
        }
        path.close();
        return path;
    }

    static Region region(Path path) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region clip = new Region((int) Math.floor(bounds.left) - 1, (int) Math.floor(bounds.top) - 1,
                (int) Math.ceil(bounds.right) + 1, (int) Math.ceil(bounds.bottom) + 1);
        Region region = new Region();
        region.setPath(path, clip);
        return region;
    }

    /** The map points (x, y pairs) of a shape in bitmap pixels. */
    float[] toPixels(float[] mapPoints) {
        float[] pixels = new float[mapPoints.length];
        for (int i = 0; i + 1 < mapPoints.length; i += 2) {
            pixels[i] = toPixelX(mapPoints[i]);
            pixels[i + 1] = toPixelY(mapPoints[i + 1]);
        }
        return pixels;
    }

    /** Whether every map point lies inside the virtual boundary drawn around the map. */
    boolean insideBoundary(float[] mapPoints) {
        if (!mMapView.isDrawVirtualBoundary()) {
            return true;
        }
        RectF boundary = mMapView.getVirtualWallBoundaryRect();
        float[] pixels = toPixels(mapPoints);
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            if (pixels[i] < boundary.left || pixels[i] > boundary.right || pixels[i + 1] < boundary.top || pixels[i + 1] > boundary.bottom) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ robot data

    /** Writes map points as robot coordinates (y up), two bytes each. */
    static void writePoints(ByteArrayOutputStream out, float[] mapPoints) {
        for (int i = 0; i + 1 < mapPoints.length; i += 2) {
            writeShort(out, Math.round(mapPoints[i]));
            writeShort(out, -Math.round(mapPoints[i + 1]));
        }
    }

    /** Reads count points of robot coordinates at offset as map points. */
    static float[] readPoints(byte[] data, int offset, int count) {
        float[] points = new float[count * 2];
        for (int i = 0; i < count; i++) {
            points[i * 2] = readShort(data, offset + i * 4);
            points[i * 2 + 1] = -readShort(data, offset + i * 4 + 2);
        }
        return points;
    }

    static void writeShort(ByteArrayOutputStream out, int value) {
        out.write((value >> 8) & 0xFF);
        out.write(value & 0xFF);
    }

    static int readShort(byte[] data, int offset) {
        return (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
    }

    static byte[] decode(String data) {
        if (data == null || data.isEmpty()) {
            return new byte[0];
        }
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    static String encode(ByteArrayOutputStream out) {
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The records of a list: with the X900 encoding a count byte comes first, without it the
     * records follow each other directly. Returns the offset of the first record and their number.
     */
    static int[] records(byte[] data, int recordSize) {
        if (data.length % recordSize == 1 && (data[0] & 0xFF) * recordSize == data.length - 1) {
            return new int[]{1, data[0] & 0xFF};
        }
        return new int[]{0, data.length / recordSize};
    }
}
