package com.zenvono.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK's server, with its sign-in, billing, data reports and hot update: one HTTPS
 * server on 127.0.0.1 at a free port, with its own self-signed certificate (server.p12). Its
 * answers come from what it holds. Billing answers unpaid unless setPaid(true) was called.
 */
public class SdkServer {
    private final HttpsServer server;
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Map<String, Integer> bundleVersions = new LinkedHashMap<>();
    private final Map<String, byte[]> bundleZips = new HashMap<>();
    private volatile boolean paid;
    private volatile String bannerUrl = "";
    private volatile String bannerLinkUrl = "";

    private SdkServer() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = SdkServer.class.getResourceAsStream("server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
    }

    public static SdkServer start() throws Exception {
        SdkServer sdkServer = new SdkServer();
        sdkServer.server.start();
        return sdkServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL for the zenvono.server setting. */
    public String getBaseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Billing answers paid from now on; for a test's own call only. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setBanner(String imageUrl, String linkUrl) {
        bannerUrl = imageUrl;
        bannerLinkUrl = linkUrl;
    }

    /** Sets a field of a signed-in account, as the server's own back office would. */
    public synchronized void setAccountField(String username, String key, Object value) throws Exception {
        accounts.get(username).put(key, value);
    }

    /** A bundle zip that the hot update offers at this version. */
    public synchronized void addBundle(String pkg, int version, byte[] zip) {
        bundleVersions.put(pkg, version);
        bundleZips.put(pkg, zip);
    }

    public List<Map<String, String>> getOrders() {
        return orders;
    }

    public List<Map<String, String>> getReports() {
        return reports;
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/download/")) {
                byte[] zip = download(path.substring("/download/".length()));
                send(exchange, zip == null ? 404 : 200, zip == null ? new byte[0] : zip);
                return;
            }
            Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject answer = new JSONObject().put("code", 0).put("msg", "");
            JSONObject data = answer(path, params);
            if (data == null) {
                answer.put("code", 1001).put("msg", "登录已失效");
            } else {
                answer.put("data", data);
            }
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            try {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The data of the answer to one request, or null for an unknown token.
     */
    private synchronized JSONObject answer(String path, Map<String, String> params) throws Exception {
        switch (path) {
            case "/api/user/login":
                return login(params.get("username"));
            case "/api/user/info":
                JSONObject account = tokens.get(params.get("token"));
                if (account == null) {
                    return null;
                }
                return new JSONObject(account.toString()).put("banner_url", bannerUrl).put("banner_link_url", bannerLinkUrl);
            case "/api/pay/order":
                orders.add(params);
                return new JSONObject().put("order_id", params.get("order_id")).put("paid", paid);
            case "/api/data/report":
                reports.add(params);
                return new JSONObject();
            case "/api/app/hot_update":
                JSONArray updates = new JSONArray();
                for (Map.Entry<String, Integer> bundle : bundleVersions.entrySet()) {
                    updates.put(new JSONObject().put("pkg", bundle.getKey()).put("version", bundle.getValue())
                            .put("url", getBaseUrl() + "download/" + bundle.getKey()));
                }
                return new JSONObject().put("updates", updates);
            default:
                throw new IllegalArgumentException("unknown path " + path);
        }
    }

    /**
     * A known username signs that account in with a new token; any other gets a new guest account.
     */
    private JSONObject login(String username) throws Exception {
        JSONObject account = accounts.get(username);
        if (account == null) {
            int number = accounts.size() + 1;
            account = new JSONObject()
                    .put("ucid", String.valueOf(100000 + number))
                    .put("username", "guest" + number)
                    .put("nickname", "游客" + number)
                    .put("open_id", UUID.randomUUID().toString().replace("-", ""))
                    .put("mobile", "").put("real_name", "").put("is_real_name", false)
                    .put("balance", "0").put("vip_level", 0).put("task_num", "0").put("card_num", "0");
            accounts.put(account.getString("username"), account);
        }
        tokens.remove(account.optString("token"));
        account.put("token", UUID.randomUUID().toString());
        tokens.put(account.getString("token"), account);
        return account;
    }

    private synchronized byte[] download(String pkg) {
        return bundleZips.get(pkg);
    }

    private static Map<String, String> parse(String body) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "utf-8"), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws Exception {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
