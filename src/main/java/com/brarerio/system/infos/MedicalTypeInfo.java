/*
 * Pairs an image link, stored under the name imgageUrl, with a title; both are Strings that start
 * null and have plain accessors.
 */
package com.brarerio.system.infos;

public class MedicalTypeInfo {
    private String imgageUrl;
    private String title;

    public String getImgageUrl() {
        return imgageUrl;
    }

    public void setImgageUrl(String imgageUrl) {
        this.imgageUrl = imgageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
