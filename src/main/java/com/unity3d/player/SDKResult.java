package com.unity3d.player;

/**
 * Sent to Unity by ordinal: Succeed is 0, Fail is 1.
 */
public enum SDKResult {
    Succeed,
    Fail
}
