/*
 * Delivers a device registration's user id, archive id and token, or an error.
 */
package com.zenratra.auth.l;

public interface DeviceRegistCallBack {
    void onSuccess(String userId, int userArchiveId, int userToken);

    void onFailed(int errCode, String errMsg);
}
