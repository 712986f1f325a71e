package com.zenratra.auth.l;

import com.zenratra.auth.m.YFAutoUser;

/**
 * The result of a login by user id; on success the user is the new current user.
 */
public interface LoginCallBack {
    void onSuccess(YFAutoUser user);

    void onFailed(int code, String msg);
}
