/*
 * Holds one search result entry: text content, counts, titles, time, link, a type string, a page
 * number and an article id. All are Strings, left null by the implicit no-argument constructor and
 * filled through setters. The counts are text, so totalling them or sorting them by value needs
 * parsing first.
 */
package com.brarerio.system.infos;

public class SearchInfo {
    private String tv_content;
    /**
     * commentNum, zanNum, sharedNum and seeNum are Strings, so comparing them as text would put
     * "10" before "9".
     */
    private String commentNum;
    private String zanNum;
    private String sharedNum;
    private String seeNum;
    private String largeTitle;
    private String headTime;
    private String smallTitle;
    private String detailUrl;
    private String officaiType;
    /**
     * pageNum and articalId are public, unlike the other fields, so code can assign them directly
     * instead of calling setPageNum or setArticalId. Both routes write the same field.
     */
    public String pageNum;
    public String articalId;

    public String getArticalId() {
        return articalId;
    }

    public void setArticalId(String articalId) {
        this.articalId = articalId;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getOfficaiType() {
        return officaiType;
    }

    public void setOfficaiType(String officaiType) {
        this.officaiType = officaiType;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getSmallTitle() {
        return smallTitle;
    }

    public void setSmallTitle(String smallTitle) {
        this.smallTitle = smallTitle;
    }

    public String getHeadTime() {
        return headTime;
    }

    public void setHeadTime(String headTime) {
        this.headTime = headTime;
    }

    public String getLargeTitle() {
        return largeTitle;
    }

    public void setLargeTitle(String largeTitle) {
        this.largeTitle = largeTitle;
    }

    public String getSeeNum() {
        return seeNum;
    }

    public void setSeeNum(String seeNum) {
        this.seeNum = seeNum;
    }

    public String getSharedNum() {
        return sharedNum;
    }

    public void setSharedNum(String sharedNum) {
        this.sharedNum = sharedNum;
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

    public String getTv_content() {
        return tv_content;
    }

    public void setTv_content(String tv_content) {
        this.tv_content = tv_content;
    }
}
