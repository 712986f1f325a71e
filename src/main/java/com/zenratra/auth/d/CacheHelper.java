/*
 * Static facade over a CacheUtils store that saves and reads the current user, an app-used time
 * and a one-time reset flag. The current user is kept as two separate entries, one holding a
 * YFUser and one holding a YFAutoUser. init must run first, because every accessor goes through
 * the shared cache field. Each method catches any exception, logs it through DLog and falls back
 * to false, null or 0, so callers never see a throw and a failure looks the same as an empty
 * result.
 */
package com.zenratra.auth.d;

import android.content.Context;

import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.auth.m.YFUser;
import com.zenratra.utils.CacheUtils;
import com.zenratra.utils.DLog;

/**
 * 缓存工具
 * 分类管理
 */
public class CacheHelper {

    /**
     * 新用户
     * 一次性替换旧用户
     */
    private final static String USER_NEW = "YiFans_Current_User_NEW";
    /**
     * APP使用时长
     */
    private final static String TIME = "YiFans_AppUsedTime_X";

    /**
     * 存储标记  重置标记
     */
    private final static String IS_MOVE = "YiFans_AppUsedTime_isMove";


    /**
     * Stays null until init runs, so any call made before that throws a NullPointerException
     * inside its try and ends in that method's fallback value.
     */
    private static CacheUtils cache = null;

    /**
     * 保存当前用户(新）
     */
    public static boolean saveCurrentUserNew(YFAutoUser yfNewUser) {
        // A null user is refused before the store is touched, so nothing is written under the key.
        if (null == yfNewUser) {
            return false;
        }
        try {
            cache.putObject(USER_NEW, yfNewUser);
            return true;
        } catch (Exception e) {
            DLog.e(e);
        }
        return false;
    }

    /**
     * 获取当前用户（新）
     */
    public static YFAutoUser getCurrentUserNew() {
        YFAutoUser user = null;
        try {
            // The stored entry is cast to YFAutoUser, so an object of another type raises
            // ClassCastException, which is caught and makes the method return null.
            user = (YFAutoUser) cache.getObject(USER_NEW);
        } catch (Exception e) {
            DLog.e(e);
        }
        return user;
    }


    /**
     * 删除用户
     */
    public static boolean clearCurrentUserNew() {
        try {
            cache.remove(USER_NEW);
            return true;
        } catch (Exception e) {
            DLog.e(e);
        }
        return false;
    }

    /**
     * APP使用时间
     */
    public static boolean saveAppUsedTime(long time) {
        try {
            cache.putLong(TIME, time);
            return true;
        } catch (Exception e) {
            DLog.e(e);
        }
        return false;
    }


    /**
     * 记录是否重置成功标记，
     * 重置只有一次，
     */
    public static void saveIsMove(boolean ismove) {
        try {
            cache.putBoolean(IS_MOVE, ismove);
        } catch (Exception e) {
            DLog.e(e);
        }

    }

    /**
     * 重置回true ,说明重置完成
     * <p>
     * 重置false ,说明还未重置
     */
    public static boolean getIsMove() {
        // A failed read also returns false, which callers cannot tell apart from a reset that has
        // not happened yet.
        try {
            return cache.getBoolean(IS_MOVE);
        } catch (Exception e) {
            DLog.e(e);
        }
        return false;
    }


    /**
     * APP使用时间
     */
    public static long getAppUsedTime() {
        try {
            return cache.getLong(TIME);
        } catch (Exception e) {
            DLog.e(e);
        }
        // Callers see 0 both when the read fails and as the fallback for an uninitialised cache.
        return 0;
    }

    /**
     * INIT
     */
    public static void init(Context context) {
        cache = CacheUtils.get(context);
    }

    /**
     * 保存当前用户
     */
    public static boolean saveCurrentUser(YFUser yfUser) {
        if (null == yfUser) {
            return false;
        }
        try {
            cache.putObject("YiFans_Current_User", yfUser);
            return true;
        } catch (Exception e) {
            DLog.e(e);
        }
        return false;
    }

    /**
     * 获取当前用户
     */
    public static YFUser getCurrentUser() {
        YFUser user = null;
        try {
            // This key is separate from USER_NEW, so this method and getCurrentUserNew can return
            // different users, and clearCurrentUser leaves the new-user entry in place.
            user = (YFUser) cache.getObject("YiFans_Current_User");
        } catch (Exception e) {
            DLog.e(e);
        }
        return user;
    }

    /**
     * 删除用户
     */
    public static boolean clearCurrentUser() {
        try {
            cache.remove("YiFans_Current_User");
            return true;
        } catch (Exception e) {
            DLog.e(e);
        }
        return false;
    }
}
