package com.zenratra.auth;

/**
 * The result of updateUserInfo; on success the current user carries the new values.
 */
public interface UpdateUserInfoCallBack {
    void onUpdateSuccess();

    void onUpdateFailed(String msg);
}
