package com.zenratra.auth;

/**
 * Taken by YFAuthAgent's fetchUserInfosByIds, which is empty and calls nothing on it.
 */
@Deprecated
public interface FetchUserInfosCallBack {
}
