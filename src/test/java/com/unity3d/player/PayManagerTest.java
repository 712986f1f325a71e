package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Purchases through MultiPlatformManager against the billing stand-in, which answers unpaid
 * unless the test makes a purchase go through.
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    /**
     * GEM is the first SKU of the default app table and SLOT its forever item, whose ownership
     * every queryPay here reports; VIP is known only while subscriptionBranches installs it.
     */
    private static final String GEM = "g7_tgaa012212001.gem500.499";
    private static final String SLOT = "g7_tgaa012212001.cardslot.199";
    private static final String VIP = "test.vip.week";

    private MultiPlatformManager start() throws Exception {
        TestHelper.startGame();
        return MultiPlatformManager.getInstance();
    }

    private static GoogleBillingUtil billing() {
        return GoogleBillingUtil.getInstance();
    }

    /** The pay, sub and query messages sent since the last call, which it clears. */
    private static List<String> payMessages() throws Exception {
        // Settling first lets callbacks posted to the background thread or main looper print
        // before the capture is read.
        TestHelper.settle();
        List<String> result = new ArrayList<>();
        for (String line : TestHelper.sent()) {
            // The whole line must match, so other callbacks such as videoCallBack are dropped; the
            // prefix is cut so expectations name just the method and its argument.
            if (line.matches("Bridge\\.(pay|sub|query)\\w*\\(.*")) {
                result.add(line.substring("Bridge.".length()));
            }
        }
        TestHelper.clearSent();
        return result;
    }

    @Test
    public void payUnpaidFails() throws Exception {
        MultiPlatformManager game = start();
        // An unknown SKU is refused before billing, so nothing is sent.
        assertFalse(game.pay("no.such.sku"));
        assertEquals(Arrays.asList(), payMessages());

        // With nothing scripted, pay still returns true, and the event's status 2 comes before
        // payCallBack's status 1.
        assertTrue(game.pay(GEM));
        assertEquals(Arrays.asList("payEventCallBack(2/" + GEM + "///0.0/)",
                "payCallBack(1/" + GEM + "/)"), payMessages());
    }

    @Test
    public void payCanceledAndError() throws Exception {
        MultiPlatformManager game = start();
        billing().testAnswerNextPurchase(GoogleBillingUtil.USER_CANCELED, null, null);
        game.pay(GEM);
        assertEquals(Arrays.asList("payEventCallBack(3/" + GEM + "///0.0/)",
                "payCallBack(3/" + GEM + "/)"), payMessages());

        // An error gives status 2 in both messages, and the event prints its missing order id,
        // token and currency as null.
        billing().testAnswerNextPurchase(GoogleBillingUtil.ERROR, null, null);
        game.pay(GEM);
        assertEquals(Arrays.asList("payEventCallBack(2/" + GEM + "/null/null/0.0/null)",
                "payCallBack(2/" + GEM + "/)"), payMessages());
    }

    @Test
    public void paidPurchaseIsVerifiedAndConsumed() throws Exception {
        MultiPlatformManager game = start();
        billing().testAnswerNextPurchase(GoogleBillingUtil.OK, "GPA.1", "tok1");
        // The event reports the verified 4990000 as 4.99, that is divided by 1,000,000;
        // payCallBack now comes first and carries the token.
        VerifyPurchaseUtil.getInstance().testNextVerify(200, 4990000, "USD");
        assertTrue(game.pay(GEM));
        assertEquals(Arrays.asList("payCallBack(0/" + GEM + "/tok1)",
                "payEventCallBack(0/" + GEM + "/GPA.1/0/4.99/USD)"), payMessages());

        // Consumed, so a query no longer reissues it.
        assertTrue(game.payConsume("tok1"));
        game.queryPay("");
        assertEquals(Arrays.asList("queryForEverAppCallBack(" + SLOT + ",false)"), payMessages());
    }

    @Test
    public void foreverItemAndVerifyFailure() throws Exception {
        MultiPlatformManager game = start();
        billing().testAnswerNextPurchase(GoogleBillingUtil.OK, "GPA.2", "tok2");
        VerifyPurchaseUtil.getInstance().testNextVerify(200, 1990000, "EUR");
        // For the forever SLOT the paid payCallBack leaves the token empty, and the following
        // queryPay reports SLOT as owned.
        game.pay(SLOT);
        assertEquals(Arrays.asList("payCallBack(0/" + SLOT + "/)",
                "payEventCallBack(0/" + SLOT + "/GPA.2/0/1.99/EUR)"), payMessages());
        game.queryPay("");
        assertEquals(Arrays.asList("queryForEverAppCallBack(" + SLOT + ",true)"), payMessages());
        game.payConsume("tok2");

        billing().testAnswerNextPurchase(GoogleBillingUtil.OK, "GPA.3", "tok3");
        // A 400 from the verifier follows status 0 with status 4 for the same token and sends no
        // payEventCallBack.
        VerifyPurchaseUtil.getInstance().testNextVerify(400, 0, "");
        game.pay(GEM);
        assertEquals(Arrays.asList("payCallBack(0/" + GEM + "/tok3)",
                "payCallBack(4/" + GEM + "/tok3)"), payMessages());
        game.payConsume("tok3");
    }

    @Test
    public void queryPayReissuesOwnedConsumable() throws Exception {
        MultiPlatformManager game = start();
        assertTrue(game.queryPay(""));
        assertEquals(Arrays.asList("queryForEverAppCallBack(" + SLOT + ",false)"), payMessages());

        // testOwn leaves GEM owned as an in-app purchase, so the query reports it with
        // queryPurchaseSuccessCallback before the forever-item line.
        billing().testOwn("inapp", GEM, "GPA.4", "tok4");
        game.queryPay("");
        assertEquals(Arrays.asList("queryPurchaseSuccessCallback(" + GEM + ")",
                "queryForEverAppCallBack(" + SLOT + ",false)"), payMessages());
        // The reissue consumed it, so the next query owns nothing.
        game.queryPay("");
        assertEquals(Arrays.asList("queryForEverAppCallBack(" + SLOT + ",false)"), payMessages());
    }

    @Test
    public void subWithoutSubscriptionProducts() throws Exception {
        MultiPlatformManager game = start();
        // GEM isn't a subscription SKU, so sub refuses it; with no subscription products neither
        // querySub nor initSDK sends anything.
        assertFalse(game.sub(GEM));
        assertTrue(game.querySub(""));
        game.initSDK("");
        assertEquals(Arrays.asList(), payMessages());
    }

    @Test
    public void subscriptionBranches() throws Exception {
        // SubPayDataArray is static and PurchaseDataTest expects no subscription SKU in it, so the
        // original goes back in finally even when an assertion fails.
        PayData[] subs = PurchaseData.SubPayDataArray;
        PurchaseData.SubPayDataArray = new PayData[]{new PayData(VIP, PaySkuType.Sub)};
        try {
            MultiPlatformManager game = start();
            assertTrue(game.sub(VIP));
            assertEquals(Arrays.asList("subCallBack(1/" + VIP + ")"), payMessages());
            billing().testAnswerNextPurchase(GoogleBillingUtil.USER_CANCELED, null, null);
            game.sub(VIP);
            assertEquals(Arrays.asList("subCallBack(3/" + VIP + ")"), payMessages());
            billing().testAnswerNextPurchase(GoogleBillingUtil.ERROR, null, null);
            game.sub(VIP);
            assertEquals(Arrays.asList("subCallBack(2/" + VIP + ")"), payMessages());
            game.querySub("");
            assertEquals(Arrays.asList("querySubCallBack(" + VIP + ",false/)"), payMessages());

            billing().testAnswerNextPurchase(GoogleBillingUtil.OK, "GPA.5", "tok5");
            VerifyPurchaseUtil.getInstance().testNextVerify(200, 0, "");
            game.sub(VIP);
            assertEquals(Arrays.asList("subCallBack(0/" + VIP + ")"), payMessages());
            // After a verified subscription, initSDK reports VIP as owned, where the earlier
            // querySub reported it as not owned.
            game.initSDK("");
            assertEquals(Arrays.asList("querySubCallBack(" + VIP + ",true/)"), payMessages());
        } finally {
            PurchaseData.SubPayDataArray = subs;
        }
    }
}
