/*
 * Two product kinds, InApp and Sub, with ordinals 0 and 1.
 */
package com.unity3d.player;

public enum PaySkuType {
    InApp,
    Sub
}
