/*
 * A static front door for the save-data SDK that forwards each call to the StorageBaseAgent
 * singleton, so the agent owns all state and this class has no fields. Start-up goes through
 * onApplicationCreated, which always fixes the save mode at 10. The set methods refuse a null
 * value and pass anything else on as text made by String.valueOf. The getters read the agent's
 * current GameStorage and return the caller's default when no storage is loaded. Most cloud calls
 * come in pairs: a long form with an explicit user id and archive id, and a short form that passes
 * null (and -1 for save) or calls the agent's shorter overload.
 */
package com.zenratra.storage;

import android.app.Application;

import com.zenratra.auth.l.DestroyCallBack;
import com.zenratra.storage.d.StorageBaseAgent;
import com.zenratra.storage.m.GameStorage;
import com.zenratra.utils.DLog;

public class YFStorageAgent {

    /*********
     * onApplicationCreated
     * : 初始化存档SDK
     **********/
    public static void onApplicationCreated(Application app) {
        // The two-argument overload is private, so outside code always starts the agent with save
        // mode 10 and cannot choose another mode.
        onApplicationCreated(app, 10);
    }

    private static void onApplicationCreated(Application app, int save_mode) {
        StorageBaseAgent.getInstance().onApplicationCreated(app, save_mode);
    }

    /*********
     * addOldSyncCallBack
     * : 添加补充的回调
     **********/
    public static void addOldSyncCallBack(SyncCallBack cb) {
        // Adds one more SyncCallBack to the agent's sync handling; the destroyOld methods below
        // take the auth package's DestroyCallBack, unlike destroy further down.
        StorageBaseAgent.getInstance().addOldSyncCallBack(cb);
    }

    public static void destroyOld(String userid, DestroyCallBack cb) {
        // Both destroyOld forms reach the agent's overloaded destroy, which is a different
        // overload from the one the DestroyStorageCallBack destroy methods use.
        StorageBaseAgent.getInstance().destroy(userid, cb);
    }

    public static void destroyOld(DestroyCallBack cb) {
        StorageBaseAgent.getInstance().destroy(cb);
    }

    /*********
     * 存档SDK
     * set
     * : 设置存档
     **********/
    public static boolean set(String key, Object _value) {
        // A null value is refused here before the agent is touched, because String.valueOf would
        // otherwise store the text "null"; for example set("coins", 12) passes "12", while
        // set("coins", null) returns false and writes nothing.
        if (_value == null) {
            if (DLog.isDebug()) {
                DLog.d("Acme_Storage_[set] Failed, value is null ");
            }
            return false;
        } else {
            return StorageBaseAgent.getInstance().set(key, String.valueOf(_value));
        }
    }


    /*********
     * 存档SDK
     * setArchive
     * : 设置存档
     **********/
    public static boolean setArchive(String key, Object _value) {
        // Same null guard and String.valueOf conversion as set, but the value goes to the agent's
        // setArchive.
        if (_value == null) {
            if (DLog.isDebug()) {
                DLog.d("Acme_Storage_[setArchive] Failed, value is null ");
            }
            return false;
        } else {
            return StorageBaseAgent.getInstance().setArchive(key, String.valueOf(_value));
        }
    }

    /*********
     * 存档SDK
     * getStringValue
     * : 获取存档
     **********/
    public static String getStringValue(String key) {
        // A missing key or a missing storage gives the empty string "".
        return getStringValue(key, "");
    }

    /*********
     * 存档SDK
     * getVersion
     * : 获取版本信息
     **********/
    public static String getVersion() {
        return StorageBaseAgent.getInstance().getVersion();
    }

    public static void openCloudArchive(boolean enable) {
        StorageBaseAgent.getInstance().openCloudArchive(enable);
    }

    public static void exitApp() {
        StorageBaseAgent.getInstance().exitApp();
    }

    public static boolean isOpenedCloudArchive() {
        return StorageBaseAgent.getInstance().isOpenedCloudArchive();
    }


    /*********
     * 存档SDK
     * containsKey
     * : 是否包含该存档键
     **********/
    public static boolean containsKey(String key) {
        // If the agent has no storage loaded yet, the key counts as absent and no call is made on
        // a null storage.
        GameStorage storage = StorageBaseAgent.getInstance().getStorage();
        if (storage == null) return false;
        return storage.containsKey(key);
    }

    /*********
     * 存档SDK
     * getStringValue
     * : 获取存档
     **********/
    public static String getStringValue(String key, String value) {
        // The caller's default is returned directly when no storage is loaded, and is otherwise
        // passed on to GameStorage as its own fallback.
        GameStorage storage = StorageBaseAgent.getInstance().getStorage();
        if (storage == null) return value;
        return storage.getStringValue(key, value);
    }

    /*********
     * 存档SDK
     * getIntValue
     * : 获取存档
     **********/
    public static int getIntValue(String key) {
        // Falls back to 0; the float, double, long and boolean getters below likewise use 0f, 0.0,
        // 0L and false.
        return getIntValue(key, 0);
    }

    /*********
     * 存档SDK
     * getIntValue
     * : 获取存档
     **********/
    public static int getIntValue(String key, int value) {
        // The same null-storage fallback as getStringValue, applied to an int.
        GameStorage storage = StorageBaseAgent.getInstance().getStorage();
        if (storage == null) return value;
        return storage.getIntValue(key, value);
    }

    /*********
     * 存档SDK
     * getFloatValue
     * : 获取存档
     **********/
    public static float getFloatValue(String key) {
        return getFloatValue(key, (float) 0.0);
    }

    /*********
     * 存档SDK
     * getFloatValue
     * : 获取存档
     **********/
    public static float getFloatValue(String key, float value) {
        GameStorage storage = StorageBaseAgent.getInstance().getStorage();
        if (storage == null) return value;
        return storage.getFloatValue(key, value);
    }

    /*********
     * 存档SDK
     * getDoubleValue
     * : 获取存档
     **********/
    public static double getDoubleValue(String key) {
        return getDoubleValue(key, 0.0);
    }

    /*********
     * 存档SDK
     * getDoubleValue
     * : 获取存档
     **********/
    public static double getDoubleValue(String key, double value) {
        GameStorage storage = StorageBaseAgent.getInstance().getStorage();
        if (storage == null) return value;
        return storage.getDoubleValue(key, value);
    }

    /*********
     * 存档SDK
     * getLongValue
     * : 获取存档
     **********/
    public static long getLongValue(String key) {
        return getLongValue(key, 0L);
    }

    /*********
     * 存档SDK
     * getLongValue
     * : 获取存档
     **********/
    public static long getLongValue(String key, long value) {
        GameStorage storage = StorageBaseAgent.getInstance().getStorage();
        if (storage == null) return value;
        return storage.getLongValue(key, value);
    }

    /*********
     * 存档SDK
     * getBooleanValue
     * : 获取存档
     **********/
    public static boolean getBooleanValue(String key) {
        return getBooleanValue(key, false);
    }

    /*********
     * 存档SDK
     * getBooleanValue
     * : 获取存档
     **********/
    public static boolean getBooleanValue(String key, boolean value) {
        GameStorage storage = StorageBaseAgent.getInstance().getStorage();
        if (storage == null) return value;
        return storage.getBooleanValue(key, value);
    }

    /**
     * Returns the agent's storage object itself, which can be null, as the null checks in the
     * getters above show.
     */
    public static GameStorage getGameStorage() {
        return StorageBaseAgent.getInstance().getStorage();
    }

    /*********
     * 存档SDK
     * saveArchive
     * : 保存存档
     **********/
    public static void saveArchive(String userid, int archiveId, GameStorage storage, SaveCallBack callback) {
        // Saves the given storage under an explicit user id and archive id.
        StorageBaseAgent.getInstance().saveArchive(userid, archiveId, storage, callback);
    }

    /*********
     * 存档SDK
     * saveArchive
     * : 保存存档
     **********/
    public static void saveArchive() {
        // The no-argument form leaves the choice of user, archive and storage to the agent.
        StorageBaseAgent.getInstance().saveArchive();
    }

    /*********
     * 存档SDK
     * syncCompareStorage
     * : 同步服务器存档
     **********/
    public static void syncCompareStorage(SyncCallBack scb) {
        // Short form of the server sync; the agent fills in the user and archive.
        StorageBaseAgent.getInstance().syncCompareStorage(scb);
    }

    /*********
     * 存档SDK
     * syncCompareStorage
     * : 同步服务器存档
     **********/
    public static void syncCompareStorage(String userid, int archiveId, SyncCallBack scb) {
        // Sync against the server copy of one user's archive.
        StorageBaseAgent.getInstance().syncCompareStorage(userid, archiveId, scb);
    }

    /*********
     * 存档SDK
     * setStorage
     * : 自定义存档
     **********/
    public static void setStorage(GameStorage storage, SaveCallBack callback) {
        // CacheHelper.destroy calls this with a new empty GameStorage and a null callback to reset
        // the agent's current storage.
        StorageBaseAgent.getInstance().setStorage(storage, callback);
    }

    public static void setStorage(String userid, int archiveId, GameStorage storage, SaveCallBack callback) {
        StorageBaseAgent.getInstance().setStorage(userid, archiveId, storage, callback);
    }

    /*********
     * 存档SDK
     * saveWithUserId
     * : 主动保存
     **********/
    public static void saveWithUserId(String userid, SaveCallBack cb) {
        // Saves on demand for the given user id only; no archive id is passed.
        StorageBaseAgent.getInstance().saveWithUserId(userid, cb);
    }

    /*********
     * 存档SDK
     * : destroy
     **********/
    public static void destroy(DestroyStorageCallBack callback) {
        // Short form; the agent chooses which user and archive to remove.
        StorageBaseAgent.getInstance().destroy(callback);
    }

    /*********
     * 存档SDK
     * : destroy
     **********/
    public static void destroy(String userid, int archiveId, DestroyStorageCallBack callback) {
        // Removes the archive given by user id and archive id.
        StorageBaseAgent.getInstance().destroy(userid, archiveId, callback);
    }

    /*** 强制设置在国内 */
    public static void setInLand(boolean isInland) {
        // This flag feeds the agent's isInLanda, which URLConfigs.getUrlAction reads to choose its
        // host.
        StorageBaseAgent.getInstance().setInLand(isInland);
    }

    /**
     * 查询存档时间
     */
    public static void queryArchive_time(String userid, int archiveId, QueryVerCallBack callBack) {
        // Asks for the time of a given user's archive, with the answer delivered to the callback.
        StorageBaseAgent.getInstance().queryArchive_time(userid, archiveId, callBack);
    }

    public static void queryArchive_time(QueryVerCallBack callBack) {
        // Short form of the archive-time query.
        StorageBaseAgent.getInstance().queryArchive_time(callBack);
    }

    public static void queryCloudStorage(String userid, int archiveId, String[] keys, QueryCallBack callBack) {
        // Public name queryCloudStorage maps onto the agent's query method, which fetches only the
        // listed keys.
        StorageBaseAgent.getInstance().query(userid, archiveId, keys, callBack);
    }

    public static void queryCloudStorage(String[] keys, QueryCallBack callBack) {
        StorageBaseAgent.getInstance().query(keys, callBack);
    }

    public static void queryOldCloudStorage(String userid, String[] keys, QueryCallBack callBack) {
        // Fetches keys through the agent's old-archive path for the given user.
        StorageBaseAgent.getInstance().queryOld(userid, keys, callBack);
    }

    public static void queryOldCloudStorage(String[] keys, QueryCallBack callBack) {
        // Short form; the user id sent to queryOld is null.
        StorageBaseAgent.getInstance().queryOld(null, keys, callBack);
    }

    public static void save(String userid, int archiveId, SaveCallBack callBack) {
        // Both save forms go to the agent's saveToCloud, not to saveArchive.
        StorageBaseAgent.getInstance().saveToCloud(userid, archiveId, callBack);
    }

    public static void save(SaveCallBack callBack) {
        // Same as save(null, -1, callBack): saveToCloud gets a null userid and an archiveId of -1.
        StorageBaseAgent.getInstance().saveToCloud(null, -1, callBack);
    }

    public static void queryOldArchive_time(String userid, QueryVerCallBack callBack) {
        // Archive-time query through the old path for a given user.
        StorageBaseAgent.getInstance().queryOldArchive_time(userid, callBack);
    }

    public static void queryOldArchive_time(QueryVerCallBack callBack) {
        // Short form; passes a null user id.
        StorageBaseAgent.getInstance().queryOldArchive_time(null, callBack);
    }
}
