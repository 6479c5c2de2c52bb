/*
 * Holds one article entry as mutable Strings: an article id, small and large titles, head time,
 * four count values, body text and a detail URL. Unlike the other article holders in this package,
 * it has a small title but no image field. Only the implicit constructor exists, so every field is
 * null until a setter fills it.
 */
package com.brarerio.system.infos;

public class ColdInfo {

    /**
     * articalId is stored as given; no uniqueness or null check happens here.
     */
    private String articalId;

    private String smallTitle;
    private String headTime;
    private String largeTitle;//标题
    /**
     * Seen, shared, zan and comment counts are text, so a caller comparing or adding them must
     * parse them and handle null.
     */
    private String seeNum;
    private String sharedNum;
    private String zanNum;
    private String commentNum;
    private String tv_content;
    /**
     * The detail URL uses getDetailUrl and setDetailUrl here, while CreationInfo spells them
     * getDeatilUrl and setDeatilUrl. Code reading detail URLs across both types has to call each
     * name separately.
     */
    private String detailUrl;


    public String getArticalId() {
        return articalId;
    }

    public void setArticalId(String articalId) {
        this.articalId = articalId;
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
