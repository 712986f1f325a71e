package com.zenratra.storage;

import com.zenratra.storage.m.GameStorage;

/**
 * code: 0 no data on either side, 1 the local copy is the same age or newer, 2 the cloud copy is
 * newer (remote holds it), 3 only the local copy exists.
 */
public interface SyncCallBack {
    void onSyncSuccess(int code, GameStorage local, GameStorage remote);

    void onSyncFailed(String message);
}
