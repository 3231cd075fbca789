package com.dradevio.bean;

/**
 * One button of a row on the order pages (bottom buttons, share buttons, announcement flipper).
 * Written in Java because its callers read it both as properties (iconRes, title, buttonId,
 * viewType) and through getters (getIcon(), getTitle(), getType()).
 */
public class BottomButtonItem {
    /** The button's id, passed back to the click listener. */
    private int buttonId;
    private String title;
    private int iconRes;
    /** Which row layout draws the button (0 or 1). */
    private int viewType;
    /** Text of the item's action button; empty when the item has none. */
    private String buttonText = "";

    public BottomButtonItem() {
    }

    public BottomButtonItem(int buttonId, String title, int iconRes, int viewType) {
        this.buttonId = buttonId;
        this.title = title;
        this.iconRes = iconRes;
        this.viewType = viewType;
    }

    public int getButtonId() {
        return buttonId;
    }

    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }

    /** Same as the button id: the type the click listener receives. */
    public int getType() {
        return buttonId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIcon() {
        return iconRes;
    }

    /** Same as the button id. */
    public int getId() {
        return buttonId;
    }

    public String getButtonText() {
        return buttonText == null ? "" : buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
