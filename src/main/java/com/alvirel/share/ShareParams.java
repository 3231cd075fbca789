package com.alvirel.share;

/**
 * What a share sends: its kind ([getType]), the link, and the title, text and pictures shown with
 * it. Written in Java: callers fill it through its setters.
 */
public class ShareParams {

    private final int type;
    private String url;
    private String title;
    private String content;
    private String image;
    private String icon;

    public ShareParams(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
