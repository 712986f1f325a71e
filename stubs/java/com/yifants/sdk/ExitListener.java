package com.yifants.sdk;

/**
 * Stand-in for the maker's SDK exit dialog listener (com.yifants.sdk.ExitListener).
 */
public interface ExitListener {
    void onExit();

    void onNo();
}
