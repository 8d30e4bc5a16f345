/*
 * Both public calls go through get, which appends game_code and channel_id from YFYSDK to the
 * configured server URL. It runs a synchronous OkHttp GET and returns the body text. Each caller
 * parses that text with Gson and accepts it only when state equals 1. Each caller turns any
 * exception into a log line plus a fallback value.
 */
package com.selvabex.sdk.verify;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.log.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * YFY 中台服务器接口（阻塞调用，须在后台线程执行）
 */
public class U8Proxy {

    private static final String TAG = "YFYSDK";
    /** GET {YFY_SERVER_URL}/notice/list?game_code=&channel_id= ，回 {"state":1,"msg":"","data":[公告...]}，state 1 为成功 */
    private static final String NOTICE_PATH = "/notice/list";
    /** GET {YFY_SERVER_URL}/init?game_code=&channel_id= ，回 {"state":1,"msg":"","data":{"allow_notice":1,"currency":"USD"}} */
    private static final String INIT_PATH = "/init";

    /**
     * One client serves all requests, so connections and threads are pooled.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 拉取公告列表；失败时返回空列表
     */
    public static List<UNotice> getNotice() {
        List<UNotice> notices = new ArrayList<>();
        try {
            JsonObject json = JsonParser.parseString(get(NOTICE_PATH)).getAsJsonObject();
            // A missing state key makes json.get return null and the call throw, which the catch
            // below handles like any other failure.
            if (json.get("state").getAsInt() == 1) {
                List<UNotice> data = new Gson().fromJson(json.get("data"), new TypeToken<List<UNotice>>() {
                }.getType());
                if (data != null) {
                    notices.addAll(data);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "getNotice failed " + e);
        }
        return notices;
    }

    /**
     * 取 YFY 初始化信息（是否弹公告、货币）；失败时返回 null
     */
    public static InitInfo getInitInfo() {
        try {
            JsonObject json = JsonParser.parseString(get(INIT_PATH)).getAsJsonObject();
            if (json.get("state").getAsInt() == 1) {
                // The Gson data object is printed and reparsed as org.json, the type InitInfo
                // takes; a JSON null data fails here and the method returns null.
                return new InitInfo(new JSONObject(json.get("data").toString()));
            }
        } catch (Exception e) {
            Log.i(TAG, "getInitInfo failed " + e);
        }
        return null;
    }

    private static String get(String path) throws IOException {
        YFYSDK sdk = YFYSDK.getInstance();
        HttpUrl url = HttpUrl.get(sdk.getU8ServerURL() + path).newBuilder()
                .addQueryParameter("game_code", sdk.getGameCode())
                .addQueryParameter("channel_id", String.valueOf(sdk.getChannelId()))
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx response is not an error here; its body is returned and left to the parse
            // step.
            String body = response.body() != null ? response.body().string() : "";
            Log.i(TAG, path + " " + body);
            return body;
        }
    }
}
