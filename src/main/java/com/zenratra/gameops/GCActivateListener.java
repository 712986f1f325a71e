package com.zenratra.gameops;

public interface GCActivateListener {
    /**
     * @param gameCode the code that was activated
     */
    void onCompleted(String gameCode);

    void onError(String gameCode, int code, String msg);
}
