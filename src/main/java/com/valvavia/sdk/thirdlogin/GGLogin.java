/*
 * Signs in with Google and reports either an ID token or a failure to ThirdLoginHelper. Two paths
 * exist: the One Tap path (Identity SignInClient, request code 168), used when isOneTapLogin is
 * set, and the GoogleSignInClient path (request code 169) otherwise. login starts whichever path
 * applies, the host activity forwards its result to onActivityResult, and that method picks the
 * handler by request code. Both clients are created lazily and bound to the activity passed to the
 * constructor. Success is reported as code 200 with the token, and failures as -1, or -2 when
 * sign-in returns no account.
 */
package com.valvavia.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class GGLogin {
    private final String TAG = "GGLogin";

    private static final String DEFAULT_GOOGLE_CLIENT_ID = "YOUR_GOOGLE_SERVER_CLIENT_ID";
    /**
     * onActivityResult tells the two paths apart only by these request codes, so the host must
     * forward the unchanged request code.
     */
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 168;
    public static final int REQUEST_CODE_GOOGLE_SIGN_IN_V2 = 169;

    /**
     * Package-private so ThirdLoginHelper can compare it and decide whether this object can be
     * reused for a given activity.
     */
    Activity activity;

    /**
     * Passed as the server client id when asking for an ID token on both paths.
     */
    private String clienttoken;

    //v1版本sdk
    private BeginSignInRequest signInRequest;
    private SignInClient oneTapClient;
    /**
     * Cleared when the user closes the One Tap dialog.
     */
    private boolean showOneTapUI = true;
    private boolean isOneTapLogin = false;
    //v2版本sdk
    private GoogleSignInClient mGoogleSignInClient;

    public GGLogin(Activity activity, String clienttoken) {
        this.activity = activity;
        this.clienttoken = clienttoken;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode " + requestCode);
        Log.i(TAG, "onActivityResult resultCode " + resultCode);
        Log.i(TAG, "onActivityResult data " + data);
        // For One Tap, an ID token counts as success, and a credential holding only a saved
        // password is reported as cancelled. If neither is present, no callback is made.
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            Log.i(TAG, "setActivityResultGoogle");
            try {
                SignInCredential credential = getOneTapClient().getSignInCredentialFromIntent(data);
                String idToken = credential.getGoogleIdToken();
                String username = credential.getId();
                String password = credential.getPassword();
                if (idToken != null) {
                    ThirdLoginHelper.getInstance().authSuccess(200, idToken, ThirdLoginType.GG);
                    Log.i(TAG, "username：" + username);
                } else if (password != null) {
                    // Got a saved username and password.
                    Log.i(TAG, "Got password.");
                    ThirdLoginHelper.getInstance().authFailed(-1, "授權取消", ThirdLoginType.GG);
                }
            } catch (ApiException e) {
                Log.i(TAG, "ApiException:" + e.getMessage());

                // Every failure uses code -1. A closed dialog is reported as cancelled and clears
                // showOneTapUI, while network and all other errors are reported as failed.
                switch (e.getStatusCode()) {
                    case CommonStatusCodes.CANCELED:
                        Log.i(TAG, "One-tap dialog was closed.");
                        ThirdLoginHelper.getInstance().authFailed(-1, "授權取消", ThirdLoginType.GG);
                        showOneTapUI = false;
                        break;
                    case CommonStatusCodes.NETWORK_ERROR:
                        Log.i(TAG, "One-tap encountered a network error.");
                        ThirdLoginHelper.getInstance().authFailed(-1, "授權失敗", ThirdLoginType.GG);
                        break;
                    default:
                        Log.i(TAG, "Couldn't get credential from result."
                                + e.getLocalizedMessage());
                        ThirdLoginHelper.getInstance().authFailed(-1, "授權失敗", ThirdLoginType.GG);
                        break;
                }
            }
        } else if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN_V2) {
            Log.i(TAG, "setActivityResultGoogleV2");
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A null task is reported as a failure at once instead of being read.
            if (task == null) {
                Log.i(TAG, "task：null");
                ThirdLoginHelper.getInstance().authFailed(-1, "授權失敗", ThirdLoginType.GG);
                return;
            }
            try {
                // getResult rethrows a sign-in failure as ApiException, which the catch below
                // reports as -1. A null account is reported as -2 instead, so callers can tell the
                // two apart.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    Log.i(TAG, "account refresh");
                    Log.i(TAG, "Id:" + account.getId() + "|Email:" + account.getEmail());
                    // The ID token is present because signInClientV2 asks for it with
                    // requestIdToken.
                    ThirdLoginHelper.getInstance().authSuccess(200, account.getIdToken(), ThirdLoginType.GG);
                } else {
                    ThirdLoginHelper.getInstance().authFailed(-2, "授權失敗", ThirdLoginType.GG);
                }
            } catch (ApiException e) {
                e.printStackTrace();
                Log.i(TAG, "ApiException:" + e.getMessage());
                ThirdLoginHelper.getInstance().authFailed(-1, "授權失敗", ThirdLoginType.GG);
            }
        }
    }

    /**
     * An empty client id is replaced before any client is built. signInClientV2 caches its client,
     * so the id in use when it is first built is the one it keeps.
     */
    public void login() {
        if (TextUtils.isEmpty(clienttoken)) {
            Log.i(TAG, "没有配置clienttoken");
            clienttoken = DEFAULT_GOOGLE_CLIENT_ID;
        }
        Log.i(TAG, "clienttoken " + clienttoken);
        if (isOneTapLogin) {
            // signInClientV1 must run first, because getGoogleIntentV1 uses oneTapClient and
            // signInRequest directly.
            signInClientV1();
            getGoogleIntentV1();
        } else {
            // A cached account is signed in again silently, without showing any UI, so a fresh id
            // token is reported; if that fails the sign-in screen is shown.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            Log.i(TAG, "getLastSignedInAccount");
            if (account != null) {
                //已经登录，还没有退出的情况下，可以获取到上次登录的账号信息
                Log.i(TAG, "Id:" + account.getId() + "|Email:" + account.getEmail());
                // The silent sign-in refreshes the cached account's token without showing any UI.
                // If it throws ApiException, the interactive sign-in starts with request code 169,
                // so its result goes through the second branch of onActivityResult.
                signInClientV2().silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        try {
                            ThirdLoginHelper.getInstance().authSuccess(200, task.getResult(ApiException.class).getIdToken(), ThirdLoginType.GG);
                        } catch (ApiException e) {
                            activity.startActivityForResult(signInClientV2().getSignInIntent(), REQUEST_CODE_GOOGLE_SIGN_IN_V2);
                        }
                    }
                });
            } else {
                //没有登录，或者还没有退出的情况下，调用登录的接口
                final Intent signInIntent = signInClientV2().getSignInIntent();
                Log.i(TAG, "signInIntent " + signInIntent);
                // The sign-in screen is started from the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_SIGN_IN_V2);
                    }
                });
            }
        }
    }

    /**
     * Built once per GGLogin and tied to the activity held by this object.
     */
    public SignInClient getOneTapClient() {
        if (oneTapClient == null) {
            oneTapClient = Identity.getSignInClient(activity);
        }
        return oneTapClient;
    }

    /**
     * Signs out on the same path that login would take. The listeners on the second path only log
     * the outcome.
     */
    public void logout() {
        if (isOneTapLogin) {
            getOneTapClient().signOut();
        } else {
            signInClientV2().signOut()
                    .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Log.i(TAG, "onComplete task " + task.isSuccessful());
                        }
                    })
                    .addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            Log.i(TAG, "onCanceled task ");
                        }
                    })
                    .addOnSuccessListener(activity, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void avoid) {
                            Log.i(TAG, "onSuccess  ");
                        }
                    })
                    .addOnFailureListener(activity, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.i(TAG, "onFailure  " + e.getMessage());
                        }
                    });
        }
    }

    /**
     * Builds a request that accepts saved passwords and ID tokens for any Google account, not only
     * ones that signed in here before, and lets the account be chosen automatically when possible.
     */
    private void signInClientV1() {
        getOneTapClient();
        signInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
                        .setSupported(true)
                        .build())
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(clienttoken)
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .setAutoSelectEnabled(true)
                .build();
    }

    /**
     * The options ask for email, profile, account id and an ID token for clienttoken. The client
     * is built once and reused on later calls.
     */
    public GoogleSignInClient signInClientV2() {
        Log.i(TAG, "signInClientV2");
        if (mGoogleSignInClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.
                    Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(clienttoken)  // 服务器的 client ID
                    .requestProfile()
                    .requestId()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        }
        return mGoogleSignInClient;
    }

    /**
     * On success the One Tap UI is started with request code 168. A failure to start that intent
     * and a failed beginSignIn are both reported as -1.
     */
    public void getGoogleIntentV1() {
        oneTapClient.beginSignIn(signInRequest)
                .addOnSuccessListener(activity, new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        try {

                            activity.startIntentSenderForResult(
                                    result.getPendingIntent().getIntentSender(), REQUEST_CODE_GOOGLE_SIGN_IN,
                                    null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e(TAG, "Couldn't start One Tap UI: " + e.getLocalizedMessage());
                            ThirdLoginHelper.getInstance().authFailed(-1, "授權失敗", ThirdLoginType.GG);
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.i(TAG, e.getLocalizedMessage());
                        ThirdLoginHelper.getInstance().authFailed(-1, "授權失敗", ThirdLoginType.GG);
                    }
                });
    }

    /**
     * Checks only that a client id is set. After login has put in the default, this returns true.
     */
    public boolean isInstall() {
        if (TextUtils.isEmpty(clienttoken)) {
            Log.i(TAG, "没有配置clienttoken");
            return false;
        }
        return true;
    }
}
