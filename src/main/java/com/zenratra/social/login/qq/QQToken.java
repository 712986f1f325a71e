/*
 * Implements BaseAccessToken for QQ logins with no expiry or refresh date: getToken returns the
 * qqToken field, and isValid always reports false.
 */
package com.zenratra.social.login.qq;

import com.zenratra.social.login.BaseAccessToken;

import java.util.Date;

public class QQToken implements BaseAccessToken {
    private String qqToken;
    private String expires;

    public QQToken() {

    }

    @Override
    public Date getExpires() {
        return null;
    }

    @Override
    public Date getLastRefresh() {
        return null;
    }

    @Override
    public String getToken() {
        return this.qqToken;
    }

    @Override
    public boolean isValid() {
        return false;
    }
}
