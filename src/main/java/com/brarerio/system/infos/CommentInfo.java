/*
 * Mutable holder for one row, with a getter and setter for each field. Every field is a String and
 * stays null until it is set.
 */
package com.brarerio.system.infos;

/**
 * 我的评论列表的一行：文章标题、我最后的评论、时间、文章 id 和地址
 */
public class CommentInfo {

    private String title;
    private String content;
    /**
     * The time is kept as the text it was given, with no parsing or format check here.
     */
    private String time;
    private String articleId;
    /**
     * Set separately from articleId; nothing here keeps the two consistent.
     */
    private String detailUrl;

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

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
