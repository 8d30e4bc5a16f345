/*
 * Holds a storage key suffixed with the game ID, fixed at class load.
 */
package com.welbevo.stsdk.pay.model;

import com.welbevo.stsdk.opensdk.common.Constants;

/**
 * 事件信息
 */
public class EventInfo {
    public final static String SP_GOOGLE_PAY_LIST_INFO = "SP_GOOGLE_PAY_LIST_INFO" + Constants.getGameId();
}
