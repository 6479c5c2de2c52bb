/*
 * Holds a deatalUrl, imageUrl, articalId and title for one entry. The only constructor requires
 * all four, since there is no no-argument one.
 */
package com.brarerio.system.infos;

public class TeacherInfos {
    private String deatalUrl;
    private String imageUrl;
    private String articalId;
    private String title;

    /**
     * All four parameters are Strings taken in this order, so the compiler will not catch two of
     * them being swapped at a call site.
     */
    public TeacherInfos(String deatalUrl, String imageUrl, String articalId, String title) {
        this.deatalUrl = deatalUrl;
        this.imageUrl = imageUrl;
        this.articalId = articalId;
        this.title = title;
    }

    public String getDeatalUrl() {
        return deatalUrl;
    }

    public void setDeatalUrl(String deatalUrl) {
        this.deatalUrl = deatalUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getArticalId() {
        return articalId;
    }

    public void setArticalId(String articalId) {
        this.articalId = articalId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
