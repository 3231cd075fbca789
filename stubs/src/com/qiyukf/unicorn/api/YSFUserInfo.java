// Stands in for the QiYu customer-service SDK's user (com.qiyukf.unicorn.api.YSFUserInfo).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    /** The app's own user id. */
    public String userId;
    /** The user's fields as the SDK's JSON array text. */
    public String data;
}
