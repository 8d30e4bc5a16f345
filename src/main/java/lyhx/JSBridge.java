/*
 * Static entry points for the game's script layer: dialogs, clipboard, URLs, splash progress and
 * calls into the YFYPlatform SDK for login, logout, payment and role data reports. Most methods
 * post their work through m_Handler, so it runs on the main thread whatever thread calls them.
 * openUrl, resetSystemInfo and getServerListId instead run directly on the caller's thread.
 * Results go back to script either as raw JS through ConchJNI.RunJS or through
 * ExportJavaFunction.CallBackToJS. mMainActivity and MainActivity's singleton and splash dialog
 * must exist before the methods that use them run.
 */
package lyhx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dorderia.lyhxhw.R;
import com.selvabex.sdk.PayParams;
import com.selvabex.sdk.UserExtraData;
import com.selvabex.sdk.platform.YFYPlatform;

import eldetia.game.browser.ConchJNI;
import eldetia.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge
{

    public static final String TAG = "[LYHX_LAYA sdk]";
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread, in the order
     * it was posted.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * The dialog, clipboard, pay and openUrl paths dereference this directly, so it has to be
     * assigned before any of them runs.
     */
    public static Activity mMainActivity = null;

    /**
     * The value is passed to the splash dialog unchanged; no range check is done here.
     */
    public static void splashSetPercent(final int persent)
    {
        m_Handler.post(new Runnable()
        {

            @Override
            public void run()
            {
                MainActivity.mSplashDialog.setPercent(persent);
            }
        });
    }

    public static void alert(final String msg)
    {
        m_Handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
                builder.setTitle(mMainActivity.getResources().getString(R.string.alert_dialog_title));
                builder.setMessage(msg);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * The uuid is pasted unquoted into the JS call, so it must already be a valid JS expression.
     * For uuid "7", OK runs core.ConchCarrierBase.SdkConfirmCallBack(7,1,0) and Cancel runs
     * SdkConfirmCallBack(7,0,1).
     */
    public static void confirm(final String uuid, final String msg, final int showCancel)
    {
        m_Handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
                builder.setTitle(mMainActivity.getResources().getString(R.string.alert_dialog_title));
                builder.setMessage(msg);
                builder.setPositiveButton(mMainActivity.getResources().getString(R.string.alert_confirm), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ConchJNI.RunJS("core.ConchCarrierBase.SdkConfirmCallBack(" + uuid + ",1,0)");
                    }
                });
                // The cancel button is added only when showCancel is exactly 1; any other value
                // leaves OK as the single choice.
                if (showCancel == 1) {
                    builder.setNegativeButton(mMainActivity.getResources().getString(R.string.alert_cancel), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ConchJNI.RunJS("core.ConchCarrierBase.SdkConfirmCallBack(" + uuid + ",0,1)");
                        }
                    });
                }
                // Both the builder and the built dialog are made non-cancelable, so back or an
                // outside touch cannot close it. Only a button can close it, and each button sends
                // a callback to script.
                builder.setCancelable(false);
                AlertDialog alertDialog = builder.create();
                try
                {
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                alertDialog.show();
            }
        });
    }

    public static void copyToClipboard(final String content)
    {
        m_Handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Any exception from the clipboard service shows the failure toast instead of
                    // the success one, and nothing is reported back to script.
                    ClipboardManager cmb = (ClipboardManager) mMainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", content);
                    cmb.setPrimaryClip(clip);
                    Toast.makeText(mMainActivity, mMainActivity.getResources().getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                } catch (Exception e)
                {
                    Toast.makeText(mMainActivity, mMainActivity.getResources().getString(R.string.copy_fail), Toast.LENGTH_SHORT).show();
                    Log.e("", "copy_fail");
                    e.printStackTrace();
                }
            }
        });
    }

    public static void reload()
    {
        m_Handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // A reload here is only an SDK logout, the same call as logout(); nothing else is
                // reset in this method.
                YFYPlatform.getInstance().logout();
            }
        });
    }

    /**
     * Any missing required key throws JSONException and the whole report is dropped with a log.
     * The two time fields default to 0 when absent or not a number; a fractional one is cut to whole seconds.
     */
    public static void reportData(final String jsondata)
    {
        m_Handler.post(() -> {
            try
            {
                JSONObject data = new JSONObject(jsondata);
                UserExtraData d = new UserExtraData();
                // type and moneyNum go through getInt, which truncates a fractional number, so 3.9
                // becomes 3.
                d.setDataType(data.getInt("type"));// 数据类型
                d.setRoleID(data.getString("roleID"));// 角色 id
                d.setRoleName(data.getString("roleName"));// 角色名称
                d.setRoleLevel(data.getString("roleLevel"));// 角色等级
                d.setServerID(data.getString("serverID"));// 服务器 id
                d.setServerName(data.getString("serverName"));// 服务器名称
                d.setMoneyNum(data.getInt("moneyNum"));// 元宝数，游戏内的钻石数目
                d.setRoleCreateTime(data.optLong("roleCreateTime", 0));// 角色创建时间，UNIX 时间戳
                d.setRoleLevelUpTime(data.optLong("roleLevelUpTime", 0));// 角色升级时间，UNIX 时间戳
                d.setVip(data.getString("vip"));// vip 等级
                d.setFinishedLevel(data.getString("finishedLv"));// 主线任务完成度
                // Only the exact string "1" maps to 1; "0", "2" or "male" all give 0, and a
                // missing key throws.
                d.setRoleGender(data.getString("roleGender").equals("1") ? 1 : 0);//角色性别
                d.setPower(data.getString("power"));//角色战力
                // The profession is fixed here and is never read from the JSON.
                d.setProfessionID("0");//角色职业 id
                d.setProfessionName("无");//角色职业名称
                d.setPartyID(data.getString("partyId"));//工会
                d.setPartyName(data.getString("partyName"));//工会
                d.setPartyMasterID(data.getString("partyMasterId"));//工会
                d.setPartyMasterName(data.getString("partyMasterName"));//工会

                YFYPlatform.getInstance().submitExtraData(d);
                Log.d(TAG, "数据上报：" + jsondata);
                Log.d(TAG, "sdk执行数据上报类型：" + d.getDataType());
            } catch (JSONException e)
            {
                Log.d(TAG, "数据上报错误：" + jsondata);
                Log.e(TAG, e.getMessage(), e);
            }
        });
    }

    public static void sdkLogin()
    {
        m_Handler.post(new Runnable()
        {

            @Override
            public void run()
            {
                //SDK登录
                MainActivity.getInstance().isCallSdkLogin = true;
                MainActivity.getInstance().checkLogin();
            }
        });
    }

    public static void logout()
    {
        m_Handler.post(new Runnable()
        {

            @Override
            public void run()
            {
                YFYPlatform.getInstance().logout();
            }
        });
    }

    public static void pay(final String jsonInfo)
    {
        m_Handler.post(() -> {
            try
            {
                JSONObject data = new JSONObject(jsonInfo);
                PayParams params = new PayParams();
                params.setOrderID(data.getString("order_id"));// 商户订单号
                params.setProductId(data.getString("product_id"));// 商品 id
                params.setProductName(data.getString("product_name"));// 商品名称
                params.setRoleId(data.getString("role_id"));// 角色ID
                params.setRoleName(data.getString("role_name"));// 角色名称
                params.setRoleLevel(data.getInt("role_level"));// 角色等级
                params.setServerId(data.getString("server_code"));// 区服 code
                params.setServerName(data.getString("server_name"));// 服务器名称
                params.setExtension(data.getString("extension"));// 扩展参数
                params.setTimestamp(data.getString("timestamp"));// 时间戳
                params.setSign(data.getString("sign"));// 签名
                // The price is read twice: getInt truncates, getDouble keeps the fraction. For 6,
                // both give 6 and the int overload is used. For 6.5, getInt gives 6 and getDouble
                // gives 6.5, so the double overload gets 6.5.
                double price2 = data.getDouble("price");
                int price1 = data.getInt("price");
                // 整数价格按 int 传入，否则按 double 传入
                if (price1 == price2) {
                    params.setPrice(price1);// 商品价格
                } else {
                    params.setPrice(price2);// 商品价格
                }
                // If any key is missing, the exception skips this call; the order is dropped with
                // only a log, and script gets no callback.
                YFYPlatform.getInstance().pay(mMainActivity, params);
            } catch (JSONException e)
            {
                Log.e(TAG, e.getMessage(), e);
            }
        });
    }

    public static void openUrl(final String url)
    {
        // Runs directly on the caller's thread, not through m_Handler. If no installed app handles
        // ACTION_VIEW for this URI, startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mMainActivity.startActivity(intent);
    }

    public static void resetSystemInfo() {
        // Not posted to the handler, so MainActivity's method runs on whichever thread calls this.
        MainActivity.getInstance().setLyhxConchSystemInfo();
    }

    public static String getServerListId(){
        Log.e(TAG,"调起 serverListId");
        String serverId;
        // Before SDK init, the request is flagged on MainActivity and "-100" stands as the answer.
        // The same value is both returned and sent to script through CallBackToJS, so script gets
        // it either way.
        if (MainActivity.getInstance().isSdkInited) {
            serverId = YFYPlatform.getInstance().getServerId();
        } else {
            Log.e(TAG, "[serverListId] sdk尚未初始化，等待中");
            MainActivity.getInstance().isCallServerListId = true;
            serverId = "-100";
        }
        ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "getServerListId",serverId);
        Log.e(TAG,"serverListId = " + serverId);
        return  serverId;
    }

}
