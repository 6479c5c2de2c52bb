/*
 * Carries one article entry keyed by articalId, with an image URL, list-head image, head and
 * update times, title, four counts, body text and detail URL, all as Strings. It declares the same
 * fields and accessors as ApprovedOkInfo, but the two types are unrelated, so one cannot be passed
 * where the other is expected. Instances start with all fields null and are filled only by
 * setters.
 */
package com.brarerio.system.infos;

public class ApprovedInfo {
    /**
     * articalId is the only identifier on this type; it is set and returned as given and never
     * checked for null or duplicates.
     */
    private String articalId;

    private String imageUrl;
    private String headTime;
    private String largeTitle;//标题
    /**
     * The counts are stored as Strings. For example, "9".compareTo("10") is positive, so sorting
     * by these fields without parsing puts 10 before 9.
     */
    private String seeNum;
    private String sharedNum;
    private String zanNum;
    private String commentNum;
    private String tv_content;
    private String detailUrl;
    /**
     * getTv_uptate and getImg_lsit_head keep the field spelling, so code written against these
     * names must match it exactly.
     */
    private String tv_uptate;
    private String img_lsit_head;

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

    public String getTv_uptate() {
        return tv_uptate;
    }

    public void setTv_uptate(String tv_uptate) {
        this.tv_uptate = tv_uptate;
    }
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getImg_lsit_head() {
        return img_lsit_head;
    }

    public void setImg_lsit_head(String img_lsit_head) {
        this.img_lsit_head = img_lsit_head;
    }
}
