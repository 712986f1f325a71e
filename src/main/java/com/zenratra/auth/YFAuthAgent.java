/*
 * Provides a static entry point for authentication: it records app identifiers at startup, then
 * routes guest registration, migration of old-system users, social registration and login, profile
 * updates, sign-out and account destruction to RequestHelper. The guest, migration and social
 * flows build a YFAutoUser from the request result plus fields read from the stored new-system
 * user and the old-system YFUser. They store it with RequestHelper.setNewCurrentUser and only then
 * report to the caller's callback. onApploctionCreated must run first, because it fills
 * mApplication, bid and package_name and initializes CacheHelper and RequestHelper. Most request
 * wrappers turn a thrown exception into onFailed with code 401.
 */
package com.zenratra.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.zenratra.auth.d.CacheHelper;
import com.zenratra.auth.d.RequestHelper;
import com.zenratra.auth.l.AuthUserCallBack;
import com.zenratra.auth.l.DestroyCallBack;
import com.zenratra.auth.l.DestroyUserCallBack;
import com.zenratra.auth.l.DeviceRegistCallBack;
import com.zenratra.auth.l.LoginCallBack;
import com.zenratra.auth.l.QueryOldUserCallBack;
import com.zenratra.auth.l.SocialRegCallBack;
import com.zenratra.auth.l.UserMoveCallBack;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFAutoUser;
import com.zenratra.auth.m.YFUser;
import com.zenratra.social.SocialAccount;
import com.zenratra.social.SocialLogin;
import com.zenratra.social.SocialLoginCallBack;
import com.zenratra.t.ForeBackManager;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DLog;

import java.util.List;

/**
 * 用户认证代理类
 */
public class YFAuthAgent {
    /**
     * Changed only by setInLand and read only by isInLanda; nothing else in this class consults
     * it.
     */
    private static boolean inLanda = false;
    /**
     * 2.x business identifier. It starts as an empty string so the TextUtils.isEmpty checks at
     * startup know whether setBid already supplied a value.
     */
    private static String bid = "";

    /**
     * 1.x business identifier. Like bid, it is filled at startup only when still empty, so a value
     * given to setPackage_Name earlier is kept.
     */
    private static String package_name = "";
    /**
     * Opt-in switch for migrating old-system users, set by setOldUserIsMove. It is held in memory
     * only, so it has to be set in each process before createUserid runs.
     */
    private static boolean isMove = false;

    /**
     * Saved by onApploctionCreated and read only by doSocialLogout; it stays null if startup was
     * never called.
     */
    private static Application mApplication;

    /**
     * 要在Application的onCreate方法中调用执行
     *
     * @param application
     */
    public static void onApploctionCreated(Application application) {
        DLog.d("[YiFans_YFAuth] onApploctionCreated20230830");
        // A null application fails fast, before any static state or helper is touched.
        if (application == null) {
            throw new RuntimeException("Application is null!");
        }
        mApplication = application;
        // The foreground tracker and CacheHelper are set up before the identifiers are resolved;
        // RequestHelper.init runs last, after bid and package_name have their final values.
        ForeBackManager.getInstance().createInAppliction(application);
        CacheHelper.init(application);
        // Only an empty bid is replaced, so setBid("x") called before startup keeps "x" and the
        // meta-data value is ignored.
        if (TextUtils.isEmpty(bid)) {
            bid = AppUtils.getMetaDataInApp(application, "ZENRATRA_STORNG_BID");
        }
        if (TextUtils.isEmpty(package_name)) {
            //从AndroidManifest的meta-data中获取业务标识
            package_name = AppUtils.getMetaDataInApp(application, "ZENRATRA_BUNDLEID");
        }
        // Resolution order for package_name is: value from setPackage_Name, then the manifest
        // meta-data, then the application's package name.
        if (TextUtils.isEmpty(package_name)) {
            //未配置则使用包名
            package_name = application.getPackageName();
        }
        // bid falls back to the package name in the same way, after the meta-data lookup at 57
        // found nothing.
        if (TextUtils.isEmpty(bid)) {
            //未配置则使用包名
            bid = application.getPackageName();
        }
        DLog.d("[YiFans_YFAuth] 1.x业务标识 bundleid：" + package_name + " 2.x 业务标识 bid:" + bid);
        RequestHelper.init(application);
    }

    /**
     * 游客创建新账户
     *
     * @param deviceId    设备id
     * @param countryCode 国家代码
     * @param callBack    创建结果回调
     */
    public static void createUserid(String deviceId, String countryCode, AuthUserCallBack callBack) {
        // Public alias for the private deviceRegist, which validates the id, may run migration,
        // and reports through an AuthUserCallBack.
        deviceRegist(deviceId, countryCode, callBack);
    }

    /**
     * 使用UserId创建或者登录
     *
     * @param userid   userid
     * @param callBack 回调
     */
    public static void loginWithUserid(String userid, String countryCode, LoginCallBack callBack) {
        // Passes an explicit null device id to the four-argument userLogin, so this overload does
        // not reuse the stored device id.
        userLogin(userid, countryCode, null, callBack);
    }

    /**
     * 使用UserId创建或者登录
     *
     * @param userid   userid
     * @param callBack 回调
     */
    public static void loginWithUserid(String userid, LoginCallBack callBack) {
        // Goes through the three-argument userLogin, which takes the device id from the stored
        // user, and sends a null country code.
        userLogin(userid, null, callBack);
    }

    /**
     * 使用UserId创建或者登录
     *
     * @param userid   userid
     * @param callBack 回调
     */
    public static void loginWithSocial(String userid, String countryCode, LoginCallBack callBack) {
        // Same path as the two-argument loginWithUserid, but with a country code.
        userLogin(userid, countryCode, callBack);
    }

    /**
     * 使用UserId创建或者登录
     *
     * @param userid   userid
     * @param callBack 回调
     */
    public static void loginWithSocial(String userid, String countryCode, String deviceId, LoginCallBack callBack) {
        // Lets the caller supply the device id instead of using the stored one.
        userLogin(userid, countryCode, deviceId, callBack);
    }

    /**
     * 使用当前设备id登录
     */
    private static void userLogin(String userid, String countryCode, LoginCallBack callBack) {
        try {
            // getDeviceID returns an empty string when no user is stored yet, so a login before
            // any registration sends an empty device id.
            RequestHelper.userLogin(getDeviceID(), userid, countryCode, callBack);
        } catch (Exception e) {
            // On an exception the message is logged only when DLog debug is on, and callBack is
            // not notified.
            if (DLog.isDebug()) {
                DLog.d("[YiFans_YFAuth] loginWithSocial onFailed code:401 msg:" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Device id comes straight from the caller and may be null, as loginWithUserid with a country
     * code passes it.
     */
    private static void userLogin(String userid, String countryCode, String deviceId, LoginCallBack callBack) {
        try {
            RequestHelper.userLogin(deviceId, userid, countryCode, callBack);
        } catch (Exception e) {
            if (DLog.isDebug()) {
                DLog.d("[YiFans_YFAuth] loginWithSocial onFailed code:401 msg:" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * 游客登录/注册
     */
    private static void deviceRegist(final String deviceId,String countryCode,final AuthUserCallBack callBack) {
        if (DLog.isDebug()) {
            DLog.d("[YiFans_YFAuth] deviceRegist device_id :" + deviceId);
        }
        // callBack is used here without a null check, so callers of createUserid must supply one.
        // An empty or null id fails with -1. A 36-character id passes, and a 37-character one
        // fails.
        if (TextUtils.isEmpty(deviceId)) {
            callBack.onFailed(-1, "did cannot null");
            return;
        } else if (deviceId.length() > 36) {
            callBack.onFailed(-1, "did cannot exceed 36 characters");
            return;
        }
        if (DLog.isDebug()) {
            DLog.d("[YiFans_YFAuth] deviceRegist 开始进行设备注册");
        }

        // Becomes true only after moveUser succeeds and calls CacheHelper.saveIsMove(true), so a
        // completed migration is not repeated.
        boolean cachisMove = CacheHelper.getIsMove();
        if (DLog.isDebug()) {
            DLog.d("MOVE_USER_TEST--开始检测是否需要进行老系统用户迁移 cachisMove:" + cachisMove);
        }

        // All four conditions must hold. For example, with isMove true and an old user whose
        // userid is "u1" but whose saccount is empty, the code skips migration and does a plain
        // device registration.
        if (!cachisMove && isMove && !TextUtils.isEmpty(getOldSaccount()) && !TextUtils.isEmpty(getOldUserid())) {
            //未迁移过的老系统用户才进行迁移
            if (DLog.isDebug()) {
                DLog.d("MOVE_USER_TEST--checkMoveReg-升级用户存在社交账户，开始进行老系统用户迁移 OldSaccount：" + getOldSaccount() + "oldUserid:" + getOldUserid());
            }
            // If migration fails, moveUser falls back to device registration itself, so the caller
            // still receives exactly one result from this branch.
            moveUser(deviceId, getOldUserid(), getOldSaccount(),countryCode, callBack);
        } else {
            if (DLog.isDebug()) {
                DLog.d("MOVE_USER_TEST--当前未使用过老系统，不需要进行老系统用户迁移");
            }
            try {
                // Calls the public two-argument deviceRegist, which wraps RequestHelper.deviceReg.
                deviceRegist(deviceId, new DeviceRegistCallBack() {
                    @Override
                    public void onSuccess(String userId, int userArchiveId, int userToken) {
                        DLog.d("Ddvice_TEST--deviceReg-onSuccess设备注册完成  user_id：" + userId + " archive_id:" + userArchiveId + " userToken:" + userToken);
                        try {
                            // Builds a guest user. user_stats 0 marks a device login, which
                            // getStateUserid reads. The user and d_user ids are the returned id,
                            // and name and icon come from the old-system user ("" if none).
                            YFAutoUser curUser = new YFAutoUser();
                            curUser.setUser_stats(0);
                            curUser.setD_user_id(userId);
                            curUser.setUserid(userId);
                            curUser.setArchive_id(userArchiveId);
                            curUser.setUserIcon(getOldUserIcon());
                            curUser.setUserName(getOldUserName());
                            curUser.setStype(SType.OTHER_DID);

                            curUser.setUser_token(userToken);
                            // s_user_id, saccount and isNew are copied from the previously stored
                            // new-system user, so an earlier social binding survives a new guest
                            // registration. They must be read before setNewCurrentUser replaces
                            // that user at 205.
                            curUser.setS_user_id(getS_user_id());
                            curUser.setSaccount(getSaccount());
                            curUser.setNew(isNew());
                            curUser.setCountryCode(countryCode);
                            curUser.setBundleid(getPackage_name());
                            curUser.setBid(getBid());
                            curUser.setDevice_id(deviceId);
                            // The user is stored before the callback fires, so code in onSuccess
                            // already sees the new values through this class's getters.
                            RequestHelper.setNewCurrentUser(curUser);
                            if (callBack != null) {
                                callBack.onSuccess(curUser);
                            }
                        } catch (Exception e) {
                            DLog.e(e);
                            if (callBack != null) {
                                callBack.onFailed(401, e.getLocalizedMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {

                        // Server failures are passed through with their own code and message, not
                        // mapped to 401.
                        if (callBack != null) {
                            callBack.onFailed(errCode, errMsg);
                        }
                    }
                });
            } catch (Exception e) {
                DLog.e(e);
                if (callBack != null) {
                    callBack.onFailed(401, e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * 老系统用户迁移
     *
     * @param olduserid   老系统用户id
     * @param oldsaccount old系统用户下可能存在的账户
     * @param callBack    回调
     */
     public static void moveUser(String deviceId, String olduserid, String oldsaccount, String countryCode,AuthUserCallBack callBack) {
        // As a public method this skips the isMove and cache checks in deviceRegist, so a direct
        // call always attempts migration.
        if (DLog.isDebug()) {
            DLog.d("[YiFans_YFAuth] moveUser 老系统用户迁移开始 olduserid：" + olduserid + " oldsaccount:" + oldsaccount);
        }
        try {
            userMove(deviceId, olduserid, oldsaccount, new UserMoveCallBack() {
                @Override
                public void onSuccess(String userId,int archiveId) {
                    DLog.d("[YiFans_YFAuth] userMove-onSuccess 用户迁移成功 userid:" + userId + " archive_id:" + archiveId);

                    // The migration result carries no token, so user_token is copied from the
                    // previously stored user (-1 if none). stype MOVEUSER distinguishes this user
                    // from a plain device registration.
                    YFAutoUser user = new YFAutoUser();
                    user.setUser_stats(0);
                    user.setD_user_id(userId);
                    user.setUserid(userId);
                    user.setUserIcon(getOldUserIcon());
                    user.setUserName(getOldUserName());
                    user.setArchive_id(archiveId);
                    user.setStype(SType.MOVEUSER);
                    user.setCountryCode(countryCode);
                    user.setNew(isNew());
                    user.setSaccount(getSaccount());
                    user.setBundleid(getPackage_name());
                    user.setBid(getBid());
                    user.setS_user_id(getS_user_id());
                    user.setUser_token(getUser_token());
                    user.setDevice_id(deviceId);
                    DLog.d("MOVE_USER_TEST--用户迁移成功 保存用户信息 setNewCurrentUser:"+user.toString());
                    // The user is stored first and the migrated flag is persisted only after that,
                    // so a failure earlier in this method leaves the flag unset and the next
                    // deviceRegist call tries again.
                    RequestHelper.setNewCurrentUser(user);
                    CacheHelper.saveIsMove(true);
                      if (callBack != null) {
                        callBack.onSuccess(user);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    DLog.d("MOVE_USER_TEST--用户迁移失败 code:" + code + " msg:" + msg);
                    // The migration error code is not forwarded; the caller instead gets the
                    // outcome of device registration. The cached migrated flag stays false, so a
                    // later createUserid retries migration.
                    failDeviceidReg(deviceId,countryCode,callBack);
                }
            });
        } catch (Exception e) {
            DLog.e(e);
            if (callBack != null) {
                callBack.onFailed(401, e.getLocalizedMessage());
            }
        }
    }


    /**
     * 用户迁移失败时，使用did进行设备注册
     */
    private static void failDeviceidReg(String deviceId,String countryCode,AuthUserCallBack callBack) {
        // Builds the same guest user as the non-migration branch of deviceRegist. It does not
        // repeat the deviceId checks: through deviceRegist they have already passed, but a direct
        // moveUser call skips them.
        try {
            deviceRegist(deviceId, new DeviceRegistCallBack() {
                @Override
                public void onSuccess(String userId, int userArchiveId, int userToken) {
                    DLog.d("Ddvice_TEST--deviceReg-onSuccess设备注册完成  user_id：" + userId + " archive_id:" + userArchiveId + " userToken:" + userToken);
                    try {
                        YFAutoUser curUser = new YFAutoUser();
                        curUser.setUser_stats(0);
                        curUser.setD_user_id(userId);
                        curUser.setUserid(userId);
                        curUser.setArchive_id(userArchiveId);
                        curUser.setUserIcon(getOldUserIcon());
                        curUser.setUserName(getOldUserName());
                        curUser.setStype(SType.OTHER_DID);

                        curUser.setUser_token(userToken);
                        curUser.setS_user_id(getS_user_id());
                        curUser.setSaccount(getSaccount());
                        curUser.setNew(isNew());
                        curUser.setCountryCode(countryCode);
                        curUser.setBundleid(getPackage_name());
                        curUser.setBid(getBid());
                        curUser.setDevice_id(deviceId);
                        RequestHelper.setNewCurrentUser(curUser);
                        if (callBack != null) {
                            callBack.onSuccess(curUser);
                        }
                    } catch (Exception e) {
                        DLog.e(e);
                        if (callBack != null) {
                            callBack.onFailed(401, e.getLocalizedMessage());
                        }
                    }
                }

                @Override
                public void onFailed(int errCode, String errMsg) {

                    if (callBack != null) {
                        callBack.onFailed(errCode, errMsg);
                    }
                }
            });
        } catch (Exception e) {
            DLog.e(e);
            if (callBack != null) {
                callBack.onFailed(401, e.getLocalizedMessage());
            }
        }
    }


    /**
     * 升级创建用户
     *
     * @param deviceId  设备id
     * @param userid    userid
     * @param archiveId 系统id
     * @param sType     社交类型
     * @param sAccount  社交账号
     * @param callBack  创建用户结果回调
     * @see SType 社交类型集合
     */
    public static void registWithSocial(String deviceId,String userid,int archiveId,String saccount, SType sType, String sAccount,String countryCode, AuthUserCallBack callBack) {
        // saccount is the account already stored for the current user and sAccount is the new
        // social account id. Only the new one is required here; an empty one fails with code 104.
        if (TextUtils.isEmpty(sAccount)) {
            if (callBack != null) {
                callBack.onFailed(104, "Failed, sAccount is null!");
            }
            return;
        }
        try {
            DLog.d("TEST--无论是否升级都进行社交注册");
            socialRegist(sType,countryCode,deviceId,userid,archiveId,saccount,sAccount,callBack);
        } catch (Exception e) {
            DLog.e(e);
            if (callBack != null) {
                callBack.onFailed(401, e.getLocalizedMessage());
            }
        }
    }

    /**
     * 社交注册请求
     */
    public static void registWithSocial(String deviceId, String userid, int archiveId, String saccount, String sAccount, SocialRegCallBack callBack) {
        // Lower-level overload: it forwards to RequestHelper.socialReg and returns raw ids through
        // SocialRegCallBack without building or storing a user.
        try {
            RequestHelper.socialReg(deviceId, userid, archiveId, saccount, sAccount, callBack);
        } catch (Exception e) {
            DLog.e(e);
            if (callBack != null) {
                callBack.onFailed(401, e.getLocalizedMessage());
            }
        }
    }

    /**
     * 社交对应账号注册
     */
    private static void socialRegist(final SType sType,final String countryCode,final String device_id, final String userid, final int archive_id, final String old_saccount, final String sAccount, final AuthUserCallBack callBack) {
        if (DLog.isDebug()) {
            DLog.d("[YiFans_YFAuth] socialRegist 开始进行社交注册 sType:" + sType.getName() + " userid:" + userid + " archive_id:" + archive_id + " old_sAccount:" + old_saccount + " new_sAccount:" + sAccount + " device_id:" + device_id);
        }
        YFAuthAgent.registWithSocial(device_id,userid,archive_id,old_saccount,sAccount, new SocialRegCallBack() {
            @Override
            public void onSuccess(String user_id,int archive_id,boolean isNew) {
                DLog.d("socialRegist onSuccess 社交注册成功 user_id:" + user_id + " archive_id:" + archive_id + " isNew:" +isNew);
                if (isNew) {
                    DLog.d("socialRegist 新系统没有注册过");
                }
                try {
                    // Builds a social user. user_stats 1 makes getStateUserid return s_user_id,
                    // and both userid and s_user_id become the id returned by registration.
                    YFAutoUser user = new YFAutoUser();
                    //将数据存入缓存
                    user.setSaccount(sAccount);
                    user.setNew(isNew);
                    user.setUser_stats(1);
                    user.setS_user_id(user_id);
                    user.setUserid(user_id);
                    user.setArchive_id(archive_id);
                    user.setUserIcon(getOldUserIcon());
                    user.setUserName(getOldUserName());
                    user.setStype(sType);
                    user.setDevice_id(device_id);
                    user.setCountryCode(countryCode);
                    // d_user_id and user_token are taken from the user stored before this
                    // registration, so the guest identity is kept. They must be read before
                    // setNewCurrentUser overwrites it at 422.
                    user.setD_user_id(getD_user_id());
                    user.setUser_token(getUser_token());
                    user.setBundleid(getPackage_name());
                    user.setBid(getBid());
                    DLog.d("Ddvice_Reg_TEST--社交注册成功 保存用户信息 setNewCurrentUser:\n"+user.toString());
                    RequestHelper.setNewCurrentUser(user);
                    if (callBack != null) {
                        callBack.onSuccess(user);
                    }
                } catch (Exception e) {
                    DLog.e(e);
                    if (callBack != null) {
                        callBack.onFailed(401, e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // Registration failures reach the caller unchanged.
                if (callBack != null) {
                    callBack.onFailed(errCode, errMsg);
                }
            }
        });
    }



    /**
     * 使用社交帐号登录
     *
     * @param saccount  社交帐号
     * @param sType     社交类型。
     * @param callBack  回调
     */
    public static void authSocialLogin(String userid,SType sType,String saccount,
                                       String countryCode,QueryOldUserCallBack callBack) {
        try {
            // Forwards to RequestHelper.authSocialLogin and maps a synchronous exception to 401.
            RequestHelper.authSocialLogin(userid,sType,saccount,countryCode, callBack);
        } catch (Exception e) {
            DLog.e(e);
            if (callBack != null) {
                callBack.onFailed(401, e.getLocalizedMessage());
            }
        }
    }
    /**
     * 使用社交帐号登录，使用当前用户的userid
     * @param sType     社交类型。
     * @param saccount  社交帐号
     * @param callBack  回调
     */
    public static void authSocialLogin(SType sType,String saccount,
                                       String countryCode,QueryOldUserCallBack callBack) {
        // Uses the stored user's id, which is "" when no user has been stored.
        authSocialLogin(getUserid(),sType,saccount,countryCode, callBack);
    }

    @Deprecated
    public static boolean exitApp() {
        return true;
    }


    @Deprecated
    public static String getIdfa() {
        return null;
    }

    /**
     * 获取业务标识(2.x)
     *
     * @return
     */
    public static String getBid() {
        return bid;
    }


    /**
     * Returns the flag set by setInLand; false by default.
     */
    public static boolean isInLanda() {
        return inLanda;
    }

    /**
     * 获取版本号
     *
     * @return
     */
    public static String getVersion() {
        return "2.0.2";
    }

    /**
     * 获得业务标识(1.x)
     *
     * @return
     */
    public static String getPackage_name() {
        return package_name;
    }

    /**
     * Record from the old system, the source of the name and icon copied into every new user and
     * of the migration check in deviceRegist.
     */
    public static YFUser getOldCurrentUser() {
        return RequestHelper.getCurrentUser();
    }




    /**
     * May be null until a registration, migration or social flow has stored a user.
     */
    public static YFAutoUser getYfCurrentUser() {
        return RequestHelper.getNewCurrentUser();
    }

    /**
     * Returns "" when no user is stored; it can still return null if the stored user has a null
     * userid.
     */
    public static String getUserid() {
        YFAutoUser user = RequestHelper.getNewCurrentUser();
        if (user == null) {
            return "";
        }
        return user.getUserid();
    }
    /**
     * Chooses the id by login state: stat 0 gives the device uid and stat 1 the social uid; any
     * other stat keeps the device uid. For example, stats 1 with s_user_id "s9" returns "s9". With
     * no stored user, stat 0 and d_user_id "" give "".
     */
    public static String getStateUserid() {
        String duserid = getD_user_id();
        String suserid = getS_user_id();
        if (getUser_stat() == 0) {
            if (DLog.isDebug()) {
                DLog.e("当前用户是游客登录，使用设备uid:" + duserid);
            }
        } else if (getUser_stat() == 1) {
            if (DLog.isDebug()) {
                DLog.e("当前用户是社交登录，使用社交uid:" + suserid);
            }
            duserid = suserid;
        }
        // A null id from the stored user is returned as "".
        if (duserid == null) {
            return "";
        }
        return duserid;
    }

    /**
     * Returns "" when there is no old-system user, which makes the migration condition in
     * deviceRegist false.
     */
    public static String getOldUserid() {
        YFUser user = RequestHelper.getCurrentUser();
        if (user == null) {
            return "";
        }
        return user.getUserid();
    }

    public static String getOldSaccount() {
        YFUser user = RequestHelper.getCurrentUser();
        if (user == null) {
            return "";
        }
        return user.getSaccount();
    }

    public static String getOldUserName() {
        YFUser user = RequestHelper.getCurrentUser();
        if (user == null) {
            return "";
        }
        return user.getUserName();
    }

    public static String getOldUserIcon() {
        YFUser user = RequestHelper.getCurrentUser();
        if (user == null) {
            return "";
        }
        return user.getUserIcon();
    }

    /**
     * Unlike the other old-user getters, this returns null rather than "" when no old user exists.
     */
    public static SType getOldSType() {
        YFUser user = RequestHelper.getCurrentUser();
        if (user == null) {
            return null;
        }
        return user.getStype();
    }


    /**
     * Private; "" when no user is stored. Used to carry a social id into rebuilt guest and
     * migrated users.
     */
    private static String getS_user_id() {
        YFAutoUser user = RequestHelper.getNewCurrentUser();
        if (user == null) {
            return "";
        }
        return user.getS_user_id();
    }
    /**
     * Returns -1 when no user is stored; that value is then sent as the archive id by the
     * deprecated loginWithSocial and by doSocialLogin.
     */
    public static int getArchive_id() {
        YFAutoUser user = RequestHelper.getNewCurrentUser();
        if (user == null) {
            return -1;
        }
        return user.getArchive_id();
    }

    private static String getD_user_id() {
        YFAutoUser user = RequestHelper.getNewCurrentUser();
        if (user == null) {
            return "";
        }
        return user.getD_user_id();
    }

    public static String getSaccount() {
        YFAutoUser user = RequestHelper.getNewCurrentUser();
        if (user == null) {
            return "";
        }
        return user.getSaccount();
    }

    /**
     * Returns -1 when no user is stored, so a migration with no prior user stores token -1.
     */
    private static int getUser_token() {
        YFAutoUser user = RequestHelper.getNewCurrentUser();
        if (user == null) {
            return -1;
        }
        return user.getUser_token();
    }

    /**
     * Returns 0 when no user is stored, so an absent user is treated as a guest by getStateUserid.
     */
    private static int getUser_stat() {
        YFAutoUser user = RequestHelper.getNewCurrentUser();
        if (user == null) {
            return 0;
        }
        return user.getUser_stats();
    }

    public static boolean isNew() {
        YFAutoUser user = RequestHelper.getNewCurrentUser();
        if (user == null) {
            return false;
        }
        return user.isNew();
    }

    /**
     * Returns "" when no user is stored; it feeds the three-argument userLogin and the deprecated
     * loginWithSocial.
     */
    public static String getDeviceID() {
        YFAutoUser user = RequestHelper.getNewCurrentUser();
        if (user == null) {
            return "";
        }
        return user.getDevice_id();
    }

    /**
     * True only for a stored user with a non-empty userid, a non-null stype and a non-empty
     * saccount. Guest users carry OTHER_DID, so for them the result depends on saccount. A guest
     * rebuilt after a social registration copies saccount and therefore counts as real-name.
     */
    public static boolean isRealName() {
        boolean realUser = false;
        YFAutoUser user = getYfCurrentUser();
        if (user != null) {
            String userid = user.getUserid();
            if (!TextUtils.isEmpty(userid)) {
                if (user.getStype() != null) {
                    if (!TextUtils.isEmpty(user.getSaccount())) {
                        realUser = true;
                    }
                }
            }
        }
        return realUser;
    }

    /**
     * 注销当前登录帐户
     */
    public static boolean signOut() {
        // The social SDK logout runs first and its result is discarded; only the
        // RequestHelper.signOut result is returned.
        doSocialLogout();
        return RequestHelper.signOut();
    }

    public static boolean isUserLogined() {
        return RequestHelper.isUserLogined();
    }

    /**
     * 设置业务标识(2.x)
     *
     * @param bid
     */
    public static void setBid(String bid) {
        // Called before onApploctionCreated, this overrides the manifest value; called afterwards,
        // it replaces bid directly.
        YFAuthAgent.bid = bid;
    }

    /**
     * @param inLanda
     */
    public static void setInLand(boolean inLanda) {
        YFAuthAgent.inLanda = inLanda;
    }

    /**
     * 设置是否进行老系统用户迁移
     *
     * @param isMove
     */
    public static void setOldUserIsMove(boolean isMove) {
        // Must be set before createUserid for migration to be considered.
        YFAuthAgent.isMove = isMove;
    }

    /**
     * 设置游戏业务标识
     *
     * @param bundleId
     */
    public static void setPackage_Name(String bundleId) {
        // Called before onApploctionCreated, this overrides the manifest value and the
        // package-name fallback.
        YFAuthAgent.package_name = bundleId;
    }

    /**
     * 获取当前用户
     */
    @Deprecated
    public static YFUser getCurrentUser() {
        // Reads RequestHelper.getNCurrentUser, a different accessor from the getCurrentUser used
        // by getOldCurrentUser.
        return RequestHelper.getNCurrentUser();
    }


    /**
     * 使用社交账户登录当前账户
     */
    @Deprecated
    public static void loginWithSocial(SType sType, String sAccount,String countryCode, AuthCallBack authCallBack) {
        // Rejects a missing type or account with 104 before any request.
        if (sType == null || TextUtils.isEmpty(sAccount)) {
            if (authCallBack != null) {
                authCallBack.onFailed(104, "Failed, sType or sAccount is null!");
            }
            return;
        }

        // Registers with the stored user's device id, userid, archive id and account. The
        // resulting YFAutoUser is converted to the legacy YFUser and stamped with
        // setLastAliveTime.
        socialRegist(sType, countryCode,getDeviceID(),getUserid(),getArchive_id(),getSaccount(),sAccount, new AuthUserCallBack() {
            @Override
            public void onSuccess(YFAutoUser user) {
                YFUser curUser = new YFUser();
                curUser.setUserid(user.getUserid());
                curUser.setBundleid(user.getBundleid());
                curUser.setCountryCode(user.getCountryCode());
                curUser.setUserIcon(user.getUserIcon());
                curUser.setUserName(user.getUserName());
                curUser.setLastAliveTime();
                curUser.setStype(user.getStype());
                if (authCallBack != null) {
                    authCallBack.onSuccess(curUser);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (authCallBack != null) {
                    authCallBack.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Deprecated with an empty body, like bind2Social, unBindDevice and unBindSocial below; the
     * callback is never invoked.
     */
    @Deprecated
    public static void bind2Device(final AuthCallBack authCallBack) {

    }

    @Deprecated
    public static void bind2Social(final SType sType, String sAccount, final AuthCallBack authCallBack) {

    }

    @Deprecated
    public static void unBindDevice(final AuthCallBack authCallBack) {

    }

    @Deprecated
    public static void unBindSocial(SType sType, String sAccount, AuthCallBack authCallBack) {
    }


    /**
     * 添加AuthStateChangedListener
     *
     * @param authStateChangedListener
     */
    @Deprecated
    public static void addAuthStateChangedListener(AuthStateChangedListener authStateChangedListener) {
        // Overload for the deprecated listener type; both overloads hand the listener to
        // RequestHelper.
        RequestHelper.addAuthStateChangedListener(authStateChangedListener);
    }

    /**
     * 添加AuthStateChangedListener
     *
     * @param authStateListener
     */
    public static void addAuthStateChangedListener(AuthStateListener authStateListener) {
        RequestHelper.addAuthStateChangedListener(authStateListener);
    }

    /**
     * 注销AuthStateChangedListener
     *
     * @param authStateChangedListener
     */
    @Deprecated
    public static void removeAuthStateChangedListener(AuthStateChangedListener authStateChangedListener) {
        RequestHelper.removeAuthStateChangedListener(authStateChangedListener);
    }

    /**
     * 注销AuthStateChangedListener
     *
     * @param authStateListener
     */
    public static void removeAuthStateChangedListener(AuthStateListener authStateListener) {
        RequestHelper.removeAuthStateChangedListener(authStateListener);
    }

    /**
     * Deprecated with an empty body; the callback is never invoked.
     */
    @Deprecated
    public static void fetchUserInfosByIds(List<String> publieUidList, FetchUserInfosCallBack fetchUserInfosCallBack) {
    }

    /**
     * FB
     */
    public static void doFBLogin(String deviceId, Activity activity, String countryCode, AuthUserCallBack authCallBack) {
        // Each platform wrapper only fixes the SType and shares doSocialLogin.
        doSocialLogin(deviceId, activity, SType.FACEBOOK, countryCode, authCallBack);
    }

    /**
     * Google
     */
    public static void doGoogleLogin(String deviceId, Activity activity, String countryCode, AuthUserCallBack authCallBack) {
        doSocialLogin(deviceId, activity, SType.GOOGLE, countryCode, authCallBack);
    }

    /**
     * QQ
     */
    public static void doQQLogin(String deviceId, Activity activity, String countryCode, AuthUserCallBack authCallBack) {
        doSocialLogin(deviceId, activity, SType.QQ, countryCode, authCallBack);
    }

    /**
     * WX
     */
    public static void doWechatLogin(String deviceId, Activity activity, String countryCode, AuthUserCallBack authCallBack) {
        doSocialLogin(deviceId, activity, SType.WECHAT, countryCode, authCallBack);
    }
    private static void doSocialLogin(String deviceId, final Activity activity,final SType sType, final String countryCode, final AuthUserCallBack callBack) {
        // An empty device id fails with 101 before the platform login UI is opened.
        if (TextUtils.isEmpty(deviceId)) {
            if (callBack != null) {
                callBack.onFailed(101, "deviceId is null");
            }
            return;
        }
        // Platforms that return through onActivityResult need the host activity to forward its
        // result to this class's onActivityResult for these callbacks to fire.
        SocialLogin.login(activity, sType, new SocialLoginCallBack() {
            @Override
            public void onSuccess(final SocialAccount account) {
                // The platform account id becomes the new sAccount. The current userid, archive id
                // and saccount are read when the platform login succeeds, not when it starts.
                registWithSocial(deviceId, getUserid(),getArchive_id(), getSaccount(),sType, account.id,countryCode, new AuthUserCallBack() {
                    @Override
                    public void onSuccess(YFAutoUser user) {
                        if (callBack != null) {
                            callBack.onSuccess(user);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (callBack != null) {
                            callBack.onFailed(code, msg);
                        }
                    }
                });
            }

            @Override
            public void onFailed(SType sType, int code, String msg) {
                if (callBack != null) {
                    callBack.onFailed(code, msg);
                }
            }

            @Override
            public void onCancel(SType sType) {
                // A user cancel is reported as failure code 1.
                if (callBack != null) {
                    callBack.onFailed(1, "Socail login cancled");
                }
            }
        });
    }

    /**
     * Relies on mApplication from onApploctionCreated.
     */
    private static boolean doSocialLogout() {
        return SocialLogin.logout(mApplication);
    }

    /**
     * 社交平台登录
     *
     * @param activity       请求activity
     * @param sType          请求sType
     * @param callBack       回调
     */
    public static void doSocialLogin(Activity activity, SType sType, SocialLoginCallBack callBack) {
        // Runs only the platform login; unlike the private overload, it does not register the
        // account.
        SocialLogin.login(activity, sType, callBack);
    }

    /**
     * onActivityResult回调
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to SocialLogin so platform logins started from an activity can
        // complete.
        SocialLogin.onActivityResult(requestCode, resultCode, data);
    }

    public static void updateCountryCode(String countryCode,UpdateUserInfoCallBack callBack) {
        // Sends empty name and icon; it passes the check in updateUserInfo as long as countryCode
        // is non-empty.
        updateUserInfo("","",countryCode,callBack);
    }
    /**
     * 更新用户属性
     * string     userName     用户名
     * string     userIcon    用户头像字符串
     * string     countryCode  国家代码
     * callBack    回调
     */
    public static void updateUserInfo(String userName,String userIcon,String countryCode, UpdateUserInfoCallBack callBack) {
        // Fails without a request only when all three values are empty. For example,
        // updateUserName("") reports onUpdateFailed because icon and country are also empty.
        if (TextUtils.isEmpty(userName)&&TextUtils.isEmpty(userIcon)&&TextUtils.isEmpty(countryCode)) {
            if (callBack != null) {
                callBack.onUpdateFailed("updateUserInfo Failed, name, icon and countryCode are null");
            }
            return;
        }
        RequestHelper.updateUserInfo(userName,userIcon,countryCode,callBack);
    }
    public static void updateUserName(String userName,UpdateUserInfoCallBack callBack) {
        updateUserInfo(userName,"","",callBack);
    }
    public static void updateUserIcon(String userIcon,UpdateUserInfoCallBack callBack) {
        updateUserInfo("",userIcon,"",callBack);
    }
    public static void updateUserId(String userid) {
        // An empty id is ignored silently, with no callback to report it.
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        RequestHelper.updateUserId(userid);
    }
    /**
     * 升级迁移前的老系统用户
     * @param deviceId      设备id
     * @param olduserid   string  老系统用户id
     * @param oldsaccount   string  老系统用户社交号
     * @param callBack      回调
     */
    public static void userMove(String deviceId,String olduserid, String oldsaccount, UserMoveCallBack callBack) {
        try {
            // Synchronous exceptions become 401. moveUser depends on this, because its failure
            // branch then falls back to device registration.
            RequestHelper.userMove(deviceId,olduserid,oldsaccount,callBack);
        } catch (Exception e) {
            DLog.e(e);
            if (callBack != null) {
                callBack.onFailed(401, e.getLocalizedMessage());
            }
        }
    }

    /**
     * 销毁当前账号
     */
    public static void destroy(String userid,DestroyCallBack callBack) {
        RequestHelper.olddestroy(userid,callBack);
    }
    /**
     * 销毁当前账号
     */
    public static void destroy(DestroyCallBack callBack) {
        // Passes a null userid, leaving the choice of account to RequestHelper.olddestroy.
        RequestHelper.olddestroy(null,callBack);
    }
    /**
     * 销毁当前账号
     */
    public static void destroyUser(String userid,DestroyUserCallBack callBack) {
        RequestHelper.destroyUser(userid,callBack);
    }
    /**
     * 销毁当前账号
     */
    public static void destroyUser(DestroyUserCallBack callBack) {
        // Passes a null userid to RequestHelper.destroyUser, as destroy(DestroyCallBack) does for
        // olddestroy.
        RequestHelper.destroyUser(null,callBack);
    }
    /**
     * 设备注册
     */
    public static void deviceRegist(String deviceId,DeviceRegistCallBack callBack) {
        try {
            // Synchronous exceptions are caught here and reported as 401, so the catch blocks
            // around the calls in deviceRegist and failDeviceidReg handle only what escapes this
            // wrapper.
            RequestHelper.deviceReg(deviceId,callBack);
        } catch (Exception e) {
            DLog.e(e);
            if (callBack != null) {
                callBack.onFailed(401, e.getLocalizedMessage());
            }
        }
    }

}
