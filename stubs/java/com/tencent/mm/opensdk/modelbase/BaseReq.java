package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat Open SDK's request base class.
 */
public abstract class BaseReq {
}
