/*
 * Holds one policy, fixed at construction, and exposes only getters.
 */
package com.brarerio.system.infos;

import java.io.Serializable;

/**
 * One policy of policy.list: its category, title, time, area, HTML content and whether only
 * members may apply for it.
 */
public class PolicyInfo implements Serializable {
    private String category_title;
    private String title;
    private String category_id;
    private String id;
    private String create_time;
    private String content;
    private String area;
    private boolean isVip;
    /**
     * Set only through the constructor; no getter here reads it, nor category_id.
     */
    private int type;

    /**
     * Arguments map to fields by position, and seven of the nine are Strings, so swapping two of
     * them compiles silently. Nothing can change the fields after this runs.
     */
    public PolicyInfo(String category_title, String title, String category_id, String id, String create_time,
                      String content, String area, boolean isVip, int type) {
        this.category_title = category_title;
        this.title = title;
        this.category_id = category_id;
        this.id = id;
        this.create_time = create_time;
        this.content = content;
        this.area = area;
        this.isVip = isVip;
        this.type = type;
    }

    public String getCategory_title() {
        return category_title;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public String getArea() {
        return area;
    }

    /**
     * The boolean getter shares the field's name.
     */
    public boolean isVip() {
        return isVip;
    }
}
