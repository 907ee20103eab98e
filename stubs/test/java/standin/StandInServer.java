/*
 * Runs a JDK HttpServer on a free loopback port and answers every request through one synchronized
 * handler: login, channel-user binding, redemption checks, orders, pay log and result uploads,
 * statistics, a name lookup and generated PNG images, with /payapi handed to PayStandIn. Answers
 * are JSON objects carrying success with either data or message. Byte arrays are sent as
 * octet-stream, unknown paths get 404, and a RuntimeException while answering becomes a failure
 * answer. Users, tokens, orders and uploads are held only in memory, and order and bind signatures
 * are checked with the appKey read from the assets config file when the server is constructed.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentenix.device.IoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zeus.sdk.device.AesCipher;
import com.zeus.sdk.tools.EncryptUtils;
import com.zeus.sdk.tools.MapSignature;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the servers the app and the library talk to (the Ares SDK server under /yunsdk,
 * the library's pay and account server /payapi (PayStandIn), statistics /useractive, route resolver /domain and image host /image), on a free loopback port. It works from what it receives: users by device, tokens it issued,
 * signatures checked with the app key of src/main/assets/ares_config.properties.
 */
public class StandInServer {
    public static final String LOGIN_KEY = "YOUR_LOGIN_KEY16";
    private static final String[] ORDER_FIELDS = {"channelID", "orderID", "productID", "productName", "productDesc",
            "money", "roleID", "roleName", "roleLevel", "serverID", "serverName", "extension", "signType"};

    private final HttpServer server;
    private final String appKey;
    private final Set<String> redemptionCodes;
    /** deviceId or user name -> user */
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, JSONObject> usersByToken = new HashMap<>();
    public final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> payLogs = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> payResults = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> userActive = Collections.synchronizedList(new ArrayList<JSONObject>());
    private long nextUserId = 1;
    public final PayStandIn pay;

    public StandInServer(String... redemptionCodes) throws IOException {
        this.redemptionCodes = new HashSet<>(Arrays.asList(redemptionCodes));
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/ares_config.properties")) {
            config.load(in);
        }
        appKey = config.getProperty("appKey").trim();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pay = new PayStandIn(port());
        server.createContext("/", this::handle);
        server.start();
    }

    /** The ids of the statistics events received so far. */
    public List<String> eventIds() {
        List<String> ids = new ArrayList<>();
        synchronized (userActive) {
            for (JSONObject upload : userActive) {
                JSONArray events = upload.getJSONArray("EventArray");
                for (int i = 0; events != null && i < events.size(); i++) {
                    ids.add(events.getJSONObject(i).getString("id"));
                }
            }
        }
        return ids;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = IoUtils.readAll(exchange.getRequestBody());
        String token = exchange.getRequestHeaders().getFirst("token");
        Object answer;
        try {
            answer = answer(path, query, body, token);
        } catch (RuntimeException e) {
            answer = fail("bad request: " + e);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer : JSON.toJSONString(answer).getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type",
                answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    protected Object answer(String path, Map<String, String> query, byte[] body, String token) {
        switch (path) {
            case "/yunsdk/client/user/login":
                return login(query.get("checksum"));
            case "/yunsdk/client/user/bindChannelUser":
                return bindChannelUser(JSON.parseObject(new String(body)));
            case "/yunsdk/client/redemption/checkRedemption":
                return redemptionCodes.contains(query.get("code"))
                        ? ok(null).fluentPut("message", "code " + query.get("code") + " is valid")
                        : fail("unknown code");
            case "/yunsdk/client/order/unifyOrder":
                return unifyOrder(JSON.parseObject(new String(body)), token);
            case "/yunsdk/client/paylog/uploadLog":
                payLogs.addAll(JSON.parseObject(new String(body)).getJSONArray("data").toJavaList(JSONObject.class));
                return ok(null);
            case "/yunsdk/client/paylog/uploadResult":
                payResults.addAll(JSON.parseObject(new String(body)).getJSONArray("data").toJavaList(JSONObject.class));
                return ok(null);
            case "/payapi":
                return pay.answer(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            case "/useractive":
                userActive.add(JSON.parseObject(new String(body)));
                return ok(null);
            case "/domain":
                return query.get("dn").endsWith(".example") ? "127.0.0.1".getBytes() : new byte[0];
            case "/image":
                return png(Integer.parseInt(query.get("w")), Integer.parseInt(query.get("h")));
            default:
                return null;
        }
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private JSONObject login(String checksum) {
        JSONObject info;
        try {
            info = JSON.parseObject(new AesCipher(LOGIN_KEY).decrypt(checksum));
        } catch (Exception e) {
            return fail("bad checksum");
        }
        boolean auto = "AUTO".equals(info.getString("type"));
        String key = auto ? info.getString("deviceId") : info.getString("userName");
        JSONObject user = users.get(key);
        if (user == null && auto && key != null && !key.isEmpty()) {
            long id = nextUserId++;
            user = new JSONObject().fluentPut("userId", id).fluentPut("name", "guest" + id)
                    .fluentPut("nickName", "guest" + id);
            users.put(key, user);
        }
        if (user == null) {
            return fail("no such user");
        }
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        user.put("token", token);
        return ok(user);
    }

    private JSONObject bindChannelUser(JSONObject params) {
        String sign = EncryptUtils.md5("appID=" + params.getString("appID") + "channelID=" + params.getString("channelID")
                + "extension=" + params.getString("extension") + appKey);
        if (!sign.equals(params.getString("sign"))) {
            return fail("bad sign");
        }
        long userId = JSON.parseObject(params.getString("extension")).getLongValue("userId");
        for (JSONObject user : users.values()) {
            if (user.getLongValue("userId") == userId) {
                return ok(new JSONObject().fluentPut("userID", userId)
                        .fluentPut("sdkUserID", params.getString("channelID") + "_" + userId)
                        .fluentPut("username", user.getString("name")).fluentPut("sdkUserName", user.getString("nickName"))
                        .fluentPut("token", user.getString("token")).fluentPut("extension", params.getString("extension")));
            }
        }
        return fail("no such user");
    }

    private JSONObject unifyOrder(JSONObject params, String token) {
        if (token == null || !usersByToken.containsKey(token)) {
            return fail("not logged in");
        }
        Map<String, String> fields = new HashMap<>();
        for (String key : ORDER_FIELDS) {
            fields.put(key, params.getString(key));
        }
        String sign;
        try {
            sign = EncryptUtils.md5(URLEncoder.encode(MapSignature.buildSortedStr(fields), "UTF-8")).toLowerCase();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (!sign.equals(params.getString("sign"))) {
            return fail("bad sign");
        }
        orders.add(params);
        return ok(new JSONObject().fluentPut("orderID", params.getString("orderID"))
                .fluentPut("money", params.getString("money")));
    }

    protected static JSONObject ok(Object data) {
        return new JSONObject().fluentPut("success", true).fluentPut("data", data);
    }

    protected static JSONObject fail(String message) {
        return new JSONObject().fluentPut("success", false).fluentPut("message", message);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
