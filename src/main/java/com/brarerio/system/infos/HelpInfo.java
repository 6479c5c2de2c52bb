/*
 * Mutable holder for one help article, with a getter and setter for each String field. Fields stay
 * null until they are set.
 */
package com.brarerio.system.infos;

/**
 * 帮助页的一篇文章：标题、图片、地址和 id
 */
public class HelpInfo {

    private String title;
    private String imgUrl;
    private String detailUrl;
    /**
     * Set independently of detailUrl.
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
