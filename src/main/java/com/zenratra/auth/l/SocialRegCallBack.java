package com.zenratra.auth.l;

/**
 * isNew: the social account had no user before this registration.
 */
public interface SocialRegCallBack {
    void onSuccess(String user_id, int archive_id, boolean isNew);

    void onFailed(int errCode, String errMsg);
}
