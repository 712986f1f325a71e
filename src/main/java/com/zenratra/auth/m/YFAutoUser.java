/*
 * Holds one user's identity and profile as a plain serializable bean. Each getter and setter
 * stores and returns its field unchanged, with no checks, so callers keep the fields consistent
 * with each other. Being Serializable, a whole instance can be written out and read back, and
 * toString prints every field for logging.
 */
package com.zenratra.auth.m;

import java.io.Serializable;

/**
 * The current user of the new system: the device (d_user_id) and social (s_user_id) identities,
 * the archive id and token the server gave, and how the user signed in. user_stats 0 is a guest,
 * 1 a social login.
 */
public class YFAutoUser implements Serializable {
    /**
     * Fixed at 1 so that stored copies still read back after compatible field changes; changing it
     * makes copies already written fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0, the guest value, until a setter runs.
     */
    private int user_stats;
    private String d_user_id;
    private String userid;
    /**
     * Like user_token, this defaults to 0 until set.
     */
    private int archive_id;
    private String userIcon;
    private String userName;
    /**
     * Null until set, and toString then prints the text null.
     */
    private SType stype;
    private int user_token;
    private String s_user_id;
    private String saccount;
    private boolean isNew;
    private String countryCode;
    private String bundleid;
    private String bid;
    private String device_id;

    public int getUser_stats() {
        return user_stats;
    }

    public void setUser_stats(int user_stats) {
        this.user_stats = user_stats;
    }

    public String getD_user_id() {
        return d_user_id;
    }

    public void setD_user_id(String d_user_id) {
        this.d_user_id = d_user_id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getArchive_id() {
        return archive_id;
    }

    public void setArchive_id(int archive_id) {
        this.archive_id = archive_id;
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

    public int getUser_token() {
        return user_token;
    }

    public void setUser_token(int user_token) {
        this.user_token = user_token;
    }

    public String getS_user_id() {
        return s_user_id;
    }

    public void setS_user_id(String s_user_id) {
        this.s_user_id = s_user_id;
    }

    public String getSaccount() {
        return saccount;
    }

    public void setSaccount(String saccount) {
        this.saccount = saccount;
    }

    /**
     * Bean naming for a boolean: isNew() and setNew(boolean) both map to the isNew field.
     */
    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getBundleid() {
        return bundleid;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    @Override
    public String toString() {
        // Concatenates the fields in declaration order. Null strings print as null, and stype
        // prints as its constant name, such as stype=WECHAT, because SType does not override
        // toString.
        return "YFAutoUser{" +
                "user_stats=" + user_stats +
                ", d_user_id=" + d_user_id +
                ", userid=" + userid +
                ", archive_id=" + archive_id +
                ", userIcon=" + userIcon +
                ", userName=" + userName +
                ", stype=" + stype +
                ", user_token=" + user_token +
                ", s_user_id=" + s_user_id +
                ", saccount=" + saccount +
                ", isNew=" + isNew +
                ", countryCode=" + countryCode +
                ", bundleid=" + bundleid +
                ", bid=" + bid +
                ", device_id=" + device_id +
                '}';
    }
}
