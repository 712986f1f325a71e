package com.zenratra.auth;

import com.zenratra.auth.m.YFUser;

/**
 * The old (1.x) listener: told each time the current user changes, with both users in the old
 * shape; newUser is null after a sign-out.
 */
@Deprecated
public interface AuthStateChangedListener {
    void onStateChanged(YFUser oldUser, YFUser newUser);
}
