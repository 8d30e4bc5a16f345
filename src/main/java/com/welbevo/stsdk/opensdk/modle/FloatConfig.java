/*
 * Holds the floating ball's data: icon names, a URL and the list of menu entries, filled by Gson
 * from saved or preloaded JSON. When no entries were loaded, getItems builds a default menu of
 * account, customer service, an optional chat room and switch account, taking the service and chat
 * addresses from SDKMatrix.configUrl. The built list is stored back into the field, so later calls
 * return that same list.
 */
package com.welbevo.stsdk.opensdk.modle;

import com.valvavia.dl.bridge.floatwindow.FloatItem;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatConfig {
    private List<FloatItem> items;
    private String icon;
    private String left_icon;
    private String right_icon;
    private String url;

    /**
     * Leaves every field null, so getItems builds the defaults on first call.
     */
    public FloatConfig() {

    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLeft_icon() {
        return left_icon;
    }

    public void setLeft_icon(String left_icon) {
        this.left_icon = left_icon;
    }

    public String getRight_icon() {
        return right_icon;
    }

    public void setRight_icon(String right_icon) {
        this.right_icon = right_icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * With null or empty items the result holds entries with sort 1, 3, 4, 5, or 1, 3, 5 when the
     * chat address is empty; nothing here sorts them, so they stay in insertion order.
     */
    public List<FloatItem> getItems() {
        if (items == null || items.size() == 0) {
            items = new ArrayList<>();
            FloatItem floatItem = new FloatItem();
            floatItem.setSort(1);
            floatItem.setIcon("icon_float_account");
            floatItem.setTitle("帳號");
            floatItem.setKey("");
            floatItem.setType(0);
            items.add(floatItem);

            FloatItem serviceItem = new FloatItem();
            serviceItem.setSort(3);
            serviceItem.setIcon("icon_float_kefu");
            serviceItem.setTitle("客服");
            // SDKMatrix.configUrl must be non-null whenever the default list is built, because
            // getService and getDiscard are called on it.
            serviceItem.setValue(SDKMatrix.configUrl.getService());
            serviceItem.setKey("");
            serviceItem.setType(0);
            items.add(serviceItem);

            //聊天室入口根据配置决定是否显示
            String discord = SDKMatrix.configUrl.getDiscard();
            // The chat-room entry is added only when the configured address is non-empty.
            if (!StringUtils.isEmpty(discord)) {
                FloatItem discordItem = new FloatItem();
                discordItem.setSort(4);
                discordItem.setIcon("icon_float_discord");
                discordItem.setTitle("聊天室");
                discordItem.setValue(discord);
                discordItem.setKey("");
                discordItem.setType(0);
                items.add(discordItem);
            }


            FloatItem switchAccountItem = new FloatItem();
            switchAccountItem.setSort(5);
            switchAccountItem.setIcon("icon_float_switch_account");
            switchAccountItem.setTitle("切換");
            switchAccountItem.setKey("");
            switchAccountItem.setType(0);
            items.add(switchAccountItem);
        }
        // A non-empty list is returned as stored; setting null or an empty list through setItems
        // brings back the defaults on the next call.
        return items;
    }

    /**
     * Stores the caller's list as is.
     */
    public void setItems(List<FloatItem> items) {
        this.items = items;
    }
}
