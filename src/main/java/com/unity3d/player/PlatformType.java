/*
 * MainActivity passes QXPLAY (ordinal 1; No is 0) to the manager's init.
 */
package com.unity3d.player;

public enum PlatformType {
    No,
    QXPLAY
}
