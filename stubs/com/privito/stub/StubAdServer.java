/*
 * Stand-in for the SDK's ad server, which can't be had here. A small HTTP server on 127.0.0.1
 * (free port) that answers the SDK's calls from an inventory that the caller hands to it, and
 * records what it receives. Replies are computed from each request; "{base}" in any inventory
 * string becomes the server's own base URL.
 *
 * Inventory: {"settings": handshake settings,
 *             "units": {adUnitId: {"adPlaceSettings": {..}, "ads": [{"command", "params"}, ..]}
 *                      | {"error": message} | {"httpStatus": code}},
 *             "serverAds": {requestData: SHOW_AD params},
 *             "files": {path: {"contentType", "body" | "base64"}}}
 */
package com.privito.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class StubAdServer {
    private static final int TTL_MINUTES = 60;

    private final JSONObject inventory;
    private final HttpServer server;
    private final Set<String> keys = new HashSet<>();
    private final List<String[]> received = new ArrayList<>();

    public StubAdServer(JSONObject inventory) throws IOException {
        this.inventory = inventory;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Bodies (SDK calls) or query strings (other GETs) received at a path, in order. */
    public synchronized List<String> received(String path) {
        List<String> result = new ArrayList<>();
        for (String[] r : received) {
            if (r[0].equals(path)) {
                result.add(r[1]);
            }
        }
        return result;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (this) {
            received.add(new String[]{path, body.isEmpty() ? String.valueOf(query) : body});
        }
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                JSONObject request = new JSONObject(body);
                if (path.equals("/v4/handshake")) {
                    send(exchange, 200, "application/json", handshake().toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    answer(exchange, path.substring(path.lastIndexOf('/') + 1), request);
                }
                return;
            }
            JSONObject file = inventory.optJSONObject("files") == null ? null : inventory.optJSONObject("files").optJSONObject(path);
            if (file != null) {
                byte[] data = file.has("base64") ? Base64.getDecoder().decode(file.getString("base64"))
                        : expand(file.getString("body")).getBytes(StandardCharsets.UTF_8);
                send(exchange, 200, file.optString("contentType", "text/plain"), data);
            } else {
                send(exchange, path.startsWith("/track") ? 200 : 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject handshake() throws JSONException {
        String key = UUID.randomUUID().toString();
        synchronized (this) {
            keys.add(key);
        }
        JSONObject reply = ok(key);
        reply.put("endpoint", getBaseUrl() + "/sdk/");
        if (inventory.has("settings")) {
            reply.put("settings", inventory.get("settings"));
        }
        return reply;
    }

    private void answer(HttpExchange exchange, String call, JSONObject request) throws JSONException, IOException {
        String key = request.optJSONObject("handshake") == null ? null : request.getJSONObject("handshake").optString("key");
        JSONObject reply;
        synchronized (this) {
            reply = keys.contains(key) ? ok(key) : error("unknown key");
        }
        String unitId = request.getJSONObject("adPlace").optString("id");
        JSONObject unit = inventory.optJSONObject("units") == null ? null : inventory.getJSONObject("units").optJSONObject(unitId);
        if (reply.getString("status").equals("OK") && call.equals("mediation")) {
            if (unit == null) {
                reply.put("status", "EMPTY");
            } else if (unit.has("httpStatus")) {
                send(exchange, unit.getInt("httpStatus"), "text/plain", new byte[0]);
                return;
            } else if (unit.has("error")) {
                reply = error(unit.getString("error"));
            } else {
                reply.put("mediationToken", UUID.randomUUID().toString());
                reply.put("adPlaceSettings", unit.optJSONObject("adPlaceSettings"));
                reply.put("ads", new JSONObject(expand(unit.toString())).getJSONArray("ads"));
            }
        } else if (reply.getString("status").equals("OK") && call.equals("getAd")) {
            JSONObject ads = inventory.optJSONObject("serverAds");
            JSONObject params = ads == null ? null : ads.optJSONObject(request.optString("requestData"));
            if (params == null) {
                reply.put("status", "EMPTY");
            } else {
                reply.put("mediationToken", request.optString("mediationToken"));
                reply.put("ad", new JSONObject().put("command", "SHOW_AD")
                        .put("params", new JSONObject(expand(params.toString()))));
            }
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject ok(String key) throws JSONException {
        return new JSONObject().put("status", "OK")
                .put("handshake", new JSONObject().put("key", key).put("ttl", TTL_MINUTES));
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "ERROR").put("message", message);
    }

    private String expand(String text) {
        return text.replace("{base}", getBaseUrl());
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
