/*
 * Holds a piece of content with its usefulId, usefulType and labelName. An instance is built
 * either with all four values or empty and then filled through setters.
 */
package com.brarerio.system.infos;

public class UsefulWordInfo {
    private String content;
    private String usefulId;
    private String usefulType;

    private String labelName;
    /**
     * Arguments go in the order content, usefulId, usefulType, labelName.
     */
    public UsefulWordInfo(String content, String usefulId, String usefulType, String labelName) {
        this.content = content;
        this.usefulId = usefulId;
        this.usefulType = usefulType;
        this.labelName = labelName;
    }

    /**
     * Leaves all four fields null, so the getters return null until the matching setter has been
     * called.
     */
    public UsefulWordInfo() {
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsefulId() {
        return usefulId;
    }

    public void setUsefulId(String usefulId) {
        this.usefulId = usefulId;
    }

    public String getUsefulType() {
        return usefulType;
    }

    public void setUsefulType(String usefulType) {
        this.usefulType = usefulType;
    }
}
