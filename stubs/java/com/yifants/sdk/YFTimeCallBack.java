package com.yifants.sdk;

/**
 * Stand-in for the maker's SDK server time callback (com.yifants.sdk.YFTimeCallBack).
 */
public interface YFTimeCallBack {
    void onSuccess(String content);

    void onFail(int code, String msg);
}
