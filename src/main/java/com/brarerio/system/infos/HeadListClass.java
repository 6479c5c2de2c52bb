/*
 * Holds one list entry as twelve Strings: id, detail link, two image links, two titles, time,
 * content name and type, two counters and tvAction, each with a direct getter and setter. No
 * constructor is declared, so every field is null until set. The accessors follow a different
 * order from the fields, which has no effect.
 */
package com.brarerio.system.infos;

public class HeadListClass {
    private String detailUrl;
    /**
     * imageUrl and titleImageUrl are independent fields; setting one does not fill the other.
     */
    private String imageUrl;
    private String titleImageUrl;
    private String smallTitle;
    private String headTime;
    private String contentName;
    /**
     * contentType is a String, so no fixed set of types is enforced here.
     */
    private String contentType;
    /**
     * redNum and commentNum are held as text, so a caller must convert them before counting or
     * comparing.
     */
    private String redNum;
    private String commentNum;
    private String tvAction;
    /**
     * title is separate from smallTitle; each has its own accessors and neither falls back to the
     * other.
     */
    private String title;
    private String articalId;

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

    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    public void setTitleImageUrl(String titleImageUrl) {
        this.titleImageUrl = titleImageUrl;
    }

    public String getSmallTitle() {
        return smallTitle;
    }

    public void setSmallTitle(String smallTitle) {
        this.smallTitle = smallTitle;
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

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getRedNum() {
        return redNum;
    }

    public void setRedNum(String redNum) {
        this.redNum = redNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getTvAction() {
        return tvAction;
    }

    public void setTvAction(String tvAction) {
        this.tvAction = tvAction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
