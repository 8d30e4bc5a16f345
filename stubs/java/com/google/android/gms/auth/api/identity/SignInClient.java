// Stand-in for Google Identity (One Tap): the screen's result is the Google Sign-In stand-in's (cancelled unless a test set the account).
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SignInClient {
    public static final String ACTION_ONE_TAP = "com.google.android.gms.auth.api.identity.SIGN_IN";
    private final Activity activity;

    SignInClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * This always succeeds at once here, while Google Identity's beginSignIn completes later and
     * can fail, for example when no matching account exists.
     */
    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        return Tasks.forResult(new BeginSignInResult(PendingIntent.getActivity(activity, 0,
                new Intent(ACTION_ONE_TAP), PendingIntent.FLAG_IMMUTABLE)));
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
        return new SignInCredential(account.getEmail(), account.getIdToken());
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
