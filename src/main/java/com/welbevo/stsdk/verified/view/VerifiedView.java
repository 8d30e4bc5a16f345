/*
 * Identity verification form: it reads a page mode, a close flag and a type from the launching
 * bundle, shows name and ID-card fields, and submits them through HttpService.IdCardAuth. On
 * success it updates the user read at construction, then starts, stops or blocks the
 * anti-addiction countdown in CountdownUtil by age and the user's fcm value, saves the user,
 * reports through STSDK.onResult and finishes. A clickable phrase in the prompt opens a support
 * chat page built from the user's uid and passport.
 */
package com.welbevo.stsdk.verified.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.CountdownUtil;
import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.verified.bean.VerifiedBean;
import com.welbevo.stsdk.widget.dialog.InformationDialog;
import com.welbevo.stsdk.widget.edit.ClearEditText;

import java.util.HashMap;

public class VerifiedView extends BaseView {

    private SpannableStringBuilder prompt2Ssb;
    private View convertView;
    private ClearEditText nameEdit;
    private ClearEditText cardEdit;
    private Button verifyBtn;
    private Button touristBtn;
    /**
     * Read once from UserManager; the response handler changes it in place and saves it back.
     */
    private User user;
    private InformationDialog dialog;

    private int pageMode;
    private boolean isShowClose;
    private TextView prompt2Tv;
    /**
     * Bundle key type; the value "login" makes a successful verification also report login
     * success.
     */
    private String type = "";
    private ImageView closeImg;
    private Context mContext;
    private Bundle mBundle;

    /**
     * Expects a non-null bundle, since initView reads it without a check.
     */
    public VerifiedView(Context context, Bundle bundle) {
        super(context);
        mContext = context;
        mBundle = bundle;
        // initView uses the views that init looks up, so init must already have run by this point.
        initView();
    }

    @Override
    public void init(LayoutInflater inflater) {
        convertView =               inflater.inflate(ResourceUtil.getLayoutId(getContext(),"activity_verified"),this);
        closeImg =                  convertView.findViewById(ResourceUtil.getId(getContext(),"verified_close"));

        touristBtn =                convertView.findViewById(ResourceUtil.getId(getContext(),"verified_tourist"));
        verifyBtn =                 convertView.findViewById(ResourceUtil.getId(getContext(),"verified_verify"));
        nameEdit =                  convertView.findViewById(ResourceUtil.getId(getContext(),"verified_name"));
        cardEdit =                  convertView.findViewById(ResourceUtil.getId(getContext(),"verified_card"));
        prompt2Tv =                 convertView.findViewById(ResourceUtil.getId(getContext(),"verified_prompt2"));
    }

    private void initView(){

        pageMode = mBundle.getInt("pageMode",0);
        isShowClose = mBundle.getBoolean("isShowClose",false);
        type= mBundle.getString("type","");
        user = UserManager.getInstance(mContext).getUser();

        if (pageMode == 0){ // 普通验证
            touristBtn.setVisibility(View.GONE);

            if (isShowClose){ // 是否显示关闭
                closeImg.setVisibility(View.VISIBLE);
            }else {
                closeImg.setVisibility(View.GONE);
            }

        }else if (pageMode == 1){ // 强制验证
            touristBtn.setVisibility(View.VISIBLE);
            closeImg.setVisibility(View.GONE);
        }

        // 关闭按钮
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 防沉迷游客模式
        touristBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form closes first, then the session is logged out with false as the second
                // argument and SDK login opens again.
                finish();

                STSDK.getInstance().doLogout(mContext, false);
                STSDK.getInstance().doLogin(mContext);
            }
        });

        //立即验证
        verifyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });

        prompt2Ssb = new SpannableStringBuilder();
        String prompt2 = ResourceUtil.getString(mContext,"verify_prompt2");
        prompt2Ssb.append(prompt2);

        // The span covers the first occurrence of this character plus the next three, so the
        // resource must contain it with at least three characters after; otherwise the index is
        // out of range and setSpan throws.
        int start = prompt2.indexOf("联");
        prompt2Ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                String remark;
                String url_new;

                // Channel ids equal to one fixed value or containing "st" take the first template
                // and the stxy_and_ prefix, all others the second and wzxy_and_. Example: game id
                // "ABC" gives "stxy_and_abc" or "wzxy_and_abc".
                if(Constants.getChanelId().equals("shengtian") || Constants.getChanelId().contains("st")) {
                    remark = "stxy_and_" + Constants.getGameId().toLowerCase();
                    url_new = "https://cs.numcsc.com/chat/h5/index.html?sysNum=YOUR_SYS_NUM&visitEntrance=&robotFlag=3&groupId=YOUR_GROUP_ID_ST&partnerId=%s&uname=%s&remark=%s";
                }else{
                    remark = "wzxy_and_" + Constants.getGameId().toLowerCase();
                    url_new = "https://cs.numcsc.com/chat/h5/index.html?sysNum=YOUR_SYS_NUM&visitEntrance=cs.numcsc.com&robotFlag=1&groupId=YOUR_GROUP_ID_WZ&partnerId=%s&uname=%s&remark=%s";
                }

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // 客服聊天窗口地址+参数
                Uri uri = Uri.parse(String.format(url_new,user.getUid(),user.getPassport(),remark));
                intent.setData(uri);
                mContext.startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link text is drawn in a fixed blue with no underline.
                ds.setColor(Color.parseColor("#1a73e8"));
                ds.setUnderlineText(false);
            }
        },start,start+4,0);

        // LinkMovementMethod delivers taps to the ClickableSpan; the transparent highlight keeps
        // tapped text untinted.
        prompt2Tv.setMovementMethod(LinkMovementMethod.getInstance());
        prompt2Tv.setText(prompt2Ssb, TextView.BufferType.SPANNABLE);
        prompt2Tv.setHighlightColor(Color.parseColor("#00000000"));



    }

    /**
     * last_time times 1000L is computed as a long: 3600 becomes 3,600,000. The uid is then
     * recorded and login success is reported with the user JSON.
     */
    private void tourist(){
        CountdownUtil.getInstance().start(user.getLast_time() * 1000L,true, true);
        Constants.setUid(user.getUid());
        STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_SUCCESS,user.toJsString());
    }

    private void verify(){

        String real_name = nameEdit.getText().toString().trim();
        String id_no = cardEdit.getText().toString().trim();
        // Checks run in order (name, ID number, then RegularUtil.checkIdCard); the first failure
        // shows its toast and nothing is sent.
        if (real_name.isEmpty()){
            STToast.show(mContext,"請輸入姓名");
            return;
        }

        if (id_no.isEmpty()){
            STToast.show(mContext,"請輸入身份證號");
            return;
        }

        if (!RegularUtil.checkIdCard(id_no)){
            STToast.show(mContext,"身份證格式錯誤");
            return;
        }

        // The stored token goes with the form values and the game, channel and tmp ids from
        // Constants.
        String token = SharePreferenceManager.getInstance(mContext).getToken();

        HashMap<String, Object> map = new HashMap<>();
        map.put("real_name", real_name);
        map.put("id_no", id_no);
        map.put("gm", Constants.getGameId());
        map.put("ch", Constants.getChanelId());
        map.put("tmp_id", Constants.getTmpId());

        HttpService.getInstance().IdCardAuth(token,map)
                .compose(new ConvertSchedulers<>())
                .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<VerifiedBean>(){
                    @Override
                    public void onSucceed(VerifiedBean response, String method) {

                            // These are set before any branch, so even the blocked path below
                            // changes the in-memory user, though it returns before saving it.
                            user.setIs_adult(response.getIs_adult());
                            user.setLast_time(response.getLast_time());
                            if (response.getAge() < 18) { //未成年人

                                // Only a minor whose fcm is "2" gets countdown limits; a minor
                                // with any other fcm leaves the countdown untouched.
                                if (user.getFcm().equals("2")) {//已开启防沉迷
                                    CountdownUtil.getInstance().setElt( response.getAllow().getElt());
                                    CountdownUtil.getInstance().setEgt( response.getAllow().getEgt());

                                    // On a limit, a dialog with SDKMatrix.Hint and the logout and
                                    // login flags is shown, the form closes, and neither setUser
                                    // nor onResult runs.
                                    if(CountdownUtil.getInstance().isLimit()) {
                                        // Built on the SDK-wide context rather than this view's,
                                        // which finish closes right after.
                                        dialog = new InformationDialog(STSDK.getInstance().getContext());
                                        dialog.setText("\u3000\u3000"+SDKMatrix.Hint);
                                        dialog.setDoLogout(true);
                                        dialog.setDoLogin(true);
                                        dialog.show();
                                        finish();
                                        return;
                                    }

                                    // Otherwise the countdown restarts from the response's
                                    // last_time, scaled by 1000L as a long.
                                    CountdownUtil.getInstance().start(response.getLast_time() * 1000L,true,  false);
                                }
                            } else { //已成年人
                                // For adults any running countdown is stopped.
                                CountdownUtil.getInstance().stop();
                            }


                            UserManager.getInstance(mContext).setUser(user);

                            // For a login flow, login success is reported before the verification
                            // result, so callers get both, in that order.
                            if (type.equals("login")){// 登陆完成验证
                                Constants.setUid(user.getUid());
                                STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_SUCCESS,user.toJsString());
                            }

                            STSDK.getInstance().onResult(STSDKCode.CODE_VERIFY_ID_CARD_USER,user.toJsString());
                            finish();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handler runs first, then the exception message is shown as a
                        // toast.
                        super.onError(e);
                        STToast.show(mContext,e.getMessage());
                    }
                }));
    }
}
