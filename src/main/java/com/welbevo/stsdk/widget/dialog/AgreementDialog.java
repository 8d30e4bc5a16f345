/*
 * Non-cancelable agreement prompt whose text, taken from a string resource, carries two tappable
 * links. initView wires the buttons and finds the first and last 《 in that text. It turns six
 * characters from each into a themed, un-underlined link that opens a WebDialog with the agreement
 * or privacy address from SDKMatrix.configUrl. Cancel only closes the dialog; confirm closes it
 * and then calls the Listener, which must be set through setListener before the user taps confirm.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.utils.Utils;

/**
 * 用户协议本地弹窗
 */
public class AgreementDialog extends Dialog {
    private WebDialog webDialog;
    private Context mContext;
    private Button cancel;
    private Button confirm;
    private Listener listener;
    private TextView agreement;

    public AgreementDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
        this.mContext = context;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "dialog_agreement"));
        initView();
    }

    private void initView() {
        cancel = findViewById(ResourceUtil.getId(mContext, "dialog_agreement_cancel"));
        confirm = findViewById(ResourceUtil.getId(mContext, "dialog_agreement_confirm"));
        agreement = findViewById(ResourceUtil.getId(mContext, "dialog_agreement_tv"));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementDialog.this.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementDialog.this.dismiss();
                listener.confirm();
            }
        });
        rPrivacySsb = new SpannableStringBuilder();
        String str = ResourceUtil.getString(mContext, "login_register_read");
        rPrivacySsb.append(str);
        // The text must contain 《, and each link covers exactly six characters starting at that
        // mark. The bracketed titles in the resource therefore have to fit that length. If the
        // text has only one 《, both links land on the same span.
        int protocol = str.indexOf("《");
        rPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A tap for which Utils.isFastClick() returns true does nothing, and an empty
                // agreement address opens nothing either.
                if (Utils.isFastClick()) {
                    return;
                }
                String url = SDKMatrix.configUrl.getAgreement();
                if (!TextUtils.isEmpty(url)) {
                    webDialog = new WebDialog(mContext, url);
                    webDialog.show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is coloured with the y_color_theme resource, and its default underline
                // is removed.
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                ds.setUnderlineText(false);
            }
        }, protocol, protocol + 6, 0);

        // When 《 appears twice, indexOf and lastIndexOf give the start of each of the two titles.
        int privacy = str.lastIndexOf("《");
        rPrivacySsb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (Utils.isFastClick()) {
                    return;
                }
                String url = SDKMatrix.configUrl.getPrivacy();
                if (!TextUtils.isEmpty(url)) {

                    url = TextUtils.isEmpty(url) ? ResourceUtil.getString(mContext, "privacy_agreement_url") : url;

                    webDialog = new WebDialog(mContext, url);
                    webDialog.show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                ds.setUnderlineText(false);
            }
        }, privacy, privacy + 6, 0);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links would render
        // but not respond.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        agreement.setText(rPrivacySsb, TextView.BufferType.SPANNABLE);
        // A transparent highlight keeps the tapped link from being tinted while pressed.
        agreement.setHighlightColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private SpannableStringBuilder rPrivacySsb; //协议文本


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void confirm();
    }
}
