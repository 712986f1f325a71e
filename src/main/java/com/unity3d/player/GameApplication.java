package com.unity3d.player;

import android.app.Application;

import com.zenratra.storage.YFStorageAgent;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the storage SDK, which starts the auth SDK first.
        YFStorageAgent.onApplicationCreated(this);
    }
}
