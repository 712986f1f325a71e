/*
 * Delivers the rewards a query found, or an error code and message.
 */
package com.zenratra.gameops;

import java.util.List;

public interface GCQueryRewardListener {
    void onCompleted(List<GameReward> rewards);

    void onFailed(int code, String msg);
}
