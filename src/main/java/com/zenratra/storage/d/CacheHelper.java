/*
 * Keeps per-user storage data in a CacheUtils store, building each key from a fixed prefix plus
 * the user id. It holds a map of GStorage objects stored as an object, and the last fetched
 * GameStorage stored as a serializable string map beside its sync time. It also keeps the latest
 * server archive time, a once-per-day save stamp and the cloud-archive switch. init must run
 * first, because every method uses the static cache field. Without it, cache calls throw a
 * NullPointerException that the try blocks catch and log, and the method falls back to false, null
 * or a default.
 */
package com.zenratra.storage.d;

import android.content.Context;
import android.text.TextUtils;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.storage.YFStorageAgent;
import com.zenratra.storage.m.GStorage;
import com.zenratra.storage.m.GameStorage;
import com.zenratra.utils.CacheUtils;
import com.zenratra.utils.DLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CacheHelper {
    private static CacheUtils cache;
    /**
     * Formats to day resolution, so two formatted values are equal exactly when they fall on the
     * same calendar day; todaySaved and canSaveToday rely on this to allow one save a day.
     */
    static SimpleDateFormat format = new SimpleDateFormat("yyyMMdd");

    /** 初始化缓存 */
    public static void init( Context context ){
        cache= CacheUtils.get(context);// 缓存
    }

    /** 获取缓存中未加密的数据 */
    @SuppressWarnings("unchecked")
    public static HashMap<String, GStorage> getAllCachedStorages(String userid) {
        // A null or empty user id returns null without touching the cache; a stored value of the
        // wrong type makes the unchecked cast throw, which is caught and also gives null.
        if(TextUtils.isEmpty(userid)) return null;
        try {
            return (HashMap<String, GStorage>) cache.getObject("YiFans_Storages_" + userid);
        } catch (Exception e) {
            DLog.e(e);
        }
        return null;
    }

    /**
     * 得到，最后一次获取的存档
     */
    @SuppressWarnings("unchecked")
    public static GameStorage getGameStorages(String userid){
        if(TextUtils.isEmpty(userid)) return null;
        try{
            long time = System.currentTimeMillis();
            // The key has no underscore before the user id, unlike the YiFans_Storages_ keys, and
            // it must match saveGameStorages and the removal code exactly.
            HashMap<String,String> _datas= (HashMap<String,String>)cache.getSerializable("YiFans_Game_Archives" + userid);
            GameStorage storage;
            // An empty stored map is treated like a missing one and gives null; a missing sync
            // time reads as 0.
            if(_datas!=null && _datas.size()>0){
                long synTime = cache.getLong("YiFans_Game_Archives_SynTime" + userid, 0);
                storage = new GameStorage(_datas);
                // Restores the sync time saved next to the data, so the GameStorage round-trips
                // through saveGameStorages with lastSynTime intact.
                storage.lastSynTime = synTime;
            }else storage = null;
            if(DLog.isDebug()) DLog.d("Acme_[getGameStorages] time consuming: "+ (System.currentTimeMillis()-time));
            return storage;
        }catch(Exception e){DLog.e(e);}
        return null;
    }
    
    /**
     * 保存最后一次获取的存档
     */
    public static synchronized boolean saveGameStorages(String userid, GameStorage storage ){
        // Only this writer is synchronized on the class, so two saves cannot interleave their data
        // and sync-time writes.
        if(TextUtils.isEmpty(userid) || storage==null) return false;
        try{
            long time = System.currentTimeMillis();
            HashMap<String, String> datas = storage.getAllArchives();
            // The data is written before the sync time; if the second put throws, the method
            // returns false even though the new data is already stored.
            cache.putSerializable("YiFans_Game_Archives" + userid, datas );
            cache.putLong("YiFans_Game_Archives_SynTime" + userid, storage.lastSynTime );
            if(DLog.isDebug()) DLog.d("Acme_[saveGameStorages] time consuming: "+ (System.currentTimeMillis()-time));

            return true;
        }catch(Exception e){ DLog.e(e); }
        return false;
    }

    /**
     * 删除最后一次获取的存档
     */
    public static void destroyGameStorages(String userid){
        // With no user id nothing is removed, and the message is logged only in debug builds.
        if(TextUtils.isEmpty(userid)){
            if(DLog.isDebug()) DLog.e("[Acme_Storage] http del currentUser is null");
        }else {
            try {
                long time = System.currentTimeMillis();
                // Removes exactly the two keys that saveGameStorages writes.
                cache.remove("YiFans_Game_Archives" + userid);
                cache.remove("YiFans_Game_Archives_SynTime" + userid);
                if (DLog.isDebug())
                    DLog.d("Acme_[removeGameStorages] time consuming: " + (System.currentTimeMillis() - time));
            } catch (Exception e) { DLog.e(e); }
        }
    }

    /** 保存未加密的数据到缓存 */
    public static boolean saveAllCachedStorages(String userid,HashMap<String, GStorage> archives ){
        if(TextUtils.isEmpty(userid) || archives == null) return false;
        try{
            // Stored with putObject and read back by getAllCachedStorages through getObject, so
            // these two must stay paired.
            cache.putObject("YiFans_Storages_" + userid, archives );
            return true;
        }catch(Exception e){ DLog.e(e); }
        return false;
    }

    /** 清除缓存中未加密的数据 */
    public static boolean clearAllCachedStorages(String userid){
        try{
            cache.remove("YiFans_Storages_" + userid);
            return true;
        }catch(Exception e){ DLog.e(e); }
        return false;
    }

    /** 获取服务器返回的最新存档时间 */
    public static long getRemoteStorageTime(String userid){
        if(TextUtils.isEmpty(userid))  return 0;
        long time;
        // The key ends in a fixed "_1"; a missing value or a failed read both give 0.
        try{ time =  cache.getLong( "YiFans_Storages_Time_" + userid + "_1",0 ); }catch(Exception e){ time=0; DLog.e(e); }
        return time;
    }


    /** 保存服务器返回的最新存档时间 */
    public static boolean saveRemoteStorageTime(String userid,long time){
        if(TextUtils.isEmpty(userid)) return false;
        try{ cache.putLong("YiFans_Storages_Time_" + userid + "_1", time ); return true; }catch(Exception e){ DLog.e(e); return false;}
    }


    /** 记录今天已保存过存档 */
    public static boolean todaySaved(String userid) {
        if(TextUtils.isEmpty(userid) ) return false;
        try{
            // Stores today's day stamp; canSaveToday compares against it.
            cache.put( "YiFans_Storages_SavedTime_" + userid, format.format(new Date()));
            return true;
        }catch(Exception e){ DLog.e(e); }
        return false;
    }
    
    /** 判断，今天是否还能保存 */
    public static boolean canSaveToday(String userid){
        if(TextUtils.isEmpty(userid)) return false;
        try{
            String _time = cache.getString("YiFans_Storages_SavedTime_" + userid );
            // Returns true when no stamp is stored, since a null never equals the formatted date,
            // or when the stamp is from another day; an empty user id returns false.
            return !format.format(new Date()).equals(_time);
        }catch(Exception e){ DLog.e(e);return true; }
    }
    
    /** 是否开启云存档 */
    public static boolean getOpenCloudArchiveSets() {
        try{
            // If reading fails, the catch returns true, so the cloud switch counts as on.
            return  cache.getBoolean( "OpenCloudArchive" );
        }catch(Exception e){
            DLog.e(e); return true;
        }
    }

    /** 保存游戏设置，是否开启云存档 */
    public static boolean saveOpenCloudArchiveSets(boolean isOpenCloudArchive) {
        try{
            cache.putBoolean( "OpenCloudArchive", isOpenCloudArchive );
            return true;
        }catch(Exception e){ DLog.e(e);  }
        return false;
    }

    /**
     * 销毁缓存
     */
    public static void destroy() {
        // Resets the agent's storage to an empty GameStorage first, even when no user is signed
        // in; the removal then clears the same two keys as destroyGameStorages for the signed-in
        // user.
        YFStorageAgent.setStorage(new GameStorage(), null);
        String userid = YFAuthAgent.getStateUserid();
        if(TextUtils.isEmpty(userid)){
            if(DLog.isDebug()) DLog.e("[Acme_Storage] http del currentUser is null");
        }else {
            try {
                long time = System.currentTimeMillis();
                cache.remove("YiFans_Game_Archives" + userid);
                cache.remove("YiFans_Game_Archives_SynTime" + userid);
                if (DLog.isDebug())
                    DLog.d("Acme_[removeGameStorages] time consuming: " + (System.currentTimeMillis() - time));
            } catch (Exception e) { DLog.e(e); }
        }
    }
}
