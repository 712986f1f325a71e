package com.tencent.connect.auth;

/**
 * Stand-in for the QQ SDK's token: the access token, its expiry and the openid. The session is
 * valid while a token is set and not expired.
 */
public class QQToken {
    private String accessToken;
    private long expiresAt;
    private String openId;

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }
}
