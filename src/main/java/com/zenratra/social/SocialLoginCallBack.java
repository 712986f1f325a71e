package com.zenratra.social;

import com.zenratra.auth.m.SType;

/**
 * Outcome of one social sign-in: exactly one of the three methods is called.
 */
public interface SocialLoginCallBack {
    void onSuccess(SocialAccount account);

    void onFailed(SType sType, int code, String msg);

    void onCancel(SType sType);
}
