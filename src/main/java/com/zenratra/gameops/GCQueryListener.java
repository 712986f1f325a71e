/*
 * Delivers a queried game code, or an error code and message.
 */
package com.zenratra.gameops;

public interface GCQueryListener {
    void onCompleted(GameCode gameCode);

    void onFailed(int code, String msg);
}
