/*
 * Keeps a single IVersionUpdateOutSideActionListener in a lazily created singleton, so code can
 * store it through the setter and read it back elsewhere through getInstance.
 */
package com.ixroria.yfy.manager;

import com.selvabex.sdk.listener.IVersionUpdateOutSideActionListener;

public class YFYVersionUpdateActionManager {
    private static  YFYVersionUpdateActionManager instance;
    public static YFYVersionUpdateActionManager getInstance() {
        // Built on the first call, and later calls return that same object.
        if (instance==null){
            instance = new YFYVersionUpdateActionManager();
        }
        return instance;
    }

    private YFYVersionUpdateActionManager(){}
    /**
     * Stays null until the setter runs, and the getter returns whatever was last stored.
     */
    private IVersionUpdateOutSideActionListener versionUpdateOutSideActionListener;

    public IVersionUpdateOutSideActionListener getVersionUpdateOutSideActionListener() {
        return versionUpdateOutSideActionListener;
    }

    public void setVersionUpdateOutSideActionListener(IVersionUpdateOutSideActionListener versionUpdateOutSideActionListener) {
        this.versionUpdateOutSideActionListener = versionUpdateOutSideActionListener;
    }
}
