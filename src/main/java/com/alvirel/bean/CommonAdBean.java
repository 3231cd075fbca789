package com.alvirel.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One advertising or operating slot delivered by the server (banners, menus, order detail ads).
 * Written in Java because its callers read it both through getters (getImageUrl()) and as
 * properties (imageUrl), which only a Java bean admits in Kotlin.
 */
public class CommonAdBean implements Parcelable {

    /** The page an ad belongs to. */
    public static class AdPage implements Parcelable {
        private int pageId;
        private String pageName;

        public AdPage() {
        }

        protected AdPage(Parcel in) {
            pageId = in.readInt();
            pageName = in.readString();
        }

        public int getPageId() {
            return pageId;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(pageId);
            dest.writeString(pageName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AdPage> CREATOR = new Creator<AdPage>() {
            @Override
            public AdPage createFromParcel(Parcel in) {
                return new AdPage(in);
            }

            @Override
            public AdPage[] newArray(int size) {
                return new AdPage[size];
            }
        };
    }

    private String activityId = "";
    private String activityName = "";
    private String title = "";
    private String subTitle = "";
    private String content = "";
    private String tagText = "";
    private String actionText = "";
    private String imageUrl = "";
    /** Image for high density screens; used in place of imageUrl when set. */
    private String bigImageUrl = "";
    private String iconUrl = "";
    private String backgroundUrl = "";
    private String pagUrl = "";
    private String jumpUrl = "";
    private String linkUrl = "";
    private String jumpPageUrl = "";
    private String eventTag = "";
    private String eventName = "";
    private String endTime = "";
    private String key = "";
    private String businessName = "";
    private int businessType;
    private int sendType;
    private int formatType;
    private int eventType;
    private int templateType;
    private int showType;
    private int displayType;
    private int clickType;
    private int style;
    private AdPage adPage;
    private List<CommonAdBean> childList = new ArrayList<>();
    private List<CommonAdBean> subAdList = new ArrayList<>();

    public CommonAdBean() {
    }

    protected CommonAdBean(Parcel in) {
        activityId = in.readString();
        activityName = in.readString();
        title = in.readString();
        subTitle = in.readString();
        content = in.readString();
        tagText = in.readString();
        actionText = in.readString();
        imageUrl = in.readString();
        bigImageUrl = in.readString();
        iconUrl = in.readString();
        backgroundUrl = in.readString();
        pagUrl = in.readString();
        jumpUrl = in.readString();
        linkUrl = in.readString();
        jumpPageUrl = in.readString();
        eventTag = in.readString();
        eventName = in.readString();
        endTime = in.readString();
        key = in.readString();
        businessName = in.readString();
        businessType = in.readInt();
        sendType = in.readInt();
        formatType = in.readInt();
        eventType = in.readInt();
        templateType = in.readInt();
        showType = in.readInt();
        displayType = in.readInt();
        clickType = in.readInt();
        style = in.readInt();
        adPage = in.readParcelable(AdPage.class.getClassLoader());
        childList = in.createTypedArrayList(CREATOR);
        subAdList = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityId);
        dest.writeString(activityName);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(content);
        dest.writeString(tagText);
        dest.writeString(actionText);
        dest.writeString(imageUrl);
        dest.writeString(bigImageUrl);
        dest.writeString(iconUrl);
        dest.writeString(backgroundUrl);
        dest.writeString(pagUrl);
        dest.writeString(jumpUrl);
        dest.writeString(linkUrl);
        dest.writeString(jumpPageUrl);
        dest.writeString(eventTag);
        dest.writeString(eventName);
        dest.writeString(endTime);
        dest.writeString(key);
        dest.writeString(businessName);
        dest.writeInt(businessType);
        dest.writeInt(sendType);
        dest.writeInt(formatType);
        dest.writeInt(eventType);
        dest.writeInt(templateType);
        dest.writeInt(showType);
        dest.writeInt(displayType);
        dest.writeInt(clickType);
        dest.writeInt(style);
        dest.writeParcelable(adPage, flags);
        dest.writeTypedList(childList);
        dest.writeTypedList(subAdList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonAdBean> CREATOR = new Creator<CommonAdBean>() {
        @Override
        public CommonAdBean createFromParcel(Parcel in) {
            return new CommonAdBean(in);
        }

        @Override
        public CommonAdBean[] newArray(int size) {
            return new CommonAdBean[size];
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The image for this screen: the large image on screens denser than xhdpi when the server
     * gave one, else the normal image.
     */
    public String getImageUrl(Context context) {
        if (context != null && !TextUtils.isEmpty(bigImageUrl)
                && context.getResources().getDisplayMetrics().densityDpi > 320) {
            return bigImageUrl;
        }
        return imageUrl == null ? "" : imageUrl;
    }

    public String imageUrl() {
        return getImageUrl();
    }

    public String imageUrl(Context context) {
        return getImageUrl(context);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getActivityId() {
        return activityId;
    }

    public String activityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String activityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getPagUrl() {
        return pagUrl;
    }

    public String pagUrl() {
        return pagUrl;
    }

    public void setPagUrl(String pagUrl) {
        this.pagUrl = pagUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String jumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /** The link to open: the link url, else the jump url. */
    public String getLinkUrl() {
        return TextUtils.isEmpty(linkUrl) ? jumpUrl : linkUrl;
    }

    /** Same as getLinkUrl(): the address the ad opens. */
    public String getLink() {
        return getLinkUrl();
    }

    /** Same as getLinkUrl(): the address the ad opens. */
    public String getUrl() {
        return getLinkUrl();
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getJumpPageUrl() {
        return jumpPageUrl;
    }

    public void setJumpPageUrl(String jumpPageUrl) {
        this.jumpPageUrl = jumpPageUrl;
    }

    public String getEventTag() {
        return eventTag;
    }

    public void setEventTag(String eventTag) {
        this.eventTag = eventTag;
    }

    public String getEventName() {
        return eventName;
    }

    public String eventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getFormatType() {
        return formatType;
    }

    public int formatType() {
        return formatType;
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int displayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public AdPage getAdPage() {
        return adPage;
    }

    public void setAdPage(AdPage adPage) {
        this.adPage = adPage;
    }

    public List<CommonAdBean> getChildList() {
        return childList;
    }

    public List<CommonAdBean> childItems() {
        return childList;
    }

    public void setChildList(List<CommonAdBean> childList) {
        this.childList = childList == null ? new ArrayList<>() : childList;
    }

    /** The ads shown side by side inside this slot; never null. */
    public List<CommonAdBean> getSubAdList() {
        return subAdList;
    }

    public void setSubAdList(List<CommonAdBean> subAdList) {
        this.subAdList = subAdList == null ? new ArrayList<>() : subAdList;
    }
}
