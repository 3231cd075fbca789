/*
 * Holds one server-delivered ad or operating slot, which may carry nested child ads and
 * side-by-side sub ads of the same type, so a whole tree of slots moves as one object. It passes
 * between Android components as a Parcelable. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them. The two child lists are rebuilt through this class's CREATOR,
 * and the page through AdPage's own CREATOR. Many fields are also exposed under alias names that
 * home modules read; each alias returns the same stored value or list instance. A few readers add
 * logic: the image is chosen by screen density, and the link falls back from linkUrl to jumpUrl.
 */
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

        /**
         * Leaves pageId at 0 and pageName null until the setters run.
         */
        public AdPage() {
        }

        /**
         * Reads the id first, then the name, matching writeToParcel below; changing the order on
         * only one side would misread the parcel.
         */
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

        /**
         * 0 because the contents hold no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Entry the framework uses to rebuild an AdPage, as readParcelable does in the outer
         * constructor; Parcelable requires the field to be named CREATOR.
         */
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

    /**
     * Text fields start as "", so their getters return "" rather than null until a setter or the
     * parcel stores null.
     */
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
    /**
     * Kept apart from linkUrl and jumpUrl; getLinkUrl() never falls back to it.
     */
    private String jumpPageUrl = "";
    private String eventTag = "";
    private String eventName = "";
    private String endTime = "";
    private String key = "";
    private String businessName = "";
    /**
     * Int fields start at 0 until set.
     */
    private int businessType;
    private int sendType;
    private String formatType = "";
    private String eventType = "";
    private int templateType;
    private int showType;
    private int displayType;
    private String clickType = "";
    private int style;
    /**
     * Null until set; writeParcelable and readParcelable both carry a null page through.
     */
    private AdPage adPage;
    /**
     * Both child lists start empty, and their setters replace null with an empty list.
     */
    private List<CommonAdBean> childList = new ArrayList<>();
    private List<CommonAdBean> subAdList = new ArrayList<>();
    /** Goods cards: sale price and the struck-out original price, each shown only when its flag is 1. */
    private String price = "";
    private String originalPrice = "";
    private int showPrice;
    private int showOriginalPrice;
    /** 1 shows the module's "more" entry, 1 its close button. */
    private int showMore;
    private int showClose;
    /** The reasons offered when the user closes this card; not parcelled. */
    private List<CloseBean> closeList = new ArrayList<>();

    /**
     * Leaves every field at its initializer: "" for text, 0 for ints, null for adPage, and empty
     * lists.
     */
    public CommonAdBean() {
    }

    /**
     * Rebuilds a bean from a parcel, which carries no field names, so each read here must match
     * the type and position of its write in writeToParcel. A new field has to be added at the same
     * place in both.
     */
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
        formatType = in.readString();
        eventType = in.readString();
        templateType = in.readInt();
        showType = in.readInt();
        displayType = in.readInt();
        clickType = in.readString();
        style = in.readInt();
        // Passes AdPage's class loader so the nested class can be found while unparcelling.
        adPage = in.readParcelable(AdPage.class.getClassLoader());
        // Each child is rebuilt through this class's CREATOR and therefore through this same
        // constructor, so nested trees of any depth come back.
        childList = in.createTypedArrayList(CREATOR);
        subAdList = in.createTypedArrayList(CREATOR);
        // The goods price fields and the two flags come after the lists, in the order they are
        // written.
        price = in.readString();
        originalPrice = in.readString();
        showPrice = in.readInt();
        showOriginalPrice = in.readInt();
        showMore = in.readInt();
        showClose = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor; the two must be
        // changed together.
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
        dest.writeString(formatType);
        dest.writeString(eventType);
        dest.writeInt(templateType);
        dest.writeInt(showType);
        dest.writeInt(displayType);
        dest.writeString(clickType);
        dest.writeInt(style);
        dest.writeParcelable(adPage, flags);
        // writeTypedList writes each child through its own writeToParcel, so nested children are
        // written recursively.
        dest.writeTypedList(childList);
        dest.writeTypedList(subAdList);
        dest.writeString(price);
        dest.writeString(originalPrice);
        dest.writeInt(showPrice);
        dest.writeInt(showOriginalPrice);
        dest.writeInt(showMore);
        dest.writeInt(showClose);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Used by the framework to rebuild beans and arrays of them, and by createTypedArrayList to
     * rebuild the child lists.
     */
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

    /**
     * Returns the raw field with no density choice and no null handling, so it can return null if
     * a setter or the parcel stored null.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The image for this screen: the large image on screens denser than xhdpi when the server
     * gave one, else the normal image.
     */
    public String getImageUrl(Context context) {
        // Example: on a 480 dpi screen with bigImageUrl set, the large image is returned. At
        // exactly 320 dpi, with a null context, or with an empty bigImageUrl, the method falls
        // through to imageUrl.
        if (context != null && !TextUtils.isEmpty(bigImageUrl)
                && context.getResources().getDisplayMetrics().densityDpi > 320) {
            return bigImageUrl;
        }
        // Turns a null imageUrl into "", so callers always get text from this method.
        return imageUrl == null ? "" : imageUrl;
    }

    /**
     * Method-style alias of getImageUrl(), so it also returns the raw field, not the
     * density-chosen image.
     */
    public String imageUrl() {
        return getImageUrl();
    }

    /**
     * Alias of getImageUrl(Context), so both the density choice and the null-to-"" rule apply.
     */
    public String imageUrl(Context context) {
        return getImageUrl(context);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the stored large image without any density check.
     */
    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getActivityId() {
        return activityId;
    }

    /**
     * The method-style aliases activityId(), activityName(), pagUrl(), jumpUrl(), eventName(),
     * formatType() and displayType() return the same fields as their getters.
     */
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

    /** The icon for this screen (icons come in one size). */
    public String getIconUrl(Context context) {
        // The context is not read; the raw icon field is returned, null included.
        return getIconUrl();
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

    /** The PAG animation for this screen (animations come in one size). */
    public String getPagUrl(Context context) {
        // The context is not read; this returns the same value as getPagUrl().
        return getPagUrl();
    }

    public String pagUrl() {
        return pagUrl;
    }

    public void setPagUrl(String pagUrl) {
        this.pagUrl = pagUrl;
    }

    /**
     * Returns the raw jump address; getLinkUrl() is the method that prefers linkUrl.
     */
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
        // TextUtils.isEmpty treats null and "" the same way. If linkUrl is null or empty, jumpUrl
        // is returned, even when it is empty too. If both are set, linkUrl wins.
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

    /**
     * Sets only linkUrl; getLinkUrl() keeps returning jumpUrl while this stays empty.
     */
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

    public String getFormatType() {
        return formatType;
    }

    public String formatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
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

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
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
        // Null becomes a new empty list. Any other list is stored as given, without a copy, so
        // later changes to it show through the bean.
        this.childList = childList == null ? new ArrayList<>() : childList;
    }

    /** The ads shown side by side inside this slot; never null. */
    public List<CommonAdBean> getSubAdList() {
        return subAdList;
    }

    public void setSubAdList(List<CommonAdBean> subAdList) {
        // Same rule as setChildList: null becomes an empty list, and any other list is kept by
        // reference.
        this.subAdList = subAdList == null ? new ArrayList<>() : subAdList;
    }

    // ---- the names the home modules read the same data by ----

    /** A module's items (its child ads). */
    public ArrayList<CommonAdBean> getItems() {
        // If childList is an ArrayList, the same instance is returned, so adding to the result
        // changes the bean's children.
        if (childList instanceof ArrayList) {
            return (ArrayList<CommonAdBean>) childList;
        }
        // Otherwise a copy is returned, and changes to it are not kept. The null branch builds a
        // fresh empty list on each call.
        return childList == null ? new ArrayList<>() : new ArrayList<>(childList);
    }

    /**
     * getAds, getChildren, getAdList and getGoodsList all return the same childList instance as
     * getChildList.
     */
    public List<CommonAdBean> getAds() {
        return childList;
    }

    public List<CommonAdBean> getChildren() {
        return childList;
    }

    public List<CommonAdBean> getAdList() {
        return childList;
    }

    public List<CommonAdBean> getGoodsList() {
        return childList;
    }

    /** The icon's address; "" when there is none. */
    public String iconUrl(Context context) {
        // Unlike getIconUrl(Context), this turns a null icon into ""; the context is not read here
        // either.
        return iconUrl == null ? "" : iconUrl;
    }

    public String title() {
        return title;
    }

    /**
     * getName, getItemTitle and getModuleTitle are further names for title.
     */
    public String getName() {
        return title;
    }

    public String getItemTitle() {
        return title;
    }

    public String getModuleTitle() {
        return title;
    }

    /**
     * getEventId and getEventCode both read eventTag, while getClickEvent reads eventName.
     */
    public String getEventId() {
        return eventTag;
    }

    public String getEventCode() {
        return eventTag;
    }

    /** The event logged when the ad is clicked. */
    public String getClickEvent() {
        return eventName;
    }

    /** The module's layout type. */
    public int getType() {
        return templateType;
    }

    /**
     * Same as getType(): returns templateType.
     */
    public int getItemType() {
        return templateType;
    }

    /** 1 when the ad is switched on for display. */
    public int getAdType() {
        return showType;
    }

    /**
     * Stored as text and returned unparsed.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(int showPrice) {
        this.showPrice = showPrice;
    }

    public int getShowOriginalPrice() {
        return showOriginalPrice;
    }

    public void setShowOriginalPrice(int showOriginalPrice) {
        this.showOriginalPrice = showOriginalPrice;
    }

    public int getShowMore() {
        return showMore;
    }

    /**
     * Alias of getShowMore().
     */
    public int getMoreVisible() {
        return showMore;
    }

    public void setShowMore(int showMore) {
        this.showMore = showMore;
    }

    public int getShowClose() {
        return showClose;
    }

    public void setShowClose(int showClose) {
        this.showClose = showClose;
    }

    public List<CloseBean> getCloseList() {
        return closeList;
    }

    /**
     * Unlike the child-list setters, this stores null as given, so getCloseList() can return null
     * afterwards.
     */
    public void setCloseList(List<CloseBean> closeList) {
        this.closeList = closeList;
    }
}
