/*
 * Decodes a house message from protobuf wire data into plain fields. read loops over tags until
 * readTag returns 0, which happens at the end of the data or at the length limit that Wire.message
 * has pushed for this house. It stores the scalars and appends each nested map entry, which is
 * decoded by MapEntry.read under its own limit. Fields that are absent keep 0 or the empty string.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class HouseProto {
    // int32 house_id = 1; string house_name = 2; int32 map_count = 3; repeated MapEntry map_entry = 4;
    private int houseId;
    /**
     * Starts as "" so an absent field 2 reads as empty rather than null.
     */
    private String houseName = "";
    private int mapCount;
    /**
     * Filled in wire order, one element per field-4 occurrence. It stays empty when none arrive.
     */
    private final List<MapEntry> mapEntry = new ArrayList<>();

    /**
     * Only the field number (tag >>> 3) picks the case. For example, tag 18 (field 2, wire type 2)
     * gives 2 and reads a string. A repeated scalar field keeps its last value.
     */
    static HouseProto read(CodedInputStream in) throws IOException {
        HouseProto m = new HouseProto();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: m.houseId = in.readInt32(); break;
                case 2: m.houseName = in.readStringRequireUtf8(); break;
                case 3: m.mapCount = in.readInt32(); break;
                // readStringRequireUtf8 in MapEntry.read throws on invalid UTF-8, and that failure
                // ends the whole parse.
                case 4: m.mapEntry.add(Wire.message(in, MapEntry::read)); break;
                default: in.skipField(tag);
            }
        }
        return m;
    }

    public int getHouseId() { return houseId; }
    public String getHouseName() { return houseName; }
    public int getMapCount() { return mapCount; }
    /**
     * Returns the backing list itself, not a copy.
     */
    public List<MapEntry> getMapEntryList() { return mapEntry; }
    public int getMapEntryCount() { return mapEntry.size(); }
    /**
     * Throws IndexOutOfBoundsException unless 0 <= index < getMapEntryCount().
     */
    public MapEntry getMapEntry(int index) { return mapEntry.get(index); }

    public static final class MapEntry {
        // int32 map_id = 1; string map_name = 2;
        private int mapId;
        private String mapName = "";

        static MapEntry read(CodedInputStream in) throws IOException {
            MapEntry m = new MapEntry();
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag >>> 3) {
                    case 1: m.mapId = in.readInt32(); break;
                    case 2: m.mapName = in.readStringRequireUtf8(); break;
                    default: in.skipField(tag);
                }
            }
            return m;
        }

        public int getMapId() { return mapId; }
        public String getMapName() { return mapName; }
    }
}
