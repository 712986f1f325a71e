/*
 * Delivers a user destroy's outcome: success, or an error code and message.
 */
package com.zenratra.auth.l;

public interface DestroyUserCallBack {
    void onSuccess();

    void onFailed(int code, String msg);
}
