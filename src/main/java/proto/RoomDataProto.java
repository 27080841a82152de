/*
 * Decodes one room record: scalar ids and states, a name string, and two nested messages, a center
 * point and a clean setting. read decodes each nested message through Wire.message with its type's
 * read method. The center and setting fields stay null when absent, and their getters substitute
 * fresh defaults. CleanSetting is decoded in the same loop style, holding four int32 values.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class RoomDataProto {
    // int32 room_id = 1; string room_name = 2; int32 clean_state = 3; AreaProto.Point center = 4; int32 material_id = 5; int32 enable = 6; int32 room_type_id = 7; CleanSetting clean_setting = 8;
    private int roomId;
    private String roomName = "";
    private int cleanState;
    /**
     * Reuses AreaProto's nested Point type, so the center is decoded by the same reader as area
     * points.
     */
    private AreaProto.Point center;
    private int materialId;
    private int enable;
    private int roomTypeId;
    /**
     * Stays null unless field 8 arrives, which is why getCleanSetting checks before returning.
     */
    private CleanSetting cleanSetting;

    static RoomDataProto read(CodedInputStream in) throws IOException {
        RoomDataProto m = new RoomDataProto();
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag >>> 3) {
                case 1: m.roomId = in.readInt32(); break;
                case 2: m.roomName = in.readStringRequireUtf8(); break;
                case 3: m.cleanState = in.readInt32(); break;
                // A repeated field 4 replaces the earlier center instead of merging into it.
                case 4: m.center = Wire.message(in, AreaProto.Point::read); break;
                case 5: m.materialId = in.readInt32(); break;
                case 6: m.enable = in.readInt32(); break;
                case 7: m.roomTypeId = in.readInt32(); break;
                case 8: m.cleanSetting = Wire.message(in, CleanSetting::read); break;
                default: in.skipField(tag);
            }
        }
        return m;
    }

    public int getRoomId() { return roomId; }
    public String getRoomName() { return roomName; }
    public int getCleanState() { return cleanState; }
    /**
     * A room without a center gets a new default Point on each call, so changes made to the
     * returned object are lost.
     */
    public AreaProto.Point getCenter() { return center != null ? center : new AreaProto.Point(); }
    public int getMaterialId() { return materialId; }
    public int getEnable() { return enable; }
    public int getRoomTypeId() { return roomTypeId; }
    /**
     * With no clean setting, all four values read as 0 through a fresh default object.
     */
    public CleanSetting getCleanSetting() { return cleanSetting != null ? cleanSetting : new CleanSetting(); }

    public static final class CleanSetting {
        // int32 clean_mode = 1; int32 water_level = 2; int32 wind_power = 3; int32 twice_clean = 4;
        private int cleanMode;
        private int waterLevel;
        private int windPower;
        private int twiceClean;

        /**
         * Called only through Wire.message, so readTag returns 0 at the end of this nested
         * message.
         */
        static CleanSetting read(CodedInputStream in) throws IOException {
            CleanSetting m = new CleanSetting();
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag >>> 3) {
                    case 1: m.cleanMode = in.readInt32(); break;
                    case 2: m.waterLevel = in.readInt32(); break;
                    case 3: m.windPower = in.readInt32(); break;
                    case 4: m.twiceClean = in.readInt32(); break;
                    // Unknown setting fields are skipped, so the four known values are still read
                    // correctly.
                    default: in.skipField(tag);
                }
            }
            return m;
        }

        public int getCleanMode() { return cleanMode; }
        public int getWaterLevel() { return waterLevel; }
        public int getWindPower() { return windPower; }
        public int getTwiceClean() { return twiceClean; }
    }
}
