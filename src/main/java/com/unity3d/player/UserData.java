/*
 * Builds a player profile from a signed-in account object plus the last Google Sign-In account,
 * with defaults for a missing name or photo, and turns it into a JSON-like string.
 */
package com.unity3d.player;

import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFAutoUser;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class UserData {
    public String userid = "";
    public String userName;
    public String userIcon;
    public String countryCode;
    public SType stype;
    public String saccount;
    public String bundleid;

    public UserData(YFAutoUser yfAutoUser)
    {

        userid = yfAutoUser.getUserid();
        stype = yfAutoUser.getStype();
        saccount = yfAutoUser.getSaccount();
        bundleid = yfAutoUser.getBundleid();
        countryCode = yfAutoUser.getCountryCode();
        // A null name falls back to "Player" followed by the user id, so id 42 gives "Player42".
        if(yfAutoUser.getUserName() == null) {
            userName = "Player" + userid;
        } else {
            userName = yfAutoUser.getUserName();
        }
        // Reads the last Google account stored on the device; if there is none, or it has no
        // photo, the icon becomes "Default".
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(MultiPlatformManager.GetMainActivity());
        if(account != null && account.getPhotoUrl() != null) {
            LogTool.Log("LOGIN_MANAGER_KEY","getPhotoUrl = " + account.getPhotoUrl().toString());
            userIcon = account.getPhotoUrl().toString();
        } else {
            userIcon = "Default";
        }
    }

    /**
     * Keys are double-quoted and values single-quoted, with backslashes and quotes escaped.
     * bundleid is not written, so the reader must accept single-quoted strings.
     */
    public String toJson()
    {
        // stype is added through its string form without passing through escape().
        return "{" +
                "\"userid\": '" + escape(userid) + '\'' +
                ", \"userName\": '" + escape(userName) + '\'' +
                ", \"userIcon\": '" + escape(userIcon) + '\'' +
                ", \"countryCode\": '" + escape(countryCode) + '\'' +
                ", \"stype\": '" + stype + '\'' +
                ", \"saccount\": '" + escape(saccount) + '\'' +
                '}';
    }

    private static String escape(String value)
    {
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again; for example it's becomes it\'s, and a null value becomes the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
    }
}
