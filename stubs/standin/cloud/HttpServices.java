// Stand-in for the robot cloud's HTTP side: part of the RobotCloudServer stand-in. The bootstrap
// try_upgrade hands out this server's own ws:// and http:// addresses and the newest app package;
// get_robot_upgrade the newest firmware of a robot; the app's file uploads are kept in memory and
// served back under /files/.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import standin.cloud.CloudState.Account;
import standin.cloud.CloudState.CloudRobot;

final class HttpServices {

    /** The app package try_upgrade offers, served at /files/app.apk. */
    private static final byte[] APP_PACKAGE = "stand-in app package".getBytes(StandardCharsets.UTF_8);

    private HttpServices() {
    }

    static void register(RobotCloudServer server) {
        CloudState state = server.state;
        server.files().put("app.apk", APP_PACKAGE);

        server.route("service-publish/open/upgrade/try_upgrade", (ex, query, body) -> {
            JsonObject result = new JsonObject();
            JsonArray urls = new JsonArray();
            urls.add(server.wsUrl());
            urls.add(server.httpUrl());
            result.add("targetUrls", urls);
            JsonArray packages = new JsonArray();
            JsonObject app = new JsonObject();
            app.addProperty("version", server.appVersion);
            app.addProperty("downloadUrl", server.httpUrl() + "/files/app.apk");
            app.addProperty("size", APP_PACKAGE.length);
            app.addProperty("force", false);
            packages.add(app);
            result.add("packageList", packages);
            RobotCloudServer.respond(ex, 200, ok(result));
        });

        server.route("service-publish/app/get_robot_upgrade", (ex, query, body) -> {
            Account user = state.accountByToken(ex.getRequestHeaders().getFirst("authorization"));
            if (user == null) {
                RobotCloudServer.respond(ex, 401, "{\"code\":3,\"msg\":\"not logged in\"}");
                return;
            }
            JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            String sn = req.has("username") ? req.get("username").getAsString() : "";
            JsonArray packages = new JsonArray();
            for (CloudRobot robot : state.robots.values()) {
                if (robot.sn.equals(sn) && user.robots.contains(robot.robotId)) {
                    JsonObject p = new JsonObject();
                    p.addProperty("version", robot.firmwareVersion);
                    p.addProperty("packageType", "robot");
                    packages.add(p);
                }
            }
            JsonObject result = new JsonObject();
            result.add("packageList", packages);
            RobotCloudServer.respond(ex, 200, ok(result));
        });

        server.route("sweeper-robot-center/app/get_user_bind", (ex, query, body) -> {
            Account user = state.accountByToken(ex.getRequestHeaders().getFirst("authorization"));
            if (user == null) {
                RobotCloudServer.respond(ex, 401, "{\"code\":3,\"msg\":\"not logged in\"}");
                return;
            }
            JsonArray list = new JsonArray();
            for (int id : user.robots) {
                CloudRobot robot = state.robots.get(id);
                if (robot != null) list.add(robot.bindInfo(user));
            }
            RobotCloudServer.respond(ex, 200, ok(list));
        });

        server.route("shared-platform/fdfs/upload", (ex, query, body) -> {
            if (state.accountByToken(ex.getRequestHeaders().getFirst("authorization")) == null) {
                RobotCloudServer.respond(ex, 401, "{\"code\":3,\"msg\":\"not logged in\"}");
                return;
            }
            String name = query.getOrDefault("name", "upload-" + System.nanoTime());
            server.files().put(name, body);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("result", "/files/" + name);
            RobotCloudServer.respond(ex, 200, reply.toString());
        });

        server.route("files/", (ex, query, body) -> {
            String name = ex.getRequestURI().getPath().substring("/files/".length());
            byte[] file = server.files().get(name);
            if (file == null) {
                RobotCloudServer.respond(ex, 404, "{\"code\":404,\"msg\":\"no such file\"}");
            } else {
                RobotCloudServer.respond(ex, 200, "application/octet-stream", file);
            }
        });

        server.route("sweeper-report/app/log", (ex, query, body) -> {
            String username = ex.getRequestHeaders().getFirst("username");
            String key = ex.getRequestHeaders().getFirst("authorization");
            if (username == null || !AccountServices.isAppKey(key, username)) {
                RobotCloudServer.respond(ex, 401, "{\"code\":3,\"msg\":\"bad key\"}");
                return;
            }
            server.files().put("log-" + username + "-" + System.nanoTime(), body);
            RobotCloudServer.respond(ex, 200, "{\"code\":0,\"msg\":\"success\"}");
        });
    }

    private static String ok(com.google.gson.JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "success");
        reply.add("result", result);
        return reply.toString();
    }
}
