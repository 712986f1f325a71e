/*
 * Switches the manager to the Empty platform after the normal start, then checks its answers.
 * showVideo sends an immediate success videoCallBack. book and bookAdJust report true but reach
 * neither YFDataAgent nor Adjust. The remaining calls return fixed values and send nothing to the
 * game.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The Empty platform, picked with init(context, activity, PlatformType.No): fixed answers and the
 * one callback it raises.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPlatformEmptyTest {
    private MultiPlatformManager mgr;

    @Before
    public void setUp() throws Exception {
        MainActivity activity = TestHelper.startGame();
        mgr = MultiPlatformManager.getInstance();
        // init must accept the switch; the tests below then see Empty answers such as an empty app
        // name and a refused setSaveData.
        assertTrue(mgr.init(activity, activity, PlatformType.No));
    }

    @Test
    public void showVideoAnswersVideoCallBackAtOnce() {
        assertTrue(mgr.canShowVideo("key"));
        assertTrue(mgr.showVideo("key"));
        assertEquals(Collections.singletonList("Bridge.videoCallBack(0/key)"), TestHelper.sent());
    }

    @Test
    public void fixedAnswersTrackNothing() {
        // The recorders are static and keep earlier tests' entries, so sizes are compared before
        // and after.
        int events = YFDataAgent.events.size();
        int adjust = Adjust.trackedEvents.size();
        assertTrue(mgr.book(BookSendType.Event.ordinal(), "k", ""));
        assertTrue(mgr.bookAdJust("level/tok"));
        assertEquals(events, YFDataAgent.events.size());
        assertEquals(adjust, Adjust.trackedEvents.size());

        assertFalse(mgr.getTime());
        assertTrue(mgr.checkNeedUpdate());
        assertEquals("", mgr.getAppName());
        assertEquals("", mgr.getVersion());
        assertTrue(mgr.exit());
        assertTrue(mgr.updateGame());
        assertTrue(mgr.remoteConfigSuccess());
        assertEquals("", mgr.getSaveData("k"));
        assertFalse(mgr.setSaveData("k", "v"));
        assertTrue(TestHelper.sent().isEmpty());
    }
}
