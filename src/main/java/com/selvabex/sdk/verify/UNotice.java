/*
 * Holds one parsed notice plus two UI flags. Gson neither fills nor writes the transient flags, so
 * every freshly parsed notice starts unselected and unread.
 */
package com.selvabex.sdk.verify;

/**
 * 公告（Gson 解析，字段名即 JSON 键名）；select / read 为公告弹窗里的界面状态
 */
public class UNotice {

    private int id;
    private String title;
    private String content;
    private String directory;
    /**
     * Stored as parsed with no range check; the getter comment lists the values 1 and 2.
     */
    private int pop_scene;
    private transient boolean select;
    private transient boolean read;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** HTML 内容 */
    public String getContent() {
        return content;
    }

    /** 公告列表里显示的目录名 */
    public String getDirectory() {
        return directory;
    }

    /** 弹出场景：1 登录成功后，2 初始化成功后 */
    public int getPop_scene() {
        return pop_scene;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
