/*
 * Holds one listed entry as mutable Strings: an id, image and list-head image values, head and
 * update times, a title, four count values, body text and a detail URL. Only the implicit
 * no-argument constructor exists, so every field starts null and is filled through setters. No
 * value is parsed or checked.
 */
package com.brarerio.system.infos;

public class ApprovedFailInfo {



    /**
     * The key here is id, read through getId and setId, and not articalId as in ApprovedInfo and
     * ApprovedOkInfo, so code moving data between these types has to copy it explicitly.
     */
    private String id;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    private String imageUrl;
    private String headTime;
    private String largeTitle;//标题
    /**
     * seeNum, sharedNum, zanNum and commentNum are text, so sorting or summing them needs parsing
     * first, with handling for null or non-numeric values.
     */
    private String seeNum;
    private String sharedNum;
    private String zanNum;
    private String commentNum;
    private String tv_content;
    private String detailUrl;
    /**
     * The accessor names repeat the field spelling exactly (getTv_uptate, getImg_lsit_head), so
     * callers must use these names as written.
     */
    private String tv_uptate;
    private String img_lsit_head;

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
