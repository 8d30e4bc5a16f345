/*
 * Shows a non-cancelable list of help entries, each driven by a value from SDKMatrix.configUrl. An
 * entry whose value is empty is hidden with GONE, so it takes no space and cannot be tapped. The
 * entries open a WebDialog, a web activity or an external view intent, or hand control to STSDK.
 * The WebDialog is kept in a field so that detaching this dialog also closes it if it is still
 * showing.
 */
package com.welbevo.stsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.util.StringUtils;
import com.welbevo.stsdk.user.manager.UserManager;

/**
 * Extends Dialog directly rather than BaseDialog, so it has no inherited click listener.
 */
public class ServiceCenterDialog extends Dialog{

    private static final String TAG = "ServiceCenterDialog";

    private Context mContext;
    private WebDialog webDialog;


    public ServiceCenterDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,"MyDialogStyle"));
        mContext = context;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(mContext,"dialog_float_service_center"));
        initView();
    }

    private void initView() {
        TextView login_layout_login_up_faq = findViewById(ResourceUtil.getId(mContext,"login_layout_login_up_faq"));
        // Read once when the view is built; later changes to configUrl are not seen until the
        // dialog is created again.
        final String qaUrl = SDKMatrix.configUrl.getQa();
        if(StringUtils.isEmpty(qaUrl)){
            login_layout_login_up_faq.setVisibility(View.GONE);
        }else {
            login_layout_login_up_faq.setVisibility(View.VISIBLE);
        }
        login_layout_login_up_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept in a field so that onDetachedFromWindow can close it together with this
                // dialog.
                webDialog = new WebDialog(mContext,qaUrl);
                webDialog.show();
            }
        });

        TextView login_layout_login_up_service = findViewById(ResourceUtil.getId(mContext,"login_layout_login_up_service"));
        final String customer = SDKMatrix.configUrl.getService();
        if (StringUtils.isEmpty(customer)){
            login_layout_login_up_service.setVisibility(View.GONE);
        }else {
            login_layout_login_up_service.setVisibility(View.VISIBLE);
        }
        login_layout_login_up_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("page_type", 2);
                // Appends the user id and type=1 as a query to the configured base. For example,
                // base "svc" and uid 42 give "svc?uid=42&type=1". The bundle carries page_type 2
                // to SDKMatrix.openWebActivity.
                String uid = UserManager.getInstance(mContext).getUser().getUid();
                LOG.i(TAG,"uid = "+uid);
                SDKMatrix.openWebActivity(mContext,bundle,(customer + "?uid="+uid+"&type=1"));
            }
        });

        TextView tvDiscard = findViewById(ResourceUtil.getId(mContext,"login_layout_login_up_discard"));
        // Used only to decide visibility; the click handler does not read this value.
        String discard = SDKMatrix.configUrl.getDiscard();
        if (StringUtils.isEmpty(discard)){
            tvDiscard.setVisibility(View.GONE);
        }else {
            tvDiscard.setVisibility(View.VISIBLE);
        }
        tvDiscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog closes first, then STSDK.showDiscord takes over.
                dismiss();
                STSDK.getInstance().showDiscord();
            }
        });

        TextView tvFacebook = findViewById(ResourceUtil.getId(mContext,"login_layout_login_up_facebook"));
        final String facebook = SDKMatrix.configUrl.getFacebook();
        if (StringUtils.isEmpty(facebook)){
            tvFacebook.setVisibility(View.GONE);
        }else {
            tvFacebook.setVisibility(View.VISIBLE);
        }
        tvFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(facebook);
                intent.setData(uri);
                // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context
                // that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        ImageView img_close = findViewById(ResourceUtil.getId(mContext,"float_close"));
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LOG.i(TAG,"onDetachedFromWindow");
        // Closes a still-open WebDialog together with this one and drops the reference, so it
        // cannot remain on screen after its parent is gone.
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
            webDialog = null;
        }
    }
}
