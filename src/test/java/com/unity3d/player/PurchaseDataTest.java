/*
 * Checks the static lookups of PurchaseData against its default tables and against swapped-in
 * tables that mix SKU types. The SKU lists filter by type, while the containment checks and
 * GetPayData search by SKU alone.
 */
package com.unity3d.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDataTest {
    private static final String SLOT = "g7_tgaa012212001.cardslot.199";

    @Test
    public void lookups() {
        // The app list is as long as the app table, so every default app item is listed; no
        // default subscription item is listed.
        String[] skus = PurchaseData.GetAppSkus();
        assertEquals(PurchaseData.AppPayDataArray.length, skus.length);
        assertEquals("g7_tgaa012212001.gem500.499", skus[0]);
        assertEquals(0, PurchaseData.GetSubSkus().length);
        assertTrue(PurchaseData.GetPayData(SLOT).isForEver());
        assertNull(PurchaseData.GetPayData("no.such.sku"));
        assertTrue(PurchaseData.IsContainApp(SLOT));
        assertFalse(PurchaseData.IsContainApp("no.such.sku"));
        assertFalse(PurchaseData.IsContainSub(SLOT));
    }

    @Test
    public void typeFiltersAndSubscriptionPrecedence() {
        // Both tables are static and shared with other tests, so they are restored in finally.
        PayData[] apps = PurchaseData.AppPayDataArray;
        PayData[] subs = PurchaseData.SubPayDataArray;
        PayData app = new PayData("a");
        PayData misplaced = new PayData("b", PaySkuType.Sub);
        PayData sub = new PayData("a", PaySkuType.Sub);
        try {
            PurchaseData.AppPayDataArray = new PayData[]{app, misplaced};
            PurchaseData.SubPayDataArray = new PayData[]{sub, new PayData("c")};
            // Type decides listing: "b" is typed Sub inside the app table and "c" is App inside
            // the sub table, so neither is listed, yet both count as contained.
            assertArrayEquals(new String[]{"a"}, PurchaseData.GetAppSkus());
            assertArrayEquals(new String[]{"a"}, PurchaseData.GetSubSkus());
            assertTrue(PurchaseData.IsContainApp("b"));
            assertTrue(PurchaseData.IsContainSub("c"));
            // "a" appears in both tables, and GetPayData returns the subscription entry.
            assertSame(sub, PurchaseData.GetPayData("a"));
            assertSame(misplaced, PurchaseData.GetPayData("b"));
        } finally {
            PurchaseData.AppPayDataArray = apps;
            PurchaseData.SubPayDataArray = subs;
        }
    }
}
