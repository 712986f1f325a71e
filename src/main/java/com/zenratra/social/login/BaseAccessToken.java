package com.zenratra.social.login;

import java.util.Date;

/**
 * A platform's access token; a platform that does not track a value returns null for it.
 */
public interface BaseAccessToken {
    Date getExpires();

    Date getLastRefresh();

    String getToken();

    boolean isValid();
}
