/*
 * Holds the app's static catalog of one-time and subscription product keys and answers lookups by
 * key. GetAppSkus and GetSubSkus filter each table by the entry's own type check, return the keys
 * as arrays and log them run together. GetPayData, IsContainApp and IsContainSub scan the tables
 * linearly for an exact key match. The subscription table is empty, so subscription queries return
 * nothing.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class PurchaseData {
    //一次性商品
    public static PayData []AppPayDataArray = {
            new PayData("g7_tgaa012212001.gem500.499"),
            new PayData("g7_tgaa012212001.gem1100.999"),
            new PayData("g7_tgaa012212001.gem240.1999"),
            new PayData("g7_tgaa012212001.gem6250.4999"),
            new PayData("g7_tgaa012212001.gem14000.9999"),
            new PayData("g7_tgaa012212001.levelup.1499"),
            new PayData("g7_tgaa012212001.stepup1.299"),
            new PayData("g7_tgaa012212001.stepup2.399"),
            new PayData("g7_tgaa012212001.stepup3.599"),
            new PayData("g7_tgaa012212001.stepup4.699"),
            new PayData("g7_tgaa012212001.stepup5.999"),
            new PayData("g7_tgaa012212001.growing1d.099"),
            new PayData("g7_tgaa012212001.growing4d.499"),
            new PayData("g7_tgaa012212001.growing7d.599"),
            new PayData("g7_tgaa012212001.goldenegg.1999"),
            new PayData("g7_tgaa012212001.battlepass.999"),
            new PayData("g7_tgaa012212001.lottery.299"),
            new PayData("g7_tgaa012212001.newbie.199"),
            new PayData("g7_tgaa012212001.pet1.299"),
            new PayData("g7_tgaa012212001.pet2.199"),
            new PayData("g7_tgaa012212001.pet3.499"),
            new PayData("g7_tgaa012212001.pet4.699"),
            new PayData("g7_tgaa012212001.skin1.399"),
            new PayData("g7_tgaa012212001.skin2.299"),
            new PayData("g7_tgaa012212001.skinpack1.2499"),
            new PayData("g7_tgaa012212001.skinpack2.1499"),
            new PayData("g7_tgaa012212001.cardslot.199",true),
            new PayData("g7_tgaa012212001.skincopon1.199"),// Skin Coupon * 1
            new PayData("g7_tgaa012212001.skincopon5.999"),// Skin Coupon * 5
            new PayData("g7_tgaa012212001.skincopon10.1999"),// Skin Coupon * 10
            new PayData("g7_tgaa012212001.qutletpack1.099"),
            new PayData("g7_tgaa012212001.qutletpack2.199"),
            new PayData("g7_tgaa012212001.qutletpack3.299"),
            new PayData("g7_tgaa012212001.qutletpack4.699"),
            new PayData("g7_tgaa012212001.qutletpack5.999"),
            new PayData("g7_tgaa012212001.qutletpack6.1499"),
            new PayData("g7_tgaa012212001.qutletpack7.1999"),
            new PayData("g7_tgaa012212001.qutletpack8.2499"),
            new PayData("g7_tgaa012212001.qutletpack9.4999"),
    };


    //周期性商品
    public static PayData []SubPayDataArray = {

    };

    public static String []GetAppSkus()
    {
        List<String> skus = new ArrayList<String>();
        for(int i = 0; i < AppPayDataArray.length; ++i)
        {
           // Only entries whose isInApp() returns true are collected, so an entry listed in this
           // table can still be left out of the result.
           if(AppPayDataArray[i].isInApp()) {
               skus.add(AppPayDataArray[i].getSkuKey());
           }
        }

        // toArray with an empty array yields a String[] of the right size; an empty table gives a
        // zero-length array, not null.
        String []expand = (String[])skus.toArray(new String[0]);
        String number = "";
        for(int i = 0; i < expand.length; i++)
        {
            // Keys are joined with no separator, so "ab" and "cd" log as "abcd"; the string is
            // only written to the log.
            number += expand[i];
        }
        LogTool.Log("PayManager", number);
        return expand;
    }

    public static String []GetSubSkus()
    {
        List<String> skus = new ArrayList<String>();
        for(int i = 0; i < SubPayDataArray.length; ++i)
        {
            // Same filter using isSub(); while the table is empty the loop never runs and an empty
            // array is returned.
            if(SubPayDataArray[i].isSub()) {
                skus.add(SubPayDataArray[i].getSkuKey());
            }
        }

        String []expand = (String[])skus.toArray(new String[0]);
        String number = "";
        for(int i = 0; i < expand.length; i++)
        {
            number += expand[i];
        }
        LogTool.Log("PayManager", number);
        return expand;
    }

    public static PayData GetPayData(String skuKey)
    {
        // Subscriptions are searched first, so a key present in both tables resolves to its
        // subscription entry.
        for(int i = 0; i < SubPayDataArray.length; ++i)
        {
            if(SubPayDataArray[i].getSkuKey().equals(skuKey))
            {
                return SubPayDataArray[i];
            }
        }

        for(int i = 0; i < AppPayDataArray.length; ++i)
        {
            if(AppPayDataArray[i].getSkuKey().equals(skuKey))
            {
                return AppPayDataArray[i];
            }
        }

        // An unknown key yields null, which callers must check for.
        return null;
    }

    public static boolean IsContainApp(String skuKey)
    {
        // Unlike the SKU lists, this check ignores the isInApp flag and only tests whether the key
        // is present in the one-time table.
        for(int i = 0; i < AppPayDataArray.length; ++i)
        {
            if(AppPayDataArray[i].getSkuKey().equals(skuKey))
            {
                return true;
            }
        }

        return false;
    }

    public static boolean IsContainSub(String skuKey)
    {
        for(int i = 0; i < SubPayDataArray.length; ++i)
        {
            if(SubPayDataArray[i].getSkuKey().equals(skuKey))
            {
                return true;
            }
        }

        return false;
    }
}
