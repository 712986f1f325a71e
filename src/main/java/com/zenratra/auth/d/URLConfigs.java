/*
 * Builds request URLs for the auth API by joining a base host with the path segment of an Action.
 * The host is chosen on each call, so it can change while the app runs. The class also supplies
 * fixed platform-code and signature-version values used with those requests.
 */
package com.zenratra.auth.d;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.utils.DLog;

/**
 * URL地址统一配置
 */
public class URLConfigs {

    // 本地ip
    private static final String HOST_DEB = "http://203.0.113.147:19898/v2/";
    //    测试地址
    private static final String HOST_RELETEST = "https://ass.vendor-cn.example/v2/";
    //    重新定义json
    private static final String HOST_RELEASE = "https://auth.vendor.example/users/";
    //    重新定义protobuf
    private static final String HOST_RELEASE_PRO = "https://ass.vendor.example/v2/";

    private static final String HOST = HOST_DEB;
    //线上旧链接
    private static final String OLDHOST = HOST_RELEASE;


    /**
     * Each constant carries the path segment appended to the host. DESTROY_V and DESTROY share the
     * segment destroy, so they yield the same URL, and editing one does not change the other.
     */
    public enum Action {

        //账号转移
        MOVE("move"),
        //注册
        REG("reg"),
        //自动注册
        SREG("sreg"),
        //自动登录
        LOGIN_V("login"),
        //注销账号
        DESTROY_V("destroy"),

        //账号的社交账号登录
        SOCIAL_LOGIN("sociallogin"),
        //账号的社交账号绑定
        BIND("bind"),
        //账号的社交账号解绑
        UNBIND("sociallogout"),
        //账号的用户信息更新
        UPDATE_USER_INFO("update"),

        //自动登录，获取信息
        FETCH("fetch"),
        //注销账号
        DESTROY("destroy");


        private final String name;

        Action(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    protected static String getUrlAction(Action action) {
        // When YFAuthAgent.isInLanda() is false the host is HOST_RELEASE_PRO, otherwise it is
        // HOST_RELETEST. For example, REG with true gives HOST_RELETEST followed by reg.
        if (!YFAuthAgent.isInLanda()) {
            if (DLog.isDebug()) {
                DLog.d("getUrlAction 当前是国外地址：" + YFAuthAgent.isInLanda());
            }
            return HOST_RELEASE_PRO + action.getName();
        }
        if (DLog.isDebug()) {
            DLog.d("getUrlAction 当前是国内地址：" + YFAuthAgent.isInLanda());
        }
        return HOST_RELETEST + action.getName();
    }

    /**
     * Always uses OLDHOST, whatever isInLanda returns.
     */
    protected static String getUrlOLDAction(Action action) {
        return OLDHOST + action.getName();
    }


    //1:android
    protected static String getPlatformCode() {
        return "1";
    }

    protected static String getSignVersion() {
        return "2.0";
    }

}
