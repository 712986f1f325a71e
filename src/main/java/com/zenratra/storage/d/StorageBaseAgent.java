/*
 * Keeps one in-memory GameStorage of string archives for the game and keeps it in step with a
 * local cache and a cloud copy. Local persistence always goes through CacheHelper under the single
 * default_userid slot and runs as a task on SingelTaskService. Cloud work goes through
 * RequestHelper, with the user and archive id taken from YFAuthAgent when not given.
 * onApplicationCreated must run first: it initialises the helpers, loads the cache, and hooks
 * login changes and app backgrounding. The sync methods compare local and remote times, then
 * report a result code to a SyncCallBack. Boolean busy flags stop a second save of the same kind
 * from starting while one is running.
 */
package com.zenratra.storage.d;

import android.app.Application;
import android.text.TextUtils;

import com.zenratra.auth.AuthStateListener;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.l.DestroyCallBack;
import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.storage.DeleteCallBack;
import com.zenratra.storage.DestroyStorageCallBack;
import com.zenratra.storage.QueryCallBack;
import com.zenratra.storage.QueryVerCallBack;
import com.zenratra.storage.SaveCallBack;
import com.zenratra.storage.SyncCallBack;
import com.zenratra.storage.m.GStorage;
import com.zenratra.storage.m.GameStorage;
import com.zenratra.t.ForeBackManager;
import com.zenratra.t.task.SingelTaskService;
import com.zenratra.utils.DLog;

import java.util.HashMap;
import java.util.Map;

public class StorageBaseAgent {
    /**
     * String.matches needs the whole key to match, so a key is exactly one ASCII letter followed
     * by one digit.
     */
    private final String REGEX = "[a-zA-Z][0-9]";
    /**
     * Set to true by setStorage and by a sync comparison that ends without fetching remote data.
     * Cleared by init().
     */
    boolean canSave2Cloud = false;
    /**
     * Every local cache read and write uses this one slot, whichever user is logged in, so a user
     * switch has to reset state instead of loading another slot.
     */
    String default_userid = "userid_default";

    private SyncCallBack syncCallBack = null;
    /**
     * Only passed on to YFAuthAgent inside onApplicationCreated, so setInLand has to be called
     * before that to have any effect.
     */
    private boolean inLanda = false;
    /**
     * The live archive set that every method reads and changes. It stays null until init() runs.
     */
    private GameStorage mGameStorage;

    /**
     * The only instance comes from getInstance(). Its fields stay at their defaults, with
     * mGameStorage null, until onApplicationCreated calls init().
     */
    private StorageBaseAgent() {

    }

    /**
     * Loads the cached GameStorage for a user. If that is missing or empty, it builds one from the
     * GStorage map's "1_1" entry. The result is never null.
     */
    private GameStorage getAllCachedStorages(String userid) {
        if (DLog.isDebug())
            DLog.d("YiFans_Storage_[getAllCachedStorages]");
        GameStorage gameStorages = CacheHelper.getGameStorages(userid);
        // The fallback runs only when the GameStorage cache gives nothing usable, so a non-empty
        // cached GameStorage always takes priority over the GStorage map.
        if (gameStorages == null || gameStorages.isEmpty()) {
            HashMap<String, GStorage> hashMap = CacheHelper.getAllCachedStorages(userid);
            if (hashMap != null && hashMap.containsKey("1_1")) {
                GStorage gStorageOld = hashMap.get("1_1");
                if (gStorageOld != null && !gStorageOld.isEmpty()) {   //本地有的话，复制一遍
                    // Copies the archives and lastSynTime together, so a later time comparison
                    // treats the converted storage as being as recent as the GStorage entry.
                    gameStorages = new GameStorage(gStorageOld.getAllArchives());
                    gameStorages.lastSynTime = gStorageOld.lastSynTime;
                    if (DLog.isDebug())
                        DLog.e("YiFans_Storage_[getAllCachedStorages] saveAllCachedStorages" + gameStorages.getTime());
                    // Writing the converted copy back means the next load finds it through
                    // getGameStorages and skips this conversion.
                    saveAllCachedStorages(gameStorages, null);
                    if (DLog.isDebug())
                        DLog.d("YiFans_Storage_[getAllCachedStorages] copy GStorage to GameStorage");
                }
            }
        }
        // Covers both caches being empty or absent, so callers can use the result without a null
        // check.
        if (gameStorages == null) {
            gameStorages = new GameStorage();
        }
        return gameStorages;
    }


    public String getVersion() {
        return "2.0.2";
    }

    /**
     * Reloads mGameStorage from the cache and clears canSave2Cloud. It runs at start-up and again
     * on every auth state change.
     */
    private void init() {
        canSave2Cloud = false;
        mGameStorage = getAllCachedStorages(default_userid);
    }

    public static StorageBaseAgent getInstance() {
        return SingletonClassInstance.instance;
    }

    /**
     * Holder idiom: the instance is created once, when getInstance() first loads this nested
     * class.
     */
    private static class SingletonClassInstance {
        private static final StorageBaseAgent instance = new StorageBaseAgent();
    }

    /**
     * Must run before the other methods: it throws on a null Application and sets up auth, cache
     * and request helpers, listeners and the first load. androidVersion is not read here.
     */
    public void onApplicationCreated(final Application context, int androidVersion) {
        DLog.d("[YiFans_YFAuth] onApploctionCreated2023032401");
        if (context == null) {
            throw new RuntimeException("Application is null!");
        }
        // The flag reaches the auth agent before that agent is created, which is why setInLand has
        // to come earlier.
        YFAuthAgent.setInLand(inLanda);
        YFAuthAgent.onApploctionCreated(context);
        // CacheHelper has to be ready before init() at the end of this method, because init reads
        // the cache synchronously.
        CacheHelper.init(context);
        RequestHelper.init(context);
        // On each move to background, changed archives are written to the local cache through
        // sdkAutoSubmit.
        ForeBackManager.getInstance().registerBackgroundObserver(new ForeBackManager.ToBackgroundObserver() {
            @Override
            public void foreToBackground() {
                if (DLog.isDebug())
                    DLog.d("YiFans_Storage_[foreToBackground] ");
                sdkAutoSubmit();
            }
        });
        DLog.d("TEST--YiFans_Storage_[addAuthStateChangedListener] ");
        // Reacts to every login state change, including the first login. Only logout or a switch
        // to a different user also resets the sync state.
        YFAuthAgent.addAuthStateChangedListener(new AuthStateListener() {
            @Override
            public void onStateChanged(YFAutoUser oldUser, YFAutoUser newUser) {
                DLog.d("TEST--YiFans_Storage_[AuthStateListener]");
                // Reloads from the shared default_userid slot first, so the reset below acts on
                // the freshly loaded storage.
                StorageBaseAgent.this.init();
                boolean logout = newUser == null;  //退出登录
                if (logout) {
                    if (DLog.isDebug())
                        DLog.d("YiFans_Storage_[AuthStateListener] user logout");
                }
                // Old id "a" and new id "b" count as a switch. A null old user (first login), an
                // empty new id, or the same id does not.
                boolean loginOther = oldUser != null && newUser != null &&
                        !TextUtils.isEmpty(newUser.getS_user_id()) &&
                        !newUser.getS_user_id().equals(oldUser.getS_user_id());  //登录其他账号
                if (loginOther) {
                    if (DLog.isDebug())
                        DLog.d("YiFans_Storage_[AuthStateListener] user login other account");
                }
                // Local data in the shared slot now belongs to no known upload. Marking it changed
                // with time 0 makes the next sync prefer any existing cloud copy.
                if (logout || loginOther) {
                    resetStorageState2Chanded();
                }
            }
        });
        init();
    }

    /**
     * Marks every archive as changed and sets the storage time to 0, then persists the result to
     * the cache.
     */
    private void resetStorageState2Chanded() {
        if (DLog.isDebug())
            DLog.d("YiFans_Storage_[resetStorageState2Chanded] 重置本地存档同步状态");
        if (mGameStorage != null) {
            mGameStorage.resetStorageState2Chanded();
            // With time 0, any positive remote time wins the check getTime() < remoteVer in
            // syncCompareStorage. For example, 0 < 1700 gives code 2 and a remote fetch.
            mGameStorage.updateStorageTime(0L);
            if (DLog.isDebug())
                DLog.d("updateStorageTime 重置本地存档时间为0");
        } else {
            if (DLog.isDebug())
                DLog.d("重置本地存档同步状态，本地存档为空");
        }
        saveAllCachedStorages(mGameStorage, null);
    }

    /**
     * Queues a write of gameStorage to the default_userid cache slot. The callback fires from
     * inside the queued task, reporting whether CacheHelper returned true.
     */
    private boolean saveAllCachedStorages(final GameStorage gameStorage, final SaveCallBack callBack) {
        if (DLog.isDebug())
            DLog.d("YiFans_Storage_[saveAllCachedStorages]");
        if (DLog.isDebug())
            DLog.d("saveAllCachedStorages 保存存档到default_userid缓存中");
        try {
            SingelTaskService.getInstance().submitTask(new Runnable() {
                @Override
                public void run() {
                    if (CacheHelper.saveGameStorages(default_userid, gameStorage)) {
                        if (callBack != null) {
                            callBack.onSavedSuccess();
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onSavedFailed("Failed");
                        }
                    }
                }
            });
            // true only means the task was queued. The write itself has not finished and may still
            // fail through the callback.
            return true;
        } catch (Exception e) {
            DLog.e(e);
            if (callBack != null) {
                callBack.onSavedFailed(e.getMessage());
            }
            return false;
        }
    }

    public boolean isOpenedCloudArchive() {
        return RequestHelper.isOpenedCloudArchive();
    }

    /**
     * setStorage turns this on. sdkAutoSubmit checks it before writing to the cache.
     */
    public void openCloudArchive(boolean open) {
        RequestHelper.openCloudArchive(open);
    }

    /**
     * Gets the remote archive time for the current auth user and archive, then decides between
     * local and cloud. Codes: 0 neither side has data, 3 only local has data, 1 local is as new or
     * newer, 2 cloud is newer or local is empty. Code 2 fetches the remote data first.
     */
    public void syncCompareStorage(final SyncCallBack syncCallBack) {
        queryArchive_time(new QueryVerCallBack() {
            @Override
            public void onQueryVerFinished(long remoteVer) {
                int code = 0;
                boolean hasCacheStorage = !(mGameStorage == null || mGameStorage.isEmpty());
                // A remote time of 0 means no cloud archive, the same convention
                // queryOldArchive_time uses.
                boolean noRemoteStorage = remoteVer == 0;
                if (noRemoteStorage) { //云存档为空
                    if (!hasCacheStorage) {
                        if (DLog.isDebug())
                            DLog.d("当前用户即无云存档，又无本地存档，不处理");
                        code = 0;
                        if (DLog.isDebug())
                            DLog.d("YiFans_Storage_[syncCompareStorage] code=" + code + "; no cacheStorage and no remoteStorage");
                    } else {
                        code = 3;
                        if (DLog.isDebug())
                            DLog.d("当前用户无云存档，但是有本地存档");
                        if (DLog.isDebug())
                            DLog.d("YiFans_Storage_[syncCompareStorage] code=" + code + "; has cacheStorage but no remoteStorage, switch to cacheStorage");
                        // Local data only: it is marked as all changed so the next upload sends
                        // everything, and code 3 is reported.
                        resetStorageState2Chanded();
                    }
                } else {
                    if (!hasCacheStorage) {   //本地无存档，使用远程存档
                        if (DLog.isDebug())
                            DLog.d("当前用户存在云存档，又无本地存档");
                        // Delegates the callback to getRemoteNews, which reports code 2 with the
                        // fetched remote storage. This branch returns before canSave2Cloud is set.
                        getRemoteNews(2, null, syncCallBack);
                        return;
                    }
                    if (DLog.isDebug())
                        DLog.d("当前用户存在云存档，有本地存档，开始比较时间撮mGameStorage_time:" + mGameStorage.getTime() + " archive_time:" + remoteVer);
                    // The comparison is strict. Local 1500 against remote 1600 goes to the cloud
                    // (code 2). Local 1600 against remote 1600 keeps local (code 1).
                    boolean remoteNewest = mGameStorage.getTime() < remoteVer;
                    if (remoteNewest) {  //远程存档是最新的
                        if (DLog.isDebug())
                            DLog.d("当前用户存在云存档，有本地存档，开始比较时间撮，云存档更新");
                        getRemoteNews(2, null, syncCallBack);
                        return;
                    }
                    if (DLog.isDebug())
                        DLog.d("当前用户存在云存档，有本地存档，开始比较时间撮，本地存档更新");
                    code = 1;
                    if (DLog.isDebug())
                        DLog.d("YiFans_Storage_[syncCompareStorage] code=" + code + "; cacheStorage is new, switch to cacheStorage");
                }
                // Reached only for codes 0, 1 and 3. Code 2 returned earlier and leaves the flag
                // as it was.
                canSave2Cloud = true;
                if (syncCallBack != null) {
                    // An exception thrown by the caller's success handler is logged and not passed
                    // back into the query callback.
                    try {
                        syncCallBack.onSyncSuccess(code, mGameStorage, null);
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }
            }

            @Override
            public void onQueryVerFailed(String message) {
                if (syncCallBack != null) {
                    syncCallBack.onSyncFailed(message);
                }
            }
        });
    }

    /**
     * Same decision as the overload above, but the time query and any remote fetch use the given
     * userid and archiveID instead of YFAuthAgent's.
     */
    public void syncCompareStorage(final String userid, final int archiveID, final SyncCallBack syncCallBack) {
        queryArchive_time(userid, archiveID, new QueryVerCallBack() {
            @Override
            public void onQueryVerFinished(long remoteVer) {
                int code = 0;
                boolean hasCacheStorage = !(mGameStorage == null || mGameStorage.isEmpty());
                boolean noRemoteStorage = remoteVer == 0;
                if (noRemoteStorage) { //云存档为空
                    if (!hasCacheStorage) {
                        if (DLog.isDebug())
                            DLog.d("当前用户即无云存档，又无本地存档，不处理");
                        code = 0;
                        if (DLog.isDebug())
                            DLog.d("YiFans_Storage_[syncCompareStorage] code=" + code + "; no cacheStorage and no remoteStorage");
                    } else {
                        code = 3;
                        if (DLog.isDebug())
                            DLog.d("当前用户无云存档，但是有本地存档");
                        if (DLog.isDebug())
                            DLog.d("YiFans_Storage_[syncCompareStorage] code=" + code + "; has cacheStorage but no remoteStorage, switch to cacheStorage");
                        resetStorageState2Chanded();
                    }
                } else {
                    if (!hasCacheStorage) {   //本地无存档，使用远程存档
                        if (DLog.isDebug())
                            DLog.d("当前用户存在云存档，又无本地存档");
                        getRemoteNews(userid, archiveID, 2, null, syncCallBack);
                        return;
                    }
                    if (DLog.isDebug())
                        DLog.d("当前用户存在云存档，有本地存档，开始比较时间撮mGameStorage_time:" + mGameStorage.getTime() + " archive_time:" + remoteVer);
                    boolean remoteNewest = mGameStorage.getTime() < remoteVer;
                    if (remoteNewest) {  //远程存档是最新的
                        if (DLog.isDebug())
                            DLog.d("当前用户存在云存档，有本地存档，开始比较时间撮，云存档更新");
                        getRemoteNews(userid, archiveID, 2, null, syncCallBack);
                        return;
                    }
                    if (DLog.isDebug())
                        DLog.d("当前用户存在云存档，有本地存档，开始比较时间撮，本地存档更新");
                    code = 1;
                    if (DLog.isDebug())
                        DLog.d("YiFans_Storage_[syncCompareStorage] code=" + code + "; cacheStorage is new, switch to cacheStorage");
                }
                canSave2Cloud = true;
                if (syncCallBack != null) {
                    try {
                        syncCallBack.onSyncSuccess(code, mGameStorage, null);
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }
            }

            @Override
            public void onQueryVerFailed(String message) {
                if (syncCallBack != null) {
                    syncCallBack.onSyncFailed(message);
                }
            }
        });
    }

    /**
     * null and -1 tell the overload below to take the user and archive id from YFAuthAgent.
     */
    public void setStorage(GameStorage gameStorage, SaveCallBack saveCallBack) {
        setStorage(null, -1, gameStorage, saveCallBack);
    }

    /**
     * Applies the user's choice after a sync. A storage that differs from the current one is
     * adopted and cached. Otherwise the current local storage is forced up to the cloud.
     */
    public void setStorage(String userid, int archiveID, final GameStorage gameStorage, final SaveCallBack saveCallBack) {
        openCloudArchive(true);//开启云存档服务
        canSave2Cloud = true;
        // The choice is decided by GameStorage.equals. Passing the current mGameStorage itself, or
        // null, takes the local upload path.
        boolean remoteChooesd = gameStorage != null && !gameStorage.equals(mGameStorage);
        if (remoteChooesd) {  //用户选择远程存档
            if (DLog.isDebug())
                DLog.d("YiFans_Storage_[setStorage] the user choose cloud storage");
            mGameStorage = gameStorage;    //将选择的云存档设置为本地存档
            if (DLog.isDebug())
                DLog.d("重置本地存档为线上存档，并且保存存档到缓存中");
            if (DLog.isDebug())
                DLog.e("YiFans_Storage_[setStorage] saveAllCachedStorages 缓存中的时间：" + mGameStorage.getTime());
            // Only the cache is written for a cloud choice, because that data already exists
            // remotely.
            saveAllCachedStorages(mGameStorage, new SaveCallBack() {
                @Override
                public void onSavedSuccess() {
                    if (saveCallBack != null) {
                        saveCallBack.onSavedSuccess();
                    }
                }

                @Override
                public void onSavedFailed(String message) {
                    if (saveCallBack != null) {
                        // The cache failure message is replaced with a fixed text before it
                        // reaches the caller.
                        saveCallBack.onSavedFailed("504, set failed");
                    }
                }
            });
            return;
        }
        if (DLog.isDebug())
            DLog.d("YiFans_Storage_[setStorage] the user choose cached storage");
        if (DLog.isDebug())
            DLog.d("用户选择本地存档，将本地存档更新到云端存档");
        //1、重置存档状态，强制更新本地存档到线上
        resetStorageState2Chanded();
        //2、更新选择的本地存档到线上
        String _userid = userid == null ? YFAuthAgent.getStateUserid() : userid;
        int _archiveID = archiveID == -1 ? YFAuthAgent.getArchive_id() : archiveID;
        // Stores 0 as the cached remote time for this user before the upload starts.
        CacheHelper.saveRemoteStorageTime(_userid, 0L);
        if (DLog.isDebug())
            DLog.d("直接更新选择的本地存档到线上");
        // saveForce is false. A concurrent saveCachToCloud makes this fail with a "Processing"
        // message.
        saveCachToCloud(_userid, _archiveID, saveCallBack, false);
    }

    /**
     * Delegates directly with a null user id. No local state is touched by this overload.
     */
    public void destroy(DestroyCallBack destroyCallBack) {
        RequestHelper.destroy(null, destroyCallBack);
    }

    /**
     * Deletes the cloud archive for the current auth user and archive. Only on success does it
     * empty the in-memory storage and the local cache slot.
     */
    public void destroy(final DestroyStorageCallBack destroyCallBack) {
        RequestHelper.destroy(YFAuthAgent.getStateUserid(), YFAuthAgent.getArchive_id(), new DestroyStorageCallBack() {
            @Override
            public void onDestroySuccess() {
                // getStorage() returns mGameStorage, so this clears the same live object the other
                // methods use.
                GameStorage storage = StorageBaseAgent.getInstance().getStorage();
                if (storage != null) {
                    storage.removeAllArchives();
                }
                // The cache is cleared only after the remote delete succeeds, so on failure the
                // local copy survives.
                CacheHelper.destroyGameStorages(default_userid);
                if (destroyCallBack != null) {
                    destroyCallBack.onDestroySuccess();
                }
            }

            @Override
            public void onDestroyFailed(String message) {
                if (destroyCallBack != null) {
                    destroyCallBack.onDestroyFailed(message);
                }
            }
        });
    }

    /**
     * Same as the overload above, but for an explicit user and archive id.
     */
    public void destroy(String userid, int archive_id, final DestroyStorageCallBack destroyCallBack) {
        RequestHelper.destroy(userid, archive_id, new DestroyStorageCallBack() {
            @Override
            public void onDestroySuccess() {
                GameStorage storage = StorageBaseAgent.getInstance().getStorage();
                if (storage != null) {
                    storage.removeAllArchives();
                }
                CacheHelper.destroyGameStorages(default_userid);
                if (destroyCallBack != null) {
                    destroyCallBack.onDestroySuccess();
                }
            }

            @Override
            public void onDestroyFailed(String message) {
                if (destroyCallBack != null) {
                    destroyCallBack.onDestroyFailed(message);
                }
            }
        });
    }

    /**
     * Remote delete by user id only. Local storage and cache are left as they are.
     */
    public void destroy(String userid, DestroyCallBack destroyCallBack) {
        RequestHelper.destroy(userid, destroyCallBack);
    }

    /**
     * Has an effect only when called before onApplicationCreated.
     */
    public void setInLand(boolean inLanda) {
        this.inLanda = inLanda;
    }

    public boolean isInLanda() {
        return inLanda;
    }

    /**
     * Writes changed archives to the local cache, and only when the cloud archive switch is on.
     * Nothing is uploaded here.
     */
    private void sdkAutoSubmit() {
        if (isOpenedCloudArchive()) { //开启了云存档服务
            saveArchive();
        }
    }

    /**
     * Like syncCompareStorage, but compares against the old-system cloud data for the old user id.
     * The remote time comes from a query of key "m" rather than from a version query.
     */
    public void getRemoteOlds(final SyncCallBack syncCallBack) {
        if (DLog.isDebug())
            DLog.d("YiFans_Storage_[getRemoteOlds] 开始进行老系统存档比较");
        queryOld(null, new String[]{"m"}, new QueryCallBack() {

            @Override
            public void onQueryFinished(GameStorage remoteStorage) {
                int code = 0;
                boolean hasCacheStorage = !(mGameStorage == null || mGameStorage.isEmpty());
                // Here an empty or null query result means no remote archive, instead of a version
                // of 0.
                boolean noRemoteStorage = remoteStorage == null || remoteStorage.isEmpty();
                if (noRemoteStorage) { //云存档为空
                    if (!hasCacheStorage) {
                        code = 0;
                        if (DLog.isDebug())
                            DLog.d("YiFans_Storage_[moveOldStorage] code=" + code + "; no cacheStorage and no remoteStorage");
                    } else {
                        code = 3;
                        if (DLog.isDebug())
                            DLog.d("YiFans_Storage_[moveOldStorage] code=" + code + "; has cacheStorage but no remoteStorage, switch to cacheStorage");
                        resetStorageState2Chanded();
                    }
                } else {
                    if (!hasCacheStorage) {   //本地无存档，使用远程存档
                        getOldRemoteNews(2, null, syncCallBack);
                        return;
                    }
                    // Strict comparison again: equal times keep local (code 1).
                    boolean remoteNewest = mGameStorage.getTime() < remoteStorage.getTime();
                    if (remoteNewest) {  //远程存档是最新的
                        getOldRemoteNews(2, null, syncCallBack);
                        return;
                    }
                    code = 1;
                    if (DLog.isDebug())
                        DLog.d("YiFans_Storage_[moveOldStorage] code=" + code + "; cacheStorage is new, switch to cacheStorage");
                }
                // Unlike syncCompareStorage, this leaves canSave2Cloud unchanged and passes the
                // queried remote storage along with the result.
                if (syncCallBack != null) {
                    try {
                        syncCallBack.onSyncSuccess(code, mGameStorage, remoteStorage);
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }
            }

            @Override
            public void onQueryFailed(String message) {
                if (syncCallBack != null) {
                    syncCallBack.onSyncFailed(message);
                }
            }
        });
    }

    /**
     * Replaces any callback stored before it; only one is held.
     */
    public void addOldSyncCallBack(SyncCallBack callBack) {
        syncCallBack = callBack;
    }

    private void moveStorage() {

    }

    /**
     * Runs the old-system query again with the given keys (null in every call here) and reports
     * the result under the given code, along with the current local storage.
     */
    private void getOldRemoteNews(final int code, String[] key, final SyncCallBack syncCallBack) {
        if (DLog.isDebug())
            DLog.d("YiFans_Storage_[getOldRemoteNews] code=" + code);
        queryOld(null, key, new QueryCallBack() {
            @Override
            public void onQueryFailed(String message) {
                if (syncCallBack != null) {
                    syncCallBack.onSyncFailed(message);
                }
            }

            @Override
            public void onQueryFinished(GameStorage remoteStorage) {
                if (DLog.isDebug())
                    DLog.d("YiFans_Storage_[moveOldStorage] code=" + code + ";  remoteStorage is new, let user to choose ");
                if (syncCallBack != null) {
                    syncCallBack.onSyncSuccess(code, mGameStorage, remoteStorage);
                }
            }
        });
    }

    /**
     * Fetches remote data for the current auth user and archive and hands both sides to the
     * callback, so the caller can choose through setStorage.
     */
    private void getRemoteNews(final int code, String[] key, final SyncCallBack syncCallBack) {
        if (DLog.isDebug())
            DLog.d("YiFans_Storage_[getRemoteNews] code=" + code);
        query(key, new QueryCallBack() {
            @Override
            public void onQueryFailed(String message) {
                if (syncCallBack != null) {
                    syncCallBack.onSyncFailed(message);
                }
            }

            @Override
            public void onQueryFinished(GameStorage remoteStorage) {
                if (DLog.isDebug())
                    DLog.d("YiFans_Storage_[syncCompareStorage] code=" + code + ";  remoteStorage is new, let user to choose ");
                if (syncCallBack != null) {
                    syncCallBack.onSyncSuccess(code, mGameStorage, remoteStorage);
                }
            }
        });
    }

    /**
     * Same as the overload above, for an explicit user and archive.
     */
    private void getRemoteNews(String userid, int archive_id, final int code, String[] key, final SyncCallBack syncCallBack) {
        if (DLog.isDebug())
            DLog.d("YiFans_Storage_[getRemoteNews] code=" + code + " userid:" + userid + " archiveId:" + archive_id);
        query(userid, archive_id, key, new QueryCallBack() {
            @Override
            public void onQueryFailed(String message) {
                if (syncCallBack != null) {
                    syncCallBack.onSyncFailed(message);
                }
            }

            @Override
            public void onQueryFinished(GameStorage remoteStorage) {
                if (DLog.isDebug())
                    DLog.d("YiFans_Storage_[syncCompareStorage] code=" + code + ";  remoteStorage is new, let user to choose ");
                if (syncCallBack != null) {
                    syncCallBack.onSyncSuccess(code, mGameStorage, remoteStorage);
                }
            }
        });
    }

    /**
     * Passes null keys, the same query the sync fetches make when they pass a null key array.
     */
    public void queryAll(String userId, int archiveID, QueryCallBack callBack) {
        RequestHelper.queryv2(userId, archiveID, null, callBack);
    }

    public void query(String userid, int archiveID, String[] keys, QueryCallBack callBack) {
        RequestHelper.queryv2(userid, archiveID, keys, callBack);
    }

    /**
     * Resolves the user and archive from YFAuthAgent at call time, so the result follows whoever
     * is logged in then.
     */
    public void query(String[] keys, QueryCallBack callBack) {
        RequestHelper.queryv2(YFAuthAgent.getStateUserid(), YFAuthAgent.getArchive_id(), keys, callBack);
    }

    /**
     * Changes only the in-memory storage. No cache write or network request is made here.
     */
    public void delete(String[] keys, DeleteCallBack deleteCallBack) {
        if (mGameStorage != null && keys != null) {
            for (String key : keys) {
                mGameStorage.removeArchive(key);
            }
        }
    }

    /**
     * Empties the in-memory storage only. userid and archiveID are not used to pick a target.
     */
    public void deleteAll(String userid, int archiveID, DeleteCallBack deleteCallBack) {
        if (mGameStorage != null) {
            mGameStorage.removeAllArchives();
        }
    }

    /**
     * 将有改变的游戏缓存存档保存到云端
     */
    public void saveToCloud(final String userid, final int archiveID, SaveCallBack saveCallBack) {
        // A null storage, which happens before init(), fails at once through the callback.
        if (mGameStorage == null) {  //游戏存档为空
            if (DLog.isDebug())
                DLog.d("YiFans_Storage_[save] storage is null!");
            if (saveCallBack != null) {
                saveCallBack.onSavedFailed("[save] storage is null!");
            }
            return;
        }
        // The change check only decides whether an upload happens at all. The call below passes
        // the whole mGameStorage to RequestHelper.updata.
        HashMap<String, String> hashMap = mGameStorage.getChangedArchives();
        if (hashMap == null || hashMap.isEmpty()) {//游戏存档数据未发生改变
            if (DLog.isDebug())
                DLog.d("YiFans_Storage_[save] no changed archives!");
            if (saveCallBack != null) {
                saveCallBack.onSavedFailed("[save] no changed archives!");
            }
            return;
        }
        // saveForce is false. A return of false from saveCachToCloud is not surfaced beyond the
        // callback.
        saveCachToCloud(userid, archiveID, saveCallBack, false);
    }

    private String toLog(GameStorage gameStorage) {
        StringBuffer stringBuffer = new StringBuffer();
        if (gameStorage != null) {
            Map<String, String> stringStringMap = gameStorage.getAllArchives();
            if (stringStringMap != null) {
                for (Map.Entry<String, String> mapEntry : stringStringMap.entrySet()) {
                    stringBuffer.append("[K] -> " + mapEntry.getKey() + "\n");
                    stringBuffer.append("[V] -> " + mapEntry.getValue() + "\n");
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * isSaveing guards saveCachToCloud. isSaveArchive guards the no-argument saveArchive(). Each
     * is cleared in both callbacks of its save.
     */
    boolean isSaveing = false;
    boolean isSaveArchive = false;

    /**
     * 保存游戏缓存存档到云端，成功后再保存到本地缓存
     *
     * @param saveForce 是否强制保存
     */
    public boolean saveCachToCloud(final String userId, final int archiveID, final SaveCallBack saveCallBack, final boolean saveForce) {
        // A second call while an upload is in progress is rejected, not queued. The caller gets a
        // failure and has to retry.
        if (isSaveing) {
            DLog.e("YiFans_Storage_[save] Can't save to cloud. Processing, please submit again later");
            if (saveCallBack != null) {
                saveCallBack.onSavedFailed("Processing, please submit again later.");
            }
            return false;
        }
        // The reference is read once, so the null check and the upload use the same object even if
        // mGameStorage is replaced meanwhile.
        GameStorage gameStorage = mGameStorage;
        if (gameStorage != null) {   //有数据，保存缓存和云端
            isSaveing = true;
            // The flag is cleared on success and on failure. If RequestHelper never called back,
            // later saves would stay blocked.
            RequestHelper.updata(userId, archiveID, gameStorage, new SaveCallBack() {

                @Override
                public void onSavedSuccess() {
                    isSaveing = false;
                    if (DLog.isDebug())
                        DLog.e("YiFans_Storage_[saveToCloud] onSavedSuccess, 缓存中的时间:" + mGameStorage.getTime());
                    // After a successful upload, the cache write uses mGameStorage as it is now,
                    // which may differ from the snapshot that was uploaded.
                    saveAllCachedStorages(mGameStorage, null);
                    if (saveCallBack != null) {
                        saveCallBack.onSavedSuccess();
                    }
                }

                @Override
                public void onSavedFailed(String message) {
                    isSaveing = false;
                    if (DLog.isDebug())
                        DLog.e("YiFans_Storage_[saveToCloud] onSavedFailed, 缓存中的时间:" + mGameStorage.getTime());
                    if (saveCallBack != null) {
                        saveCallBack.onSavedFailed(message);
                    }
                }
            }, saveForce);
            return true;
        } else {
            // Reached only with no data, so the flag was not set by this call; the assignment
            // leaves it false.
            isSaveing = false;
            if (DLog.isDebug())
                DLog.e("YiFans_Storage_[save] Failed, has no data to save, please set the data!");
            if (saveCallBack != null) {
                saveCallBack.onSavedFailed("Failed, has no data to save, please set the data!");
            }
        }
        return false;
    }

    /**
     * Rejects a null storage up front, then uploads without forcing through the five-argument
     * form.
     */
    public void saveArchive(final String userid, final int archiveId, final GameStorage gameStorage, final SaveCallBack saveCallBack) {
        if (gameStorage == null) {
            if (DLog.isDebug())
                DLog.d("YiFans_Storage_[saveArchive] storage is null!");
            if (saveCallBack != null) {
                saveCallBack.onSavedFailed("[saveArchive] storage is null!");
            }
            return;
        }
        saveArchive(userid, archiveId, gameStorage, saveCallBack, false);
    }

    boolean isSaveArchivea = false;

    /**
     * Uploads a storage given by the caller rather than mGameStorage, with its own busy flag
     * separate from saveCachToCloud.
     */
    public boolean saveArchive(final String userid, final int archiveId, final GameStorage gameStorage, final SaveCallBack saveCallBack, final boolean saveForce) {
        if (isSaveArchivea) {
            DLog.e("YiFans_Storage_[saveArchive] Can't save to cloud. Processing, please submit again later");
            if (saveCallBack != null) {
                saveCallBack.onSavedFailed("Processing, please submit again later.");
            }
            return false;
        }
        if (gameStorage != null) {
            isSaveArchivea = true;
            // Every archive in the argument is marked changed before the upload, so all of it is
            // sent.
            gameStorage.resetStorageState2Chanded();
            RequestHelper.updata(userid, archiveId, gameStorage, new SaveCallBack() {
                @Override
                public void onSavedSuccess() {
                    if (DLog.isDebug())
                        DLog.e("YiFans_Storage_[saveArchive] onSavedSuccess, gameStorage时间:" + gameStorage.getTime());
                    // On success the cache receives the agent's current mGameStorage, not the
                    // argument, and the flag is cleared after that write is queued.
                    saveAllCachedStorages(mGameStorage, null);
                    isSaveArchivea = false;
                    if (saveCallBack != null) {
                        saveCallBack.onSavedSuccess();
                    }
                }

                @Override
                public void onSavedFailed(String message) {
                    isSaveArchivea = false;
                    if (DLog.isDebug())
                        DLog.e("YiFans_Storage_[saveArchive] onSavedFailed, 缓存中的时间:" + gameStorage.getTime());
                    if (saveCallBack != null) {
                        saveCallBack.onSavedFailed(message);
                    }
                }
            }, saveForce);
            return true;
        } else {
            isSaveArchivea = false;
            if (DLog.isDebug())
                DLog.e("YiFans_Storage_[saveArchive] Failed, has no data to save, please set the data!");
            if (saveCallBack != null) {
                saveCallBack.onSavedFailed("Failed, has no data to save, please set the data!");
            }
        }
        return false;
    }

    /**
     * Guards the cache write that set() starts.
     */
    boolean isSaveall = false;

    /**
     * 保存存档到本地缓存中
     */
    public boolean saveArchive() {
        // Queues a cache write of mGameStorage when it has changed archives. Returns false if a
        // write from this method is still running or nothing changed.
        if (isSaveArchive) {
            if (DLog.isDebug())
                DLog.e("YiFans_Storage_[saveArchive] 保存存档到本地文件 Failed. Processing, please saveArchive again later");
            return false;
        }
        // The changed set is not cleared here, so an unchanged storage stays changed until an
        // upload or reset elsewhere updates it.
        HashMap<String, String> hashMap = mGameStorage.getChangedArchives();
        if (hashMap != null && !hashMap.isEmpty()) {
            isSaveArchive = true;
            saveAllCachedStorages(mGameStorage, new SaveCallBack() {
                @Override
                public void onSavedSuccess() {
                    if (DLog.isDebug())
                        DLog.e("YiFans_Storage_[saveAllCachedStorages] 保存存档到本地文件 onSavedSuccess");
                    isSaveArchive = false;
                }

                @Override
                public void onSavedFailed(String message) {
                    if (DLog.isDebug())
                        DLog.e("YiFans_Storage_[saveAllCachedStorages] 保存存档到本地文件 onSavedFailed");
                    isSaveArchive = false;
                }
            });
            return true;
        } else {
            if (DLog.isDebug())
                DLog.d("YiFans_Storage_[save] no changed archives!");
        }
        return false;
    }

    /**
     * Same work as going to background: a local cache write of changed archives when the cloud
     * switch is on.
     */
    public void exitApp() {
        if (DLog.isDebug())
            DLog.d("YiFans_Storage_[exitApp]");
        sdkAutoSubmit();
    }


    /**
     * Returns the live object. Changes made through it affect the agent directly and bypass
     * set()'s key check.
     */
    public GameStorage getStorage() {
        return mGameStorage;
    }

    /**
     * Validates the key, stores the pair in memory, then queues a cache write. Returns true only
     * when that write was queued.
     */
    public boolean set(final String archiveKey, final String archiveValue) {
        if (TextUtils.isEmpty(archiveKey) || TextUtils.isEmpty(archiveValue)) {
            if (DLog.isDebug())
                DLog.e("YiFans_Storage_[set] Failed, key or value is null");
            return false;
        }
        // "a1" and "Z9" pass. "a12", "1a" and "ab" fail, because the whole key must be one letter
        // then one digit.
        if (!archiveKey.matches(REGEX)) {
            if (DLog.isDebug())
                DLog.e("YiFans_Storage_[set] Failed, the key must be two words, the first is a letter, the second is a number ");
            return false;
        }
        // Creating storage here means set() works even before init() has loaded anything.
        if (mGameStorage == null) {
            mGameStorage = new GameStorage();
        }
        // The value is in memory before the busy check below, so a false return caused by a
        // running write still leaves the pair set, but not yet cached.
        mGameStorage.putArchive(archiveKey, archiveValue);
        if (DLog.isDebug())
            DLog.d("YiFans_Storage_[set] key: " + archiveKey + " - value: " + archiveValue);
        //保存到本地
        if (isSaveall) {
            if (DLog.isDebug())
                DLog.e("YiFans_Storage_[saveAllCachedStorages] Failed. Processing, please saveAllCachedStorages again later");
            return false;
        }
        // Cleared in both callbacks of the queued write, which runs inside the submitted task.
        isSaveall = true;
        saveAllCachedStorages(mGameStorage, new SaveCallBack() {
            @Override
            public void onSavedSuccess() {
                if (DLog.isDebug())
                    DLog.e("YiFans_Storage_[saveAllCachedStorages] onSavedSuccess");
                isSaveall = false;
            }

            @Override
            public void onSavedFailed(String message) {
                if (DLog.isDebug())
                    DLog.e("YiFans_Storage_[saveAllCachedStorages] onSavedFailed");
                isSaveall = false;
            }
        });
        return true;
    }

    /**
     * The auth user id is trimmed before the query, while the explicit-user overload passes its id
     * unchanged.
     */
    public void queryArchive_time(final QueryVerCallBack callBack) {
        RequestHelper.queryArchive_time(YFAuthAgent.getStateUserid().trim(), YFAuthAgent.getArchive_id(), callBack);
    }

    public void queryArchive_time(String userid, int archiveID, final QueryVerCallBack callBack) {
        RequestHelper.queryArchive_time(userid, archiveID, callBack);
    }

    /**
     * Turns the old-system query result into a version number, reported through QueryVerCallBack.
     */
    public void queryOldArchive_time(String userid, final QueryVerCallBack callBack) {
        if (DLog.isDebug())
            DLog.d("YiFans_Storage_[queryOldArchive_time] 开始老系统版本查询");
        String[] key2Arr = {"m"};
        // A null userid falls back to the old user id known to YFAuthAgent.
        if (userid == null) {
            userid = YFAuthAgent.getOldUserid();
            DLog.d("YiFans_Storage_[queryOldArchive_time] 当前传入的userid为空，使用本地的userid");
        }
        queryOld(userid, key2Arr, new QueryCallBack() {
            @Override
            public void onQueryFailed(String message) {
                if (callBack != null) {
                    callBack.onQueryVerFailed(message);
                }
            }

            @Override
            public void onQueryFinished(GameStorage gameStorage) {
                // An empty result maps to 0. A storage with time 1600 maps to version 1600.
                boolean noRemoteStorage = gameStorage == null || gameStorage.isEmpty();
                long version = 0;  //返回0表示无存档
                if (noRemoteStorage) {
                    if (DLog.isDebug())
                        DLog.d("YiFans_Storage_[queryOldArchive_time] 无云存档");
                } else {
                    if (DLog.isDebug())
                        DLog.d("YiFans_Storage_[queryOldArchive_time] 有云存档，存档时间：" + gameStorage.getTime());
                    version = gameStorage.getTime();
                }
                if (callBack != null) {
                    callBack.onQueryVerFinished(version);
                }
            }
        });
    }

    /**
     * Same null-userid fallback as queryOldArchive_time, then delegates to RequestHelper.
     */
    public void queryOld(String userid, String[] keys, QueryCallBack callBack) {
        if (userid == null) {
            userid = YFAuthAgent.getOldUserid();
            DLog.d("[queryOld] 当前传入的userid为空，使用本地的userid");
        }
        RequestHelper.queryOldCloudStony(userid, keys, callBack);
    }

    /**
     * Same validation and in-memory store as set(), but with no cache write, so the pair is lost
     * unless a later save persists it.
     */
    public boolean setArchive(String archiveKey, String archiveValue) {
        if (TextUtils.isEmpty(archiveKey) || TextUtils.isEmpty(archiveValue)) {
            if (DLog.isDebug())
                DLog.e("YiFans_Storage_[setArchive] Failed, key or value is null");
            return false;
        }
        if (!archiveKey.matches(REGEX)) {
            if (DLog.isDebug())
                DLog.e("YiFans_Storage_[setArchive] Failed, the key must be two words, the first is a letter, the second is a number ");
            return false;
        }
        if (mGameStorage == null) {
            mGameStorage = new GameStorage();
        }
        mGameStorage.putArchive(archiveKey, archiveValue);
        if (DLog.isDebug())
            DLog.d("YiFans_Storage_[setArchive] key: " + archiveKey + " - value: " + archiveValue);
        return true;
    }

    /**
     * 根据userid,更新本地存档到服务端
     */
    public void saveWithUserId(String userid, final SaveCallBack callBack) {
        // Uploads the cached default_userid storage to the given user's cloud, then writes it back
        // to the cache. An empty userid returns silently without calling back.
        if (DLog.isDebug())
            DLog.d("YiFans_Storage_[saveWithUserId]: " + userid);
        if (TextUtils.isEmpty(userid)) {
            if (DLog.isDebug())
                DLog.d("YiFans_Storage_[saveWithUserId]: userId is null.");
            return;
        }
        // Reads the cache synchronously, not mGameStorage, so in-memory changes that were not yet
        // cached are not included.
        final GameStorage gameStorage = CacheHelper.getGameStorages(default_userid);
        // This RequestHelper.updata form takes no archive id, and saveForce is false. No busy flag
        // guards this path.
        RequestHelper.updata(userid, gameStorage, new SaveCallBack() {
            @Override
            public void onSavedSuccess() {
                if (DLog.isDebug())
                    DLog.e("YiFans_Storage_[saveWithUserId] onSavedSuccess,  本地时间：" + gameStorage.getTime());
                // Writes back the same object that was uploaded, rather than mGameStorage.
                saveAllCachedStorages(gameStorage, null);
                if (callBack != null) {
                    callBack.onSavedSuccess();
                }
            }

            @Override
            public void onSavedFailed(String message) {
                if (callBack != null) {
                    callBack.onSavedFailed(message);
                }
            }
        }, false);

    }


}
