package com.zenratra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the game's storage servers: the new system (getver, save, update, fetch, delete)
 * under each regional host, archives in memory per bid, user id and archive id; and the old
 * system (fetch, delete) with archives per bundle id and user id, first read from the class path
 * resource /server/old_storage.json. JSON both ways, as com.zenratra.storage.d.RequestHelper
 * sends it.
 */
public class StorageService {

    private static class Archive {
        long time;
        final Map<String, String> values = new HashMap<>();
    }

    private static long lastTime;

    public static void register(HttpServer server) {
        server.createContext("/storage-global.example/", new NewSystem());
        server.createContext("/storage-cn.example/", new NewSystem());
        server.createContext("/archives.example/", new OldSystem(loadSeed()));
    }

    /** Server time in milliseconds, rising with each write. */
    private static synchronized long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static abstract class Service implements HttpHandler {
        final Map<String, Archive> archives = new HashMap<>();

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            JSONObject reply;
            try {
                JSONObject request = new JSONObject(GameServer.readText(exchange));
                if (request.optString("userid").isEmpty()) {
                    reply = error(400, "userid is empty");
                } else {
                    synchronized (archives) {
                        reply = answer(GameServer.action(exchange), request);
                    }
                }
            } catch (JSONException e) {
                reply = error(400, "bad request: " + e.getMessage());
            }
            if (reply == null) {
                GameServer.reply(exchange, 404, "text/plain", new byte[0]);
            } else {
                GameServer.replyJson(exchange, reply.toString());
            }
        }

        /** The reply, or null for an unknown action. */
        abstract JSONObject answer(String action, JSONObject request) throws JSONException;

        JSONObject fetch(Archive archive, JSONObject request) throws JSONException {
            JSONObject values = new JSONObject();
            if (archive != null) {
                JSONArray keys = request.optJSONArray("keys");
                for (Map.Entry<String, String> entry : archive.values.entrySet()) {
                    if (keys == null || contains(keys, entry.getKey())) {
                        values.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            return ok().put("time", archive == null ? 0 : archive.time).put("archives", values);
        }
    }

    private static class NewSystem extends Service {
        @Override
        JSONObject answer(String action, JSONObject request) throws JSONException {
            String key = request.optString("bid") + "/" + request.getString("userid") + "/"
                    + request.optInt("archive_id", -1);
            Archive archive = archives.get(key);
            switch (action) {
                case "getver":
                    return ok().put("ver", archive == null ? 0 : archive.time);
                case "save":
                case "update":
                    if (archive == null) {
                        archive = new Archive();
                        archives.put(key, archive);
                    } else if (action.equals("save")) {
                        archive.values.clear();
                    }
                    JSONObject values = request.optJSONObject("archives");
                    if (values != null) {
                        Iterator<String> names = values.keys();
                        while (names.hasNext()) {
                            String name = names.next();
                            if (values.isNull(name)) {
                                archive.values.remove(name);
                            } else {
                                archive.values.put(name, values.getString(name));
                            }
                        }
                    }
                    archive.time = nextTime();
                    return ok().put("time", archive.time);
                case "fetch":
                    return fetch(archive, request);
                case "delete":
                    archives.remove(key);
                    return ok();
                default:
                    return null;
            }
        }
    }

    private static class OldSystem extends Service {
        OldSystem(Map<String, Archive> seed) {
            archives.putAll(seed);
        }

        @Override
        JSONObject answer(String action, JSONObject request) throws JSONException {
            String key = request.optString("bundleid") + "/" + request.getString("userid");
            switch (action) {
                case "fetch":
                    return fetch(archives.get(key), request);
                case "delete":
                    archives.remove(key);
                    return ok();
                default:
                    return null;
            }
        }
    }

    /**
     * The seed: {bundleid: {userid: {"time": ms, "archives": {key: value}}}}.
     */
    private static Map<String, Archive> loadSeed() {
        Map<String, Archive> seed = new HashMap<>();
        try (InputStream in = StorageService.class.getResourceAsStream("/server/old_storage.json")) {
            if (in == null) {
                return seed;
            }
            JSONObject bundles = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (Iterator<String> b = bundles.keys(); b.hasNext(); ) {
                String bundle = b.next();
                JSONObject users = bundles.getJSONObject(bundle);
                for (Iterator<String> u = users.keys(); u.hasNext(); ) {
                    String user = u.next();
                    JSONObject entry = users.getJSONObject(user);
                    Archive archive = new Archive();
                    archive.time = entry.getLong("time");
                    JSONObject values = entry.getJSONObject("archives");
                    for (Iterator<String> k = values.keys(); k.hasNext(); ) {
                        String name = k.next();
                        archive.values.put(name, values.getString(name));
                    }
                    seed.put(bundle + "/" + user, archive);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("old_storage.json: " + e.getMessage(), e);
        }
        return seed;
    }

    private static boolean contains(JSONArray keys, String key) {
        for (int i = 0; i < keys.length(); i++) {
            if (key.equals(keys.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "ok");
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
