/*
 * Non-cancelable exit confirmation built on BaseDialog. One click handler serves all three buttons
 * by comparing view ids looked up by resource name. Confirming clears ShowDialogCacheUrl and
 * reports CODE_EXIT to the STSDK singleton half a second later, while cancel and close only
 * dismiss.
 */
package com.welbevo.stsdk.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.common.ShowDialogCacheUrl;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;

public class ExitDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private Button canclebtn;
    private Button exitbtn;
    private ImageView closebtn;
    private View convertView;
    private static final String TAG = "ExitView";
    private boolean isIntime;

    public ExitDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,"MyDialogStyle"));
        this.mContext=context;
        this.setCancelable(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext,"view_exit_v_two"));
        initView();
    }


    private void initView()
    {
        canclebtn = findViewById(ResourceUtil.getId(getContext(), "exit_left_btn"));
        exitbtn =  findViewById(ResourceUtil.getId(getContext(), "exit_right_btn"));
        closebtn =  findViewById(ResourceUtil.getId(getContext(), "closebtn"));
        canclebtn.setOnClickListener(this);
        exitbtn.setOnClickListener(this);
        closebtn.setOnClickListener(this);
        // The cancel label comes from a string resource looked up by name and replaces whatever
        // text the layout sets.
        canclebtn.setText(ResourceUtil.getString(getContext(), "cancel"));
    }

    @Override
    public void onClick(View v)
    {
        // Ids are resolved by name at click time, matching how initView found the same buttons.
        if(v.getId() == ResourceUtil.getId(getContext(), "exit_left_btn"))
        {
           dismiss();
        }
        else if(v.getId() == ResourceUtil.getId(getContext(), "exit_right_btn"))
        {
            try{
                ShowDialogCacheUrl.clean();
                // The Handler posts to the looper of the thread handling the click, so the exit
                // result arrives 500 ms after the dialog closes. If cleaning the cache or
                // scheduling throws, the result is sent at once instead.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        STSDK.getInstance().onResult(STSDKCode.CODE_EXIT, "退出");
                    }
                }, 500);
            }catch (Exception e){

                STSDK.getInstance().onResult(STSDKCode.CODE_EXIT, "退出");
            }

            LOG.i(TAG, "退出");
            dismiss();

        }else if (v.getId()==ResourceUtil.getId(getContext(),"closebtn")){
            dismiss();
        }
    }

}
