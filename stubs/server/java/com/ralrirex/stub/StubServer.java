/*
 * Stand-in for the SDK's own server (TFZ_DEFAULT_URL): the sign-in and billing service, a plain stand-in.
 * It keeps accounts, sessions, SMS codes, captchas, orders and settings in memory and computes every answer
 * from that state: it registers, checks passwords and codes, creates orders. An SMS code or captcha it "sends"
 * is printed and can be read back (smsCode, lastCaptcha). Billing answers unpaid: an order is paid only when
 * a test or a run calls markPaid(orderId); only then does the wss pay socket (port 9167) push order_notify.
 * HTTP: the JDK's HttpServer on 127.0.0.1:<port>; wss: Java-WebSocket's
 * server on 127.0.0.1:9167 with a self-signed certificate (keyStorePath, trustInJvm).
 */
package com.ralrirex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.SSLSocketChannel2;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.channels.ByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

    public static final int WSS_PORT = 9167;
    public static final int DEFAULT_PORT = 18350;
    private static final String STORE_PASSWORD = "tfzstub";
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static StubServer current;
    private static File keyStoreFile;

    /** 账号 */
    public static class Account {
        public String uid;
        public String username;
        public String password = "";
        public String phone = "";
        public String idCard = "";
        public String name = "";
        public String openid = "";
        public String deviceImei = "";
        public String token = "";
    }

    /** 订单：未支付，直到 markPaid */
    public static class Order {
        public String id;
        public String username;
        public String amount;
        public String productName;
        public String serverId;
        public String roleName;
        public String extension;
        public String sessionId;
        public boolean paid;
        public boolean charged;
        public boolean firstPay;
    }

    private static class Session {
        String id;
        String username;
        String captcha;
    }

    private static class Page {
        final String type;
        final byte[] bytes;

        Page(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private HttpServer http;
    private ExecutorService executor;
    private PaySocket socket;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Set<String>> imeiAccounts = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Integer> activations = new HashMap<>();
    private final Map<String, Integer> balances = new HashMap<>();
    private final Map<String, Object> settings = new LinkedHashMap<>();
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final List<String> crashLogs = new ArrayList<>();
    private int configRequests;
    private int orderSeq;
    private String lastCaptcha;
    private Map<String, String> lastCashier;
    private String lastGiftGameId;
    private boolean lastGiftLoggedIn;

    // ---------------------------------------------------------------- start / stop

    /** Starts a fresh server (all state empty) on 127.0.0.1:port and wss 127.0.0.1:9167; stops the previous one. */
    public static synchronized StubServer start(int port) throws Exception {
        if (current != null) current.stop();
        System.setProperty("java.awt.headless", "true");
        StubServer server = new StubServer();
        server.executor = Executors.newCachedThreadPool();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(server.executor);
        server.http.start();
        server.resetConfig();
        try {
            server.socket = server.new PaySocket(serverSslContext());
            server.socket.begin();
        } catch (Exception e) {
            server.stop();
            throw e;
        }
        current = server;
        return server;
    }

    /** The running server, or null. */
    public static synchronized StubServer current() {
        return current;
    }

    public void stop() {
        synchronized (StubServer.class) {
            if (current == this) current = null;
        }
        if (socket != null) {
            try {
                socket.stop(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            socket = null;
        }
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:18350/ (what TFZ_DEFAULT_URL holds) */
    public String root() {
        return "http://127.0.0.1:" + port() + "/";
    }

    // ---------------------------------------------------------------- for tests and runs

    /** A config key of /sdk/config (String values; channel_callback a Boolean), or "web_pay" (/sdk/yapsw). */
    public synchronized void setConfig(String key, Object value) {
        settings.put(key, value);
    }

    public synchronized void resetConfig() {
        settings.clear();
        Object[] pairs = {"login_swift", "1", "update_url", "", "update_switch", "0", "update_content", "新版本",
                "update_imei", "", "backup_app_url", "", "buoy", "1", "gm_url", root() + "service.html",
                "gm_qq", "800800800", "gm_phone", "4008008000", "game_url", "", "native", "", "adult_verify", "0",
                "bind_cellphone", "0", "notice", "", "download_url", "", "register_method", "",
                "channel_callback", false, "wechat_mp", "tfz_game", "wechat_mp_img", root() + "wechat_mp.png",
                "examining", "0", "web_pay", false};
        settings.putAll(map(pairs));
    }

    /** Marks the order paid and pushes order_notify to the sockets of that order or of its session/user. */
    public void markPaid(String orderId) {
        Order order;
        String text;
        synchronized (this) {
            order = orders.get(orderId);
            if (order == null) throw new IllegalArgumentException("no order " + orderId);
            if (order.paid) return;
            order.firstPay = true;
            for (Order o : orders.values()) {
                if (o.paid && o.username.equals(order.username)) order.firstPay = false;
            }
            order.paid = true;
            text = GSON.toJson(notice(order));
        }
        PaySocket ws = socket;
        if (ws == null) return;
        for (WebSocket conn : ws.getConnections()) {
            String[] target = conn.getAttachment();
            if (conn.isOpen() && target != null && (orderId.equals(target[1]) || belongsTo(target[0], order))) {
                conn.send(text);
            }
        }
    }

    public synchronized void setBalance(String openId, int coins) {
        balances.put(openId, coins);
    }

    /** The code last sent to that phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    /** Each role: username, role_name, role_level, server_id. */
    public synchronized List<Map<String, String>> roles() {
        return new ArrayList<>(roles);
    }

    public synchronized List<String> crashLogs() {
        return new ArrayList<>(crashLogs);
    }

    public synchronized int activations(String imei) {
        return activations.getOrDefault(imei, 0);
    }

    public synchronized int configRequests() {
        return configRequests;
    }

    /** The last /pay/cashier query parameters plus "order_id" (the order it showed, absent if none), or null. */
    public synchronized Map<String, String> lastCashier() {
        return lastCashier;
    }

    /** Game id of the last gift-page request, or null. */
    public synchronized String lastGiftGameId() {
        return lastGiftGameId;
    }

    public synchronized boolean lastGiftLoggedIn() {
        return lastGiftLoggedIn;
    }

    public synchronized Account account(String username) {
        return accounts.get(username);
    }

    /** Usernames linked to that imei (register and login). */
    public synchronized List<String> accountsOn(String imei) {
        return new ArrayList<>(imeiAccounts.getOrDefault(imei, Collections.emptySet()));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath().replaceAll("/{2,}", "/");
            JsonObject body = parseBody(readAll(ex.getRequestBody()));
            Object reply;
            synchronized (this) {
                reply = route(ex, path, parseQuery(uri.getRawQuery()), body);
            }
            if (reply == null) {
                send(ex, 404, new Page("text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8)));
            } else {
                send(ex, 200, reply instanceof Page ? (Page) reply : json(reply));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, json(answer(1, String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private Object route(HttpExchange ex, String path, Map<String, String> q, JsonObject b) throws IOException {
        Session s = session(ex, q);
        switch (path) {
            case "/sdk/device_active":
                activations.merge(str(b, "imei"), 1, Integer::sum);
                return answer(0, "激活成功");
            case "/sdk/config":
                configRequests++;
                Map<String, Object> config = new LinkedHashMap<>(settings);
                config.remove("web_pay");
                return answer(0, "ok", "config", config);
            case "/register":
                return register(b);
            case "/login":
                return login(ex, b);
            case "/login/openid/!/type/cellphone":
                return cellphone(ex, b);
            case "/sdk/imei":
                List<Object> items = new ArrayList<>();
                for (String username : accountsOn(str(b, "imei"))) {
                    items.add(map("username", username, "imei", str(b, "imei")));
                }
                return answer(0, "ok", "items", items);
            case "/index/captcha":
                return captcha(ex, s);
            case "/login/forget_password":
                return forgetPassword(s, b);
            case "/user/bind_phone":
                return bindPhone(s, b);
            case "/user/change_password":
                return changePassword(s, b);
            case "/user/real_name":
                return realName(s, b);
            case "/sdk/yapsw":
                return answer(0, "ok", "bool", Boolean.parseBoolean(String.valueOf(settings.get("web_pay"))));
            case "/game/combine_sdk/pay":
                return pay(s, b);
            case "/sdk/role":
                Map<String, String> role = new LinkedHashMap<>();
                for (String key : new String[]{"username", "role_name", "role_level", "server_id"}) {
                    role.put(key, str(b, key));
                }
                roles.add(role);
                return answer(0, "ok");
            case "/ysdk/balance":
                String openId = str(parseJson(b.get("data")), "openID");
                if (openId.isEmpty()) return answer(1, "openID为空");
                return map("status", "0", "msg", "ok", "balance", String.valueOf(balances.getOrDefault(openId, 0)));
            case "/ysdk/charge":
                Order charged = orders.get(str(b, "extra"));
                if (charged == null) return answer(1, "订单不存在");
                if (charged.charged) return answer(1, "订单已处理");
                charged.charged = true;
                return answer(0, "ok");
            case "/pay/order/query":
                Order queried = orders.get(str(b, "order_id"));
                if (queried == null) return answer(1, "订单不存在");
                Map<String, Object> result = answer(0, "ok");
                result.putAll(notice(queried));
                return result;
            case "/sdk/crash_log":
                crashLogs.add(str(b, "log"));
                return answer(0, "ok");
            case "/sdk/channel_login":
                return channelLogin(ex, b);
            case "/login/logout":
                if (s != null) sessions.remove(s.id);
                return answer(0, "已退出");
            case "/pay/cashier":
                return cashier(s, q);
            case "/error_page/agreement.html":
                return html("用户协议", "<h3>用户协议</h3><p>欢迎使用本游戏平台。注册或登录即表示您同意遵守本协议。</p>"
                        + "<p>1. 请妥善保管账号和密码。</p><p>2. 请勿利用本平台从事违法活动。</p>"
                        + "<p>3. 充值前请确认金额，虚拟商品一经发放不予退还。</p>");
            case "/service.html":
                return html("在线客服", "<h3>在线客服</h3><p>客服QQ：" + settings.get("gm_qq") + "</p><p>客服电话："
                        + settings.get("gm_phone") + "</p><p>服务时间：9:00-22:00</p>");
            case "/download/game.apk":
                return new Page("application/vnd.android.package-archive", apk());
            case "/wechat_mp.png":
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(7, 193, 96));
                g.fillRect(0, 0, 64, 64);
                return png(image);
            default:
                String giftPrefix = "/game_gift/card/list/game_id/";
                return path.startsWith(giftPrefix) ? gifts(path.substring(giftPrefix.length()), s) : null;
        }
    }

    private Object register(JsonObject b) {
        String username = str(b, "username");
        String password = str(b, "password");
        if (username.isEmpty() || password.isEmpty()) return answer(1, "账号和密码不能为空");
        if (accounts.containsKey(username)) return answer(1, "账号已存在");
        newAccount(username).password = password;
        link(str(b, "imei"), username);
        return answer(0, "注册成功");
    }

    /** The password, or for a device-bound account (phone login) its imei, plain or AES-encrypted with key "". */
    private Object login(HttpExchange ex, JsonObject b) {
        Account a = accounts.get(str(b, "username"));
        String password = str(b, "password");
        boolean ok = a != null && !password.isEmpty() && (password.equals(a.password) || !a.deviceImei.isEmpty()
                && (password.equals(a.deviceImei) || a.deviceImei.equals(aesDecrypt(password, ""))));
        return ok ? loginAnswer(ex, a, str(b, "imei")) : answer(1, "账号或密码错误");
    }

    private Object cellphone(HttpExchange ex, JsonObject b) {
        String phone = str(b, "phone");
        String code = str(b, "code");
        if (code.isEmpty()) {
            if (!phone.matches("\\d{11}")) return answer(1, "请输入正确的手机号");
            sendSms(phone);
            return answer(0, "验证码已发送");
        }
        if (!code.equals(smsCodes.get(phone))) return answer(1, "验证码错误");
        Account a = byNameOrPhone(phone);
        if (a == null) {
            a = newAccount(phone);
            a.phone = phone;
        }
        if (a.deviceImei.isEmpty()) a.deviceImei = str(b, "imei");
        return loginAnswer(ex, a, str(b, "imei"));
    }

    private Map<String, Object> loginAnswer(HttpExchange ex, Account a, String imei) {
        Session s = newSession(ex, a);
        link(imei, a.username);
        BigDecimal payAmount = BigDecimal.ZERO;
        int payTimes = 0;
        for (Order o : orders.values()) {
            if (o.paid && o.username.equals(a.username)) {
                payAmount = payAmount.add(new BigDecimal(o.amount));
                payTimes++;
            }
        }
        Map<String, Object> user = map("uid", a.uid, "username", a.username, "token", a.token, "phone", a.phone,
                "bind_phone", a.phone.isEmpty() ? "0" : "1", "id_card", a.idCard, "openid", a.openid, "name", a.name,
                "pay_amount", payAmount.stripTrailingZeros().toPlainString(), "pay_times", String.valueOf(payTimes));
        return answer(0, "登录成功", "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "session_id", s.id, "user", user);
    }

    private Object channelLogin(HttpExchange ex, JsonObject b) {
        String openId = str(b, "openID");
        if (openId.isEmpty() || str(b, "accessToken").isEmpty()) return answer(1, "渠道登录校验失败");
        Account a = null;
        for (Account each : accounts.values()) {
            if (openId.equals(each.openid)) a = each;
        }
        if (a == null) {
            a = newAccount("ch_" + openId);
            a.openid = openId;
        }
        Session s = newSession(ex, a);
        return answer(0, "登录成功", "query", root() + "ysdk/balance", "uid", a.uid, "username", a.username,
                "token", a.token, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "session_id", s.id);
    }

    /** type "0" checks the captcha, "1" sends an SMS code to the bound phone, "2" resets the password. */
    private Object forgetPassword(Session s, JsonObject b) {
        Account a = byNameOrPhone(str(b, "username"));
        String type = str(b, "type");
        if (type.equals("0") && (s == null || s.captcha == null || !s.captcha.equalsIgnoreCase(str(b, "captcha")))) {
            return answer(1, "验证码错误");
        }
        if (a == null) return answer(1, "账号不存在");
        if (a.phone.isEmpty()) return answer(1, "该账号未绑定手机，请联系客服");
        switch (type) {
            case "0":
                return answer(0, "ok", "phone", a.phone);
            case "1":
                sendSms(a.phone);
                return answer(0, "验证码已发送", "sms_status", "1");
            case "2":
                if (!str(b, "sms_code").equals(smsCodes.get(a.phone))) return answer(1, "验证码错误");
                if (str(b, "password").isEmpty()) return answer(1, "密码不能为空");
                a.password = str(b, "password");
                return answer(0, "密码已重置");
            default:
                return answer(1, "参数错误");
        }
    }

    /** type "1" sends a code, "2" checks it and binds; an empty phone means the bound one. A bound account
     *  changes its phone with the code sent to the bound phone. */
    private Object bindPhone(Session s, JsonObject b) {
        Account a = user(s);
        if (a == null) return answer(1, "请先登录");
        String phone = str(b, "phone");
        String target = phone.isEmpty() ? a.phone : phone;
        if (!target.matches("\\d{11}")) return answer(1, "请输入正确的手机号");
        switch (str(b, "type")) {
            case "1":
                sendSms(target);
                return answer(0, "验证码已发送");
            case "2":
                if (!str(b, "code").equals(smsCodes.get(a.phone.isEmpty() ? target : a.phone))) return answer(1, "验证码错误");
                Account other = byPhone(target);
                if (other != null && other != a) return answer(1, "该手机号已绑定其他账号");
                a.phone = target;
                return answer(0, "绑定成功");
            default:
                return answer(1, "参数错误");
        }
    }

    private Object changePassword(Session s, JsonObject b) {
        Account a = user(s);
        if (a == null) return answer(1, "请先登录");
        String old = str(b, "old_password");
        if (!old.equals(a.password) && !(old.isEmpty() && !a.openid.isEmpty())) return answer(1, "原密码错误");
        if (str(b, "new_password").isEmpty()) return answer(1, "新密码不能为空");
        a.password = str(b, "new_password");
        return answer(0, "密码修改成功");
    }

    private Object realName(Session s, JsonObject b) {
        Account a = user(s);
        if (a == null) return answer(1, "请先登录");
        if (str(b, "name").isEmpty() || !str(b, "id_card").matches("\\d{17}[\\dXx]")) {
            return answer(1, "请输入正确的姓名和身份证号");
        }
        a.name = str(b, "name");
        a.idCard = str(b, "id_card");
        return answer(0, "实名认证成功");
    }

    private Object pay(Session s, JsonObject b) {
        String username = str(b, "username").isEmpty() && user(s) != null ? user(s).username : str(b, "username");
        if (!accounts.containsKey(username)) return answer(1, "请先登录");
        BigDecimal amount = amount(str(b, "amount"));
        if (amount == null) return answer(1, "金额错误");
        Map<String, String> p = new HashMap<>();
        b.keySet().forEach(key -> p.put(key, str(b, key)));
        Order o = newOrder(username, p, s);
        return answer(0, "下单成功", "order_id", o.id, "callback", root() + "ysdk/charge", "ratio", "10",
                "game_coin", String.valueOf(amount.multiply(BigDecimal.TEN).intValue()));
    }

    private Object cashier(Session s, Map<String, String> q) {
        lastCashier = new LinkedHashMap<>(q);
        Account a = user(s);
        if (a == null) return html("收银台", "<p>请先登录</p>");
        Order o = orders.get(q.getOrDefault("order_id", ""));
        if (o == null && amount(q.getOrDefault("amount", "")) == null) return html("收银台", "<p>金额错误</p>");
        if (o == null) o = newOrder(a.username, q, s);
        lastCashier.put("order_id", o.id);
        return html("收银台", "<h3>收银台</h3><p>商品：" + esc(o.productName) + "</p><p>金额：" + esc(o.amount)
                + " 元</p><p>订单号：<span id=\"order_id\">" + o.id + "</span></p>"
                + "<button id=\"pay\" onclick=\"window.swl350.payResult('" + o.id + "')\">确认支付</button> "
                + "<button id=\"cancel\" onclick=\"window.swl350.payCancel()\">取消</button>");
    }

    private Object gifts(String gameId, Session s) {
        lastGiftGameId = gameId;
        lastGiftLoggedIn = user(s) != null;
        if (!lastGiftLoggedIn) return html("礼包", "<p>请先登录</p>");
        return html("礼包", "<h3>游戏 " + esc(gameId) + " 礼包</h3><ul><li>新手礼包：元宝×100</li>"
                + "<li>每日礼包：体力×50</li><li>VIP礼包：金币×1000</li></ul>");
    }

    private Object captcha(HttpExchange ex, Session s) throws IOException {
        if (s == null) s = newSession(ex, null);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
        }
        s.captcha = lastCaptcha = code.toString();
        System.out.println("[stub] captcha " + s.captcha);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(RANDOM.nextInt(200), RANDOM.nextInt(200), RANDOM.nextInt(200)));
            g.drawLine(RANDOM.nextInt(100), RANDOM.nextInt(40), RANDOM.nextInt(100), RANDOM.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(120)));
            g.drawString(String.valueOf(s.captcha.charAt(i)), 8 + i * 22, 28 + RANDOM.nextInt(5));
        }
        g.dispose();
        return png(image);
    }

    // ---------------------------------------------------------------- state helpers

    private Account newAccount(String username) {
        Account a = new Account();
        a.uid = String.valueOf(10001 + accounts.size());
        a.username = username;
        accounts.put(username, a);
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) return a;
        }
        return null;
    }

    private Account byNameOrPhone(String name) {
        return accounts.containsKey(name) ? accounts.get(name) : byPhone(name);
    }

    private Account user(Session s) {
        return s == null || s.username == null ? null : accounts.get(s.username);
    }

    private void link(String imei, String username) {
        if (!imei.isEmpty()) imeiAccounts.computeIfAbsent(imei, k -> new LinkedHashSet<>()).add(username);
    }

    private void sendSms(String phone) {
        smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        System.out.println("[stub] sms " + phone + " " + smsCodes.get(phone));
    }

    /** @param p amount, product_name, server_id, role_name, extension */
    private Order newOrder(String username, Map<String, String> p, Session s) {
        Order o = new Order();
        o.id = String.format("TFZ%04d%d", ++orderSeq, System.currentTimeMillis());
        o.username = username;
        o.amount = p.getOrDefault("amount", "").trim();
        o.productName = p.getOrDefault("product_name", "");
        o.serverId = p.getOrDefault("server_id", "");
        o.roleName = p.getOrDefault("role_name", "");
        o.extension = p.getOrDefault("extension", "");
        o.sessionId = s == null ? "" : s.id;
        orders.put(o.id, o);
        return o;
    }

    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> notice(Order o) {
        return map("event", "order_notify", "result", o.paid ? "1" : "0", "callback_amount", o.paid ? o.amount : "0",
                "amount", o.amount, "username", o.username, "order_id", o.id, "first_pay", o.paid && o.firstPay);
    }

    /** Whether a socket opened with that session id listens for the order (same session, or same user). */
    private synchronized boolean belongsTo(String sessionId, Order order) {
        Session s = sessions.get(sessionId);
        return !sessionId.isEmpty() && sessionId.equals(order.sessionId)
                || s != null && order.username.equals(s.username);
    }

    /** The session of the cookie, else of a session_id query parameter. */
    private Session session(HttpExchange ex, Map<String, String> q) {
        for (String cookies : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String cookie : cookies.split("[;,]")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv[0].equals("session_id") && kv.length == 2 && sessions.containsKey(kv[1].replace("\"", ""))) {
                    return sessions.get(kv[1].replace("\"", ""));
                }
            }
        }
        return sessions.get(q.getOrDefault("session_id", ""));
    }

    /** A new session (logged in to the account when not null), sent as the session_id cookie. */
    private Session newSession(HttpExchange ex, Account a) {
        Session s = new Session();
        s.id = randomHex(16);
        sessions.put(s.id, s);
        if (a != null) {
            s.username = a.username;
            a.token = randomHex(16);
        }
        ex.getResponseHeaders().add("Set-Cookie", "session_id=" + s.id + "; Path=/");
        return s;
    }

    // ---------------------------------------------------------------- wire helpers

    private static Map<String, Object> answer(int status, String msg, Object... keyValues) {
        Map<String, Object> m = map("status", status, "msg", msg);
        m.putAll(map(keyValues));
        return m;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** A request field as a string ("" when absent or null). */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A JSON object, or a string holding one (the "data" of the YSDK calls). */
    private static JsonObject parseJson(JsonElement e) {
        try {
            return e.isJsonObject() ? e.getAsJsonObject() : JsonParser.parseString(e.getAsString()).getAsJsonObject();
        } catch (Exception ignored) {
            return new JsonObject();
        }
    }

    /** The JSON body; form fields are taken too. */
    private static JsonObject parseBody(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) return JsonParser.parseString(text).getAsJsonObject();
        JsonObject form = new JsonObject();
        parseQuery(text).forEach(form::addProperty);
        return form;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty()) q.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int code, Page page) throws IOException {
        ex.getResponseHeaders().set("Content-Type", page.type);
        ex.sendResponseHeaders(code, page.bytes.length == 0 ? -1 : page.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(page.bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int len; (len = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static Page json(Object answer) {
        return new Page("application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static Page html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return new Page("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Page png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Page("image/png", out.toByteArray());
    }

    /** A tiny zip standing for the game's apk. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
            manifest.setTime(0); // a fixed time: every download of the apk gives the same bytes
            zip.putNextEntry(manifest);
            zip.write("<manifest package=\"com.ralrirex.stub.game\"/>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    private static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- AES (as the client's native AESUtil)

    /** AES/ECB/PKCS5Padding, key = MD5 of the UTF-8 key string, standard Base64 with padding. */
    public static String aesEncrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
        return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    /** The plain text, or null when the text is not an encryption under that key. */
    public static String aesDecrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    // ---------------------------------------------------------------- TLS for the pay socket

    /**
     * PKCS12 store (password keyStorePassword()) with the pay socket's key and self-signed certificate (CN=127.0.0.1,
     * SAN ip:127.0.0.1,dns:localhost); made once per JVM with keytool. It also serves as a trust store.
     */
    public static synchronized String keyStorePath() throws Exception {
        if (keyStoreFile == null || !keyStoreFile.exists()) {
            File file = File.createTempFile("tfz-stub-", ".p12");
            file.delete();
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) throw new IOException("keytool: " + out);
            file.deleteOnExit();
            keyStoreFile = file;
        }
        return keyStoreFile.getPath();
    }

    public static String keyStorePassword() {
        return STORE_PASSWORD;
    }

    /** Makes this JVM's default trust (what Java-WebSocket's client uses for wss) trust the pay socket, and only it. */
    public static void trustInJvm() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", keyStorePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** An SSLContext that trusts the pay socket's certificate. */
    public static SSLContext clientSslContext() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(loadKeyStore());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }

    private static SSLContext serverSslContext() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(loadKeyStore(), STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static KeyStore loadKeyStore() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath())) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        return store;
    }

    /** wss://127.0.0.1:9167/pay/order/socket_connect?session_id=..&order_id=.. */
    private class PaySocket extends WebSocketServer {
        private final CountDownLatch started = new CountDownLatch(1);
        private volatile Exception failure;

        PaySocket(SSLContext context) {
            super(new InetSocketAddress("127.0.0.1", WSS_PORT));
            setReuseAddr(true);
            setWebSocketFactory(new DefaultSSLWebSocketServerFactory(context) {
                @Override
                public ByteChannel wrapChannel(SocketChannel channel, SelectionKey key) throws IOException {
                    // TLS 1.2: this version's SSLSocketChannel2 stalls on some TLS 1.3 handshakes
                    SSLEngine engine = sslcontext.createSSLEngine();
                    engine.setEnabledProtocols(new String[]{"TLSv1.2"});
                    engine.setUseClientMode(false);
                    return new SSLSocketChannel2(channel, engine, exec, key);
                }
            });
        }

        void begin() throws Exception {
            start();
            if (!started.await(10, TimeUnit.SECONDS) || failure != null) {
                throw new IOException("wss port " + WSS_PORT + " not started", failure);
            }
        }

        /** Remembers {session_id, order_id}; an order already paid is told at once. */
        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String[] parts = handshake.getResourceDescriptor().split("\\?", 2);
            if (!parts[0].replaceAll("/{2,}", "/").equals("/pay/order/socket_connect")) {
                conn.close(1008, "unknown path");
                return;
            }
            Map<String, String> q = parseQuery(parts.length > 1 ? parts[1] : null);
            conn.setAttachment(new String[]{q.getOrDefault("session_id", ""), q.getOrDefault("order_id", "")});
            Order order = order(q.getOrDefault("order_id", ""));
            if (order != null && order.paid) conn.send(GSON.toJson(notice(order)));
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn != null) return;
            failure = ex;
            started.countDown();
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    // ---------------------------------------------------------------- standalone

    /**
     * Runs on the port of TFZ_DEFAULT_URL in src/main/assets/TFZ_developer_config.properties (default 18350).
     * "paid ORDER_ID" on stdin marks an order paid.
     */
    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        File file = new File("src/main/assets/TFZ_developer_config.properties");
        if (file.exists()) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                props.load(in);
            }
        }
        int port = URI.create(props.getProperty("TFZ_DEFAULT_URL", "").trim()).getPort();
        StubServer server = start(port > 0 ? port : DEFAULT_PORT);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[stub] listening on " + server.root() + " and wss://127.0.0.1:" + WSS_PORT
                + "/pay/order/socket_connect (key store " + keyStorePath() + ", password " + STORE_PASSWORD + ")");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {  // at the end of stdin it keeps running
            String[] w = line.trim().split("\\s+");
            if (w.length == 2 && w[0].equals("paid") && server.order(w[1]) != null) {
                server.markPaid(w[1]);
                System.out.println("[stub] paid " + w[1]);
            } else if (!line.trim().isEmpty()) {
                System.out.println("[stub] usage: paid ORDER_ID (an existing order)");
            }
        }
    }
}
