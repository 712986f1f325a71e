package com.zenratra.auth;

import com.zenratra.auth.r.Auth;

import java.util.List;

@Deprecated
public interface FetchUserInfosCallBack {
    void onSuccess(List<Auth.AuthUserInfo> users);

    void onFailed(int code, String msg);
}
