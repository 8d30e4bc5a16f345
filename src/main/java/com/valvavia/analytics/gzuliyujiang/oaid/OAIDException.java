/*
 * Checked exception carrying only a message, passed to IGetter.onOAIDGetError by DeviceID.
 */
package com.valvavia.analytics.gzuliyujiang.oaid;

public class OAIDException extends Exception {

    public OAIDException(String message) {
        super(message);
    }
}
