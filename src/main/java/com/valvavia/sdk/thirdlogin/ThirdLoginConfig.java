/*
 * Stores the credentials that init writes and that new login wrappers read.
 */
package com.valvavia.sdk.thirdlogin;

public class ThirdLoginConfig {
    public static String FB_APP_ID;
    public static String FB_CLIENT_TOKEN;
    public static String GOOGLE_CLIENT_TOKEN;
}
