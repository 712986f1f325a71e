/*
 * Builds endpoint URLs by appending an Action's path name to a base host. getUrlAction picks one
 * of two hosts using the agent's in-land flag. getOLDUrlAction always uses OLDHOST. The signing
 * version and platform code are fixed strings.
 */
package com.zenratra.storage.d;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.utils.DLog;

public class URLConfigs {
    private final static String HOST = "https://storage-cn.example/v2/";
    private final static String HOST_DEB = "http://192.168.10.147:19898/v2/";// 调试地址
    private final static String HOST_RELETEST = "https://storage-cn.example/v2/";
    private final static String HOST_RELEASE = "https://archives.example/archives/";
    private final static String OLDHOST = "https://archives.example/archives/";
    private final static String HOST_RELEASE_PRO = "https://storage-global.example/v2/";
    private static final String HOST_DEBUG = "http://192.168.1.10:31313/archives/";


    public enum Action {
        GETVER("getver"), //存档版本号
        UPDATE("update"),// 更新存档
        FETCH_V("fetch"),//获取存档version
        DELETE_V("delete"),//删除存档version
        /**
         * FETCH_V and FETCH both map to "fetch", and DELETE_V and DELETE both map to "delete", so
         * each pair gives the same URL.
         */
        FETCH("fetch"),//获取存档
        SAVE("save"),//保存存档
        DELETE("delete"),//删除存档
        FETCHINDEX("fetchindex");//获取存档索引

        private final String name;

        private Action(String actionname) {
            this.name = actionname;
        }

        public String getName() {
            return name;
        }
    }

    protected static String getUrlAction(Action action) {
        // For example, SAVE gives HOST_RELEASE_PRO followed by "save" when the flag is false, and
        // HOST followed by "save" when it is true.
        if(!StorageBaseAgent.getInstance().isInLanda()){
            if (DLog.isDebug()) DLog.d("getUrlAction 当前是国外地址 ："+ YFAuthAgent.isInLanda());
            return HOST_RELEASE_PRO + action.getName();
        }else {
            if (DLog.isDebug()) DLog.d("getUrlAction 当前是国内地址 ："+ YFAuthAgent.isInLanda());
            return HOST + action.getName();
        }
    }

    protected static String getSignVersion(){
        return "2.0";
    }

    protected static String getPlatformCode(){
        return "1";
    }

    protected static String getOLDUrlAction(Action action) {
        // Ignores the in-land flag; the same host is used everywhere.
        return OLDHOST + action.getName() ;
    }
}
