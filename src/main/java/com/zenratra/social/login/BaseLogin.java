package com.zenratra.social.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenratra.social.SocialAccount;
import com.zenratra.social.SocialLoginCallBack;

/**
 * One social platform's sign-in. The host activity hands every activity result to
 * onActivityResult, which finishes a login started here.
 */
public interface BaseLogin {
    SocialAccount getCurrentSocialAccount();

    void login(Activity activity, SocialLoginCallBack loginCallBack);

    boolean logout(Context context);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
