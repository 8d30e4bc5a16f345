/*
 * Real-name result filled by Gson; adult and age have no getters and are read only through the
 * JSON that toString returns.
 */
package com.welbevo.stsdk.opensdk.modle;

import com.google.gson.Gson;

/**
 * 实名查询结果，toString 为交给游戏的 JSON {"adult":0/1,"age":n}
 */
public class RealNameInfo {
    private int adult;
    private int age;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
