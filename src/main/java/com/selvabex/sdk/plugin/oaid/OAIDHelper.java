/*
 * Finds the device OAID and publishes it to YFYSDK as a Miit record, then calls an optional
 * success callback. A cached value in SharedPreferences is tried first; if it passes
 * isOaidInvalid, it is published and the method returns. If not, two lookups start one after the
 * other: the DeviceID library, then MsaIdHelper. Each result is stored only while hasGetValidOaid
 * finds no valid OAID in YFYSDK. A stored result is also written back to the cache in the
 * background for later launches. In each path, onSuccess is called before setMiit.
 */
package com.selvabex.sdk.plugin.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valvavia.analytics.gzuliyujiang.oaid.DeviceID;
import com.valvavia.analytics.gzuliyujiang.oaid.IGetter;
import com.utils.android.library.log.LOG;
import com.welbevo.stsdk.base.manager.PreferenceHelper;
import com.utils.android.library.utils.AsyncExecutor;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.msa.Miit;

public class OAIDHelper {

    /**
     * SharedPreferences file and key holding the cached OAID; setOaidToSp writes them and
     * getOaidFromSp reads them.
     */
    private static final String OAID_SDK_SP_FILE_NAME = "oaid25_plugin_sp_file";
    private static final String OAID_SDK_SP_KEY = "sp_oaid_special_key";

    /**
     * Carries no value; the OAID reaches callers through YFYSDK's Miit record.
     */
    public interface  OnOaidGetSuccess{
        void onSuccess();
    }

    public static void oaidGet(Context context,OnOaidGetSuccess onOaidGetSuccess){
        LOG.i("YfyPluginOaidApplicationProxy begin obtain oaid getMsaId >>> ");
        try{
            // Returns empty text on any failure, so isOaidInvalid sends the flow on to the live
            // lookups.
            String saveOaid = getOaidFromSp();
            if( !isOaidInvalid( saveOaid ) ){
                Miit miit = new Miit();
                miit.setOaid( saveOaid );
                // Only the OAID is cached, so a cached record has empty vaid and aaid.
                miit.setVaid("");
                miit.setAaid("");
                miit.setSupport(true);
                LOG.i("YfyPluginOaidApplicationProxy obtain oaid success from getOaidFromSp  oaid : "+saveOaid);
                if(onOaidGetSuccess != null){
                    onOaidGetSuccess.onSuccess();
                }
                YFYSDK.getInstance().setMiit( miit );
                // Skips both live lookups, so a valid cached value is not refreshed during this
                // call.
                return;
            }
        }catch (Exception e){
            // An exception in the cache path falls through to the live lookups instead of ending
            // the call.
            e.printStackTrace();
        }
        try {
            // First live source. Its callback skips the store if YFYSDK already holds a valid
            // OAID, for example one stored by the MSA lookup below.
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    if( hasGetValidOaid() ){
                        LOG.i("YfyPluginOaidApplicationProxy obtain oaid success from analytics_oaidlib oaid : " + oaid+",but yfy have valid oaid,return");
                        return;
                    }

                    if (!isOaidInvalid( oaid )) {
                        Miit miit = new Miit();
                        miit.setOaid( oaid );
                        miit.setVaid("");
                        miit.setAaid("");
                        miit.setSupport(true);
                        LOG.i("YfyPluginOaidApplicationProxy obtain oaid success from analytics_oaidlib  oaid : "+oaid);

                        if(onOaidGetSuccess != null){
                            onOaidGetSuccess.onSuccess();
                        }
                        YFYSDK.getInstance().setMiit( miit );

                        // Cached off the calling thread so the next launch can return early at the
                        // cache check.
                        setOaidToSp(oaid);

                    }
                }

                @Override
                public void onOAIDGetError(Exception e) {
                    // An error callback with a null exception logs nothing.
                    if( e != null ){
                        LOG.i("YfyPluginOaidApplicationProxy obtain oaid failed from analytics_oaidlib error : "+e.getMessage());
                    }
                }

            });
        }catch (Exception e){
            // A failure to start this lookup does not stop the MSA lookup below from being tried.
            e.printStackTrace();
        }

        try {
            // Second live source; unlike DeviceID, it also supplies vaid and aaid, and both are
            // stored with the OAID.
            MsaIdHelper.AppIdsUpdater appIdsUpdater = new MsaIdHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid( final String oaid,final String vaid,final String aaid ) {
                    if( hasGetValidOaid() ){
                        LOG.i("YfyPluginOaidApplicationProxy obtain oaid success from msa25sdk oaid : " + oaid+",but yfy have valid oaid,return");
                        return;
                    }

                    if (!isOaidInvalid( oaid )) {
                        Miit miit = new Miit();
                        miit.setOaid( oaid );
                        miit.setVaid(vaid);
                        miit.setAaid(aaid);
                        miit.setSupport(true);
                        LOG.i("YfyPluginOaidApplicationProxy obtain oaid success from msa25sdk oaid : "+oaid);
                        if(onOaidGetSuccess != null){
                            onOaidGetSuccess.onSuccess();
                        }
                        YFYSDK.getInstance().setMiit( miit );
                        setOaidToSp(oaid);
                    }
                }

                @Override
                public void onIdsUnAvalid() {
                    LOG.i("YfyPluginOaidApplicationProxy obtain oaid failed from msa25sdk error unvalid");
                }
            };
            new MsaIdHelper(appIdsUpdater).getDeviceIds(context);
        }catch (Throwable e){
            e.printStackTrace();
            LOG.i("YfyPluginOaidApplicationProxy obtain oaid failed from msa25sdk Throwable  = "+e.getMessage());
        }


    }

    /**
     * Treats null or empty text, and both all-zero forms (with and without dashes, in any letter
     * case), as no OAID.
     */
    private static boolean isOaidInvalid(String oaid){
        return TextUtils.isEmpty(oaid)
                || "00000000-0000-0000-0000-000000000000".equalsIgnoreCase( oaid )
                || "00000000000000000000000000000000".equalsIgnoreCase( oaid );
    }

    /**
     * Used by both live callbacks as the shared guard; any exception counts as no valid OAID,
     * which lets the callback store its result.
     */
    private static boolean hasGetValidOaid(){
        try {
            Miit miit = YFYSDK.getInstance().getMiit();
            if( miit == null ){
                return false;
            }
            return !isOaidInvalid(miit.getOaid());
        }catch (Exception e){
            return false;
        }

    }

    /**
     * Any Throwable, including a missing application, yields empty text rather than an error.
     */
    private static String getOaidFromSp(){
        try{
            return YFYSDK.getInstance().getApplication().getSharedPreferences( OAID_SDK_SP_FILE_NAME, Context.MODE_PRIVATE ).getString(OAID_SDK_SP_KEY,"");
        }catch (Throwable e){
            return "";
        }
    }

    private static void setOaidToSp(String oaid){
        try{
            // The write runs in the background; every failure inside it is swallowed, so a failed
            // cache write only means the next launch looks the OAID up again.
            new AsyncExecutor().execute(new AsyncExecutor.Worker<Object>() {
                @Override
                protected Object doInBackground() {
                    try {
                        SharedPreferences.Editor editor = YFYSDK.getInstance().getApplication().getSharedPreferences( OAID_SDK_SP_FILE_NAME, Context.MODE_PRIVATE ).edit();
                        editor.putString(OAID_SDK_SP_KEY, oaid);
                        PreferenceHelper.getInstance().save( editor );
                        editor.apply();
                    } catch (Throwable ignore) { }

                    return null;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
