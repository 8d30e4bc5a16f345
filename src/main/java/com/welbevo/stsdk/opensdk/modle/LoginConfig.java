package com.welbevo.stsdk.opensdk.modle;

/**
 * Login switches sent as strings: "0" means not allowed, "1" means allowed. A getter returns null
 * if the key was missing.
 */
public class LoginConfig {

    private String allow_google;//是否允許 google login (0 不允許, 1 允許)

    private String allow_facebook; //是否允許 fb login (0 不允許, 1 允許)


    private String allow_register; //是否允許帳號註冊 (0 不允許, 1 允許)

    private String allow_quick;//是否允許一鍵註冊 (0 不允許, 1 允許)

    public String getAllow_register() {
        return allow_register;
    }

    public void setAllow_register(String allow_register) {
        this.allow_register = allow_register;
    }

    public String getAllow_google() {
        return allow_google;
    }

    public String getAllow_facebook() {
        return allow_facebook;
    }

    public String getAllow_quick() {
        return allow_quick;
    }

    public void setAllow_quick(String allow_quick) {
        this.allow_quick = allow_quick;
    }
}
