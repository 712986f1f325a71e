/*
 * Receives the GameStorage built from a fetch reply, or why it failed.
 */
package com.zenratra.storage;

import com.zenratra.storage.m.GameStorage;

public interface QueryCallBack {
    void onQueryFinished(GameStorage gameStorage);

    void onQueryFailed(String message);
}
