/*
 * Each request to a path under /play/ is read whole and parsed as a JSON object, an empty body
 * counting as {}. It is then passed to answer, which changes the in-memory users, messages and
 * clicks; answer, start and getClicks share the object's lock. A RuntimeException while parsing or
 * answering, such as a lastMsgId that is not a number, becomes a refusal. Every answer goes out
 * with HTTP status 200, so only the body's code, 200 or 400, tells success from refusal. Message
 * ids are list positions plus one, so lastMsgId "2" lists from index 2, the third message on, and
 * nothing outlives the process.
 */
package com.example.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on loopback that
 * answers the app's four paths from what it is sent. Requests and answers are plain JSON.
 * <ul>
 * <li>/play/login: one user per device id (sdkUid); an empty code is refused.</li>
 * <li>/play/hb/msg: stores the message with the sender's name and icon under the next id, counting
 * from "1", and answers it as lastMsgId; an empty message is refused.</li>
 * <li>/play/hb/msgList: the messages after lastMsgId.</li>
 * <li>/play/hb/sentimentClick: records the user's code and the clicked ad's show id.</li>
 * </ul>
 * Start: java ... com.example.backend.BackendServer [port]; else the setting backend.port, else 8787.
 */
public class BackendServer {
    private final Gson mGson = new Gson();
    private final Map<String, Map<String, Object>> mUsers = new HashMap<>();
    private final List<Map<String, Object>> mMessages = new ArrayList<>();
    private final List<String> mClicks = new ArrayList<>();
    private HttpServer mServer;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8787);
        new BackendServer().start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
    }

    public synchronized int start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/play/", this::handle);
        mServer.start();
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized List<String> getClicks() {
        return new ArrayList<>(mClicks);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer;
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonObject request = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            String host = exchange.getRequestHeaders().getFirst("Host");
            answer = answer(exchange.getRequestURI().getPath(), request, host);
        } catch (RuntimeException e) {
            answer = refuse("bad request: " + e.getMessage());
        }
        System.out.println(exchange.getRequestURI().getPath() + " -> " + answer.get("code"));
        byte[] body = mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Map<String, Object> answer(String path, JsonObject request, String host) {
        String uid = string(request, "sdkUid");
        switch (path) {
            case "/play/login": {
                if (string(request, "code").isEmpty() || uid.isEmpty()) {
                    return refuse("code is empty");
                }
                Map<String, Object> user = mUsers.get(uid);
                if (user == null) {
                    String openid = UUID.randomUUID().toString().replace("-", "");
                    user = new LinkedHashMap<>();
                    user.put("openid", openid);
                    user.put("nickName", "用户" + (mUsers.size() + 1));
                    user.put("userIcon", "http://" + host + "/play/icon/" + openid + ".png");
                    user.put("money", "0.00");
                    user.put("codeUrl", "http://" + host + "/play/invite?openid=" + openid);
                    mUsers.put(uid, user);
                }
                return ok(user);
            }
            case "/play/hb/msg": {
                String msg = string(request, "msg");
                if (msg.isEmpty()) {
                    return refuse("msg is empty");
                }
                Map<String, Object> user = mUsers.get(uid);
                Map<String, Object> message = new LinkedHashMap<>();
                message.put("id", String.valueOf(mMessages.size() + 1));
                message.put("content", msg);
                message.put("type", request.has("type") ? request.get("type").getAsInt() : 1);
                message.put("nickName", user != null ? user.get("nickName") : "游客");
                message.put("userIcon", user != null ? user.get("userIcon") : "");
                message.put("sdkUid", uid);
                mMessages.add(message);
                Map<String, Object> data = new HashMap<>();
                data.put("lastMsgId", message.get("id"));
                return ok(data);
            }
            case "/play/hb/msgList": {
                String last = string(request, "lastMsgId");
                int after = last.isEmpty() ? 0 : Integer.parseInt(last);
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = Math.max(after, 0); i < mMessages.size(); i++) {
                    Map<String, Object> message = new LinkedHashMap<>(mMessages.get(i));
                    message.put("selfOrOther", uid.equals(message.remove("sdkUid")) ? 1 : 0);
                    list.add(message);
                }
                return ok(list);
            }
            case "/play/hb/sentimentClick": {
                String clickId = string(request, "adclickId");
                if (clickId.isEmpty()) {
                    return refuse("adclickId is empty");
                }
                mClicks.add(string(request, "code") + "/" + clickId);
                return ok("clicks: " + mClicks.size());
            }
            default:
                return refuse("no such path: " + path);
        }
    }

    private static String string(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString().trim() : "";
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 200);
        answer.put("msg", "ok");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> refuse(String why) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 400);
        answer.put("msg", why);
        return answer;
    }
}
