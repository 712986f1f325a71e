package com.zenratra.auth.l;

/**
 * The user a social account belongs to; userId is "" (archiveId -1) when it has none yet.
 */
public interface QueryOldUserCallBack {
    void onSuccess(String userId, int archiveId);

    void onFailed(int code, String msg);
}
