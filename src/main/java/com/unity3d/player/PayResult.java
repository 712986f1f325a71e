/*
 * Outcomes passed to the game through payCallBack and subCallBack.
 */
package com.unity3d.player;

public enum PayResult {
    Succeed,
    Fail,
    Error,
    Cancel,
    VerifyFailed
}
