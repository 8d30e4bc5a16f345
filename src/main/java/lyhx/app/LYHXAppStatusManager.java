/*
 * Keeps one shared listener list and passes foreground or background events to each registered
 * listener. Subscribers call register and unRegister on the shared instance, while the activity
 * lifecycle tracker calls the notify methods. Null listeners and repeat registrations are ignored.
 * An exception raised while registering or notifying is printed rather than rethrown, so a
 * throwing listener also ends delivery to the listeners after it.
 */
package lyhx.app;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 应用生命周期管理
 */
public class LYHXAppStatusManager {

    private List<LYHXAppStatusListener> appStatusListeners = new ArrayList<>();

    /**
     * 单例模式
     */
    private static LYHXAppStatusManager sInstance;

    /**
     * Creates the instance on the first call and returns that same one afterwards, so every
     * registration and notification works on one list.
     */
    public static LYHXAppStatusManager getInstance() {
        if (sInstance == null) {
            sInstance = new LYHXAppStatusManager();
        }
        return sInstance;
    }

    /**
     * 注册应用生命周期监听
     */
    public void register(LYHXAppStatusListener listener) {
        if (listener != null) {
            try {
                // contains compares with equals, so a listener already present is not added again
                // and gets one callback per event.
                if (appStatusListeners != null && !appStatusListeners.contains(listener)) {
                    appStatusListeners.add(listener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注销应用生命周期监听
     */
    public void unRegister(LYHXAppStatusListener listener) {
        if (listener != null) {
            try {
                if (appStatusListeners != null && appStatusListeners.contains(listener)) {
                    appStatusListeners.remove(listener);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * 当应用处于前台时发送消息（ActivityLifecycleCallbacks的回调消息）
     */
    public void notifyAppStatusOnBecameForeground() {
        try {
            if (appStatusListeners != null && appStatusListeners.size() > 0) {
                // Listeners are called in the order they were registered.
                for (LYHXAppStatusListener listener : appStatusListeners) {
                    listener.onBecameForeground();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 当应用处于后台时发送消息（ActivityLifecycleCallbacks的回调消息）
     */
    public void notifyAppStatusOnBecameBackground() {
        try {
            if (appStatusListeners != null && appStatusListeners.size() > 0) {
                for (LYHXAppStatusListener listener : appStatusListeners) {
                    listener.onBecameBackground();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
