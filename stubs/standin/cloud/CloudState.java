// Stand-in for the robot cloud's data (accounts, codes, tokens, bound robots): part of the
// RobotCloudServer stand-in; everything lives in memory for one server run.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class CloudState {

    /** One app user. Accounts are e-mail addresses or "86-" + phone number, as the app sends them. */
    public static class Account {
        public final int id;
        public final String username;
        public String password;
        public String token;
        public int wrongPasswords;
        public final List<Integer> robots = new ArrayList<>();
        public int defaultRobot = -1;

        Account(int id, String username, String password) {
            this.id = id;
            this.username = username;
            this.password = password;
        }
    }

    /** One stand-in robot with the state its status reports carry. */
    public static class CloudRobot {
        public final int robotId;
        public final String sn;
        public final String mac;
        public String nickname;
        public String modeType = "4";
        public int firmwareVersion = 100;
        public String versionName = "1.0.0";
        public String ctrlVersion = "1.0";
        public boolean online = true;
        public int lockedBy = -1;
        /** The account that bound the robot itself (not through a share); -1 for none yet. */
        public int owner = -1;
        // status (the fields of DeviceCurrentStatus)
        public int workMode = 0;
        public int battary = 100;
        public int chargeStatus = 1;
        public int type;
        public int faultCode;
        public int cleanPerference = 2;
        public int repeatClean;
        public int cleanTime;
        public int cleanSize;
        public int waterlevel = 11;
        public int dustBox_type;
        public int mop_type;
        public int map_head_id;
        public int areaCleanFlag;
        public int taskId;
        public String control = "status";
        /** Further status fields other parts of the stand-in keep (edge_infrared, clean_action, ...). */
        public final JsonObject statusExtra = new JsonObject();

        CloudRobot(int robotId, String sn, String mac, String nickname) {
            this.robotId = robotId;
            this.sn = sn;
            this.mac = mac;
            this.nickname = nickname;
        }

        /** The robot's status report: the fields the app reads into DeviceCurrentStatus. */
        public JsonObject status() {
            JsonObject o = new JsonObject();
            o.addProperty("did", robotId);
            o.addProperty("control", control);
            o.addProperty("workMode", workMode);
            o.addProperty("battary", battary);
            o.addProperty("chargeStatus", chargeStatus);
            o.addProperty("type", type);
            o.addProperty("faultCode", faultCode);
            o.addProperty("cleanPerference", cleanPerference);
            o.addProperty("repeatClean", repeatClean);
            o.addProperty("cleanTime", cleanTime);
            o.addProperty("cleanSize", cleanSize);
            o.addProperty("waterlevel", waterlevel);
            o.addProperty("dustBox_type", dustBox_type);
            o.addProperty("mop_type", mop_type);
            o.addProperty("map_head_id", map_head_id);
            o.addProperty("areaCleanFlag", areaCleanFlag);
            o.addProperty("taskId", taskId);
            for (String key : statusExtra.keySet()) o.add(key, statusExtra.get(key));
            return o;
        }

        /** The robot as get_user_bind lists it for one user (the fields of DeviceInfo). */
        public JsonObject bindInfo(Account user) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", String.valueOf(user.id));
            o.addProperty("robotId", String.valueOf(robotId));
            o.addProperty("sn", sn);
            o.addProperty("mac", mac);
            o.addProperty("nickname", nickname);
            o.addProperty("projectType", "android-ACME_robot");
            o.addProperty("modeType", modeType);
            o.addProperty("status", online ? 1 : 0);
            o.addProperty("isDefault", user.defaultRobot == robotId);
            o.addProperty("owner", String.valueOf(owner < 0 ? user.id : owner));
            o.addProperty("softVersion", versionName);
            o.addProperty("ctrVersion", ctrlVersion);
            JsonArray versions = new JsonArray();
            JsonObject v = new JsonObject();
            v.addProperty("ctrlVersion", ctrlVersion);
            v.addProperty("packageType", "robot");
            v.addProperty("version", firmwareVersion);
            v.addProperty("versionName", versionName);
            versions.add(v);
            o.addProperty("versions", versions.toString());
            JsonObject stats = new JsonObject();
            JsonArray targets = new JsonArray();
            targets.add(robotId);
            stats.add("targets", targets);
            stats.add("data", status());
            o.addProperty("stats", stats.toString());
            return o;
        }
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<Integer, CloudRobot> robots = new LinkedHashMap<>();
    /** Codes sent out, keyed by account and scope ("register", "login", "reset"). */
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Long> codeTimes = new LinkedHashMap<>();
    /** The last code sent to each account: the stand-in's outbox, read by tests and the start log. */
    public final Map<String, String> outbox = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextUserId = 1;

    public synchronized Account account(String username) {
        return accounts.get(username);
    }

    public synchronized Account accountById(int id) {
        for (Account a : accounts.values()) {
            if (a.id == id) return a;
        }
        return null;
    }

    public synchronized Account accountByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (token.equals(a.token)) return a;
        }
        return null;
    }

    public synchronized Account addAccount(String username, String password) {
        Account a = new Account(nextUserId++, username, password);
        accounts.put(username, a);
        return a;
    }

    public synchronized CloudRobot addRobot(int robotId, String sn, String mac, String nickname) {
        CloudRobot r = new CloudRobot(robotId, sn, mac, nickname);
        robots.put(robotId, r);
        return r;
    }

    public synchronized void bind(Account user, CloudRobot robot) {
        if (!user.robots.contains(robot.robotId)) user.robots.add(robot.robotId);
        if (user.defaultRobot < 0) user.defaultRobot = robot.robotId;
    }

    public synchronized String newToken(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        return a.token;
    }

    /** Sends a 6-digit code; false while the last one for this account is less than a minute old. */
    public synchronized String sendCode(String username, String scope, long now) {
        Long last = codeTimes.get(username);
        if (last != null && now - last < 60_000) return null;
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(username + "|" + scope, code);
        codeTimes.put(username, now);
        outbox.put(username, code);
        return code;
    }

    /** Checks and uses up a code. */
    public synchronized boolean takeCode(String username, String scope, String code) {
        String key = username + "|" + scope;
        if (code != null && code.equals(codes.get(key))) {
            codes.remove(key);
            return true;
        }
        return false;
    }
}
