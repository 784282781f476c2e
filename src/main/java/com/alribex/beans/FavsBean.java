/*
 * Carries one stored favourite: a numeric id, the channel's name, stream link and picture link,
 * its category's name and picture link, and an integer status. FavsAdapter shows the name and
 * links and uses the id as the grid's item id.
 */
package com.alribex.beans;

public class FavsBean {

    /**
     * Zero until set; FavsAdapter returns it from getItemId, so favourites shown together need
     * distinct ids for their item ids to differ.
     */
    private int id;
    private String channelName;
    private String channelLink;
    private String channelImgLink;
    private String catName;
    private String catImgLink;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelLink() {
        return channelLink;
    }

    public void setChannelLink(String channelLink) {
        this.channelLink = channelLink;
    }

    public String getChannelImgLink() {
        return channelImgLink;
    }

    public void setChannelImgLink(String channelImgLink) {
        this.channelImgLink = channelImgLink;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getCatImgLink() {
        return catImgLink;
    }

    public void setCatImgLink(String catImgLink) {
        this.catImgLink = catImgLink;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
