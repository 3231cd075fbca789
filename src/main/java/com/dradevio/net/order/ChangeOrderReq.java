/*
 * Holds one order change and turns it into the request text that ChangeOrderNetRequest posts.
 */
package com.dradevio.net.order;

import com.dradevio.retrofit2.bean.BaseRequestBean;
import com.dradevio.retrofit2.bean.RequestBodyBuilder;

/** A change of an order: its note and the sender's and receiver's phones, all sent as they are. */
public class ChangeOrderReq extends BaseRequestBean {
    public static final String TAG = "9102";

    /**
     * Each field starts as an empty string, so a field that is never set is still sent as empty
     * text; a setter given null stores null.
     */
    private String orderId = "";
    private String note = "";
    private String sendPhone = "";
    private String receivePhone = "";

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSendPhone() {
        return sendPhone;
    }

    public void setSendPhone(String sendPhone) {
        this.sendPhone = sendPhone;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }

    @Override
    public String buildRequestBody() {
        // Fields follow the tag in a fixed order: order id, note, sender's phone, then receiver's
        // phone; reordering these add calls changes what each position carries.
        return new RequestBodyBuilder(TAG).add(orderId).add(note).add(sendPhone).add(receivePhone).toString();
    }
}
