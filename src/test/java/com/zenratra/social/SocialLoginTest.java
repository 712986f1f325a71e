/*
 * Checks, under Robolectric, what the auth SDK's social login does when asked for a type no
 * provider serves. It expects exactly one failure with code 3 and its message, and no activity
 * started for a result. Each callback method appends its arguments to a list so the test can
 * compare the exact sequence of replies. No settle runs before the check, so the reply must arrive
 * before doSocialLogin returns.
 */
package com.zenratra.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.unity3d.player.MainActivity;
import com.unity3d.player.TestHelper;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.m.SType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A type no sign-in provider serves, asked for through the auth SDK's public social login.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    @Test
    public void unsupportedTypeFailsWithCode3AndOpensNoScreen() throws Exception {
        MainActivity activity = TestHelper.startGame();
        List<String> calls = new ArrayList<>();
        YFAuthAgent.doSocialLogin(activity, SType.OTHER_DID, new SocialLoginCallBack() {
            @Override
            public void onSuccess(SocialAccount account) {
                calls.add("onSuccess " + account.id);
            }

            @Override
            public void onFailed(SType type, int code, String msg) {
                calls.add("onFailed " + type + " " + code + " " + msg);
            }

            @Override
            public void onCancel(SType type) {
                calls.add("onCancel " + type);
            }
        });
        // The list must hold only this entry, so a success, a cancel or a second failure would
        // each fail the check.
        assertEquals(List.of("onFailed OTHER_DID 3 The SType is not supported"), calls);
        // Null here means nothing was started for a result from the activity, so no sign-in screen
        // was opened.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
