/*
 * A share request: type, title, text, url and a local image path. type is an int with no meaning
 * fixed in this class and is 0 until set; the strings are null until set.
 */
package com.ralsatec.bean;

public class ShareInfo {
    private int type;
    private String title;
    private String text;
    private String url;
    private String imagePath;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
