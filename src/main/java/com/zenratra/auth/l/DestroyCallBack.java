/*
 * Delivers a destroy request's outcome: success, or an error code and message.
 */
package com.zenratra.auth.l;

public interface DestroyCallBack {
    void onSuccess();

    void onFailed(int code, String msg);
}
