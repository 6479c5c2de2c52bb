/*
 * Mutable holder for one article row in a category list, with a getter and setter for each of its
 * nine String fields. Fields stay null until they are set.
 */
package com.brarerio.system.infos;

/**
 * 症状分类文章列表的一行
 */
public class SearchTypeInfo {

    private String articalId;
    private String largeTitle;
    private String tv_content;
    /**
     * The time is kept as the text it was given, unparsed.
     */
    private String headTime;
    /**
     * The view, like and comment counts are Strings, so sorting or summing them needs parsing
     * first. Compared as text, "9" sorts after "10", and a null count must be handled before
     * parsing.
     */
    private String seeNum;
    private String zanNum;
    private String commentNum;
    /**
     * Set independently of articalId; nothing here keeps the two consistent.
     */
    private String detailUrl;
    private String imageUrl;

    public String getArticalId() {
        return articalId;
    }

    public void setArticalId(String articalId) {
        this.articalId = articalId;
    }

    public String getLargeTitle() {
        return largeTitle;
    }

    public void setLargeTitle(String largeTitle) {
        this.largeTitle = largeTitle;
    }

    public String getTv_content() {
        return tv_content;
    }

    public void setTv_content(String tv_content) {
        this.tv_content = tv_content;
    }

    public String getHeadTime() {
        return headTime;
    }

    public void setHeadTime(String headTime) {
        this.headTime = headTime;
    }

    public String getSeeNum() {
        return seeNum;
    }

    public void setSeeNum(String seeNum) {
        this.seeNum = seeNum;
    }

    public String getZanNum() {
        return zanNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
