/*
 * Mutable id and text pair, both Strings.
 */
package com.brarerio.system.infos;

/**
 * 常用语标签：id 和文字
 */
public class LableInfo {

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
