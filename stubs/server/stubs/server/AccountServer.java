// Replacement for the publisher's account server (and the YFY middle server at /yfy), which can't be had; in-process, in-memory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every path of ServerUrl that Api calls (sdk_url), plus /account/getUserCoupon, the pay
 * page behind PayGateway's "body" and the YFY paths under /yfy. Every reply is
 * {"status":"success"|"fail","code":200|err,"msg":..,"data":{..}}: BaseBean readers take
 * code/msg/data, the raw String endpoints take status/code/msg/data. data is never null.
 */
public class AccountServer {

    public static final int DEFAULT_PORT = 18080;
    /** any failure without a code of its own */
    public static final int ERROR = 4000;
    /** wztoken unknown or revoked (TokenLongin blanks the stored token) */
    public static final int TOKEN_INVALID = 4400;
    /** order refused until the account is bound (the client opens the account center) */
    public static final int BIND_BEFORE_PAY = 5010;
    /** a code was sent to that phone less than CODE_INTERVAL ago (the client re-enables silently) */
    public static final int TOO_FREQUENT = 2000;
    /** Google notice for an order already paid (the client consumes the purchase) */
    public static final int ORDER_DONE = 4040;
    public static final long CODE_INTERVAL = 60_000L;
    /** seconds of play left for a guest or a minor (User/VerifiedBean last_time) */
    public static final int PLAY_SECONDS = 3600;

    private static final String CFG = "src/main/assets/developer_config.properties";
    private static final String STRINGS = "src/main/res/values/strings.xml";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static AccountServer instance;

    private final int port;
    private final Properties config = new Properties();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    private final Map<String, JsonObject> accounts = new LinkedHashMap<>(); // uid -> account
    private final Map<String, String> tokens = new HashMap<>();              // token -> uid
    private final Map<String, String> codes = new HashMap<>();               // phone / "passport:"+p -> code
    private final Map<String, Long> codeSent = new HashMap<>();              // phone -> time sent
    private final Set<String> resetAllowed = new HashSet<>();                // passports that passed a phone check
    private final List<JsonObject> outbox = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> googleNotices = new ArrayList<>();
    private final List<String> collected = new ArrayList<>();
    private JsonArray notices = new JsonArray();                             // YFY notices {id, title, content, directory, pop_scene}
    private final Map<String, JsonArray> coupons = new HashMap<>();
    private final Map<String, Object[]> failures = new HashMap<>();          // path ("*" = any) -> {code, msg}
    private int nextUid = 100001;
    private int seq;
    private boolean requireBindForPay;

    private AccountServer(int port) {
        this.port = port;
        // Both files are read relative to the working directory, so the server has to be started
        // from the module folder. Elsewhere this constructor throws IllegalStateException, while
        // sdkUrlPort quietly falls back to DEFAULT_PORT.
        try (Reader in = new InputStreamReader(new FileInputStream(new File(root(), CFG)), StandardCharsets.UTF_8)) {
            config.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + CFG, e);
        }
    }

    /** Starts (or returns the running) server on the port of the sdk_url string, default 18080. */
    public static synchronized AccountServer start() {
        return start(sdkUrlPort());
    }

    public static synchronized AccountServer start(int port) {
        // Asking for another port drops the old instance with its accounts, tokens and orders. The
        // same port reuses the instance, so a start after stop() serves the same data.
        if (instance == null || instance.port != port) {
            if (instance != null) {
                stop();
            }
            instance = new AccountServer(port);
        }
        if (instance.http == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", instance::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "account-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                instance.http = server;
            } catch (IOException e) {
                throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
            }
        }
        return instance;
    }

    /** Stops listening (the store is kept, so start() again brings the same data back up). */
    public static synchronized void stop() {
        if (instance != null && instance.http != null) {
            instance.http.stop(0);
            instance.http = null;
        }
    }

    public static void main(String[] args) {
        AccountServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : sdkUrlPort());
        System.out.println("account server at " + s.baseUrl() + "/ , YFY at " + s.baseUrl() + "/yfy");
    }

    // ---- the sign rule (the same as ApiUtil.buildMd5Sign) ----

    /**
     * Keys sorted ascending (String order), "sign" and null values left out, each "key=value"
     * (value by String.valueOf, empty values kept) joined with "&", the secret appended right after
     * the last value with nothing between, MD5 of the UTF-8 bytes, 32 lower-case hex digits.
     */
    public static String buildMd5Sign(Map<String, ?> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
            if (e.getValue() == null || "sign".equals(e.getKey())) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(secret == null ? "" : secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- accessors for runs and tests ----

    private String appKey() {
        return config.getProperty("YFY_APP_KEY");
    }

    private String appSecret() {
        return config.getProperty("YFY_APP_SECRET");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The last code sent to this phone (country code + number, as the client sends it), or null. */
    public synchronized String lastCode(String phone) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).get("phone").getAsString().equals(phone)) {
                return outbox.get(i).get("code").getAsString();
            }
        }
        return null;
    }

    /** Every order: the CreateOrder fields plus order_id, status ("created"/"paid"), deposit_order_id, google_order_id. */
    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized JsonObject order(String orderId) {
        return find(orders, "order_id", orderId);
    }

    /** Marks the order paid, as the pay page's confirm link does; false if there is no such order. */
    public synchronized boolean payOrder(String orderId) {
        JsonObject o = order(orderId);
        if (o != null) {
            o.addProperty("status", "paid");
        }
        return o != null;
    }

    /** Every /pay/notify/google body received, oldest first. */
    public synchronized List<JsonObject> googleNotices() {
        return new ArrayList<>(googleNotices);
    }

    /** The notices /yfy/notice/list gives from now on (pop_scene 1 after login, 2 after init). */
    public synchronized void setNotices(JsonArray list) {
        notices = list;
    }

    /** Every body posted to /yfy/collect..., oldest first. */
    public synchronized List<String> collected() {
        return new ArrayList<>(collected);
    }

    /** The stored account (uid, passport, password, show_user, phone, faceBookId, googleId, real_name, id_no, age). */
    public synchronized JsonObject account(String passport) {
        return find(accounts.values(), "passport", passport == null ? null : passport.toLowerCase());
    }

    /** The next reply on this path (null = any path) carries this code and msg instead of its answer. */
    public synchronized void failNext(String path, int code, String msg) {
        // Only one failure waits per path, and a second call for the same path replaces the first.
        // Each request takes its own path's entry before "*": with both set, that path's request
        // uses its own entry and "*" waits for a request on another path. Image and HTML page
        // requests return before this check, so they never take an entry.
        failures.put(path == null ? "*" : path, new Object[]{code, msg});
    }

    /** On: CreateOrder from an account with no phone, Facebook or Google bound is refused with 5010. */
    public synchronized void setRequireBindForPay(boolean on) {
        requireBindForPay = on;
    }

    /** Adds a coupon (CouponBean fields) to the list /account/getUserCoupon gives this uid. */
    public synchronized void addCoupon(String uid, JsonObject coupon) {
        coupons.computeIfAbsent(uid, k -> new JsonArray()).add(coupon);
    }

    /** Forgets every account, token, code, order and post. */
    public synchronized void reset() {
        accounts.clear();
        tokens.clear();
        codes.clear();
        codeSent.clear();
        resetAllowed.clear();
        outbox.clear();
        orders.clear();
        googleNotices.clear();
        collected.clear();
        notices = new JsonArray();
        coupons.clear();
        failures.clear();
        requireBindForPay = false;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> p = parseQuery(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                p.putAll(parseQuery(body));
            } else if (body.trim().startsWith("{") && !path.startsWith("/yfy/")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    p.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
            if (path.startsWith("/img/")) {
                send(ex, "image/png", PNG);
                return;
            }
            String reply;
            synchronized (this) {
                if (path.startsWith("/page/") || path.equals("/privacy") || path.startsWith("/pay/gateway/p")) {
                    send(ex, "text/html; charset=utf-8", page(path, p).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Object[] fail = failures.containsKey(path) ? failures.remove(path) : failures.remove("*");
                reply = fail != null ? fail((Integer) fail[0], (String) fail[1])
                        : route(path, p, ex.getRequestHeaders().getFirst("wztoken"), body);
            }
            send(ex, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, "application/json; charset=utf-8", fail(ERROR, "伺服器錯誤: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String route(String path, Map<String, String> p, String token, String body) {
        if (path.equals("/yfy/init") || path.equals("/yfy/notice/list")) {
            // the YFY middle server's own shape: {"state":1,"msg":"","data":..}; notices are allowed
            JsonObject r = new JsonObject();
            JsonObject init = new JsonObject();
            init.addProperty("allow_notice", 1);
            init.addProperty("currency", config.getProperty("DEFAULT_CURRENCY"));
            r.addProperty("state", 1);
            r.addProperty("msg", "");
            r.add("data", path.equals("/yfy/init") ? init : notices);
            return r.toString();
        }
        if (path.startsWith("/yfy/")) {
            if (path.startsWith("/yfy/collect")) {
                collected.add(body);
            }
            return ok(new JsonObject());
        }
        switch (path) {
            case "/account/init/config":
                return init(p);
            case "/account/register/passport":
                return register(p.get("passport"), p.get("password"));
            case "/account/register/safety":
                return register("guest" + nextUid, UUID.randomUUID().toString().substring(0, 12));
            case "/account/login/passport": {
                JsonObject a = account(p.get("passport"));
                if (a == null || !a.has("password") || !a.get("password").getAsString().equals(p.get("password"))) {
                    return fail(ERROR, "帳號或密碼錯誤");
                }
                return ok(user(a, false, newToken(a)));
            }
            case "/account/token/check": {
                JsonObject a = byToken(token);
                return a == null ? fail(TOKEN_INVALID, "登入已失效，請重新登入") : ok(user(a, false, token));
            }
            case "/account/login/accessToken/Facebook":
                return thirdLogin("faceBookId", "fb", p.get("access_token"));
            case "/account/login/accessToken/Google":
                return thirdLogin("googleId", "gg", p.get("access_token"));
            case "/account/login/accessToken/blind/Facebook":
                return thirdBind("faceBookId", token, p.get("access_token"));
            case "/account/login/accessToken/blind/Google":
                return thirdBind("googleId", token, p.get("access_token"));
            case "/account/login/phone/sendCode":
                return sendCode(p.get("phone"), p.get("passport"));
            case "/account/login/phone/verify":
                return phoneVerify(p.get("passport"), p.get("code"));
            case "/account/login/phone/verifyCode": {
                String phone = p.get("phone");
                JsonObject a = find(accounts.values(), "phone", phone);
                if (a == null) {
                    return fail(ERROR, "此手機未綁定帳號");
                }
                if (!takeCode(phone, p.get("code"))) {
                    return fail(ERROR, "驗證碼錯誤");
                }
                return ok(user(a, false, newToken(a)));
            }
            case "/account/phoneBind/verify":
                return bindPhone(byToken(token), p.get("phone"), p.get("code"));
            case "/account/login/phone/get": {
                JsonObject a = account(p.get("passport"));
                if (a == null) {
                    return fail(ERROR, "帳號不存在");
                }
                JsonObject d = new JsonObject();
                d.addProperty("passport", str(a, "passport"));
                d.addProperty("phone", str(a, "phone"));
                d.addProperty("faceBookId", str(a, "faceBookId"));
                d.addProperty("googleId", str(a, "googleId"));
                return ok(d);
            }
            case "/account/password/reset": {
                JsonObject a = account(p.get("passport"));
                if (a == null) {
                    return fail(ERROR, "帳號不存在");
                }
                if (empty(p.get("password"))) {
                    return fail(ERROR, "請輸入密碼");
                }
                if (!resetAllowed.remove(str(a, "passport"))) {
                    return fail(ERROR, "請先完成手機驗證");
                }
                a.addProperty("password", p.get("password"));
                tokens.values().removeIf(uid -> uid.equals(str(a, "uid")));
                return ok(new JsonObject());
            }
            case "/account/idcard/auth":
                return idCardAuth(byToken(token), p.get("real_name"), p.get("id_no"));
            case "/account/idcard/check": {
                JsonObject a = account(p.get("passport"));
                if (a == null) {
                    return fail(ERROR, "帳號不存在");
                }
                JsonObject d = new JsonObject();
                d.addProperty("adult", age(a) >= 18 ? 1 : 0);
                d.addProperty("age", age(a));
                return ok(d);
            }
            case "/account/jiyan/verifyStart":
                return ok(new JsonObject());
            case "/account/getUserCoupon": {
                JsonObject a = token != null ? byToken(token) : accounts.get(p.get("uid"));
                if (a == null) {
                    return fail(TOKEN_INVALID, "登入已失效，請重新登入");
                }
                JsonObject d = new JsonObject();
                d.add("list", coupons.getOrDefault(str(a, "uid"), new JsonArray()));
                return ok(d);
            }
            case "/pay/order/create":
                return createOrder(p);
            case "/pay/gateway/index/v3":
                return payGateway(p);
            case "/pay/order/check-game": {
                JsonObject o = null;
                for (JsonObject x : orders) {
                    if (str(x, "game_order_id").equals(p.get("order_id"))) {
                        o = x;
                    }
                }
                if (o == null) {
                    return fail(ERROR, "訂單不存在");
                }
                if (!str(o, "status").equals("paid")) {
                    return fail(ERROR, "訂單未支付");
                }
                return ok(payComplete(o));
            }
            case "/pay/notify/google":
                return googleNotify(p);
            default:
                return fail(404, "無此接口: " + path);
        }
    }

    private String init(Map<String, String> p) {
        if (!appKey().equals(p.get("app_key"))) {
            return fail(ERROR, "app_key錯誤");
        }
        if (!buildMd5Sign(p, appSecret()).equals(p.get("sign"))) {
            return fail(ERROR, "簽名錯誤");
        }
        String base = baseUrl();
        JsonObject d = new JsonObject();
        JsonArray area = new JsonArray();
        String[][] areas = {{"台灣", "886"}, {"香港", "852"}, {"澳門", "853"}, {"中國大陸", "86"}, {"馬來西亞", "60"}, {"新加坡", "65"}};
        for (String[] a : areas) {
            JsonObject o = new JsonObject();
            o.addProperty("name", a[0]);
            o.addProperty("num", a[1]);
            o.addProperty("check", area.size() == 0);
            area.add(o);
        }
        d.add("area", area);
        JsonObject login = new JsonObject();
        for (String k : new String[]{"allow_google", "allow_facebook", "allow_register", "allow_quick"}) {
            login.addProperty(k, "1");
        }
        d.add("login", login);
        JsonObject url = new JsonObject();
        for (String k : new String[]{"discard", "qa", "agreement", "community", "service", "facebook"}) {
            url.addProperty(k, base + "/page/" + k);
        }
        url.addProperty("privacy", base + "/privacy");
        d.add("url", url);
        JsonObject ball = new JsonObject();
        JsonArray items = new JsonArray();
        Object[][] its = {{1, "icon_float_account", "帳號", ""}, {3, "icon_float_kefu", "客服", base + "/page/service"},
                {4, "icon_float_discord", "聊天室", base + "/page/discard"}, {5, "icon_float_switch_account", "切換", ""}};
        for (Object[] it : its) {
            JsonObject o = new JsonObject();
            o.addProperty("sort", (Integer) it[0]);
            o.addProperty("icon", (String) it[1]);
            o.addProperty("title", (String) it[2]);
            o.addProperty("key", "");
            o.addProperty("type", 0);
            o.addProperty("value", (String) it[3]);
            items.add(o);
        }
        ball.add("items", items);
        ball.addProperty("icon", base + "/img/ball.png");
        ball.addProperty("left_icon", base + "/img/ball_left.png");
        ball.addProperty("right_icon", base + "/img/ball_right.png");
        ball.addProperty("url", "");
        d.add("ball", ball);
        d.addProperty("is_gray", 0);
        return ok(d);
    }

    private String register(String passport, String password) {
        if (empty(passport) || empty(password)) {
            return fail(ERROR, "請輸入帳號和密碼");
        }
        if (account(passport) != null) {
            return fail(ERROR, "帳號已存在");
        }
        JsonObject a = newAccount(passport.toLowerCase(), passport.toLowerCase());
        a.addProperty("password", password);
        return ok(user(a, true, newToken(a)));
    }

    private String thirdLogin(String key, String prefix, String accessToken) {
        // the access token is taken as the Facebook/Google id it proves (no Facebook/Google here to ask)
        if (empty(accessToken)) {
            return fail(ERROR, "授權失敗");
        }
        JsonObject a = find(accounts.values(), key, accessToken);
        boolean first = a == null;
        if (first) {
            a = newAccount(prefix + "_" + nextUid, (prefix.equals("fb") ? "Facebook用戶" : "Google用戶") + nextUid);
            a.addProperty(key, accessToken);
        }
        return ok(user(a, first, newToken(a)));
    }

    private String thirdBind(String key, String token, String accessToken) {
        JsonObject a = byToken(token);
        if (a == null) {
            return fail(TOKEN_INVALID, "登入已失效，請重新登入");
        }
        if (empty(accessToken)) {
            return fail(ERROR, "授權失敗");
        }
        JsonObject other = find(accounts.values(), key, accessToken);
        if (other != null && other != a) {
            return fail(ERROR, "此帳號已綁定其他遊戲帳號");
        }
        if (!str(a, key).isEmpty()) {
            return fail(ERROR, "已綁定，請勿重複綁定");
        }
        a.addProperty(key, accessToken);
        return ok(new JsonObject());
    }

    private String sendCode(String phone, String passport) {
        JsonObject a = empty(passport) ? null : account(passport);
        if (!empty(passport) && a == null) {
            return fail(ERROR, "帳號不存在");
        }
        // a typed number wins; a masked or missing one means the phone bound to the passport
        String to = phone != null && phone.matches("\\d+") ? phone : a == null ? "" : str(a, "phone");
        if (to.isEmpty()) {
            return fail(ERROR, "請輸入手機號碼");
        }
        long now = System.currentTimeMillis();
        Long last = codeSent.get(to);
        // The interval is kept per phone number. A second request for the same number 59 s later
        // gets TOO_FREQUENT, and one at 60 s or later gets a new code.
        if (last != null && now - last < CODE_INTERVAL) {
            return fail(TOO_FREQUENT, "發送過於頻繁，請稍後再試");
        }
        // %06d pads the draw to six digits, so 42 becomes "000042". The code is only stored and
        // logged in outbox; no message goes out from here.
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(to, code);
        codeSent.put(to, now);
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", to);
        sms.addProperty("code", code);
        if (a != null) {
            codes.put("passport:" + str(a, "passport"), code);
            sms.addProperty("passport", str(a, "passport"));
        }
        sms.addProperty("time", now);
        outbox.add(sms);
        return ok(new JsonObject());
    }

    private String phoneVerify(String passport, String code) {
        JsonObject a = account(passport);
        if (a == null) {
            return fail(ERROR, "帳號不存在");
        }
        if (!takeCode("passport:" + str(a, "passport"), code) && !takeCode(str(a, "phone"), code)) {
            return fail(ERROR, "驗證碼錯誤");
        }
        resetAllowed.add(str(a, "passport"));
        return ok(new JsonObject());
    }

    private String bindPhone(JsonObject a, String phone, String code) {
        if (a == null) {
            return fail(TOKEN_INVALID, "登入已失效，請重新登入");
        }
        if (empty(phone) || !takeCode(phone, code)) {
            return fail(ERROR, "驗證碼錯誤");
        }
        JsonObject other = find(accounts.values(), "phone", phone);
        if (other != null && other != a) {
            return fail(ERROR, "此手機已綁定其他帳號");
        }
        a.addProperty("phone", phone);
        resetAllowed.add(str(a, "passport"));
        JsonObject d = new JsonObject();
        d.addProperty("phone", phone);
        return ok(d);
    }

    private String idCardAuth(JsonObject a, String name, String idNo) {
        if (a == null) {
            return fail(TOKEN_INVALID, "登入已失效，請重新登入");
        }
        if (a.has("id_no")) {
            return fail(ERROR, "已完成實名認證");
        }
        LocalDate birth = null;
        try {
            if (idNo != null && idNo.length() == 18) {
                // Only a birth date is read from the number. With 18 digits, year, month and day
                // come from positions 7 to 14, so "19900102" there gives 1990-01-02. With 15
                // digits the two-digit year is added to 1900. A date LocalDate rejects, or a
                // non-digit, ends in the format error, and nothing else about the number or name
                // is checked here.
                birth = LocalDate.of(Integer.parseInt(idNo.substring(6, 10)), Integer.parseInt(idNo.substring(10, 12)),
                        Integer.parseInt(idNo.substring(12, 14)));
            } else if (idNo != null && idNo.length() == 15) {
                birth = LocalDate.of(1900 + Integer.parseInt(idNo.substring(6, 8)), Integer.parseInt(idNo.substring(8, 10)),
                        Integer.parseInt(idNo.substring(10, 12)));
            }
        } catch (RuntimeException e) {
            birth = null;
        }
        if (empty(name) || birth == null || birth.isAfter(LocalDate.now())) {
            return fail(ERROR, "身份證格式錯誤");
        }
        a.addProperty("real_name", name);
        a.addProperty("id_no", idNo);
        a.addProperty("age", Period.between(birth, LocalDate.now()).getYears());
        JsonObject d = new JsonObject();
        d.addProperty("is_adult", age(a) >= 18 ? 1 : 0);
        d.addProperty("last_time", age(a) >= 18 ? 0 : PLAY_SECONDS);
        d.addProperty("age", age(a));
        d.add("allow", allow());
        return ok(d);
    }

    private String createOrder(Map<String, String> p) {
        JsonObject a = accounts.get(p.get("uid"));
        if (a == null || (p.get("passport") != null && !p.get("passport").equalsIgnoreCase(str(a, "passport")))) {
            return fail(ERROR, "用戶不存在");
        }
        if (empty(p.get("product_id")) || empty(p.get("game_order_id"))) {
            return fail(ERROR, "訂單參數錯誤");
        }
        if (requireBindForPay && str(a, "phone").isEmpty() && str(a, "faceBookId").isEmpty() && str(a, "googleId").isEmpty()) {
            return fail(BIND_BEFORE_PAY, "為保障您的帳號安全，請先綁定帳號後再儲值");
        }
        JsonObject o = new JsonObject();
        p.forEach(o::addProperty);
        String orderId = "ST" + System.currentTimeMillis() + String.format("%04d", ++seq);
        o.addProperty("order_id", orderId);
        o.addProperty("status", "created");
        orders.add(o);
        Map<String, String> s = new HashMap<>();
        s.put("order_id", orderId);
        s.put("product_id", p.get("product_id"));
        s.put("uid", p.get("uid"));
        JsonObject d = new JsonObject();
        d.addProperty("order_id", orderId);
        d.addProperty("google_product_id", p.get("product_id"));
        d.addProperty("sign", buildMd5Sign(s, appSecret()));
        return ok(d);
    }

    private String payGateway(Map<String, String> p) {
        JsonObject o = order(p.get("order_id"));
        if (o == null || !str(o, "uid").equals(p.get("uid"))) {
            return fail(ERROR, "訂單不存在");
        }
        if (str(o, "status").equals("paid")) {
            return fail(ERROR, "訂單已支付");
        }
        String deposit = "DP" + System.currentTimeMillis() + String.format("%04d", ++seq);
        o.addProperty("deposit_order_id", deposit);
        o.addProperty("source_code", p.get("sourceCode"));
        JsonObject d = new JsonObject();
        d.addProperty("depositOrderId", deposit);
        d.addProperty("body", baseUrl() + "/pay/gateway/page?deposit_order_id=" + deposit);
        return ok(d);
    }

    private String googleNotify(Map<String, String> p) {
        JsonObject n = new JsonObject();
        p.forEach(n::addProperty);
        googleNotices.add(n);
        JsonObject o = order(p.get("order_id"));
        // The purchase token only has to be present, and no check with Google Play is made here.
        // Any non-empty token whose order exists and whose product matches therefore marks that
        // order paid.
        if (o == null || !str(o, "product_id").equals(p.get("product_id")) || empty(p.get("token"))) {
            return fail(ERROR, "訂單不存在");
        }
        if (str(o, "status").equals("paid")) {
            return fail(ORDER_DONE, "訂單已處理");
        }
        o.addProperty("status", "paid");
        o.addProperty("google_order_id", p.get("google_order_id"));
        o.addProperty("purchase_token", p.get("token"));
        return ok(payComplete(o));
    }

    /** The pay page PayGateway names in "body", its confirm link, and plain pages for the init urls. */
    private String page(String path, Map<String, String> p) {
        String text;
        if (path.startsWith("/pay/gateway/p")) {
            JsonObject o = find(orders, "deposit_order_id", p.get("deposit_order_id"));
            if (o == null) {
                text = "訂單不存在";
            } else if (path.equals("/pay/gateway/pay")) {
                // Opening this link is all it takes here to mark the order paid. No payment is
                // taken, and the status is set even when the order was already paid.
                o.addProperty("status", "paid");
                text = "支付成功";
            } else {
                text = str(o, "product_name") + " " + str(o, "price") + " <a id=\"pay\" href=\"/pay/gateway/pay?deposit_order_id="
                        + str(o, "deposit_order_id") + "\">確認支付</a>";
            }
        } else {
            text = path.substring(path.lastIndexOf('/') + 1);
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + text + "</body></html>";
    }

    // ---- store helpers ----

    private JsonObject newAccount(String passport, String showUser) {
        JsonObject a = new JsonObject();
        String uid = String.valueOf(nextUid++);
        a.addProperty("uid", uid);
        a.addProperty("passport", passport);
        a.addProperty("show_user", showUser);
        accounts.put(uid, a);
        return a;
    }

    private String newToken(JsonObject a) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, str(a, "uid"));
        return t;
    }

    private JsonObject byToken(String token) {
        return token == null ? null : accounts.get(tokens.get(token));
    }

    private JsonObject user(JsonObject a, boolean first, String token) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", str(a, "uid"));
        u.addProperty("passport", str(a, "passport"));
        u.addProperty("show_user", str(a, "show_user"));
        u.addProperty("token", token);
        u.addProperty("is_first", first ? 1 : 0);
        u.addProperty("fcm", "1");
        u.addProperty("is_adult", age(a) >= 18 ? 1 : 0);
        u.addProperty("last_time", age(a) >= 18 ? 0 : PLAY_SECONDS);
        u.add("allow", allow());
        return u;
    }

    /** Minors may play from elt to egt o'clock (hours of the day). */
    private static JsonObject allow() {
        JsonObject o = new JsonObject();
        o.addProperty("elt", 20);
        o.addProperty("egt", 21);
        o.addProperty("content", "根據防沉迷規定，未成年人僅可在20時至21時進行遊戲");
        return o;
    }

    private static int age(JsonObject a) {
        return a.has("age") ? a.get("age").getAsInt() : 0;
    }

    private boolean takeCode(String key, String code) {
        // A code works once: on a match, every stored copy of it is removed. That clears both the
        // phone entry and the "passport:" entry written by the same sendCode.
        if (code != null && code.equals(codes.get(key))) {
            codes.values().removeIf(code::equals);
            return true;
        }
        return false;
    }

    private static JsonObject payComplete(JsonObject o) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"order_id", "game_order_id", "product_id", "product_name", "price", "status"}) {
            d.addProperty(k, str(o, k));
        }
        return d;
    }

    private static JsonObject find(Iterable<JsonObject> list, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject o : list) {
            if (value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String ok(JsonObject data) {
        return reply(200, "ok", data);
    }

    private static String fail(int code, String msg) {
        return reply(code, msg, new JsonObject());
    }

    private static String reply(int code, String msg, JsonObject data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", code == 200 ? "success" : "fail");
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r.toString();
    }

    private static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null || q.isEmpty()) {
            return m;
        }
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static File root() {
        return new File(System.getProperty("user.dir"));
    }

    private static int sdkUrlPort() {
        try {
            String xml = new String(Files.readAllBytes(new File(root(), STRINGS).toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("name=\"sdk_url\">\\s*https?://[^:/<]+:(\\d+)").matcher(xml);
            return m.find() ? Integer.parseInt(m.group(1)) : DEFAULT_PORT;
        } catch (IOException e) {
            return DEFAULT_PORT;
        }
    }
}
