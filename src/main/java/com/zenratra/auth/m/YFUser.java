/*
 * Holds a user record as a serializable bean with plain getters and setters. The last-alive time
 * has no getter and is written only by setLastAliveTime, from the system clock.
 */
package com.zenratra.auth.m;

import java.io.Serializable;

/**
 * The old system's user record.
 */
public class YFUser implements Serializable {
    /**
     * Fixed so that serialized copies keep reading back after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private String userid;
    private String bundleid;
    private String countryCode;
    private String userIcon;
    private String userName;
    private SType stype;
    private String saccount;
    /**
     * Milliseconds since the epoch, and 0 until setLastAliveTime is first called.
     */
    private long lastAliveTime;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getBundleid() {
        return bundleid;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public SType getStype() {
        return stype;
    }

    public void setStype(SType stype) {
        this.stype = stype;
    }

    public String getSaccount() {
        return saccount;
    }

    public void setSaccount(String saccount) {
        this.saccount = saccount;
    }

    /**
     * Stamps the record with the current time.
     */
    public void setLastAliveTime() {
        // Uses wall-clock time, so a change to the device clock can move the stamp backwards
        // between calls.
        this.lastAliveTime = System.currentTimeMillis();
    }
}
