/*
 * Pairs a region's display name with its dialing code and a selection flag, all public and
 * mutable; toString prints all three fields.
 */
package com.welbevo.stsdk.pay.model;

/**
 * 地区区号
 */
public class CountryArea {

    /**
     * 地区名称    例如：中国大陆
     */
    public String name;

    /**
     * 地区区号  例如：+86
     */
    public String num;

    /**
     * 是否选中
     */
    public boolean check;


    public CountryArea(String name, String num, boolean check) {
        this.name = name;
        this.num = num;
        this.check = check;
    }

    @Override
    public String toString() {
        return "CountryArea{" +
                "name='" + name + '\'' +
                ", num='" + num + '\'' +
                ", check=" + check +
                '}';
    }
}
