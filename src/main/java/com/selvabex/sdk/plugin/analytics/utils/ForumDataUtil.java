/*
 * Reports forum page events to ValvaviaDataAPI as the custom events community_open,
 * community_response, scene_open and scene_response. Each method copies fields from a ForumBean
 * into a JSONObject and always adds action "click". The response events also add a success or fail
 * status plus the error text, and scene events carry the scene id.
 */
package com.selvabex.sdk.plugin.analytics.utils;

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI;
import com.utils.android.library.log.LOG;
import com.selvabex.sdk.forum.bean.ForumBean;

import org.json.JSONObject;

/**
 * Description:社区数据统计
 */
public class ForumDataUtil {

    private static final String TAG = "ForumDataUtil";

    public static void sendOpenCommunity(ForumBean bean) {

        JSONObject property = new JSONObject();
        // Filling happens inside try, so a null bean or a JSON failure is only logged; the event
        // is still reported with whatever properties were put before the failure, possibly none.
        try {
            property.put("page_name", bean.getPage_name());
            property.put("label", bean.getLabel());
            property.put("action", "click");
            property.put("value", bean.getValue());
        } catch (Exception e) {
            LOG.i(TAG, "数据分析部数据收集失败--->event_type:community_open");
        }
        ValvaviaDataAPI.sharedInstance().customizeReport("community_open", property);
    }

    public static void sendResponseCommunity(ForumBean bean, boolean isSuccess, String error) {

        String status = null;
        // isSuccess true gives status "success" and false gives "fail", so status is never null
        // when it is put.
        if (isSuccess) {
            status = "success";
        } else {
            status = "fail";
        }

        JSONObject property = new JSONObject();
        try {
            property.put("page_name", bean.getPage_name());
            property.put("label", bean.getLabel());
            property.put("action", "click");
            property.put("value", bean.getValue());
            property.put("status", status);
            // JSONObject.put with a null value removes the key, so a null error leaves error_mess
            // out of the event instead of sending null; the same holds for null bean fields.
            property.put("error_mess", error);
        } catch (Exception e) {
            LOG.i(TAG, "数据分析部数据收集失败--->event_type:community_response");
        }
        ValvaviaDataAPI.sharedInstance().customizeReport("community_response", property);
    }


    public static void sendOpenScene(ForumBean bean) {
        JSONObject property = new JSONObject();
        try {
            // scene_id is put first, so a failure reading it skips every later field of the scene
            // event.
            property.put("scene_id", bean.getSceneID());
            property.put("page_name", bean.getPage_name());
            property.put("label", bean.getLabel());
            property.put("action", "click");
            property.put("value", bean.getValue());
        } catch (Exception e) {
            LOG.i(TAG, "数据分析部数据收集失败--->event_type:scene_open");
        }
        ValvaviaDataAPI.sharedInstance().customizeReport("scene_open", property);
    }

    public static void sendResponseScene(ForumBean bean, boolean isSuccess, String error) {
        String status = null;
        if (isSuccess) {
            status = "success";
        } else {
            status = "fail";
        }

        JSONObject property = new JSONObject();
        try {
            property.put("scene_id", bean.getSceneID());
            property.put("page_name", bean.getPage_name());
            property.put("label", bean.getLabel());
            property.put("action", "click");
            property.put("value", bean.getValue());
            property.put("status", status);
            property.put("error_mess", error);
        } catch (Exception e) {
            LOG.i(TAG, "数据分析部数据收集失败--->event_type:scene_response");
        }
        ValvaviaDataAPI.sharedInstance().customizeReport("scene_response", property);
    }


}
