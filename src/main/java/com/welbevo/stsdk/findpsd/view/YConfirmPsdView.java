/*
 * Last step of password recovery: two password fields, each with an eye icon that toggles
 * visibility, and a confirm button that validates both and then calls ResetPassword. The two
 * fields use the same watcher logic, lowercasing input unless Utils.checkNewNumber returns true.
 * Each watcher enables the button only while both trimmed fields are non-empty, so edits in either
 * field update it. A successful reset logs out through STSDK and then opens login; a failure shows
 * the exception message in a toast.
 */
package com.welbevo.stsdk.findpsd.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.ConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.widget.edit.ClearEditText;

import java.util.HashMap;

public class YConfirmPsdView extends BaseView {
    private static final String TAG = "YConfirmPsdView";
    private View convertView;
    private Context mContext;
    private ImageView closeImg;
    private ClearEditText psdConfirmEdit;
    private ClearEditText psdEdit;
    private ImageView psdImg;
    private ImageView psdConfirmImg;
    private Button confirmBtn;

    public YConfirmPsdView(Context context) {
        super(context);
        mContext = context;
        // initView wires listeners onto the views that init looks up, so those fields must already
        // be set when the constructor reaches this call.
        initView();
    }

    @Override
    public void init(LayoutInflater inflater) {
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_y_confirm_psd"), this);
        closeImg = convertView.findViewById(ResourceUtil.getId(getContext(), "findpsd_close"));
        psdConfirmEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_new_psd_confirm_edit"));
        psdEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_new_psd_edit"));
        psdImg = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_psd_img"));
        psdConfirmImg = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_psd_confirm_img"));
        confirmBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "findpds_confirm_btn"));
    }

    private void initView() {
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        psdConfirmImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换密码可见性
                Utils.switchPwdVisible(psdConfirmEdit, psdConfirmImg);
                // The cursor is put back at the end after the toggle, so further typing appends.
                psdConfirmEdit.setSelection(psdConfirmEdit.getText().length());
            }
        });
        psdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换密码可见性
                Utils.switchPwdVisible(psdEdit, psdImg);
                psdEdit.setSelection(psdEdit.getText().length());
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = psdEdit.getText().toString().trim();
                String confirmPassword = psdConfirmEdit.getText().toString().trim();
                // Checks run in order and stop at the first failure, each with its own toast:
                // empty password, weak password, empty confirmation, weak confirmation, mismatch.
                if (TextUtils.isEmpty(password)) {
                    //提示用户输入密码
                    STToast.show(mContext, ResourceUtil.getString(mContext, "login_psd_hint"));
                    return;
                } else if (!RegularUtil.checkWeakPsd(password)) {
                    STToast.show(mContext, "密碼必須為8-16位，同時包含數字、字母和符號");
                    return;
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    STToast.show(mContext, ResourceUtil.getString(mContext, "login_psd_hint"));
                    return;
                } else if (!RegularUtil.checkWeakPsd(confirmPassword)) {
                    STToast.show(mContext, "確認密碼必須為8-16位，同時包含數字、字母和符號");
                    return;
                } else if (!TextUtils.equals(password, confirmPassword)) {
                    // Both values were trimmed, so "pass1234!" and "pass1234! " count as equal and
                    // pass this check.
                    STToast.show(mContext, "兩次輸入密碼不一致");
                    return;
                } else {
                    // The passport is sent as an empty string, and only the first field's value is
                    // sent; the two fields are equal by now.
                    resetPassword("", password);
                }
            }
        });

        psdConfirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The change stays as typed when Utils.checkNewNumber returns true; otherwise the
                // text is lowercased.
                if (Utils.checkNewNumber(s, before)) {
                    return;
                }
                // setText would fire this watcher again, so the watcher is taken off while the
                // text is replaced.
                psdConfirmEdit.removeTextChangedListener(this);
                psdConfirmEdit.setText(s.toString().toLowerCase());
                psdConfirmEdit.setSelection(s.toString().length());
                psdConfirmEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are read, not only the one that changed, so the button state is
                // right whichever field was edited last.
                String newPsdConfirm = psdConfirmEdit.getText().toString().trim();
                String newPsd = psdEdit.getText().toString().trim();
                confirmBtn.setEnabled(!TextUtils.isEmpty(newPsdConfirm) && !TextUtils.isEmpty(newPsd));
            }
        });
        psdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same rule as the confirm field: the input is kept as typed on a true result,
                // otherwise lowercased.
                if (Utils.checkNewNumber(s, before)) {
                    return;
                }
                // The listener is removed around setText so the replacement does not re-enter this
                // watcher.
                psdEdit.removeTextChangedListener(this);
                psdEdit.setText(s.toString().toLowerCase());
                psdEdit.setSelection(s.toString().length());
                psdEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are read here too, so an edit in either field sets the same button
                // state.
                String newPsdConfirm = psdConfirmEdit.getText().toString().trim();
                String newPsd = psdEdit.getText().toString().trim();
                confirmBtn.setEnabled(!TextUtils.isEmpty(newPsdConfirm) && !TextUtils.isEmpty(newPsd));
            }
        });
    }

    private void resetPassword(String passport, String password) {
        // Builds a request map with two keys for ResetPassword; nothing changes locally until the
        // server answers.
        HashMap<String, Object> map = new HashMap<>();
        map.put("password", password);
        map.put("passport", passport);
        HttpService.getInstance().ResetPassword(map)
                .compose(new ConvertSchedulers<Object>()).subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new SimpleNetResponseListener<Object>() {
            @Override
            public void onSucceed(Object data, String method) {
                // Logout runs before login, so the login flow starts only after the current
                // session has been ended.
                STSDK.getInstance().doLogout(mContext);
                STSDK.getInstance().doLogin(mContext);
            }

            @Override
            public void onError(Throwable exception) {
                // After the base handling, the exception message is toasted; a null or empty
                // message is dropped by STToast's empty-text check.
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
