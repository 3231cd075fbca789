/*
 * A plain holder of one recharge choice, either listed in RechargeModel or built by its
 * findItemByAmount for a typed other amount, which sets only amount and name so every other field
 * keeps its default.
 */
package com.milanix.paotui.customer.model;

/**
 * 一个充值金额：金额、所属优惠（privilegeId）、优惠说明。
 * Written in Java: the recharge page reads it both as properties (amount, state) and through its
 * getters (getAmount(), getTips()).
 */
public class RechargeItem {

    /** 充值金额（元） */
    private double amount;

    /** 充值优惠的ID，发起充值时随金额一起提交 */
    private String privilegeId = "0";

    /** 名称，如“其他金额” */
    private String rechargeName = "";

    /** 1：选中时显示本项的优惠说明 [tips]；否则显示页面的通用说明 */
    private int state;

    /** 选中时显示的优惠说明，大括号内为高亮部分 */
    private String tips = "";

    /** 1：格子下方显示 [tipText] */
    private int tipType;

    /** 格子下方的短说明，如“送{5}元券” */
    private String tipText = "";

    /**
     * findItemByAmount matches items by exact equality on this value, so 50.0 matches a typed 50
     * but 49.999 matches nothing.
     */
    public double getAmount() {
        return amount;
    }

    /**
     * An item built for a typed other amount gets that value here, while privilegeId stays "0".
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getPrivilegeId() {
        return privilegeId;
    }

    public void setPrivilegeId(String privilegeId) {
        this.privilegeId = privilegeId;
    }

    public String getRechargeName() {
        return rechargeName;
    }

    public void setRechargeName(String rechargeName) {
        this.rechargeName = rechargeName;
    }

    /**
     * Items built for a typed other amount keep 0 here, so the page shows its general note.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getTipType() {
        return tipType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }
}
