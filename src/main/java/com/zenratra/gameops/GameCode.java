package com.zenratra.gameops;

/**
 * A queried game code: the code itself and the content it grants.
 */
public class GameCode {
    private String cdkey;
    private String content;

    public void setCdkey(String cdkey) {
        this.cdkey = cdkey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
