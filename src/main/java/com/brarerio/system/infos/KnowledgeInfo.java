/*
 * Holds one knowledge item as eight Strings: two titles, a time, four counters and body text, each
 * with a plain getter and setter. No constructor is declared, so all fields start null. It carries
 * no id or link field.
 */
package com.brarerio.system.infos;

public class KnowledgeInfo {
    private String smallTitle;
    /**
     * headTime is kept as an unparsed String.
     */
    private String headTime;
    private String largeTitle;
    /**
     * The counters are text, so a caller must parse them and handle null before any arithmetic.
     */
    private String seeNum;
    private String sharedNum;
    private String zanNum;
    private String commentNum;
    private String tv_content;

    public String getSmallTitle() {
        return smallTitle;
    }

    public void setSmallTitle(String smallTitle) {
        this.smallTitle = smallTitle;
    }

    public String getHeadTime() {
        return headTime;
    }

    public void setHeadTime(String headTime) {
        this.headTime = headTime;
    }

    public String getLargeTitle() {
        return largeTitle;
    }

    public void setLargeTitle(String largeTitle) {
        this.largeTitle = largeTitle;
    }

    public String getSeeNum() {
        return seeNum;
    }

    public void setSeeNum(String seeNum) {
        this.seeNum = seeNum;
    }

    public String getSharedNum() {
        return sharedNum;
    }

    public void setSharedNum(String sharedNum) {
        this.sharedNum = sharedNum;
    }

    public String getZanNum() {
        return zanNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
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
}
