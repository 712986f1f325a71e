package com.zenratra.storage;

/**
 * The version is the cloud archive's time, 0 when there is no cloud archive.
 */
public interface QueryVerCallBack {
    void onQueryVerFinished(long version);

    void onQueryVerFailed(String message);
}
