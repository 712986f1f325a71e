package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in (Play services cannot run here). The client's sign-in intent is
 * started for a result; getSignedInAccountFromIntent reads the host's answer: the extras "id",
 * "name", "email", "photo" (a URL) and "token" (the ID token) make the signed-in account; a
 * "status" extra fails with that status code; an answer without "id" is a cancel (status 12501).
 * The last account signed in stays until the client signs out.
 */
public final class GoogleSignIn {
    private static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String status = data == null ? null : data.getStringExtra("status");
        if (status != null) {
            return Task.forException(new ApiException(Integer.parseInt(status)));
        }
        if (data == null || data.getStringExtra("id") == null) {
            return Task.forException(new ApiException(12501));
        }
        lastAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("name"),
                data.getStringExtra("email"), data.getStringExtra("photo"), data.getStringExtra("token"));
        return Task.forResult(lastAccount);
    }

    static void signOut() {
        lastAccount = null;
    }
}
