/*
 * Holds one tutorial entry as three plain strings with getters and setters; nothing is checked or
 * converted, so any field stays null until set.
 */
package com.brarerio.system.infos;

/**
 * 教程列表的一行：标题、内容和图片
 */
public class TeachInfo {

    private String title;
    private String content;
    private String imgurl;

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

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
