/*
 * Mutable holder for one article row. Every scalar field is a String, and the image list starts
 * empty.
 */
package com.brarerio.system.infos;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表的一行：标题、摘要、首图、阅读数、图片列表和详情地址
 */
public class HeadListInfo {

    private String detailUrl;
    private String articalId;
    private String title;
    private String content;
    private String imageUrl;
    /**
     * Read count kept as text; parse before doing arithmetic.
     */
    private String readNum;
    /**
     * Starts as an empty list, so getImgList is non-null until setImgList is passed null.
     */
    private List<String> imgList = new ArrayList<>();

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public List<String> getImgList() {
        return imgList;
    }

    /**
     * Takes an ArrayList but stores it as a List. The caller's list object itself is kept, so
     * later changes to that list show through getImgList.
     */
    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }
}
