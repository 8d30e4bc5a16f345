package com.valvavia.analytics.gzuliyujiang.oaid.hw;

import android.content.Context;

import java.io.IOException;

/**
 * 华为 OAID 服务客户端。本构建不带 HMS 的 OAID 接口，查询一律以 IOException 报告不可用
 */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // Always throws, so callers must treat IOException as the normal "unavailable" result.
        throw new IOException("Huawei OAID service is not available in this build");
    }

    public interface Info {
        String getId();

        boolean isLimitAdTrackingEnabled();
    }
}
