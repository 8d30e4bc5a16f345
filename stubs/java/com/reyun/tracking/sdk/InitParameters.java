// Stand-in for the ReYun tracking SDK: init settings.
package com.reyun.tracking.sdk;

import java.util.Map;

public class InitParameters {
    public String appKey;
    public String channelId;
    public Map<String, Object> installParams;
    public Map<String, Object> startupParams;
}
