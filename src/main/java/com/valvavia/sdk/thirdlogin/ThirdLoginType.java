/*
 * Sign-in providers, each with a numeric index and a display name; the helper handles only FB and
 * GG.
 */
package com.valvavia.sdk.thirdlogin;

public enum ThirdLoginType {
    QQ(1, "QQ"),
    WX(2, "微信"),
    GG(3, "google"),
    FB(4, "facebook");

    ThirdLoginType(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int index;
    public String name;
}
