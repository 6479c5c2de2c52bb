/*
 * Mutable holder for one grid cell, with a getter and setter for each String field. Fields stay
 * null until they are set.
 */
package com.brarerio.system.infos;

/**
 * 首页九宫格的一格：图标、名称、类型、标记（"3" 为在线开关）和链接
 */
public class GridInfo {

    private String imageUrl;
    private String title;
    /**
     * No check here ties itemTag to mark.
     */
    private String itemTag;
    /**
     * Held as a String, so a check for a given mark compares text. For example, "3".equals(mark)
     * also gives false, rather than throwing, when mark is null.
     */
    private String mark;
    private String detailUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItemTag() {
        return itemTag;
    }

    public void setItemTag(String itemTag) {
        this.itemTag = itemTag;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
