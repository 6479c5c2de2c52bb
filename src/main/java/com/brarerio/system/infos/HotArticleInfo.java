/*
 * Represents one article entry with identifiers, page number, category, link, titles, time,
 * counters and body text. Every value is a String, read and written by a matching getter and
 * setter. No constructor is declared, so all fields begin null.
 */
package com.brarerio.system.infos;

public class HotArticleInfo {
    //    articalId文章id,officaiType文章类型
    public String articalId;
    /**
     * articalId and pageNum are public while the rest are private, so those two can also be set by
     * direct assignment, with the same result as the setters.
     */
    public String pageNum;
    /**
     * officaiType is a String with no check on its value, so any category text is accepted.
     */
    private String officaiType;
    private String detailUrl;
    private String smallTitle;
    private String headTime;
    private String largeTitle;
    /**
     * The counters seeNum, sharedNum, zanNum and commentNum stay as text; parse them, allowing for
     * null, before adding or ranking.
     */
    private String seeNum;
    private String sharedNum;
    private String zanNum;
    private String commentNum;
    private String tv_content;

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
