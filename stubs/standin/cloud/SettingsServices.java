// Stand-in for the robot's side of the settings controls (sweeper-transmit/transmit/to_bind): part of
// the RobotCloudServer stand-in. The stand-in robot keeps what it is set (preferences, quiet hours,
// clock, voice and voice pack, firmware, dust station) in a RobotSettings of its own and answers each
// control with the push the app reads, as the robot would.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import standin.cloud.CloudState.CloudRobot;
import standin.cloud.RobotCloudServer.Reply;

public final class SettingsServices {

    /** What the stand-in robot keeps of its settings. */
    public static final class RobotSettings {
        /** Preferences by the names get_preference reports. */
        public final Map<String, Integer> prefs = new LinkedHashMap<>();
        public int quietOpen = 0;
        public int quietBegin = 22 * 60;
        public long quietEnd = 7 * 60;
        /** The robot clock's offset from UTC in seconds, and its distance from the real clock. */
        public int timezone = 0;
        public long clockSkew = 0;
        public int voiceMode = 1;
        public int volume = 5;
        public int language = 2;
        public int languageTarget = 2;
        public int downloadProgress = 100;
        public int autoUpgrade = 0;
        public int upgradeProgress = -1;
        public int newFirmwareVersion;
        public String newVersionName;
        public int dustAction = 0;
        public int stationAction = 0;
        /** Scheduled cleans of the plain schedule list (get_order), as the app reads them. */
        public final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
        /** Scheduled cleans of the "Three" schedule list (get_plan_order). */
        public final Map<Integer, JsonObject> planOrders = new LinkedHashMap<>();
        public int nextOrderId = 1;
        /** The robot's cleaning records (sweeping_info), newest last. */
        public final java.util.List<JsonObject> records = new java.util.ArrayList<>();
        /** Hours each consumable has been used: main brush, side brush, filter, mop. */
        public final int[] consumableHours = {120, 50, 75, 20};

        RobotSettings() {
            for (String name : new String[]{"memory_map", "carpet_show", "brokenClean", "break_point", "dest_detection"}) {
                prefs.put(name, 1);
            }
            for (String name : new String[]{"carpet_turbo", "carpet_avoidance", "low_power", "ecoMode", "repeatClean",
                    "clean_action", "vibrating_mop", "electrolysis", "quiet_pause_airdry", "stop_upload_map", "water_mode"}) {
                prefs.put(name, 0);
            }
            prefs.put("cleanPerfer", 2);
            prefs.put("waterCtrl", 11);
            prefs.put("dust_collect_interval_min", 60);
        }
    }

    private static final Map<CloudRobot, RobotSettings> SETTINGS = new WeakHashMap<>();

    private SettingsServices() {
    }

    public static synchronized RobotSettings settings(CloudRobot robot) {
        RobotSettings s = SETTINGS.get(robot);
        if (s == null) {
            s = new RobotSettings();
            s.newFirmwareVersion = robot.firmwareVersion + 1;
            s.newVersionName = "1.0." + (robot.firmwareVersion + 1 - 100);
            SETTINGS.put(robot, s);
        }
        return s;
    }

    /**
     * Preference codes of set_preference: the preference each one sets. Codes 7, 10 and 17 set
     * fields of the robot's status report instead (sweep/mop mode, edge infrared, tank shake), and
     * code 20 is the map-upload switch on some robots and the quiet-hours air-dry pause on others,
     * so it sets both.
     */
    static String[] preferenceNames(int code) {
        switch (code) {
            case 1: return new String[]{"cleanPerfer"};
            case 2: return new String[]{"waterCtrl"};
            case 3: return new String[]{"repeatClean"};
            case 4: return new String[]{"brokenClean"};
            case 5: return new String[]{"carpet_turbo"};
            case 6: return new String[]{"memory_map"};
            case 8: return new String[]{"clean_action"};
            case 9: return new String[]{"carpet_avoidance"};
            case 11: return new String[]{"low_power"};
            case 12: return new String[]{"ecoMode"};
            case 13: return new String[]{"break_point"};
            case 14: return new String[]{"dest_detection"};
            case 15: return new String[]{"vibrating_mop"};
            case 16: return new String[]{"dust_collect_interval_min"};
            case 18: return new String[]{"carpet_show"};
            case 19: return new String[]{"electrolysis"};
            case 20: return new String[]{"stop_upload_map", "quiet_pause_airdry"};
            default: return new String[0];
        }
    }

    static String statusName(int code) {
        switch (code) {
            case 7: return "sweep_or_mopping";
            case 10: return "edge_infrared";
            case 17: return "tank_shake_switch";
            default: return null;
        }
    }

    static void register(RobotCloudServer server) {
        // ------------------------------------------------ preferences
        server.control("get_preference", (call, robot, data) -> {
            SettingsServices.answer(server, robot, "get_preference", preferences(robot));
            return Reply.ok(true);
        });
        server.control("set_preference", (call, robot, data) -> {
            int code = intOf(data, "ctrltype", -1);
            int value = intOf(data, "value", 0);
            int result = setPreference(robot, code, value) ? 0 : 1;
            JsonObject payload = payload(robot, "set_preference");
            payload.addProperty("ctrltype", code);
            payload.addProperty("value", value);
            payload.addProperty("result", result);
            SettingsServices.answer(server, robot, "set_preference", payload);
            // Settings the status report carries (clean preference, water, twice, clean action
            // and the status-only switches) come back in a status report as well.
            if (result == 0 && (statusName(code) != null || code == 1 || code == 2 || code == 3 || code == 8)) {
                SettingsServices.answerStatus(server, robot);
            }
            return Reply.ok(true);
        });

        // ------------------------------------------------ quiet hours
        server.control("get_quiet_time", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            JsonObject payload = payload(robot, "get_quiet_time");
            payload.addProperty("is_open", s.quietOpen);
            payload.addProperty("begin_time", s.quietBegin);
            payload.addProperty("end_time", s.quietEnd);
            SettingsServices.answer(server, robot, "get_quiet_time", payload);
            return Reply.ok(true);
        });
        server.control("set_quiet_time", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            int open = intOf(data, "is_open", s.quietOpen);
            int begin = intOf(data, "begin_time", s.quietBegin);
            long end = data.has("end_time") ? data.get("end_time").getAsLong() : s.quietEnd;
            boolean valid = (open == 0 || open == 1) && begin >= 0 && begin < 24 * 60 && end >= 0 && end < 24 * 60;
            if (valid) {
                s.quietOpen = open;
                s.quietBegin = begin;
                s.quietEnd = end;
            }
            SettingsServices.answer(server, robot, "set_quiet_time", result(robot, "set_quiet_time", valid ? 0 : 1));
            return Reply.ok(true);
        });

        // ------------------------------------------------ clock
        server.control("get_time", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            JsonObject payload = payload(robot, "get_time");
            payload.addProperty("deviceTime", System.currentTimeMillis() / 1000 + s.clockSkew);
            payload.addProperty("deviceTimezone", s.timezone);
            SettingsServices.answer(server, robot, "get_time", payload);
            return Reply.ok(true);
        });
        server.control("set_time", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            s.timezone = intOf(data, "timezone", s.timezone);
            if (data.has("timesec")) s.clockSkew = data.get("timesec").getAsLong() - System.currentTimeMillis() / 1000;
            SettingsServices.answer(server, robot, "set_time", result(robot, "set_time", 0));
            return Reply.ok(true);
        });

        // ------------------------------------------------ voice
        server.control("get_voice", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            JsonObject payload = payload(robot, "get_voice");
            payload.addProperty("voiceMode", s.voiceMode);
            payload.addProperty("volume", s.volume);
            SettingsServices.answer(server, robot, "get_voice", payload);
            return Reply.ok(true);
        });
        server.control("set_voice", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            int mode = intOf(data, "voiceMode", s.voiceMode);
            int volume = intOf(data, "volume", s.volume);
            boolean valid = (mode == 0 || mode == 1) && volume >= 1 && volume <= 10;
            if (valid) {
                s.voiceMode = mode;
                s.volume = volume;
            }
            SettingsServices.answer(server, robot, "set_voice", result(robot, "set_voice", valid ? 0 : 1));
            return Reply.ok(true);
        });
        server.control("download_voice", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            JsonElement list = data.get("VoiceList");
            int result = 1;
            if (list != null && list.isJsonArray() && list.getAsJsonArray().size() > 0) {
                JsonObject voice = list.getAsJsonArray().get(0).getAsJsonObject();
                if (voice.has("file_url") && !voice.get("file_url").getAsString().isEmpty()) {
                    s.languageTarget = intOf(voice, "voice", s.language);
                    s.downloadProgress = 0;
                    result = 0;
                }
            }
            SettingsServices.answer(server, robot, "download_voice", result(robot, "download_voice", result));
            return Reply.ok(true);
        });
        // Each status query finds the voice pack a quarter further on; at 100 the robot speaks it,
        // and once that has been reported it has no download in progress (progress 0).
        server.control("get_downloadstatus", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            int progress;
            if (s.downloadProgress < 100) {
                s.downloadProgress = Math.min(100, s.downloadProgress + 25);
                if (s.downloadProgress == 100) s.language = s.languageTarget;
                progress = s.downloadProgress;
            } else {
                progress = 0;
            }
            JsonObject payload = payload(robot, "get_downloadstatus");
            payload.addProperty("progress", progress);
            payload.addProperty("target", s.languageTarget);
            payload.addProperty("current_lang", s.language);
            payload.addProperty("packageStatus", s.downloadProgress < 100 ? 1 : 0);
            payload.addProperty("result", 0);
            SettingsServices.answer(server, robot, "get_downloadstatus", payload);
            return Reply.ok(true);
        });

        // ------------------------------------------------ device controls, firmware
        server.control("device_ctrl", (call, robot, data) -> {
            int type = intOf(data, "ctrltype", -1);
            JsonObject payload = payload(robot, "device_ctrl");
            payload.addProperty("ctrltype", type);
            payload.addProperty("result", type >= 1 && type <= 4 ? 0 : 1);
            SettingsServices.answer(server, robot, "device_ctrl", payload);
            return Reply.ok(true);
        });
        server.control("get_device_info", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            JsonObject payload = payload(robot, "get_device_info");
            payload.addProperty("auto_upgrade", s.autoUpgrade);
            payload.addProperty("sn", robot.sn);
            payload.addProperty("mac", robot.mac);
            payload.addProperty("ip", "127.0.0.1");
            // the robot's own network (q-home: the AI training screen reaches its TCP service there)
            payload.addProperty("ipaddr", "127.0.0.1");
            payload.addProperty("wifi_ssid", HomeServices.wifiSsid);
            payload.addProperty("version", robot.versionName);
            payload.addProperty("ctrlVersion", robot.ctrlVersion);
            SettingsServices.answer(server, robot, "get_device_info", payload);
            return Reply.ok(true);
        });
        server.control("upgrade_packet_info", (call, robot, data) -> {
            SettingsServices.answer(server, robot, "upgrade_packet_info", packetInfo(robot));
            return Reply.ok(true);
        });
        server.control("set_upgrade_config", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            int value = intOf(data, "value", -1);
            boolean valid = value == 0 || value == 1;
            if (valid) s.autoUpgrade = value;
            SettingsServices.answer(server, robot, "set_upgrade_config", result(robot, "set_upgrade_config", valid ? 0 : 1));
            return Reply.ok(true);
        });
        // The robot upgrades only on its dock with enough battery; it then installs the new
        // firmware, which its next status and packet info report.
        server.control("ctrlUpgrade", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            boolean canUpgrade = robot.firmwareVersion < s.newFirmwareVersion && robot.chargeStatus != 0 && robot.battary >= 20;
            SettingsServices.answer(server, robot, "ctrlUpgrade", result(robot, "ctrlUpgrade", canUpgrade ? 0 : 1));
            if (canUpgrade) {
                robot.firmwareVersion = s.newFirmwareVersion;
                robot.versionName = s.newVersionName;
                SettingsServices.answerStatus(server, robot);
            }
            return Reply.ok(true);
        });

        // ------------------------------------------------ schedules
        server.control("get_order", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            JsonObject payload = payload(robot, "get_order");
            payload.add("mapinfo", orderMaps(robot));
            JsonArray tasks = new JsonArray();
            for (JsonObject o : s.orders.values()) tasks.add(o);
            payload.add("taskList", tasks);
            SettingsServices.answer(server, robot, "get_order", payload);
            return Reply.ok(true);
        });
        // A schedule runs at day_time (minutes after midnight) on the days of weekday (bit 0
        // Sunday ... bit 6 Saturday); orderid 0 asks the robot for a new schedule.
        server.control("set_order", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            int dayTime = intOf(data, "day_time", -1);
            int weekday = intOf(data, "weekday", -1);
            boolean valid = dayTime >= 0 && dayTime < 24 * 60 && weekday >= 0 && weekday <= 0x7F;
            if (valid) {
                int id = intOf(data, "orderid", 0);
                if (id <= 0) id = s.nextOrderId++;
                JsonObject order = new JsonObject();
                order.addProperty("orderId", id);
                order.addProperty("enable", intOf(data, "enable", 1));
                order.addProperty("repeat", intOf(data, "repeat", 0));
                order.addProperty("weekday", weekday);
                order.addProperty("dayTime", dayTime);
                order.addProperty("mapId", intOf(data, "mapid", 0));
                order.addProperty("planId", intOf(data, "planid", 0));
                order.addProperty("cleanMode", intOf(data, "cleanmode", 0));
                order.addProperty("windPower", intOf(data, "windpower", 0));
                order.addProperty("waterLevel", intOf(data, "waterlevel", 0));
                order.addProperty("twiceClean", intOf(data, "twiceclean", 0));
                JsonArray ids = array(data, "room_id_list");
                JsonArray names = array(data, "room_name_list");
                JsonArray rooms = new JsonArray();
                for (int i = 0; i < ids.size(); i++) {
                    JsonObject room = new JsonObject();
                    room.addProperty("roomid", ids.get(i).getAsInt());
                    room.addProperty("roomname", i < names.size() ? names.get(i).getAsString() : "");
                    rooms.add(room);
                }
                order.add("roomInfo", rooms);
                s.orders.put(id, order);
            }
            SettingsServices.answer(server, robot, "set_order", result(robot, "set_order", valid ? 0 : 1));
            return Reply.ok(true);
        });
        // Deleting answers under the name of the list the schedule was in.
        server.control("delete_order", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            int id = intOf(data, "taskId", -1);
            String reply = s.planOrders.remove(id) != null ? "delete_plan_order" : "delete_order";
            boolean removed = reply.equals("delete_plan_order") || s.orders.remove(id) != null;
            SettingsServices.answer(server, robot, reply, result(robot, reply, removed ? 0 : 1));
            return Reply.ok(true);
        });
        server.control("get_plan_order", (call, robot, data) -> {
            JsonObject payload = payload(robot, "get_plan_order");
            JsonArray orders = new JsonArray();
            for (JsonObject o : settings(robot).planOrders.values()) orders.add(o);
            payload.add("orders", orders);
            SettingsServices.answer(server, robot, "get_plan_order", payload);
            return Reply.ok(true);
        });
        server.control("set_plan_order", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            JsonElement o = data.get("order");
            boolean valid = o != null && o.isJsonObject();
            if (valid) {
                JsonObject order = o.getAsJsonObject().deepCopy();
                int dayTime = intOf(order, "day_time", -1);
                int weekday = intOf(order, "weekday", -1);
                valid = dayTime >= 0 && dayTime < 24 * 60 && weekday >= 0 && weekday <= 0x7F;
                if (valid) {
                    int id = intOf(order, "orderid", 0);
                    if (id <= 0) {
                        id = s.nextOrderId++;
                        order.addProperty("orderid", id);
                    }
                    s.planOrders.put(id, order);
                }
            }
            SettingsServices.answer(server, robot, "set_plan_order", result(robot, "set_plan_order", valid ? 0 : 1));
            return Reply.ok(true);
        });

        // ------------------------------------------------ cleaning records
        server.service("sweeper-report/app/sweeping_info", call -> {
            CloudState.Account user = call.session.user;
            if (user == null) return Reply.error(3, "not logged in");
            CloudRobot robot = server.state.robots.get(call.queryInt("robotId", -1));
            if (robot == null || !user.robots.contains(robot.robotId)) return Reply.error(12, "robot not bound");
            long begin = queryLong(call, "beginTime", 0) / 1000;
            long end = queryLong(call, "endTime", Long.MAX_VALUE / 2) / 1000;
            int page = Math.max(1, call.queryInt("page", 1));
            int pageSize = Math.max(1, call.queryInt("pageSize", 20));
            JsonArray in = new JsonArray();
            for (JsonObject r : records(server, robot)) {
                long t = r.get("beginTime").getAsLong();
                if (t >= begin && t <= end) in.add(r);
            }
            JsonArray pageRecords = new JsonArray();
            for (int i = (page - 1) * pageSize; i < in.size() && i < page * pageSize; i++) pageRecords.add(in.get(i));
            JsonObject result = new JsonObject();
            result.add("data", pageRecords);
            result.addProperty("total", in.size());
            return Reply.ok(result);
        });
        server.service("sweeper-report/app/deleteSweepHist", call -> {
            CloudState.Account user = call.session.user;
            if (user == null) return Reply.error(3, "not logged in");
            CloudRobot robot = server.state.robots.get(call.queryInt("robotId", -1));
            if (robot == null || !user.robots.contains(robot.robotId)) return Reply.error(12, "robot not bound");
            int taskId = call.queryInt("taskId", -1);
            long begin = queryLong(call, "beginTime", 0);
            long end = queryLong(call, "endTime", 0);
            boolean removed = records(server, robot).removeIf(r -> taskId > 0
                    ? r.get("taskId").getAsInt() == taskId
                    : r.get("beginTime").getAsLong() >= begin && r.get("beginTime").getAsLong() <= end);
            return removed ? Reply.ok(true) : Reply.error(12, "no such record");
        });

        // ------------------------------------------------ consumables
        server.control("get_consumables", (call, robot, data) -> {
            int[] hours = settings(robot).consumableHours;
            JsonObject payload = payload(robot, "get_consumables");
            payload.addProperty("main_brush", hours[0]);
            payload.addProperty("side_brush", hours[1]);
            payload.addProperty("filter", hours[2]);
            payload.addProperty("dishcloth", hours[3]);
            SettingsServices.answer(server, robot, "get_consumables", payload);
            return Reply.ok(true);
        });
        // resetType 1 main brush, 2 side brush, 3 filter, 4 mop: that part's hours start again.
        server.control("set_consumables", (call, robot, data) -> {
            int type = intOf(data, "resetType", -1);
            boolean valid = type >= 1 && type <= 4;
            if (valid) settings(robot).consumableHours[type - 1] = 0;
            SettingsServices.answer(server, robot, "set_consumables", result(robot, "set_consumables", valid ? 0 : 1));
            return Reply.ok(true);
        });

        // ------------------------------------------------ dust station
        server.control("set_dust_action", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            s.dustAction = intOf(data, "action", s.dustAction);
            robot.statusExtra.addProperty("dust_action", s.dustAction);
            SettingsServices.answer(server, robot, "set_dust_action", result(robot, "set_dust_action", 0));
            SettingsServices.answerStatus(server, robot);
            return Reply.ok(true);
        });
        server.control("set_station_action", (call, robot, data) -> {
            RobotSettings s = settings(robot);
            s.stationAction = intOf(data, "action", s.stationAction);
            robot.statusExtra.addProperty("station_act", s.stationAction);
            SettingsServices.answer(server, robot, "set_station_action", result(robot, "set_station_action", 0));
            SettingsServices.answerStatus(server, robot);
            return Reply.ok(true);
        });
    }

    /** Sets one preference by its code; false for a code the robot does not know. */
    static boolean setPreference(CloudRobot robot, int code, int value) {
        RobotSettings s = settings(robot);
        String[] names = preferenceNames(code);
        for (String name : names) s.prefs.put(name, value);
        if (code == 1) robot.cleanPerference = value;
        if (code == 2) robot.waterlevel = value;
        if (code == 3) robot.repeatClean = value;
        if (code == 8) robot.statusExtra.addProperty("clean_action", value);
        String status = statusName(code);
        if (status != null) robot.statusExtra.addProperty(status, value);
        return names.length > 0 || status != null;
    }

    /**
     * Adds a cleaning record of the robot: it cleaned for the given minutes and square metres (kept
     * in hundredths, as the robot reports areas),
     * beginning at the given time (epoch seconds), on its current map. Its map picture and map file
     * are served under /files/.
     */
    public static synchronized JsonObject addRecord(RobotCloudServer server, CloudRobot robot, long beginTime, int minutes, int area, int cleanType) {
        RobotSettings s = settings(robot);
        int taskId = (int) beginTime; // a clean is known by the second it began (HistoryMapAdapter reads it so)
        JsonObject r = new JsonObject();
        r.addProperty("id", taskId);
        r.addProperty("taskId", taskId);
        r.addProperty("robotId", robot.robotId);
        r.addProperty("beginTime", beginTime);
        r.addProperty("endTime", beginTime + minutes * 60L);
        r.addProperty("createTime", (beginTime + minutes * 60L) * 1000);
        r.addProperty("cleanTime", minutes);
        r.addProperty("totalArea", area * 100);
        r.addProperty("sweepSize", area * 100);
        r.addProperty("cleanRate", 100);
        r.addProperty("cleanType", cleanType);
        r.addProperty("cleanPerfer", robot.cleanPerference);
        r.addProperty("repeatClean", robot.repeatClean);
        r.addProperty("waterCtrl", robot.waterlevel);
        r.addProperty("sweepOrMopping", 0);
        r.addProperty("mapId", robot.map_head_id);
        r.addProperty("mapName", "");
        String picture = "sweep-" + robot.robotId + "-" + taskId + (RecordMaps.keepsMapMessage(robot) ? ".bin" : ".png");
        String mapFile = "sweep-" + robot.robotId + "-" + taskId + ".map";
        server.files().put(picture, RecordMaps.picture(robot));
        server.files().put(mapFile, RecordMaps.mapFile());
        r.addProperty("sweepImgUrl", "/files/" + picture);
        r.addProperty("sweepMapUrl", server.httpUrl() + "/files/" + mapFile);
        s.records.add(r);
        return r;
    }

    static java.util.List<JsonObject> records(RobotCloudServer server, CloudRobot robot) {
        return settings(robot).records;
    }

    static long queryLong(RobotCloudServer.Call call, String key, long fallback) {
        try {
            return Long.parseLong(call.query.get(key).trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** The robot's maps with their clean plans, as get_order lists them. */
    static JsonArray orderMaps(CloudRobot robot) {
        JsonArray maps = new JsonArray();
        JsonObject map = new JsonObject();
        map.addProperty("mapId", robot.map_head_id);
        map.addProperty("mapName", "");
        JsonArray plans = new JsonArray();
        JsonObject plan = new JsonObject();
        plan.addProperty("planId", 1);
        plan.addProperty("planName", "");
        plans.add(plan);
        map.add("planInfoList", plans);
        maps.add(map);
        return maps;
    }

    static JsonObject preferences(CloudRobot robot) {
        JsonObject payload = payload(robot, "get_preference");
        for (Map.Entry<String, Integer> e : settings(robot).prefs.entrySet()) payload.addProperty(e.getKey(), e.getValue());
        return payload;
    }

    static JsonObject packetInfo(CloudRobot robot) {
        RobotSettings s = settings(robot);
        JsonObject payload = payload(robot, "upgrade_packet_info");
        boolean newer = s.newFirmwareVersion > robot.firmwareVersion;
        payload.addProperty("newVersion", newer ? 1 : 0);
        payload.addProperty("forceUpgrade", 0);
        payload.addProperty("systemVersion", robot.versionName);
        payload.addProperty("ctrlVersion", robot.ctrlVersion);
        payload.addProperty("version", robot.firmwareVersion);
        payload.addProperty("newVersionName", newer ? s.newVersionName : robot.versionName);
        payload.addProperty("otaPackageVersion", newer ? s.newVersionName : robot.versionName);
        return payload;
    }

    /** The robot takes a moment to answer: its pushes leave in order, this long after the control. */
    static final long ANSWER_MS = 150;
    private static final java.util.concurrent.ScheduledExecutorService ROBOT_CLOCK =
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "stand-in robot");
                t.setDaemon(true);
                return t;
            });

    static void answer(RobotCloudServer server, CloudRobot robot, String control, JsonElement payload) {
        ROBOT_CLOCK.schedule(() -> server.pushRobot(robot, control, payload), ANSWER_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static void answerStatus(RobotCloudServer server, CloudRobot robot) {
        ROBOT_CLOCK.schedule(() -> server.pushStatus(robot), ANSWER_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static JsonObject payload(CloudRobot robot, String control) {
        JsonObject o = new JsonObject();
        o.addProperty("did", robot.robotId);
        o.addProperty("control", control);
        return o;
    }

    static JsonObject result(CloudRobot robot, String control, int result) {
        JsonObject o = payload(robot, control);
        o.addProperty("result", result);
        return o;
    }

    static int intOf(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
