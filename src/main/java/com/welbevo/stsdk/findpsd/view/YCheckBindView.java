/*
 * First step of password recovery. The user enters an account name, which is checked locally and
 * then sent to checkBindAccount. If the server returns a UserPhone with a non-empty phone, that
 * UserPhone goes under the userPhone key to YBindDefaultPhoneActivity and this view finishes.
 * Otherwise a toast says that no recovery method is bound. A text watcher lowercases input unless
 * Utils.checkNewNumber returns true, and the confirm button is enabled only while the trimmed text
 * is non-empty.
 */
package com.welbevo.stsdk.findpsd.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.activity.YBindDefaultPhoneActivity;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.user.model.UserPhone;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.widget.edit.ClearEditText;

import java.util.HashMap;

public class YCheckBindView extends BaseView {
    private static final String TAG = "YConfirmPsdView";
    private View convertView;
    private Context mContext;
    private ImageView closeImg;
    private ClearEditText psdEdit;
    private Button confirmBtn;

    public YCheckBindView(Context context) {
        super(context);
        mContext = context;
        // initView puts listeners on closeImg, confirmBtn and psdEdit, so it needs init to have
        // set those fields before the constructor reaches this call.
        initView();
    }

    @Override
    public void init(LayoutInflater inflater) {
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_y_check_bind"), this);
        closeImg = convertView.findViewById(ResourceUtil.getId(getContext(), "findpsd_close"));
        psdEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_new_psd_edit"));
        confirmBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_confirm_btn"));
    }

    private void initView() {
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String passport = psdEdit.getText().toString().trim();
                // A true result means the name was rejected and a toast was already shown, so the
                // request is skipped.
                if (checkPassPortWithForget(passport)) return;
                checkBindPhone(passport);
            }
        });
        psdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When Utils.checkNewNumber returns true the change stays as typed; otherwise the
                // whole text is replaced by its lowercase form.
                if (Utils.checkNewNumber(s, before)) {
                    return;
                }
                // setText fires this watcher again, so the watcher is removed around it to keep
                // onTextChanged from re-entering itself.
                psdEdit.removeTextChangedListener(this);
                psdEdit.setText(s.toString().toLowerCase());
                // setText resets the cursor, so it is moved back to the end of the text.
                psdEdit.setSelection(s.toString().length());
                psdEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newPsd = psdEdit.getText().toString().trim();
                // Input of spaces alone trims to empty and keeps the button disabled.
                confirmBtn.setEnabled(!TextUtils.isEmpty(newPsd) && !TextUtils.isEmpty(newPsd));
            }
        });
    }

    /**
     * Returns true, after a toast, for an empty name or one of 1 to 3 characters. For example
     * "abc" is rejected and "abcd" passes. Because the caller trims the input, "  " counts as
     * empty.
     */
    private boolean checkPassPortWithForget(String username) {
        if (username.isEmpty()) {
            //提示用户输入用户名
            STToast.show(mContext, Utils.formatShowContent("N", "0", ResourceUtil.getString(mContext, "login_pst_hint")));
            return true;
        } else if (username.length() < 4) {
            STToast.show(mContext, Utils.formatShowContent("N", "0", "帳號長度為4-20位"));
            return true;
        }
        return false;
    }

    private void checkBindPhone(String passport) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("passport", passport);
        HttpService.getInstance().checkBindAccount(map)
                .compose(new ConvertSchedulers<UserPhone>()).subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<UserPhone>() {
            @Override
            public void onSucceed(UserPhone userPhone, String method) {
                // An empty phone is treated the same as a missing one, so only a usable number
                // moves on to the next screen.
                if (userPhone != null && userPhone.phone != null && !TextUtils.isEmpty(userPhone.phone)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("userPhone", userPhone);
                    startActivity(bundle, YBindDefaultPhoneActivity.class);
                    finish();
                } else {
                    // 没有绑定手机，无法找回密码
                    STToast.show(mContext, "您沒有綁定可用於找回密碼的方式，\n請聯絡客服");
                }
            }

            @Override
            public void onError(Throwable exception) {
                // After the base handling, the exception message is shown; a null or empty message
                // shows nothing because of STToast's empty-text check.
                super.onError(exception);
                STToast.show(mContext, exception.getMessage());
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
