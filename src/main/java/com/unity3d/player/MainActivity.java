/*
 * Relays the Android lifecycle of the game's activity to the MultiPlatformManager singleton.
 * onCreate initialises the manager with this activity, passed twice, and PlatformType.QXPLAY.
 * Every later override first runs the superclass and then calls the manager method of the same
 * name with the same arguments. The manager therefore sees events in the order Android delivers
 * them, each one after UnityPlayerActivity has handled it.
 */
package com.unity3d.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game's activity: starts the platform bridge and hands it every lifecycle call.
 */
public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs after super.onCreate, so the superclass has finished creating the activity
        // before the manager first sees it.
        MultiPlatformManager.getInstance().init(this, this, PlatformType.QXPLAY);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MultiPlatformManager.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MultiPlatformManager.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MultiPlatformManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MultiPlatformManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MultiPlatformManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The example's restart drives pause, stop and then destroy, so the manager gets onPause,
        // onStop and then onDestroy, each after the activity's own step.
        MultiPlatformManager.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MultiPlatformManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode, resultCode and data reach the manager unchanged, whichever component
        // started the request.
        MultiPlatformManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MultiPlatformManager.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MultiPlatformManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MultiPlatformManager.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MultiPlatformManager.getInstance().onRestoreInstanceState(savedInstanceState);
    }
}
