/*
 * Decodes a map header message: two int32 sizes, four float bounds and a float resolution. read
 * dispatches on the field number until readTag returns 0, and fields that are absent stay 0.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class MapHeadProto {
    // int32 map_head_id = 1; int32 size_x = 2; int32 size_y = 3; float min_x = 4; float min_y = 5; float max_x = 6; float max_y = 7; float resolution = 8;
    private int mapHeadId;
    private int sizeX;
    private int sizeY;
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;
    /**
     * Stays 0.0f when field 8 is absent, and callers get that value unchanged.
     */
    private float resolution;

    /**
     * readFloat consumes four little-endian bytes. If field 4 occurs twice, the later value
     * replaces the earlier one.
     */
    static MapHeadProto read(CodedInputStream in) throws IOException {
        MapHeadProto m = new MapHeadProto();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: m.mapHeadId = in.readInt32(); break;
                case 2: m.sizeX = in.readInt32(); break;
                case 3: m.sizeY = in.readInt32(); break;
                case 4: m.minX = in.readFloat(); break;
                case 5: m.minY = in.readFloat(); break;
                case 6: m.maxX = in.readFloat(); break;
                case 7: m.maxY = in.readFloat(); break;
                case 8: m.resolution = in.readFloat(); break;
                // skipField consumes the unknown field according to its wire type, so the fields
                // after it still start at the right byte.
                default: in.skipField(tag);
            }
        }
        return m;
    }

    public int getMapHeadId() { return mapHeadId; }
    public int getSizeX() { return sizeX; }
    public int getSizeY() { return sizeY; }
    public float getMinX() { return minX; }
    public float getMinY() { return minY; }
    public float getMaxX() { return maxX; }
    public float getMaxY() { return maxY; }
    public float getResolution() { return resolution; }
}
