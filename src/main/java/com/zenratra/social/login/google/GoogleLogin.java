/*
 * Drives a Google sign-in round trip for an Android app through one shared instance. login builds
 * sign-in options that ask for the email, creates a client and opens the sign-in screen under a
 * fixed request code. The host activity must then pass its result to onActivityResult, which reads
 * the signed-in account from the result intent. That method wraps the account in a SocialAccount
 * with a GoogleToken, stores it for getCurrentSocialAccount, and reports success, cancel or
 * failure to the callback saved by the last login call. logout signs the client out and clears the
 * stored account.
 */
package com.zenratra.social.login.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenratra.auth.m.SType;
import com.zenratra.social.SocialAccount;
import com.zenratra.social.SocialLoginCallBack;
import com.zenratra.social.login.BaseLogin;
import com.zenratra.utils.DLog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleLogin implements BaseLogin {
    private String TAG = "YiFans_[GoogleLogin] ";
    /**
     * Request code that ties the opened sign-in screen to its result; onActivityResult ignores
     * every other code, so both places must use this value.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Static and replaced on each login; logout uses whichever client was built last and skips
     * sign-out when login has never run.
     */
    private static GoogleSignInClient mGoogleSignInClient;
    private SocialAccount mSocialAccount;
    /**
     * Only the callback from the most recent login call receives the outcome.
     */
    private SocialLoginCallBack loginCallBack;

    private GoogleLogin() {
    }

    public static GoogleLogin getInstance() {
        return GoogleLogin.SingleHandle.googleLogin;
    }

    /**
     * Holder class: the JVM creates the single instance when getInstance first touches this class,
     * so creation is lazy and happens once.
     */
    static class SingleHandle {
        static GoogleLogin googleLogin = new GoogleLogin();
    }

    @Override
    public SocialAccount getCurrentSocialAccount() {
        return mSocialAccount;
    }

    @Override
    public void login(Activity activity, SocialLoginCallBack callBack) {
        // Saved before the sign-in screen opens, because the result comes back later through
        // onActivityResult, which reports to this callback.
        loginCallBack = callBack;

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(activity.getApplicationContext(), gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result arrives in the activity's onActivityResult, which must forward it to this
        // class's onActivityResult for the flow to finish.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public boolean logout(Context context) {
        if (DLog.isDebug()) {
            DLog.d(TAG + "logout");
        }

        // Returns true once the sign-out call has been made and the account cleared, and false
        // only if that throws; signOut returns a task that is not awaited, so true does not mean
        // sign-out has completed.
        try {
            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.signOut();
            }

            mSocialAccount = null;
            return true;
        } catch (Exception e) {
            DLog.e(e);
        }
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == RC_SIGN_IN) {
            if (DLog.isDebug()) {
                DLog.d(TAG + "onActivityResult");
            }

            // getResult throws ApiException when sign-in did not succeed, which sends control to
            // the catch below instead of the success path.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                DLog.d(TAG + "_account: "+ account.getDisplayName() + "_" + account.getEmail() + "_" + account.getId());

                // An account without an id is reported to the callback as failure code 3 rather
                // than as success.
                if (account == null || TextUtils.isEmpty(account.getId()) ) {
                    if (loginCallBack != null) {
                        loginCallBack.onFailed(SType.GOOGLE, 3, "Can't get google account");
                    }
                    return;
                }

                GoogleToken token = new GoogleToken(account);
                // The field is assigned only once every value is set, so getCurrentSocialAccount
                // never sees a partly filled account.
                SocialAccount socialAccount = new SocialAccount();
                socialAccount.accessToken = token;
                socialAccount.sType = SType.GOOGLE;
                socialAccount.name = account.getDisplayName();
                socialAccount.id = account.getId();
                mSocialAccount = socialAccount;

                if (loginCallBack != null) {
                    loginCallBack.onSuccess(socialAccount);
                }

            }catch (ApiException e) {
                if (DLog.isDebug()) {
                    DLog.d(TAG + " error: " + e.getStatusCode());
                }
                // Both listed status codes reach the callback as a cancel; any other status goes
                // to onFailed with its status code and message.
                if (e.getStatusCode() == 12501 || e.getStatusCode() == 16) {   // 12501, SIGN_IN_CANCELLED
                    if (loginCallBack != null) {
                        loginCallBack.onCancel(SType.GOOGLE);
                    }
                } else {
                    if (loginCallBack != null) {
                        loginCallBack.onFailed(SType.GOOGLE, e.getStatusCode(), e.getMessage());
                    }
                }
            }
        }
    }

}
