package com.zenratra.storage;

/**
 * Taken by StorageBaseAgent's delete and deleteAll, which act on memory only and call nothing on
 * it.
 */
public interface DeleteCallBack {
}
