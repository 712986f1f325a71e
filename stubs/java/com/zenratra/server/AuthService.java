package com.zenratra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenratra.auth.r.Auth;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the game's auth server, in memory: protobuf (Auth.proto) on the new hosts, JSON on
 * the old host. Every protobuf reply is an AuthReply, code 0 for success.
 */
public class AuthService {
    private static final String PROTOBUF = "application/x-protobuf";

    private static class User {
        String userId;
        int archiveId;
        int token;
        String deviceId = "";
        String saccount = "";
        String oldUserId = "";
        String name = "";
        String icon = "";
        String country = "";
    }

    /**
     * Users by user id, in the order they were made.
     */
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Random random = new Random();
    private static int count;

    public static void register(HttpServer server) {
        server.createContext("/ass.vendor.example/", AuthService::handleProto);
        server.createContext("/ass.vendor-cn.example/", AuthService::handleProto);
        server.createContext("/auth.vendor.example/", AuthService::handleOld);
    }

    private static synchronized void handleProto(HttpExchange exchange) throws IOException {
        byte[] body = GameServer.readBody(exchange);
        Auth.AuthReply reply;
        switch (GameServer.action(exchange)) {
            case "reg":
                reply = deviceReg(Auth.DeviceRegRequest.parseFrom(body));
                break;
            case "sreg":
                reply = socialReg(Auth.SocialRegRequest.parseFrom(body));
                break;
            case "login":
                reply = login(Auth.LoginRequest.parseFrom(body));
                break;
            case "sociallogin":
                reply = socialLogin(Auth.SocialLoginRequest.parseFrom(body));
                break;
            case "move":
                reply = move(Auth.MoveRequest.parseFrom(body));
                break;
            case "update":
                reply = update(Auth.UpdateRequest.parseFrom(body).getUser());
                break;
            case "destroy":
                reply = users.remove(Auth.DestroyRequest.parseFrom(body).getUserId()) == null
                        ? error(404, "user not found") : Auth.AuthReply.getDefaultInstance();
                break;
            default:
                GameServer.reply(exchange, 404, "text/plain", new byte[0]);
                return;
        }
        GameServer.reply(exchange, 200, PROTOBUF, reply.toByteArray());
    }

    /**
     * The old host: destroy {"userid"} removes the user with that id, or the one moved from it.
     */
    private static synchronized void handleOld(HttpExchange exchange) throws IOException {
        String body = GameServer.readText(exchange);
        if (!"destroy".equals(GameServer.action(exchange))) {
            GameServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String userId;
        try {
            userId = new JSONObject(body).optString("userid");
        } catch (JSONException e) {
            userId = "";
        }
        boolean removed = false;
        for (Iterator<User> it = users.values().iterator(); it.hasNext(); ) {
            User user = it.next();
            if (!userId.isEmpty() && (userId.equals(user.userId) || userId.equals(user.oldUserId))) {
                it.remove();
                removed = true;
            }
        }
        GameServer.replyJson(exchange, removed ? "{\"code\":0,\"msg\":\"ok\"}" : "{\"code\":404,\"msg\":\"user not found\"}");
    }

    /**
     * Same device, same user.
     */
    private static Auth.AuthReply deviceReg(Auth.DeviceRegRequest request) {
        if (request.getDeviceId().isEmpty()) {
            return error(101, "deviceId is empty");
        }
        User user = find(request.getDeviceId(), null, null);
        if (user == null) {
            user = newUser();
            user.deviceId = request.getDeviceId();
        }
        return ok(user).build();
    }

    /**
     * A known social account gives its user; a new one is bound to the current guest user (when
     * the request names it with its archive id), else it gets a new user.
     */
    private static Auth.AuthReply socialReg(Auth.SocialRegRequest request) {
        if (request.getSaccount().isEmpty()) {
            return error(104, "saccount is empty");
        }
        User user = find(null, request.getSaccount(), null);
        if (user != null) {
            return ok(user).setIsNew(false).build();
        }
        user = users.get(request.getUserId());
        if (user == null || user.archiveId != request.getArchiveId() || !user.saccount.isEmpty()) {
            user = newUser();
        }
        user.saccount = request.getSaccount();
        return ok(user).setIsNew(true).build();
    }

    private static Auth.AuthReply login(Auth.LoginRequest request) {
        User user = users.get(request.getUserId());
        if (user == null) {
            return error(404, "user not found");
        }
        if (!request.getCountryCode().isEmpty()) {
            user.country = request.getCountryCode();
        }
        return ok(user).build();
    }

    /**
     * The user of a social account; userId "" and archiveId -1 when it has none.
     */
    private static Auth.AuthReply socialLogin(Auth.SocialLoginRequest request) {
        if (request.getSaccount().isEmpty()) {
            return error(104, "saccount is empty");
        }
        User user = find(null, request.getSaccount(), null);
        return user == null ? Auth.AuthReply.newBuilder().setArchiveId(-1).build() : ok(user).build();
    }

    /**
     * Each old user moves once.
     */
    private static Auth.AuthReply move(Auth.MoveRequest request) {
        if (request.getOldUserId().isEmpty()) {
            return error(101, "olduserid is empty");
        }
        if (find(null, null, request.getOldUserId()) != null) {
            return error(105, "user already moved");
        }
        User user = newUser();
        user.deviceId = request.getDeviceId();
        user.oldUserId = request.getOldUserId();
        user.saccount = request.getOldSaccount();
        return ok(user).build();
    }

    /**
     * Empty fields stay as they are.
     */
    private static Auth.AuthReply update(Auth.AuthUserInfo info) {
        User user = users.get(info.getUserId());
        if (user == null) {
            return error(404, "user not found");
        }
        if (!info.getUserName().isEmpty()) {
            user.name = info.getUserName();
        }
        if (!info.getUserIcon().isEmpty()) {
            user.icon = info.getUserIcon();
        }
        if (!info.getCountryCode().isEmpty()) {
            user.country = info.getCountryCode();
        }
        return ok(user).build();
    }

    private static User newUser() {
        User user = new User();
        count++;
        user.userId = String.valueOf(10000000 + count);
        user.archiveId = count;
        user.token = random.nextInt(Integer.MAX_VALUE);
        users.put(user.userId, user);
        return user;
    }

    /**
     * The first user with the given device id, social account or old user id (the non-null one).
     */
    private static User find(String deviceId, String saccount, String oldUserId) {
        for (User user : users.values()) {
            if (user.deviceId.equals(deviceId) || user.saccount.equals(saccount) || user.oldUserId.equals(oldUserId)) {
                return user;
            }
        }
        return null;
    }

    private static Auth.AuthReply.Builder ok(User user) {
        return Auth.AuthReply.newBuilder().setUserId(user.userId).setArchiveId(user.archiveId)
                .setToken(user.token).setSaccount(user.saccount)
                .setUser(Auth.AuthUserInfo.newBuilder().setUserId(user.userId).setUserName(user.name)
                        .setUserIcon(user.icon).setCountryCode(user.country));
    }

    private static Auth.AuthReply error(int code, String msg) {
        return Auth.AuthReply.newBuilder().setCode(code).setMsg(msg).build();
    }
}
