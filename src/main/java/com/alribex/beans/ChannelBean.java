/*
 * Carries one channel entry: its name, picture link and video link, a flag for sub-category
 * entries, and the category it belongs to, which is set through setCategory.
 */
package com.alribex.beans;

public class ChannelBean {

    private String channelName;
    private String channelPicLink;
    private String channelVideoLink;
    /**
     * False unless set, so an entry counts as a plain channel by default.
     */
    private boolean subCategory;
    private String category;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelPicLink() {
        return channelPicLink;
    }

    public void setChannelPicLink(String channelPicLink) {
        this.channelPicLink = channelPicLink;
    }

    public String getChannelVideoLink() {
        return channelVideoLink;
    }

    public void setChannelVideoLink(String channelVideoLink) {
        this.channelVideoLink = channelVideoLink;
    }

    public boolean isSubCategory() {
        return subCategory;
    }

    public void setSubCategory(boolean subCategory) {
        this.subCategory = subCategory;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
