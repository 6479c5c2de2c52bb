/*
 * Mutable holder for one help article row, with a getter and setter for each String field. Fields
 * stay null until they are set.
 */
package com.brarerio.system.infos;

/**
 * 热点问题、使用手册等帮助文章列表的一行
 */
public class HotProblemInfo {

    private String title;
    private String content;
    /**
     * The time is kept as the text it was given, with no parsing or format check here.
     */
    private String time;
    private String deailUrl;
    private String articalId;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDeailUrl() {
        return deailUrl;
    }

    public void setDeailUrl(String deailUrl) {
        this.deailUrl = deailUrl;
    }

    public String getArticalId() {
        return articalId;
    }

    public void setArticalId(String articalId) {
        this.articalId = articalId;
    }
}
