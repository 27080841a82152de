package standin.map;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * Stands in for the robot's map uploads: reads a map file (stubs/standin/map/small_map.txt) and
 * builds what the robot cloud sends the app. The map message uses the protobuf field numbers of
 * proto.MapProto; payloads are zlib-compressed as RobotMapApi inflates them; frames have the binary
 * layout MapParseCommon reassembles (type 0x01, client id, 12-byte big-endian head, content).
 */
public class MapFrames {
    public static final Path SMALL_MAP = Paths.get("stubs", "standin", "map", "small_map.txt");
    /** Pack types of the frame head. */
    public static final int PACK_POSE = 0, PACK_MAP = 1, PACK_PLAN_EDIT = 2, PACK_PLAN_ALL = 3;

    public int mapId;
    public String mapName;
    public float resolution, originX, originY;
    public int sizeX, sizeY;
    /** Grid bytes, row 0 at the bottom: 0 unknown, -1 wall, 1 floor, room id for room cells. */
    public byte[] grid;
    /** Room id by grid letter, and room names by id, in file order. */
    public final Map<Character, Integer> roomLetters = new LinkedHashMap<>();
    public final Map<Integer, String> roomNames = new LinkedHashMap<>();
    public final List<float[]> walls = new ArrayList<>();
    public final List<float[]> areas = new ArrayList<>();
    /** Carpets: id, then four corners; sent as furniture of type CARPET_TYPE. */
    public final List<float[]> carpets = new ArrayList<>();
    public static final int CARPET_TYPE = 1550;
    public float[] charger, robot;
    public final List<float[]> path = new ArrayList<>();
    public final Map<Integer, String> savedMaps = new LinkedHashMap<>();
    /** Room type (2001 bedroom ... 2020 other) and floor material of a room, by room id; 0 when unset. */
    public final Map<Integer, Integer> roomTypes = new LinkedHashMap<>();
    public final Map<Integer, Integer> roomMaterials = new LinkedHashMap<>();
    /** Rooms sent enabled (chosen for cleaning: the homes read it as the room selection); false: none. */
    public boolean roomsEnabled;
    /** Value of a room-chain cell that is wall (the app reads it as a byte: -1). */
    public static final int CHAIN_WALL = 255;

    public static MapFrames smallMap() throws IOException {
        return read(SMALL_MAP);
    }

    public static MapFrames read(Path file) throws IOException {
        MapFrames m = new MapFrames();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        List<String> rows = new ArrayList<>();
        boolean inGrid = false;
        for (String line : lines) {
            if (inGrid) {
                if (line.equals("end")) {
                    inGrid = false;
                } else {
                    rows.add(line);
                }
                continue;
            }
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "map_id": m.mapId = Integer.parseInt(w[1]); break;
                case "map_name": m.mapName = rest(w, 1); break;
                case "resolution": m.resolution = Float.parseFloat(w[1]); break;
                case "origin": m.originX = Float.parseFloat(w[1]); m.originY = Float.parseFloat(w[2]); break;
                case "grid": inGrid = true; break;
                case "room":
                    m.roomLetters.put(w[1].charAt(0), Integer.parseInt(w[2]));
                    m.roomNames.put(Integer.parseInt(w[2]), rest(w, 3));
                    break;
                case "wall": m.walls.add(floats(w, 1)); break;
                case "area": m.areas.add(floats(w, 1)); break;
                case "carpet": m.carpets.add(floats(w, 1)); break;
                case "charger": m.charger = floats(w, 1); break;
                case "robot": m.robot = floats(w, 1); break;
                case "path":
                    float[] p = floats(w, 1);
                    for (int i = 0; i + 2 < p.length; i += 3) {
                        m.path.add(new float[]{p[i], p[i + 1], p[i + 2]});
                    }
                    break;
                case "saved_map": m.savedMaps.put(Integer.parseInt(w[1]), rest(w, 2)); break;
                default: throw new IOException("unknown map line: " + line);
            }
        }
        m.sizeY = rows.size();
        for (String row : rows) {
            m.sizeX = Math.max(m.sizeX, row.length());
        }
        m.grid = new byte[m.sizeX * m.sizeY];
        for (int r = 0; r < m.sizeY; r++) {
            String row = rows.get(m.sizeY - 1 - r);
            for (int x = 0; x < m.sizeX; x++) {
                char c = x < row.length() ? row.charAt(x) : ' ';
                byte v = 0;
                if (c == '#') {
                    v = -1;
                } else if (c == '.') {
                    v = 1;
                } else if (m.roomLetters.containsKey(c)) {
                    v = (byte) (int) m.roomLetters.get(c);
                }
                m.grid[r * m.sizeX + x] = v;
            }
        }
        return m;
    }

    private static String rest(String[] w, int from) {
        return String.join(" ", java.util.Arrays.copyOfRange(w, from, w.length));
    }

    private static float[] floats(String[] w, int from) {
        float[] f = new float[w.length - from];
        for (int i = 0; i < f.length; i++) {
            f[i] = Float.parseFloat(w[from + i]);
        }
        return f;
    }

    /** Centre of a room's cells in map units. */
    public float[] roomCentre(int roomId) {
        double sx = 0, sy = 0;
        int n = 0;
        for (int y = 0; y < sizeY; y++) {
            for (int x = 0; x < sizeX; x++) {
                if (grid[y * sizeX + x] == roomId) {
                    sx += x;
                    sy += y;
                    n++;
                }
            }
        }
        return new float[]{(float) (originX + (sx / n + 0.5) * resolution), (float) (originY + (sy / n + 0.5) * resolution)};
    }

    /** True when cells of the two rooms touch side by side (a doorway). */
    public boolean linked(int a, int b) {
        for (int y = 0; y < sizeY; y++) {
            for (int x = 0; x + 1 < sizeX; x++) {
                int v = grid[y * sizeX + x], right = grid[y * sizeX + x + 1];
                if ((v == a && right == b) || (v == b && right == a)) {
                    return true;
                }
                if (y + 1 < sizeY) {
                    int up = grid[(y + 1) * sizeX + x];
                    if ((v == a && up == b) || (v == b && up == a)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The room's chain (MapProto field 11): the cells round the room (8-neighbours of its cells
     * that are not its own), in order round the room's centre, as x, y, value triples in grid
     * cells. The value is the neighbouring room's id where the ring crosses into another room (a
     * doorway), else CHAIN_WALL. The app fills the room inside this ring to find where a split
     * line meets the walls.
     */
    public List<int[]> roomChain(int roomId) {
        List<int[]> ring = new ArrayList<>();
        boolean[] seen = new boolean[sizeX * sizeY];
        double cx = 0, cy = 0;
        int n = 0;
        for (int y = 0; y < sizeY; y++) {
            for (int x = 0; x < sizeX; x++) {
                if (grid[y * sizeX + x] != roomId) continue;
                cx += x;
                cy += y;
                n++;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = x + dx, ny = y + dy;
                        if (nx < 0 || ny < 0 || nx >= sizeX || ny >= sizeY) continue;
                        int i = ny * sizeX + nx;
                        if (grid[i] == roomId || seen[i]) continue;
                        seen[i] = true;
                        int v = grid[i];
                        ring.add(new int[]{nx, ny, v >= 10 ? v : CHAIN_WALL});
                    }
                }
            }
        }
        if (n == 0) return ring;
        final double mx = cx / n, my = cy / n;
        ring.sort((a, b) -> Double.compare(Math.atan2(a[1] - my, a[0] - mx), Math.atan2(b[1] - my, b[0] - mx)));
        return ring;
    }

    // ---- protobuf (field numbers of proto.MapProto) ----

    private interface Body {
        void write(CodedOutputStream out) throws IOException;
    }

    private static byte[] message(Body body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        body.write(out);
        out.flush();
        return bytes.toByteArray();
    }

    private static byte[] point(float x, float y) throws IOException {
        return message(o -> {
            o.writeFloat(1, x);
            o.writeFloat(2, y);
        });
    }

    /** The map message for this map under the given id (the saved maps share the grid). */
    public byte[] mapMessage(int id) throws IOException {
        float maxX = originX + sizeX * resolution, maxY = originY + sizeY * resolution;
        List<Integer> roomIds = new ArrayList<>(roomNames.keySet());
        return message(o -> {
            o.writeInt32(1, 1);
            o.writeByteArray(2, message(s -> {
                s.writeFloat(1, robot[2]);
                s.writeInt32(2, 1);
            }));
            o.writeByteArray(3, message(h -> {
                h.writeInt32(1, id);
                h.writeInt32(2, sizeX);
                h.writeInt32(3, sizeY);
                h.writeFloat(4, originX);
                h.writeFloat(5, originY);
                h.writeFloat(6, maxX);
                h.writeFloat(7, maxY);
                h.writeFloat(8, resolution);
            }));
            o.writeByteArray(4, message(b -> b.writeByteArray(1, grid)));
            o.writeByteArray(5, message(r -> {
                r.writeFloat(1, robot[0]);
                r.writeFloat(2, robot[1]);
                r.writeFloat(3, robot[2]);
                r.writeInt32(4, 1);
                r.writeInt32(5, 1);
            }));
            o.writeByteArray(6, message(h -> {
                h.writeInt32(1, 1);
                for (float[] p : path) {
                    h.writeByteArray(2, message(q -> {
                        q.writeFloat(1, p[1]);
                        q.writeFloat(2, p[2]);
                        q.writeInt32(3, (int) p[0]);
                    }));
                }
            }));
            o.writeByteArray(7, message(c -> {
                c.writeFloat(1, charger[0]);
                c.writeFloat(2, charger[1]);
                c.writeFloat(3, charger[2]);
            }));
            for (float[] w : walls) {
                // The robot sends a virtual wall as four corners, each end twice (x0 y0 x0 y0 x1
                // y1 x1 y1), as the app sends it (GlobalRender.getAreaDataVectors).
                float[] wall = w;
                if (w.length == 6) {
                    wall = new float[]{w[0], w[1], w[2], w[3], w[2], w[3], w[4], w[5], w[4], w[5]};
                }
                o.writeByteArray(8, area(wall));
            }
            for (float[] a : areas) {
                o.writeByteArray(9, area(a));
            }
            for (int roomId : roomIds) {
                List<int[]> chain = roomChain(roomId);
                o.writeByteArray(11, message(c -> {
                    c.writeInt32(1, roomId);
                    for (int[] p : chain) {
                        c.writeByteArray(2, message(q -> {
                            q.writeInt32(1, p[0]);
                            q.writeInt32(2, p[1]);
                            q.writeInt32(3, p[2]);
                        }));
                    }
                }));
            }
            for (int roomId : roomIds) {
                float[] centre = roomCentre(roomId);
                o.writeByteArray(12, message(r -> {
                    r.writeInt32(1, roomId);
                    r.writeString(2, roomNames.get(roomId));
                    r.writeInt32(3, 0);
                    r.writeByteArray(4, point(centre[0], centre[1]));
                    r.writeInt32(5, roomMaterials.getOrDefault(roomId, 0));
                    r.writeInt32(6, roomsEnabled ? 1 : 0);
                    r.writeInt32(7, roomTypes.getOrDefault(roomId, 0));
                    r.writeByteArray(8, message(cs -> {
                        cs.writeInt32(1, 1);
                        cs.writeInt32(2, 2);
                        cs.writeInt32(3, 2);
                        cs.writeInt32(4, 0);
                    }));
                }));
            }
            o.writeByteArray(13, mapInfo(mapId, mapName));
            for (Map.Entry<Integer, String> saved : savedMaps.entrySet()) {
                o.writeByteArray(13, mapInfo(saved.getKey(), saved.getValue()));
            }
            byte[] matrix = new byte[roomIds.size() * roomIds.size()];
            for (int j = 0; j < roomIds.size(); j++) {
                for (int i = 0; i < roomIds.size(); i++) {
                    matrix[j * roomIds.size() + i] = (byte) (i != j && linked(roomIds.get(j), roomIds.get(i)) ? 1 : 0);
                }
            }
            o.writeByteArray(15, message(m -> m.writeByteArray(1, matrix)));
            for (float[] c : carpets) {
                o.writeByteArray(17, message(f -> {
                    f.writeInt32(1, (int) c[0]);
                    f.writeInt32(2, CARPET_TYPE);
                    for (int i = 1; i + 1 < c.length; i += 2) {
                        f.writeByteArray(3, point(c[i], c[i + 1]));
                    }
                }));
            }
        });
    }

    private static byte[] mapInfo(int id, String name) throws IOException {
        return message(i -> {
            i.writeInt32(1, id);
            i.writeString(2, name);
        });
    }

    /** An area line: id, type, then x y pairs. */
    private static byte[] area(float[] a) throws IOException {
        return message(o -> {
            o.writeInt32(1, (int) a[0]);
            o.writeInt32(2, (int) a[1]);
            for (int i = 2; i + 1 < a.length; i += 2) {
                o.writeByteArray(3, point(a[i], a[i + 1]));
            }
        });
    }

    // ---- payloads ----

    public static byte[] zlib(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** The global map as RobotMapApi takes it (4015/4016, map type 1): the compressed map message. */
    public byte[] globalMapPayload() throws IOException {
        return zlib(mapMessage(mapId));
    }

    /**
     * The saved maps (4022, map type 1): in native byte order an int count, then per map an int id,
     * an int length and that many bytes of a compressed map message.
     */
    public byte[] savedMapsPayload() throws IOException {
        List<Integer> ids = new ArrayList<>();
        ids.add(mapId);
        ids.addAll(savedMaps.keySet());
        List<byte[]> maps = new ArrayList<>();
        int size = 4;
        for (int id : ids) {
            byte[] map = zlib(mapMessage(id));
            maps.add(map);
            size += 8 + map.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        buffer.putInt(ids.size());
        for (int i = 0; i < ids.size(); i++) {
            buffer.putInt(ids.get(i));
            buffer.putInt(maps.get(i).length);
            buffer.put(maps.get(i));
        }
        return buffer.array();
    }

    /**
     * The global map in the packed binary layout the type-12 screens read (app.util2.RobotMapApi):
     * compressed, in native byte order, an int mask then the sections it flags: 0x2 map head,
     * 0x4 path, 0x8 charger, 0x80 robot pose, 0x800 clean plan (maps and rooms), 0x2000 enabled
     * rooms.
     */
    public byte[] packedMapPayload() {
        ByteBuffer b = ByteBuffer.allocate(4096 + grid.length).order(ByteOrder.nativeOrder());
        b.putInt(0x2 | 0x4 | 0x8 | 0x80 | 0x800 | 0x2000);
        putHead(b, mapId);
        b.putInt(mapId).putInt(1).putInt(path.size());
        for (float[] p : path) {
            b.put((byte) p[0]).putFloat(p[1]).putFloat(p[2]);
        }
        b.putInt(mapId).putFloat(charger[0]).putFloat(charger[1]).putFloat(charger[2]);
        b.putInt(mapId).putInt(1).put((byte) 1).putFloat(robot[0]).putFloat(robot[1]).putFloat(robot[2]);
        putPlan(b, mapId);
        b.putInt(mapId).put((byte) (roomsEnabled ? roomNames.size() : 0));
        for (int roomId : roomNames.keySet()) {
            b.put((byte) (roomsEnabled ? roomId : 0));
        }
        for (int i = roomNames.size(); i < 50; i++) {
            b.put((byte) 0);
        }
        return zlib(used(b));
    }

    /**
     * The saved maps in the packed layout (4022 below control board V6.0, read by
     * app.mapapi.RobotMapApi.parseMemoryMapList): compressed, in native byte order, an int count,
     * an int id and an int length per map, then each map's body: an int mask 0x802, the map head
     * and the clean plan (the maps and the rooms) of the packed map, under that map's id.
     */
    public byte[] packedSavedMapsPayload() {
        List<Integer> ids = new ArrayList<>();
        ids.add(mapId);
        ids.addAll(savedMaps.keySet());
        List<byte[]> bodies = new ArrayList<>();
        int size = 4;
        for (int id : ids) {
            ByteBuffer b = ByteBuffer.allocate(4096 + grid.length).order(ByteOrder.nativeOrder());
            b.putInt(0x2 | 0x800);
            putHead(b, id);
            putPlan(b, id);
            bodies.add(used(b));
            size += 8 + bodies.get(bodies.size() - 1).length;
        }
        ByteBuffer list = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        list.putInt(ids.size());
        for (int i = 0; i < ids.size(); i++) {
            list.putInt(ids.get(i)).putInt(bodies.get(i).length);
        }
        for (byte[] body : bodies) {
            list.put(body);
        }
        return zlib(list.array());
    }

    /** Map head (mask 0x2): id, valid, type, size, bounds, resolution, then the grid. */
    private void putHead(ByteBuffer b, int id) {
        float maxX = originX + sizeX * resolution, maxY = originY + sizeY * resolution;
        b.putInt(id).putInt(1).putInt(0).putInt(sizeX).putInt(sizeY);
        b.putFloat(originX).putFloat(originY).putFloat(maxX).putFloat(maxY).putFloat(resolution);
        b.put(grid);
    }

    /** Clean plan (mask 0x800): the map's id, every map by id and name, the rooms, no plans. */
    private void putPlan(ByteBuffer b, int id) {
        b.putInt(id).putShort((short) 0).put((byte) 0).put((byte) (1 + savedMaps.size()));
        putMapInfo(b, mapId, mapName);
        for (Map.Entry<Integer, String> saved : savedMaps.entrySet()) {
            putMapInfo(b, saved.getKey(), saved.getValue());
        }
        b.putInt(0).putInt(roomNames.size());
        for (Map.Entry<Integer, String> room : roomNames.entrySet()) {
            byte[] name = room.getValue().getBytes(StandardCharsets.UTF_8);
            float[] centre = roomCentre(room.getKey());
            b.put((byte) (int) room.getKey()).put((byte) name.length).put(name).put((byte) 0);
            b.putFloat(centre[0]).putFloat(centre[1]);
        }
        b.put((byte) 0);
    }

    private static byte[] used(ByteBuffer b) {
        byte[] body = new byte[b.position()];
        b.flip();
        b.get(body);
        return body;
    }

    private static void putMapInfo(ByteBuffer b, int id, String name) {
        byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
        b.putInt(id).put((byte) bytes.length).put(bytes);
    }

    /**
     * Splits a payload into binary frames: packets numbered 1, 2, ... and the last numbered 0 (a
     * payload that fits one packet is a single packet 0).
     */
    public static List<byte[]> frames(byte[] payload, int packType, String clientId, int deviceId, int packId, int chunkSize) {
        List<byte[]> frames = new ArrayList<>();
        byte[] client = clientId.getBytes(StandardCharsets.UTF_8);
        int count = Math.max(1, (payload.length + chunkSize - 1) / chunkSize);
        for (int i = 0; i < count; i++) {
            int from = i * chunkSize;
            int len = Math.min(chunkSize, payload.length - from);
            int packNo = i == count - 1 ? 0 : i + 1;
            ByteBuffer frame = ByteBuffer.allocate(1 + 2 + client.length + 12 + len).order(ByteOrder.BIG_ENDIAN);
            frame.put((byte) 0x01);
            frame.putShort((short) client.length);
            frame.put(client);
            frame.put((byte) packType);
            frame.put((byte) packNo);
            frame.putShort((short) packId);
            frame.putInt(deviceId);
            frame.putInt(len);
            frame.put(payload, from, len);
            frames.add(frame.array());
        }
        return frames;
    }
}
