// Stand-in for the robot cloud's set-up and sharing services: part of the RobotCloudServer stand-in.
// A robot that has joined a Wi-Fi network (standin.device.StandInRobot) comes online here by its serial
// number and MAC, with the bind key it was handed. get_robot_info finds it for the user setting it up;
// transmit/lock locks it for that user, who proves the set-up with its serial number and MAC (the
// answer is a lock_device push); bind binds it unless another account has it, bind_override takes it
// over; bind_confirm (HTTP) binds the robot that registered a bind key. share_robot, get_shared_robot
// and shared_robot_reply keep the invitations to share a robot with another account.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudState.Account;
import standin.cloud.CloudState.CloudRobot;
import standin.cloud.RobotCloudServer.Call;
import standin.cloud.RobotCloudServer.Reply;
import standin.device.StandInRobot;

final class DeviceServices {

    /** An invitation to share a robot: 0 waiting, 1 accepted, 2 refused. */
    private static final class Share {
        final int shareId, inviterId, robotId;
        final String invitee;
        final long time = System.currentTimeMillis();
        int status;

        Share(int shareId, int inviterId, int robotId, String invitee) {
            this.shareId = shareId;
            this.inviterId = inviterId;
            this.robotId = robotId;
            this.invitee = invitee;
        }
    }

    private DeviceServices() {
    }

    static void register(RobotCloudServer server) {
        CloudState state = server.state;
        Map<String, Integer> bindKeys = new ConcurrentHashMap<>();
        List<Share> shares = new CopyOnWriteArrayList<>();

        StandInRobot.cloud = (robot, uid, bindKey) -> {
            CloudRobot r = robot(state, robot.sn, robot.mac);
            if (r == null) {
                int id = 1001;
                synchronized (state) {
                    while (state.robots.containsKey(id)) id++;
                    r = state.addRobot(id, robot.sn, robot.mac, robot.sn);
                }
            }
            r.modeType = String.valueOf(robot.devType);
            r.ctrlVersion = robot.ctrlVersion;
            r.online = true;
            if (bindKey != null) bindKeys.put(bindKey, r.robotId);
        };

        server.service(RobotServices.CENTER + "get_robot_info", call -> {
            Account user = call.session.user;
            if (user == null) return Reply.error(3, "not logged in");
            CloudRobot robot = robot(state, call.query.get("sn"), call.query.get("mac"));
            if (robot == null || !robot.online) return Reply.error(12, "robot not online");
            return Reply.ok(robot.bindInfo(user));
        });

        server.service(RobotServices.TRANSMIT + "lock", call -> {
            Account user = call.session.user;
            if (user == null) return Reply.error(3, "not logged in");
            CloudRobot robot = state.robots.get(call.content.get("target").getAsInt());
            if (robot == null) return Reply.error(12, "no such robot");
            boolean mayLock = user.robots.contains(robot.robotId)
                    || robot.sn.equals(call.str("k")) && robot.mac.equals(call.str("v"));
            int result = mayLock && (robot.lockedBy < 0 || robot.lockedBy == user.id) ? 0 : 1;
            if (result == 0) robot.lockedBy = user.id;
            JsonObject payload = new JsonObject();
            payload.addProperty("did", robot.robotId);
            payload.addProperty("result", result);
            JsonObject content = new JsonObject();
            content.addProperty("control", "lock_device");
            content.addProperty("did", robot.robotId);
            JsonObject push = new JsonObject();
            push.addProperty("pushTag", "sweeper-transmit/to_bind");
            push.addProperty("content", content.toString());
            push.addProperty("pushContent", payload.toString());
            server.send(call.session, push);
            return Reply.ok(true);
        });

        server.service(RobotServices.CENTER + "bind", call -> bind(state, call, false));
        server.service(RobotServices.CENTER + "bind_override", call -> bind(state, call, true));

        server.route(RobotServices.CENTER + "bind_confirm", (ex, query, body) -> {
            Account user = state.accountByToken(ex.getRequestHeaders().getFirst("authorization"));
            Integer robotId = bindKeys.get(query.getOrDefault("bindKey", ""));
            JsonObject reply = new JsonObject();
            if (user == null) {
                reply.addProperty("code", 3);
                reply.addProperty("msg", "not logged in");
            } else if (robotId == null) {
                reply.addProperty("code", 1);
                reply.addProperty("msg", "no robot has registered this key yet");
            } else {
                CloudRobot robot = state.robots.get(robotId);
                takeOver(state, user, robot);
                JsonObject result = new JsonObject();
                result.addProperty("robotId", robot.robotId);
                result.addProperty("sn", robot.sn);
                reply.addProperty("code", 0);
                reply.add("result", result);
            }
            RobotCloudServer.respond(ex, 200, reply.toString());
        });

        server.service(RobotServices.CENTER + "share_robot", call -> {
            Account user = call.session.user;
            if (user == null) return Reply.error(3, "not logged in");
            int robotId = call.queryInt("robotId", -1);
            CloudRobot robot = state.robots.get(robotId);
            if (robot == null || robot.owner != user.id) return Reply.error(12, "not your robot");
            Account invitee = state.account(call.query.get("beInvited"));
            if (invitee == null || invitee.id == user.id) return Reply.error(23, "no such account");
            shares.add(new Share(shares.size() + 1, user.id, robotId, invitee.username));
            return Reply.ok(true);
        });

        server.service(RobotServices.CENTER + "get_shared_robot", call -> {
            Account user = call.session.user;
            if (user == null) return Reply.error(3, "not logged in");
            JsonArray list = new JsonArray();
            for (Share share : shares) {
                Account inviter = state.accountById(share.inviterId);
                if (share.inviterId != user.id && !share.invitee.equals(user.username)) continue;
                CloudRobot robot = state.robots.get(share.robotId);
                JsonObject o = new JsonObject();
                o.addProperty("shareId", share.shareId);
                o.addProperty("inviterId", share.inviterId);
                o.addProperty("robotId", share.robotId);
                o.addProperty("robotNickName", robot.nickname);
                o.addProperty("modeType", robot.modeType);
                o.addProperty("projectType", "android-ACME_robot");
                o.addProperty("status", share.status);
                o.addProperty("removed", 0);
                o.addProperty("inviteTime", String.valueOf(share.time));
                o.addProperty("other", share.inviterId == user.id ? share.invitee : inviter.username);
                list.add(o);
            }
            return Reply.ok(list);
        });

        server.service(RobotServices.CENTER + "shared_robot_reply", call -> {
            Account user = call.session.user;
            if (user == null) return Reply.error(3, "not logged in");
            int inviterId = call.queryInt("inviterId", -1), robotId = call.queryInt("robotId", -1);
            int dealType = call.queryInt("dealType", -1);
            for (Share share : shares) {
                if (share.inviterId == inviterId && share.robotId == robotId && share.invitee.equals(user.username)
                        && share.status == 0 && (dealType == 1 || dealType == 2)) {
                    share.status = dealType;
                    if (dealType == 1) state.bind(user, state.robots.get(robotId));
                    return Reply.ok(true);
                }
            }
            return Reply.error(12, "no such invitation");
        });
    }

    private static CloudRobot robot(CloudState state, String sn, String mac) {
        for (CloudRobot r : state.robots.values()) {
            if (r.sn.equals(sn) && r.mac.equalsIgnoreCase(mac)) return r;
        }
        return null;
    }

    /** bind refuses a robot another account has; bind_override takes it from that account. */
    private static Reply bind(CloudState state, Call call, boolean override) {
        Account user = call.session.user;
        if (user == null) return Reply.error(3, "not logged in");
        CloudRobot robot = robot(state, call.str("sn"), call.str("mac"));
        if (robot == null || !robot.online) return Reply.error(12, "robot not online");
        if (!override && robot.owner >= 0 && robot.owner != user.id) return Reply.error(13, "bound to another account");
        takeOver(state, user, robot);
        return Reply.ok(true);
    }

    private static void takeOver(CloudState state, Account user, CloudRobot robot) {
        for (Account other : state.accounts.values()) {
            if (other != user && other.robots.remove(Integer.valueOf(robot.robotId)) && other.defaultRobot == robot.robotId) {
                other.defaultRobot = other.robots.isEmpty() ? -1 : other.robots.get(0);
            }
        }
        robot.owner = user.id;
        state.bind(user, robot);
    }
}
