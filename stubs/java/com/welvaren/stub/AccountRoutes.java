package com.welvaren.stub;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * Stand-in for the account part of the SDK's server (the game's sign-in server, not rebuilt
 * here): members, guests, third-party logins through a stand-in provider page, binding, account
 * cancellation, password change, email, app info and error reports. Accounts live in memory, one
 * set per server; every answer is computed from the request and that state.
 *
 * Codes besides "1": 1000 bad input, 1001 no such account, 1002 wrong password, 1003 account
 * taken, 1004 password not 6-32 characters, 1005 bad uid/token, 1006 not a guest, 1007 bad email,
 * 1008 unknown channel or third-party id already bound; guest login: 2001 when the device's guest
 * has been bound, 206 with "oauth_token" (a link) for a device given requireGuestNotice, 403 for a
 * device given banDevice.
 */
public class AccountRoutes {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Set<String> CHANNELS = new HashSet<>(java.util.Arrays.asList(
            "facebook", "google", "apple", "vk", "huawei", "twitter"));
    private static final Map<StubServer, AccountRoutes> INSTALLED = new WeakHashMap<>();

    static class Account {
        String uid;
        String account = "";
        String userName = "";
        String password = "";
        String token = "";
        String loginType;
        String email = "";
        String deviceId = "";
    }

    private final StubServer server;
    private final Map<String, Account> byUid = new HashMap<>();
    private final Map<String, Account> byName = new HashMap<>();
    /** device id → that device's guest */
    private final Map<String, Account> guests = new HashMap<>();
    /** "channel:openid" → account */
    private final Map<String, Account> links = new HashMap<>();
    private final Map<String, String> guestNotices = new HashMap<>();
    private final Set<String> bannedDevices = new HashSet<>();
    /** email → last verify code sent */
    private final Map<String, String> verifyCodes = new HashMap<>();
    private int nextUid = 10001;

    private AccountRoutes(StubServer server) {
        this.server = server;
    }

    /** The account state of a server the routes were installed on. */
    public static AccountRoutes of(StubServer s) {
        synchronized (INSTALLED) {
            return INSTALLED.get(s);
        }
    }

    /** Guest login from this device answers 206 with the link as "oauth_token". */
    public synchronized void requireGuestNotice(String deviceId, String link) {
        guestNotices.put(deviceId, link);
    }

    /** Guest login from this device answers 403. */
    public synchronized void banDevice(String deviceId) {
        bannedDevices.add(deviceId);
    }

    /** The last verify code mailed to this address, or null. */
    public synchronized String verifyCode(String email) {
        return verifyCodes.get(email);
    }

    public static void install(final StubServer s) {
        final AccountRoutes a = new AccountRoutes(s);
        synchronized (INSTALLED) {
            INSTALLED.put(s, a);
        }
        s.route("/api/app/info", p -> {
            JSONObject data = new JSONObject();
            data.put("app_id", "welvaren-demo");
            data.put("app_name", "Welvaren Demo");
            data.put("time", System.currentTimeMillis() / 1000);
            data.put("cancel_protocol_url", s.baseUrl() + "/protocol/cancel");
            return StubServer.ok(data);
        });
        s.routeRaw("/protocol/cancel", p -> html("<h1>帳號註銷協議</h1>"));
        s.route("/api/user/register", a::register);
        s.route("/api/user/login", a::login);
        s.route("/api/user/token_login", a::tokenLogin);
        s.route("/api/guest/login", a::guestLogin);
        s.route("/api/guest/bind", a::bindGuest);
        s.route("/api/oauth/url", a::oauthUrl);
        s.routeRaw("/oauth/page", a::oauthPage);
        s.routeRaw("/oauth/authorize", a::oauthAuthorize);
        s.routeRaw("/oauth/result", p -> html("<p>OK</p>"));
        s.route("/api/user/cancel", a::cancel);
        s.route("/api/user/password", a::changePassword);
        s.route("/api/email/bind", a::bindEmail);
        s.route("/api/email/verify", a::sendVerify);
        s.route("/api/report", p -> StubServer.ok(""));
    }

    /** Why a new member account with this name and password is refused, or null. */
    private Object refuseNewMember(String name, String password) {
        if (name.length() < 4 || name.length() > 64 || name.contains(" ")) {
            return StubServer.fail("1000", "帳號需為4-64位且不含空格");
        }
        if (!validPassword(password)) {
            return StubServer.fail("1004", "請輸入6-32位密碼");
        }
        if (byName.containsKey(name)) {
            return StubServer.fail("1003", "帳號已存在");
        }
        return null;
    }

    private synchronized Object register(Map<String, String> p) throws Exception {
        String name = value(p, "account").trim();
        String password = value(p, "password");
        Object refused = refuseNewMember(name, password);
        if (refused != null) {
            return refused;
        }
        Account acc = create("member");
        acc.account = name;
        acc.userName = name;
        acc.password = password;
        byName.put(name, acc);
        return loginAnswer(acc);
    }

    private synchronized Object login(Map<String, String> p) throws Exception {
        Account acc = byName.get(value(p, "account").trim());
        if (acc == null) {
            return StubServer.fail("1001", "帳號不存在");
        }
        if (!acc.password.equals(value(p, "password"))) {
            return StubServer.fail("1002", "密碼錯誤");
        }
        return loginAnswer(acc);
    }

    private synchronized Object tokenLogin(Map<String, String> p) throws Exception {
        Account acc = byToken(p);
        if (acc == null) {
            return StubServer.fail("1005", "登錄已失效，請重新登錄");
        }
        return loginAnswer(acc);
    }

    private synchronized Object guestLogin(Map<String, String> p) throws Exception {
        String device = value(p, "device_id");
        if (device.length() == 0) {
            return StubServer.fail("1000", "缺少設備號");
        }
        if (bannedDevices.contains(device)) {
            return StubServer.fail("403", "此設備已被禁止登錄");
        }
        if (guestNotices.containsKey(device)) {
            JSONObject answer = StubServer.fail("206", "請先閱讀公告");
            answer.put("oauth_token", guestNotices.get(device));
            return answer;
        }
        Account acc = guests.get(device);
        if (acc != null && !"guest".equals(acc.loginType)) {
            return StubServer.fail("2001", "此遊客帳號已綁定，請使用綁定的帳號登錄");
        }
        if (acc == null) {
            acc = create("guest");
            acc.userName = "Guest" + acc.uid;
            acc.deviceId = device;
            guests.put(device, acc);
        }
        return loginAnswer(acc);
    }

    private synchronized Object bindGuest(Map<String, String> p) throws Exception {
        Account acc = byToken(p);
        if (acc == null) {
            return StubServer.fail("1005", "登錄已失效，請重新登錄");
        }
        if (!"guest".equals(acc.loginType)) {
            return StubServer.fail("1006", "當前帳號不是遊客帳號");
        }
        String name = value(p, "account").trim();
        String password = value(p, "password");
        Object refused = refuseNewMember(name, password);
        if (refused != null) {
            return refused;
        }
        acc.account = name;
        acc.userName = name;
        acc.password = password;
        acc.loginType = "member";
        byName.put(name, acc);
        return loginAnswer(acc);
    }

    /** The stand-in provider's page for the channel; "bind" needs the current uid and token. */
    private synchronized Object oauthUrl(Map<String, String> p) throws Exception {
        String channel = value(p, "channel");
        String mode = "bind".equals(value(p, "mode")) ? "bind" : "login";
        if (!CHANNELS.contains(channel)) {
            return StubServer.fail("1008", "不支持的登錄方式：" + channel);
        }
        String uid = "";
        if ("bind".equals(mode)) {
            Account acc = byToken(p);
            if (acc == null) {
                return StubServer.fail("1005", "登錄已失效，請重新登錄");
            }
            uid = acc.uid;
        }
        return StubServer.ok(server.baseUrl() + "/oauth/page?channel=" + enc(channel) + "&mode=" + mode
                + "&uid=" + enc(uid));
    }

    private byte[] oauthPage(Map<String, String> p) {
        return html("<form action=\"/oauth/authorize\" method=\"get\">"
                + hidden("channel", value(p, "channel")) + hidden("mode", value(p, "mode"))
                + hidden("uid", value(p, "uid"))
                + "<p>" + escape(value(p, "channel")) + " id: <input name=\"openid\"></p>"
                + "<input type=\"submit\" value=\"OK\"></form>");
    }

    /**
     * The provider's answer: logs in (or binds to uid) the account of channel + openid, then sends
     * the page on to the result address with the user, or with "error".
     */
    private synchronized byte[] oauthAuthorize(Map<String, String> p) throws Exception {
        String channel = value(p, "channel");
        String openid = value(p, "openid").trim();
        String query;
        if (!CHANNELS.contains(channel) || openid.length() == 0) {
            query = "error=" + enc("缺少第三方帳號");
        } else {
            String key = channel + ":" + openid;
            Account linked = links.get(key);
            Account acc;
            if ("bind".equals(value(p, "mode"))) {
                acc = byUid.get(value(p, "uid"));
                if (acc == null || (linked != null && linked != acc)) {
                    acc = null;
                } else if ("guest".equals(acc.loginType)) {
                    acc.loginType = channel;
                }
            } else {
                acc = linked;
                if (acc == null) {
                    acc = create(channel);
                    acc.userName = channel + "_" + openid;
                }
            }
            if (acc == null) {
                query = "error=" + enc("此第三方帳號已綁定其他遊戲帳號");
            } else {
                links.put(key, acc);
                acc.token = UUID.randomUUID().toString().replace("-", "");
                query = "uid=" + enc(acc.uid) + "&account=" + enc(acc.account) + "&userName=" + enc(acc.userName)
                        + "&token=" + enc(acc.token) + "&loginType=" + enc(acc.loginType);
            }
        }
        String target = server.baseUrl() + "/oauth/result?" + query;
        return html("<meta http-equiv=\"refresh\" content=\"0;url=" + escape(target) + "\">"
                + "<script>location.replace(\"" + target + "\");</script>");
    }

    private synchronized Object cancel(Map<String, String> p) throws Exception {
        Account acc = byToken(p);
        if (acc == null) {
            return StubServer.fail("1005", "登錄已失效，請重新登錄");
        }
        if (acc.password.length() == 0 || !acc.password.equals(value(p, "password"))) {
            return StubServer.fail("1002", "密碼錯誤");
        }
        byUid.remove(acc.uid);
        byName.remove(acc.account);
        guests.values().remove(acc);
        links.values().removeIf(linked -> linked == acc);
        return StubServer.ok("");
    }

    private synchronized Object changePassword(Map<String, String> p) throws Exception {
        Account acc = byToken(p);
        if (acc == null) {
            return StubServer.fail("1005", "登錄已失效，請重新登錄");
        }
        if (!acc.password.equals(value(p, "old_password")) || acc.password.length() == 0) {
            return StubServer.fail("1002", "原密碼錯誤");
        }
        if (!validPassword(value(p, "new_password"))) {
            return StubServer.fail("1004", "請輸入6-32位密碼");
        }
        acc.password = value(p, "new_password");
        return StubServer.ok("");
    }

    private synchronized Object bindEmail(Map<String, String> p) throws Exception {
        Account acc = byToken(p);
        if (acc == null) {
            return StubServer.fail("1005", "登錄已失效，請重新登錄");
        }
        String email = value(p, "email").trim();
        if (!EMAIL.matcher(email).matches()) {
            return StubServer.fail("1007", "郵箱格式錯誤");
        }
        acc.email = email;
        return StubServer.ok(email);
    }

    /** "Mails" a six-digit code to the address; verifyCode gives it back. */
    private synchronized Object sendVerify(Map<String, String> p) throws Exception {
        String email = value(p, "email").trim();
        if (!EMAIL.matcher(email).matches()) {
            return StubServer.fail("1007", "郵箱格式錯誤");
        }
        String code = String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode()) % 900000);
        verifyCodes.put(email, code);
        return StubServer.ok("驗證碼已發送至" + email);
    }

    private Account create(String loginType) {
        Account acc = new Account();
        acc.uid = String.valueOf(nextUid++);
        acc.loginType = loginType;
        byUid.put(acc.uid, acc);
        return acc;
    }

    private Account byToken(Map<String, String> p) {
        Account acc = byUid.get(value(p, "uid"));
        return acc != null && acc.token.length() > 0 && acc.token.equals(value(p, "token")) ? acc : null;
    }

    /** A new token for the account, and the login answer the client reads. */
    private static JSONObject loginAnswer(Account acc) throws Exception {
        acc.token = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = new JSONObject();
        data.put("uid", acc.uid);
        data.put("account", acc.account);
        data.put("userName", acc.userName);
        data.put("token", acc.token);
        data.put("loginType", acc.loginType);
        return StubServer.ok(data);
    }

    private static boolean validPassword(String password) {
        return password.length() >= 6 && password.length() <= 32;
    }

    private static String value(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static byte[] html(String body) {
        try {
            return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
                    .getBytes("utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + escape(value) + "\">";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
