// Stand-in for the robot's side of the map-editing controls (sweeper-transmit/transmit/to_bind):
// part of the RobotCloudServer stand-in. Each stand-in robot keeps its maps as a standin.map.MapFrames
// (the current map plus its saved maps, from stubs/standin/map/small_map.txt) and edits them as the
// robot does: renames, switches and deletes saved maps, takes new virtual walls, no-go areas and
// carpets, merges and splits rooms, keeps a custom room order. The map the robot then uploads
// (get_map, getMapAll) shows the change.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.cloud.CloudState.CloudRobot;
import standin.cloud.RobotCloudServer.Reply;
import standin.map.MapFrames;

public final class MapServices {

    private static final Map<CloudRobot, MapFrames> MAPS = new WeakHashMap<>();
    /** Custom room order of each map (set_custom_clean), by map id. */
    private static final Map<CloudRobot, Map<Long, JsonArray>> CUSTOM = new WeakHashMap<>();
    /** Robots that took a history map into use (useHistoryMap) and have not been asked for it yet. */
    private static final java.util.Set<CloudRobot> USED = java.util.Collections.newSetFromMap(new WeakHashMap<>());

    private MapServices() {
    }

    /** The robot's maps: the current one, with the saved ones in savedMaps. */
    public static synchronized MapFrames map(CloudRobot robot) {
        MapFrames map = MAPS.get(robot);
        if (map == null) {
            try {
                map = MapFrames.smallMap();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            robot.map_head_id = map.mapId;
            MAPS.put(robot, map);
        }
        return map;
    }

    /**
     * Whether the robot sends its maps as map messages one by one, as the app reads them in compressed
     * mode (Utils.isProtobuf): control board V6.0 or later, or a model of the 300V family.
     */
    static boolean protobuf(CloudRobot robot) {
        return java.util.Arrays.asList("21", "24", "30", "15", "40").contains(robot.modeType)
                || robot.ctrlVersion != null && robot.ctrlVersion.compareToIgnoreCase("V6.0") >= 0;
    }

    /**
     * Whether the robot sends its map in the packed binary layout: below control board V6.0 the
     * ActivityHome family reads its maps so (map type 0); the S1 family (41, 45) reads map messages
     * whatever the version, and the atha models (3, 10, 11, 12) have layouts of their own.
     */
    static boolean packed(CloudRobot robot) {
        return !protobuf(robot) && !java.util.Arrays.asList("3", "10", "11", "12", "41", "45").contains(robot.modeType);
    }

    /**
     * Whether the robot took a history map into use since it was last asked for its maps
     * (getMapAll): true once after each useHistoryMap.
     */
    static synchronized boolean takeUsedMap(CloudRobot robot) {
        return USED.remove(robot);
    }

    /** Forgets the robot's edits: it has the small map again. */
    public static synchronized void reset(CloudRobot robot) {
        MAPS.remove(robot);
        CUSTOM.remove(robot);
        USED.remove(robot);
        map(robot);
    }

    public static synchronized JsonArray customOrder(CloudRobot robot, long mapId) {
        return CUSTOM.computeIfAbsent(robot, r -> new LinkedHashMap<>()).get(mapId);
    }

    static void register(RobotCloudServer server) {
        // ------------------------------------------------ saved maps
        server.control("get_map_list_info", (call, robot, data) -> {
            MapFrames map = map(robot);
            JsonObject payload = SettingsServices.payload(robot, "get_map_list_info");
            JsonArray maps = new JsonArray();
            maps.add(mapInfo(map.mapId, map.mapName, true));
            for (Map.Entry<Integer, String> saved : map.savedMaps.entrySet()) {
                maps.add(mapInfo(saved.getKey(), saved.getValue(), false));
            }
            payload.add("map_info_list", maps);
            SettingsServices.answer(server, robot, "get_map_list_info", payload);
            return Reply.ok(true);
        });
        server.control("setMapName", (call, robot, data) -> {
            MapFrames map = map(robot);
            long id = longOf(data, "mapid", -1);
            String name = data.has("name") && !data.get("name").isJsonNull() ? data.get("name").getAsString().trim() : "";
            boolean valid = !name.isEmpty() && (id == map.mapId || map.savedMaps.containsKey((int) id));
            if (valid) {
                if (id == map.mapId) map.mapName = name;
                else map.savedMaps.put((int) id, name);
            }
            SettingsServices.answer(server, robot, "setMapName", SettingsServices.result(robot, "setMapName", valid ? 0 : 1));
            return Reply.ok(true);
        });
        // type 1 makes a saved map the current one, type 2 deletes it (the current map cannot be).
        server.control("selectMapPlan", (call, robot, data) -> {
            MapFrames map = map(robot);
            int id = SettingsServices.intOf(data, "mapid", -1);
            int type = SettingsServices.intOf(data, "type", 0);
            boolean done = false;
            if (type == 1) {
                done = id == map.mapId || switchTo(map, id);
            } else if (type == 2) {
                done = map.savedMaps.remove(id) != null;
            }
            if (done) robot.map_head_id = map.mapId;
            SettingsServices.answer(server, robot, "selectMapPlan", SettingsServices.result(robot, "selectMapPlan", done ? 0 : 1));
            if (done && type == 1) SettingsServices.answerStatus(server, robot);
            return Reply.ok(true);
        });
        server.control("useHistoryMap", (call, robot, data) -> {
            MapFrames map = map(robot);
            int id = (int) longOf(data, "mapid", -1);
            boolean done = id == map.mapId || switchTo(map, id);
            if (done) {
                robot.map_head_id = map.mapId;
                synchronized (MapServices.class) {
                    USED.add(robot); // the next getMapAll gets the map taken into use
                }
            }
            SettingsServices.answer(server, robot, "useHistoryMap", SettingsServices.result(robot, "useHistoryMap", done ? 0 : 1));
            if (done) SettingsServices.answerStatus(server, robot);
            return Reply.ok(true);
        });

        // ------------------------------------------------ virtual walls, no-go areas, carpets
        server.control("set_virwall", (call, robot, data) -> setAreas(server, robot, data, "set_virwall"));
        server.control("set_area", (call, robot, data) -> setAreas(server, robot, data, "set_area"));
        server.control("edit_furniture", (call, robot, data) -> {
            MapFrames map = map(robot);
            JsonArray chains = SettingsServices.array(data, "areas");
            List<float[]> carpets = new ArrayList<>();
            for (JsonElement e : chains) {
                JsonObject c = e.getAsJsonObject();
                JsonArray points = SettingsServices.array(c, "points");
                float[] carpet = new float[1 + 2 * points.size()];
                carpet[0] = (float) longOf(c, "id", carpets.size() + 1);
                for (int i = 0; i < points.size(); i++) {
                    JsonObject p = points.get(i).getAsJsonObject();
                    carpet[1 + 2 * i] = p.get("x").getAsFloat();
                    carpet[2 + 2 * i] = p.get("y").getAsFloat();
                }
                carpets.add(carpet);
            }
            map.carpets.clear();
            map.carpets.addAll(carpets);
            SettingsServices.answer(server, robot, "edit_furniture", SettingsServices.result(robot, "edit_furniture", 0));
            return Reply.ok(true);
        });

        // ------------------------------------------------ rooms: merge, split, names and types
        // mergeRooms: roomsId holds groups of room ids; each group becomes its lowest id.
        server.control("mergeRooms", (call, robot, data) -> {
            MapFrames map = map(robot);
            List<int[]> groups = new ArrayList<>();
            for (JsonElement e : SettingsServices.array(data, "roomsId")) {
                JsonArray ids = e.getAsJsonArray();
                int[] group = new int[ids.size()];
                for (int i = 0; i < group.length; i++) group[i] = ids.get(i).getAsInt();
                groups.add(group);
            }
            long mapId = longOf(data, "mapId", map.mapId);
            int result = mapId == map.mapId ? merge(map, groups) : MERGE_REFUSED;
            SettingsServices.answer(server, robot, "mergeRooms", SettingsServices.result(robot, "mergeRooms", result));
            return Reply.ok(true);
        });
        // splitRooms: cmdType is the map id, map_head_id the room, line[0] the cut in map units.
        server.control("splitRooms", (call, robot, data) -> {
            MapFrames map = map(robot);
            JsonArray lines = SettingsServices.array(data, "line");
            int result = MERGE_REFUSED;
            if (lines.size() > 0 && longOf(data, "cmdType", map.mapId) == map.mapId) {
                JsonObject l = lines.get(0).getAsJsonObject();
                float[] line = {l.get("startX").getAsFloat(), l.get("startY").getAsFloat(),
                        l.get("endX").getAsFloat(), l.get("endY").getAsFloat()};
                result = split(map, SettingsServices.intOf(data, "map_head_id", -1), line);
            }
            SettingsServices.answer(server, robot, "splitRooms", SettingsServices.result(robot, "splitRooms", result));
            return Reply.ok(true);
        });
        // setPlanData6090 (the area editor's save): each roomInfo names a room, with its type and
        // floor material when they are set (> 0).
        server.control("setPlanData6090", (call, robot, data) -> {
            MapFrames map = map(robot);
            int changed = 0;
            synchronized (MapServices.class) {
                for (JsonElement e : SettingsServices.array(data, "roomInfo")) {
                    JsonObject room = e.getAsJsonObject();
                    int id = SettingsServices.intOf(room, "roomID", -1);
                    if (!map.roomNames.containsKey(id)) continue;
                    String name = room.has("roomName") && !room.get("roomName").isJsonNull() ? room.get("roomName").getAsString().trim() : "";
                    if (!name.isEmpty()) map.roomNames.put(id, name);
                    int type = SettingsServices.intOf(room, "roomTypeId", 0);
                    if (type > 0) map.roomTypes.put(id, type);
                    int material = SettingsServices.intOf(room, "roomMaterialId", 0);
                    if (material > 0) map.roomMaterials.put(id, material);
                    changed++;
                }
            }
            int result = changed > 0 ? 0 : 1;
            SettingsServices.answer(server, robot, "setPlanData6090", SettingsServices.result(robot, "setPlanData6090", result));
            return Reply.ok(true);
        });

        // ------------------------------------------------ custom room order
        server.control("set_custom_clean", (call, robot, data) -> {
            long mapId = longOf(data, "mapid", longOf(data, "mapId", map(robot).mapId));
            JsonArray rooms = SettingsServices.array(data, "roomPer");
            synchronized (MapServices.class) {
                CUSTOM.computeIfAbsent(robot, r -> new LinkedHashMap<>()).put(mapId, rooms.deepCopy());
            }
            SettingsServices.answer(server, robot, "set_custom_clean", SettingsServices.result(robot, "set_custom_clean", 0));
            return Reply.ok(true);
        });
        // get_custom_clean (DeviceCtrl: "type" carries the map id): the map's custom order, or
        // each room once with the robot's defaults (standard suction 1, water 12, one pass, sweep).
        server.control("get_custom_clean", (call, robot, data) -> {
            MapFrames map = map(robot);
            long mapId = longOf(data, "type", -1);
            if (mapId <= 0) mapId = longOf(data, "mapid", map.mapId);
            if (mapId <= 0) mapId = map.mapId;
            JsonArray rooms;
            synchronized (MapServices.class) {
                JsonArray custom = customOrder(robot, mapId);
                rooms = custom != null ? custom.deepCopy() : defaultOrder(map);
            }
            JsonObject payload = SettingsServices.payload(robot, "get_custom_clean");
            payload.addProperty("map_id", mapId);
            payload.addProperty("is_global", 0);
            payload.add("roomPer", rooms);
            SettingsServices.answer(server, robot, "get_custom_clean", payload);
            return Reply.ok(true);
        });
        server.control("delete_custom_clean", (call, robot, data) -> {
            long mapId = longOf(data, "mapid", longOf(data, "mapId", map(robot).mapId));
            boolean removed;
            synchronized (MapServices.class) {
                removed = CUSTOM.computeIfAbsent(robot, r -> new LinkedHashMap<>()).remove(mapId) != null;
            }
            SettingsServices.answer(server, robot, "delete_custom_clean", SettingsServices.result(robot, "delete_custom_clean", removed ? 0 : 1));
            return Reply.ok(true);
        });
    }

    /** Result codes of mergeRooms/splitRooms: refused (the app reloads the map), part too small. */
    public static final int MERGE_REFUSED = 111102, SPLIT_TOO_SMALL = 111101;
    /** A part of a split room needs this many cells (0.04 m² at 0.1 m cells). */
    public static final int MIN_ROOM_CELLS = 4;

    /**
     * Merges each group into its lowest room id. A group must hold at least two rooms of the map,
     * joined by doorways (each room reachable from the others through rooms of the group);
     * otherwise nothing changes and the result is MERGE_REFUSED.
     */
    public static synchronized int merge(MapFrames map, List<int[]> groups) {
        if (groups.isEmpty()) return MERGE_REFUSED;
        for (int[] group : groups) {
            if (!mergeable(map, group)) return MERGE_REFUSED;
        }
        for (int[] group : groups) {
            int keep = Integer.MAX_VALUE;
            for (int id : group) keep = Math.min(keep, id);
            for (int id : group) {
                if (id == keep) continue;
                for (int i = 0; i < map.grid.length; i++) {
                    if (map.grid[i] == id) map.grid[i] = (byte) keep;
                }
                map.roomNames.remove(id);
                map.roomTypes.remove(id);
                map.roomMaterials.remove(id);
            }
        }
        return 0;
    }

    /** True when the group holds two or more distinct rooms of the map, connected by doorways. */
    public static boolean mergeable(MapFrames map, int[] group) {
        java.util.Set<Integer> ids = new java.util.LinkedHashSet<>();
        for (int id : group) {
            if (!map.roomNames.containsKey(id)) return false;
            ids.add(id);
        }
        if (ids.size() < 2) return false;
        java.util.Set<Integer> reached = new java.util.HashSet<>();
        java.util.Deque<Integer> todo = new java.util.ArrayDeque<>();
        todo.add(ids.iterator().next());
        while (!todo.isEmpty()) {
            int id = todo.poll();
            if (!reached.add(id)) continue;
            for (int other : ids) {
                if (!reached.contains(other) && map.linked(id, other)) todo.add(other);
            }
        }
        return reached.size() == ids.size();
    }

    /**
     * Splits the room along the line (x1, y1, x2, y2 in map units): its cells left of the line
     * (looking from the start to the end) become a new room with the next free id, named after the
     * room. Both parts need MIN_ROOM_CELLS cells, else SPLIT_TOO_SMALL; an unknown room is
     * MERGE_REFUSED.
     */
    public static synchronized int split(MapFrames map, int roomId, float[] line) {
        if (!map.roomNames.containsKey(roomId)) return MERGE_REFUSED;
        List<Integer> left = new ArrayList<>();
        int right = 0;
        for (int y = 0; y < map.sizeY; y++) {
            for (int x = 0; x < map.sizeX; x++) {
                int i = y * map.sizeX + x;
                if (map.grid[i] != roomId) continue;
                float cx = map.originX + (x + 0.5f) * map.resolution, cy = map.originY + (y + 0.5f) * map.resolution;
                float side = (line[2] - line[0]) * (cy - line[1]) - (line[3] - line[1]) * (cx - line[0]);
                if (side > 0) left.add(i);
                else right++;
            }
        }
        if (left.size() < MIN_ROOM_CELLS || right < MIN_ROOM_CELLS) return SPLIT_TOO_SMALL;
        int newId = 10;
        while (map.roomNames.containsKey(newId)) newId++;
        for (int i : left) map.grid[i] = (byte) newId;
        map.roomNames.put(newId, map.roomNames.get(roomId) + " 2");
        return 0;
    }

    /** Each room of the map once, in map order, with the robot's default clean settings. */
    public static JsonArray defaultOrder(MapFrames map) {
        JsonArray rooms = new JsonArray();
        for (Map.Entry<Integer, String> room : map.roomNames.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("room_id", room.getKey());
            r.addProperty("room_name", room.getValue());
            r.addProperty("cleanmode", 0);
            r.addProperty("windpower", 1);
            r.addProperty("waterlevel", 12);
            r.addProperty("twiceclean", 0);
            r.addProperty("sweep_mode", 0);
            r.addProperty("room_type", map.roomTypes.getOrDefault(room.getKey(), 0));
            r.addProperty("material_type", map.roomMaterials.getOrDefault(room.getKey(), 0));
            r.addProperty("choose", 1);
            rooms.add(r);
        }
        return rooms;
    }

    /** Makes the saved map the current one; the map it replaces is kept among the saved maps. */
    static boolean switchTo(MapFrames map, int id) {
        String name = map.savedMaps.remove(id);
        if (name == null) return false;
        map.savedMaps.put(map.mapId, map.mapName);
        map.mapId = id;
        map.mapName = name;
        return true;
    }

    /**
     * set_virwall carries every virtual wall (type 2, a line with its ends each sent twice) and
     * no-go zone (type 1; 6 no-mop) the app shows: map field 8. set_area carries the zones to clean
     * (map field 9). The robot keeps them in place of the old ones.
     */
    static Reply setAreas(RobotCloudServer server, CloudRobot robot, JsonObject data, String control) {
        MapFrames map = map(robot);
        List<float[]> shapes = new ArrayList<>();
        for (JsonElement e : SettingsServices.array(data, "virwallList")) {
            JsonObject w = e.getAsJsonObject();
            JsonArray points = SettingsServices.array(w, "pointList");
            float[] shape = new float[2 + 2 * points.size()];
            shape[0] = SettingsServices.intOf(w, "ID", shapes.size() + 1);
            shape[1] = SettingsServices.intOf(w, "type", 0);
            for (int i = 0; i < points.size(); i++) {
                JsonObject p = points.get(i).getAsJsonObject();
                shape[2 + 2 * i] = Float.parseFloat(p.get("pointX").getAsString());
                shape[3 + 2 * i] = Float.parseFloat(p.get("pointY").getAsString());
            }
            shapes.add(shape);
        }
        synchronized (MapServices.class) {
            List<float[]> target = control.equals("set_virwall") ? map.walls : map.areas;
            target.clear();
            target.addAll(shapes);
        }
        SettingsServices.answer(server, robot, control, SettingsServices.result(robot, control, 0));
        return Reply.ok(true);
    }

    static JsonObject mapInfo(int id, String name, boolean current) {
        JsonObject o = new JsonObject();
        o.addProperty("map_id", id);
        o.addProperty("map_name", name);
        o.addProperty("cur_map", current ? 1 : 0);
        return o;
    }

    static long longOf(JsonObject o, String key, long fallback) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? fallback : e.getAsLong();
        } catch (RuntimeException ex) {
            return fallback;
        }
    }
}
