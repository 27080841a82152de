// Stand-in for the robot cloud's command port that the app's native transport library talks to (the host
// NetworkInit names): part of the RobotCloudServer stand-in, registered in NativeTransport.SERVERS under the
// server's address while it runs. Each request comes with the library's user and selected robot; its work is
// done on the same robots the cloud's services keep (CloudState, SettingsServices, MapServices), and the
// answer comes under the command id the app's screens read it by. Requests about the selected robot go to
// the robot SelectedDeviceId named or, with none, to the user's default robot (the device list makes the
// robot it opens the default). Requests not listed below get no answer.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.nativecaller.NativeTransport;

import standin.cloud.CloudState.Account;
import standin.cloud.CloudState.CloudRobot;

final class NativeServices {

    private NativeServices() {
    }

    static NativeTransport.Server port(RobotCloudServer server) {
        return (uid, did, id, params, answer) -> {
            Account user = server.state.accountById(uid);
            if (user == null) {
                JsonObject reply = reply(11001, -1);
                reply.getAsJsonObject("info").addProperty("request_cmd", id);
                answer.json(1, reply);
                return;
            }
            // SelectedDeviceId, DeviceAutoClean and GetdeviceGlobalInfo name their robot first.
            int robotId = id == 3015 || id == 3010 || id == 3022 ? (Integer) params[0] : did >= 0 ? did : user.defaultRobot;
            CloudRobot robot = user.robots.contains(robotId) ? server.state.robots.get(robotId) : null;
            if (robot == null || !robot.online) {
                if (id != 4015) answer.json(id, reply(1, robotId));
                return;
            }
            switch (id) {
                case 3015: // SelectedDeviceId: the robot is locked for this user, as transmit/lock does
                    synchronized (robot) {
                        boolean free = robot.lockedBy < 0 || robot.lockedBy == user.id;
                        if (free) robot.lockedBy = user.id;
                        answer.json(id, reply(free ? 0 : 1, robotId));
                    }
                    break;
                case 3022: // GetdeviceGlobalInfo: the robot's settings as BaseActivity.getGlobalInfo reads them
                    answer.json(id, globalInfo(robot));
                    break;
                case 3010: { // DeviceAutoClean(did, value): value as set_mode's (start, pause, stop, hold)
                    int value = (Integer) params[1];
                    synchronized (robot) {
                        robot.workMode = HomeServices.afterSetMode(robot.workMode, HomeServices.TYPE_AUTO, value);
                        if (robot.workMode != HomeServices.IDLE) robot.chargeStatus = 0;
                    }
                    answer.json(id, reply(0, robotId));
                    server.pushStatus(robot);
                    break;
                }
                case 3517: // DeviceResetConsumables: 11 the water tank (fault 525), 12 the mop cloth (fault 526)
                    int part = (Integer) params[0];
                    boolean known = part == 11 || part == 12;
                    synchronized (robot) {
                        if (part == 12) SettingsServices.settings(robot).consumableHours[3] = 0;
                        if (known && robot.faultCode == (part == 11 ? 525 : 526)) {
                            robot.faultCode = 0;
                            robot.type = 0;
                        }
                    }
                    answer.json(id, reply(known ? 0 : 1, robotId));
                    if (known) server.pushStatus(robot);
                    break;
                case 4015: // DeviceMapIDGetGlobalMapData: the robot's global map message
                    try {
                        answer.binary(id, MapServices.map(robot).globalMapPayload());
                    } catch (java.io.IOException e) {
                        throw new java.io.UncheckedIOException(e);
                    }
                    break;
                default:
                    break;
            }
        };
    }

    private static JsonObject reply(int result, int robotId) {
        JsonObject info = new JsonObject();
        info.addProperty("deviceID", robotId);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.add("info", info);
        return reply;
    }

    private static JsonObject globalInfo(CloudRobot robot) {
        SettingsServices.RobotSettings s = SettingsServices.settings(robot);
        JsonObject packet = SettingsServices.packetInfo(robot);
        JsonObject d = new JsonObject();
        d.addProperty("voiceMode", s.voiceMode);
        d.addProperty("volume", s.volume);
        d.addProperty("brokenEnable", s.prefs.get("brokenClean"));
        d.addProperty("ecoMode", s.prefs.get("ecoMode"));
        d.addProperty("repeatClean", s.prefs.get("repeatClean"));
        d.addProperty("CarpetTurbo", s.prefs.get("carpet_turbo"));
        d.addProperty("historymap_enable", s.prefs.get("memory_map"));
        d.addProperty("is_open", s.quietOpen);
        d.addProperty("begin_time", s.quietBegin);
        d.addProperty("end_time", s.quietEnd);
        for (String key : new String[]{"newVersion", "otaPackageVersion", "systemVersion"}) d.add(key, packet.get(key));
        d.addProperty("packageSize", "");
        d.addProperty("remoteUrl", "");
        JsonArray devinfo = new JsonArray();
        devinfo.add(d);
        JsonObject reply = reply(0, robot.robotId);
        reply.getAsJsonObject("info").add("devinfo", devinfo);
        return reply;
    }
}
