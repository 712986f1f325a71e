/*
 * Maps each service call to its path and joins it with one of two base hosts, chosen by
 * YFGameCode.isInLanda(), to form a full request URL.
 */
package com.zenratra.gameops.request;

import com.zenratra.gameops.YFGameCode;

/**
 * 请求地址的集合
 */
public class RequestUrls {

    public static String getVersion() {
        return "2.0";
    }

    public enum Endpoint {
        QUERY("/api/client/query"),
        QUERYREAW("/api/reissueReward/query"),
        ACTIVATE("/api/client/use"),
        ACTIVATERWAW("/api/reissueReward/use");


        private final String name;

        Endpoint(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The host is picked on every call, e.g. ACTIVATE with isInLanda() false gives the global host
     * followed by /api/client/use.
     */
    public static String buildUrl(Endpoint endpoint) {
        return
                YFGameCode.isInLanda()
                        ?
                        "https://cn.service.example" + endpoint.getName()
                        :
                        "https://global.service.example" + endpoint.getName();
    }

}
