package com.yifants.sdk;

/**
 * Stand-in for the maker's SDK consent listener (com.yifants.sdk.GDPRListener).
 */
public interface GDPRListener {
    void agree();

    void disagree();
}
