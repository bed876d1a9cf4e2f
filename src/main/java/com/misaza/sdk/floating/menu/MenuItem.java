/*
 * Plain data holder for one floating menu entry. MenuAdapter reads the type, title, icon URL and
 * red-dot flag. Subtitle, index, count and limit are only stored and returned here.
 */
package com.misaza.sdk.floating.menu;

public class MenuItem {
    /**
     * In MenuAdapter, "gift" and "pcenter" pick bundled icons and any other value uses iconUrl.
     * Must not be null when the item is shown.
     */
    private String type;
    private String title;
    private String subtitle;
    private String iconUrl;
    private int index;
    /**
     * Defaults to false, which hides the dot until it is set.
     */
    private boolean showRedDot;
    /**
     * The int fields start at 0 until set.
     */
    private int count;
    private int limit;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public String getType() {
        return type;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getIndex() {
        return index;
    }

    public int getLimit() {
        return limit;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }
}
