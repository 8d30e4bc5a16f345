// Stand-in for Google Sign-In: every sign-in is cancelled unless a test set the account with setAccountForTest.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static GoogleSignInAccount testAccount;
    static GoogleSignInAccount lastSignedIn;

    /** Test only: the account that the sign-in screen answers with (null id: cancel); forgets any signed-in account. */
    public static synchronized void setAccountForTest(String id, String email, String displayName, String idToken) {
        testAccount = id == null ? null : new GoogleSignInAccount(id, email, displayName, idToken);
        lastSignedIn = null;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    /** The sign-in screen's result: the test's account, else cancelled. */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // The intent is ignored here; the library reads the account result from it.
        if (testAccount == null) {
            return Tasks.forException(new ApiException(CommonStatusCodes.CANCELED, "sign in cancelled"));
        }
        lastSignedIn = testAccount;
        return Tasks.forResult(testAccount);
    }
}
