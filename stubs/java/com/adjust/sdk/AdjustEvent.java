package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's event (com.adjust.sdk.AdjustEvent).
 */
public class AdjustEvent {
    public String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
