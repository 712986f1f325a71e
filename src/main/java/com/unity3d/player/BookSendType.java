package com.unity3d.player;

/**
 * book() receives this type as its ordinal.
 */
public enum BookSendType {
    Event,
    UserSet,
    UserAdd
}
