/*
 * Stand-in for the Aliyun IoT living-platform cloud and its OpenAccount sign-in service (not
 * available here). A plain in-process service: it holds accounts and their sessions, the devices
 * each account has bound and every device's TSL properties (with their history), events, services,
 * OTA state, virtual users, feedback threads and voice-assistant links. The SDK stand-ins
 * (IoTAPIClient, RpcUtils, LoginBusiness) call it with the API paths and request names the app
 * sends; what a screen sets is what it reads back. Nothing is canned: every answer is computed
 * from what was stored before.
 */
package com.aliyun.iot.aep.sdk.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;

public class LivingCloud {

    /** Codes of the stand-in, in the platform's style. */
    public static final int OK = 200;
    public static final int ACCOUNT_OK = 1;
    public static final int NOT_LOGGED_IN = 401;
    public static final int NOT_FOUND = 404;
    public static final int BAD_REQUEST = 460;
    public static final int DEVICE_OFFLINE = 6205;
    public static final int WRONG_PASSWORD = 26052;
    public static final int ACCOUNT_EXISTS = 26060;
    public static final int NO_SUCH_ACCOUNT = 26061;
    public static final int WRONG_CODE = 26064;

    private static LivingCloud instance = new LivingCloud();

    public static synchronized LivingCloud get() {
        return instance;
    }

    /** Forgets every account, device and session (a fresh cloud). */
    public static synchronized void reset() {
        instance = new LivingCloud();
    }

    // ---------------------------------------------------------------- accounts

    public static class Account {
        public final String id;
        public final String loginId;
        public String email;
        public String phone;
        public String password;
        public String nick = "";
        public final List<String> devices = new ArrayList<>();
        public final List<JSONObject> virtualUsers = new ArrayList<>();
        public final List<JSONObject> feedback = new ArrayList<>();
        public final List<String> alexaLinked = new ArrayList<>();
        /** The state of the voice-assistant link under way. */
        public String alexaState;

        Account(String id, String loginId) {
            this.id = id;
            this.loginId = loginId;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /** Codes sent by mail or SMS, by address and purpose: what the user would read in the message. */
    private final Map<String, String> sentCodes = new LinkedHashMap<>();
    private final KeyPair rsaKeys;
    private final Random random = new Random();
    private int nextId = 1;

    private LivingCloud() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            rsaKeys = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public key (Base64, X.509) with which the sign-in pages encrypt passwords. */
    public String rsaPublicKey() {
        return Base64.getEncoder().encodeToString(rsaKeys.getPublic().getEncoded());
    }

    private String decryptPassword(Object encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsaKeys.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.toString())), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** Creates an account directly (as if registered before). */
    public synchronized Account createAccount(String loginId, String password) {
        Account account = new Account("u" + (nextId++), loginId);
        if (loginId.contains("@")) {
            account.email = loginId;
        } else {
            account.phone = loginId;
        }
        account.password = password;
        accounts.put(loginId, account);
        return account;
    }

    public synchronized Account account(String loginId) {
        return accounts.get(loginId);
    }

    /** The last code sent to this address for this purpose (what the user reads in the mail or SMS). */
    public synchronized String sentCode(String address, String purpose) {
        return sentCodes.get(purpose + ":" + address);
    }

    private String sendCode(String address, String purpose) {
        // The code is only stored and read back through sentCode(); nothing is mailed or texted.
        // It stays valid until a successful reset or phone registration removes it. An email
        // registration leaves its code in place.
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(purpose + ":" + address, code);
        return code;
    }

    private boolean checkCode(String address, String purpose, Object code) {
        return code != null && code.toString().equals(sentCodes.get(purpose + ":" + address));
    }

    private JSONObject openSession(Account account) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account.loginId);
        JSONObject session = new JSONObject();
        session.put("sid", token);
        session.put("userId", account.id);
        session.put("loginId", account.loginId);
        session.put("email", account.email);
        session.put("mobile", account.phone);
        session.put("nick", account.nick);
        return session;
    }

    public synchronized Account accountOf(String sessionToken) {
        String loginId = sessionToken == null ? null : sessions.get(sessionToken);
        return loginId == null ? null : accounts.get(loginId);
    }

    /**
     * The sign-in service's requests (OpenAccount RPC names). Returns {code, message, data}; code 1
     * is success.
     */
    public synchronized JSONObject account(String request, Map<String, Object> params, String sessionToken) {
        String email = str(params.get("email"));
        String mobile = str(params.get("mobile"));
        switch (request) {
            case "loginRequest": {
                Account account = accounts.get(str(params.get("loginId")));
                if (account == null) {
                    return result(NO_SUCH_ACCOUNT, "account does not exist", null);
                }
                String password = decryptPassword(params.get("password"));
                if (password == null || !password.equals(account.password)) {
                    return result(WRONG_PASSWORD, "wrong password", null);
                }
                return loginResult(account);
            }
            case "sendEmailTokenRequest": {
                boolean register = "sdk_email_activation".equals(params.get("actionType"));
                if (register && accounts.containsKey(email)) {
                    return result(ACCOUNT_EXISTS, "account already exists", null);
                }
                if (!register && !accounts.containsKey(email)) {
                    return result(NO_SUCH_ACCOUNT, "account does not exist", null);
                }
                sendCode(email, str(params.get("actionType")));
                JSONObject data = new JSONObject();
                data.put("email", email);
                return result(ACCOUNT_OK, "", data);
            }
            case "checkEmailTokenRequest": {
                if (accounts.containsKey(email)) {
                    return result(ACCOUNT_EXISTS, "account already exists", null);
                }
                if (!checkCode(email, "sdk_email_activation", params.get("emailToken"))) {
                    return result(WRONG_CODE, "wrong verification code", null);
                }
                String password = decryptPassword(params.get("password"));
                if (password == null || password.isEmpty()) {
                    return result(BAD_REQUEST, "password required", null);
                }
                return loginResult(createAccount(email, password));
            }
            case "checkEmailResetTokenRequest": {
                if (!checkCode(email, "sdk_email_reset", params.get("emailToken"))) {
                    return result(WRONG_CODE, "wrong verification code", null);
                }
                return result(ACCOUNT_OK, "", null);
            }
            case "resetEmailPasswordRequest": {
                Account account = accounts.get(email);
                if (account == null) {
                    return result(NO_SUCH_ACCOUNT, "account does not exist", null);
                }
                if (!checkCode(email, "sdk_email_reset", params.get("emailToken"))) {
                    return result(WRONG_CODE, "wrong verification code", null);
                }
                String password = decryptPassword(params.get("password"));
                if (password == null || password.isEmpty()) {
                    return result(BAD_REQUEST, "password required", null);
                }
                account.password = password;
                sentCodes.remove("sdk_email_reset:" + email);
                return loginResult(account);
            }
            case "sendSmsCodeRequest": {
                String purpose = str(params.get("actionType"));
                boolean register = "register".equals(purpose);
                if (register && accounts.containsKey(mobile)) {
                    return result(ACCOUNT_EXISTS, "account already exists", null);
                }
                if (!register && !accounts.containsKey(mobile)) {
                    return result(NO_SUCH_ACCOUNT, "account does not exist", null);
                }
                sendCode(mobile, purpose);
                return result(ACCOUNT_OK, "", null);
            }
            case "checkSmsCodeRequest": {
                if (!checkCode(mobile, str(params.get("actionType")), params.get("smsCode"))) {
                    return result(WRONG_CODE, "wrong verification code", null);
                }
                return result(ACCOUNT_OK, "", null);
            }
            case "registerRequest":
            case "resetPasswordRequest": {
                boolean register = "registerRequest".equals(request);
                String purpose = register ? "register" : "reset";
                if (!checkCode(mobile, purpose, params.get("smsCode"))) {
                    return result(WRONG_CODE, "wrong verification code", null);
                }
                String password = decryptPassword(params.get("password"));
                if (password == null || password.isEmpty()) {
                    return result(BAD_REQUEST, "password required", null);
                }
                Account account = accounts.get(mobile);
                if (register) {
                    if (account != null) {
                        return result(ACCOUNT_EXISTS, "account already exists", null);
                    }
                    account = createAccount(mobile, password);
                } else {
                    if (account == null) {
                        return result(NO_SUCH_ACCOUNT, "account does not exist", null);
                    }
                    account.password = password;
                }
                sentCodes.remove(purpose + ":" + mobile);
                return loginResult(account);
            }
            case "logoutRequest":
                if (sessionToken != null) {
                    sessions.remove(sessionToken);
                }
                return result(ACCOUNT_OK, "", null);
            case "updateNickRequest": {
                Account account = accountOf(sessionToken);
                if (account == null) {
                    return result(NOT_LOGGED_IN, "not logged in", null);
                }
                account.nick = str(params.get("nick"));
                return loginInfo(account, sessionToken);
            }
            default:
                return result(BAD_REQUEST, "unknown request " + request, null);
        }
    }

    private JSONObject loginResult(Account account) {
        JSONObject data = new JSONObject();
        data.put("loginSuccessResult", openSession(account));
        return result(ACCOUNT_OK, "", data);
    }

    private JSONObject loginInfo(Account account, String token) {
        JSONObject session = new JSONObject();
        session.put("sid", token);
        session.put("userId", account.id);
        session.put("loginId", account.loginId);
        session.put("email", account.email);
        session.put("mobile", account.phone);
        session.put("nick", account.nick);
        JSONObject data = new JSONObject();
        data.put("loginSuccessResult", session);
        return result(ACCOUNT_OK, "", data);
    }

    private static JSONObject result(int code, String message, Object data) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    // ---------------------------------------------------------------- devices

    public static class Device {
        public final String iotId;
        public final String productKey;
        public final String deviceName;
        public String nickName = "";
        public int status = 1;
        public String owner;
        public final Map<String, Object> properties = new LinkedHashMap<>();
        public final Map<String, Long> propertyTimes = new LinkedHashMap<>();
        /** Every value each property took, oldest first: {time, data}. */
        public final Map<String, List<JSONObject>> timeline = new LinkedHashMap<>();
        public final List<JSONObject> events = new ArrayList<>();
        public final List<JSONObject> serviceCalls = new ArrayList<>();
        public int firmware = 100;
        public Integer newFirmware;
        public int otaState;

        Device(String iotId, String productKey, String deviceName) {
            this.iotId = iotId;
            this.productKey = productKey;
            this.deviceName = deviceName;
        }

        /** The robot's Wi-Fi as it reports it: MAC (Base64 of 6 bytes), IP (packed), signal. */
        public JSONObject wifiInfo() {
            int h = iotId.hashCode();
            byte[] mac = {0x02, 0x1A, (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h};
            JSONObject info = new JSONObject();
            info.put("MAC", Base64.getEncoder().encodeToString(mac));
            info.put("IP", (192 << 24) | (168 << 16) | (1 << 8) | (2 + (h & 0x7F)));
            // These values are derived from the iotId rather than read from a radio. The MAC is
            // 02:1A followed by the four bytes of iotId.hashCode(). The last IP octet is 2 plus
            // the hash's low seven bits, so a hash ending in 0x05 gives 192.168.1.7. RSSI and
            // version are fixed, whereas a real robot reports what it measures.
            info.put("RSSI", 70);
            info.put("SoftWareVer", 1);
            return info;
        }
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** Robots that finished Wi-Fi setup and wait to be bound, by product key: their device names. */
    private final Map<String, List<String>> provisioned = new LinkedHashMap<>();
    private final List<PropertyListener> listeners = new ArrayList<>();

    /** Told of every property a device reports (the app's down-stream channel). */
    public interface PropertyListener {
        void onProperties(String iotId, JSONObject items);
    }

    public synchronized void addPropertyListener(PropertyListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removePropertyListener(PropertyListener listener) {
        listeners.remove(listener);
    }

    public synchronized Device device(String iotId) {
        return devices.get(iotId);
    }

    /** The Wi-Fi networks in reach of a robot being set up: SSID -> password. */
    private final Map<String, String> networks = new LinkedHashMap<>();

    /** A Wi-Fi network in reach of the robots being set up. */
    public synchronized LivingCloud network(String ssid, String password) {
        networks.put(ssid, password);
        return this;
    }

    /**
     * A robot of this product given the home network over its access point: it joins only with
     * that network's password and announces itself under the returned device name; null when it
     * does not join.
     */
    public synchronized String provision(String productKey, String ssid, String password) {
        if (password == null || !password.equals(networks.get(ssid))) {
            return null;
        }
        // The device name is invented here at provisioning time. On the platform a device's name
        // is fixed when it is registered under its product, before any Wi-Fi setup.
        String deviceName = "DN" + Long.toHexString(Math.abs(random.nextLong())).toUpperCase();
        provisioned.computeIfAbsent(productKey, k -> new ArrayList<>()).add(deviceName);
        return deviceName;
    }

    /** Binds a device of this product to the account (the robot as if set up before). */
    public synchronized Device bind(Account account, String productKey, String deviceName) {
        Device device = new Device("iot" + (nextId++) + deviceName, productKey, deviceName);
        device.owner = account.loginId;
        device.properties.put("WorkMode", 0);
        device.properties.put("BatteryState", 100);
        device.properties.put("ErrorCode", 0);
        device.properties.put("SoftwareVer", device.firmware);
        long now = System.currentTimeMillis();
        for (String key : device.properties.keySet()) {
            device.propertyTimes.put(key, now);
        }
        devices.put(device.iotId, device);
        account.devices.add(device.iotId);
        return device;
    }

    /** The device reports these properties (as the robot itself would). */
    public void report(String iotId, Map<String, Object> items) {
        List<PropertyListener> toTell;
        JSONObject reported = new JSONObject();
        synchronized (this) {
            Device device = devices.get(iotId);
            if (device == null) {
                return;
            }
            long now = System.currentTimeMillis();
            for (Map.Entry<String, Object> item : items.entrySet()) {
                Object value = item.getValue();
                device.properties.put(item.getKey(), value);
                device.propertyTimes.put(item.getKey(), now);
                JSONObject entry = new JSONObject();
                entry.put("time", now);
                entry.put("data", value instanceof Map || value instanceof List ? JSON.toJSONString(value) : value);
                device.timeline.computeIfAbsent(item.getKey(), k -> new ArrayList<>()).add(entry);
                reported.put(item.getKey(), value);
            }
            toTell = new ArrayList<>(listeners);
        }
        for (PropertyListener listener : toTell) {
            listener.onProperties(iotId, reported);
        }
    }

    /** The device raises an event, e.g. "Error" with {"ErrorCode": n}. */
    public synchronized void raiseEvent(String iotId, String identifier, Map<String, Object> value) {
        Device device = devices.get(iotId);
        if (device == null) {
            return;
        }
        JSONObject event = new JSONObject();
        event.put("identifier", identifier);
        event.put("time", System.currentTimeMillis());
        event.put("eventBody", new JSONObject(value));
        device.events.add(event);
    }

    /** A firmware (version number) the device may update to. */
    public synchronized void publishFirmware(String iotId, int version) {
        Device device = devices.get(iotId);
        if (device != null) {
            device.newFirmware = version;
        }
    }

    // ---------------------------------------------------------------- the IoT API

    /**
     * One API call of the app (the path and params of an IoTRequest). Returns {code, message, data};
     * code 200 is success.
     */
    public JSONObject call(String path, Map<String, Object> params, String sessionToken) {
        Map<String, Object> p = params == null ? new LinkedHashMap<>() : params;
        if ("/thing/properties/set".equals(path) || "/living/device/reset".equals(path)) {
            // answered outside the lock, as the device reports the new values itself
            return setProperties(path, p, sessionToken);
        }
        synchronized (this) {
            Account account = accountOf(sessionToken);
            if (account == null) {
                return result(NOT_LOGGED_IN, "not logged in", null);
            }
            String iotId = str(p.get("iotId"));
            Device device = devices.get(iotId);
            boolean owns = device != null && account.devices.contains(iotId);
            switch (path) {
                // The reply lists every device the account has bound in one piece and ignores any
                // paging params. The platform's listing is paged by pageNo and pageSize, so a
                // caller here never sees a second page.
                case "/uc/listBindingByAccount": {
                    JSONArray list = new JSONArray();
                    for (String id : account.devices) {
                        Device d = devices.get(id);
                        JSONObject o = new JSONObject();
                        o.put("iotId", d.iotId);
                        o.put("productKey", d.productKey);
                        o.put("deviceName", d.deviceName);
                        o.put("nickName", d.nickName);
                        o.put("status", d.status);
                        o.put("owned", account.loginId.equals(d.owner) ? 1 : 0);
                        list.add(o);
                    }
                    JSONObject data = new JSONObject();
                    data.put("total", list.size());
                    data.put("data", list);
                    return result(OK, "", data);
                }
                case "/awss/enrollee/user/bind": {
                    String productKey = str(p.get("productKey"));
                    List<String> waiting = provisioned.get(productKey);
                    String deviceName = str(p.get("deviceName"));
                    if (waiting == null || !waiting.remove(deviceName)) {
                        return result(NOT_FOUND, "no such device waiting to be bound", null);
                    }
                    return result(OK, "", bind(account, productKey, deviceName).iotId);
                }
                case "/uc/unbindAccountAndDev":
                    if (!owns) {
                        return result(NOT_FOUND, "device not bound", null);
                    }
                    account.devices.remove(iotId);
                    // Unbinding here removes the device from the cloud entirely, along with its
                    // properties, history, events and OTA state. On the platform, unbinding only
                    // ends the account's binding; the device stays registered under its product.
                    devices.remove(iotId);
                    return result(OK, "", null);
                case "/uc/setDeviceNickName":
                    if (!owns) {
                        return result(NOT_FOUND, "device not bound", null);
                    }
                    device.nickName = str(p.get("nickName"));
                    return result(OK, "", null);
                case "/thing/properties/get": {
                    if (!owns) {
                        return result(NOT_FOUND, "device not bound", null);
                    }
                    JSONObject data = new JSONObject(new LinkedHashMap<>());
                    for (Map.Entry<String, Object> e : device.properties.entrySet()) {
                        JSONObject v = new JSONObject();
                        v.put("value", e.getValue());
                        v.put("time", device.propertyTimes.get(e.getKey()));
                        data.put(e.getKey(), v);
                    }
                    return result(OK, "", data);
                }
                case "/thing/property/timeline/get": {
                    if (!owns) {
                        return result(NOT_FOUND, "device not bound", null);
                    }
                    long start = toLong(p.get("start"), 0);
                    long end = toLong(p.get("end"), Long.MAX_VALUE);
                    int pageSize = (int) toLong(p.get("pageSize"), 200);
                    // "ordered": true gives the oldest first; otherwise the newest come first,
                    // so a page ends at the oldest item it holds.
                    boolean oldestFirst = Boolean.parseBoolean(str(p.get("ordered")));
                    List<JSONObject> entries = new ArrayList<>(device.timeline.getOrDefault(str(p.get("identifier")), new ArrayList<>()));
                    if (!oldestFirst) {
                        java.util.Collections.reverse(entries);
                    }
                    JSONArray items = new JSONArray();
                    for (JSONObject entry : entries) {
                        long time = entry.getLongValue("time");
                        if (time >= start && time <= end && items.size() < pageSize) {
                            JSONObject item = new JSONObject();
                            item.put("timestamp", time);
                            item.put("data", entry.get("data"));
                            items.add(item);
                        }
                    }
                    JSONObject data = new JSONObject();
                    data.put("items", items);
                    return result(OK, "", data);
                }
                case "/thing/event/timeline/get": {
                    if (!owns) {
                        return result(NOT_FOUND, "device not bound", null);
                    }
                    long start = toLong(p.get("start"), 0);
                    long end = toLong(p.get("end"), Long.MAX_VALUE);
                    String identifier = str(p.get("identifier"));
                    JSONArray items = new JSONArray();
                    for (JSONObject event : device.events) {
                        long time = event.getLongValue("time");
                        if ((identifier.isEmpty() || identifier.equals(event.getString("identifier"))) && time >= start && time <= end) {
                            items.add(event);
                        }
                    }
                    JSONObject data = new JSONObject();
                    data.put("items", items);
                    return result(OK, "", data);
                }
                // Here a service call is only recorded in serviceCalls and echoed back as the
                // result. No device runs it and no property changes. The platform forwards the
                // call to the device and answers with what the device returns.
                case "/thing/service/invoke": {
                    if (!owns) {
                        return result(NOT_FOUND, "device not bound", null);
                    }
                    if (device.status != 1) {
                        return result(DEVICE_OFFLINE, "device offline", null);
                    }
                    JSONObject call = new JSONObject();
                    call.put("identifier", p.get("identifier"));
                    call.put("args", p.get("args"));
                    call.put("time", System.currentTimeMillis());
                    device.serviceCalls.add(call);
                    return result(OK, "", call);
                }
                case "/thing/status/get": {
                    if (!owns) {
                        return result(NOT_FOUND, "device not bound", null);
                    }
                    JSONObject data = new JSONObject();
                    data.put("status", device.status);
                    return result(OK, "", data);
                }
                case "/thing/ota/info/queryByUser": {
                    if (!owns) {
                        return result(NOT_FOUND, "device not bound", null);
                    }
                    JSONObject data = new JSONObject();
                    data.put("currentVer", device.firmware);
                    data.put("targetVer", device.newFirmware == null ? device.firmware : device.newFirmware);
                    data.put("updateState", device.otaState);
                    return result(OK, "", data);
                }
                // The pending firmware is applied at once and updateState goes straight to 0.
                // There is no download or progress phase, unlike a real upgrade, which the device
                // carries out over time.
                case "/thing/ota/install": {
                    if (!owns) {
                        return result(NOT_FOUND, "device not bound", null);
                    }
                    if (device.newFirmware != null) {
                        device.firmware = device.newFirmware;
                        device.newFirmware = null;
                        device.properties.put("SoftwareVer", device.firmware);
                    }
                    device.otaState = 0;
                    JSONObject data = new JSONObject();
                    data.put("currentVer", device.firmware);
                    data.put("targetVer", device.firmware);
                    data.put("updateState", device.otaState);
                    return result(OK, "", data);
                }
                case "/user/virtual/create": {
                    JSONObject user = new JSONObject();
                    user.put("userId", "vu" + (nextId++));
                    user.put("attrList", attrList(p));
                    account.virtualUsers.add(user);
                    return result(OK, "", user.getString("userId"));
                }
                case "/user/virtual/update": {
                    for (JSONObject user : account.virtualUsers) {
                        if (user.getString("userId").equals(str(p.get("userId")))) {
                            user.put("attrList", attrList(p));
                            return result(OK, "", user.getString("userId"));
                        }
                    }
                    return result(NOT_FOUND, "no such virtual user", null);
                }
                case "/user/virtual/list": {
                    JSONObject data = new JSONObject();
                    data.put("data", new JSONArray(new ArrayList<Object>(account.virtualUsers)));
                    return result(OK, "", data);
                }
                case "/feedback/add": {
                    JSONObject topic = new JSONObject(new LinkedHashMap<>(p));
                    topic.put("id", nextId++);
                    topic.put("gmtCreate", System.currentTimeMillis());
                    // as the app reads it: 0 replied and read, 1 a new reply, 2 waiting for one
                    topic.put("replyStatus", 2);
                    JSONArray messages = new JSONArray();
                    JSONObject first = new JSONObject();
                    first.put("id", nextId++);
                    first.put("topicid", topic.get("id"));
                    first.put("uid", account.id);
                    first.put("type", 1);
                    first.put("content", p.get("content"));
                    first.put("gmtCreate", topic.get("gmtCreate"));
                    first.put("gmtModified", topic.get("gmtCreate"));
                    messages.add(first);
                    topic.put("messages", messages);
                    account.feedback.add(topic);
                    return result(OK, "", topic.get("id"));
                }
                case "/feedback/query": {
                    JSONArray list = new JSONArray();
                    for (JSONObject topic : account.feedback) {
                        JSONObject copy = new JSONObject(new LinkedHashMap<>(topic));
                        copy.remove("messages");
                        list.add(copy);
                    }
                    return result(OK, "", list);
                }
                case "/feedback/get": {
                    JSONObject topic = topic(account, p.get("id"));
                    return topic == null ? result(NOT_FOUND, "no such feedback", null)
                            : result(OK, "", topic.getJSONArray("messages"));
                }
                case "/feedback/reply/add": {
                    JSONObject topic = topic(account, p.get("topicId"));
                    if (topic == null) {
                        return result(NOT_FOUND, "no such feedback", null);
                    }
                    JSONObject message = new JSONObject();
                    message.put("id", nextId++);
                    message.put("topicid", topic.get("id"));
                    message.put("uid", account.id);
                    message.put("type", (int) toLong(p.get("type"), 1));
                    message.put("content", p.get("content"));
                    message.put("gmtCreate", System.currentTimeMillis());
                    message.put("gmtModified", message.get("gmtCreate"));
                    topic.getJSONArray("messages").add(message);
                    return result(OK, "", message.get("id"));
                }
                case "/feedback/status/update": {
                    JSONObject topic = topic(account, p.get("id"));
                    if (topic == null) {
                        return result(NOT_FOUND, "no such feedback", null);
                    }
                    // only a topic support has answered can be read
                    if (topic.getIntValue("replyStatus") != 2) {
                        topic.put("replyStatus", (int) toLong(p.get("replyStatus"), 0));
                    }
                    return result(OK, "", null);
                }
                case "/alexa/config/get": {
                    // a fresh state for each link attempt; the sign-in page of the assistant
                    // (lwaFallbackUrl) sends it back with the authorization code
                    account.alexaState = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                    JSONObject data = new JSONObject();
                    // These are fixed placeholder values. The platform returns the client id,
                    // redirect URI and skill id configured for the actual skill.
                    data.put("clientId", "standin-skill-client");
                    data.put("redirectUri", "https://app.robot-vendor.example/apptoapp");
                    data.put("skillId", "standin-skill");
                    data.put("lwaFallbackUrl", "https://www.amazon.com/ap/oa?state=" + account.alexaState
                            + "&client_id=standin-skill-client&scope=alexa::skills:account_linking&response_type=code"
                            + "&redirect_uri=https://app.robot-vendor.example/apptoapp");
                    return result(OK, "", data);
                }
                case "/alexa/status/get": {
                    JSONObject data = new JSONObject();
                    data.put("linked", !account.alexaLinked.isEmpty());
                    data.put("accountLinked", !account.alexaLinked.isEmpty());
                    if (!account.alexaLinked.isEmpty()) {
                        data.put("accountLinkSource", "FROM_CURRENT_APP");
                    }
                    return result(OK, "", data);
                }
                case "/alexa/launch":
                    if (str(p.get("authCode")).isEmpty()) {
                        return result(BAD_REQUEST, "authorization code required", null);
                    }
                    if (account.alexaState != null && !account.alexaState.equals(str(p.get("state")))) {
                        return result(BAD_REQUEST, "state does not match", null);
                    }
                    account.alexaLinked.add(str(p.get("authCode")));
                    return result(OK, "", "linked");
                case "/alexa/disable":
                    account.alexaLinked.clear();
                    return result(OK, "", "unlinked");
                default:
                    return result(NOT_FOUND, "unknown api " + path, null);
            }
        }
    }

    private JSONObject setProperties(String path, Map<String, Object> p, String sessionToken) {
        String iotId = str(p.get("iotId"));
        Map<String, Object> items;
        synchronized (this) {
            Account account = accountOf(sessionToken);
            if (account == null) {
                return result(NOT_LOGGED_IN, "not logged in", null);
            }
            Device device = devices.get(iotId);
            if (device == null || !account.devices.contains(iotId)) {
                return result(NOT_FOUND, "device not bound", null);
            }
            if (device.status != 1) {
                return result(DEVICE_OFFLINE, "device offline", null);
            }
            if ("/living/device/reset".equals(path)) {
                device.properties.clear();
                device.propertyTimes.clear();
                device.timeline.clear();
                items = new LinkedHashMap<>();
                items.put("WorkMode", 0);
                items.put("BatteryState", 100);
                items.put("ErrorCode", 0);
            } else {
                Object raw = p.get("items");
                items = raw instanceof Map ? toMap(raw) : JSON.parseObject(str(raw));
                if (items == null || items.isEmpty()) {
                    return result(BAD_REQUEST, "no items", null);
                }
                if (items.containsKey("WiFiInfo")) {
                    // writing WiFiInfo asks the robot for it: it answers with its own
                    items.put("WiFiInfo", device.wifiInfo());
                }
            }
        }
        // The new values are stored and pushed to listeners straight away, as if the robot had
        // applied them. A real set request is only delivered to the device, and changed values
        // arrive later when the device reports them itself.
        report(iotId, items);
        return result(OK, "", null);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toMap(Object raw) {
        return new LinkedHashMap<>((Map<String, Object>) raw);
    }

    private static JSONArray attrList(Map<String, Object> p) {
        JSONArray list = new JSONArray();
        JSONObject attr = new JSONObject();
        attr.put("attrKey", str(p.get("attrKey")).isEmpty() ? "robot" : str(p.get("attrKey")));
        attr.put("attrValue", str(p.get("attrValue")));
        list.add(attr);
        return list;
    }

    /**
     * Support answers a feedback of the account (as the support team would on its own console): the
     * answer joins the thread and the thread is marked as having an unread reply.
     */
    public synchronized boolean supportReply(Account account, int topicId, String content) {
        JSONObject topic = topic(account, topicId);
        if (topic == null) {
            return false;
        }
        JSONObject message = new JSONObject();
        message.put("id", nextId++);
        message.put("topicid", topic.get("id"));
        message.put("uid", "support");
        message.put("type", 2);
        message.put("content", content);
        message.put("gmtCreate", System.currentTimeMillis());
        message.put("gmtModified", message.get("gmtCreate"));
        topic.getJSONArray("messages").add(message);
        topic.put("replyStatus", 1);
        return true;
    }

    private static JSONObject topic(Account account, Object id) {
        for (JSONObject topic : account.feedback) {
            if (str(topic.get("id")).equals(str(id))) {
                return topic;
            }
        }
        return null;
    }

    private static long toLong(Object o, long dflt) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return o == null ? dflt : Long.parseLong(o.toString());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
