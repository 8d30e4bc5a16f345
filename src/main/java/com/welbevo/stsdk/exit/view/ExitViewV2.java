/*
 * Exit confirmation panel. The cancel button and the close icon only dismiss it. The exit button
 * clears the ShowDialogCacheUrl cache and reports CODE_EXIT to STSDK. That result is posted on a
 * Handler half a second later while the view finishes at once. If clearing the cache or posting
 * throws, the result is sent straight away instead.
 */
package com.welbevo.stsdk.exit.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.common.ShowDialogCacheUrl;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;

public class ExitViewV2 extends BaseView implements View.OnClickListener{

    private static final String TAG = "ExitView";
    private Button canclebtn;
    private Button exitbtn;
    private ImageView closebtn;
    private View convertView;

    private boolean isIntime;



    public ExitViewV2(Context context){
        super(context);
    }


    @Override
    public void init(LayoutInflater inflater) {
        LOG.i(TAG, "init");
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(),"view_exit_v_two"), this);
        canclebtn = convertView.findViewById(ResourceUtil.getId(getContext(), "exit_left_btn"));
        exitbtn = convertView.findViewById(ResourceUtil.getId(getContext(), "exit_right_btn"));
        closebtn = convertView.findViewById(ResourceUtil.getId(getContext(), "closebtn"));
        canclebtn.setOnClickListener(this);
        exitbtn.setOnClickListener(this);
        closebtn.setOnClickListener(this);
        canclebtn.setText(ResourceUtil.getString(getContext(),"cancel"));
    }

    @Override
    public void onClick(final View v) {
        int resId = v.getId();
        // Clicks are told apart by looking each id up by name, the same way init found the views.
        if (resId == ResourceUtil.getId(getContext(), "exit_left_btn")) {
            finish();
        } else if (resId == ResourceUtil.getId(getContext(), "exit_right_btn")) {
            try {
                ShowDialogCacheUrl.clean();
                // A new Handler binds to the looper of the calling thread, which is the thread
                // delivering this click, so the result is sent on that thread.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        STSDK.getInstance().onResult(STSDKCode.CODE_EXIT, "退出");
                    }
                };
                // With the 500 ms delay, finish below runs before STSDK receives the exit result.
                handler.postDelayed(r, 500);
            }catch (Exception e){
                STSDK.getInstance().onResult(STSDKCode.CODE_EXIT, "退出");
            }
            LOG.i(TAG, "退出");
            finish();
        }else if (resId == ResourceUtil.getId(getContext(), "closebtn")) {
            finish();
        }
    }

}
