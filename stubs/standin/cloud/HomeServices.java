// Stand-in for the robot cloud's home-screen robot controls: part of the RobotCloudServer stand-in.
// The stand-in robot answers the controls of the Q home screens, the remote control and the map
// entries (set_mode, set_navigation, set_mult_navigation, set_direct, setRoomClean, start_custom_clean, get_map,
// getMapAll, getAIState/setAIState, setConfirmObject) the way a robot does: it changes its state, answers the
// control with a push of the same name, then pushes its new status. Work modes are the codes the
// home screens read (ActivityHome.refreshWorkMode): 0 idle, 1/4 auto running/paused, 2 remote
// control, 5 returning to the dock, 7/9 spot running/paused, 20 twice clean, 25/27 edge,
// 30/31 area, 36/37 scrubbing. Tests and the start log drive the robot's own events (dock reached,
// battery, fault, offline) through the public methods.
package standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudState.CloudRobot;
import standin.cloud.RobotCloudServer.Reply;
import standin.map.MapFrames;

public final class HomeServices {

    /** set_mode types (DeviceCtrl type) and values (start/pause/stop). */
    public static final int TYPE_AUTO = 0, TYPE_EDGE = 1, TYPE_SCRUB = 2, TYPE_DOCK = 3, TYPE_TWICE = 5, TYPE_AREA = 6;
    public static final int STOP = 0, START = 1, PAUSE = 2, HOLD = 3;
    /** set_direct: 1 forward, 2 right, 3 back, 4 left (ActivityManualControl), 10 enter remote control. */
    public static final int DIRECT_ENTER = 10;
    /** Work modes of the status reports. */
    public static final int IDLE = 0, AUTO = 1, REMOTE = 2, AUTO_PAUSED = 4, DOCKING = 5, SPOT = 7, SPOT_PAUSED = 9,
            SPOT_EDIT = 14, TWICE = 20, EDGE = 25, EDGE_PAUSED = 27, AREA = 30, AREA_PAUSED = 31, AREA_EDIT = 35,
            SCRUB = 36, SCRUB_PAUSED = 37;
    /** get_map's mask: the live map, the map to draw clean areas on, the map to pick a spot on. */
    public static final int MAP_LIVE = 1, MAP_AREAS = 2, MAP_SPOT = 3;

    private HomeServices() {
    }

    /**
     * The work mode a set_mode leaves the robot in, from the one it is in: start and hold-to-resume
     * run the type's cleaning, pause pauses it, stop makes the robot idle. Type 3 is the dock
     * (value 1 go, 0 cancel). Unknown types leave the mode as it is.
     */
    public static int afterSetMode(int workMode, int type, int value) {
        if (type == TYPE_DOCK) return value == 1 ? DOCKING : IDLE;
        if (value == STOP) return IDLE;
        int running, paused;
        switch (type) {
            case TYPE_AUTO: running = AUTO; paused = AUTO_PAUSED; break;
            case TYPE_EDGE: running = EDGE; paused = EDGE_PAUSED; break;
            case TYPE_SCRUB: running = SCRUB; paused = SCRUB_PAUSED; break;
            case TYPE_TWICE: running = TWICE; paused = TWICE; break;
            case TYPE_AREA: running = AREA; paused = AREA_PAUSED; break;
            default: return workMode;
        }
        return value == START ? running : paused;
    }

    /** setRoomClean: clean_type 0 rooms by the auto pass, 1 scrubbing, 2 edge; ctrlValue as set_mode. */
    public static int afterRoomClean(int workMode, int cleanType, int ctrlValue) {
        int type = cleanType == 1 ? TYPE_SCRUB : cleanType == 2 ? TYPE_EDGE : TYPE_AUTO;
        return afterSetMode(workMode, type, ctrlValue);
    }

    /** set_navigation: ctrl_value 1 go to the point and clean there, 2/3 pause, 0 stop. */
    public static int afterNavigation(int workMode, int ctrlValue) {
        if (ctrlValue == 0) return IDLE;
        return ctrlValue == 1 ? SPOT : SPOT_PAUSED;
    }

    /** The Wi-Fi the robot is in (get_device_info's wifi_ssid; its ipaddr is 127.0.0.1). */
    public static volatile String wifiSsid = "StandInWiFi";

    /** How long the robot takes to reach the dock after a dock command (ms; below 0: never). */
    public static volatile long dockDelayMs = 1500;

    static void register(RobotCloudServer server) {
        server.control("set_mode", (call, robot, data) -> {
            int type = SettingsServices.intOf(data, "type", -1);
            int value = SettingsServices.intOf(data, "value", -1);
            synchronized (robot) {
                robot.workMode = afterSetMode(robot.workMode, type, value);
                if (robot.workMode != IDLE) robot.chargeStatus = 0;
                if (type != TYPE_DOCK && robot.workMode != IDLE && data.has("mapid")) {
                    robot.map_head_id = SettingsServices.intOf(data, "mapid", robot.map_head_id);
                }
            }
            answer(server, robot, "set_mode", data);
            if (type == TYPE_DOCK && value == 1) dockLater(server, robot);
            return Reply.ok(true);
        });

        server.control("set_navigation", (call, robot, data) -> {
            int ctrl = SettingsServices.intOf(data, "ctrl_value", -1);
            synchronized (robot) {
                robot.workMode = afterNavigation(robot.workMode, ctrl);
                if (robot.workMode != IDLE) {
                    robot.chargeStatus = 0;
                    robot.statusExtra.add("point_x", data.get("point_x"));
                    robot.statusExtra.add("point_y", data.get("point_y"));
                }
            }
            answer(server, robot, "set_navigation", data);
            return Reply.ok(true);
        });

        server.control("set_mult_navigation", (call, robot, data) -> {
            int ctrl = SettingsServices.intOf(data, "ctrl_value", 1);
            synchronized (robot) {
                robot.workMode = afterNavigation(robot.workMode, ctrl);
            }
            answer(server, robot, "set_navigation", data);
            return Reply.ok(true);
        });

        server.control("setRoomClean", (call, robot, data) -> {
            int cleanType = SettingsServices.intOf(data, "clean_type", 0);
            int ctrl = SettingsServices.intOf(data, "ctrlValue", -1);
            synchronized (robot) {
                robot.workMode = afterRoomClean(robot.workMode, cleanType, ctrl);
                if (robot.workMode != IDLE) robot.chargeStatus = 0;
                JsonElement rooms = data.get("roomsID");
                if (rooms != null) robot.statusExtra.add("rooms", rooms);
            }
            answer(server, robot, "setRoomClean", data);
            return Reply.ok(true);
        });

        // Custom clean (start_custom_clean): the rooms chosen in the robot's custom order,
        // ctrlValue as set_mode (1 start, 2 pause, 0 stop).
        server.control("start_custom_clean", (call, robot, data) -> {
            int ctrl = SettingsServices.intOf(data, "ctrlValue", -1);
            synchronized (robot) {
                robot.workMode = afterSetMode(robot.workMode, TYPE_AUTO, ctrl);
                if (robot.workMode != IDLE) robot.chargeStatus = 0;
                JsonElement rooms = data.get("roomPer");
                if (rooms != null) robot.statusExtra.add("rooms", rooms);
            }
            answer(server, robot, "start_custom_clean", data);
            return Reply.ok(true);
        });

        // Remote control: 10 enters it; a direction moves the robot one step while it is in it.
        server.control("set_direct", (call, robot, data) -> {
            int direction = SettingsServices.intOf(data, "direction", -1);
            synchronized (robot) {
                if (direction == DIRECT_ENTER) {
                    robot.workMode = REMOTE;
                    robot.chargeStatus = 0;
                } else if (robot.workMode == REMOTE && direction >= 1 && direction <= 4) {
                    robot.statusExtra.addProperty("direction", direction);
                    int steps = robot.statusExtra.has("steps") ? robot.statusExtra.get("steps").getAsInt() : 0;
                    robot.statusExtra.addProperty("steps", steps + 1);
                }
            }
            answer(server, robot, "set_direct", data);
            return Reply.ok(true);
        });

        // AI object recognition switch (the robot keeps it as ai_enable).
        server.control("getAIState", (call, robot, data) -> {
            JsonObject payload = SettingsServices.payload(robot, "getAIState");
            payload.addProperty("result", 0);
            payload.addProperty("ai_enable", aiEnable(robot));
            server.pushRobot(robot, "getAIState", payload);
            return Reply.ok(true);
        });
        server.control("setAIState", (call, robot, data) -> {
            int enable = SettingsServices.intOf(data, "enable", -1);
            int result = enable == 0 || enable == 1 ? 0 : 1;
            if (result == 0) robot.statusExtra.addProperty("ai_enable", enable);
            JsonObject payload = SettingsServices.payload(robot, "setAIState");
            payload.addProperty("result", result);
            server.pushRobot(robot, "setAIState", payload);
            return Reply.ok(true);
        });

        // The user confirms or corrects an object the robot found (ActivityAiObjectConfirm): the
        // robot keeps the object's type and name by its id.
        server.control("setConfirmObject", (call, robot, data) -> {
            JsonElement o = data.get("object");
            int result = o != null && o.isJsonObject() && o.getAsJsonObject().has("object_id") ? 0 : 1;
            if (result == 0) {
                JsonObject object = o.getAsJsonObject().deepCopy();
                object.addProperty("confirm", 1);
                robot.statusExtra.add("object_" + object.get("object_id").getAsInt(), object);
            }
            JsonObject payload = SettingsServices.payload(robot, "setConfirmObject");
            payload.addProperty("result", result);
            server.pushRobot(robot, "setConfirmObject", payload);
            return Reply.ok(true);
        });

        // AI training (ActivityTrainRobot): the photo just taken gets a name; the robot keeps the named
        // object (its type and name) among its trained objects. A blank name is refused.
        server.control("setTakePhoto", (call, robot, data) -> {
            String name = data.has("custom_type_name") ? data.get("custom_type_name").getAsString().trim() : "";
            int result = name.isEmpty() ? 1 : 0;
            if (result == 0) {
                if (!robot.statusExtra.has("trained_objects")) robot.statusExtra.add("trained_objects", new com.google.gson.JsonArray());
                JsonObject object = new JsonObject();
                object.addProperty("object_type_id", SettingsServices.intOf(data, "object_type_id", 0));
                object.addProperty("custom_type_name", name);
                robot.statusExtra.getAsJsonArray("trained_objects").add(object);
            }
            JsonObject payload = SettingsServices.payload(robot, "setTakePhoto");
            payload.addProperty("result", result);
            server.pushRobot(robot, "setTakePhoto", payload);
            return Reply.ok(true);
        });

        // Live map and saved maps: binary frames of the robot's maps (MapServices keeps them, edited).
        // Asked for the map to pick a spot or draw areas on, a robot that is not working waits in
        // spot (14) or area (35) editing until a clean starts or the editing is stopped, and
        // reports it a moment after the map.
        server.control("get_map", (call, robot, data) -> {
            MapFrames map = MapServices.map(robot);
            if (map != null) {
                // The atha2 family (models 10, 11, 12) uploads the packed layout, and so does the
                // ActivityHome family below control board V6.0 (MapServices.packed).
                byte[] payload = java.util.Arrays.asList("10", "11", "12").contains(robot.modeType) || MapServices.packed(robot)
                        ? map.packedMapPayload() : map.globalMapPayload();
                server.sendBinary(robot, MapFrames.frames(payload, MapFrames.PACK_MAP,
                        "robot-" + robot.robotId, robot.robotId, nextPack(), 4096));
            }
            int mask = SettingsServices.intOf(data, "mask", MAP_LIVE);
            if (mask == MAP_AREAS || mask == MAP_SPOT) {
                boolean editing;
                synchronized (robot) {
                    editing = robot.workMode == IDLE || robot.workMode == SPOT_EDIT || robot.workMode == AREA_EDIT;
                    if (editing) robot.workMode = mask == MAP_SPOT ? SPOT_EDIT : AREA_EDIT;
                }
                if (editing) later(300, () -> server.pushStatus(robot));
            }
            return Reply.ok(true);
        });
        // getMapAll: every map as the saved-map list (4022), or, when maplist names maps (the
        // screens that ask by id read the answer as one global map, 4016), each named map alone.
        // A robot on control board V6.0 or later (MapServices.protobuf) sends every map alone too:
        // the app then reads each 4022 as one compressed map message. Below V6.0 a robot of the
        // ActivityHome family (MapServices.packed) sends the list in the packed layout, except
        // when it has just taken a history map into use: asked then (ActivityHistoryMap, on the
        // useHistoryMap answer), it sends that map, now its current one, as the packed global map
        // ActivityCleanPlan opens.
        server.control("getMapAll", (call, robot, data) -> {
            MapFrames map = MapServices.map(robot);
            boolean used = MapServices.takeUsedMap(robot);
            if (map != null) {
                com.google.gson.JsonArray wanted = data.has("maplist") && data.get("maplist").isJsonArray()
                        ? data.getAsJsonArray("maplist") : new com.google.gson.JsonArray();
                List<Integer> ids = new ArrayList<>();
                for (JsonElement e : wanted) ids.add(e.getAsJsonObject().get("map_id").getAsInt());
                if (wanted.size() == 0 && MapServices.protobuf(robot)) {
                    ids.add(map.mapId);
                    ids.addAll(map.savedMaps.keySet());
                } else if (wanted.size() == 0) {
                    byte[] payload = !MapServices.packed(robot) ? map.savedMapsPayload()
                            : used ? map.packedMapPayload() : map.packedSavedMapsPayload();
                    server.sendBinary(robot, MapFrames.frames(payload, MapFrames.PACK_PLAN_ALL,
                            "robot-" + robot.robotId, robot.robotId, nextPack(), 4096));
                }
                for (int id : ids) {
                    if (id != map.mapId && !map.savedMaps.containsKey(id)) continue;
                    server.sendBinary(robot, MapFrames.frames(MapFrames.zlib(map.mapMessage(id)), MapFrames.PACK_PLAN_ALL,
                            "robot-" + robot.robotId, robot.robotId, nextPack(), 4096));
                }
            }
            return Reply.ok(true);
        });
    }

    /** The robot's AI recognition switch (1 on, the default). */
    public static int aiEnable(CloudRobot robot) {
        JsonElement e = robot.statusExtra.get("ai_enable");
        return e == null ? 1 : e.getAsInt();
    }

    private static int packId;

    private static synchronized int nextPack() {
        return ++packId & 0x7fff;
    }


    /** The control's answer (did, control, result 0 and what was asked), then the new status. */
    private static void answer(RobotCloudServer server, CloudRobot robot, String control, JsonObject data) {
        JsonObject payload = SettingsServices.payload(robot, control);
        for (String key : data.keySet()) {
            if (!key.equals("control")) payload.add(key, data.get(key));
        }
        payload.addProperty("result", 0);
        server.pushRobot(robot, control, payload);
        server.pushStatus(robot);
    }

    private static void dockLater(RobotCloudServer server, CloudRobot robot) {
        long delay = dockDelayMs;
        if (delay < 0) return;
        later(delay, () -> docked(server, robot));
    }

    /** The robot does something a while later, on its own. */
    private static void later(long delayMs, Runnable action) {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                return;
            }
            action.run();
        }, "stand-in robot");
        t.setDaemon(true);
        t.start();
    }

    // ---------------------------------------------------------------- the robot's own events

    /** The robot reached the dock (if it is still on its way): idle and charging. */
    public static void docked(RobotCloudServer server, CloudRobot robot) {
        synchronized (robot) {
            if (robot.workMode != DOCKING) return;
            robot.workMode = IDLE;
            robot.chargeStatus = 1;
        }
        server.pushStatus(robot);
    }

    /**
     * Battery level report. The robot reports 100 + percent (the home screens show values of 100
     * and more less 100, and smaller ones as quarters: 0..4).
     */
    public static void battery(RobotCloudServer server, CloudRobot robot, int percent) {
        robot.battary = 100 + percent;
        server.pushStatus(robot);
    }

    /**
     * A fault (level 0/1 error, 2 warning, 3 status tip, 9 extra) or its clearing (code 0): the
     * robot stops and reports it in its status.
     */
    public static void fault(RobotCloudServer server, CloudRobot robot, int level, int code) {
        synchronized (robot) {
            robot.type = level;
            robot.faultCode = code;
            if (code != 0 && level <= 1) robot.workMode = IDLE;
        }
        server.pushStatus(robot);
    }

    /** The robot drops off the network: controls answer "offline" and its users get the off_line push. */
    public static void offline(RobotCloudServer server, CloudRobot robot) {
        robot.online = false;
        JsonObject payload = SettingsServices.payload(robot, "sweeper-robot-center/off_line");
        payload.addProperty("value", robot.robotId);
        server.pushRobot(robot, "sweeper-robot-center/off_line", payload);
    }

    /** The robot comes back. */
    public static void online(RobotCloudServer server, CloudRobot robot) {
        robot.online = true;
        JsonObject payload = SettingsServices.payload(robot, "sweeper-robot-center/on_line");
        payload.addProperty("value", robot.robotId);
        server.pushRobot(robot, "sweeper-robot-center/on_line", payload);
        server.pushStatus(robot);
    }

    /** Sends the frames of a payload as the robot's live-map upload (for tests of other map layouts). */
    public static void sendMap(RobotCloudServer server, CloudRobot robot, byte[] payload, int packType) {
        List<byte[]> frames = MapFrames.frames(payload, packType, "robot-" + robot.robotId, robot.robotId, nextPack(), 4096);
        server.sendBinary(robot, frames);
    }
}
