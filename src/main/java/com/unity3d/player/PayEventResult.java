package com.unity3d.player;

/**
 * Declaration order fixes the ordinals, from success at 0 to quit at 3.
 */
public enum PayEventResult {
    //支付成功
    success,
    //支付验证失败
    verify_failed,
    //支付失败
    failed,
    //支付取消
    quit,
}
