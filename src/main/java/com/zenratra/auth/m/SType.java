package com.zenratra.auth.m;

/**
 * How a user signed in: a social platform, the device (guest), or a move from the old system.
 */
public enum SType {
    FACEBOOK("facebook"),
    GOOGLE("google"),
    QQ("qq"),
    WECHAT("wechat"),
    OTHER_DID("did"),
    MOVEUSER("moveuser");

    private final String name;

    SType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
