package com.facebook;

import java.util.Date;

/**
 * Stand-in for Facebook's AccessToken: the token of the person signed in, valid for 60 days. It
 * also keeps the name the sign-in answer gave, which the stand-in Graph "me" request returns.
 */
public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final String userName;
    private final Date lastRefresh = new Date();
    private final Date expires = new Date(lastRefresh.getTime() + 60L * 24 * 3600 * 1000);

    public AccessToken(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * A new or cleared token also drops the current profile.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        Profile.setCurrentProfile(null);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    String getUserName() {
        return userName;
    }

    public Date getExpires() {
        return expires;
    }

    public Date getLastRefresh() {
        return lastRefresh;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + "}";
    }
}
