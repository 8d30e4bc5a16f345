// Stand-in for the Adjust SDK: keeps the init configs and tracked events in INITS and TRACKED for tests; sends nothing, so no ids are known.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    public static final List<AdjustConfig> INITS = Collections.synchronizedList(new ArrayList<AdjustConfig>());
    public static final List<AdjustEvent> TRACKED = Collections.synchronizedList(new ArrayList<AdjustEvent>());

    public static void initSdk(AdjustConfig config) {
        INITS.add(config);
    }

    public static void trackEvent(AdjustEvent event) {
        TRACKED.add(event);
    }

    /** No server was asked, so there is no Adjust id. */
    public static void getAdid(OnAdidReadListener listener) {
        listener.onAdidRead(null);
    }

    /** No Play services advertising id here. */
    public static void getGoogleAdId(Context context, OnGoogleAdIdReadListener listener) {
        listener.onGoogleAdIdRead(null);
    }
}
