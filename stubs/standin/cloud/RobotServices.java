// Stand-in for the robot cloud's robot services: part of the RobotCloudServer stand-in.
// sweeper-robot-center/app/... lists and manages the robots bound to the logged-in user;
// sweeper-transmit/transmit/to_bind hands a control to the user's robot, which answers with a
// push. Each robot control has its own handler below (grouped by job); other parts add theirs with
// server.control(name, handler).
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import standin.cloud.CloudState.Account;
import standin.cloud.CloudState.CloudRobot;
import standin.cloud.RobotCloudServer.Call;
import standin.cloud.RobotCloudServer.ControlHandler;
import standin.cloud.RobotCloudServer.Reply;

final class RobotServices {

    static final String CENTER = "sweeper-robot-center/app/";
    static final String TRANSMIT = "sweeper-transmit/transmit/";

    private RobotServices() {
    }

    static void register(RobotCloudServer server) {
        CloudState state = server.state;

        // ------------------------------------------------ device list (sweeper-robot-center)
        server.service(CENTER + "get_user_bind", call -> {
            Account user = call.session.user;
            if (user == null) return Reply.error(3, "not logged in");
            return Reply.ok(bindList(state, user));
        });

        server.service(CENTER + "set_default", call -> {
            Account user = call.session.user;
            if (user == null) return Reply.error(3, "not logged in");
            int robotId = call.queryInt("robotId", -1);
            if (!user.robots.contains(robotId)) return Reply.error(12, "robot not bound");
            user.defaultRobot = robotId;
            return Reply.ok(true);
        });

        server.service(CENTER + "unbind", call -> {
            Account user = call.session.user;
            if (user == null) return Reply.error(3, "not logged in");
            int robotId = call.queryInt("robotId", -1);
            if (!user.robots.remove(Integer.valueOf(robotId))) return Reply.error(12, "robot not bound");
            if (user.defaultRobot == robotId) user.defaultRobot = user.robots.isEmpty() ? -1 : user.robots.get(0);
            return Reply.ok(true);
        });

        server.service(CENTER + "modify_nickname", call -> {
            Account user = call.session.user;
            if (user == null) return Reply.error(3, "not logged in");
            CloudRobot robot = state.robots.get(call.queryInt("robotId", -1));
            if (robot == null || !user.robots.contains(robot.robotId)) return Reply.error(12, "robot not bound");
            robot.nickname = call.query.get("nickname");
            return Reply.ok(true);
        });

        // ------------------------------------------------ robot commands (sweeper-transmit)
        server.service(TRANSMIT + "to_bind", call -> transmit(server, call));

        // transmit/lock (the server-held lock of network set-up) is in DeviceServices.

        // status
        server.control("get_status", (call, robot, data) -> {
            server.pushCurrent(robot, "get_status");
            return Reply.ok(true);
        });
        server.control("lock_device", (call, robot, data) -> lock(server, call, robot, true));
        server.control("unlock_device", (call, robot, data) -> lock(server, call, robot, false));

        // Controls of the home, settings and map screens (set_mode, set_preference, get_map,
        // ...) are added here by those parts: change the robot's state, then server.pushStatus.
    }

    private static JsonArray bindList(CloudState state, Account user) {
        JsonArray list = new JsonArray();
        for (int id : user.robots) {
            CloudRobot robot = state.robots.get(id);
            if (robot != null) list.add(robot.bindInfo(user));
        }
        return list;
    }

    /**
     * Checks the session and the target robot, then runs the control's handler. A robot that is
     * offline answers code -1 with result false.
     */
    private static Reply transmit(RobotCloudServer server, Call call) throws Exception {
        Account user = call.session.user;
        if (user == null) return Reply.error(3, "not logged in");
        JsonElement d = call.content.get("data");
        if (d == null || !d.isJsonObject()) return Reply.error(12, "no data");
        JsonObject data = d.getAsJsonObject();
        String control = data.has("control") ? data.get("control").getAsString() : null;
        int robotId = user.defaultRobot;
        JsonElement targets = call.content.get("targets");
        if (targets != null && targets.isJsonArray() && targets.getAsJsonArray().size() > 0) {
            robotId = targets.getAsJsonArray().get(0).getAsInt();
        }
        CloudRobot robot = server.state.robots.get(robotId);
        if (robot == null || !user.robots.contains(robotId)) return Reply.error(12, "robot not bound");
        ControlHandler handler = control == null ? null : server.controlHandler(control);
        if (handler == null) return Reply.error(12, "unknown control " + control);
        if (!robot.online) return Reply.of(-1, "robot offline", new JsonPrimitive(false));
        return handler.handle(call, robot, data);
    }

    private static Reply lock(RobotCloudServer server, Call call, CloudRobot robot, boolean lock) {
        Account user = call.session.user;
        int result;
        if (lock) {
            result = robot.lockedBy < 0 || robot.lockedBy == user.id ? 0 : 1;
            if (result == 0) robot.lockedBy = user.id;
        } else {
            result = 0;
            if (robot.lockedBy == user.id) robot.lockedBy = -1;
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("did", robot.robotId);
        payload.addProperty("result", result);
        server.pushRobot(robot, lock ? "lock_device" : "unlock_device", payload);
        return Reply.ok(true);
    }
}
