/*
 * Stand-in for a robot vacuum's firmware behind one LivingCloud device (the robots are not
 * available here). It takes the commands the app writes to the device's properties (WorkMode,
 * SaveMap, AddRoomDoor, DeleteRoomDoor, PointToGo, CleanAreaData, CleanPartitionData) and reports what a mapping robot
 * reports back, in the encodings the app's presenters decode:
 *  - its state: WorkMode, BatteryState, ErrorCode, ChargerPoint, RealTimeMapStart/RealTimeRoadStart;
 *  - the robots with a map type 3 (X9 family): the live map "RealMapData" (and its history
 *    "RealMapData_1"), one packet of the whole floor (0x00, reserved, origin x, origin y, cells
 *    per row, then (type, count) runs; cell (row r, column c) lies at (x0 - r, c - y0)), and the
 *    path "RealMapRoadData" (4 bytes a point, y up); saved maps in "SaveMap" (selected id and three
 *    slot ids), "SaveMapDataX9_n" / "SaveMapDataInfoX9_n" (packs {MapId, PackId, PackNum,
 *    UpdateTime, Data}; info packets 0x05 charger, 0x08 rooms, 0x09 doors, 0x0A room neighbours)
 *    and "MapRoomInfo_n" (Base64 "mapId,mapName,id,name,...");
 *  - the robots with a map type 2 (X801 family): the same saved maps (cells 1 floor, 2 wall), their
 *    packs also under "SaveMapData1..3" / "SaveMapDataInfo1..3" (what their map and room screens read);
 *  - the older robots (map types 1, 2, 4): the live map "RealTimeMap" in their 5-byte records (x,
 *    y, cell type), in each family's axes;
 *  - when a clean ends (sent to the dock, or stopped with WorkMode 2): its record "CleanRecord"
 *    (start, minutes, m², reasons, the map in the packets the history screens of its family decode)
 *    and the totals "TotalCleanedInfo".
 * Its house is a small floor plan of three rooms. A clean covers the chosen part of the house at
 * once (the whole floor, the chosen rooms, the chosen area or the way to the chosen point), so what
 * the app shows is decided at the command; room splits and merges change the saved map for real.
 */
package com.aliyun.iot.aep.sdk.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MapRobot implements LivingCloud.PropertyListener {
    /** Cell types of the X9 map packets. */
    public static final int CELL_WALL = 1;
    public static final int CELL_ROOM = 10;
    /** The house: 60 x 40 cells. */
    public static final int WIDTH = 60, HEIGHT = 40;
    /** Families of robots, by the map type of their config. */
    public static final int FAMILY_X8 = 1, FAMILY_X801 = 2, FAMILY_X9 = 3, FAMILY_W450 = 4, FAMILY_X660 = 5;

    private final LivingCloud cloud;
    private final String iotId;
    private final int family;
    /** The map being used: cell types by [x][y] (0 outside the house). */
    private int[][] cells;
    private final List<int[]> doors = new ArrayList<>();
    private final Map<Integer, String> roomNames = new TreeMap<>();
    private int currentMapId;
    private int lastMapId;
    private final int[] slots = new int[3];
    private final Map<Integer, SavedMap> savedMaps = new LinkedHashMap<>();
    private final int chargerX = 55, chargerY = 36;
    private int battery = 100;
    private int workMode = 9;
    private int pendingError;
    /** When the clean under way started (ms), 0 when none; the totals of its cleans: number, m², minutes. */
    private long cleanStart;
    private final int[] totals = new int[3];
    /** The last path the robot reported, in map units (x, y with y down). */
    private final List<int[]> path = new ArrayList<>();
    private final ThreadLocal<Boolean> reporting = ThreadLocal.withInitial(() -> false);
    /**
     * The robot works on its own thread, one command after the other, as a real one does: it takes
     * a moment to react, so what it reports in answer reaches the app after the cloud's echo of
     * the command.
     */
    private static final long REACTION_MS = 150;
    private final java.util.concurrent.ExecutorService commands = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "MapRobot");
        t.setDaemon(true);
        return t;
    });

    /** A saved map: its cells, doors and room names. */
    static class SavedMap {
        int[][] cells;
        List<int[]> doors = new ArrayList<>();
        Map<Integer, String> names = new TreeMap<>();
    }

    private MapRobot(LivingCloud cloud, String iotId, int family) {
        this.cloud = cloud;
        this.iotId = iotId;
        this.family = family;
        buildHouse();
    }

    /**
     * Puts a robot behind the device: it starts on its dock, fully charged, with no map yet, and
     * answers the app's commands from now on.
     */
    public static MapRobot attach(LivingCloud cloud, String iotId, int family) {
        MapRobot robot = new MapRobot(cloud, iotId, family);
        cloud.addPropertyListener(robot);
        Map<String, Object> items = new LinkedHashMap<>();
        items.put("WorkMode", robot.workMode);
        items.put("BatteryState", robot.battery);
        items.put("ErrorCode", 0);
        items.put("HardWareVer", family == FAMILY_X9 ? 2 : 0);
        items.put("InitStatus", 1);
        items.put("ChargerPoint", robot.chargerPoint());
        items.put("AppRemind", 0);
        items.put("MaxMode", 0);
        items.put("VirtualWallEN", 1);
        items.put("VirtualWallData", "");
        items.put("ForbiddenAreaData", "");
        items.put("CleanAreaData", JSON.parseObject("{\"AreaData\":\"AAAAAAAAAAAAAAAAAAAAAA==\",\"Enable\":0,\"CleanLoop\":1}"));
        items.put("CleanPartitionData", JSON.parseObject("{\"PartitionData\":0,\"Enable\":0,\"CleanLoop\":1}"));
        items.put("CleanSettingsManager", JSON.parseObject("{\"CurrentSetting\":0,\"SaveSettings\":0,\"UpdateTime\":0,\"MapId\":0}"));
        items.put("ContinueCleanStatus", JSON.parseObject("{\"Status\":0}"));
        items.put("ContinueCleanSwitch", 0);
        items.put("PointToGo", JSON.parseObject("{\"Enable\":0,\"PointData\":\"\"}"));
        items.put("RealTimeMapStart", 0);
        items.put("RealTimeRoadStart", 0);
        if (family == FAMILY_X9 || family == FAMILY_X801) {
            items.put("SaveMap", robot.saveMap());
        }
        if (family == FAMILY_W450) {
            items.put("CleanLoop", JSON.parseObject("{\"CurrentMode\":1,\"CurrentCleanCnt\":0,\"CleanLoopCnt\":1,\"CurrentDryCnt\":0,\"DryLoopCnt\":1}"));
            items.put("CleanAreaDataW450", JSON.parseObject("{\"Enable\":0,\"CleanLoop\":1,\"DryLoop\":1,\"AreaData\":\"\"}"));
        }
        robot.report(items);
        return robot;
    }

    public void detach() {
        cloud.removePropertyListener(this);
        commands.shutdown();
    }

    /** The next clean stops at once with this error (as a stuck robot does). */
    public synchronized void failNextCleanWith(int errorCode) {
        pendingError = errorCode;
    }

    public synchronized int getWorkMode() {
        return workMode;
    }

    /** The room (its id bit) of a cell of the map in use, 0 for none. */
    public synchronized int roomAt(int x, int y) {
        if (cells == null || x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT || cells[x][y] <= CELL_ROOM) {
            return 0;
        }
        return 1 << (cells[x][y] - CELL_ROOM - 1);
    }

    /** The rooms (id bits) of the map in use, with their names. */
    public synchronized Map<Integer, String> rooms() {
        Map<Integer, String> rooms = new TreeMap<>();
        for (int x = 0; cells != null && x < WIDTH; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                int room = roomAt(x, y);
                if (room != 0) {
                    rooms.put(room, roomNames.getOrDefault(room, ""));
                }
            }
        }
        return rooms;
    }

    public synchronized List<int[]> lastPath() {
        return new ArrayList<>(path);
    }

    /** The virtual walls the app set (VirtualWallData), each {x1, y1, x2, y2} in the house's cells. */
    public List<int[]> walls() {
        return records(state().getString("VirtualWallData"), 8, false);
    }

    /**
     * The no-go zones the app set (ForbiddenAreaData), each {type (0 all, 1 mopping), x1, y1, ...,
     * x4, y4} in the house's cells.
     */
    public List<int[]> zones() {
        return records(state().getString("ForbiddenAreaData"), 17, true);
    }

    /**
     * Records of a wall or zone property: Base64, maybe a count byte first (the X900 encoding),
     * then per record an optional type byte and points (2-byte x, 2-byte y, y up).
     */
    static List<int[]> records(String value, int size, boolean typed) {
        byte[] b = decode(value);
        int offset = b.length % size == 1 && (b[0] & 0xFF) * size == b.length - 1 ? 1 : 0;
        List<int[]> list = new ArrayList<>();
        for (int at = offset; at + size <= b.length; at += size) {
            int[] r = new int[typed ? 1 + (size - 1) / 2 : size / 2];
            int p = at, i = 0;
            if (typed) {
                r[i++] = b[p++] & 0xFF;
            }
            for (; i < r.length; i += 2, p += 4) {
                r[i] = readShort(b, p);
                r[i + 1] = -readShort(b, p + 2);
            }
            list.add(r);
        }
        return list;
    }

    /**
     * The custom clean plan the app set for the map in use ("CleanSettings_1" / "_2"): per room
     * {room id, order, passes, suction, water}.
     */
    public List<int[]> cleanPlan(int plan) {
        JSONObject settings = struct(state().get("CleanSettings_" + plan));
        byte[] b = decode(settings.getString("CustomizeSetting"));
        List<int[]> rooms = new ArrayList<>();
        for (int at = 0; at + 15 <= b.length; at += 15) {
            rooms.add(new int[]{readInt(b, at), b[at + 4], b[at + 5], b[at + 6] & 0xFF, b[at + 7]});
        }
        return rooms;
    }

    /** The custom clean settings manager as the app last set it (CurrentSetting 0 standard, 1/2 plans). */
    public JSONObject cleanSettingsManager() {
        return struct(state().get("CleanSettingsManager"));
    }

    /** The two custom clean plans of the map in use, every room at the defaults. */
    private void putCleanPlans(Map<String, Object> items, int now) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int room : rooms().keySet()) {
            writeInt(out, room);
            out.write(0);
            out.write(1);
            out.write(0x22);
            out.write(1);
            out.write(new byte[7], 0, 7);
        }
        String setting = Base64.getEncoder().encodeToString(out.toByteArray());
        for (int plan = 1; plan <= 2; plan++) {
            JSONObject o = new JSONObject();
            o.put("UpdateTime", now);
            o.put("CustomizeSetting", setting);
            o.put("SettingParameters", 0);
            o.put("MapId", currentMapId);
            items.put("CleanSettings_" + plan, o);
        }
        JSONObject manager = struct(state().get("CleanSettingsManager"));
        manager.put("MapId", currentMapId);
        manager.put("UpdateTime", now);
        items.put("CleanSettingsManager", manager);
    }

    /** The saved maps' ids by slot (0 for an empty slot). */
    public synchronized int[] savedMapIds() {
        return slots.clone();
    }

    /**
     * As if the robot had explored the house earlier and the map had been saved (slot 1, selected):
     * reports the saved map, its data and its rooms.
     */
    public synchronized MapRobot withSavedMap() {
        long now = System.currentTimeMillis();
        cells = copy(houseCells);
        doors.clear();
        doors.add(new int[]{4, 30, 8, 30, 11});
        doors.add(new int[]{4, 12, 20, 15, 20});
        doors.add(new int[]{4, 44, 20, 47, 20});
        roomNames.clear();
        currentMapId = newMapId(now);
        SavedMap map = new SavedMap();
        map.cells = copy(cells);
        map.doors.addAll(doors);
        savedMaps.put(currentMapId, map);
        slots[0] = currentMapId;
        Map<String, Object> items = new LinkedHashMap<>();
        putSlot(items, 0, currentMapId, map, (int) (now / 1000));
        if (family == FAMILY_X9) {
            JSONObject packet = mapPacket(cells, (int) (now / 1000));
            items.put("RealMapData", packet);
            items.put("RealMapData_1", packet);
        }
        items.put("SaveMap", saveMap());
        items.put("SelectedMapId", currentMapId);
        putCleanPlans(items, (int) (now / 1000));
        // the last clean's map and path started then
        items.put("RealTimeMapStart", now);
        items.put("RealTimeRoadStart", now);
        report(items);
        return this;
    }

    public synchronized int getCurrentMapId() {
        return currentMapId;
    }

    // ------------------------------------------------------------------ the house

    /** Three rooms: two side by side above, one across below, with doorways between them. */
    private void buildHouse() {
        houseCells = snapshotHouse();
        doors.clear();
    }

    private int[][] houseCells;

    private int[][] snapshotHouse() {
        int[][] house = new int[WIDTH][HEIGHT];
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                boolean border = x == 0 || y == 0 || x == WIDTH - 1 || y == HEIGHT - 1;
                boolean innerWall = (x == 30 && y < 20 && (y < 8 || y > 11)) || (y == 20 && !(x >= 12 && x <= 15) && !(x >= 44 && x <= 47));
                if (border || innerWall) {
                    house[x][y] = CELL_WALL;
                } else if (y < 20) {
                    house[x][y] = CELL_ROOM + (x <= 30 ? 1 : 2);
                } else {
                    house[x][y] = CELL_ROOM + 3;
                }
            }
        }
        return house;
    }

    private static int[][] copy(int[][] grid) {
        int[][] c = new int[grid.length][];
        for (int i = 0; i < grid.length; i++) {
            c[i] = grid[i].clone();
        }
        return c;
    }

    // ------------------------------------------------------------------ commands

    @Override
    public void onProperties(String deviceId, JSONObject items) {
        if (!iotId.equals(deviceId) || reporting.get()) {
            return;
        }
        JSONObject command = new JSONObject(new LinkedHashMap<>(items));
        commands.execute(() -> {
            try {
                Thread.sleep(REACTION_MS);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                onCommand(command);
            }
        });
    }

    private void onCommand(JSONObject items) {
        for (String key : items.keySet()) {
            Object value = items.get(key);
            switch (key) {
                case "WorkMode":
                    onWorkMode(toInt(value));
                    break;
                case "SaveMap":
                    onSaveMap(struct(value));
                    break;
                case "AddRoomDoor":
                    onAddRoomDoor(struct(value));
                    break;
                case "DeleteRoomDoor":
                    onDeleteRoomDoor(struct(value));
                    break;
                case "PointToGo":
                    onPointToGo(struct(value));
                    break;
                case "CleanAreaData":
                    // an area set and enabled starts its clean
                    if (struct(value).getIntValue("Enable") == 1) {
                        clean(19);
                    }
                    break;
                case "CleanPartitionData":
                    if (struct(value).getIntValue("Enable") == 1) {
                        clean(20);
                    }
                    break;
                case "CleanDirection":
                    onRemote(toInt(value));
                    break;
                case "MapRoomInfo1":
                case "MapRoomInfo2":
                case "MapRoomInfo3":
                    onRoomNames(String.valueOf(value));
                    break;
                default:
                    break;
            }
        }
    }

    private void onWorkMode(int mode) {
        Map<String, Object> items = new LinkedHashMap<>();
        switch (mode) {
            case 3: case 4: case 5: case 6: case 13: case 15: case 18: case 19: case 20: case 21: case 22:
                clean(mode);
                return;
            case 8:
            case 23:
                // to the dock (or where the clean started, which is the dock here)
                workMode = mode;
                items.put("WorkMode", mode);
                report(items);
                Map<String, Object> record = cleanRecord(1);
                path.clear();
                path.add(new int[]{chargerX, chargerY});
                workMode = 9;
                items = new LinkedHashMap<>();
                items.put("WorkMode", workMode);
                items.put("ChargerPoint", chargerPoint());
                items.putAll(record);
                report(items);
                return;
            default:
                workMode = mode;
                items.put("WorkMode", mode);
                if (mode == 2) {
                    // stopped where it is: the clean ends there
                    items.putAll(cleanRecord(2));
                }
                report(items);
        }
    }

    /** A clean (or exploration) of the whole floor or of the part the app chose. */
    private void clean(int mode) {
        Map<String, Object> items = new LinkedHashMap<>();
        if (pendingError != 0) {
            workMode = 2;
            items.put("ErrorCode", pendingError);
            items.put("WorkMode", workMode);
            pendingError = 0;
            report(items);
            return;
        }
        long now = System.currentTimeMillis();
        if (cells == null) {
            cells = copy(houseCells);
            doors.clear();
            doors.add(new int[]{4, 30, 8, 30, 11});
            doors.add(new int[]{4, 12, 20, 15, 20});
            doors.add(new int[]{4, 44, 20, 47, 20});
            roomNames.clear();
            currentMapId = newMapId(now);
            now = Math.max(System.currentTimeMillis(), currentMapId * 1000L);
        }
        workMode = mode;
        if (cleanStart == 0 && mode != 15) {
            cleanStart = System.currentTimeMillis();
        }
        battery = Math.max(5, battery - 5);
        JSONObject device = state();
        path.clear();
        path.addAll(route(mode, device));
        items.put("WorkMode", mode);
        items.put("BatteryState", battery);
        items.put("ErrorCode", 0);
        items.put("RealTimeMapStart", now);
        items.put("RealTimeRoadStart", now);
        // a new map starts (the app clears what it drew), then its data follows
        report(items);
        items = new LinkedHashMap<>();
        if (family == FAMILY_X9) {
            JSONObject packet = mapPacket(cells, (int) (now / 1000));
            items.put("RealMapData", packet);
            items.put("RealMapData_1", packet);
            items.put("RealMapRoadData", roadData(path));
            items.put("SaveMap", saveMap());
            items.put("SelectedMapId", currentMapId);
        } else {
            items.put("RealTimeMap", realTimeMap(path));
            if (family == FAMILY_X660) {
                items.put("RealMapRoadData", roadData(path));
            }
        }
        items.put("ChargerPoint", chargerPoint());
        report(items);
        if (mode == 15) {
            // an exploration ends when the house is mapped: back on the dock
            workMode = 9;
            items = new LinkedHashMap<>();
            items.put("WorkMode", workMode);
            report(items);
        }
    }

    /**
     * The clean under way ended (1 back on the dock, 2 stopped): its record ("CleanRecord": start in s,
     * minutes and m² as its path reports gave them, why it started and stopped, its map) and the new
     * totals ("TotalCleanedInfo"); nothing when no clean was under way.
     */
    private Map<String, Object> cleanRecord(int stopReason) {
        Map<String, Object> items = new LinkedHashMap<>();
        if (cleanStart == 0) {
            return items;
        }
        int minutes = path.size() / 20, area = path.size() / 16;
        JSONObject record = new JSONObject();
        record.put("StartTime", cleanStart / 1000);
        record.put("CleanTotalTime", minutes);
        record.put("CleanTotalArea", area);
        record.put("StartCleanReason", 1);
        record.put("StopCleanReason", stopReason);
        record.put("ErrorCode", 0);
        record.put("PowerMode", 0);
        record.put("MapData", recordMap());
        totals[0]++;
        totals[1] += area;
        totals[2] += minutes;
        JSONObject total = new JSONObject();
        total.put("TotalNums", totals[0]);
        total.put("TotalArea", totals[1]);
        total.put("TotalTime", totals[2]);
        items.put("CleanRecord", record);
        items.put("TotalCleanedInfo", total);
        cleanStart = 0;
        return items;
    }

    /**
     * A record's map as the history screens of this family decode it, each packet Base64: the cells
     * (0x01, origin, cells a line, then runs: (type, count) for the X9 family, (0, type, count) for
     * the others), the path (0x02, 4 bytes a point) and the dock (0x05); all come out at the house's
     * (x, y).
     */
    private String[] recordMap() {
        ByteArrayOutputStream grid = new ByteArrayOutputStream();
        grid.write(0x01);
        if (family == FAMILY_X9) {
            byte[] b = mapBytes(cells);
            grid.write(b, 2, b.length - 2);
        } else if (family == FAMILY_W450) {
            // lines along x, cells along -y
            writeShort(grid, 1 - HEIGHT);
            writeShort(grid, 0);
            writeShort(grid, HEIGHT);
            runs(grid, WIDTH, HEIGHT, (x, i) -> cells[x][HEIGHT - 1 - i] == CELL_WALL ? 2 : Math.min(15, cells[x][HEIGHT - 1 - i]));
        } else {
            // lines along y, cells along x
            writeShort(grid, 0);
            writeShort(grid, 0);
            writeShort(grid, WIDTH);
            runs(grid, HEIGHT, WIDTH, (y, x) -> cells[x][y] == CELL_WALL ? 2 : cells[x][y] == 0 ? 0 : 1);
        }
        ByteArrayOutputStream road = new ByteArrayOutputStream();
        road.write(0x02);
        if (family == FAMILY_X660) {
            // that family's path starts with a break
            writeShort(road, 32766);
            writeShort(road, 32766);
        }
        for (int[] p : path) {
            writeShort(road, family == FAMILY_W450 ? -p[1] : p[0]);
            writeShort(road, family == FAMILY_W450 ? -p[0] : -p[1]);
        }
        ByteArrayOutputStream dock = new ByteArrayOutputStream();
        dock.write(0x05);
        writeShort(dock, chargerX);
        writeShort(dock, family == FAMILY_W450 ? chargerY : -chargerY);
        dock.write(0);
        Base64.Encoder base64 = Base64.getEncoder();
        return new String[]{base64.encodeToString(grid.toByteArray()), base64.encodeToString(road.toByteArray()),
                base64.encodeToString(dock.toByteArray())};
    }

    /** (0, type, count) runs of the cells, line by line. */
    private static void runs(ByteArrayOutputStream out, int lines, int perLine, java.util.function.IntBinaryOperator type) {
        int runType = -1, runLength = 0;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < perLine; i++) {
                int t = type.applyAsInt(line, i);
                if (t == runType && runLength < 255) {
                    runLength++;
                    continue;
                }
                if (runLength > 0) {
                    out.write(new byte[]{0, (byte) runType, (byte) runLength}, 0, 3);
                }
                runType = t;
                runLength = 1;
            }
        }
        out.write(new byte[]{0, (byte) runType, (byte) runLength}, 0, 3);
    }

    /** The robot's own copy of what the app set (rooms, area, point), read from the cloud. */
    private JSONObject state() {
        LivingCloud.Device device = cloud.device(iotId);
        JSONObject state = new JSONObject();
        if (device != null) {
            synchronized (cloud) {
                state.putAll(device.properties);
            }
        }
        return state;
    }

    private List<int[]> route(int mode, JSONObject state) {
        int rooms = 0;
        float[] area = null;
        int[] point = null;
        if (mode == 20) {
            rooms = struct(state.get("CleanPartitionData")).getIntValue("PartitionData");
        } else if (mode == 19) {
            byte[] a = decode(struct(state.get("CleanAreaData")).getString("AreaData"));
            if (a.length >= 16) {
                area = new float[8];
                for (int i = 0; i < 4; i++) {
                    area[i * 2] = readShort(a, i * 4);
                    area[i * 2 + 1] = -readShort(a, i * 4 + 2);
                }
            }
        } else if (mode == 22) {
            byte[] p = decode(struct(state.get("PointToGo")).getString("PointData"));
            if (p.length >= 4) {
                point = new int[]{readShort(p, 0), -readShort(p, 2)};
            }
        }
        List<int[]> route = new ArrayList<>();
        if (point != null) {
            int steps = Math.max(Math.abs(point[0] - chargerX), Math.abs(point[1] - chargerY));
            for (int i = 0; i <= steps; i++) {
                route.add(new int[]{chargerX + (point[0] - chargerX) * i / Math.max(1, steps), chargerY + (point[1] - chargerY) * i / Math.max(1, steps)});
            }
            return route;
        }
        // back and forth, four cells apart
        for (int x = 2; x < WIDTH - 1; x += 4) {
            List<int[]> column = new ArrayList<>();
            for (int y = 1; y < HEIGHT - 1; y++) {
                if (cells[x][y] <= CELL_ROOM) {
                    continue;
                }
                if (rooms != 0 && (roomAt(x, y) & rooms) == 0) {
                    continue;
                }
                if (area != null && !inside(area, x, y)) {
                    continue;
                }
                column.add(new int[]{x, y});
            }
            if (((x - 2) / 4) % 2 == 1) {
                java.util.Collections.reverse(column);
            }
            route.addAll(column);
        }
        return route;
    }

    private static boolean inside(float[] polygon, float x, float y) {
        boolean in = false;
        for (int i = 0, j = 3; i < 4; j = i++) {
            float xi = polygon[i * 2], yi = polygon[i * 2 + 1], xj = polygon[j * 2], yj = polygon[j * 2 + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                in = !in;
            }
        }
        return in;
    }

    private void onRemote(int direction) {
        Map<String, Object> items = new LinkedHashMap<>();
        items.put("CleanDirection", direction);
        report(items);
    }

    private void onPointToGo(JSONObject value) {
        if (value.getIntValue("Enable") == 1) {
            clean(22);
        }
    }

    // ------------------------------------------------------------------ saved maps (X9, X801)

    /**
     * How the saved-map slots' properties are named ("SaveMapData" + infix + slot): the X9 family's
     * screens read "SaveMapDataX9_1"; the X801 family's map and room screens read "SaveMapData1" and
     * its map management "SaveMapDataX9_1".
     */
    private String[] slotInfixes() {
        return family == FAMILY_X801 ? new String[]{"X9_", ""} : new String[]{"X9_"};
    }

    /** A new map's id: its time in seconds, after every id the robot has used. */
    private int newMapId(long now) {
        // the id is the second the map starts in (the app finds the map's data from that time on),
        // so a second map waits for the next second
        while (now / 1000 <= lastMapId) {
            try {
                Thread.sleep(1000 - now % 1000 + 1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            now = System.currentTimeMillis();
        }
        lastMapId = (int) (now / 1000);
        return lastMapId;
    }

    private JSONObject saveMap() {
        JSONObject o = new JSONObject();
        o.put("SelectedMapId", currentMapId);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int id : slots) {
            out.write(id >>> 24);
            out.write(id >>> 16);
            out.write(id >>> 8);
            out.write(id);
        }
        o.put("SaveMapId", Base64.getEncoder().encodeToString(out.toByteArray()));
        return o;
    }

    /** The app named the rooms of a saved map: Base64 of "mapId,mapName,roomId,roomName,...". */
    private void onRoomNames(String value) {
        String[] parts = new String(decode(value), StandardCharsets.UTF_8).split(",", -1);
        if (parts.length < 2) {
            return;
        }
        int mapId;
        try {
            mapId = Integer.parseInt(parts[0].trim());
        } catch (NumberFormatException e) {
            return;
        }
        SavedMap map = savedMaps.get(mapId);
        if (map == null) {
            return;
        }
        map.names.clear();
        for (int i = 2; i + 1 < parts.length; i += 2) {
            try {
                map.names.put(Integer.parseInt(parts[i].trim()), parts[i + 1]);
            } catch (NumberFormatException ignored) {
                // not a room
            }
        }
        if (mapId == currentMapId) {
            roomNames.clear();
            roomNames.putAll(map.names);
        }
    }

    /** The app chose, saved or deleted maps. */
    private void onSaveMap(JSONObject value) {
        int selected = value.getIntValue("SelectedMapId");
        byte[] ids = decode(value.getString("SaveMapId"));
        Map<String, Object> items = new LinkedHashMap<>();
        int now = (int) (System.currentTimeMillis() / 1000);
        for (int i = 0; i < 3; i++) {
            int id = ids.length >= (i + 1) * 4 ? readInt(ids, i * 4) : 0;
            if (id == slots[i]) {
                continue;
            }
            if (id == 0) {
                savedMaps.remove(slots[i]);
                slots[i] = 0;
                for (String infix : slotInfixes()) {
                    items.put("SaveMapData" + infix + (i + 1), pack(0, 1, 1, now, ""));
                    items.put("SaveMapDataInfo" + infix + (i + 1), pack(0, 1, 1, now, ""));
                }
            } else if (id == currentMapId && cells != null) {
                SavedMap map = new SavedMap();
                map.cells = copy(cells);
                map.doors.addAll(doors);
                map.names.putAll(roomNames);
                savedMaps.put(id, map);
                slots[i] = id;
                putSlot(items, i, id, map, now);
            }
        }
        if (selected != currentMapId) {
            SavedMap map = savedMaps.get(selected);
            if (map != null) {
                cells = copy(map.cells);
                doors.clear();
                doors.addAll(map.doors);
                roomNames.clear();
                roomNames.putAll(map.names);
            } else {
                cells = null;
                doors.clear();
                roomNames.clear();
            }
            currentMapId = map == null ? 0 : selected;
            if (map != null) {
                putCleanPlans(items, now);
            }
        }
        items.put("SaveMap", saveMap());
        items.put("SelectedMapId", currentMapId);
        report(items);
    }

    private void putSlot(Map<String, Object> items, int slot, int mapId, SavedMap map, int now) {
        byte[][] info = infoPackets(map);
        byte[] cells = mapBytes(family == FAMILY_X801 ? floorAndWalls(map.cells) : map.cells);
        for (String infix : slotInfixes()) {
            items.put("SaveMapData" + infix + (slot + 1), pack(mapId, 1, 1, now, Base64.getEncoder().encodeToString(cells)));
            for (int p = 0; p < info.length; p++) {
                // every pack is its own report, so the cloud keeps them all in the property's timeline
                Map<String, Object> one = new LinkedHashMap<>();
                one.put("SaveMapDataInfo" + infix + (slot + 1), pack(mapId, p + 1, info.length, now, Base64.getEncoder().encodeToString(info[p])));
                if (p < info.length - 1) {
                    report(one);
                } else {
                    items.putAll(one);
                }
            }
        }
        StringBuilder names = new StringBuilder().append(mapId).append(',');
        for (Map.Entry<Integer, String> room : map.names.entrySet()) {
            names.append(',').append(room.getKey()).append(',').append(room.getValue());
        }
        items.put("MapRoomInfo" + (slot + 1), Base64.getEncoder().encodeToString(names.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONObject pack(int mapId, int packId, int packNum, int updateTime, String data) {
        JSONObject o = new JSONObject();
        o.put("MapId", mapId);
        o.put("PackId", packId);
        o.put("PackNum", packNum);
        o.put("UpdateTime", updateTime);
        o.put("Data", data);
        return o;
    }

    private int slotOf(int mapId) {
        for (int i = 0; i < 3; i++) {
            if (slots[i] == mapId && mapId != 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Splits a room of a saved map along the new door: ModifyInfo is the room's id (4 bytes) and
     * the door's ends (2 bytes each, y up). The cells of the room on the left of the door become a
     * new room.
     */
    private void onAddRoomDoor(JSONObject value) {
        int mapId = value.getIntValue("MapId");
        byte[] info = decode(value.getString("ModifyInfo"));
        SavedMap map = savedMaps.get(mapId);
        int result;
        if (map == null || info.length < 12) {
            result = 5;
        } else {
            int room = readInt(info, 0);
            int x1 = readShort(info, 4), y1 = -readShort(info, 6), x2 = readShort(info, 8), y2 = -readShort(info, 10);
            result = split(map, room, x1, y1, x2, y2);
        }
        finishRoomEdit(mapId, map, "AddRoomDoor", result);
    }

    /** Merges two neighbouring rooms of a saved map: ModifyInfo is the sum of their ids. */
    private void onDeleteRoomDoor(JSONObject value) {
        int mapId = value.getIntValue("MapId");
        SavedMap map = savedMaps.get(mapId);
        int result = map == null ? 5 : merge(map, value.getIntValue("ModifyInfo"));
        finishRoomEdit(mapId, map, "DeleteRoomDoor", result);
    }

    private void finishRoomEdit(int mapId, SavedMap map, String identifier, int result) {
        Map<String, Object> items = new LinkedHashMap<>();
        int slot = slotOf(mapId);
        if (result == 1 && slot >= 0) {
            if (mapId == currentMapId) {
                cells = copy(map.cells);
                doors.clear();
                doors.addAll(map.doors);
                roomNames.clear();
                roomNames.putAll(map.names);
                putCleanPlans(items, (int) (System.currentTimeMillis() / 1000));
            }
            putSlot(items, slot, mapId, map, (int) (System.currentTimeMillis() / 1000));
        }
        items.put(identifier, result);
        report(items);
    }

    /** 1 done; 2 the door does not cut the room in two. */
    static int split(SavedMap map, int room, int x1, int y1, int x2, int y2) {
        int type = CELL_ROOM + 1 + Integer.numberOfTrailingZeros(room);
        int used = 0;
        List<int[]> left = new ArrayList<>();
        int right = 0;
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                int t = map.cells[x][y];
                if (t > CELL_ROOM) {
                    used |= 1 << (t - CELL_ROOM - 1);
                }
                if (t != type) {
                    continue;
                }
                long side = (long) (x2 - x1) * (y - y1) - (long) (y2 - y1) * (x - x1);
                if (side > 0) {
                    left.add(new int[]{x, y});
                } else {
                    right++;
                }
            }
        }
        if (room == 0 || Integer.bitCount(room) != 1 || left.isEmpty() || right == 0 || (x1 == x2 && y1 == y2)) {
            return 2;
        }
        int newBit = Integer.numberOfTrailingZeros(~used);
        if (newBit >= 31) {
            return 3;
        }
        for (int[] c : left) {
            map.cells[c[0]][c[1]] = CELL_ROOM + 1 + newBit;
        }
        map.doors.add(new int[]{4, x1, y1, x2, y2});
        return 1;
    }

    /** 1 done; 2 not two neighbouring rooms. */
    static int merge(SavedMap map, int roomSum) {
        if (Integer.bitCount(roomSum) != 2) {
            return 2;
        }
        int keep = Integer.lowestOneBit(roomSum);
        int gone = roomSum - keep;
        if ((neighbours(map.cells, keep) & gone) == 0) {
            return 2;
        }
        int keepType = CELL_ROOM + 1 + Integer.numberOfTrailingZeros(keep);
        int goneType = CELL_ROOM + 1 + Integer.numberOfTrailingZeros(gone);
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                if (map.cells[x][y] == goneType) {
                    map.cells[x][y] = keepType;
                }
            }
        }
        // doors inside the merged room go
        map.doors.removeIf(d -> {
            int a = roomOfCell(map.cells, d[1], d[2]), b = roomOfCell(map.cells, (d[1] + d[3]) / 2, (d[2] + d[4]) / 2);
            return (a == keep || a == 0) && (b == keep || b == 0) && touches(map.cells, d, keep);
        });
        map.names.remove(gone);
        return 1;
    }

    private static boolean touches(int[][] cells, int[] door, int room) {
        int mx = (door[1] + door[3]) / 2, my = (door[2] + door[4]) / 2;
        int found = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                if (roomOfCell(cells, mx + dx, my + dy) == room) {
                    found++;
                }
            }
        }
        // a door inside one room has that room on both sides of it
        int other = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                int r = roomOfCell(cells, mx + dx, my + dy);
                if (r != 0 && r != room) {
                    other++;
                }
            }
        }
        return found > 0 && other == 0;
    }

    private static int roomOfCell(int[][] cells, int x, int y) {
        if (x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT || cells[x][y] <= CELL_ROOM) {
            return 0;
        }
        return 1 << (cells[x][y] - CELL_ROOM - 1);
    }

    /** The rooms next to a room: within two cells of it (across a wall or a door). */
    static int neighbours(int[][] cells, int room) {
        int mask = 0;
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                if (roomOfCell(cells, x, y) != room) {
                    continue;
                }
                for (int d = 1; d <= 2; d++) {
                    mask |= roomOfCell(cells, x + d, y) | roomOfCell(cells, x - d, y) | roomOfCell(cells, x, y + d) | roomOfCell(cells, x, y - d);
                }
            }
        }
        return mask & ~room;
    }

    // ------------------------------------------------------------------ encodings

    /** The X9 map packet of a floor: runs of cell types, rows along -x, columns along y. */
    static byte[] mapBytes(int[][] grid) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int x0 = WIDTH - 1, y0 = 0;
        out.write(0x00);
        out.write(0x00);
        writeShort(out, x0);
        writeShort(out, -y0);
        writeShort(out, HEIGHT);
        int runType = -1, runLength = 0;
        for (int r = 0; r < WIDTH; r++) {
            for (int c = 0; c < HEIGHT; c++) {
                int t = grid[x0 - r][c + y0];
                if (t == 0) {
                    t = 3;
                }
                if (t == runType && runLength < 255) {
                    runLength++;
                } else {
                    if (runLength > 0) {
                        out.write(runType);
                        out.write(runLength);
                    }
                    runType = t;
                    runLength = 1;
                }
            }
        }
        out.write(runType);
        out.write(runLength);
        return out.toByteArray();
    }

    /** The cells as the X801 family's screens draw a saved map: 1 floor, 2 wall (0 outside). */
    private static int[][] floorAndWalls(int[][] grid) {
        int[][] c = new int[grid.length][grid[0].length];
        for (int x = 0; x < grid.length; x++) {
            for (int y = 0; y < grid[x].length; y++) {
                c[x][y] = grid[x][y] == CELL_WALL ? 2 : grid[x][y] > CELL_ROOM ? 1 : 0;
            }
        }
        return c;
    }

    private JSONObject mapPacket(int[][] grid, int updateTime) {
        String data = Base64.getEncoder().encodeToString(mapBytes(grid));
        JSONObject o = new JSONObject();
        o.put("MapData", data);
        o.put("PackId", (1 << 16) | 1);
        o.put("UpdateTime", updateTime);
        o.put("BlockIndex", 1);
        o.put("blockIndex", 1);
        return o;
    }

    /** Charger (0x05), rooms (0x08), doors (0x09) and room neighbours (0x0A). */
    static byte[][] infoPackets(SavedMap map) {
        ByteArrayOutputStream charger = new ByteArrayOutputStream();
        charger.write(0x05);
        writeShort(charger, 55);
        writeShort(charger, -36);
        charger.write(0);
        Map<Integer, long[]> centres = new TreeMap<>();
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                int room = roomOfCell(map.cells, x, y);
                if (room != 0) {
                    long[] c = centres.computeIfAbsent(room, k -> new long[3]);
                    c[0] += x;
                    c[1] += y;
                    c[2]++;
                }
            }
        }
        ByteArrayOutputStream rooms = new ByteArrayOutputStream();
        rooms.write(0x08);
        rooms.write(centres.size());
        ByteArrayOutputStream near = new ByteArrayOutputStream();
        near.write(0x0A);
        near.write(centres.size());
        for (Map.Entry<Integer, long[]> e : centres.entrySet()) {
            long[] c = e.getValue();
            writeInt(rooms, e.getKey());
            writeShort(rooms, (int) (c[0] / c[2]));
            writeShort(rooms, (int) -(c[1] / c[2]));
            writeInt(near, e.getKey());
            writeInt(near, neighbours(map.cells, e.getKey()));
        }
        ByteArrayOutputStream doorPacket = new ByteArrayOutputStream();
        doorPacket.write(0x09);
        doorPacket.write(map.doors.size());
        for (int[] d : map.doors) {
            doorPacket.write(d[0]);
            writeShort(doorPacket, d[1]);
            writeShort(doorPacket, -d[2]);
            writeShort(doorPacket, d[3]);
            writeShort(doorPacket, -d[4]);
        }
        return new byte[][]{charger.toByteArray(), rooms.toByteArray(), doorPacket.toByteArray(), near.toByteArray()};
    }

    /** "RealMapRoadData": the path, 4 bytes a point (y up), and what it covered. */
    private JSONObject roadData(List<int[]> route) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int[] p : route) {
            int x = p[0], y = p[1];
            if (family == FAMILY_X660) {
                // that family draws the path at (-x, y)
                writeShort(out, -x);
                writeShort(out, y);
            } else if (family == FAMILY_W450) {
                writeShort(out, -y);
                writeShort(out, -x);
            } else {
                writeShort(out, x);
                writeShort(out, -y);
            }
        }
        int[] last = route.isEmpty() ? new int[]{chargerX, chargerY} : route.get(route.size() - 1);
        JSONObject o = new JSONObject();
        o.put("RoadData", Base64.getEncoder().encodeToString(out.toByteArray()));
        o.put("RoadDataType", 0);
        o.put("CleanArea", route.size() / 16);
        o.put("CleanTime", route.size() / 20);
        o.put("CleanDirection", 0);
        o.put("CurrentPiont", (last[0] << 16) | (-last[1] & 0xFFFF));
        o.put("RoadResolution", 1);
        return JSON.parseObject(o.toJSONString());
    }

    /** "RealTimeMap" of the robots before the X9: 5-byte records (x, y, type) in each family's axes. */
    private JSONObject realTimeMap(List<int[]> route) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                int t = cells[x][y];
                if (t == 0) {
                    continue;
                }
                int type;
                switch (family) {
                    case FAMILY_W450:
                        type = t == CELL_WALL ? 2 : Math.min(15, t);
                        break;
                    case FAMILY_X801:
                        type = t == CELL_WALL ? 2 : 1;
                        break;
                    default:
                        type = t == CELL_WALL ? 2 : 1;
                        break;
                }
                record(out, x, y, type);
            }
        }
        if (family == FAMILY_X801) {
            for (int[] p : route) {
                record(out, p[0], p[1], 4);
            }
        }
        int[] last = route.isEmpty() ? new int[]{chargerX, chargerY} : route.get(route.size() - 1);
        JSONObject o = new JSONObject();
        o.put("MapData", Base64.getEncoder().encodeToString(out.toByteArray()));
        o.put("CleanArea", route.size() / 16);
        o.put("CleanTime", route.size() / 20);
        o.put("CleanDirection", 0);
        o.put("CurrentPiont", (last[0] << 16) | (-last[1] & 0xFFFF));
        return o;
    }

    /** One cell, in the axes of this robot's family (the inverse of what its presenter decodes). */
    private void record(ByteArrayOutputStream out, int x, int y, int type) {
        int rx, ry;
        switch (family) {
            case FAMILY_X8:
                rx = 750 - x;
                ry = y - 750;
                break;
            case FAMILY_X660:
                rx = x + 750;
                ry = -y - 750;
                break;
            case FAMILY_W450:
                rx = -y;
                ry = -x;
                break;
            default:
                rx = x;
                ry = -y;
                break;
        }
        writeShort(out, rx);
        writeShort(out, ry);
        out.write(type);
    }

    private JSONObject chargerPoint() {
        JSONObject o = new JSONObject();
        o.put("Piont", (chargerX << 16) | (-chargerY & 0xFFFF));
        o.put("DisplaySwitch", 1);
        o.put("Direction", 0);
        return o;
    }

    // ------------------------------------------------------------------ helpers

    private void report(Map<String, Object> items) {
        reporting.set(true);
        try {
            cloud.report(iotId, items);
        } finally {
            reporting.set(false);
        }
    }

    static void writeShort(ByteArrayOutputStream out, int v) {
        out.write((v >> 8) & 0xFF);
        out.write(v & 0xFF);
    }

    static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    static int readShort(byte[] b, int off) {
        return (short) (((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF));
    }

    static int readInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    static byte[] decode(String s) {
        if (s == null || s.isEmpty()) {
            return new byte[0];
        }
        try {
            return Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    static int toInt(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return o == null ? 0 : Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JSONObject struct(Object o) {
        if (o instanceof JSONObject) {
            return (JSONObject) o;
        }
        if (o instanceof Map) {
            return new JSONObject(new LinkedHashMap<>(castMap(o)));
        }
        if (o instanceof String && ((String) o).trim().startsWith("{")) {
            return JSON.parseObject((String) o);
        }
        return new JSONObject();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }
}
