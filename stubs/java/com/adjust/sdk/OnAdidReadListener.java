// Stand-in for the Adjust SDK: Adjust id callback.
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
