package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's reward (com.applovin.mediation.MaxReward); the game reads nothing
 * from it.
 */
public class MaxReward {
}
