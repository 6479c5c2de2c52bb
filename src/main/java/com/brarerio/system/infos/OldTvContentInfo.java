/*
 * Mutable holder for one video row, with a getter and setter for each String field. Fields stay
 * null until they are set.
 */
package com.brarerio.system.infos;

/**
 * 养老电视列表的一行：标题、封面、播放数、评论数、上传时间、地址和 id
 */
public class OldTvContentInfo {

    private String title;
    private String imgUrl;
    /**
     * The play and comment counts are Strings, so sorting or summing them needs parsing first.
     * Compared as text, "9" sorts after "10".
     */
    private String flashNum;
    private String commentNum;
    /**
     * The upload time is kept as the text it was given, unparsed.
     */
    private String uploadTime;
    private String detailUrl;
    /**
     * Set independently of detailUrl; nothing links the two.
     */
    private String articalId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getFlashNum() {
        return flashNum;
    }

    public void setFlashNum(String flashNum) {
        this.flashNum = flashNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getArticalId() {
        return articalId;
    }

    public void setArticalId(String articalId) {
        this.articalId = articalId;
    }
}
