package com.zenratra.gameops;

import android.content.Context;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.gameops.request.GameCodeClient;

/**
 * Entry point of the game-code SDK: starts the shared GameCodeClient and forwards queries and
 * activations to it.
 */
public class YFGameCode {

    /**
     * Sets up the shared client for all platforms and channels.
     */
    public static void init(Context context) {
        GameCodeClient.getInstance().init(context, null, null);
    }

    /**
     * The region follows the auth SDK's flag, so the game-code host matches the sign-in host.
     */
    public static boolean isInLanda() {
        return YFAuthAgent.isInLanda();
    }

    public static void query(String code, int level, GCQueryListener listener) {
        GameCodeClient.getInstance().query(code, level, listener);
    }

    public static void activate(String userId, String code, GCActivateListener listener) {
        GameCodeClient.getInstance().activate(userId, code, listener);
    }
}
