package com.zenratra.social;

import com.zenratra.auth.m.SType;
import com.zenratra.social.login.BaseAccessToken;

/**
 * The account a person signed in with on a social platform: id is the platform's account id,
 * which the auth SDK registers as the social account.
 */
public class SocialAccount {
    public SType sType;
    public String id;
    public String name;
    public BaseAccessToken accessToken;
}
