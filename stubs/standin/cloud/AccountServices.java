// Stand-in for the robot cloud's account services (sweeper-app-user/...): part of the
// RobotCloudServer stand-in. Codes as the app reads them: 0 ok, 3 not logged in, 6 too many wrong
// passwords, 9 wrong or expired code (or token), 12 bad request, 20 wrong password, 22 account
// exists, 23 no such account, 24 a code was sent less than a minute ago.
package standin.cloud;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import standin.cloud.CloudState.Account;
import standin.cloud.RobotCloudServer.Call;
import standin.cloud.RobotCloudServer.Reply;

final class AccountServices {

    static final String PREFIX = "sweeper-app-user/";
    /** Wrong passwords in a row after which password login is refused. */
    static final int PASSWORD_TRIES = 5;
    /** The salts of the app's "#KEY#" keys (each one the code uses): a code in app-made logins and resets. */
    private static final String[] KEY_SALTS = {"YOUR_LOGIN_KEY_SALT", "YOUR_LOGIN_SALT", "YOUR_KEY_SALT",
            "LOGIN_SALT_PLACEHOLDER", "SECRET_SALT_PLACEHOLDER", "RESET_KEY_PLACEHOLDER", "SIGN_KEY_PLACEHOLDER"};

    private AccountServices() {
    }

    static void register(RobotCloudServer server) {
        CloudState state = server.state;

        server.service(PREFIX + "auth/obtain_authcode", call -> {
            String user = call.str("username");
            String scope = call.str("scope");
            if (isEmpty(user) || isEmpty(scope)) return Reply.error(12, "username and scope are needed");
            Account account = state.account(user);
            if ("register".equals(scope) && account != null) return Reply.error(22, "account exists");
            if (!"register".equals(scope) && account == null) return Reply.error(23, "no such account");
            String code = state.sendCode(user, scope, System.currentTimeMillis());
            if (code == null) return Reply.error(24, "a code was sent less than a minute ago");
            System.out.println("[robot cloud] " + scope + " code for " + user + ": " + code);
            return Reply.ok(true);
        });

        server.service(PREFIX + "auth/register", call -> {
            String user = call.str("username");
            String password = call.str("password");
            if (isEmpty(user) || isEmpty(password)) return Reply.error(12, "username and password are needed");
            if (state.account(user) != null) return Reply.error(22, "account exists");
            // The app registers without a code where it shows no code field (the international
            // legacy screen, accounts made for the O app); a code that is given must be right.
            String code = call.str("authcode");
            if (!isEmpty(code) && !state.takeCode(user, "register", code) && !isAppKey(code, user)) {
                return Reply.error(9, "wrong code");
            }
            Account account = state.addAccount(user, password);
            JsonObject result = new JsonObject();
            result.addProperty("id", account.id);
            result.addProperty("username", user);
            return Reply.ok(result);
        });

        server.service(PREFIX + "auth/login", call -> {
            Account account = state.account(call.str("username"));
            if (account == null) return Reply.error(23, "no such account");
            if (account.wrongPasswords >= PASSWORD_TRIES) return Reply.error(6, "too many wrong passwords");
            if (!account.password.equals(call.str("password"))) {
                account.wrongPasswords++;
                return Reply.error(20, "wrong password");
            }
            return login(state, call, account);
        });

        server.service(PREFIX + "auth/login_authcode", call -> {
            Account account = state.account(call.str("username"));
            if (account == null) return Reply.error(23, "no such account");
            String code = call.str("authcode");
            if (isAppKey(code, account.username)) {
                // an app key stands for the code; the password comes in the lang field
                if (!account.password.equals(call.str("lang"))) return Reply.error(20, "wrong password");
                return login(state, call, account);
            }
            if (!state.takeCode(account.username, "login", code)) return Reply.error(9, "wrong code");
            return login(state, call, account);
        });

        server.service(PREFIX + "auth/login_token", call -> {
            Account account = state.accountByToken(call.str("token"));
            int userId = call.content.has("userId") ? call.content.get("userId").getAsInt() : -1;
            if (account == null || account.id != userId) return Reply.error(9, "token expired");
            call.session.user = account;
            JsonObject result = new JsonObject();
            result.addProperty("id", String.valueOf(account.id));
            result.add("data", userData(account));
            return Reply.ok(result);
        });

        server.service(PREFIX + "auth/logout", call -> {
            Account account = call.session.user;
            if (account == null) return Reply.error(3, "not logged in");
            account.token = null;
            call.session.user = null;
            return Reply.ok(true);
        });

        RobotCloudServer.ServiceHandler reset = call -> {
            Account account = state.account(call.str("username"));
            if (account == null) return Reply.error(23, "no such account");
            String password = call.str("password");
            if (isEmpty(password)) return Reply.error(12, "password is needed");
            String code = call.str("authcode");
            // the app's own resets (ActivityConfigTip, ActivityHomeS1, ActivityHome) send a key
            boolean codeOk = state.takeCode(account.username, "reset_password", code) || isAppKey(code, account.username);
            if (!codeOk) return Reply.error(9, "wrong code");
            account.password = password;
            account.wrongPasswords = 0;
            return Reply.ok(true);
        };
        server.service(PREFIX + "auth/reset_password", reset);
        server.service(PREFIX + "auth/super/reset_password", reset);

        server.service(PREFIX + "auth/change_password", call -> {
            Account account = call.session.user;
            if (account == null) return Reply.error(3, "not logged in");
            if (!account.password.equals(call.str("oldPassword"))) return Reply.error(20, "wrong password");
            String password = call.str("newPassword");
            if (isEmpty(password)) return Reply.error(12, "password is needed");
            account.password = password;
            return Reply.ok(true);
        });
    }

    /** Logs the account in on this connection with a new token: the reply LoginRsp reads. */
    private static Reply login(CloudState state, Call call, Account account) {
        account.wrongPasswords = 0;
        state.newToken(account);
        call.session.user = account;
        JsonObject result = new JsonObject();
        result.addProperty("clientType", "APP");
        result.addProperty("id", account.id);
        result.add("data", userData(account));
        return Reply.ok(result);
    }

    private static JsonObject userData(Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("AUTH", account.token);
        data.addProperty("USERNAME", account.username);
        data.addProperty("CONNECTION_TYPE", "APP");
        data.addProperty("ROBOT_TYPE", "sweeper");
        data.addProperty("FACTORY_ID", "1059");
        return data;
    }

    /** Whether a code is one of the app's "#KEY#" keys for this account (with or without "86-"). */
    static boolean isAppKey(String code, String username) {
        if (code == null || !code.startsWith("#KEY#")) return false;
        String key = code.substring(5);
        String bare = username.startsWith("86-") ? username.substring(3) : username;
        for (String salt : KEY_SALTS) {
            if (key.equalsIgnoreCase(md5(salt + "#" + username)) || key.equalsIgnoreCase(md5(salt + "#" + bare))) {
                return true;
            }
        }
        return false;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
