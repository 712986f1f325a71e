/*
 * Starts the game and checks that startup set up the SDKs (package name, game storage) and that
 * MultiPlatformManager and UnityPlayer both hold the new activity, with "Bridge" as the object
 * that messages go to. It then clears the lifecycle calls recorded by SDKAgent and YFDataAgent and
 * drives a second activity through its lifecycle, expecting each SDK to see resume, pause and
 * destroy in that order.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.yifants.sdk.SDKAgent;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.storage.YFStorageAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The start: the application starts the SDKs, the activity starts the bridge on QXPLAY and hands
 * it its lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startThenLifecycleReachesTheSdks() throws Exception {
        MainActivity activity = TestHelper.startGame();
        assertEquals("com.unity3d.player", YFAuthAgent.getPackage_name());
        assertNotNull(YFStorageAgent.getGameStorage());
        assertSame(activity, MultiPlatformManager.GetMainActivity());
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals("Bridge", MultiPlatformManager.getInstance().getAddtionGameObjName());

        SDKAgent.lifecycleCalls.clear();
        YFDataAgent.lifecycleCalls.clear();
        // setup() runs create, start and resume, so recording begins with onResume; stop adds no
        // entry.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onResume", "onPause", "onDestroy"), SDKAgent.lifecycleCalls);
        assertEquals(Arrays.asList("onResume", "onPause", "onDestroy"), YFDataAgent.lifecycleCalls);
    }
}
