/*
 * Observer for request Observables that shows an optional blocking loading dialog and turns
 * results into listener callbacks. The dialog created in onSubscribe is dismissed in onError or
 * onComplete, whichever ends the stream. onNext does not touch it, so a success callback runs
 * while the dialog is still showing. The one-argument constructor leaves the context null and the
 * mode at UN_LOADING, so no dialog is created on that path.
 */
package com.welbevo.stsdk.http;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.http.widget.ProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 请求订阅者：按 IDialog 模式显示加载框，结果交给 SimpleNetResponseListener。
 * 服务端错误（ConvertSchedulers 生成的 {"code","message"}）走 onError(int, String)，
 * 网络错误统一成 "無網絡連接,請檢查網路" / "請求超時" / "數據解析錯誤" 后走 onError(Throwable)。
 */
public class HttpSubscriber<T> implements Observer<T> {
    private static final String TAG = "HttpSubscriber";
    private static final String NO_NETWORK = "無網絡連接,請檢查網路";
    private static final String TIME_OUT = "請求超時";
    private static final String PARSE_ERROR = "數據解析錯誤";

    private Context mContext;
    /**
     * Defaults to UN_LOADING; onSubscribe creates a dialog only in FORBID_LOADING mode.
     */
    private int mDialogMode = IDialog.UN_LOADING;
    private SimpleNetResponseListener<T> mListener;
    private ProgressDialog mDialog;

    public HttpSubscriber(SimpleNetResponseListener<T> listener) {
        this.mListener = listener;
    }

    public HttpSubscriber(Context context, int dialogMode, SimpleNetResponseListener<T> listener) {
        this.mContext = context;
        this.mDialogMode = dialogMode;
        this.mListener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Needs a non-null mContext, which only the three-argument constructor sets.
        if (mDialogMode == IDialog.FORBID_LOADING) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }
    }

    @Override
    public void onNext(T t) {
        // The method argument is always an empty string here.
        mListener.onSucceed(t, "");
    }

    @Override
    public void onError(Throwable e) {
        // Dismisses first, so the dialog is gone before either listener callback runs.
        dismissDialog();
        LOG.e(TAG, "onError " + e);
        JSONObject serverError = null;
        String msg = e.getMessage();
        // Example: the message {"code":401,"message":"expired"} becomes onError(401, "expired"). A
        // non-JSON message, or JSON without a code, falls through to the network mapping.
        if (msg != null && msg.startsWith("{")) {
            try {
                serverError = new JSONObject(msg);
            } catch (Exception ignored) {
            }
        }
        if (serverError != null && serverError.has("code")) {
            mListener.onError(serverError.optInt("code"), serverError.optString("message"));
            return;
        }
        String netMsg = netMessage(e);
        // A known text is wrapped in a new Throwable that keeps the original error as its cause;
        // an unknown error is passed on unchanged.
        mListener.onError(netMsg == null ? e : new Throwable(netMsg, e));
    }

    @Override
    public void onComplete() {
        dismissDialog();
    }

    /**
     * 网络错误的提示文字：RetryWhenNetwork 已把网络异常换成文字，这里按文字对应
     */
    private static String netMessage(Throwable e) {
        // Compares whole message strings exactly, so any other wording returns null and the
        // original error is passed through.
        String msg = e.getMessage();
        if ("網路異常，請檢查您的網路".equals(msg)) {
            return NO_NETWORK;
        } else if ("伺服器超時".equals(msg)) {
            return TIME_OUT;
        } else if (e instanceof JsonParseException) {
            return PARSE_ERROR;
        }
        return null;
    }

    private void dismissDialog() {
        // Can be reached from both onError and onComplete; clearing mDialog makes a second call do
        // nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
