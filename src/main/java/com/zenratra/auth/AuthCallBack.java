package com.zenratra.auth;

import com.zenratra.auth.m.YFUser;

/**
 * The old (1.x) sign-in result, with the user in the old shape.
 */
@Deprecated
public interface AuthCallBack {
    void onSuccess(YFUser user);

    void onFailed(int code, String msg);
}
