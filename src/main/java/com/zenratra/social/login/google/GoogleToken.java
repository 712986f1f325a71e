/*
 * Adapts a signed-in Google account to the BaseAccessToken interface: the token is the account's
 * ID token, validity means only that an account was supplied, and no expiry or refresh time is
 * known, so both dates are null.
 */
package com.zenratra.social.login.google;

import com.zenratra.social.login.BaseAccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Date;

public class GoogleToken implements BaseAccessToken{

    GoogleSignInAccount account;

    public GoogleToken(GoogleSignInAccount account) {
        this.account = account;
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
        if (account == null) {
            return null;
        }else {
            // getIdToken is null unless the sign-in options asked for an ID token.
            return account.getIdToken();
        }
    }

    @Override
    public boolean isValid() {
        return account != null;
    }
}
