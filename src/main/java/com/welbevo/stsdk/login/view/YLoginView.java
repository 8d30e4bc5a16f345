/*
 * Builds the SDK's login screen, which offers account-and-password login, registration, a visitor
 * account, Facebook and Google sign-in, and silent login with a saved token. The constructor reads
 * manifest metadata, wires ThirdLoginHelper and a Google Sign-In client, runs its init steps in a
 * fixed order, and then tries the token saved in SharePreferenceManager. Saved accounts flow from
 * DataHelperUtil into dbList, which feeds a QuickSpinnerAdapter list, and picking one fills the
 * login fields. Every login path posts a parameter map through HttpService and ends in
 * appGetUserInfo, which stores the session, reports to STSDK and closes the view.
 */
package com.welbevo.stsdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.valvavia.dl.utils.LOG;
import com.valvavia.sdk.thirdlogin.GGLogin;
import com.valvavia.sdk.thirdlogin.ThirdLoginHelper;
import com.valvavia.sdk.thirdlogin.ThirdLoginListener;
import com.valvavia.sdk.thirdlogin.ThirdLoginType;
import com.valvavia.xq.log.android.ValvaviaLog;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.CountdownUtil;
import com.selvabex.sdk.utils.LocaleUtils;
import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.db.DBUserBean;
import com.welbevo.stsdk.db.DataHelperUtil;
import com.welbevo.stsdk.findpsd.activity.YCheckBindActivity;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.adapter.QuickSpinnerAdapter;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.GooglePayManager;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.widget.dialog.AgreementDialog;
import com.welbevo.stsdk.widget.dialog.WebDialog;
import com.welbevo.stsdk.widget.edit.ClearEditText;
import com.selvabex.sdk.YGamesSDK;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Inflated content lives inside this view itself. The login panel (loginLayout) and the
 * register/visitor panel (rLoginLayout) share it and are swapped only by toggling their
 * visibility, so each handler that opens one panel also hides the other.
 */
public class YLoginView extends BaseView {

    private static final String TAG = "YLoginView";
    private View convertView;
    private LinearLayout layout;

    /**
     * Created once in the constructor with GOOGLE_CLIENT_TOKEN passed to requestIdToken, so the ID
     * token read in onActivityResult is issued for that client. signIn, signOut and revokeAccess
     * all go through this one client.
     */
    private final GoogleSignInClient mGoogleSignInClient;
    private TextView faceBookQuickImg;
    private TextView googleQuickImg;
    private TextView visitorQuickImg;

    private LinearLayout loginLayout;

    private ImageView login_image;
    private ClearEditText uUserEdit;
    private ClearEditText uPsdEdit;
    private ImageView uUserShowImg;
    private ImageView uPsdShowImg;

    private LinearLayout ll_login_layout_login_user_user_edit;
    private LinearLayout ll_login_layout_login_user_psd_edit;
    private ListView login_layout_quick_spinner_listView;
    private QuickSpinnerAdapter quickSpinnerAdapter;


    private TextView uRegText;
    private TextView uFindPsdText;
    private Button uLoginBtn;
    private ImageView closeImg;
    private LinearLayout rLoginLayout;
    private TextView registerTitleTv;
    private ClearEditText rUserEdit;
    private ClearEditText rPsdEdit;
    private ImageView rPsdShowImage;
    private CheckBox rPactCbx;
    private TextView rPrivacyPactText;
    private Button rRegBtn;

    /**
     * Read from manifest meta-data in the constructor. The two Facebook values go only to
     * ThirdLoginHelper.init, while the Google value goes both to that helper and to the Google
     * Sign-In options.
     */
    private String FB_APP_ID;
    private String FB_CLIENT_COKEN;
    private String GOOGLE_CLIENT_TOKEN;

    private Context mContext;
    /**
     * Saved accounts shown in the quick list. RefreshLayout replaces this reference with a fresh
     * selectAll result, and the list's click position indexes straight into it, so the adapter
     * must be handed the same list after every reload.
     */
    private List<DBUserBean> dbList = new ArrayList<>();
    private DataHelperUtil dataHelperUtil;
    /**
     * Handle of the countdown started in startTimer, kept so that dispose, called from onDestroy,
     * can stop it before it completes.
     */
    private Disposable pCodeDisposable;
    private WebDialog webDialog;//协议页面
    /**
     * Set when a Google sign-in result arrives, either in onActivityResult or in the GG branch of
     * the third-party listener. The countdown's onComplete restarts Google sign-in only while this
     * is still false.
     */
    private boolean hasGoogleResult = false;
    private AgreementDialog agreementDialog;//协议弹窗
    /**
     * Account last picked from the quick list by handleSelectedAccount. The login button uses its
     * token unless the user has since focused one of the login fields.
     */
    DBUserBean dbUserBean = null;

    /**
     * Request fields shared by every login and registration call, filled once by initParameter
     * before any request map is built; imei and oaid are set to empty strings rather than left
     * null.
     */
    private String gm, ch, os_type, os_ver, dev_id, app_code, imei, oaid, pid, tmp_id;

    /**
     * Agreement sentence with two clickable ranges, built by initPrivacyStringBuilder and attached
     * to rPrivacyPactText in initView.
     */
    private SpannableStringBuilder rPrivacySsb;

    View divider_3;
    LinearLayout login_layout_login_up_facebook_ll, login_layout_login_up_google_ll, login_layout_login_up_visitor_ll;

    /**
     * The call order below matters. initParameter fills the request fields that the final token
     * login reads. initPrivacyStringBuilder must come before initView, which puts rPrivacySsb on
     * the text view. initUserClick creates the adapter and selects a default account, so it needs
     * dbList already loaded by initDataHelp and initView.
     */
    public YLoginView(Context context) {
        super(context);
        mContext = context;
        FB_APP_ID = DeviceUtil.getMeteData(mContext, "com.facebook.sdk.ApplicationId");
        FB_CLIENT_COKEN = DeviceUtil.getMeteData(mContext, "com.facebook.sdk.ClientToken");
        GOOGLE_CLIENT_TOKEN = DeviceUtil.getMeteData(mContext, "GOOGLE_CLIENT_TOKEN");

        Log.e(TAG, "FB_APP_ID = " + FB_APP_ID);
        Log.e(TAG, "FB_CLIENT_COKEN = " + FB_CLIENT_COKEN);
        Log.e(TAG, "GOOGLE_CLIENT_TOKEN = " + GOOGLE_CLIENT_TOKEN);

        // The listener from getThirdLoginListener is what turns a provider token into a server
        // login. It is registered here, before any button can start a Facebook or Google sign-in.
        ThirdLoginHelper.getInstance().init(FB_APP_ID, FB_CLIENT_COKEN, GOOGLE_CLIENT_TOKEN);
        ThirdLoginHelper.getInstance().setThirdLoginListener(getThirdLoginListener());

        // Asks for email, ID, profile and an ID token for GOOGLE_CLIENT_TOKEN. Without
        // requestIdToken, account.getIdToken() in onActivityResult would return null, and the
        // server call would receive no usable access_token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(GOOGLE_CLIENT_TOKEN)
                .requestProfile()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);


        initParameter();
        initPrivacyStringBuilder();
        initDataHelp();
        initView();
        initCommonClick();
        initUserClick();//手机号或邮箱登录点击监听
        initRegClick();//注册界面点击监听
        initListener();//输入框内容变化监听
        // Silent login attempt using the token and login type saved by the last successful
        // appGetUserInfo. When the token is empty nothing is sent and the screen simply stays up;
        // the boolean result is not used here.
        loginByToken(SharePreferenceManager.getInstance(mContext).getToken(), SharePreferenceManager.getInstance(mContext).getLoginType());
    }


    @Override
    public void onStart() {
        super.onStart();
        // A cached Google account is signed out every time the view starts, so Google login always
        // goes through the full sign-in intent rather than reusing that session.
        GoogleSignInAccount alreadyAccount = GoogleSignIn.getLastSignedInAccount(mContext);
        Log.d(TAG, "onStart: " + (alreadyAccount == null));
        if (alreadyAccount != null) {
            LOG.i(TAG, "onStart: ---- personName is : " + alreadyAccount.getDisplayName() + "\n" +
                    " personGivenName is : " + alreadyAccount.getGivenName() + "\n" +
                    " personFamilyName is : " + alreadyAccount.getFamilyName() + "\n" +
                    " personEmail is : " + alreadyAccount.getEmail() + "\n" +
                    " personId is : " + alreadyAccount.getId() + "\n" +
                    " personPhoto is : " + alreadyAccount.getPhotoUrl()
            );
            signOut();
        }
    }

    /**
     * The completion callback is empty, so signing out is fire-and-forget. Binding the listener to
     * mBaseActvity ties it to that activity's lifecycle.
     */
    private void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(mBaseActvity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    /**
     * Launches the Google account picker. The result comes back through onActivityResult with
     * GGLogin.REQUEST_CODE_GOOGLE_SIGN_IN_V2, which is the request code that method checks for.
     */
    private void signIn() {
        Intent intent = mGoogleSignInClient.getSignInIntent();
        mBaseActvity.startActivityForResult(intent, GGLogin.REQUEST_CODE_GOOGLE_SIGN_IN_V2);
    }


    /**
     * Revokes this app's access for the signed-in Google account. As with signOut, the outcome of
     * the task is not inspected.
     */
    private void revokeAccess() {
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(mBaseActvity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears the shared SDKMatrix.passport before the new intent's extras are applied.
        SDKMatrix.passport = "";
        LOG.i(TAG, "onNewIntent");

        processExtraData(intent);
    }

    private void processExtraData(Intent intent) {
        LOG.i(TAG, "processExtraData()");

        // Only an extras bundle matters here. Its passport is sent to the adapter's change
        // listener with isDelete false; with false the value is never compared, so the call just
        // reloads the saved-account list and reselects a default account. quickSpinnerAdapter is
        // set in the constructor, so it is non-null at this point.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String passport = bundle.getString("passport");
            LOG.i(TAG, "onNewIntent passport = " + passport);

            quickSpinnerAdapter.getOnDataChangeListener().onChange(passport, false);
        }
    }


    /**
     * Registers four watchers. Each keeps its button enabled only when both of its fields are
     * non-blank after trimming, and the account watchers also lower-case typed names. The initial
     * check is needed because initUserClick has already run and may have filled the login fields
     * from a saved account, while watchers react only to later edits.
     */
    private void initListener() {
        //最外层有一块区域是按钮 需要控制 按钮可点击状态 （此处指登录 注册）
        String account = uUserEdit.getText().toString().trim();
        String psd = uPsdEdit.getText().toString().trim();
        boolean outBtnCanClick_login = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(psd);
        uLoginBtn.setEnabled(outBtnCanClick_login);

        rUserEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When Utils.checkNewNumber returns true for this change, the text is left as
                // typed. Otherwise the whole text is rewritten in lower case; for example, typing
                // "Abc" leaves "abc".
                if (Utils.checkNewNumber(s, before)) {
                    return;
                }

                // The watcher detaches itself around setText so the rewrite does not re-enter
                // onTextChanged endlessly. The cursor is then moved back to the end, because
                // setText resets it.
                rUserEdit.removeTextChangedListener(this);
                rUserEdit.setText(s.toString().toLowerCase());
                rUserEdit.setSelection(s.toString().length());
                rUserEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every edit, including the lower-case rewrite, and enables the
                // register button only when both register fields are non-blank after trimming.
                String account = rUserEdit.getText().toString().trim();
                String psd = rPsdEdit.getText().toString().trim();
                boolean outBtnCanClick_login = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(psd);
                rRegBtn.setEnabled(outBtnCanClick_login);
            }
        });
        rPsdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Utils.checkNewNumber(s, before)) {
                    return;
                }

                // The password text itself is not changed; only the cursor is moved to the end,
                // with the same detach and reattach as the account watcher.
                rPsdEdit.removeTextChangedListener(this);
                rPsdEdit.setSelection(s.toString().length());
                rPsdEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

                String account = rUserEdit.getText().toString().trim();
                String psd = rPsdEdit.getText().toString().trim();
                boolean outBtnCanClick_login = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(psd);
                rRegBtn.setEnabled(outBtnCanClick_login);
            }
        });
        uUserEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Utils.checkNewNumber(s, before)) {
                    return;
                }

                uUserEdit.removeTextChangedListener(this);
                // Same lower-casing as the register account field, which keeps typed login names
                // in the same case that regisLogin sends through uid.toLowerCase().
                uUserEdit.setText(s.toString().toLowerCase());
                uUserEdit.setSelection(s.toString().length());
                uUserEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the login button: enabled only with a non-blank account and a
                // non-blank password. The fixed text that setVirtual puts in the password field is
                // what lets a token-backed saved account be submitted.
                String account = uUserEdit.getText().toString().trim();
                String psd = uPsdEdit.getText().toString().trim();
                boolean outBtnCanClick_login = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(psd);
                uLoginBtn.setEnabled(outBtnCanClick_login);
            }
        });
        uPsdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Utils.checkNewNumber(s, before)) {
                    return;
                }

                uPsdEdit.removeTextChangedListener(this);
                uPsdEdit.setSelection(s.toString().length());
                uPsdEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Password edits re-run the same check, including the clear done by the focus
                // listeners in handleSelectedAccount, so clearing the password disables login
                // again.
                String account = uUserEdit.getText().toString().trim();
                String psd = uPsdEdit.getText().toString().trim();
                boolean outBtnCanClick_login = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(psd);
                uLoginBtn.setEnabled(outBtnCanClick_login);
            }
        });
    }


    /**
     * Starts tokenLogin and returns true when the token is non-empty; otherwise it returns false
     * and sends nothing. loginType is passed through unchanged and becomes the login type saved on
     * success.
     */
    private boolean loginByToken(String token, String loginType) {
        LOG.i(TAG, "token empty " + TextUtils.isEmpty(token));
        LOG.i(TAG, "loginType " + loginType);
        if (token != null && !TextUtils.isEmpty(token)) {
            tokenLogin(token, loginType);
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void init(LayoutInflater inflate) {
        // Inflates activity_y_login straight into this view and then resolves every child view.
        // All later setup dereferences these fields, so this must have run before the init steps
        // in the constructor.
        convertView = inflate.inflate(ResourceUtil.getLayoutId(getContext(), "activity_y_login"), this);

        initViewId();
    }

    private void initViewId() {
        // IDs are resolved by name through ResourceUtil. A lookup that returns null does not fail
        // here, but only later, where that field is first used.
        layout = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout"));

        faceBookQuickImg = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_up_facebook"));
        divider_3 = convertView.findViewById(ResourceUtil.getId(getContext(), "divider_3"));
        login_layout_login_up_facebook_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_up_facebook_ll"));
        login_layout_login_up_google_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_up_google_ll"));
        login_layout_login_up_visitor_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_up_visitor_ll"));
        googleQuickImg = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_up_google"));
        visitorQuickImg = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_up_visitor"));


        loginLayout = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login"));

        login_image = convertView.findViewById(ResourceUtil.getId(getContext(), "login_image"));
        uUserEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_user_edit"));
        uPsdEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_psd_edit"));
        uUserShowImg = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_account_img"));
        // Because inflate returns the root it attaches to, convertView is this view, so this plain
        // findViewById searches the same tree as the convertView lookups.
        login_layout_quick_spinner_listView = findViewById(ResourceUtil.getId(getContext(), "login_layout_quick_spinner_listView"));
        uPsdShowImg = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_psd_img"));
        uRegText = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_reg_text"));
        uFindPsdText = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_find_text"));
        uLoginBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_login_btn"));
        ll_login_layout_login_user_psd_edit = convertView.findViewById(ResourceUtil.getId(getContext(), "ll_login_layout_login_user_psd_edit"));
        closeImg = convertView.findViewById(ResourceUtil.getId(getContext(), "findpsd_close"));

        rLoginLayout = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register"));

        rLoginLayout = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register"));
        registerTitleTv = convertView.findViewById(ResourceUtil.getId(getContext(), "ygames_register_title_tv"));
        ll_login_layout_login_user_user_edit = findViewById(ResourceUtil.getId(getContext(), "ll_login_layout_login_user_user_edit"));
        rUserEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_user_edit"));
        rPsdEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_psd_edit"));
        rPsdShowImage = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_psd_img"));
        rPactCbx = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_pact_cbx"));
        rPrivacyPactText = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_pact_privacy"));
        rRegBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_login_btn"));
    }

    /**
     * Captures the per-device and per-game request fields once. os_type is fixed to "3" for
     * account, token and registration calls, while the third-party listener sends "android"
     * instead. imei and oaid are normalised to empty strings, so the request maps never hold null
     * for them.
     */
    private void initParameter() {
        gm = Constants.getGameId();
        ch = Constants.getChanelId();
        os_type = "3";
        os_ver = DeviceUtil.getSystemVersionCode();
        dev_id = DeviceUtil.getUniquePsuedoID(mContext);
        app_code = Constants.getGameId();
        if (DeviceUtil.getImei(mContext) != null) {
            imei = DeviceUtil.getImei(mContext);
        } else {
            imei = "";
        }
        if (Constants.oaid != null) {
            oaid = Constants.oaid;
        } else {
            oaid = "";
        }
        pid = Constants.getPid();
        tmp_id = Constants.getTmpId();
    }


    /**
     * Builds the agreement sentence with two six-character clickable ranges, one starting at the
     * first 《 and one at the last. For example, if 《 sits at indexes 10 and 20, the spans cover
     * characters 10–15 and 20–25. The string must contain 《 followed by at least six characters,
     * or setSpan rejects the range.
     */
    private void initPrivacyStringBuilder() {
        int proIndex1,proIndex2;
        rPrivacySsb = new SpannableStringBuilder();
        String text = ResourceUtil.getString(mContext, "login_register_read");
        rPrivacySsb.append(text);
        proIndex1 = text.indexOf("《");
        rPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Utils.isFastClick stops a quick double tap from opening two dialogs, and nothing
                // opens when the configured agreement URL is empty. The dialog is kept in
                // webDialog so onDestroy can dismiss it.
                if (Utils.isFastClick()) {
                    return;
                }
                String agreement = SDKMatrix.configUrl.getAgreement();
                if (!TextUtils.isEmpty(agreement)) {
                    webDialog = new WebDialog(mContext, agreement);
                    webDialog.show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drawn in the theme colour and without the default underline, so the link reads
                // as coloured text.
                ds.setColor(getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                ds.setUnderlineText(false);
            }
        }, (proIndex1), (proIndex1+6), 0);

        proIndex2 = text.lastIndexOf("《");
        rPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (Utils.isFastClick()) {
                    return;
                }

                // The second range opens the privacy URL from the same SDKMatrix.configUrl, with
                // the same fast-click and empty-URL guards.
                String privacy = SDKMatrix.configUrl.getPrivacy();
                if (!TextUtils.isEmpty(privacy)) {
                    webDialog = new WebDialog(mContext, privacy);
                    webDialog.show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                ds.setUnderlineText(false);
            }
        }, (proIndex2), (proIndex2+6),0);
    }


    /**
     * Creates the helper only once but opens it on every call. Each write path calls this first
     * because onDestroy closes the helper and sets it to null.
     */
    private void initDataHelp() {
        if (dataHelperUtil == null) {
            dataHelperUtil = new DataHelperUtil(mContext);
        }

        dataHelperUtil.open();
    }

    /**
     * Runs after initDataHelp so RefreshLayout can load dbList. quickSpinnerAdapter is still null
     * at this point, so only dbList is filled, and the adapter created later in initUserClick
     * picks it up.
     */
    private void initView() {
        layout.setVisibility(View.VISIBLE);
        RefreshLayout();

        //facebook
        if (SDKMatrix.login != null && TextUtils.equals(SDKMatrix.login.getAllow_facebook(), "1")) {
            // Each third-party entry, the visitor entry and the register link is shown only when
            // SDKMatrix.login exists and its flag equals exactly "1". A null login config hides
            // all of them.
            faceBookQuickImg.setVisibility(View.VISIBLE);
            login_layout_login_up_facebook_ll.setVisibility(View.VISIBLE);
        } else {
            faceBookQuickImg.setVisibility(View.GONE);
            login_layout_login_up_facebook_ll.setVisibility(View.GONE);
        }

        //google
        if (SDKMatrix.login != null && TextUtils.equals(SDKMatrix.login.getAllow_google(), "1")) {
            googleQuickImg.setVisibility(View.VISIBLE);
            login_layout_login_up_google_ll.setVisibility(View.VISIBLE);
        } else {
            googleQuickImg.setVisibility(View.GONE);
            login_layout_login_up_google_ll.setVisibility(View.GONE);
        }

        //游客登入
        if (SDKMatrix.login != null && TextUtils.equals(SDKMatrix.login.getAllow_quick(), "1")) {
            //显示游客登陆
            visitorQuickImg.setVisibility(View.VISIBLE);
            login_layout_login_up_visitor_ll.setVisibility(View.VISIBLE);
        } else {
            visitorQuickImg.setVisibility(View.GONE);
            login_layout_login_up_visitor_ll.setVisibility(View.GONE);
        }

        if (SDKMatrix.login != null && TextUtils.equals(SDKMatrix.login.getAllow_register(), "1")) {
            uRegText.setVisibility(View.VISIBLE);
            divider_3.setVisibility(View.VISIBLE);
        } else {
            uRegText.setVisibility(View.GONE);
            divider_3.setVisibility(View.GONE);
        }
        // The agreement box starts checked only when SDKMatrix.agreement is 1. Any other value
        // means rRegBtnClick will first show AgreementDialog.
        rPactCbx.setChecked(SDKMatrix.agreement == 1);

        // LinkMovementMethod is what lets the ClickableSpans receive taps, and the transparent
        // highlight colour stops the tapped range from flashing a background.
        rPrivacyPactText.setMovementMethod(LinkMovementMethod.getInstance());
        rPrivacyPactText.setText(rPrivacySsb, TextView.BufferType.SPANNABLE);
        rPrivacyPactText.setHighlightColor(Color.parseColor("#00000000"));

    }

    /**
     * closeImg only swaps the panels back. It does not clear the register fields, which the
     * register link and the visitor button overwrite anyway.
     */
    private void initCommonClick() {

        //普通关闭按钮点击
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginLayout.setVisibility(View.VISIBLE);//回到登录界面
                rLoginLayout.setVisibility(View.GONE);

            }
        });

        //facebook快捷登录
        faceBookQuickImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                faceBookQuickImgClick();
            }
        });

        //google快捷登录
        googleQuickImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                googleQuickImgClick();
            }
        });

        //游客登录
        visitorQuickImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                visitorQuickImgClick();
            }
        });
    }


    //10秒倒计时，结束时仍未收到谷歌登录结果则重新发起谷歌登录
    private void startTimer() {

        // interval(0, 1, SECONDS) emits 0 at once and then one value per second. take(10) stops
        // after ten values and map turns 0..9 into 9..0, so onComplete fires about nine seconds
        // after subscribing. Work runs on io and callbacks on the main thread, which onComplete
        // needs because it touches the progress dialog and views.
        Observable.interval(0, 1, TimeUnit.SECONDS)

                .take(10)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 9 - aLong;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that dispose in onDestroy can cancel the countdown before it
                        // completes.
                        pCodeDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        LOG.i(TAG, "onNext " + aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.i(TAG, "onError" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        LOG.i(TAG, "onComplete");
                        // Retries Google sign-in only if no result has arrived in the meantime;
                        // the flag is set by onActivityResult and by the GG success branch.
                        if (!hasGoogleResult) {
                            dismissProgress();
                            googleQuickImgClick();
                        }

                    }
                });
    }


    /**
     * The cast requires mContext to be an Activity. If the Facebook app is not installed, a toast
     * replaces the login attempt; otherwise the progress stays up until the third-party listener
     * dismisses it.
     */
    private void faceBookQuickImgClick() {
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.FB)) {
            ThirdLoginHelper.getInstance().loginFb((Activity) mContext);
            showProgres();
        } else {
            STToast.show(mContext, "請先安裝最新FaceBook");
            dismissProgress();
        }
    }

    /**
     * Same flow as the Facebook button, but it starts the Google account picker; ThirdLoginType.GG
     * selects which installation ThirdLoginHelper checks.
     */
    private void googleQuickImgClick() {
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.GG)) {
            signIn();
            showProgres();
        } else {
            STToast.show(mContext, "請先安裝最新Google");
            dismissProgress();
        }
    }

    /**
     * Opens the register panel in visitor mode, marked by setting the title to the login_visitor
     * string, which rRegBtnClick and appGetUserInfo later compare against. Without stored visitor
     * credentials, it generates an account of 8 to 19 characters (nextInt(12)+8) and a password of
     * 8 to 15 (nextInt(8)+8), and the button reads register. With stored credentials the button
     * reads log in. The password is shown in plain text.
     */
    private void visitorQuickImgClick() {

        rLoginLayout.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
        registerTitleTv.setText(ResourceUtil.getString(mContext, "login_visitor"));
        String passPort = SharePreferenceManager.getInstance(mContext).getVisitorPassport();
        String pwd = SharePreferenceManager.getInstance(mContext).getVisitorPwd();
        if (TextUtils.isEmpty(passPort) || TextUtils.isEmpty(pwd)) {
            SecureRandom random = new SecureRandom();
            passPort = Utils.generateAccount(random.nextInt(12) + 8);
            pwd = Utils.generatePassword(random.nextInt(8) + 8);
            rRegBtn.setText(ResourceUtil.getString(mContext, "regis"));
        } else {
            rRegBtn.setText(ResourceUtil.getString(mContext, "tide_login_in"));
        }

        rUserEdit.setText(passPort);
        rUserEdit.setSelection(passPort.length());
        rPsdEdit.setText(pwd);
        rPsdEdit.setSelection(pwd.length());
        Utils.setPwdVisible(rPsdEdit, rPsdShowImage, true);
    }

    /**
     * Sizes a ListView to fit every row by measuring each item unconstrained and adding one
     * divider between each pair of rows. For example, two rows of 60 px with a 1 px divider give
     * 60+60+1×(2−1) = 121 px. It returns unchanged when the list has no adapter.
     */
    public void setListViewHeight(ListView listView) {

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * The adapter and its listeners are created only once. The change listener resets hasAdd so
     * RefreshLayout re-inserts the leading copy, then reloads and reselects. This method must run
     * after initView so dbList is loaded, and it ends with refreshSpinnerState to pick an initial
     * account.
     */
    private void initUserClick() {
        if (quickSpinnerAdapter == null) {
            login_layout_quick_spinner_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    handleSelectedAccount(position);
                }
            });

            quickSpinnerAdapter = new QuickSpinnerAdapter(mContext, dbList, dataHelperUtil);
            quickSpinnerAdapter.setOnDataChangeListener(new QuickSpinnerAdapter.OnDataChangeListener() {
                @Override
                public void onChange(String passport, boolean isDelete) {
                    LOG.i(TAG, "onChange" + passport);
                    // The typed account is cleared only when the change is a deletion of exactly
                    // that passport; other updates keep what the user typed.
                    if (TextUtils.equals(passport, uUserEdit.getText().toString().trim()) && isDelete) {
                        uUserEdit.setText("");
                    }
                    // switchQuickLogin flips the list state, RefreshLayout reloads dbList, and
                    // refreshSpinnerState then calls handleSelectedAccount, which flips it again.
                    // With a non-empty list the two flips cancel, so the list ends in the state it
                    // had before the change.
                    hasAdd = false;
                    switchQuickLogin();//设置下拉显示
                    RefreshLayout();//刷新下拉列表
                    refreshSpinnerState();


                }
            });
        }

        login_layout_quick_spinner_listView.setAdapter(quickSpinnerAdapter);

        // The arrow next to the account field opens or closes the saved-account list.
        uUserShowImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchQuickLogin();//设置下拉显示
            }
        });
        // Toggling password visibility resets the cursor, so it is put back at the end.
        uPsdShowImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchPwdVisible(uPsdEdit, uPsdShowImg);
                uPsdEdit.setSelection(uPsdEdit.getText().length());
            }
        });
        // Opens the register panel in normal mode: both fields are cleared, the title and button
        // read register, and the password is hidden. Setting the title to register also stops
        // rRegBtnClick from treating the form as visitor mode.
        uRegText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rUserEdit.setText("");
                rPsdEdit.setText("");
                loginLayout.setVisibility(View.GONE);
                rLoginLayout.setVisibility(View.VISIBLE);
                registerTitleTv.setText(ResourceUtil.getString(mContext, "regis"));
                rRegBtn.setText(ResourceUtil.getString(mContext, "regis"));
                Utils.setPwdVisible(rPsdEdit,rPsdShowImage,false);
            }
        });

        //寻找密码
        uFindPsdText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(YCheckBindActivity.class);
            }
        });

        //手机号或邮箱 登录
        uLoginBtn.setOnClickListener(new OnClickListener() {
            // The saved account's token is used only when a quick-list account is selected, the
            // user has not focused a login field since, and the token is non-empty; otherwise the
            // typed passport and password go to passportLogin. With an empty list isEditAccount
            // stays true, so the || short-circuits before dbUserBean is read.
            @Override
            public void onClick(View v) {
                LOG.i(TAG, "uLoginBtn isEditAccount = " + isEditAccount);
                if (isEditAccount || TextUtils.isEmpty(dbUserBean.getToken())) {
                    passportLogin();
                } else {
                    loginByToken(dbUserBean.getToken(), dbUserBean.getLoginType());
                }
            }
        });

        refreshSpinnerState();
    }

    /**
     * Loads the saved account at position into the login fields. The passport, or the show-user
     * name when the passport is empty, fills the account field. The icon follows the login type
     * ("1" account, "2" Facebook, "3" Google, per the case comments), and setVirtual fills or
     * clears the password depending on whether a token exists. Any other type leaves the icon and
     * password unchanged.
     */
    private void handleSelectedAccount(int position) {
        String account = uUserEdit.getText().toString().trim();
        String psd = uPsdEdit.getText().toString().trim();
        // This reads the fields before they are refilled below; the text watchers recompute the
        // button state once setText changes them.
        boolean outBtnCanClick_login = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(psd);//判断外部按钮可点击状态
        uLoginBtn.setEnabled(outBtnCanClick_login);
        // Marks the fields as showing a saved account, so the login button uses dbUserBean's token
        // until a field gains focus.
        isEditAccount = false;
        dbUserBean = dbList.get(position);
        LOG.i(TAG, "onItemSelected dbUserBean " + dbUserBean.toString());

        String token = dbUserBean.getToken();
        String passport = dbUserBean.getPassport();
        String showUser = dbUserBean.getShowUser();
        if (TextUtils.isEmpty(passport)) {
            passport = showUser;
        }
        uUserEdit.setText(passport);
        uUserEdit.setSelection(passport.length());
        String loginType = dbUserBean.getLoginType();
        switch (loginType) {
            case "1":
                //普通登录
                login_image.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_user")));
                setVirtual(token);
                break;
            case "2":
                //facebook登录
                login_image.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_spinner_facebook")));
                setVirtual(token);
                break;
            case "3":
                //google登录
                login_image.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_spinner_google")));
                setVirtual(token);
                break;
        }

        switchQuickLogin();

        // Focus on either field means the user is entering their own credentials: isEditAccount
        // follows the focus state, and the password is cleared so setVirtual's fixed text is not
        // sent as a password. Losing focus sets isEditAccount back to false. Each selection
        // installs fresh listeners, replacing the previous ones, and the event is also forwarded
        // to the edit's own onFocusChange.
        uUserEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LOG.i(TAG, "uUserEdit hasFocus = " + hasFocus);
                uUserEdit.onFocusChange(v, hasFocus);
                isEditAccount = hasFocus;
                if (hasFocus) {
                    login_image.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_user")));
                    uPsdShowImg.setVisibility(View.VISIBLE);
                    Utils.setPwdVisible(uPsdEdit,uPsdShowImg,false);
                    uPsdEdit.setText("");
                } else {
                    LOG.i(TAG, "uUserEdit 失去焦点");
                }
            }
        });

        uPsdEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LOG.i(TAG, "uPsdEdit hasFocus = " + hasFocus);
                uPsdEdit.onFocusChange(v, hasFocus);
                isEditAccount = hasFocus;
                if (hasFocus) {
                    uPsdShowImg.setVisibility(View.VISIBLE);
                    Utils.setPwdVisible(uPsdEdit,uPsdShowImg,false);
                    uPsdEdit.setText("");
                } else {
                    LOG.i(TAG, "uPsdEdit 失去焦点");
                }
            }
        });
    }

    /**
     * With a token, the password field gets a fixed six-character text, kept hidden, and its eye
     * icon is removed, so the login button enables without exposing anything. Without a token, the
     * field is emptied and shown in plain text for the user to type.
     */
    private void setVirtual(String token) {
        if (!TextUtils.isEmpty(token)) {
            uPsdEdit.setText("123456");
            uPsdEdit.setSelection(uPsdEdit.getText().length());
            uPsdShowImg.setVisibility(View.GONE);
            Utils.setPwdVisible(uPsdEdit,uPsdShowImg,false);
        } else {
            uPsdEdit.setText("");
            uPsdShowImg.setVisibility(View.VISIBLE);
            Utils.setPwdVisible(uPsdEdit,uPsdShowImg,true);
        }
    }

    /**
     * Flipped by every switchQuickLogin call; true means the saved-account list is hidden and the
     * edit rows are shown.
     */
    private boolean isQuickLogin = false;
    /**
     * Starts true so the typed fields are used until a saved account is selected.
     */
    private boolean isEditAccount = true;
    /**
     * True once RefreshLayout has prepended the copy of the first saved account; the adapter's
     * change listener resets it before each reload.
     */
    private boolean hasAdd = false;

    /**
     * Flips isQuickLogin and shows either the edit rows (arrow down) or the saved-account list
     * (arrow up), but not both. For example, starting from false, the first call shows the edit
     * rows.
     */
    private void switchQuickLogin() {
        isQuickLogin = !isQuickLogin;

        if (isQuickLogin) {
            uUserShowImg.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_spinner_arrow_down")));
            login_layout_quick_spinner_listView.setVisibility(View.GONE);
            ll_login_layout_login_user_user_edit.setVisibility(View.VISIBLE);
            ll_login_layout_login_user_psd_edit.setVisibility(View.VISIBLE);
        } else {
            login_layout_quick_spinner_listView.setVisibility(View.VISIBLE);
            ll_login_layout_login_user_user_edit.setVisibility(View.GONE);
            ll_login_layout_login_user_psd_edit.setVisibility(View.GONE);
            uUserShowImg.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "icon_spinner_arrow_up")));
        }

    }

    /**
     * Selects a default account: the first saved entry whose login type equals the last successful
     * login type, or index 0. For example, saved type "3" with list types ["1","1","3"] gives
     * index 2. The list is resized to its content only when it has fewer than three rows. With no
     * accounts, the edit rows are forced visible, the arrow is hidden and isEditAccount becomes
     * true.
     */
    private void refreshSpinnerState() {

        if (dbList != null && dbList.size() < 3) {
            setListViewHeight(login_layout_quick_spinner_listView);
        }
        if (dbList != null && dbList.size() > 0) {

            String loginType = SharePreferenceManager.getInstance(mContext).getLoginType();
            int index = 0;
            for (int i = 0; i < dbList.size(); i++) {
                if (TextUtils.equals(dbList.get(i).getLoginType(), loginType)) {
                    index = i;
                    break;
                }
            }

            handleSelectedAccount(index);
        } else {
            isQuickLogin = true;
            isEditAccount = true;
            login_layout_quick_spinner_listView.setVisibility(View.GONE);
            ll_login_layout_login_user_user_edit.setVisibility(View.VISIBLE);
            ll_login_layout_login_user_psd_edit.setVisibility(View.VISIBLE);
            uUserShowImg.setVisibility(View.GONE);
        }

    }


    /**
     * Starts the register password hidden and wires the eye icon and the register button.
     */
    private void initRegClick() {
        //注册密码张开闭合切换
        Utils.setPwdVisible(rPsdEdit,rPsdShowImage,false);

        rPsdShowImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchPwdVisible(rPsdEdit,rPsdShowImage);
                rPsdEdit.setSelection(rPsdEdit.getText().length());
            }
        });

        rRegBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rRegBtnClick();
            }
        });
    }

    /**
     * Validates in this order and stops at the first failure with a toast: account format, empty
     * password, password strength. An unchecked agreement box opens AgreementDialog; its confirm
     * ticks the box and calls this method again, so every check reruns before submitting. After
     * that, visitor mode with stored credentials logs in, and every other case registers.
     */
    private void rRegBtnClick() {
        String uid = rUserEdit.getText().toString().trim();
        // checkPassPortWithRegister returns true on failure, so true means stop here.
        if (checkPassPortWithRegister(uid)) {
            return;
        }
        String pwd = rPsdEdit.getText().toString().trim();

        boolean isPwdEmptyCheckFailed = checkPassWordEmptyCheck(pwd);

        if (isPwdEmptyCheckFailed) {
            return;
        }
        // A false result from RegularUtil.checkWeakPsd rejects the password, and the toast states
        // the required length and character mix.
        if (!RegularUtil.checkWeakPsd(rPsdEdit.getText().toString().trim())) {
            STToast.show(mContext, Utils.formatShowContent("N", "0", "密碼必須為8-16位，同時包含數字、字母和符號"));
            return;
        }
        if (!rPactCbx.isChecked()) {
            agreementDialog = new AgreementDialog(getContext());

            agreementDialog.setListener(new AgreementDialog.Listener() {
                @Override
                public void confirm() {
                    rPactCbx.setChecked(true);
                    //这里要再点击一次注册
                    rRegBtnClick();
                }
            });
            agreementDialog.show();
        } else
            if (TextUtils.equals(ResourceUtil.getString(mContext, "login_visitor"), registerTitleTv.getText().toString())) {
                //如果点击游客
                String passPort = SharePreferenceManager.getInstance(mContext).getVisitorPassport();
                // Visitor mode is detected by the title text set in visitorQuickImgClick. Stored
                // credentials mean this visitor already exists, so the current field values, which
                // may have been edited, are sent as a login; otherwise the pair in the fields is
                // registered.
                String pwd1 = SharePreferenceManager.getInstance(mContext).getVisitorPwd();
                if (TextUtils.isEmpty(passPort) || TextUtils.isEmpty(pwd1)) {
                    regisLogin();
                } else {
                    visitorPassportLogin(uid,pwd);
                }
            } else {
                regisLogin();
            }
    }




    /**
     * Logs a visitor in with the same PassLogin request that passportLogin uses. The password
     * handed to passportLoginContinue is stored with the account, which lets appGetUserInfo
     * refresh the saved visitor credentials when the passport matches.
     */
    private void visitorPassportLogin(String passport, String pwd) {

        if (passport.isEmpty()) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_pst_hint"));
            return;
        }

        boolean isPwdEmptyCheckFailed = checkPassWordEmptyCheck(pwd);
        if (isPwdEmptyCheckFailed) {
            return;
        }
        // Keys with fixed empty values (ua, idfa, nua, business_type) are still sent, and both
        // area_code and country_code come from LocaleUtils' country code.
        HashMap<String, Object> params = new HashMap<>();
        params.put("passport", passport);
        params.put("password", pwd);
        params.put("gm", gm);
        params.put("ch", ch);
        params.put("os_type", os_type);
        params.put("os_ver", os_ver);
        params.put("dev_id", dev_id);
        params.put("ua", "");
        params.put("app_code", app_code);
        params.put("idfa", "");
        params.put("imei", imei);
        params.put("oaid", oaid);
        params.put("nua", "");
        params.put("business_type", "");
        params.put("pid", pid);
        params.put("tmp_id", tmp_id);
        params.put("country_code", LocaleUtils.getInstance().getCountryCode());
        params.put("language_code", LocaleUtils.getInstance().getLanguageCode());
        params.put("time_zone", LocaleUtils.getInstance().GmtOffset());
        params.put("account_area_code", Constants.accountAreaCode);
        params.put("area_code", LocaleUtils.getInstance().getCountryCode());
        HttpService.getInstance()
                .PassLogin(params)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber<>(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                    @Override
                    public void onSucceed(User data, String caller) {
                        passportLoginContinue(data, pwd);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // A failure only shows the throwable's message; the panel stays open so
                        // the user can try again.
                        STToast.show(mContext, throwable.getMessage());
                    }
                }));


    }

    /**
     * Returns true when the passport is rejected: empty, shorter than four characters, or refused
     * by RegularUtil.checkPst. For example, "ab" fails on length before checkPst runs.
     */
    private boolean checkPassPortWithRegister(String passport) {
        if (passport.isEmpty()) {
            STToast.show(mContext, Utils.formatShowContent("N", "0", ResourceUtil.getString(mContext, "login_pst_hint")));
            return true;
        }
        if (passport.length() >= 4 && RegularUtil.checkPst(passport)) {
            return false;
        } else {
            //帐号格式错误
            STToast.show(mContext, Utils.formatShowContent("N", "0", "帳號長度為4-20位，支持英文字母、數字及下劃線，首位爲字母"));
            return true;
        }
    }

    /**
     * Login checks only for emptiness and a minimum length of four, so names that would fail the
     * registration pattern can still be submitted. Returns true on failure.
     */
    private boolean checkPassPortWithLogin(String passport) {
        if (passport.isEmpty()) {
            STToast.show(mContext, Utils.formatShowContent("N", "0",ResourceUtil.getString(mContext, "login_pst_hint")));
            return true;
        }
        if (passport.length() >= 4) {
            return false;

        } else {
            //帐号长度不足
            STToast.show(mContext, Utils.formatShowContent("N", "0","帳號長度為4-20位"));
            return true;
        }
    }


    /**
     * Returns true, after showing a toast, when the already-trimmed password is empty; callers
     * stop on true.
     */
    private boolean checkPassWordEmptyCheck(String pwd) {
        if (pwd.isEmpty()) {
            //密码为空点击提交
            STToast.show(mContext, Utils.formatShowContent("N", "0",ResourceUtil.getString(mContext, "login_psd_hint")));
            return true;
        }
        return false;
    }

    /**
     * token自动登录
     */
    private void tokenLogin(String token,String loginType) {
        // The token is passed to TokenLongin separately from this device map, which carries no
        // passport or password.
        HashMap<String, Object> params = new HashMap<>();
        params.put("gm", gm);
        params.put("ch", ch);
        params.put("os_type", os_type);
        params.put("os_ver", os_ver);
        params.put("dev_id", dev_id);
        params.put("ua", "");
        params.put("app_code", app_code);
        params.put("idfa", "");
        params.put("imei", imei);
        params.put("oaid", oaid);
        params.put("nua", "");
        params.put("business_type", "");
        params.put("pid", pid);
        params.put("tmp_id", tmp_id);
        params.put("country_code", LocaleUtils.getInstance().getCountryCode());
        params.put("language_code", LocaleUtils.getInstance().getLanguageCode());
        params.put("time_zone", LocaleUtils.getInstance().GmtOffset());
        params.put("account_area_code", Constants.accountAreaCode);
        params.put("area_code", LocaleUtils.getInstance().getCountryCode());

        HttpService.getInstance().TokenLongin(token, params)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber<>(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                    @Override
                    public void onSucceed(User data, String caller) {
                        /**
                         * 加入本地缓存
                         */
                        initDataHelp();
                        // initDataHelp, just above, reopens the helper in case onDestroy closed
                        // it. The saved row gets an empty password because a token login has none
                        // to store.
                        YGamesSDK.getInstance().onMediaLogin(data.getUid(), loginType);
                        dataHelperUtil.write(data.getUid(), data.getShow_user(), data.getToken(), loginType, data.getPassport(), "");
                        // appGetUserInfo calls equals on the login type, so it has to be set
                        // before that call.
                        data.setLogin_type("login");
                        appGetUserInfo(data, loginType, data.getPassport(), "", false);

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // A null throwable only shows a generic failure toast.
                        if (throwable == null) {
                            STToast.show(mContext, "登入失敗");
                        } else {
                            String e = throwable.getMessage();
                            // A message containing 4400 marks a bad token. The first four
                            // characters are dropped for the toast (for example, "4400abc" shows
                            // "abc"), the saved row found for this token is updated through
                            // dataHelperUtil.update, and the adapter listener reloads the list. If
                            // no passport is found for the token, no reload happens.
                            if (e.contains("4400")) {//通过4400错误码说明 token有错误 需要清空指定位置 token值
                                String errorMsg = e.substring(4);//获取一下errorMsg
                                STToast.show(mContext, errorMsg);
                                String passport = dataHelperUtil.queryPassportByToken(token);
                                if (!TextUtils.isEmpty(passport)) {
                                    LOG.i(TAG, "passport = " + passport);
                                    dataHelperUtil.update(passport);
                                    quickSpinnerAdapter.getOnDataChangeListener().onChange(passport, false);

                                }
                            } else {
                                //正常错误提示
                                STToast.show(mContext, e);
                            }
                        }

                    }
                }));
    }


    /**
     * 手机号或邮箱 登陆
     */
    private void passportLogin() {
        // Submits the typed account and password once checkPassPortWithLogin and the
        // empty-password check pass; the password is read a second time below and gives the same
        // trimmed value.
        String passport = uUserEdit.getText().toString().trim();
        if (checkPassPortWithLogin(passport)) {
            return;
        }

        String pwd = uPsdEdit.getText().toString().trim();

        boolean isPwdEmptyCheckFailed = checkPassWordEmptyCheck(pwd);

        if (isPwdEmptyCheckFailed) {
            return;
        }



        String password = uPsdEdit.getText().toString().trim();
        HashMap<String, Object> params = new HashMap<>();
        params.put("passport", passport);
        params.put("password", password);
        params.put("gm", gm);
        params.put("ch", ch);
        params.put("os_type", os_type);
        params.put("os_ver", os_ver);
        params.put("dev_id", dev_id);
        params.put("ua", "");
        params.put("app_code", app_code);
        params.put("idfa", "");
        params.put("imei", imei);
        params.put("oaid", oaid);
        params.put("nua", "");
        params.put("business_type", "");
        params.put("pid", pid);
        params.put("tmp_id", tmp_id);
        params.put("country_code", LocaleUtils.getInstance().getCountryCode());
        params.put("language_code", LocaleUtils.getInstance().getLanguageCode());
        params.put("time_zone", LocaleUtils.getInstance().GmtOffset());
        params.put("account_area_code", Constants.accountAreaCode);
        params.put("area_code", LocaleUtils.getInstance().getCountryCode());
        HttpService.getInstance()
                .PassLogin(params)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber<>(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                    @Override
                    public void onSucceed(User data, String caller) {
                        // The typed password is passed on so it is saved with the account and can
                        // refresh stored visitor credentials.
                        passportLoginContinue(data, password);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        STToast.show(mContext, throwable.getMessage());
                    }
                }));


    }

    /**
     * Shared success path for account logins. It reports the login to YGamesSDK with type "1",
     * saves uid, show-user, token, passport and password as a type "1" row, and then hands over to
     * appGetUserInfo with register false.
     */
    private void passportLoginContinue(User data, String password) {
        YGamesSDK.getInstance().onMediaLogin(data.getUid(), "1");
        initDataHelp();
        dataHelperUtil.write(data.getUid(), data.getShow_user(), data.getToken(), "1", data.getPassport(), password);
        data.setLogin_type("login");
        appGetUserInfo(data, "1", data.getPassport(), password, false);
    }

    /**
     * 手机号或邮箱 注册
     */
    private void regisLogin() {

        // Registration takes the raw response string and parses it here. Schedulers are set by
        // hand, retryWhen(RetryWhenNetwork) adds retries, and the true passed to observeOn delays
        // errors until queued items are delivered. The passport is lower-cased both in the request
        // and in the call to appGetUserInfo.
        try {

            HashMap<String, Object> params = new HashMap<>();
            String uid = rUserEdit.getText().toString().trim();

            String password = rPsdEdit.getText().toString().trim();
            params.put("passport", uid.toLowerCase());
            params.put("password", password);
            params.put("gm", gm);
            params.put("ch", ch);
            params.put("os_type", os_type);
            params.put("os_ver", os_ver);
            params.put("dev_id", dev_id);
            params.put("ua", "");
            params.put("app_code", app_code);
            params.put("idfa", "");
            params.put("imei", imei);
            params.put("oaid", oaid);
            params.put("nua", "");
            params.put("business_type", "");
            params.put("pid", pid);
            params.put("tmp_id", tmp_id);
            params.put("country_code", LocaleUtils.getInstance().getCountryCode());
            params.put("language_code", LocaleUtils.getInstance().getLanguageCode());
            params.put("time_zone", LocaleUtils.getInstance().GmtOffset());
            params.put("account_area_code", Constants.accountAreaCode);
            params.put("area_code", LocaleUtils.getInstance().getCountryCode());
            HttpService.getInstance()
                    .RegisLogin(params)
                    .subscribeOn(Schedulers.io())         // 指定事件产生在IO线程
                    .unsubscribeOn(Schedulers.io())       // 指定解除订阅关系在IO线程
                    .observeOn(AndroidSchedulers.mainThread(), true) // 指定事件消费在主线程
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber<>(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<String>() {
                        @Override
                        public void onSucceed(String data, String caller) {
                            JSONObject jsonObject;
                            String status, msg, dataStr;
                            int code;
                            // Any missing key or invalid JSON is routed to onError, so a malformed
                            // response shows the exception message.
                            try {
                                jsonObject = new JSONObject(data);
                                status = jsonObject.getString("status");
                                code = jsonObject.getInt("code");
                                msg = jsonObject.getString("msg");
                                dataStr = jsonObject.getString("data");
                            } catch (Exception e) {
                                onError(e);
                                return;
                            }
                            // On success, the data object is parsed with Gson and stored as a type
                            // "1" account. When status is not success, the toast shows msg unless
                            // code is 2000; in that case neither branch runs and nothing is shown.
                            if (status.equals("success")) {
                                User userContent = new Gson().fromJson(dataStr, User.class);
                                YGamesSDK.getInstance().onMediaRegist(userContent.getUid(), "1");
                                initDataHelp();
                                dataHelperUtil.write(userContent.getUid(), userContent.getShow_user(), userContent.getToken(), "1", userContent.getPassport(), password);
                                quickSpinnerAdapter.setmList(dbList);
                                userContent.setLogin_type("register");
                                // Passing register as true lets appGetUserInfo save the visitor
                                // credentials when the register panel is in visitor mode.
                                appGetUserInfo(userContent, "1", uid.toLowerCase(), password, true);
                            } else if (code != 2000) {
                                onError(new Throwable(msg));
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            STToast.show(mContext, throwable.getMessage());
                        }
                    }));

        } catch (Exception e) {
            // Only failures while building or subscribing land here; request errors reach the
            // subscriber's onError.
            e.printStackTrace();
            LOG.i(TAG, e.getMessage());
        }


    }


    /**
     * 保存用户登录数据
     *
     * @param user      用户数据
     * @param loginType 登陆方式 （手机号登陆 facebook登陆 google登陆）
     */
    private void appGetUserInfo(User user, String loginType, String passport, String pwd, boolean register) {
        // Finishes every login path. It logs the event, shows a welcome toast, saves the token and
        // login type, stores the user, applies the countdown limits and hint when allow is
        // present, repairs pending Google purchases, sets the uid, and reports CODE_LOGIN_SUCCESS
        // with the user's JS string. An exception anywhere in that sequence reports
        // CODE_LOGIN_FAIL instead and skips finish.
        try {
            if (user.getLogin_type().equals("login")) {
                ValvaviaLog.getInstance().log("登入成功" + loginType);
            } else {
                ValvaviaLog.getInstance().log("登入成功" + loginType);
                ValvaviaLog.getInstance().log("註冊成功" + loginType);
            }
            STToast.show(mContext, "歡迎回來，用戶" + user.getPassport());

            // These two preferences are exactly what the constructor reads for loginByToken, so a
            // successful login here makes the next open of the screen log in silently.
            SharePreferenceManager.getInstance(mContext).setToken(user.getToken());
            SharePreferenceManager.getInstance(mContext).setLoginType(loginType);
            UserManager.getInstance(mContext).setUser(user);

            if (user.getAllow() != null) {
                CountdownUtil.getInstance().setElt(user.getAllow().getElt());
                CountdownUtil.getInstance().setEgt(user.getAllow().getEgt());
                SDKMatrix.Hint = user.getAllow().getContent();
            }

            GooglePayManager.getInstance().doRepairFromGooglePurchaseList(true);//登入后续工作-收货谷歌回调订单
            Constants.setUid(user.getUid());

            STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_SUCCESS, user.toJsString());

            // Visitor bookkeeping has its own try, so a failure here cannot turn a success that
            // has already been reported into CODE_LOGIN_FAIL.
            try {
                if (register) {
                    //如果是游客注册成功，则保存帐号一份
                    if (TextUtils.equals(ResourceUtil.getString(mContext, "login_visitor"), registerTitleTv.getText().toString())) {
                        // A registration in visitor mode saves the submitted pair as the visitor
                        // account, but only when both values are non-empty.
                        LOG.d(TAG, "visitor register success");
                        if (!TextUtils.isEmpty(passport) && !TextUtils.isEmpty(pwd)) {
                            SharePreferenceManager.getInstance(mContext).setVisitorInfo(passport, pwd);
                        }
                    }
                } else {
                    //如果是游客帐号登录成功，则更新保存的游客帐号密码
                    String passPort = SharePreferenceManager.getInstance(mContext).getVisitorPassport();
                    // For logins, the stored visitor credentials are updated only when the
                    // passport equals the stored visitor passport and a password is known. Token
                    // and third-party logins pass an empty password, so they never change them.
                    if (!TextUtils.isEmpty(passPort) && TextUtils.equals(passPort, passport) && !TextUtils.isEmpty(pwd)) {
                        SharePreferenceManager.getInstance(mContext).setVisitorInfo(passPort, pwd);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // finish runs only after success has been reported and the visitor data has been
            // handled.
            finish();

        } catch (Exception e) {
            e.printStackTrace();

            STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, e.getMessage());
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Turns a provider result into a server login: msg carries the provider token and is sent as
     * access_token. This map differs from the other requests by os_type "android" and an extra
     * game_code equal to app_code. is_first 1 marks a registration and 0 a login. Facebook rows
     * are saved with login type "2" and Google rows with "3".
     */
    private ThirdLoginListener getThirdLoginListener() {
        return new ThirdLoginListener() {
            @Override
            public void onLoginSuccess(int code, String msg, ThirdLoginType thirdLoginType) {
                LOG.i(TAG, "onLoginSuccess " + thirdLoginType);
                // The progress started by the button is dismissed as soon as a result arrives,
                // before the server request is made.
                dismissProgress();
                HashMap<String, Object> params = new HashMap<>();
                params.put("gm", gm);
                params.put("ch", ch);
                params.put("os_type", "android");
                params.put("os_ver", os_ver);
                params.put("dev_id", dev_id);
                params.put("ua", "");
                params.put("app_code", app_code);
                params.put("idfa", "");
                params.put("imei", imei);
                params.put("oaid", oaid);
                params.put("nua", "");
                params.put("business_type", "");
                params.put("pid", pid);
                params.put("game_code", app_code);
                params.put("tmp_id", tmp_id);
                params.put("country_code", LocaleUtils.getInstance().getCountryCode());
                params.put("language_code", LocaleUtils.getInstance().getLanguageCode());
                params.put("time_zone", LocaleUtils.getInstance().GmtOffset());
                params.put("account_area_code", Constants.accountAreaCode);
                params.put("area_code", LocaleUtils.getInstance().getCountryCode());
                if (thirdLoginType == ThirdLoginType.FB) {
                    //成功后后续操作
                    try {
                        params.put("access_token", msg);
                        HttpService.getInstance()
                                .AccessTokenFB(params)
                                .compose(new ConvertSchedulers<>())
                                .subscribe(new HttpSubscriber<>(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                                    @Override
                                    public void onSucceed(User data, String caller) {
                                        // Only the values 1 and 0 set the login type, which
                                        // appGetUserInfo reads with equals.
                                        if (data.getIs_first() == 1) {
                                            YGamesSDK.getInstance().onMediaRegist(data.getUid(), "3");
                                            data.setLogin_type("register");
                                        } else if (data.getIs_first() == 0) {
                                            YGamesSDK.getInstance().onMediaLogin(data.getUid(), "3");
                                            data.setLogin_type("login");
                                        }
                                        initDataHelp();
                                        dataHelperUtil.write(data.getUid(), data.getShow_user(), data.getToken(), "2", data.getPassport(), "");
                                        appGetUserInfo(data, "2", data.getPassport(), "", false);
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        super.onError(throwable);
                                        STToast.show(mContext, throwable.getMessage());
                                    }
                                }));


                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, msg);
                    }
                } else if (thirdLoginType == ThirdLoginType.GG) {
                    // Records that Google answered, so a running countdown from startTimer does
                    // not restart sign-in.
                    hasGoogleResult = true;
                    try {
                        params.put("access_token", msg);
                        HttpService.getInstance()
                                .AccessTokenGoogle(params)
                                .compose(new ConvertSchedulers<>())
                                .subscribe(new HttpSubscriber<>(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<User>() {
                                    @Override
                                    public void onSucceed(User data, String caller) {
                                        if (data.getIs_first() == 1) {
                                            YGamesSDK.getInstance().onMediaRegist(data.getUid(), "3");
                                            data.setLogin_type("register");
                                        } else if (data.getIs_first() == 0) {
                                            YGamesSDK.getInstance().onMediaLogin(data.getUid(), "3");
                                            data.setLogin_type("login");
                                        }
                                        initDataHelp();
                                        dataHelperUtil.write(data.getUid(), data.getShow_user(), data.getToken(), "3", data.getPassport(), "");
                                        appGetUserInfo(data, "3", data.getPassport(), "", false);
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        super.onError(throwable);
                                        STToast.show(mContext, throwable.getMessage());
                                    }
                                }));


                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, msg);
                    }
                }
            }

            @Override
            public void onLoginFalied(int code, String msg, ThirdLoginType thirdLoginType) {
                LOG.i(TAG, msg);
                //失败后后续操作
                STToast.show(mContext, msg);
                dismissProgress();
            }
        };
    }

    /**
     * Every result is first offered to the Facebook helper. Only
     * GGLogin.REQUEST_CODE_GOOGLE_SIGN_IN_V2, the code that signIn uses, is handled here as a
     * Google sign-in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "onActivityResult requestCode " + requestCode);
        Log.i(TAG, "onActivityResult resultCode " + resultCode);
        Log.i(TAG, "onActivityResult data " + data);

        ThirdLoginHelper.getInstance().onActivityResultFb(requestCode, resultCode, data);

        if (requestCode == GGLogin.REQUEST_CODE_GOOGLE_SIGN_IN_V2) {
            hasGoogleResult = true;
            Log.i(TAG, "setActivityResultGoogleV2");
            // getResult throws ApiException when sign-in failed or was cancelled. A null task or
            // an exception is reported to ThirdLoginHelper.authFailed with code -1.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task == null) {
                Log.i(TAG, "task：null");
                ThirdLoginHelper.getInstance().authFailed(-1, "授權失敗", ThirdLoginType.GG);
                return;
            }
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    Log.i(TAG, "account refresh");
                    Log.i(TAG, "Id:" + account.getId() + "|Email:" + account.getEmail());
                    // A returned account hands its ID token, requested through requestIdToken in
                    // the constructor, to ThirdLoginHelper.authSuccess with code 200; a null
                    // account is reported as failure -2.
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
     * 刷新帐号列表
     */
    private void RefreshLayout() {

        // Reloads every saved account. For example, rows [A, B] become [A, A, B] while hasAdd is
        // false, and hasAdd then blocks a second copy until the adapter's change listener resets
        // it. The adapter is updated only if it already exists, which is not yet the case during
        // initView.
        if (dataHelperUtil ==null) {
            initDataHelp();
        }

        dbList = dataHelperUtil.selectAll();
        if (dbList != null && dbList.size() > 0) {
            LOG.i(TAG, "dbList = " + dbList.toString());
            if (!hasAdd){
                hasAdd = true;
                DBUserBean dbUserBean = dbList.get(0);
                dbList.add(0, dbUserBean);//把第一条记录再插入到列表首位
            }
        }

        if (quickSpinnerAdapter != null) {
            quickSpinnerAdapter.setmList(dbList);
            quickSpinnerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Releases what the view holds: the countdown, the progress, both dialogs if they are
        // showing, and the database helper. The helper is set to null so that any later write
        // reopens it through initDataHelp.
        super.onDestroy();
        dispose();

        dismissProgress();
        if (agreementDialog != null && agreementDialog.isShowing()) {
            agreementDialog.dismiss();
            agreementDialog = null;
        }
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
            webDialog = null;
        }

        if (dataHelperUtil != null) {
            dataHelperUtil.close();
            dataHelperUtil = null;

        }
    }

    /**
     * Cancels the countdown only while it is still running, and clears the reference so a second
     * call does nothing.
     */
    private void dispose() {
        if (pCodeDisposable != null && !pCodeDisposable.isDisposed()) {
            pCodeDisposable.dispose();
            pCodeDisposable = null;
        }
    }
}
