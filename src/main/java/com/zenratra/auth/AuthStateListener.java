package com.zenratra.auth;

import com.zenratra.auth.m.YFAutoUser;

/**
 * Told each time the current user changes; newUser is null after a sign-out.
 */
public interface AuthStateListener {
    void onStateChanged(YFAutoUser oldUser, YFAutoUser newUser);
}
