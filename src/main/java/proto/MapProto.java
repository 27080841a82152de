/*
 * Decodes a whole map message from a byte array. parseFrom walks the top-level tags and hands each
 * nested message to Wire.message together with that type's read method. Wire.message bounds the
 * nested read with pushLimit and popLimit, so every sub-reader stops at its own length. Single
 * sub-messages are held in fields that stay null when absent, and repeated ones are appended to
 * lists in wire order. The getters then substitute fresh default objects for the null fields.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One map as the robot sends it (protobuf wire format). Field numbers:
 * <pre>
 * message MapProto {
 *   int32 map_type = 1;                 RobotStatus robot_status = 2;   MapHeadProto map_head = 3;
 *   MapBitmapProto map_bitmap = 4;      RobotPoseProto robot_pose = 5;  History history = 6;
 *   ChargePoseProto charge_pose = 7;    repeated AreaProto wall = 8;    repeated AreaProto area = 9;
 *   repeated NavigationPointProto navigation_point = 10;  repeated RoomChainProto room_chain = 11;
 *   repeated RoomDataProto room_data = 12;  repeated MapInfoProto map_info = 13;
 *   repeated HouseProto house = 14;     RoomMatrixProto room_matrix = 15;
 *   repeated ObjectProto object = 16;   repeated FurnitureProto furniture = 17; }
 * message RobotStatus { float angle = 1; int32 map_type = 2; }
 * message History { int32 pose_id = 1; repeated HistoryPointProto point = 2; }
 * </pre>
 * The other messages list their fields in their own files.
 */
public final class MapProto {
    private int mapType;
    private RobotStatus robotStatus;
    private MapHeadProto mapHead;
    private MapBitmapProto mapBitmap;
    private RobotPoseProto robotPose;
    private History history;
    private ChargePoseProto chargePose;
    private final List<AreaProto> wall = new ArrayList<>();
    private final List<AreaProto> area = new ArrayList<>();
    private final List<NavigationPointProto> navigationPoint = new ArrayList<>();
    private final List<RoomChainProto> roomChain = new ArrayList<>();
    private final List<RoomDataProto> roomData = new ArrayList<>();
    private final List<MapInfoProto> mapInfo = new ArrayList<>();
    private final List<HouseProto> house = new ArrayList<>();
    private RoomMatrixProto roomMatrix;
    private final List<ObjectProto> object = new ArrayList<>();
    private final List<FurnitureProto> furniture = new ArrayList<>();

    /**
     * The only public entry point; the nested types are reachable only through it. Each tag packs
     * the field number above three wire-type bits. For example, tag 26 is 3 << 3 | 2, so 26 >>> 3
     * selects case 3, the map head. Parsing ends when readTag returns 0 at the end of the array.
     */
    public static MapProto parseFrom(byte[] data) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(data);
        MapProto m = new MapProto();
        for (int tag; (tag = in.readTag()) != 0; ) {
            // The low three wire-type bits are dropped, so the case depends on the field number
            // alone.
            switch (tag >>> 3) {
                case 1: m.mapType = in.readInt32(); break;
                // If a single sub-message field appears twice, the second decoded object replaces
                // the first; the two are not merged.
                case 2: m.robotStatus = Wire.message(in, RobotStatus::read); break;
                case 3: m.mapHead = Wire.message(in, MapHeadProto::read); break;
                case 4: m.mapBitmap = Wire.message(in, MapBitmapProto::read); break;
                case 5: m.robotPose = Wire.message(in, RobotPoseProto::read); break;
                case 6: m.history = Wire.message(in, History::read); break;
                case 7: m.chargePose = Wire.message(in, ChargePoseProto::read); break;
                // Fields 8 and 9 carry the same AreaProto type and are told apart only by their
                // field number, which decides which list receives the entry.
                case 8: m.wall.add(Wire.message(in, AreaProto::read)); break;
                case 9: m.area.add(Wire.message(in, AreaProto::read)); break;
                case 10: m.navigationPoint.add(Wire.message(in, NavigationPointProto::read)); break;
                case 11: m.roomChain.add(Wire.message(in, RoomChainProto::read)); break;
                case 12: m.roomData.add(Wire.message(in, RoomDataProto::read)); break;
                case 13: m.mapInfo.add(Wire.message(in, MapInfoProto::read)); break;
                case 14: m.house.add(Wire.message(in, HouseProto::read)); break;
                case 15: m.roomMatrix = Wire.message(in, RoomMatrixProto::read); break;
                case 16: m.object.add(Wire.message(in, ObjectProto::read)); break;
                case 17: m.furniture.add(Wire.message(in, FurnitureProto::read)); break;
                // Unknown field numbers are consumed here, so data with newer fields still parses.
                default: in.skipField(tag);
            }
        }
        return m;
    }

    public int getMapType() { return mapType; }
    /**
     * Each call for an absent status creates a new default object, so two calls return different
     * instances, and setting values on one has no effect on this map. With no status, the angle
     * reads 0 and the type 0.
     */
    public RobotStatus getRobotStatus() { return robotStatus != null ? robotStatus : new RobotStatus(); }
    /**
     * The has methods are the only way to tell an absent sub-message from one whose fields are all
     * zero, because the getters never return null.
     */
    public boolean hasMapHead() { return mapHead != null; }
    public MapHeadProto getMapHead() { return mapHead != null ? mapHead : new MapHeadProto(); }
    /**
     * There is no hasMapBitmap. An absent bitmap yields an object whose hasData() is false and
     * whose getData() is empty.
     */
    public MapBitmapProto getMapBitmap() { return mapBitmap != null ? mapBitmap : new MapBitmapProto(); }
    public boolean hasRobotPose() { return robotPose != null; }
    public RobotPoseProto getRobotPose() { return robotPose != null ? robotPose : new RobotPoseProto(); }
    public boolean hasHistory() { return history != null; }
    public History getHistory() { return history != null ? history : new History(); }
    public boolean hasChargePose() { return chargePose != null; }
    public ChargePoseProto getChargePose() { return chargePose != null ? chargePose : new ChargePoseProto(); }
    /**
     * The list getters return the backing lists themselves, never null, and empty when the field
     * did not occur.
     */
    public List<AreaProto> getWallList() { return wall; }
    public List<AreaProto> getAreaList() { return area; }
    public List<NavigationPointProto> getNavigationPointList() { return navigationPoint; }
    public int getNavigationPointCount() { return navigationPoint.size(); }
    public List<RoomChainProto> getRoomChainList() { return roomChain; }
    public List<RoomDataProto> getRoomDataList() { return roomData; }
    public List<MapInfoProto> getMapInfoList() { return mapInfo; }
    public List<HouseProto> getHouseList() { return house; }
    /**
     * An absent matrix gives a new RoomMatrixProto whose getData() is ByteString.EMPTY.
     */
    public RoomMatrixProto getRoomMatrix() { return roomMatrix != null ? roomMatrix : new RoomMatrixProto(); }
    public List<ObjectProto> getObjectList() { return object; }
    public List<FurnitureProto> getFurnitureList() { return furniture; }

    public static final class RobotStatus {
        private float angle;
        private int mapType;

        /**
         * Runs inside the limit pushed by Wire.message, so readTag returns 0 at the end of this
         * sub-message, not at the end of the map.
         */
        static RobotStatus read(CodedInputStream in) throws IOException {
            RobotStatus m = new RobotStatus();
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag >>> 3) {
                    case 1: m.angle = in.readFloat(); break;
                    case 2: m.mapType = in.readInt32(); break;
                    default: in.skipField(tag);
                }
            }
            return m;
        }

        public float getAngle() { return angle; }
        public int getMapType() { return mapType; }
    }

    public static final class History {
        private int poseId;
        private final List<HistoryPointProto> point = new ArrayList<>();

        /**
         * Each field-2 entry is read under its own nested limit, and the points are appended in
         * the order they arrive.
         */
        static History read(CodedInputStream in) throws IOException {
            History m = new History();
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag >>> 3) {
                    case 1: m.poseId = in.readInt32(); break;
                    case 2: m.point.add(Wire.message(in, HistoryPointProto::read)); break;
                    default: in.skipField(tag);
                }
            }
            return m;
        }

        public int getPoseId() { return poseId; }
        public List<HistoryPointProto> getPointList() { return point; }
    }
}
