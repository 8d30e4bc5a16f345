/*
 * Model for the initialization data: country areas, login switches, the address set, the floating
 * ball config and a gray flag, bound by the field names area, login, url, ball and is_gray.
 */
package com.welbevo.stsdk.opensdk.modle;

import com.welbevo.stsdk.pay.model.ConfigUrl;
import com.welbevo.stsdk.pay.model.CountryArea;

import java.util.List;

public class InitInfo {

    private List<CountryArea> area;
    private LoginConfig login; //登录配置
    private ConfigUrl url;//网址集
    private FloatConfig ball; //悬浮球
    /**
     * Stays 0 when the data omits it.
     */
    private int is_gray = 0;//默认为 0


    public LoginConfig getLogin() {
        return login;
    }

    /**
     * The getter names differ from the fields: this returns area and getConfigUrl returns url.
     */
    public List<CountryArea> getCountryArea() {
        return area;
    }

    public ConfigUrl getConfigUrl() {
        return url;
    }

    public FloatConfig getBall() {
        return ball;
    }

    public int getIs_gray() {
        return is_gray;
    }

    public void setIs_gray(int is_gray) {
        this.is_gray = is_gray;
    }
}
