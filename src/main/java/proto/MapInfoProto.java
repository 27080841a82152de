/*
 * Decodes a map id and map name pair. read assigns fields 1 and 2, skips the rest, and stops when
 * readTag returns 0.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class MapInfoProto {
    // int32 map_id = 1; string map_name = 2;
    private int mapId;
    private String mapName = "";

    static MapInfoProto read(CodedInputStream in) throws IOException {
        MapInfoProto m = new MapInfoProto();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: m.mapId = in.readInt32(); break;
                // readStringRequireUtf8 throws InvalidProtocolBufferException on invalid UTF-8.
                // Without field 2 the name stays "".
                case 2: m.mapName = in.readStringRequireUtf8(); break;
                default: in.skipField(tag);
            }
        }
        return m;
    }

    public int getMapId() { return mapId; }
    public String getMapName() { return mapName; }
}
