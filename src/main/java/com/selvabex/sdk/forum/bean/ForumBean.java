/*
 * Bean for a forum page or scene whose fields have only getters. toString prints all four fields
 * and shows null for any that are unset.
 */
package com.selvabex.sdk.forum.bean;

/**
 * 打开论坛 / 场景的参数
 */
public class ForumBean {

    private String sceneID;
    private String page_name;
    private String label;
    private String value;

    public String getSceneID() {
        return sceneID;
    }

    public String getPage_name() {
        return page_name;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "ForumBean{sceneID=" + sceneID + ", page_name=" + page_name
                + ", label=" + label + ", value=" + value + "}";
    }
}
