/*
 * Sends every SDK request as a form-encoded POST on a new background thread and delivers the JSON
 * reply on the main looper through Callback. post takes the base URL from getServer, request does
 * the blocking HTTP exchange, and the reply's code field chooses between onSuccess with the data
 * object and onFailure. Network and parse errors are turned into a code -1 reply, so a given
 * callback is still answered.
 */
package com.zenvono.pay.net;

import android.os.Handler;
import android.os.Looper;

import com.zenvono.pay.ZenvoNoSDK;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's HTTP client: posts form-encoded parameters to the server on a background thread and
 * hands the answer {"code":0,"msg":"","data":{...}} back on the main thread.
 */
public class NetCore {
    /** 公共参数: app id, channel and the signed-in token */
    public static final Map<String, String> NP = new ConcurrentHashMap<>();
    private static final String SERVER = "https://sdk.example/";
    private static final String DEBUG_SERVER = "https://features-sdk.example/";

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailure(int code, String msg);
    }

    /**
     * The system property zenvono.server, when set, replaces the SDK's own server.
     */
    public static String getServer() {
        // The property is read on every request, so setting or clearing it takes effect from the
        // next post; SdkPluginTest expects it to hold its own server's base URL.
        String server = System.getProperty("zenvono.server");
        if (server != null) {
            return server;
        }
        return ZenvoNoSDK.isDebugMode() ? DEBUG_SERVER : SERVER;
    }

    /**
     * A null callback sends the request and drops the answer.
     */
    public static void post(final String path, final Map<String, String> params, final Callback callback) {
        // Each call gets a fresh thread, so requests are not queued, and several may be in flight
        // and answer in any order.
        new Thread() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = request(getServer() + path, params);
                } catch (Exception e) {
                    // Any failure, from an unreachable host to a reply that isn't JSON, becomes a
                    // reply with code -1 and the exception text as msg, so the caller sees it
                    // through onFailure.
                    answer = new JSONObject();
                    try {
                        answer.put("code", -1).put("msg", e.toString());
                    } catch (Exception ignored) {
                    }
                }
                final JSONObject result = answer;
                // Callbacks run on the main thread, so they may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        // A missing code counts as -1, and only exactly 0 is success; for example
                        // {"code":3,"msg":"x"} gives onFailure(3, "x").
                        int code = result.optInt("code", -1);
                        if (code == 0) {
                            JSONObject data = result.optJSONObject("data");
                            // A success without a data object still passes an empty object, so
                            // onSuccess never receives null.
                            callback.onSuccess(data == null ? new JSONObject() : data);
                        } else {
                            callback.onFailure(code, result.optString("msg"));
                        }
                    }
                });
            }
        }.start();
    }

    private static JSONObject request(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Null values are sent as empty strings, and keys and values are UTF-8 URL-encoded, so
            // the value a b&c goes as a+b%26c.
            String value = entry.getValue() == null ? "" : entry.getValue();
            body.append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=').append(URLEncoder.encode(value, "utf-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status makes getInputStream throw, so that case also ends as code -1
        // rather than being parsed.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
