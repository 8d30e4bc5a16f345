/*
 * Plain data holder for one entry of the floating ball menu. It only stores the values given
 * through its setters and does no checking, so any sort or type code is kept as is, including
 * codes outside the listed sets.
 */
package com.valvavia.dl.bridge.floatwindow;

/**
 * 悬浮球子项（字段名即服务器 JSON 的 key）。sort：1 账号中心 2 打开 value 网址 3 客服 4 聊天室 5 切换账号；
 * type 为 0 时 icon 是内置 drawable 名，否则是图片网址。
 */
public class FloatItem {

    private int sort;
    private String icon;
    private String title;
    private String key;
    private int type;
    private String value;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
