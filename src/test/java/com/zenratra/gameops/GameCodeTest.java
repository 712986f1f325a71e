package com.zenratra.gameops;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.MultiPlatformManager;
import com.unity3d.player.TestHelper;
import com.zenratra.gameops.net.HttpClient;
import com.zenratra.gameops.request.GameCodeClient;
import com.zenratra.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameCodeTest {
    /**
     * Holds one entry per listener call, in order; the list is fresh for each test, since JUnit
     * makes a new instance per test method.
     */
    private final List<String> heard = new ArrayList<>();

    private final GCQueryRewardListener rewards = new GCQueryRewardListener() {
        @Override
        public void onCompleted(List<GameReward> list) {
            // Each reward prints as id:diamond:gifPack, so a reward without a gift pack ends in a
            // colon, as in "2:20:".
            StringBuilder s = new StringBuilder("rewards");
            for (GameReward r : list) {
                s.append(' ').append(r.getReissueRewardId()).append(':').append(r.getDiamond())
                        .append(':').append(r.getGifPack());
            }
            heard.add(s.toString());
        }

        @Override
        public void onFailed(int code, String msg) {
            heard.add("failed " + code);
        }
    };

    private final GCReissueRewardListener reissue = new GCReissueRewardListener() {
        @Override
        public void onCompleted(int[] ids) {
            heard.add("claimed " + Arrays.toString(ids));
        }

        @Override
        public void onError(int[] ids, int code, String msg) {
            heard.add("error " + Arrays.toString(ids) + " " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        TestHelper.startGame();
    }

    @Test
    public void activateGameCodeGrantsContentOncePerUser() throws Exception {
        MultiPlatformManager.getInstance().login("guest");
        TestHelper.settle();
        // Clearing after login leaves only the activation callbacks in the capture.
        TestHelper.clearSent();

        MultiPlatformManager.getInstance().activateGameCode("HERO2024");
        TestHelper.settle();
        MultiPlatformManager.getInstance().activateGameCode("HERO2024");
        TestHelper.settle();
        MultiPlatformManager.getInstance().activateGameCode("NO-SUCH-CODE");
        TestHelper.settle();

        // The first activation grants diamond*100, repeating it for the same user gives 409, and
        // an unknown code gives 1.
        assertEquals(Arrays.asList("Bridge.activateGameCodeCallBack(0/diamond*100)",
                "Bridge.activateGameCodeCallBack(409/)",
                "Bridge.activateGameCodeCallBack(1/)"), TestHelper.sent());
    }

    @Test
    public void reissueRewardClaimsQueriedRewards() throws Exception {
        GameCodeClient client = GameCodeClient.getInstance();
        client.queryReward("10001", "bid", rewards);
        TestHelper.settle();
        client.reissueReward(new int[]{1}, "10001", reissue);
        TestHelper.settle();
        client.queryReward("10001", "bid", rewards);
        TestHelper.settle();

        // Claimed reward 1 is gone from the next query, while reward 2 stays.
        assertEquals(Arrays.asList("rewards 1:50:starter 2:20:", "claimed [1]", "rewards 2:20:"), heard);
    }

    @Test
    public void failuresReachTheListeners() throws Exception {
        GameCodeClient client = GameCodeClient.getInstance();
        // An unknown user's reward query fails with 404.
        client.queryReward("nobody", "bid", rewards);
        TestHelper.settle();
        // The stored reward token belongs to user 10002, so claiming for 10001 is refused.
        client.queryReward("10002", "bid", rewards);
        TestHelper.settle();
        client.reissueReward(new int[]{3}, "10001", reissue);
        TestHelper.settle();
        // The stored code token is for WELCOME, not HERO2024.
        client.query("WELCOME", 1, null);
        TestHelper.settle();
        client.activate("u1", "HERO2024", new GCActivateListener() {
            @Override
            public void onCompleted(String gameCode) {
                heard.add("activated " + gameCode);
            }

            @Override
            public void onError(String gameCode, int code, String msg) {
                heard.add("error " + gameCode + " " + code);
            }
        });
        TestHelper.settle();

        String base = GameServer.start();
        int closed;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the query below fails to connect and reports -1.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Keeps the base URL up to and including its last colon and appends the closed port, so
        // only the port changes.
        System.setProperty(HttpClient.HOST_SETTING, base.substring(0, base.lastIndexOf(':') + 1) + closed);
        try {
            client.queryReward("10002", "bid", rewards);
            TestHelper.settle();
        } finally {
            GameServer.start();
        }

        assertEquals(Arrays.asList("failed 404", "rewards 3:10:daily", "error [3] 403",
                "error HERO2024 403", "failed -1"), heard);
    }
}
