// Stands in for the QiYu customer-service SDK's consult source (com.qiyukf.unicorn.api.ConsultSource).
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String sourceUri;
    public final String sourceTitle;
    public final String custom;
    /** The service group or staff setting the consultation goes to. */
    public String groupSetting;

    public ConsultSource(String sourceUri, String sourceTitle, String custom) {
        this.sourceUri = sourceUri;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
