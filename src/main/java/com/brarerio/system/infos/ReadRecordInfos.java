/*
 * Mutable holder for one read record, with a getter and setter for each String field. Fields stay
 * null until they are set.
 */
package com.brarerio.system.infos;

/**
 * 阅读记录：文章标题、摘要、阅读日期、详情地址、文章 id
 */
public class ReadRecordInfos {
    private String title;
    private String content;
    /**
     * The date is kept as the text it was given, with no parsing or format check here.
     */
    private String time;
    private String detailUrl;
    /**
     * Set independently of detailUrl; nothing links the two.
     */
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
