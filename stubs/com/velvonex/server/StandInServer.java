/*
 * Stand-in for the SDK's own sign-in and order server (it can't be had here), and for Naver's
 * profile call: a small in-memory HTTP server on a loopback port that answers each path of
 * RequestApi the way the SDK reads it, from what it was sent and what it stored. Start it, point
 * the velvonex.host system property at start()'s address, and the SDK talks to it.
 */
package com.velvonex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every account, code and order only in memory for as long as the process runs. For Naver's
 * profile call it makes up a profile for any Bearer token, where Naver's API answers only tokens
 * that Naver's sign-in issued.
 */
public class StandInServer {
    private static final String API = "/v1/";
    private static final int OFFICIAL = 0;
    private static final int GUEST = 1;

    private final SecureRandom random = new SecureRandom();
    private final List<JsonObject> accounts = new ArrayList<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, Integer> catalogue = new HashMap<>();
    private final Set<String> refundAbusers = new HashSet<>();
    private final Map<String, JsonObject> naverProfiles = new HashMap<>();
    private final Map<String, int[]> facebookActivity = new HashMap<>();
    private final List<JsonObject> statistics = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> invites = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> menuItems = new ArrayList<>();
    private boolean webPay;
    private volatile HttpServer server;
    private String address;

    /**
     * Starts on a free loopback port and answers until stop(); gives the address to set as the
     * velvonex.host property, for example "http://127.0.0.1:8123".
     */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        addMenuItem("web", "공지사항", address + "/page/notice", "", "", "");
        return address;
    }

    public void stop() {
        HttpServer running = server;
        server = null;
        if (running != null) {
            running.stop(0);
        }
    }

    /** The verification code last mailed to this address, or null. */
    public synchronized String sentCode(String email) {
        return sentCodes.get(email);
    }

    /** Puts a product on sale at this price: orders for it at another price are refused. */
    public synchronized void sell(String productId, int price) {
        catalogue.put(productId, price);
    }

    /** Marks a game user id as one who refunded paid orders. */
    public synchronized void markRefundAbuser(String userId) {
        refundAbusers.add(userId);
    }

    /** Whether the pay type answered is web pay (211) rather than native pay (210). */
    public synchronized void setWebPay(boolean webPay) {
        this.webPay = webPay;
    }

    /** Adds a floating-menu item; "native" items name a class method, others a web page. */
    public synchronized void addMenuItem(String type, String text, String webUrl, String className,
            String method, String params) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("icon_url", address + "/icon/" + (menuItems.size() + 1) + ".png");
        item.addProperty("text", text);
        item.addProperty("web_url", webUrl);
        item.addProperty("class", className);
        item.addProperty("method", method);
        item.addProperty("params", params);
        menuItems.add(item);
    }

    public synchronized List<JsonObject> accounts() {
        return new ArrayList<>(accounts);
    }

    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders.values());
    }

    /** Each statistics log entry received, oldest first. */
    public List<JsonObject> statistics() {
        return new ArrayList<>(statistics);
    }

    /** Each Facebook invite report received, oldest first. */
    public List<JsonObject> invites() {
        return new ArrayList<>(invites);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            synchronized (this) {
                if (path.startsWith("/icon/")) {
                    type = "image/png";
                    out = icon();
                } else if (path.startsWith("/page/")) {
                    type = "text/html; charset=utf-8";
                    out = ("<html><body><h1>" + path.substring(6) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/v1/nid/me")) {
                    JsonObject profile = naverProfile(exchange.getRequestHeaders().getFirst("Authorization"));
                    status = profile == null ? 401 : 200;
                    out = String.valueOf(profile).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith(API)) {
                    out = api(path.substring(API.length()), JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()).toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    out = facebook(path, form(new String(body, StandardCharsets.UTF_8))).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private JsonObject api(String path, JsonObject request) {
        if (!request.has("sign")) {
            return fail("sign missing");
        }
        JsonObject user = part(request, "user");
        JsonObject verify = part(request, "verify");
        switch (path) {
            case "verify":
                return verify(str(user, "email"), str(verify, "api_action"));
            case "register":
                return register(user, verify);
            case "authorize/":
                return login(user);
            case "randomUser":
                return guest();
            case "bindAccount":
                return bind(user, verify);
            case "changePassword":
            case "changePasswordV2":
                return changePassword(user);
            case "forgetPassword":
                return forgetPassword(user, verify);
            case "suspensionTab/get/":
                return ok(menu());
            case "log":
                statistics.add(request);
                return ok(new JsonObject());
            case "user/isMaliciousRefunds/":
                return refundAbusers.contains(str(user, "user_id")) ? ok(new JsonObject()) : fail("no refund record");
            case "order/fetchAllPayments/":
                JsonObject payInfo = new JsonObject();
                payInfo.addProperty("web_pay_url", address + "/page/pay");
                JsonObject answer = ok(payInfo);
                answer.addProperty("code", webPay ? 211 : 210);
                return answer;
            case "order/productIdMapping/":
                return productMapping(part(request, "game_product"));
            case "order/create/":
                return createOrder(part(request, "game_product"));
            case "order/sdkNotify/":
                return confirmOrder(request);
            default:
                return fail("unknown path " + path);
        }
    }

    private JsonObject verify(String email, String action) {
        boolean registered = findOfficial(email) != null;
        if (email.isEmpty() || ("forgetPassword".equals(action) ? !registered : registered)) {
            return fail(registered ? "이미 가입된 이메일입니다" : "가입되지 않은 이메일입니다");
        }
        sentCodes.put(email, String.valueOf(100000 + random.nextInt(900000)));
        return ok(new JsonObject());
    }

    private boolean codeMatches(String email, JsonObject verify) {
        String code = sentCodes.get(email);
        if (code == null || !code.equals(str(verify, "code"))) {
            return false;
        }
        sentCodes.remove(email);
        return true;
    }

    private JsonObject register(JsonObject user, JsonObject verify) {
        String email = str(user, "email");
        if (findOfficial(email) != null) {
            return fail("이미 가입된 이메일입니다");
        }
        if (!codeMatches(email, verify)) {
            return fail("인증번호가 올바르지 않습니다");
        }
        JsonObject account = newAccount(OFFICIAL, email, email, str(user, "password"));
        account.addProperty("email", email);
        return ok(session(account));
    }

    private JsonObject login(JsonObject user) {
        int type = user.has("user_type") ? user.get("user_type").getAsInt() : OFFICIAL;
        if (type == OFFICIAL || type == GUEST) {
            String name = str(user, "user_name").isEmpty() ? str(user, "email") : str(user, "user_name");
            JsonObject account = find(type, "userName", name);
            if (account == null) {
                return fail("존재하지 않는 계정입니다");
            }
            if (!passwordMatches(account, user)) {
                return fail("비밀번호가 올바르지 않습니다");
            }
            return ok(session(account));
        }
        String openId = str(user, "openid");
        if (openId.isEmpty()) {
            return fail("openid missing");
        }
        JsonObject account = find(type, "openId", openId);
        if (account == null) {
            account = newAccount(type, str(user, "user_name"), str(user, "nick_name"), "");
            account.addProperty("openId", openId);
        }
        return ok(session(account));
    }

    private JsonObject guest() {
        String name = "guest" + (10000000 + random.nextInt(90000000));
        String password = Integer.toString(36 * 36 * 36 * 36 * 36 + random.nextInt(30 * 36 * 36 * 36 * 36 * 36), 36);
        return ok(session(newAccount(GUEST, name, name, password)));
    }

    private JsonObject bind(JsonObject user, JsonObject verify) {
        JsonObject guest = find(GUEST, "userName", str(user, "user_name"));
        if (guest == null) {
            return fail("게스트 계정이 아닙니다");
        }
        int type = user.get("user_type").getAsInt();
        if (type == OFFICIAL) {
            String email = str(user, "email");
            if (findOfficial(email) != null) {
                return fail("이미 가입된 이메일입니다");
            }
            if (!codeMatches(email, verify)) {
                return fail("인증번호가 올바르지 않습니다");
            }
            guest.addProperty("userName", email);
            guest.addProperty("nickName", email);
            guest.addProperty("email", email);
            guest.addProperty("password", str(user, "password"));
        } else {
            String openId = str(user, "openid");
            if (openId.isEmpty() || find(type, "openId", openId) != null) {
                return fail("이미 연동된 계정입니다");
            }
            guest.addProperty("openId", openId);
            guest.addProperty("nickName", str(user, "nick_name"));
        }
        guest.addProperty("userType", type);
        return ok(session(guest));
    }

    private JsonObject changePassword(JsonObject user) {
        String name = str(user, "user_name").isEmpty() ? str(user, "email") : str(user, "user_name");
        JsonObject account = find(user.has("user_type") ? user.get("user_type").getAsInt() : OFFICIAL, "userName", name);
        if (account == null) {
            return fail("존재하지 않는 계정입니다");
        }
        if (!passwordMatches(account, user)) {
            return fail("현재 비밀번호가 올바르지 않습니다");
        }
        account.addProperty("password", str(user, "new_password"));
        return ok(new JsonObject());
    }

    /** The password sent is the stored one, as typed or in its MD5 form. */
    private static boolean passwordMatches(JsonObject account, JsonObject user) {
        String stored = str(account, "password");
        String sent = str(user, "password");
        return sent.equals(stored) || sent.equals(md5(stored));
    }

    private JsonObject forgetPassword(JsonObject user, JsonObject verify) {
        String email = str(user, "email");
        JsonObject account = findOfficial(email);
        if (account == null) {
            return fail("가입되지 않은 이메일입니다");
        }
        if (!codeMatches(email, verify)) {
            return fail("인증번호가 올바르지 않습니다");
        }
        account.addProperty("password", str(user, "new_password"));
        return ok(new JsonObject());
    }

    private JsonArray menu() {
        JsonArray items = new JsonArray();
        for (JsonObject item : menuItems) {
            items.add(item);
        }
        return items;
    }

    private JsonObject productMapping(JsonObject product) {
        String productId = str(product, "product_id");
        if (!catalogue.containsKey(productId)) {
            return fail("판매하지 않는 상품입니다");
        }
        JsonObject content = new JsonObject();
        content.addProperty("channel_product_id", "google." + productId);
        return ok(content);
    }

    private JsonObject createOrder(JsonObject product) {
        Integer price = catalogue.get(str(product, "product_id"));
        if (price == null || !String.valueOf(price).equals(str(product, "currency_amount"))) {
            return fail("주문을 생성할 수 없습니다");
        }
        String orderSn = "VX" + System.currentTimeMillis() + random.nextInt(1000);
        JsonObject order = new JsonObject();
        order.addProperty("order_sn", orderSn);
        order.addProperty("product_id", str(product, "product_id"));
        order.addProperty("out_trade_no", str(product, "out_trade_no"));
        order.addProperty("confirmed", false);
        orders.put(orderSn, order);
        JsonObject content = new JsonObject();
        JsonObject sn = new JsonObject();
        sn.addProperty("order_sn", orderSn);
        content.add("order", sn);
        return ok(content);
    }

    /** Confirms a paid order once; answers the order as it was sent either way. */
    private JsonObject confirmOrder(JsonObject request) {
        JsonObject echo = request.deepCopy();
        echo.remove("sign");
        JsonObject order = orders.get(str(part(request, "order"), "order_sn"));
        if (order == null || order.get("confirmed").getAsBoolean() || str(part(request, "channel_product"), "channel_data").isEmpty()) {
            JsonObject answer = fail(order == null ? "존재하지 않는 주문입니다" : "이미 처리된 주문입니다");
            answer.add("content", echo);
            return answer;
        }
        order.addProperty("confirmed", true);
        return ok(echo);
    }

    private JsonObject naverProfile(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String token = authorization.substring(7);
        JsonObject profile = naverProfiles.get(token);
        // A token not seen before gets a new random profile rather than an authentication error,
        // and keeps that profile until the process ends.
        if (profile == null) {
            String id = "nv" + (10000000 + random.nextInt(90000000));
            JsonObject response = new JsonObject();
            response.addProperty("id", id);
            response.addProperty("name", "네이버 " + id.substring(2, 6));
            response.addProperty("email", id + "@naver.example");
            profile = new JsonObject();
            profile.addProperty("resultcode", "00");
            profile.add("response", response);
            naverProfiles.put(token, profile);
        }
        return profile;
    }

    private JsonObject facebook(String path, Map<String, String> form) {
        String role = form.get("user_id") + "/" + form.get("role_id");
        int[] done = facebookActivity.get(role);
        if (done == null) {
            done = new int[3];
            facebookActivity.put(role, done);
        }
        switch (path) {
            case "/user/getFBActivityInfoList":
                return ok(facebookActivities(done));
            case "/user/notifyFBActivity":
                String type = String.valueOf(form.get("activity_type"));
                if (type.equals("cancel_like")) {
                    done[0] = Math.max(0, done[0] - 1);
                } else if (type.equals("like") || type.equals("share") || type.equals("invite")) {
                    done[type.equals("like") ? 0 : type.equals("share") ? 1 : 2]++;
                } else {
                    return fail("unknown activity " + type);
                }
                return ok(new JsonObject());
            case "/user/inviteApi":
                invites.add(new com.google.gson.Gson().toJsonTree(form).getAsJsonObject());
                return ok(new JsonObject());
            case "/api/FBActivityReport":
                return ok(new JsonObject());
            default:
                return fail("unknown path " + path);
        }
    }

    private JsonObject facebookActivities(int[] done) {
        String[] kinds = {"like", "share", "invite"};
        JsonObject content = new JsonObject();
        for (int k = 0; k < kinds.length; k++) {
            JsonObject section = new JsonObject();
            JsonArray rewards = new JsonArray();
            for (int step = 1; step <= 3; step++) {
                JsonObject reward = new JsonObject();
                reward.addProperty("title", kinds[k] + " " + step);
                reward.addProperty("count", step);
                reward.addProperty("status", done[k] >= step ? 1 : 0);
                rewards.add(reward);
            }
            section.add("data", rewards);
            section.addProperty("times", done[k]);
            content.add(kinds[k], section);
        }
        content.getAsJsonObject("like").addProperty("like_fans_link", address + "/page/fans");
        content.getAsJsonObject("share").addProperty("share_title", "함께 플레이해요");
        content.getAsJsonObject("share").addProperty("share_content", "지금 게임에 참여하세요");
        content.getAsJsonObject("share").addProperty("share_content_link", address + "/page/share");
        content.getAsJsonObject("share").addProperty("share_picture_link", address + "/icon/share.png");
        content.getAsJsonObject("invite").addProperty("invite_title", "친구 초대");
        content.getAsJsonObject("invite").addProperty("invite_content", "같이 하자!");
        return content;
    }

    private JsonObject newAccount(int type, String userName, String nickName, String password) {
        JsonObject account = new JsonObject();
        account.addProperty("userType", type);
        account.addProperty("userName", userName);
        account.addProperty("nickName", nickName);
        account.addProperty("password", password);
        accounts.add(account);
        return account;
    }

    /** The account with a new session token, as the SDK receives it. */
    private JsonObject session(JsonObject account) {
        account.addProperty("tempToken", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        return account.deepCopy();
    }

    private JsonObject find(int type, String key, String value) {
        for (JsonObject account : accounts) {
            if (account.get("userType").getAsInt() == type && value.equals(str(account, key))) {
                return account;
            }
        }
        return null;
    }

    private JsonObject findOfficial(String email) {
        return find(OFFICIAL, "userName", email);
    }

    private static JsonObject part(JsonObject request, String name) {
        JsonElement part = request.get(name);
        return part != null && part.isJsonObject() ? part.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(JsonElement content) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 0);
        answer.addProperty("msg", "ok");
        answer.add("content", content);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 1);
        answer.addProperty("msg", message);
        return answer;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small solid orange PNG. */
    private static byte[] icon() {
        try {
            int size = 16;
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                pixels.write(0);
                for (int x = 0; x < size; x++) {
                    pixels.write(new byte[]{(byte) 240, (byte) 140, 0});
                }
            }
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            java.util.zip.DeflaterOutputStream deflater = new java.util.zip.DeflaterOutputStream(compressed);
            deflater.write(pixels.toByteArray());
            deflater.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2);
            chunk(png, "IHDR", header.put(new byte[3]).array());
            chunk(png, "IDAT", compressed.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
