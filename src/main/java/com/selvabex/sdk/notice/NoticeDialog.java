/*
 * Non-cancelable dialog that lists a group of notices and shows the chosen notice's HTML in a
 * WebView. It keeps read state per pop-up scene and a filter date switched by a check row.
 * onCreate finds the web view, then the other views, then fills data, and initData needs
 * everything the first two steps found. On open the first notice is selected, marked read and
 * saved. Each list click selects that notice instead, marks it read, saves the read map and
 * reloads the page. Links with the yfy-action scheme in the content open an SDK web page, open an
 * external viewer, or jump to a mini program.
 */
package com.selvabex.sdk.notice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvavia.haizhua.jswebbridge.library.activity.YFYSdkWebActivity;
import com.selvabex.sdk.ShengTianSDK;
import com.selvabex.sdk.base.SharedPreferencesUtil;
import com.selvabex.sdk.utils.ResourceUtils;
import com.selvabex.sdk.verify.UNotice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 公告弹窗
 *
 */
public class NoticeDialog extends Dialog {

    private WebView webView;
    private ImageView close, select_iv;
    private TextView notice_title_tv;
    private ListView lv;
    private LinearLayout select_ll;
    private NoticeAdapter adapter;

    private List<UNotice> mData;

    private Context mContext;
    private String mPopScene;

    /**
     * Ids read in this showing: stored ids still present in mData, plus each one opened. It is
     * saved whole, replacing the stored map, so ids no longer in mData drop out.
     */
    private LinkedHashMap<String, String> newReadMap;
    /**
     * The stored map loaded once in initData; it may be null.
     */
    private LinkedHashMap<String, String> oldReadMap;

    public NoticeDialog(Context context, List<UNotice> noticeGroup, String popScene) {
        super(context, ResourceUtils.getStyleIdentifier("MyDialogStyle_yfy", context));
        mContext = context;
        mData = noticeGroup;
        mPopScene = popScene;
        // Back presses and outside taps do not close it, so the close button is the only way out.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdentifier("dialog_notice_yfy", mContext));
        initWeb();
        initView();
        initData();
    }

    private void initWeb() {
        webView = findViewById(ResourceUtils.getIdIdentifier("notice_web", mContext));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Lets pages loaded over https pull in http resources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        try {
            //webView不能长按
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.setHapticFeedbackEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("webview", "url:" + url);
                if (url.startsWith("yfy-action://openweb?")) {
                    // Splits on the first "=" only, so a target like "openweb?url=X" yields X even
                    // when X holds further "=" signs; X is then URL-decoded.
                    String[] array = url.split("=", 2);
                    YFYSdkWebActivity.start(mContext, Uri.decode(array[1]), false, true);
                } else if (url.startsWith("yfy-action://outweb?")) {
                    String[] array = url.split("=", 2);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(Uri.decode(array[1]));
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                } else if (url.startsWith("yfy-action://wxapp?")) {
                    // For "wxapp?user=U&path=P", array[1] is "user=U&path=P", user_name is "U" and
                    // path_url is the decoded P. If the path part is missing, the caught exception
                    // leaves path_url as "".
                    String[] array = url.split("\\?", 2);
                    String user_name = array[1].split("&")[0].split("=")[1];
                    String path_url = "";
                    try {
                        path_url = Uri.decode(array[1].split("&")[1].split("=", 2)[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("webview", "小程序参数,user:" + user_name + ",path:" + path_url);
                    try {
                        // Class.forName throws rather than returning null when the class is
                        // absent, and that case is caught below.
                        if (Class.forName("com.selvabex.sdk.ShengTianSDK") != null) {
                            ShengTianSDK.getInstance().jumpMiniProgram(mContext, user_name, path_url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    private void initView() {
        close = findViewById(ResourceUtils.getIdIdentifier("notice_close", mContext));
        lv = findViewById(ResourceUtils.getIdIdentifier("notice_list", mContext));

        select_iv = findViewById(ResourceUtils.getIdIdentifier("notice_select_iv", mContext));
        // The tag holds the drawable id currently shown, and it is how the click handler tells
        // checked from unchecked; it starts unchecked.
        select_iv.setTag(ResourceUtils.getDrawableIdentifier("ic_notice_un_select_yfy", mContext));
        select_ll = findViewById(ResourceUtils.getIdIdentifier("notice_select_ll", mContext));

        notice_title_tv = findViewById(ResourceUtils.getIdIdentifier("notice_title", mContext));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                try {
                    // Runs after the dismissal, and any error is only printed so that closing
                    // never fails.
                    NoticeManager.getInstance().showSTCouponDialog();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        select_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking stores today's date as zero-padded year/month/day, and unchecking
                // deletes the stored date; the icon and tag are swapped to match.
                if ((int) select_iv.getTag() == ResourceUtils.getDrawableIdentifier("ic_notice_un_select_yfy", mContext)) {
                    select_iv.setBackground(mContext.getResources().getDrawable(ResourceUtils.getDrawableIdentifier("ic_notice_select_yfy", mContext)));
                    select_iv.setTag(ResourceUtils.getDrawableIdentifier("ic_notice_select_yfy", mContext));
                    // A fixed locale keeps the stored date string the same on every device.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
                    String filterTime = sdf.format(new Date(System.currentTimeMillis()));
                    SharedPreferencesUtil.getInstance(mContext).setFilterTime(filterTime);
                } else {
                    select_iv.setBackground(mContext.getResources().getDrawable(ResourceUtils.getDrawableIdentifier("ic_notice_un_select_yfy", mContext)));
                    select_iv.setTag(ResourceUtils.getDrawableIdentifier("ic_notice_un_select_yfy", mContext));
                    SharedPreferencesUtil.getInstance(mContext).deleteFilterTime();
                }
            }
        });
    }

    private void initData() {
        newReadMap = new LinkedHashMap<>();
        oldReadMap = SharedPreferencesUtil.getInstance(mContext).getHaveRead(mPopScene);

        // With no stored record, every notice starts unread and unselected.
        if (oldReadMap == null || oldReadMap.size() == 0) {
            for (int j = 0; j < mData.size(); j++) {
                //将所有公告设为未读
                mData.get(j).setRead(false);
                mData.get(j).setSelect(false);
            }
        } else {
            //判断公告未读状态并保存已读公告
            for (int m = 0; m < mData.size(); m++) {
                // The id is turned into a string to match the JSON keys saved by setHavaRead.
                String newNum = String.valueOf(mData.get(m).getId());
                if (oldReadMap.get(newNum) != null) {
                    mData.get(m).setRead(true);
                    newReadMap.put(newNum, newNum);
                } else {
                    mData.get(m).setRead(false);
                }
                mData.get(m).setSelect(false);
            }
        }

        lv.setSelection(0);
        // mData must be non-empty with a non-null title at index 0, or this throws.
        if (mData.get(0).getTitle().isEmpty()) {
            notice_title_tv.setVisibility(View.GONE);
        } else {
            notice_title_tv.setVisibility(View.VISIBLE);
        }
        notice_title_tv.setText(mData.get(0).getTitle());
        // The notice body is an HTML string loaded with no base URL.
        webView.loadDataWithBaseURL(null, mData.get(0).getContent(), "text/html", "utf-8", null);
        mData.get(0).setSelect(true);
        mData.get(0).setRead(true);

        String newNum = String.valueOf(mData.get(0).getId());
        //保存已读公告
        newReadMap.put(newNum, newNum);
        // Saved right away so the first notice counts as read even if nothing is clicked.
        SharedPreferencesUtil.getInstance(mContext).setHavaRead(newReadMap, mPopScene);
        adapter = new NoticeAdapter(mContext, mData);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = mData.get(position).getTitle();
                if (title.isEmpty()) {
                    notice_title_tv.setVisibility(View.GONE);
                } else {
                    notice_title_tv.setVisibility(View.VISIBLE);
                }
                notice_title_tv.setText(title);

                // Clearing every flag first keeps exactly one notice selected.
                for (UNotice noticeGroupBean : mData) {
                    noticeGroupBean.setSelect(false);
                }
                mData.get(position).setSelect(true);
                mData.get(position).setRead(true);

                String newNum = String.valueOf(mData.get(position).getId());
                newReadMap.put(newNum, newNum);
                SharedPreferencesUtil.getInstance(mContext).setHavaRead(newReadMap, mPopScene);

                // The list is refreshed so the highlight and unread marker update, then the chosen
                // notice's HTML replaces the page.
                adapter.notifyDataSetChanged();
                webView.loadDataWithBaseURL(null, mData.get(position).getContent(), "text/html", "utf-8", null);
            }
        });
    }
}
