/*
 * Holds one created article entry as Strings: an article id, image URL, head time, title, four
 * count values, body text and detail URL, plus name, doctype and hospital values. Only the
 * implicit constructor exists, so every field starts null and is set through its own setter. No
 * value is parsed or validated.
 */
package com.brarerio.system.infos;

public class CreationInfo {

    /**
     * articalId is the entry key; any value, including null, is accepted.
     */
    private String articalId;
    private String imageUrl;
    private String headTime;
    private String largeTitle;//标题
    /**
     * Counts are stored as text. For example, adding "3" and "4" with + gives "34", not 7, so
     * callers must parse them before doing arithmetic.
     */
    private String seeNum;
    private String sharedNum;
    private String zanNum;
    private String commentNum;
    private String tv_content;
    /**
     * Both the field and its accessors are spelled deatilUrl (getDeatilUrl, setDeatilUrl), unlike
     * getDetailUrl in ColdInfo and ApprovedInfo, so code must use this exact name for this type.
     */
    private String deatilUrl;

    /**
     * name, doctype and hospital appear on no other article holder in this package. They are
     * reached only through their own getters and setters.
     */
    private String name;
    private String doctype;
    private String hospital;


    public String getArticalId() {
        return articalId;
    }

    public void setArticalId(String articalId) {
        this.articalId = articalId;
    }

    public String getDeatilUrl() {
        return deatilUrl;
    }

    public void setDeatilUrl(String deatilUrl) {
        this.deatilUrl = deatilUrl;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDoctype() {
        return doctype;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }
}
