/*
 * Callback for a support check: a boolean on success, a message on failure.
 */
package com.selvabex.sdk.forum.listener;

public interface CheckSupportListener {

    void onSuccess(boolean isSupport);

    void onFailure(String message);
}
