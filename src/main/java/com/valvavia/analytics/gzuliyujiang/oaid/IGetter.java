/*
 * Receives the outcome of an OAID query: the identifier on success, an exception on failure.
 */
package com.valvavia.analytics.gzuliyujiang.oaid;

/**
 * OAID 获取结果回调
 */
public interface IGetter {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception e);
}
