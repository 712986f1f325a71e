/*
 * Replays a script of Unity-style calls, one per line, through Example.Session with System.in and
 * System.out redirected, then searches what it printed. The session echoes each call after "> "
 * and its result after "= ", shows bridge messages as UnitySendMessage lines and prints an error
 * line for calls it refuses.
 */
package com.unity3d.player.example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

    @Test
    public void playsUnitysCallsAndPrintsWhatTheGameHears() throws Exception {
        String lines = "setAddtionGameObjName Bridge\ngetAppName\ngetVersion\nshowVideo reward\n"
                + "java.lang.Class.forName com.yifants.sdk.purchase.GoogleBillingUtil\n"
                + "com.yifants.sdk.purchase.VerifyPurchaseUtil.getInstance\n";
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            new Example.Session().run();
        } finally {
            // Restoring the streams in finally keeps later tests printing to the real console even
            // if run throws.
            System.setIn(in);
            System.setOut(out);
        }
        String output = printed.toString("UTF-8");
        assertTrue(output, output.contains("> getAppName\n= Hero Rush - Idle RPG\n> getVersion\n= 1.2.0001\n"));
        assertTrue(output, output.contains("UnitySendMessage Bridge.videoCallBack(0/reward)"));
        // Only the game's classes and the non-billing stand-ins are reached.
        assertTrue(output, output.contains("error: java.lang.IllegalArgumentException: java.lang.Class is not the game's to call"));
        assertTrue(output, output.contains("error: java.lang.IllegalArgumentException: the billing stand-in is not the game's to call"));
    }
}
