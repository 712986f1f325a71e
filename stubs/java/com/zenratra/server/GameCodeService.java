package com.zenratra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenratra.gameops.codec.PayloadCodec;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the game-code server: codes and users' reissue rewards come from the seed file
 * server/game_codes.json on the class path. Requests and replies carry PayloadCodec-encoded JSON.
 */
public class GameCodeService {
    private static final Map<String, String> contents = new HashMap<>();
    private static final Map<String, JSONArray> rewards = new HashMap<>();
    private static final Map<String, String> codeTokens = new HashMap<>();
    private static final Map<String, String> rewardTokens = new HashMap<>();
    private static final Set<String> used = new HashSet<>();
    private static final Set<Integer> claimed = new HashSet<>();

    public static void register(HttpServer server) throws IOException {
        try (InputStream in = GameCodeService.class.getResourceAsStream("/server/game_codes.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject codes = seed.getJSONObject("codes");
            for (Iterator<String> it = codes.keys(); it.hasNext(); ) {
                String code = it.next();
                contents.put(code, codes.getString(code));
            }
            JSONObject users = seed.getJSONObject("rewards");
            for (Iterator<String> it = users.keys(); it.hasNext(); ) {
                String user = it.next();
                rewards.put(user, users.getJSONArray(user));
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        server.createContext("/global.service.example/", GameCodeService::handle);
        server.createContext("/cn.service.example/", GameCodeService::handle);
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject req = new JSONObject(PayloadCodec.decode(
                    new JSONObject(GameServer.readText(ex)).getString("data")));
            boolean reward = ex.getRequestURI().getPath().contains("/api/reissueReward/");
            JSONObject data = "query".equals(GameServer.action(ex))
                    ? (reward ? queryReward(req) : queryCode(req))
                    : (reward ? useReward(req) : useCode(req));
            reply.put("code", 200);
            reply.put("data", PayloadCodec.encode(data.toString()));
        } catch (Failure f) {
            put(reply, f.code, f.getMessage());
        } catch (Exception e) {
            put(reply, 400, "bad request");
        }
        GameServer.replyJson(ex, reply.toString());
    }

    private static JSONObject queryCode(JSONObject req) throws Exception {
        String code = req.getString("code");
        if (!contents.containsKey(code)) {
            throw new Failure(404, "unknown code");
        }
        String token = UUID.randomUUID().toString();
        codeTokens.put(token, code);
        return new JSONObject().put("gameCode", code).put("content", contents.get(code)).put("token", token);
    }

    private static JSONObject useCode(JSONObject req) throws Exception {
        String code = req.getString("code");
        if (!code.equals(codeTokens.get(req.optString("token")))) {
            throw new Failure(403, "invalid token");
        }
        if (!used.add(req.getString("userId") + "/" + code)) {
            throw new Failure(409, "code already used");
        }
        return new JSONObject();
    }

    private static JSONObject queryReward(JSONObject req) throws Exception {
        String user = req.getString("userid");
        JSONArray all = rewards.get(user);
        if (all == null) {
            throw new Failure(404, "unknown user");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (!claimed.contains(all.getJSONObject(i).getInt("reissueRewardId"))) {
                list.put(all.getJSONObject(i));
            }
        }
        String token = UUID.randomUUID().toString();
        rewardTokens.put(user, token);
        return new JSONObject().put("list", list).put("token", token);
    }

    private static JSONObject useReward(JSONObject req) throws Exception {
        String user = req.getString("userId");
        if (!req.optString("token").equals(rewardTokens.get(user))) {
            throw new Failure(403, "invalid token");
        }
        JSONArray ids = req.getJSONArray("reissueRewardIds");
        Set<Integer> own = new HashSet<>();
        JSONArray all = rewards.get(user);
        for (int i = 0; i < all.length(); i++) {
            own.add(all.getJSONObject(i).getInt("reissueRewardId"));
        }
        for (int i = 0; i < ids.length(); i++) {
            if (!own.contains(ids.getInt(i)) || claimed.contains(ids.getInt(i))) {
                throw new Failure(409, "reward " + ids.getInt(i) + " not claimable");
            }
        }
        for (int i = 0; i < ids.length(); i++) {
            claimed.add(ids.getInt(i));
        }
        return new JSONObject();
    }

    private static void put(JSONObject reply, int code, String message) {
        try {
            reply.put("code", code);
            reply.put("message", message);
        } catch (org.json.JSONException ignored) {
        }
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
