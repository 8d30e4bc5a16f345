/*
 * Callback contract for app-wide foreground and background switches, implemented by subscribers.
 */
package lyhx.app;

/**
 * @Description: 应用生命周期监听
 */
public interface LYHXAppStatusListener {

    void onBecameForeground();

    void onBecameBackground();

}
