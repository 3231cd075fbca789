package com.milanix.paotui.customer.model;

/**
 * One reward a user may give the rider of an order: its title, its amount (price; the reward
 * page pays it as mobile) and icon, and the id it is paid for (userId).
 */
public class PayUserInfo {
    private String title = "";
    private String price = "0";
    private String iconUrl = "";
    private int userId = 0;
    private String mobile = "0";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    /** Same as {@link #getPrice()}. */
    public String getMoney() {
        return price;
    }

    /** Same as setting the price. */
    public void setMoney(String money) {
        this.price = money;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** Same as {@link #getIconUrl()}. */
    public String getIcon() {
        return iconUrl;
    }

    public int getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    /** A tip the add-tip list offers: its amount in yuan, as text (e.g. "5.00"). */
    private String amount = "0";

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
