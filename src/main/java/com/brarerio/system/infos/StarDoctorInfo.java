/*
 * Holds one article card's image, time, title, counts, text, detail link and article id as
 * Strings. An instance is created either empty or with all nine values at once.
 */
package com.brarerio.system.infos;

public class StarDoctorInfo {
    private String imageUrl;
    private String headTime;
    /**
     * The field is named Title with a capital letter while getTitle and setTitle use title, so
     * code that accesses fields by name must use Title.
     */
    private String Title;
    private String redNum;
    private String favoriteNum;
    private String commentNum;
    private String tv_content;
    private String detailUrl;
    private String articalId;

    public StarDoctorInfo() {
    }

    /**
     * Parameter order is imageUrl, headTime, title, redNum, favoriteNum, commentNum, tv_content,
     * detailUrl, articalId. All are Strings, so passing two in the wrong order compiles without
     * error.
     */
    public StarDoctorInfo(String imageUrl, String headTime, String title, String redNum, String favoriteNum, String commentNum, String tv_content, String detailUrl, String articalId) {
        this.imageUrl = imageUrl;
        this.headTime = headTime;
        // Assigning without this works because the parameter title and the field Title differ in
        // case and so do not shadow each other.
        Title = title;
        this.redNum = redNum;
        this.favoriteNum = favoriteNum;
        this.commentNum = commentNum;
        this.tv_content = tv_content;
        this.detailUrl = detailUrl;
        this.articalId = articalId;
    }

    public String getArticalId() {
        return articalId;
    }

    public void setArticalId(String articalId) {
        this.articalId = articalId;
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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getRedNum() {
        return redNum;
    }

    public void setRedNum(String redNum) {
        this.redNum = redNum;
    }

    public String getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(String favoriteNum) {
        this.favoriteNum = favoriteNum;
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

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
