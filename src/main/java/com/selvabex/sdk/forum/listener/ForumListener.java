/*
 * Callback for a forum action: success without data, or an error message.
 */
package com.selvabex.sdk.forum.listener;

public interface ForumListener {

    void onSuccess();

    void onError(String message);
}
