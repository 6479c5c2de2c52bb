/*
 * Holds one article entry's display data as plain Strings: an image URL, a head time, a title,
 * three count values, body text, a detail URL and an article id. A caller fills an instance either
 * through the nine-argument constructor or through the setters, and reads the values back
 * unchanged. Nothing is parsed or validated, so the counts stay text.
 */
package com.brarerio.system.infos;

public class AdavnceInfo {

    private String imageUrl;

    private String headTime;

    /**
     * The field is spelled Title with a capital letter. The constructor and setTitle assign it
     * without this., which works only because their parameter is the lowercase title; a parameter
     * named Title would shadow the field and leave it null.
     */
    private String Title;

    private String redNum;
    private String favoriteNum;
    private String commentNum;
    private String tv_content;

    private String detailUrl;
    private String articalId;

    /**
     * Every field stays null until a setter runs, so each getter can return null on an instance
     * built this way.
     */
    public AdavnceInfo() {
    }

    /**
     * The nine arguments are positional Strings in field declaration order, so swapping two of
     * them still compiles and silently stores values in the wrong fields.
     */
    public AdavnceInfo(String imageUrl, String headTime, String title, String redNum, String favoriteNum, String commentNum, String tv_content, String detailUrl, String articalId) {
        this.imageUrl = imageUrl;
        this.headTime = headTime;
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
