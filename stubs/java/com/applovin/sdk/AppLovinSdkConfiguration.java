package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's configuration (com.applovin.sdk.AppLovinSdkConfiguration),
 * handed to the initialisation listener; nothing reads it.
 */
public class AppLovinSdkConfiguration {
}
