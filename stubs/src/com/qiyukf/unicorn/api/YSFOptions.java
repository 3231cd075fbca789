// Stands in for the QiYu customer-service SDK's options (com.qiyukf.unicorn.api.YSFOptions).
package com.qiyukf.unicorn.api;

public class YSFOptions {
    /** Whether the SDK may show its own notifications. */
    public boolean statusBarNotification = true;
}
