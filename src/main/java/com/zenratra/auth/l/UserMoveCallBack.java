/*
 * Delivers a user move's resulting user id and archive id, or an error.
 */
package com.zenratra.auth.l;

public interface UserMoveCallBack {
    void onSuccess(String userId, int archiveId);

    void onFailed(int code, String msg);
}
