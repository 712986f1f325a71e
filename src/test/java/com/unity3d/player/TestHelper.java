package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenratra.server.GameServer;
import com.zenratra.t.task.SingelTaskService;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Shared test plumbing: the stand-in server, the game's activity, waiting for background work and
 * the UnitySendMessage lines the game received.
 */
public final class TestHelper {
    private static final List<String> sent = new ArrayList<>();
    private static boolean capturing;

    private TestHelper() {
    }

    /**
     * Starts the stand-in server, builds the game's activity through its lifecycle as the
     * bridge object "Bridge", and waits for the start-up work.
     */
    public static MainActivity startGame() throws Exception {
        GameServer.start();
        capture();
        MultiPlatformManager.Instance = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MultiPlatformManager.getInstance().setAddtionGameObjName("Bridge");
        settle();
        sent.clear();
        return activity;
    }

    /**
     * Waits until the background task thread and the main looper have both run dry twice in a row.
     */
    public static void settle() throws InterruptedException {
        int quiet = 0;
        while (quiet < 2) {
            CountDownLatch latch = new CountDownLatch(1);
            SingelTaskService.getInstance().submitTask(latch::countDown);
            if (!latch.await(30, TimeUnit.SECONDS)) {
                throw new IllegalStateException("background task did not finish");
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * The UnitySendMessage lines printed since the last clear, as "object.method(arg)".
     */
    public static synchronized List<String> sent() {
        return new ArrayList<>(sent);
    }

    public static synchronized void clearSent() {
        sent.clear();
    }

    private static synchronized void record(String line) {
        if (line.startsWith("UnitySendMessage ")) {
            sent.add(line.substring("UnitySendMessage ".length()));
        }
    }

    private static synchronized void capture() {
        if (capturing) {
            return;
        }
        capturing = true;
        final PrintStream original = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();

            @Override
            public void write(int b) {
                original.write(b);
                if (b == '\n') {
                    record(new String(line.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
                    line.reset();
                } else {
                    line.write(b);
                }
            }
        }, true));
    }
}
